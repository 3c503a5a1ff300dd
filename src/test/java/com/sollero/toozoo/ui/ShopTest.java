package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    private static int next = 10000;
    private backend.Store.Account me;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        me = AppTestSupport.signUp("139002" + (next++));
    }

    /** The main screen with a stored session, on its personal tab, once the session is signed in. */
    private MainActivity personalTab(int coins) {
        me.ints.put(0, coins);
        AppTestSupport.storeSession(me);
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        MainActivity main = launch(nextStarted(10000));
        assertTrue(waitFor(() -> com.sollero.toozoo.localdata.UserSession.getInstance().getCoins() == coins, 10000));
        main.findViewById(R.id.my_info_layout).performClick();
        waitFor(() -> false, 100);
        return main;
    }

    /** Whether the backend stand-in answers the command (some are another area's, merged later). */
    static boolean standInAnswers(int cmd) {
        try {
            java.lang.reflect.Field f = backend.Backend.class.getDeclaredField("packetCommands");
            f.setAccessible(true);
            return ((java.util.Map<?, ?>) f.get(null)).containsKey(cmd);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aPropBoughtWithEnoughCoinsIsInTheBagAndTheCoinsFall() {
        // the shop shows the balance the stand-in's cmd 205 (users area) gives, and checks it before buying
        org.junit.Assume.assumeTrue(standInAnswers(205));
        MainActivity main = personalTab(50);
        main.findViewById(R.id.shop).performClick();
        ShopActivity shop = launch(nextStarted(1000));
        shop.findViewById(R.id.props).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(shop).contains("[玫瑰]"), 5000));
        clickRow(shop, "玫瑰");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("礼物需要支付10浮币,点击确定购买", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(40, (int) me.ints.get(0));

        main.findViewById(R.id.my_bag).performClick();
        ShopActivity bag = launch(nextStarted(1000));
        bag.findViewById(R.id.props).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(bag).contains("[1 个]"), 5000));
        assertTrue(AppTestSupport.screen(bag).contains("[送给老乡的一朵玫瑰]"));
    }

    /** Clicks the props row whose texts hold the name. */
    static void clickRow(ShopActivity shop, String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        shop.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.gift_item) {
            row = (View) row.getParent();
        }
        row.performClick();
    }
}

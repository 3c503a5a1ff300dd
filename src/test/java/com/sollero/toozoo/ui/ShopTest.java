/*
 * Robolectric tests of the shop, the bag, gifts, recharging and chat bubbles against the
 * in-process backend. setUp signs up a fresh account for each test, and coin balances are set
 * straight in the account's int map at key 0. personalTab then starts the app up to the personal
 * tab, with the balance already in the session. The clickRow, clickBubble and confirmBuy helpers
 * find rows by their text and confirm the purchase dialogs. Results are checked in the backend's
 * coins and item bags, in toasts, and in the chat messages sent.
 */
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

    /**
     * Each call takes the next number, so sign-ups made in a run get distinct phones. The first
     * one is "139002" followed by 10000.
     */
    private static int next = 10000;
    private backend.Store.Account me;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        // Every test starts with a fresh backend and process, and then signs up its own account.
        me = AppTestSupport.signUp("139002" + (next++));
    }

    /** The main screen with a stored session, on its personal tab, once the session is signed in. */
    private MainActivity personalTab(int coins) {
        // Key 0 of the account's int map holds its coins. The shop checks below read the same
        // entry.
        me.ints.put(0, coins);
        AppTestSupport.storeSession(me);
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        MainActivity main = launch(nextStarted(10000));
        // This waits until the session reports the balance just set, so the shop opens with
        // up-to-date coins.
        assertTrue(waitFor(() -> com.sollero.toozoo.localdata.UserSession.getInstance().getCoins() == coins, 10000));
        main.findViewById(R.id.my_info_layout).performClick();
        // The condition never holds, so this is a 100 ms pause that lets the tab switch finish
        // before a test clicks on it.
        waitFor(() -> false, 100);
        return main;
    }

    @Test
    public void aPropBoughtWithEnoughCoinsIsInTheBagAndTheCoinsFall() {
        // the shop shows the balance the stand-in's cmd 205 (users area) gives, and checks it before buying
        MainActivity main = personalTab(50);
        main.findViewById(R.id.shop).performClick();
        ShopActivity shop = launch(nextStarted(1000));
        shop.findViewById(R.id.props).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(shop).contains("[玫瑰]"), 5000));
        // the row's picture (a fixed system image) is fetched into the app's image cache
        String picture = com.sollero.toozoo.util.AppEnvironment.externalCacheDir
                + com.sollero.toozoo.util.PasswordUtil.encode("http://files.example/file/sys/1.png"); // 玫瑰 is item 1
        // The cached file's name is the encoded picture URL, placed under the external cache
        // directory.
        assertTrue(waitFor(() -> new java.io.File(picture).length() > 0, 5000));
        clickRow(shop, "玫瑰");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("礼物需要支付10浮币,点击确定购买", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The balance was 50 and the rose costs 10, so the account keeps 50 - 10 = 40.
        assertEquals(40, (int) me.ints.get(0));

        main.findViewById(R.id.my_bag).performClick();
        ShopActivity bag = launch(nextStarted(1000));
        bag.findViewById(R.id.props).performClick();
        // The bag reuses ShopActivity. Its props page lists the rose with a count of 1.
        assertTrue(waitFor(() -> AppTestSupport.screen(bag).contains("[1 个]"), 5000));
        assertTrue(AppTestSupport.screen(bag).contains("送给老乡的一朵玫瑰]"));
    }

    /** Clicks the props row whose texts hold the name. */
    static void clickRow(android.app.Activity shop, String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // The first view whose text contains the name is used. The loop then climbs its parents to
        // the enclosing gift_item row, so the name must sit inside such a row.
        shop.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        while (row.getId() != R.id.gift_item) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aGiftFromTheBagIsSentInChatAndChangesHands() {
        backend.Store.Account friend = AppTestSupport.signUp("139002" + (next++));
        synchronized (backend.Backend.store) {
            // Item 1 is put into the account's bag with a count of 2, under the store's monitor.
            backend.ItemCommands.bag(me.userId).put(1, 2);
        }
        ChatTest.startSignedIn(me);
        ChatActivity chat = ChatTest.chatWith(friend);
        android.widget.GridView menu = (android.widget.GridView) chat.findViewById(R.id.gv_addsomething);
        // Item 3 of the chat's extras grid opens the gift picker for a result.
        menu.performItemClick(null, 3, 3);
        Intent pick = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        SendGiftActivity gifts = launch(pick);
        assertTrue(waitFor(() -> AppTestSupport.screen(gifts).contains("[2 个]"), 5000));
        clickRow(gifts, "玫瑰");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定发送礼物？", org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(gifts::isFinishing, 1000));
        // The picker's result is handed to the chat, which then sends the gift message.
        org.robolectric.Shadows.shadowOf(chat).receiveResult(pick, org.robolectric.Shadows.shadowOf(gifts).getResultCode(),
                org.robolectric.Shadows.shadowOf(gifts).getResultIntent());

        // One of the two gifts moves: the friend's count of item 1 becomes 1, and one stays with
        // the sender.
        assertTrue(waitFor(() -> backend.ItemCommands.bag(friend.userId).getOrDefault(1, 0) == 1, 5000));
        assertEquals(1, (int) backend.ItemCommands.bag(me.userId).get(1));
        com.easemob.chat.EMMessage sent = (com.easemob.chat.EMMessage) chat.listView.getItemAtPosition(0);
        assertTrue(sent.getBooleanAttribute("gift", false));
        // A gift message is a text message flagged with "gift", and its body is the item id.
        assertEquals("1", ((com.easemob.chat.TextMessageBody) sent.getBody()).getMessage());

        // the friend's app, its service running from the start, hears of the gift and lists it in the notices
        AppTestSupport.newProcess();
        // The service is created before sign-in, so it hears the chat event. Its listener is
        // removed in finally so it does not outlive the test.
        com.sollero.toozoo.net.Immortality service = org.robolectric.Robolectric.buildService(com.sollero.toozoo.net.Immortality.class).create().get();
        try {
            MainActivity main = ChatTest.startSignedIn(friend);
            // The notices entry is on the tribe tab, so that tab is opened first.
            main.findViewById(R.id.tribe_layout).performClick();
            waitFor(() -> false, 100);
            main.findViewById(R.id.toinforms).performClick();
            NotiActivity notices = launch(nextStarted(1000));
            assertTrue(waitFor(() -> AppTestSupport.screen(notices).contains("送给你的礼物，快打开看看吧！"), 5000));
        } finally {
            com.easemob.chat.EMChatManager.getInstance().unregisterEventListener(service);
        }
    }

    /** The shop from the personal tab, on its props page with the items listed. */
    private ShopActivity shopProps(MainActivity main) {
        main.findViewById(R.id.shop).performClick();
        ShopActivity shop = launch(nextStarted(1000));
        shop.findViewById(R.id.props).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(shop).contains("[玫瑰]"), 5000));
        return shop;
    }

    private static String confirmBuy() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> false, 100);
        AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
        // This returns null when clicking OK opened no new alert, or else the message of the newer
        // dialog.
        return next == dialog ? null : org.robolectric.Shadows.shadowOf(next).getMessage().toString();
    }

    @Test
    public void tooFewCoinsOfferARechargeAndBuyNothing() {
        ShopActivity shop = shopProps(personalTab(5));
        clickRow(shop, "玫瑰");
        // Five coins are below the price of 10, so OK on the purchase leads to a recharge offer
        // and nothing is bought.
        assertEquals("余额不足，确定要充值吗？", confirmBuy());
        assertEquals(5, (int) me.ints.get(0));
        assertTrue(backend.ItemCommands.bag(me.userId).isEmpty());
    }

    @Test
    public void theStandInRefusesAPurchaseTheCoinsNoLongerCover() {
        // the shop's balance comes from the stand-in's cmd 205 (users area)
        ShopActivity shop = shopProps(personalTab(50));
        assertTrue(waitFor(() -> AppTestSupport.screen(shop).contains("[50浮币]"), 5000));
        // The backend balance drops after the shop has shown 50. The app's own check still passes,
        // so the refusal must come from the server.
        me.ints.put(0, 5);
        clickRow(shop, "玫瑰");
        assertEquals(null, confirmBuy());
        assertTrue(waitFor(() -> "数量不足".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(5, (int) me.ints.get(0));
        assertTrue(backend.ItemCommands.bag(me.userId).isEmpty());
    }

    @Test
    public void aRechargeThroughThePayStandInStaysUnpaid() {
        ShopActivity shop = shopProps(personalTab(5));
        shop.findViewById(R.id.money).performClick();
        RechargeActivity recharge = launch(nextStarted(1000));
        recharge.findViewById(R.id.price).performClick();
        RechargeConfirmActivity confirm = launch(nextStarted(1000));
        // The price option clicked offers 60 coins.
        assertTrue(AppTestSupport.screen(confirm).contains("[60浮币]"));
        confirm.findViewById(R.id.ali).performClick();
        confirm.findViewById(R.id.confirm).performClick();
        // The payment never completes, so the confirm screen stays open and the balance stays at
        // 5.
        assertEquals("充值失败：未完成支付", ShadowToast.getTextOfLatestToast());
        assertTrue(!confirm.isFinishing());
        assertEquals(5, (int) me.ints.get(0));
    }

    @Test
    public void aBubbleBoughtAndChosenIsOnTheNextSentMessage() {
        // the balance and the choice go through the stand-in's cmds 205 and 204 (users area)
        backend.Store.Account friend = AppTestSupport.signUp("139002" + (next++));
        MainActivity main = personalTab(50);
        main.findViewById(R.id.shop).performClick();
        ShopActivity shop = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(shop).contains("[蓝色气泡]"), 5000));
        clickBubble(shop, "蓝色气泡");
        assertEquals("气泡需要支付30浮币,点击确定购买",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(null, confirmBuy());
        assertTrue(waitFor(() -> "购买成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // The balance was 50 and the bubble costs 30, leaving 20.
        assertEquals(20, (int) me.ints.get(0));

        main.findViewById(R.id.my_bag).performClick();
        ShopActivity bag = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(bag).contains("[蓝色气泡]"), 5000));
        clickBubble(bag, "蓝色气泡");
        // Tapping the bubble in the bag makes it the session's chosen bubble, which is id 31.
        assertTrue(waitFor(() -> com.sollero.toozoo.localdata.UserSession.getInstance().getChatBubble() == 31, 5000));

        ChatTest.known(friend, "阿花");
        ChatActivity chat = ChatTest.chatWith(friend);
        ((android.widget.EditText) chat.findViewById(R.id.chat_edit)).setText("看我的新气泡");
        chat.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        com.easemob.chat.EMMessage sent = (com.easemob.chat.EMMessage) chat.listView.getItemAtPosition(0);
        // Messages sent from now on carry the chosen bubble id in their "bubble" attribute.
        assertEquals(31, sent.getIntAttribute("bubble", 0));
    }

    static void clickBubble(android.app.Activity shop, String name) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        shop.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        View row = found.get(0);
        // This works like clickRow, but climbs to the enclosing bubbitem row.
        while (row.getId() != R.id.bubbitem) {
            row = (View) row.getParent();
        }
        row.performClick();
    }

    @Test
    public void aGiftReceivedInChatOpensItsPreview() {
        backend.Store.Account friend = AppTestSupport.signUp("139002" + (next++));
        MainActivity main = ChatTest.startSignedIn(me);
        main.findViewById(R.id.my_info_layout).performClick();
        waitFor(() -> false, 100);
        // The shop's props page is opened and left to list its items before the gift arrives.
        shopProps(main);
        // the gift message as the friend's app sends it (MessageSender.sendGift)
        com.easemob.chat.EMMessage gift = com.easemob.chat.EMMessage.createSendMessage(com.easemob.chat.EMMessage.Type.TXT);
        gift.setFrom(String.valueOf(friend.userId));
        gift.setReceipt(String.valueOf(me.userId));
        gift.setAttribute("gift", true);
        gift.addBody(new com.easemob.chat.TextMessageBody("1"));
        // A gift message is built the way a sender's app would build it, addressed to this user
        // and flagged as a gift, with item id 1 as its body.
        com.easemob.chat.EMChatManager.getInstance().sendMessage(gift, null);
        ChatActivity chat = ChatTest.chatWith(friend);
        assertTrue(waitFor(() -> AppTestSupport.screen(chat).contains("送你个礼物，打开看看吧"), 5000));
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        chat.getWindow().getDecorView().findViewsWithText(found, "送你个礼物", View.FIND_VIEWS_WITH_TEXT);
        // Tapping the gift text in the chat opens the gift preview.
        found.get(0).performClick();
        PreviewGiftActivity preview = launch(nextStarted(1000));
        assertTrue(AppTestSupport.screen(preview).contains("[礼物详情]"));
        assertTrue(AppTestSupport.screen(preview).contains("[玫瑰] [送给老乡的一朵玫瑰]"));
        android.widget.ImageView picture = preview.findViewById(R.id.gift);
        // The preview's picture loads asynchronously, so the test polls until a drawable is set.
        assertTrue(waitFor(() -> picture.getDrawable() != null, 5000));
    }
}

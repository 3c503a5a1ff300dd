/*
 * Robolectric tests of what the app does from SplashScreenActivity onward. A first run walks
 * through the launch guide to WelcomeActivity, and a saved session goes to MainActivity and its
 * four tabs. The tests also check that the menu sync fills MenuDatabase and that a saved token the
 * backend did not issue ends in a failure toast. setUp calls AppTestSupport.backend() and
 * newProcess() before each test.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.DialectFragment;
import com.sollero.toozoo.fragment.FindhometownFragment;
import com.sollero.toozoo.fragment.MessageFragment;
import com.sollero.toozoo.fragment.PersonalFragment;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    private Intent splash() {
        return new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class);
    }

    @Test
    public void firstRunShowsTheGuideThenWelcome() {
        launch(splash());
        Intent guide = nextStarted(10000);
        assertEquals(LaunchGuideViewActivity.class.getName(), guide.getComponent().getClassName());
        LaunchGuideViewActivity activity = launch(guide);
        View pager = activity.findViewById(R.id.vPager);
        // Three swipes, one per guide page, each made of nine events 10 ms apart moving from 90%
        // to 10% of the pager height; with a height of 800, the finger goes down at y 720, moves
        // through 640 down to 160 and lifts at 80.
        for (int page = 1; page <= 3; page++) {
            long t = SystemClock.uptimeMillis();
            int h = pager.getHeight();
            for (int i = 0; i <= 8; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 8 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 10, h * (0.9f - i * 0.1f), 0));
            }
            // Runs the main looper for one second so the pager settles on its new page before the
            // start button is checked.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the start button shows on the last page only
            assertEquals(page == 3 ? View.VISIBLE : View.GONE, activity.findViewById(R.id.start).getVisibility());
        }
        activity.findViewById(R.id.start).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void aStoredSessionReachesTheMainScreenWithItsFourTabs() {
        // Saves a freshly signed-up account as the device's session, so the splash goes to
        // MainActivity instead of the guide.
        AppTestSupport.storeSession(AppTestSupport.signUp("13900000001"));
        launch(splash());
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        MainActivity activity = launch(main);
        int[] tabs = {R.id.lib_layout, R.id.findhometownx, R.id.tribe_layout, R.id.my_info_layout};
        Class<?>[] shown = {DialectFragment.class, FindhometownFragment.class, MessageFragment.class, PersonalFragment.class};
        String[] tags = {"dialect", "findhometown", "message", "personal"};
        // tabs, shown and tags are parallel arrays: clicking tabs[i] must leave the fragment
        // tagged tags[i], of class shown[i], visible; the false waitFor is a 100 ms pause for the
        // fragment transaction.
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            waitFor(() -> false, 100);
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(tags[i]);
            assertTrue(shown[i].isInstance(tab));
            assertTrue(tab.isVisible());
        }
        // Null within 100 ms, so switching tabs started no other activity.
        assertNull(nextStarted(100));
    }

    @Test
    public void menusFromTheStandInLandInTheMenuDatabase() {
        launch(splash());
        MenuDatabase db = MenuDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the synced menus name region 0x030100; buildPath then joins the names from
        // province down to district for 0x030101, using the given separator.
        assertTrue(waitFor(() -> "广州市".equals(db.getNameById(0x030100)), 10000));
        assertEquals("广东省·广州市·天河区", db.buildPath(0x030101, "·"));
        // These two checks only need ids from other parts of the menus to be present too.
        assertTrue(db.findIdByName("学生") >= 3145945);
        assertNotNull(db.getNameById(0x500001));
    }

    @Test
    public void theStandInRefusesASessionItDidNotIssue() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13900000002"));
        // The stored session keeps its userId but gets a token the backend never issued, saved so
        // the splash reads it; the refusal toast may take up to 15000 ms.
        UserSession.token = "not-issued";
        UserSession.save();
        launch(splash());
        assertTrue(waitFor(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }
}

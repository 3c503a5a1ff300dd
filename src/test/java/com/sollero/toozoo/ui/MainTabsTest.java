/*
 * Drives the app's main screen under Robolectric against the backend that AppTestSupport sets up,
 * checking what its tabs list and what their buttons do. Each test first puts accounts, posts or
 * labels into the backend through Store and PostCommands. It then starts the app from its splash
 * screen with a stored session through main(), and reads the tab lists back as text.
 * listWithHeader, page and dialectPage find the list views in the view tree or the fragment
 * manager. rows flattens a list's visible texts into bracketed strings that the assertions search.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import backend.PostCommands;
import backend.Store;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** Starts the app from its launcher with a stored session, up to its main screen. */
    static MainActivity main(Store.Account me) {
        // The session is stored before the splash screen is launched, so that screen starts with a
        // signed-in account.
        AppTestSupport.storeSession(me);
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        // nextStarted waits up to 10000 ms for the next activity intent the splash screen starts.
        // The assertion fails the test if that intent is for anything but MainActivity, before it
        // is launched.
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return launch(main);
    }

    @Test
    public void theHotListShowsThePostsOfMyHomeRegion() throws Exception {
        // pudong is the home region of me and of the first two posts. The third post uses another
        // region code and must stay out of the hot list.
        int pudong = 0x020102;
        Store.Account me = AppTestSupport.signUp("13900000501");
        me.profile.setHome(pudong);
        Store.Account other = AppTestSupport.signUp("13900000502");
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setRegion(pudong).setStrtext("阿拉上海闲话")
                .setUrlaudio("http://www.server.example/files/song.wav").build());
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setRegion(pudong).setStrtext("侬好伐")
                .setUrlaudio("http://www.server.example/files/song.wav").build());
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setRegion(0x040101).setStrtext("巴适得板").build());
        MainActivity activity = main(me);
        ListView hot = listWithHeader(activity.getWindow().getDecorView(), R.id.topic1);
        // waitFor polls until the condition holds or 10000 ms pass, and returns whether it held.
        // The five rows counted include the header views and the footer, so exactly two posts must
        // be loaded.
        assertTrue(waitFor(() -> hot.getCount() == 5, 10000)); // two headers, two posts, the footer
        // The message argument is evaluated before waitFor runs, so a failure prints the rows as
        // they were before the wait.
        assertTrue(rows(hot), waitFor(() -> rows(hot).contains("阿拉上海闲话") && rows(hot).contains("侬好伐"), 5000));
        assertTrue(!rows(hot).contains("巴适得板"));
        // a post's voice plays, and the tab's play button pauses it
        hot.getAdapter().getView(2, null, hot).findViewById(R.id.playlayout).performClick();
        assertTrue(waitFor(() -> com.sollero.toozoo.fragment.DialectFragment.audioPlayer.getState() == 1, 5000));
        ((View) ReflectionHelpers.getField(activity.getSupportFragmentManager().findFragmentByTag("dialect"), "playButton")).performClick();
        assertEquals(2, com.sollero.toozoo.fragment.DialectFragment.audioPlayer.getState());
        // the header's six slots: five hot topics from cmd 310 and the way to all of them
        View header = hot.getAdapter().getView(1, null, hot);
        // Each filled topic slot reads as a label wrapped in '#', for example "#label#".
        assertTrue(((TextView) header.findViewById(R.id.topic1)).getText().toString().matches("#.+#"));
        assertEquals("更多热门话题", ((TextView) header.findViewById(R.id.topic6)).getText().toString());
    }

    @Test
    public void withOnlyThreeHotTopicsTheHeaderLeavesTheOtherSlotsBlank() {
        // a server that knows only three labels, so cmd 310 answers with three
        java.util.List<Store.Menu> dropped = new java.util.ArrayList<>(backend.Backend.store.menusAfter(1, 0, 100));
        dropped = dropped.subList(3, dropped.size());
        // The store keeps its labels in a private map named menus, reached by reflection. The map
        // is edited while holding the store's monitor.
        java.util.Map<Long, Store.Menu> menus = ReflectionHelpers.getField(backend.Backend.store, "menus");
        synchronized (backend.Backend.store) {
            dropped.forEach(m -> menus.remove(m.id));
        }
        try {
            MainActivity activity = main(AppTestSupport.signUp("13900000516"));
            ListView hot = listWithHeader(activity.getWindow().getDecorView(), R.id.topic1);
            View header = hot.getAdapter().getView(1, null, hot);
            TextView more = header.findViewById(R.id.topic6);
            // Waiting on slot six shows that the header has been filled before slots three to five
            // are read. With three labels, slot 3 holds "#...#" while slots 4 and 5 hold empty
            // strings.
            assertTrue(waitFor(() -> "更多热门话题".equals(more.getText().toString()), 10000));
            assertTrue(((TextView) header.findViewById(R.id.topic3)).getText().toString().matches("#.+#"));
            assertEquals("", ((TextView) header.findViewById(R.id.topic4)).getText().toString());
            assertEquals("", ((TextView) header.findViewById(R.id.topic5)).getText().toString());
        } finally {
            // Runs even when an assertion fails, putting each removed label back with its own id,
            // prev, type and name.
            dropped.forEach(m -> backend.Backend.store.putMenu(m.id, m.prev, m.type, m.name));
        }
    }

    @Test
    public void theHotListLoadsItsNextPostsFromItsFooter() throws Exception {
        int xuhui = 0x020104;
        Store.Account me = AppTestSupport.signUp("13900000514");
        me.profile.setHome(xuhui);
        Store.Account other = AppTestSupport.signUp("13900000515");
        // 21 posts go into xuhui, one more than a page of 20. The first one created, "徐汇0", must
        // stay off the first page.
        for (int i = 0; i < 21; i++) {
            PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setRegion(xuhui).setStrtext("徐汇" + i).build());
        }
        ListView hot = listWithHeader(main(me).getWindow().getDecorView(), R.id.topic1);
        assertTrue(waitFor(() -> hot.getCount() == 23, 10000)); // a page of 20 between the two headers and the footer
        assertTrue(!rows(hot).contains("徐汇0"));
        // The last position is the footer, and clicking its view loads the next page, which must
        // bring in "徐汇0".
        hot.getAdapter().getView(hot.getCount() - 1, null, hot).performClick();
        assertTrue(waitFor(() -> rows(hot).contains("徐汇0"), 10000));
    }

    /** The list of a page of the dialect tab (0 hot, 1 nearby). */
    static ListView dialectPage(MainActivity activity, int page) {
        return page(activity, "dialect", page);
    }

    /** The list of a page of a tab (its fragment's tag) with pages. */
    static ListView page(MainActivity activity, String tag, int page) {
        // The ViewPager is read from the tab fragment's private viewPager field.
        android.support.v4.app.Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(tag);
        View pager = ReflectionHelpers.getField(tab, "viewPager");
        // FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>".
        // With a pager id of 7, page 1 is found under "android:switcher:7:1", and its listView is
        // returned.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + page)
                .getView().findViewById(R.id.listView);
    }

    @Test
    public void theNearbyPageListsDialectPostsNearestFirst() throws Exception {
        Store.Account me = AppTestSupport.signUp("13900000503");
        Store.Account other = AppTestSupport.signUp("13900000504");
        // the device is in Guangzhou, as its location service tells the app when asked (as at its start)
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        // These coordinates match the second post's, so that post is at distance zero while the
        // first, at 0,0, is far away.
        here.setLatitude(23.13);
        here.setLongitude(113.26);
        // The shadow LocationManager is handed the position, and fetchLocation then has the app
        // read it before the main screen starts.
        org.robolectric.Shadows.shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        com.sollero.toozoo.DialectApplication.getInstance().fetchLocation();
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("远处的乡音")
                .setLatitude(0).setLongitude(0).build());
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("隔壁的乡音")
                .setLatitude(23.13f).setLongitude(113.26f).build());
        MainActivity activity = main(me);
        ListView nearby = dialectPage(activity, 1);
        // Waiting for the far post means the list has loaded past the near one. The order check
        // then compares where each text first appears in the rows string.
        assertTrue(waitFor(() -> rows(nearby).contains("远处的乡音"), 10000));
        String rows = rows(nearby);
        assertTrue(rows, rows.indexOf("隔壁的乡音") < rows.indexOf("远处的乡音"));
    }

    @Test
    public void theTribesPageListsTheTribesOfMyRegion() throws Exception {
        int tianhe = 0x030101;
        Store.Account me = AppTestSupport.signUp("13900000505");
        me.profile.setHome(tianhe);
        Store.Account chief = AppTestSupport.signUp("13900000506");
        // Type 4 posts carry a refer id and a JSON text with the tribe's name and an optional
        // description. The first post is in tianhe, the second in another region code.
        PostCommands.put(chief.userId, AppPost.CreatePostReq.newBuilder().setType(4).setReferid(880001).setRegion(tianhe)
                .setStrtext("{\"name\":\"天河老乡会\",\"desc\":\"饮茶\"}").build());
        PostCommands.put(chief.userId, AppPost.CreatePostReq.newBuilder().setType(4).setReferid(880002).setRegion(0x040101)
                .setStrtext("{\"name\":\"锦江老乡会\"}").build());
        MainActivity activity = main(me);
        // The findhometownx button brings up the fragment tagged "findhometown", which waitFor
        // allows up to 2000 ms to appear.
        activity.findViewById(R.id.findhometownx).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("findhometown") != null, 2000));
        // Page 1 of that tab is the tribes list, and page 0 holds the fellows.
        ListView tribes = page(activity, "findhometown", 1);
        assertTrue(rows(tribes), waitFor(() -> rows(tribes).contains("天河老乡会"), 10000));
        assertTrue(rows(tribes).contains("饮茶"));
        assertTrue(!rows(tribes).contains("锦江老乡会"));
    }

    @Test
    public void theFellowsPageListsMyTowneesAndTheActiveUsersOfMyProvince() throws Exception {
        Store.Account me = AppTestSupport.signUp("13900000510");
        // setHome and setAddr chain, so each profile gets both a home and an address region. The
        // stranger's regions differ from all of mine, and it must not be listed.
        me.profile.setHome(0x030101).setAddr(0x030101);
        Store.Account townee = AppTestSupport.signUp("13900000511");
        townee.profile.setNick("同城老乡").setHome(0x030102).setAddr(0x030103);
        Store.Account active = AppTestSupport.signUp("13900000512");
        active.profile.setNick("同省活跃").setHome(0x030201).setAddr(0x040101);
        Store.Account stranger = AppTestSupport.signUp("13900000513");
        stranger.profile.setNick("外省人").setHome(0x040101).setAddr(0x040101);
        MainActivity activity = main(me);
        activity.findViewById(R.id.findhometownx).performClick();
        assertTrue(waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("findhometown") != null, 2000));
        ListView fellows = page(activity, "findhometown", 0);
        assertTrue(rows(fellows), waitFor(() -> rows(fellows).contains("同省活跃"), 10000));
        // Row 1 of the fellows list holds its own nested ListView of townees, which is read with
        // the same rows helper.
        ListView townees = fellows.getAdapter().getView(1, null, fellows).findViewById(R.id.listView);
        assertTrue(rows(townees), rows(townees).contains("同城老乡"));
        assertTrue(!rows(fellows).contains("外省人"));
    }

    @Test
    public void searchingFellowsFindsATribeByNameAndAnEmptySearchOnlyCloses() throws Exception {
        Store.Account me = AppTestSupport.signUp("13900000507");
        PostCommands.put(AppTestSupport.signUp("13900000508").userId, AppPost.CreatePostReq.newBuilder().setType(4)
                .setReferid(880003).setRegion(0x010101).setStrtext("{\"name\":\"东城胡同部落\"}").build());
        MainActivity activity = main(me);
        activity.findViewById(R.id.findhometownx).performClick();
        // The condition never holds, so this is a fixed pause of about 100 ms before the tab's
        // search button is looked up.
        waitFor(() -> false, 100);
        activity.findViewById(R.id.search).performClick();
        // getLatestDialog returns the dialog that the search button just showed.
        android.app.Dialog empty = ShadowDialog.getLatestDialog();
        // With nothing typed, the dialog's cancel button reads "取消", and a click on it only
        // dismisses the dialog.
        assertEquals("取消", ((TextView) empty.findViewById(R.id.cancel)).getText().toString());
        empty.findViewById(R.id.cancel).performClick();
        assertTrue(!empty.isShowing());

        activity.findViewById(R.id.search).performClick();
        android.app.Dialog search = ShadowDialog.getLatestDialog();
        ((TextView) search.findViewById(R.id.searchentry)).setText("胡同");
        // With text in the entry, the same button runs the search, and the found tribes appear in
        // the dialog's own list.
        search.findViewById(R.id.cancel).performClick();
        ListView found = search.findViewById(R.id.listView);
        assertTrue(rows(found), waitFor(() -> rows(found).contains("东城胡同部落"), 10000));
    }

    @Test
    public void theMeTabShowsMyProfileFigures() {
        Store.Account me = AppTestSupport.signUp("13900000509");
        me.profile.setNick("老王");
        // The figures under keys 1, 10 and 11 must come back on the Me tab as "魅力值：88", "[3]" and
        // "[42]".
        me.ints.put(1, 88);
        me.ints.put(10, 3);
        me.ints.put(11, 42);
        MainActivity activity = main(me);
        activity.findViewById(R.id.my_info_layout).performClick();
        assertTrue(AppTestSupport.screen(activity), waitFor(() -> AppTestSupport.screen(activity).contains("魅力值：88"), 10000));
        String screen = AppTestSupport.screen(activity);
        assertTrue(screen, screen.contains("[老王]") && screen.contains("[3]") && screen.contains("[42]"));
    }

    @Test
    public void aGuestTappingATabsActionIsSentToSignIn() {
        // WelcomeActivity's takelook button opens MainActivity with no stored session, that is, as
        // a guest.
        launch(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).findViewById(R.id.takelook).performClick();
        MainActivity activity = launch(nextStarted(1000));
        int[] actions = {R.id.record_layout, R.id.my_info_layout};
        // Each action must start UnLoginActivity. nextStarted takes one started intent for each
        // click.
        for (int action : actions) {
            activity.findViewById(action).performClick();
            assertEquals(UnLoginActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        }
        activity.findViewById(R.id.findhometownx).performClick();
        // The same pause as in the search test, so the findhometown tab's search button exists
        // before it is clicked.
        waitFor(() -> false, 100);
        activity.findViewById(R.id.search).performClick();
        assertEquals(UnLoginActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    /** The list whose header holds the view of that id. */
    static ListView listWithHeader(View view, int id) {
        // The view matches only if it is a ListView whose adapter wraps headers and one of its
        // header views contains the id.
        if (view instanceof ListView && ((ListView) view).getAdapter() instanceof HeaderViewListAdapter) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getHeaderViewsCount(); i++) {
                if (list.getAdapter().getView(i, null, list).findViewById(id) != null) {
                    return list;
                }
            }
        }
        // Otherwise the children are searched depth first, in order, and the first match wins. A
        // view with no match below it gives null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listWithHeader(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a list's rows (past its headers), as the user sees them scrolling through. */
    static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Positions run from the header count up to the count minus footers. With 2 headers, 20
        // posts and 1 footer, positions 2 through 21 are read.
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
            // Each row view is built fresh with a null convertView, so its text comes from the
            // adapter's current data rather than from whatever is laid out on screen.
            texts(list.getAdapter().getView(i, null, list), sb);
        }
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        // An invisible or gone view is skipped together with all its children, so hidden texts
        // never reach the string.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView) {
            // Each TextView's text is wrapped in square brackets, which is why the assertions look
            // for strings such as "[老王]".
            sb.append('[').append(((android.widget.TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}

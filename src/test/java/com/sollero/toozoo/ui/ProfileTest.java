/*
 * Robolectric tests of the profile screens, run against the in-process backend whose accounts live
 * in backend.Backend.store. Each test creates accounts straight in that store, starts the app
 * through the splash screen with a stored session, and then drives the screens with clicks. The
 * checks read both sides: the account data the backend now holds, and the text the screens render.
 * When a picker activity has to return a result, its result is handed back to the editing screen
 * with receiveResult after a parcel round trip, the way the system would deliver it.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.toast;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.IndexPair;
import com.sollero.toozoo.localdata.FileObjectStore;
import com.sollero.toozoo.localdata.MenuDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Runs before every test. The backend is set up first and a fresh app process is simulated
     * after it, so each test starts with no screens or session left from the one before.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** A signed-up user with a profile, as registration leaves it. */
    private static backend.Store.Account user(String phone, String nick, int gender, int home) {
        // The profile is filled in under the store's monitor, as every direct account edit in
        // these tests is. This keeps the edit from interleaving with requests the app may already
        // be making.
        backend.Store.Account a = AppTestSupport.signUp(phone);
        synchronized (backend.Backend.store) {
            a.profile.setNick(nick).setGender(gender).setBirthday(19900101).setHome(home).setAddr(home);
        }
        return a;
    }

    private static Intent homePage(backend.Store.Account a) {
        // The home page picks the user to show from the "UserId" extra, so the same screen serves
        // both your own page and another user's page.
        return intent(PersonalHomePagerActivity.class).putExtra("UserId", a.userId);
    }

    /** The app started with a stored session, as far as its main screen (menus synced, signed in). */
    private static void startSignedIn(backend.Store.Account a) {
        // The session is stored before the splash screen launches, so the splash goes straight on
        // to MainActivity. The assert waits up to 10 s for that start, which means menu sync and
        // sign-in have finished by the time a test continues.
        AppTestSupport.storeSession(a);
        launch(intent(SplashScreenActivity.class));
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
    }

    /** The intent as Android delivers it to another activity: a copy through a parcel. */
    private static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            // The parcel round trip catches any extra that cannot be parcelled. The receiving
            // activity also gets a new Intent object rather than the sender's own, and the finally
            // block returns the parcel to the pool even when unparcelling throws.
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Waits until the app's chat login (made after its server login) has gone through. */
    private static void chatSignedIn() {
        // Asking the chat server for the blacklist only gives a non-null answer once the chat
        // login has finished. Until then the call throws, which counts as not yet, and the poll
        // gives up after 10 s.
        assertTrue(waitFor(() -> {
            try {
                return EMContactManager.getInstance().getBlackListUsernamesFromServer() != null;
            } catch (com.easemob.exceptions.EaseMobException e) {
                return false;
            }
        }, 10000));
    }

    @Test
    public void myNewNicknameAndSignatureShowOnMyHomePage() {
        // The user starts with an old nickname, so the check on the home page can only pass if the
        // new name was actually saved.
        backend.Store.Account me = user("13933330001", "旧名", 1, 0x030101);
        startSignedIn(me);
        MoreDataAcitivity edit = launch(intent(MoreDataAcitivity.class));
        edit.findViewById(R.id.nick_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("新名字");
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        // The condition can never hold, so this is just a pause of up to 50 ms. It lets the
        // nickname dialog's confirm finish before the signature is typed.
        waitFor(() -> false, 50);
        ((EditText) edit.findViewById(R.id.signature)).setText("乡音无改");
        edit.findViewById(R.id.submit).performClick();
        // The signature is written last and saved by submit, so once it reaches the backend's
        // string map the whole form has been sent.
        assertTrue(waitFor(() -> "乡音无改".equals(me.strs.get(AppUser.UserStr.STR_SIGNATURE_VALUE)), 10000));
        PersonalHomePagerActivity home = launch(homePage(me));
        assertTrue(waitFor(() -> screen(home).contains("[新名字]") && screen(home).contains("乡音无改"), 10000));
    }

    @Test
    public void threePersonalityTagsAreKeptAndAFourthRefused() {
        backend.Store.Account me = user("13933330002", "阿芳", 2, 0x030101);
        startSignedIn(me);
        MoreDataAcitivity edit = launch(intent(MoreDataAcitivity.class));
        edit.findViewById(R.id.pers_layout).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        pick = delivered(pick);
        PersonalityActivity tags = launch(pick);
        GridView grid = tags.findViewById(R.id.gridView2);
        // The first three tag texts are captured before any click, so the test can later check
        // which tags were kept and in what order.
        String[] shown = {tags.tags[0], tags.tags[1], tags.tags[2]};
        for (int i = 0; i < 4; i++) {
            // Items 0 to 3 are clicked in turn. The first three are taken, and the fourth click
            // must raise the refusal toast checked below.
            grid.performItemClick(null, i, i);
        }
        assertTrue(toast("最多只能添加3个性标签"));
        tags.findViewById(R.id.back).performClick();
        // The back button ends the tag screen with its result. That result is delivered to the
        // edit screen as the system would deliver it, so the picked tags are in the form before
        // submit.
        shadowOf(edit).receiveResult(pick, shadowOf(tags).getResultCode(), delivered(shadowOf(tags).getResultIntent()));
        edit.findViewById(R.id.submit).performClick();
        // Waiting for the third tag key means all three have arrived. The asserts after it check
        // that clicking order became slots 1, 2 and 3.
        assertTrue(waitFor(() -> me.strs.containsKey(AppUser.UserStr.STR_TAG_3_VALUE), 10000));
        assertEquals(shown[0], me.strs.get(AppUser.UserStr.STR_TAG_1_VALUE));
        assertEquals(shown[1], me.strs.get(AppUser.UserStr.STR_TAG_2_VALUE));
        assertEquals(shown[2], me.strs.get(AppUser.UserStr.STR_TAG_3_VALUE));
        PersonalHomePagerActivity home = launch(homePage(me));
        // The home page shows each tag in brackets, with single spaces between them. For example,
        // tags a, b and c show as "[a] [b] [c]".
        String three = "[" + shown[0] + "] [" + shown[1] + "] [" + shown[2] + "]";
        assertTrue(waitFor(() -> screen(home).contains(three), 10000));
    }

    @Test
    public void aUserWhoNeverGaveABirthdayShowsNoAgeOnTheHomePage() {
        backend.Store.Account me = user("13933330016", "我", 1, 0x030101);
        // This user is made with signUp alone rather than user(), so the birthday keeps the value
        // registration gives it.
        backend.Store.Account other = AppTestSupport.signUp("13933330017"); // birthday 0, as registered
        synchronized (backend.Backend.store) {
            other.profile.setNick("没填生日");
        }
        startSignedIn(me);
        PersonalHomePagerActivity home = launch(homePage(other));
        assertTrue(waitFor(() -> screen(home).contains("[没填生日]"), 10000));
        // The nickname appearing first shows the profile has loaded, so the empty age field is the
        // real result and not a screen still waiting for data.
        assertEquals("", ((TextView) home.findViewById(R.id.age)).getText().toString());
    }

    @Test
    public void aVisitorAppearsInTheVisitedUsersVisitors() {
        backend.Store.Account host = user("13933330003", "主人", 1, 0x030101);
        backend.Store.Account guest = user("13933330004", "访客小王", 1, 0x030101);
        startSignedIn(guest);
        PersonalHomePagerActivity home = launch(homePage(host));
        // Viewing the host's page is what records the visit. The wait makes sure the page has
        // loaded before the process is dropped.
        assertTrue(waitFor(() -> screen(home).contains("[主人]"), 10000));
        // The guest's process is dropped, and the host then signs in afresh, as on another device.
        AppTestSupport.newProcess();
        startSignedIn(host);
        BrowsersActivity visitors = launch(intent(BrowsersActivity.class));
        assertTrue(waitFor(() -> screen(visitors).contains("访客小王"), 10000));
    }

    @Test
    public void usersAreFilteredBySexAndHometown() {
        backend.Store.Account me = user("13933330005", "找老乡", 1, 0x040101);
        // Of the three candidates, only the male user with home 0x060201 should match. The female
        // user shares his home, and the other male has a different home, 0x060101.
        user("13933330006", "青岛阿强", 1, 0x060201);
        user("13933330007", "青岛阿娟", 2, 0x060201);
        user("13933330008", "济南阿勇", 1, 0x060101);
        startSignedIn(me);
        // the city picker opens on the city picked last time on this device
        IndexPair qingdao = new IndexPair();
        qingdao.startIndex = 0x060000;
        qingdao.endIndex = 0x060200;
        new FileObjectStore("CityPicker", null).save(qingdao);
        FilterActivity filter = launch(intent(FilterActivity.class));
        // This sets the sex filter to men.
        filter.findViewById(R.id.man).performClick();
        filter.findViewById(R.id.homelayout).performClick();
        // The city picker dialog opens on the pair saved above, so confirming it without any
        // change picks that pair as the hometown filter.
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        waitFor(() -> false, 50);
        filter.findViewById(R.id.conf).performClick();
        // Pressing conf starts the result screen, which is launched from the intent the filter
        // started.
        UserFilterResultActivity result = launch(nextStarted(1000));
        assertTrue(waitFor(() -> screen(result).contains("青岛阿强"), 10000));
        // These two negatives are only checked after the match appears, so the list has loaded and
        // their absence means they were filtered out.
        assertFalse(screen(result).contains("青岛阿娟"));
        assertFalse(screen(result).contains("济南阿勇"));
    }

    @Test
    public void aUserIsBlacklistedFromTheHomePage() throws Exception {
        backend.Store.Account me = user("13933330009", "我", 1, 0x030101);
        backend.Store.Account other = user("13933330010", "烦人", 1, 0x030101);
        startSignedIn(me);
        // Blacklisting goes through the chat service, so the chat login has to be finished before
        // the menu is used.
        chatSignedIn();
        PersonalHomePagerActivity home = launch(homePage(other));
        // The toblacklist button opens a popup menu. The items clicked here are views inside that
        // popup's content.
        home.findViewById(R.id.toblacklist).performClick();
        home.popupWindow.getContentView().findViewById(R.id.addblack_layout).performClick();
        assertTrue(toast("成功加入黑名单"));
        // After a successful blacklist the home page closes itself.
        assertTrue(home.isFinishing());
        // Chat user names are the backend user ids written as decimal strings.
        assertTrue(EMContactManager.getInstance().getBlackListUsernamesFromServer().contains(String.valueOf(other.userId)));
    }

    @Test
    public void theRankingsListUsersByCharm() {
        backend.Store.Account second = user("13933330011", "魅力亚军", 2, 0x030101);
        backend.Store.Account first = user("13933330012", "魅力冠军", 1, 0x030101);
        synchronized (backend.Backend.store) {
            // The charm values 99000 and 98000 set the order: the user with 99000 must come first.
            second.ints.put(AppUser.UserInt.INT_CHARM_VALUE, 98000);
            first.ints.put(AppUser.UserInt.INT_CHARM_VALUE, 99000);
        }
        startSignedIn(second);
        ChartsActivity charts = launch(intent(ChartsActivity.class));
        // The test signs in as the runner-up and waits for its own row to render before reading
        // the whole screen.
        assertTrue(waitFor(() -> screen(charts).contains("魅力亚军"), 10000));
        String shown = screen(charts);
        // The first check rules out a missing name. The second requires the 99000 user to appear
        // above the 98000 one.
        assertTrue(shown.indexOf("魅力冠军") >= 0 && shown.indexOf("魅力冠军") < shown.indexOf("魅力亚军"));
        assertTrue(shown.contains("[魅力值:99000]"));
    }

    @Test
    public void aRemarkAndAReportFromTheHomePageReachTheServer() {
        backend.Store.Account me = user("13933330013", "我", 1, 0x030101);
        backend.Store.Account other = user("13933330014", "阿东", 1, 0x030101);
        startSignedIn(me);
        PersonalHomePagerActivity home = launch(homePage(other));
        home.findViewById(R.id.toblacklist).performClick();
        home.popupWindow.getContentView().findViewById(R.id.remarks_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("老同学");
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(toast("设置成功"));
        // The remark is stored in the signed-in user's string map, keyed by the other user's id.
        assertEquals("老同学", me.strs.get(other.userId));
        home.findViewById(R.id.toblacklist).performClick();
        home.popupWindow.getContentView().findViewById(R.id.report_layout).performClick();
        // Picking the report item sends the report with no dialog, so the other user's report
        // count going to 1 is the only sign of it.
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(other.ints.get(AppUser.UserInt.INT_REPORT_VALUE)), 10000));
    }

    @Test
    public void aCareerPickedFromTheListBecomesMyProfession() {
        backend.Store.Account me = user("13933330015", "程序员", 1, 0x030101);
        startSignedIn(me);
        MoreDataAcitivity edit = launch(intent(MoreDataAcitivity.class));
        edit.findViewById(R.id.career_layout).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        ChangeDetailsInfoActivity careers = launch(pick);
        ListView right = careers.findViewById(R.id.rightlistView);
        // The career text of row 1 is read before the click, so the test knows which name the pick
        // should carry.
        String career = ((TextView) right.getChildAt(1).findViewById(R.id.career)).getText().toString();
        right.performItemClick(right.getChildAt(1), 1, 1);
        // The picked career comes back as an activity result, delivered the way the system would
        // deliver it.
        shadowOf(edit).receiveResult(pick, shadowOf(careers).getResultCode(), delivered(shadowOf(careers).getResultIntent()));
        assertTrue(screen(edit).contains("[" + career + "]"));
        edit.findViewById(R.id.submit).performClick();
        // The profession is saved as the menu database id of the career name. The wait also
        // requires that id to be positive, so a non-positive lookup result cannot pass on equality
        // alone.
        int id = MenuDatabase.getInstance(RuntimeEnvironment.getApplication()).findIdByName(career);
        assertTrue(waitFor(() -> me.profile.getProfession() == id && id > 0, 10000));
    }
}

/*
 * Robolectric tests that drive the older people screens (profiles, follows, search, comment
 * notices, photo wall, punch card, panels) against a backend running in the same process. Each
 * test first creates other accounts through user(), which talks to the backend over an
 * OldProto.Client. It then signs the device in with OldProto.session, or with device() when a
 * screen reads the local UserData profile. Screens are opened with launch or, for fragments,
 * host(). Results are checked through toasts, on-screen text, the intents a click starts, and the
 * backend's static maps.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static com.sollero.toozoo.ui.OldChannelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.protobuf.MessageLite;
import com.sollero.proto.AppPost;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.ActivityFragment;
import com.sollero.toozoo.fragment.ChartsFragment;
import com.sollero.toozoo.fragment.CommentMsgFragment;
import com.sollero.toozoo.fragment.InviteFriendsFragment;
import com.sollero.toozoo.fragment.MsgFragment;
import com.sollero.toozoo.fragment.NewFindHomeTownFragment;
import com.sollero.toozoo.fragment.PersonalInfoFragment;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.model.Region;
import com.sollero.toozoo.util.PasswordUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The older profiles, follows, searches, comment notices, photo wall and punch card over protocol (a). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class OldPeopleTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** A user signed up on the stand-in, who does something from their own device first; answers their id. */
    private static int user(String phone, String nick, int cmd, MessageLite msg) throws Exception {
        int uid = AppTestSupport.signUp(phone).userId;
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            c.send(1002, ClientProtos.SetUserInfoReq.newBuilder().setSp(ClientProtos.UserSimple.newBuilder().setNick(nick)).build());
            if (msg != null) {
                assertEquals(0, c.send(cmd, msg).getErr());
            }
        }
        return uid;
    }

    @Test
    public void followAUserFindThemInMyFollowsThenUnfollow() throws Exception {
        int other = user("13800000301", "阿强", 0, null);
        OldProto.session("13800000302");
        NewOthersInfoActivity profile = launch(intent(NewOthersInfoActivity.class).putExtra("UserId", other));
        // The follow button is looked up only once the profile has built it, so the click below
        // does not hit a null view.
        assertTrue(waitFor(() -> profile.findViewById(R.id.iv_mid) != null, 10000));
        // The same button toggles: this first click follows, and the second click further down
        // unfollows, each confirmed by its own toast text.
        profile.findViewById(R.id.iv_mid).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        MyFollowsActivity follows = launch(intent(MyFollowsActivity.class).putExtra("name", "follow").putExtra("UserType", 1));
        assertTrue(shows(follows, "[阿强]"));

        profile.findViewById(R.id.iv_mid).performClick();
        assertTrue(waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Without a refresh the list would keep the row loaded before the unfollow. The wait then
        // polls until that row is gone.
        follows.onRefresh();
        assertTrue(waitFor(() -> { shows(follows, ""); return !screen(follows).contains("[阿强]"); }, 10000));
    }

    @Test
    public void searchAUserByNickname() throws Exception {
        user("13800000303", "梅姨", 0, null);
        OldProto.session("13800000304");
        // "what" 0 is the mode this search is opened in; the empty-search test below uses the same
        // mode.
        SearchFriendsActivity search = launch(intent(SearchFriendsActivity.class).putExtra("what", 0));
        ((EditText) search.findViewById(R.id.friendsEdit)).setText("梅");
        search.findViewById(R.id.inform).performClick();
        assertTrue(shows(search, "[梅姨]"));
    }

    @Test
    public void anEmptySearchIsRefused() {
        OldProto.session("13800000305");
        SearchFriendsActivity search = launch(intent(SearchFriendsActivity.class).putExtra("what", 0));
        ((EditText) search.findViewById(R.id.friendsEdit)).setText("  ");
        search.findViewById(R.id.inform).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCommentsOnMyVoicesAreListed() throws Exception {
        // The owner posts a voice first, so there is something for a neighbour to comment on. The
        // neighbour's comment is then sent as that neighbour's extra setup command.
        int me = user("13800000306", "我", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("今日落雨")).build());
        // The voice id is read back from the server, because the create call's response is not
        // parsed.
        long voice = voiceOf(me);
        user("13800000307", "邻居", 1025, ClientProtos.CommentVoiceReq.newBuilder().setVoiceID(voice).setText("带遮啊").build());
        OldProto.session("13800000306");
        CommentMsgActivity messages = launch(intent(CommentMsgActivity.class));
        assertTrue(shows(messages, "带遮啊"));
        assertTrue(screen(messages).contains("[邻居]"));
    }

    /**
     * Lists the voices of uid from a separate reader account and takes the first one. It therefore
     * needs the user to have at least one voice, which holds in both callers since each creates
     * exactly one just before.
     */
    private static long voiceOf(int uid) throws Exception {
        try (OldProto.Client c = new OldProto.Client("13800000399", PasswordUtil.encode("password1"), 1)) {
            return ClientProtos.GetVoiceListResp.parseFrom(c.send(1023, ClientProtos.GetVoiceListReq.newBuilder()
                    .setUserID(uid).build()).getMsg()).getVoices(0).getVoiceID();
        }
    }

    @Test
    public void aPhotoIsDeletedFromThePhotoWall() throws Exception {
        // Stores three bytes as a file and uses the returned id as the voice's photo, giving the
        // wall exactly one picture.
        String photo = backend.Backend.store.putFile(new byte[] {1, 2, 3});
        int me = user("13800000308", "阿芳", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setPhotoID(photo)).build());
        OldProto.session("13800000308");
        PresentAllActivity wall = launch(intent(PresentAllActivity.class).putExtra("userId", me));
        // Waits for the wall's own list to load, so the grid has a child to click.
        assertTrue(waitFor(() -> wall.photos.size() == 1, 10000));
        GridView grid = (GridView) wall.findViewById(R.id.gridView);
        shows(wall, "");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // turned before the delete: the pages are built again (threw before)
        PhotoPreviewActivity preview = org.robolectric.Robolectric.buildActivity(PhotoPreviewActivity.class,
                nextStarted(1000)).setup().recreate().get();
        preview.findViewById(R.id.delete).performClick();
        // Success is judged on the backend's photo map for this user, not on the screen.
        assertTrue(waitFor(() -> backend.ProtoCommands.photos.get(me).isEmpty(), 10000));
    }

    @Test
    public void punchingTheCardCountsTheDay() {
        OldProto.session("13800000309");
        PunchCardActivity card = launch(intent(PunchCardActivity.class));
        // A fresh account starts at zero days.
        assertTrue(shows(card, "[累计打卡0天]"));
        card.findViewById(R.id.fingerprint).performClick();
        // One punch moves both the total and the consecutive count to 1.
        assertTrue(shows(card, "[累计打卡1天]"));
        assertTrue(screen(card).contains("[连续打卡1天]"));
        // A second punch on the same day is refused with a toast, and the counts stay as they
        // were.
        card.findViewById(R.id.fingerprint).performClick();
        assertEquals("请勿重复打卡...", ShadowToast.getTextOfLatestToast());
    }

    /** A fragment in a plain host, as its older host adds it. */
    private static FragmentActivity host(Fragment fragment, Bundle args) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** Signed in on the device, with the profile the older registration stored there (UserData). */
    private static int device(String phone) {
        // Signs the device in and copies the id into both UserData profiles, for screens that read
        // the signed-in user from local data rather than from the session.
        int me = OldProto.session(phone).userId;
        UserData.getInstance().setUserSimple(ClientProtos.UserSimple.newBuilder().setUserID(me).build());
        UserData.getInstance().setUserInfo(ClientProtos.UserInfo.newBuilder().setUserID(me).build());
        return me;
    }

    private static ClientProtos.AddAttentionReq follow(int uid) {
        return ClientProtos.AddAttentionReq.newBuilder().setUserID(uid).build();
    }

    @Test
    public void theMessagesPanelListsMyFriendsAndConversations() throws Exception {
        int other = user("13800000310", "阿明", 0, null);
        // The second account follows the first during its own setup, so the friends tab has one
        // entry.
        user("13800000311", "我", 1006, follow(other));
        int me = OldProto.session("13800000311").userId;
        FragmentActivity panel = host(new MsgFragment(), new Bundle());
        // The friends tab is opened before the conversations tab; each tab is checked for its own
        // content.
        panel.findViewById(R.id.friendstitle).performClick();
        assertTrue(shows(panel, "[阿明]"));
        // The other user pushes a chat message addressed to me, so a conversation exists when the
        // messages tab loads.
        try (OldProto.Client c = new OldProto.Client("13800000310", PasswordUtil.encode("password1"), 1)) {
            c.send(1030, ClientProtos.PushMessageReq.newBuilder().setMsg(ClientProtos.UserMsg.newBuilder()
                    .setUserID(me).setType(0).setContent("今晚饮茶")).build());
        }
        panel.findViewById(R.id.msgtitle).performClick();
        assertTrue(shows(panel, "[今晚饮茶]"));
        ListView conversations = panel.findViewById(R.id.tribe_msg_list);
        conversations.performItemClick(conversations.getChildAt(0), 0, 0);
        Intent chat = nextStarted(1000);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat is keyed by the sender's id, passed as a string extra.
        assertEquals(String.valueOf(other), chat.getStringExtra("UserId"));
    }

    @Test
    public void theCommentsIMadeAreListed() throws Exception {
        int other = user("13800000312", "老周", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("讲古")).build());
        long voice = voiceOf(other);
        user("13800000313", "我", 1025, ClientProtos.CommentVoiceReq.newBuilder().setVoiceID(voice).setText("好听").build());
        OldProto.session("13800000313");
        CommentMsgActivity messages = launch(intent(CommentMsgActivity.class));
        messages.findViewById(R.id.listening).performClick();
        assertTrue(shows(messages, "好听"));
        // type 1 makes the fragment alone list my own comments, as the screen's switch did.
        Bundle mine = new Bundle();
        mine.putInt("type", 1);
        assertTrue(shows(host(new CommentMsgFragment(), mine), "好听"));
    }

    @Test
    public void myPanelCountsMyFansAndListsFansAndVisitors() throws Exception {
        int me = device("13800000314");
        int fan = user("13800000315", "粉丝甲", 1006, follow(me));
        try (OldProto.Client c = new OldProto.Client("13800000315", PasswordUtil.encode("password1"), 1)) {
            // The fan fetches my profile from their own account before the panel opens. The
            // visitors list checked at the end expects the fan there.
            c.send(1001, ClientProtos.GetUserInfoReq.newBuilder().setUserID(me).build());
        }
        FragmentActivity panel = host(new PersonalInfoFragment(), new Bundle());
        TextView fans = panel.findViewById(R.id.follower_value);
        // The fan count arrives asynchronously, so the test polls for it.
        assertTrue(waitFor(() -> "1".equals(fans.getText().toString()), 10000));
        panel.findViewById(R.id.follower).performClick();
        UserListActivity list = launch(nextStarted(1000));
        assertTrue(shows(list, "[粉丝甲]"));
        ListView rows = list.findViewById(R.id.friends_list);
        // Position 1, not 0, is the row expected to carry the fan. Its click must start a profile
        // with the fan's id.
        rows.performItemClick(rows.getChildAt(1), 1, 0);
        assertEquals(String.valueOf(fan), nextStarted(1000).getStringExtra("UserId"));
        panel.findViewById(R.id.visit).performClick();
        UserListActivity visitors = launch(nextStarted(1000));
        assertTrue(shows(visitors, "[粉丝甲]"));
        // The visitor rows carry their own label, which is checked alongside the fan's name.
        assertTrue(screen(visitors).contains("[访客]"));
    }

    @Test
    public void newFriendsAreListedUntilClearedAndMyDetailsShowWhenIRegistered() throws Exception {
        // the older profile on the device holds no user id (0), as a Weibo sign-in leaves it
        int me = OldProto.session("13800000329").userId;
        user("13800000330", "粉丝乙", 1006, follow(me));
        UserListActivity fresh = launch(intent(UserListActivity.class).putExtra("What", 1001));
        assertTrue(shows(fresh, "[粉丝乙]"));
        // After clearing, only followers added later may appear. The second list below must show
        // the new one and not the cleared one.
        fresh.findViewById(R.id.clearfriends).performClick();
        assertTrue(waitFor(() -> "已清空".equals(ShadowToast.getTextOfLatestToast()), 5000));
        user("13800000331", "粉丝丙", 1006, follow(me));
        UserListActivity again = launch(intent(UserListActivity.class).putExtra("What", 1001));
        assertTrue(shows(again, "[粉丝丙]"));
        assertFalse(screen(again).contains("[粉丝乙]"));

        TextView fans = host(new PersonalInfoFragment(), new Bundle()).findViewById(R.id.follower_value);
        // Clearing the new-friends list does not remove follows: both followers still count,
        // giving 2.
        assertTrue(waitFor(() -> "2".equals(fans.getText().toString()), 10000));
        MyDetailsInfoActivity details = launch(intent(MyDetailsInfoActivity.class));
        // The registration date is compared with today's date in the same format. The account was
        // created in this test, so the two match.
        assertTrue(screen(details).contains("[注册:" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + "]"));
    }

    @Test
    public void anotherUsersProfileShowsTheirDetailsAndFans() throws Exception {
        // The school and introduction are set through the info part of the request, on top of the
        // nickname that user() sets.
        int other = user("13800000316", "阿秀", 1002, ClientProtos.SetUserInfoReq.newBuilder()
                .setInfo(ClientProtos.UserInfo.newBuilder().setSchool("侨中").setIntroduction("爱唱粤剧")).build());
        user("13800000317", "戏迷", 1006, follow(other));
        OldProto.session("13800000318");
        NewOthersInfoActivity profile = launch(intent(NewOthersInfoActivity.class).putExtra("UserId", other));
        assertTrue(shows(profile, "[侨中]"));
        profile.findViewById(R.id.picture).performClick();
        // Page 1 of the profile's page list is the photos page. Its marker view must be visible
        // after the picture tab is chosen.
        View photos = ((Fragment) profile.pageList.get(1)).getView();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.pmorpt).getVisibility());
        ((ViewPager) profile.findViewById(R.id.headvPager)).setCurrentItem(1);
        profile.findViewById(R.id.details).performClick();
        UserDetailsInfoActivity details = launch(nextStarted(1000));
        assertTrue(shows(details, "[侨中]"));
        // The send-message button is read from each header page in turn, and both must open a chat
        // with this user's id.
        headPage(profile, 1).findViewById(R.id.sendMsg).performClick();
        assertEquals(String.valueOf(other), nextStarted(1000).getStringExtra("UserId"));
        ((ViewPager) profile.findViewById(R.id.headvPager)).setCurrentItem(0);
        // Called after switching back to page 0, before that page's button is looked up.
        shows(profile, "");
        headPage(profile, 0).findViewById(R.id.sendMsg).performClick();
        ChatActivity chat = launch(nextStarted(1000));
        assertEquals(String.valueOf(other), chat.getIntent().getStringExtra("UserId"));
        // The chat must stay open rather than finish at once for the id it was given.
        assertFalse(chat.isFinishing());
        profile.findViewById(R.id.follower_layout).performClick();
        UserListActivity fans = launch(nextStarted(1000));
        assertTrue(shows(fans, "[戏迷]"));
    }

    private static View headPage(NewOthersInfoActivity profile, int page) {
        // Finds a header page through the tag FragmentPagerAdapter gives its fragments:
        // "android:switcher:", the pager id, then the page position.
        return profile.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.headvPager + ":" + page).getView();
    }

    @Test
    public void theOlderProfileListsTheUsersVoices() throws Exception {
        int other = user("13800000319", "阿海", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("出海打鱼")
                .setPhotoID(backend.Backend.store.putFile(new byte[] {1}))).build());
        OldProto.session("13800000320");
        ClientProtos.UserSimple user = ClientProtos.UserSimple.newBuilder().setUserID(other).setNick("阿海").build();
        // This older profile takes the whole UserSimple as an extra rather than an id.
        OthersInfoActivity profile = launch(intent(OthersInfoActivity.class).putExtra("User", user));
        assertTrue(shows(profile, "[1张]"));
        // The entry click is what brings the voice descriptions into view.
        profile.findViewById(R.id.entry).performClick();
        assertTrue(shows(profile, "出海打鱼"));
    }

    @Test
    public void myNicknameGenderBirthdayAndCareerAreSaved() throws Exception {
        int me = device("13800000321");
        MyDetailsInfoActivity details = launch(intent(MyDetailsInfoActivity.class));
        details.findViewById(R.id.nicks).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input)).setText("新名");
        edit.findViewById(R.id.infirm).performClick();
        details.findViewById(R.id.sex).performClick();
        // Choosing male sends the profile change. The wait then requires gender 1 in the backend,
        // and the nickname saved earlier must be there too.
        ShadowDialog.getLatestDialog().findViewById(R.id.man_layout).performClick();
        assertTrue(waitFor(() -> backend.ProtoCommands.simples.containsKey(me)
                && backend.ProtoCommands.simples.get(me).getGender() == 1, 10000));
        assertEquals("新名", backend.ProtoCommands.simples.get(me).getNick());
        details.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 4 is the fifth month and shows as 05 in the
        // expected string.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "1990-05-06".equals(new java.text.SimpleDateFormat("yyyy-MM-dd")
                .format(backend.ProtoCommands.simples.get(me).getBirthday() * 1000L)), 10000));
        // Loads region data before the career and residence pickers, which look items up by name
        // in MenuDatabase.
        OldProto.regions();
        details.findViewById(R.id.career).performClick();
        Intent pick = nextStarted(1000);
        ChangeDetailsInfoActivity careers = launch(pick);
        ListView right = careers.findViewById(R.id.rightlistView);
        right.performItemClick(right.getChildAt(1), 1, 1);
        // The picker's result is handed back to the details screen, because Robolectric does not
        // deliver it on its own.
        shadowOf(details).receiveResult(pick, shadowOf(careers).getResultCode(), shadowOf(careers).getResultIntent());
        // The chosen career name is turned back into its id. The backend's profession must then
        // match that id, and the id must be positive.
        int career = MenuDatabase.getInstance().findIdByName(shadowOf(careers).getResultIntent().getStringExtra("career"));
        try (OldProto.Client c = new OldProto.Client("13800000399", PasswordUtil.encode("password1"), 1)) {
            assertTrue(career > 0 && waitFor(() -> profession(c, me) == career, 10000));
        }
        details.findViewById(R.id.live).performClick();
        OldProto.pickGuangzhou(details);
        assertEquals("广东省广州市", ((TextView) details.findViewById(R.id.live)).getText().toString());
        // The city id is only checked to be set, not to be a particular value.
        assertTrue(waitFor(() -> backend.ProtoCommands.simples.get(me).getAddrCityID() > 0, 10000));
    }

    /**
     * Reads a user's profession from the server. The IOException from parsing is wrapped so the
     * method can be called inside a waitFor lambda, which cannot throw checked exceptions.
     */
    private static int profession(OldProto.Client c, int uid) {
        try {
            return ClientProtos.GetUserInfoResp.parseFrom(c.send(1001, ClientProtos.GetUserInfoReq.newBuilder()
                    .setUserID(uid).build()).getMsg()).getInfo().getProfession();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void anEmptyNicknameAndABirthdayToComeAreRefused() {
        device("13800000328");
        MyDetailsInfoActivity details = launch(intent(MyDetailsInfoActivity.class));
        details.findViewById(R.id.nicks).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.input)).setText(" ");
        edit.findViewById(R.id.infirm).performClick();
        // A blank nickname is refused, and the dialog stays open so it can be corrected.
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        details.findViewById(R.id.birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Tomorrow is built from today's calendar, so a future birthday is tested on any run day.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(() -> "时间选择错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void theChartsRankTheMostFollowed() throws Exception {
        int star = user("13800000322", "红人", 0, null);
        Map<Integer, Integer> fans = new HashMap<>();
        // Counts followers per user across every follow already stored in the backend.
        for (Set<Integer> followed : backend.ProtoCommands.follows.values()) {
            for (int uid : followed) {
                fans.merge(uid, 1, Integer::sum);
            }
        }
        // more followers than anyone else on the stand-in
        for (int i = 0; i <= fans.values().stream().max(Integer::compare).orElse(0); i++) {
            // Each loop index gives a distinct phone number through the two-digit suffix.
            user(String.format("139000015%02d", i), "路人", 1006, follow(star));
        }
        OldProto.session("13800000324");
        assertTrue(shows(host(new ChartsFragment(), new Bundle()), "[红人]"));
    }

    @Test
    public void theActivitiesPanelListsTribeActivities() throws Exception {
        backend.Store.Account me = PostTestSupport.online("13800000325");
        // The post's text is JSON with the activity's name, times and place. The panel must show
        // the name from it.
        backend.PostCommands.put(me.userId, AppPost.CreatePostReq.newBuilder().setType(5).setReferid(1L)
                .setStrtext("{\"name\":\"端午龙舟\",\"start\":\"2030年06月01日 09:00\",\"end\":\"2030年06月01日 12:00\",\"location\":\"河边\"}").build());
        assertTrue(shows(host(new ActivityFragment(), new Bundle()), "端午龙舟"));
    }

    @Test
    public void theTownsmenPanelFindsUsersOfAPickedHometown() throws Exception {
        OldProto.regions();
        // Province and city are looked up by name after the region data is loaded, so their ids
        // match what the picker returns.
        Region prov = MenuDatabase.getInstance().findByName("山东省");
        Region city = MenuDatabase.getInstance().findByName("青岛市");
        user("13800000326", "青岛老乡", 1002, ClientProtos.SetUserInfoReq.newBuilder().setSp(ClientProtos.UserSimple
                .newBuilder().setHomeProvID(prov.getId()).setHomeCityID(city.getId())).build());
        device("13800000327");
        FragmentActivity panel = host(new NewFindHomeTownFragment(), new Bundle());
        panel.findViewById(R.id.et_home).performClick();
        // The hometown picker's result is passed back by hand, with the same province and city the
        // other user stored.
        shadowOf(panel).receiveResult(nextStarted(1000), Activity.RESULT_OK,
                new Intent().putExtra("prov", prov).putExtra("city", city));
        // This click starts the search once a hometown is set.
        panel.findViewById(R.id.imageView3).performClick();
        assertTrue(shows(panel, "[青岛老乡]"));
    }

    @Test
    public void theInvitePanelAsksThePickedPlatformForFriends() {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream printed = new java.io.ByteArrayOutputStream();
        // Standard output is captured, because the panel reports the platform error only by
        // printing it.
        System.setOut(new java.io.PrintStream(printed, true));
        try {
            Bundle weibo = new Bundle();
            weibo.putInt("invitefrom", 1);
            host(new InviteFriendsFragment(), weibo);
            // Runs work posted to the main looper, so the panel's request and its printed error
            // happen before the output is restored.
            shadowOf(android.os.Looper.getMainLooper()).idle();
        } finally {
            // Restored in finally, so later tests print normally even if hosting throws.
            System.setOut(out);
        }
        // ShareSDK's stand-in cannot reach Weibo: the panel prints the error it hears
        assertTrue(printed.toString().contains("SinaWeibo is not available"));
    }

    @Test
    public void theGroupPhotosFacePanelOpens() {
        org.robolectric.android.controller.ActivityController<GroupPhotosActivity> screen =
                org.robolectric.Robolectric.buildActivity(GroupPhotosActivity.class, intent(GroupPhotosActivity.class)).setup();
        screen.get().findViewById(R.id.expression).performClick();
        // The faces pager is shown after a click, so the test polls for it.
        assertTrue(waitFor(() -> screen.get().findViewById(R.id.vPager_layout).getVisibility() == View.VISIBLE, 5000));
        // Recreating the screen after the faces pager was shown checks that the restored pages do
        // not break it and that the pager opens again.
        GroupPhotosActivity photos = screen.recreate().get(); // threw before: the face pages were restored
        photos.findViewById(R.id.expression).performClick();
        assertTrue(waitFor(() -> photos.findViewById(R.id.vPager_layout).getVisibility() == View.VISIBLE, 5000));
    }
}

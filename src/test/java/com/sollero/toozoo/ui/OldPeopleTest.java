package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static com.sollero.toozoo.ui.OldChannelTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.google.protobuf.MessageLite;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.util.PasswordUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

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

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void followAUserFindThemInMyFollowsThenUnfollow() throws Exception {
        int other = user("13800000301", "阿强", 0, null);
        OldProto.session("13800000302");
        NewOthersInfoActivity profile = launch(intent(NewOthersInfoActivity.class).putExtra("UserId", other));
        assertTrue(waitFor(() -> profile.findViewById(R.id.iv_mid) != null, 10000));
        profile.findViewById(R.id.iv_mid).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()), 10000));

        MyFollowsActivity follows = launch(intent(MyFollowsActivity.class).putExtra("name", "follow").putExtra("UserType", 1));
        assertTrue(shows(follows, "[阿强]"));

        profile.findViewById(R.id.iv_mid).performClick();
        assertTrue(waitFor(() -> "已取消关注".equals(ShadowToast.getTextOfLatestToast()), 10000));
        follows.onRefresh();
        assertTrue(waitFor(() -> { shows(follows, ""); return !screen(follows).contains("[阿强]"); }, 10000));
    }

    @Test
    public void searchAUserByNickname() throws Exception {
        user("13800000303", "梅姨", 0, null);
        OldProto.session("13800000304");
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
        int me = user("13800000306", "我", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setDescription("今日落雨")).build());
        long voice = voiceOf(me);
        user("13800000307", "邻居", 1025, ClientProtos.CommentVoiceReq.newBuilder().setVoiceID(voice).setText("带遮啊").build());
        OldProto.session("13800000306");
        CommentMsgActivity messages = launch(intent(CommentMsgActivity.class));
        assertTrue(shows(messages, "带遮啊"));
        assertTrue(screen(messages).contains("[邻居]"));
    }

    private static long voiceOf(int uid) throws Exception {
        try (OldProto.Client c = new OldProto.Client("13800000399", PasswordUtil.encode("password1"), 1)) {
            return ClientProtos.GetVoiceListResp.parseFrom(c.send(1023, ClientProtos.GetVoiceListReq.newBuilder()
                    .setUserID(uid).build()).getMsg()).getVoices(0).getVoiceID();
        }
    }

    @Test
    public void aPhotoIsDeletedFromThePhotoWall() throws Exception {
        String photo = backend.Backend.store.putFile(new byte[] {1, 2, 3});
        int me = user("13800000308", "阿芳", 1020, ClientProtos.CreateVoiceReq.newBuilder()
                .setVoice(ClientProtos.VoiceInfo.newBuilder().setCategory(0).setPhotoID(photo)).build());
        OldProto.session("13800000308");
        PresentAllActivity wall = launch(intent(PresentAllActivity.class).putExtra("userId", me));
        assertTrue(waitFor(() -> wall.photos.size() == 1, 10000));
        GridView grid = (GridView) wall.findViewById(R.id.gridView);
        shows(wall, "");
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoPreviewActivity preview = launch(nextStarted(1000));
        preview.findViewById(R.id.delete).performClick();
        assertTrue(waitFor(() -> backend.ProtoCommands.photos.get(me).isEmpty(), 10000));
    }

    @Test
    public void punchingTheCardCountsTheDay() {
        OldProto.session("13800000309");
        PunchCardActivity card = launch(intent(PunchCardActivity.class));
        assertTrue(shows(card, "[累计打卡0天]"));
        card.findViewById(R.id.fingerprint).performClick();
        assertTrue(shows(card, "[累计打卡1天]"));
        assertTrue(screen(card).contains("[连续打卡1天]"));
        card.findViewById(R.id.fingerprint).performClick();
        assertEquals("请勿重复打卡...", ShadowToast.getTextOfLatestToast());
    }
}

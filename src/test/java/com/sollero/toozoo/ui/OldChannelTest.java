package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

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

import java.time.Duration;

/** The older channels, voices, comments, votes, guesses and lexicon over protocol (a). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1280dp")
public class OldChannelTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** Waits until the screen shows the text, letting frames draw (list rows are laid out on a frame). */
    static boolean shows(Activity a, String text) {
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return screen(a).contains(text);
        }, 10000);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A channel another user created, as the channel lists hand it on (with its creator). */
    private static Object[] channel(String phone, int type, String name) throws Exception {
        AppTestSupport.signUp(phone);
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            c.send(1048, ClientProtos.CreateCaptionReq.newBuilder().setType(type).setName(name).build());
            ClientProtos.GetCaptionListResp list = ClientProtos.GetCaptionListResp.parseFrom(c.send(1049,
                    ClientProtos.GetCaptionListReq.newBuilder().setListType(2).setType(type).build()).getMsg());
            return new Object[] {list.getCaptions(0), list.getUsers(0)};
        }
    }

    private static Intent open(Class<?> screen, Object[] channel) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Chanel", (ClientProtos.Caption) channel[0]).putExtra("User", (ClientProtos.UserSimple) channel[1]);
    }

    @Test
    public void aChannelICreateIsInTheChannelList() {
        OldProto.session("13800000201");
        CaptionActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), CaptionActivity.class).putExtra("what", 0));
        list.findViewById(R.id.creatdialect).performClick();
        Intent create = nextStarted(1000);
        assertEquals(0, create.getIntExtra("Type", -1));
        CreateChannelActivty form = launch(create);
        form.findViewById(R.id.addCover).performClick();
        Intent crop = nextStarted(1000);
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        type(form, R.id.channelName, "老广的话");
        type(form, R.id.channelIntro, "讲广州话");
        form.findViewById(R.id.commitAudit).performClick();
        assertTrue(waitFor(form::isFinishing, 10000));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        list.onRefresh();
        assertTrue(shows(list, "[老广的话]"));
    }

    @Test
    public void aChannelWithoutANameIsRefused() {
        OldProto.session("13800000202");
        CreateChannelActivty form = launch(new Intent(RuntimeEnvironment.getApplication(), CreateChannelActivty.class).putExtra("Type", 1));
        form.findViewById(R.id.addCover).performClick();
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(nextStarted(1000), Activity.RESULT_OK, null);
        form.findViewById(R.id.commitAudit).performClick();
        assertEquals("请添加频道图片并填写标题", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aPostInAChannelGetsAComment() throws Exception {
        Object[] channel = channel("13800000203", 0, "早茶");
        OldProto.session("13800000204");
        ImageTextActivity posts = launch(open(ImageTextActivity.class, channel));
        type(posts, R.id.input, "一盅两件");
        posts.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> !posts.items.isEmpty(), 10000));
        ClientProtos.VoiceInfo posted = (ClientProtos.VoiceInfo) posts.items.get(0);
        assertEquals("一盅两件", posted.getDescription());

        CommentDetailActivity detail = launch(new Intent(posts, CommentDetailActivity.class)
                .putExtra("Voices", posts.items).putExtra("Users", posts.audioItems).putExtra("Tag", posts.imageItems)
                .putExtra("Isvoteguess", "ImageText").putExtra("Pisition", 0));
        type(detail, R.id.input, "好正");
        detail.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> detail.comments.size() == 1, 10000));
        assertEquals("好正", ((ClientProtos.Comment) detail.comments.get(0)).getText());
        posts.onRefresh();
        assertTrue(waitFor(() -> ((ClientProtos.VoiceInfo) posts.items.get(0)).getComments() == 1, 10000));
    }

    /** The list row of the first voice in a vote or guess channel. */
    private static View firstRow(VoteGuessActivity screen) {
        assertTrue(waitFor(() -> screen.itemList.size() > 0, 10000));
        shows(screen, "");
        ListView list = (ListView) screen.findViewById(R.id.listView);
        return list.getChildAt(list.getHeaderViewsCount());
    }

    @Test
    public void aVoteIsCountedAndShown() throws Exception {
        Object[] channel = channel("13800000205", 2, "咸甜粽");
        OldProto.session("13800000206");
        VoteGuessActivity votes = launch(open(VoteGuessActivity.class, channel));
        votes.findViewById(R.id.initiatevote).performClick();
        InitiateVoteActivity ask = launch(nextStarted(1000));
        type(ask, R.id.input, "粽子要咸还是甜？");
        type(ask, R.id.optionA, "咸");
        type(ask, R.id.optionB, "甜");
        ask.findViewById(R.id.posted).performClick();
        assertTrue(waitFor(ask::isFinishing, 10000));

        votes.onRefresh();
        firstRow(votes).findViewById(R.id.optionB).performClick();
        assertTrue(shows(votes, "[参与1]"));
        assertTrue(screen(votes).contains("[100%]"));
    }

    @Test
    public void aGuessGetsItsResult() throws Exception {
        Object[] channel = channel("13800000207", 3, "猜方言");
        try (OldProto.Client c = new OldProto.Client("13800000207", PasswordUtil.encode("password1"), 1)) {
            c.send(1020, ClientProtos.CreateVoiceReq.newBuilder().setVoice(ClientProtos.VoiceInfo.newBuilder()
                    .setCategory(3).setEntryID(((ClientProtos.Caption) channel[0]).getID())
                    .setDescription("“落雨”是哪里话？;_;_粤语;_;_吴语")).build());
        }
        OldProto.session("13800000208");
        VoteGuessActivity guesses = launch(open(VoteGuessActivity.class, channel));
        firstRow(guesses).findViewById(R.id.optionA).performClick();
        assertTrue(shows(guesses, "[恭喜你~答对了]"));
    }
}

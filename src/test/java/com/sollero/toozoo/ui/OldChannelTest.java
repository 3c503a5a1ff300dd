/*
 * Exercises the older channel screens, where channels, voices, comments, votes and guesses travel
 * over numbered commands of the OldProto client. The channel, post and act helpers play other
 * users: they sign a phone up, open an OldProto.Client with its encoded password and send
 * requests, and mine reads a user's voices back. The app's own user is set with OldProto.session
 * before screens are launched. Results pass between screens through receiveResult, and the
 * screens' contents are read as bracketed screen text through shows. The h1280dp qualifier makes
 * each test's screen 1280dp high.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;
import static com.sollero.toozoo.AppTestSupport.type;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.LexiconFragment;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.view.NewVoiceSignatureDialog;
import com.sollero.toozoo.view.VoiceRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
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
        // On each poll the main looper is idled for 20 ms so queued layout and frames run, then
        // the screen text is checked. With an empty text, this returns after a single idle, which
        // the tests use just to let rows lay out.
        return waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return screen(a).contains(text);
        }, 10000);
    }

    /** A channel another user created, as the channel lists hand it on (with its creator). */
    private static Object[] channel(String phone, int type, String name) throws Exception {
        AppTestSupport.signUp(phone);
        // The creator's client is closed by try-with-resources once the channel has been read
        // back.
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            // Command 1048 creates the channel. Command 1049 then lists channels of the same type
            // with list type 2, and the first caption and first user of that answer are returned
            // as {Caption, UserSimple}.
            c.send(1048, ClientProtos.CreateCaptionReq.newBuilder().setType(type).setName(name).build());
            ClientProtos.GetCaptionListResp list = ClientProtos.GetCaptionListResp.parseFrom(c.send(1049,
                    ClientProtos.GetCaptionListReq.newBuilder().setListType(2).setType(type).build()).getMsg());
            return new Object[] {list.getCaptions(0), list.getUsers(0)};
        }
    }

    private static Intent open(Class<?> screen, Object[] channel) {
        // The caption goes under "Chanel" and its creator under "User", the keys the channel
        // screens are started with throughout this class.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("Chanel", (ClientProtos.Caption) channel[0]).putExtra("User", (ClientProtos.UserSimple) channel[1]);
    }

    @Test
    public void aChannelICreateIsInTheChannelList() {
        OldProto.session("13800000201");
        // The list is started with "what" 0, and its creatdialect button must start the form with
        // Type 0.
        CaptionActivity list = launch(new Intent(RuntimeEnvironment.getApplication(), CaptionActivity.class).putExtra("what", 0));
        list.findViewById(R.id.creatdialect).performClick();
        Intent create = nextStarted(1000);
        assertEquals(0, create.getIntExtra("Type", -1));
        CreateChannelActivty form = launch(create);
        form.findViewById(R.id.addCover).performClick();
        Intent crop = nextStarted(1000);
        // The 8×8 bitmap is set before the OK result arrives, so it is in place when the form
        // handles the crop result.
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
        type(form, R.id.channelName, "老广的话");
        type(form, R.id.channelIntro, "讲广州话");
        form.findViewById(R.id.commitAudit).performClick();
        // The form must finish within 10000 ms of commitAudit, and the latest toast must then read
        // "提交成功，请等待审核".
        assertTrue(waitFor(form::isFinishing, 10000));
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // onRefresh reloads the list, after which the new channel's name must appear.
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
        // With a cover but no name, commit shows "请添加频道图片并填写标题" and keeps the form open.
        form.findViewById(R.id.commitAudit).performClick();
        assertEquals("请添加频道图片并填写标题", ShadowToast.getTextOfLatestToast());
        assertTrue(!form.isFinishing());
        // a cover the file server refuses (a session it does not know) is told
        type(form, R.id.channelName, "潮州话");
        com.sollero.toozoo.net.UserSession.token = "";
        form.findViewById(R.id.commitAudit).performClick();
        // The reply comes back asynchronously, so the test polls the latest toast for up to 10000
        // ms.
        assertTrue(waitFor(() -> "need login".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void aPostInAChannelGetsAComment() throws Exception {
        // Another phone creates the channel, and a different account is signed in to post in it.
        Object[] channel = channel("13800000203", 0, "早茶");
        OldProto.session("13800000204");
        ImageTextActivity posts = launch(open(ImageTextActivity.class, channel));
        type(posts, R.id.input, "一盅两件");
        posts.findViewById(R.id.send).performClick();
        // items fills once the sent post comes back, and its first entry must carry the typed
        // description.
        assertTrue(waitFor(() -> !posts.items.isEmpty(), 10000));
        ClientProtos.VoiceInfo posted = (ClientProtos.VoiceInfo) posts.items.get(0);
        assertEquals("一盅两件", posted.getDescription());

        // The detail screen gets the channel screen's three lists and position 0, so it opens on
        // the post just made.
        CommentDetailActivity detail = launch(new Intent(posts, CommentDetailActivity.class)
                .putExtra("Voices", posts.items).putExtra("Users", posts.audioItems).putExtra("Tag", posts.imageItems)
                .putExtra("Isvoteguess", "ImageText").putExtra("Pisition", 0));
        type(detail, R.id.input, "好正");
        detail.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> detail.comments.size() == 1, 10000));
        assertEquals("好正", ((ClientProtos.Comment) detail.comments.get(0)).getText());
        // After the comment is sent, refreshing the channel screen must show the post's comment
        // count as 1.
        posts.onRefresh();
        assertTrue(waitFor(() -> ((ClientProtos.VoiceInfo) posts.items.get(0)).getComments() == 1, 10000));
    }

    @Test
    public void aCommentWithAFaceIsHandedBackByTheComposer() {
        SendCommentActivity composer = launch(new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class));
        type(composer, R.id.commentedit, "好听");
        ((EditText) composer.findViewById(R.id.commentedit)).setSelection(2);
        composer.findViewById(R.id.face).performClick();
        GridView faces = (GridView) composer.findViewById(R.id.gridView);
        faces.performItemClick(faces.getChildAt(0), 0, 0);
        composer.findViewById(R.id.send).performClick();
        // Sending hands the text back with result code 1001 instead of posting it.
        assertEquals(1001, shadowOf(composer).getResultCode());
        assertEquals("好听/p01 ", shadowOf(composer).getResultIntent().getStringExtra("Text"));
    }

    @Test
    public void aGiftPickedFromTheComposerIsHandedBack() {
        backend.Store.Account me = PostTestSupport.online("13800000276");
        synchronized (backend.Backend.store) {
            // Puts 2 of item 1 in the user's bag while holding the store's monitor. The gift
            // screen must then list them as "[2 个]".
            backend.ItemCommands.bag(me.userId).put(1, 2);
        }
        SendCommentActivity composer = launch(new Intent(RuntimeEnvironment.getApplication(), SendCommentActivity.class));
        composer.findViewById(R.id.sendgift).performClick();
        Intent pick = shadowOf(composer).getNextStartedActivityForResult().intent;
        SendGiftActivity gifts = launch(pick);
        assertTrue(waitFor(() -> screen(gifts).contains("[2 个]"), 5000));
        ShopTest.clickRow(gifts, "玫瑰");
        // Picking the "玫瑰" row asks for confirmation. The positive button confirms, and the gift
        // screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(waitFor(gifts::isFinishing, 1000));
        // The gift screen's result is passed to the composer, which answers with code 1000 and the
        // bag key 1 as Product "1".
        shadowOf(composer).receiveResult(pick, shadowOf(gifts).getResultCode(), shadowOf(gifts).getResultIntent());
        assertEquals(1000, shadowOf(composer).getResultCode());
        assertEquals("1", shadowOf(composer).getResultIntent().getStringExtra("Product"));
    }

    /** The list row of the first voice in a vote or guess channel. */
    private static View firstRow(VoteGuessActivity screen) {
        // Waits for itemList to hold a voice and lets one frame draw, then takes the child just
        // past the headers. Child indexes follow on-screen order, so this child is the first voice
        // only while the list is at its top.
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
        // The question screen finishes only once the vote has been posted.
        assertTrue(waitFor(ask::isFinishing, 10000));

        // Refreshing loads the new vote. One click on its option B makes one voter, so the row
        // shows "[参与1]" and B's share as "[100%]".
        votes.onRefresh();
        firstRow(votes).findViewById(R.id.optionB).performClick();
        assertTrue(shows(votes, "[参与1]"));
        assertTrue(screen(votes).contains("[100%]"));
        votes.findViewById(R.id.see_all).performClick();
        // see_all must start SeeAllActivity.
        assertEquals(SeeAllActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void aGuessGetsItsResult() throws Exception {
        Object[] channel = channel("13800000207", 3, "猜方言");
        try (OldProto.Client c = new OldProto.Client("13800000207", PasswordUtil.encode("password1"), 1)) {
            // The voice's description holds the question and its two options joined by ";_;_".
            // Category 3 and the channel's id as entry place it in the guess channel.
            c.send(1020, ClientProtos.CreateVoiceReq.newBuilder().setVoice(ClientProtos.VoiceInfo.newBuilder()
                    .setCategory(3).setEntryID(((ClientProtos.Caption) channel[0]).getID())
                    .setDescription("“落雨”是哪里话？;_;_粤语;_;_吴语")).build());
        }
        OldProto.session("13800000208");
        VoteGuessActivity guesses = launch(open(VoteGuessActivity.class, channel));
        // Guessing option A must bring up "恭喜你~答对了".
        firstRow(guesses).findViewById(R.id.optionA).performClick();
        assertTrue(shows(guesses, "[恭喜你~答对了]"));
    }

    /** A voice a user posted from another device, as the stand-in lists it back. */
    private static ClientProtos.VoiceInfo post(String phone, int category, int entry, String description) throws Exception {
        // Signs the phone up, sends the voice with command 1020 and reads it back through mine on
        // the same client.
        int uid = AppTestSupport.signUp(phone).userId;
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            c.send(1020, ClientProtos.CreateVoiceReq.newBuilder().setVoice(ClientProtos.VoiceInfo.newBuilder()
                    .setCategory(category).setEntryID(entry).setDescription(description)).build());
            return mine(c, uid, category);
        }
    }

    /** The user's latest voice of a category. */
    private static ClientProtos.VoiceInfo mine(OldProto.Client c, int uid, int category) throws Exception {
        // Command 1023 lists the user's voices of one category, and element 0 of the answer is
        // returned.
        return ClientProtos.GetVoiceListResp.parseFrom(c.send(1023, ClientProtos.GetVoiceListReq.newBuilder()
                .setUserID(uid).addCategory(category).build()).getMsg()).getVoices(0);
    }

    /** Another user acts on a voice from their device. */
    private static void act(String phone, int cmd, com.google.protobuf.MessageLite msg) throws Exception {
        // Signs the phone up and sends one command as that user; the reply is not read.
        AppTestSupport.signUp(phone);
        try (OldProto.Client c = new OldProto.Client(phone, PasswordUtil.encode("password1"), 1)) {
            c.send(cmd, msg);
        }
    }

    @Test
    public void aChannelIsFoundInAllChannelsAndBySearch() throws Exception {
        // A type 1 channel's name shows with "（图语）" added, both in all channels and in search
        // results.
        channel("13800000261", 1, "客家山歌");
        OldProto.session("13800000262");
        MoreActivity all = launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        assertTrue(shows(all, "[客家山歌（图语）]"));

        SearchCaptionActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), SearchCaptionActivity.class));
        search.onRefresh(); // a pull before the first search has nothing to refresh
        type(search, R.id.friendsEdit, "山歌");
        search.findViewById(R.id.inform).performClick();
        assertTrue(shows(search, "[客家山歌（图语）]"));
        // Clicking position 1 must start ImageTextActivity, and the started intent carries the
        // Caption under "Chanel".
        search.listView.performItemClick(null, 1, 1);
        Intent open = nextStarted(1000);
        assertEquals(ImageTextActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("客家山歌", ((ClientProtos.Caption) open.getSerializableExtra("Chanel")).getName());
        // a search that finds nothing says so
        type(search, R.id.friendsEdit, "山歌没有的");
        // A text that matches nothing leaves captions empty and shows pmorptLayout.
        search.findViewById(R.id.inform).performClick();
        assertTrue(waitFor(() -> search.captions.isEmpty() && search.pmorptLayout.isShown(), 10000));
    }

    @Test
    public void aChannelKindIsChosenBeforeItsForm() {
        OldProto.session("13800000263");
        MoreActivity all = launch(new Intent(RuntimeEnvironment.getApplication(), MoreActivity.class));
        // createmorechannel shows the channel kinds, and voteicon must start the form with Type 2.
        all.findViewById(R.id.createmorechannel).performClick();
        all.findViewById(R.id.voteicon).performClick();
        assertEquals(2, nextStarted(1000).getIntExtra("Type", -1));

        CreateCaptionsActivity kinds = launch(new Intent(RuntimeEnvironment.getApplication(), CreateCaptionsActivity.class));
        kinds.findViewById(R.id.guessicon).performClick();
        Intent form = nextStarted(1000);
        assertEquals(CreateChannelActivty.class.getName(), form.getComponent().getClassName());
        assertEquals(3, form.getIntExtra("Type", -1));
        // When the form comes back cancelled, the kinds screen finishes too.
        shadowOf(kinds).receiveResult(form, Activity.RESULT_CANCELED, null);
        assertTrue(kinds.isFinishing());
    }

    @Test
    public void aPraiseShowsInPraisesAndInTheVoicesDetails() throws Exception {
        ClientProtos.VoiceInfo voice = post("13800000264", 0, 1, "胶己人");
        // Command 1027 with tag 1 and set 1 has another user praise the voice. The voice's owner
        // then signs in to see it.
        act("13800000265", 1027, ClientProtos.SetVoiceTagReq.newBuilder().setVoiceID(voice.getVoiceID()).setTag(1).setSet(1).build());
        OldProto.session("13800000264");
        PraiseActivity praises = launch(new Intent(RuntimeEnvironment.getApplication(), PraiseActivity.class));
        assertTrue(shows(praises, "[赞了你的声音：胶己人]"));

        BrowseDetailsActivity details = launch(new Intent(RuntimeEnvironment.getApplication(), BrowseDetailsActivity.class)
                .putExtra("VoiceInfo", voice));
        // The details must show one like, and the like grid must hold one entry.
        assertTrue(shows(details, "[喜欢(1)]"));
        assertEquals(1, details.loveGrid.getAdapter().getCount());
    }

    @Test
    public void theVotersOfEachOptionAreShown() throws Exception {
        Object[] channel = channel("13800000266", 2, "豆腐脑");
        // The question and the options "甜" and "咸" are joined by ";_;_". Category 2 with the
        // channel's id puts the voice in that vote channel.
        ClientProtos.VoiceInfo voice = post("13800000266", 2, ((ClientProtos.Caption) channel[0]).getID(), "豆腐脑吃甜还是咸？;_;_甜;_;_咸");
        // A vote with result 1 lands under option B, as gv_B then counts one voter, so results
        // count from 0 for option A.
        act("13800000267", 1050, ClientProtos.VoteVoiceReq.newBuilder().setVoiceID(voice.getVoiceID()).setResult(1).build());
        OldProto.session("13800000268");
        VoteGuessActivity votes = launch(open(VoteGuessActivity.class, channel));
        firstRow(votes).findViewById(R.id.browseCount).performClick();
        ChooseDetailsActivity details = launch(nextStarted(1000));
        assertTrue(shows(details, "[B、咸]"));
        GridView b = (GridView) details.findViewById(R.id.gv_B);
        assertTrue(waitFor(() -> b.getAdapter() != null && b.getAdapter().getCount() == 1, 10000));
        // With only two options, no "C、" label appears.
        assertTrue(!screen(details).contains("C、"));
        // Lets the grid lay out its children before the first one is taken.
        shows(details, "");
        b.getChildAt(0).findViewById(R.id.avatar).performClick();
        // The avatar opens the voter's profile, passing that user's id under "UserId".
        assertEquals(AppTestSupport.signUp("13800000267").userId, nextStarted(1000).getIntExtra("UserId", -1));
    }

    @Test
    public void seeAllListsItsRows() {
        SeeAllActivity all = launch(new Intent(RuntimeEnvironment.getApplication(), SeeAllActivity.class));
        assertTrue(shows(all, "[7]"));
    }

    @Test
    public void aDialectPostIsIssuedWithItsImage() throws Exception {
        // The session's userId is kept to read the posted voice back afterwards.
        int me = OldProto.session("13800000270").userId;
        IssueDialectsActivity issue = launch(new Intent(RuntimeEnvironment.getApplication(), IssueDialectsActivity.class));
        issue.findViewById(R.id.image).performClick();
        // As in the channel form, the bitmap is set before the crop result is handed back.
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(issue).receiveResult(nextStarted(1000), Activity.RESULT_OK, null);
        type(issue, R.id.input, "今晚食乜");
        issue.findViewById(R.id.exp).performClick();
        // gridView1 may be absent until exp is clicked, so the wait checks both that it exists and
        // that it is shown.
        assertTrue(waitFor(() -> issue.findViewById(R.id.gridView1) != null && issue.findViewById(R.id.gridView1).isShown(), 10000));
        ((GridView) issue.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        issue.findViewById(R.id.posted).performClick();
        assertTrue(waitFor(issue::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(issue).getResultCode());
        // A fresh client reads the voice back. The test checks its description and that a photo id
        // came with it.
        try (OldProto.Client c = new OldProto.Client("13800000270", PasswordUtil.encode("password1"), 1)) {
            ClientProtos.VoiceInfo posted = mine(c, me, 0);
            assertEquals("今晚食乜/a001 ", posted.getDescription());
            assertTrue(!posted.getPhotoID().isEmpty());
        }
    }

    @Test
    public void aVoteWithoutAQuestionIsRefused() throws Exception {
        Object[] channel = channel("13800000271", 2, "早餐");
        OldProto.session("13800000272");
        InitiateVoteActivity ask = launch(new Intent(RuntimeEnvironment.getApplication(), InitiateVoteActivity.class)
                .putExtra("Caption", (ClientProtos.Caption) channel[0]).putExtra("User", (ClientProtos.UserSimple) channel[1]));
        // Only option A is filled and the question is left empty, so posting is refused with
        // "请输入题目" and the screen stays open.
        type(ask, R.id.optionA, "肠粉");
        ask.findViewById(R.id.posted).performClick();
        assertEquals("请输入题目", ShadowToast.getTextOfLatestToast());
        assertTrue(!ask.isFinishing());
    }

    @Test
    public void aVoteFromThePostPopupIsUnderNoChannel() throws Exception {
        int me = OldProto.session("13800002201").userId;
        // DialectalFragment's popup starts it without a channel
        InitiateVoteActivity ask = launch(new Intent(RuntimeEnvironment.getApplication(), InitiateVoteActivity.class));
        type(ask, R.id.input, "饮茶定饮咖啡？");
        ask.findViewById(R.id.posted).performClick();
        assertTrue(waitFor(ask::isFinishing, 10000));
        try (OldProto.Client c = new OldProto.Client("13800002201", PasswordUtil.encode("password1"), 1)) {
            // A vote lists under category 2, and without a channel its entry id is 0.
            assertEquals(0, mine(c, me, 2).getEntryID());
        }
    }

    @Test
    public void aVoiceSignatureIsRecordedAndIssuedUnderItsEntry() throws Exception {
        int me = OldProto.session("13800000273").userId;
        OldProto.regions();
        NewVoiceSignatureDialog sign = launch(new Intent(RuntimeEnvironment.getApplication(), NewVoiceSignatureDialog.class)
                .putExtra("type", 100).putExtra("labelname", "#饮茶#").putExtra("labelnum", 4));
        type(sign, R.id.input, "饮咗茶未");
        sign.findViewById(R.id.district_layout).performClick();
        // Choosing the district sets the dialog's static location text to "广东省广州市".
        OldProto.pickGuangzhou(sign);
        assertEquals("广东省广州市", NewVoiceSignatureDialog.locationText.getText().toString());
        sign.findViewById(R.id.label_layout).performClick(); // opened nothing before
        // The label picker is launched from the intent the dialog started for a result. Its second
        // type button and OK must hand back "#表白#".
        Intent pick = shadowOf(sign).getNextStartedActivityForResult().intent;
        SelectLabelActivity labels = launch(pick);
        labels.findViewById(R.id.type_label_btn2).performClick();
        labels.findViewById(R.id.selectlabel_ok).performClick();
        shadowOf(sign).receiveResult(pick, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals("#表白#", ((android.widget.TextView) sign.findViewById(R.id.label_name)).getText().toString());
        // Holding the record button makes a take, after which the issue button becomes visible.
        PostsTest.hold(sign.findViewById(R.id.record));
        assertTrue(sign.findViewById(R.id.issue).getVisibility() == View.VISIBLE);
        // Robolectric's MediaRecorder writes nothing: the clip goes where the device's would
        java.lang.reflect.Field recorder = NewVoiceSignatureDialog.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        java.nio.file.Files.write(java.nio.file.Paths.get(((VoiceRecorder) recorder.get(sign)).getFilePath()),
                "#!AMR\n".getBytes());
        // Issuing finishes with RESULT_OK, and the voice is then read back in category 4.
        sign.findViewById(R.id.issue).performClick();
        assertTrue(waitFor(sign::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(sign).getResultCode());
        try (OldProto.Client c = new OldProto.Client("13800000273", PasswordUtil.encode("password1"), 1)) {
            ClientProtos.VoiceInfo posted = mine(c, me, 4);
            assertEquals("饮咗茶未", posted.getDescription());
            assertEquals(1564, posted.getEntryID());
            // Province and city ids come from the picked district, and a non-empty audio id shows
            // the clip went up.
            assertTrue(posted.getProvinceID() > 0 && posted.getCityID() > 0);
            assertTrue(!posted.getAudioID().isEmpty());
        }
    }

    @Test
    public void aRecordingIsPostedUnderItsEntryAndRegion() {
        backend.Store.Account me = PostTestSupport.online("13800000274");
        OldProto.regions();
        RecordingActivity rec = launch(new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("entryId", 4L).putExtra("entryName", "饮茶"));
        type(rec, R.id.desc, "去饮茶");
        // a take under a second is refused: sending then asks for a take
        PostsTest.touch(rec.findViewById(R.id.rec_background), android.view.MotionEvent.ACTION_DOWN);
        PostsTest.touch(rec.findViewById(R.id.rec_background), android.view.MotionEvent.ACTION_UP);
        assertEquals("长按录音", ((android.widget.TextView) rec.findViewById(R.id.textstate)).getText().toString());
        rec.findViewById(R.id.rec_send).performClick();
        assertTrue(AppTestSupport.toast("请先录音"));
        // A hold makes a take long enough to keep.
        PostsTest.hold(rec.findViewById(R.id.rec_background));
        rec.findViewById(R.id.location).performClick();
        // Clicking the location dialog's infirm button moves regionId off -1 and sets the location
        // text to "海外".
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(() -> rec.regionId != -1, 5000));
        assertEquals("海外", rec.locationText.getText().toString());
        rec.findViewById(R.id.rec_send).performClick();
        assertTrue(waitFor(rec::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        backend.PostCommands.Post post = null;
        // Scans all stored posts and keeps the last one by this user, in the map's iteration
        // order.
        for (backend.PostCommands.Post p : backend.PostCommands.posts.values()) {
            post = p.body.getUserid() == me.userId ? p : post;
        }
        assertEquals("去饮茶", post.body.getStrtext());
        // The refer id is the entryId 4 the screen was started with, and the region is the one the
        // screen picked.
        assertEquals(4, post.body.getReferid());
        assertEquals(rec.regionId, post.body.getRegion());
        backend.PostCommands.Post posted = post;
        // duration must be positive. The post's value under key 64, taken as 0 when absent, must
        // reach that duration within 5000 ms.
        assertTrue(rec.duration > 0 && waitFor(() -> posted.ints.getOrDefault(64, 0) == rec.duration, 5000)); // the take's length
    }

    @Test
    public void aLabelTypedOnTheRecordScreenIsShownAndAddedOnlyWhenConfirmed() {
        PostTestSupport.online("13800000276");
        RecordingActivity rec = launch(new Intent(RuntimeEnvironment.getApplication(), RecordingActivity.class)
                .putExtra("entryId", 4L).putExtra("entryName", "饮茶"));
        android.widget.TextView label = rec.findViewById(R.id.lableinput);
        // Clicking the label opens an input dialog. Cancelling it discards the typed "早茶" and
        // keeps "#饮茶#".
        label.performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.labelinputedit)).setText("早茶");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
        assertEquals("#饮茶#", label.getText().toString());
        label.performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.labelinputedit)).setText("早茶");
        // Confirming makes the label read "#早茶#", and the store gains a label named "早茶" without
        // the '#' marks.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("#早茶#", label.getText().toString()); // the old label was sent as the new one
        assertTrue(waitFor(() -> backend.Backend.store.menusAfter(1, 0, 1000).stream().anyMatch(m -> m.name.equals("早茶")), 5000));
        assertTrue(backend.Backend.store.menusAfter(1, 0, 1000).stream().noneMatch(m -> m.name.equals("#饮茶#")));
    }

    @Test
    public void aRecordingFromTheDialectPageIsPostedUnderTheDailyLabel() {
        backend.Store.Account me = PostTestSupport.online("13800000275");
        OldProto.regions();
        LexiconFragment panel = new LexiconFragment();
        // OldLexiconTest.host gives the fragment a view, so its buttons can be clicked.
        OldLexiconTest.host(panel);
        panel.getView().findViewById(R.id.confirm).performClick(); // the panel's record button
        RecordingActivity rec = launch(nextStarted(1000));
        ImageView pad = (ImageView) rec.findViewById(R.id.rec_background);
        assertTrue(pad.getDrawable() != null && pad.isShown()); // the pad shows where to press before a take
        PostsTest.hold(pad);
        // After the hold has made a take, a quick tap on the pad starts playback of it.
        PostsTest.touch(pad, android.view.MotionEvent.ACTION_DOWN);
        PostsTest.touch(pad, android.view.MotionEvent.ACTION_UP);
        assertEquals(1, RecordingActivity.player.getState()); // a tap after the take plays it
        rec.findViewById(R.id.location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(() -> rec.regionId != -1, 5000));
        // Sending must finish the screen within 10000 ms before the stored post is looked up.
        rec.findViewById(R.id.rec_send).performClick();
        assertTrue(waitFor(rec::isFinishing, 10000));
        backend.PostCommands.Post post = null;
        for (backend.PostCommands.Post p : backend.PostCommands.posts.values()) {
            post = p.body.getUserid() == me.userId ? p : post;
        }
        // A recording started from the panel is posted with the label "日常".
        assertEquals("日常", post.body.getStrlabel());
    }
}

/*
 * Robolectric UI tests that drive the app's post screens against an in-process backend. Each test
 * signs up accounts under its own phone number, often seeds posts straight into the static
 * PostCommands.posts map, launches activities, then polls with waitFor until screen text, toasts,
 * dialogs or backend records change. Helper methods press the record button (touch, hold), find
 * list rows by their text (rowWith, collect), reach a post's comment screen from the circle list
 * (openComments), and make two chat accounts contacts (friends, login). The backend store, the
 * posts map and LableClassActivity.player are static, so a test that empties the map puts its
 * contents back.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sollero.proto.AppPost;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import backend.PostCommands;
import backend.Store;

/**
 * Under Robolectric, views, the main looper, toasts and dialogs are shadowed, so results are read
 * through Shadows, ShadowToast and ShadowDialog instead of from a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PostsTest {

    /**
     * Runs AppTestSupport.backend() and then newProcess() before every test; each test then
     * creates and stores its own session where it needs one.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /**
     * Presses the record button for 1.7 s: the recorder writes in real time, the record screens
     * (instrumented for their native loads) read the device's clock.
     */
    static void hold(View button) {
        // The press is held both in real time and on the main looper's clock, so 1.7 s passes for
        // code that reads either clock. That is longer than the one-second minimum that the tests
        // below show is refused.
        touch(button, MotionEvent.ACTION_DOWN);
        long start = System.currentTimeMillis();
        // The 3000 ms limit is above 1700, so the condition always becomes true before the
        // timeout; the result is not checked.
        waitFor(() -> System.currentTimeMillis() - start > 1700, 3000);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1700));
        touch(button, MotionEvent.ACTION_UP);
    }

    static void touch(View v, int action) {
        // downTime and eventTime are both "now", and each call builds a fresh event. A DOWN and UP
        // sent back to back therefore span almost no time, which is how the tests make a too-short
        // tap. The point (1, 1) lies inside the view, and metaState is 0.
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void recordAndPublishAVoicePost() {
        Store.Account me = AppTestSupport.signUp("13900000601");
        AppTestSupport.storeSession(me);
        RecordActivity record = launch(new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class));
        // referId starts at -1 and the test waits up to 10 s for the screen to set it; its value
        // is later the EntryId the label screen opens with.
        assertTrue(waitFor(() -> record.referId != -1, 10000));
        long label = record.referId;
        record.descEdit.setText("听听我的家乡话");
        // the second page records the original voice
        record.findViewById(R.id.point2_layout).performClick();
        // The record button is looked up under the send button's grandparent, not on the whole
        // activity. rec_background appears under more than one page (the changed-voice test finds
        // it under another parent), and an activity-wide lookup returns only the first match.
        View send = record.findViewById(R.id.rec_send);
        View button = ((View) send.getParent().getParent()).findViewById(R.id.rec_background);
        // a tap shorter than the half second a take waits for starts none
        touch(button, MotionEvent.ACTION_DOWN);
        // UP follows DOWN at once, so the press is shorter than the wait before a take begins.
        touch(button, MotionEvent.ACTION_UP);
        // assertFalse makes waitFor run its full second, which proves no record animation started.
        assertFalse(waitFor(() -> button.getAnimation() != null, 1000));
        // a take under a second is refused: sending then sends nothing
        touch(button, MotionEvent.ACTION_DOWN);
        // The animation appearing shows a take has begun; the UP right after it ends the take well
        // under a second.
        assertTrue(waitFor(() -> button.getAnimation() != null, 2000));
        touch(button, MotionEvent.ACTION_UP);
        send.performClick();
        waitFor(() -> true, 0);
        // progressDialog staying null shows that sending the short take began no upload.
        assertEquals(null, record.progressDialog);
        hold(button);
        send.performClick();
        // After a take of about 1.7 s, send finishes the screen and sets RESULT_OK as its result.
        assertTrue(waitFor(record::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(record).getResultCode());

        // it lists under its label (as a hot topic opens it) and in my posts
        Intent topic = new Intent(RuntimeEnvironment.getApplication(), LableClassActivity.class)
                .putExtra("EntryId", label).putExtra("EntryName", "话题");
        // Opening the label screen with the id captured above checks that the new post is listed
        // under that label.
        Activity byLabel = launch(topic);
        assertTrue(waitFor(() -> AppTestSupport.screen(byLabel).contains("听听我的家乡话"), 10000));
        MyNewsActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class));
        assertTrue(waitFor(() -> AppTestSupport.screen(mine).contains("听听我的家乡话"), 10000));

    }

    @Test
    public void recordAChangedVoiceAndPublishIt() {
        // a device with its external storage mounted, where the app keeps its audio folder
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Storage is marked mounted first, so AppEnvironment.init runs with external storage
        // available.
        com.sollero.toozoo.util.AppEnvironment.init(RuntimeEnvironment.getApplication());
        AppTestSupport.storeSession(AppTestSupport.signUp("13900000610"));
        RecordActivity record = launch(new Intent(RuntimeEnvironment.getApplication(), RecordActivity.class));
        assertTrue(waitFor(() -> record.referId != -1, 10000));
        // the first page changes the voice
        View changer = (View) record.findViewById(R.id.changed_layout).getParent();
        View button = changer.findViewById(R.id.rec_background);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertFalse(waitFor(() -> button.getAnimation() != null, 1000));
        hold(button);
        // The effects grid is visible only once a take has been made; clicking position 1 picks
        // the second effect.
        android.widget.GridView effects = changer.findViewById(R.id.gridView);
        assertEquals(View.VISIBLE, effects.getVisibility());
        effects.performItemClick(null, 1, 1);
        int posts = PostCommands.posts.size();
        // Post ids are recorded before confirming, so the new post can be found below as the only
        // id not in this set.
        java.util.Set<Long> before = new java.util.HashSet<>(PostCommands.posts.keySet());
        changer.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(record::isFinishing, 10000));
        // get() throws if no new post exists, which fails the test.
        PostCommands.Post post = PostCommands.posts.values().stream().filter(p -> !before.contains(p.id)).findFirst().get();
        // The post's int fields arrive after the post itself, so the test waits for key 67 before
        // checking the count and values.
        assertTrue(waitFor(() -> post.ints.containsKey(67), 5000));
        assertEquals(posts + 1, PostCommands.posts.size());
        // Key 67 holds 1, the grid position clicked above; key 64 is at least 1, as for the
        // voice-comment length shown later as "[Ns]".
        assertEquals(1, (int) post.ints.get(67));
        assertTrue(post.ints.get(64) >= 1);
        // The uploaded file's name is the part of urlaudio after the last '/', and the backend
        // store returns its bytes by that name.
        byte[] audio = backend.Backend.store.file(post.body.getUrlaudio().substring(post.body.getUrlaudio().lastIndexOf('/') + 1));
        // "RIFF" in the first four bytes is the header of a WAV file.
        assertEquals("RIFF", new String(audio, 0, 4));
    }

    @Test
    public void moreHotTopicsListsEveryLabelTheServerReturns() {
        MainActivity activity = MainTabsTest.main(AppTestSupport.signUp("13900000620"));
        android.widget.ListView hot = MainTabsTest.listWithHeader(activity.getWindow().getDecorView(), R.id.topic1);
        // Builds the adapter's view at position 1, the header row that holds the topic6 entry.
        View header = hot.getAdapter().getView(1, null, hot);
        // topic6 gets its "more" text only after the topics load, so clicking it before then would
        // be too early.
        assertTrue(waitFor(() -> ((TextView) header.findViewById(R.id.topic6)).getText().toString().equals("更多热门话题"), 10000));
        header.findViewById(R.id.topic6).performClick();
        FireTopicActivity topics = launch(AppTestSupport.nextStarted(1000));
        String rows = MainTabsTest.rows(topics.findViewById(R.id.listView));
        // Every label the store returns for these arguments must show as a bracketed row.
        // Requiring more than five keeps the check from passing on an almost empty list.
        java.util.List<Store.Menu> labels = backend.Backend.store.menusAfter(1, 0, 1000);
        assertTrue(labels.size() > 5);
        for (Store.Menu label : labels) {
            assertTrue(rows, rows.contains("[" + label.name + "]"));
        }
    }

    @Test
    public void aUsersPostListFromTheirHomePageShowsOnlyTheirPosts() throws Exception {
        Store.Account me = PostTestSupport.online("13900000621");
        Store.Account other = AppTestSupport.signUp("13900000622");
        // Posts go straight into the backend: two by the other user with types 3 and 0, and one by
        // me that must not be listed.
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("他的动态").build());
        PostCommands.put(other.userId, AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("他的乡音").build());
        PostCommands.put(me.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("我的动态").build());
        PersonalHomePagerActivity home = launch(new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class)
                .putExtra("UserId", other.userId));
        home.findViewById(R.id.dynamic_layout).performClick();
        PersonalPostListActivity list = launch(AppTestSupport.nextStarted(1000));
        // The rows dump is the assertion message, so a failure shows what the list held.
        assertTrue(MainTabsTest.rows(list.postListView), waitFor(() -> MainTabsTest.rows(list.postListView).contains("他的动态")
                && MainTabsTest.rows(list.postListView).contains("他的乡音"), 10000));
        assertTrue(!MainTabsTest.rows(list.postListView).contains("我的动态"));
    }

    @Test
    public void likeUnlikeThenDeleteMyPostFromMyPosts() throws Exception {
        Store.Account me = PostTestSupport.online("13900000604");
        // put returns the new post's id, which the later checks use to look up the post in
        // PostCommands.posts.
        long id = PostCommands.put(me.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("我的第一条").build());
        MyNewsActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class));
        assertTrue(waitFor(() -> AppTestSupport.screen(mine).contains("我的第一条"), 10000));
        View praise = mine.findViewById(R.id.praises);
        praise.performClick();
        // The first praise click adds my user id to the post's tag-4 set. getOrDefault covers the
        // time before that set exists.
        assertTrue(waitFor(() -> PostCommands.posts.get(id).tags.getOrDefault(4, new java.util.LinkedHashSet<>()).contains(me.userId), 5000));
        assertTrue(waitFor(() -> ((TextView) mine.findViewById(R.id.praises)).getText().toString().contains("1"), 5000));
        // A second click on the same view removes my id again. get(4) needs no default here,
        // because the first click created the set.
        mine.findViewById(R.id.praises).performClick();
        assertTrue(waitFor(() -> PostCommands.posts.get(id).tags.get(4).isEmpty(), 5000));

        // Deleting removes the post from the backend map, shows a toast and drops the row from the
        // screen; each is polled in turn.
        mine.findViewById(R.id.delet_post).performClick();
        assertTrue(waitFor(() -> !PostCommands.posts.containsKey(id), 5000));
        assertTrue(waitFor(() -> "删帖成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(waitFor(() -> !AppTestSupport.screen(mine).contains("我的第一条"), 5000));
    }

    @Test
    public void anEmptyCommentIsRefusedByTheScreen() throws Exception {
        Store.Account me = PostTestSupport.online("13900000605");
        long id = PostCommands.put(me.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("评论我吧").build());
        MyNewsActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class));
        assertTrue(waitFor(() -> AppTestSupport.screen(mine).contains("评论我吧"), 10000));
        mine.findViewById(R.id.comments).performClick();
        Intent open = AppTestSupport.nextStarted(1000);
        // The comments button opens the comment screen with the post id under the "id" extra.
        assertEquals(id, open.getLongExtra("id", -1));
        CommentActivity comment = launch(open);
        comment.findViewById(R.id.send).performClick();
        // The empty-text refusal shows its toast at once, so no waiting is needed before the
        // check.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        // A condition that is never true makes waitFor last the whole 200 ms, giving any request
        // time to arrive before the backend is checked.
        waitFor(() -> false, 200);
        for (PostCommands.Post p : PostCommands.posts.values()) {
            // A type-2 post whose referid is this post's id would be a comment on it, and none may
            // exist.
            assertTrue(p.body.getType() != 2 || p.body.getReferid() != id);
        }
    }

    @Test
    public void searchATopicShowsTheLabelsThatHoldTheWordOrNone() {
        PostTestSupport.online("13900000606");
        java.util.ArrayList<AppPost.GetLabelRecentlyResp.Label> hot = new java.util.ArrayList<>();
        // the hot topics the dialect tab got from cmd 310: the labels
        for (Store.Menu m : backend.Backend.store.menusAfter(1, 0, 100)) {
            // Each label becomes a protobuf Label with its id and name. The list travels as the
            // serializable "hotTopic" extra.
            hot.add(AppPost.GetLabelRecentlyResp.Label.newBuilder().setId(m.id).setText(m.name).build());
        }
        TopicSearchActivity search = launch(new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class)
                .putExtra("hotTopic", hot));
        ((TextView) search.findViewById(R.id.searchTopic)).setText("童");
        // A single typed character is enough to list a bracketed label row that contains it.
        assertTrue(waitFor(() -> AppTestSupport.screen(search).contains("[童谣]"), 5000));
        // pmorpt stays hidden while there are matches and becomes visible when there are none.
        assertEquals(View.GONE, search.findViewById(R.id.pmorpt).getVisibility());
        search.findViewById(R.id.cancel).performClick(); // searched: kept in the history
        ((TextView) search.findViewById(R.id.searchTopic)).setText("没有这个话题");
        assertTrue(waitFor(() -> search.findViewById(R.id.pmorpt).getVisibility() == View.VISIBLE, 5000));
        assertTrue(!AppTestSupport.screen(search).contains("[童谣]"));
        // after a restart, a new search is added to the history
        AppTestSupport.newProcess();
        // After the simulated restart the stored session is loaded again before the screen is
        // relaunched.
        com.sollero.toozoo.net.UserSession.init();
        TopicSearchActivity again = launch(search.getIntent());
        ((TextView) again.findViewById(R.id.searchTopic)).setText("山歌");
        again.findViewById(R.id.cancel).performClick();
        // A fresh launch shows the history. It must hold both the new query and the one-character
        // query saved before the restart, so the history survives the restart and stores the typed
        // text rather than the matched label.
        String history = AppTestSupport.screen(launch(search.getIntent()));
        assertTrue(history, history.contains("[山歌]") && history.contains("[童]"));
    }

    @Test
    public void aRecordingsLabelIsPickedFromTheListsOrTypedIn() {
        Store.Account me = AppTestSupport.signUp("13900000609");
        MainActivity main = MainTabsTest.main(me);
        main.findViewById(R.id.record_layout).performClick();
        RecordActivity record = launch(AppTestSupport.nextStarted(1000));
        record.findViewById(R.id.lable).performClick();
        // The label screen is started for a result, so its intent is taken from the shadow's
        // for-result record and the result is delivered back by hand below.
        org.robolectric.shadows.ShadowActivity.IntentForResult add = Shadows.shadowOf(record).getNextStartedActivityForResult();
        AddLableActivity labels = launch(add.intent);
        android.widget.GridView recommended = labels.findViewById(R.id.gridView1);
        // The recommended grid fills to six items asynchronously; clicking before then would hit
        // an empty adapter.
        assertTrue(waitFor(() -> recommended.getAdapter().getCount() == 6, 5000));
        recommended.performItemClick(null, 1, 1);
        assertTrue(labels.isFinishing());
        Intent picked = Shadows.shadowOf(labels).getResultIntent();
        // Passing the label screen's result code and intent to the record screen runs its result
        // handling, which sets referId.
        Shadows.shadowOf(record).receiveResult(add.intent, Shadows.shadowOf(labels).getResultCode(), picked);
        long id = picked.getLongExtra("entryId", -1);
        assertEquals(id, record.referId);
        // menusAfter(1, id - 1, 1) returns one label counting from id - 1; its name must appear
        // between # signs.
        assertEquals("#" + backend.Backend.store.menusAfter(1, id - 1, 1).get(0).name + "#",
                ((TextView) record.findViewById(R.id.lableinput)).getText().toString());

        // a label of one's own is added to the labels (cmd 100) and chosen
        record.findViewById(R.id.lableinput).performClick();
        android.app.Dialog typed = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) typed.findViewById(R.id.lable)).setText("赶海");
        typed.findViewById(R.id.confirm).performClick();
        // The record screen's referId changes once the server returns the new label's id.
        assertTrue(waitFor(() -> record.referId != id, 5000));
        // The typed name is now a stored label, looked up the same way as in the check above.
        assertEquals("赶海", backend.Backend.store.menusAfter(1, record.referId - 1, 1).get(0).name);
        assertEquals("#赶海#", ((TextView) record.findViewById(R.id.lableinput)).getText().toString());
    }

    @Test
    public void collectAPostFromMyCircleAndFindItInMyCollection() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000611");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("老街的糖画").build());
        Store.Account me = PostTestSupport.online("13900000612");
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        android.widget.ListView list = circle.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, "老街的糖画") != null, 10000));
        // The row's reportcollect button opens a dialog whose collect item shows the collect text
        // until the post is collected.
        rowWith(list, "老街的糖画").findViewById(R.id.reportcollect).performClick();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("收藏", ((TextView) menu.findViewById(R.id.collect)).getText().toString());
        menu.findViewById(R.id.collect).performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting adds my id to the post's tag-5 set, as praising does for tag 4.
        assertTrue(waitFor(() -> PostCommands.posts.get(id).tags.getOrDefault(5, new java.util.LinkedHashSet<>()).contains(me.userId), 5000));

        MyNewsActivity mine = launch(new Intent(RuntimeEnvironment.getApplication(), MyNewsActivity.class));
        mine.findViewById(R.id.mycollect).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(mine).contains("老街的糖画"), 10000));
    }

    /** The row of a list that shows the text. */
    static View rowWith(android.widget.ListView list, String text) {
        // Only rows currently laid out are children of the list, so an off-screen row is not
        // found. This is why some tests scroll with setSelection or set a taller screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder sb = new StringBuilder();
            collect(list.getChildAt(i), sb);
            // Texts are joined with '|', so a match cannot span two views unless the searched text
            // contains '|'. The first matching row is returned, or null if none match.
            if (sb.indexOf(text) >= 0) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder sb) {
        // Button and EditText are TextView subclasses, so their text is gathered too.
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('|');
        }
        // The search is depth-first, so texts are collected in layout order.
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void commentOnAPostFromMyCircleAndSeeTheCountRise() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000607");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("家乡的早茶").build());
        PostTestSupport.online("13900000608");
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        android.widget.ListView list = circle.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, "家乡的早茶") != null, 10000));
        rowWith(list, "家乡的早茶").findViewById(R.id.comments).performClick();
        CommentActivity comment = launch(AppTestSupport.nextStarted(1000));
        // A fresh post's comment screen shows a count of 0 once it has loaded; the count must then
        // rise to 1 after sending.
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("评论 0"), 10000));
        comment.inputEditText.setText("看着就香");
        comment.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("评论 1"), 10000));
        android.widget.ListView comments = comment.findViewById(R.id.listView);
        comments.setSelection(2); // past the list's two headers (pull-to-refresh, the post)
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("看着就香"), 5000));
        // The comment is stored as a type-2 post whose referid is the commented post's id.
        assertTrue(PostCommands.posts.values().stream().anyMatch(p -> p.body.getType() == 2 && p.body.getReferid() == id));
    }

    @Test
    public void aCommentByAnAccountTheServerNoLongerHasCanBeLiked() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000630");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("老家的石桥").build());
        // its author's account is gone: the server lists no profile for 99999
        long left = PostCommands.put(99999, AppPost.CreatePostReq.newBuilder().setType(2).setReferid(id).setStrtext("我也走过").build());
        Store.Account me = PostTestSupport.online("13900000631");
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        android.widget.ListView list = circle.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, "老家的石桥") != null, 10000));
        rowWith(list, "老家的石桥").findViewById(R.id.comments).performClick();
        CommentActivity comment = launch(AppTestSupport.nextStarted(1000));
        // The comment still counts and lists, even though its author's profile is missing.
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("评论 1"), 10000));
        android.widget.ListView comments = comment.findViewById(R.id.listView);
        comments.setSelection(2); // past the list's two headers (pull-to-refresh, the post)
        assertTrue(waitFor(() -> rowWith(comments, "我也走过") != null, 5000));
        rowWith(comments, "我也走过").findViewById(R.id.praises).performClick();
        // Liking it adds my id to the tag-4 set of the comment's own post record.
        assertTrue(waitFor(() -> PostCommands.posts.get(left).tags.getOrDefault(4, new java.util.LinkedHashSet<>()).contains(me.userId), 5000));
    }

    /** Opens a post's comment screen from my circle, as the app does. */
    static CommentActivity openComments(String text) {
        // The wait at the end expects a count of 0, so this helper only suits posts that have no
        // comments yet.
        MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
        android.widget.ListView list = circle.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, text) != null, 10000));
        rowWith(list, text).findViewById(R.id.comments).performClick();
        CommentActivity comment = launch(AppTestSupport.nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("评论 0"), 10000));
        return comment;
    }

    @Test
    public void reportAndCollectAPostFromItsCommentScreen() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000613");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("不当言论").build());
        PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("新的一条").build()); // listed above it
        Store.Account me = PostTestSupport.online("13900000614");
        RuntimeEnvironment.setQualifiers("h1200dp"); // a tall screen: both posts show
        CommentActivity comment = openComments("不当言论");
        // The more button opens a menu dialog, and its report item opens a second dialog of
        // reasons.
        comment.findViewById(R.id.more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
        android.app.Dialog reasons = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        reasons.findViewById(R.id.accus_tv2).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // Choosing a reason raises the post's int 101 from 0 to 1.
        assertEquals(1, (int) PostCommands.posts.get(id).ints.getOrDefault(101, 0));
        comment.findViewById(R.id.more).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.collect).performClick();
        assertTrue(waitFor(() -> PostCommands.posts.get(id).tags.getOrDefault(5, new java.util.LinkedHashSet<>()).contains(me.userId), 5000));
        // a post that list doesn't hold, opened as a chat card opens it: 更多 opens no menu
        long card = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("名片上的").build());
        CommentActivity other = launch(new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class).putExtra("id", card));
        assertTrue(waitFor(() -> AppTestSupport.screen(other).contains("名片上的"), 10000));
        // The latest dialog is saved before the click, so equality afterwards proves that no new
        // dialog was shown.
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        other.findViewById(R.id.more).performClick();
        assertEquals(menu, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        // No assertion follows: the click only has to run without failing.
        other.findViewById(R.id.praise).performClick(); // 赞 likewise does nothing
    }

    @Test
    public void myCircleOpensEmptyOnAServerWithoutPosts() {
        PostTestSupport.online("13900000629");
        // A TreeMap copy keeps the posts; the finally block puts them back even when an assertion
        // fails.
        java.util.Map<Long, PostCommands.Post> kept = new java.util.TreeMap<>(PostCommands.posts);
        PostCommands.posts.clear();
        try {
            MyCircleActivitys circle = launch(new Intent(RuntimeEnvironment.getApplication(), MyCircleActivitys.class));
            boolean[] loaded = new boolean[1];
            // The observer is registered before the refresh, so the adapter's change notification
            // marks the load as done even when it yields no rows.
            circle.postAdapter.registerDataSetObserver(new android.database.DataSetObserver() {
                public void onChanged() {
                    loaded[0] = true;
                }
            });
            circle.onRefresh(); // a pull to refresh
            assertTrue(waitFor(() -> loaded[0], 10000));
            assertEquals(0, circle.postAdapter.getCount());
        } finally {
            PostCommands.posts.putAll(kept);
        }
    }

    @Test
    public void theLikersOfAPostOpenAsAListFromItsCommentScreen() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000615");
        Store.Account liker = AppTestSupport.signUp("13900000616");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("点个赞吧").build());
        PostTestSupport.online("13900000617");
        // The liker is added straight into the tag-4 set before the comment screen loads, so the
        // screen gets the like from the backend.
        PostCommands.posts.get(id).tags.computeIfAbsent(4, k -> new java.util.LinkedHashSet<>()).add(liker.userId);
        CommentActivity comment = openComments("点个赞吧");
        // userIds is the comment screen's list of likers; heads is clicked only once it holds the
        // added id.
        assertTrue(waitFor(() -> comment.userIds.contains(liker.userId), 10000));
        comment.findViewById(R.id.heads).performClick();
        SginUpActivity likers = launch(AppTestSupport.nextStarted(1000));
        android.widget.GridView grid = likers.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        // Tapping the single liker starts a screen whose "UserId" extra is that liker's id.
        grid.performItemClick(null, 0, 0);
        assertEquals(liker.userId, AppTestSupport.nextStarted(1000).getSerializableExtra("UserId"));
    }

    @Test
    public void sharingToWeChatWithoutItShowsTheAppsMessage() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000618");
        PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("分享我").build());
        PostTestSupport.online("13900000619");
        CommentActivity comment = openComments("分享我");
        comment.findViewById(R.id.share).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // Sharing to WeChat on a device without it installed ends in the app's own toast.
        assertTrue(waitFor(() -> "未安装微信客户端".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void aVoiceCommentIsPostedAndListedWithItsLength() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.sollero.toozoo.util.AppEnvironment.init(RuntimeEnvironment.getApplication());
        Store.Account author = AppTestSupport.signUp("13900000623");
        long id = PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("说句家乡话").build());
        PostTestSupport.online("13900000624");
        CommentActivity comment = openComments("说句家乡话");
        // Switching to voice hides the text input, and the record layout then takes presses.
        comment.findViewById(R.id.newsound).performClick();
        View record = comment.findViewById(R.id.recLayout);
        assertTrue(waitFor(() -> comment.findViewById(R.id.input).getVisibility() == View.GONE, 5000));
        // a tap records less than a second: refused by the screen
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        // The too-short toast appears at once, with no waiting.
        assertEquals("录音时间太短，请重新录音", ShadowToast.getTextOfLatestToast());
        // Releasing after the full hold posts the voice comment with no send click, which the
        // count rising to 1 shows.
        hold(record);
        assertTrue(waitFor(() -> AppTestSupport.screen(comment).contains("评论 1"), 10000));
        PostCommands.Post voice = PostCommands.posts.values().stream()
                .filter(p -> p.body.getType() == 2 && p.body.getReferid() == id).findFirst().get();
        // Key 64 arrives after the post, so the test waits for it before reading the length.
        assertTrue(waitFor(() -> voice.ints.containsKey(64), 5000));
        int seconds = voice.ints.get(64);
        assertTrue(seconds >= 1);
        String url = voice.body.getUrlaudio();
        assertEquals("RIFF", new String(backend.Backend.store.file(url.substring(url.lastIndexOf('/') + 1)), 0, 4));
        android.widget.ListView comments = comment.findViewById(R.id.listView);
        comments.setSelection(2);
        // The listed comment shows the same stored length as "[Ns]", once the list is scrolled
        // past its two headers.
        assertTrue(AppTestSupport.screen(comment), waitFor(() -> AppTestSupport.screen(comment).contains("[" + seconds + "s]"), 5000));
    }

    @Test
    public void sharingToWeiboWithoutItClosesTheLoadingDialog() throws Exception {
        Store.Account author = AppTestSupport.signUp("13900000627");
        PostCommands.put(author.userId, AppPost.CreatePostReq.newBuilder().setType(3).setStrtext("转发到微博").build());
        // This account is only signed in through the main screen; PostTestSupport.online is not
        // used here.
        MainTabsTest.main(AppTestSupport.signUp("13900000628"));
        CommentActivity comment = openComments("转发到微博");
        comment.findViewById(R.id.share).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sinaweibo).performClick();
        // The Weibo item first shows a LoadingDialog, and that dialog must then stop showing.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.sollero.toozoo.view.LoadingDialog, 5000));
        assertTrue(waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 5000));
    }

    /** Makes a the friend of b on the chat stand-in, as b's accepting a's invitation earlier would have. */
    static void friends(Store.Account a, Store.Account b) throws Exception {
        com.easemob.chat.EMChatManager chat = com.easemob.chat.EMChatManager.getInstance();
        com.easemob.chat.EMContactManager.getInstance().setContactListener(null); // a new process has none yet
        // a signs in and sends b a contact request; b then signs in and accepts a. The order
        // follows the chat manager's single logged-in account.
        login(a);
        com.easemob.chat.EMContactManager.getInstance().addContact(String.valueOf(b.userId), "");
        login(b);
        chat.acceptInvitation(String.valueOf(a.userId));
        // Idling the main looper runs the callbacks the contact calls posted.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void login(Store.Account account) {
        // A one-element array lets the anonymous callback report success. onError does nothing, so
        // a failed login shows up as the timeout at the assertion below.
        boolean[] in = new boolean[1];
        com.easemob.chat.EMChatManager.getInstance().login(String.valueOf(account.userId), account.chatPassword,
                new com.easemob.EMCallBack() {
                    public void onSuccess() {
                        in[0] = true;
                    }

                    public void onError(int code, String message) {
                    }

                    public void onProgress(int progress, String status) {
                    }
                });
        assertTrue(waitFor(() -> in[0], 5000));
    }

    @Test
    public void aLabelsVoicePlaysAndIsSharedToAFriendInTheApp() throws Exception {
        Store.Account me = AppTestSupport.signUp("13900000625");
        Store.Account friend = AppTestSupport.signUp("13900000626");
        ChatTest.known(friend, "阿强");
        friends(friend, me);
        long label = backend.Backend.store.menusAfter(1, 0, 1).get(0).id;
        // The post is type 0, filed under the first label, with an audio URL the player is given.
        long id = PostCommands.put(friend.userId, AppPost.CreatePostReq.newBuilder().setType(0).setReferid(label)
                .setStrtext("听我唱山歌").setUrlaudio("http://www.server.example/files/song.wav").build());
        ChatTest.startSignedIn(me);
        // The chat parameters gaining the friend's id shows the contacts have loaded before the
        // share is tried.
        assertTrue(waitFor(() -> com.sollero.toozoo.DialectApplication.getInstance().getChatParams().containsKey(String.valueOf(friend.userId)), 5000));
        LableClassActivity topic = launch(new Intent(RuntimeEnvironment.getApplication(), LableClassActivity.class)
                .putExtra("EntryId", label).putExtra("EntryName", "山歌"));
        android.widget.ListView list = topic.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(list, "听我唱山歌") != null, 10000));
        rowWith(list, "听我唱山歌").findViewById(R.id.playlayout).performClick();
        // Tapping the row's play area sets the static player's state to 1 and shows the post's
        // text in desc; the play button then moves it to 2.
        assertTrue(waitFor(() -> LableClassActivity.player.getState() == 1, 5000));
        assertEquals("听我唱山歌", ((TextView) topic.findViewById(R.id.desc)).getText().toString());
        topic.findViewById(R.id.play).performClick();
        assertEquals(2, LableClassActivity.player.getState());

        rowWith(list, "听我唱山歌").findViewById(R.id.shares).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.toozoo).performClick();
        ContactsActivity contacts = launch(AppTestSupport.nextStarted(1000));
        android.widget.ListView friends = contacts.findViewById(R.id.listView);
        assertTrue(waitFor(() -> rowWith(friends, "阿强") != null, 5000));
        // The click passes the row view and its adapter position, as a real tap on that row would.
        friends.performItemClick(rowWith(friends, "阿强"), friends.getPositionForView(rowWith(friends, "阿强")), 0);
        launch(AppTestSupport.nextStarted(1000)); // the chat with the friend sends the shared post
        // The shared post travels as the last message of the conversation with the friend.
        com.easemob.chat.EMMessage sent = com.easemob.chat.EMChatManager.getInstance().getConversation(String.valueOf(friend.userId)).getLastMessage();
        assertTrue(waitFor(() -> sent.status == com.easemob.chat.EMMessage.Status.SUCCESS, 5000));
        // The text body is JSON carrying the post's id under "postid" and its text under "desc".
        org.json.JSONObject shared = new org.json.JSONObject(((com.easemob.chat.TextMessageBody) sent.getBody()).getMessage());
        assertEquals(id, shared.getLong("postid"));
        assertEquals("听我唱山歌", shared.getString("desc"));
    }
}

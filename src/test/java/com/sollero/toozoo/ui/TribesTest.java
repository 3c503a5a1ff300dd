/*
 * Robolectric tests of tribes, where a tribe is a public chat group in EMGroupManager paired with
 * a type-4 post in backend.PostCommands.posts whose referid is the group id. The tests drive the
 * create, info, manage, news, activity, notice, album and share screens and check both the group
 * and the post afterwards. ownTribe creates that pair directly, while createScreen and create go
 * through the UI, and info, manage and camps open screens for a given group id. To switch users, a
 * test calls AppTestSupport.newProcess() and then ChatTest.startSignedIn. setUp signs up two fresh
 * accounts for every test and tearDown removes their tribe posts.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.uploadphotos.ImageChooseActivity;
import com.sollero.toozoo.uploadphotos.SeletePhotoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TribesTest {

    /**
     * Static, so the numbering carries on from test to test: the first setUp signs up 13900210000
     * and 13900210001, the next 13900210002 and 13900210003, and no phone number repeats within a
     * run.
     */
    private static int next = 10000;
    /**
     * The current test's two accounts: me usually owns the tribe, while other joins, applies,
     * signs up or is befriended.
     */
    private backend.Store.Account me;
    private backend.Store.Account other;

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        me = AppTestSupport.signUp("139002" + (next++));
        other = AppTestSupport.signUp("139002" + (next++));
    }

    /**
     * Takes this test's tribes off the stand-in: they are keyed by their chat group ids (above any
     * other post's), and other tests take the stand-in's last post for the one they made.
     */
    @After
    public void tearDown() {
        // Posts are removed under the store's lock; removeIf on values() deletes the map entries
        // themselves, and only type-4 posts by this test's two users go, so activity and photo
        // posts stay.
        synchronized (backend.Backend.store) {
            backend.PostCommands.posts.values().removeIf(p -> p.body.getType() == 4
                    && (p.body.getUserid() == me.userId || p.body.getUserid() == other.userId));
        }
    }

    /** The create-tribe screen as the fellow-townsmen tab's tribe page opens it. */
    static GroupCreateActivity createScreen(MainActivity main) {
        openCreate(main);
        // The tribe page opens the create screen for a result, so its intent is read with
        // getNextStartedActivityForResult and launched by hand.
        return launch(shadowOf(main).getNextStartedActivityForResult().intent);
    }

    /** The fellow-townsmen tab's tribe page, and its button that creates a tribe. */
    static void openCreate(MainActivity main) {
        main.findViewById(R.id.findhometownx).performClick();
        // A 50 ms pause lets the fellow-townsmen tab attach before its tribe and filter views are
        // looked up.
        waitFor(() -> false, 50);
        main.findViewById(R.id.tribe).performClick();
        main.findViewById(R.id.filter).performClick();
    }

    /** Fills the create screen (avatar as the crop screen hands it back, name, place 上海·上海市) and confirms. */
    static void create(GroupCreateActivity screen, String name) {
        screen.findViewById(R.id.addHeader).performClick();
        Intent crop = shadowOf(screen).getNextStartedActivity();
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        // The same crop step as SignInTest's fillProfile: the static bitmap has to be set before
        // the RESULT_OK with no data is delivered.
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
        ((EditText) screen.findViewById(R.id.groupname_value)).setText(name);
        ((EditText) screen.findViewById(R.id.crecampintr_value)).setText("老乡聚会");
        screen.findViewById(R.id.groupaddr_layout).performClick();
        waitFor(() -> false, 50);
        // Two rows down on the province wheel and one on the city wheel give the place named
        // above; both wheels are looked up in the latest dialog, the place picker.
        turn(ShadowDialog.getLatestDialog().findViewById(R.id.province), 2);
        turn(ShadowDialog.getLatestDialog().findViewById(R.id.cityPicker), 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        waitFor(() -> false, 50);
        // groupopera_layout submits the form and the confirm dialog's infirm button agrees.
        screen.findViewById(R.id.groupopera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
    }

    /** Turns a wheel down its list by rows, a row a swipe, as a finger does. */
    static void turn(android.view.View wheel, int rows) {
        // The wheel is taken as five rows high; each swipe presses at the third row and lifts at
        // the second, moving up one row, so a 250 px wheel gives a row of 50 with a press at y 150
        // and a lift at y 100.
        float row = wheel.getHeight() / 5f;
        for (int i = 0; i < rows; i++) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 3 * row, 0));
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 2 * row, 0));
            // A 300 ms pause per row lets the wheel finish scrolling before the next swipe.
            waitFor(() -> false, 300);
        }
    }

    /** The tribe post (type 4) the stand-in keeps for a chat group. */
    static backend.PostCommands.Post tribePost(String groupId) {
        // Scans every post under the store's lock and returns the first type-4 post whose referid,
        // as a string, equals the chat group id, or null when none matches, as after a dissolve.
        synchronized (backend.Backend.store) {
            for (backend.PostCommands.Post p : backend.PostCommands.posts.values()) {
                if (p.body.getType() == 4 && String.valueOf(p.body.getReferid()).equals(groupId)) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void aCreatedTribeIsInMyTribes() {
        me.profile.setHome(0x020102); // 浦东新区, a district of 上海市
        MainActivity main = ChatTest.startSignedIn(me);
        GroupCreateActivity screen = createScreen(main);
        create(screen, "潮汕老乡会");
        // screen.group is set once the chat group exists, and the tribe post appears once the
        // backend has it, so the test waits for both.
        assertTrue(waitFor(() -> screen.group != null && tribePost(screen.group.getGroupId()) != null, 10000));
        backend.PostCommands.Post post = tribePost(screen.group.getGroupId());
        assertEquals(me.userId, post.body.getUserid());
        // The name sits inside the post's text (a JSON object in ownTribe), so a contains check is
        // enough.
        assertTrue(post.body.getStrtext().contains("潮汕老乡会"));

        main.findViewById(R.id.tribe_layout).performClick();
        waitFor(() -> false, 50);
        // The contacts screen's groups tab must list the new tribe by name.
        main.findViewById(R.id.tocontacts).performClick();
        ContactsActivity contacts = launch(nextStarted(1000));
        contacts.findViewById(R.id.groups_layout).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(contacts).contains("潮汕老乡会"), 10000));

        // after a restart the user still has a tribe (of one member) and may not make a second
        AppTestSupport.newProcess();
        MainActivity again = ChatTest.startSignedIn(me);
        openCreate(again);
        // openCreate is called alone here: when the user already owns a tribe, the filter button
        // shows this toast instead of opening the create screen.
        assertEquals("您已拥有部落，不能重复创建", ShadowToast.getTextOfLatestToast());
        // memberCounts reads every tribe list in the window; the new tribe must show 1/50.
        assertTrue(waitFor(() -> "1/50".equals(memberCounts(again.getWindow().getDecorView()).get("潮汕老乡会")), 5000));
    }

    /** Each tribe row's member count in the lists under the view, by tribe name (read from their adapters). */
    static java.util.Map<String, String> memberCounts(android.view.View view) {
        java.util.Map<String, String> counts = new java.util.HashMap<>();
        // Checked before the ViewGroup branch because a ListView is itself a ViewGroup: its rows
        // are built from the adapter, one getView per position, rather than taken from the few
        // child views on screen; rows lacking tribeName or members are skipped.
        if (view instanceof android.widget.ListView && ((android.widget.ListView) view).getAdapter() != null) {
            android.widget.ListAdapter rows = ((android.widget.ListView) view).getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                android.view.View row = rows.getView(i, null, (android.view.ViewGroup) view);
                if (row.findViewById(R.id.tribeName) != null && row.findViewById(R.id.members) != null) {
                    counts.put(((android.widget.TextView) row.findViewById(R.id.tribeName)).getText().toString(),
                            ((android.widget.TextView) row.findViewById(R.id.members)).getText().toString());
                }
            }
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                // Other containers are searched child by child; when a name is found twice, the
                // value found last wins, and a leaf view adds nothing.
                counts.putAll(memberCounts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return counts;
    }

    @Test
    public void aTribeWithoutANameIsRefusedByTheScreen() {
        MainActivity main = ChatTest.startSignedIn(me);
        GroupCreateActivity screen = createScreen(main);
        // A name of two spaces counts as empty, and the screen shows the missing-name toast.
        create(screen, "  ");
        assertEquals("请填写部落名称", ShadowToast.getTextOfLatestToast());
        // A 200 ms pause for any work the click started; afterwards neither the screen nor
        // EMGroupManager has a group.
        waitFor(() -> false, 200);
        assertEquals(null, screen.group);
        assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());
    }

    /** A tribe the signed-in user made earlier: its chat group and its tribe post on the stand-in. */
    static String ownTribe(backend.Store.Account owner, String name, boolean approval) throws Exception {
        // Creates the group directly through EMGroupManager; approval true means joining needs the
        // owner's consent, which aSecondUserAppliesToJoinAndTheOwnerAccepts relies on.
        EMGroup group = EMGroupManager.getInstance().createPublicGroup(name, "", null, approval, 50);
        // The matching type-4 post: referid is the group id parsed to a long, region is 0x030100,
        // and the text is a one-field JSON holding the name.
        backend.PostCommands.put(owner.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(4)
                .setReferid(Long.parseLong(group.getGroupId())).setRegion(0x030100)
                .setStrtext("{\"name\":\"" + name + "\"}").build());
        return group.getGroupId();
    }

    static GroupInfoActivity info(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
        intent.putExtra("GroupId", groupId);
        GroupInfoActivity info = launch(intent);
        assertTrue(waitFor(() -> info.group != null, 5000)); // fetched on a worker thread
        return info;
    }

    static EMGroup serverGroup(String groupId) throws Exception {
        // Reads the group from the server side rather than the app's copy, so the assertions see
        // what the screens sent.
        return EMGroupManager.getInstance().getGroupFromServer(groupId);
    }

    @Test
    public void theOwnerRenamesTheTribe() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "客家人", false);
        GroupInfoActivity info = info(id);
        info.findViewById(R.id.manage_layout).performClick();
        // The manage screen is opened for a result by the info screen, and loaded waits for its
        // name before the field is changed.
        GroupManageActivity manage = loaded(launch(shadowOf(info).getNextStartedActivityForResult().intent), "客家人");
        ((EditText) manage.findViewById(R.id.groupname_value)).setText("客家同乡会");
        manage.findViewById(R.id.complete).performClick();
        // A rename updates both the tribe post's text and the chat group's name, and then the
        // screen finishes.
        assertTrue(waitFor(() -> tribePost(id).body.getStrtext().contains("客家同乡会"), 5000));
        assertEquals("客家同乡会", serverGroup(id).getGroupName());
        assertTrue(waitFor(manage::isFinishing, 5000));
    }

    @Test
    public void aSecondUserAppliesToJoinAndTheOwnerAccepts() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "闽南人", true);

        // A new process followed by a sign-in as other switches the device to the second user.
        AppTestSupport.newProcess();
        ChatTest.startSignedIn(other);
        GroupInfoActivity info = info(id);
        info.findViewById(R.id.jointibe).performClick();
        // Confirms the join dialog; with approval on, the group still holds only the owner.
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(() -> "提交成功，等待管理员审核！".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, serverGroup(id).getMembers().size());

        AppTestSupport.newProcess();
        MainActivity main = ChatTest.startSignedIn(me);
        ChatTest.known(other, "阿福");
        main.findViewById(R.id.tribe_layout).performClick();
        waitFor(() -> false, 100);
        // The news screen, reached from the chat tab, holds the join request; when agree_req's
        // text changes the acceptance is done, and the server group then contains other.
        main.findViewById(R.id.tonews).performClick();
        NewsActivity news = launch(nextStarted(1000));
        android.widget.TextView accept = (android.widget.TextView) news.findViewById(R.id.agree_req);
        accept.performClick();
        assertTrue(waitFor(() -> "已同意".equals(accept.getText().toString()), 5000));
        assertTrue(serverGroup(id).getMembers().contains(String.valueOf(other.userId)));
    }

    @Test
    public void aMemberLeavesTheTribe() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "川渝人", false);
        // As the signed-in owner, adds other to the group directly, with no request.
        EMGroupManager.getInstance().addUsersToGroup(id, new String[] {String.valueOf(other.userId)});

        AppTestSupport.newProcess();
        ChatTest.startSignedIn(other);
        GroupInfoActivity info = info(id);
        // For a member the operation button reads as leaving, and memberAdapter has to be loaded
        // before it is clicked.
        assertEquals("退出部落", ((android.widget.TextView) info.findViewById(R.id.groupopera)).getText().toString());
        assertTrue(waitFor(() -> info.memberAdapter != null, 5000));
        info.findViewById(R.id.groupopera).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(info::isFinishing, 5000));
        // Only the owner's id is left in the server's member list.
        assertEquals(java.util.Collections.singletonList(String.valueOf(me.userId)), serverGroup(id).getMembers());
    }

    @Test
    public void theOwnerDissolvesTheTribe() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "东北人", false);
        // Opens the manage screen directly by group id rather than through the info screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManageActivity.class);
        intent.putExtra("GroupId", id);
        GroupManageActivity manage = launch(intent);
        manage.findViewById(R.id.groupopera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(manage::isFinishing, 5000));
        // Dissolving removes both the tribe post and the chat group; after a restart the create
        // screen opens again, unlike the refusal in aCreatedTribeIsInMyTribes.
        assertEquals(null, tribePost(id));
        assertTrue(EMGroupManager.getInstance().getAllGroups().isEmpty());
        AppTestSupport.newProcess();
        assertTrue(createScreen(ChatTest.startSignedIn(me)) != null); // a new tribe may be made after a restart
    }

    static GroupCampsActivity camps(String groupId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupCampsActivity.class);
        // groupId is put in as a long, and membersCount is 2, for the owner and other.
        intent.putExtra("groupId", Long.parseLong(groupId));
        intent.putExtra("membersCount", 2);
        return launch(intent);
    }

    @Test
    public void anActivityCreatedInTheTribeGetsASignUpFromAnotherMember() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "湖南人", false);
        EMGroupManager.getInstance().addUsersToGroup(id, new String[] {String.valueOf(other.userId)});
        GroupCampsActivity camps = camps(id);
        camps.findViewById(R.id.crecamp).performClick();
        // The activity form is opened for a result from the tribe's activity list.
        GroupCrecampActivity create = launch(shadowOf(camps).getNextStartedActivityForResult().intent);
        ((EditText) create.findViewById(R.id.campname_value)).setText("周末爬岳麓山");
        ((EditText) create.findViewById(R.id.campaddr_value)).setText("岳麓山南门");
        create.findViewById(R.id.edate_value).performClick();
        android.app.DatePickerDialog end = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // An end date of January 10 next year (Calendar months start at 0), so the activity has
        // not ended when other signs up.
        end.updateDate(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 1, 0, 10);
        end.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // The date picker must close before the form is submitted.
        assertTrue(waitFor(() -> !end.isShowing(), 1000));
        create.findViewById(R.id.groupopera_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(create::isFinishing, 5000));
        assertEquals("发布活动成功", ShadowToast.getTextOfLatestToast());

        AppTestSupport.newProcess();
        ChatTest.startSignedIn(other);
        GroupCampsActivity theirs = camps(id);
        android.widget.ListView list = (android.widget.ListView) theirs.findViewById(R.id.camps_list);
        assertTrue(waitFor(() -> AppTestSupport.screen(theirs).contains("周末爬岳麓山"), 5000));
        // As other, the same list shows the activity; clicking position 2 of camps_list opens its
        // details.
        list.performItemClick(null, 2, 0);
        GroupCampDetailsActivity details = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(details).contains("岳麓山南门"), 5000));
        details.findViewById(R.id.isjoin).performClick();
        // The details screen's postid extra names the activity post; sign-ups are kept as user ids
        // under tag 6, and getOrDefault keeps the poll from failing before the first sign-up
        // arrives.
        long campId = details.getIntent().getLongExtra("postid", 0);
        assertTrue(waitFor(() -> backend.PostCommands.posts.get(campId).tags.getOrDefault(6, new java.util.LinkedHashSet<>())
                .contains(other.userId), 5000));
        // Activity posts are type 5 and refer to the tribe's group id.
        assertEquals(5, backend.PostCommands.posts.get(campId).body.getType());
        assertEquals(Long.parseLong(id), backend.PostCommands.posts.get(campId).body.getReferid());
    }

    @Test
    public void theOwnersNoticeReachesTheMembers() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "江西人", false);
        EMGroupManager.getInstance().addUsersToGroup(id, new String[] {String.valueOf(other.userId)});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The tribe's chat is opened with the group id in the UserId extra and ChatType set to 2.
        intent.putExtra("UserId", id);
        intent.putExtra("ChatType", 2);
        ChatActivity chat = launch(intent);
        chat.findViewById(R.id.more).performClick();
        ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(chat, "popupWindow")).getContentView()
                .findViewById(R.id.togroupnotice).performClick();
        Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
        GroupNoticeActivity notice = launch(open);
        ((EditText) notice.findViewById(R.id.input)).setText("周六上午十点聚餐");
        notice.findViewById(R.id.confirm).performClick();
        assertTrue(notice.isFinishing());
        // Robolectric does not pass results between activities by itself, so the notice screen's
        // result intent is handed to the chat with receiveResult.
        shadowOf(chat).receiveResult(open, Activity.RESULT_OK, shadowOf(notice).getResultIntent());
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));

        AppTestSupport.newProcess();
        ChatTest.startSignedIn(other);
        // After a restart, other finds the notice as the one message in the group's conversation.
        java.util.List<com.easemob.chat.EMMessage> got = com.easemob.chat.EMChatManager.getInstance().getConversation(id).getAllMessages();
        assertEquals(1, got.size());
        assertTrue(((com.easemob.chat.TextMessageBody) got.get(0).getBody()).getMessage().contains("周六上午十点聚餐"));
        // a tribe neither on the server nor kept here: the notice entry says so (threw before)
        intent.putExtra("UserId", "404");
        ChatActivity gone = launch(intent);
        gone.findViewById(R.id.more).performClick();
        ((android.widget.PopupWindow) org.robolectric.util.ReflectionHelpers.getField(gone, "popupWindow")).getContentView()
                .findViewById(R.id.togroupnotice).performClick();
        assertTrue(ShadowToast.showedToast("获取群信息失败"));
    }

    @Test
    public void aPictureChosenInTheTribeAlbumIsUploadedToIt() throws Exception {
        // Clearing the helper's static instance makes it read the images MediaImages installs
        // next, which include a 40x30 picture c.png in the Tribe folder.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.sollero.toozoo.uploadphotos.MediaStoreHelper.class, "instance", null);
        com.sollero.toozoo.MediaImages.install();
        com.sollero.toozoo.MediaImages.add(PhotosTest.pictures(), "Tribe", "c.png", 40, 30, 0x0000ff);
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "广府人", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupAlbumActivity.class);
        intent.putExtra("groupId", Long.parseLong(id));
        GroupAlbumActivity album = launch(intent);
        album.findViewById(R.id.confirm).performClick();
        SeletePhotoActivity buckets = launch(nextStarted(1000));
        android.widget.GridView bucketGrid = buckets.findViewById(R.id.gridView);
        // The bucket grid must list two buckets; position 1 is opened and its first image chosen.
        assertTrue(waitFor(() -> bucketGrid.getAdapter() != null && bucketGrid.getAdapter().getCount() == 2, 5000));
        bucketGrid.performItemClick(null, 1, 1);
        ImageChooseActivity choose = launch(nextStarted(1000));
        android.widget.GridView imageGrid = choose.findViewById(R.id.gridView);
        imageGrid.performItemClick(null, 0, 0);
        // an upload the server refuses closes the dialog and says why (the dialog stayed up before)
        String token = com.sollero.toozoo.net.UserSession.token;
        com.sollero.toozoo.net.UserSession.token = "expired";
        choose.findViewById(R.id.confirm).performClick();
        assertTrue(waitFor(() -> "need login".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(!album.loadingDialog.isShowing());
        com.sollero.toozoo.net.UserSession.token = token;
        // With the token restored, the app's most recent broadcast is sent again, and this time
        // the upload is published.
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        RuntimeEnvironment.getApplication().sendBroadcast(sent.get(sent.size() - 1));
        assertTrue(waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        backend.PostCommands.Post photo = null;
        // The last type-6 post referring to the group is the uploaded photo, and it must carry one
        // image url.
        for (backend.PostCommands.Post p : backend.PostCommands.posts.values()) {
            if (p.body.getType() == 6 && p.body.getReferid() == Long.parseLong(id)) {
                photo = p;
            }
        }
        assertEquals(1, photo.body.getUrlimageCount());
    }

    @Test
    public void anActivityThatHasEndedTakesNoMoreSignUps() throws Exception {
        // An activity post for referid 1 whose end time has already passed; other finds it under
        // look-all, and its details button reads as ended.
        long camp = backend.PostCommands.put(me.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(5)
                .setReferid(1L).setStrtext("{\"name\":\"元宵灯会\",\"start\":\"2020年02月08日 18:00\","
                        + "\"end\":\"2020年02月08日 21:00\",\"location\":\"南门广场\"}").build());
        MainActivity main = ChatTest.startSignedIn(other);
        main.findViewById(R.id.findhometownx).performClick();
        waitFor(() -> false, 50);
        main.findViewById(R.id.tribe).performClick();
        waitFor(() -> false, 50);
        main.findViewById(R.id.lookall).performClick();
        ActivitiesActivity all = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(all).contains("元宵灯会"), 5000));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupCampDetailsActivity.class);
        open.putExtra("postid", camp);
        GroupCampDetailsActivity details = launch(open);
        android.widget.TextView join = details.findViewById(R.id.isjoin);
        assertTrue(waitFor(() -> "活动已结束".equals(join.getText().toString()), 5000));
        // Clicking the ended button and waiting 200 ms leaves tag 6, the sign-ups, empty.
        join.performClick();
        waitFor(() -> false, 200);
        assertTrue(backend.PostCommands.posts.get(camp).tags.getOrDefault(6, new java.util.LinkedHashSet<>()).isEmpty());
    }

    static boolean blocked(String groupId) {
        // Wraps getGroupFromServer's checked exception in an AssertionError so blocked can be
        // called inside a waitFor lambda.
        try {
            return serverGroup(groupId).getMsgBlocked();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A member other than the owner, with the tribe's info screen open once its members have loaded. */
    GroupInfoActivity memberInfo(String id) throws Exception {
        // The owner adds other, the app restarts, and other signs in; the info screen is returned
        // once memberAdapter is set.
        EMGroupManager.getInstance().addUsersToGroup(id, new String[] {String.valueOf(other.userId)});
        AppTestSupport.newProcess();
        ChatTest.startSignedIn(other);
        GroupInfoActivity info = info(id);
        assertTrue(waitFor(() -> info.memberAdapter != null, 5000));
        return info;
    }

    @Test
    public void theOwnerRemovesAMemberAndCannotRemoveHimself() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "广西人", false);
        EMGroupManager.getInstance().addUsersToGroup(id, new String[] {String.valueOf(other.userId)});
        GroupInfoActivity info = info(id);
        assertTrue(waitFor(() -> info.memberAdapter != null, 5000));
        // cells: the owner, the member, then the add and remove buttons
        java.util.function.IntConsumer tap = i -> info.memberAdapter.getView(i, null, info.memberGrid)
                .findViewById(R.id.userHeader).performClick();
        tap.accept(3);
        tap.accept(0); // the owner's cell has no delete mark: it opens his page (a removal was asked before)
        // The started intent carries the owner's id, so tapping the owner's cell opened his page.
        assertEquals(me.userId, org.robolectric.Shadows.shadowOf(info).getNextStartedActivity().getIntExtra("UserId", 0));
        // In remove mode, tapping cell 1 removes the member, leaving only the owner on the server.
        tap.accept(1);
        assertTrue(waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(java.util.Collections.singletonList(String.valueOf(me.userId)), serverGroup(id).getMembers());
    }

    @Test
    public void aMemberBlocksAndUnblocksTheTribesMessages() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "山东人", false);
        GroupInfoActivity info = memberInfo(id);
        // Each click on getmsg_layout flips the server's block flag for this member, first on and
        // then off.
        info.findViewById(R.id.getmsg_layout).performClick();
        assertTrue(waitFor(() -> blocked(id), 5000));
        info.findViewById(R.id.getmsg_layout).performClick();
        assertTrue(waitFor(() -> !blocked(id), 5000));
    }

    @Test
    public void aMemberReportsTheTribe() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "河南人", false);
        GroupInfoActivity info = memberInfo(id);
        info.findViewById(R.id.report_layout).performClick();
        // accus_tv2 is one of the report dialog's choices; the report sets entry 101 of the tribe
        // post's ints to 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.accus_tv2).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(Integer.valueOf(1), tribePost(id).ints.get(101));
    }

    /** Signs me in with other as a friend (other invited me before, I accept), known to the app as 阿强. */
    static MainActivity signedInWithAFriend(backend.Store.Account me, backend.Store.Account other) throws Exception {
        // Other signs in first and invites me by adding me as a contact; after a restart, me signs
        // in, names other with ChatTest.known and accepts.
        ChatTest.startSignedIn(other);
        com.easemob.chat.EMContactManager.getInstance().addContact(String.valueOf(me.userId), "");
        AppTestSupport.newProcess();
        MainActivity main = ChatTest.startSignedIn(me);
        ChatTest.known(other, "阿强");
        com.easemob.chat.EMChatManager.getInstance().acceptInvitation(String.valueOf(other.userId));
        // Polls until DialectApplication's chat params contain other's id.
        assertTrue(waitFor(() -> com.sollero.toozoo.DialectApplication.getInstance().getChatParams()
                .containsKey(String.valueOf(other.userId)), 5000));
        return main;
    }

    /** Picks the app itself in the open share dialog, then the friend: the chat sends the tribe's card. */
    void recommendToTheFriend(String name) {
        // Clears the pending started activities so that nextStarted returns the contacts screen
        // the share dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.toozoo).performClick();
        ContactsActivity contacts = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(contacts).contains("[阿强]"), 5000));
        // Page 0 of the contacts pager is the friends list, and clicking its row 1 opens the chat
        // with other.
        android.view.ViewGroup friendsPage = (android.view.ViewGroup) ((android.view.ViewGroup) contacts.findViewById(R.id.vPager)).getChildAt(0);
        ((android.widget.ListView) friendsPage.findViewById(R.id.listView)).performItemClick(null, 1, 0);
        ChatActivity chat = launch(nextStarted(1000));
        assertEquals(String.valueOf(other.userId), chat.getIntent().getStringExtra("UserId"));
        // The chat's single message is the tribe card: it shows the name in brackets, has
        // groupRecomm set, and must reach SUCCESS status.
        assertTrue(waitFor(() -> chat.listView.getCount() == 1 && AppTestSupport.screen(chat).contains("[" + name + "]"), 5000));
        com.easemob.chat.EMMessage sent = (com.easemob.chat.EMMessage) chat.listView.getItemAtPosition(0);
        assertTrue(sent.getBooleanAttribute("groupRecomm", false));
        assertTrue(waitFor(() -> sent.status == com.easemob.chat.EMMessage.Status.SUCCESS, 5000));
    }

    @Test
    public void aTribeIsRecommendedToAFriendFromItsInfo() throws Exception {
        signedInWithAFriend(me, other);
        String id = ownTribe(me, "浙江人", false);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Writes a real 40x40 PNG into the store and adds its url to the tribe post's images,
        // under the store's lock.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        synchronized (backend.Backend.store) {
            tribePost(id).body.addUrlimage("http://www.server.example/files/" + backend.Backend.store.putFile(png.toByteArray()));
        }
        GroupInfoActivity info = info(id);
        // The info screen shows the region of ownTribe's 0x030100 post as 广东省-广州市.
        assertTrue(waitFor(() -> AppTestSupport.screen(info).contains("广东省-广州市"), 5000));
        // the header is its thumbnail (url/100), kept in the app's image cache
        String thumb = com.sollero.toozoo.util.AppEnvironment.externalCacheDir
                + com.sollero.toozoo.util.PasswordUtil.encode(tribePost(id).body.getUrlimage(0) + "/100");
        assertTrue(waitFor(() -> new java.io.File(thumb).length() > 0, 5000));
        info.findViewById(R.id.share).performClick();
        recommendToTheFriend("浙江人");
    }

    @Test
    public void aNewTribeIsRecommendedToAFriendFromTheCreateScreen() throws Exception {
        GroupCreateActivity screen = createScreen(signedInWithAFriend(me, other));
        create(screen, "苏州老乡会");
        // screen.post is set once the tribe post exists, and the dialog holding the share button
        // is shown after that.
        assertTrue(waitFor(() -> screen.post != null, 10000));
        android.app.Dialog done = null;
        // Of all the dialogs shown, the last one containing dialog_share is kept.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            done = d.findViewById(R.id.dialog_share) != null ? d : done;
        }
        done.findViewById(R.id.dialog_share).performClick();
        recommendToTheFriend("苏州老乡会");
    }

    static GroupManageActivity manage(String groupId, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupManageActivity.class);
        intent.putExtra("GroupId", groupId);
        // loaded waits until the manage screen shows the expected name.
        return loaded(launch(intent), name);
    }

    /**
     * The manage screen once it shows the tribe (the stand-in's cmd 303 answer): until then its name
     * field is empty, a save sends nothing, and the answer would overwrite what the user typed.
     */
    static GroupManageActivity loaded(GroupManageActivity manage, String name) {
        EditText field = manage.findViewById(R.id.groupname_value);
        assertTrue(waitFor(() -> name.equals(field.getText().toString()), 5000));
        return manage;
    }

    @Test
    public void theOwnerMovesTheTribeToAnotherRegion() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "湖北人", false);
        // the city picker opens on the city picked last time on this device (Qingdao)
        com.sollero.toozoo.entity.IndexPair qingdao = new com.sollero.toozoo.entity.IndexPair();
        // startIndex 0x060000 and endIndex 0x060200 are saved under "CityPicker" in
        // FileObjectStore, so confirming the picker without changes gives 山东·青岛.
        qingdao.startIndex = 0x060000;
        qingdao.endIndex = 0x060200;
        new com.sollero.toozoo.localdata.FileObjectStore("CityPicker", null).save(qingdao);
        GroupManageActivity manage = manage(id, "湖北人");
        manage.findViewById(R.id.groupaddr_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        android.widget.TextView place = manage.findViewById(R.id.groupaddr_value);
        assertTrue(waitFor(() -> "山东·青岛".equals(place.getText().toString()), 5000));
        manage.findViewById(R.id.complete).performClick();
        // Saving moves the tribe post's region to 0x060200, and then the screen finishes.
        assertTrue(waitFor(() -> tribePost(id).body.getRegion() == 0x060200, 5000));
        assertTrue(waitFor(manage::isFinishing, 5000));
    }

    @Test
    public void theOwnerGivesTheTribeANewHeader() throws Exception {
        ChatTest.startSignedIn(me);
        String id = ownTribe(me, "安徽人", false);
        GroupManageActivity manage = manage(id, "安徽人");
        manage.findViewById(R.id.addHeader).performClick();
        Intent crop = shadowOf(manage).getNextStartedActivity();
        // The same crop step as in create.
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(manage).receiveResult(crop, Activity.RESULT_OK, null);
        manage.findViewById(R.id.complete).performClick();
        // The post has one image url after saving; its last path segment is the store's file key,
        // whose bytes must be non-empty.
        assertTrue(waitFor(() -> tribePost(id).body.getUrlimageCount() == 1, 10000));
        String url = tribePost(id).body.getUrlimage(0);
        assertTrue(backend.Backend.store.file(url.substring(url.lastIndexOf('/') + 1)).length > 0);
        assertTrue(waitFor(manage::isFinishing, 5000));
    }
}

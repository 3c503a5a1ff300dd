package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.Immortality;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Source of fresh phone numbers: the first account of a run is 13900110000 and the next
     * 13900110001. Because the counter is static, numbers never repeat between tests in the same
     * JVM.
     */
    private static int next = 10000;
    private backend.Store.Account me;
    private backend.Store.Account other;

    @Before
    public void setUp() {
        // The backend starts once per JVM. newProcess then resets the app's statics so that the
        // previous test's session, connection and server do not carry into this one.
        AppTestSupport.backend();
        AppTestSupport.newProcess();
        // New users for each test: the chat stand-in keeps every conversation for the whole run.
        me = AppTestSupport.signUp("139001" + (next++));
        other = AppTestSupport.signUp("139001" + (next++));
    }

    /** Takes this test's tribe posts off the stand-in (other tests look for their own among the tribes). */
    @org.junit.After
    public void tearDown() {
        synchronized (backend.Backend.store) {
            // Only type 4 posts by this test's own two users are dropped, the kind
            // aTribePickedInFolksFriendsTribeIsRecommendedInTheChat creates for its tribe. Other
            // tests' posts stay.
            backend.PostCommands.posts.values().removeIf(p -> p.body.getType() == 4
                    && (p.body.getUserid() == me.userId || p.body.getUserid() == other.userId));
        }
    }

    /** Starts the app with a stored session up to its main screen, waiting for its chat login. */
    static MainActivity startSignedIn(backend.Store.Account account) {
        // The session is saved before the splash screen launches. startSignedIn relies on the
        // splash screen's next activity being MainActivity.
        AppTestSupport.storeSession(account);
        boolean[] connected = new boolean[1];
        // The listener is registered before launching so a connection made during startup is not
        // missed. The one-element array lets the anonymous class set a flag the wait below can
        // read.
        EMConnectionListener listener = new EMConnectionListener() {
            public void onConnected() {
                connected[0] = true;
            }

            public void onDisconnected(int error) {
            }
        };
        EMChatManager.getInstance().addConnectionListener(listener);
        // Each call pops one recorded intent, so the empty loop runs until the queue is drained.
        // Otherwise nextStarted below could return a stale intent from the first user's run within
        // the same test.
        while (org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the previous process asked for are not this one's
        }
        launch(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        MainActivity main = launch(nextStarted(10000));
        // The test fails if the chat login does not connect within 10 seconds. The steps that
        // follow send and receive through the chat manager.
        assertTrue(waitFor(() -> connected[0], 10000));
        // The listener is removed so that listeners do not pile up on the shared chat manager
        // across the restarts within one test.
        EMChatManager.getInstance().removeConnectionListener(listener);
        return main;
    }

    /** A user with a nick, kept in the app's user cache as one it has seen (so no need to ask cmd 201). */
    static void known(backend.Store.Account account, String nick) {
        synchronized (backend.Backend.store) {
            account.profile.setNick(nick);
        }
        com.sollero.toozoo.localdata.UserInfo user = new com.sollero.toozoo.localdata.UserInfo();
        user.setNick(nick);
        new com.sollero.toozoo.cache.UserDao(RuntimeEnvironment.getApplication()).saveUser(account.userId, user, 0);
    }

    /**
     * Opens a one-to-one chat screen with the account after caching a nick for it. The nick is
     * derived from the id: user 42 becomes 老乡42, the form aPickedBackgroundIsKeptForTheChat checks
     * the title against.
     */
    static ChatActivity chatWith(backend.Store.Account account) {
        known(account, "老乡" + account.userId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // The user id goes as a string extra and ChatType is 1. The tribe chats below pass a group
        // id with ChatType 2 instead.
        intent.putExtra("UserId", String.valueOf(account.userId));
        intent.putExtra("ChatType", 1);
        return launch(intent);
    }

    /**
     * Sends a text as me, then restarts as the other user and reads the conversation keyed by my
     * id from the chat manager after its login.
     */
    @Test
    public void aSentTextIsInTheConversationAndInTheOtherUsers() {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("你好");
        chat.findViewById(R.id.send).performClick();
        // The message shows in the list first and is delivered asynchronously, so its status is
        // awaited separately before the process is swapped.
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        EMMessage sent = (EMMessage) chat.listView.getItemAtPosition(0);
        assertTrue(waitFor(() -> sent.status == EMMessage.Status.SUCCESS, 5000));

        // Restarts the app's statics as a new process would, so that the second login starts from
        // nothing the sender left behind.
        AppTestSupport.newProcess();
        startSignedIn(other);
        List<EMMessage> got = EMChatManager.getInstance().getConversation(String.valueOf(me.userId)).getAllMessages();
        assertEquals(1, got.size());
        assertEquals("你好", ((TextMessageBody) got.get(0).getBody()).getMessage());
    }

    /** A message from account to the signed-in user, sent through the chat stand-in as account's client would. */
    private void receiveFrom(backend.Store.Account from, backend.Store.Account to, String text) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setFrom(String.valueOf(from.userId));
        message.setReceipt(String.valueOf(to.userId));
        message.addBody(new TextMessageBody(text));
        EMChatManager.getInstance().sendMessage(message, null);
    }

    /**
     * Checks that a message arriving while the messages tab is open shows the badge and the
     * conversation row with its unread count.
     */
    @Test
    public void aMessageReceivedOnTheMessagesTabIsCountedInItsBadges() {
        MainActivity main = startSignedIn(me);
        known(other, "阿强");
        // The service is built by hand because Robolectric starts none. The finally block
        // unregisters it from the chat manager so it does not hear later tests' messages.
        Immortality service = Robolectric.buildService(Immortality.class).create().get();
        try {
            // Switches to the messages tab before the message arrives, so the visible list and
            // badge must update live.
            main.findViewById(R.id.tribe_layout).performClick();
            receiveFrom(other, me, "在吗");
            assertTrue(waitFor(() -> main.badgeView.getVisibility() == View.VISIBLE, 5000));
            // The expected text is the row as screen prints it: nick, last message, then unread
            // count 1.
            assertTrue(waitFor(() -> AppTestSupport.screen(main).contains("[阿强] [在吗] [1]"), 5000));
        } finally {
            EMChatManager.getInstance().unregisterEventListener(service);
        }
    }

    /**
     * Checks that a recycled conversation row shows the name of the conversation it was last bound
     * to, even when an earlier binding's user lookup answers late.
     */
    @Test
    public void aConversationRowBoundAgainBeforeTheLastUsersReplyKeepsTheNewName() {
        MainActivity main = startSignedIn(me);
        backend.Store.Account third = AppTestSupport.signUp("139001" + (next++));
        known(other, "阿强");
        known(third, "阿珍");
        receiveFrom(other, me, "在吗");
        receiveFrom(third, me, "你好");
        // Waits for the second sender's message so that both conversations exist before the
        // adapter is built over them.
        assertTrue(waitFor(() -> EMChatManager.getInstance().getConversation(String.valueOf(third.userId)).getAllMsgCount() == 1, 5000));
        new com.sollero.toozoo.cache.UserDao(main).deleteUser(other.userId); // not seen yet: asked with cmd 201
        com.sollero.toozoo.adapter.ConversationAdapter adapter = new com.sollero.toozoo.adapter.ConversationAdapter(main,
                java.util.Arrays.asList(EMChatManager.getInstance().getConversation(String.valueOf(other.userId)),
                        EMChatManager.getInstance().getConversation(String.valueOf(third.userId))), 100);
        // The row is bound for other first, which starts a lookup, then handed to third, whose
        // nick is cached.
        View row = adapter.getView(0, null, null);
        adapter.getView(1, row, null); // the list scrolled: the row now shows the other conversation
        // The 500 ms lets the lookup for the first binding come back. The row must still show
        // third's name, not be overwritten by the late reply.
        waitFor(() -> false, 500);
        assertEquals("阿珍", ((android.widget.TextView) row.findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void anEmptyInputHasNoSendButton() {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        EditText input = (EditText) chat.findViewById(R.id.chat_edit);
        input.setText("x");
        // The send button follows the input text: shown with any text, gone once the input is
        // empty. Typing alone sends nothing, so the list stays empty.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send).getVisibility());
        input.setText("");
        assertEquals(View.GONE, chat.findViewById(R.id.send).getVisibility());
        assertEquals(0, chat.listView.getCount());
    }

    @Test
    public void clearingTheHistoryInTheChatSettingsEmptiesTheConversation() {
        startSignedIn(me);
        // The message arrives before the chat screen opens, so the screen must load it as history.
        receiveFrom(other, me, "旧消息");
        ChatActivity chat = chatWith(other);
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        chat.findViewById(R.id.more).performClick();
        ChatSettingActivity setting = launch(nextStarted(1000));
        setting.findViewById(R.id.clearconv).performClick();
        // The toast is read right after the click, with no wait, so clearing and the toast happen
        // synchronously on the click.
        assertEquals("聊天记录已清空", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
        // The conversation is emptied in the chat manager itself, not only on the settings screen.
        assertEquals(0, EMChatManager.getInstance().getConversation(String.valueOf(other.userId)).getAllMsgCount());
    }

    /**
     * Sends a friend invitation from the chat screen, restarts as the other user, accepts it in
     * the news screen and finds the new friend in the contacts list.
     */
    @Test
    public void anInvitationFromTheChatIsAcceptedInTheOtherUsersNews() throws Exception {
        // the invitation's handlers ask the stand-in's cmd 201 for the nick, the news screen asks q=listbind (users area)
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.addfriend).performClick();
        assertTrue(waitFor(() -> "发送成功，等待对方确认".equals(ShadowToast.getTextOfLatestToast()), 5000));

        AppTestSupport.newProcess();
        MainActivity main = startSignedIn(other);
        // The nick is cached after the second login, since newProcess and the new session start
        // from a clean app state.
        known(me, "小明");
        main.findViewById(R.id.tribe_layout).performClick();
        // A short looper run lets the tab switch finish before its news button is clicked.
        waitFor(() -> false, 100);
        main.findViewById(R.id.tonews).performClick();
        NewsActivity news = launch(nextStarted(1000));
        assertTrue(AppTestSupport.screen(news).contains("[小明]"));
        android.widget.TextView accept = (android.widget.TextView) news.findViewById(R.id.agree_req);
        assertEquals("接受", accept.getText().toString());
        accept.performClick();
        String mine = String.valueOf(me.userId);
        assertTrue(waitFor(() -> "已同意".equals(accept.getText().toString()), 5000));
        // Accepting makes me a contact in the chat service's contact list, besides changing the
        // button text.
        assertTrue(com.easemob.chat.EMContactManager.getInstance().getContactUserNames().contains(mine));
        // the new friend's profile (cmd 201) is in the app's contacts before the list is opened
        assertTrue(waitFor(() -> com.sollero.toozoo.DialectApplication.getInstance().getChatParams().containsKey(mine), 5000));
        main.findViewById(R.id.tocontacts).performClick();
        ContactsActivity contacts = launch(nextStarted(1000));
        assertTrue(waitFor(() -> AppTestSupport.screen(contacts).contains("[小明]"), 5000));
    }

    /** A small picture in the device's storage, as the gallery hands it back. */
    private static android.net.Uri picture() throws java.io.IOException {
        // A new BufferedImage is zero-filled, so the file is a black 64 by 48 PNG in the app's
        // external files directory and the uri points at a real file.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", file);
        return android.net.Uri.fromFile(file);
    }

    @Test
    public void aSentImageOpensFullSizeOnTheOtherSide() throws Exception {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        ((android.widget.GridView) chat.findViewById(R.id.gv_addsomething)).performItemClick(null, 0, 0);
        Intent gallery = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        org.robolectric.Shadows.shadowOf(chat).receiveResult(gallery, android.app.Activity.RESULT_OK, new Intent().setData(picture()));
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        EMMessage sent = (EMMessage) chat.listView.getItemAtPosition(0);
        assertTrue(waitFor(() -> sent.status == EMMessage.Status.SUCCESS, 5000));

        // Switches to the receiver's side, which must show the image message and open it full
        // size.
        AppTestSupport.newProcess();
        startSignedIn(other);
        ChatActivity theirs = chatWith(me);
        assertTrue(waitFor(() -> theirs.listView.getCount() == 1, 5000));
        View image = theirs.findViewById(R.id.iv_sendPicture);
        // The thumbnail gets its click listener only once the image is ready, so the test waits
        // for it before clicking.
        assertTrue(waitFor(image::hasOnClickListeners, 5000));
        image.performClick();
        Intent full = nextStarted(1000);
        assertEquals(PreviewBigImageActivity.class.getName(), full.getComponent().getClassName());
        PreviewBigImageActivity preview = launch(full);
        // The preview decodes the full image, so its width equals the original 64 pixels.
        assertTrue(waitFor(() -> preview.loaded, 5000));
        assertEquals(64, preview.bitmap.getWidth());
    }

    /**
     * Puts the other user on the blacklist from the profile screen, then checks that a message
     * from that user is not stored.
     */
    @Test
    public void aUserPutOnTheBlacklistFromTheProfileCanSendNoMore() {
        // the profile screen loads the user through the stand-in's cmds 201 and 205 (users area)
        startSignedIn(me);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalHomePagerActivity.class);
        // The profile screen takes UserId as an int extra, while the chat screen takes it as a
        // string.
        intent.putExtra("UserId", other.userId);
        PersonalHomePagerActivity profile = launch(intent);
        profile.findViewById(R.id.toblacklist).performClick();
        // The blacklist button opens a popup menu. The latest popup window the application showed
        // is taken to reach its add item.
        android.widget.PopupWindow menu = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.addblack_layout).performClick();
        assertTrue(waitFor(() -> "成功加入黑名单".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(profile.isFinishing());

        receiveFrom(other, me, "还在吗");
        // A condition already true with 0 ms skips the loop and idles the main looper once, which
        // is enough to handle the incoming message.
        waitFor(() -> true, 0);
        assertEquals(0, EMChatManager.getInstance().getConversation(String.valueOf(other.userId)).getAllMsgCount());
    }

    /**
     * Dispatches a single touch event at (1,1), with the current uptime as both down time and
     * event time.
     */
    private static void touch(View v, int action) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /**
     * Records a voice message by pressing and releasing the record button, sends it, and checks
     * that the receiver gets a voice body with a length and a local file.
     */
    @Test
    public void aRecordedVoiceIsSentAndReachesTheOtherUser() {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.newsound).performClick();
        assertTrue(waitFor(() -> chat.recordLayout.getVisibility() == View.VISIBLE, 2000));
        View send = chat.findViewById(R.id.rec_send);
        View button = ((View) send.getParent()).findViewById(R.id.rec_background);
        // Pressing down starts recording, which shows as the button's animation. The looper then
        // advances 2 seconds of virtual time so the recording has length before the finger lifts.
        touch(button, android.view.MotionEvent.ACTION_DOWN);
        assertTrue(waitFor(() -> button.getAnimation() != null, 2000));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        touch(button, android.view.MotionEvent.ACTION_UP);
        send.performClick();
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        EMMessage sent = (EMMessage) chat.listView.getItemAtPosition(0);
        assertEquals(EMMessage.Type.VOICE, sent.getType());
        assertTrue(waitFor(() -> sent.status == EMMessage.Status.SUCCESS, 5000));

        AppTestSupport.newProcess();
        startSignedIn(other);
        EMMessage got = EMChatManager.getInstance().getConversation(String.valueOf(me.userId)).getLastMessage();
        assertEquals(EMMessage.Type.VOICE, got.getType());
        com.easemob.chat.VoiceMessageBody voice = (com.easemob.chat.VoiceMessageBody) got.getBody();
        assertTrue(voice.getLength() >= 1);
        // The receiver's voice body points at a file that exists locally and has content.
        assertTrue(new java.io.File(voice.getLocalUrl()).length() > 44);
    }

    /** The face grid the user sees (each face panel has one, the hidden ones stay in the tree). */
    private static android.widget.GridView shownGrid(View view) {
        // isShown is true only if this view and all its ancestors are visible, so only the open
        // panel's grid matches. The search is depth first and returns the first match.
        if (view.getId() == R.id.gridView1 && view.isShown()) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.widget.GridView found = shownGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks that the two face panels behave differently: a default face edits the input only,
     * while a duck face is sent at once.
     */
    @Test
    public void aFaceFromTheDefaultPanelIsTypedAndOneFromTheDuckPanelIsSent() {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.expression).performClick();
        assertTrue(waitFor(() -> shownGrid(chat.getWindow().getDecorView()) != null, 2000));
        shownGrid(chat.getWindow().getDecorView()).performItemClick(null, 0, 0);
        // The default face's code goes into the input with a trailing space, and nothing is sent.
        assertEquals("/a001 ", ((EditText) chat.findViewById(R.id.chat_edit)).getText().toString());
        assertEquals(0, chat.listView.getCount());

        // the animated panels show the pictures in the app's assets (face/duck, face/duckgif)
        chat.findViewById(R.id.duckLayout).performClick();
        // The duck panel is open once its label shows on screen.
        assertTrue(waitFor(() -> AppTestSupport.screen(chat).contains("[示爱]"), 2000));
        shownGrid(chat.getWindow().getDecorView()).performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 2000));
        EMMessage face = (EMMessage) chat.listView.getItemAtPosition(0);
        // The duck face goes out as a text message whose body is the asset path, marked by the
        // face attribute.
        assertTrue(face.getBooleanAttribute("face", false));
        assertEquals("face/duckgif/d01.gif", ((TextMessageBody) face.getBody()).getMessage());
    }

    @Test
    public void aChatScreenBuiltAgainAfterTurningTheDeviceStillSendsADuckFace() {
        startSignedIn(me);
        known(other, "阿强");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("UserId", String.valueOf(other.userId)).putExtra("ChatType", 1);
        // The controller is kept, not just the activity, so the screen can be recreated as after
        // turning the device. recreate saves the state with the duck panel open and builds a new
        // instance.
        org.robolectric.android.controller.ActivityController<ChatActivity> screen =
                Robolectric.buildActivity(ChatActivity.class, intent).setup();
        screen.get().findViewById(R.id.expression).performClick();
        screen.get().findViewById(R.id.duckLayout).performClick();
        screen.recreate(); // threw: the saved face panels have no empty constructor
        // screen.get() now returns the new instance, on which the panels are opened again.
        ChatActivity chat = screen.get();
        chat.findViewById(R.id.expression).performClick();
        chat.findViewById(R.id.duckLayout).performClick();
        assertTrue(waitFor(() -> shownGrid(chat.getWindow().getDecorView()) != null, 2000));
        shownGrid(chat.getWindow().getDecorView()).performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 2000));
    }

    /**
     * Checks that a post passed in the extras is sent once however often the screen resumes, and
     * that a camera photo is sent though the camera answers with no data.
     */
    @Test
    public void aPostSharedIntoAChatIsSentOnceAndAPhotoTakenWithTheCameraIsSent() throws Exception {
        startSignedIn(me);
        known(other, "阿强");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("UserId", String.valueOf(other.userId)).putExtra("ChatType", 1)
                .putExtra("post", com.sollero.proto.AppPost.Post.newBuilder().setType(1).setStrtext("听我说").build());
        org.robolectric.android.controller.ActivityController<ChatActivity> screen =
                Robolectric.buildActivity(ChatActivity.class, intent).setup();
        ChatActivity chat = screen.get();
        // The post in the extras is sent while the screen is created, so one message is listed
        // without any tap.
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 2000));
        // Pause and resume mimic leaving the screen and coming back.
        screen.pause().resume();
        waitFor(() -> false, 200);
        assertEquals(1, chat.listView.getCount()); // sent again on each resume before

        ((android.widget.GridView) chat.findViewById(R.id.gv_addsomething)).performItemClick(null, 1, 1);
        Intent camera = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        android.net.Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The test writes bytes to that output path as the camera app would, then answers OK with
        // a null data intent.
        java.nio.file.Files.write(new java.io.File(photo.getPath()).toPath(), new byte[] {1, 2, 3});
        org.robolectric.Shadows.shadowOf(chat).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        assertTrue(waitFor(() -> chat.listView.getCount() == 2, 2000)); // the camera answers with no data: lost before
        assertEquals(EMMessage.Type.IMAGE, ((EMMessage) chat.listView.getItemAtPosition(1)).getType());
    }

    /**
     * Checks that a push message is listed as a system conversation on the messages tab, with an
     * unread count of 1.
     */
    @Test
    public void aPushMessageLandsInTheSystemConversationOnTheMessagesTab() {
        MainActivity main = startSignedIn(me);
        com.umeng.message.a.a_2 push = new com.umeng.message.a.a_2();
        push.u.put("msg", "欢迎来到家乡话");
        // The push is handed straight to the app's custom message handler, the route the push
        // library's delivery takes.
        com.umeng.message.PushAgent.getInstance(main).getMessageHandler().dealWithCustomMessage(main, push);
        // Idles the looper once so the handler's work on the main thread runs before the tab
        // opens.
        waitFor(() -> true, 0);
        main.findViewById(R.id.tribe_layout).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(main).contains("[欢迎来到家乡话]"), 5000));
        assertEquals("1", ((android.widget.TextView) main.findViewById(R.id.num)).getText().toString());
    }

    @Test
    public void aTextInATribeChatReachesItsMembers() throws Exception {
        startSignedIn(me);
        // the tribe as the chat service holds it, with both users in it
        String tribe = com.easemob.chat.EMGroupManager.getInstance()
                .createPublicGroup("老乡部落", "", new String[] {String.valueOf(other.userId)}, false, 200).getGroupId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("UserId", tribe);
        intent.putExtra("ChatType", 2);
        ChatActivity chat = launch(intent);
        // The chat title comes from the group's name held by the chat service.
        assertEquals("老乡部落", chat.titleText.getText().toString());
        ((EditText) chat.findViewById(R.id.chat_edit)).setText("大家好");
        chat.findViewById(R.id.send).performClick();
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        EMMessage sent = (EMMessage) chat.listView.getItemAtPosition(0);
        assertTrue(waitFor(() -> sent.status == EMMessage.Status.SUCCESS, 5000));

        AppTestSupport.newProcess();
        startSignedIn(other);
        // The member reads the last message of the conversation keyed by the group id after
        // logging in.
        EMMessage got = EMChatManager.getInstance().getConversation(tribe).getLastMessage();
        assertEquals(EMMessage.ChatType.GroupChat, got.getChatType());
        assertEquals("大家好", ((TextMessageBody) got.getBody()).getMessage());
    }

    @Test
    public void aTribeEventAnAlbumPhotoAndTwoDialectCardsShowInTheTribeChat() throws Exception {
        startSignedIn(me);
        String tribe = com.easemob.chat.EMGroupManager.getInstance()
                .createPublicGroup("老乡部落", "", new String[] {String.valueOf(other.userId)}, false, 200).getGroupId();
        // Two posts by the other user: one with empty text and one with text, so one card shows a
        // description and the other does not.
        long plain = backend.PostCommands.put(other.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("").build());
        long said = backend.PostCommands.put(other.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("落雨大").build());
        // as the other member's app sends them: a member added, an album photo, two shared dialect posts
        String[] kinds = {"pmorpt", "photos", "dialect", "dialect"};
        // Bodies by kind: the event's body is a number, the photo's is the sender's id, and each
        // dialect body is JSON with the post id, title, time and description.
        String[] bodies = {"10", String.valueOf(other.userId), "{\"postid\":" + plain + ",\"name\":\"童谣\",\"time\":3,\"desc\":\"\"}",
                "{\"postid\":" + said + ",\"name\":\"童谣\",\"time\":4,\"desc\":\"落雨大\"}"};
        for (int i = 0; i < kinds.length; i++) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            message.setFrom(String.valueOf(other.userId));
            message.setReceipt(tribe);
            message.setAttribute(kinds[i], true);
            // Only the member event carries who invited whom. Its row text is built from fromNick
            // and toNick: 阿强 and 小红 give 阿强邀请小红加入了部落.
            if (i == 0) {
                message.setAttribute("from", other.userId);
                message.setAttribute("fromNick", "阿强");
                message.setAttribute("to", 10);
                message.setAttribute("toNick", "小红");
                message.setAttribute("action", "add");
            } else if (i == 1) {
                message.setAttribute("photoUrl", "http://www.server.example/files/f1");
            }
            message.addBody(new TextMessageBody(bodies[i]));
            EMChatManager.getInstance().sendMessage(message, null);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("UserId", tribe);
        intent.putExtra("ChatType", 2);
        ChatActivity chat = launch(intent);
        assertTrue(waitFor(() -> chat.listView.getCount() == 4, 5000));
        android.widget.ListAdapter rows = chat.listView.getAdapter();
        // Rows are built through the adapter directly, so the test decides which view each binding
        // reuses.
        View event = rows.getView(0, null, chat.listView);
        assertEquals("阿强邀请小红加入了部落", ((android.widget.TextView) event.findViewById(R.id.tv_chatcontent)).getText().toString());
        // the list hands a row on to a later one of the same view type, as it does scrolling a long chat
        View photo = rows.getView(1, rows.getItemViewType(1) == rows.getItemViewType(0) ? event : null, chat.listView);
        assertTrue(photo.findViewById(R.id.photo) != null);
        View card = rows.getView(2, null, chat.listView);
        // The card for the empty-description post hides its text. Reusing the same view for the
        // next card must show that card's description, 落雨大, again.
        assertEquals(View.GONE, card.findViewById(R.id.tv_chatcontent).getVisibility());
        card = rows.getView(3, card, chat.listView);
        android.widget.TextView desc = (android.widget.TextView) card.findViewById(R.id.tv_chatcontent);
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("落雨大", desc.getText().toString());
    }

    /**
     * Checks that a card row reused from a deleted post's card shows the next card's name and
     * body, whichever order the lookups answer in.
     */
    @Test
    public void aRowHandedOnFromADeletedPostsCardShowsTheNextCardWhole() throws Exception {
        startSignedIn(me);
        long kept = backend.PostCommands.put(other.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(0).setStrtext("落雨大").build());
        // two shared dialect posts, the first deleted since (no post has its id)
        for (long post : new long[] {kept + 1000, kept}) {
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setFrom(String.valueOf(other.userId));
            message.setReceipt(String.valueOf(me.userId));
            message.setAttribute("dialect", true);
            message.addBody(new TextMessageBody("{\"postid\":" + post + ",\"name\":\"童谣\",\"time\":3,\"desc\":\"\"}"));
            EMChatManager.getInstance().sendMessage(message, null);
        }
        ChatActivity chat = chatWith(other);
        assertTrue(waitFor(() -> chat.listView.getCount() == 2, 5000));
        android.widget.ListAdapter rows = chat.listView.getAdapter();
        // handed on before the deleted post's reply comes, then after it
        View card = rows.getView(1, rows.getView(0, null, chat.listView), chat.listView);
        waitFor(() -> false, 500);
        assertEquals(View.VISIBLE, card.findViewById(R.id.entryName).getVisibility());
        // The view then goes back to the deleted post, whose answer hides the name, and forward
        // again to the kept card, which must show its name and body layout.
        View deleted = rows.getView(0, card, chat.listView);
        assertTrue(waitFor(() -> deleted.findViewById(R.id.entryName).getVisibility() == View.GONE, 5000));
        View whole = rows.getView(1, deleted, chat.listView);
        assertTrue(waitFor(() -> whole.findViewById(R.id.entryName).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.VISIBLE, whole.findViewById(R.id.templayout).getVisibility());
    }

    /**
     * Checks that a location message, which the app has no view for, still gets a row with its
     * timestamp shown.
     */
    @Test
    public void aMessageOfAKindTheAppDoesNotShowGetsAnEmptyRow() {
        startSignedIn(me);
        // a location, as another client of the chat service can send
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
        message.setFrom(String.valueOf(other.userId));
        message.setReceipt(String.valueOf(me.userId));
        EMChatManager.getInstance().sendMessage(message, null);
        ChatActivity chat = chatWith(other);
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        View row = chat.listView.getAdapter().getView(0, null, chat.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.timestamp).getVisibility());
    }

    /** A notice (action 0 like, 1 comment) on a post, as the sender's app sends it through the chat service. */
    private static void noticeFrom(backend.Store.Account from, backend.Store.Account to, String action, String post, String content) {
        // A CMD message has no visible text: the action travels in the body and the notice details
        // in attributes.
        EMMessage cmd = EMMessage.createSendMessage(EMMessage.Type.CMD);
        cmd.setChatType(EMMessage.ChatType.Chat);
        cmd.setFrom(String.valueOf(from.userId));
        cmd.setReceipt(String.valueOf(to.userId));
        cmd.setAttribute("head", "");
        cmd.setAttribute("nick", "阿强");
        cmd.setAttribute("id", post);
        cmd.setAttribute("content", content);
        cmd.setAttribute("length", 3);
        cmd.setAttribute("addr", 0);
        cmd.setAttribute("home", 0);
        // The time is whole seconds since the epoch, cast to int.
        cmd.setAttribute("time", (int) (System.currentTimeMillis() / 1000));
        cmd.addBody(new com.easemob.chat.CmdMessageBody(action));
        EMChatManager.getInstance().sendMessage(cmd, null);
    }

    /**
     * Checks that a like and a comment sent as chat-service commands are stored as notices for me
     * and listed on the notices screen.
     */
    @Test
    public void aLikeAndACommentOnMyPostsAreListedInTheNotices() {
        MainActivity main = startSignedIn(me);
        Immortality service = Robolectric.buildService(Immortality.class).create().get();
        try {
            // By noticeFrom's action codes, "0" on post 7 is a like and "1" on post 8 a comment
            // with its text.
            noticeFrom(other, me, "0", "7", "");
            noticeFrom(other, me, "1", "8", "写得真好");
            // Waits until both notices are in the notice store for me before the screen is opened.
            assertTrue(waitFor(() -> new com.sollero.toozoo.cache.NoticeDao(RuntimeEnvironment.getApplication())
                    .getNotices(me.userId).size() == 2, 5000));
            main.findViewById(R.id.tribe_layout).performClick();
            waitFor(() -> false, 100);
            main.findViewById(R.id.toinforms).performClick();
            NotiActivity notices = launch(nextStarted(1000));
            // The like shows as a count line, and the comment with the sender's nick and its text.
            assertTrue(waitFor(() -> AppTestSupport.screen(notices).contains("[等1人赞了你]"), 5000));
            assertTrue(AppTestSupport.screen(notices).contains("[阿强] [写得真好]"));
        } finally {
            EMChatManager.getInstance().unregisterEventListener(service);
        }
    }

    /**
     * Checks that the pin toggle's tag holds its on/off state and that each chat has its own.
     */
    @Test
    public void thePinToggleInTheChatSettingsTurnsOnAndOff() {
        startSignedIn(me);
        chatWith(other).findViewById(R.id.more).performClick();
        View pin = launch(nextStarted(1000)).findViewById(R.id.togglelayout2);
        pin.performClick();
        // The toggle keeps its state as a Boolean tag, flipped on each tap.
        assertEquals(true, pin.getTag());
        pin.performClick();
        assertEquals(false, pin.getTag());
        // with him pinned, a second chat's toggle shows off and a tap pins that one
        pin.performClick();
        chatWith(AppTestSupport.signUp("139001" + (next++))).findViewById(R.id.more).performClick();
        View second = launch(nextStarted(1000)).findViewById(R.id.togglelayout2);
        // Each chat reads its own pinned state, so the new user's toggle starts at false although
        // the first user is still pinned.
        assertEquals(false, second.getTag());
        second.performClick();
        assertEquals(true, second.getTag());
    }

    @Test
    public void aReportFromTheChatSettingsIsCountedForTheOtherUser() {
        startSignedIn(me);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.more).performClick();
        ChatSettingActivity setting = launch(nextStarted(1000));
        setting.findViewById(R.id.confirm).performClick();
        // confirm opens a dialog, and its women_layout item files the report.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.women_layout).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(1, (int) other.ints.get(31));
    }

    /**
     * Checks that a picked chat background is kept for the chat it was picked in, while the title
     * still shows that chat's own name.
     */
    @Test
    public void aPickedBackgroundIsKeptForTheChat() {
        startSignedIn(me);
        // the app last read a third user's remark
        int cousin = AppTestSupport.signUp("139001" + (next++)).userId;
        com.sollero.toozoo.entity.MarkStore remark = new com.sollero.toozoo.entity.MarkStore();
        remark.setName("表哥");
        // A remark for the cousin is saved and loaded into the MarkStore singleton, so the chat
        // with other must not take its name.
        remark.save(cousin);
        com.sollero.toozoo.entity.MarkStore.getInstance().load(cousin);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.more).performClick();
        ChatSettingActivity setting = launch(nextStarted(1000));
        setting.findViewById(R.id.choosechatbackground).performClick();
        // The background picker starts the crop screen for a result. The test sets the cropped
        // bitmap directly, 9 by 16, and answers OK with no data.
        Intent crop = org.robolectric.Shadows.shadowOf(setting).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        CropImageActivity.sharedBitmap = android.graphics.Bitmap.createBitmap(9, 16, android.graphics.Bitmap.Config.ARGB_8888);
        org.robolectric.Shadows.shadowOf(setting).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        // Choosing man_layout in the following dialog applies the background and finishes the
        // settings screen.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.man_layout).performClick();
        assertTrue(setting.isFinishing());
        assertTrue(waitFor(() -> chat.chatLayout.getBackground() instanceof android.graphics.drawable.BitmapDrawable, 2000));

        ChatActivity again = chatWith(other);
        assertEquals("老乡" + other.userId, again.titleText.getText().toString());
        // A new chat screen for the same user loads the kept background; its height of 16
        // identifies the 9 by 16 bitmap.
        android.graphics.Bitmap kept = ((android.graphics.drawable.BitmapDrawable) again.chatLayout.getBackground()).getBitmap();
        assertEquals(16, kept.getHeight());
        // "current" is for this chat alone
        assertEquals(null, chatWith(AppTestSupport.signUp("139001" + (next++))).chatLayout.getBackground());
    }

    /** Waits for the contacts sync the chat login starts (it empties the app's contacts first). */
    private static void contactsSynced() {
        // A marker task is queued on the same queue as the sync's work. The wait relies on the
        // queue running tasks in order, so the marker runs only after the sync.
        boolean[] done = new boolean[1];
        com.sollero.toozoo.image.ImageTaskQueue.getInstance().enqueue(() -> done[0] = true);
        assertTrue(waitFor(() -> done[0], 5000));
    }

    @Test
    public void aRemarkSetInTheChatSettingsIsKeptAndShown() {
        startSignedIn(me);
        // Waits for the sync first, since it empties the app's contacts and would wipe the friend
        // entry added next.
        contactsSynced();
        // other is a friend, as the contacts sync leaves it in the app's contacts
        com.sollero.toozoo.localdata.UserInfo friend = new com.sollero.toozoo.localdata.UserInfo();
        friend.setNick("老乡" + other.userId);
        com.sollero.toozoo.DialectApplication.getInstance().getChatParams().put(String.valueOf(other.userId), friend);
        // the app has read a third user's chat, which has a background of its own
        backend.Store.Account cousin = AppTestSupport.signUp("139001" + (next++));
        com.sollero.toozoo.entity.MarkStore back = new com.sollero.toozoo.entity.MarkStore();
        back.setData(new byte[] {1});
        back.save(cousin.userId);
        chatWith(cousin);
        ChatActivity chat = chatWith(other);
        chat.findViewById(R.id.more).performClick();
        ChatSettingActivity setting = launch(nextStarted(1000));
        setting.findViewById(R.id.confirm).performClick();
        // The same confirm dialog as the report test; here its man_layout item leads to the remark
        // dialog.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.man_layout).performClick();
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.sollero.toozoo.view.RemarkDialog, 2000));
        android.app.Dialog remark = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (String refused : new String[] {"  ", "一二三四五六七八九十一"}) { // blank, over 10 characters
            ((EditText) remark.findViewById(R.id.input)).setText(refused);
            remark.findViewById(R.id.infirm).performClick();
            assertEquals("备注格式不正确，请重新填写", ShadowToast.getTextOfLatestToast());
        }
        ((EditText) remark.findViewById(R.id.input)).setText(" 表哥 ");
        remark.findViewById(R.id.infirm).performClick();
        assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals("表哥", ((android.widget.TextView) setting.findViewById(R.id.username)).getText().toString());
        assertEquals("表哥", me.strs.get(other.userId));
        ChatActivity again = chatWith(other);
        assertEquals("表哥", again.titleText.getText().toString());
        assertEquals(null, again.chatLayout.getBackground()); // not the third user's background
    }

    /** The list on screen whose adapter is of the given type. */
    static android.widget.ListView list(View view, Class<?> adapter) {
        // A list matches when it is shown and its adapter, unwrapped from a HeaderViewListAdapter
        // if the list has headers, is of the given type. The search is depth first.
        if (view instanceof android.widget.ListView && view.isShown()) {
            android.widget.ListAdapter shown = ((android.widget.ListView) view).getAdapter();
            if (adapter.isInstance(shown instanceof android.widget.HeaderViewListAdapter
                    ? ((android.widget.HeaderViewListAdapter) shown).getWrappedAdapter() : shown)) {
                return (android.widget.ListView) view;
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = list(((android.view.ViewGroup) view).getChildAt(i), adapter);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks that a tribe in my tribes list opens its chat: contacts finishes and hands on the
     * tribe id, and the chat shows the tribe's name.
     */
    @Test
    public void aTribeInMyTribesOpensItsChat() throws Exception {
        MainActivity main = startSignedIn(me);
        String tribe = TribesTest.ownTribe(me, "客家老乡", false);
        main.findViewById(R.id.tribe_layout).performClick();
        waitFor(() -> false, 50);
        main.findViewById(R.id.tocontacts).performClick();
        ContactsActivity contacts = launch(nextStarted(1000));
        contacts.findViewById(R.id.groups_layout).performClick();
        assertTrue(waitFor(() -> AppTestSupport.screen(contacts).contains("客家老乡"), 10000));
        android.widget.ListView tribes = list(contacts.getWindow().getDecorView(), com.sollero.toozoo.adapter.TribeAdapter.class);
        tribes.performItemClick(null, 1, 0);
        Intent open = nextStarted(1000);
        assertEquals(tribe, open.getStringExtra("UserId"));
        assertTrue(contacts.isFinishing());
        ChatActivity chat = launch(open);
        assertEquals("客家老乡", chat.titleText.getText().toString());
    }

    /**
     * Checks that a tribe picked from the folks-friends-tribe list comes back to the chat as a
     * recommendation message.
     */
    @Test
    public void aTribePickedInFolksFriendsTribeIsRecommendedInTheChat() throws Exception {
        startSignedIn(me);
        String tribe = com.easemob.chat.EMGroupManager.getInstance().createPublicGroup("潮州老乡", "", null, false, 50).getGroupId();
        // The post's referid is the group id, which is how the test finds the tribe's row in the
        // loader below.
        backend.PostCommands.put(me.userId, com.sollero.proto.AppPost.CreatePostReq.newBuilder().setType(4)
                .setReferid(Long.parseLong(tribe)).setRegion(0x030100).setStrtext("{\"name\":\"潮州老乡\"}")
                .addUrlimage("http://www.server.example/files/f1").build());
        ChatActivity chat = chatWith(other);
        // as the attach menu's third item starts it for the official account (10000)
        chat.startActivityForResult(new Intent(chat, FolksFriensTribeActivity.class), 1003);
        Intent started = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivityForResult().intent;
        FolksFriensTribeActivity folks = launch(started);
        folks.findViewById(R.id.tribe).performClick();
        android.widget.ListView tribes = list(folks.getWindow().getDecorView(), com.sollero.toozoo.adapter.TribeAdapter2.class);
        com.sollero.toozoo.net.PostLoader found = ((com.sollero.toozoo.adapter.TribeAdapter2)
                ((android.widget.HeaderViewListAdapter) tribes.getAdapter()).getWrappedAdapter()).tribeList;
        // the page's list keeps the height it had before its rows came, so the row is looked up in its adapter
        int[] row = {-1};
        // Scans the loader's entries up to its offset for the post whose referid is the tribe. The
        // last match wins and its index is kept.
        assertTrue(waitFor(() -> {
            for (int i = 0; i < found.getOffset(); i++) {
                com.sollero.toozoo.net.PostLoader.PostEntry entry = found.getPost(found.getId(i));
                if (entry != null && entry.post != null && String.valueOf(entry.post.getReferid()).equals(tribe)) {
                    row[0] = i;
                }
            }
            return row[0] != -1;
        }, 10000));
        // The click position is the loader index offset by 2, for the entries the list puts before
        // the adapter's rows.
        tribes.performItemClick(null, 2 + row[0], 0);
        assertTrue(folks.isFinishing());
        // Hands the picker's result back to the chat screen as Android would when the picker
        // finishes.
        org.robolectric.Shadows.shadowOf(chat).receiveResult(started,
                org.robolectric.Shadows.shadowOf(folks).getResultCode(), org.robolectric.Shadows.shadowOf(folks).getResultIntent());
        assertTrue(waitFor(() -> chat.listView.getCount() == 1, 5000));
        EMMessage sent = (EMMessage) chat.listView.getItemAtPosition(0);
        // The recommendation is a text message marked groupRecomm, whose body is JSON with the
        // tribe's name and group id.
        assertTrue(sent.getBooleanAttribute("groupRecomm", false));
        org.json.JSONObject info = new org.json.JSONObject(((TextMessageBody) sent.getBody()).getMessage());
        assertEquals("潮州老乡", info.getString("groupname"));
        assertEquals(tribe, info.getString("groupid"));
    }

    /** The phone's address book as the contacts provider answers it: rows of (name, number). */
    public static class PhoneBook extends android.content.ContentProvider {
        /**
         * Static rows shared with the provider instance Robolectric creates; tests clear and fill
         * them before registering the provider.
         */
        static final List<String[]> rows = new java.util.ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Returns every row for any uri, in the order added. MatrixCursor requires each row to
         * have as many values as the projection has columns.
         */
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            for (String[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(android.net.Uri uri) {
            return null;
        }

        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The shown text view with this text. */
    static android.widget.TextView withText(View view, String text) {
        // Depth first; returns the first shown TextView whose text equals the given text exactly.
        if (view instanceof android.widget.TextView && view.isShown() && text.equals(((android.widget.TextView) view).getText().toString())) {
            return (android.widget.TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.TextView found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Checks the add-friends flow from the phone book: a contact with an account gets an add
     * button, and one without is invited by SMS.
     */
    @Test
    public void aPhoneContactWhoHasSignedUpIsAddedAndAnotherIsInvitedBySms() {
        PhoneBook.rows.clear();
        // The other user's number is split after three digits, e.g. 13900110001 becomes 139
        // 00110001, so the app must match a formatted number to the account.
        PhoneBook.rows.add(new String[] {"华哥", other.account.substring(0, 3) + " " + other.account.substring(3)});
        PhoneBook.rows.add(new String[] {"小芳", "123-0000-0000"});
        // Registered before the app starts so its contacts query reaches these rows.
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        MainActivity main = startSignedIn(me);
        known(other, "阿华");
        InviteFriendsActivity invite = inviteScreen(main);
        // the registered contacts' profiles (cmd 201) come with the screen
        assertTrue(waitFor(() -> invite.contactsWithIds.size() == 1, 5000));
        invite.findViewById(R.id.contactsfriends_layout).performClick();
        InviteContactFriendsActivity list = launch(nextStarted(1000));
        // each section's first row carries its heading
        assertTrue(AppTestSupport.screen(list).contains("[阿华] [来自手机通讯录：华哥] [加好友] [已注册好友] [小芳] [来自手机通讯录：小芳] [邀请] [可邀请好友]"));
        android.widget.TextView add = withText(list.getWindow().getDecorView(), "加好友");
        add.performClick();
        assertEquals("待验证", add.getText().toString());
        assertTrue(waitFor(() -> "发送成功，等待对方确认".equals(ShadowToast.getTextOfLatestToast()), 5000));

        withText(list.getWindow().getDecorView(), "邀请").performClick();
        Intent sms = nextStarted(1000);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // Dashes are stripped from the number: 123-0000-0000 becomes smsto:12300000000.
        assertEquals("smsto:12300000000", sms.getDataString());
        assertTrue(AppTestSupport.screen(list).contains("[小芳] [来自手机通讯录：小芳] [已邀请]"));
    }

    @Test
    public void withNoPhoneContactSignedUpTheAddFriendsScreenStopsLoading() {
        PhoneBook.rows.clear();
        PhoneBook.rows.add(new String[] {"小芳", "123-0000-0000"});
        Robolectric.setupContentProvider(PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        InviteFriendsActivity invite = inviteScreen(startSignedIn(me));
        // With no registered contact there are no profiles to load. The loading dialog must still
        // exist and be dismissed.
        assertTrue(waitFor(() -> invite.loadingDialog != null && !invite.loadingDialog.isShowing(), 5000));
    }

    /** The add-friends screen as the contacts' add button opens it. */
    static InviteFriendsActivity inviteScreen(MainActivity main) {
        // Reaches the add-friends screen through the messages tab and the contacts screen. A short
        // looper run lets the tab switch finish.
        main.findViewById(R.id.tribe_layout).performClick();
        waitFor(() -> false, 50);
        main.findViewById(R.id.tocontacts).performClick();
        ContactsActivity contacts = launch(nextStarted(1000));
        contacts.findViewById(R.id.addfre).performClick();
        // The add button starts its screen for a result, so it is taken from the for-result queue
        // rather than by nextStarted.
        return launch(org.robolectric.Shadows.shadowOf(contacts).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aWeiboBoundFromTheInvitePromptIsKept() {
        MainActivity main = startSignedIn(me);
        String weibo = "微博阿明" + me.userId;
        // Static, so it is set for this test only and cleared in finally to leave later tests with
        // none.
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = weibo;
        try {
            InviteFriendsActivity invite = inviteScreen(main);
            invite.findViewById(R.id.sinafriends_layout).performClick();
            BindPmorptActivity prompt = launch(nextStarted(1000));
            assertTrue(AppTestSupport.screen(prompt).contains("[微博绑定] [你还没绑定微博]"));
            prompt.findViewById(R.id.bind).performClick();
            assertTrue(waitFor(prompt::isFinishing, 5000));
            assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
            // The binding is keyed by weibo: plus the uid that SsoHandler.uidOf derives from the
            // name.
            assertTrue(me.binds.containsKey("weibo:" + com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf(weibo)));
        } finally {
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = null;
        }
    }

    @Test
    public void aWeiboFriendWhoHasSignedUpIsListedAndAnotherIsInvitedWithAStatus() {
        String mine = "微博阿明" + me.userId;
        String joined = "微博阿强" + me.userId;
        String notYet = "微博小红" + me.userId;
        // my Weibo is bound (as the bind prompt leaves it); one of the users I follow signed up with Weibo
        String myUid = String.valueOf(com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf(mine));
        backend.Backend.store.bind(me, "weibo", myUid, myUid);
        backend.Store.Account friend = backend.Backend.store.login(
                String.valueOf(com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf(joined)), "weibo", "x", new int[1]);
        com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI.follows.put(mine, java.util.Arrays.asList(joined, notYet));
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = mine;
        try {
            MainActivity main = startSignedIn(me);
            known(friend, "阿强");
            InviteFriendsActivity invite = inviteScreen(main);
            assertTrue(waitFor(() -> invite.bindTypes.contains("weibo"), 5000)); // the bound accounts load off the main thread
            invite.findViewById(R.id.sinafriends_layout).performClick();
            InviteSinaFriendsActivity sina = launch(nextStarted(1000));
            assertTrue(waitFor(() -> AppTestSupport.screen(sina).contains("[阿强] [来自新浪微博：" + joined + "] [加好友] [已注册好友] ["
                    + notYet + "] [来自新浪微博：" + notYet + "] [邀请] [可邀请好友]"), 5000));
            withText(sina.getWindow().getDecorView(), "邀请").performClick();
            assertTrue(waitFor(() -> "已邀请".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertTrue(AppTestSupport.screen(sina).contains("[来自新浪微博：" + notYet + "] [已邀请]"));
            List<org.json.JSONObject> statuses = com.sina.weibo.sdk.openapi.StatusesAPI.posted;
            // Inviting posts a status that starts with @ and the invited name, then #.
            assertTrue(statuses.get(statuses.size() - 1).optString("text").startsWith("@" + notYet + "#"));
        } finally {
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = null;
        }
    }
}

/*
 * Robolectric tests that drive the sign-up, sign-in, password-reset and Weibo screens by typing
 * into their fields and clicking their views. Each test then checks the outcome in
 * backend.Backend.store, in UserSession's static fields and in the toasts shown. registerPhone,
 * fillProfile and logIn only act: none waits for the result of its last click, so every caller
 * waits with nextStarted, waitFor or toast. setUp calls AppTestSupport.backend() and then
 * newProcess() before every test, and each test uses its own phone number. The Weibo tests set
 * static SsoHandler fields to choose the device's Weibo user and put them back in a finally block.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.toast;
import static com.sollero.toozoo.AppTestSupport.type;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** The code dialog, which opens once the server says the number is free. */
    private static Dialog codeDialog() {
        // Polls for up to 10000 ms and requires ok_layout, not just any dialog, so a different
        // dialog shown first is not taken for the code dialog; assertTrue fails the test when
        // waitFor times out and returns false.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout) != null, 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** Registration step 1 as a user goes through it: the number, the SMS code, the password. */
    private static RegisteredActivity registerPhone(String phone, String code) {
        RegisteredActivity reg = launch(intent(RegisteredActivity.class));
        type(reg, R.id.account, phone);
        reg.findViewById(R.id.getcaptchas).performClick();
        codeDialog().findViewById(R.id.ok_layout).performClick();
        // A null code types the code SMSSDK.issuedCode reports for this number, as a user reading
        // the SMS would; aWrongSmsCodeIsRefused passes "00000" instead so the verification fails.
        type(reg, R.id.captchas, code == null ? SMSSDK.issuedCode(phone) : code);
        type(reg, R.id.passwd, "password1");
        // The click only submits step 1; the caller waits for RegisteredNextActivity or for the
        // refusal toast.
        reg.findViewById(R.id.next).performClick();
        return reg;
    }

    /** The app's start: the splash syncs the menus (regions) the city picker shows. */
    static void start() {
        launch(intent(SplashScreenActivity.class));
        MenuDatabase db = MenuDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The splash's menu sync counts as done once region 0x030100 has a name (StartTest checks
        // that it reads 广州市); fillProfile's hometown and residence pickers need these menus.
        assertTrue(waitFor(() -> db.getNameById(0x030100) != null, 10000));
        // Waits up to 5000 ms for the screen the splash starts next; the result is not checked,
        // because callers do not depend on which screen that is.
        nextStarted(5000);
    }

    /** Registration step 2: an avatar (as the crop screen hands it back), a nickname, hometown and residence. */
    private static void fillProfile(RegisteredNextActivity profile, String nick) {
        profile.findViewById(R.id.head).performClick();
        // Clicking the avatar starts the crop screen; the test takes that intent instead of
        // running the screen.
        Intent crop = shadowOf(profile).getNextStartedActivity();
        // The bitmap goes into the static field before the result is delivered, because the
        // RESULT_OK below carries null data and so supplies no image itself.
        CropImageActivity.sharedBitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        type(profile, R.id.nick, nick);
        profile.findViewById(R.id.where).performClick();
        // Confirms the hometown picker with whatever it shows as selected; the residence picker
        // below is confirmed the same way.
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        profile.findViewById(R.id.location).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.infirm).performClick();
        // A condition that is never true turns waitFor into a plain 50 ms pause, which lets the
        // pickers' results settle before complete is clicked; the false result is ignored.
        waitFor(() -> false, 50);
        profile.findViewById(R.id.complete).performClick();
    }

    @Test
    public void aNewPhoneUserRegistersThroughToTheMainScreen() {
        UserSession.logout(); // the device keeps no session, as after a sign-out
        start();
        registerPhone("13911110001", null);
        // Reaching RegisteredNextActivity, step 2, shows that the number and the SMS code were
        // accepted.
        Intent next = nextStarted(10000);
        assertEquals(RegisteredNextActivity.class.getName(), next.getComponent().getClassName());
        fillProfile(launch(next), "阿明");
        // Finishing step 2 leads to RegisteredCompleteActivity, whose goin button then leads to
        // MainActivity.
        Intent complete = nextStarted(10000);
        assertEquals(RegisteredCompleteActivity.class.getName(), complete.getComponent().getClassName());
        RegisteredCompleteActivity done = launch(complete);
        done.findViewById(R.id.goin).performClick();
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The account is looked up by phone number; an http url for the head shows that the 40x40
        // crop bitmap was uploaded and its url kept.
        backend.Store.Account a = backend.Backend.store.find("13911110001");
        assertEquals("阿明", a.profile.getNick());
        assertTrue(a.profile.getHead().startsWith("http://"));
        // the new phone user can change the password
        launch(intent(PrivateSafetyActivity.class)).findViewById(R.id.changePwd_layout).performClick();
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = launch(intent(LoginActivity.class));
        type(login, R.id.account, phone);
        type(login, R.id.passwd, password);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    @Test
    public void aRegisteredUserLogsInToTheMainScreen() {
        // The account is created ahead of time; logging in with password1, the same password
        // registerPhone types, must succeed.
        backend.Store.Account a = AppTestSupport.signUp("13911110002");
        logIn("13911110002", "password1");
        Intent main = nextStarted(10000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A successful login leaves this account's userId and token in UserSession's static
        // fields.
        assertEquals(a.userId, UserSession.userId);
        assertEquals(a.token, UserSession.token);
    }

    @Test
    public void aRemarkKeptOnTheServerComesBackAtSignInWithoutAnotherChatsBackground() throws Exception {
        // Three accounts: me signs in, friend is a chat contact, and the third only owns a chat
        // background kept in MarkStore.
        backend.Store.Account me = AppTestSupport.signUp("13911110010");
        backend.Store.Account friend = AppTestSupport.signUp("13911110011");
        TribesTest.signedInWithAFriend(me, friend);
        // The store is also used by the backend's threads, so the remark is written under its
        // lock; strs maps the friend's userId to the remark name me gave.
        synchronized (backend.Backend.store) {
            me.strs.put(friend.userId, "四哥"); // set on another device
        }
        // the app last read a third user's chat, which has a background
        int third = AppTestSupport.signUp("13911110012").userId;
        // Saving a MarkStore with one byte of data for the third user and loading it into the
        // shared instance means MarkStore.getInstance() holds a background when login runs.
        MarkStore background = new MarkStore();
        background.setData(new byte[] {1});
        background.save(third);
        MarkStore.getInstance().load(third);
        logIn("13911110010", "password1");
        // Each poll reads through a new MarkStore, so it sees what was saved for the friend rather
        // than the state of the shared instance.
        assertTrue(waitFor(() -> new MarkStore().load(friend.userId) != null, 10000));
        MarkStore kept = new MarkStore().load(friend.userId);
        assertEquals("四哥", kept.getName());
        // The kept mark has the server's remark but null data, so the third user's background was
        // not carried over onto it.
        assertEquals(null, kept.getData());
    }

    @Test
    public void aSignInOnAnotherDeviceSignsThisOneOut() throws Exception {
        backend.Store.Account me = AppTestSupport.signUp("13911110007");
        ChatTest.startSignedIn(me);
        AppTestSupport.signUp("13911110007"); // the other device's sign-in issues a new session
        // The socket plays the other device: it connects to loopback port 1235 and sends, through
        // AppTestSupport.packet, a LoginReq with me's userId and token, passing 20 and 1 as that
        // helper's two int arguments.
        try (java.net.Socket other = new java.net.Socket(java.net.InetAddress.getLoopbackAddress(), 1235)) {
            AppTestSupport.packet(new java.io.DataOutputStream(other.getOutputStream()), new java.io.DataInputStream(other.getInputStream()),
                    20, 1, com.sollero.proto.AppUser.LoginReq.newBuilder().setUserid(me.userId).setSession(me.token).build());
            // The signed-in app must show the toast for a sign-in elsewhere while the socket is
            // still open; try-with-resources closes it afterwards.
            assertTrue(toast("您的账号在另一设备登录，请您修改密码或重新登录!"));
        }
        // After that toast the app sends this device to LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordAnUnknownPhoneAndAnEmptyPhoneAreRefused() {
        AppTestSupport.signUp("13911110003");
        // Three refusals in turn, each recognised by its toast: a wrong password, an unknown
        // number, then an empty number, which fails the phone-format check.
        logIn("13911110003", "password2");
        assertTrue(toast("账号或密码错误"));
        logIn("13911119999", "password1");
        assertTrue(toast("账号不存在"));
        logIn("", "password1");
        assertTrue(toast("手机号码格式不正确"));
        // A userId of -1 means none of the three attempts set a session.
        assertEquals(-1, UserSession.userId);
        // the chat service refuses: the dialog closes and says so (it stayed up before)
        backend.Backend.store.find("13911110003").chatPassword = null;
        LoginActivity login = logIn("13911110003", "password1");
        assertTrue(toast("登陆聊天服务器失败"));
        assertTrue(!login.loadingDialog.isShowing());
    }

    @Test
    public void aWrongSmsCodeIsRefused() {
        registerPhone("13911110004", "00000");
        assertTrue(toast("验证失败"));
        // find returns null, so a refused code creates no account.
        assertEquals(null, backend.Backend.store.find("13911110004"));
    }

    @Test
    public void aResetPasswordLogsIn() {
        AppTestSupport.signUp("13911110005");
        RetrievePasswordActivity reset = launch(intent(RetrievePasswordActivity.class));
        type(reset, R.id.account, "13911110005");
        reset.findViewById(R.id.getcaptchas).performClick();
        // Unlike codeDialog, this takes the latest dialog at once, without waiting for it to
        // appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        type(reset, R.id.captchas, SMSSDK.issuedCode("13911110005"));
        type(reset, R.id.new_passwords, "password9");
        reset.findViewById(R.id.confirm).performClick();
        // isFinishing turns true once the reset is accepted; after that the old password is
        // refused and the new one reaches MainActivity.
        assertTrue(waitFor(reset::isFinishing, 10000));
        logIn("13911110005", "password1");
        assertTrue(toast("账号或密码错误"));
        logIn("13911110005", "password9");
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void aNewWeiboUserFillsInTheProfileAndBindsAPhone() {
        start();
        // These static fields choose what the Weibo SSO handler reports: a nickname, a gender and
        // an avatar url whose file the store holds as one byte.
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = "微博阿明";
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceGender = "f";
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceAvatar = "http://www.server.example/files/" + backend.Backend.store.putFile(new byte[] {1});
        try {
            WelcomeActivity welcome = launch(intent(WelcomeActivity.class));
            welcome.findViewById(R.id.sina_login).performClick();
            Intent next = nextStarted(10000);
            assertEquals(RegisteredNextActivity.class.getName(), next.getComponent().getClassName());
            // The welcome screen passes regtag 1 and Gender 2 for this user, hands the avatar url
            // on unchanged and keeps the raw gender "f" in its gender field.
            assertEquals(1, next.getIntExtra("regtag", 0));
            assertEquals(2, next.getIntExtra("Gender", 0)); // the device's Weibo user is "f"
            assertEquals(com.sina.weibo.sdk.auth.sso.SsoHandler.deviceAvatar, next.getStringExtra("avatar"));
            assertEquals("f", welcome.gender);
            RegisteredNextActivity profile = launch(next);
            // The nickname field arrives already filled with the Weibo name.
            assertEquals("微博阿明", profile.nickEdit.getText().toString());
            fillProfile(profile, "微博阿明");
        } finally {
            // Restores the fields so that later tests see no Weibo user, gender "n" and an empty
            // avatar.
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = null;
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceGender = "n";
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceAvatar = "";
        }
        // Weibo accounts are keyed by the string form of SsoHandler.uidOf(nickname), not by a
        // phone number, and carry type "weibo".
        backend.Store.Account a = backend.Backend.store.find(
                String.valueOf(com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf("微博阿明")));
        assertEquals("weibo", a.type);
        assertEquals("微博阿明", a.profile.getNick());
        // Unlike the phone flow, a finished Weibo profile leads to Reg_UnbindActivity, whose bind
        // button opens Reg_bindActivity.
        Intent unbound = nextStarted(10000);
        assertEquals(Reg_UnbindActivity.class.getName(), unbound.getComponent().getClassName());
        launch(unbound).findViewById(R.id.bind).performClick();
        Reg_bindActivity bind = launch(nextStarted(1000));
        type(bind, R.id.account, "13911110006");
        bind.findViewById(R.id.getcaptchas).performClick();
        codeDialog().findViewById(R.id.ok_layout).performClick();
        type(bind, R.id.captchas, SMSSDK.issuedCode("13911110006"));
        type(bind, R.id.passwd, "password1");
        bind.findViewById(R.id.bind).performClick();
        assertTrue(toast("绑定成功"));
        assertEquals(RegisteredCompleteActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        // Logging in with the bound phone gives the Weibo account's userId, so binding attached
        // the phone to that account rather than creating a new one.
        logIn("13911110006", "password1");
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        assertEquals(a.userId, UserSession.userId);
    }

    @Test
    public void aKnownWeiboUserSignsInFromTheGuestGate() {
        String uid = String.valueOf(com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf("老用户"));
        // Creates the Weibo account in the store before the app asks for it, passing uid both as
        // the name and as the third argument, so the SSO sign-in below meets a known user.
        backend.Store.Account a = backend.Backend.store.login(uid, "weibo", uid, new int[1]);
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = "老用户";
        try {
            UnLoginActivity gate = launch(intent(UnLoginActivity.class));
            gate.findViewById(R.id.sinaAccountLogin).performClick();
            // A known Weibo user skips the profile screens and goes straight to MainActivity.
            assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        } finally {
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = null;
        }
        assertEquals(a.userId, UserSession.userId);
    }
}

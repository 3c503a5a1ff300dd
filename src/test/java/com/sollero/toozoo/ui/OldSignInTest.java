/*
 * Walks the older phone sign-up, password reset and Sina Weibo sign-in screens against the
 * in-process backend over protocol (a). Each test checks the screens' toasts and what the backend
 * stored. Screens are chained by taking the intent each click started and launching it, and
 * started() skips intents for other classes. Several tests call newProcess and then
 * UserSession.init to check that the session and profile survive a restart. OldProto.Client opens
 * a second connection as another account, which is used to push a message and to sign the same
 * Weibo account in elsewhere.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.type;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.smssdk.SMSSDK;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.OldProto;
import com.sollero.toozoo.R;
import com.sollero.toozoo.fragment.NoLoginFragment;
import com.sollero.toozoo.fragment.PersonalInfoFragment;
import com.sollero.toozoo.localdata.ChatSession;
import com.sollero.toozoo.localdata.ConversationStore;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.weibo.WeiboTokenStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older sign-in and registration screens over protocol (a). */
@RunWith(RobolectricTestRunner.class)
public class OldSignInTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    /** Asks for an SMS code on a screen's get-code row and answers the code the SMS stand-in issued. */
    private static String smsCode(Activity a, String phone) {
        // The get-code row opens a confirm dialog. Its ok row sends the request, and the code
        // issued for that number is then read back from SMSSDK.
        a.findViewById(R.id.getcode_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_layout).performClick();
        return SMSSDK.issuedCode(phone);
    }

    private static Intent started(Class<?> type, long millis) {
        // Drains started intents until one names the wanted class, and drops any others. Each
        // nextStarted waits up to millis, so the method returns null once a wait ends with nothing
        // started.
        Intent i;
        while ((i = nextStarted(millis)) != null) {
            if (i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void registerByPhoneAndFinishTheProfile() {
        OldProto.regions();
        // Leaves a previous user's avatar and a province id of 440000 on the device, so the test
        // can check below that sign-up clears them.
        UserData.getInstance().setAvatarId("http://www.server.example/files/previous-user"); // the last user's
        com.sollero.toozoo.model.Region home = new com.sollero.toozoo.model.Region();
        home.setId(440000);
        UserData.getInstance().setProvince(home); // and hometown
        RegActivity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegActivity.class));
        type(reg, R.id.mobile_no, "13800000101");
        reg.findViewById(R.id.next_action).performClick();
        Intent next = nextStarted(10000);
        // RegActivity passes the typed number on under the mobile_No extra.
        assertEquals("13800000101", next.getStringExtra("mobile_No"));

        PhoneRegActivity phone = launch(next);
        String code = smsCode(phone, "13800000101");
        // Types a code that always differs from the issued one: 1111 when 0000 was issued, 0000
        // otherwise.
        type(phone, R.id.edit_auth_code, code.equals("0000") ? "1111" : "0000");
        type(phone, R.id.password, "secret123");
        type(phone, R.id.countersign_password, "secret123");
        phone.findViewById(R.id.nnext_action).performClick();
        // A wrong code gives the SMS failure toast within a second, and the progress dialog the
        // click opened is no longer showing.
        assertTrue(waitFor(() -> "短信验证失败".equals(ShadowToast.getTextOfLatestToast()), 1000));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        type(phone, R.id.edit_auth_code, code);
        phone.findViewById(R.id.nnext_action).performClick();
        // With the right code the account is created and the profile step is started. Intents for
        // other screens on the way are skipped.
        Intent finish = started(RegFinishActivity.class, 10000);
        int uid = UserSession.userId;
        assertTrue(uid > 0);
        // Sign-up reset the previous user's avatar to an empty id and the hometown to province id
        // 0.
        assertEquals("", UserData.getInstance().getAvatarId());
        assertEquals(0, UserData.getInstance().getProvince().getId());
        // the new phone user can change the password
        launch(new Intent(RuntimeEnvironment.getApplication(), PrivateSafetyActivity.class)).findViewById(R.id.changePwd_layout).performClick();
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(1000).getComponent().getClassName());

        RegFinishActivity profile = launch(finish);
        // Waits up to 5 seconds for the profile screen to stop locating before any field is
        // touched.
        waitFor(() -> !profile.locating, 5000);
        // the avatar uploads under the session the sign-up left
        profile.findViewById(R.id.addHeader).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.cellphone_album).performClick();
        // The bitmap is placed in CropImageActivity's static before the crop result arrives. The
        // result itself carries no data.
        CropImageActivity.sharedBitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(started(CropImageActivity.class, 1000), Activity.RESULT_OK, null);
        // The upload is done once the avatar id is no longer empty.
        assertTrue(waitFor(() -> !UserData.getInstance().getAvatarId().isEmpty(), 10000));
        type(profile, R.id.nick, "小明");
        profile.findViewById(R.id.sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.man_layout).performClick();
        profile.findViewById(R.id.birthday_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        profile.findViewById(R.id.hometown_layout).performClick();
        OldProto.pickGuangzhou(profile);
        assertEquals("广东省广州市", ((android.widget.TextView) profile.findViewById(R.id.hometown)).getText().toString());
        profile.findViewById(R.id.finish).performClick();

        assertEquals(MainActivity.class.getName(), started(MainActivity.class, 10000).getComponent().getClassName());
        // The backend keeps each saved profile in ProtoCommands.simples, keyed by user id.
        // Choosing the man row is stored as gender 1.
        ClientProtos.UserSimple.Builder saved = backend.ProtoCommands.simples.get(uid);
        assertEquals("小明", saved.getNick());
        assertEquals(1, saved.getGender());
        assertTrue(saved.getHeadPhotoID().startsWith("http://www.server.example/files/"));
        // a restart keeps the new user signed in
        AppTestSupport.newProcess();
        UserSession.init();
        assertEquals(1, UserSession.loginState);
        MyDetailsInfoActivity details = launch(new Intent(RuntimeEnvironment.getApplication(), MyDetailsInfoActivity.class));
        assertEquals("广东省广州市", ((android.widget.TextView) details.findViewById(R.id.hometown)).getText().toString());
    }

    @Test
    public void anAccountThatExistsIsRefusedWithTheServersMessage() {
        // The number is registered in the backend first. RegActivity then shows the server's own
        // message for an existing account.
        AppTestSupport.signUp("13800000102");
        RegActivity reg = launch(new Intent(RuntimeEnvironment.getApplication(), RegActivity.class));
        type(reg, R.id.mobile_no, "13800000102");
        reg.findViewById(R.id.next_action).performClick();
        assertTrue(waitFor(() -> "已存在相关数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    @Test
    public void phoneRetrievePasswordSetsANewPassword() {
        backend.Store.Account a = AppTestSupport.signUp("13800000103");
        PhoneRetrievePassword screen = launch(new Intent(RuntimeEnvironment.getApplication(), PhoneRetrievePassword.class));
        type(screen, R.id.mobile_No, "13800000103");
        // The code is requested only after the number is typed, since the request uses that
        // number.
        type(screen, R.id.edit_auth_code, smsCode(screen, "13800000103"));
        type(screen, R.id.countersign_password, "newsecret9");
        screen.findViewById(R.id.countersign).performClick();
        assertTrue(waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The backend keeps the password in PasswordUtil's encoded form.
        assertEquals(PasswordUtil.encode("newsecret9"), a.passwd);
    }

    @Test
    public void aWrongSmsCodeSetsNoPassword() {
        backend.Store.Account a = AppTestSupport.signUp("13800000104");
        PhoneRetrievePassword screen = launch(new Intent(RuntimeEnvironment.getApplication(), PhoneRetrievePassword.class));
        type(screen, R.id.mobile_No, "13800000104");
        String code = smsCode(screen, "13800000104");
        // A code that can't match the issued one, chosen as in the sign-up test.
        type(screen, R.id.edit_auth_code, code.equals("0000") ? "1111" : "0000");
        type(screen, R.id.countersign_password, "newsecret9");
        screen.findViewById(R.id.countersign).performClick();
        assertTrue(waitFor(() -> "验证失败".equals(ShadowToast.getTextOfLatestToast()), 1000));
        // The password stays at the one signUp set, password1.
        assertEquals(PasswordUtil.encode("password1"), a.passwd);
    }

    /** NoLoginFragment in a plain host, signed in to Sina Weibo with a token the device holds. */
    private static FragmentActivity weiboSignIn(String uid) {
        // The token bundle holds the uid, an access token of tok- plus the uid, and a lifetime of
        // 3600 seconds.
        Bundle token = new Bundle();
        token.putString("uid", uid);
        token.putString("access_token", "tok-" + uid);
        token.putString("expires_in", "3600");
        WeiboTokenStore.save(RuntimeEnvironment.getApplication(), Oauth2AccessToken.parseAccessToken(token));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoLoginFragment fragment = new NoLoginFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // The click starts the sign-in and returns at once. Callers wait for its outcome
        // themselves.
        fragment.getView().findViewById(R.id.sinaAccountLogin).performClick();
        return host;
    }

    @Test
    public void aNewWeiboAccountSignsUpAndIsAskedForItsProfile() {
        OldProto.regions();
        // the last user's 广东省广州市 is still on the device
        UserData.getInstance().setUserSimple(ClientProtos.UserSimple.newBuilder().setUserID(1).setHomeProvID(0x30000).setHomeCityID(0x30100).build());
        weiboSignIn("wb-1001");
        assertEquals(RegFinishActivity.class.getName(), started(RegFinishActivity.class, 10000).getComponent().getClassName());
        // The session records the Weibo uid as the account, with account type 3.
        assertEquals("wb-1001", UserSession.account);
        assertEquals(3, UserSession.accountType);
        int uid = UserSession.userId;
        // a restart signs the service in again as this account; the profile asks for this user
        AppTestSupport.newProcess();
        UserSession.init();
        assertEquals(1, UserSession.loginState);
        assertEquals("wb-1001", UserSession.account);
        assertEquals(3, UserSession.accountType);
        assertEquals(uid, (int) UserData.getInstance().getUserId());
        // The new account did not inherit the previous user's home province, so its id is 0.
        assertEquals(0, UserData.getInstance().getProvince().getId());
        // his 家乡, set on another device, comes with his profile and stays after a restart
        backend.ProtoCommands.simples.put(uid, ClientProtos.UserSimple.newBuilder().setUserID(uid).setHomeProvID(0x50000).setHomeCityID(0x50100));
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonalInfoFragment()).commit();
        assertTrue(waitFor(() -> UserData.getInstance().getCity().getId() == 0x50100, 10000));
        // After another restart, the test expects the details screen to show those ids as 湖南省长沙市.
        AppTestSupport.newProcess();
        MyDetailsInfoActivity details = launch(new Intent(RuntimeEnvironment.getApplication(), MyDetailsInfoActivity.class));
        assertEquals("湖南省长沙市", ((android.widget.TextView) details.findViewById(R.id.hometown)).getText().toString());
    }

    @Test
    public void aMessagePushedToTheUserIsStoredAsAConversation() throws Exception {
        backend.Store.Account friend = AppTestSupport.signUp("13800000105");
        weiboSignIn("wb-1002");
        assertTrue(waitFor(() -> UserSession.userId > 0, 10000));
        // Signs in a second connection as the friend, with the encoded password and account type
        // 1. try-with-resources closes it after the push.
        try (OldProto.Client c = new OldProto.Client("13800000105", PasswordUtil.encode("password1"), 1)) {
            ClientProtos.UserMsg.Builder m = ClientProtos.UserMsg.newBuilder().setUserID(UserSession.userId)
                    .setType(0).setContent("你好");
            // An err of 0 means the backend accepted the push to the Weibo user.
            assertEquals(0, c.send(1030, ClientProtos.PushMessageReq.newBuilder().setMsg(m).build()).getErr());
        }
        // The conversation is stored under the sender's user id, not the receiver's.
        assertTrue(waitFor(() -> ConversationStore.getAll().containsKey(friend.userId), 10000));
        ChatSession s = ConversationStore.getAll().get(friend.userId);
        assertEquals("你好", s.getContent());
    }

    @Test
    public void signingInElsewhereSendsTheAppToWelcome() throws Exception {
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        weiboSignIn("wb-1003");
        assertTrue(waitFor(() -> UserSession.userId > 0, 10000));
        // Opening and closing another connection as the same Weibo account, with a different
        // token, counts as a sign-in elsewhere. The app answers by starting WelcomeActivity,
        // showing the toast and resetting userId to -1.
        new OldProto.Client("wb-1003", "tok-other", 3).close();
        assertTrue(started(WelcomeActivity.class, 10000) != null);
        assertEquals("你的账号已在其他地方登陆！", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, UserSession.userId);
    }
    @Test
    public void regNextLeadsToRegFinish() {
        RegNextActivity step = launch(new Intent(RuntimeEnvironment.getApplication(), RegNextActivity.class));
        step.findViewById(R.id.nnext_action).performClick();
        assertEquals(RegFinishActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
    }

    @Test
    public void perfectInformationGoesOnToTheMainScreen() {
        PerfectInformationActivity info = launch(new Intent(RuntimeEnvironment.getApplication(), PerfectInformationActivity.class));
        info.findViewById(R.id.totoozoo).performClick();
        Intent main = nextStarted(1000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The main screen is told the user is signed in through the isLogin extra.
        assertTrue(main.getBooleanExtra("isLogin", false));
    }

    @Test
    public void theKeepAliveWatcherStartsWithoutItsNativeLibrary() {
        // declared in the manifest and started by its name; its native library is not loaded here
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.sollero.toozoo.listenner.Watcher");
        android.app.Activity watcher = launch(intent);
        assertTrue(!watcher.isFinishing());
        // The started activity is the Watcher class itself, created even though its native library
        // is absent.
        assertEquals(com.sollero.toozoo.listenner.Watcher.class, watcher.getClass());
    }
}

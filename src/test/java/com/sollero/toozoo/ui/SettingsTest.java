/*
 * Robolectric tests of the settings screens: changing the password, feedback, the blacklist,
 * logging out, the image cache, account binding, quiet hours and the static web pages. Each test
 * starts from a fresh backend and process, often stores a signed-up session, and drives the
 * screens with clicks and typed text. Results are checked in toasts, in the backend's stored
 * accounts and feedback list, and in what the app keeps across a relaunch. The Weibo and WeChat
 * checks set static device users on the SDK classes and clear them again in finally blocks, so
 * later tests are not affected.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.intent;
import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.toast;
import static com.sollero.toozoo.AppTestSupport.type;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Runs before every test. The backend is reset first and a fresh app process is simulated
     * after it, so no session or screen carries over between tests.
     */
    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    private static void changePassword(String current, String next) {
        // The new password is typed twice, once as its confirmation, so a mismatch is never what
        // this helper tests.
        ChangePwdActivity change = launch(intent(ChangePwdActivity.class));
        type(change, R.id.currentPwd, current);
        type(change, R.id.newpwd, next);
        type(change, R.id.affirmPwd, next);
        change.findViewById(R.id.affirm).performClick();
    }

    @Test
    public void aChangedPasswordLogsIn() {
        // This starts from the password that signUp gives the account, which the second test
        // confirms is "password1".
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220001"));
        // after a restart, a phone user still reaches the password change
        AppTestSupport.newProcess();
        // After the new process, the session is reloaded from what storeSession saved, so the
        // change-password entry is reached by a phone user on a restarted app.
        UserSession.init();
        launch(intent(PrivateSafetyActivity.class)).findViewById(R.id.changePwd_layout).performClick();
        assertEquals(ChangePwdActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        changePassword("password1", "password7");
        assertTrue(toast("修改成功，重新登陆后生效"));
        LoginActivity login = launch(intent(LoginActivity.class));
        type(login, R.id.account, "13922220001");
        type(login, R.id.passwd, "password7");
        login.findViewById(R.id.login).performClick();
        // Only the new password is used here, so reaching MainActivity proves the backend stored
        // it.
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
    }

    @Test
    public void aShortNewPasswordAndAWrongCurrentOneAreRefused() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220002"));
        // "short7" has six characters, below the eight the app requires, so it is refused before
        // anything is sent.
        changePassword("password1", "short7");
        assertTrue(toast("密码不能少于8位"));
        changePassword("password0", "password7");
        assertTrue(toast("修改失败，可能当前密码有误"));
        // Neither refused attempt changed anything. The stored hash is still the encoded original
        // password.
        assertEquals(com.sollero.toozoo.util.PasswordUtil.encode("password1"),
                backend.Backend.store.find("13922220002").passwd);
    }

    @Test
    public void feedbackIsStoredAndAnEmptyOneRefused() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220003"));
        FeedBackActivity form = launch(intent(FeedBackActivity.class));
        // Submitting with the text empty is refused before any request is made.
        form.findViewById(R.id.submitbtn).performClick();
        assertTrue(toast("发送内容不能为空"));
        type(form, R.id.feedback, "录音有杂音");
        type(form, R.id.qqnum, "12345");
        form.findViewById(R.id.submitbtn).performClick();
        assertTrue(toast("发送成功"));
        assertTrue(backend.Http.feedback.stream().anyMatch(f -> "录音有杂音".equals(f.get("feedback"))
                && "12345".equals(f.get("qqnum"))));
        HelpFeebackActivity help = launch(intent(HelpFeebackActivity.class));
        help.findViewById(R.id.send).performClick();
        assertTrue(toast("手机号码或邮箱为必填"));
        // Choosing rb2 fills in a preset problem text, so only a contact number has to be typed
        // before sending.
        help.findViewById(R.id.rb2).performClick();
        type(help, R.id.telnum, "13922220003");
        help.findViewById(R.id.send).performClick();
        assertTrue(waitFor(help::isFinishing, 10000));
        // The help form saves the phone number under the same "qqnum" key that the feedback form
        // uses for its contact.
        assertTrue(backend.Http.feedback.stream().anyMatch(f -> "手机号码收不到验证码".equals(f.get("feedback"))
                && "13922220003".equals(f.get("qqnum"))));
    }

    @Test
    public void aUserIsRemovedFromTheBlacklist() throws Exception {
        backend.Store.Account me = AppTestSupport.signUp("13922220004");
        backend.Store.Account other = AppTestSupport.signUp("13922220005");
        other.profile.setNick("老李").setGender(1).setBirthday(19880101);
        // the app started with the stored session as far as its main screen, signed in to chat
        AppTestSupport.storeSession(me);
        launch(intent(SplashScreenActivity.class));
        assertEquals(MainActivity.class.getName(), nextStarted(10000).getComponent().getClassName());
        // The same chat-login wait as in the profile tests: the blacklist fetch only answers once
        // chat is signed in, and a throw counts as not yet.
        assertTrue(waitFor(() -> {
            try {
                return EMContactManager.getInstance().getBlackListUsernamesFromServer() != null;
            } catch (com.easemob.exceptions.EaseMobException e) {
                return false;
            }
        }, 10000));
        // The user is blacklisted straight through the chat manager, so the list screen must load
        // it from the server.
        EMContactManager.getInstance().addUserToBlackList(String.valueOf(other.userId), false);
        BlackListActivity list = launch(intent(BlackListActivity.class));
        assertTrue(waitFor(() -> AppTestSupport.screen(list).contains("老李"), 10000));
        list.findViewById(R.id.remove).performClick();
        assertTrue(toast("成功移除黑名单"));
        // The row disappears at once after the toast, with no reload, and the server list is then
        // empty.
        assertFalse(AppTestSupport.screen(list).contains("老李"));
        assertTrue(EMContactManager.getInstance().getBlackListUsernamesFromServer().isEmpty());
    }

    @Test
    public void loggingOutReturnsToWelcomeAndForgetsTheSession() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220006"));
        SettingActivity settings = launch(intent(SettingActivity.class));
        settings.findViewById(R.id.log_out).performClick();
        // The logout asks for confirmation first. The positive button is the one that goes ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(WelcomeActivity.class.getName(), nextStarted(1000).getComponent().getClassName());
        assertEquals(0, UserSession.loginState);
        assertFalse(com.sollero.toozoo.chat.ChatHelper.getInstance().isLoggedIn());
        // The chat logout reports back asynchronously, so its log line is polled for up to a
        // second.
        assertTrue(waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("SettingActivity :").stream()
                .anyMatch(log -> log.msg.equals("环信退出成功")), 1000));
        // The in-memory session is cleared before it is loaded again, so the load reads only what
        // storage still holds. A userId of -1 there means no session was kept.
        UserSession.reset();
        UserSession.load();
        assertEquals(-1, UserSession.userId);
    }

    @Test
    public void clearingTheImageCacheDropsItsSize() throws Exception {
        File cached = new File(AppEnvironment.externalCacheDir, "cached-image");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // The file holds 512 * 1024 = 524288 bytes, half a megabyte. The screen shows this
            // with two decimals as "0.50 M", which the pattern below accepts.
            out.write(new byte[512 * 1024]);
        }
        SettingActivity settings = launch(intent(SettingActivity.class));
        TextView size = settings.findViewById(R.id.cache);
        // The size is worked out in the background, so the label is polled until the number
        // appears.
        assertTrue(waitFor(() -> size.getText().toString().matches("0\\.5\\d M"), 5000));
        settings.findViewById(R.id.clearcache_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.inform).performClick();
        assertTrue(waitFor(() -> "0.00 M".equals(size.getText().toString()), 5000));
        assertFalse(cached.exists());
    }

    @Test
    public void weiboAndWeChatAccountsAreBoundAndABoundPhoneNotAgain() {
        backend.Store.Account me = AppTestSupport.signUp("13922220007");
        AppTestSupport.storeSession(me);
        com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = "绑定的微博";
        try {
            AccountBindActivity bind = launch(intent(AccountBindActivity.class));
            ListView list = bind.findViewById(R.id.accountbind_list);
            // the bound accounts load off the main thread
            assertTrue(waitFor(() -> ((com.sollero.toozoo.adapter.AccountBindAdapter) list.getAdapter()).boundTypes.contains("phone"), 10000));
            // Row 0 is the phone, which is already bound. Row 1 is Weibo, which binds as the SSO
            // device user.
            list.performItemClick(null, 0, 0);
            assertTrue(toast("已绑定，不能重复绑定"));
            list.performItemClick(null, 1, 1);
            assertTrue(toast("绑定成功"));
        } finally {
            com.sina.weibo.sdk.auth.sso.SsoHandler.deviceUser = null;
        }
        // The backend now finds the same account by the Weibo uid.
        assertEquals(me, backend.Backend.store.find(
                String.valueOf(com.sina.weibo.sdk.auth.sso.SsoHandler.uidOf("绑定的微博"))));
        // WeChat: the screen pauses while WeChat signs in, then binds the account WeChat answered
        com.tencent.mm.sdk.openapi.WXAPIFactory.deviceUser = "设置里绑定的微信";
        try {
            // A controller is used instead of launch so the test can pause and resume the screen,
            // the way it would be when WeChat returns.
            org.robolectric.android.controller.ActivityController<AccountBindActivity> bind = org.robolectric.Robolectric
                    .buildActivity(AccountBindActivity.class, intent(AccountBindActivity.class)).setup();
            // a code that is spent gets no token: nothing is bound (a bind for no account went out before)
            ((ListView) bind.get().findViewById(R.id.accountbind_list)).performItemClick(null, 2, 2);
            // The activity WeChat opens is launched, and it records its sign-in response in
            // pendingResp.
            launch(nextStarted(10000));
            com.tencent.mm.sdk.openapi.WXAPIFactory.redeem(((com.tencent.mm.sdk.modelmsg.SendAuth.Resp)
                    com.sollero.toozoo.wxapi.WXEntryActivity.pendingResp).code);
            bind.pause().resume();
            assertTrue(toast("授权失败"));
            ((ListView) bind.get().findViewById(R.id.accountbind_list)).performItemClick(null, 2, 2);
            // On the second try the code is still fresh, so the launched entry activity finishes
            // right away.
            assertTrue(launch(nextStarted(10000)).isFinishing());
            bind.pause().resume();
            assertTrue(waitFor(bind.get()::isFinishing, 10000)); // the token and the bind are fetched off the main thread
        } finally {
            com.tencent.mm.sdk.openapi.WXAPIFactory.deviceUser = null;
        }
        // The backend now also finds the same account by the WeChat openid.
        assertEquals(me, backend.Backend.store.find(com.tencent.mm.sdk.openapi.WXAPIFactory.openIdOf("设置里绑定的微信")));
    }

    @Test
    public void pickedQuietHoursAreKept() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220008"));
        PushNotificationActivity push = launch(intent(PushNotificationActivity.class));
        // The switch keeps its on or off state as a Boolean tag. It is clicked only when off, so
        // the time rows are enabled either way.
        if (!(Boolean) push.findViewById(R.id.push_noti_silentinperiod).getTag()) {
            push.findViewById(R.id.push_noti_silentinperiod).performClick();
        }
        push.findViewById(R.id.starttime_layout).performClick();
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The times chosen are 22:30 and 7:05. The single-digit hour checks the zero padding in
        // "07:05" below.
        start.updateTime(22, 30);
        start.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        push.findViewById(R.id.endtime_layout).performClick();
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(7, 5);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        push.finish();
        // The screen is relaunched after finish, so the times shown must come from stored settings
        // rather than from the old views.
        PushNotificationActivity again = launch(intent(PushNotificationActivity.class));
        assertEquals("22:30", ((TextView) again.findViewById(R.id.starttime)).getText().toString());
        assertEquals("07:05", ((TextView) again.findViewById(R.id.endtime)).getText().toString());
    }

    private static String page(WebView view) throws Exception {
        // This fetches the URL the WebView last loaded and reads the body as UTF-8. The check is
        // on what the site serves, not on what the view drew.
        try (java.io.InputStream in = new java.net.URL(shadowOf(view).getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void theHelpAndAgreementPagesShowWhatTheSiteServes() throws Exception {
        HelpActivity help = launch(intent(HelpActivity.class));
        assertTrue(page(help.findViewById(R.id.wv)).contains("帮助"));
        RegisteredActivity reg = launch(intent(RegisteredActivity.class));
        // The terms link on the registration screen opens the clause screen, which is launched
        // from the intent it started.
        reg.findViewById(R.id.terms).performClick();
        ClauseActivity clause = launch(nextStarted(1000));
        assertTrue(page(clause.findViewById(R.id.webView)).contains("用户协议"));
    }

    @Test
    public void theOfficialWechatIdIsCopiedAndAboutShowsTheVersion() {
        DefineWechatActivity wechat = launch(intent(DefineWechatActivity.class));
        wechat.findViewById(R.id.wechatid).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                wechat.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Clicking the id copies wechatName to the clipboard as the first clip item, and a dialog
        // is shown as well.
        assertEquals(wechat.wechatName, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AboutUsActivity about = launch(intent(AboutUsActivity.class));
        assertTrue(AppTestSupport.screen(about).contains("[版本1.0]"));
    }
}

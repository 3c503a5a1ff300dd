/*
 * Robolectric tests of WeChat sign-in and sharing from the app's screens. Each test sets the
 * WeChat user on WXAPIFactory's static fields, clicks a button, then checks the next screen,
 * UserSession and the backend's stored account. throughWeChat runs the round trip: the click must
 * start WXEntryActivity, the caller pauses and stops, the entry is launched and must finish, then
 * the caller resumes. tearDown clears those static fields so one test's WeChat user cannot carry
 * into the next. The last test relies on deviceUser being null.
 */
package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatSignInTest {

    @Before
    public void setUp() {
        AppTestSupport.backend();
        AppTestSupport.newProcess();
    }

    @After
    public void tearDown() {
        WXAPIFactory.deviceUser = null;
        WXAPIFactory.deviceSex = 0;
        WXAPIFactory.deviceHead = "";
    }

    /**
     * Clicks the screen's WeChat button; WeChat then comes to the front (the screen pauses) and calls
     * back the app's WXEntryActivity, which closes, and the screen resumes. Answers the next screen.
     */
    private static Intent signInWithWeChat(Class<? extends Activity> type, int button) {
        throughWeChat(type, a -> a.findViewById(button).performClick());
        return nextStarted(10000);
    }

    /** The same with any click that asks WeChat, up to the screen's resuming. */
    private static void throughWeChat(Class<? extends Activity> type, java.util.function.Consumer<Activity> click) {
        ActivityController<? extends Activity> screen =
                Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup();
        click.accept(screen.get());
        Intent entry = nextStarted(10000);
        assertEquals(WXEntryActivity.class.getName(), entry.getComponent().getClassName());
        // Pausing and stopping the caller before launching the entry mirrors WeChat taking the
        // front, so the caller sees the same lifecycle as on a device.
        screen.pause().stop();
        // The entry activity must close during its own launch; otherwise the caller could never
        // come back to the front.
        assertTrue(launch(entry).isFinishing());
        // Resuming is what lets the caller act on the WeChat result and start the next screen that
        // signInWithWeChat then collects.
        screen.restart().start().resume();
    }

    @Test
    public void aNewWeChatUserFromWelcomeGoesOnToTheProfile() {
        WXAPIFactory.deviceUser = "微信阿明";
        // The avatar URL names a file really put in the store, so the app's download of it gets a
        // one-byte body rather than a 404.
        WXAPIFactory.deviceHead = "http://www.server.example/files/" + backend.Backend.store.putFile(new byte[] {1});
        Intent next = signInWithWeChat(WelcomeActivity.class, R.id.wechat_login);
        assertEquals(RegisteredNextActivity.class.getName(), next.getComponent().getClassName());
        // A first WeChat sign-in is expected to carry regtag 1 to the profile screen.
        assertEquals(1, next.getIntExtra("regtag", 0));
        assertEquals(WXAPIFactory.deviceHead, next.getStringExtra("avatar"));
        backend.Store.Account a = backend.Backend.store.find(WXAPIFactory.openIdOf("微信阿明"));
        assertEquals("weixin", a.type);
        assertEquals(a.userId, UserSession.userId);
        // The nickname reaches the stored profile after the screen change, so it is polled for up
        // to ten seconds.
        assertTrue(waitFor(() -> a.profile != null && "微信阿明".equals(a.profile.getNick()), 10000));
    }

    @Test
    public void aKnownWeChatUserSignsInFromTheGuestGate() {
        String openId = WXAPIFactory.openIdOf("老微信");
        // Pre-registers the account with the openId as both account and password; the one-slot
        // array only receives the registration flag.
        backend.Store.Account a = backend.Backend.store.login(openId, "weixin", openId, new int[1]);
        WXAPIFactory.deviceUser = "老微信";
        Intent next = signInWithWeChat(UnLoginActivity.class, R.id.wechatAccountLogin);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(a.userId, UserSession.userId);
    }

    @Test
    public void anInviteSharedToWeChatComesBackToTheInviteScreen() {
        AppTestSupport.storeSession(AppTestSupport.signUp("13922220031"));
        WXAPIFactory.deviceUser = "微信阿明";
        throughWeChat(InviteFriendsActivity.class, a -> a.findViewById(R.id.wechatfriends_layout).performClick());
        assertTrue(waitFor(() -> ShadowToast.showedToast("分享成功"), 1000));
        assertTrue(WXAPIFactory.shared.thumbData != null); // the app's logo, asked with a size
    }

    @Test
    public void withoutWeChatOnTheDeviceTheAppSaysItIsNotInstalled() {
        LoginActivity login = launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.wechat_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("未安装微信客户端"), 1000));
        // No screen started within 100 ms shows that the click stopped at the toast and never
        // reached WXEntryActivity.
        assertNull(nextStarted(100));
    }
}

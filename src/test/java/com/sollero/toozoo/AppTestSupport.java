package com.sollero.toozoo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.MessageLite;
import com.sollero.proto.AppBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Helpers the tests and the start command share: the backend stand-in, the looper, the screens. */
public class AppTestSupport {

    /** Starts the backend stand-in once per JVM. */
    public static void backend() {
        try {
            backend.Backend.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Puts back the static state a new app process starts with: Robolectric gives each test a new
     * Application but keeps the classes' statics.
     */
    public static void newProcess() {
        com.sollero.toozoo.net.UserSession.reset();
        com.sollero.toozoo.localdata.MenuDatabase.instance = null;
        com.sollero.toozoo.util.AppUtils.preferences = null;
        if (com.sollero.toozoo.net.TcpClient.instance != null) {
            // a process that is gone hears nothing more on its connection
            com.sollero.toozoo.net.TcpClient.instance.setListener(null);
        }
        com.sollero.toozoo.net.TcpClient.instance = null;
        com.sollero.toozoo.util.AppEnvironment.pendingList = new java.util.ArrayList();
        com.sollero.toozoo.ui.RecordingActivity.player = null;
        // the saved choices and caches each process loads once
        for (Class<?> singleton : new Class<?>[] {com.sollero.toozoo.model.HometownFilter.class,
                com.sollero.toozoo.localdata.LocationData.class, com.sollero.toozoo.localdata.UserData.class,
                com.sollero.toozoo.localdata.CityStore.class, com.sollero.toozoo.data.DataCache.class,
                com.sollero.toozoo.data.UserCache.class, com.sollero.toozoo.manager.AppInitializer.class,
                com.sollero.toozoo.entity.MarkStore.class}) {
            try {
                java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try { // the lists registered with PostLoader
            java.lang.reflect.Field lists = com.sollero.toozoo.net.PostLoader.class.getDeclaredField("instances");
            lists.setAccessible(true);
            ((java.util.Map) lists.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Plays any sound, as a device does (Robolectric's player knows no media until told).
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        if (com.sollero.toozoo.ui.ChatActivity.instance != null) {
            com.easemob.chat.EMChatManager.getInstance().unregisterEventListener(com.sollero.toozoo.ui.ChatActivity.instance);
            com.sollero.toozoo.ui.ChatActivity.instance = null;
        }
        if (server != null) {
            server.destroy();
            server = null;
            com.sollero.toozoo.net.Server.disconnect();
            // the old service's workers end before a new one starts (a late one would close its socket)
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                String stack = java.util.Arrays.toString(t.getStackTrace());
                if (stack.contains("net.SendWorker.run(") || stack.contains("net.ReceiveWorker.run(")) {
                    t.interrupt();
                    try {
                        t.join(3000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            com.sollero.toozoo.net.Server.disconnect();
        }
    }

    private static org.robolectric.android.controller.ServiceController<com.sollero.toozoo.net.Server> server;

    /**
     * Creates net.Server as Android would once the app has asked to start it (under Robolectric
     * startService only records the intent); waitFor calls this.
     */
    public static void serverStarted() {
        for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (server == null && com.sollero.toozoo.net.Server.class.getName().equals(started.getComponent().getClassName())) {
                server = Robolectric.buildService(com.sollero.toozoo.net.Server.class, started).create();
            }
        }
    }

    /** An account signed up on the backend stand-in, with a session it issued. */
    public static backend.Store.Account signUp(String phone) {
        return backend.Backend.store.login(phone, "phone",
                com.sollero.toozoo.util.PasswordUtil.encode("password1"), new int[1]);
    }

    /** Stores a session on the device as a previous run of the app would have left it. */
    public static void storeSession(backend.Store.Account account) {
        com.sollero.toozoo.net.UserSession.userId = account.userId;
        com.sollero.toozoo.net.UserSession.token = account.token;
        com.sollero.toozoo.net.UserSession.expire = account.expire;
        com.sollero.toozoo.net.UserSession.password = account.chatPassword;
        com.sollero.toozoo.net.UserSession.loginType = account.type;
        com.sollero.toozoo.net.UserSession.save();
        com.sollero.toozoo.chat.ChatHelper.getInstance().setLoggedIn(true);
    }

    /** Another device on the stand-in's port 1235 sends one frame and reads its reply. */
    public static AppBase.Packet packet(DataOutputStream out, DataInputStream in, int cmd, long seq, MessageLite msg) throws IOException {
        byte[] b = AppBase.Packet.newBuilder().setCmd(cmd).setSeq(seq).setMsg(msg.toByteString()).build().toByteArray();
        out.writeInt(b.length + 4);
        out.write(b);
        while (true) {
            byte[] r = new byte[in.readInt() - 4];
            in.readFully(r);
            AppBase.Packet reply = AppBase.Packet.parseFrom(r);
            if (reply.getSeq() == seq) {
                return reply;
            }
        }
    }

    /** Runs the main looper until the condition holds or the time runs out; answers the condition. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            serverStarted();
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    /** The next activity the app started, waiting for it up to millis. */
    public static Intent nextStarted(long millis) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** An intent for one of the app's screens. */
    public static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Types the text into the screen's field of that id. */
    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Whether the app shows a toast with that text, waiting for it up to 10 seconds. */
    public static boolean toast(String text) {
        return waitFor(() -> ShadowToast.showedToast(text), 10000);
    }

    /** Creates, starts and resumes the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The activity's name and the texts a user sees on it. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), sb);
            }
        }
    }
}

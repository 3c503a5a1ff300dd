package com.sollero.toozoo;

import com.google.protobuf.MessageLite;
import com.sollero.proto.AppMenu;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.PasswordUtil;

import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/** The older protocol (ClientProtos.Proto_t, net.Server) in tests. */
public class OldProto {

    /** An account signed up on the stand-in, signed in on the device as the older sign-in leaves it. */
    public static backend.Store.Account session(String phone) {
        backend.Store.Account a = AppTestSupport.signUp(phone);
        UserSession.userId = a.userId;
        UserSession.account = phone;
        UserSession.password = PasswordUtil.encode("password1");
        UserSession.accountType = 1;
        UserSession.token = a.token;
        UserSession.loginState = 1;
        return a;
    }

    /** The regions (type 0), labels (1) and professions (2) a previous run of the app synced from the stand-in (cmd 12) into MenuDatabase. */
    public static void regions() {
        for (int type = 0; type <= 2; type++) {
            AppMenu.FindMenuResp.Builder resp = AppMenu.FindMenuResp.newBuilder().setType(type);
            for (backend.Store.Menu m : backend.Backend.store.menusAfter(type, 0, 100000)) {
                resp.addId(m.id).addPrev(m.prev).addText(m.name);
            }
            MenuDatabase.getInstance(RuntimeEnvironment.getApplication()).saveMenus(resp.build(), type);
        }
    }

    /** Picks 广东省广州市 on the place picker that caller has just started, and hands the choice back. */
    public static void pickGuangzhou(android.app.Activity caller) {
        android.content.Intent pick = AppTestSupport.nextStarted(1000);
        android.app.Activity place = AppTestSupport.launch(pick);
        ((android.widget.Spinner) place.findViewById(R.id.province_spinner)).setSelection(3);
        AppTestSupport.waitFor(() -> false, 50);
        ((android.widget.Spinner) place.findViewById(R.id.city_spinner)).setSelection(1);
        AppTestSupport.waitFor(() -> false, 50);
        place.findViewById(R.id.finish).performClick();
        org.robolectric.Shadows.shadowOf(caller).receiveResult(pick, org.robolectric.Shadows.shadowOf(place).getResultCode(),
                org.robolectric.Shadows.shadowOf(place).getResultIntent());
    }

    /** Another device on the stand-in's port 9995, signed in with an account. */
    public static class Client implements AutoCloseable {
        private final Socket socket;
        private final DataInputStream in;
        private final DataOutputStream out;
        private long seq;

        public Client(String account, String password, int type) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), 9995);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            send(1000, ClientProtos.LoginReq.newBuilder().setAccount(account).setPassword(password).setType(type).build());
        }

        /** Sends a command and answers its reply (pushes on the way are skipped). */
        public ClientProtos.Proto_t send(int cmd, MessageLite msg) throws IOException {
            byte[] b = ClientProtos.Proto_t.newBuilder().setCmd(cmd).setSeq(++seq).setMsg(msg.toByteString())
                    .build().toByteArray();
            out.writeInt(b.length + 4);
            out.write(b);
            while (true) {
                byte[] r = new byte[in.readInt() - 4];
                in.readFully(r);
                ClientProtos.Proto_t reply = ClientProtos.Proto_t.parseFrom(r);
                if (reply.getSeq() == seq) {
                    return reply;
                }
            }
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}

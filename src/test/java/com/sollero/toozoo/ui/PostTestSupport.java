package com.sollero.toozoo.ui;

import static com.sollero.toozoo.AppTestSupport.waitFor;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.toozoo.AppTestSupport;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.TcpClient;

/** What the app has done before a post screen opens: signed in, its connection up and logged in. */
class PostTestSupport {

    /** Stores the account's session and runs the splash's first menu sync (cmd 12), which opens the connection. */
    static backend.Store.Account online(String phone) {
        backend.Store.Account me = AppTestSupport.signUp(phone);
        AppTestSupport.storeSession(me);
        boolean[] answered = new boolean[1];
        TcpClient.getInstance().send(12, AppMenu.FindMenuReq.newBuilder().setType(1).setRowcnt(1).build().toByteString(),
                new PacketHandler() {
                    @Override
                    public void handle(AppBase.Packet request, AppBase.Packet response) {
                        answered[0] = true;
                    }
                });
        waitFor(() -> answered[0], 10000);
        return me;
    }
}

/*
 * Stand-in for the app's own backend: the AppBase.Packet commands (protocol of net.TcpClient), each
 * answered from the Store. Push (seq 0): 200 to a connection whose account signs in elsewhere.
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.proto.AppUser;

import java.util.List;
import java.util.Map;

class PacketCommands {

    /** The connection each user signed in on last, for pushes. */
    static final Map<Integer, Backend.Connection> online = new java.util.concurrent.ConcurrentHashMap<>();

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(12, PacketCommands::findMenu);
        commands.put(20, PacketCommands::login);
        UserCommands.register(commands);
        PostCommands.register(commands);
        ItemCommands.register(commands);
    }

    static byte[] answer(Backend.Connection conn, byte[] frame) throws Exception {
        AppBase.Packet request = AppBase.Packet.parseFrom(frame);
        Backend.Command command = Backend.packetCommands.get(request.getCmd());
        Backend.Reply reply = command == null ? error(AppBase.AppError.ERR_COMMAND_VALUE)
                : command.handle(conn, request.getMsg());
        AppBase.Packet.Builder out = AppBase.Packet.newBuilder()
                .setCmd(request.getCmd()).setSeq(request.getSeq()).setErr(reply.err);
        if (reply.msg != null) {
            out.setMsg(reply.msg);
        }
        return out.build().toByteArray();
    }

    static Backend.Reply ok(com.google.protobuf.MessageLite msg) {
        return new Backend.Reply(0, msg.toByteString());
    }

    static Backend.Reply error(int err) {
        return new Backend.Reply(err, null);
    }

    /** cmd 12: the next page of one type of menu after the client's cursor (with like: all whose name holds it); also as ments for the older callers. */
    static Backend.Reply findMenu(Backend.Connection conn, ByteString msg) throws Exception {
        AppMenu.FindMenuReq req = AppMenu.FindMenuReq.parseFrom(msg);
        List<Store.Menu> page = Backend.store.menusAfter(req.getType(), req.getCurser(),
                req.hasLike() ? Integer.MAX_VALUE : req.hasRowcnt() ? req.getRowcnt() : 100);
        if (req.hasLike()) {
            page.removeIf(m -> !m.name.contains(req.getLike()));
        }
        AppMenu.FindMenuResp.Builder resp = AppMenu.FindMenuResp.newBuilder().setType(req.getType());
        AppMenu.MentList.Builder ments = AppMenu.MentList.newBuilder();
        for (Store.Menu m : page) {
            resp.addId(m.id).addPrev(m.prev).addText(m.name);
            ments.addEntry(AppMenu.MentEntry.newBuilder().setId(m.id).setName(m.name));
        }
        resp.setMents(ments);
        resp.setNextcursor(page.isEmpty() ? req.getCurser() : page.get(page.size() - 1).id);
        return ok(resp.build());
    }

    /** cmd 20: signs the connection in with a session the HTTP login issued; an earlier connection of the account gets push 200. */
    static Backend.Reply login(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.LoginReq req = AppUser.LoginReq.parseFrom(msg);
        Store.Account a = Backend.store.session(req.getUserid(), req.getSession());
        if (a == null) {
            return error(AppBase.AppError.ERR_LOGIN_FAIL_VALUE);
        }
        conn.uid = a.userId;
        // the account's earlier connection (another device) is told it is signed out: push 200
        Backend.Connection old = online.put(a.userId, conn);
        if (old != null && old != conn) {
            try {
                old.write(AppBase.Packet.newBuilder().setCmd(200).setSeq(0).build().toByteArray());
            } catch (java.io.IOException e) {
                // that device has gone
            }
        }
        AppUser.LoginResp.Builder resp = AppUser.LoginResp.newBuilder();
        synchronized (Backend.store) {
            resp.setUser(a.profile.build());
            for (Map.Entry<Integer, Integer> e : a.ints.entrySet()) {
                resp.addIntwhat(e.getKey()).addIntuval(e.getValue());
            }
            for (Map.Entry<Integer, String> e : a.strs.entrySet()) {
                resp.addStrwhat(e.getKey()).addStrtext(e.getValue());
            }
        }
        return ok(resp.build());
    }
}

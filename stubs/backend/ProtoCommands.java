/*
 * Stand-in for the app's own backend: the ClientProtos.Proto_t commands (protocol (a) of net.Server,
 * port 9995, commands 997-1075), each answered from the accounts in Store and the state this file
 * keeps (profiles, follows, ...). Pushes (seq 0): 1014 to a connection whose account signs in
 * elsewhere, 1031 NotifyMessageResp to the user a message is for.
 */
package backend;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLite;
import com.sollero.proto.AppBase;
import com.sollero.proto.ClientProtos;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ProtoCommands {

    /** The older profile of each user id: what the older screens show and edit. */
    public static final Map<Integer, ClientProtos.UserSimple.Builder> simples = new HashMap<>();
    static final Map<Integer, ClientProtos.UserInfo.Builder> infos = new HashMap<>();
    /** The connection each signed-in user is on, for pushes. */
    static final Map<Integer, Backend.Connection> online = new HashMap<>();

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(997, ProtoCommands::checkAccount);
        commands.put(999, ProtoCommands::signUp);
        commands.put(1000, ProtoCommands::login);
        commands.put(1001, ProtoCommands::userInfo);
        commands.put(1002, ProtoCommands::setUserInfo);
        commands.put(1030, ProtoCommands::pushMessage);
        commands.put(1061, ProtoCommands::changePassword);
    }

    static byte[] answer(Backend.Connection conn, byte[] frame) throws Exception {
        ClientProtos.Proto_t request = ClientProtos.Proto_t.parseFrom(frame);
        Backend.Command command = Backend.protoCommands.get(request.getCmd());
        Backend.Reply reply;
        synchronized (Backend.store) {
            reply = command == null ? error(AppBase.AppError.ERR_COMMAND_VALUE)
                    : command.handle(conn, request.getMsg());
        }
        ClientProtos.Proto_t.Builder out = ClientProtos.Proto_t.newBuilder()
                .setCmd(request.getCmd()).setSeq(request.getSeq()).setErr(reply.err);
        if (reply.msg != null) {
            out.setMsg(reply.msg);
        }
        return out.build().toByteArray();
    }

    static Backend.Reply ok(MessageLite msg) {
        return new Backend.Reply(0, msg == null ? null : msg.toByteString());
    }

    static Backend.Reply error(int err) {
        return new Backend.Reply(err, null);
    }

    static final Backend.Reply NEED_LOGIN = error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);

    /** Sends a push (seq 0) to the user's connection, if they are online. */
    static void push(int uid, int cmd, MessageLite msg) {
        Backend.Connection conn = online.get(uid);
        if (conn == null) {
            return;
        }
        ClientProtos.Proto_t.Builder p = ClientProtos.Proto_t.newBuilder().setCmd(cmd).setSeq(0);
        if (msg != null) {
            p.setMsg(msg.toByteString());
        }
        try {
            conn.write(p.build().toByteArray());
        } catch (IOException e) {
            online.remove(uid);
        }
    }

    /** LoginReq/SignUpReq type: 1 phone, 3 weibo, 4 and 5 weixin (as protocol (b) names them). */
    static String type(int type) {
        return type == 1 ? "phone" : type == 3 ? "weibo" : type == 4 || type == 5 ? "weixin" : "guest";
    }

    static Store.Account account(String account, int type) {
        return Backend.store.accounts.get(type(type) + ":" + account);
    }

    /** The user's older profile (made from their account on first use). */
    static ClientProtos.UserSimple.Builder simple(int uid) {
        ClientProtos.UserSimple.Builder sp = simples.get(uid);
        if (sp == null) {
            sp = ClientProtos.UserSimple.newBuilder().setUserID(uid);
            Store.Account a = Backend.store.byId.get(uid);
            if (a != null && a.profile.hasNick()) {
                sp.setNick(a.profile.getNick());
            }
            simples.put(uid, sp);
        }
        return sp;
    }

    static ClientProtos.UserInfo.Builder info(int uid) {
        ClientProtos.UserInfo.Builder info = infos.get(uid);
        if (info == null) {
            info = ClientProtos.UserInfo.newBuilder().setUserID(uid);
            infos.put(uid, info);
        }
        return info;
    }

    /** 997: is the account free to sign up? */
    static Backend.Reply checkAccount(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.ChkAccountReq req = ClientProtos.ChkAccountReq.parseFrom(msg);
        if (req.getAccount().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        return account(req.getAccount(), req.getType()) != null
                ? error(AppBase.AppError.ERR_DUPLICATE_VALUE) : ok(null);
    }

    /** 999: a new account with its (encoded) password. */
    static Backend.Reply signUp(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.SignUpReq req = ClientProtos.SignUpReq.parseFrom(msg);
        if (req.getAccount().isEmpty() || req.getPassword().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        if (account(req.getAccount(), req.getType()) != null) {
            return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
        }
        Store.Account a = Backend.store.login(req.getAccount(), type(req.getType()), req.getPassword(), new int[1]);
        return ok(ClientProtos.SignUpResp.newBuilder().setUserID(a.userId).build());
    }

    /**
     * 1000: signs the connection in. A phone account must give its password; a weibo or weixin
     * account signs up on its first login (regist 1) and is trusted with the token it gives. Another
     * connection of the same user is kicked (1014).
     */
    static Backend.Reply login(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.LoginReq req = ClientProtos.LoginReq.parseFrom(msg);
        if (req.getAccount().isEmpty()) {
            return error(AppBase.AppError.ERR_LOGIN_FAIL_VALUE);
        }
        Store.Account a = account(req.getAccount(), req.getType());
        int regist = 0;
        if (req.getType() == 1 || req.getType() == 0) {
            if (a == null || !a.passwd.equals(req.getPassword())) {
                return error(AppBase.AppError.ERR_LOGIN_FAIL_VALUE);
            }
        } else if (a == null) {
            a = Backend.store.login(req.getAccount(), type(req.getType()), req.getPassword(), new int[1]);
            regist = 1;
        } else {
            a.passwd = req.getPassword();
        }
        Backend.Connection old = online.get(a.userId);
        if (old != null && old != conn) {
            push(a.userId, 1014, null);
        }
        conn.uid = a.userId;
        online.put(a.userId, conn);
        return ok(ClientProtos.LoginResp.newBuilder().setUserID(a.userId).setRegist(regist).build());
    }

    /** 1001: a user's profile. */
    static Backend.Reply userInfo(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetUserInfoReq req = ClientProtos.GetUserInfoReq.parseFrom(msg);
        int uid = req.hasUserID() ? req.getUserID() : conn.uid;
        if (Backend.store.byId.get(uid) == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        return ok(ClientProtos.GetUserInfoResp.newBuilder().setProfile(simple(uid)).setInfo(info(uid)).build());
    }

    /** 1002: the signed-in user's own profile, merged over what is there. */
    static Backend.Reply setUserInfo(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.SetUserInfoReq req = ClientProtos.SetUserInfoReq.parseFrom(msg);
        if (req.hasSp()) {
            simple(conn.uid).mergeFrom(req.getSp()).setUserID(conn.uid);
        }
        if (req.hasInfo()) {
            info(conn.uid).mergeFrom(req.getInfo()).setUserID(conn.uid);
        }
        return ok(null);
    }

    /** 1030: a message to another user, pushed to them as 1031 with the sender. */
    static Backend.Reply pushMessage(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.UserMsg m = ClientProtos.PushMessageReq.parseFrom(msg).getMsg();
        if (Backend.store.byId.get(m.getUserID()) == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        notify(m.getUserID(), conn.uid, m.getType(), m.getContent(), m.getContentID());
        return ok(null);
    }

    /** Pushes a 1031 notice of the given type from one user to another. */
    static void notify(int to, int from, int type, String content, long contentID) {
        ClientProtos.UserMsg.Builder m = ClientProtos.UserMsg.newBuilder().setUserID(to).setType(type)
                .setContent(content).setContentID(contentID)
                .setTime((int) (System.currentTimeMillis() / 1000));
        push(to, 1031, ClientProtos.NotifyMessageResp.newBuilder().setSp(simple(from)).setMsg(m).build());
    }

    /** 1061: a new password for an account (its owner proved the phone by SMS on the device). */
    static Backend.Reply changePassword(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.ChangePasswordReq req = ClientProtos.ChangePasswordReq.parseFrom(msg);
        Store.Account a = account(req.getAccount(), req.getType());
        if (a == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        if (req.getNewPassword().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        a.passwd = req.getNewPassword();
        return ok(null);
    }
}

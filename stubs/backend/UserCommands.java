/*
 * Stand-in for the app's own backend: the AppBase.Packet commands of one area, answered from the
 * state this file keeps (with the accounts in Store).
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;

import java.util.Map;

class UserCommands {

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(201, UserCommands::listUser);
        commands.put(204, UserCommands::putUserProp);
        commands.put(205, UserCommands::listUserProp);
    }

    /** cmd 201: the profiles of the given users that exist. */
    static Backend.Reply listUser(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.ListUserReq req = AppUser.ListUserReq.parseFrom(msg);
        AppUser.ListUserResp.Builder resp = AppUser.ListUserResp.newBuilder();
        synchronized (Backend.store) {
            for (int id : req.getIdList()) {
                Store.Account a = Backend.store.byId.get(id);
                if (a != null) {
                    resp.addId(id).addUser(a.profile.build());
                }
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /**
     * cmd 204: merges the profile and settings into the signed-in user's own; another user's id
     * takes a report (INT_REPORT) only, which counts up.
     */
    static Backend.Reply putUserProp(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppUser.PutUserPropReq req = AppUser.PutUserPropReq.parseFrom(msg);
        if (req.getIntwhatCount() != req.getIntuvalCount() || req.getStrwhatCount() != req.getStrtextCount()) {
            return PacketCommands.error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        synchronized (Backend.store) {
            Store.Account a = Backend.store.byId.get(req.hasId() ? req.getId() : conn.uid);
            if (a == null) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            if (a.userId != conn.uid) {
                if (req.hasUser() || req.getStrwhatCount() > 0) {
                    return PacketCommands.error(AppBase.AppError.ERR_PERMISSION_VALUE);
                }
                for (int i = 0; i < req.getIntwhatCount(); i++) {
                    if (req.getIntwhat(i) != AppUser.UserInt.INT_REPORT_VALUE) {
                        return PacketCommands.error(AppBase.AppError.ERR_PERMISSION_VALUE);
                    }
                }
                Integer reports = a.ints.get(AppUser.UserInt.INT_REPORT_VALUE);
                a.ints.put(AppUser.UserInt.INT_REPORT_VALUE, (reports == null ? 0 : reports) + 1);
                return new Backend.Reply(0, null);
            }
            if (req.hasUser()) {
                a.profile.mergeFrom(req.getUser());
            }
            for (int i = 0; i < req.getIntwhatCount(); i++) {
                a.ints.put(req.getIntwhat(i), req.getIntuval(i));
            }
            for (int i = 0; i < req.getStrwhatCount(); i++) {
                a.strs.put(req.getStrwhat(i), req.getStrtext(i));
            }
        }
        return new Backend.Reply(0, null);
    }

    /** cmd 205: a user's int settings up to intmax and string settings from strmin to strmax. */
    static Backend.Reply listUserProp(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.ListUserPropReq req = AppUser.ListUserPropReq.parseFrom(msg);
        AppUser.ListUserPropResp.Builder resp = AppUser.ListUserPropResp.newBuilder();
        synchronized (Backend.store) {
            Store.Account a = Backend.store.byId.get(req.hasId() ? req.getId() : conn.uid);
            if (a == null) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            if (req.hasIntmax()) {
                for (Map.Entry<Integer, Integer> e : a.ints.headMap(req.getIntmax(), true).entrySet()) {
                    resp.addIntwhat(e.getKey()).addIntuval(e.getValue());
                }
            }
            if (req.hasStrmax() && req.getStrmin() <= req.getStrmax()) {
                for (Map.Entry<Integer, String> e : a.strs.subMap(req.getStrmin(), true, req.getStrmax(), true).entrySet()) {
                    resp.addStrwhat(e.getKey()).addStrtext(e.getValue());
                }
            }
        }
        return PacketCommands.ok(resp.build());
    }
}

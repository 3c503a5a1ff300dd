/*
 * Stand-in for the app's own backend: the AppBase.Packet commands of one area, answered from the
 * state this file keeps (with the accounts in Store).
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class UserCommands {

    /** Per user: who visited the user's home page, most recent last, with the time (seconds). */
    static final Map<Integer, LinkedHashMap<Integer, Integer>> visits = new HashMap<>();
    /** Per user: the users that user banned (blacklisted). */
    static final Map<Integer, Set<Integer>> banned = new HashMap<>();
    static final int RANK_ROWS = 50;

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(201, UserCommands::listUser);
        commands.put(204, UserCommands::putUserProp);
        commands.put(205, UserCommands::listUserProp);
        commands.put(202, UserCommands::findUser);
        commands.put(206, UserCommands::rankList);
        commands.put(208, UserCommands::listVisitors);
        commands.put(211, UserCommands::banUser);
        commands.put(203, UserCommands::findNearby);
        commands.put(210, UserCommands::findInterest);
        commands.put(212, UserCommands::findTownee);
        commands.put(213, UserCommands::findActive);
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
            // the coins change by purchases only, and a bubble style is worn once bought
            for (int i = 0; i < req.getIntwhatCount(); i++) {
                if (req.getIntwhat(i) == ItemCommands.COINS || req.getIntwhat(i) == AppUser.UserInt.INT_CHAT_BUBBLE_VALUE
                        && req.getIntuval(i) != 0 && !ItemCommands.bag(a.userId).containsKey(req.getIntuval(i))) {
                    return PacketCommands.error(AppBase.AppError.ERR_PERMISSION_VALUE);
                }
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
            if (conn.uid != -1 && a.userId != conn.uid) {
                // another user's properties are read on that user's home page: a visit
                LinkedHashMap<Integer, Integer> seen = visits.computeIfAbsent(a.userId, k -> new LinkedHashMap<>());
                seen.remove(conn.uid);
                seen.put(conn.uid, (int) (System.currentTimeMillis() / 1000));
                a.ints.merge(AppUser.UserInt.INT_NEW_VISITS_VALUE, 1, Integer::sum);
                a.ints.merge(AppUser.UserInt.INT_ALL_VISITS_VALUE, 1, Integer::sum);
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

    /**
     * cmd 202: the users (not the asker) whose nick holds like and whose sex, profession, hometown
     * and residence match the given ones (0: any), a page of rowcnt from offset.
     */
    static Backend.Reply findUser(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.FindUserReq req = AppUser.FindUserReq.parseFrom(msg);
        AppUser.FindUserResp.Builder resp = AppUser.FindUserResp.newBuilder();
        int skip = req.getOffset();
        int rows = req.hasRowcnt() ? req.getRowcnt() : 20;
        synchronized (Backend.store) {
            for (Store.Account a : Backend.store.byId.values()) {
                AppUser.User.Builder u = a.profile;
                if (a.userId == conn.uid
                        || req.hasLike() && !u.getNick().contains(req.getLike())
                        || req.getGender() != 0 && u.getGender() != req.getGender()
                        || req.getProfession() != 0 && u.getProfession() != req.getProfession()
                        || !within(u.getHome(), req.getHometown()) || !within(u.getAddr(), req.getAddress())) {
                    continue;
                }
                if (skip > 0) {
                    skip--;
                } else if (resp.getIdCount() < rows) {
                    resp.addId(a.userId).addUser(u.build());
                }
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /** Whether region code lies in region (0xPPCCDD; 0 any, a province or a city holds its parts). */
    static boolean within(int code, int region) {
        if (region == 0) {
            return true;
        }
        if ((region & 0xFFFF) == 0) {
            return code >> 16 == region >> 16;
        }
        if ((region & 0xFF) == 0) {
            return code >> 8 == region >> 8;
        }
        return code == region;
    }

    /** cmd 206: the users with the most charm, most first. */
    static Backend.Reply rankList(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.GetRankListResp.Builder resp = AppUser.GetRankListResp.newBuilder();
        synchronized (Backend.store) {
            List<Store.Account> all = new ArrayList<>(Backend.store.byId.values());
            all.sort((x, y) -> Integer.compare(charm(y), charm(x)));
            for (Store.Account a : all.subList(0, Math.min(RANK_ROWS, all.size()))) {
                resp.addId(a.userId).addUser(a.profile.build()).addUval(charm(a));
            }
        }
        return PacketCommands.ok(resp.build());
    }

    private static int charm(Store.Account a) {
        return a.ints.getOrDefault(AppUser.UserInt.INT_CHARM_VALUE, 0);
    }

    /** cmd 208: who visited the signed-in user's home page, most recent first, with the time. */
    static Backend.Reply listVisitors(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppUser.ListUserTagReq req = AppUser.ListUserTagReq.parseFrom(msg);
        if (req.hasId() && req.getId() != conn.uid) {
            return PacketCommands.error(AppBase.AppError.ERR_PERMISSION_VALUE);
        }
        AppUser.ListUserTagResp.Builder resp = AppUser.ListUserTagResp.newBuilder();
        synchronized (Backend.store) {
            List<Map.Entry<Integer, Integer>> seen = new ArrayList<>(
                    visits.getOrDefault(conn.uid, new LinkedHashMap<>()).entrySet());
            for (int i = seen.size() - 1; i >= 0; i--) {
                Store.Account v = Backend.store.byId.get(seen.get(i).getKey());
                resp.addId(v.userId).addUser(v.profile.build()).addTime(seen.get(i).getValue());
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /** cmd 211: the signed-in user bans (blacklists) a user, or with undo lifts the ban. */
    static Backend.Reply banUser(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return PacketCommands.error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppUser.BanUserReq req = AppUser.BanUserReq.parseFrom(msg);
        synchronized (Backend.store) {
            if (!Backend.store.byId.containsKey(req.getId())) {
                return PacketCommands.error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            Set<Integer> mine = banned.computeIfAbsent(conn.uid, k -> new LinkedHashSet<>());
            if (req.getUndo() != 0) {
                mine.remove(req.getId());
            } else {
                mine.add(req.getId());
            }
        }
        return new Backend.Reply(0, null);
    }

    /** cmd 203: users nearest the given position first (users with no position last), a page. */
    static Backend.Reply findNearby(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.FindUserNearbyReq req = AppUser.FindUserNearbyReq.parseFrom(msg);
        AppUser.FindUserResp.Builder resp = AppUser.FindUserResp.newBuilder();
        synchronized (Backend.store) {
            List<Store.Account> all = new ArrayList<>(Backend.store.byId.values());
            all.removeIf(a -> a.userId == conn.uid);
            all.sort((x, y) -> Double.compare(distance(x, req.getLati(), req.getLongi()),
                    distance(y, req.getLati(), req.getLongi())));
            int rows = req.hasRowcnt() ? req.getRowcnt() : 20;
            for (int i = req.getOffset(); i < all.size() && resp.getIdCount() < rows; i++) {
                resp.addId(all.get(i).userId).addUser(all.get(i).profile.build());
            }
        }
        return PacketCommands.ok(resp.build());
    }

    private static double distance(Store.Account a, double lati, double longi) {
        if (!a.profile.hasLatitude() || !a.profile.hasLongitude()) {
            return Double.MAX_VALUE;
        }
        double dx = a.profile.getLatitude() - lati;
        double dy = a.profile.getLongitude() - longi;
        return dx * dx + dy * dy;
    }

    /** cmd 212: other users from the same hometown city who live in the same city. */
    static Backend.Reply findTownee(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.FindTowneeReq req = AppUser.FindTowneeReq.parseFrom(msg);
        AppUser.FindTowneeResp.Builder resp = AppUser.FindTowneeResp.newBuilder();
        synchronized (Backend.store) {
            for (Store.Account a : Backend.store.byId.values()) {
                if (a.userId != conn.uid && req.getHome() != 0
                        && within(a.profile.getHome(), req.getHome() & 0xFFFF00)
                        && within(a.profile.getAddr(), req.getAddr() & 0xFFFF00)) {
                    resp.addId(a.userId).addUser(a.profile.build());
                }
            }
        }
        return PacketCommands.ok(resp.build());
    }

    /**
     * cmd 210: users the asker may know, not excluded: from the same hometown city (new townees),
     * else of the same profession, else sharing a personality tag.
     */
    static Backend.Reply findInterest(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.FindInterestReq req = AppUser.FindInterestReq.parseFrom(msg);
        AppUser.FindInterestResp.Builder resp = AppUser.FindInterestResp.newBuilder();
        synchronized (Backend.store) {
            Store.Account me = Backend.store.byId.get(conn.uid);
            for (Store.Account a : Backend.store.byId.values()) {
                if (a.userId == conn.uid || req.getExcludeUidList().contains(a.userId)) {
                    continue;
                }
                AppUser.FindInterestResp.Interest.Builder in = AppUser.FindInterestResp.Interest.newBuilder()
                        .setId(a.userId).setUser(a.profile.build());
                String label = me == null ? null : sharedTag(me, a);
                if (req.getHome() != 0 && within(a.profile.getHome(), req.getHome() & 0xFFFF00)) {
                    in.setType(AppUser.FindInterestResp.InterestType.INTEREST_NEW_TOWNEE_VALUE);
                } else if (req.getProfession() != 0 && a.profile.getProfession() == req.getProfession()) {
                    in.setType(AppUser.FindInterestResp.InterestType.INTEREST_PROFESSION_VALUE);
                } else if (label != null) {
                    in.setType(AppUser.FindInterestResp.InterestType.INTEREST_LABEL_VALUE).setSamelabel(label);
                } else {
                    continue;
                }
                resp.addInterest(in);
            }
        }
        return PacketCommands.ok(resp.build());
    }

    private static String sharedTag(Store.Account me, Store.Account other) {
        for (int k = AppUser.UserStr.STR_TAG_1_VALUE; k <= AppUser.UserStr.STR_TAG_3_VALUE; k++) {
            String tag = me.strs.get(k);
            if (tag != null && !tag.isEmpty() && other.strs.containsValue(tag)) {
                return tag;
            }
        }
        return null;
    }

    /** cmd 213: other users from the hometown's province, the most recently signed in first. */
    static Backend.Reply findActive(Backend.Connection conn, ByteString msg) throws Exception {
        AppUser.FindActiveReq req = AppUser.FindActiveReq.parseFrom(msg);
        AppUser.FindUserResp.Builder resp = AppUser.FindUserResp.newBuilder();
        synchronized (Backend.store) {
            List<Store.Account> all = new ArrayList<>();
            for (Store.Account a : Backend.store.byId.values()) {
                if (a.userId != conn.uid && !req.getExcludeUidList().contains(a.userId)
                        && within(a.profile.getHome(), req.getHome() & 0xFF0000)) {
                    all.add(a);
                }
            }
            // a session's expiry is its sign-in time plus a fixed span
            all.sort((x, y) -> Integer.compare(y.expire, x.expire));
            for (Store.Account a : all) {
                resp.addId(a.userId).addUser(a.profile.build());
            }
        }
        return PacketCommands.ok(resp.build());
    }
}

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class ProtoCommands {

    /** The older profile of each user id: what the older screens show and edit. */
    public static final Map<Integer, ClientProtos.UserSimple.Builder> simples = new HashMap<>();
    static final Map<Integer, ClientProtos.UserInfo.Builder> infos = new HashMap<>();
    /** The connection each signed-in user is on, for pushes. */
    static final Map<Integer, Backend.Connection> online = new HashMap<>();

    /** A posted voice (a channel post, a lexicon recording, a vote or a guess) and what users did to it. */
    static class Voice {
        ClientProtos.VoiceInfo.Builder info;
        int poster;
        /** Each user's tag bits on it (SetVoiceTagReq.VoiceTags). */
        final Map<Integer, Integer> tags = new LinkedHashMap<>();
        /** Each user's vote or guess (option 0-3), in order. */
        final Map<Integer, Integer> choices = new LinkedHashMap<>();
    }

    static class Remark {
        ClientProtos.Comment.Builder comment;
        long voiceID;
        int writer;
    }

    static class Channel {
        ClientProtos.Caption.Builder caption;
        int creator;
        String description;
        String photoID;
    }

    static final TreeMap<Long, Voice> voices = new TreeMap<>();
    static final TreeMap<Long, Remark> comments = new TreeMap<>();
    static final TreeMap<Integer, Channel> captions = new TreeMap<>();
    /** Lexicon entries, in the order of their pinyin. */
    static final TreeMap<Integer, ClientProtos.EntryInfo> entries = new TreeMap<>();
    /** Whom each user follows. */
    public static final Map<Integer, Set<Integer>> follows = new HashMap<>();
    static final Map<Integer, List<Integer>> visitors = new HashMap<>();
    /** Each user's photo wall: the images of their posts. */
    public static final Map<Integer, List<String>> photos = new HashMap<>();
    /** Each user's punches, as seconds. */
    static final Map<Integer, List<Integer>> punches = new HashMap<>();
    /** Gifts each user received: sender and gift id. */
    static final Map<Integer, List<int[]>> gifts = new HashMap<>();
    /** Each user's new followers, until the user clears them (1071). */
    static final Map<Integer, Set<Integer>> newFriends = new HashMap<>();
    static long nextVoice = 1;
    static long nextComment = 1;
    static int nextCaption = 1;

    static {
        String[][] words = {{"阿公", "a1 gung1"}, {"北姑", "bak1 gu1"}, {"唔该", "m4 goi1"}, {"饮茶", "jam2 caa4"},
            {"靓仔", "leng3 zai2"}, {"落雨", "lok6 jyu5"}, {"巴闭", "baa1 bai3"}, {"食饭", "sik6 faan6"},
            {"搞掂", "gaau2 dim6"}, {"拍拖", "paak3 to1"}, {"睇戏", "tai2 hei3"}, {"雪糕", "syut3 gou1"},
            {"整蛊", "zing2 gu2"}, {"撞板", "zong6 baan2"}};
        String[] pinyin = {"agong", "beigu", "wugai", "yincha", "liangzai", "luoyu", "babi", "shifan", "gaodian",
            "paituo", "dixi", "xuegao", "zhenggu", "zhuangban"};
        // entry ids follow the pinyin order of the names
        String[] sorted = pinyin.clone();
        java.util.Arrays.sort(sorted);
        for (int i = 0; i < words.length; i++) {
            int id = java.util.Arrays.asList(sorted).indexOf(pinyin[i]) + 1;
            entries.put(id, ClientProtos.EntryInfo.newBuilder().setID(id).setName(words[i][0])
                    .setPronounce(words[i][1]).build());
        }
    }

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(997, ProtoCommands::checkAccount);
        commands.put(999, ProtoCommands::signUp);
        commands.put(1000, ProtoCommands::login);
        commands.put(1001, ProtoCommands::userInfo);
        commands.put(1002, ProtoCommands::setUserInfo);
        commands.put(1030, ProtoCommands::pushMessage);
        commands.put(1061, ProtoCommands::changePassword);
        commands.put(1003, ProtoCommands::userList);
        commands.put(1006, ProtoCommands::follow);
        commands.put(1007, ProtoCommands::unfollow);
        commands.put(1008, ProtoCommands::attentionList);
        commands.put(1009, ProtoCommands::entryList);
        commands.put(1011, ProtoCommands::deletePhoto);
        commands.put(1012, ProtoCommands::photoList);
        commands.put(1019, ProtoCommands::deleteVoice);
        commands.put(1020, ProtoCommands::createVoice);
        commands.put(1022, ProtoCommands::voiceInfo);
        commands.put(1023, ProtoCommands::voiceList);
        commands.put(1025, ProtoCommands::comment);
        commands.put(1026, ProtoCommands::commentList);
        commands.put(1027, ProtoCommands::setTag);
        commands.put(1029, ProtoCommands::taggedVoices);
        commands.put(1035, ProtoCommands::giftList);
        commands.put(1042, ProtoCommands::visitorList);
        commands.put(1045, ProtoCommands::laoXiangList);
        commands.put(1048, ProtoCommands::createCaption);
        commands.put(1049, ProtoCommands::captionList);
        commands.put(1050, ProtoCommands::vote);
        commands.put(1052, ProtoCommands::guess);
        commands.put(1056, ProtoCommands::charts);
        commands.put(1057, ProtoCommands::taggedMyVoices);
        commands.put(1058, ProtoCommands::commentsOnMyVoices);
        commands.put(1059, ProtoCommands::myComments);
        commands.put(1062, ProtoCommands::punchCard);
        commands.put(1063, ProtoCommands::punch);
        commands.put(1071, ProtoCommands::clearNewFriends);
        commands.put(1073, ProtoCommands::voiceUsersByTag);
        commands.put(1074, ProtoCommands::deleteComment);
        commands.put(1075, ProtoCommands::voteUsers);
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
            info = ClientProtos.UserInfo.newBuilder().setUserID(uid).setRegTime(Backend.store.byId.get(uid).registered);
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

    /** 999: a new account with its (encoded) password; answers its id and session token (the file server's) and expiry. */
    static Backend.Reply signUp(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.SignUpReq req = ClientProtos.SignUpReq.parseFrom(msg);
        if (req.getAccount().isEmpty() || req.getPassword().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        if (account(req.getAccount(), req.getType()) != null) {
            return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
        }
        Store.Account a = Backend.store.login(req.getAccount(), type(req.getType()), req.getPassword(), new int[1]);
        return ok(ClientProtos.SignUpResp.newBuilder().setUserID(a.userId).setToken(a.token).setExpire(a.expire).build());
    }

    /**
     * 1000: signs the connection in. A phone account must give its password; a weibo or weixin
     * account signs up on its first login (regist 1) and is trusted with the token it gives. Another
     * connection of the same user is kicked (1014). Answers the account's session token, which the
     * file server (createfile) takes, and its expiry.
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
        return ok(ClientProtos.LoginResp.newBuilder().setUserID(a.userId).setRegist(regist).setToken(a.token).setExpire(a.expire).build());
    }

    /** 1001: a user's profile (no user or 0: the caller's), as the caller sees it; a look at someone else's counts as a visit (push 102). */
    static Backend.Reply userInfo(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetUserInfoReq req = ClientProtos.GetUserInfoReq.parseFrom(msg);
        int uid = req.hasUserID() && req.getUserID() > 0 ? req.getUserID() : conn.uid;
        if (Backend.store.byId.get(uid) == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        if (conn.uid != -1 && conn.uid != uid) {
            List<Integer> seen = list(visitors, uid);
            seen.remove((Integer) conn.uid);
            seen.add(0, conn.uid);
            notify(uid, conn.uid, 102, "", 0);
        }
        int followers = 0;
        for (Set<Integer> f : follows.values()) {
            followers += f.contains(uid) ? 1 : 0;
        }
        ClientProtos.UserInfo.Builder info = info(uid).clone().setAttentions(set(follows, uid).size())
                .setFollowers(followers);
        return ok(ClientProtos.GetUserInfoResp.newBuilder().setProfile(user(uid, conn.uid)).setInfo(info).build());
    }

    static <T> List<T> list(Map<Integer, List<T>> map, int uid) {
        List<T> l = map.get(uid);
        if (l == null) {
            l = new ArrayList<>();
            map.put(uid, l);
        }
        return l;
    }

    static Set<Integer> set(Map<Integer, Set<Integer>> map, int uid) {
        Set<Integer> s = map.get(uid);
        if (s == null) {
            s = new LinkedHashSet<>();
            map.put(uid, s);
        }
        return s;
    }

    /** A user as the viewer sees them: followedTag 2 when the viewer follows them, 1 when they follow the viewer. */
    static ClientProtos.UserSimple user(int uid, int viewer) {
        int tag = (set(follows, viewer).contains(uid) ? 2 : 0) | (set(follows, uid).contains(viewer) ? 1 : 0);
        return simple(uid).clone().setFollowedTag(tag).build();
    }

    static <T> List<T> page(List<T> all, int offset, int rowCnt) {
        int from = Math.min(Math.max(offset, 0), all.size());
        int to = rowCnt > 0 ? Math.min(all.size(), from + rowCnt) : all.size();
        return all.subList(from, to);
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

    /** 1003: users whose nick holds the text. */
    static Backend.Reply userList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetUserListReq req = ClientProtos.GetUserListReq.parseFrom(msg);
        if (req.getNick().trim().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        List<Integer> found = new ArrayList<>();
        for (int uid : Backend.store.byId.keySet()) {
            if (simple(uid).getNick().contains(req.getNick().trim())) {
                found.add(uid);
            }
        }
        ClientProtos.GetUserListResp.Builder resp = ClientProtos.GetUserListResp.newBuilder();
        for (int uid : page(found, req.getOffset(), req.getRowCnt())) {
            resp.addUsers(user(uid, conn.uid));
        }
        return ok(resp.build());
    }

    /** 1006: follow a user; they hear of it (push 101 "newfocus") and have a new friend. */
    static Backend.Reply follow(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        int uid = ClientProtos.AddAttentionReq.parseFrom(msg).getUserID();
        if (Backend.store.byId.get(uid) == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        if (uid == conn.uid) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        if (!set(follows, conn.uid).add(uid)) {
            return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
        }
        set(newFriends, uid).add(conn.uid);
        notify(uid, conn.uid, 101, "newfocus", 0);
        return ok(null);
    }

    /** 1007: stop following a user. */
    static Backend.Reply unfollow(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        int uid = ClientProtos.DelAttentionReq.parseFrom(msg).getUserID();
        return set(follows, conn.uid).remove(uid) ? ok(null) : error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
    }

    /**
     * 1008: whom a user follows (type 1) or who follows them (type 0; with newFocus only those since
     * the user last cleared new friends, 1071), newest first, optionally by nick.
     */
    static Backend.Reply attentionList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetAttentionListReq req = ClientProtos.GetAttentionListReq.parseFrom(msg);
        int uid = req.hasUserID() && req.getUserID() > 0 ? req.getUserID() : conn.uid;
        if (uid == -1) {
            return NEED_LOGIN;
        }
        List<Integer> found = new ArrayList<>();
        if (req.getType() == 1) {
            found.addAll(set(follows, uid));
        } else {
            for (Map.Entry<Integer, Set<Integer>> e : follows.entrySet()) {
                if (e.getValue().contains(uid) && (req.getNewFocus() == 0 || set(newFriends, uid).contains(e.getKey()))) {
                    found.add(e.getKey());
                }
            }
        }
        java.util.Collections.reverse(found);
        ClientProtos.GetAttentionListResp.Builder resp = ClientProtos.GetAttentionListResp.newBuilder();
        List<Integer> named = new ArrayList<>();
        for (int u : found) {
            if (!req.hasNick() || simple(u).getNick().contains(req.getNick())) {
                named.add(u);
            }
        }
        for (int u : page(named, req.getOffset(), req.getRowCnt())) {
            resp.addUsers(user(u, conn.uid));
        }
        return ok(resp.build());
    }

    /** 1009: lexicon entries by name, or the hotList most recorded ones; a page is the one of rowCnt entries that holds offset (none past the end). */
    static Backend.Reply entryList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetEntryListReq req = ClientProtos.GetEntryListReq.parseFrom(msg);
        List<ClientProtos.EntryInfo> found = new ArrayList<>();
        for (ClientProtos.EntryInfo e : entries.values()) {
            if (req.getName().isEmpty() || e.getName().contains(req.getName())) {
                found.add(e);
            }
        }
        if (req.getHotList() > 0) {
            final Map<Integer, Integer> recorded = new HashMap<>();
            for (Voice v : voices.values()) {
                recorded.merge(v.info.getEntryID(), 1, Integer::sum);
            }
            found.sort((a, b) -> recorded.getOrDefault(b.getID(), 0) - recorded.getOrDefault(a.getID(), 0));
            found = page(found, 0, req.getHotList());
        }
        return ok(ClientProtos.GetEntryListResp.newBuilder()
                .addAllEntries(page(found, req.getRowCnt() > 0 && req.getOffset() < found.size()
                        ? req.getOffset() / req.getRowCnt() * req.getRowCnt() : req.getOffset(), req.getRowCnt())).build());
    }

    /** 1011: takes a photo off the caller's wall. */
    static Backend.Reply deletePhoto(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        String id = ClientProtos.DelPhotoReq.parseFrom(msg).getID();
        return list(photos, conn.uid).remove(id) ? ok(null) : error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
    }

    /** 1012: a user's photo wall, newest first. */
    static Backend.Reply photoList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetPhotoListReq req = ClientProtos.GetPhotoListReq.parseFrom(msg);
        int uid = req.hasUserID() && req.getUserID() > 0 ? req.getUserID() : conn.uid;
        List<String> wall = new ArrayList<>(list(photos, uid));
        java.util.Collections.reverse(wall);
        ClientProtos.GetPhotoListResp.Builder resp = ClientProtos.GetPhotoListResp.newBuilder();
        for (String id : page(wall, req.getOffset(), req.getRowCnt())) {
            resp.addPhotos(ClientProtos.Photo.newBuilder().setID(id));
        }
        return ok(resp.build());
    }

    /** A voice as the viewer sees it, with its counts. */
    static ClientProtos.VoiceInfo voice(Voice v) {
        int praises = 0;
        for (int t : v.tags.values()) {
            praises += (t & 1) != 0 ? 1 : 0;
        }
        int remarks = 0;
        for (Remark r : comments.values()) {
            remarks += r.voiceID == v.info.getVoiceID() ? 1 : 0;
        }
        int[] counts = new int[4];
        for (int c : v.choices.values()) {
            counts[c]++;
        }
        return v.info.clone().setPraises(praises).setComments(remarks).setVote(ClientProtos.VoteInfo.newBuilder()
                .setACount(counts[0]).setBCount(counts[1]).setCCount(counts[2]).setDCount(counts[3])).build();
    }

    /** The viewer's tag bits on a voice: 0x80000000 once voted or guessed, 0x40000000 for a right guess. */
    static int tag(Voice v, int viewer) {
        int tag = v.tags.getOrDefault(viewer, 0);
        Integer choice = v.choices.get(viewer);
        if (choice != null) {
            tag |= 0x80000000;
            if (v.info.getCategory() == 3 && choice == answer(v)) {
                tag |= 0x40000000;
            }
        }
        return tag;
    }

    /** A guess's right answer: the option most guessers chose (the first of a tie). */
    static int answer(Voice v) {
        int[] counts = new int[4];
        for (int c : v.choices.values()) {
            counts[c]++;
        }
        int best = 0;
        for (int i = 1; i < 4; i++) {
            best = counts[i] > counts[best] ? i : best;
        }
        return best;
    }

    static Voice voice(long id) {
        return voices.get(id);
    }

    /** 1019: the poster takes a voice down, with its comments. */
    static Backend.Reply deleteVoice(Backend.Connection conn, ByteString msg) throws Exception {
        Voice v = voice(ClientProtos.DeleteVoiceReq.parseFrom(msg).getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        if (v.poster != conn.uid) {
            return error(AppBase.AppError.ERR_PERMISSION_VALUE);
        }
        voices.remove(v.info.getVoiceID());
        comments.values().removeIf(r -> r.voiceID == v.info.getVoiceID());
        return ok(null);
    }

    /** 1020: a new post; its image goes on the poster's photo wall. */
    static Backend.Reply createVoice(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.VoiceInfo in = ClientProtos.CreateVoiceReq.parseFrom(msg).getVoice();
        if (in.getDescription().trim().isEmpty() && in.getAudioID().isEmpty() && in.getPhotoID().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        Voice v = new Voice();
        v.poster = conn.uid;
        v.info = in.toBuilder().setVoiceID(nextVoice++).setTime((int) (System.currentTimeMillis() / 1000));
        voices.put(v.info.getVoiceID(), v);
        if (!in.getPhotoID().isEmpty()) {
            list(photos, conn.uid).add(in.getPhotoID());
        }
        return ok(null);
    }

    /** 1022: one voice with its poster and the caller's tag bits. */
    static Backend.Reply voiceInfo(Backend.Connection conn, ByteString msg) throws Exception {
        Voice v = voice(ClientProtos.GetVoiceInfoReq.parseFrom(msg).getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        return ok(ClientProtos.GetVoiceInfoResp.newBuilder().setVoice(voice(v)).setUser(user(v.poster, conn.uid))
                .setTag(tag(v, conn.uid)).build());
    }

    static ClientProtos.GetVoiceListResp.Builder voiceList(List<Voice> found, int offset, int rowCnt, int viewer) {
        ClientProtos.GetVoiceListResp.Builder resp = ClientProtos.GetVoiceListResp.newBuilder();
        for (Voice v : page(found, offset, rowCnt)) {
            resp.addVoices(voice(v)).addUsers(user(v.poster, viewer)).addTags(tag(v, viewer));
        }
        return resp;
    }

    /** 1023: voices by poster, entry (channel or lexicon entry), categories and provinces, newest first; hidden ones left out. */
    static Backend.Reply voiceList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetVoiceListReq req = ClientProtos.GetVoiceListReq.parseFrom(msg);
        List<Voice> found = new ArrayList<>();
        for (Voice v : voices.descendingMap().values()) {
            if ((req.getUserID() <= 0 || v.poster == req.getUserID())
                    && (!req.hasEntryID() || v.info.getEntryID() == req.getEntryID())
                    && (req.getCategoryCount() == 0 || req.getCategoryList().contains(v.info.getCategory()))
                    && (req.getProvinceIDCount() == 0 || req.getProvinceIDList().contains(v.info.getProvinceID()))
                    && (v.tags.getOrDefault(conn.uid, 0) & 4) == 0) {
                found.add(v);
            }
        }
        return ok(voiceList(found, req.getOffset(), req.getRowCnt(), conn.uid).build());
    }

    /** 1025: a comment on a voice (a reply names toUserID); the voice's poster hears the new counts (push 103). */
    static Backend.Reply comment(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.CommentVoiceReq req = ClientProtos.CommentVoiceReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        if (req.getText().trim().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        Remark r = new Remark();
        r.voiceID = req.getVoiceID();
        r.writer = conn.uid;
        r.comment = ClientProtos.Comment.newBuilder().setID(nextComment++).setType(req.getType()).setText(req.getText())
                .setToUserID(req.getToUserID()).setToName(req.getToName()).setTime((int) (System.currentTimeMillis() / 1000));
        comments.put(r.comment.getID(), r);
        if (v.poster != conn.uid) {
            int count = 0;
            int praises = 0;
            for (Remark c : comments.values()) {
                count += voices.containsKey(c.voiceID) && voices.get(c.voiceID).poster == v.poster && c.writer != v.poster ? 1 : 0;
            }
            for (Voice mine : voices.values()) {
                praises += mine.poster == v.poster ? voice(mine).getPraises() : 0;
            }
            notify(v.poster, conn.uid, 103, count + ";" + praises, v.info.getVoiceID());
        }
        return ok(null);
    }

    /** 1026: the comments on a voice, in order, with their writers. */
    static Backend.Reply commentList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetVoiceCommentListReq req = ClientProtos.GetVoiceCommentListReq.parseFrom(msg);
        if (voice(req.getVoiceID()) == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        List<Remark> found = new ArrayList<>();
        for (Remark r : comments.values()) {
            if (r.voiceID == req.getVoiceID()) {
                found.add(r);
            }
        }
        ClientProtos.GetVoiceCommentListResp.Builder resp = ClientProtos.GetVoiceCommentListResp.newBuilder();
        for (Remark r : page(found, req.getOffset(), req.getRowCnt())) {
            resp.addComments(r.comment).addUsers(user(r.writer, conn.uid));
        }
        return ok(resp.build());
    }

    /** 1027: sets or clears one of the caller's tag bits on a voice (praise, collect, hide, browse). */
    static Backend.Reply setTag(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.SetVoiceTagReq req = ClientProtos.SetVoiceTagReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        int bits = v.tags.getOrDefault(conn.uid, 0);
        v.tags.put(conn.uid, req.getSet() != 0 ? bits | req.getTag() : bits & ~req.getTag());
        return ok(null);
    }

    /** 1029: the voices the caller tagged (e.g. collected), newest first. */
    static Backend.Reply taggedVoices(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetTaggedVoiceListReq req = ClientProtos.GetTaggedVoiceListReq.parseFrom(msg);
        List<Voice> found = new ArrayList<>();
        for (Voice v : voices.descendingMap().values()) {
            if ((v.tags.getOrDefault(conn.uid, 0) & req.getTag()) != 0
                    && (req.getCategoryCount() == 0 || req.getCategoryList().contains(v.info.getCategory()))) {
                found.add(v);
            }
        }
        return ok(voiceList(found, req.getOffset(), req.getRowCnt(), conn.uid).build());
    }

    /** 1057: the caller's voices others tagged (e.g. praised): one row per voice and user, the user who tagged it. */
    static Backend.Reply taggedMyVoices(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetTagListOfMyVoiceReq req = ClientProtos.GetTagListOfMyVoiceReq.parseFrom(msg);
        List<Object[]> rows = new ArrayList<>();
        for (Voice v : voices.descendingMap().values()) {
            if (v.poster == conn.uid && (req.getCategoryCount() == 0 || req.getCategoryList().contains(v.info.getCategory()))) {
                for (Map.Entry<Integer, Integer> t : v.tags.entrySet()) {
                    if (t.getKey() != conn.uid && (t.getValue() & req.getTag()) != 0) {
                        rows.add(new Object[] {v, t.getKey()});
                    }
                }
            }
        }
        ClientProtos.GetVoiceListResp.Builder resp = ClientProtos.GetVoiceListResp.newBuilder();
        for (Object[] row : page(rows, req.getOffset(), req.getRowCnt())) {
            Voice v = (Voice) row[0];
            resp.addVoices(voice(v)).addUsers(user((Integer) row[1], conn.uid)).addTags(v.tags.get(row[1]));
        }
        return ok(resp.build());
    }

    static Backend.Reply commentRows(Backend.Connection conn, boolean onMine, ClientProtos.GetCommentListResp.Builder resp,
            int offset, int rowCnt) {
        List<Remark> found = new ArrayList<>();
        for (Remark r : comments.descendingMap().values()) {
            Voice v = voices.get(r.voiceID);
            if (v != null && (onMine ? v.poster == conn.uid && r.writer != conn.uid : r.writer == conn.uid)) {
                found.add(r);
            }
        }
        for (Remark r : page(found, offset, rowCnt)) {
            resp.addVoices(voice(voices.get(r.voiceID))).addComments(r.comment).addUsers(user(r.writer, conn.uid))
                    .addTimes(r.comment.getTime());
        }
        return ok(resp.build());
    }

    /** 1058: comments others wrote on the caller's voices, newest first. */
    static Backend.Reply commentsOnMyVoices(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.GetCommentOfMyVoiceReq req = ClientProtos.GetCommentOfMyVoiceReq.parseFrom(msg);
        return commentRows(conn, true, ClientProtos.GetCommentListResp.newBuilder(), req.getOffset(), req.getRowCnt());
    }

    /** 1059: the caller's own comments, newest first. */
    static Backend.Reply myComments(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.GetMyCommentListReq req = ClientProtos.GetMyCommentListReq.parseFrom(msg);
        return commentRows(conn, false, ClientProtos.GetCommentListResp.newBuilder(), req.getOffset(), req.getRowCnt());
    }

    /** 1074: the comment's writer or the voice's poster deletes a comment. */
    static Backend.Reply deleteComment(Backend.Connection conn, ByteString msg) throws Exception {
        Remark r = comments.get(ClientProtos.DeleteCommentReq.parseFrom(msg).getID());
        if (r == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        Voice v = voices.get(r.voiceID);
        if (r.writer != conn.uid && (v == null || v.poster != conn.uid)) {
            return error(AppBase.AppError.ERR_PERMISSION_VALUE);
        }
        comments.remove(r.comment.getID());
        return ok(null);
    }

    /** 1073: the users who tagged a voice with the tag. */
    static Backend.Reply voiceUsersByTag(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetVoiceUserByTagReq req = ClientProtos.GetVoiceUserByTagReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        List<Integer> found = new ArrayList<>();
        for (Map.Entry<Integer, Integer> t : v.tags.entrySet()) {
            if ((t.getValue() & req.getTag()) != 0) {
                found.add(t.getKey());
            }
        }
        return ok(users(found, req.getOffset(), req.getRowCnt(), conn.uid));
    }

    static ClientProtos.GetVoiceUserListResp users(List<Integer> found, int offset, int rowCnt, int viewer) {
        ClientProtos.GetVoiceUserListResp.Builder resp = ClientProtos.GetVoiceUserListResp.newBuilder().setTotal(found.size());
        for (int u : page(found, offset, rowCnt)) {
            resp.addUsers(user(u, viewer));
        }
        return resp.build();
    }

    /** 1075: the users who voted an option. */
    static Backend.Reply voteUsers(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetVoteUserListReq req = ClientProtos.GetVoteUserListReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        List<Integer> found = new ArrayList<>();
        for (Map.Entry<Integer, Integer> c : v.choices.entrySet()) {
            if (c.getValue() == req.getOption()) {
                found.add(c.getKey());
            }
        }
        return ok(users(found, req.getOffset(), req.getRowCnt(), conn.uid));
    }

    /** The option count of a vote or guess: its description is the question, then ";_;_" and each option. */
    static Backend.Reply choose(Backend.Connection conn, Voice v, int result) {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        if (v == null) {
            return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
        }
        int options = v.info.getDescription().split(";_;_", -1).length - 1;
        if (result < 0 || result >= Math.min(options, 4)) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        if (v.choices.containsKey(conn.uid)) {
            return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
        }
        v.choices.put(conn.uid, result);
        return null;
    }

    /** 1050: one vote per user; answers the counts after it. */
    static Backend.Reply vote(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.VoteVoiceReq req = ClientProtos.VoteVoiceReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        Backend.Reply refused = choose(conn, v, req.getResult());
        return refused != null ? refused : ok(ClientProtos.VoteVoiceResp.newBuilder().setVote(voice(v).getVote()).build());
    }

    /** 1052: one guess per user; answers the right option. */
    static Backend.Reply guess(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.ChkGuessResultReq req = ClientProtos.ChkGuessResultReq.parseFrom(msg);
        Voice v = voice(req.getVoiceID());
        Backend.Reply refused = choose(conn, v, req.getResult());
        return refused != null ? refused : ok(ClientProtos.ChkGuessResultResp.newBuilder().setAnswer(answer(v)).build());
    }

    /** 1048: a new channel of a type (0 text, 1 sound, 2 vote, 3 guess); names are unique within a type. */
    static Backend.Reply createCaption(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.CreateCaptionReq req = ClientProtos.CreateCaptionReq.parseFrom(msg);
        if (req.getName().trim().isEmpty() || req.getType() < 0 || req.getType() > 3) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        for (Channel c : captions.values()) {
            if (c.caption.getType() == req.getType() && c.caption.getName().equals(req.getName())) {
                return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
            }
        }
        Channel c = new Channel();
        c.creator = conn.uid;
        c.description = req.getDescription();
        c.photoID = req.getPhotoID();
        c.caption = ClientProtos.Caption.newBuilder().setID(nextCaption++).setName(req.getName()).setType(req.getType());
        captions.put(c.caption.getID(), c);
        return ok(null);
    }

    /**
     * 1049: channels, newest first: listType 2 those the caller created, 4 those they posted in, else all;
     * by type when given and by a part of the name when given.
     */
    static Backend.Reply captionList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetCaptionListReq req = ClientProtos.GetCaptionListReq.parseFrom(msg);
        ClientProtos.GetCaptionListResp.Builder resp = ClientProtos.GetCaptionListResp.newBuilder();
        List<Channel> found = new ArrayList<>();
        for (Channel c : captions.descendingMap().values()) {
            boolean posted = false;
            for (Voice v : voices.values()) {
                posted |= v.poster == conn.uid && v.info.getCategory() == c.caption.getType()
                        && v.info.getEntryID() == c.caption.getID();
            }
            if ((req.getListType() != 2 || c.creator == conn.uid) && (req.getListType() != 4 || posted)
                    && (!req.hasType() || c.caption.getType() == req.getType())
                    && c.caption.getName().contains(req.getName())) {
                found.add(c);
            }
        }
        for (Channel c : page(found, req.getOffset(), req.getRowCnt())) {
            resp.addCaptions(c.caption).addUsers(user(c.creator, conn.uid));
        }
        return ok(resp.build());
    }

    /** 1035: the gifts the caller received (cmd 403), newest first, with their senders; a gift reads "name。description". */
    static Backend.Reply giftList(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.GetGiftListReq req = ClientProtos.GetGiftListReq.parseFrom(msg);
        List<int[]> got = new ArrayList<>(list(gifts, conn.uid));
        java.util.Collections.reverse(got);
        ClientProtos.GetGiftListResp.Builder resp = ClientProtos.GetGiftListResp.newBuilder();
        for (int[] g : page(got, req.getOffset(), req.getRowCnt())) {
            com.sollero.proto.AppItem.Item item = ItemCommands.items.get(g[1]);
            resp.addUsers(user(g[0], conn.uid)).addGifts(ClientProtos.UserGift.newBuilder().setGiftID(g[1])
                    .setDescription(item.getDescription().replace("\n", "。"))); // the older form: name。text
        }
        return ok(resp.build());
    }

    /** 1042: who looked at the caller's profile, latest first. */
    static Backend.Reply visitorList(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        ClientProtos.GetVisitorListReq req = ClientProtos.GetVisitorListReq.parseFrom(msg);
        ClientProtos.GetVisitorListResp.Builder resp = ClientProtos.GetVisitorListResp.newBuilder();
        for (int u : page(list(visitors, conn.uid), req.getOffset(), req.getRowCnt())) {
            resp.addUsers(user(u, conn.uid));
        }
        return ok(resp.build());
    }

    static String region(int id) {
        Store.Menu m = id > 0 ? Backend.store.menus.get((long) id) : null;
        return m == null ? "" : m.name;
    }

    /** 1045: other users by gender, hometown and where they live (each filter when given), with where they live. */
    static Backend.Reply laoXiangList(Backend.Connection conn, ByteString msg) throws Exception {
        ClientProtos.GetLaoXiangListReq req = ClientProtos.GetLaoXiangListReq.parseFrom(msg);
        List<Integer> found = new ArrayList<>();
        for (int uid : Backend.store.byId.keySet()) {
            ClientProtos.UserSimple.Builder sp = simple(uid);
            if (uid != conn.uid && (req.getGender() <= 0 || sp.getGender() == req.getGender())
                    && (req.getHomeProvID() <= 0 || sp.getHomeProvID() == req.getHomeProvID())
                    && (req.getHomeCityID() <= 0 || sp.getHomeCityID() == req.getHomeCityID())
                    && (req.getAddrProvID() <= 0 || sp.getAddrProvID() == req.getAddrProvID())
                    && (req.getAddrCityID() <= 0 || sp.getAddrCityID() == req.getAddrCityID())) {
                found.add(uid);
            }
        }
        ClientProtos.GetLaoXiangListResp.Builder resp = ClientProtos.GetLaoXiangListResp.newBuilder();
        for (int uid : page(found, req.getOffset(), req.getRowCnt())) {
            ClientProtos.UserSimple sp = user(uid, conn.uid);
            resp.addUsers(sp).addAreas(region(sp.getAddrProvID()) + region(sp.getAddrCityID()));
        }
        return ok(resp.build());
    }

    /** 1056: each chart's leader: 1 most posts, 2 most praises, 3 most followers (no body). */
    static Backend.Reply charts(Backend.Connection conn, ByteString msg) throws Exception {
        Map<Integer, int[]> score = new TreeMap<>();
        for (Voice v : voices.values()) {
            int[] s = score.computeIfAbsent(v.poster, k -> new int[3]);
            s[0]++;
            s[1] += voice(v).getPraises();
        }
        for (Set<Integer> f : follows.values()) {
            for (int u : f) {
                score.computeIfAbsent(u, k -> new int[3])[2]++;
            }
        }
        ClientProtos.GetChartsResp.Builder resp = ClientProtos.GetChartsResp.newBuilder();
        for (int chart = 0; chart < 3; chart++) {
            int best = -1;
            for (Map.Entry<Integer, int[]> e : score.entrySet()) {
                if (e.getValue()[chart] > 0 && (best == -1 || e.getValue()[chart] > score.get(best)[chart])) {
                    best = e.getKey();
                }
            }
            if (best != -1) {
                resp.addUsers(user(best, conn.uid)).addRankTypes(chart + 1);
            }
        }
        return ok(resp.build());
    }

    static final int DAY = 24 * 3600;

    /** The punch card: the last seven days (oldest first, the punch time or 0), the days in a row and in all. */
    static ClientProtos.GetPunchCardResp card(int uid) {
        List<Integer> mine = list(punches, uid);
        Set<Long> days = new java.util.HashSet<>();
        for (int t : mine) {
            days.add(t / (long) DAY);
        }
        long today = System.currentTimeMillis() / 1000 / DAY;
        ClientProtos.GetPunchCardResp.Builder resp = ClientProtos.GetPunchCardResp.newBuilder();
        for (long d = today - 6; d <= today; d++) {
            int time = 0;
            for (int t : mine) {
                time = t / DAY == d ? t : time;
            }
            resp.addTimes(time);
        }
        int run = 0;
        for (long d = days.contains(today) ? today : today - 1; days.contains(d); d--) {
            run++;
        }
        return resp.setContinuousDays(run).setTotalDays(days.size()).build();
    }

    /** 1062: the caller's punch card (no body). */
    static Backend.Reply punchCard(Backend.Connection conn, ByteString msg) throws Exception {
        return conn.uid == -1 ? NEED_LOGIN : ok(card(conn.uid));
    }

    /** 1063: punches the card for today, once a day (no body); answers the card. */
    static Backend.Reply punch(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        int now = (int) (System.currentTimeMillis() / 1000);
        List<Integer> mine = list(punches, conn.uid);
        if (!mine.isEmpty() && mine.get(mine.size() - 1) / DAY == now / DAY) {
            return error(AppBase.AppError.ERR_DUPLICATE_VALUE);
        }
        mine.add(now);
        return ok(card(conn.uid));
    }

    /** 1071: the caller has seen their new friends (no body). */
    static Backend.Reply clearNewFriends(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return NEED_LOGIN;
        }
        set(newFriends, conn.uid).clear();
        return ok(null);
    }
}

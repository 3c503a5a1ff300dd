/*
 * Stand-in for the app's own backend: the AppPost commands 300-314 (posts of every type: dialect
 * posts 0, comments 2 whose referid is the post, circle posts 3, tribes 4, camps 5, album photos 6)
 * and the label menu put (cmd 100), answered from the posts, ints and tags this file keeps (with the
 * accounts in Store and the menus in Store.menus).
 */
package backend;

import com.google.protobuf.ByteString;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PostCommands {

    /** One stored post: its body, its int values (PostInt keys) and its tags (tag bit -> users, in order). */
    public static class Post {
        public long id;
        public AppPost.Post.Builder body;
        public final TreeMap<Integer, Integer> ints = new TreeMap<>();
        public final Map<Integer, LinkedHashSet<Integer>> tags = new HashMap<>();
        /** When each (tag, user) was set, to list what a user tagged, latest first. */
        final Map<Long, Long> tagTimes = new HashMap<>();

        LinkedHashSet<Integer> tag(int what) {
            return tags.computeIfAbsent(what, k -> new LinkedHashSet<>());
        }
    }

    public static final TreeMap<Long, Post> posts = new TreeMap<>();
    private static long nextPostId = 1;
    private static long tagClock;

    static void register(Map<Integer, Backend.Command> commands) {
        commands.put(100, PostCommands::putMenu);
        commands.put(300, PostCommands::createPost);
        commands.put(301, PostCommands::deletePost);
        commands.put(302, PostCommands::findPost);
        commands.put(303, PostCommands::listPost);
        commands.put(304, PostCommands::listPostEx);
        commands.put(305, PostCommands::putPostInt);
        commands.put(306, PostCommands::putPostTag);
        commands.put(307, PostCommands::listPostTag);
        commands.put(308, PostCommands::listPostTagged);
        commands.put(309, PostCommands::modifyPost);
        commands.put(310, PostCommands::labels);
        commands.put(311, PostCommands::putPostFile);
        commands.put(313, PostCommands::listPostsTag);
        commands.put(314, PostCommands::findNearly);
    }

    private static Backend.Reply ok(com.google.protobuf.MessageLite msg) {
        return PacketCommands.ok(msg);
    }

    private static Backend.Reply error(int err) {
        return PacketCommands.error(err);
    }

    private static Backend.Reply done() {
        return new Backend.Reply(0, null);
    }

    /** cmd 100: adds a menu entry (a new label) under the given type, or answers the one of that name. */
    static Backend.Reply putMenu(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppMenu.PutMenuReq req = AppMenu.PutMenuReq.parseFrom(msg);
        if (req.getText().trim().isEmpty()) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        Store store = Backend.store;
        synchronized (store) {
            long max = 0;
            for (Store.Menu m : store.menus.values()) {
                if (m.type == req.getType()) {
                    if (m.name.equals(req.getText())) {
                        return ok(AppMenu.PutMenuResp.newBuilder().setId(m.id).build());
                    }
                    max = Math.max(max, m.id);
                }
            }
            long id = max == 0 ? (req.getType() + 4L) << 20 : max + 1;
            store.putMenu(id, 0, req.getType(), req.getText());
            return ok(AppMenu.PutMenuResp.newBuilder().setId(id).build());
        }
    }

    /** cmd 300: stores a post of the signed-in user; a comment (type 2) must refer to a stored post. */
    static Backend.Reply createPost(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppPost.CreatePostReq req = AppPost.CreatePostReq.parseFrom(msg);
        synchronized (Backend.store) {
            if (req.getType() == 2 && !posts.containsKey(req.getReferid())) {
                return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            Post p = new Post();
            p.id = req.getType() == 4 ? req.getReferid() : nextPostId++; // a tribe is addressed by its chat group id
            p.body = AppPost.Post.newBuilder().setUserid(conn.uid).setType(req.getType())
                    .setTime((int) (System.currentTimeMillis() / 1000)).addAllUrlimage(req.getUrlimageList());
            if (req.hasReferid()) {
                p.body.setReferid(req.getReferid());
                Store.Menu label = Backend.store.menus.get(req.getReferid());
                if (label != null && label.type == 1) {
                    p.body.setStrlabel(label.name);
                }
            }
            if (req.hasRegion()) {
                p.body.setRegion(req.getRegion());
            }
            if (req.hasStrtext()) {
                p.body.setStrtext(req.getStrtext());
            }
            if (req.hasUrlaudio()) {
                p.body.setUrlaudio(req.getUrlaudio());
            }
            if (req.hasLatitude()) {
                p.body.setLatitude(req.getLatitude()).setLongitude(req.getLongitude());
            }
            if (req.getType() == 4) {
                // the tribe has its owner as its one member (int 65); the owner has a tribe (user int 32)
                p.ints.put(65, 1);
                Backend.store.byId.get(conn.uid).ints.put(AppUser.UserInt.INT_SETTING_32_VALUE, 1);
            }
            posts.put(p.id, p);
            return ok(AppPost.CreatePostResp.newBuilder().setId(p.id).build());
        }
    }

    /** Stores a post as if its author had sent cmd 300 (for a server that already holds posts). */
    public static long put(int userId, AppPost.CreatePostReq req) throws Exception {
        Backend.Connection author = new Backend.Connection(null);
        author.uid = userId;
        return AppPost.CreatePostResp.parseFrom(createPost(author, req.toByteString()).msg).getId();
    }

    /** cmd 301: deletes the user's own post (or a comment on it) with its comments; a tribe's owner has no tribe then. */
    static Backend.Reply deletePost(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppPost.DeletePostReq req = AppPost.DeletePostReq.parseFrom(msg);
        synchronized (Backend.store) {
            Post p = posts.get(req.getId());
            if (p == null) {
                return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            Post parent = p.body.getType() == 2 ? posts.get(p.body.getReferid()) : null;
            if (p.body.getUserid() != conn.uid && (parent == null || parent.body.getUserid() != conn.uid)) {
                return error(AppBase.AppError.ERR_PERMISSION_VALUE);
            }
            posts.remove(p.id);
            posts.values().removeIf(c -> c.body.getType() == 2 && c.body.getReferid() == p.id);
            if (p.body.getType() == 4) {
                Backend.store.byId.get(conn.uid).ints.remove(AppUser.UserInt.INT_SETTING_32_VALUE);
            }
            return done();
        }
    }

    /**
     * Whether a post's region lies in the asked region (a province or city id covers its districts, 0 all; a post
     * at a city lies in each of its districts).
     */
    static boolean inRegion(int region, int asked) {
        if (region == asked || asked == 0 || region == (asked & ~0xff)) {
            return true;
        }
        if ((asked & 0xffff) == 0) {
            return region >> 16 == asked >> 16;
        }
        return (asked & 0xff) == 0 && region >> 8 == asked >> 8;
    }

    /** cmd 302: ids of the posts matching every given filter, latest first. */
    static Backend.Reply findPost(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.FindPostReq req = AppPost.FindPostReq.parseFrom(msg);
        AppPost.FindPostResp.Builder resp = AppPost.FindPostResp.newBuilder();
        synchronized (Backend.store) {
            for (Post p : posts.descendingMap().values()) {
                AppPost.Post.Builder b = p.body;
                if (req.getTypeCount() > 0 && !req.getTypeList().contains(b.getType())
                        || req.getUseridCount() > 0 && !req.getUseridList().contains(b.getUserid())
                        || req.hasReferid() && b.getReferid() != req.getReferid()
                        || req.hasRegion() && !inRegion(b.getRegion(), req.getRegion())
                        || req.hasStrlike() && !b.getStrtext().contains(req.getStrlike())
                                && !b.getStrlabel().contains(req.getStrlike())) {
                    continue;
                }
                resp.addId(p.id);
            }
        }
        return ok(resp.build());
    }

    /** cmd 303: the bodies of the given posts that still exist. */
    static Backend.Reply listPost(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.ListPostReq req = AppPost.ListPostReq.parseFrom(msg);
        AppPost.ListPostResp.Builder resp = AppPost.ListPostResp.newBuilder();
        synchronized (Backend.store) {
            for (long id : req.getIdList()) {
                Post p = posts.get(id);
                if (p != null) {
                    resp.addId(id).addPost(p.body.build());
                }
            }
        }
        return ok(resp.build());
    }

    /** cmd 304: per post its comment count, the caller's tag bits, its ints and its tag counts. */
    static Backend.Reply listPostEx(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.ListPostExReq req = AppPost.ListPostExReq.parseFrom(msg);
        AppPost.ListPostExResp.Builder resp = AppPost.ListPostExResp.newBuilder();
        synchronized (Backend.store) {
            for (long id : req.getIdList()) {
                Post p = posts.get(id);
                if (p == null) {
                    continue;
                }
                AppPost.ListPostExResp.PostEx.Builder ex = AppPost.ListPostExResp.PostEx.newBuilder();
                int replys = 0;
                for (Post c : posts.values()) {
                    if (c.body.getType() == 2 && c.body.getReferid() == id) {
                        replys++;
                    }
                }
                ex.setReplys(replys);
                long bits = 0;
                TreeMap<Integer, Integer> ints = new TreeMap<>(p.ints);
                for (Map.Entry<Integer, LinkedHashSet<Integer>> t : p.tags.entrySet()) {
                    if (t.getValue().contains(conn.uid)) {
                        bits |= 1L << t.getKey();
                    }
                    ints.put(t.getKey(), t.getValue().size());
                }
                ex.setTagbits(bits);
                for (Map.Entry<Integer, Integer> e : ints.entrySet()) {
                    ex.addIntwhat(e.getKey()).addIntuval(e.getValue());
                }
                resp.addId(id).addPost(ex);
            }
        }
        return ok(resp.build());
    }

    /** cmd 305: sets an int of a post (uval), or adds to it (addn, else 1: a report). */
    static Backend.Reply putPostInt(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppPost.PutPostIntReq req = AppPost.PutPostIntReq.parseFrom(msg);
        synchronized (Backend.store) {
            Post p = posts.get(req.getId());
            if (p == null) {
                return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            if (req.hasUval()) {
                p.ints.put(req.getWhat(), req.getUval());
            } else {
                p.ints.merge(req.getWhat(), req.hasAddn() ? req.getAddn() : 1, Integer::sum);
            }
            return done();
        }
    }

    /** cmd 306: sets (or with undo clears) the caller's tag on a post. */
    static Backend.Reply putPostTag(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppPost.PutPostTagReq req = AppPost.PutPostTagReq.parseFrom(msg);
        if (req.getWhat() < 0 || req.getWhat() > 63) {
            return error(AppBase.AppError.ERR_ARGMENT_VALUE);
        }
        synchronized (Backend.store) {
            Post p = posts.get(req.getId());
            if (p == null) {
                return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            long key = (long) req.getWhat() << 32 | conn.uid;
            if (req.getUndo() != 0) {
                p.tag(req.getWhat()).remove(conn.uid);
                p.tagTimes.remove(key);
            } else if (p.tag(req.getWhat()).add(conn.uid)) {
                p.tagTimes.put(key, ++tagClock);
            }
            return done();
        }
    }

    /** cmd 307: one page of the users who set a tag on a post. */
    static Backend.Reply listPostTag(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.ListPostTagReq req = AppPost.ListPostTagReq.parseFrom(msg);
        AppPost.ListPostTagResp.Builder resp = AppPost.ListPostTagResp.newBuilder();
        synchronized (Backend.store) {
            Post p = posts.get(req.getId());
            if (p == null) {
                return error(AppBase.AppError.ERR_NOT_FOUND_VALUE);
            }
            List<Integer> whom = new ArrayList<>(p.tag(req.getWhat()));
            int rows = req.hasRowcnt() ? req.getRowcnt() : whom.size();
            for (int i = req.getOffset(); i < whom.size() && i < req.getOffset() + rows; i++) {
                resp.addWhom(whom.get(i));
            }
        }
        return ok(resp.build());
    }

    /** cmd 308: the posts the caller tagged with one tag, latest tag first. */
    static Backend.Reply listPostTagged(Backend.Connection conn, ByteString msg) throws Exception {
        if (conn.uid == -1) {
            return error(AppBase.AppError.ERR_NEED_LOGIN_VALUE);
        }
        AppPost.ListPostTaggedReq req = AppPost.ListPostTaggedReq.parseFrom(msg);
        long key = (long) req.getWhat() << 32 | conn.uid;
        List<Post> tagged = new ArrayList<>();
        synchronized (Backend.store) {
            for (Post p : posts.values()) {
                if (p.tagTimes.containsKey(key)) {
                    tagged.add(p);
                }
            }
            tagged.sort((a, b) -> Long.compare(b.tagTimes.get(key), a.tagTimes.get(key)));
        }
        AppPost.ListPostTaggedResp.Builder resp = AppPost.ListPostTaggedResp.newBuilder();
        for (int i = 0; i < tagged.size() && (!req.hasRowcnt() || i < req.getRowcnt()); i++) {
            resp.addId(tagged.get(i).id);
        }
        return ok(resp.build());
    }

    /** The caller's own post, or the error that refuses it (in err[0]). */
    private static Post own(Backend.Connection conn, long id, int[] err) {
        Post p = posts.get(id);
        err[0] = conn.uid == -1 ? AppBase.AppError.ERR_NEED_LOGIN_VALUE
                : p == null ? AppBase.AppError.ERR_NOT_FOUND_VALUE
                : p.body.getUserid() != conn.uid ? AppBase.AppError.ERR_PERMISSION_VALUE : 0;
        return err[0] == 0 ? p : null;
    }

    /** cmd 309: changes the given fields of the caller's post. */
    static Backend.Reply modifyPost(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.ModifyPostReq req = AppPost.ModifyPostReq.parseFrom(msg);
        int[] err = new int[1];
        synchronized (Backend.store) {
            Post p = own(conn, req.getId(), err);
            if (p == null) {
                return error(err[0]);
            }
            if (req.hasType()) {
                p.body.setType(req.getType());
            }
            if (req.hasRegion()) {
                p.body.setRegion(req.getRegion());
            }
            if (req.hasStrtext()) {
                p.body.setStrtext(req.getStrtext());
            }
            if (req.getUrlimageCount() > 0) {
                p.body.clearUrlimage().addAllUrlimage(req.getUrlimageList());
            }
            return done();
        }
    }

    /** cmd 311: adds a file to the caller's post: its audio (audio != 0) or one more image. */
    static Backend.Reply putPostFile(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.PutPostFileReq req = AppPost.PutPostFileReq.parseFrom(msg);
        int[] err = new int[1];
        synchronized (Backend.store) {
            Post p = own(conn, req.getId(), err);
            if (p == null) {
                return error(err[0]);
            }
            if (req.getAudio() != 0) {
                p.body.setUrlaudio(req.getFurl());
            } else {
                p.body.addUrlimage(req.getFurl());
            }
            return done();
        }
    }

    /**
     * cmd 310 (with or without a GetLabelRecentlyReq): the labels (menu type 1) by how many dialect
     * posts carry them, then in menu order, one page of them with a colour; the caller's recently
     * used labels; and the recommended ones (the same order; again with their names, as the older callers read them).
     */
    static Backend.Reply labels(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.GetLabelRecentlyReq req = AppPost.GetLabelRecentlyReq.parseFrom(msg);
        AppPost.GetLabelRecentlyResp.Builder resp = AppPost.GetLabelRecentlyResp.newBuilder();
        synchronized (Backend.store) {
            Map<Long, Integer> uses = new HashMap<>();
            LinkedHashSet<Long> recent = new LinkedHashSet<>();
            for (Post p : posts.descendingMap().values()) {
                if (p.body.getType() == 0 && p.body.hasStrlabel()) {
                    uses.merge(p.body.getReferid(), 1, Integer::sum);
                    if (p.body.getUserid() == conn.uid) {
                        recent.add(p.body.getReferid());
                    }
                }
            }
            List<Store.Menu> labels = new ArrayList<>();
            for (Store.Menu m : Backend.store.menus.values()) {
                if (m.type == 1) {
                    labels.add(m);
                }
            }
            labels.sort((a, b) -> uses.getOrDefault(b.id, 0) - uses.getOrDefault(a.id, 0));
            int rows = req.hasRowcnt() ? req.getRowcnt() : labels.size();
            for (int i = req.getOffset(); i < labels.size() && i < req.getOffset() + rows; i++) {
                Store.Menu m = labels.get(i);
                resp.addLabel(AppPost.GetLabelRecentlyResp.Label.newBuilder().setId(m.id).setText(m.name)
                        .setColor(uses.containsKey(m.id) ? 0xe05a3c : 0x3c78d8));
            }
            resp.addAllIdRecently(recent);
            AppPost.GetLabelRecentlyResp.Recommended.Builder older = AppPost.GetLabelRecentlyResp.Recommended.newBuilder();
            for (Store.Menu m : labels) {
                resp.addIdRecommend(m.id);
                older.addEntry(AppPost.GetLabelRecentlyResp.Label.newBuilder().setId(m.id).setText(m.name));
            }
            resp.setRecommended(older);
        }
        return ok(resp.build());
    }

    /** cmd 313: per given post the users who set the tag. */
    static Backend.Reply listPostsTag(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.ListPostsTagReq req = AppPost.ListPostsTagReq.parseFrom(msg);
        AppPost.ListPostsTagResp.Builder resp = AppPost.ListPostsTagResp.newBuilder();
        synchronized (Backend.store) {
            for (long id : req.getIdList()) {
                Post p = posts.get(id);
                if (p != null) {
                    resp.addList(AppPost.ListPostsTagResp.UList.newBuilder().setId(id)
                            .addAllWhom(p.tag(req.getWhat())));
                }
            }
        }
        return ok(resp.build());
    }

    /** cmd 314: the posts of a type that carry a place, nearest to the given one first. */
    static Backend.Reply findNearly(Backend.Connection conn, ByteString msg) throws Exception {
        AppPost.FindPostNearlyReq req = AppPost.FindPostNearlyReq.parseFrom(msg);
        List<Post> found = new ArrayList<>();
        synchronized (Backend.store) {
            for (Post p : posts.descendingMap().values()) {
                if (p.body.getType() == req.getType() && p.body.hasLatitude()) {
                    found.add(p);
                }
            }
        }
        found.sort((a, b) -> Double.compare(distance(a.body, req), distance(b.body, req)));
        AppPost.FindPostNearlyResp.Builder resp = AppPost.FindPostNearlyResp.newBuilder();
        for (Post p : found) {
            resp.addId(p.id);
        }
        return ok(resp.build());
    }

    static double distance(AppPost.Post.Builder p, AppPost.FindPostNearlyReq req) {
        double dy = p.getLatitude() - req.getLatitude();
        double dx = (p.getLongitude() - req.getLongitude()) * Math.cos(Math.toRadians(req.getLatitude()));
        return Math.sqrt(dx * dx + dy * dy);
    }
}

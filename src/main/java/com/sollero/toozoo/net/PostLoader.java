/*
 * Keeps the state for one post list: ordered post ids, an offset into them, and caches of posts,
 * users and tag lists that reply callbacks fill in. loadFind, setIds or loadById start a load;
 * loadNextBatch then sends up to 20 ids at a time as several requests, and replies may add user
 * lookups. pending counts unanswered requests, and the Handler is told each time one finishes.
 * Loaders can be registered under a string tag.
 */
package com.sollero.toozoo.net;

import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.entity.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostLoader {

    /**
     * Registry shared by all loaders; registering a tag twice keeps the later loader.
     */
    private static Map instances = new HashMap();
    /**
     * Index of the next id to request; every id before it has been sent.
     */
    int offset =0;
    int pending =0;
    List ids = new ArrayList();
    /**
     * users is keyed by int user id; posts and taggedPosts are keyed by post id.
     */
    SparseArray users = new SparseArray();
    Map posts = new HashMap();
    Map taggedPosts = new HashMap();
    Handler handler ;
    private boolean tagMode ;

    public void setTagMode(boolean tag)
    {
        tagMode = tag;
    }

    public static PostLoader getInstance(String tag)
    {
        if(instances.containsKey(tag))
        {
            return (PostLoader)instances.get(tag);
        }
        return null;
    }

    public void register(String tag)
    {
        instances.put(tag, this);
    }

    public static void unregister(String tag)
    {
        instances.remove(tag);
    }

    public PostLoader(Handler handler) {
        this.handler = handler;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public int getOffset() {
        return offset;
    }

    public boolean hasMore()
    {
        // For example, 45 ids after two batches gives offset 40, so this is still true.
        return ids.size()>offset;
    }

    public AppUser.User getUser(int userId)
    {
        return (AppUser.User)users.get(userId);
    }

    public PostEntry getPost(Long postid)
    {
        return (PostEntry)posts.get(postid);
    }

    public Long getId(int position)
    {
        return (Long)ids.get(position);
    }

    public AppPost.ListPostsTagResp.UList getTaggedPost(long postid)
    {
        return (AppPost.ListPostsTagResp.UList)taggedPosts.get(postid);
    }

    public void finishRequest()
    {
        // Each list, find and user reply callback calls this once, after its own follow-up sends.
        // That way pending reaches zero only after the last reply of a load.
        pending--;
        if(handler!=null)
        {
            // -10000: 所有请求都已完成; -10001: 仍有请求未完成
            if(pending==0){
                handler.sendEmptyMessage(-10000);
            }else
            {
                handler.sendEmptyMessage(-10001);
            }
        }
    }

    private void beginRequest()
    {
        pending++;
    }

    public void loadFind(AppPost.FindPostNearlyReq.Builder builder)
    {
        // pending restarts at zero for each new load, so counts from an earlier load are dropped.
        pending = 0;
        beginRequest();
        TcpClient.getInstance().send(314,
                builder.build().toByteString(),
                new NearlyPostCallback(this));

    }

    public void loadFind(AppPost.FindPostReq.Builder builder) {
        pending = 0;
        beginRequest();
        TcpClient.getInstance().send(302,
                builder.build().toByteString(),
                new FindPostCallback(this));
    }

    public void loadFind(AppPost.ListPostTaggedReq.Builder builder) {
        pending = 0;
        beginRequest();
        TcpClient.getInstance().send(308,
                builder.build().toByteString(),
                new ListPostTaggedCallback(this));
    }

    /**
     * 记住一批帖子id，并立即加载第一批，一次最多加载20条
     * @param groupInfos
     */
    public void setIds(List<GroupInfo> groupInfos) {
        pending = 0;
        offset = 0;
        this.ids.clear();
        if(groupInfos.size()!=0){
            for (int i = 0; i < groupInfos.size(); i++) {
                // Each group id string must parse as a long, or parseLong throws
                // NumberFormatException.
                ids.add(Long.parseLong(groupInfos.get(i).getGroup().getGroupId()));
            }
            loadNextBatch();
        }else
        {
            // With no ids, pending is raised and lowered at once so the handler still gets the
            // all-done message.
            pending++;
            finishRequest();
        }

    }

    public void loadById(long postid) {
        pending = 0;
        offset = 0;
        this.ids.clear();
        ids.add(postid);
        loadNextBatch();
    }

    public void loadNextBatch() {
        AppPost.ListPostReq.Builder builder = AppPost.ListPostReq.newBuilder();
        AppPost.ListPostExReq.Builder exBuilder = AppPost.ListPostExReq.newBuilder();
        AppPost.ListPostsTagReq.Builder tagBuilder = AppPost.ListPostsTagReq.newBuilder();
        // Takes at most 20 ids from offset. For example, with 45 ids three calls send 20, 20 and
        // 5, and a fourth sends nothing.
        for (int i = 0; i < 20 ; i++) {
            if (offset < ids.size()) {
                exBuilder.addId((Long)ids.get(offset));
                builder.addId((Long)ids.get(offset));
                if(tagMode){
                    tagBuilder.addId((Long)ids.get(offset));
                }
                offset++;
            } else {
                break;
            }
        }
        // Each non-empty request adds one to pending before it is sent, so one batch can leave up
        // to three replies outstanding.
        if(tagBuilder.getIdCount()>0){
            beginRequest();
            tagBuilder.setWhat(6);
            TcpClient.getInstance().send(313,
                    tagBuilder.build().toByteString(),
                    new ListPostsTagCallback(this));
        }
        if(exBuilder.getIdCount()>0){
            beginRequest();
            TcpClient.getInstance().send(304,
                    exBuilder.build().toByteString(),
                    new ListPostExCallback(this));
        }

        if(builder.build().getIdCount()>0)
        {
            beginRequest();
            TcpClient.getInstance().send(303,
                    builder.build().toByteString(),
                    new ListPostCallback(this));
        }
    }


    /**
     * Reply callbacks call this before their own finishRequest, which keeps pending above zero
     * until the users arrive.
     */
    void loadUsers(AppUser.ListUserReq.Builder builder) {
        if(builder.build().getIdCount()>0)
        {
            beginRequest();
            TcpClient.getInstance().send(201,
                    builder.build().toByteString(),
                    new ListUserCallback(this));
        }
    }

    public void deletePost(final int index ) {

        // index is turned into a post id through ids, so it must be below ids.size().
        beginRequest();

        AppPost.DeletePostReq.Builder builder = AppPost.DeletePostReq.newBuilder();
        builder.setId(getId(index));

        TcpClient.getInstance().send(301,
                builder.build().toByteString(),
                new DeletePostCallback(this, index, builder));
    }

    public void putPostTag(long postId, final PostEntry postEntry, int idx) {
        // Indices outside 0 to 63 are ignored, which matches the 64 tag flags.
        if(idx<0||idx>63)return ;
        AppPost.PutPostTagReq.Builder builder = AppPost.PutPostTagReq.newBuilder();
        builder.setId(postId);
        builder.setWhat(idx);
        // 已标记则撤销
        if(postEntry.tagBits[idx])
        {
            builder.setUndo(1);
        }
        beginRequest();
        TcpClient.getInstance().send(306, builder.build()
                .toByteString(), new PostTagCallback(this, builder, postEntry, idx));

    }

    /**
     * Merged data for one post: post comes from the list reply and the rest from the extended
     * reply, so any field may still hold its default when read.
     */
    public class PostEntry {
        public AppPost.Post post;
        public int replyCount;
        public boolean[] tagBits = new boolean[64];
        public SparseIntArray intValues = new SparseIntArray();
    }


    /**
     * Not counted in pending, so the handler gets no message for this update.
     */
    public static void putPostInt67(long id,int voiceType) {
        AppPost.PutPostIntReq.Builder builder = AppPost.PutPostIntReq.newBuilder();
        builder.setId(id);
        builder.setWhat(67);
        builder.setUval(voiceType);
        TcpClient.getInstance().send(305,
                builder.build().toByteString(),
                new PutPostInt67Callback());

    }


    /**
     * Same request as putPostInt67 but with a different what key; also not counted in pending.
     */
    public static void putPostInt64(long id,int seconds) {
        AppPost.PutPostIntReq.Builder builder = AppPost.PutPostIntReq.newBuilder();
        builder.setId(id);
        builder.setWhat(64);
        builder.setUval(seconds);
        TcpClient.getInstance().send(305,
                builder.build().toByteString(),
                new PutPostInt64Callback());
    }
}

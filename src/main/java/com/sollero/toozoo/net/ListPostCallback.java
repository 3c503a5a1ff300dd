/*
 * Stores the posts from a batch list reply in the loader's post map, then asks for any authors not
 * yet cached. Each post id gets a PostEntry on first sight, and that entry is reused afterwards,
 * so fields written by the extended reply for the same id are kept. Error codes show a toast, and
 * finishRequest runs last on every path.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.AppUser;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ListPostCallback extends PacketHandler {


    final PostLoader loader;

    ListPostCallback( PostLoader loader ) {
        this.loader = loader;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {

        if(resp.getErr()==0)
        {

            AppPost.ListPostResp loginResp;
            try {
                loginResp = AppPost.ListPostResp.parseFrom(resp.getMsg());
                AppUser.ListUserReq.Builder builder = AppUser.ListUserReq.newBuilder();
                for(int i =0;i<loginResp.getPostCount();i++)
                {
                    // Ids and posts are read at the same index i, so the reply's id and post lists
                    // are expected to line up.
                    PostLoader.PostEntry postEntry = (PostLoader.PostEntry)loader.posts.get(loginResp.getId(i));
                    if(postEntry==null) {
                        postEntry = loader.new PostEntry();
                        loader.posts.put(loginResp.getId(i), postEntry);
                    }
                    postEntry.post = loginResp.getPost(i);
                    // Cached authors are skipped; an author on two posts in one reply is added to
                    // the request twice.
                    if(loader.users.get(loginResp.getPost(i).getUserid())==null)
                    {
                        builder.addId(loginResp.getPost(i).getUserid());
                    }
                }

                // loadUsers sends nothing for an empty builder. If it does send, pending rises
                // before the finishRequest below.
                loader.loadUsers(builder);

            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }else
        {
            ViewUtils.showToast(ErrorHandler.getErrMsg(resp.getErr(),resp.getCmd()));
        }


        loader.finishRequest();
    }
}

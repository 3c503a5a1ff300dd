/*
 * Merges the extended data from a batch reply into the loader's shared PostEntry objects: the
 * reply count, 64 tag flags unpacked from a bit mask, and an int key/value map. Entries are
 * created on first sight and shared with the plain list reply, so the two replies can arrive in
 * either order. Error codes show a toast, and finishRequest runs last.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ListPostExCallback extends PacketHandler {

    final PostLoader loader;

    ListPostExCallback(PostLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if(resp.getErr()==0)
        {

            AppPost.ListPostExResp loginResp;
            try {
                loginResp = AppPost.ListPostExResp.parseFrom(resp.getMsg());
                for(int i =0;i<loginResp.getIdCount();i++)
                {
                    PostLoader.PostEntry postEntry = (PostLoader.PostEntry)loader.posts.get(loginResp.getId(i));
                    if(postEntry==null)
                    {
                        postEntry = loader.new PostEntry();
                        loader.posts.put(loginResp.getId(i), postEntry);
                    }
                    postEntry.replyCount = loginResp.getPost(i).getReplys();
                    // Bit j of tagbits maps to tagBits[j]; for example, tagbits 5 (binary 101)
                    // sets flags 0 and 2. Only set bits are written, so a flag that is already
                    // true stays true.
                    for(int j =0;j<64;j++)
                    {
                        if((loginResp.getPost(i).getTagbits()&(1L<<j))!=0)
                        {
                            postEntry.tagBits[j]=true;
                        }
                    }
                    // intwhat and intuval are parallel lists; a repeated key keeps the last value.
                    for(int j =0;j<loginResp.getPost(i).getIntwhatCount();j++)
                    {
                        postEntry.intValues.put(loginResp.getPost(i).getIntwhat(j) , loginResp.getPost(i).getIntuval(j));
                    }
                }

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

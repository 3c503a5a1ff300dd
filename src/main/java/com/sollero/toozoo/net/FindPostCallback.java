/*
 * Handles the reply to a post search. On success it replaces the loader's id list with the
 * returned ids and requests the first batch, on an error code it shows a toast, and on every path
 * it ends with finishRequest.
 */
package com.sollero.toozoo.net;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class FindPostCallback extends PacketHandler {

    final PostLoader loader;

    FindPostCallback(PostLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if(resp.getErr()==0)
        {
            AppPost.FindPostResp loginResp;
            try {
                loginResp = AppPost.FindPostResp.parseFrom(resp.getMsg());
                // offset and ids are reset even when the reply holds no ids, so an empty result
                // leaves hasMore() false.
                loader.offset=0;
                loader.ids.clear();

                if(!loginResp.getIdList().isEmpty()) {
                    loader.ids.addAll(loginResp.getIdList());
                    // loadNextBatch raises pending before finishRequest below lowers it, so the
                    // all-done message waits for the batch replies.
                    loader.loadNextBatch();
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

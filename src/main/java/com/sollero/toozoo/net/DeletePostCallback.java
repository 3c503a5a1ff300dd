/*
 * Handles the server reply to a delete-post request sent for PostLoader. Error code 0 shows a
 * success toast and removes the post from the loader's id list and post map; any other code toasts
 * the server's message. Both paths end with finishRequest.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class DeletePostCallback extends PacketHandler {
    final PostLoader owner;
    private final int position;
    private final AppPost.DeletePostReq.Builder request;
    
    DeletePostCallback(PostLoader loader, int i, AppPost.DeletePostReq.Builder builder) {
        super();
        owner = loader;
        position = i;
        request = builder;
    }

    @Override
    public void handle(AppBase.Packet sent, AppBase.Packet response) {
        if (response.getErr() == 0) {
            ViewUtils.showToast("删帖成功");
            owner.ids.remove(position);
            // Keeps offset on the same entry after the list shifts: with offset 5 and deleted
            // position 3, later ids move down one, so offset becomes 4; an offset equal to the
            // deleted position also drops by one.
            if (owner.offset >= position) {
                owner.offset --;
            }
            owner.posts.remove(Long.valueOf(request.getId()));
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
        }
        owner.finishRequest();
    }
}

/*
 * Handles the reply to a put-post-tag request: on success it sets or clears the entry's tag flag
 * at position and moves the matching count by one. Errors show the server's message as a toast,
 * and finishRequest runs either way.
 */
package com.sollero.toozoo.net;

import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class PostTagCallback extends PacketHandler {
    final PostLoader owner;
    private final AppPost.PutPostTagReq.Builder request;
    private final PostLoader.PostEntry tagState;
    private final int position;
    
    PostTagCallback(PostLoader loader, AppPost.PutPostTagReq.Builder builder, PostLoader.PostEntry entry, int i) {
        super();
        owner = loader;
        request = builder;
        tagState = entry;
        position = i;
    }

    @Override
    public void handle(AppBase.Packet sent, AppBase.Packet response) {
        if (response.getErr() == 0) {
            // Example: undo 1 with a count of 5 clears the flag and stores 4; undo 0 with 5 sets
            // the flag and stores 6.
            if (request.getUndo() != 0) {
                tagState.tagBits[position] = false;
                int count = tagState.intValues.get(position);
                tagState.intValues.put(position, count - 1);
            } else {
                tagState.tagBits[position] = true;
                int count = tagState.intValues.get(position);
                tagState.intValues.put(position, count + 1);
            }
        } else {
            ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
        }
        owner.finishRequest();
    }
}

package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class FindPostCallback extends PacketHandler {

    final TribeFragment owner;

    FindPostCallback(TribeFragment tribefragment) {
        super();
        owner = tribefragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        // A nonzero error code leaves postId and the page untouched.
        if (packet1.getErr() != 0) {
            return;
        }
        try {
            AppPost.FindPostResp resp = AppPost.FindPostResp.parseFrom(packet1.getMsg());
            // Only the first id is used, for postId, the post list and the tags alike; an empty
            // response leaves them as they are.
            if (resp.getIdCount() == 0) {
                return;
            }
            owner.postId = resp.getId(0);
            owner.loadListPost(Long.valueOf(resp.getId(0)));
            owner.loadPostTags(resp.getId(0));
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}

package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class ListPostCallback extends PacketHandler {

    final TribeFragment owner;

    ListPostCallback(TribeFragment tribefragment) {
        super();
        owner = tribefragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        if (packet1.getErr() != 0) {
            return;
        }
        try {
            AppPost.ListPostResp resp = AppPost.ListPostResp.parseFrom(packet1.getMsg());
            // headerPost must be set before bindHeader runs. Only the first post is read; an empty
            // response leaves the header as it is.
            if (resp.getPostCount() == 0) {
                return;
            }
            owner.headerPost = resp.getPost(0);
            owner.bindHeader();
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}

/*
 * Handles a post-tag response for TribeFragment. It loads the tagged users when there are any and
 * shows how many there are in headerMoods, between fixed pieces of text.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

class PostTagCallback extends PacketHandler {

    final TribeFragment owner;

    PostTagCallback(TribeFragment tribefragment) {
        super();
        owner = tribefragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        if (packet1.getErr() != 0) {
            return;
        }
        try {
            AppPost.ListPostTagResp listposttagresp = AppPost.ListPostTagResp.parseFrom(packet1.getMsg());
            // An empty whom list skips loadUsers but still updates the count, showing 0. With 3
            // entries the count shows 3.
            if (!listposttagresp.getWhomList().isEmpty()) {
                owner.loadUsers(listposttagresp.getWhomList());
            }
            owner.headerMoods.setText((new StringBuilder("已有")).append(listposttagresp.getWhomList().size()).append("人报名").toString());
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}

/*
 * Handles the recent-labels response for FireDialectFragment. It fills hotTopics, has the fragment
 * show the labels, and puts one label picked at random into searchText as a hint after a fixed
 * prefix.
 */
package com.sollero.toozoo.fragment;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppPost;
import com.sollero.toozoo.command.PacketHandler;

import java.util.Random;

class FireDialectLabelCallback extends PacketHandler {

    final FireDialectFragment owner;

    FireDialectLabelCallback(FireDialectFragment firedialectfragment) {
        super();
        owner = firedialectfragment;
    }

    @Override
    public void handle(AppBase.Packet packet, AppBase.Packet packet1) {
        // hotTopics is emptied before the error check, so a failed or unparsable response leaves
        // it empty rather than stale.
        owner.hotTopics.clear();
        if (packet1.getErr() != 0) {
            return;
        }
        try {
            AppPost.GetLabelRecentlyResp resp = AppPost.GetLabelRecentlyResp.parseFrom(packet1.getMsg());
            owner.hotTopics.addAll(resp.getLabelList());
            owner.showLabels(resp);
            // show one randomly chosen recent label as search hint
            if (resp.getLabelCount() > 0) {
                // The Random is seeded from the current time. nextInt(n) gives 0 to n-1, so with 5
                // labels any index from 0 to 4 may be shown.
                int i = new Random(System.currentTimeMillis()).nextInt(resp.getLabelCount());
                owner.searchText.setText((new StringBuilder("大家都在搜：")).append(resp.getLabel(i).getText()).toString());
            }
            return;
        } catch (InvalidProtocolBufferException invalidprotocolbufferexception) {
            invalidprotocolbufferexception.printStackTrace();
        }
    }
}

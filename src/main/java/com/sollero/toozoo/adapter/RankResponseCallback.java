/*
 * Receives the ranking reply for a RankAdapter. Error code 0 parses the message into the adapter's
 * rankList and redraws; a parse failure only prints the stack trace and keeps the old list. The
 * refresh is finished in every case, which requires the adapter's context to be a ChartsActivity.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppUser;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.ui.ChartsActivity;
import com.sollero.toozoo.util.ViewUtils;

class RankResponseCallback extends PacketHandler {

    final RankAdapter adapter;

    RankResponseCallback(RankAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handle(AppBase.Packet rspPacket, AppBase.Packet notifyPacket) {
        int errCode = notifyPacket.getErr();
        if (errCode == 0) {
            try {
                adapter.rankList = AppUser.GetRankListResp.parseFrom(notifyPacket.getMsg());
                adapter.notifyDataSetChanged();
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }

        // update ui in any case
        ViewUtils.finishRefresh(((ChartsActivity) adapter.context).listView, adapter.loadingDialog);
    }
}

/*
 * Packet handler for the item list reply. On a zero error code it parses the body as ListItemResp,
 * stores the items and time on the fragment and toggles the shop badge; otherwise it shows the
 * error text as a toast.
 */
package com.sollero.toozoo.fragment;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ItemListHandler extends PacketHandler {
    final PersonalFragment fragment;

    ItemListHandler(PersonalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handle(AppBase.Packet req, AppBase.Packet resp) {
        if (resp.getErr() == 0) {
            try {
                    AppItem.ListItemResp listItemResp = AppItem.ListItemResp.parseFrom(resp.getMsg());
                    fragment.items = listItemResp.getItemList();
                    fragment.bubblesTime = listItemResp.getTime();
                    // The badge shows only for a non-empty list, e.g. 3 items gives VISIBLE and 0
                    // items gives GONE.
                    if (fragment.items.size() != 0) {
                        fragment.shopBadgerImage.setVisibility(View.VISIBLE);
                    } else {
                        fragment.shopBadgerImage.setVisibility(View.GONE);
                    }
            } catch (InvalidProtocolBufferException e) {
                // A malformed body leaves the fragment's previous items, time and badge state
                // unchanged.
                e.printStackTrace();
            }
        } else {
            String errMsg = ErrorHandler.getErrMsg(resp.getErr(), resp.getCmd());
            ViewUtils.showToast(errMsg);
        }
    }
}

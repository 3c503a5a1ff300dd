/*
 * Handles the reply to the owned-items request (command 402) sent by ItemListCallback. It pairs
 * each returned id with its entry in itemsById and writes both into propsList and counts, then
 * refreshes the list. It also switches load-more, advances pageIndex and shows the empty prompt
 * when nothing has been loaded.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class UserItemCallback extends PacketHandler {
	final ItemListCallback parent;

	UserItemCallback(ItemListCallback parent) {
		this.parent = parent;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppItem.ListUserItemResp listUserItemResp = AppItem.ListUserItemResp.parseFrom(response.getMsg());
				if (listUserItemResp.getIdList().size() > 0) {
					if (this.parent.adapter.propsFragment.loadMode == 1) {
						this.parent.adapter.propsList.clear();
						this.parent.adapter.counts.clear();
					}
					for (int i = 0; i < listUserItemResp.getIdList().size(); i++) {
						this.parent.adapter.propsList.put(listUserItemResp.getId(i),
								this.parent.adapter.itemsById.get(listUserItemResp.getId(i)));
						this.parent.adapter.counts.put(listUserItemResp.getId(i),
								listUserItemResp.getNumber(i));
					}
					this.parent.adapter.notifyDataSetChanged();
					// A page of 12 or more ids turns load-more on, 1 to 11 ids leave it as it was,
					// and an empty page turns it off.
					if (listUserItemResp.getIdList().size() >= 12) {
						this.parent.adapter.propsFragment.listView.setLoadMoreEnabled(true);
					}
				} else {
					this.parent.adapter.propsFragment.listView.setLoadMoreEnabled(false);
				}
				// pageIndex counts the ids received so far and is the offset for the next request,
				// e.g. 0 plus 20 ids gives 20.
				this.parent.adapter.propsFragment.pageIndex += listUserItemResp.getIdList().size();
				if (this.parent.adapter.propsFragment.pageIndex > 0) {
					this.parent.adapter.propsFragment.promptLayout.setVisibility(View.GONE);
				} else {
					this.parent.adapter.propsFragment.promptLayout.setVisibility(View.VISIBLE);
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
		// Dismissed whatever the outcome, for a dialog that is still showing.
		if ((this.parent.adapter.progressDialog != null) && (this.parent.adapter.progressDialog.isShowing())) {
			this.parent.adapter.progressDialog.dismiss();
		}
	}
}

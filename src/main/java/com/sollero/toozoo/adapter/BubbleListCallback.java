/*
 * Handles the reply to BubbleAdapter2's owned-items request: on error 0 it parses the ids into
 * ownedItemIds and refreshes the list, otherwise it shows ErrorHandler's message for the error and
 * command. The progress dialog is dismissed in every path, including a parse failure.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class BubbleListCallback extends PacketHandler {
	final BubbleAdapter2 adapter;

	BubbleListCallback(BubbleAdapter2 adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppItem.ListUserItemResp item = AppItem.ListUserItemResp.parseFrom(response
						.getMsg());
				for (int i = 0; i < item.getIdList().size(); i++) {
					// Ids are appended without clearing, so a second reply adds duplicates, which
					// contains ignores.
					adapter.ownedItemIds.add(item.getId(i));
				}
				adapter.notifyDataSetChanged();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(),
					response.getCmd()));
		}
		if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
			adapter.progressDialog.dismiss();
		}
	}
}

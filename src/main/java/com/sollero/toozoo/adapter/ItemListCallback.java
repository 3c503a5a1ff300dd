/*
 * Handles the reply to the item list request (command 400) sent by PropsAdapter.loadItems. It
 * stores the returned items in itemsById by id and then requests the user's own items (command
 * 402). UserItemCallback merges that reply into the displayed list.
 */
package com.sollero.toozoo.adapter;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.net.TcpClient;
import com.sollero.toozoo.util.ViewUtils;

class ItemListCallback extends PacketHandler {
	final PropsAdapter adapter;

	ItemListCallback(PropsAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppItem.ListItemResp resp = AppItem.ListItemResp.parseFrom(response.getMsg());
				AppItem.ListUserItemReq.Builder builder;
				// loadMode 1 is a fresh load, so the stored items are dropped before the new page
				// is added; other modes add to them.
				if (this.adapter.propsFragment.loadMode == 1) {
					this.adapter.itemsById.clear();
				}
				for (int i = 0; i < resp.getItemCount(); i++) {
					this.adapter.itemsById.put(resp.getItemList().get(i).getId(),
							resp.getItemList().get(i));
				}
				builder = AppItem.ListUserItemReq.newBuilder();
				builder.setType(1);
				builder.setOffset(this.adapter.propsFragment.pageIndex);
				builder.setRowcnt(20);
				TcpClient.getInstance().send(402, builder.build().toByteString(), new UserItemCallback(this));
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
		// This runs on success, server error and parse failure alike, so the dialog closes here,
		// before the 402 reply has been handled.
		if ((this.adapter.progressDialog != null) && (this.adapter.progressDialog.isShowing())) {
			this.adapter.progressDialog.dismiss();
		}
	}
}

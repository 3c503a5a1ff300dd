/*
 * Handles the reply to BubbleAdapter's item list request. On success with no ids it shows the
 * empty layout. Otherwise it looks up each id in the local bubble store, appends the items, sorts
 * them by price, refreshes the grid and advances the fragment's selectedIndex by the count. Errors
 * show the server's message, and the progress dialog is dismissed on every path.
 */
package com.sollero.toozoo.adapter;

import android.view.View;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppItem;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class LoadItemsCallback extends PacketHandler {
	final BubbleAdapter adapter;

	LoadItemsCallback(BubbleAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0) {
			try {
				AppItem.ListUserItemResp resp = AppItem.ListUserItemResp
						.parseFrom(response.getMsg());
				if (resp.getIdList().isEmpty()) {
					adapter.bubblesFragment.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					adapter.bubblesFragment.emptyLayout.setVisibility(View.GONE);
					for (int i = 0; i < resp.getIdList().size(); i++) {
						// The reply carries only ids; the item data comes from the local store.
						AppItem.Item result = adapter.itemStore.getBubble(resp.getId(i));
						adapter.items.add(result);
					}
					adapter.sortItems();
					adapter.notifyDataSetChanged();
					// selectedIndex grows by the number of ids received, for example by 5 for a
					// reply with 5 ids.
					adapter.bubblesFragment.selectedIndex += resp.getIdList().size();
				}
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(response.getErr(), response.getCmd()));
		}
		if (adapter.progressDialog != null && adapter.progressDialog.isShowing()) {
			adapter.progressDialog.dismiss();
		}
	}
}

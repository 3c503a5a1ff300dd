package com.sollero.toozoo.view;

import android.util.SparseArray;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.AppBase;
import com.sollero.proto.AppMenu;
import com.sollero.proto.ErrorHandler;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.localdata.MenuDatabase;
import com.sollero.toozoo.util.ViewUtils;

/**
 * Stores the label menu (type 1 under parent 2) from the reply, then refills the popup's ids and
 * names from the stored table in id order, the same order the grid adapter shows.
 */
class FindMenuCallback extends PacketHandler {
	final LablePopupwindow popup;

	FindMenuCallback(LablePopupwindow popup) {
		this.popup = popup;
	}

	@Override
	public void handle(AppBase.Packet reqPacket, AppBase.Packet respPacket) {
		if (respPacket.getErr() == 0) {
			try {
				AppMenu.FindMenuResp menuResp = AppMenu.FindMenuResp.parseFrom(respPacket.getMsg());
				MenuDatabase menuStore = MenuDatabase.getInstance();
				menuStore.saveMenus(menuResp, 1);
				SparseArray labels = menuStore.getChildren(2, 1);
				popup.items.clear();
				popup.labelNames.clear();
				for (int i = 0; i < labels.size(); i++) {
					popup.items.add(labels.keyAt(i));
					popup.labelNames.put(labels.keyAt(i), String.valueOf(labels.valueAt(i)));
				}
				popup.adapter.notifyDataSetChanged();
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
			}
		} else {
			ViewUtils.showToast(ErrorHandler.getErrMsg(respPacket.getErr(), respPacket.getCmd()));
		}
	}
}

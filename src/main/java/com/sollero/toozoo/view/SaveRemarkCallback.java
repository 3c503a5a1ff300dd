/*
 * Handles the server reply to a remark update. Only on a zero error code does it store the remark
 * in MarkStore under the dialog's propId, creating an entry if none exists. It then hides the
 * keyboard, which requires dialog.context to be an Activity, closes the dialog and shows a toast.
 */
package com.sollero.toozoo.view;

import android.app.Activity;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.entity.MarkStore;
import com.sollero.toozoo.util.ViewUtils;

class SaveRemarkCallback extends PacketHandler {
    final RemarkDialog dialog;
	private final String remark;

	SaveRemarkCallback(RemarkDialog dialog, String s) {
		this.dialog = dialog;
		this.remark = s;
	}

	@Override
	public void handle(AppBase.Packet request, AppBase.Packet response) {
		if (response.getErr() == 0){
			MarkStore store = MarkStore.getInstance().load(this.dialog.propId);
			if(store == null)
				store = new MarkStore();
			store.setName(this.remark);
			store.save(this.dialog.propId);
			ViewUtils.hideKeyboard((Activity)dialog.context);
			dialog.dismiss();
			ViewUtils.showToast("设置成功");
		}
		
	}
}

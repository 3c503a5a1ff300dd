/*
 * Handles the report reply. Only when the error code is 0 does it show a success toast and close
 * the page's popup; otherwise nothing happens.
 */
package com.sollero.toozoo.ui;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;
import com.sollero.toozoo.util.ViewUtils;

class ReportResponseHandler extends PacketHandler{
	final PersonalHomePagerActivity activity;
	
	ReportResponseHandler(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void handle(AppBase.Packet req, AppBase.Packet resp) {
		if(resp.getErr() == 0){
			ViewUtils.showToast("举报成功");
			activity.popupWindow.dismiss();
		}
	}
	
}

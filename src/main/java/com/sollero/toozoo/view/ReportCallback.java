/*
 * Answers a report sent by ReportDialog. Whatever the response packet holds, it shows a success
 * toast through the dialog's context and dismisses that dialog.
 */
package com.sollero.toozoo.view;

import android.widget.Toast;

import com.sollero.proto.AppBase;
import com.sollero.toozoo.command.PacketHandler;

class ReportCallback extends PacketHandler
{
	final ReportDialog dialog;

	ReportCallback(ReportDialog dialog)
	{
		super();
		this.dialog = dialog;
	}

	@Override
	public void handle(AppBase.Packet origRequest, AppBase.Packet respPacket)
	{
		Toast.makeText(dialog.context,"举报成功",Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}

/*
 * Shows a centred confirmation dialog. The confirm button sends empty message 351 to the caller's
 * Handler, while cancel and any other handled tap just close it.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.sollero.toozoo.R;

public class DeleteDialog extends  Dialog implements OnClickListener{
	Context context;
	Handler handler;
	public DeleteDialog(Context context,Handler handler){
		super(context,R.style.InputDialog);
		this.context=context;
		this.handler=handler;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_dialog);
		Window window=getWindow();
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.cancel).setOnClickListener(this);
		findViewById(R.id.infirm).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.infirm:
			handler.sendEmptyMessage(351);//发送确定删除信息
			break;
		default:
			break;
		}
		// Dismissal comes after the switch so that both buttons close the dialog.
		this.dismiss();
	}

}

package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;

import com.sollero.toozoo.R;

/**
 * Share sheet. Each share target posts one empty message to the caller's handler, and the caller
 * decides what the code means.
 */
public class ShareDialog extends Dialog implements OnClickListener{
	private Context context;
	Handler handler;

	public ShareDialog(Context context,Handler handler) {
		super(context, R.style.InputDialog);
		this.context=context;
		this.handler=handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharedialog);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.wechat).setOnClickListener(this);
		findViewById(R.id.wechatfriends).setOnClickListener(this);
		findViewById(R.id.sinaweibo).setOnClickListener(this);
		findViewById(R.id.toozoo).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Cancel and unknown views send nothing, but every click still dismisses the dialog.
		switch (v.getId()) {
		case R.id.wechat:
			handler.sendEmptyMessage(13500);
			break;
		case R.id.wechatfriends:
			handler.sendEmptyMessage(165600);
			break;
		case R.id.sinaweibo:
			handler.sendEmptyMessage(16100);
			break;
		case R.id.toozoo:
			handler.sendEmptyMessage(156600);
			break;
		default:
			break;
		}
		dismiss();
	}

}

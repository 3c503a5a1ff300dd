/*
 * Shows a dialog pinned to the bottom of the screen with a single change button. Tapping it sends
 * empty message 3703 to the caller's Handler, and the dialog then closes.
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

public class ChangeBigPictureDialog extends Dialog implements OnClickListener{
	Context context;
	Handler handler;
	public ChangeBigPictureDialog(Context context,Handler handler){
		super(context,R.style.AlphaDialog);
		this.context=context;
		this.handler=handler;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changebigdialog);
		Window w=getWindow();
		w.setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.change).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change:
			handler.sendEmptyMessage(3703);
			break;
		default:
			break;
		}
		// Dismiss runs after the switch, so the dialog closes whether or not a message was sent.
		this.dismiss();
	}
	

}

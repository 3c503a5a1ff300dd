/*
 * Shows a confirm dialog pinned to the bottom of the screen. The inform button sends empty message
 * 3503 and the cancel button sends 3531 to the caller's Handler, and the dialog is then dismissed.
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

public class ClearCacheDialog extends Dialog implements OnClickListener{
	Context context;
	Handler handler;
	public ClearCacheDialog(Context context,Handler handler){
		super(context,R.style.AlphaDialog);
		this.context=context;
		this.handler=handler;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clearcache);
		
		setCanceledOnTouchOutside(true);
		Window w=getWindow();
		w.setGravity(Gravity.BOTTOM);
		findViewById(R.id.inform).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.inform:
			System.out.println("open");
			    handler.sendEmptyMessage(3503);
			break;
		case R.id.cancel:
			handler.sendEmptyMessage(3531);
			break;
		default:
			break;
		}
		// Cancel also sends a message, so the caller is told about both outcomes before the dialog
		// closes.
		this.dismiss();
	}
	

}

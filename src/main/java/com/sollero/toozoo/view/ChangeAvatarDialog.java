/*
 * Shows a dialog pinned to the bottom of the screen with two buttons. Each button tells the
 * caller's Handler which choice was made by sending an empty message, and the dialog then closes.
 * The caller reads the message code to decide what to do next.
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

public class ChangeAvatarDialog extends Dialog implements OnClickListener{
	Context context;
	Handler handler;
	public ChangeAvatarDialog(Context context,Handler handler){
		super(context,R.style.AlphaDialog);
		this.context=context;
		this.handler=handler;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changeavatardialog);
		
		setCanceledOnTouchOutside(true);
		Window w=getWindow();
		w.setGravity(Gravity.BOTTOM);
		findViewById(R.id.open).setOnClickListener(this);
		findViewById(R.id.change).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open:
			System.out.println("open");
			// The open button sends 3503 and the change button sends 3531. Any other view sends
			// nothing, but the dialog is still dismissed after the switch.
			handler.sendEmptyMessage(3503);
			break;
		case R.id.change:
			handler.sendEmptyMessage(3531);
			break;
		default:
			break;
		}
		this.dismiss();
	}

}

/*
 * Shows a full-screen guide overlay. onCreate sizes the window to the display's pixel width and
 * height. A tap on the guide view hides the guide image and closes the dialog.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sollero.toozoo.R;

public class ChatGuideDialog extends Dialog implements OnClickListener{
	private ImageView guideImage;
	public ChatGuideDialog(Context context) {
		super(context, R.style.GuideDialog);
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_guide);
		DisplayMetrics displayMetrics=new DisplayMetrics();
		
		// The window attributes are overwritten after setContentView so that the overlay's width
		// and height match the default display's metrics.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width=displayMetrics.widthPixels;
		params.height=displayMetrics.heightPixels;
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
		guideImage=(ImageView) findViewById(R.id.guide1);
		findViewById(R.id.guide).setOnClickListener(this);
	}
	@Override
	public void onClick(View arg0) {
		//关闭提示
		guideImage.setVisibility(View.INVISIBLE);
		dismiss();
	}
}

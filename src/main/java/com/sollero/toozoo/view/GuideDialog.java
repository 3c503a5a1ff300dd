/*
 * Shows a full-width guide overlay built from three guide views. onCreate stretches the window to
 * the display width and looks up the views. It then hands tap handling to a GuideClickListener,
 * which reads currentStep and those views directly.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sollero.toozoo.R;

public class GuideDialog extends Dialog {
	ImageView firstGuideView;
	RelativeLayout secondGuideLayout;
	ImageView thirdGuideView;
	/**
	 * Starts at 0 and is advanced only by GuideClickListener.
	 */
	int currentStep;
	public GuideDialog(Context context) {
	     this(context,R.style.GuideDialog);
	}

	public GuideDialog(Context context, int theme) {
		super(context, theme);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexicon_guide);
		DisplayMetrics displayMetrics=new DisplayMetrics();
		
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		WindowManager.LayoutParams params=getWindow().getAttributes();
		params.width=displayMetrics.widthPixels;
		// Only the width is changed here; the height stays as the window's attributes already
		// define it.
		getWindow().setAttributes(params);
		setCanceledOnTouchOutside(true);
		firstGuideView=(ImageView) findViewById(R.id.guide1);
		secondGuideLayout=(RelativeLayout) findViewById(R.id.guide2);
		thirdGuideView=(ImageView) findViewById(R.id.guide3);
		
		findViewById(R.id.dialectguide).setOnClickListener(new GuideClickListener(GuideDialog.this));
		
	}
}

/*
 * Shows a centered image running the animloading animation at a constant rate, started when the
 * dialog is created and cleared when it is dismissed.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sollero.toozoo.R;

public class LoadingDialog extends Dialog{

	ImageView loadImage;
	Animation animation;
	private Context context;
	
	public LoadingDialog(Context context) {
		super(context,R.style.AlphaDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		getWindow().setGravity(Gravity.CENTER);
		
		loadImage = (ImageView) findViewById(R.id.load);
		
		animation = AnimationUtils.loadAnimation(context, R.anim.animloading);
		LinearInterpolator lir = new LinearInterpolator();
		// A linear interpolator keeps the animation's rate even, with no easing in or out at the
		// start or end of each run.
		animation.setInterpolator(lir);
		
	    loadImage.startAnimation(animation);
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Clearing after super.dismiss stops the image's animation once the window is gone.
		loadImage.clearAnimation();
	}
}

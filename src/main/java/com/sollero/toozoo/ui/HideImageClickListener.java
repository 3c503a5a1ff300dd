/*
 * Click handler that hides the given image view and then dismisses the dialog. Because it uses
 * INVISIBLE rather than GONE, the view keeps its layout space.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

class HideImageClickListener implements View.OnClickListener{
	final RecordActivity activity;
	private final ImageView imageView;
	private final Dialog dialog;
	
	HideImageClickListener(RecordActivity activity, ImageView imageView, Dialog dialog){
		this.activity = activity;
		this.imageView = imageView;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		imageView.setVisibility(View.INVISIBLE);
		dialog.dismiss();
	}
	
}

/*
 * Click handler for a HintDialog that hides the dialog's hint view and then dismisses the dialog.
 */
package com.sollero.toozoo.view;

import android.view.View;
import android.view.View.OnClickListener;

class DismissClickListener implements OnClickListener {
	final  HintDialog hintDialog;
	DismissClickListener(HintDialog hintDialog){
		this.hintDialog=hintDialog;
	}
	@Override
	public void onClick(View v) {
		hintDialog.hintView.setVisibility(View.INVISIBLE);
		hintDialog.dismiss();

	}
}

/*
 * Moves a GuideDialog through its steps, one step per tap. Step 0 hides the first two guide views
 * and shows the third. Step 1 hides the third and dismisses the dialog. The step counter increases
 * after every tap.
 */
package com.sollero.toozoo.view;

import android.view.View;
import android.view.View.OnClickListener;

class  GuideClickListener implements OnClickListener{
	 final GuideDialog guideDialog;
	 GuideClickListener(GuideDialog  guideDialog){
		 this.guideDialog=guideDialog;
	 }
	@Override
	public void onClick(View v) {
		switch (guideDialog.currentStep) {
		case 0:
			guideDialog.firstGuideView.setVisibility(View.INVISIBLE);
			guideDialog.secondGuideLayout.setVisibility(View.INVISIBLE);
			guideDialog.thirdGuideView.setVisibility(View.VISIBLE);
			break;
		case 1:
			guideDialog.thirdGuideView.setVisibility(View.INVISIBLE);
			guideDialog.dismiss();
			break;
		default:
			break;
		}
		// currentStep increases even past 1, so any later tap falls to the default branch and does
		// nothing.
		guideDialog.currentStep++;
	}
}

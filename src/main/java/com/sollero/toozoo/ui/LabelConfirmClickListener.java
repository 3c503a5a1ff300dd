/*
 * Confirms a label typed in a dialog. It shows the label wrapped in # marks in blue in the
 * activity's label field, passes the plain text to saveMenuText, and closes the dialog.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.sollero.toozoo.R;

class LabelConfirmClickListener implements View.OnClickListener{
	final RecordActivity activity;
	private final Dialog dialog;
	
	LabelConfirmClickListener(RecordActivity activity, Dialog dialog){
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// For example, the input " travel " is trimmed and shown as #travel#, while saveMenuText
		// receives "travel" without the # marks.
		activity.labelInput.setText("#"+((EditText)dialog.findViewById(R.id.lable)).getText().toString().trim()+"#");
		activity.labelInput.setTextColor(activity.getResources().getColor(R.color.bule));
		activity.saveMenuText(((EditText)dialog.findViewById(R.id.lable)).getText().toString().trim());
		dialog.dismiss();
	}
	
}

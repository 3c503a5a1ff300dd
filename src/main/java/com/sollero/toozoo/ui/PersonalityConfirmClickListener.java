/*
 * Returns the selected personality tags to the caller under the "perlist" extra with result code
 * 201, then closes the picker.
 */
package com.sollero.toozoo.ui;

import android.content.Intent;
import android.view.View;

class PersonalityConfirmClickListener implements View.OnClickListener{
	final PersonalityActivity activity;
	
	PersonalityConfirmClickListener(PersonalityActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data=new Intent();
		data.putExtra("perlist", activity.selectedTags);
		activity.setResult(201, data);
		activity.finish();
	}

}

/*
 * When the popup closes, reloads the stored mark for the viewed user and, if one exists, shows its
 * name as the nickname.
 */
package com.sollero.toozoo.ui;

import android.widget.PopupWindow;

import com.sollero.toozoo.entity.MarkStore;

class PersonalHomeRefreshListener implements PopupWindow.OnDismissListener{
	final PersonalHomePagerActivity activity;
	
	PersonalHomeRefreshListener(PersonalHomePagerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		MarkStore store = MarkStore.getInstance().load(activity.userId);
		if(store != null){
			activity.nickView.setText(store.getName());
		}
	}

}

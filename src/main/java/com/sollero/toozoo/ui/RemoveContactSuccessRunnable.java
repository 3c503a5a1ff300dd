/*
 * After a contact is removed, shows a toast, calls deleteMessagesByUsernameAndGroup for that user
 * with group 0, dismisses the popup and closes the page.
 */
package com.sollero.toozoo.ui;

import com.sollero.toozoo.util.ViewUtils;

class RemoveContactSuccessRunnable implements Runnable{
	final RemoveContactTask parent;
	
	RemoveContactSuccessRunnable(RemoveContactTask parent){
		this.parent = parent;
	}

	@Override
	public void run() {
		ViewUtils.showToast("移除成功");
		parent.activity.activityHelper.deleteMessagesByUsernameAndGroup(String.valueOf(parent.activity.userId), 0L);
		parent.activity.popupWindow.dismiss();
		parent.activity.finish();
	}
	
}

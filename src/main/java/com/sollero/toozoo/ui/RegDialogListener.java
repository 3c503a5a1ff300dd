/*
 * Only dismisses the dialog; nothing here stops the submit request already sent.
 */
package com.sollero.toozoo.ui;

import android.content.DialogInterface;

/**
 * 取消“提交注册”加载框：关闭它，注册页留在原处可重新提交。
 */
class RegDialogListener implements DialogInterface.OnCancelListener {
	final PhoneRegActivity activity;

	RegDialogListener(PhoneRegActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}

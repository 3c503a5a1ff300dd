/*
 * Holds the settings for a progress dialog and shows it when build is called. setCancelListener
 * must be called before build, because the listener is read only at that moment.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 建立并显示带标题、文字的加载对话框；可取消时取消会回调设置的监听。
 */
public class LoadingDialogBuilder {

	private Context context;
	private String title;
	private String message;
	private boolean cancelable;
	private DialogInterface.OnCancelListener cancelListener;

	public LoadingDialogBuilder(Context context, String title, String message, boolean cancelable) {
		this.context = context;
		this.title = title;
		this.message = message;
		this.cancelable = cancelable;
	}

	public void setCancelListener(DialogInterface.OnCancelListener listener) {
		this.cancelListener = listener;
	}

	public Dialog build() {
		// The true argument makes the progress indeterminate, and the dialog is already showing
		// when it is returned.
		return ProgressDialog.show(context, title, message, true, cancelable, cancelListener);
	}
}

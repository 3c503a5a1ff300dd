/*
 * Shows a short centered toast with the adapter's context; AddContactRunnable posts it through
 * runOnUiThread so it runs on the UI thread.
 */
package com.sollero.toozoo.adapter;

import android.view.Gravity;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final AddContactRunnable request;

	ToastRunnable(AddContactRunnable request) {
		this.request = request;
	}

	public void run() {
		Toast toast = Toast.makeText(request.adapter.context, "\u53d1\u9001\u6210\u529f\uff0c\u7b49\u5f85\u5bf9\u65b9\u786e\u8ba4", Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}

/*
 * Runs off the UI thread, lowering the dialog's countdown once a second and posting each new value
 * to its handler; starting from 60 the messages carry 59 down to 0.
 */
package com.sollero.toozoo.view;

import android.os.Message;

class CountdownTask implements Runnable {
	final VerifyCodeDialog dialog;

	CountdownTask(VerifyCodeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		while (dialog.countdown > 0) {
			dialog.countdown--;
			try {
				Thread.sleep(1000);
				Message msg = new Message();
				msg.arg1 = dialog.countdown;
				dialog.handler.sendMessage(msg);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}
	}
}

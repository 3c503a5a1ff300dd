/*
 * Registers UserSession.userId as a push alias of type "default" on its own thread, which
 * DialectApplication.addPushAlias starts; every exception is only printed.
 */
package com.sollero.toozoo;

import com.umeng.message.b.en;
import com.sollero.toozoo.net.UserSession;

import org.json.JSONException;

class AliasThread extends Thread {
	final DialectApplication app;

	AliasThread(DialectApplication app) {
		this.app = app;
	}

	@Override
	public void run() {
		if (app.pushAgent != null) {
			try {
				// Concatenating with "" turns userId into its string form.
				app.pushAgent.addAlias("" + UserSession.userId, "default");
			} catch (en.b_2 e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

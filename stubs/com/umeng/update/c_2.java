// Stand-in for Umeng update: there is no update server here, so a check answers the listener, on
// the main thread, that the server could not be reached (status 3); the other calls do nothing.
// Obfuscated name as the app uses it.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

	/** Status for "the update server did not answer"; 0, 1 and 2 are update, none and no wifi. */
	public static final int STATUS_UNREACHABLE = 3;

	private static k listener;

	/** Sets the listener that hears the result of the next checks. */
	public static synchronized void a(k updateListener) {
		listener = updateListener;
	}

	/** Checks for an update. */
	public static synchronized void b(Context context) {
		final k l = listener;
		if (l != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.a(STATUS_UNREACHABLE, null);
				}
			});
		}
	}

	/** Shows the dialog for an update that was found. */
	public static void a(Context context, o info) {
	}

	/** Updates even without wifi. */
	public static void a(Context context) {
	}
}

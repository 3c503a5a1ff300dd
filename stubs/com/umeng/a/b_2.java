// Stand-in for Umeng analytics: there is no analytics service here, so each call does nothing.
// Obfuscated name as the app uses it.
package com.umeng.a;

import android.content.Context;

public class b_2 {

	/** Activity-duration tracking switch. */
	public static void a(boolean on) {
	}

	/** Second start-up switch of the splash screen. */
	public static void b(boolean on) {
	}

	/** Start-up call of the splash screen. */
	public static void c(Context context) {
	}

	/** The activity comes to the front. */
	public static void b(Context context) {
	}

	/** The activity leaves the front. */
	public static void a(Context context) {
	}

	public static void a(String page) {
	}

	public static void b(String page) {
	}
}

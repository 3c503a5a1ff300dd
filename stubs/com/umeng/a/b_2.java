// Stand-in for Umeng analytics: each call is recorded in memory and nothing is sent anywhere.
// Obfuscated name as the app uses it.
package com.umeng.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b_2 {

	private static final List<String> calls = new ArrayList<String>();

	/** Activity-duration tracking switch. */
	public static void a(boolean on) {
		record("trackActivities " + on);
	}

	/** Second start-up switch of the splash screen. */
	public static void b(boolean on) {
		record("debug " + on);
	}

	/** Start-up call of the splash screen. */
	public static void c(Context context) {
		record("start " + context.getClass().getName());
	}

	/** The activity comes to the front. */
	public static void b(Context context) {
		record("resume " + context.getClass().getName());
	}

	/** The activity leaves the front. */
	public static void a(Context context) {
		record("pause " + context.getClass().getName());
	}

	public static void a(String page) {
		record("pageStart " + page);
	}

	public static void b(String page) {
		record("pageEnd " + page);
	}

	/** The calls made so far, oldest first. */
	public static List<String> recordedCalls() {
		synchronized (calls) {
			return new ArrayList<String>(calls);
		}
	}

	private static void record(String call) {
		synchronized (calls) {
			calls.add(call);
		}
	}
}

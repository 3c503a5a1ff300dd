// Stand-in for the WeChat SDK: pay callback, under the obfuscated names the app uses. Reads what
// WeChat handed back in an intent.
package com.e.a.b.f;

import android.content.Intent;

public interface a_2 {

	/** Passes the answer in intent to handler; false when the intent carries none. */
	boolean a(Intent intent, b_2 handler);
}

// Stand-in for the WeChat SDK: pay callback, under the obfuscated names the app uses. Makes the API
// object. WeChat is not here, so no payment is ever made: an intent holds a pay answer only when a
// test put one there (extras named in com.e.a.b.c.b_2); otherwise nothing is passed on and nothing
// counts as paid.
package com.e.a.b.f;

import android.content.Context;
import android.content.Intent;

public class c_2 {

	public static a_2 a(Context context, String appId) {
		return new PayAPI();
	}

	private static class PayAPI implements a_2 {

		@Override
		public boolean a(Intent intent, b_2 handler) {
			if (intent == null || !intent.hasExtra(com.e.a.b.c.b_2.EXTRA_TYPE)) {
				return false;
			}
			com.e.a.b.c.b_2 resp = new com.e.a.b.c.b_2(intent.getIntExtra(com.e.a.b.c.b_2.EXTRA_TYPE, 0));
			resp.a = intent.getIntExtra(com.e.a.b.c.b_2.EXTRA_ERR_CODE, -1);
			resp.b = intent.getStringExtra(com.e.a.b.c.b_2.EXTRA_ERR_STR);
			handler.a(resp);
			return true;
		}
	}
}

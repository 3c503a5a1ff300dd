// Stand-in for Umeng push: holder of the checked exception an alias call may throw (obfuscated
// names as the app uses them).
package com.umeng.message.b;

public class en {

	public static class b_2 extends Exception {

		public b_2(String message) {
			super(message);
		}
	}
}

// Stand-in for the WeChat SDK: pay callback, under the obfuscated names the app uses. An answer
// from WeChat. a is the error code (0 = done), b the error text, a() the kind of answer (TYPE_PAY
// for a payment).
package com.e.a.b.c;

public class b_2 {

	public static final int TYPE_PAY = 5;

	/** Intent extras that carry an answer to the app's pay activity. */
	public static final String EXTRA_TYPE = "wxpay_resp_type";
	public static final String EXTRA_ERR_CODE = "wxpay_resp_errcode";
	public static final String EXTRA_ERR_STR = "wxpay_resp_errstr";

	public int a;
	public String b;
	private final int type;

	public b_2(int type) {
		this.type = type;
	}

	public int a() {
		return type;
	}
}

// Stand-in for the WeChat SDK: pay callback, under the obfuscated names the app uses. Hears the
// requests and answers found in an intent.
package com.e.a.b.f;

public interface b_2 {

	void a(com.e.a.b.c.a_2 req);

	void a(com.e.a.b.c.b_2 resp);
}

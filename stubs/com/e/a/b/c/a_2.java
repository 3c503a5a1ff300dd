// Stand-in for the WeChat SDK: pay callback, under the obfuscated names the app uses. The base of a
// request WeChat hands back to the app.
package com.e.a.b.c;

public class a_2 {
}

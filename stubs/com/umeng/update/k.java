// Stand-in for Umeng update: the listener for the result of an update check (obfuscated name as
// the app uses it). status 0 = an update exists, 1 = none, 2 = no wifi, 3 = server not reached.
package com.umeng.update;

public interface k {

	void a(int status, o info);
}

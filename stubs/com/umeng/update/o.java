// Stand-in for Umeng update: the description of an update found by a check (obfuscated name as
// the app uses it). No check finds one here, so no instance is ever made by the stand-in.
package com.umeng.update;

public class o {
}

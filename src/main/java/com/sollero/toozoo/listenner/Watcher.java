/*
 * Loads the native library named immortality when the class is first initialized; it adds no
 * members.
 */
package com.sollero.toozoo.listenner;

import android.app.Activity;

public class Watcher extends Activity {
    static {
        System.loadLibrary("immortality");
    }
}

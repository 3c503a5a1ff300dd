package com.sollero.toozoo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	/**
	 * True while the active network is connected; reads AppEnvironment.appContext, so init must
	 * have run.
	 */
	public static boolean isAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppEnvironment.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}

/*
 * Logs the outcome of a chat-service logout at error level, including the failure message but not
 * its code; progress reports are ignored.
 */
package com.sollero.toozoo.util;

import android.util.Log;

import com.easemob.EMCallBack;

class SettingExitCallback implements EMCallBack{

	@Override
	public void onError(int arg0, String arg1) {
		Log.e("SettingActivity :", "环信退出失败:"+arg1);
	}

	@Override
	public void onProgress(int arg0, String arg1) {
		
	}

	@Override
	public void onSuccess() {
		Log.e("SettingActivity :", "环信退出成功");
	}
}

/*
 * Receives WeChat SDK callbacks. Each incoming intent, at creation or reuse, goes to handleIntent,
 * which calls onReq or onResp. A response is kept in the static pendingResp for another screen,
 * and the activity finishes in both cases.
 */
package com.sollero.toozoo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录、分享的回调界面：保存微信的返回结果后关闭。发起请求的界面在 onResume 里读取
 * pendingResp，处理后置空。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	public static BaseResp pendingResp;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// An intent that carries nothing from WeChat leaves nothing to show.
		if (!wxApi.handleIntent(getIntent(), this))
			finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent pointing at the newest callback.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests are not stored; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		pendingResp = resp;
		finish();
	}
}

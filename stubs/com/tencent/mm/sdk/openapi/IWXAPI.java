// Stand-in for the WeChat SDK: talking to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	void unregisterApp();

	boolean isWXAppInstalled();

	/** Returns whether the request was handed to WeChat. */
	boolean sendReq(BaseReq req);
}

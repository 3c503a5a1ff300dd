/*
 * Logs in with a stored third-party token over the Proto_t connection. login reads the Weibo or
 * WeChat token, reports progress to the caller's Handler and queues a command 1000 request through
 * RequestSender. LoginReplyHandler receives the reply. On success it fills UserSession, resets the
 * UserData profile messages to the user id alone, and saves both.
 */
package com.sollero.toozoo.net;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.api.ResponseHandler;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.util.AppEnvironment;
import com.sollero.toozoo.weibo.WeiboTokenStore;
import com.sollero.toozoo.wxapi.WeChatToken;
import com.sollero.toozoo.wxapi.WxTokenStore;

/**
 * 旧协议（Proto_t）的账号登录。
 * login 用已保存的第三方授权登录：3 为新浪微博（uid、access token），5 为微信（openid、access token），
 * 授权由登录页取得并保存。结果以消息 what 发给 handler：1 已有授权、开始登录；2 没有有效的授权；
 * 5 登录成功；6 登录成功但新账号还要填写个人资料；8 登录失败（arg1 为错误码）；4 请求发不出（arg1 为错误码）；
 * 7 超时。
 */
public class AccountManager {

	public static void login(int loginType, Handler handler) {
		Context context = AppEnvironment.appContext;
		String account = null;
		String password = null;
		// Any loginType other than 3 or 5 leaves account null and ends with message 2.
		if (loginType == 3) {
			Oauth2AccessToken token = WeiboTokenStore.load(context);
			if (token.isSessionValid()) {
				account = token.getUid();
				password = token.getToken();
			}
		} else if (loginType == 5) {
			WeChatToken token = WxTokenStore.load(context);
			// The WeChat expiry is in seconds while the clock is in milliseconds, so an expire
			// time of 5000 stays valid until currentTimeMillis reaches 5000000.
			if (token.getExpireTime() > System.currentTimeMillis() / 1000) {
				account = token.getOpenId();
				password = token.getAccessToken();
			}
		}
		if (TextUtils.isEmpty(account)) {
			handler.obtainMessage(2, -1, 0).sendToTarget();
			return;
		}
		// Tells the caller a usable token was found and a request is about to be sent.
		handler.sendEmptyMessage(1);

		ClientProtos.LoginReq.Builder req = ClientProtos.LoginReq.newBuilder();
		req.setAccount(account);
		req.setPassword(password);
		req.setType(loginType);
		ClientProtos.Proto_t.Builder proto = ClientProtos.Proto_t.newBuilder();
		proto.setCmd(1000);
		// The login request is serialized into the msg field of the generic Proto_t envelope.
		proto.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(proto.build(),
				new LoginReplyHandler(handler, account, password, loginType)));
	}

	/**
	 * 断开与服务器的连接；下一个请求重新连接，并以 UserSession 中现在的账号自动登录。
	 */
	public static void reset() {
		Server.disconnect();
	}

	/** 登录（命令 1000）的返回：成功时记下会话（含上传用的 token、用户资料里的用户 id）并保存 */
	static class LoginReplyHandler implements ResponseHandler {
		final Handler handler;
		final String account;
		final String password;
		final int loginType;

		LoginReplyHandler(Handler handler, String account, String password, int loginType) {
			this.handler = handler;
			this.account = account;
			this.password = password;
			this.loginType = loginType;
		}

		@Override
		public void onResponse(Object response) {
			ClientProtos.Proto_t proto = (ClientProtos.Proto_t) response;
			// A non-zero err from the server is passed on as message 8, with the code in arg1.
			if (proto.getErr() != 0) {
				handler.obtainMessage(8, proto.getErr(), 0).sendToTarget();
				return;
			}
			try {
				ClientProtos.LoginResp resp = ClientProtos.LoginResp.parseFrom(proto.getMsg());
				UserSession.userId = resp.getUserID();
				UserSession.token = resp.getToken();
				UserSession.expire = resp.getExpire();
				// Replaces both profile messages with ones holding only the user id, dropping the
				// previous profile fields; flush writes the file without notifying UserData
				// listeners.
				UserData.getInstance().setUserSimple(ClientProtos.UserSimple.newBuilder().setUserID(resp.getUserID()).build());
				UserData.getInstance().setUserInfo(ClientProtos.UserInfo.newBuilder().setUserID(resp.getUserID()).build());
				UserData.getInstance().flush();
				UserSession.account = account;
				UserSession.password = password;
				UserSession.accountType = loginType;
				// Only types 3 and 5 get this far, so anything other than 3 is recorded as weixin.
				UserSession.loginType = loginType == 3 ? "weibo" : "weixin";
				UserSession.loginState = 1;
				UserSession.save();
				handler.sendEmptyMessage(resp.getRegist() == 1 ? 6 : 5);
			} catch (InvalidProtocolBufferException e) {
				e.printStackTrace();
				// An unparsable body is reported as message 8 with arg1 -1; parsing fails before
				// any session field is assigned, so the session is left unchanged.
				handler.obtainMessage(8, -1, 0).sendToTarget();
			}
		}

		@Override
		public void onError(int errCode) {
			handler.obtainMessage(4, errCode, 0).sendToTarget();
		}

		@Override
		public void onTimeout() {
			handler.sendEmptyMessage(7);
		}
	}
}

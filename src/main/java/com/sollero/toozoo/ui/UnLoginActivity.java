/*
 * Lets a user who is not logged in choose plain login, registration, Weibo or WeChat. Weibo
 * authorization runs through SsoHandler: its result comes back via onActivityResult to onComplete,
 * which stores the token and asks UsersAPI for the profile. WeChat either reuses a stored
 * unexpired token or sends an auth request. WXEntryActivity leaves the reply in a static field
 * that onResume reads, exchanges for a token and then uses to fetch the profile on background
 * threads. The WeChat path ends in submitLogin, which queues the login task.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sollero.toozoo.ActivityCollector;
import com.sollero.toozoo.R;
import com.sollero.toozoo.image.ImageTaskQueue;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.weibo.WeiboTokenStore;
import com.sollero.toozoo.wxapi.WeChatToken;
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.wxapi.WxTokenStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class UnLoginActivity extends AnalyticsFragmentActivity implements
		Handler.Callback, View.OnClickListener, WeiboAuthListener {

	Dialog loadingDialog;
	ImageView backButton;
	TextView regButton;
	TextView loginButton;
	RelativeLayout sinaLoginLayout;
	RelativeLayout wechatLoginLayout;
	/**
	 * The Handler is built with this activity as its callback on the creating thread, so messages
	 * are delivered to handleMessage on the UI thread.
	 */
	Handler handler = new Handler(this);
	/**
	 * The activity registers itself so that finishAll closes it along with the other collected
	 * screens when the user moves to login or registration.
	 */
	ActivityCollector loginManager;

	/**
	 * 微博
	 */
	AuthInfo weiboAuthInfo;
	/** 微博授权接口 */
	SsoHandler ssoHandler;
	Oauth2AccessToken weiboToken;

	/**
	 * 微信
	 */
	public static IWXAPI wxApi;

	/** 微信 httpclient 请求URL */
	private static String wxAccessUrl = "";
	String wxCode;
	WeChatToken wxToken;
	/** 微信授权请求 */
	SendAuth.Req wxAuthReq;

	/**
	 * 公用参数
	 */
	String account;
	String password;
	String avatarUrl;
	String gender;
	String nickname;

	int pendingType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nologin);

		loginManager = ActivityCollector.getInstance();
		loginManager.addActivity(this);

		backButton = (ImageView) this.findViewById(R.id.back);
		regButton = (TextView) this.findViewById(R.id.reg);
		loginButton = (TextView) this.findViewById(R.id.login);
		sinaLoginLayout = (RelativeLayout) this
				.findViewById(R.id.sinaAccountLogin);
		wechatLoginLayout = (RelativeLayout) this
				.findViewById(R.id.wechatAccountLogin);

		backButton.setOnClickListener(this);
		regButton.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		sinaLoginLayout.setOnClickListener(this);
		wechatLoginLayout.setOnClickListener(this);

		weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(UnLoginActivity.this, weiboAuthInfo);
		// The stored tokens are loaded up front so a click can decide whether a new authorization
		// is needed. onComplete replaces weiboToken.
		weiboToken = WeiboTokenStore.load(UnLoginActivity.this);

		wxApi = WXAPIFactory.createWXAPI(UnLoginActivity.this,
				"YOUR_WECHAT_APP_ID", true);
		wxToken = WxTokenStore.load(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.login:
			// Local user data is cleared before the next screen opens. finishAll then closes the
			// collected activities, including this one.
			AppUtils.clearLocalUserData();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
			loginManager.finishAll();
			break;

		case R.id.reg:
			AppUtils.clearLocalUserData();
			intent.setClass(this, RegisteredActivity.class);
			startActivity(intent);
			loginManager.finishAll();
			break;

		/**
		 * 微博授权
		 */
		case R.id.sinaAccountLogin:
			// The login type is set first because submitLogin later chooses which parameters to
			// send based on it.
			UserSession.loginType = "weibo";
			loadingDialog = new LoadingDialog(UnLoginActivity.this);
			loadingDialog.show();
			ssoHandler.authorize(this);
			break;

		/**
		 * 微信授权
		 */
		case R.id.wechatAccountLogin:
			UserSession.loginType = "weixin";
			loadingDialog = new LoadingDialog(UnLoginActivity.this);
			loadingDialog.show();

			// 没有安装微信客户端
			if (!wxApi.isWXAppInstalled()) {
				loadingDialog.dismiss();
				ViewUtils.showToast("未安装微信客户端");
				return;
			}

			/**
			 * 1.如果当前的AccessToken已经过期，去获取微信授权code
			 * 
			 * 2.否则，直接获取用户信息
			 */
			if (wxToken.getExpireTime() <= System.currentTimeMillis() / 1000) {
				wxApi.registerApp("YOUR_WECHAT_APP_ID");

				wxAuthReq = new SendAuth.Req();
				wxAuthReq.scope = "snsapi_userinfo";
				// The state string is sent with the request and comes back with WeChat's response.
				wxAuthReq.state = "toozoo_wx_login";
				wxApi.sendReq(wxAuthReq);
			} else {
				String url = AppUtils.buildUserInfoUrl(wxToken.getAccessToken(),
						wxToken.getOpenId());
				// The dialog is closed here because the profile fetch shows none, and submitLogin
				// opens its own.
				loadingDialog.dismiss();
				fetchWxUserInfo(url);
			}
			break;
		}
	}

	/**
	 * 处理微信授权结果
	 */
	@Override
	public void onResume() {
		super.onResume();
		// WXEntryActivity leaves the WeChat response in this static field. Returning to this
		// screen triggers onResume, which handles it once and then clears it so a later resume
		// does not handle it again.
		BaseResp resp = WXEntryActivity.pendingResp;
		if (resp != null) {
			switch (resp.errCode) {

			// 用户拒绝授权
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Message message = Message.obtain();
				// Code 5 is the only case handleMessage acts on: it shows obj as a toast.
				message.what = 5;
				message.obj = "发送被拒绝";
				handler.sendMessage(message);
				break;

			// 用户取消
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Message message2 = Message.obtain();
				message2.what = 5;
				message2.obj = "发送取消";
				handler.sendMessage(message2);
				break;

			// 用户同意
			case BaseResp.ErrCode.ERR_OK:
				wxCode = ((SendAuth.Resp) resp).code;
				// The access-token URL is built from the code before the background thread starts,
				// because that thread reads the static field.
				wxAccessUrl = AppUtils.buildAccessTokenUrl(wxCode);
				fetchWxAccessToken();
				break;

			default:
				Message message3 = Message.obtain();
				message3.what = 5;
				message3.obj = "发送返回";
				handler.sendMessage(message3);
				break;
			}

			// 清除已处理的微信响应
			WXEntryActivity.pendingResp = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any message closes a showing dialog first. Case 5 then adds the toast.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		switch (msg.what) {
		case 5:
			ViewUtils.showToast((String) msg.obj);
			loadingDialog.dismiss();
			break;
		}
		return true;
	}

	final void submitLogin() {
		this.loadingDialog = new LoadingDialog(this);
		this.loadingDialog.show();

		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);

		// Weibo and WeChat logins send the password as-is along with a type. Any other login type
		// sends no type, and the password goes through PasswordUtil.encode.
		if (UserSession.loginType.equals("weibo")) {
			params.put("type", "weibo");
			params.put("passwd", password);
		} else if (UserSession.loginType.equals("weixin")) {
			params.put("type", "weixin");
			params.put("passwd", password);
		} else {
			params.put("passwd", PasswordUtil.encode(password));
		}

		// Only parameter names are printed, and standard output was already redirected to
		// /dev/null by the splash screen.
		System.out.println("params :" + params.keySet());
		// The login request runs as UnLoginLoginTask on the shared ImageTaskQueue, not on the UI
		// thread.
		ImageTaskQueue.getInstance().enqueue(
				new UnLoginLoginTask(this, params));
	}

	/**
	 * 获取微博用户信息
	 */
	private void fetchWeiboUser() {
		UsersAPI userAPI = new UsersAPI(UnLoginActivity.this,
				"YOUR_WEIBO_APP_KEY", weiboToken);
		// 根据uid获取用户信息
		long uid = Long.parseLong(weiboToken.getUid());
		userAPI.show(uid, new UnLoginWeiboListener(UnLoginActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (ssoHandler != null) {
			// Passing the result to SsoHandler is what leads to onComplete, onCancel or
			// onWeiboException being called on this listener.
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel() {
		ViewUtils.showToast("授权取消");
		loadingDialog.dismiss();
	}

	@Override
	public void onComplete(Bundle values) {
		weiboToken = Oauth2AccessToken.parseAccessToken(values);
		// An invalid session is reported with a long toast, which includes the returned code when
		// the bundle contains one. The profile is fetched only after a valid token has been saved.
		if (weiboToken.isSessionValid()) {
			WeiboTokenStore.save(UnLoginActivity.this, weiboToken);
			Toast.makeText(UnLoginActivity.this, "授权成功", Toast.LENGTH_SHORT).show();
			fetchWeiboUser();
		} else {
			String code = values.getString("code");
			String message = "授权失败";
			if (!TextUtils.isEmpty(code)) {
				message = message + "\nObtained the code: " + code;
			}
			Toast.makeText(UnLoginActivity.this, message, Toast.LENGTH_LONG)
					.show();
		}

		loadingDialog.dismiss();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ViewUtils.showToast("授权失败" + e.getMessage());
		loadingDialog.dismiss();
	}

	/**
	 * 获取微信AccessToken
	 */
	private void fetchWxAccessToken() {
		HttpClient client = new DefaultHttpClient();
		// The client and dialog are copied to locals so the inner runnables can use them. Later
		// reassignments of loadingDialog do not change which dialog gets dismissed.
		Dialog dialog = loadingDialog;
		new Thread(new Runnable() {
			public void run() {
				boolean tokenOk = false;

				WeChatToken token = new WeChatToken();
				try {
					HttpPost post = new HttpPost(wxAccessUrl);
					HttpResponse response = client.execute(post);
					// Only a 200 reply is parsed. Any other status or any caught exception leaves
					// tokenOk false, which leads to the "授权失败" toast.
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream in = response.getEntity().getContent();
						BufferedReader buffer = new BufferedReader(
								new InputStreamReader(in));
						StringBuffer sb = new StringBuffer();

						String line = "";
						while ((line = buffer.readLine()) != null) {
							sb.append(line);
						}
						in.close();

						String json = sb.toString();
						JSONObject obj = new JSONObject(json);

						token.setAccessToken(obj.getString("access_token"));
						token.setOpenId(obj.getString("openid"));
						// expires_in is relative, so the current epoch seconds are added. For
						// example, 7200 returned at 1,000,000 s is stored as 1,007,200.
						token.setExpireTime(obj.getLong("expires_in")
								+ (System.currentTimeMillis() / 1000));

						WxTokenStore.save(UnLoginActivity.this, token);
						tokenOk = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether the request succeeded or failed.
					client.getConnectionManager().shutdown();
				}
				final boolean ok = tokenOk;
				// The outcome is handed back to the UI thread because toasts and dialogs are
				// touched there.
				runOnUiThread(new Runnable() {
					public void run() {
					// 获取微信用户信息
					if (ok) {
						String url = AppUtils.buildUserInfoUrl(token.getAccessToken(),
								token.getOpenId());
						fetchWxUserInfo(url);
					} else {
						ViewUtils.showToast("授权失败");
					}

					dialog.dismiss();
					}
				});
			}
		}).start();
	}

	/**
	 * 获取微信用户信息
	 */
	private void fetchWxUserInfo(String accessUrl) {
		// The profile is fetched on a new thread. A reply other than 200, or a caught exception,
		// only prints a stack trace: no toast is shown and no login is attempted.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(accessUrl);

		new Thread(new Runnable() {
			public void run() {
				try {
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream in = response.getEntity().getContent();
						BufferedReader buffer = new BufferedReader(
								new InputStreamReader(in));
						StringBuffer sb = new StringBuffer();

						String line = "";
						while ((line = buffer.readLine()) != null) {
							sb.append(line);
						}
						in.close();

						String json = sb.toString();
						JSONObject obj = new JSONObject(json);

						// 用户唯一标识ID，作为登录凭证
						String openId = (String) obj.get("openid");

						// 用户昵称
						String wxNickname = (String) obj.get("nickname");
						String wxProfileImage = (String) obj.get("headimgurl");
						int wxGender = (Integer) obj.get("sex");

						runOnUiThread(new Runnable() {
							public void run() {
								// The WeChat open id serves as both account and password. Gender
								// maps 1 to "m", 2 to "f" and anything else to "n".
								account = openId;
								password = openId;
								avatarUrl = wxProfileImage;
								nickname = wxNickname;

								if (wxGender == 1) {
									gender = "m";
								} else if (wxGender == 2) {
									gender = "f";
								} else {
									gender = "n";
								}

								// All profile fields are assigned on the UI thread before
								// submitLogin reads account and password.
								submitLogin();
							}
						});
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}

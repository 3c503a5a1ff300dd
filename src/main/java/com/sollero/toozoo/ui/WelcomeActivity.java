/*
 * Entry screen offering registration, login, guest browsing and third-party login through Weibo or
 * WeChat. For WeChat, a saved unexpired token is reused; otherwise an auth request is sent, and
 * its answer, left in WXEntryActivity.pendingResp, is picked up in onResume. That answer is
 * exchanged for a token on a worker thread, the profile is fetched on another, and login() then
 * runs on the UI thread. Weibo authorizes through SsoHandler with this activity as listener, so
 * onActivityResult must forward results to it. The paths share loadingDialog, and handler message
 * 5 shows a toast.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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
import com.sollero.toozoo.weibo.WeiboTokenStore;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.LoadingDialog;
import com.sollero.toozoo.wxapi.WeChatToken;
import com.sollero.toozoo.wxapi.WxTokenStore;
import com.sollero.toozoo.wxapi.WXEntryActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 * 
 */
public class WelcomeActivity extends AnalyticsActivity implements Handler.Callback,
		View.OnClickListener, WeiboAuthListener {
	AuthInfo mAuthInfo;
	SsoHandler mSsoHandler;
	Oauth2AccessToken mAccessToken;
	String account;// 要登陆的账号
	String password;
	Dialog loadingDialog;
	/** 微信openApi */
	public static IWXAPI wxApi;
	/** 微信授权请求 */
	SendAuth.Req wxRqq;
	/** 微信返回的CODE */
	String code;
	/** 微信返回的TOKEN */
	WeChatToken wxToken;
	/**
	 * Built from the WeChat code in onResume and read by fetchWxAccessToken; being static, it is
	 * shared by every instance.
	 */
	private static String URL_ACCESS_TOKEN = "";
	/**
	 * Set to "m", "f" or "n" from WeChat's sex value in fetchWxUserInfo.
	 */
	String gender;
	String avatarUrl;
	int state;
	/** 微信用户昵称 */
	String nickname;
	/**
	 * Created with this as its callback during construction on the main thread, so messages reach
	 * handleMessage on that thread.
	 */
	Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		ActivityCollector.getInstance().addActivity(this);
		initView();

	}

	/** 初始化界面元素 */
	private void initView() {
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.takelook).setOnClickListener(this);
		findViewById(R.id.sina_login).setOnClickListener(this);
		findViewById(R.id.wechat_login).setOnClickListener(this);

		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"http://www.app.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		mSsoHandler = new SsoHandler(this, mAuthInfo);
		// Loads the Weibo token that onComplete saves after a successful authorization.
		mAccessToken = WeiboTokenStore.load(this);

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		// Read by the WeChat click to decide whether a fresh authorization is needed.
		wxToken = WxTokenStore.load(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// wxApi is static and registered again by each initView.
		wxApi.unregisterApp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register: // 注册
			startActivity(new Intent(this, RegisteredActivity.class));
			break;

		case R.id.login: // 登录
			startActivity(new Intent(this, LoginActivity.class));
			break;

		case R.id.wechat_login:// 微信登录
			// Set first so login() later picks the weixin parameters.
			UserSession.loginType = "weixin";
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			if (!wxApi.isWXAppInstalled()) {
				loadingDialog.dismiss();
				ViewUtils.showToast("未安装微信客户端");
				return;
			}

			// Expiry is in seconds since the epoch, as fetchWxAccessToken stores it. A token saved
			// at second 1000 with expires_in 7200 expires at 8200, so a tap at 5000 reuses it and
			// skips authorization.
			if (wxToken.getExpireTime() > System.currentTimeMillis() / 1000) {
				String url = AppUtils.buildUserInfoUrl(
						wxToken.getAccessToken(), wxToken.getOpenId());
				// Dismissed here because login() shows its own dialog.
				loadingDialog.dismiss();
				fetchWxUserInfo(url);
			} else {
				// The answer comes back through WXEntryActivity.pendingResp and is read in
				// onResume; until then the dialog stays up.
				wxRqq = new SendAuth.Req();
				wxRqq.scope = "snsapi_userinfo";
				wxRqq.state = "toozoo_wx_login";
				wxApi.sendReq(wxRqq);
			}
			break;

		case R.id.sina_login:// 新浪登录
			UserSession.loginType = "weibo";
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			// Results arrive in onComplete, onCancel or onWeiboException, each of which dismisses
			// the dialog.
			mSsoHandler.authorize(this);
			break;

		case R.id.takelook:// 随便看看
			// Guest browsing clears the session before marking it as GUEST.
			UserSession.reset();
			UserSession.loginType = "GUEST";
			startActivity(new Intent(this, MainActivity.class));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 响应微信授权结果
		BaseResp baseResp = WXEntryActivity.pendingResp;
		// Each pending response is handled once and cleared below, so a later resume does not
		// repeat it.
		if (baseResp != null) {
			switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Message msg = Message.obtain();
				msg.what = 5;
				msg.obj = "发送被拒绝";
				handler.sendMessage(msg);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Message cancel = Message.obtain();
				cancel.what = 5;
				cancel.obj = "发送取消";
				handler.sendMessage(cancel);
				break;
			case BaseResp.ErrCode.ERR_OK:
				// The cast relies on the response answering the SendAuth request sent from
				// onClick.
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				code = resp.code;
				URL_ACCESS_TOKEN = AppUtils.buildAccessTokenUrl(code);
				fetchWxAccessToken();
				break;
			default:
				Message m = Message.obtain();
				m.what = 5;
				m.obj = "发送返回";
				handler.sendMessage(m);
				break;
			}
			WXEntryActivity.pendingResp = null;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Any showing loading dialog is closed for every message; code 5 also shows msg.obj as a
		// toast.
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

	/** 登录 执行第三方登录任务 **/
	final void login() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", this.account);
		// Third-party logins send the password as is, together with a type; any other login type
		// sends it encoded by PasswordUtil and with no type.
		if (UserSession.loginType.equals("weibo")) {
			params.put("type", "weibo");
			params.put("passwd", this.password);
		} else if (UserSession.loginType.equals("weixin")) {
			params.put("type", "weixin");
			params.put("passwd", this.password);
		} else {
			params.put("passwd", PasswordUtil.encode(this.password));
		}
		// Prints only the parameter names, not their values.
		System.out.println("params :" + params.keySet());
		ImageTaskQueue.getInstance().enqueue(
				new WelcomeLoginTask(this, params));
	}

	private void fetchWeiboUser() {
		UsersAPI userApi = new UsersAPI(this, "YOUR_WEIBO_APP_KEY", mAccessToken);
		// The uid is kept as a string in the token and parsed to long for the users API; the
		// profile reply goes to WelcomeWeiboListener.
		long uid = Long.parseLong(mAccessToken.getUid());
		userApi.show(uid, new WelcomeWeiboListener(this));
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SSO 授权回调
		if (mSsoHandler != null) {
			// Forwarding is what lets the SSO result reach this activity's listener methods.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCancel() {
		ViewUtils.showToast("授权取消");
		loadingDialog.dismiss();
	}

	@Override
	public void onComplete(Bundle values) {
		mAccessToken = Oauth2AccessToken.parseAccessToken(values);
		// Only a valid session is saved and used to fetch the profile; otherwise the toast adds
		// the returned code when one is present.
		if (mAccessToken.isSessionValid()) {
			WeiboTokenStore.save(this, mAccessToken);
			String text = "授权成功";
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
			fetchWeiboUser();
		} else {
			String code = values.getString("code");
			String text = "授权失败";
			if (!TextUtils.isEmpty(code)) {
				text = text + "\nObtained the code: " + code;
			}
			Toast.makeText(this, text, Toast.LENGTH_LONG).show();
		}
		loadingDialog.dismiss();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		String text = "授权失败";
		ViewUtils.showToast(text + e.getMessage());
		loadingDialog.dismiss();
	}

	/** 获得微信的授权TOKEN和OPENID */
	private void fetchWxAccessToken() {
		// These locals are captured by the worker thread below; dialog holds whichever loading
		// dialog is current now, so that one is dismissed even if the field changes later.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL_ACCESS_TOKEN);
		WeChatToken t = new WeChatToken();
		Dialog dialog = loadingDialog;
		// Network calls run on a new thread because Android does not allow them on the main
		// thread.
		new Thread(new Runnable() {
			public void run() {
				boolean tokenOk = false;
				try {
					HttpResponse response = client.execute(post);
					// Any status other than 200, or any exception, leaves tokenOk false and ends
					// in a failure toast.
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						BufferedReader resultReader = new BufferedReader(
								new InputStreamReader(is));
						StringBuffer resultBuffer = new StringBuffer();
						String tempStr = "";
						while ((tempStr = resultReader.readLine()) != null) {
							resultBuffer.append(tempStr);
						}
						is.close();
						String res = resultBuffer.toString();

						JSONObject js = new JSONObject(res);
						t.setAccessToken(js.getString("access_token"));
						t.setOpenId(js.getString("openid"));
						// expires_in is a span in seconds, turned here into an absolute expiry:
						// now at 1000 plus 7200 gives 8200.
						t.setExpireTime((System.currentTimeMillis() / 1000)
								+ js.getLong("expires_in"));
						// Saving the token lets a later tap skip authorization until it expires.
						WxTokenStore.save(WelcomeActivity.this, t);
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
					// The connection manager is shut down on every path, success or failure.
					client.getConnectionManager().shutdown();
				}
				final boolean ok = tokenOk;
				// The UI step runs on the main thread; success goes on to fetch the user info with
				// the new token and openid.
				runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							String url = AppUtils.buildUserInfoUrl(t.getAccessToken(),
									t.getOpenId());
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
	 * 获得微信用户的Json对象
	 * 
	 * @param url
	 *            访问地址
	 */
	private void fetchWxUserInfo(String url) {
		// Fetches the WeChat profile on a worker thread; a non-200 status or an exception ends the
		// thread with no message to the user.
		HttpClient client = new DefaultHttpClient();
		HttpGet get = new HttpGet(url);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						InputStream is = entity.getContent();
						BufferedReader resultReader = new BufferedReader(
								new InputStreamReader(is));
						StringBuffer resultBuffer = new StringBuffer();
						String tempStr = "";
						while ((tempStr = resultReader.readLine()) != null) {
							resultBuffer.append(tempStr);
						}
						is.close();
						String res = resultBuffer.toString();

						JSONObject jsonObject = new JSONObject(res);
						String openId = (String) jsonObject.get("openid");
						String nick = (String) jsonObject.get("nickname");
						String headImg = (String) jsonObject.get("headimgurl");
						// sex is read as an Integer; the mapping below gives "m" for 1, "f" for 2
						// and "n" for anything else.
						int sex = (Integer) jsonObject.get("sex");

						// The fields are set on the main thread, then login() sends them, with the
						// openid serving as both account and password.
						runOnUiThread(new Runnable() {
							public void run() {
								account = openId;
								password = openId;
								avatarUrl = headImg;
								nickname = nick;
								if (sex == 1) {
									gender = "m";
								} else if (sex == 2) {
									gender = "f";
								} else {
									gender = "n";
								}
								login();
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

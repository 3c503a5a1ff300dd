/*
 * Signs the user in by phone and password, by Weibo single sign-on, or by WeChat authorization.
 * The phone path checks the input and queues a LoginRequestRunnable through doLogin with an
 * encoded password. The Weibo path receives its token in onComplete, stores it and asks for the
 * user profile through LoginWeiboListener. The WeChat path either sends an auth request, whose
 * result arrives in onResume through WXEntryActivity.pendingResp, or reuses a stored token; token
 * exchange and profile download run on plain threads and return to the UI thread to call doLogin.
 * UserSession.loginType is set on each button press before doLogin, which reads it to choose how
 * the password is sent.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.easemob.util.NetUtils;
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
import com.sollero.toozoo.wxapi.WXEntryActivity;
import com.sollero.toozoo.wxapi.WeChatToken;
import com.sollero.toozoo.wxapi.WxTokenStore;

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

public class LoginActivity extends AnalyticsActivity implements View.OnClickListener, WeiboAuthListener {
    private EditText accountInput;
    private EditText passwordInput;

	private boolean smsHandlerRegistered;
	int state;
	String account;
	String password;

	Dialog loadingDialog;
	
	int pendingType = -1;
	
	//新浪
	AuthInfo authInfo;
    Oauth2AccessToken accessToken;
	SsoHandler ssoHandler;
	/**
	 * nickname, gender and avatarUrl are filled from the WeChat profile in fetchWxUserInfo before
	 * doLogin runs.
	 */
	String nickname;
	String gender;
	String avatarUrl;

	// 微信登录
	public static IWXAPI wxApi;
	String wxCode;
	SendAuth.Req wxAuthReq;
	WeChatToken wxToken;
	/**
	 * Set in onResume from the auth code and read by fetchWxAccessToken on its next call.
	 */
	private static String accessTokenUrl = "";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newlogin);
		ActivityCollector.getInstance().addActivity(this);
		accountInput = (EditText) findViewById(R.id.account);
		passwordInput = (EditText) findViewById(R.id.passwd);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.sina_login).setOnClickListener(this);
		findViewById(R.id.wechat_login).setOnClickListener(this);
		findViewById(R.id.login_forget).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.helpfeedback).setOnClickListener(this);
		
		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.app-redirect.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(LoginActivity.this, authInfo);
		accessToken = WeiboTokenStore.load(this);
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		// The stored WeChat token decides in onClick whether a new authorization request is
		// needed.
		wxToken = WxTokenStore.load(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The WeChat result is handled when this screen returns to the foreground, then cleared so
		// it is handled once.
		final BaseResp resp = WXEntryActivity.pendingResp;
		if (resp != null) {
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				// Failure results become what=5 messages carrying the toast text for
				// messageHandler.
				final Message m = Message.obtain();
				m.what = 5;
				m.obj = "发送被拒绝";
				messageHandler.sendMessage(m);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				final Message cancelM = Message.obtain();
				cancelM.what = 5;
				cancelM.obj = "发送取消";
				messageHandler.sendMessage(cancelM);
				break;
			case BaseResp.ErrCode.ERR_OK:
				// Only an OK result is cast to SendAuth.Resp; its code is then exchanged for a
				// token in the background.
				wxCode = ((SendAuth.Resp) resp).code;
				accessTokenUrl = AppUtils.buildAccessTokenUrl(wxCode);
				fetchWxAccessToken();
				break;
			default:
				final Message r = Message.obtain();
				r.what = 5;
				r.obj = "发送返回";
				messageHandler.sendMessage(r);
				break;
			}
			WXEntryActivity.pendingResp = null;
		}
	}

	@Override
	public void onClick(final View v) {
		// Both fields are read on every click, even for buttons that ignore them.
		account = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.login_forget:
			startActivity(new Intent(this,RetrievePasswordActivity.class));
			break;
		case R.id.login:
			if (android.text.TextUtils.isEmpty(account)) {
                Toast.makeText(LoginActivity.this, "手机号码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
            if (android.text.TextUtils.isEmpty(password)) {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            // After trimming, "abc12345" (8 characters) passes and "abc1234" is rejected.
            if (password.length() < 8) {
                Toast.makeText(LoginActivity.this, "密码格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
			if (NetUtils.hasNetwork(this)) {
				// loginType is assigned after the reset and read later by doLogin.
				UserSession.reset();
				UserSession.loginType = "phone";
				doLogin();
			} else {
				ViewUtils.showToast("请检查网络是否连接...");
			}
			break;
		case R.id.register:
			startActivity(new Intent(this,RegisteredActivity.class));
			break;
		case R.id.sina_login:
			UserSession.loginType = "weibo";
        	// Dismissed by whichever of onComplete, onCancel or onWeiboException the SSO handler
        	// calls.
        	loadingDialog = new LoadingDialog(this);
            loadingDialog.show();
            // The result returns as an activity result, which onActivityResult forwards to
            // authorizeCallBack to reach this class's listener methods.
            ssoHandler.authorize(this);
			break;
		case R.id.helpfeedback:
			startActivity(new Intent(this,HelpFeebackActivity.class));
			break;
		case R.id.wechat_login:
			UserSession.loginType = "weixin";
			loadingDialog = new LoadingDialog(this);
			loadingDialog.show();
			if (!wxApi.isWXAppInstalled()) {
				loadingDialog.dismiss();
				ViewUtils.showToast("未安装微信客户端");
				return;
			}
			// request a new authorization only once the stored token has expired
			if (wxToken.getExpireTime() <= System.currentTimeMillis()/1000) {
				wxApi.registerApp("YOUR_WECHAT_APP_ID");
				wxAuthReq = new SendAuth.Req();
				wxAuthReq.scope = "snsapi_userinfo";
				wxAuthReq.state = "toozoo_wx_login";
				wxApi.sendReq(wxAuthReq);
			} else {
				loadingDialog.dismiss();
				// The dialog is already closed here; fetchWxUserInfo still captures and dismisses
				// it later.
				fetchWxUserInfo(AppUtils.buildUserInfoUrl(wxToken.getAccessToken(), wxToken.getOpenId()));
			}
			break;
		}
	}

	/**
	 * Each call creates a fresh loading dialog and overwrites the field.
	 */
	final void doLogin() {
		loadingDialog = new LoadingDialog(this);
        loadingDialog.show();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("account", account);
        // For weibo and weixin the password, the openid on the WeChat path, is sent as given with
        // a type entry; phone logins send no type and an encoded password.
        if (UserSession.loginType.equals("weibo")) {
			params.put("type", "weibo");
        	params.put("passwd", password);
        } else if (UserSession.loginType.equals("weixin")) {
        	params.put("type", "weixin");
        	params.put("passwd", password);
        } else {
			params.put("passwd", PasswordUtil.encode(password));
        }

		// The request runs on ImageTaskQueue rather than on the calling thread.
		ImageTaskQueue.getInstance().enqueue(
				new LoginRequestRunnable(this, params));
	}
	
	private void fetchWeiboUser() {
		final UsersAPI userAPI = new UsersAPI(this,
				"YOUR_WEIBO_APP_KEY", accessToken);
        userAPI.show(Long.parseLong(accessToken.getUid()),
				new LoginWeiboListener(this));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO authorization comes back as an activity result; without forwarding it the listener
        // methods would never be called.
        if (ssoHandler != null) {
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
		// 从 Bundle 中解析 Token
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        // A valid token is saved for later launches and the profile is fetched; otherwise the
        // toast adds the returned code if there is one.
        if (accessToken.isSessionValid()) {
        	WeiboTokenStore.save(this, accessToken);
            Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
            fetchWeiboUser();
        } else {
            String code = values.getString("code");
            String message = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                message = message + "\nObtained the code: " + code;
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
		loadingDialog.dismiss();
	}

	@Override
	public void onWeiboException(WeiboException e) {
		ViewUtils.showToast("授权失败" + e.getMessage());
		loadingDialog.dismiss();
	}
	
	private void fetchWxAccessToken() {
		final HttpClient client = new DefaultHttpClient();
		final HttpPost post = new HttpPost(accessTokenUrl);
		final WeChatToken wxt = new WeChatToken();
		// The current dialog is captured because the field may be replaced by another click before
		// the thread finishes.
		final Dialog dialog = loadingDialog;
		new Thread(new Runnable() {
			public void run() {
				// Stays false on a non-200 status or any caught exception, which leads to the
				// failure toast on the UI thread.
				boolean tokenOk = false;
				HttpResponse response;
				try {
					response = client.execute(post);
					if (response.getStatusLine().getStatusCode() == 200) {
						final HttpEntity entity = response.getEntity();
						final InputStream in = entity.getContent();
						final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
						final StringBuffer stringBuffer = new StringBuffer();
						String line = null;
						while ((line = reader.readLine()) != null) {
							stringBuffer.append(line);
						}
						in.close();
						
						final String result = stringBuffer.toString();
						final JSONObject jObj = new JSONObject(result);
						wxt.setAccessToken(jObj.getString("access_token"));
						wxt.setOpenId(jObj.getString("openid"));
						// expires_in is relative seconds; adding the current epoch seconds gives
						// the absolute expiry that onClick compares against, e.g. 7200 at 1000 s
						// gives 8200.
						wxt.setExpireTime(jObj.getLong("expires_in")+System.currentTimeMillis()/1000);
						WxTokenStore.save(LoginActivity.this, wxt);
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
					// The connection manager is shut down on every path before work moves to the
					// UI thread.
					client.getConnectionManager().shutdown();
				}
				// Copied into a final local so the inner Runnable can read it.
				final boolean ok = tokenOk;
				runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							fetchWxUserInfo(AppUtils.buildUserInfoUrl(wxt.getAccessToken(), wxt.getOpenId()));
						} else {
							ViewUtils.showToast("授权失败");
						}
						dialog.dismiss();
					}
				});
			}
		}).start();
	}
	
	private void fetchWxUserInfo(final String url) {
		final HttpClient client = new DefaultHttpClient();
		final HttpGet get = new HttpGet(url);
		final Dialog dialog = loadingDialog;
		new Thread(new Runnable() {
			public void run() {
				HttpResponse response;
				try {
					response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						final HttpEntity uinfo = response.getEntity();
						final InputStream user = uinfo.getContent();
						final BufferedReader ureader = new BufferedReader(new InputStreamReader(user));
						final StringBuffer uinfoStrBuffer = new StringBuffer();
						String line;
						while ((line = ureader.readLine()) != null) {
							uinfoStrBuffer.append(line);
						}
						user.close();
						
						final String u = uinfoStrBuffer.toString();
						final JSONObject uObj = new JSONObject(u);
						
						String openid = (String) uObj.get("openid");
						String nickname = (String) uObj.get("nickname");
						String avatar = (String) uObj.get("headimgurl");
						// The openid serves as both account and password; with loginType "weixin",
						// doLogin sends it without encoding.
						account = password = openid;
						avatarUrl = avatar;
						// sex 1 maps to "m", 2 to "f", and any other value keeps "n".
						int sex = (Integer) uObj.get("sex");
						gender = "n";
						LoginActivity.this.nickname = nickname;
						if (sex == 1) {
							gender = "m";
						} else if (sex == 2) {
							gender = "f";
						}
						// doLogin shows a dialog, so it is posted to the UI thread.
						runOnUiThread(new Runnable() {
							public void run() {
								doLogin();
							}
						});
					}
					// Dismissal is posted for both 200 and other status codes.
					runOnUiThread(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					});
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
	
	/**
	 * Field initializers run before onCreate, so onResume can post to this handler even though it
	 * is declared last.
	 */
	final Handler messageHandler = new LoginMessageHandler(this);

	@Override
    protected void onDestroy() {
        // The SMS handlers are unregistered only when the flag says they were registered.
        if (smsHandlerRegistered) {
            SMSSDK.unregisterAllEventHandler();
        }
        super.onDestroy();
    }
}

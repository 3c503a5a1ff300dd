/*
 * Binds a phone number, Weibo account or WeChat account to the signed-in user. A row tap checks
 * the adapter's boundTypes, then shows the phone dialog, runs Weibo SSO authorization, or sends a
 * WeChat auth request; a stored token that is still valid skips authorization. The WeChat reply
 * arrives through the static WXEntryActivity.pendingResp and is handled in onResume, where ERR_OK
 * leads requestWxToken to swap the code for a token on a worker thread. Every successful path ends
 * in bindAccount, which posts to the server and closes the screen on status ok.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.sollero.toozoo.R;
import com.sollero.toozoo.adapter.AccountBindAdapter;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.view.BindPhoneDialog;
import com.sollero.toozoo.weibo.WeiboTokenStore;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountBindActivity extends AnalyticsActivity implements Handler.Callback,
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	/************* wechat **************/
	public static IWXAPI wxApi;
	String wxCode;
	/**
	 * Built in onResume from the WeChat auth code and read by requestWxToken.
	 */
	private static String wxTokenUrl = "";
	WeChatToken wxToken;
	
	/***********  weibo ***************/
	AuthInfo weiboAuthInfo;
	SsoHandler weiboSsoHandler;
	Oauth2AccessToken weiboToken;
	
	
	private ImageView backButton;
	private RelativeLayout inviteLayout;
	private ListView bindList;
	private AccountBindAdapter bindAdapter;
	/**
	 * Set by each row tap before authorization starts, so the type is known when the reply comes
	 * back.
	 */
	String bindType = null;
	private Dialog progressDialog;
	
	/**
	 * Messages sent to this handler arrive in handleMessage on the thread that built the activity.
	 */
	Handler handler = new Handler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.accountbind);
		initViews();
		
		weiboAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://redirect.example",
		        "email,direct_messages_read,direct_messages_write," 
		        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read," 
		        + "follow_app_official_microblog,invitation_write"); 
		
		weiboSsoHandler = new SsoHandler(this, weiboAuthInfo);
		weiboToken = WeiboTokenStore.load(this);
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxToken = WxTokenStore.load(this);
		
		setupAdapter();
	}
	
	private void setupAdapter() {
		bindAdapter = new AccountBindAdapter(this);
		bindList.setAdapter(bindAdapter);
	}
	
	private void initViews() {
		/*back button*/
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(this);
		inviteLayout = (RelativeLayout)findViewById(R.id.invitefriends_layout);
		bindList = (ListView)findViewById(R.id.accountbind_list);
		inviteLayout.setOnClickListener(this);
		bindList.setOnItemClickListener(this);
	}

	public void onResume() {
		super.onResume();
		// pendingResp is cleared after the switch, so each WeChat reply is handled once even if
		// onResume runs again.
		if(WXEntryActivity.pendingResp != null) {
			switch(WXEntryActivity.pendingResp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			{
				Message m = Message.obtain();
				m.what = 5;
				m.obj = "发送被拒绝";
				handler.sendMessage(m);
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			{
				Message m = Message.obtain();
				m.what = 5;
				m.obj = "发送取消";
				handler.sendMessage(m);
				break;
			}
			case BaseResp.ErrCode.ERR_OK:
			{
				// On ERR_OK the reply is cast to SendAuth.Resp to read the auth code.
				wxCode = ((SendAuth.Resp)WXEntryActivity.pendingResp).code;
				wxTokenUrl = AppUtils.buildAccessTokenUrl(wxCode);
				requestWxToken();
				break;
			}
			default:
			{
				Message m = Message.obtain();
				m.what = 5;
				m.obj = "发送返回";
				handler.sendMessage(m);
			}
			}
			
			WXEntryActivity.pendingResp = null;
		}
		
		// Bindings are reloaded on every resume, so boundTypes reflects binds made elsewhere.
		bindAdapter.loadBindings();
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.invitefriends_layout:
			intent.setClass(this, InviteFriendsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * The row position picks the account type: 0 phone, 1 Weibo, 2 WeChat. Any other position does
	 * nothing.
	 */
	public void onItemClick(AdapterView parent, View view, int fragmentIndex,
			long id) {
		switch (fragmentIndex) {
		case 0: { // phone
			if (bindAdapter.boundTypes.contains("phone")) {
				Toast.makeText(this, "已绑定，不能重复绑定", Toast.LENGTH_SHORT).show();
			} else {
				bindType = "phone";
				new BindPhoneDialog(this, handler).show();
			}
			break;
		}
		case 1: { // weibo sina
			if (bindAdapter.boundTypes.contains("weibo")) {
				Toast.makeText(this, "已绑定，不能重复绑定", Toast.LENGTH_SHORT).show();
			} else {
				bindType = "weibo";
				// A Weibo token with a valid session is reused directly as the uid to bind.
				if (!weiboToken.isSessionValid()) {
					weiboSsoHandler.authorize(new AccountBindWeiboListener(this));
				} else {
					bindAccount(weiboToken.getUid(), bindType);
				}
			}
			break;
		}
		case 2: { // wechat
			if (bindAdapter.boundTypes.contains("weixin")) {
				Toast.makeText(this, "已绑定，不能重复绑定", Toast.LENGTH_SHORT).show();
			} else {
				bindType = "weixin";
				// Expiry is stored in epoch seconds (see requestWxToken), so the millisecond clock
				// is divided by 1000 before comparing.
				if (wxToken.getExpireTime() <= System.currentTimeMillis() / 1000) {
					wxApi.registerApp("YOUR_WECHAT_APP_ID");
					//微信登录验证
					wxAuthRequest = new SendAuth.Req();
					wxAuthRequest.scope = "snsapi_userinfo";
					wxAuthRequest.state = "toozoo_wx_login";
					wxApi.sendReq(wxAuthRequest);
				} else {
					bindAccount(wxToken.getOpenId(), bindType);
				}
			}
			break;
		}
		}
	}
	
	SendAuth.Req wxAuthRequest;

	private void requestWxToken() {
		final String bindType = this.bindType; // the type chosen before WeChat opened, whatever is clicked meanwhile
		HttpClient client = new DefaultHttpClient();
		// The token is filled only on a 200 response whose JSON parses. Otherwise its openId stays
		// as constructed, and the UI-thread check treats an empty openId as failure.
		WeChatToken token = new WeChatToken();

		HttpPost post = new HttpPost(wxTokenUrl);
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpResponse response = client.execute(post);
					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
						HttpEntity entity = response.getEntity();
						InputStream inputStream = entity.getContent();
						BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
						StringBuffer buffer = new StringBuffer();
						String str = "";
						while ((str = reader.readLine())!=null){
							buffer.append(str);
						}
						inputStream.close();
						String result = buffer.toString();
						JSONObject object = new JSONObject(result);
						token.setAccessToken(object.getString("access_token"));
						token.setOpenId(object.getString("openid"));
						// expires_in is relative seconds. Adding the current time in seconds makes
						// it absolute: 7200 at 1,000,000 gives 1,007,200.
						token.setExpireTime(object.getLong("expires_in") + System.currentTimeMillis() / 1000);
						WxTokenStore.save(AccountBindActivity.this, token);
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
				
				// The outcome is handled on the UI thread whether the request succeeded or threw.
				runOnUiThread(new Runnable() {
					public void run() {
						if (!token.getOpenId().isEmpty()) {
							bindAccount(token.getOpenId(), bindType);
						} else {
							ViewUtils.showToast("授权失败");
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Shows a progress dialog and posts token, type and account, with the account also sent as
	 * passwd, to the bind endpoint on a worker thread. On the UI thread it shows a toast for the
	 * status and finishes on ok. A null response only dismisses the dialog.
	 */
	final void bindAccount(String account, String type) {
		progressDialog = ViewUtils.createDialog(progressDialog, this);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("token", UserSession.token);
		params.put("type", type);
		params.put("account", account);
		params.put("passwd", account);
		String url = "https://api.example/html/main.php?q=bind";
		new Thread(new Runnable() {
			public void run() {
				JSONObject object = AppUtils.postFormData(params, url);
				runOnUiThread(new Runnable() {
					public void run() {
						if (object == null) {
							ViewUtils.finishRefresh(null, progressDialog);
							return;
						}
						try {
							if (object.getString("status").equals("ok")) {
								Toast.makeText(AccountBindActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(AccountBindActivity.this, "已绑定另一个账号", Toast.LENGTH_SHORT).show();
							}
							ViewUtils.finishRefresh(null, progressDialog);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Dismisses a progress dialog that is still showing if the screen is destroyed while a bind
	 * request is running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// what 5 carries the toast text in obj; what 3531 closes the screen.
		case 5:
			ViewUtils.showToast((String)msg.obj);
			break;
		case 3531:
			finish();
			break;
		}
		return true;
	}

}

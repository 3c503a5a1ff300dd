/*
 * Prompt screen for binding either a Weibo account or a phone number to the signed-in user, chosen
 * by the integer "Type" extra read in onCreate. onCreate also prepares Weibo SSO authorization,
 * loads any stored access token and hands the activity to separate back and bind click listeners.
 * bindAccount posts the binding to the server on a worker thread and reports the outcome on the UI
 * thread, closing the screen on success. A message with what 3531 sent to the handler also closes
 * the screen.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.weibo.WeiboTokenStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPmorptActivity extends AnalyticsActivity implements Handler.Callback{
	/**
	 * Stays -1 when the extra is missing; then neither branch in onCreate runs and the layout's
	 * own title, icon and text remain.
	 */
	int bindType = -1;
	SsoHandler ssoHandler;
	private Dialog progressDialog;
	AuthInfo authInfo;
	Oauth2AccessToken accessToken;

	Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindpmorpt);

		authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://www.maker.example",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		ssoHandler = new SsoHandler(this, authInfo);
		accessToken = WeiboTokenStore.load(this);
		bindType = getIntent().getIntExtra("Type", -1);
		if (bindType == 101) {
			((TextView) findViewById(R.id.newtitleText)).setText("微博绑定");
			((ImageView) findViewById(R.id.type))
					.setImageResource(R.drawable.newsina);
			((TextView) findViewById(R.id.tv)).setText("你还没绑定微博");
		} else if (bindType == 100) {
			((TextView) findViewById(R.id.newtitleText)).setText("手机号绑定");
			((ImageView) findViewById(R.id.type))
					.setImageResource(R.drawable.newphone);
			((TextView) findViewById(R.id.tv)).setText("你还没绑定手机号");
		}

		((ImageView) findViewById(R.id.back))
				.setOnClickListener(new BindPmorptBackListener(this));

		findViewById(R.id.bind).setOnClickListener(
				new BindPmorptClickListener(this));

	}

	final void bindAccount(String account, String type) {
		// The returned dialog is stored in the field so the UI-thread callback can close it.
		progressDialog = ViewUtils.createDialog(progressDialog, this);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("token", UserSession.token);
		requestParams.put("type", type);
		requestParams.put("account", account);
		requestParams.put("passwd", account);

		new Thread(new Runnable() {
			public void run() {
				JSONObject json = AppUtils.postFormData(requestParams,
						"https://www.service.example/html/main.php?q=bind");

				// Toast and finish touch the UI, so the reply is handled back on the UI thread;
				// the dialog is closed first, even when the request returned null.
				runOnUiThread(new Runnable() {
					public void run() {
						ViewUtils.finishRefresh(null, progressDialog);
						try {
							if (json != null) {
								// A reply without "status" throws JSONException, which is only
								// printed; any status other than "ok" shows the already-bound
								// message and keeps the screen open.
								if (json.getString("status").equals("ok")) {
									Toast.makeText(BindPmorptActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(BindPmorptActivity.this, "微博账户已绑定另一个账号", Toast.LENGTH_SHORT)
											.show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only 3531 is acted on, but every message is reported as handled by returning true.
		switch (msg.what) {
		case 3531:
			BindPmorptActivity.this.finish();
			break;
		}
		return true;
	}
}

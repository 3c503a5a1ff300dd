/*
 * Password change form. onClick validates the new password locally, and when it passes,
 * changePassword sends the old and new values, each run through PasswordUtil.encode, to the server
 * on a worker thread. The reply is handled on the UI thread: a status of "ok" shows a success
 * toast and closes the screen, and anything else shows a failure toast.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends AnalyticsActivity implements
		View.OnClickListener {
	private ImageView backButton;
	Button affirmButton;
	EditText currentPwdEdit, newPwdEdit, confirmPwdEdit;
	String currentPwd, newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changepwd);
		currentPwdEdit = (EditText) findViewById(R.id.currentPwd);
		newPwdEdit = (EditText) findViewById(R.id.newpwd);
		confirmPwdEdit = (EditText) findViewById(R.id.affirmPwd);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		affirmButton = (Button) findViewById(R.id.affirm);
		affirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// All three fields are read on every click, including the back button, and the two
		// passwords are kept in fields for changePassword.
		currentPwd = currentPwdEdit.getText().toString();
		newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.affirm:
			// Checks run in order: empty, shorter than 8, then mismatch with the confirmation, so
			// an empty entry gets only the first message; e.g. "abc1234" (7 chars) stops at the
			// length check while "abc12345" passes it. The current password is not checked here.
			if (newPwd.equals("")) {
				Toast.makeText(this, "请设定8位数密码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (newPwd.length() < 8) {
				Toast.makeText(this, "密码不能少于8位", Toast.LENGTH_SHORT).show();
				return;
			}

			if (!confirmPwd.equals(newPwd)) {
				Toast.makeText(this, "您两次输入的新密码不一致", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			changePassword();
			break;
		}
	}

	private void changePassword() {
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("token", UserSession.token);
		requestParams.put("old_passwd", PasswordUtil.encode(currentPwd));
		requestParams.put("new_passwd", PasswordUtil.encode(newPwd));
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = AppUtils.postFormData(requestParams,
						"https://www.service.example/html/main.php?q=changepwd");

				runOnUiThread(new Runnable() {
					public void run() {
						// A null reply gives no feedback and keeps the form open.
						if (json == null) {
							return;
						}
						try {
							// A reply lacking "status" throws JSONException, which is only
							// printed.
							String state = json.getString("status");
							System.out.println("dopost :state" + state);
							if (state.equals("ok")) {
								Toast.makeText(ChangePwdActivity.this, "修改成功，重新登陆后生效", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(ChangePwdActivity.this, "修改失败，可能当前密码有误", Toast.LENGTH_SHORT)
										.show();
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
	protected void onDestroy() {
		super.onDestroy();
	}

}

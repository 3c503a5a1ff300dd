/*
 * Resets a forgotten password by phone number with SMS verification. The get-code button opens a
 * dialog that sends a code through SmsVerifier, and the verifier's callbacks are turned into
 * Handler messages so results are handled on the main thread. Confirm submits the typed code. A
 * success result (arg1 of 1) checks the new password's length and posts the reset form on a worker
 * thread, closing the screen when the server answers with status ok.
 */
package com.sollero.toozoo.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.view.VerifyCodeDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RetrievePasswordActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener,SmsVerifier.Callback{
	ImageView backButton;
	EditText accountEdit;
	EditText captchaEdit;
	TextView captchaButton;
	EditText newPasswordEdit;
	TextView confirmButton;
	ImageView eyeButton;
	SmsVerifier captchaSender;
	String phone;
	String password;
	/**
	 * Set once a code check succeeds; later confirm clicks skip the SMS check and post a success
	 * message directly.
	 */
	private boolean captchaVerified = false;
	Handler handler = new Handler(this);
	boolean passwordVisible = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newretrievepassword_layout);
		backButton = (ImageView)findViewById(R.id.back);
		accountEdit = (EditText)findViewById(R.id.account);
		captchaEdit = (EditText)findViewById(R.id.captchas);
		captchaButton = (TextView)findViewById(R.id.getcaptchas);
		newPasswordEdit = (EditText)findViewById(R.id.new_passwords);
		confirmButton = (TextView)findViewById(R.id.confirm);
		eyeButton = (ImageView)findViewById(R.id.eye);
		backButton.setOnClickListener(this);
		eyeButton.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Phone, password and verifier are rebuilt on every click from the current field text, so
		// confirm submits the code through a verifier made for the phone number typed at that
		// moment.
		phone = accountEdit.getText().toString().trim();
		password = newPasswordEdit.getText().toString().trim();
		captchaSender = new SmsVerifier(this,phone);
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.getcaptchas:
			Log.v("phone_No. //////// = ", phone);
			// An empty phone and a malformed phone get different toasts; only a number that passes
			// isPhoneNumber opens the code dialog.
			if(!phone.equals("")){
				if(AppUtils.isPhoneNumber(phone)){
					new VerifyCodeDialog(this,phone,captchaButton,captchaSender).show();
				}else{
					Toast.makeText(this, "请核对您的手机号码是否正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
			case R.id.eye:
				// Flips the flag and switches between the two raw input types, changing the eye
				// icon to match.
				passwordVisible = passwordVisible?false:true;
				if(passwordVisible){
					eyeButton.setImageResource(R.drawable.eye_open);
					newPasswordEdit.setInputType(145);
				}else{
					eyeButton.setImageResource(R.drawable.eye_close);
					newPasswordEdit.setInputType(129);
				}
				break;
			case R.id.confirm:
				if(!captchaVerified){
					String code = captchaEdit.getText().toString();
					System.out.println("auth+++++++++");
					captchaSender.submitCode(code);
				}else{
					// Reuses the success path of handleMessage, so an already verified user only
					// repeats the length check and the reset.
					Message msg = new Message();
					msg.what =1;
					msg.arg1 = 1;
					handler.sendMessage(msg);
				}
				break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
		case 1:
			int result = msg.arg1;
			// Any code other than 1 counts as a failed verification.
			if(result == 1){
				captchaVerified = true;
				// Length is measured after the trim in onClick: "  abc1234 " becomes 7 characters
				// and is rejected.
				if(password.length()<8){
					Toast.makeText(this, "密码过短", Toast.LENGTH_SHORT).show();
				}else{
					resetPassword(phone,password);
				}
			}else{
				Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			int sent = msg.arg1;
			String text = (String)msg.obj;
			if(sent == 1){
				Toast.makeText(this, "发送成功"+text, Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, "发送失败"+text,Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return true;
	}
	
	
	private void resetPassword(String account,String password){
		// new_passwd carries the encoded password. auth nests encodings: the account joined with a
		// fixed suffix is encoded, the encoded password is appended, and the result is encoded
		// again.
		Map data = new HashMap();
		data.put("account",account);
		data.put("new_passwd", PasswordUtil.encode(password));
		data.put("auth", PasswordUtil.encode(PasswordUtil.encode(account+"AUTH_SALT_PLACEHOLDER")+PasswordUtil.encode(password)));
		// The form is posted off the main thread, and its JSON reply is handled back on the UI
		// thread.
		new Thread(new Runnable() {
			public void run() {
				JSONObject json = AppUtils.postFormData(data,"https://www.service.example/html/main.php?q=resetpwd");
				runOnUiThread(new Runnable() {
					public void run() {
						// A null response ends silently with no toast. A reply without a status
						// key throws JSONException, which is only printed.
						if (json == null) {
							return;
						}
						try {
							String state = json.getString("status");
							System.out.println("dopost :state"+state);
							// Only status "ok" closes the screen; any other status text is shown
							// as a toast.
							if(state.equals("ok")){
								finish();
							}else{
								Toast.makeText(RetrievePasswordActivity.this, state, Toast.LENGTH_SHORT).show();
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
	public void onSubmitResult(int code, String result) {
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = code;
		msg.obj = result;
		handler.sendMessage(msg);
	}
	@Override
	public void onCodeSent(int code, String result) {
		// Message 2 reports whether the code was sent, and handleMessage appends the result text
		// to the toast.
		Message msg = new Message();
		msg.what  = 2;
		msg.arg1 = code;
		msg.obj = result;
		handler.sendMessage(msg);
	}
}

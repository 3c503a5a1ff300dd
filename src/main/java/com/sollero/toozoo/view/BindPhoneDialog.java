/*
 * Binds a phone number and password to the logged-in session's account after SMS code
 * verification. Tapping the get-code view checks the phone format and posts a list_account lookup.
 * It opens VerifyCodeDialog only when the reply does not list that phone. SmsVerifier reports back
 * through onCodeSent and onSubmitResult, which turn results into Messages (what 2 and 1) that
 * handleMessage handles on handler's thread. A successful verification records the phone and calls
 * bindAccount, whose POST reply is shown as a toast and signalled to resultHandler. The phone,
 * password and captcha fields are refreshed from the inputs at every click and read later by the
 * callbacks.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android.text.TextUtils;
import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.AppUtils;
import com.sollero.toozoo.util.PasswordUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends Dialog implements
		Handler.Callback, View.OnClickListener, SmsVerifier.Callback{

	EditText accountInput,captchaInput,passwordInput;
	/**
	 * phoneVerified and verifiedPhone are set together in handleMessage after a successful
	 * verification and are never reset here. Together they let a later bind click for the same
	 * number skip the code check.
	 */
	boolean passwordVisible=false,phoneVerified=false;
	String verifiedPhone;
	/**
	 * resultHandler belongs to the caller and is only told of bind replies. handler wraps this
	 * dialog as its Callback and receives the SmsVerifier results and the posted reply Runnables.
	 */
	Handler resultHandler,handler;
	ImageView eyeIcon;
	/**
	 * Trimmed copies of the inputs, taken at the start of each onClick; handleMessage,
	 * requestCaptcha and checkRegistered read these, not the views.
	 */
	String phone,password,captcha;
	TextView getCaptchaButton;
	Context context;
	SmsVerifier bindHelper;



	public BindPhoneDialog(Context context, Handler handler) {
		super(context, R.style.AlphaDialog);
		this.context = context;
		this.resultHandler=handler;
		// Handler(Callback) binds to the constructing thread's looper, so the dialog must be
		// created on a looper thread for handleMessage and the posted Runnables to run there.
		this.handler=new Handler(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindphonedialog);
		setCanceledOnTouchOutside(true);
		getWindow().setGravity(Gravity.CENTER);
		accountInput = (EditText)findViewById(R.id.account);
		captchaInput=(EditText)findViewById(R.id.captchas);
		getCaptchaButton=(TextView)findViewById(R.id.getcaptchas);
		eyeIcon=(ImageView)findViewById(R.id.eye);
		passwordInput=(EditText)findViewById(R.id.passwd);


		findViewById(R.id.bind).setOnClickListener(this);
		getCaptchaButton.setOnClickListener(this);
		eyeIcon.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// All three inputs are read before branching, whichever view was clicked, so the fields
		// always hold the values from the latest click.
		phone = accountInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		captcha = captchaInput.getText().toString().trim();
		// A fresh verifier for the current phone is made on every click, even for the eye toggle.
		// checkRegistered hands the one from the get-code click to VerifyCodeDialog, while a bind
		// click submits through its own new one.
		bindHelper=new SmsVerifier(BindPhoneDialog.this,phone);

		switch(v.getId()){
			case R.id.bind:
				// Checks run in order and only the first failure is shown: phone present and well
				// formed, password present, password at least 8 characters (a 7-character password
				// is rejected), then a non-empty code.
				if(TextUtils.isEmpty(phone)||!AppUtils.isPhoneNumber(phone)){
					Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(password)) {
					Toast.makeText(context, "请填写密码", Toast.LENGTH_SHORT).show();
				}else if(password.length()<8){
					Toast.makeText(context, "密码格式不正确", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(captcha)){
					Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
				}else {
					// Once a code has been accepted, later bind clicks for the same phone skip
					// re-verification. They post the same success message that onSubmitResult would.
					if (!phoneVerified||!phone.equals(verifiedPhone)){
						String code=captchaInput.getText().toString();
						bindHelper.submitCode(code);
					}else {
						Message msg=new Message();
						msg.what=1;
						// arg1 of 1 is the success value that handleMessage tests for.
						msg.arg1=1;
						handler.sendMessage(msg);
					}
				}
				break;
			case R.id.getcaptchas:
				requestCaptcha();
				break;

			case R.id.eye:
				// Each tap flips the flag and switches the icon and input type together: 145 with
				// the open eye, 129 with the closed one.
				passwordVisible = !passwordVisible;
				if (passwordVisible){
					eyeIcon.setImageResource(R.drawable.eye_open);
					passwordInput.setInputType(145);
				}else {
					eyeIcon.setImageResource(R.drawable.eye_close);
					passwordInput.setInputType(129);
				}
				break;

		}
	}

	/**
	 * Runs the POST on a worker thread, and handles the reply on handler's (the main) thread. A
	 * JSONException is only logged, and resultHandler gets nothing in that case.
	 */
	private void bindAccount(String accountName,String password,String type){
		Map<String, String> params = new HashMap<String, String>();
		// The token is read from UserSession at call time, and the password goes through
		// PasswordUtil.encode before it is sent.
		params.put("token", UserSession.token);
		params.put("type",type);
		params.put("account",accountName);
		params.put("passwd",PasswordUtil.encode(password));
		new Thread(new Runnable() {
			public void run() {
				// Blocking POST on the worker thread; the reply is then handled through handler.
				JSONObject response = AppUtils.postFormData(params,"https://www.service.example/html/main.php?q=bind");
				handler.post(new Runnable() {
					public void run() {
						// A null reply ends here silently, with no toast and no message to
						// resultHandler.
						if (response == null) {
							return;
						}
						try {
							String str = response.getString("status");
							Toast bindToast;
							// Any status other than ok becomes the toast text itself. In both
							// cases resultHandler then receives 3531, so the caller is notified
							// whether or not the bind succeeded.
							if (str.equals("ok")) {
								bindToast=Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT);
							} else {
								bindToast=Toast.makeText(context,str, Toast.LENGTH_SHORT);
							}
							bindToast.setGravity(Gravity.CENTER, 0, 0);
							bindToast.show();
							resultHandler.sendEmptyMessage(3531);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	public void checkRegistered(){
		final String phone = this.phone; // as typed when the lookup starts, whatever is typed meanwhile
		// Captured too, so the verifier handed to VerifyCodeDialog is the one made by the click
		// that started this lookup.
		final SmsVerifier bindHelper = this.bindHelper;
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", phone);
		new Thread(new Runnable() {
			public void run() {
				JSONObject response = AppUtils.postFormData(params,"https://www.service.example/html/main.php?q=list_account");
				handler.post(new Runnable() {
					public void run() {
						if (response == null) {
							return;
						}
						try {
							String str = response.getString("status");
							if (str.equals("ok")) {
								// The phone counts as registered when the object under reply has
								// it as a key. A reply without that object throws JSONException,
								// which is only logged.
								if (response.getJSONObject("reply").has(phone)){
									Toast toast=Toast.makeText(context, "该号码已注册", Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}else {
									// Only an unlisted phone gets the code dialog, which receives
									// the phone, the get-code view and the verifier.
									VerifyCodeDialog codeDialog=new VerifyCodeDialog(context,phone,getCaptchaButton,bindHelper);
									codeDialog.show();
								}
							} else {
								Toast toast=Toast.makeText(context, "该号码未注册，可绑定", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Uses the phone stored by the onClick that called it. An empty phone and a malformed one get
	 * different toasts, and only a valid one starts checkRegistered.
	 */
	public void requestCaptcha(){
		Toast toast;
		if(TextUtils.isEmpty(phone)||!AppUtils.isPhoneNumber(phone)){
			if(TextUtils.isEmpty(phone)){
				toast=Toast.makeText(context, "请填写手机号码", Toast.LENGTH_SHORT);
			}else{
				toast=Toast.makeText(context, "请填写正确的手机号码", Toast.LENGTH_SHORT);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else {
			checkRegistered();
		}
	}

	@Override
	public void onSubmitResult(int resultCode,String description) {
		// Both SmsVerifier callbacks only package their arguments into a Message, so the reaction
		// runs on handler's thread whatever thread the verifier calls from.
		Message msg=new Message();
		msg.what=1;
		msg.arg1=resultCode;
		msg.obj=description;
		handler.sendMessage(msg);

	}

	@Override
	public void onCodeSent(int resultCode, String description) {
		// what 2 marks a code-sent result; description rides in obj and is appended to the toast.
		Message msg=new Message();
		msg.what=2;
		msg.arg1=resultCode;
		msg.obj=description;
		handler.sendMessage(msg);
	}

	@Override
	public boolean handleMessage(Message msg) {
		Toast toast;
		switch (msg.what){
			case 1:
				// arg1 of 1 counts as success, whether it comes from SmsVerifier or from the
				// shortcut bind click. The bind uses the phone and password read at the most
				// recent click.
				if (msg.arg1==1){
					phoneVerified=true;
					verifiedPhone=phone;
					bindAccount(phone,password,"phone");

				}else {
					toast=Toast.makeText(context, "验证失败", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				break;
			case 2:
				// A null description is appended as the text null.
				if(msg.arg1==1)
					toast=Toast.makeText(context, "发送成功"+(String)msg.obj, Toast.LENGTH_SHORT);
				else
					toast=Toast.makeText(context, "发送失败"+(String)msg.obj, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
				break;


		}
		// Returns true for every what value, so unknown messages are consumed as well.
		return true;
	}
}

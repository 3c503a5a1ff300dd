/*
 * Resets a forgotten password by phone: the user requests an SMS code for the entered number,
 * submits it through SmsVerifier, and once it is verified a password change request with command
 * 1061 is sent. SmsVerifier's callbacks become handler messages, what 1 for the check result and
 * what 2 for the send result, so handleMessage does the UI work on the main thread. codeVerified
 * and verifiedNo tie a successful check to one number, so repeat taps of the confirm button skip
 * the code only while the number is unchanged.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.util.ViewUtils;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.view.GetCodeDialog;
import com.sollero.toozoo.util.AppUtils;

public class PhoneRetrievePassword extends AnalyticsActivity implements Handler.Callback, View.OnClickListener, SmsVerifier.Callback{
	RelativeLayout getCodeLayout;
	TextView timeText;
	TextView sendPromptText;
	TextView passwordText;
	Button confirmButton;
	EditText mobileNoEdit;
	EditText authCodeEdit;
	SmsVerifier codeSender;
	private ImageView backButton;
	private TextView titleText;
	String mobileNo;
	Dialog progressDialog;
	private boolean codeVerified = false;
	/**
	 * The number whose code was last submitted; the reset request uses it instead of the live
	 * field.
	 */
	private String verifiedNo;
	Handler handler = new Handler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneforget_password);
		
		backButton=(ImageView) findViewById(R.id.back);
		titleText=(TextView) findViewById(R.id.newtitleText);
		titleText.setText("找回密码");
		getCodeLayout = (RelativeLayout)findViewById(R.id.getcode_layout);
		timeText = (TextView)findViewById(R.id.time);
		sendPromptText = (TextView)findViewById(R.id.send_prompt);
		confirmButton = (Button) findViewById(R.id.countersign);
		mobileNoEdit = (EditText)findViewById(R.id.mobile_No);
		authCodeEdit = (EditText)findViewById(R.id.edit_auth_code);
		passwordText = (TextView)findViewById(R.id.countersign_password);
		backButton.setOnClickListener(this);
		getCodeLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v){
		mobileNo = mobileNoEdit.getText().toString();
		// Editing the number after a successful check clears the flag, so the next confirm submits
		// the code again for the new number.
		if (codeVerified && !mobileNo.equals(verifiedNo)) codeVerified = false;
		codeSender=new SmsVerifier(this, mobileNo);
		switch (v.getId()) {
		case R.id.getcode_layout:
			Log.v("phone_No. //////// = ", mobileNo);
			// An empty number and a number AppUtils.isPhoneNumber rejects each get their own
			// toast; only a valid number opens the code dialog.
			if (!mobileNo.equals("")) {
				if (AppUtils.isPhoneNumber(mobileNo)) {
					GetCodeDialog getCodeDialog = new GetCodeDialog(this, R.style.PromptDialog,timeText, sendPromptText, mobileNo, getCodeLayout, codeSender);
					getCodeDialog.show();
				} else {
					Toast.makeText(this, "请核对您的手机号码是否正确", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.countersign:

			String authCode = null;
			// verifiedNo is recorded when the code is submitted, before the result is known;
			// success then sets codeVerified in handleMessage.
			if(!codeVerified) {
				authCode = authCodeEdit.getText().toString();//电话号点击获取验证码后得到手机验证码
				System.out.println("auth+++++++++");
				verifiedNo = mobileNo;
				codeSender.submitCode(authCode);
			}
			else{
				// Already verified: post the same success message the verifier would, going
				// straight to the password check.
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = 1;
				handler.sendMessage(msg);
			}
			
			break;
		}
		
	}
	@Override
	public void onSubmitResult(int result, String text) {
		// Both callbacks are relayed through the handler with the result in arg1 and the text in
		// obj.
		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = result;
		msg.obj = text;
		handler.sendMessage(msg);
	}
	@Override
	public void onCodeSent(int result, String text) {
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = result;
		msg.obj = text;
		handler.sendMessage(msg);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1: //验证结果
			if(msg.arg1 == 1){
				codeVerified = true;
				// TextView.length() is the text length, so a 7-character password is refused even
				// though the code passed; codeVerified stays true, so a retry with a longer
				// password skips the code.
				if(passwordText.length() < 8){
					Toast.makeText(this, "密码过短", Toast.LENGTH_SHORT).show();
				}
				else{
				resetPassword();
				}
			} else{
				Toast.makeText(this, "验证失败", Toast.LENGTH_SHORT).show();
			}
			break;
		case 2: //发送结果
			int result = msg.arg1;
			String reason = (String) msg.obj;
			if(result == 1){
				Toast.makeText(this, "发送成功" + reason, Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(this, "发送失败" + reason, Toast.LENGTH_SHORT).show();
			}
			break;
		}
		return true;
		}
	private void resetPassword() {
		// createDialog receives the current dialog field and its result replaces it.
		progressDialog = ViewUtils.createDialog(progressDialog, this);
		ClientProtos.ChangePasswordReq.Builder req = ClientProtos.ChangePasswordReq.newBuilder();
		// The new password is encoded with PasswordUtil and sent for account verifiedNo with type
		// 1; the reply goes to ChangePasswordListener.
		req.setNewPassword(PasswordUtil.encode(passwordText.getText().toString()));
		req.setAccount(verifiedNo);
		req.setType(1);
		ClientProtos.Proto_t.Builder rst = ClientProtos.Proto_t.newBuilder();
		rst.setCmd(1061);
		rst.setMsg(req.build().toByteString());
		RequestSender.send(new ProtoRequest(rst.build(), new ChangePasswordListener(this)));
		
	}
}

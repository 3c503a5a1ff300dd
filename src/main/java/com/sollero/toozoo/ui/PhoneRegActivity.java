/*
 * Runs SMS-verified phone sign-up, or phone binding when the intent extra "type" is 1, in which
 * case the verified number is returned to the caller. The next button checks the password fields,
 * stores the account and encoded password in UserSession, and asks SmsVerifier to check the code.
 * The onSubmitResult callback turns the outcome into handler message 1, which sends a sign-up
 * request built from UserSession. Message 2 carries the server reply; on success it fills and
 * saves UserSession and UserData, then opens RegFinishActivity. codeVerified lets a repeat submit
 * skip the code check.
 */
package com.sollero.toozoo.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sollero.proto.ClientProtos;
import com.sollero.toozoo.R;
import com.sollero.toozoo.request.ProtoRequest;
import com.sollero.toozoo.service.ErrorCodes;
import com.sollero.toozoo.service.RequestSender;
import com.sollero.toozoo.dialog.SmsVerifier;
import com.sollero.toozoo.localdata.UserData;
import com.sollero.toozoo.net.AccountManager;
import com.sollero.toozoo.net.UserSession;
import com.sollero.toozoo.util.PasswordUtil;
import com.sollero.toozoo.view.GetCodeDialog;
import com.sollero.toozoo.view.LoadingDialogBuilder;

public class PhoneRegActivity extends AnalyticsActivity implements Handler.Callback, View.OnClickListener, SmsVerifier.Callback{
	EditText authCodeEdit;
	EditText passwordEdit;
	EditText confirmEdit;
	TextView timeText;
	TextView sendPromptText;
	RelativeLayout getCodeLayout;
	String password;
	String mobileNo;

	/**
	 * Set once SmsVerifier reports the code correct in registration mode; later submits then go
	 * straight to the sign-up request instead of checking the code again.
	 */
	private boolean codeVerified = false;
	/**
	 * Handler(Callback) binds to the looper of the thread that constructs the activity, which is
	 * the main thread, so handleMessage runs there.
	 */
	Handler handler = new Handler(this);
	Button nextButton;
	private TextView titleText;
	/**
	 * Mode read from the intent extra "type": 1 means binding a phone, any other value (default
	 * -1) means new registration.
	 */
	private int type;
	private EditText phoneEdit;
	ImageView backButton;
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_phone);
		initViews();
	}

	private void initViews() {
		backButton=(ImageView) findViewById(R.id.back);
		titleText=(TextView) findViewById(R.id.newtitleText);
		type = getIntent().getIntExtra("type", -1);

		nextButton = (Button)findViewById(R.id.nnext_action);
		authCodeEdit = (EditText)findViewById(R.id.edit_auth_code);
		passwordEdit = (EditText)findViewById(R.id.password);
		confirmEdit = (EditText)findViewById(R.id.countersign_password);
		timeText = (TextView)findViewById(R.id.time);
		sendPromptText = (TextView)findViewById(R.id.send_prompt);
		getCodeLayout = (RelativeLayout)findViewById(R.id.getcode_layout);
		phoneEdit = (EditText)findViewById(R.id.inputNo);
		// Binding mode asks for the number in phoneEdit; registration mode takes it from the
		// intent extra "mobile_No" in onClick.
		if(type == 1) {
			titleText.setText("手机绑定");
			nextButton.setText("确定");
			phoneEdit.setVisibility(View.VISIBLE);
		} else{
			titleText.setText("手机注册");
		} 
		//返回
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		getCodeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v){
		// The number is read again on every click, including the back button, and a new
		// SmsVerifier is built for it, so the verifier uses the number as it stands at click time.
		if (type == 1){
			mobileNo = phoneEdit.getText().toString().trim();
		}else {
			mobileNo = getIntent().getStringExtra("mobile_No");
		}
		final SmsVerifier codeSender=new SmsVerifier(this, mobileNo);
		System.out.println("PhoneRegActivity"+codeSender);
		switch(v.getId()){
		case R.id.nnext_action:
			submitRegistration(codeSender, mobileNo);
			break;
		case R.id.getcode_layout:
			// The dialog gets the countdown and prompt views and the get-code layout, together
			// with the verifier built for the current number.
			GetCodeDialog getCodeDialog = new GetCodeDialog(this, R.style.PromptDialog,
					timeText, sendPromptText, mobileNo, 
					getCodeLayout, codeSender);
			getCodeDialog.show();
			break;
			//返回
		case R.id.back: finish();break;
		}
	}

	/**
	 * Checks run in order: empty, shorter than 8 characters, then not equal to the confirmation;
	 * the first failing one shows a toast and stops. E.g. "abc12345" with confirm "abc1234" passes
	 * the length check but fails the match.
	 */
	private void submitRegistration(SmsVerifier codeSender, String phoneNo) {
		System.out.println("Reg-------------------------------------------");
			String authCode = authCodeEdit.getText().toString();
			password = passwordEdit.getText().toString();
			String countersignPassword = confirmEdit.getText().toString();
			if(password.equals("")){
				Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
			} else if(password.length() < 8){
				Toast.makeText(this, "密码格式不正确", Toast.LENGTH_SHORT).show();
			} else if(!password.equals(countersignPassword)){
				Toast.makeText(this, "两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
			} else{
				// Account and encoded password are stored before verification because
				// handleMessage builds the sign-up request from UserSession, not from the fields.
				UserSession.account = phoneNo;
				UserSession.accountType = 1; // phone
				UserSession.password = PasswordUtil.encode(password);
				LoadingDialogBuilder d = new LoadingDialogBuilder(this, "", "提交注册...", true);
				d.setCancelListener(new RegDialogListener(this));
				progressDialog = d.build();
				// The first time, the code goes to SmsVerifier and the outcome arrives in
				// onSubmitResult; after a success, a message with what 1 and arg1 1 is posted
				// directly, the same one onSubmitResult posts.
				if(!codeVerified) { // verify code only once
					codeSender.submitCode(authCode);
				}
				else{
					Message msg = new Message();
					msg.arg1 = 1;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			   }
		}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		//查看短信验证是成功还是失败
			case 1 :
				// arg1 is 1 for a verified code; sendEmptyMessage(1) leaves it 0, which takes the
				// failure branch.
				int result=msg.arg1;
				// The loading dialog is dismissed whether the code passed or not.
				if(progressDialog != null){
					synchronized (progressDialog) {
						progressDialog.dismiss();
					}
				}
				if (result == 1) {
					ClientProtos.SignUpReq.Builder signBuilder=ClientProtos.SignUpReq.newBuilder();
					signBuilder.setAccount(UserSession.account);
					signBuilder.setPassword(UserSession.password);
					signBuilder.setType(1);
					ClientProtos.Proto_t.Builder protoBuilder=ClientProtos.Proto_t.newBuilder();
					// The SignUpReq bytes travel inside a Proto_t envelope with command number
					// 999; the reply goes to SignUpListener.
					protoBuilder.setCmd(999);
					protoBuilder.setMsg(signBuilder.build().toByteString());
					ProtoRequest req=new ProtoRequest(protoBuilder.build(),new SignUpListener(this));
					System.out.println("Control.sendRequest(req);");
					RequestSender.send(req);
					
				}else {
					Toast.makeText(this, "短信验证失败", Toast.LENGTH_SHORT).show();
					if(progressDialog != null){
						synchronized (progressDialog) {
							progressDialog.dismiss();
						}
					}
				}
				break;
				
			case 2 : //服务器返回信息
				// obj holds a Proto_t reply; err 0 means success, any other value is turned into a
				// toast text by ErrorCodes.
				ClientProtos.Proto_t rsp=(ClientProtos.Proto_t) msg.obj;
				if (rsp.getErr()==0) {//返回成功 
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					try {
						// The payload is parsed as SignUpResp; its user ID, token and expiry fill
						// UserSession, UserData gets minimal records keyed by that ID, and both
						// are saved before RegFinishActivity opens. A parse error only prints the
						// trace, so nothing is saved and the screen stays.
						ClientProtos.SignUpResp resp=ClientProtos.SignUpResp.parseFrom(rsp.getMsg());
						UserSession.userId = resp.getUserID();
						UserSession.accountType=1;// phone=1
						UserSession.loginType = "phone";
						UserSession.token = resp.getToken();
						UserSession.expire = resp.getExpire();
						UserData.getInstance().setUserSimple(ClientProtos.UserSimple.newBuilder().setUserID(resp.getUserID()).build());
						UserData.getInstance().setUserInfo(ClientProtos.UserInfo.newBuilder().setUserID(resp.getUserID()).build());
						UserData.getInstance().flush();
						UserSession.save();
						//跳注册成功界面
						Intent i = new Intent(PhoneRegActivity.this, RegFinishActivity.class);
						AccountManager.reset();
						startActivity(i);
					} catch (InvalidProtocolBufferException e) {
						e.printStackTrace();
					}
				}
				else {
					Toast.makeText(this, ErrorCodes.getMessage(rsp.getErr()), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: 
				Toast.makeText(this, "请求超时", Toast.LENGTH_SHORT).show();
				break;
			}
			return true;
		}


	@Override
	public void onSubmitResult(int result, String text) {
		if(result == 1){
			if (type == 1 ){
				System.out.println(",,,,,,,,,,,,,,"+mobileNo);
				Intent intentPhone = new Intent();
				intentPhone.putExtra("phone",mobileNo);
				setResult(RESULT_OK,intentPhone);
				finish();
				
			}
			else {
			System.out.println("短信验证成功:" + result + text);
			Message msg = new Message();
			msg.arg1 = result;
			msg.what = 1;
			handler.sendMessage(msg);
			codeVerified  = true;
			}
		} else if (type == 1){
			setResult(RESULT_OK);
			finish();
		} else {
			// Failure in registration mode posts message 1 with arg1 0, which shows the failure
			// toast.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onCodeSent(int result, String text) {

	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Dismissing a dialog still on screen keeps it from outliving its activity's window.
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
}

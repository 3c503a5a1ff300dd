/*
 * Asks the user to confirm sending an SMS verification code to the shown phone number. Confirming
 * locks the caller's code button, calls sender.sendCode, and starts a CountdownTask thread. That
 * thread's once-a-second messages arrive in handleMessage, which shows the seconds left and
 * re-enables the button at zero.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.SmsVerifier;

public class VerifyCodeDialog extends Dialog implements Handler.Callback, android.view.View.OnClickListener{
	
    int countdown = 60;
    /**
     * The handler is bound to the looper of the thread that builds the dialog, so countdown
     * messages from the worker thread are applied to the button on that thread.
     */
    Handler handler = new Handler(this);
    Runnable countdownTask = new CountdownTask(this);
    TextView codeButton, countText;
    Context context;
    String phone;
    private SmsVerifier sender;
    
    public VerifyCodeDialog(Context context, String phone ,TextView codeBtn, SmsVerifier sender) {
    	super(context, R.style.InputDialog);
    	this.context = context;
    	this.codeButton = codeBtn;
		this.phone = phone;
		this.sender = sender;
        System.out.println("PromptDialog" + sender);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_dialog);
		
		TextView ok = (TextView) findViewById(R.id.ok_layout);
		TextView cancel = (TextView) findViewById(R.id.cancel_layout);
		countText = (TextView) findViewById(R.id.to_No);
		
		countText.setText(this.phone);
		
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ok_layout:
			String str = codeButton.getText().toString();
			// Only a button still showing its initial or retry text is greyed and locked here.
			// Either way a code is sent and a new countdown thread is started.
			if(str.equals("获取验证码") || str.equals("重新获取")){
				codeButton.setBackgroundResource(R.drawable.shape_right_moregray);
				codeButton.setClickable(false);
				codeButton.setText("60s后重新获取");
			}
			sender.sendCode();
			new Thread(countdownTask).start();
			this.dismiss();
			break;
		case R.id.cancel_layout:
			this.dismiss();
		}		
	}
	@Override
	public boolean handleMessage(Message msg) {
		int index = msg.arg1;
		if (index != 0) {
			codeButton.setText(String.valueOf(index) + " s后重新获取");
		} else {
			codeButton.setClickable(true);
			codeButton.setBackgroundResource(R.drawable.shape_right_bule);
			codeButton.setText("重新获取");
		}
		return true;
	}

}

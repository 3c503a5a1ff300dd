/*
 * Confirmation dialog that sends an SMS code and then runs a one-second countdown on views owned
 * by the calling screen. The confirm click disables codeLayout, calls sender.sendCode and posts
 * the first tick before dismissing. The handler is bound to the constructing thread's looper and
 * updates the caller's views rather than the dialog's, so the ticks keep running after the dialog
 * is gone.
 */
package com.sollero.toozoo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollero.toozoo.R;
import com.sollero.toozoo.dialog.SmsVerifier;

/**
 * 确认向手机号发送短信验证码。确定后发送验证码，获取按钮停用 60 秒，timeText 显示倒计时。
 */
public class GetCodeDialog extends Dialog implements Handler.Callback, View.OnClickListener {

	/**
	 * Seconds left; the first label shows 60 and each tick takes one off before updating the text.
	 */
	int countdown = 60;
	Handler handler = new Handler(this);
	TextView timeText, promptText;
	RelativeLayout codeLayout;
	String phone;
	private SmsVerifier sender;

	public GetCodeDialog(Context context, int theme, TextView timeText, TextView promptText,
			String phone, RelativeLayout codeLayout, SmsVerifier sender) {
		super(context, theme);
		this.timeText = timeText;
		this.promptText = promptText;
		this.phone = phone;
		this.codeLayout = codeLayout;
		this.sender = sender;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prompt_dialog);

		TextView ok = (TextView) findViewById(R.id.ok_layout);
		TextView cancel = (TextView) findViewById(R.id.cancel_layout);
		TextView phoneText = (TextView) findViewById(R.id.to_No);

		phoneText.setText(this.phone);

		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok_layout:
			codeLayout.setClickable(false);
			promptText.setText("验证码已发送");
			timeText.setText(countdown + "s后重新获取");
			sender.sendCode();
			// Only the first tick is posted here, and handleMessage schedules each later one while
			// the count stays above zero. Starting from 60, handleMessage reposts 59 times and the
			// 60th tick re-enables the layout.
			handler.sendEmptyMessageDelayed(0, 1000);
			this.dismiss();
			break;
		case R.id.cancel_layout:
			this.dismiss();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// 每秒减一，到 0 时按钮恢复可用
		countdown--;
		if (countdown > 0) {
			timeText.setText(countdown + "s后重新获取");
			handler.sendEmptyMessageDelayed(0, 1000);
		} else {
			codeLayout.setClickable(true);
			promptText.setText("");
			timeText.setText("重新获取");
		}
		return true;
	}
}

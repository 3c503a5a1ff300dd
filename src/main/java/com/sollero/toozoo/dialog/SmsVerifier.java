/*
 * Wraps SMSSDK for one phone number. Constructing it registers this instance as the SDK's event
 * handler, and sendCode and submitCode start the requests. afterEvent then routes the send and
 * check results to the Callback, with data turned into the reason text.
 */
package com.sollero.toozoo.dialog;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 短信验证码：向手机号发送验证码并校验用户输入的验证码，结果回调给 Callback
 * （结果码 1 为成功，0 为失败）。
 */
public class SmsVerifier implements EventHandler {

	public interface Callback {
		/** 验证码发送结果 */
		void onCodeSent(int result, String reason);

		/** 验证码校验结果 */
		void onSubmitResult(int result, String reason);
	}

	private final Callback callback;
	private final String phone;

	public SmsVerifier(Callback callback, String phone) {
		this.callback = callback;
		this.phone = phone;
		// 同一时间只有一个验证流程：替换之前注册的监听
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(this);
	}

	/** 发送验证码 */
	public void sendCode() {
		SMSSDK.getVerificationCode(phone);
	}

	/** 提交验证码进行校验 */
	public void submitCode(String code) {
		SMSSDK.submitVerificationCode(phone, code);
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		// Events other than these two are ignored, and a null data becomes the reason "null".
		String reason = String.valueOf(data);
		if (event == SMSSDK.EVENT_SEND_CODE) {
			callback.onCodeSent(result, reason);
		} else if (event == SMSSDK.EVENT_CHECK_CODE) {
			callback.onSubmitResult(result, reason);
		}
	}
}

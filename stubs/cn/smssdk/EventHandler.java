// Stand-in for SMSSDK: hears the outcome of sending or checking an SMS verification code.
package cn.smssdk;

public interface EventHandler {

	/**
	 * event is SMSSDK.EVENT_SEND_CODE or SMSSDK.EVENT_CHECK_CODE, result SMSSDK.RESULT_COMPLETE or
	 * SMSSDK.RESULT_ERROR; data is the reason as text.
	 */
	void afterEvent(int event, int result, Object data);
}

// Stand-in for SMSSDK: SMS verification codes. No SMS leaves this machine. A send issues a random
// 4-digit code for the phone number and keeps it in memory (a test reads it with issuedCode); a
// check passes only for that code, which is then used up, and fails for any other. Each outcome
// reaches the registered handlers on the caller's thread.
package cn.smssdk;

import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int EVENT_SEND_CODE = 1;
	public static final int EVENT_CHECK_CODE = 2;
	public static final int RESULT_COMPLETE = 1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	/** Issues a new code for phone; an earlier one for the same number no longer counts. */
	public static void getVerificationCode(String phone) {
		if (TextUtils.isEmpty(phone)) {
			report(EVENT_SEND_CODE, RESULT_ERROR, "no phone number");
			return;
		}
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (codes) {
			codes.put(phone, code);
		}
		report(EVENT_SEND_CODE, RESULT_COMPLETE, "code sent to " + phone);
	}

	/** Checks code against the one issued for phone. */
	public static void submitVerificationCode(String phone, String code) {
		boolean match;
		synchronized (codes) {
			String issued = phone == null ? null : codes.get(phone);
			match = issued != null && issued.equals(code);
			if (match) {
				codes.remove(phone);
			}
		}
		if (match) {
			report(EVENT_CHECK_CODE, RESULT_COMPLETE, "code accepted");
		} else {
			report(EVENT_CHECK_CODE, RESULT_ERROR, "wrong code");
		}
	}

	/** The code issued for phone and not yet used, or null. */
	public static String issuedCode(String phone) {
		synchronized (codes) {
			return codes.get(phone);
		}
	}

	private static void report(int event, int result, String reason) {
		for (EventHandler h : handlers) {
			h.afterEvent(event, result, reason);
		}
	}
}

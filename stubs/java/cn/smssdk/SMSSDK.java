// Stand-in for MobTech SMS verification (cn.smssdk), a sign-in service that can't be had here.
// getVerificationCode makes a code for the phone and "sends" it to the log (tag SMSSDK); the code is
// the system property smssdk.code when set (a test or the start command gives it), else random.
// submitVerificationCode accepts only the code last made for that phone. Results go to the
// registered EventHandlers on the calling thread.
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SMSSDK {

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final SecureRandom random = new SecureRandom();

	public static void initSDK(Context context, String appkey, String appSecrect) {
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		if (phone == null || phone.trim().length() == 0) {
			report(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, new IllegalArgumentException("phone is empty"));
			return;
		}
		String code = System.getProperty("smssdk.code");
		if (code == null || code.length() == 0) {
			code = String.format("%04d", random.nextInt(10000));
		}
		synchronized (SMSSDK.class) {
			codes.put(country + "-" + phone.trim(), code);
		}
		Log.i("SMSSDK", "SMS to +" + country + " " + phone.trim() + ": verification code " + code);
		report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		String key = country + "-" + (phone == null ? "" : phone.trim());
		String expected;
		synchronized (SMSSDK.class) {
			expected = codes.get(key);
		}
		if (expected == null || !expected.equals(code)) {
			report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new IllegalStateException("wrong verification code"));
			return;
		}
		synchronized (SMSSDK.class) {
			codes.remove(key);
		}
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("phone", phone.trim());
		report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
	}

	private static void report(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (SMSSDK.class) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler h : copy) {
			h.afterEvent(event, result, data);
		}
	}
}

// Stand-in for the Mob SMS verification SDK (cn.smssdk.SMSSDK): no SMS is sent. Each request for a
// code makes a random 4-digit code for that phone and "sends" it by writing it to the log
// (android.util.Log, tag "SMSSDK"); a submitted code is checked against it.
package cn.smssdk;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {
	public static final String TAG = "SMSSDK";

	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	/** "country phone" -> code last sent to that phone */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/** Makes a new code for the phone and writes the "SMS" carrying it to the log. */
	public static void getVerificationCode(final String country, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = String.format("%04d", random.nextInt(10000));
				synchronized (codes) {
					codes.put(country + " " + phone, code);
				}
				Log.i(TAG, "SMS to +" + country + " " + phone + ": 验证码 " + code);
				notifyHandlers(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.TRUE);
			}
		}).start();
	}

	/** Checks the code against the one last sent to the phone; a matched code is used up. */
	public static void submitVerificationCode(final String country, final String phone, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = country + " " + phone;
				boolean ok;
				synchronized (codes) {
					ok = code != null && code.equals(codes.get(key));
					if (ok) {
						codes.remove(key);
					}
				}
				if (ok) {
					HashMap<String, Object> res = new HashMap<String, Object>();
					res.put("country", country);
					res.put("phone", phone);
					notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, res);
				} else {
					notifyHandlers(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
							new Throwable("{\"status\":468,\"detail\":\"验证码错误\"}"));
				}
			}
		}).start();
	}

	private static void notifyHandlers(int event, int result, Object data) {
		List<EventHandler> copy;
		synchronized (handlers) {
			copy = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler h : copy) {
			h.afterEvent(event, result, data);
		}
	}
}

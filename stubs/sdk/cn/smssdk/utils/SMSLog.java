// Stand-in for the Mob SMS verification SDK's logger (cn.smssdk.utils.SMSLog): writes to android.util.Log.
package cn.smssdk.utils;

import android.util.Log;

import cn.smssdk.SMSSDK;

public class SMSLog {
	private static final SMSLog instance = new SMSLog();

	public static SMSLog getInstance() {
		return instance;
	}

	public void w(Throwable t) {
		Log.w(SMSSDK.TAG, t);
	}
}

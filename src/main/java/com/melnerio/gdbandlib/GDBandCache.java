/*
 * Stores the band library's settings as typed key/value pairs in one private SharedPreferences
 * file, reached through a lazily created shared instance. The constructor opens the file and
 * creates a single editor. Every save method puts one value through that editor and commits it at
 * once. Every get method reads straight from the preferences and falls back to the caller's
 * default. The string constants are the key names callers pass in.
 */
package com.melnerio.gdbandlib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存取偏好设置
 * 
 */
public class GDBandCache {
	public static final String PERFERENCE_KEY_MISSED_CALL_COUNT = "missed_call_count";
	public static final String PERFERENCE_KEY_STEP_TODAY = "step_today";
	public static final String PERFERENCE_KEY_DEVICE_ADDRESS = "device_address";
	public static final String PERFERENCE_KEY_DEVICE_NAME = "device_name";
	public static final String PERFERENCE_KEY_BATTERY = "battery";
	public static final String PERFERENCE_KEY_ALARM_HOUR = "alarm_hour";
	public static final String PERFERENCE_KEY_ALARM_MINUTE = "alarm_minute";
	public static final String PERFERENCE_KEY_ALARM_SWITCH = "alarm_switch";
	public static final String PERFERENCE_KEY_ALARM_REPEAT = "alarm_repeat";
	public static final String PERFERENCE_KEY_CALL_NOTICE = "call_notice";
	public static final String PERFERENCE_KEY_MESSAGE_NOTICE = "message_notice";
	public static final String PERFERENCE_KEY_SPORT_START = "sport_start";
	public static final String PERFERENCE_KEY_SPORT_END = "sport_end";
	public static final String PERFERENCE_KEY_SPORT_REPEAT = "sport_repeat";
	public static final String PERFERENCE_KEY_SPORT_SWITCH = "sport_switch";
	public static final String PERFERENCE_KEY_SPORT_INTERVAL = "sport_interval";
	public static final String PERFERENCE_KEY_SPORTS_MODE_ID = "mode_id";// ID 模式Id
	public static final String PERFERENCE_KEY_TARGET_ID = "target_id";// 运动/睡眠默认/亲情/荐睡 id
	public static final String PERFERENCE_KEY_FIRST_TARGET = "first_target";
	public static final String PERFERENCE_KEY_SIT_ID = "sit_id";// 久坐 id
	public static final String PERFERENCE_KEY_DISCONNECT_ALARM = "dissconnect_alarm";
	public static final String PERFERENCE_KEY_AUTHENTICATION_CODE = "authentication_code";

	public static final String PERFERENCE_KEY_UPDATE_TIME = "update_time";
	/**
	 * Stays null until the first getInstance call; after that, the same object and the Context it
	 * was built with serve every caller.
	 */
	private static GDBandCache instance = null;

	protected SharedPreferences preferences;
	/**
	 * Created once in the constructor and shared by all save methods, so each put is followed by
	 * its own commit rather than batched with others.
	 */
	protected SharedPreferences.Editor editor;
	protected Context context;

	protected GDBandCache(Context mContext) {
		this.context = mContext;
		preferences = context.getSharedPreferences(
				"UnionpayBracelet_SharedPreferences", Context.MODE_PRIVATE); // 私有数据
		editor = preferences.edit();
	}

	/**
	 * 返回当前类的单例
	 */
	static GDBandCache getInstance(Context context) {
		// Once an instance exists, the Context passed here is ignored, so later callers get
		// preferences opened with the first caller's Context.
		if (instance == null) {
			instance = new GDBandCache(context);
		}
		return instance;
	}

	/**
	 * 存入String型数据
	 */
	public boolean saveStringData(String key, String value) {
		editor.putString(key, value); // 数据存入
		// commit writes synchronously and returns false if writing to storage fails; every save
		// method below returns that same flag.
		return editor.commit(); // 使存入过程应用
	}

	/**
	 * 存入int型数据
	 */
	public boolean saveIntData(String key, int value) {
		editor.putInt(key, value); // 数据存入
		return editor.commit(); // 使存入过程应用
	}

	/**
	 * 存入float型数据
	 */
	public boolean saveFloatData(String key, float value) {
		editor.putFloat(key, value); // 数据存入
		return editor.commit(); // 使存入过程应用
	}

	/**
	 * 存入boolean型数据
	 */
	public boolean saveBooleanData(String key, boolean value) {
		editor.putBoolean(key, value); // 数据存入

		return editor.commit(); // 使存入过程应用
	}

	/**
	 * 存入long型数据
	 */
	public boolean saveLongData(String key, long value) {
		editor.putLong(key, value); // 数据存入
		return editor.commit(); // 使存入过程应用
	}

	/**
	 * 获取String型数据
	 */
	public String getStringData(String key, String defValue) {
		// Returns defValue when the key is absent; SharedPreferences throws ClassCastException if
		// the key holds a value of another type, which applies to each typed getter here.
		return preferences.getString(key, defValue);
	}

	/**
	 * 获取int型数据
	 */
	public int getIntData(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/**
	 * 获取float型数据
	 */
	public float getFloatData(String key, float defValue) {
		return preferences.getFloat(key, defValue);

	}

	/**
	 * 获取boolean型数据
	 */
	public boolean getBooleanData(String key, boolean defValue) {

		return preferences.getBoolean(key, defValue);
	}

	/**
	 * 获取long型数据
	 */
	public long getLongData(String key, long defValue) {
		return preferences.getLong(key, defValue);
	}
}

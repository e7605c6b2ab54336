package net.synevan.utils.apptool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Login data in its own preferences file; clear empties it on logout.
 */
public class SPUtils {
	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "share_data";

	/**
	 * Saves a value under key; the type is taken from the value (String, Integer, Boolean, Float,
	 * Long, anything else as its toString).
	 */
	public static void put(Context context, String key, Object object) {
		put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
	}

	/** Saves a value under key in the given preferences file, as put(Context, ...) does. */
	static void put(SharedPreferences sp, String key, Object object) {
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	/**
	 * Reads the value under key, of the type of defaultObject, or defaultObject when none is saved.
	 */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}

	/** 清除所有数据 */
	public static void clear(Context context) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}
}

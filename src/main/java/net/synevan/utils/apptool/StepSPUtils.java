package net.synevan.utils.apptool;

import android.content.Context;

/**
 * The pedometer's last counts in their own preferences file.
 */
public class StepSPUtils {
	/** 保存在手机里面的文件名 */
	public static final String FILE_NAME = "step_data";

	/** Saves a value under key, as SPUtils.put does. */
	public static void put(Context context, String key, Object object) {
		SPUtils.put(context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE), key, object);
	}

	/** 清除所有数据 */
	public static void clear(Context context) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
	}
}

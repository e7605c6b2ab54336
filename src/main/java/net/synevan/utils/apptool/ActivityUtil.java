package net.synevan.utils.apptool;

import android.content.Context;
import android.content.Intent;

/**
 * 界面跳转
 */
public class ActivityUtil {

	public static void jumpActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}

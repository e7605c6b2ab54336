/*
 * Shows toasts. The short and long forms pass straight to UIHelper, and setToatBytTime shows a
 * short toast and then cancels it after a chosen delay.
 */
package net.synevan.utils.apptool;

import android.content.Context;
import android.widget.Toast;

import net.synevan.utils.UIHelper;

/**
 * Toast 提示
 */
public class ToastTool {

	public static void showShortToast(Context context, String msg) {
		UIHelper.ToastMessage(context, msg);
	}

	public static void showLongToast(Context context, String msg) {
		UIHelper.ToastLongMessage(context, msg);
	}

	/**
	 * Shows msg and cancels it after time milliseconds.
	 */
	public static void setToatBytTime(Context context, String msg, int time) {
		final Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.show();
		// The Handler is bound to the calling thread's Looper. This method must therefore run on a
		// thread that has a Looper, such as the main thread.
		new android.os.Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, time);
	}
}

// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): init only; no push service is started.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void init(Context context) {
	}
}

// Stand-in for the Umeng social SDK (com.umeng.socialize.sensor.controller.UMShakeService): takes screenshots for sharing (no shake sensor).
package com.umeng.socialize.sensor.controller;

import android.app.Activity;

import com.umeng.scrshot.UMScrShotController;
import com.umeng.scrshot.adapter.UMAppAdapter;

public class UMShakeService {

	/** Draws the adapter's activity and hands the bitmap to the listener, on the calling thread. */
	public void takeScrShot(Activity activity, UMAppAdapter adapter, UMScrShotController.OnScreenshotListener listener) {
		listener.onComplete(adapter.getBitmap());
	}
}

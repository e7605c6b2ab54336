// Stand-in for the Umeng screenshot SDK (com.umeng.scrshot.UMScrShotController): the listener a screenshot is handed to.
package com.umeng.scrshot;

import android.graphics.Bitmap;

public class UMScrShotController {

	public interface OnScreenshotListener {
		/** bmp is null when there was nothing to draw. */
		void onComplete(Bitmap bmp);
	}
}

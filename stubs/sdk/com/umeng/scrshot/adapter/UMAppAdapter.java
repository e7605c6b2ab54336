// Stand-in for the Umeng screenshot SDK (com.umeng.scrshot.adapter.UMAppAdapter): draws an activity's window into a Bitmap.
package com.umeng.scrshot.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class UMAppAdapter {
	private final Activity mActivity;

	public UMAppAdapter(Activity activity) {
		mActivity = activity;
	}

	/** The activity's decor view drawn at its laid-out size, or null before it has a size. */
	public Bitmap getBitmap() {
		View decor = mActivity.getWindow().getDecorView();
		if (decor.getWidth() <= 0 || decor.getHeight() <= 0) {
			return null;
		}
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		return bmp;
	}
}

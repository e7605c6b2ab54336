package net.synevan.ewallet;

import android.os.SystemClock;
import android.view.MotionEvent;

import net.synevan.widget.listview.PullListView;

import org.robolectric.shadows.ShadowLooper;

/** What the wallet tests do beyond the shared steps: pull the card lists. */
final class Wallet {

	/** A finger pulls the list down from its top and lets go. */
	static void pull(PullListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 610; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 610, 0));
		ShadowLooper.idleMainLooper();
	}

	private Wallet() {
	}
}

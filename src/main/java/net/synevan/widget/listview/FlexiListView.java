/*
 * Extends ListView only to widen vertical overscroll. The 100dp limit is converted to pixels once,
 * at construction, and then passed to every overScrollBy call in place of the limit the framework
 * gives.
 */
package net.synevan.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that may be pulled past its first or last row by up to 100dp, and springs back when
 * let go.
 */
public class FlexiListView extends ListView {
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 100;
	private int mMaxYOverscrollDistance;

	public FlexiListView(Context context) {
		super(context);
		initBounceDistance();
	}

	public FlexiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBounceDistance();
	}

	public FlexiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBounceDistance();
	}

	private void initBounceDistance() {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Density converts dp to pixels: at density 2.0 the limit is 200 px. The cast truncates
		// any fraction.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
		// Always-on overscroll lets the list be pulled even when its rows do not fill the view.
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical limit is replaced. The horizontal arguments pass through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
	}
}

package net.synevan.widget.wheelpicker.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import net.synevan.R;

/**
 * A vertical wheel of text items. The item at the centre is the selected one; rows above and below
 * fade out. A drag or fling always comes to rest on an item, and a tap on a row moves that row to
 * the centre. Each newly selected item, whether chosen by hand or set by setItemIndex, is reported
 * to the listener as onWheelSelected(index, item).
 */
public class WheelPicker extends View {
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SCROLLING = 2;

	private List<String> mData = new ArrayList<String>();
	private int mItemIndex;
	private int mItemCount;
	private int mItemSpace;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mTextColor;

	private final Scroller mScroller;
	private VelocityTracker mTracker;
	private final int mTouchSlop;
	private final int mMinimumVelocity;
	private final int mMaximumVelocity;
	// How far the wheel has turned: 0 puts item 0 at the centre, each item is one item height.
	private int mScrollOffsetY;
	private float mDownY;
	private float mLastY;
	private int mState = SCROLL_STATE_IDLE;
	private SimpleWheelChangeListener mListener;

	/**
	 * Receives the wheel's selections and its scroll states (SCROLL_STATE_*); override what is
	 * needed.
	 */
	public static class SimpleWheelChangeListener {
		public void onWheelScrollStateChanged(int state) {
		}

		public void onWheelSelected(int index, String data) {
		}
	}

	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mScrollOffsetY = mScroller.getCurrY();
				invalidate();
				postOnAnimation(this);
			} else {
				settle();
			}
		}
	};

	public WheelPicker(Context context) {
		this(context, null);
	}

	public WheelPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelPicker);
		CharSequence[] data = a.getTextArray(R.styleable.WheelPicker_wheel_data);
		if (data != null) {
			for (CharSequence item : data) {
				mData.add(item.toString());
			}
		}
		mItemIndex = a.getInt(R.styleable.WheelPicker_wheel_item_index, 0);
		mItemCount = a.getInt(R.styleable.WheelPicker_wheel_item_count, 7);
		mItemSpace = a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_item_space,
				getResources().getDimensionPixelSize(R.dimen.WheelItemSpace));
		mPaint.setTextSize(a.getDimensionPixelSize(R.styleable.WheelPicker_wheel_text_size,
				getResources().getDimensionPixelSize(R.dimen.WheelTextSize)));
		mTextColor = a.getColor(R.styleable.WheelPicker_wheel_text_color, Color.WHITE);
		a.recycle();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mScroller = new Scroller(context);
		ViewConfiguration conf = ViewConfiguration.get(context);
		mTouchSlop = conf.getScaledTouchSlop();
		mMinimumVelocity = conf.getScaledMinimumFlingVelocity();
		mMaximumVelocity = conf.getScaledMaximumFlingVelocity();
		mItemIndex = clampIndex(mItemIndex);
		mScrollOffsetY = mItemIndex * getItemHeight();
	}

	public void setData(List<String> data) {
		mData = data;
		mItemIndex = clampIndex(mItemIndex);
		resetOffset();
	}

	/**
	 * Selects the item at index without scrolling and reports it.
	 */
	public void setItemIndex(int index) {
		mItemIndex = clampIndex(index);
		resetOffset();
		if (mListener != null && !mData.isEmpty()) {
			mListener.onWheelSelected(mItemIndex, mData.get(mItemIndex));
		}
	}

	/**
	 * Sets how many rows show; an even count shows one more, so the selected row stays centred.
	 */
	public void setItemCount(int count) {
		mItemCount = count;
		requestLayout();
		invalidate();
	}

	public void setItemSpace(int space) {
		mItemSpace = space;
		resetOffset();
	}

	public void setTextSize(int size) {
		mPaint.setTextSize(size);
		resetOffset();
	}

	public void setTextColor(int color) {
		mTextColor = color;
		invalidate();
	}

	public void setOnWheelChangeListener(SimpleWheelChangeListener listener) {
		mListener = listener;
	}

	private int clampIndex(int index) {
		return Math.max(0, Math.min(index, mData.size() - 1));
	}

	private int getItemHeight() {
		return (int) (mPaint.descent() - mPaint.ascent()) + mItemSpace;
	}

	/**
	 * Stops any motion and turns the wheel to the selected item, after the data or the item size
	 * changed.
	 */
	private void resetOffset() {
		mScroller.forceFinished(true);
		removeCallbacks(mScrollRunnable);
		mScrollOffsetY = mItemIndex * getItemHeight();
		setState(SCROLL_STATE_IDLE);
		requestLayout();
		invalidate();
	}

	private void setState(int state) {
		if (mState != state) {
			mState = state;
			if (mListener != null) {
				mListener.onWheelScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int textWidth = 0;
		for (String item : mData) {
			textWidth = Math.max(textWidth, (int) mPaint.measureText(item));
		}
		int rows = mItemCount % 2 == 0 ? mItemCount + 1 : mItemCount;
		int width = textWidth + getPaddingLeft() + getPaddingRight();
		int height = rows * getItemHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		int half = mItemCount / 2;
		float centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f;
		float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
		int current = Math.round((float) mScrollOffsetY / itemHeight);
		for (int i = current - half - 1; i <= current + half + 1; i++) {
			if (i < 0 || i >= mData.size()) {
				continue;
			}
			float dy = i * itemHeight - mScrollOffsetY;
			float fade = 1 - Math.abs(dy) / ((half + 1) * itemHeight);
			if (fade <= 0) {
				continue;
			}
			mPaint.setColor(mTextColor);
			mPaint.setAlpha((int) (Color.alpha(mTextColor) * fade));
			canvas.drawText(mData.get(i), centerX, centerY + dy + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mData.isEmpty()) {
			return super.onTouchEvent(event);
		}
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		}
		mTracker.addMovement(event);
		int itemHeight = getItemHeight();
		int maxOffset = (mData.size() - 1) * itemHeight;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The parent (a scroll view or pager) must not take the drag.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mScroller.forceFinished(true);
			removeCallbacks(mScrollRunnable);
			mDownY = mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState != SCROLL_STATE_DRAGGING && Math.abs(event.getY() - mDownY) < mTouchSlop) {
				break;
			}
			setState(SCROLL_STATE_DRAGGING);
			mScrollOffsetY = Math.max(0, Math.min(maxOffset, mScrollOffsetY + (int) (mLastY - event.getY())));
			mLastY = event.getY();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTracker.computeCurrentVelocity(1000, mMaximumVelocity);
			int velocity = (int) mTracker.getYVelocity();
			if (mState == SCROLL_STATE_DRAGGING && event.getActionMasked() == MotionEvent.ACTION_UP
					&& Math.abs(velocity) > mMinimumVelocity) {
				// The fling keeps its slowing course but ends on the nearest item.
				mScroller.fling(0, mScrollOffsetY, 0, -velocity, 0, 0, 0, maxOffset);
				mScroller.setFinalY(Math.round((float) mScroller.getFinalY() / itemHeight) * itemHeight);
			} else {
				int target = mScrollOffsetY;
				if (mState != SCROLL_STATE_DRAGGING) {
					// A tap: the row under the finger comes to the centre.
					target += (int) (event.getY() - (getHeight() + getPaddingTop() - getPaddingBottom()) / 2f);
				}
				target = clampIndex(Math.round((float) target / itemHeight)) * itemHeight;
				mScroller.startScroll(0, mScrollOffsetY, 0, target - mScrollOffsetY, 300);
			}
			setState(SCROLL_STATE_SCROLLING);
			postOnAnimation(mScrollRunnable);
			mTracker.recycle();
			mTracker = null;
			break;
		}
		return true;
	}

	/**
	 * The wheel has stopped on an item: select it and report it if it is a new one.
	 */
	private void settle() {
		int index = clampIndex(Math.round((float) mScrollOffsetY / getItemHeight()));
		mScrollOffsetY = index * getItemHeight();
		invalidate();
		setState(SCROLL_STATE_IDLE);
		if (index != mItemIndex) {
			mItemIndex = index;
			if (mListener != null) {
				mListener.onWheelSelected(index, mData.get(index));
			}
		}
	}
}

package net.synevan.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.synevan.R;

/**
 * A ListView that refreshes when pulled down from its top. The header grows with the pull (at
 * half the finger's travel); let go once it is fully out and it stays open, shows 正在刷新 and
 * calls onRefresh, until stopRefresh closes it. Let go earlier and it closes with no call. With
 * setPullLoadEnable(true) a footer row shows, and a tap on it calls onLoadMore.
 */
public class PullListView extends ListView {
	private static final float OFFSET_RATIO = 2f;
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_REFRESHING = 2;

	private final View mHeaderContent;
	private final int mHeaderHeight;
	private final ImageView mArrowImageView;
	private final ProgressBar mProgressBar;
	private final TextView mHintTextView;
	private final View mFooterContent;
	private int mState = STATE_NORMAL;
	private float mLastY = -1;
	private OnPullListViewListener mListener;

	public interface OnPullListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	public PullListView(Context context) {
		this(context, null);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View headerView = View.inflate(context, R.layout.layout_listview_header, null);
		mHeaderContent = headerView.findViewById(R.id.layout_listview_header_content);
		mHeaderHeight = mHeaderContent.getLayoutParams().height;
		mArrowImageView = (ImageView) headerView.findViewById(R.id.layout_listview_header_arrow);
		mProgressBar = (ProgressBar) headerView.findViewById(R.id.layout_listview_header_progressbar);
		mHintTextView = (TextView) headerView.findViewById(R.id.layout_listview_header_hint_textview);
		// ListView measures a header at its content's size, so the content is what is sized:
		// closed, it has none.
		setVisibleHeight(0);
		addHeaderView(headerView, null, false);

		View footerView = View.inflate(context, R.layout.layout_listview_footer, null);
		mFooterContent = footerView.findViewById(R.id.layout_listview_footer_content);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onLoadMore();
				}
			}
		});
		addFooterView(footerView, null, false);
		setPullLoadEnable(false);
	}

	public void setOnPullListViewListener(OnPullListViewListener listener) {
		mListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Closes the header after a refresh; nothing happens when none is running.
	 */
	public void stopRefresh() {
		if (mState == STATE_REFRESHING) {
			setState(STATE_NORMAL);
			setVisibleHeight(0);
		}
	}

	private int getVisibleHeight() {
		return mHeaderContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContent.setLayoutParams(lp);
	}

	private void setState(int state) {
		mState = state;
		mArrowImageView.setVisibility(state == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
		// The arrow points down while pulling and turns up once letting go would refresh.
		mArrowImageView.setRotation(state == STATE_READY ? 180 : 0);
		if (state == STATE_NORMAL) {
			mHintTextView.setText(R.string.pull_header_hint_normal);
		} else if (state == STATE_READY) {
			mHintTextView.setText(R.string.pull_header_hint_ready);
		} else {
			mHintTextView.setText(R.string.pull_header_hint_loading);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mState != STATE_REFRESHING && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
				setState(getVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (mState == STATE_READY) {
				setState(STATE_REFRESHING);
				setVisibleHeight(mHeaderHeight);
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else if (mState == STATE_NORMAL) {
				setVisibleHeight(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}

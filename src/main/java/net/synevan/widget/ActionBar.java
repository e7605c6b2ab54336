/*
 * A title bar built from a layout resource. The constructor reads optional styled attributes for
 * title text, title size, background and the visibility of two buttons. It then inflates the
 * content into itself and applies those values. Clicks on the back area and on the share image
 * both go to one ActionBarCallBack, which has to be set through setLeftClickListener before either
 * is tapped.
 */
package net.synevan.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.synevan.R;
import net.synevan.callback.ActionBarCallBack;

public class ActionBar extends LinearLayout {

	private ImageView share;
	private LinearLayout back;
	private TextView titleView;
	private LinearLayout all;
	private String title;
	private int mTitleTextSize;
	private Drawable bColor;
	private boolean leftshow;
	private boolean rightshow;
	private ActionBarCallBack callBack;

	public ActionBar(Context context) {
		this(context, null);
	}

	@SuppressLint("NewApi")
	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray ta = getContext().obtainStyledAttributes(attrs,
				R.styleable.myActionBar);

		// Only attributes actually present are visited, so unset ones keep the field defaults: a
		// null title and drawable, a size of 0, and both buttons hidden.
		int n = ta.getIndexCount();

		for (int i = 0; i < n; i++) {
			int attr = ta.getIndex(i);
			switch (attr) {
			case R.styleable.myActionBar_titleText:
				title = ta.getString(attr);
				break;
			case R.styleable.myActionBar_titleTextSize:
				// The loop reaches this case only when the size attribute is present, so an absent
				// size stays 0 and the layout's own size is kept by the check further down.
				mTitleTextSize = ta.getDimensionPixelSize(attr, (int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f,
								getResources().getDisplayMetrics()));
				break;
			case R.styleable.myActionBar_backcolor:
				bColor = ta.getDrawable(attr);
				break;
			case R.styleable.myActionBar_leftshow:
				leftshow = ta.getBoolean(attr, false);
				break;
			case R.styleable.myActionBar_rightshow:
				rightshow = ta.getBoolean(attr, false);
				break;
			}
		}
		// All values are copied out before recycling, and the TypedArray must not be read after
		// this call.
		ta.recycle();
		// Passing this as the root attaches the inflated content as a child of this bar, and the
		// call returns this bar, so the lookups below search that content.
		View view = View.inflate(context, R.layout.view_myactionbar, this);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(title);
		// A declared background and title size replace the layout's; the background goes on the
		// content, which paints over this bar.
		if (bColor != null) {
			getChildAt(0).setBackground(bColor);
		}
		if (mTitleTextSize > 0) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
		}
		back = (LinearLayout) view.findViewById(R.id.back);
		share = (ImageView) view.findViewById(R.id.share);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callBack.onLeftClick();
			}
		});
		setBackShow(leftshow);
		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				callBack.onRightClick();
			}
		});
		setShareShow(rightshow);
	}

	/**
	 * INVISIBLE rather than GONE keeps the button's space in the layout, so hiding a button does
	 * not shift its neighbours.
	 */
	public void setBackShow(boolean b) {
		if (b) {
			back.setVisibility(View.VISIBLE);
		} else {
			back.setVisibility(View.INVISIBLE);
		}
	}

	public void setShareShow(boolean b) {
		if (b) {

			share.setVisibility(View.VISIBLE);
		} else {
			share.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The single callback stored here receives both left and right clicks, and a later call
	 * replaces the earlier one.
	 */
	public void setLeftClickListener(ActionBarCallBack callBack) {
		this.callBack = callBack;
	}
}

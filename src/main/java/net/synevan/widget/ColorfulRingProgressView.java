package net.synevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import net.synevan.R;

/**
 * A progress ring: a full circle in bgColor, and over it an arc from startAngle (degrees,
 * clockwise from twelve o'clock) whose length is percent of the circle (0 to 100), shaded from
 * fgColorStart to fgColorEnd.
 */
public class ColorfulRingProgressView extends View {
	private float mPercent;
	private float mStrokeWidth;
	private int mBgColor;
	private float mStartAngle;
	private int mFgColorStart;
	private int mFgColorEnd;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private LinearGradient mShader;

	public ColorfulRingProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorfulRingProgressView);
		mBgColor = a.getColor(R.styleable.ColorfulRingProgressView_bgColor, 0xffe1e1e1);
		mFgColorStart = a.getColor(R.styleable.ColorfulRingProgressView_fgColorStart, 0xffffe400);
		mFgColorEnd = a.getColor(R.styleable.ColorfulRingProgressView_fgColorEnd, 0xffff4800);
		mPercent = a.getFloat(R.styleable.ColorfulRingProgressView_percent, 75);
		mStartAngle = a.getFloat(R.styleable.ColorfulRingProgressView_startAngle, 0) + 270; // canvas angles start at three o'clock
		mStrokeWidth = a.getDimensionPixelSize(R.styleable.ColorfulRingProgressView_strokeWidth, dp2px(21));
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(mStrokeWidth);
	}

	private int dp2px(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateOval();
	}

	/**
	 * The ring sits inside the padding, half a stroke in from the edge, so the stroke is not cut.
	 */
	private void updateOval() {
		float half = mStrokeWidth / 2;
		mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
				getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
		mShader = new LinearGradient(mOval.left, mOval.top, mOval.left, mOval.bottom,
				mFgColorStart, mFgColorEnd, Shader.TileMode.MIRROR);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		mPaint.setShader(null);
		mPaint.setColor(mBgColor);
		canvas.drawArc(mOval, 0, 360, false, mPaint);
		mPaint.setShader(mShader);
		canvas.drawArc(mOval, mStartAngle, mPercent * 3.6f, false, mPaint);
	}

	public void setPercent(float mPercent) {
		this.mPercent = mPercent;
		invalidate();
	}

	public void setStrokeWidthDp(float dp) {
		mStrokeWidth = dp2px(dp);
		mPaint.setStrokeWidth(mStrokeWidth);
		updateOval();
		invalidate();
	}
}

package net.synevan.widget.togglebutton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.synevan.R;

/**
 * A switch: a rounded track with a round spot at its left (off) or right (on) end. A click
 * toggles it and reports the new state to OnToggleChanged; setToggleOn and setToggleOff only
 * show a state (one read from the band or the stored user) and report nothing.
 */
public class ToggleButton extends View {
	private int onColor;
	private int offBorderColor;
	private int offColor;
	private int spotColor;
	private int borderWidth;

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	public ToggleButton(Context context) {
		this(context, null);
	}

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
		float density = getResources().getDisplayMetrics().density;
		borderWidth = ta.getDimensionPixelSize(R.styleable.ToggleButton_borderWidth, (int) (2 * density));
		offBorderColor = ta.getColor(R.styleable.ToggleButton_offBorderColor, Color.parseColor("#dadbda"));
		offColor = ta.getColor(R.styleable.ToggleButton_offColor, Color.parseColor("#ffffff"));
		onColor = ta.getColor(R.styleable.ToggleButton_onColor, Color.parseColor("#4ebb7f"));
		spotColor = ta.getColor(R.styleable.ToggleButton_spotColor, Color.parseColor("#ffffff"));
		ta.recycle();
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	/**
	 * Flips the state and reports it.
	 */
	private void toggle() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public void setOnToggleChanged(OnToggleChanged onToggleChanged) {
		listener = onToggleChanged;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = h / 2;
		paint.setStyle(Paint.Style.FILL);
		// Off: the border colour rims a track of offColor; on: the whole track is onColor.
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? onColor : offBorderColor);
		canvas.drawRoundRect(rect, radius, radius, paint);
		if (!toggleOn) {
			rect.set(borderWidth, borderWidth, w - borderWidth, h - borderWidth);
			paint.setColor(offColor);
			canvas.drawRoundRect(rect, radius - borderWidth, radius - borderWidth, paint);
		}
		float spotX = toggleOn ? w - radius : radius;
		paint.setColor(toggleOn ? spotColor : offBorderColor);
		canvas.drawCircle(spotX, radius, radius - borderWidth, paint);
		if (!toggleOn) {
			paint.setColor(spotColor);
			canvas.drawCircle(spotX, radius, radius - 2 * borderWidth, paint);
		}
	}
}

/*
 * Draws its drawable through a BitmapShader on a circle, instead of using ImageView's own drawing,
 * so the scaleType has no effect. The border ring is stroked around the picture. Attributes are
 * read once in the constructor, while the shader and its matrix are rebuilt on every draw.
 */
package net.synevan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.synevan.R;

/**
 * An ImageView that shows its picture cropped to the largest centred circle, with a ring of
 * Circleborder_width in Circleborder_color around it.
 */
public class CircleImageView extends ImageView {
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	/**
	 * Border thickness in pixels. The default of 0 draws no ring.
	 */
	private int mBorderWidth;

	public CircleImageView(Context context) {
		// With null attrs, the defaults apply: no border, and black as the colour.
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_Circleborder_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_Circleborder_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmap(getDrawable());
		if (bitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius uses the shorter side. A 200×100 view, for example, gets a circle 100 across,
		// centred at (100, 50).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		// Centre-crop: the bitmap is scaled until it covers the circle's square, then centred.
		float side = 2 * (radius - mBorderWidth);
		// Scaling by the bitmap's shorter side makes it cover the inner diameter. A 400×300 bitmap
		// in a 100 px circle with no border gets scale 100/300 and becomes about 133×100.
		float scale = side / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		// This moves the scaled bitmap's centre onto the view's centre. Parts outside the circle
		// are simply not painted.
		mShaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy - bitmap.getHeight() * scale / 2);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		// The image fills only the circle inside the border, so the ring never covers the picture.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so a radius of radius minus half the border width
			// keeps the ring between the image and the view's edge.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A drawable with no intrinsic size reports -1. It gets at least 1×1 here, because
		// createBitmap rejects zero sizes.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		// Non-bitmap drawables are rendered into a new bitmap on every draw.
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}

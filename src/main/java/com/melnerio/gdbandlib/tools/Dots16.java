/*
 * Renders text as a 16-row dot matrix. Each character is drawn in black on a white off-screen
 * bitmap, in its own 16-pixel-wide cell. Every pixel is then reduced to 1 for ink or 0 for blank.
 * The constructor keeps no state.
 */
package com.melnerio.gdbandlib.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 16点阵：把文字画成16行的点阵，每个字占16列
 */
public class Dots16 {

	public Dots16(Context context) {
	}

	/**
	 * 画点阵
	 * 
	 * @return [16][16*字数]，1为有笔画，0为空白
	 */
	public byte[][] drawDianZhen(String text) {
		// One cell per char of the string, so "AB" gives a width of 32 columns.
		int width = 16 * text.length();
		Bitmap bmp = Bitmap.createBitmap(width, 16, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(16);
		for (int i = 0; i < text.length(); i++) {
			// Baseline 14 leaves two rows below for descenders, and each character starts at its
			// own cell edge.
			canvas.drawText(text.substring(i, i + 1), i * 16, 14, paint);
		}
		byte[][] dots = new byte[16][width];
		for (int y = 0; y < 16; y++) {
			for (int x = 0; x < width; x++) {
				dots[y][x] = (byte) (Color.red(bmp.getPixel(x, y)) < 128 ? 1 : 0);
			}
		}
		// Only the byte array is returned, so the bitmap's pixel memory is freed here.
		bmp.recycle();
		return dots;
	}
}

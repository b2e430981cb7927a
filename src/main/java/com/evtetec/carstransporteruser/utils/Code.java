/*
 * Singleton that draws the last GetCode given to setmCode as a 160×60 bitmap. Each getBitmap call
 * draws anew with fresh random colours, tilt, weight and positions, so the same code yields a
 * different picture each time.
 */
package com.evtetec.carstransporteruser.utils;

import java.util.Random;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.evtetec.carstransporteruser.entity.GetCode;

/**
 * 图形验证码：把服务器给出的验证码文字画成图片，字符颜色、位置随机，并加干扰线
 */
public class Code {

	private static final int WIDTH = 160;
	private static final int HEIGHT = 60;
	private static final int FONT_SIZE = 40;
	private static final int PADDING = 12;
	private static final int LINE_NUMBER = 4;

	private static Code bmpCode;

	private GetCode mCode;
	private Random random = new Random();

	public static Code getInstance() {
		if (bmpCode == null) {
			bmpCode = new Code();
		}
		return bmpCode;
	}

	/**
	 * 设置要画的验证码，之后getBitmap画的就是它
	 */
	public void setmCode(GetCode mCode) {
		this.mCode = mCode;
	}

	/**
	 * 画出当前验证码；还没有验证码时是一张空白图
	 */
	public Bitmap getBitmap() {
		// With no code yet, the text is an empty string, so the image holds only the noise lines.
		String text = (mCode == null || mCode.getCode() == null) ? "" : mCode.getCode();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		// 每个字符占一格，格内随机偏移，字符不重叠
		float step = text.length() == 0 ? 0 : (WIDTH - 2 * PADDING) / (float) text.length();
		for (int i = 0; i < text.length(); i++) {
			paint.setColor(randomColor());
			paint.setFakeBoldText(random.nextBoolean());
			// Skew runs from -0.5 to 0.5 in steps of 0.1.
			paint.setTextSkewX(random.nextInt(11) / 10f - 0.5f);
			// Jitter fits the cell's spare room, so 34-24 leaves 0..9 px. With 6 characters the
			// room is negative, and Math.max keeps nextInt's bound at 1.
			float x = PADDING + i * step + random.nextInt(Math.max(1, (int) (step - FONT_SIZE * 0.6f)));
			// Integer math gives 30+13=43, then ±5, so baselines fall in 38..48.
			float y = HEIGHT / 2 + FONT_SIZE / 3 + random.nextInt(11) - 5;
			canvas.drawText(String.valueOf(text.charAt(i)), x, y, paint);
		}

		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 偏深的随机颜色，保证在白底上看得清
	 */
	private int randomColor() {
		// Each channel stays below 150.
		return Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150));
	}

	private Code() {
	}
}

/*
 * Reads an image file, shrinks it so its longer side is at most MAX_SIDE pixels, and returns it as
 * JPEG bytes. It first reads only the size, then decodes with a power-of-two sample, then scales
 * exactly and compresses.
 */
package com.evtetec.carstransporteruser.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片，缩小并压缩成JPEG字节，用于上传
 */
public class ImageReaderUtil {

	/** 长边的最大像素 */
	private static final int MAX_SIDE = 1280;
	/** JPEG压缩质量 */
	private static final int QUALITY = 80;

	/**
	 * 读取图片文件，长边缩到不超过1280像素，压缩成JPEG；文件不存在或不是图片时返回null
	 * @param path
	 * @return
	 */
	public static byte[] getImgByte(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, decodeFile fills in only outWidth and outHeight and
		// allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or unreadable file leaves the size unset or non-positive, so this gives null
		// before any real decode.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// The loop keeps the decoded long side at or above 1280 and halves it only while that
		// stays true. For example, for 4000×3000: 4000/2 = 2000 ≥ 1280, so sample becomes 2; then
		// 4000/4 = 1000 < 1280, so the loop stops. Sources under 2560 keep a sample of 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		// Continuing the example, the 2000×1500 decode scales by 1280/2000 = 0.64 to 1280×960. A
		// source already within 1280 skips this step.
		if (longSide > MAX_SIDE) {
			float scale = MAX_SIDE / (float) longSide;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// The unscaled bitmap is recycled once the scaled copy exists, so only one large
			// bitmap is held at a time.
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, baos);
		bitmap.recycle();
		return baos.toByteArray();
	}

	private ImageReaderUtil() {
	}
}

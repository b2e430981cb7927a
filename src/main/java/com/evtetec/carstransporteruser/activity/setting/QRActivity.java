/*
 * Shows a QR code built from the "content" Intent extra, with a round avatar from the "image"
 * extra above it, under a title bar whose back action closes the screen. onCreate binds the two
 * views and starts an asynchronous avatar load through the shared ImageLoader. It then renders the
 * QR code on the spot through createQRCode at 220dp, converted to pixels. A missing or empty extra
 * just leaves that view as the layout defines it.
 */
package com.evtetec.carstransporteruser.activity.setting;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.evtetec.carstransporteruser.R;
import com.evtetec.carstransporteruser.android.image.SmartImageView;
import com.evtetec.carstransporteruser.android.util.MyImageLoader;
import com.evtetec.carstransporteruser.application.AbsActivity;
import com.evtetec.carstransporteruser.utils.ScreenUtils;
import com.evtetec.carstransporteruser.utils.ToastUtils;
import com.evtetec.carstransporteruser.widget.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码：把传入的 content 画成二维码，上方显示头像 image
 */
public class QRActivity extends AbsActivity {

	private SmartImageView qr_user_image;
	private ImageView qr_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		qr_user_image = (SmartImageView) findViewById(R.id.qr_user_image);
		qr_image = (ImageView) findViewById(R.id.qr_image);

		// The extra is a path, not a full URL: it is appended to a fixed host prefix, so it must
		// be relative to that host.
		String image = getIntent().getStringExtra("image");
		if (!TextUtils.isEmpty(image)) {
			ImageLoader.getInstance().displayImage("http://picture.carshipping.example" + image, qr_user_image, MyImageLoader.MyCircleDisplayImageOptions());
		}
		String content = getIntent().getStringExtra("content");
		if (!TextUtils.isEmpty(content)) {
			try {
				// The size is in pixels, so dp is converted first, and encoding runs on the main
				// thread inside onCreate. A WriterException only shows a toast and leaves qr_image
				// empty.
				qr_image.setImageBitmap(createQRCode(content, ScreenUtils.dpToPx(this, 220)));
			} catch (WriterException e) {
				ToastUtils.showToast(this, "二维码生成失败");
			}
		}
	}

	@Override
	public void initTitleBar(TitleBar titleBar) {
		super.initTitleBar(titleBar);
		titleBar.setMode(7);
		titleBar.setTitleName("我的二维码");
		titleBar.setLeftActionImage(R.drawable.com_ic_left_arrow);
		titleBar.setBackgroundColor(getResources().getColor(R.color.cf001626));
	}

	@Override
	public void onBackAction() {
		super.onBackAction();
		finish();
	}

	/**
	 * 生成边长为 size 像素的黑白二维码
	 */
	private Bitmap createQRCode(String content, int size) throws WriterException {
		// UTF-8 lets non-ASCII content such as Chinese text encode correctly. A margin of 1 keeps
		// a one-module quiet zone instead of ZXing's default of 4.
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		// When the content needs more modules than fit in size, ZXing returns a larger matrix.
		// That is why width and height are read back from the matrix rather than reused from size.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index y*width+x, e.g. x=3, y=2 in a 220-wide matrix lands at 443. Set
				// modules become opaque black and the rest opaque white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// One int per pixel, so a 660x660 matrix takes 660*660*4 bytes, about 1.7 MB.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}

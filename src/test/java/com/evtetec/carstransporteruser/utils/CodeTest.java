package com.evtetec.carstransporteruser.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.evtetec.carstransporteruser.entity.GetCode;
import com.google.gson.Gson;

/** The captcha bitmap shows exactly the code the server sent, one character after another. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CodeTest.RecordingCanvas.class)
public class CodeTest {

	/** Records the text drawn on a canvas and where (the account tests read the image code with it too). */
	@Implements(Canvas.class)
	public static class RecordingCanvas extends ShadowLegacyCanvas {
		public static final StringBuilder text = new StringBuilder();
		static final List<float[]> points = new ArrayList<float[]>();

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			RecordingCanvas.text.append(text);
			points.add(new float[] { x, y });
			super.drawText(text, x, y, paint);
		}
	}

	private String drawn(String json) {
		RecordingCanvas.text.setLength(0);
		RecordingCanvas.points.clear();
		Code.getInstance().setmCode(new Gson().fromJson(json, GetCode.class));
		Bitmap bitmap = Code.getInstance().getBitmap();
		float lastX = -1;
		for (float[] p : RecordingCanvas.points) {
			assertTrue(p[0] > lastX && p[0] < bitmap.getWidth() && p[1] > 0 && p[1] <= bitmap.getHeight());
			lastX = p[0];
		}
		return RecordingCanvas.text.toString();
	}

	@Test
	public void drawsTheGivenCodeAndSetmCodeReplacesIt() {
		assertEquals("aB3x", drawn("{\"code\":\"aB3x\",\"key\":\"k1\"}"));
		assertEquals("7Qp2", drawn("{\"code\":\"7Qp2\",\"key\":\"k2\"}"));
	}
}

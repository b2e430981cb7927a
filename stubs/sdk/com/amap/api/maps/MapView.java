/*
 * Stand-in for the AMap 3D map SDK's MapView (not usable here: the served jar needs native GL
 * libraries and AMap's servers): a FrameLayout, usable in XML, that shows a plain placeholder (a
 * light background and the word 地图) instead of map tiles, holds its one AMap and the shown info
 * window, and turns a drag on it into a move of the camera and a tap into a marker click. The
 * activity hands on its onCreate/onResume/onPause/onDestroy/onSaveInstanceState.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private static final String CAMERA_STATE = "com.amap.api.maps.MapView.camera";

	private final AMap map;
	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(0xffeef0e6);
		TextView label = new TextView(context);
		label.setText("地图");
		label.setTextSize(16);
		label.setTextColor(0xff999999);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		map = new AMap(this);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(CAMERA_STATE))
			map.restoreCamera(savedInstanceState.getDoubleArray(CAMERA_STATE));
	}

	public void onResume() {
		map.onResume();
	}

	public void onPause() {
		map.onPause();
	}

	public void onDestroy() {
		map.onDestroy();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putDoubleArray(CAMERA_STATE, map.saveCamera());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		map.layoutInfoWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		// Only a one-finger drag and a tap are handled here; AMap's MapView also zooms by pinch
		// and double tap and rotates with two fingers.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.hypot(x - downX, y - downY) < touchSlop)
				break;
			dragging = true;
			map.panBy(x - lastX, y - lastY);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging)
				map.dragFinished();
			else
				map.tap(x, y);
			dragging = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				map.dragFinished();
			dragging = false;
			break;
		}
		return true;
	}
}

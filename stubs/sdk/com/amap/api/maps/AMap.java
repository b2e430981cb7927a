/*
 * Stand-in for the AMap 3D map SDK's AMap, the map controller (not usable here: the served jar
 * needs native GL libraries and AMap's servers). It keeps the markers, the camera (centre, zoom,
 * bearing), the UI settings, the map type and the my-location settings, and calls the app's
 * listeners: onMapLoaded once the view is resumed; onCameraChange while the camera moves and
 * onCameraChangeFinish when it stops (after moveCamera, animateCamera and a drag of the view);
 * onMarkerClick for a tap on a marker; onInfoWindowClick for a click on the shown info window,
 * which comes from the InfoWindowAdapter and sits above its marker in the MapView. With
 * my-location enabled it activates the LocationSource while the view is resumed; the fixes move
 * the my-location dot and, in LOCATION_TYPE_LOCATE, bring the camera to the first one.
 * A pixel is 360 / (256 * 2^zoom) degrees of longitude per dp at the centre's latitude.
 */
package com.amap.api.maps;

import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	/** Locate, and bring the camera to the first fix. */
	public static final int LOCATION_TYPE_LOCATE = 1;

	static final float MIN_ZOOM = 3;
	static final float MAX_ZOOM = 20;
	/** Camera steps of animateCamera, one per main-thread message. */
	private static final int ANIMATION_STEPS = 5;
	/** Size (dp) of a marker on the placeholder map, for taps and for placing its info window. */
	private static final int MARKER_SIZE_DP = 32;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMarkerClickListener {
		/** true when the app handled the click; otherwise the marker's info window is shown. */
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		/** The whole info window, or null for getInfoContents. */
		View getInfoWindow(Marker marker);

		/** The content of the default window, or null for the default content. */
		View getInfoContents(Marker marker);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	/** AMap's default camera: Beijing, zoom 10. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0);
	/** Counts camera moves; a newer move ends the callbacks of an older one. */
	private int cameraMove;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean indoorMap;
	private MyLocationStyle myLocationStyle;
	private float myLocationRotateAngle;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean myLocationEnabled;
	private LocationSource locationSource;
	private boolean locationActive;
	private boolean located;
	private Location myLocation;
	private boolean paused;
	private boolean loaded;
	private Marker infoWindowMarker;
	private View infoWindow;

	private OnMapLoadedListener mapLoadedListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMarkerClickListener markerClickListener;
	private OnInfoWindowClickListener infoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	/** Moves the my-location dot; the first fix brings the camera there. */
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (!locationActive || location == null)
				return;
			myLocation = location;
			if (!located || myLocationType != LOCATION_TYPE_LOCATE) {
				located = true;
				moveCamera(CameraUpdateFactory.changeLatLng(
						new LatLng(location.getLatitude(), location.getLongitude())));
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.applyTo(camera));
		final int move = ++cameraMove;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (move == cameraMove && cameraChangeListener != null)
					cameraChangeListener.onCameraChange(camera);
				if (move == cameraMove && cameraChangeListener != null)
					cameraChangeListener.onCameraChangeFinish(camera);
			}
		});
	}

	/**
	 * Five main-thread steps here, with the bearing set at once, instead of AMap's timed
	 * animation.
	 */
	public void animateCamera(CameraUpdate update) {
		final CameraPosition from = camera;
		final CameraPosition to = update.applyTo(camera);
		final int move = ++cameraMove;
		handler.post(new Runnable() {
			int step;

			@Override
			public void run() {
				if (move != cameraMove)
					return;
				step++;
				float f = step / (float) ANIMATION_STEPS;
				setCamera(step == ANIMATION_STEPS ? to : new CameraPosition(new LatLng(
						from.target.latitude + (to.target.latitude - from.target.latitude) * f,
						from.target.longitude + (to.target.longitude - from.target.longitude) * f),
						from.zoom + (to.zoom - from.zoom) * f, to.bearing));
				if (cameraChangeListener != null)
					cameraChangeListener.onCameraChange(camera);
				if (move != cameraMove)
					return;
				if (step < ANIMATION_STEPS)
					handler.post(this);
				else if (cameraChangeListener != null)
					cameraChangeListener.onCameraChangeFinish(camera);
			}
		});
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/**
	 * Map type and indoor flag are only stored in this stub, which draws no tiles; AMap redraws
	 * the map with them.
	 */
	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void showIndoorMap(boolean enabled) {
		indoorMap = enabled;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
	}

	public void setMyLocationRotateAngle(float rotate) {
		myLocationRotateAngle = rotate;
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setLocationSource(LocationSource source) {
		if (locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
		locationSource = source;
		updateLocationSource();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	/** The last fix the LocationSource reported (the my-location dot), or null. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		mapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** Called by Marker.showInfoWindow: shows the marker's info window, replacing any other. */
	public void showInfoWindow(final Marker marker) {
		removeInfoWindow();
		View window = null;
		if (infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null)
				window = infoWindowAdapter.getInfoContents(marker);
		}
		if (window == null)
			window = defaultInfoWindow(marker);
		if (window == null)
			return;
		window.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (infoWindowClickListener != null)
					infoWindowClickListener.onInfoWindowClick(marker);
			}
		});
		ViewGroup.LayoutParams params = window.getLayoutParams();
		view.addView(window, params != null ? params : new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		infoWindow = window;
		infoWindowMarker = marker;
	}

	/** Called by Marker.hideInfoWindow. */
	public void hideInfoWindow(Marker marker) {
		if (marker == infoWindowMarker)
			removeInfoWindow();
	}

	/** The title and snippet on white, or null when the marker has neither. */
	private View defaultInfoWindow(Marker marker) {
		String title = marker.getTitle(), snippet = marker.getSnippet();
		if (title == null && snippet == null)
			return null;
		TextView text = new TextView(view.getContext());
		text.setText(title == null ? snippet : snippet == null ? title : title + "\n" + snippet);
		text.setTextColor(0xff333333);
		text.setBackgroundColor(Color.WHITE);
		int padding = Math.round(10 * density());
		text.setPadding(padding, padding, padding, padding);
		return text;
	}

	private void removeInfoWindow() {
		if (infoWindow != null)
			view.removeView(infoWindow);
		infoWindow = null;
		infoWindowMarker = null;
	}

	/** Places the info window above its marker; called by MapView.onLayout. */
	void layoutInfoWindow() {
		if (infoWindow == null || infoWindowMarker.getPosition() == null)
			return;
		PointF p = toScreen(infoWindowMarker.getPosition());
		float markerTop = p.y - infoWindowMarker.getOptions().getAnchorV() * MARKER_SIZE_DP * density();
		int w = infoWindow.getMeasuredWidth(), h = infoWindow.getMeasuredHeight();
		int left = Math.round(p.x - w / 2f), top = Math.round(markerTop) - h;
		infoWindow.layout(left, top, left + w, top + h);
	}

	/** A tap on the view: a click on the topmost marker under it. */
	void tap(float x, float y) {
		// Hits use a fixed 32 dp square per marker, since markers are never drawn here; AMap tests
		// the bounds of the drawn icon.
		float size = MARKER_SIZE_DP * density();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() == null)
				continue;
			PointF p = toScreen(marker.getPosition());
			float left = p.x - marker.getOptions().getAnchorU() * size;
			float top = p.y - marker.getOptions().getAnchorV() * size;
			if (x >= left && x <= left + size && y >= top && y <= top + size) {
				if (markerClickListener == null || !markerClickListener.onMarkerClick(marker))
					marker.showInfoWindow();
				return;
			}
		}
	}

	/** A drag of the view by (dx, dy) pixels: the map follows the finger. */
	void panBy(float dx, float dy) {
		cameraMove++;
		double degrees = degreesPerPixel();
		LatLng t = camera.target;
		setCamera(new CameraPosition(new LatLng(
				t.latitude + dy * degrees * Math.cos(Math.toRadians(t.latitude)),
				t.longitude - dx * degrees), camera.zoom, camera.bearing));
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	void dragFinished() {
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChangeFinish(camera);
	}

	void onResume() {
		paused = false;
		updateLocationSource();
		if (!loaded) {
			loaded = true;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (mapLoadedListener != null)
						mapLoadedListener.onMapLoaded();
				}
			});
		}
	}

	void onPause() {
		paused = true;
		updateLocationSource();
	}

	void onDestroy() {
		onPause();
		cameraMove++;
		removeInfoWindow();
		markers.clear();
		handler.removeCallbacksAndMessages(null);
	}

	/** centre latitude, longitude, zoom, bearing */
	double[] saveCamera() {
		return new double[] { camera.target.latitude, camera.target.longitude, camera.zoom, camera.bearing };
	}

	void restoreCamera(double[] saved) {
		camera = new CameraPosition(new LatLng(saved[0], saved[1]), (float) saved[2], (float) saved[3]);
	}

	/** The LocationSource is active while my-location is enabled and the view is not paused. */
	private void updateLocationSource() {
		boolean active = myLocationEnabled && locationSource != null && !paused;
		if (active && !locationActive) {
			locationActive = true;
			locationSource.activate(myLocationListener);
		} else if (!active && locationActive) {
			locationActive = false;
			locationSource.deactivate();
		}
	}

	private void setCamera(CameraPosition position) {
		camera = position;
		view.requestLayout();
	}

	/**
	 * A flat projection that scales latitude by the cosine of the centre's latitude and ignores
	 * bearing; AMap uses Web Mercator and turns the map by the bearing. At zoom 10 and density 2,
	 * a pixel is 360 / (256 * 1024 * 2), about 0.000687 degrees of longitude.
	 */
	private PointF toScreen(LatLng position) {
		double degrees = degreesPerPixel();
		LatLng t = camera.target;
		return new PointF((float) (view.getWidth() / 2.0 + (position.longitude - t.longitude) / degrees),
				(float) (view.getHeight() / 2.0 - (position.latitude - t.latitude)
						/ (degrees * Math.cos(Math.toRadians(t.latitude)))));
	}

	private double degreesPerPixel() {
		return 360 / (256 * Math.pow(2, camera.zoom) * density());
	}

	private float density() {
		return view.getResources().getDisplayMetrics().density;
	}
}

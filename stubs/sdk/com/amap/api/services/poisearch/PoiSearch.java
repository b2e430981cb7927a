/*
 * Stand-in for the AMap search SDK's PoiSearch (not usable here: the served jar answers from
 * AMap's servers, with other result codes than the app expects): POI search in the table of places
 * (core.Place). With a bound, the places within its radius, nearest first; without one, the places
 * the keyword names, closest match first. A keyword, when given, must match; a city-limited query
 * keeps its city's places only. The result goes to the listener on the main thread, with code 0,
 * or 24 (invalid parameter) for a query with neither keyword nor bound.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Place;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final int CODE_INVALID_PARAMETER = 24;

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemSearched(PoiItem item, int rCode);
	}

	/** keyword ("" for any), POI type (the table has no types, so it is not used), city. */
	public static class Query {
		private final String keyword;
		private final String city;
		private boolean cityLimit;

		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword.trim();
			this.city = city;
		}

		public void setCityLimit(boolean cityLimit) {
			this.cityLimit = cityLimit;
		}
	}

	/** A circle: centre and radius in metres. */
	public static class SearchBound {
		private final LatLonPoint center;
		private final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	public void searchPOIAsyn() {
		final PoiResult result = query.keyword.length() == 0 && bound == null ? null
				: new PoiResult(query, search());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, result == null ? CODE_INVALID_PARAMETER : 0);
			}
		});
	}

	private List<PoiItem> search() {
		final List<Place> found = new ArrayList<Place>();
		for (Place p : Place.TABLE) {
			if (bound != null && p.distanceTo(bound.center.getLatitude(),
					bound.center.getLongitude()) > bound.radius)
				continue;
			if (query.cityLimit && !p.inCity(query.city))
				continue;
			if (query.keyword.length() > 0 && p.match(query.keyword) == 0)
				continue;
			found.add(p);
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				if (bound == null)
					return b.match(query.keyword) - a.match(query.keyword);
				return Double.compare(
						a.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()),
						b.distanceTo(bound.center.getLatitude(), bound.center.getLongitude()));
			}
		});
		List<PoiItem> pois = new ArrayList<PoiItem>();
		for (Place p : found)
			pois.add(new PoiItem(p));
		return pois;
	}
}

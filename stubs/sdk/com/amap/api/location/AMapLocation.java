/*
 * Stand-in for the old AMap location SDK's AMapLocation (not served: no served location jar has
 * the 1.x API the app calls): an android.location.Location with the address parts of the nearest
 * place of the table ("" outside the table's cities).
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Place;

public class AMapLocation extends Location {

	private String province = "";
	private String city = "";
	private String district = "";
	private String road = "";

	AMapLocation(String provider, double latitude, double longitude) {
		super(provider);
		setLatitude(latitude);
		setLongitude(longitude);
		// A fixed accuracy of 30 m in this stub, whereas AMap reports each fix's own accuracy.
		setAccuracy(30);
		setTime(System.currentTimeMillis());
		Place place = Place.nearest(latitude, longitude);
		if (place != null) {
			province = place.province;
			city = place.city;
			district = place.adName;
			road = place.road();
		}
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getRoad() {
		return road;
	}
}

/*
 * Stand-in for the old AMap location SDK's LocationProviderProxy (not served: no served location
 * jar has the 1.x API the app calls): the name of AMap's network location provider.
 */
package com.amap.api.location;

public class LocationProviderProxy {

	public static final String AMapNetwork = "lbs";
}

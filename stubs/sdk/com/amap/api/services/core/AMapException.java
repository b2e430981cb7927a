/*
 * Stand-in for the AMap search SDK's AMapException (the served search jar answers from AMap's
 * servers and uses other result codes): an Exception carrying the error text.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String errorMessage) {
		super(errorMessage);
	}
}

/*
 * Callback that SubFragment calls for each touch its panel receives.
 */
package com.evtetec.carstransporteruser.activity.departcar.fragment;

public interface TouchBackListener {
	public void onTouchBackListener();
}

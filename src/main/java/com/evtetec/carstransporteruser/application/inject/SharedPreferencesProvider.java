/*
 * Supplies SharedPreferences from the injected application. When preferencesName is non-empty it
 * opens a private file under that name; otherwise it uses the app's default preferences. Guice
 * builds the provider through the PreferencesNameHolder constructor, and the String constructor
 * lets a binding fix the name directly.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.evtetec.carstransporteruser.application.AbsApplication;

public class SharedPreferencesProvider implements Provider<SharedPreferences> {

	protected static final String DEFAULT_FILENAME = "default_prefernces.xml";
	@Inject
	protected AbsApplication application;
	protected String preferencesName;

	public SharedPreferencesProvider() {

	}

	@Inject
	public SharedPreferencesProvider(PreferencesNameHolder preferencesNameHolder) {
		// An unset holder leaves value null, which get treats like an empty name.
		this.preferencesName = preferencesNameHolder.value;
	}

	public SharedPreferencesProvider(String preferencesName) {
		this.preferencesName = preferencesName;
	}

	@Override
	public SharedPreferences get() {
		SharedPreferences sharedPreferences;
		if (!TextUtils.isEmpty(preferencesName)) {
			sharedPreferences = application.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
		} else {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application);
		}
		return sharedPreferences;
	}

	public static class PreferencesNameHolder {
		/**
		 * Marked optional, so the holder still builds when no String can be injected.
		 */
		@Inject(optional = true)
		protected String value;
	}

}

/*
 * Supplies the AssetManager of the injected Context to Guice, reading it again on each get call.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class AssetManagerProvider implements Provider<AssetManager> {

	@Inject protected Context context;
	
	@Override
	public AssetManager get() {
		return context.getAssets();
	}

}

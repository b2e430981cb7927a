/*
 * Supplies the ContentResolver of the injected Context to Guice, reading it again on each get
 * call.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.content.ContentResolver;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

public class ContentResolverProvider implements Provider<ContentResolver> {

	@Inject protected Context context;
	
	@Override
	public ContentResolver get() {
		return context.getContentResolver();
	}

}

/*
 * Looks up a system service by the name given at construction, using the injected application, and
 * casts it to T.
 */
package com.evtetec.carstransporteruser.application.inject;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.evtetec.carstransporteruser.application.AbsApplication;

public class SystemServiceProvider<T> implements Provider<T> {

	@Inject
	protected AbsApplication application;
	protected String serviceName;

	public SystemServiceProvider(String serviceName) {
		this.serviceName = serviceName;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get() {
		// The cast is unchecked, so a wrong T fails with ClassCastException only where the caller
		// uses the result.
		return (T) application.getSystemService(serviceName);
	}

}

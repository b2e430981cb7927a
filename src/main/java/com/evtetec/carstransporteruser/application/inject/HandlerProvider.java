/*
 * Creates a new Handler on the main looper for each get, so posted work runs on the UI thread.
 */
package com.evtetec.carstransporteruser.application.inject;

import android.os.Handler;
import android.os.Looper;

import com.google.inject.Provider;

/**
 * 用于返回一个Handler对象。
 * 
 */
public class HandlerProvider implements Provider<Handler> {

	@Override
	public Handler get() {
		return new Handler(Looper.getMainLooper());
	}

}

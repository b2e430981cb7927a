/*
 * Guice module that binds the application object and common Android services. The application is
 * bound as both AbsApplication and Context; the other services come from provider classes that
 * Guice instantiates. An injector built with this module can inject these types elsewhere.
 */
package com.evtetec.carstransporteruser.application;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.view.LayoutInflater;

import com.google.inject.AbstractModule;
import com.evtetec.carstransporteruser.application.inject.AssetManagerProvider;
import com.evtetec.carstransporteruser.application.inject.ContentResolverProvider;
import com.evtetec.carstransporteruser.application.inject.ExecutorServiceProvider;
import com.evtetec.carstransporteruser.application.inject.HandlerProvider;
import com.evtetec.carstransporteruser.application.inject.SharedPreferencesProvider;
import com.evtetec.carstransporteruser.application.inject.SystemServiceProvider;

import java.util.concurrent.ExecutorService;

/**
 * 默认绑定：应用对象及Android常用服务
 */
public class DefaultModule extends AbstractModule {

	private final AbsApplication application;

	public DefaultModule(AbsApplication application) {
		this.application = application;
	}

	@Override
	protected void configure() {
		// 绑定实例时Guice会为应用对象注入成员
		bind(AbsApplication.class).toInstance(application);
		bind(Context.class).toInstance(application);
		// Unscoped provider bindings call the provider's get on every injection, unless the
		// provider caches its result itself.
		bind(SharedPreferences.class).toProvider(SharedPreferencesProvider.class);
		bind(Handler.class).toProvider(HandlerProvider.class);
		bind(ExecutorService.class).toProvider(ExecutorServiceProvider.class);
		bind(AssetManager.class).toProvider(AssetManagerProvider.class);
		bind(ContentResolver.class).toProvider(ContentResolverProvider.class);
		// This provider is an instance built here with the service name, not a class that Guice
		// constructs.
		bind(LayoutInflater.class).toProvider(
				new SystemServiceProvider<LayoutInflater>(Context.LAYOUT_INFLATER_SERVICE));
	}
}

/*
 * Hands Guice the ExecutorService from Exec.getExecutor. The provider is a singleton, and each get
 * delegates again.
 */
package com.evtetec.carstransporteruser.application.inject;

import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.concurrent.ExecutorService;

/**
 * 用于返回一个ExecutorService。
 * 
 */
@Singleton
public class ExecutorServiceProvider implements Provider<ExecutorService> {

	@Override
	public ExecutorService get() {
		return Exec.getExecutor();
	}

}

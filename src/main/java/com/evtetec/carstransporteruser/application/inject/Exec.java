/*
 * Creates one cached thread pool on the first request and returns that same pool afterwards. The
 * method is synchronized, so concurrent first calls still create only one pool.
 */
package com.evtetec.carstransporteruser.application.inject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 应用共用的线程池
 */
public class Exec {

	private static ExecutorService executor;

	public static synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}

	private Exec() {
	}
}

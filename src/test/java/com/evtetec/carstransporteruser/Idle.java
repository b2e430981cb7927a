/*
 * Polls a condition from the test thread and advances Robolectric's main looper between checks, so
 * that posted callbacks and timers run.
 */
package com.evtetec.carstransporteruser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper (and its clock) while network callbacks arrive from other threads. */
public final class Idle {

	/** Idles until the condition holds, or 20 s have passed; returns the condition. */
	public static boolean until(BooleanSupplier condition) throws InterruptedException {
		return until(condition, 20000);
	}

	public static boolean until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		// The condition is checked before any idling, so one that already holds returns true at
		// once. The deadline is wall-clock time, not looper time.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		return true;
	}

	private Idle() {
	}
}

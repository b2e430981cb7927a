/*
 * Logging contract with verbose, debug, error, info and warning levels, each offered with and
 * without a throwable; every call returns an int.
 */
package com.evtetec.carstransporteruser.activity.image.log;

/**
 * Abstraction over Android's Log.
 */
public interface Logger {

    int v(String tag, String msg);

    int v(String tag, String msg, Throwable tr);

    int d(String tag, String msg);

    int d(String tag, String msg, Throwable tr);

    int e(String tag, String msg);

    int e(String tag, String msg, Throwable tr);

    int i(String tag, String msg);

    int i(String tag, String msg, Throwable tr);

    int w(String tag, String msg);

    int w(String tag, String msg, Throwable tr);
}

/*
 * Wraps android.util.Log so each call first asks the subclass's debugable about its LogLevel, and
 * drops the message when that returns false.
 */
package com.evnotro.jimi.utils;

import android.util.Log;

public abstract class BaseLogger {

	private Logger logger;

	/**
	 * Package-private, so only classes in this package, such as the Logger categories, can extend
	 * it.
	 */
	BaseLogger(Logger logger) {
		this.logger = logger;
	}

	protected abstract boolean debugable(LogLevel level);

	public final void d(String tag, String msg) {
		if (debugable(LogLevel.debug)) {
			Log.d(tag, msg);
		}
	}

	public void i(String tag, String msg) {
		if (debugable(LogLevel.info)) {
			Log.i(tag, msg);
		}
	}

	public void w(String tag, String msg) {
		if (debugable(LogLevel.warn)) {
			Log.w(tag, msg);
		}
	}
	
	public void w(String tag, String msg, Throwable ex) {
		if (debugable(LogLevel.warn)) {
			Log.w(tag, msg, ex);
		}
	}

	public void e(String tag, String msg) {
		if (debugable(LogLevel.error)) {
			Log.e(tag, msg);
		}
	}

	public void e(String tag, String msg, Throwable ex) {
		if (debugable(LogLevel.error)) {
			Log.e(tag, msg, ex);
		}
	}
	
	public void e(String tag, Throwable ex) {
		if (debugable(LogLevel.error)) {
			// A null throwable logs an empty message instead of calling getMessage on null.
			Log.e(tag, ex == null ? "" : ex.getMessage(), ex);
		}
	}

	public void i(String tag, Throwable ex) {
		if (debugable(LogLevel.info)) {
			Log.i(tag, ex==null?"":ex.getMessage(), ex);
		}
	}
	
}

package com.lorritra.library.exception;

import android.content.Context;
import android.util.Log;

/** Crash handler: a singleton that MyApp installs as the default uncaught-exception handler. */
public class UnknownException implements Thread.UncaughtExceptionHandler {
	private static UnknownException instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean log;

	public static UnknownException getInstance() {
		if (instance == null) {
			instance = new UnknownException();
		}
		return instance;
	}

	/**
	 * Installs this handler. With log true the crash is written to the log. The crash still goes on
	 * to the handler that was there before.
	 */
	public void init(Context context, boolean log) {
		this.log = log;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (log) {
			Log.e("UnknownException", "Uncaught exception in " + thread.getName(), ex);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}

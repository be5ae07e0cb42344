// Replacement for the lorritra library's UnknownException: the crash handler singleton that MyApp installs.
package com.lorritra.library.exception;

import android.content.Context;
import android.util.Log;

public class UnknownException implements Thread.UncaughtExceptionHandler {
	private static UnknownException instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;
	private boolean log;

	public static UnknownException getInstance() {
		if (instance == null) {
			instance = new UnknownException();
		}
		return instance;
	}

	/**
	 * Installs this handler. The meaning of the boolean is not known from the callers; here true
	 * writes the crash to the log. The crash still goes on to the handler that was there before.
	 */
	public void init(Context context, boolean log) {
		this.context = context;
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

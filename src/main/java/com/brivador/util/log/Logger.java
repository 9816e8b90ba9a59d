/*
 * Logging helper that gives out one Logger per class name and writes every message under a single
 * fixed tag, so all app output can be filtered together. Each message is prefixed with the thread
 * name and the caller's method, file and line, found by walking the current stack. The static
 * enabled flag and level apply to every instance at once.
 */
package com.brivador.util.log;

import android.util.Log;

import java.util.Hashtable;

public class Logger {

	private static final String SYS_TAG = "[AppLog]"; // 前缀，便于过滤
	private String tag;
	private static boolean enabled = true;
	private static int logLevel = Log.VERBOSE;
	/**
	 * Keyed by class name, so each class gets one Logger, created the first time it is requested.
	 */
	private static Hashtable instances = new Hashtable();

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger getInstance(Class theClass) {
		Logger instance = (Logger) instances.get(theClass.getName());
		if (instance == null) {
			instance = new Logger(theClass.getName());
			instances.put(theClass.getName(), instance);
		}
		return instance;
	}

	/**
	 * Returns the first stack frame that is not native and belongs neither to Thread nor to
	 * Logger, which is the code that called debug or error. The class shown is this logger's tag,
	 * not the frame's class, e.g. "[main] - [com.x.Foo.load(Foo.java:42)]". Returns null if no
	 * such frame exists.
	 */
	private String getCallerLocation() {
		StackTraceElement[] stackTraces = Thread.currentThread()
				.getStackTrace();
		if (stackTraces != null) {
			for (StackTraceElement element : stackTraces) {
				if (!element.isNativeMethod()) {
					if (!element.getClassName().equals(Thread.class.getName())
							&& !element.getClassName().equals(this.getClass().getName())) {
						return new StringBuilder().append("[")
								.append(Thread.currentThread().getName())
								.append("]").append(" - ").append("[").append(tag)
								.append(".").append(element.getMethodName())
								.append("(").append(element.getFileName())
								.append(":").append(element.getLineNumber())
								.append(")]").toString();
					}
				}
			}
		}
		return null;
	}

	public void debug(String msg) {
		if (!enabled) {
			return;
		}
		// Android levels rise from VERBOSE (2) through DEBUG (3) to ERROR (6), so with the default
		// VERBOSE both debug and error messages pass.
		if (logLevel > Log.DEBUG) {
			return;
		}
		String location = getCallerLocation();
		if (location != null) {
			Log.d(SYS_TAG, new StringBuilder().append(location).append(" - ")
					.append("[").append(msg).append("]").toString());
		} else {
			Log.d(SYS_TAG, msg);
		}
	}

	public void error(Throwable e) {
		if (!enabled) {
			return;
		}
		if (logLevel > Log.ERROR) {
			return;
		}
		String location = getCallerLocation();
		// Unlike in debug, the location is appended right after the tag here, and the throwable is
		// passed to Log.e so its stack trace is printed too.
		Log.e(SYS_TAG,
				new StringBuilder().append("{Thread:")
						.append(Thread.currentThread().getName()).append("}")
						.append("[").append(tag).append(location)
						.append(":] ").append("\n").toString(), e);	
	}
}

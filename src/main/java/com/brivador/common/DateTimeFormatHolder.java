/*
 * Per-thread "yyyy-MM-dd HH:mm:ss" SimpleDateFormat, created lazily on each thread's first get().
 */
package com.brivador.common;

import java.text.SimpleDateFormat;

class DateTimeFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createFormatter() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected Object initialValue() {
		return createFormatter();
	}
}

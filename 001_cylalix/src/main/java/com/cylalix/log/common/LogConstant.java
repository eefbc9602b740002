/*
 * Shares one timestamp formatter among threads by serializing its core format method.
 */
package com.cylalix.log.common;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogConstant {

	/** Shared by the request threads, so each format call holds the lock. */
	public static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss") {
		private static final long serialVersionUID = 1L;

		@Override
		public synchronized StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
			return super.format(date, toAppendTo, pos);
		}
	};
}

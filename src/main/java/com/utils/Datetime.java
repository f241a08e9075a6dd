/*
 * Formats millisecond timestamps as calendar dates in the device's default time zone, building a
 * new formatter on each call.
 */
package com.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Datetime {
	/** A millisecond time as yyyy-MM-dd. */
	public static String getYMD(Long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}

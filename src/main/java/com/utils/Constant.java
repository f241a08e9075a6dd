/*
 * A single shared string constant, the back-end picture URL that records start with.
 */
package com.utils;

public class Constant {
	/** The picture a new record shows until its own is uploaded; the back-end serves it. */
	public static final String default_icon_url = "http://203.0.113.10:8080/yongche/images/default_icon.png";
}

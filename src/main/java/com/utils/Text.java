/*
 * Whole-string regex checks for digit-only and single-case Latin letter strings; each pattern
 * needs at least one character, so an empty string fails all three.
 */
package com.utils;

public class Text {
	/** Digits only. */
	public static boolean isNumeric(String s) {
		return s.matches("[0-9]+");
	}

	/** Lowercase English letters only. */
	public static boolean isAZ(String s) {
		return s.matches("[a-z]+");
	}

	/** Uppercase English letters only. */
	public static boolean isAZ2(String s) {
		return s.matches("[A-Z]+");
	}
}

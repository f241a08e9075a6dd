/*
 * Hashes a string's UTF-8 bytes with a named MessageDigest algorithm and renders the digest as
 * hex.
 */
package com.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Guard {
	/** The lowercase hex digest of text, e.g. getResult("MD5", password). */
	public static String getResult(String algorithm, String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance(algorithm).digest(
					text.getBytes(StandardCharsets.UTF_8))) {
				// %02x pads and treats each byte as unsigned, so 0x0a gives "0a" and -1 gives
				// "ff"; MD5's 16 bytes give 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name surfaces as the unchecked IllegalArgumentException, so
			// callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}
}

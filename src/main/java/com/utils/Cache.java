/*
 * Static helpers over named SharedPreferences files; each call opens the file by name, so a value
 * written with set is read back with the same name and key.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value cache kept in the app's SharedPreferences files.
 */
public class Cache {
	private static SharedPreferences sp(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String name, String key) {
		// A missing key reads as "", a missing boolean as false, so absent and empty look alike.
		return sp(context, name).getString(key, "");
	}

	public static boolean getBoolean(Context context, String name, String key) {
		return sp(context, name).getBoolean(key, false);
	}

	public static void set(Context context, String name, String key, String value) {
		// commit writes synchronously and its success result is discarded.
		sp(context, name).edit().putString(key, value).commit();
	}

	public static void set(Context context, String name, String key, boolean value) {
		sp(context, name).edit().putBoolean(key, value).commit();
	}

	/** Forgets everything the app cached under "yongche", the login included. */
	public static void deleteCache(Context context) {
		sp(context, "yongche").edit().clear().commit();
	}
}

/*
 * Sends text to another app through the system share chooser, as EXTRA_TEXT of a plain-text
 * ACTION_SEND intent.
 */
package com.utils;

import android.content.Context;
import android.content.Intent;

public class Share {
	/** Offers text to the apps that take plain text, under a chooser titled title. */
	public static void share(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, title));
	}
}

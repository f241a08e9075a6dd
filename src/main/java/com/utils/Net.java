/*
 * Funnels all back-end traffic through one lazily created Volley queue built from MyApp.context,
 * so MyApp.context must be set before the first request. Every URL passes through url, which can
 * point the host elsewhere, before a request is queued. Form posts report text or null; image
 * downloads optionally save and round the bitmap before the callback.
 */
package com.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.taldavan.yongche.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * Requests to the back-end through Volley. Replies reach the listeners on the main thread.
 */
public class Net {
	private static RequestQueue queue;

	private static RequestQueue queue() {
		if (queue == null) {
			queue = Volley.newRequestQueue(MyApp.context);
		}
		return queue;
	}

	/**
	 * The system property yongche.server (e.g. http://127.0.0.1:8080), when set, takes the place
	 * of the http://host:port that the code names.
	 */
	static String url(String url) {
		String server = System.getProperty("yongche.server");
		return server == null ? url : url.replaceFirst("^http://[^/]+", server);
	}

	/** Posts params as a form; the listener gets the reply as text, or null when the request fails. */
	public static void RequestPost(String url, final Map<String, String> params,
			final Response.Listener<String> listener) {
		StringRequest request = new StringRequest(Request.Method.POST, url(url), listener,
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures arrive as null on the same listener, so every listener has to
						// handle null.
						listener.onResponse(null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		};
		// With caching off, two identical posts both reach the server.
		request.setShouldCache(false);
		queue().add(request);
	}

	/**
	 * Downloads the picture at url and hands it to callback; with save, a copy is kept under dir
	 * on the external storage, with round the picture is cut to a circle first. A picture that
	 * cannot be had is not reported.
	 */
	public static void downloadImage(Context context, final String url, final String dir,
			final boolean save, final boolean round, final ImageCallback callback) {
		if (url == null) {
			return;
		}
		queue().add(new ImageRequest(url(url), new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (save) {
					// The file name is the MD5 hex of the URL as given, before url rewrites it, so
					// the same picture keeps one name whatever the server.
					keep(bitmap, new File(Environment.getExternalStorageDirectory(), dir),
							Guard.getResult("MD5", url));
				}
				callback.getImage(round ? IO.toRoundBitmap(bitmap) : bitmap);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null));
	}

	private static void keep(Bitmap bitmap, File dir, String name) {
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public interface ImageCallback {
		void getImage(Bitmap bitmap);
	}
}

/*
 * Handles one upload per start request: decode the file, scale it, JPEG-encode it and post it with
 * the record id; the service stops itself for that start id once the post answers or fails.
 * Nothing is kept between requests.
 */
package com.taldavan.yongche;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.util.Base64;

import com.android.volley.Response;
import com.utils.Net;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Started with the action com.datangyongche.manager.upload.image: scales the picture at the
 * source_path extra to width x height and posts it, Base64, as "image" with the record's "id" to
 * update_url.
 */
public class UploadImageService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		Bitmap picture = BitmapFactory.decodeFile(intent.getStringExtra("source_path"));
		if (picture == null) {
			// stopSelf with this start id stops the service only if no later start has arrived.
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// width and height arrive as strings and must be decimal integers; Integer.parseInt throws
		// on anything else.
		Bitmap scaled = Bitmap.createScaledBitmap(picture,
				Integer.parseInt(intent.getStringExtra("width")),
				Integer.parseInt(intent.getStringExtra("height")), true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		scaled.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", intent.getStringExtra("id"));
		// NO_WRAP keeps the Base64 text on one line, with no newlines inside the form value.
		params.put("image", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		Net.RequestPost(intent.getStringExtra("update_url"), params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// Net also calls this with null on failure, so a failed post still stops
						// the service.
						stopSelf(startId);
					}
				});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}

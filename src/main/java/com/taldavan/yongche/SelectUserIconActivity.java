/*
 * Builds a grid of image files found by walking two public storage folders recursively, then
 * stores the tapped file's absolute path in the "yongche" cache under the key from the "url" extra
 * and closes. The path list is filled completely in onCreate before the adapter is attached, and
 * the adapter reads that list by position, so grid position and list index always agree.
 */
package com.taldavan.yongche;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.telvalix.manager.R;
import com.utils.Cache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures in the device's DCIM and Pictures folders; the one tapped has its path
 * cached under the key given as the "url" extra.
 */
public class SelectUserIconActivity extends BaseActivity {
	/**
	 * Order is DCIM first, then Pictures, each in whatever order listFiles returns.
	 */
	private List<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_user_icon);
		// Both walks run on the main thread before the screen shows, so their time grows with the
		// number of files.
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		findPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		GridView gv = (GridView) findViewById(R.id.gv);
		gv.setAdapter(new IconAdapter(this));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cache.set commits before finish runs, so the path is stored by the time the
				// screen closes.
				Cache.set(SelectUserIconActivity.this, "yongche",
						getIntent().getStringExtra("url"), paths.get(position));
				finish();
			}
		});
	}

	private void findPictures(File dir) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that is missing or cannot be read; that folder is
		// skipped.
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Lowercasing first lets IMG_1.JPG match as well as img_1.jpg.
			String name = f.getName().toLowerCase();
			// Folders are tested before the extension, so a folder named like a picture is walked,
			// not listed.
			if (f.isDirectory()) {
				findPictures(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				paths.add(f.getAbsolutePath());
			}
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void back(View v) {
		finish();
	}

	public class IconAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public IconAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row keeps its view but the picture is decoded again on every call.
				convertView = inflater.inflate(R.layout.item_gv_icon, null);
			}
			// A small sample of each picture keeps the grid light.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes one pixel in eight each way: a 4000x3000 photo arrives as 500x375, a
			// sixty-fourth of the pixels.
			options.inSampleSize = 8;
			((ImageView) convertView.findViewById(R.id.image)).setImageBitmap(
					BitmapFactory.decodeFile(paths.get(position), options));
			return convertView;
		}
	}
}

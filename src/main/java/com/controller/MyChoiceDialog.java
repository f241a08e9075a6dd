/*
 * Shows a modal list of strings over a bare AlertDialog whose content is swapped for a custom
 * layout, then hands the tapped string to a ChoiceDialogCallback and dismisses the dialog; nothing
 * is kept between calls.
 */
package com.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.telvalix.manager.R;

/**
 * A list dialog that reports the picked item's text to the callback and closes.
 */
public class MyChoiceDialog {
	public static void showListChoieDialog(Context context, final String[] items,
			final ChoiceDialogCallback callback) {
		// create() builds the dialog without showing it; the show below is what attaches its
		// window.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// Show first so the AlertDialog layout is built before setContentView replaces it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.view_dialog_choice_single_list2);
		ListView lv = (ListView) window.findViewById(R.id.lv);
		// Each string is bound to the R.id.text view inside an item_lv_text row, so rows and items
		// keep one order.
		lv.setAdapter(new ArrayAdapter<String>(context, R.layout.item_lv_text, R.id.text, items));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The back key or touching outside closes the dialog without any callback.
				callback.getChoiceResult(items[position]);
				dialog.dismiss();
			}
		});
	}

	public interface ChoiceDialogCallback {
		void getChoiceResult(String choice_result);
	}
}

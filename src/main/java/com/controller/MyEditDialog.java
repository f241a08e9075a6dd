/*
 * Builds text-entry dialogs by showing a plain AlertDialog and then replacing its window content
 * with a custom layout holding a title, an editable field and buttons. The entered text reaches
 * the caller only through EditDialogCallback when OK is pressed, after which the dialog closes
 * itself. Both methods need a Context that can host a dialog.
 */
package com.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvalix.manager.R;

public class MyEditDialog {
	public static void showOkDialog(Context context, String title,
			String content, final EditDialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown first and its window content replaced afterwards. Clearing the two
		// focus flags lets the EditText take focus and the soft keyboard, which the input mode
		// then asks to open at once.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.view_dialog_edit_ok);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et = (EditText) window
				.findViewById(R.id.view_dialog_content);
		et.setText(content);
		TextView tv = (TextView) window.findViewById(R.id.view_dialog_title);
		tv.setText(title);

		window.findViewById(R.id.view_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Passes the current text, possibly empty, to the caller before the dialog
						// closes.
						callback.getUpdateResult(et.getText().toString());
						dialog.dismiss();
					}
				});
	}

	public static void showOkAndCancelDialog(Context context, String title,
			String content, int maxleng, final EditDialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.view_dialog_edit_ok_cancel);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		final EditText et = (EditText) window.findViewById(R.id.dialog_content);
		// Caps input at maxleng characters. The filter is set before setText, so an initial
		// content longer than maxleng is cut too, e.g. 12 characters with maxleng 8 keep the first
		// 8.
		InputFilter[] filter = { new InputFilter.LengthFilter(maxleng) };
		et.setFilters(filter);
		et.setText(content);
		TextView tv = (TextView) window.findViewById(R.id.dialog_title);
		tv.setText(title);

		window.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.getUpdateResult(et.getText().toString());
						dialog.dismiss();
					}
				});
		window.findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Cancel closes without calling the callback, so the caller hears nothing
						// on cancel.
						dialog.dismiss();
					}
				});
	}

	public interface EditDialogCallback {
		void getUpdateResult(String content);
	}
}

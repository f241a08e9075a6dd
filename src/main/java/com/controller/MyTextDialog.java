/*
 * Shows message dialogs built the same way as the edit dialogs: an AlertDialog is shown and its
 * window content replaced by a layout with a title, a text and buttons. Button presses reach the
 * caller through DialogCallback as the string "ok" or "cancel", and each press closes the dialog
 * after the callback returns.
 */
package com.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvalix.manager.R;

public class MyTextDialog {
	public static void showOkDialog(Context context, String title,
			String content, final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.view_dialog_text_ok);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		TextView et = (TextView) window.findViewById(R.id.view_dialog_content);
		et.setText(content);
		TextView tv = (TextView) window.findViewById(R.id.view_dialog_title);
		tv.setText(title);

		window.findViewById(R.id.view_dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The one-button dialog always reports "ok", so the caller cannot tell it
						// apart from OK in the two-button form.
						callback.click("ok");
						dialog.dismiss();
					}
				});
	}

	public static void showOkAndCancelDialog(Context context, String title,
			String content, final DialogCallback callback) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.view_dialog_text_ok_cancel);
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		TextView et = (TextView) window.findViewById(R.id.dialog_content);
		et.setText(content);
		TextView tv = (TextView) window.findViewById(R.id.dialog_title);
		tv.setText(title);

		window.findViewById(R.id.dialog_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.click("ok");
						dialog.dismiss();
					}
				});
		// Unlike cancel in the edit dialog, this one notifies the caller with "cancel" before
		// closing.
		window.findViewById(R.id.dialog_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						callback.click("cancel");
						dialog.dismiss();
					}
				});
	}

	/**
	 * Callers compare the string with equals; for example, AddGuanggaoActivity acts only on "ok".
	 */
	public interface DialogCallback {
		void click(String where);
	}
}

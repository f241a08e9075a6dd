/*
 * Tests MyEditDialog without the server, using a LoginActivity only as the host. showOkDialog must
 * pass the typed text to its callback and close. showOkAndCancelDialog must cut its starting text
 * to the given length and call nothing on cancel.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;

import com.controller.MyEditDialog;
import com.telvalix.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyEditDialogTest {
	/**
	 * Collects every value passed to the callback. JUnit makes a new instance for each test, so
	 * the list starts empty each time.
	 */
	private final List<String> results = new ArrayList<>();

	@Test
	public void theTypedTextReachesTheCallback() {
		MyEditDialog.showOkDialog(Robolectric.setupActivity(LoginActivity.class), "title", "old",
				results::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.view_dialog_content)).setText("typed");
		dialog.findViewById(R.id.view_dialog_ok).performClick();
		// The callback ran once, with the typed text rather than the starting "old".
		assertEquals(List.of("typed"), results);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void contentIsCutToMaxlengAndCancelCallsNothing() {
		MyEditDialog.showOkAndCancelDialog(Robolectric.setupActivity(LoginActivity.class), "title",
				"123456789012345", 10, results::add);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The starting text has 15 characters and the limit is 10, so the first 10 remain.
		assertEquals("1234567890",
				((EditText) dialog.findViewById(R.id.dialog_content)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertEquals(0, results.size());
		assertFalse(dialog.isShowing());
	}
}

/*
 * Drives the ad screens against the backend that BackendTest supplies and checks the records it
 * ends up holding. The first test follows one listed ad to its web page, the share chooser, an
 * edit of its link, and a delete that is cancelled once before it is confirmed. The second adds an
 * ad, checking that publishing is refused until a picture is picked and that the picture reaches
 * the backend after the upload.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.telvalix.manager.R;
import com.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class AdsTest extends BackendTest {
	@Test
	public void anAdIsShownSharedEditedAndDeleted() throws Exception {
		GuanggaoActivity list = Robolectric.setupActivity(GuanggaoActivity.class);
		BaseAdapter rows = rows(list, R.id.lv);
		// The list fills from an asynchronous reply, so the click waits for exactly one row first.
		waitFor(() -> rows.getCount() == 1);
		((ListView) list.findViewById(R.id.lv)).performItemClick(null, 0, 0);
		WebActivity web = next(list, WebActivity.class);
		assertEquals("http://127.0.0.1/page1",
				shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl());
		web.share(null);
		Intent chooser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The shared text is the ad's link itself, carried as EXTRA_INTENT inside the chooser.
		assertEquals("http://127.0.0.1/page1", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT));

		// a picture picked for another ad earlier is still cached: no picture is sent with this one
		Cache.set(web, "yongche", "ad_icon_url", "/sdcard/DCIM/old.png");
		web.update(null);
		AddGuanggaoActivity form = next(web, AddGuanggaoActivity.class);
		// Looked up before the edit so its id can find the same record after its link changes.
		JSONObject ad = backend.find("ads", "ad_content_url", "http://127.0.0.1/page1");
		type(form, R.id.ad_link, "http://127.0.0.1/page3");
		form.finish_update(null);
		next(form, MainActivity.class);
		assertEquals("http://127.0.0.1/page3", backend.find("ads", "id", ad.get("id")).get("ad_content_url"));
		web.update(null);
		form = next(web, AddGuanggaoActivity.class);
		form.delete(null);
		// Cancel first: the dialog must close, and the later ok path still finding the record
		// shows cancel changed nothing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		form.delete(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		next(form, MainActivity.class);
		assertEquals("已下线", backend.find("ads", "id", ad.get("id")).get("status"));
		// No service was started at any point, so neither the edit nor the delete uploaded the
		// cached old picture.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void anAddedAdGetsItsPicture() throws Exception {
		GuanggaoActivity list = Robolectric.setupActivity(GuanggaoActivity.class);
		list.add(null);
		ActivityController<AddGuanggaoActivity> form = started(list, AddGuanggaoActivity.class);
		form.get().publish(null);
		// Publishing with no picture picked is refused with this toast.
		waitForToast("请上传广告图片");
		form.get().upload_banner(null);
		pickPicture(form);
		type(form.get(), R.id.ad_link, "http://127.0.0.1/new");
		form.get().publish(null);
		next(form.get(), MainActivity.class);
		JSONObject ad = backend.find("ads", "ad_content_url", "http://127.0.0.1/new");
		assertEquals("普通广告", ad.getString("status"));
		upload();
		// uploaded must return at least one byte for the new ad's ad_icon_url.
		assertTrue(uploaded(ad, "ad_icon_url").length > 0);
	}
}

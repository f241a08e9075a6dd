/*
 * Checks ListViewPullUp paging on ShenheActivity. Twelve more pending drivers are added to the
 * server, the first page shows 10 rows, and a scroll to the bottom followed by an idle state loads
 * the rest, 14 in all. It then checks that the footer shows only while the rows do not all fit.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.controller.ListViewPullUp;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListViewPullUpTest extends BackendTest {
	@Test
	public void aScrollLoadsTheNextPageAndTheFooterHidesWhenAllRowsFit() throws Exception {
		for (int i = 0; i < 12; i++) {
			JSONObject driver = new JSONObject();
			driver.put("id", 100 + i);
			driver.put("phone", "135000000" + (10 + i));
			driver.put("status1", "申请司机加盟");
			backend.table("drivers").add(driver);
		}
		ShenheActivity screen = Robolectric.setupActivity(ShenheActivity.class);
		ListViewPullUp lv = (ListViewPullUp) screen.findViewById(R.id.lv);
		BaseAdapter rows = rows(screen, R.id.lv);
		waitFor(() -> rows.getCount() == 10);
		// The arguments are first 6, visible 5 and total 11, and 6 + 5 reaches 11, so the bottom
		// of the list is in view. The next page loads when scrolling turns idle.
		lv.onScroll(lv, 6, 5, 11);
		lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows.getCount() == 14);

		ListAdapter all = lv.getAdapter();
		View footer = all.getView(all.getCount() - 1, null, lv);
		// With 5 visible out of 8 the rows overflow and the footer shows. With 5 out of 5
		// everything fits and the footer hides.
		lv.onScroll(lv, 0, 5, 8);
		assertEquals(View.VISIBLE, footer.getVisibility());
		lv.onScroll(lv, 0, 5, 5);
		assertEquals(View.GONE, footer.getVisibility());
	}
}

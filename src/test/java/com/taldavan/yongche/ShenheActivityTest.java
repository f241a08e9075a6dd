/*
 * Checks that ShenheActivity lists the two pending drivers, and that agreeing or refusing removes
 * a row and sets its status1 on the server.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import android.widget.BaseAdapter;

import com.domain.Car;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShenheActivityTest extends BackendTest {
	@Test
	public void agreeAndRefuseDecideTheApplications() throws Exception {
		ShenheActivity screen = Robolectric.setupActivity(ShenheActivity.class);
		BaseAdapter rows = rows(screen, R.id.lv);
		waitFor(() -> rows.getCount() == 2);
		checkDial(screen, R.id.lv, "13600000001");
		// Both rows are read before any press, because each press removes a row and the rest move
		// up to position 0.
		Car first = (Car) rows.getItem(0), second = (Car) rows.getItem(1);
		assertEquals("同意", press(screen, R.id.lv, 0, R.id.agree));
		waitFor(() -> rows.getCount() == 1);
		assertEquals("同意司机加盟", backend.find("drivers", "id", first.getId()).getString("status1"));
		// The first row is gone, so the second driver is now at position 0.
		assertEquals("拒绝", press(screen, R.id.lv, 0, R.id.refuse));
		waitFor(() -> rows.getCount() == 0);
		assertEquals("拒绝司机加盟", backend.find("drivers", "id", second.getId()).getString("status1"));
	}
}

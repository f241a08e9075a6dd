/*
 * Tests SijiActivity, which lists approved drivers in lv and banned ones in lv2, and shows the
 * approved count in R.id.siji as "N位". A driver is banned through a row's handle or a typed phone.
 * Each change is checked in the lists, the count and the server.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.domain.Car;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SijiActivityTest extends BackendTest {
	private SijiActivity open() throws InterruptedException {
		SijiActivity screen = Robolectric.setupActivity(SijiActivity.class);
		// Ready only when both lists and the count have loaded: two approved drivers, one banned,
		// and "2位".
		waitFor(() -> rows(screen, R.id.lv).getCount() == 2 && rows(screen, R.id.lv2).getCount() == 1
				&& "2位".equals(((TextView) screen.findViewById(R.id.siji)).getText().toString()));
		return screen;
	}

	@Test
	public void banAndUnbanMoveADriverAndTheCountFollows() throws Exception {
		SijiActivity screen = open();
		BaseAdapter approved = rows(screen, R.id.lv), banned = rows(screen, R.id.lv2);
		checkDial(screen, R.id.lv, "13600000003");
		Car driver = (Car) approved.getItem(0);
		// The handle in the approved list bans the driver, and the count falls to "1位".
		press(screen, R.id.lv, 0, R.id.handle);
		waitFor(() -> banned.getCount() == 2);
		assertEquals(1, approved.getCount());
		assertEquals("1位", ((TextView) screen.findViewById(R.id.siji)).getText().toString());
		assertEquals("封禁司机账号", backend.find("drivers", "id", driver.getId()).getString("status1"));
		// The banned driver was added after the one already there, so it sits at index 1 of lv2,
		// and its handle undoes the ban.
		press(screen, R.id.lv2, 1, R.id.handle);
		waitFor(() -> approved.getCount() == 2);
		assertEquals("同意司机加盟", backend.find("drivers", "id", driver.getId()).getString("status1"));
	}

	@Test
	public void banByTypedPhone() throws Exception {
		SijiActivity screen = open();
		screen.findViewById(R.id.btn_2).performClick();
		type(screen, R.id.phone, "13600000004");
		screen.ban(null);
		waitFor(() -> rows(screen, R.id.lv2).getCount() == 2);
		assertEquals("2位", ((TextView) screen.findViewById(R.id.siji)).getText().toString());
		// The driver with phone 13600000003 is still in lv, so only the typed phone was banned.
		assertEquals("13600000003", ((Car) rows(screen, R.id.lv).getItem(0)).getPhone());
		assertEquals("封禁司机账号", backend.find("drivers", "phone", "13600000004").getString("status1"));
		type(screen, R.id.phone, "13600009999");
		screen.ban(null);
		// An unknown phone gets its own toast.
		waitForToast("没有这个司机");
		type(screen, R.id.phone, "13600000005");
		screen.ban(null);
		// An already banned driver gets its own toast.
		waitForToast("之前已经封禁这个司机");
		backend.stop();
		type(screen, R.id.phone, "13600000003");
		screen.ban(null);
		// With the server stopped no toast is awaited. Instead the looper runs for one second and
		// the banned list must stay at 2 rows.
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(2, rows(screen, R.id.lv2).getCount());
	}
}

/*
 * Checks that banning and unbanning passengers on YonghuActivity moves them between its two lists,
 * updates the count label and changes the stored user type, using the backend field and the
 * waiting, pressing and typing helpers it inherits from BackendTest.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import android.widget.BaseAdapter;
import android.widget.TextView;

import com.domain.User;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YonghuActivityTest extends BackendTest {
	/**
	 * Waits until the screen shows two rows in lv, one in lv2 and the label 2位, the starting state
	 * both tests count from.
	 */
	private YonghuActivity open() throws InterruptedException {
		YonghuActivity screen = Robolectric.setupActivity(YonghuActivity.class);
		waitFor(() -> rows(screen, R.id.lv).getCount() == 2 && rows(screen, R.id.lv2).getCount() == 1
				&& "2位".equals(((TextView) screen.findViewById(R.id.yonghu)).getText().toString()));
		return screen;
	}

	@Test
	public void banAndUnbanMoveAPassengerAndTheCountFollows() throws Exception {
		YonghuActivity screen = open();
		BaseAdapter approved = rows(screen, R.id.lv), banned = rows(screen, R.id.lv2);
		checkDial(screen, R.id.lv, "13700000001");
		User passenger = (User) approved.getItem(0);
		press(screen, R.id.lv, 0, R.id.handle);
		waitFor(() -> banned.getCount() == 2);
		assertEquals(1, approved.getCount());
		assertEquals("1位", ((TextView) screen.findViewById(R.id.yonghu)).getText().toString());
		assertEquals("封禁乘客", backend.find("users", "id", passenger.getId()).getString("type"));
		// The banned passenger now sits after the one already in lv2, so index 1 unbans them.
		press(screen, R.id.lv2, 1, R.id.handle);
		waitFor(() -> approved.getCount() == 2);
		assertEquals("正常乘客", backend.find("users", "id", passenger.getId()).getString("type"));
	}

	@Test
	public void banByTypedPhone() throws Exception {
		YonghuActivity screen = open();
		screen.findViewById(R.id.btn_2).performClick();
		type(screen, R.id.phone, "13700000002");
		// ban is called directly with a null View, so it must act on the typed phone alone.
		screen.ban(null);
		waitFor(() -> rows(screen, R.id.lv2).getCount() == 2);
		assertEquals("2位", ((TextView) screen.findViewById(R.id.yonghu)).getText().toString());
		assertEquals("13700000001", ((User) rows(screen, R.id.lv).getItem(0)).getPhone());
		assertEquals("封禁乘客", backend.find("users", "phone", "13700000002").getString("type"));
		type(screen, R.id.phone, "13700009999");
		screen.ban(null);
		// A phone with no user must bring this toast.
		waitForToast("没有这个乘客");
		type(screen, R.id.phone, "13700000003");
		screen.ban(null);
		// A phone whose user is already banned must bring this toast.
		waitForToast("之前已经封禁这个乘客");
	}
}

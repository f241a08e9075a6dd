/*
 * Tests the screens whose rows move between lists according to their status. checkLists finishes
 * the first open order, brings it back, and on screens with a third list deletes the first admin
 * row, checking status1 on the server after each move. checkPaging adds twenty copied rows, moves
 * one row across, loads the next page of both lists, and checks that each list then holds every
 * row of its kind exactly once. Each screen passes its own table, and checkPaging also takes the
 * field and the two values that split its lists.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.alibaba.fastjson.JSONObject;
import com.controller.ListViewPullUp;
import com.domain.Car;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;

/**
 * The screens whose rows move between 客户发布, 完成订单 and, where there is one, 管理员发布; and
 * the paging of the screens whose rows move between two lists.
 */
public class OrderListsTest extends BackendTest {
	/**
	 * Finishes the first order, restores it, and deletes the first admin row, checking the lists
	 * and the server's status at each step.
	 */
	private void checkLists(Activity screen, String table, boolean third) throws Exception {
		// lv holds open rows and lv2 finished ones. lv3, the admin's list, exists only when third
		// is true.
		BaseAdapter open = rows(screen, R.id.lv), done = rows(screen, R.id.lv2);
		BaseAdapter admin = third ? rows(screen, R.id.lv3) : null;
		// Waits until every list the screen uses has loaded.
		waitFor(() -> open.getCount() > 0 && done.getCount() > 0 && (!third || admin.getCount() > 0));
		// Counts taken before any move. The later waits compare against these.
		int opened = open.getCount(), finished = done.getCount();
		Car order = (Car) open.getItem(0);
		checkDial(screen, R.id.lv, order.getPhone());
		// The handle of an open row finishes it.
		press(screen, R.id.lv, 0, R.id.handle);
		waitFor(() -> done.getCount() == finished + 1);
		assertEquals(opened - 1, open.getCount());
		assertEquals("完成订单", backend.find(table, "id", order.getId()).getString("status1"));
		// The moved row is pressed at index finished, the end of lv2, so it must have been added
		// at the end.
		press(screen, R.id.lv2, finished, R.id.handle);
		// Pressing the handle again brings the row back to the open list, with status1 客户发布.
		waitFor(() -> open.getCount() == opened);
		assertEquals("客户发布", backend.find(table, "id", order.getId()).getString("status1"));
		if (third) {
			int published = admin.getCount();
			Car car = (Car) admin.getItem(0);
			press(screen, R.id.lv3, 0, R.id.handle);
			// Pressing an admin row's handle removes it from the list and sets status1 to 删除.
			waitFor(() -> admin.getCount() == published - 1);
			assertEquals("删除", backend.find(table, "id", car.getId()).getString("status1"));
		}
	}

	/**
	 * With more than a page in each of the first two lists (rows whose field holds open, done),
	 * moves the first row of the first list, then scrolls both lists: each then holds every row
	 * of its kind once.
	 */
	private void checkPaging(Class<? extends Activity> cls, String table, String field, String open,
			String done) throws Exception {
		// Rows 0 to 9 copy a row in the open state and rows 10 to 19 one in the done state, with
		// ids 100 to 119. Cloning keeps each copy apart from the row it came from.
		for (int i = 0; i < 20; i++) {
			JSONObject row = (JSONObject) backend.find(table, field, i < 10 ? open : done).clone();
			row.put("id", 100 + i);
			backend.table(table).add(row);
		}
		// Counted after the additions, so these are the totals each list must reach once fully
		// loaded.
		long opened = backend.table(table).stream().filter(r -> open.equals(r.get(field))).count();
		long finished = backend.table(table).stream().filter(r -> done.equals(r.get(field))).count();
		Activity screen = Robolectric.setupActivity(cls);
		BaseAdapter first = rows(screen, R.id.lv), second = rows(screen, R.id.lv2);
		// Both lists show a first page of 10 rows.
		waitFor(() -> first.getCount() == 10 && second.getCount() == 10);
		press(screen, R.id.lv, 0, R.id.handle);
		// The moved row joins the second list, taking it from 10 rows to 11.
		waitFor(() -> second.getCount() == 11);
		for (int list : new int[] { R.id.lv, R.id.lv2 }) {
			ListViewPullUp lv = (ListViewPullUp) screen.findViewById(list);
			// First 6 plus 5 visible reaches the total of 11, so each list loads its next page
			// when scrolling turns idle.
			lv.onScroll(lv, 6, 5, 11);
			lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// The open list ends one row short of its total and the done list one row over. Totals
		// alone cannot show a row that was skipped while another was repeated, so the loop below
		// looks for repeats.
		waitFor(() -> first.getCount() == opened - 1 && second.getCount() == finished + 1);
		for (BaseAdapter rows : new BaseAdapter[] { first, second }) {
			HashSet<Object> seen = new HashSet<Object>();
			for (int i = 0; i < rows.getCount(); i++) {
				// HashSet.add returns false for an item it already holds, which fails the check.
				assertTrue(seen.add(rows.getItem(i)));
			}
		}
	}

	@Test
	public void aMovedRowMovesNoPageOfEitherList() throws Exception {
		checkPaging(ZucheActivity.class, "rent", "status1", "客户发布", "完成订单");
		checkPaging(WeixiuActivity.class, "maintain", "status1", "客户发布", "完成订单");
		checkPaging(SijiActivity.class, "drivers", "status1", "同意司机加盟", "封禁司机账号");
		checkPaging(YonghuActivity.class, "users", "type", "正常乘客", "封禁乘客");
	}

	@Test
	public void rentals() throws Exception {
		checkLists(Robolectric.setupActivity(ZucheActivity.class), "rent", true);
	}

	@Test
	public void pledges() throws Exception {
		checkLists(Robolectric.setupActivity(ZhiyaActivity.class), "pledge", true);
	}

	@Test
	public void withdrawals() throws Exception {
		checkLists(Robolectric.setupActivity(TixianActivity.class), "rent", true);
	}

	@Test
	public void repairs() throws Exception {
		// Repairs have no admin list.
		checkLists(Robolectric.setupActivity(WeixiuActivity.class), "maintain", false);
	}

	@Test
	public void aCompanySeesOnlyItsOwnRentals() throws Exception {
		ZucheCompanyActivity screen = next(login("13900000000", "company123"),
				ZucheCompanyActivity.class);
		checkLists(screen, "rent", true);
		for (int list : new int[] { R.id.lv, R.id.lv2, R.id.lv3 }) {
			for (int i = 0; i < rows(screen, list).getCount(); i++) {
				// status2 holds the company's phone on every row of all three lists.
				assertEquals("13900000000", ((Car) rows(screen, list).getItem(i)).getStatus2());
			}
		}
		// One open row remains after the checks.
		assertEquals(1, rows(screen, R.id.lv).getCount());
		screen.add(null);
		next(screen, AddZucheActivity.class);
	}
}

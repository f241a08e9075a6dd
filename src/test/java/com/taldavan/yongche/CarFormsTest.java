/*
 * Drives the forms that add and edit rental cars (AddZucheActivity, reached from ZucheActivity)
 * and pledge cars (AddZhiyaActivity, from ZhiyaActivity), then reads back the row the server
 * stored. A new rental starts with the list's add button and a choice dialog, whose position sets
 * the rental type. The form then gets a picture through the picker and the upload service, typed
 * fields from two parallel arrays, and further picks from dialogs. An edit starts by tapping a row
 * of the third list. The checks show that changed fields reach the server while untouched ones
 * keep their values.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.domain.Car;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Adding and editing rental and pledge cars, pictures included. */
public class CarFormsTest extends BackendTest {
	/**
	 * Paired by index with RENTAL_VALUES: fillRental types value i into field i, so both arrays
	 * must keep the same length and order.
	 */
	private static final int[] RENTAL_FIELDS = { R.id.brand_, R.id.car_number, R.id.price,
			R.id.price_start, R.id.price_one_day, R.id.price_time, R.id.price_mile, R.id.price_service,
			R.id.old_price, R.id.order_price, R.id.color, R.id.seat, R.id.consumption, R.id.volume,
			R.id.parts, R.id.car_id, R.id.purchase_tax, R.id.insurance, R.id.transfer, R.id.statement,
			R.id.guarantee, R.id.manu_datetime, R.id.address, R.id.nickname, R.id.problem,
			R.id.contact, R.id.content };
	/**
	 * Values are read back from the server record as typed. For example, "300" in R.id.price comes
	 * back as price 300, and "京B9" is the car number the tests look up afterwards.
	 */
	private static final String[] RENTAL_VALUES = { "A6", "京B9", "300", "100", "2000", "1.5",
			"2.5", "500", "300000", "1000", "黑", "5", "8.5", "2.0", "无", "C1", "1.5", "全险", "是", "是",
			"1", "2015", "北京", "王经理", "无", "13800000000", "好车" };

	/** Picks the item at position in the choice dialog on screen. */
	private static void choose(int position) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv)).performItemClick(null,
				position, position);
	}

	/** Presses add on the rentals screen and picks type in the choice dialog. */
	private static ActivityController<AddZucheActivity> newRental(int type) throws Exception {
		ZucheActivity list = Robolectric.setupActivity(ZucheActivity.class);
		// add opens the type choice dialog rather than the form. The form only starts once choose
		// picks a row.
		list.add(null);
		// Position 0 gives the type 专车, as the first test checks. Position 4 gives the form with
		// the hunqin fee block.
		choose(type);
		return started(list, AddZucheActivity.class);
	}

	private static void fillRental(AddZucheActivity form) {
		for (int i = 0; i < RENTAL_FIELDS.length; i++) {
			type(form, RENTAL_FIELDS[i], RENTAL_VALUES[i]);
		}
	}

	/** Taps the row of the admin's list (the third) that shows number. */
	private static void tapPublished(Activity list, String number) throws Exception {
		// The list fills asynchronously, so the search waits until rows are there.
		waitFor(() -> rows(list, R.id.lv3).getCount() > 0);
		// Every row showing the number is clicked, and the count and items are read again from the
		// live adapter on each pass.
		for (int i = 0; i < rows(list, R.id.lv3).getCount(); i++) {
			if (number.equals(((Car) rows(list, R.id.lv3).getItem(i)).getNumber())) {
				((ListView) list.findViewById(R.id.lv3)).performItemClick(null, i, i);
			}
		}
	}

	@Test
	public void anAddedRentalIsListedWithItsPicture() throws Exception {
		ActivityController<AddZucheActivity> form = newRental(0);
		// The picked type is held in the static MyApp.add_zuche_type.
		assertEquals("专车", MyApp.add_zuche_type);
		// Opens the picker, and pickPicture then picks the image it places in DCIM.
		form.get().upload_banner(null);
		pickPicture(form);
		fillRental(form.get());
		// unit, car_type and brand each open a choice dialog. Positions 0, 0 and 1 are stored as
		// 元/小时, 运动 and 奔驰, as asserted below.
		form.get().unit(null);
		choose(0);
		form.get().car_type(null);
		choose(0);
		form.get().brand(null);
		choose(1);
		form.get().publish(null);
		ZucheActivity list = next(form.get(), ZucheActivity.class);
		// The third list must hold two rows once the new car is listed.
		waitFor(() -> rows(list, R.id.lv3).getCount() == 2);
		JSONObject car = backend.find("rent", "number", "京B9");
		// A car published from this form is stored with status1 管理员发布.
		assertEquals("管理员发布", car.getString("status1"));
		assertEquals(300, car.getIntValue("price"));
		assertEquals("元/小时", car.getString("unit_"));
		assertEquals("运动", car.getString("flag"));
		assertEquals("奔驰", car.getString("brand"));
		assertEquals("好车", car.getString("content"));
		// publish started the upload service, but it runs only here. After that, banner_url turns
		// into a .jpg address.
		upload();
		assertTrue(uploaded(car, "banner_url").length > 0);
	}

	@Test
	public void aWeddingCarAsksForTheFiveFees() throws Exception {
		// Type 4 shows the hunqin block and hides the common price block.
		ActivityController<AddZucheActivity> form = newRental(4);
		assertEquals(View.VISIBLE, form.get().findViewById(R.id.hunqin).getVisibility());
		assertEquals(View.GONE, form.get().findViewById(R.id.common_price).getVisibility());
		form.get().upload_banner(null);
		pickPicture(form);
		fillRental(form.get());
		// With price_start emptied, publish must stop with the toast for that fee.
		type(form.get(), R.id.price_start, "");
		form.get().publish(null);
		waitForToast("请填写半天费");
		// A number this long fails a second check, which has its own toast.
		type(form.get(), R.id.price_start, "99999999999");
		form.get().publish(null);
		waitForToast("请填写正确的数字");
		type(form.get(), R.id.price_start, "100");
		form.get().publish(null);
		ZucheActivity list = next(form.get(), ZucheActivity.class);
		JSONObject car = backend.find("rent", "number", "京B9");
		// price is 2000 here, not 300. That is the value fillRental typed into price_one_day, the
		// field at index 4, so the wedding form stores that fee as price.
		assertEquals(2000, car.getIntValue("price"));
		assertEquals(100, car.getIntValue("price_start"));
		tapPublished(list, "京B9");
		AddZucheActivity edit = next(list, AddZucheActivity.class);
		// Saving the edit with no changes must still return to the list.
		edit.finish_update(null);
		next(edit, ZucheActivity.class);
	}

	@Test
	public void aRentalIsEditedFromTheListKeepingWhatIsNotChanged() throws Exception {
		ZucheActivity list = Robolectric.setupActivity(ZucheActivity.class);
		// 京B1 is a rental already in the third list when the screen opens.
		tapPublished(list, "京B1");
		AddZucheActivity form = next(list, AddZucheActivity.class);
		type(form, R.id.price, "250");
		type(form, R.id.content, "新说明");
		form.finish_update(null);
		next(form, ZucheActivity.class);
		JSONObject car = backend.find("rent", "number", "京B1");
		assertEquals(250, car.getIntValue("price"));
		assertEquals("新说明", car.getString("content"));
		// brand, flag, unit_ and old_price were not typed in this edit, so these checks show they
		// keep their values through it.
		assertEquals("大众", car.getString("brand"));
		assertEquals("豪华", car.getString("flag"));
		assertEquals("元/月", car.getString("unit_"));
		assertEquals(250000, car.getIntValue("old_price"));
	}

	@Test
	public void aPledgeCarIsAddedWithItsPictureThenEdited() throws Exception {
		ZhiyaActivity list = Robolectric.setupActivity(ZhiyaActivity.class);
		list.add(null);
		ActivityController<AddZhiyaActivity> form = started(list, AddZhiyaActivity.class);
		// Publishing before any picture is picked is refused first.
		form.get().publish(null);
		waitForToast("请上传车辆图片");
		form.get().upload_banner(null);
		pickPicture(form);
		type(form.get(), R.id.brand_, "A4");
		type(form.get(), R.id.car_number, "京D9");
		type(form.get(), R.id.contact, "13800000000");
		// An over-long price is refused with its own toast.
		type(form.get(), R.id.price, "99999999999");
		type(form.get(), R.id.content, "好车");
		form.get().publish(null);
		waitForToast("请填写正确的价格");
		type(form.get(), R.id.price, "60000");
		form.get().brand(null);
		// Brand position 2 is stored as 奥迪, as the last check shows after the edit.
		choose(2);
		form.get().publish(null);
		// list now refers to the screen that was started, so the edit begins from the list that
		// shows the new car.
		list = next(form.get(), ZhiyaActivity.class);
		JSONObject car = backend.find("pledge", "number", "京D9");
		assertEquals("管理员发布", car.getString("status1"));
		assertEquals("好车", car.getString("content"));
		upload();
		assertTrue(uploaded(car, "banner_url").length > 0);

		tapPublished(list, "京D9");
		AddZhiyaActivity edit = next(list, AddZhiyaActivity.class);
		// The edit form opens filled from the stored row, content included.
		assertEquals("好车", ((EditText) edit.findViewById(R.id.content)).getText().toString());
		type(edit, R.id.price, "65000");
		type(edit, R.id.content, "新说明");
		edit.finish_update(null);
		next(edit, ZhiyaActivity.class);
		car = backend.find("pledge", "number", "京D9");
		assertEquals(65000, car.getIntValue("price"));
		assertEquals("新说明", car.getString("content"));
		// brand was not touched in the edit and keeps the pick made when the car was added.
		assertEquals("奥迪", car.getString("brand"));
	}
}

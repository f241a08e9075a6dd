/*
 * Gives every screen test a fresh BackendServer loaded from the seed.json resource and clears it
 * away afterwards, so each test starts from the same rows. The server listens on a port the system
 * picks, and its address goes into the yongche.server system property. The static helpers act on
 * screens the way a user would and then wait for the result, because replies reach the screens
 * only when the main looper runs. waitFor idles that looper until a condition holds. The other
 * helpers build on it to catch toasts, follow started activities, run the upload service and read
 * list adapters.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvalix.manager.R;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Runs the back-end stand-in in-process, on a free loopback port with the tests' own seed, and
 * points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
	/**
	 * A new server for each test. Subclasses read and add to its tables, and some tests stop it
	 * early so the app meets a failed request.
	 */
	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the server take any free port, which port() reads back. The seed file is
		// read again before every test, so rows one test changes never reach the next.
		backend = new BackendServer(0, new String(
				getClass().getResourceAsStream("/seed.json").readAllBytes(), StandardCharsets.UTF_8));
		System.setProperty("yongche.server", "http://127.0.0.1:" + backend.port());
		// as in a new process: no picker was opened yet
		MyApp.what_icon_update = "";
	}

	@After
	public void stopBackend() {
		// This also runs after tests that already stopped the server themselves, so stop can be
		// called a second time.
		backend.stop();
		// Cleared so the address of a stopped server does not stay set for whatever runs next.
		System.clearProperty("yongche.server");
	}

	/** Replies reach the app through the main looper: idle it until done holds. */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The ten-second budget is measured in wall-clock time, because the server answers in real
		// time and not on Robolectric's scheduler.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs every task posted to the main thread so far, so replies reach the screen
			// before done is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			// The check comes after a poll, so a condition that already holds still passes even
			// when the budget is spent. Otherwise the test fails instead of looping forever.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The short sleep lets the server's side make progress between polls.
			Thread.sleep(10);
		}
	}

	/** Waits for a toast that says text, and takes it, so that the next wait needs a new one. */
	protected static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast is compared, so an older toast with the same text would still
		// count if it were not reset below.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Waits for the screen that activity starts next, checks its class and builds it. */
	protected static <T extends Activity> ActivityController<T> started(Activity activity,
			Class<T> cls) throws InterruptedException {
		// peek leaves the intent queued, so the get on the next line takes that same one.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Comparing class names fails the test on a wrong screen before anything is built.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume with the intent exactly as it was sent.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * Same as started, for tests that need only the activity and do not drive its lifecycle
	 * afterwards.
	 */
	protected static <T extends Activity> T next(Activity activity, Class<T> cls)
			throws InterruptedException {
		return started(activity, cls).get();
	}

	/**
	 * With a picture in the device's DCIM folder, picks it in the picker that form has just
	 * opened, then returns to form.
	 */
	protected static void pickPicture(ActivityController<? extends Activity> form) throws Exception {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dcim.mkdirs();
		// The image is a 40 by 20 PNG of zero pixels. Its content does not matter, only that the
		// picker has one image to show at grid position 0.
		ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png",
				new File(dcim, "car.png"));
		// The form is paused while the picker is in front and resumed once the picker has closed,
		// as the system would do.
		form.pause();
		SelectUserIconActivity picker = next(form.get(), SelectUserIconActivity.class);
		((GridView) picker.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		// Clicking the first grid item must close the picker.
		assertTrue(picker.isFinishing());
		form.resume();
	}

	/** Does the host's part for the upload service that a form started: resolves and runs it. */
	@SuppressWarnings("unchecked")
	protected static void upload() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Takes the service intent the form queued. Robolectric only records it and does not start
		// the service.
		Intent intent = shadowOf(app).getNextStartedService();
		// The package manager finds the service class declared for this intent, so the helper
		// works for whichever service the form started.
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		// Flags 0 and start id 1, as for a first start.
		Robolectric.buildService((Class<Service>) Class.forName(name), intent).create()
				.startCommand(0, 1);
	}

	/** Waits until the record's picture field points at an uploaded picture, then fetches it. */
	protected static byte[] uploaded(JSONObject record, String field) throws Exception {
		// The record is the server's own object, so polling it sees the field change once the
		// upload lands. String.valueOf turns a missing field into "null", which never ends with
		// .jpg.
		waitFor(() -> String.valueOf(record.get(field)).endsWith(".jpg"));
		// The field holds an address the server serves, and the picture is read from it whole.
		try (InputStream in = new URL(record.getString(field)).openStream()) {
			return in.readAllBytes();
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Starts the app and presses login with phone and password. */
	protected static LoginActivity login(String phone, String password) {
		// A new LoginActivity each time, so nothing typed earlier carries over.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.username, phone);
		type(login, R.id.password, password);
		// The handler is called directly, with null as the clicked view.
		login.login(null);
		return login;
	}

	/**
	 * Uses the administrator account from the seed, and fails unless that login opens
	 * MainActivity.
	 */
	protected static MainActivity loginAsAdmin() throws InterruptedException {
		return next(login("13800000000", "admin123"), MainActivity.class);
	}

	/** The rows of a screen's list, as its own adapter holds them. */
	protected static BaseAdapter rows(Activity activity, int list) {
		// The list has extra header or footer rows, so its adapter is a HeaderViewListAdapter.
		// Unwrapping it gives the screen's own adapter, whose count leaves those rows out.
		ListView lv = (ListView) activity.findViewById(list);
		return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/** Presses a button of a row as the list would show it, and gives its words. */
	protected static String press(Activity activity, int list, int position, int button) {
		// Builds a fresh row view from the adapter, detached from the list, so the row does not
		// need to be on screen. Clicking it runs the listener the adapter attached.
		TextView view = (TextView) rows(activity, list)
				.getView(position, null, (ListView) activity.findViewById(list)).findViewById(button);
		view.performClick();
		return view.getText().toString();
	}

	/** A row's dial button says so and opens the dialer on the row's phone. */
	protected static void checkDial(Activity activity, int list, String phone) {
		// Always uses the first row, and its dial button must read 拨打.
		assertEquals("拨打", press(activity, list, 0, R.id.dial));
		// The click queues an ACTION_DIAL intent, which is taken and checked here.
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}
}

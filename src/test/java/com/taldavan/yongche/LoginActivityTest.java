/*
 * Logs in through LoginActivity with known accounts and checks three things: where each account
 * lands, which toast each refusal shows, and that a successful login is kept so the next start
 * skips the form.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertTrue;

import com.telvalix.manager.R;
import com.utils.Cache;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginActivityTest extends BackendTest {
	@Test
	public void theAdministratorReachesTheMainMenu() throws Exception {
		MainActivity main = loginAsAdmin();
		// The flag is kept in the yongche cache under auto_login.
		assertTrue(Cache.getBoolean(main, "yongche", "auto_login"));
	}

	@Test
	public void aCompanyReachesItsOwnRentals() throws Exception {
		next(login("13900000000", "company123"), ZucheCompanyActivity.class);
	}

	@Test
	public void refusalsSayWhy() throws Exception {
		login("", "admin123");
		waitForToast("手机号不能为空");
		login("13800000000", "");
		waitForToast("密码不能为空");
		login("13800000000", "wrong123");
		waitForToast("密码错误");
		// A phone whose account may not use this app is refused with its own toast.
		login("13700000001", "user1234");
		waitForToast("你不能登录管理版");
	}

	@Test
	public void anUnreachableServerIsBusy() throws Exception {
		// With the server stopped the request fails, and the app reports 网络繁忙.
		backend.stop();
		login("13800000000", "admin123");
		waitForToast("网络繁忙");
	}

	@Test
	public void theNextStartLogsInByItself() throws Exception {
		MainActivity main = loginAsAdmin();
		// While auto login is set, a new LoginActivity moves straight on to MainActivity.
		next(Robolectric.setupActivity(LoginActivity.class), MainActivity.class);
		main.findViewById(R.id.logout_ll).performClick();
		next(main, LoginActivity.class);
		next(login("13900000000", "company123"), ZucheCompanyActivity.class);
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		// The second login replaced the first, so the remembered account is now the company's, and
		// the screen finishes itself as it forwards there.
		assertTrue(again.isFinishing());
		next(again, ZucheCompanyActivity.class);
	}
}

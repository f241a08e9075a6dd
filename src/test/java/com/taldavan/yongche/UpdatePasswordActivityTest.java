/*
 * Changes the administrator's password through UpdatePasswordActivity, then checks that the new
 * password logs in and the old one is refused. It also checks that a wrong old password and a
 * mismatched confirmation are each refused with their own toast.
 */
package com.taldavan.yongche;

import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpdatePasswordActivityTest extends BackendTest {
	/**
	 * Fills the old, new and confirm fields in that order, then submits.
	 */
	private static void update(UpdatePasswordActivity screen, String old, String changed,
			String confirm) {
		type(screen, R.id.old_password, old);
		type(screen, R.id.new_password, changed);
		type(screen, R.id.confirm_new_password, confirm);
		screen.update(null);
	}

	@Test
	public void theNewPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		MainActivity main = loginAsAdmin();
		main.findViewById(R.id.xiugai_mima).performClick();
		UpdatePasswordActivity screen = next(main, UpdatePasswordActivity.class);
		update(screen, "admin123", "new12345", "new12345");
		waitForToast("修改成功");
		main.findViewById(R.id.logout_ll).performClick();
		next(main, LoginActivity.class);
		next(login("13800000000", "new12345"), MainActivity.class);
		// The old password is refused from now on.
		login("13800000000", "admin123");
		waitForToast("密码错误");
	}

	@Test
	public void theChecksRefuse() throws Exception {
		loginAsAdmin();
		// This test opens the screen directly, not through the menu.
		UpdatePasswordActivity screen = Robolectric.setupActivity(UpdatePasswordActivity.class);
		update(screen, "wrong123", "new12345", "new12345");
		waitForToast("原密码不正确");
		// The old password is right but the confirmation differs.
		update(screen, "admin123", "new12345", "new54321");
		waitForToast("新密码不一致");
	}
}

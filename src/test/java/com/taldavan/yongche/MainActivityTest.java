/*
 * After an admin login, checks that each menu row of MainActivity starts its own screen. It also
 * checks that the logout row shows the phone in its label, clears auto_login and returns to
 * LoginActivity.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.telvalix.manager.R;
import com.utils.Cache;

import org.junit.Test;

public class MainActivityTest extends BackendTest {
	@Test
	public void eachRowOpensItsScreen() throws Exception {
		MainActivity main = loginAsAdmin();
		// rows and screens are paired by index.
		int[] rows = { R.id.shenhe, R.id.guanggao, R.id.yonghu, R.id.siji, R.id.tixian, R.id.zuche,
				R.id.weixiu, R.id.zhiya, R.id.gonggao, R.id.xiugai_mima };
		Class<?>[] screens = { ShenheActivity.class, GuanggaoActivity.class, YonghuActivity.class,
				SijiActivity.class, TixianActivity.class, ZucheActivity.class, WeixiuActivity.class,
				ZhiyaActivity.class, NewsActivity.class, UpdatePasswordActivity.class };
		for (int i = 0; i < rows.length; i++) {
			main.findViewById(rows[i]).performClick();
			// Taking the next started activity removes it from the queue, so each pass sees only
			// the start caused by its own row.
			assertEquals(screens[i].getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logoutShowsThePhoneAndForgetsTheLogin() throws Exception {
		MainActivity main = loginAsAdmin();
		// The label puts the logged-in phone inside full-width brackets.
		assertEquals("退出登录（13800000000）",
				((TextView) main.findViewById(R.id.logout)).getText().toString());
		main.findViewById(R.id.logout_ll).performClick();
		assertFalse(Cache.getBoolean(main, "yongche", "auto_login"));
		next(main, LoginActivity.class);
	}
}

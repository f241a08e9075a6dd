/*
 * Registers through RegisterActivity. A valid phone with a mixed password creates an account of
 * type 汽车租赁公司, which can then log in to ZucheCompanyActivity. Each rule that refuses input shows
 * its own toast.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterActivityTest extends BackendTest {
	private static RegisterActivity register(String phone, String password) {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.username, phone);
		type(register, R.id.password, password);
		register.register(null);
		return register;
	}

	@Test
	public void aRegisteredCompanyCanLogIn() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.register(null);
		RegisterActivity register = next(login, RegisterActivity.class);
		type(register, R.id.username, "13911112222");
		type(register, R.id.password, "abc12345");
		register.register(null);
		next(register, LoginActivity.class);
		assertEquals("汽车租赁公司", backend.find("users", "phone", "13911112222").getString("type"));
		next(login("13911112222", "abc12345"), ZucheCompanyActivity.class);
	}

	@Test
	public void theRulesRefuse() throws Exception {
		// Ten digits fail the phone check.
		register("1391111222", "abc12345");
		waitForToast("手机号不正确");
		// Five characters fail the length rule.
		register("13911112222", "abc12");
		waitForToast("密码不能少于6位");
		// All digits and, below, all letters both fail the mixed-password rule.
		register("13911112222", "12345678");
		waitForToast("请输入字母、数字混合的密码，不能包含用户名");
		register("13911112222", "abcdefgh");
		waitForToast("请输入字母、数字混合的密码，不能包含用户名");
		// The administrator's phone is already registered.
		register("13800000000", "abc12345");
		waitForToast("用户已注册");
	}
}

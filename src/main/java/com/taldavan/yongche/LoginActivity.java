/*
 * Logs an administrator or rental company into the management app and routes each by user type.
 * onCreate first checks the cached auto_login flag and goes straight to MainActivity for "管理员" or
 * to ZucheCompanyActivity for any other type. login rejects empty fields, hashes the password with
 * MD5 through Guard, posts the User as JSON and reads marker strings in the reply. On success it
 * writes phone, hash, email, type and auto_login into the "yongche" cache, and the next launch
 * reads these to skip this screen.
 */
package com.taldavan.yongche;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.domain.User;
import com.telvalix.manager.R;
import com.utils.Cache;
import com.utils.Guard;
import com.utils.Net;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
	private EditText usernameET, passwordET;
	private String phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 判断自动登录
		if (Cache.getBoolean(this, "yongche",
				"auto_login")) {
			// user_type is read here because a successful login caches it together with
			// auto_login.
			if (Cache.getString(this, "yongche", "user_type").equals("管理员")) {
				go(MainActivity.class);
			} else {
				go(ZucheCompanyActivity.class);
			}
		}
		usernameET = (EditText) findViewById(R.id.username);
		passwordET = (EditText) findViewById(R.id.password);
	}

	/**
	 * Finishes after starting the target, so Back from the target does not return to this login
	 * form.
	 */
	private void go(Class cls) {
		startActivity(new Intent(LoginActivity.this, cls));
		finish();
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * 登陆
	 * 
	 * @param v
	 */
	public void login(View v) {
		// 防止账号密码前有空格
		phone = usernameET.getText().toString().trim();
		// Trimmed like the phone, so a password typed as " abc1 " is sent as the hash of "abc1".
		password = passwordET.getText().toString().trim();
		if ("".equals(phone)) {
			Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// 密码MD5加密
		password = Guard.getResult("MD5", password);
		HashMap<String, String> params = new HashMap<String, String>();
		User user = new User();
		user.setPhone(phone);
		user.setPassword(password);
		params.put("user", JSON.toJSONString(user));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/login_admin.do", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						// A null reply gets the same "busy" toast as the failure marker.
						if (result != null) {
							if (result.equals("com.yongche.failure")) {
								// 提示网络繁忙
								Toast.makeText(LoginActivity.this, "网络繁忙",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("com.yongche.admincode")) {
								// The admin-code marker means this account is not allowed into the
								// management app.
								Toast.makeText(LoginActivity.this, "你不能登录管理版",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("com.yongche.password")) {
								// 密码错误
								Toast.makeText(LoginActivity.this, "密码错误",
										Toast.LENGTH_SHORT).show();
							} else {
								// Any reply that is not a known marker is parsed as the User; text
								// that is not JSON would throw inside this listener.
								User user = JSON.parseObject(result, User.class);
								// 保存账号 密码 email 类型
								Cache.set(LoginActivity.this,
										"yongche", "phone",
										phone);
								// password was replaced by its MD5 hash at the line above the
								// request, so the hash is what gets cached.
								Cache.set(LoginActivity.this,
										"yongche",
										"password", password);
								Cache.set(LoginActivity.this,
										"yongche", "email",
										user.getEmail());
								Cache.set(LoginActivity.this,
										"yongche",
										"user_type", user.getType());
								Cache.set(LoginActivity.this,
										"yongche",
										"auto_login", true);
								// Concatenating with "" stores the text "null" when the user has
								// no icon URL.
								Cache.set(LoginActivity.this,
										"yongche",
										"icon_url_normal",
										user.getIcon_url() + "");
								

								// Uses the same type test as the auto-login branch in onCreate, so
								// both paths land on the same screen.
								if (user.getType().equals("管理员")) {
									// 登录成功 直接登录管理版系统
									startActivity(new Intent(LoginActivity.this,
											MainActivity.class));
								} else {
									startActivity(new Intent(LoginActivity.this,
											ZucheCompanyActivity.class));
								}
								finish();
								
							}
						} else {
							Toast.makeText(LoginActivity.this, "网络繁忙",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void register(View v) {
		startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
		finish();
	}
}

/*
 * Registers a new rental company account. register checks the phone and password in order and
 * stops at the first failure with a toast. It then hashes the password with MD5 and posts a
 * prefilled User as JSON. Only an "ok" reply leads to LoginActivity; the admin-code marker means
 * the phone is already registered, and every other reply, null included, shows "server busy".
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
import com.utils.Guard;
import com.utils.Net;
import com.utils.Text;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
	private EditText usernameET, passwordET, codeET;
	private String phone, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		usernameET = (EditText) findViewById(R.id.username);
		passwordET = (EditText) findViewById(R.id.password);
		codeET = (EditText) findViewById(R.id.auth_code);
	}

	/**
	 * 注册
	 * 
	 * @param v
	 */
	public void register(View v) {
		phone = usernameET.getText().toString().trim();
		password = passwordET.getText().toString().trim();
		if ("".equals(phone)) {
			Toast.makeText(RegisterActivity.this, "手机号不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The digits test and the 11-length test are separate but show the same message.
		if (!Text.isNumeric(phone)) {
			Toast.makeText(RegisterActivity.this, "手机号不正确",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (phone.length() != 11) {
			Toast.makeText(RegisterActivity.this, "手机号不正确",
					Toast.LENGTH_SHORT).show();
			return;
		}
		if ("".equals(password)) {
			Toast.makeText(RegisterActivity.this, "密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Length is counted after trimming, so " abc12 " counts as 5 and is rejected.
		if(password.length() < 6){
			Toast.makeText(RegisterActivity.this, "密码不能少于6位",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// For example, with phone 13800000000 the password "a13800000000x" fails the contains test
		// and is rejected, even though it mixes letters and digits.
		if ((password.contains(phone))// 密码不能包含用户名
				|| (Text.isAZ(password))// 密码不能是纯英文
				|| (Text.isAZ2(password))// 密码不能是纯英文
				|| (Text.isNumeric(password))// 密码不能是纯数字
		) {
			Toast.makeText(this, "请输入字母、数字混合的密码，不能包含用户名", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 密码MD5加密
		password = Guard.getResult("MD5", password);
		HashMap<String, String> params = new HashMap<String, String>();

		User user = new User();
		// 昵称暂时用账号
		user.setPhone(phone);
		// The registration time is the device clock in epoch milliseconds.
		user.setRegister_datetime(System.currentTimeMillis());
		user.setPassword(password);
		user.setSex("未填写");
		user.setNickname(phone);
		// The type is always set to "汽车租赁公司", so accounts made here never take LoginActivity's
		// "管理员" route to MainActivity.
		user.setType("汽车租赁公司");
		user.setDistrict("未填写");
		params.put("user", JSON.toJSONString(user));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/register.do", params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						if (result != null) {
							if (result.equals("com.yongche.failure")) {
								// 提示服务器繁忙
								Toast.makeText(RegisterActivity.this, "服务器繁忙",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("com.yongche.admincode")) {
								// 用户名已存在
								Toast.makeText(RegisterActivity.this, "用户已注册",
										Toast.LENGTH_SHORT).show();
							} else if (result.equals("ok")) {
								// 注册成功
								Intent intent = new Intent(RegisterActivity.this,
										LoginActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(RegisterActivity.this, "服务器繁忙",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(RegisterActivity.this, "服务器繁忙",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	public void back(View v) {
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		finish();
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void get(View v) {
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		finish();
		// LoginActivity is started before finishing, so Back lands on the login form instead of
		// leaving the app.
		super.onBackPressed();
	}
}

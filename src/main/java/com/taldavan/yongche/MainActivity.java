/*
 * The admin home menu: eleven LinearLayout entries share this activity as their click listener,
 * and onClick maps each view id to a target screen. Targets open on top of this menu, which stays
 * in the back stack. Logout is the exception: it calls Cache.deleteCache, starts LoginActivity and
 * finishes the menu.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvalix.manager.R;
import com.utils.Cache;

public class MainActivity extends Activity implements View.OnClickListener {
	/**
	 * The size must match the indexes 0–10 filled in initViews; any slot left null would make the
	 * listener loop throw.
	 */
	private LinearLayout button[] = new LinearLayout[11];
	private TextView phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initViews();
	}

	private void initViews() {
		button[0] = (LinearLayout) findViewById(R.id.shenhe);
		button[1] = (LinearLayout) findViewById(R.id.guanggao);
		button[2] = (LinearLayout) findViewById(R.id.yonghu);
		button[3] = (LinearLayout) findViewById(R.id.siji);
		button[4] = (LinearLayout) findViewById(R.id.zuche);
		button[5] = (LinearLayout) findViewById(R.id.weixiu);
		button[6] = (LinearLayout) findViewById(R.id.zhiya);
		button[7] = (LinearLayout) findViewById(R.id.gonggao);
		button[8] = (LinearLayout) findViewById(R.id.xiugai_mima);
		button[9] = (LinearLayout) findViewById(R.id.logout_ll);
		button[10] = (LinearLayout) findViewById(R.id.tixian);
		// Every id must exist in activity_main, or findViewById returns null and
		// setOnClickListener throws a NullPointerException.
		for (LinearLayout btn : button) {
			btn.setOnClickListener(this);
		}
		phone = (TextView) findViewById(R.id.logout);
		// The phone cached at login is shown in the logout label; if no phone is cached, the label
		// keeps its layout text.
		String p = Cache.getString(this, "yongche", "phone");
		if (!p.equals("")) {
			phone.setText("退出登录（" + p + "）");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.siji:
			go(SijiActivity.class);
			break;
		case R.id.shenhe:
			go(ShenheActivity.class);
			break;
		case R.id.guanggao:
			go(GuanggaoActivity.class);
			break;
		case R.id.yonghu:
			go(YonghuActivity.class);
			break;
		case R.id.tixian:
			go(TixianActivity.class);
			break;
		case R.id.zuche:
			go(ZucheActivity.class);
			break;
		case R.id.weixiu:
			go(WeixiuActivity.class);
			break;
		case R.id.zhiya:
			go(ZhiyaActivity.class);
			break;
		case R.id.gonggao:
			go(NewsActivity.class);
			break;
		case R.id.xiugai_mima:
			go(UpdatePasswordActivity.class);
			break;
		case R.id.logout_ll :
			// The cache is cleared before LoginActivity starts so that its auto-login check runs
			// against the cleared cache.
			Cache.deleteCache(MainActivity.this);
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike LoginActivity's go, this does not finish, so Back from any entry returns to the menu.
	 */
	private void go(Class cls) {
		startActivity(new Intent(MainActivity.this, cls));
	}
}

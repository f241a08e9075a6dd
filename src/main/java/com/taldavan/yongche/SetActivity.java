/*
 * Shows the activity_guanggao layout with no data or logic; the back key and the back button both
 * just finish it.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.telvalix.manager.R;

public class SetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanggao);
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	public void back(View v){
		finish();
	}
}

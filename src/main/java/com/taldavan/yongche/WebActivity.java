/*
 * Shows the page at the current ad's content URL (MyApp.ad) in a WebView with JavaScript, the app
 * cache and HTTP caching turned off, and stored history, form data and cache cleared first. Back,
 * update and share actions leave this screen for the ad list, the ad editor or a share sheet.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvalix.manager.R;
import com.utils.Share;

public class WebActivity  extends Activity {
	
	private WebView web;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		web=(WebView) findViewById(R.id.web);
		web.getSettings().setAppCacheEnabled(false);
        web.getSettings().setJavaScriptEnabled(false);
        web.clearHistory();
        web.clearFormData();
        web.clearCache(true);
        web.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    LoadInViewClient wv = new LoadInViewClient();
		// The URL is loaded by calling this helper directly; concatenating with "" turns a null
		// URL into the text "null".
		wv.shouldOverrideUrlLocading(web, MyApp.ad.getAd_content_url()+"");
		web.setWebViewClient(wv);
		// This client replaces wv as the WebView's client, and its onPageFinished does nothing.
		web.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
          
            }
        });
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed(){
		// Starts a fresh GuanggaoActivity and finishes this one, so back never returns to an
		// earlier screen on the stack.
		startActivity(new Intent(WebActivity.this,GuanggaoActivity.class));
		finish();
	}
	
	public void back(View v){
		startActivity(new Intent(WebActivity.this,GuanggaoActivity.class));
		finish();
	}
	
	public void update(View v){
		Intent intent = new Intent(WebActivity.this,AddGuanggaoActivity.class);
		// The "what" extra is "update" here.
		intent.putExtra("what", "update");
		startActivity(intent);
		finish();
	}
	
	public void share(View v){
		//分享
				try {
					Share.share(this, "分享", MyApp.ad.getAd_content_url()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	private class LoadInViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLocading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

}

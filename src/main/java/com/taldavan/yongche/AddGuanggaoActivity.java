/*
 * Activity for adding a new ad or editing an existing one, chosen by the "what" extra: "add"
 * starts from a fresh Ad and shows publish, while any other value edits the shared MyApp.ad and
 * shows delete and finish-update. The picture is picked in SelectUserIconActivity, and its cached
 * path is read back in onResume. Saves post the Ad as JSON and, on success, may start an upload
 * service with the bundle built in onCreate before moving to MainActivity. MyApp.what_icon_update
 * marks that a picked picture belongs to this screen and is cleared in onDestroy.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.MyTextDialog;
import com.domain.Ad;
import com.telvalix.manager.R;
import com.utils.Cache;
import com.utils.Constant;
import com.utils.Net;

import java.util.HashMap;

public class AddGuanggaoActivity extends Activity {
	private TextView title;
	private Ad ad;
	private Button top, delete, publish, finish_update;
	private EditText ad_link;
	private ImageView image;

	/**
	 * Gates publish; onResume sets it once a picture was picked here or the ad already has an icon
	 * URL.
	 */
	private boolean upload_user_icon_success = false;

	Intent startServiceIntent;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_guanggao);
		initViews();
		// Implicit service intent limited to this app's package; it is started only after a
		// successful save, with the bundle attached.
		startServiceIntent = new Intent("com.datangyongche.manager.upload.image");
		startServiceIntent.setPackage(getPackageName());
		bundle = new Bundle();
		// 上传到服务器需要用到的参数
		bundle.putString("sp_key", "ad_icon_url");
		// Size values and the update endpoint go out with every upload; the ad id and source path
		// are added to the same bundle later.
		bundle.putString("width", "160");
		bundle.putString("height", "80");
		bundle.putString("update_url", "http://203.0.113.10:8080/yongche/ad/update_ad_url.do");
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.title);
		image = (ImageView) findViewById(R.id.image);
		ad_link = (EditText) findViewById(R.id.ad_link);
		top = (Button) findViewById(R.id.top);
		delete = (Button) findViewById(R.id.delete);
		publish = (Button) findViewById(R.id.publish);
		finish_update = (Button) findViewById(R.id.finish_update);
		// getStringExtra must return non-null here, and any value other than "add" is treated as
		// editing.
		if (getIntent().getStringExtra("what").equals("add")) {
			delete.setVisibility(View.GONE);
			finish_update.setVisibility(View.GONE);
			ad = new Ad();
			ad.setStatus("普通广告");
			title.setText("添加广告");
		} else {
			publish.setVisibility(View.GONE);
			ad = MyApp.ad;
			top.setText(ad.getStatus());
			// Concatenating with "" turns a null link into the text "null" instead of throwing.
			ad_link.setText(ad.getAd_content_url() + "");
			title.setText("修改广告");
		}
	}

	public void upload_banner(View v) {
		// Marks this screen as the one waiting for a picture, so onResume accepts the cached path
		// on return.
		MyApp.what_icon_update = "ad_icon_url";
		Intent intent = new Intent(this, SelectUserIconActivity.class);
		intent.putExtra("url", "ad_icon_url");
		startActivity(intent);
	}

	public void top(View v) {
		// Flips between the two status labels: a status equal to the label tested here becomes the
		// other label, and any other status, including the one delete sets, becomes the tested
		// label.
		if (ad.getStatus().equals("首页广告")) {
			top.setText("普通广告");
			ad.setStatus("普通广告");
		} else {
			top.setText("首页广告");
			ad.setStatus("首页广告");
		}
	}

	public void delete(View v) {
		MyTextDialog.showOkAndCancelDialog(this, "提示", "确定删除广告？",
				new MyTextDialog.DialogCallback() {
					@Override
					public void click(String where) {
						if (where.equals("ok")) {
							// Delete is a status change sent through the update endpoint rather
							// than a removal request.
							ad.setStatus("已下线");
							update_ad("http://203.0.113.10:8080/yongche/ad/update_ad.do");
						}
					}
				});
	}

	private void update_ad(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Stamps the current time in milliseconds before serializing, so each save sends a fresh
		// datetime.
		ad.setDatetime(System.currentTimeMillis());
		map.put("ad", JSON.toJSONString(ad));
		Net.RequestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// A non-empty reply other than "[]" or the failure marker counts as success
					// and serves as the ad id in the upload bundle. On any other reply nothing
					// happens and the screen stays open.
					if (!result.equals("") && !result.equals("[]")
							&& !result.equals("com.yongche.failure")) {
						// Uploads the picture only when one without "!big" was picked on this
						// screen, then leaves for MainActivity.
						if (ad_icon_url != null && !ad_icon_url.equals("")
								&& !ad_icon_url.contains("!big")
								&& MyApp.what_icon_update.equals("ad_icon_url")) {
							bundle.putString("id", result);
							startServiceIntent.putExtras(bundle);
							startService(startServiceIntent);
						}
						go(MainActivity.class);
					}
				} catch (Exception e) {
					// Any exception in this handler, e.g. from a null result, ends in a failure
					// toast.
					e.printStackTrace();
					Toast.makeText(AddGuanggaoActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void publish(View v) {
		// Requires a picture first, then a non-blank trimmed link.
		if (!upload_user_icon_success) {
			Toast.makeText(this, "请上传广告图片", Toast.LENGTH_LONG).show();
		} else {
			String link = ad_link.getText().toString().trim();
			if ("".equals(link)) {
				Toast.makeText(this, "请填写广告链接", Toast.LENGTH_LONG).show();
			} else {
				ad.setAd_content_url(link);
				// The icon URL is saved as Constant.default_icon_url; the picked picture itself is
				// sent only by the upload service started after a successful save.
				ad.setAd_icon_url(Constant.default_icon_url);
				update_ad("http://203.0.113.10:8080/yongche/ad/add_ad.do");
			}
		}
	}

	public void finish_update(View v) {
		String link = ad_link.getText().toString().trim();
		if ("".equals(link)) {
			Toast.makeText(this, "请填写广告链接", Toast.LENGTH_LONG).show();
		} else {
			ad.setAd_content_url(link);
			// Editing keeps the existing icon URL; a newly picked picture is uploaded afterwards
			// in the same way as in update_ad.
			update_ad("http://203.0.113.10:8080/yongche/ad/update_ad.do");
		}
	}

	/**
	 * Static, so the path read in onResume is shared with update_ad and outlives this instance.
	 */
	private static String ad_icon_url;

	@Override
	protected void onResume() {
		super.onResume();
		// 显示已选择的图片，以及 获取图片的路径
		String path = Cache.getString(this, "yongche", "ad_icon_url");
		ad_icon_url = path;
		// A cached path counts only while what_icon_update shows this screen asked for it.
		// Otherwise an existing ad icon is downloaded and shown, which also satisfies the picture
		// check in publish.
		if (ad_icon_url != null && !ad_icon_url.equals("")
				&& MyApp.what_icon_update.equals("ad_icon_url")) {
			image.setImageBitmap(BitmapFactory.decodeFile(path));
			bundle.putString("source_path", path);
			upload_user_icon_success = true;
		} else {
			if (ad.getAd_icon_url() != null) {
				Net.downloadImage(this, ad.getAd_icon_url(), "/yongche/", true,
						false, new Net.ImageCallback() {
							@Override
							public void getImage(Bitmap bitmap) {
								image.setImageBitmap(bitmap);
							}
						});
				// Set as soon as the download starts, before the bitmap arrives.
				upload_user_icon_success = true;
			}
		}
	}

	private void go(Class c) {
		startActivity(new Intent(this, c));
		finish();
	}

	@Override
	protected void onDestroy() {
		// Clears the marker so that a cached path is not taken as picked here on a later visit.
		MyApp.what_icon_update = "";
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back always opens GuanggaoActivity and finishes this screen instead of popping the back
		// stack.
		go(GuanggaoActivity.class);
	}

	public void back(View v) {
		go(GuanggaoActivity.class);
	}
}

/*
 * Shows ads fetched from the server in pages of 15, appending each page to one list that the inner
 * adapter renders. onCreate requests the first window, and the pull-up callback requests the next
 * one each time the list reaches its bottom. count and count_end move forward by 15 after every
 * request, so the windows run 0–15, 15–30, 30–45. Tapping a row puts its Ad into the static
 * MyApp.ad before opening WebActivity.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.domain.Ad;
import com.telvalix.manager.R;
import com.utils.Datetime;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuanggaoActivity extends Activity {
	/**
	 * Start and end of the next page window sent to the server; both move forward when a request
	 * is sent, not when its reply arrives.
	 */
	private Integer count = 0, count_end = 15;
	private ListViewPullUp lv;
	/**
	 * The adapter is given this same list instance, so rows appear only through addAll on it
	 * followed by notifyDataSetChanged.
	 */
	private List<Ad> array = new ArrayList<Ad>();
	private Ad ad;
	private GuanggaoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guanggao);
		lv = (ListViewPullUp) findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				// The window moves before the reply comes back, so a second bottom scroll during a
				// slow request asks for the next window instead of repeating this one.
				queryAds(count, count_end);
				count = count_end;
				count_end += 15;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyApp.ad = array.get(position);
				startActivity(new Intent(GuanggaoActivity.this,
						WebActivity.class));
				// Finishing means a reopened screen is a new instance whose count starts again at
				// 0.
				finish();
			}
		});
		adapter = new GuanggaoAdapter(this, array);
		lv.setAdapter(adapter);
		// 请求广告
		queryAds(count, count_end);
		count = count_end;
		count_end += 15;
	}

	/**
	 * 获取广告
	 */
	private void queryAds(Integer count, Integer count_end) {
		HashMap<String, String> params = new HashMap<String, String>();
		// A blank Ad serves as the query: the window bounds plus a status filter of "已下线",
		// serialized by fastjson into the "ad" form field.
		ad = new Ad();
		ad.setCount(count);
		ad.setCount_end(count_end);
		ad.setStatus("已下线");
		params.put("ad", JSON.toJSONString(ad));
		Net.RequestPost("http://203.0.113.10:8080/yongche/ad/query_ad.do", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// An empty body, "[]" and the failure marker all append nothing, but
							// the window has already moved on.
							if (result == null || result.equals("")
									|| result.equals("[]")
									|| result.equals("com.yongche.failure")) {

							} else {
								List<Ad> list = JSON.parseArray(result,
										Ad.class);
								if (!list.isEmpty()) {
									array.addAll(list);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// A malformed reply makes parseArray throw; the error is only printed
							// and the list stays as it was.
							e.printStackTrace();
						}
					}
				});
	}

	public void add(View v) {
		Intent intent = new Intent(this, AddGuanggaoActivity.class);
		// The "what" extra set to "add" tells AddGuanggaoActivity that this is a new ad.
		intent.putExtra("what", "add");
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void back(View v) {
		finish();
	}

	public class GuanggaoAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<Ad> list;

		public GuanggaoAdapter(Context context, List<Ad> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_ad, null);
				viewHolder.text1 = (TextView) convertView
						.findViewById(R.id.text1);
				viewHolder.text2 = (TextView) convertView
						.findViewById(R.id.text2);
				viewHolder.text3 = (TextView) convertView
						.findViewById(R.id.text3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder2) convertView.getTag();
			}
			// The image view is looked up again on every bind rather than kept in ViewHolder2.
			final ImageView iv = (ImageView) convertView
					.findViewById(R.id.image);
			// 以时间戳标记，防止复用的视图显示错位的图片
			final long tag = System.nanoTime();
			iv.setTag(tag);

			Net.downloadImage(context, list.get(position).getAd_icon_url(),
					"/yongche/", true, false, new Net.ImageCallback() {
						@Override
						public void getImage(Bitmap bitmap) {
							// A recycled row that has been bound again holds a newer nanoTime tag,
							// so this late bitmap fails the check and is dropped.
							if (iv.getTag() != null
									&& iv.getTag().equals(tag)) {
								iv.setImageBitmap(bitmap);
							}
						}
					});
			// Appending "" turns the getYMD result into the CharSequence that setText needs.
			viewHolder.text1.setText(Datetime.getYMD(list.get(position)
					.getDatetime())
					+ "");
			viewHolder.text2.setText(list.get(position).getAd_icon_url());
			viewHolder.text3.setText(list.get(position).getStatus());

			return convertView;
		}
	}

	/**
	 * Holds the three text views found once per inflated row and stored as that row's tag, so
	 * reuse skips findViewById.
	 */
	public static class ViewHolder2 {
		TextView text1, text2, text3;
	}
}

/*
 * Lists notices ten at a time: onCreate asks the back-end for rows 0 to 10, and each time the list
 * reports its bottom the next window of ten is requested. Replies are parsed into News and
 * appended to one list the adapter reads directly, so the screen grows only when a reply brings
 * rows. A tap hands the chosen News to the edit screen through the static MyApp.news, the add
 * button opens the same screen empty, and both close this list.
 */
package com.taldavan.yongche;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.domain.News;
import com.telvalix.manager.R;
import com.utils.Datetime;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The system notices; a tap opens one for editing, add opens an empty one.
 */
public class NewsActivity extends BaseActivity {
	/**
	 * Start and end of the next window to ask for; after the first request they hold 10 and 20.
	 */
	private Integer count = 0, count_end = 10;
	private ListViewPullUp lv;
	/**
	 * The adapter holds this same list instance, so appending here and calling
	 * notifyDataSetChanged is all a refresh needs.
	 */
	private List<News> array = new ArrayList<News>();
	private NewsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		lv = (ListViewPullUp) findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				// The window moves on as soon as it is asked for, not when the reply arrives:
				// asking for 10-20 leaves count 20 and count_end 30, so a second bottom event
				// before that reply asks for 20-30.
				getNews(count, count_end);
				count = count_end;
				count_end += 10;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Static hand-off read by the edit screen; it has to be set before go starts that
				// screen.
				MyApp.news = array.get(position);
				go("update");
			}
		});
		adapter = new NewsAdapter(this, array);
		lv.setAdapter(adapter);
		getNews(count, count_end);
		count = count_end;
		count_end += 10;
	}

	private void getNews(Integer count, Integer count_end) {
		HashMap<String, String> params = new HashMap<String, String>();
		News news = new News();
		news.setCount(count);
		news.setCount_end(count_end);
		// Only count and count_end are set on this News, so the JSON carries the window and leaves
		// every other field null.
		params.put("news", JSON.toJSONString(news));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_news.do", params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						try {
							// Net passes null when the request fails; null, an empty reply, an
							// empty array and the failure string all leave the list as it is.
							if (result != null && !result.equals("")
									&& !result.equals("[]")
									&& !result.equals("com.yongche.failure")) {
								List<News> list = JSON.parseArray(result, News.class);
								if (!list.isEmpty()) {
									array.addAll(list);
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							// A reply that is not a JSON array of News is logged here and dropped,
							// leaving the list unchanged.
							e.printStackTrace();
						}
					}
				});
	}

	private void go(String what) {
		Intent intent = new Intent(this, GonggaoEditActivity.class);
		intent.putExtra("what", what);
		startActivity(intent);
		// Finishing keeps this list from staying behind the edit screen.
		finish();
	}

	public void add(View v) {
		go("add");
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void back(View v) {
		finish();
	}

	public class NewsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<News> list;

		public NewsAdapter(Context context, List<News> list) {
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with a null parent, so the row root's layout_ attributes are not
				// applied.
				convertView = inflater.inflate(R.layout.item_news, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(list.get(position).getTitle());
			holder.content.setText(list.get(position).getContent());
			holder.datetime.setText(Datetime.getYMD(list.get(position).getDatetime()));
			return convertView;
		}
	}

	/**
	 * Kept on each row's tag so a recycled row reuses its three views without findViewById.
	 */
	public static class ViewHolder {
		TextView title, content, datetime;
	}
}

/*
 * Shows two paged lists of users, a normal-type list and a banned-type list, loaded from a server,
 * with two buttons that switch between them and a text view that shows the total for the visible
 * list. Both lists share one flow. getUsers or getUsers2 requests a window of rows and appends the
 * new ones to the list that its adapter also holds. The adapter's row button or ban() calls
 * handle, which posts the user's new type. On success, handle moves the User object between the
 * two lists, shifts that list's paging window back by one, and adjusts the totals that getNumber
 * first fetched.
 */
package com.taldavan.yongche;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.domain.User;
import com.telvalix.manager.R;
import com.utils.Datetime;
import com.utils.IO;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YonghuActivity extends BaseActivity{
	private ListViewPullUp lv,lv2;
	private List<User> user,user2;
	private UserAdapter adapter;
	private UserAdapter2 adapter2;
	/**
	 * count is the start of the next page to request and count_end is its end. Both advance by 10
	 * after each request and drop by one when a row leaves the matching list. For example, after
	 * the first load (0,10), one move out turns the next request from (10,20) into (9,19).
	 */
	private Integer count = 0,count_end = 10;
	private Integer count2 = 0,count_end2 = 10;
	/**
	 * Totals for the normal and banned types; getNumber fills them and handle adjusts them, and
	 * they are shown as the number followed by 位.
	 */
	private Integer yonghu1 = 0,yonghu2 = 0;
	private TextView yonghu;
	private Button btn_1,btn_2;
	private EditText phone;
	private LinearLayout search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		loadList1();
		loadList2();
		initViews();
	}
	private void loadList1(){
		// The pull-up callback and the first request both advance the window as soon as the
		// request is sent, not when the response arrives.
		lv = (ListViewPullUp)findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {
			@Override
			public void scrollBottomState() {
				getUsers(count, count_end);
				count = count_end;
				count_end+=10;
			}
		});
		// The same list object is given to the adapter, so addAll or remove followed by
		// notifyDataSetChanged is what refreshes the rows.
		user = new ArrayList<>();
		adapter = new UserAdapter(YonghuActivity.this,user);
		lv.setAdapter(adapter);
		getUsers(count, count_end);
		count = count_end;
		count_end+=10;
	}
	private void loadList2(){
		// Mirrors loadList1 for the banned list, with its own window count2/count_end2.
		lv2 = (ListViewPullUp)findViewById(R.id.lv2);
		lv2.initBottomView();
		lv2.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {
			@Override
			public void scrollBottomState() {
				getUsers2(count2, count_end2);
				count2 = count_end2;
				count_end2+=10;
			}
		});
		user2 = new ArrayList<>();
		adapter2 = new UserAdapter2(YonghuActivity.this,user2);
		lv2.setAdapter(adapter2);
		getUsers2(count2, count_end2);
		count2 = count_end2;
		count_end2+=10;
	}
	private void initViews(){
		search = (LinearLayout)findViewById(R.id.search);
		// yonghu is assigned before getNumber runs, because the normal-type response writes its
		// total straight into this view.
		yonghu = (TextView)findViewById(R.id.yonghu);
		getNumber("正常乘客");
		getNumber("封禁乘客");
		phone = (EditText)findViewById(R.id.phone);
		btn_1 = (Button)findViewById(R.id.btn_1);
		// btn_1 starts selected; handle later reads btn_2.isSelected() to decide which total to
		// display.
		btn_1.setSelected(true);
		btn_2 = (Button)findViewById(R.id.btn_2);
		btn_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lv2.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				btn_1.setSelected(true);
				btn_2.setSelected(false);
				yonghu.setText(yonghu1+"位");
				search.setVisibility(View.GONE);
			}
		});
		btn_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				lv.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				btn_2.setSelected(true);
				btn_1.setSelected(false);
				yonghu.setText(yonghu2+"位");
				// The search bar appears only with the banned list, because ban() reads its phone
				// field.
				search.setVisibility(View.VISIBLE);
			}
		});
		
	}
	/**
	 * Runs only when the phone field is non-empty. It compares the phone against the banned rows
	 * loaded so far, and if none match it sends a User holding only the phone and the banned type.
	 * A banned user on a page not yet loaded passes this check and is left to the server.
	 */
	public void ban(View v){
		String p = phone.getText().toString().trim();
		if(user2!=null&!p.equals("")){
			boolean update = true;
			for(User c:user2){
				if(c.getPhone().equals(p)){
					update = false;
				}
			}
			if(update){
				User car = new User();
				car.setType("封禁乘客");
				car.setPhone(p);
				handle(car, "封禁乘客");
			}else{
				Toast.makeText(this, "之前已经封禁这个乘客", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void getUsers(Integer count,Integer count_end){
		// Sends a User carrying only the window and the normal type as JSON under the key user.
		// Null, empty, [] and the failure marker are ignored, and parse errors are printed.
		HashMap<String, String> map = new HashMap<>();
		User c = new User();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setType("正常乘客");
		map.put("user", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_user.do",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result!=null&&!result.equals("")&&!result.equals("[]")&&!result.equals("com.yongche.failure")){
						List<User> list = JSON.parseArray(result, User.class);
						list.removeAll(user); // a row moved here on this screen is shown already
						// If every returned row was already present, nothing is added and the
						// adapter is not notified.
						if(!list.isEmpty()){
							user.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void getUsers2(Integer count,Integer count_end){
		// Same request and merge as getUsers, but for the banned type and the user2 list.
		HashMap<String, String> map = new HashMap<>();
		User c = new User();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setType("封禁乘客");
		map.put("user", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_user.do",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					if(result!=null&&!result.equals("")&&!result.equals("[]")&&!result.equals("com.yongche.failure")){
						List<User> list = JSON.parseArray(result, User.class);
						list.removeAll(user2); // a row moved here on this screen is shown already
						if(!list.isEmpty()){
							user2.addAll(list);
							adapter2.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * The response body is read as an integer. The normal total is shown at once, while the banned
	 * total is only stored until btn_2 is tapped.
	 */
	private void getNumber(final String type){
		HashMap<String, String> map = new HashMap<>();
		User c = new User();
		c.setType(type);
		map.put("user", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_user_number.do",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(result!=null&&!result.equals("[]")&&!result.equals("")&&!result.equals("com.yongche.failure")){
					if(type.equals("正常乘客")){
						yonghu1 = Integer.valueOf(result);
						yonghu.setText(yonghu1+"位");
					}else{
						yonghu2 = Integer.valueOf(result);
					}
				}
			}
		});
	}
	
	/**
	 * The type argument picks the direction: the banned label moves the row from user to user2,
	 * and any other label moves it from user2 to user. A body of no shows a toast, and any other
	 * body except null, [] and the failure marker counts as success.
	 */
	private void handle(final User u,final String type){
		HashMap<String, String> map = new HashMap<>();
		map.put("user", JSON.toJSONString(u));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/update_user_type.do",map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if(result!=null&&!result.equals("[]")&&!result.equals("no")&&!result.equals("com.yongche.failure")){
					if(type.equals("封禁乘客")){
						// a user built from the search field has no icon, so the server's copy is used
						if(u.getIcon_url()==null){
							// The server's copy is located in user through User equality, so it
							// must compare equal to the loaded row for the window to shift.
							User r = JSON.parseObject(result,User.class);
							if(user.remove(r)){ // the server's list is one row shorter
								count--;
								count_end--;
							}
							adapter.notifyDataSetChanged();
							user2.add(r);
							adapter2.notifyDataSetChanged();
						}else{
							if(user.remove(u)){ // the server's list is one row shorter
								count--;
								count_end--;
							}
							adapter.notifyDataSetChanged();
							user2.add(u);
							adapter2.notifyDataSetChanged();
						}
						// Totals are adjusted locally instead of fetched again, so 5 normal and 2
						// banned become 4 and 3.
						yonghu1 = yonghu1-1;
						yonghu2 = yonghu2+1;
						yonghu.setText((btn_2.isSelected() ? yonghu2 : yonghu1)+"位");
					}else{
						if(u.getIcon_url()==null){
							User r = JSON.parseObject(result,User.class);
							if(user2.remove(r)){ // the server's list is one row shorter
								count2--;
								count_end2--;
							}
							adapter2.notifyDataSetChanged();
							user.add(r);
							adapter.notifyDataSetChanged();
						}else{
							if(user2.remove(u)){ // the server's list is one row shorter
								count2--;
								count_end2--;
							}
							adapter2.notifyDataSetChanged();
							user.add(u);
							adapter.notifyDataSetChanged();
						}
						yonghu2 = yonghu2-1;
						yonghu1 = yonghu1+1;
						yonghu.setText(yonghu2+"位");
					}
				}else if("no".equals(result)){
					Toast.makeText(YonghuActivity.this, "没有这个乘客", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void dial(String phone){
		// ACTION_DIAL only opens the dialer with the number filled in. Failures, such as no app
		// handling the intent, are printed.
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	public void back(View v){
		finish();
	}
	/**
	 * Binds rows of the shared normal-type list. Item ids are the positions, so they change when
	 * rows are removed.
	 */
	public class UserAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<User> list;
		public UserAdapter(Context context,List<User> list) {  
	        this.context = context;
	        inflater=LayoutInflater.from(context);
	    	this.list = list;
	    }
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the TextViews cached in its tag instead of looking them up
			// again.
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user, null);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.phone=(TextView)convertView.findViewById(R.id.phone);
				holder.datetime=(TextView)convertView.findViewById(R.id.datetime);
				holder.handle=(TextView)convertView.findViewById(R.id.handle);
				holder.dial=(TextView)convertView.findViewById(R.id.dial);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final ImageView iv=(ImageView)convertView.findViewById(R.id.icon);
			// Each bind stamps the ImageView with a fresh tag. A download finishing after the view
			// was rebound to another row finds a different tag and is dropped, so it cannot show
			// the wrong picture.
			final long tag = System.nanoTime();
			iv.setTag(tag);
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true,false,new Net.ImageCallback() {
				@Override
				public void getImage(Bitmap bitmap) {
					if(iv.getTag() != null&&iv.getTag().equals(tag)){
						iv.setImageBitmap(IO.toRoundBitmap(bitmap));
					}
				}
			});
			holder.name.setText(list.get(position).getNickname()+"");
			holder.phone.setText("手机号  "+list.get(position).getPhone());
			holder.datetime.setText("注册时间  "+Datetime.getYMD(list.get(position).getRegister_datetime()));
			holder.handle.setText("封禁乘客");
			holder.handle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The row's own User gets the new type before the request, so the same object
					// is the one handle removes and adds. The position captured at bind time is
					// read again when the click happens.
					User u = list.get(position);
					u.setType("封禁乘客");
					handle(u, "封禁乘客");
				}
			});
			holder.dial.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dial(list.get(position).getPhone());
				}
			});
			return convertView;
		}
	}
	/**
	 * Same binding as UserAdapter, over the banned list, where the row button unbans the user.
	 */
	public class UserAdapter2 extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<User> list;
		public UserAdapter2(Context context,List<User> list) {  
	        this.context = context;
	        inflater=LayoutInflater.from(context);
	    	this.list = list;
	    }
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_user, null);
				holder.name=(TextView)convertView.findViewById(R.id.name);
				holder.phone=(TextView)convertView.findViewById(R.id.phone);
				holder.datetime=(TextView)convertView.findViewById(R.id.datetime);
				holder.handle=(TextView)convertView.findViewById(R.id.handle);
				holder.dial=(TextView)convertView.findViewById(R.id.dial);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder2)convertView.getTag();
			}
			final ImageView iv=(ImageView)convertView.findViewById(R.id.icon);
			final long tag = System.nanoTime();
			iv.setTag(tag);
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true,false,new Net.ImageCallback() {
				@Override
				public void getImage(Bitmap bitmap) {
					if(iv.getTag() != null&&iv.getTag().equals(tag)){
						iv.setImageBitmap(IO.toRoundBitmap(bitmap));
					}
				}
			});
			holder.name.setText(list.get(position).getNickname()+"");
			holder.phone.setText("手机号  "+list.get(position).getPhone());
			holder.datetime.setText("注册时间  "+Datetime.getYMD(list.get(position).getRegister_datetime()));
			holder.handle.setText("解禁乘客");
			holder.handle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					User u = list.get(position);
					// The type is set to the normal type while the unban label is passed on;
					// handle treats any label other than the banned one as a move back to the
					// normal list.
					u.setType("正常乘客");
					handle(u, "解禁乘客");
				}
			});
			holder.dial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dial(list.get(position).getPhone());
				}
			});
			return convertView;
		}
	}
	/**
	 * Per-row cache of the text views, stored as the recycled view's tag.
	 */
	public static class ViewHolder{
		TextView  name,phone,datetime,handle,dial;
	}
	public static class ViewHolder2{
		TextView  name,phone,datetime,handle,dial;
	}
}

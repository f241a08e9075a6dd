/*
 * Shows two paged lists of drivers fetched from the server, one per status value, with two buttons
 * that switch which list, count and search box are visible. Each list keeps a request window
 * (count, count_end) that moves on by ten after every page request, and each response is appended
 * to the list after dropping rows it already holds. handle moves a driver between the two
 * statuses; on success it moves the row between the backing lists, shrinks the source list's
 * window by one and adjusts both totals. ban starts the same move from a typed phone number.
 */
package com.taldavan.yongche;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response.Listener;
import com.controller.ListViewPullUp;
import com.domain.Car;
import com.telvalix.manager.R;
import com.utils.Net;
import com.utils.Net.ImageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("InflateParams")
public class SijiActivity extends BaseActivity{

	/**
	 * car is the same list object CarAdapter reads, so appending to it and calling
	 * notifyDataSetChanged is how new rows appear; count and count_end are the start and end of
	 * the next page to request.
	 */
	private ListViewPullUp lv;
	private ListViewPullUp lv2;
	private List<Car> car;
	private CarAdapter adapter;
	private Integer count = 0;
	private Integer count_end = 10;
	
	/**
	 * Second-list counterparts of the fields above: car2 holds the rows for the other status and
	 * CarAdapter2 reads it.
	 */
	private List<Car> car2;
	private CarAdapter2 adapter2;
	private Integer count2 = 0;
	private Integer count_end2 = 10;
	
	private TextView siji;
	/**
	 * Totals for the first and second status, first from getNumber and then adjusted locally by
	 * handle; siji shows whichever one matches the selected button.
	 */
	private Integer siji1 = 0;
	private Integer siji2 = 0;
	
	private LinearLayout search;
	private EditText phone;
	
	private Button btn_1;
	private Button btn_2;
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver);
		// Both lists are built before initViews because its click listeners use lv and lv2.
		loadList1();
		loadList2();
		initViews();
	}

	private void loadList1(){
		lv = (ListViewPullUp)findViewById(R.id.lv);
		lv.initBottomView();
		// Each bottom scroll requests the current window and moves it on by ten, whether or not
		// earlier requests have answered.
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			public void scrollBottomState() {
				getCars(count, count_end);
				
				count = count_end;
				count_end = count_end + 10;
				
			}
		});
		
		car = new ArrayList<Car>();
		// The adapter is attached before the first request so the response callback has somewhere
		// to append.
		adapter = new CarAdapter(this,car);
		lv.setAdapter(adapter);
		
		getCars(count, count_end);
		
		// Example: the first call requests 0 to 10, leaving count 10 and count_end 20, so the next
		// scroll asks for 10 to 20.
		count = count_end;
		count_end = count_end + 10;
	}
	
	/**
	 * Mirror of loadList1 for the second status, using car2, adapter2 and the count2 window.
	 */
	private void loadList2(){
		lv2 = (ListViewPullUp)findViewById(R.id.lv2);
		lv2.initBottomView();
		lv2.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			public void scrollBottomState() {
				getCars2(count2, count_end2);
				
				count2 = count_end2;
				count_end2 = count_end2 + 10;
				
			}
		});
		
		car2 = new ArrayList<Car>();
		adapter2 = new CarAdapter2(this,car2);
		lv2.setAdapter(adapter2);
		
		getCars2(count2, count_end2);
		
		count2 = count_end2;
		count_end2 = count_end2 + 10;
	}
	
	private void initViews(){
		
		search = (LinearLayout)findViewById(R.id.search);
		// siji is assigned before the getNumber calls because their callbacks write to it.
		siji = (TextView)findViewById(R.id.siji);
		// The two replies may arrive in either order; only the first status writes the label,
		// while the second is only stored until btn_2 is clicked.
		getNumber("同意司机加盟");
		getNumber("封禁司机账号");
		phone = (EditText)findViewById(R.id.phone);
		btn_1 = (Button)findViewById(R.id.btn_1);
		btn_1.setSelected(true);
		btn_2 = (Button)findViewById(R.id.btn_2);
		
		btn_1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows the first list, re-marks the buttons, restores the first total and hides
				// the phone search box.
				lv2.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				btn_1.setSelected(true);
				btn_2.setSelected(false);
				siji.setText(String.valueOf(siji1) + "位");
				search.setVisibility(View.GONE);
			}
		});
		
		btn_2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows the second list with its total and reveals the phone search box used by
				// ban.
				lv.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				btn_2.setSelected(true);
				btn_1.setSelected(false);
				siji.setText(String.valueOf(siji2) + "位");
				search.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * The check against car2 covers only the rows loaded so far; the new Car carries just a status
	 * and a phone, and its missing icon URL makes handle use the server's record.
	 */
	public void ban(View view){
		String p = phone.getText().toString().trim();
		if(p.equals("") | (car2 == null)){
			return;
		}else{
			boolean update = true;
			for(Car c : car2){
				if(c.getPhone().equals(p)){
					update = false;
				}
			}
			if(update){
				Car car = new Car();
				car.setStatus1("封禁司机账号");
				car.setPhone(p);
				handle(car, "封禁司机账号");
			}else{
				Toast.makeText(this, "之前已经封禁这个司机", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends a Car holding the window and status as JSON under the key "car" and parses the reply
	 * as a JSON array of Car; empty, "[]" and failure replies are ignored, and parse errors are
	 * printed and leave the list unchanged.
	 */
	private void getCars(Integer count,Integer count_end){
		Map<String, String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("同意司机加盟");
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_driver.do", map, new Listener<String>(){

			@Override
			public void onResponse(String result) {
				try{
					if((result != null) && !result.equals("") && !result.equals("[]") && !result.equals("com.yongche.failure")){
						List<Car> list = JSON.parseArray(result, Car.class);
						// removeAll depends on Car's equals to recognise a row already present.
						list.removeAll(car); // a row moved here on this screen is shown already
						if(!list.isEmpty()){
							car.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * Same request as getCars for the second status, appending into car2.
	 */
	private void getCars2(Integer count,Integer count_end){
		Map<String, String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("封禁司机账号");
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_driver.do", map, new Listener<String>(){

			@Override
			public void onResponse(String result) {
				try{
					if((result != null) && !result.equals("") && !result.equals("[]") && !result.equals("com.yongche.failure")){
						List<Car> list = JSON.parseArray(result, Car.class);
						list.removeAll(car2); // a row moved here on this screen is shown already
						if(!list.isEmpty()){
							car2.addAll(list);
							adapter2.notifyDataSetChanged();
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * The reply body is the total as plain text; status is final so the callback can decide which
	 * counter to set.
	 */
	private void getNumber(final String status){
		Map<String, String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setStatus1(status);
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_driver_number.do", map, new Listener<String>(){

			@Override
			public void onResponse(String result) {
				if((result != null) && !result.equals("[]") && !result.equals("") && !result.equals("com.yongche.failure")){
					if(status.equals("同意司机加盟")){
						siji1 = Integer.valueOf(result);
						siji.setText(String.valueOf(siji1) + "位");
					}else{
						siji2 = Integer.valueOf(result);
					}
				}
			}
			
		});
	}
	
	private void handle(final Car c,final String type){
		Map<String, String> map = new HashMap<String, String>();
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/update_car_status1.do", map, new Listener<String>(){

			@Override
			public void onResponse(String result) {
				// A reply of "no" is handled in the else-branch below; other replies are treated
				// as success.
				if((result != null) && !result.equals("[]") && !result.equals("no") && !result.equals("com.yongche.failure")){
					if(type.equals("封禁司机账号")){
						// a car built from a typed phone number has no icon; use the server's copy instead
						if(c.getIcon_url() == null){
							Car r = JSON.parseObject(result, Car.class);
							// Example: with 20 rows loaded, count is 20 and count_end 30; removing
							// one makes them 19 and 29, so the next page starts at the row that
							// slid down into index 19.
							if(car.remove(r)){ // the server's list is one row shorter
								count--;
								count_end--;
							}
							adapter.notifyDataSetChanged();
							
							car2.add(r);
							adapter2.notifyDataSetChanged();
						}else{
							if(car.remove(c)){ // the server's list is one row shorter
								count--;
								count_end--;
							}
							adapter.notifyDataSetChanged();
							
							car2.add(c);
							adapter2.notifyDataSetChanged();
						}
						// The totals are moved locally instead of asking the server again.
						siji1 = siji1 - 1;
						siji2 = siji2 + 1;
						// The label follows the selected button, since a ban can come from either
						// the list row or the search box.
						siji.setText(String.valueOf(btn_2.isSelected() ? siji2 : siji1) + "位");
					}else{
						// Unban path, the same steps in the other direction: rows leave car2 and
						// the count2 window, and are added to car.
						if(c.getIcon_url() == null){
							Car r = JSON.parseObject(result, Car.class);
							if(car2.remove(r)){ // the server's list is one row shorter
								count2--;
								count_end2--;
							}
							adapter2.notifyDataSetChanged();
							
							car.add(r);
							adapter.notifyDataSetChanged();
						}else{
							if(car2.remove(c)){ // the server's list is one row shorter
								count2--;
								count_end2--;
							}
							adapter2.notifyDataSetChanged();
							
							car.add(c);
							adapter.notifyDataSetChanged();
						}
						siji2 = siji2 - 1;
						siji1 = siji1 + 1;
						siji.setText(String.valueOf(siji2) + "位");
					}
				}else if("no".equals(result)){
					Toast.makeText(SijiActivity.this, "没有这个司机", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; any failure to start it is
	 * printed and ignored.
	 */
	private void dial(String phone){
		try{
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Adapter over the first list; it shares the list object with car, and item ids are simply
	 * positions.
	 */
	public class CarAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private List<Car> list;
		private Context context;
		
		public CarAdapter(Context context,List<Car> list){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder viewHolder;
			if(view == null){
				viewHolder = new ViewHolder();
				view = inflater.inflate(R.layout.item_driver, null);
				viewHolder.name = (TextView) view.findViewById(R.id.name);
				viewHolder.join_type = (TextView) view.findViewById(R.id.join_type);
				viewHolder.car_type = (TextView) view.findViewById(R.id.car_type);
				viewHolder.car_number = (TextView) view.findViewById(R.id.car_number);
				viewHolder.driver_number = (TextView) view.findViewById(R.id.driver_number);
				viewHolder.phone = (TextView) view.findViewById(R.id.phone);
				viewHolder.handle = (TextView) view.findViewById(R.id.handle);
				viewHolder.dial = (TextView) view.findViewById(R.id.dial);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)view.getTag();
			}
			
			// the tag lets a late download for a recycled row be ignored
			final ImageView iv = (ImageView)view.findViewById(R.id.icon);
			// A fresh value on every bind means only the latest download for this ImageView is
			// applied.
			final Long tag = System.nanoTime();
			iv.setTag(tag);
			
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true, false, new ImageCallback() {
				@Override
				public void getImage(Bitmap bitmap) {
					if((iv.getTag() != null) && iv.getTag().equals(tag)){
						iv.setImageBitmap(bitmap);
					}
				}
			});
			viewHolder.name.setText(list.get(position).getNickname() + "");
			viewHolder.car_number.setText("车牌号  " + list.get(position).getNumber());
			viewHolder.join_type.setText("加盟类型  " + list.get(position).getType());
			viewHolder.car_type.setText("汽车品牌  " + list.get(position).getBrand());
			viewHolder.driver_number.setText("驾驶证号  " + list.get(position).getLicense());
			viewHolder.phone.setText("司机手机号  " + list.get(position).getPhone());
			viewHolder.handle.setText("封禁司机");
			
			// The listener is replaced on each bind and reads the row at click time; it sets the
			// new status on the listed object itself, which handle then moves to car2 when that
			// object has an icon URL.
			viewHolder.handle.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Car c = list.get(position);
					c.setStatus1("封禁司机账号");
					handle(c, "封禁司机账号");
				}
				
			});
			
			viewHolder.dial.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					dial(list.get(position).getPhone());
				}
				
			});
			
			return view;
		}
		
	}
	
	/**
	 * Caches a row's views in the row's tag so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder{
		TextView name;
		TextView join_type;
		TextView car_type;
		TextView car_number;
		TextView driver_number;
		TextView phone;
		TextView dial;
		TextView handle;
	}
	
	/**
	 * Adapter over car2, using the same row layout with the handle button moving a driver back to
	 * the first status.
	 */
	public class CarAdapter2 extends BaseAdapter{

		private LayoutInflater inflater;
		private List<Car> list;
		private Context context;
		
		public CarAdapter2(Context context,List<Car> list){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder2 viewHolder2;
			if(view == null){
				viewHolder2 = new ViewHolder2();
				view = inflater.inflate(R.layout.item_driver, null);
				viewHolder2.name = (TextView) view.findViewById(R.id.name);
				viewHolder2.join_type = (TextView) view.findViewById(R.id.join_type);
				viewHolder2.car_type = (TextView) view.findViewById(R.id.car_type);
				viewHolder2.car_number = (TextView) view.findViewById(R.id.car_number);
				viewHolder2.driver_number = (TextView) view.findViewById(R.id.driver_number);
				viewHolder2.phone = (TextView) view.findViewById(R.id.phone);
				viewHolder2.handle = (TextView) view.findViewById(R.id.handle);
				viewHolder2.dial = (TextView) view.findViewById(R.id.dial);
				view.setTag(viewHolder2);
			}else{
				viewHolder2 = (ViewHolder2)view.getTag();
			}
			
			final ImageView iv = (ImageView)view.findViewById(R.id.icon);
			final Long tag = System.nanoTime();
			iv.setTag(tag);
			
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true, false, new ImageCallback() {
				@Override
				public void getImage(Bitmap bitmap) {
					if((iv.getTag() != null) && iv.getTag().equals(tag)){
						iv.setImageBitmap(bitmap);
					}
				}
			});
			viewHolder2.name.setText(list.get(position).getNickname() + "");
			viewHolder2.car_number.setText("车牌号  " + list.get(position).getNumber());
			viewHolder2.join_type.setText("加盟类型  " + list.get(position).getType());
			viewHolder2.car_type.setText("汽车品牌  " + list.get(position).getBrand());
			viewHolder2.driver_number.setText("驾驶证号  " + list.get(position).getLicense());
			viewHolder2.phone.setText("司机手机号  " + list.get(position).getPhone());
			viewHolder2.handle.setText("解禁司机");
			
			viewHolder2.handle.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// Marks the listed object with the first status before handle moves it back
					// into car.
					Car c = list.get(position);
					c.setStatus1("同意司机加盟");
					handle(c, "同意司机加盟");
				}
				
			});
			
			viewHolder2.dial.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					dial(list.get(position).getPhone());
				}
				
			});
			
			return view;
		}
		
	}
	
	/**
	 * A separate holder type for CarAdapter2; each ListView recycles only its own rows, so the
	 * casts in each getView hold.
	 */
	public static class ViewHolder2{
		TextView name;
		TextView join_type;
		TextView car_type;
		TextView car_number;
		TextView driver_number;
		TextView phone;
		TextView dial;
		TextView handle;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Same effect as the back key.
	 */
	public void back(View view){
		finish();
	}
	
}

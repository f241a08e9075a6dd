/*
 * Shows two paged lists of repair orders fetched from the server: lv holds orders whose status1 is
 * "客户发布" and lv2 those with "完成订单", and btn_1/btn_2 switch which list is visible. Each list pulls
 * ten rows at a time, using its own count/count_end window, whenever it is scrolled to the bottom.
 * The adapters render rows from the activity's own car and car2 lists, so any change to those
 * lists followed by notifyDataSetChanged shows on screen. A row's action button posts a status
 * change through handle, which on success moves the order to the other list and pulls that list's
 * window back by one.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.domain.Car;
import com.telvalix.manager.R;
import com.utils.Datetime;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WeixiuActivity extends BaseActivity {
	
	private Button btn_1,btn_2;
	/**
	 * Window of rows asked for by the next lv request: the first load asks 0 to 10, then count
	 * becomes 10 and count_end 20.
	 */
	private Integer count = 0;
	private Integer count_end = 10;
	/**
	 * Same window as count/count_end, kept separately for lv2.
	 */
	private Integer count2 = 0;
	private Integer count_end2 = 10;
	private CarAdapter adapter;
	private CarAdapter2 adapter2;
	private ListViewPullUp lv,lv2;
	private List<Car> car,car2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixiu);
		
		// The two loads run before initViews, and initViews only sets the buttons and their
		// listeners, so lv stays shown with btn_1 selected until a button is pressed.
		loadList1();
		
		loadList2();
		
		initViews();
	}
	
	private void loadList1(){
        lv=(ListViewPullUp) findViewById(R.id.lv);
        lv.initBottomView();
        lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				// The request is asynchronous, so the window advances right away, before any reply
				// arrives.
				getCars(count,count_end);
	        	count = count_end;
	        	count_end+=10;				
			}
        	
		});
        car = new ArrayList<Car>();
    	adapter = new CarAdapter(this, car);
        lv.setAdapter(adapter);
        // First page for lv, then the window moves on so the first scroll to the bottom asks for
        // rows 10 to 20.
        getCars(count,count_end);
        count = count_end;
        count_end+=10;
	}
	
	private void loadList2(){
        lv2=(ListViewPullUp) findViewById(R.id.lv2);
        lv2.initBottomView();
        lv2.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				getCars2(count2,count_end2);
	        	count2 = count_end2;
	        	count_end2+=10;				
			}
        	
		});
        car2 = new ArrayList<Car>();
    	adapter2 = new CarAdapter2(this, car2);
        lv2.setAdapter(adapter2);
        getCars2(count2,count_end2);
        count2 = count_end2;
        count_end2+=10;
	}
	
	private void initViews(){
		btn_1=(Button) findViewById(R.id.btn_1);
		btn_1.setSelected(true);
		btn_2=(Button) findViewById(R.id.btn_2);
		
		btn_1.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				// Hiding one list and showing the other keeps both lists and their loaded rows in
				// memory.
				lv2.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				btn_1.setSelected(true);
				btn_2.setSelected(false);
			}
			
		});
		
		btn_2.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				lv.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				btn_2.setSelected(true);
				btn_1.setSelected(false);
				
			}
			
		});
	}
	
	/**
	 * Posts a Car used only as a query: the window plus status "客户发布", sent as JSON under the key
	 * "car".
	 */
	private void getCars(Integer count,Integer count_end){
		HashMap<String, String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("客户发布");
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_maintain_car.do", map, new Response.Listener<String>() {
			
			@Override
			public void onResponse(String response) {
				try {
					// An empty body, "[]" or the failure marker string leaves the list unchanged.
					if (response != null && !response.equals("")
							&& !response.equals("[]")&&!response.equals("com.yongche.failure")) {
						List<Car> l = JSON.parseArray(response, Car.class);
						// Rows already in car, as compared by Car's equals, are dropped, so a
						// reply that overlaps rows already loaded does not show them twice.
						l.removeAll(car); // a row moved here on this screen is shown already
						if(!l.isEmpty()){
							car.addAll(l);
							adapter.notifyDataSetChanged();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}			}
		});
	}
	
	/**
	 * Same query as getCars but for status "完成订单", filling car2 and adapter2.
	 */
	private void getCars2(Integer count,Integer count_end){
		HashMap<String, String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("完成订单");
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_maintain_car.do", map, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						try {
							if (response != null && !response.equals("")
									&& !response.equals("[]")&&!response.equals("com.yongche.failure")) {
								List<Car> l = JSON.parseArray(response, Car.class);
								l.removeAll(car2); // a row moved here on this screen is shown already
								if(!l.isEmpty()){
									car2.addAll(l);
									adapter2.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}			}
				});
	}
	
	/**
	 * Posts the Car, whose status1 the caller has already changed, to the status update URL; type
	 * says which list the Car is moving into.
	 */
	private void handle(final Car c,final String type){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("car", JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/update_car_maintain_status1.do",
					map, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// Any reply other than null, "[]", "no" or the failure marker counts
							// as success.
							if (response != null
									&& !response.equals("[]")
									&& !response.equals("no")&&!response.equals("com.yongche.failure")) {
								
								if(type.equals("完成订单")){
									// Removal uses the same Car object taken from the list at
									// click time.
									car.remove(c);									
									// For example, after two pages count is 20; moving one row
									// makes it 19, so the next request starts at 19 and does not
									// skip the row that moved up into the gap.
									count--; // the server's list is one row shorter
									count_end--;
									adapter.notifyDataSetChanged();
									// The moved row is appended to the end of the other list, not
									// placed in server order.
									car2.add(c);
									adapter2.notifyDataSetChanged();
								}else{
									car2.remove(c);
									count2--; // the server's list is one row shorter
									count_end2--;
									adapter2.notifyDataSetChanged();
									car.add(c);
									adapter.notifyDataSetChanged();
								}
								
							} else {
								// On failure the Car keeps the status1 set at click time, but it
								// stays in its current list.
								Toast.makeText(WeixiuActivity.this,"网络繁忙", Toast.LENGTH_SHORT).show();
							}
						}
					});
	}
	
	//打电话
	private void dial(String phone){
			try {
				// ACTION_DIAL opens the dialer with the number filled in; no call is placed until
				// the user confirms, and any failure to start it is only printed.
				Intent intent = new Intent(Intent.ACTION_DIAL);    
				Uri data = Uri.parse("tel:" + phone);    
				intent.setData(data);    
				startActivity(intent); 
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	
	/**
	 * Row adapter for lv; it wraps the activity's car list rather than holding a copy.
	 */
	public class CarAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Car> list;

		public CarAdapter(Context context,List<Car> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// New row views look up their children once and keep them in a ViewHolder on the
				// view's tag; recycled rows reuse that holder.
				if (convertView==null) {
					holder = new ViewHolder();
					convertView = inflater.inflate(R.layout.item_maintain_car,null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.order_number= (TextView) convertView.findViewById(R.id.order_number);
					holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
					holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
					holder.car_number= (TextView) convertView.findViewById(R.id.car_number);
					holder.phone = (TextView) convertView.findViewById(R.id.phone);
					holder.price = (TextView) convertView.findViewById(R.id.price);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.handle = (TextView) convertView.findViewById(R.id.handle);
					holder.dial = (TextView) convertView.findViewById(R.id.dial);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				final ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
				// Each binding stamps the ImageView with a fresh nanoTime tag, and the download
				// callback checks that tag to see whether the row has been bound again since.
				final long tag = System.nanoTime();
				iv.setTag(tag);

				Net.downloadImage(context,list.get(position).getIcon_url(),
						"/yongche/", true, false, new Net.ImageCallback() {

							@Override
							public void getImage(Bitmap bitmap) {
								// A mismatched tag means the view was recycled for another
								// position, so the late bitmap is dropped instead of showing a
								// previous order's picture.
								if (iv.getTag() == null
										|| !iv.getTag().equals(tag)) {

								} else {
									iv.setImageBitmap(bitmap);
								}
							}
						});
				
				holder.name.setText(list.get(position).getNickname()+"");
				holder.datetime.setText("下单时间  "+Datetime.getYMD(list.get(position).getDatetime()));
				holder.order_number.setText("订单号  "+list.get(position).getId());
				holder.car_type.setText("汽车品牌  "+list.get(position).getBrand());
				holder.car_number.setText("车牌号  "+list.get(position).getNumber());
				holder.phone.setText("租客手机号  "+list.get(position).getPhone());
				holder.price.setText(list.get(position).getPrice()+"元");
				holder.content.setText("维修说明  "+list.get(position).getContent());
				
				holder.handle.setText("完成订单");
				holder.handle.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// position is the one captured when this row was bound, so the button acts
						// on whichever Car sat there at that time.
						Car car = list.get(position);
						car.setStatus1("完成订单");
						handle(car,"完成订单");
					}
					
				});
				
				holder.dial.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						dial(list.get(position).getPhone());
					}
					
				});
				
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one lv row, so a recycled row is rebound without searching the
	 * layout again.
	 */
	public static class ViewHolder {

		TextView name;
		TextView order_number;
		TextView car_type;
		TextView datetime;
		TextView car_number;
		TextView phone;
		TextView price;
		TextView content;
		TextView handle;
		TextView dial;
	}
	
	/**
	 * Row adapter for lv2, the same as CarAdapter except that its button returns an order to the
	 * "客户发布" list.
	 */
	public class CarAdapter2 extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<Car> list;

		public CarAdapter2(Context context,List<Car> list) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.list = list;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder2 holder;
				if (convertView==null) {
					holder = new ViewHolder2();
					convertView = inflater.inflate(R.layout.item_maintain_car,null);
					holder.name = (TextView) convertView.findViewById(R.id.name);
					holder.order_number= (TextView) convertView.findViewById(R.id.order_number);
					holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
					holder.datetime = (TextView) convertView.findViewById(R.id.datetime);
					holder.car_number= (TextView) convertView.findViewById(R.id.car_number);
					holder.phone = (TextView) convertView.findViewById(R.id.phone);
					holder.price = (TextView) convertView.findViewById(R.id.price);
					holder.content = (TextView) convertView.findViewById(R.id.content);
					holder.handle = (TextView) convertView.findViewById(R.id.handle);
					holder.dial = (TextView) convertView.findViewById(R.id.dial);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder2) convertView.getTag();
				}
				
				final ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
				// Same recycled-row image check as in CarAdapter.
				final long tag = System.nanoTime();
				iv.setTag(tag);

				Net.downloadImage(context,list.get(position).getIcon_url(),
						"/yongche/", true, false, new Net.ImageCallback() {

							@Override
							public void getImage(Bitmap bitmap) {
								if (iv.getTag() == null
										|| !iv.getTag().equals(tag)) {

								} else {
									iv.setImageBitmap(bitmap);
								}
							}
						});
				
				holder.name.setText(list.get(position).getNickname()+"");
				holder.datetime.setText("下单时间  "+Datetime.getYMD(list.get(position).getDatetime()));
				holder.order_number.setText("订单号  "+list.get(position).getId());
				holder.car_type.setText("汽车品牌  "+list.get(position).getBrand());
				holder.car_number.setText("车牌号  "+list.get(position).getNumber());
				holder.phone.setText("租客手机号  "+list.get(position).getPhone());
				holder.price.setText(list.get(position).getPrice()+"元");
				holder.content.setText("维修说明  "+list.get(position).getContent());
				
				// The button label reads "还原订单" while the status it sets is "客户发布", which makes
				// handle move the row back into lv.
				holder.handle.setText("还原订单");
				holder.handle.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Car car = list.get(position);
						car.setStatus1("客户发布");
						handle(car,"客户发布");
					}
					
				});
				
				holder.dial.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View arg0) {
						dial(list.get(position).getPhone());
					}
					
				});
				
			return convertView;
		}
	}
	
	/**
	 * Holds the child views of one lv2 row, in the same way ViewHolder does for lv.
	 */
	public static class ViewHolder2 {

		TextView name;
		TextView order_number;
		TextView car_type;
		TextView datetime;
		TextView car_number;
		TextView phone;
		TextView price;
		TextView content;
		TextView handle;
		TextView dial;
	}
	
	@Override
	public void onBackPressed(){
		// Back only finishes this screen, unlike WebActivity, which opens the ad list first.
		finish();
	}
	
	public void back(View v){
		finish();
	}

}

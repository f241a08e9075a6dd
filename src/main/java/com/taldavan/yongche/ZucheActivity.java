/*
 * Shows three paged lists of rental records on one screen, each filled from the same query
 * endpoint and filtered by a different status1 value: "客户发布", "完成订单" or "管理员发布". Each list has its
 * own backing list, adapter and pair of offsets. Its first page is requested at creation, and ten
 * more rows are requested whenever its ListViewPullUp reports the bottom. Three buttons choose
 * which list is visible. Row buttons call handle, which posts a status change and, on success,
 * moves the record between the first two lists or drops it from the third, shifting offsets so
 * paging stays aligned.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.controller.MyChoiceDialog;
import com.domain.Car;
import com.telvalix.manager.R;
import com.utils.Datetime;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The three lists share no state except through handle, which can move one Car object from one
 * backing list to another.
 */
public class ZucheActivity extends BaseActivity{
	private Button btn_1,btn_2,btn_3;
	/**
	 * The activity owns these lists and passes them to the adapters by reference, so changing a
	 * list here and calling notifyDataSetChanged is how the screens update; car, car2 and car3
	 * feed lv, lv2 and lv3.
	 */
	private List<Car> car,car2,car3;
	private CarAdapter adapter;
	private CarAdapter2 adapter2;
	private CarAdapter3 adapter3;
	private ImageButton add;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zuche);
		// Each loader finds its list view, wires paging and fires the first request; responses
		// arrive later through Net's callbacks, so every list starts empty.
		loadList1();
		loadList2();
		loadList3();
		initViews();
	}
	/**
	 * Paging window for lv: count is the start offset and count_end the end sent to the server,
	 * kept ten apart, e.g. 0/10 for the first request, then 10/20, then 20/30.
	 */
	private Integer count = 0;
	private Integer count_end = 10;
	private ListViewPullUp lv;
	private void loadList1(){
		lv = (ListViewPullUp)findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				// The window is read before it is advanced, so each bottom reach asks for the rows
				// after the previous request, whether or not that request has answered yet.
				getCars(count, count_end);
				count = count_end;
				count_end += 10;
			}
			
		});
		car = new ArrayList<Car>();
		adapter = new CarAdapter(this, car);
		lv.setAdapter(adapter);
		// First page: requests 0 to 10, then leaves count at 10 and count_end at 20 for the first
		// scroll.
		getCars(count, count_end);
		count = count_end;
		count_end += 10;
	}
	/**
	 * Same paging window as count/count_end, but for lv2.
	 */
	private Integer count2 = 0;
	private Integer count_end2 = 10;
	private ListViewPullUp lv2;
	private void loadList2(){
		lv2 = (ListViewPullUp)findViewById(R.id.lv2);
		lv2.initBottomView();
		lv2.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				getCars2(count2, count_end2);
				count2 = count_end2;
				count_end2 += 10;
			}
			
		});
		car2 = new ArrayList<Car>();
		adapter2 = new CarAdapter2(this, car2);
		lv2.setAdapter(adapter2);
		getCars2(count2, count_end2);
		count2 = count_end2;
		count_end2 += 10;
	}
	/**
	 * Same paging window, for lv3.
	 */
	private Integer count3 = 0;
	private Integer count_end3 = 10;
	private ListViewPullUp lv3;
	private void loadList3(){
		lv3 = (ListViewPullUp)findViewById(R.id.lv3);
		lv3.initBottomView();
		lv3.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {

			@Override
			public void scrollBottomState() {
				getCars3(count3, count_end3);
				count3 = count_end3;
				count_end3 += 10;
			}
			
		});
		car3 = new ArrayList<Car>();
		adapter3 = new CarAdapter3(this, car3);
		lv3.setAdapter(adapter3);
		// Only the third list opens a record for editing; the first two act only through their row
		// buttons.
		lv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped Car and its type go into MyApp's static fields for AddZucheActivity
				// to read, because the intent carries only the "what" = "update" flag.
				MyApp.car = car3.get(position);
				MyApp.add_zuche_type = MyApp.car.getType();
				Intent intent = new Intent(ZucheActivity.this, AddZucheActivity.class);
				intent.putExtra("what", "update");
				startActivity(intent);
				finish();
			}
		});
		getCars3(count3, count_end3);
		count3 = count_end3;
		count_end3 += 10;
	}
	private void initViews() {
		btn_1 = (Button)findViewById(R.id.btn_1);
		// btn_1 starts selected; each handler below selects exactly one button and makes exactly
		// one list visible.
		btn_1.setSelected(true);
		btn_2 = (Button)findViewById(R.id.btn_2);
		btn_3 = (Button)findViewById(R.id.btn_3);
		btn_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv3.setVisibility(View.GONE);
				lv2.setVisibility(View.GONE);
				lv.setVisibility(View.VISIBLE);
				btn_1.setSelected(true);
				btn_2.setSelected(false);
				btn_3.setSelected(false);
				// The add button is hidden on the first two tabs and shown only on the third,
				// whose records add(View) creates.
				add.setVisibility(View.GONE);
			}
		});
		btn_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv3.setVisibility(View.GONE);
				lv.setVisibility(View.GONE);
				lv2.setVisibility(View.VISIBLE);
				btn_2.setSelected(true);
				btn_1.setSelected(false);
				btn_3.setSelected(false);
				add.setVisibility(View.GONE);
			}
		});
		btn_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lv3.setVisibility(View.VISIBLE);
				lv.setVisibility(View.GONE);
				lv2.setVisibility(View.GONE);
				btn_3.setSelected(true);
				btn_1.setSelected(false);
				btn_2.setSelected(false);
				add.setVisibility(View.VISIBLE);
			}
		});
		// add is looked up after the listeners are built; this works because they read the field
		// only when clicked, after initViews has returned.
		add = (ImageButton)findViewById(R.id.add);
	}
	/**
	 * Public and taking a View, which is the signature a layout's android:onClick needs. It opens
	 * a single-choice dialog of six car types; the picked string becomes MyApp.add_zuche_type
	 * before AddZucheActivity opens with "what" = "add".
	 */
	public void add(View view){
		MyChoiceDialog.showListChoieDialog(this, new String[]{"专车","拼车","新能源汽车","货车","婚庆用车","旅游大巴"}, new MyChoiceDialog.ChoiceDialogCallback() {
			
			@Override
			public void getChoiceResult(String choice_result) {
				MyApp.add_zuche_type = choice_result;
				Intent intent = new Intent(ZucheActivity.this,AddZucheActivity.class);
				intent.putExtra("what", "add");
				startActivity(intent);
				finish();
			}
		});
	}
	/**
	 * Requests one page of records whose status1 is "客户发布". The filter and the window travel as
	 * one JSON-encoded Car in the "car" form field. The parameters shadow the fields of the same
	 * name, so the caller's values are the ones sent.
	 */
	private void getCars(Integer count,Integer count_end){
		HashMap<String,String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("客户发布");
		map.put("car",JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_rent_car.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try{
					// A null or empty body, "[]" and the literal failure marker all mean no rows,
					// so nothing is added and the view is left as it is.
					if(response!=null&&!response.equals("")&&!response.equals("[]")&&!response.equals("com.yongche.failure")){
						List<Car> list = JSON.parseArray(response, Car.class);
						list.removeAll(car); // a row moved here on this screen is shown already
						// If every returned row was already present, the list is left alone and
						// the adapter is not refreshed.
						if(!list.isEmpty()){
							car.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Same request as getCars, with status1 "完成订单", feeding car2 and adapter2.
	 */
	private void getCars2(Integer count,Integer count_end){
		HashMap<String,String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("完成订单");
		map.put("car",JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_rent_car.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try{
					if(response!=null&&!response.equals("")&&!response.equals("[]")&&!response.equals("com.yongche.failure")){
						List<Car> list = JSON.parseArray(response, Car.class);
						list.removeAll(car2); // a row moved here on this screen is shown already
						if(!list.isEmpty()){
							car2.addAll(list);
							adapter2.notifyDataSetChanged();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Same request, with status1 "管理员发布", feeding car3. Unlike the other two it keeps every
	 * returned row without a duplicate check, since handle never adds into car3.
	 */
	private void getCars3(Integer count,Integer count_end){
		HashMap<String,String> map = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		c.setStatus1("管理员发布");
		map.put("car",JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/query_rent_car.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try{
					if(response!=null&&!response.equals("")&&!response.equals("[]")&&!response.equals("com.yongche.failure")){
						List<Car> list = JSON.parseArray(response, Car.class);
						if(!list.isEmpty()){
							car3.addAll(list);
							adapter3.notifyDataSetChanged();
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	/**
	 * Posts the Car, whose status1 the row button has already set, to the status update endpoint;
	 * type chooses which local move to make once the server accepts.
	 */
	private void handle(final Car c,final String type){
		HashMap<String,String> map = new HashMap<String, String>();
		map.put("car",JSON.toJSONString(c));
		Net.RequestPost("http://203.0.113.10:8080/yongche/user/update_car_rent_status1.do", map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Treated as accepted unless the body is null, "[]", "no" or the failure marker;
				// an empty body is not excluded here and counts as success.
				if(response!=null&&!response.equals("[]")&&!response.equals("no")&&!response.equals("com.yongche.failure")){
					// Completing an order moves the same Car object from the first list to the end
					// of the second.
					if(type.equals("完成订单")){
						car.remove(c);
						count--; // the server's list is one row shorter
						// Example: with 10 rows loaded, the window is 10/20. After one row leaves,
						// the server's row 10 becomes row 9, so the window drops to 9/19 and the
						// next page starts there instead of skipping that row.
						count_end--;
						adapter.notifyDataSetChanged();
						// car2's offsets are not raised for the appended row, so a later page of
						// lv2 can return it again; the removeAll in getCars2 keeps it from showing
						// twice.
						car2.add(c);
						adapter2.notifyDataSetChanged();
					}else{
						// Restoring moves the row from the second list back to the first,
						// mirroring the branch above.
						if(type.equals("客户发布")){
							car2.remove(c);
							count2--; // the server's list is one row shorter
							count_end2--;
							adapter2.notifyDataSetChanged();
							car.add(c);
							adapter.notifyDataSetChanged();
						}else{
							// Any other type, which from the third list's button is "删除", only
							// removes the row.
							car3.remove(c);
							count3--; // the server's list is one row shorter
							count_end3--;
							adapter3.notifyDataSetChanged();
						}
					}
				}else{
				    // On failure the lists stay untouched and only a short toast is shown.
				    Toast.makeText(ZucheActivity.this, "网络繁忙", Toast.LENGTH_SHORT).show();
				}
			}
			
		});
	}
	//打电话
	private void dial(String phone){
		// ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
		// the user, so no call permission is needed; if nothing handles the intent, the exception
		// is printed and ignored.
		try {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			Uri data = Uri.parse("tel:" + phone);
			intent.setData(data);
			startActivity(intent);
		} catch (Exception err) {
			err.printStackTrace();
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	/**
	 * Layout onClick handler with the same effect as the back key.
	 */
	public void back(View view){
		finish();
	}
	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the findViewById calls;
	 * being static, it holds no reference to the activity.
	 */
	public static class ViewHolder{
		TextView name;//联系人
		TextView order_number;//订单号
		TextView datetime;//时间
		TextView car_type;//租车类型
		TextView brand;//汽车品牌
		TextView car_number;//车牌号
		TextView phone;//租客手机号
		TextView price;//价格
		TextView handle;//处理单据
		TextView dial;//打电话
	}
	/**
	 * Adapter for the first list; it shows whatever the activity's car list holds when
	 * notifyDataSetChanged is called.
	 */
	public class CarAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<Car> list;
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
			// Row ids are plain positions, so they shift whenever a row above is removed.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_rent_car, null);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.order_number = (TextView)convertView.findViewById(R.id.order_number);
				viewHolder.brand = (TextView)convertView.findViewById(R.id.brand);
				viewHolder.car_type = (TextView)convertView.findViewById(R.id.car_type);
				viewHolder.datetime = (TextView)convertView.findViewById(R.id.datetime);
				viewHolder.car_number = (TextView)convertView.findViewById(R.id.car_number);
				viewHolder.phone = (TextView)convertView.findViewById(R.id.phone);
				viewHolder.price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.handle = (TextView)convertView.findViewById(R.id.handle);
				viewHolder.dial = (TextView)convertView.findViewById(R.id.dial);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The icon view is looked up on every bind rather than kept in the holder.
			final ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
			//设置防止重复获取bitmap问题
			final long tag = System.nanoTime();
			// Each bind stamps the icon view with a fresh nanoTime value. When a recycled row is
			// bound again the stamp changes, so a download started for its old record fails the
			// check in getImage and cannot overwrite the newer picture.
			iv.setTag(tag);
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true,false, new Net.ImageCallback() {
				
				@Override
				public void getImage(Bitmap bitmap) {
					if(iv.getTag()!=null&&iv.getTag().equals(tag)){
						iv.setImageBitmap(bitmap);
					}
				}
			});
			viewHolder.name.setText(list.get(position).getNickname()+"");
			viewHolder.datetime.setText("下单时间  "+Datetime.getYMD(list.get(position).getDatetime()));
			viewHolder.order_number.setText("订单号  "+list.get(position).getId());
			viewHolder.brand.setText("汽车品牌  "+list.get(position).getBrand());
			viewHolder.car_type.setText("租车类型  "+list.get(position).getType());
			viewHolder.car_number.setText("车牌号  "+list.get(position).getNumber());
			viewHolder.phone.setText("租客手机号  "+list.get(position).getPhone());
			// Price and unit are joined with no separator, e.g. price 200 and unit "/day" show as
			// "200/day".
			viewHolder.price.setText(list.get(position).getPrice()+list.get(position).getUnit_());
			viewHolder.handle.setText("完成订单");
			viewHolder.handle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured at bind time, but the Car is fetched at click time; its
					// status1 is changed in place before handle posts it.
					Car c = list.get(position);
					c.setStatus1("完成订单");
					handle(c,"完成订单");
				}
			});
			viewHolder.dial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dial(list.get(position).getPhone());
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Same holder shape as ViewHolder, used by CarAdapter2.
	 */
	public static class ViewHolder2{
		TextView name;//联系人
		TextView order_number;//订单号
		TextView car_type;//租车类型
		TextView brand;//汽车品牌
		TextView datetime;//时间
		TextView car_number;//车牌号
		TextView phone;//租客手机号
		TextView price;//价格
		TextView handle;//处理单据
		TextView dial;//打电话
	}
	/**
	 * Adapter for the second list; it matches CarAdapter except that its row button restores the
	 * order.
	 */
	public class CarAdapter2 extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<Car> list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder2 viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_rent_car, null);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.order_number = (TextView)convertView.findViewById(R.id.order_number);
				viewHolder.car_type = (TextView)convertView.findViewById(R.id.car_type);
				viewHolder.brand = (TextView)convertView.findViewById(R.id.brand);
				viewHolder.datetime = (TextView)convertView.findViewById(R.id.datetime);
				viewHolder.car_number = (TextView)convertView.findViewById(R.id.car_number);
				viewHolder.phone = (TextView)convertView.findViewById(R.id.phone);
				viewHolder.price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.handle = (TextView)convertView.findViewById(R.id.handle);
				viewHolder.dial = (TextView)convertView.findViewById(R.id.dial);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder2)convertView.getTag();
			}
			final ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
			//设置防止重复获取bitmap问题
			final long tag = System.nanoTime();
			iv.setTag(tag);
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true,false, new Net.ImageCallback() {
				
				@Override
				public void getImage(Bitmap bitmap) {
					if(iv.getTag()!=null&&iv.getTag().equals(tag)){
						iv.setImageBitmap(bitmap);
					}
				}
			});
			viewHolder.name.setText(list.get(position).getNickname()+"");
			viewHolder.datetime.setText("下单时间  "+Datetime.getYMD(list.get(position).getDatetime()));
			viewHolder.order_number.setText("订单号  "+list.get(position).getId());
			viewHolder.car_type.setText("租车类型  "+list.get(position).getType());
			viewHolder.brand.setText("汽车品牌  "+list.get(position).getBrand());
			viewHolder.car_number.setText("车牌号  "+list.get(position).getNumber());
			viewHolder.phone.setText("租客手机号  "+list.get(position).getPhone());
			viewHolder.price.setText(list.get(position).getPrice()+list.get(position).getUnit_());
			viewHolder.handle.setText("还原订单");
			viewHolder.handle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Car c = list.get(position);
					// Setting status1 back to "客户发布" makes handle move the row from car2 to car.
					c.setStatus1("客户发布");
					handle(c,"客户发布");
				}
			});
			viewHolder.dial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dial(list.get(position).getPhone());
				}
			});
			return convertView;
		}
		
	}
	/**
	 * Same holder shape again, used by CarAdapter3.
	 */
	public static class ViewHolder3{
		TextView name;//联系人
		TextView order_number;//订单号
		TextView brand;//汽车品牌
		TextView car_type;//租车类型
		TextView datetime;//时间
		TextView car_number;//车牌号
		TextView phone;//租客手机号
		TextView price;//价格
		TextView handle;//处理单据
		TextView dial;//打电话
	}
	/**
	 * Adapter for the third list. It labels the date and id as publish time and vehicle id, and
	 * its button sends "删除", which handle treats as a plain removal from car3.
	 */
	public class CarAdapter3 extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<Car> list;
		public CarAdapter3(Context context,List<Car> list){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder3 viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder3();
				convertView = inflater.inflate(R.layout.item_rent_car, null);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.order_number = (TextView)convertView.findViewById(R.id.order_number);
				viewHolder.brand = (TextView)convertView.findViewById(R.id.brand);
				viewHolder.car_type = (TextView)convertView.findViewById(R.id.car_type);
				viewHolder.datetime = (TextView)convertView.findViewById(R.id.datetime);
				viewHolder.car_number = (TextView)convertView.findViewById(R.id.car_number);
				viewHolder.phone = (TextView)convertView.findViewById(R.id.phone);
				viewHolder.price = (TextView)convertView.findViewById(R.id.price);
				viewHolder.handle = (TextView)convertView.findViewById(R.id.handle);
				viewHolder.dial = (TextView)convertView.findViewById(R.id.dial);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder3)convertView.getTag();
			}
			final ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
			//设置防止重复获取bitmap问题
			final long tag = System.nanoTime();
			iv.setTag(tag);
			Net.downloadImage(context, list.get(position).getIcon_url(), "/yongche/",true,false, new Net.ImageCallback() {
				
				@Override
				public void getImage(Bitmap bitmap) {
					if(iv.getTag()!=null&&iv.getTag().equals(tag)){
						iv.setImageBitmap(bitmap);
					}
				}
			});
			viewHolder.name.setText(list.get(position).getNickname()+"");
			viewHolder.datetime.setText("发布时间  "+Datetime.getYMD(list.get(position).getDatetime()));
			viewHolder.order_number.setText("车辆ID  "+list.get(position).getId());
			viewHolder.brand.setText("汽车品牌  "+list.get(position).getBrand());
			viewHolder.car_type.setText("租车类型  "+list.get(position).getType());
			viewHolder.car_number.setText("车牌号  "+list.get(position).getNumber());
			viewHolder.phone.setText("联系人手机号  "+list.get(position).getPhone());
			viewHolder.price.setText(list.get(position).getPrice()+list.get(position).getUnit_());
			viewHolder.handle.setText("删除");
			viewHolder.handle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The Car is marked "删除" in place before posting; handle removes it from car3
					// only after the server accepts.
					Car c = list.get(position);
					c.setStatus1("删除");
					handle(c,"删除");
				}
			});
			viewHolder.dial.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dial(list.get(position).getPhone());
				}
			});
			return convertView;
		}
		
	}
}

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
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.controller.ListViewPullUp;
import com.domain.Car;
import com.telvalix.manager.R;
import com.utils.Net;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShenheActivity extends BaseActivity{
	private List<Car> car;
	private CarAdapter adapter;
	private ListViewPullUp lv;
	private Integer count = 0;
	private Integer count_end = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shenhe);
		
		lv = (ListViewPullUp) findViewById(R.id.lv);
		lv.initBottomView();
		lv.setListViewPullUpCallBack(new ListViewPullUp.ListViewPullUpCallBack() {
			
			@Override
			public void scrollBottomState() {
				ShenheActivity.this.getCars(count, count_end);
				count = count_end;
				count_end = count_end + 10;
			}
		});
		car = new ArrayList<Car>();
		adapter = new CarAdapter(this, car);
		lv.setAdapter(adapter);
		this.getCars(count, count_end);
		count = count_end;
		count_end = count_end + 10;
	}
	
	private void getCars(Integer count, Integer count_end){
		String url = "http://203.0.113.10:8080/yongche/user/query_new_car.do";
		HashMap<String, String> params = new HashMap<String, String>();
		Car c = new Car();
		c.setCount(count);
		c.setCount_end(count_end);
		params.put("car", JSON.toJSONString(c));
		Net.RequestPost(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					if (arg0 == null 
							|| arg0.equals("") 
							|| arg0.equals("[]") 
							|| arg0.equals("com.yongche.failure")) {
						return;
					}
					List<Car> list = JSON.parseArray(arg0, Car.class);
					if (list.isEmpty()) {
						return;
					}
					car.addAll(list);
					adapter.notifyDataSetChanged();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	public class CarAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context context;
		private List<Car> list;
		
		public CarAdapter(Context context, List<Car> list){
			this.context = context;
			this.inflater = LayoutInflater.from(context); 
			this.list = list;
		}
		
		@Override
		public long getItemId(int position){
			return position;
		}
		
		@Override
		public Object getItem(int position){
			return list.get(position);
		}
		
		@Override
		public int getCount(){
			return list.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder2 holder;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_shenhe, null);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.join_type = (TextView) convertView.findViewById(R.id.join_type);
				holder.car_type = (TextView) convertView.findViewById(R.id.car_type);
				holder.car_number = (TextView) convertView.findViewById(R.id.car_number);
				holder.driver_number = (TextView) convertView.findViewById(R.id.driver_number);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.refuse = (TextView) convertView.findViewById(R.id.refuse);
				holder.dial = (TextView) convertView.findViewById(R.id.dial);
				holder.agree = (TextView) convertView.findViewById(R.id.agree);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			final ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
			final long tag = System.nanoTime();
			iv.setTag(tag);
			Net.downloadImage(this.context, list.get(position).getIcon_url(), "/yongche/", true, false, new Net.ImageCallback(){

				@Override
				public void getImage(Bitmap b) {
					if (iv.getTag() == null || !iv.getTag().equals(tag)) {
						return;
					}
					iv.setImageBitmap(b);
				}
				
			});
			holder.name.setText(list.get(position).getNickname()+"");
			holder.car_number.setText("车牌号  " + list.get(position).getNumber());
			holder.join_type.setText("加盟类型  " + list.get(position).getType());
			holder.car_type.setText("汽车品牌  " + list.get(position).getBrand());
			holder.driver_number.setText("驾驶证号  " + list.get(position).getLicense());
			holder.phone.setText("司机手机号  " + list.get(position).getPhone());
			holder.refuse.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					refuse(list.get(position).getId(), list.get(position));
				}
				
			});
			holder.dial.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					dial(list.get(position).getPhone());
				}
				
			});
			holder.agree.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					agree(list.get(position).getId(), list.get(position));
				}
				
			});
			return convertView;
		}
	}
	
	private void refuse(Long id, Car car){
		Car tempCar = new Car();
		tempCar.setId(id);
		tempCar.setStatus1("拒绝司机加盟");
		tempCar.setPhone(car.getPhone());
		update_car_status(tempCar, car);
	}
	
	private void dial(String phone){
		try{
        	Intent intent = new Intent("android.intent.action.DIAL");   
            Uri data = Uri.parse("tel:" + phone); 
            intent.setData(data);   
            startActivity(intent);
        }catch(Exception e){
        	e.printStackTrace();
        }
	}
	
	private void agree(Long id, Car car){
		Car tempCar = new Car();
		tempCar.setId(id);
		tempCar.setStatus1("同意司机加盟");
		tempCar.setPhone(car.getPhone());
		update_car_status(tempCar, car);
	}
	
	private void update_car_status(Car car, final Car temp){
		String url = "http://203.0.113.10:8080/yongche/user/update_car_status1.do";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("car", JSON.toJSONString(car));
		Net.RequestPost(url, params, new Response.Listener<String>(){

			@Override
			public void onResponse(String arg0) {
				if (arg0 == null 
						|| arg0.equals("[]") 
						|| arg0.equals("") 
						|| arg0.equals("com.yongche.failure")) {
					return;
				}
				ShenheActivity.this.car.remove(temp);
				adapter.notifyDataSetChanged();
			}
			
		});
	}
	
	@Override
    public void onBackPressed(){
    	this.finish();
    }
	
	public void back(View v){
		this.finish();
	}
	
	public static class ViewHolder2{
		TextView name;
		TextView join_type;
		TextView car_type;
		TextView car_number;
		TextView driver_number;
		TextView phone;
		TextView refuse;
		TextView dial;
		TextView agree;
	}
}

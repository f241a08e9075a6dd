/*
 * Provides one screen for both adding a new pledged car and editing an existing one, chosen from
 * the "what" intent extra. Picking a picture opens SelectUserIconActivity, and onResume then reads
 * back a local path cached under the key "pledge_car_banner_url", previews it and stores it as the
 * upload source in bundle. publish and finish_update check the text fields, copy them into car and
 * hand it to update_car, which posts the car as JSON. On a response that is not a failure marker,
 * update_car may start the image upload service with the returned id, then opens ZhiyaActivity.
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
import com.controller.MyChoiceDialog;
import com.domain.Car;
import com.telvalix.manager.R;
import com.utils.Cache;
import com.utils.Constant;
import com.utils.Net;

import java.util.HashMap;

public class AddZhiyaActivity extends Activity {
	private TextView title;
	private Button car_type,brand,publish,finish_update;
	private EditText brand_,car_number,contact,price,content;
	/**
	 * Static, so the path outlives this instance; onResume refreshes it from the cache, and
	 * update_car reads it to decide whether an upload is needed.
	 */
	private static String pledge_car_banner_url;
	private ImageView image;
	//上传服务
	Intent startServiceIntent;
	/**
	 * Extras for the upload service: size and target are set in onCreate, source_path in onResume,
	 * and id only after a successful save.
	 */
	Bundle bundle;
	/**
	 * Set in onResume when a new picture is cached or the car already has a banner; publish
	 * refuses to go on while it is false.
	 */
	private boolean upload_user_icon_success = false; //是否已选择车辆图片
	private Car car; //正在操作的车辆
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_zhiya);
		initViews();
		//上传服务
		startServiceIntent = new Intent("com.datangyongche.manager.upload.image");
		// Setting the package makes the action-only intent explicit, which startService needs for
		// service intents on Android 5.0 and later.
		startServiceIntent.setPackage(getPackageName());
		bundle = new Bundle();
		// Must match the cache key onResume reads and the value upload_banner puts in
		// what_icon_update.
		bundle.putString("sp_key", "pledge_car_banner_url");
		bundle.putString("width", "160");
		bundle.putString("height", "80");
		bundle.putString("update_url","http://203.0.113.10:8080/yongche/user/update_car_pledge_icon.do");
	
	}
	
    private void initViews(){
    	title = (TextView)findViewById(R.id.title);
    	image = (ImageView) findViewById(R.id.image);
		brand_ = (EditText) findViewById(R.id.brand_);
		car_number = (EditText) findViewById(R.id.car_number);
		contact = (EditText) findViewById(R.id.contact);
		price = (EditText) findViewById(R.id.price);
		content = (EditText) findViewById(R.id.content);
		car_type = (Button) findViewById(R.id.car_type);
		car_type.setText("专车");
		brand = (Button) findViewById(R.id.brand);
		brand.setText("宝马");
		publish = (Button) findViewById(R.id.publish);
		finish_update = (Button) findViewById(R.id.finish_update);   
		
		// "add" starts from an empty Car; any other value edits MyApp.car, which the caller must
		// set before starting this screen.
		if(getIntent().getStringExtra("what").equals("add")){ //添加
			finish_update.setVisibility(View.GONE);
			car = new Car();
			title.setText("添加质押车辆");
		}else{ //修改
			publish.setVisibility(View.GONE);
			car = MyApp.car;
			//填入数据
			car_type.setText(car.getType());
			brand.setText(car.getBrand());
			brand_.setText(car.getBrand_());
			car_number.setText(car.getNumber());
			contact.setText(car.getPhone());
			// Price is held as an int, so 1500 is shown as "1500" and finish_update can parse it
			// back.
			price.setText(String.valueOf(car.getPrice()));
			content.setText(car.getContent());
			title.setText("修改质押车辆");
		}
			
    }
	
    public void upload_banner(View v) {	
		// onResume and update_car act on the cached path only while this still equals the key;
		// onDestroy clears it.
		MyApp.what_icon_update = "pledge_car_banner_url"; //与sp中的key保持一致
		Intent intent = new Intent(AddZhiyaActivity.this, SelectUserIconActivity.class);
		intent.putExtra("url", "pledge_car_banner_url");//与sp中的key保持一致
		startActivity(intent);
	}
    
    //选择车辆类型
    public void car_type(View v){
    	// The chosen label becomes the button text, and publish reads the car type back from that
    	// text, so the label is the stored value.
    	MyChoiceDialog.showListChoieDialog(this, new String[]{"专车","拼车","新能源汽车","货车","婚庆用车","旅游大巴"}, new MyChoiceDialog.ChoiceDialogCallback() {
			
			@Override
			public void getChoiceResult(String choice_result) {
				car_type.setText(choice_result);		
			}
		});
    }
    
    //品牌
    public void brand(View v){
    	MyChoiceDialog.showListChoieDialog(this, new String[]{
				"宝马","奔驰","奥迪","大众","比亚迪","现代","丰田","本田","别克","福特","日产","哈弗","起亚","宝骏","保时捷",
				"北京","雪佛兰","北汽幻速","北汽绅宝","北汽威旺","北汽新能源","北汽制造",
				"标致","宾利","长安","长安商用","长城","东风","东风风度","东风风光","东风风神","东风风行","东风小康","东南","法拉利",
				"广汽传祺","广汽吉奥","海马","Jeep","吉利汽车","江淮","江铃","江铃集团轻汽","捷豹","凯迪拉克",
				"兰博基尼","劳斯莱斯","雷克沙斯","力帆","林肯","铃木","路虎","马自达","奇瑞","启辰","smart","三菱","斯巴鲁","特斯拉","腾势",
				"沃尔沃","五菱汽车","雪铁龙","野马汽车","一汽","中华","中兴","众泰","陕汽通家","哈飞","海格","悍马","恒天","红旗","华凯","华利",
				"奔腾","布加迪","昌河","成功汽车","DS","道奇","菲亚特","阿斯顿·马丁","安凯客车","巴博斯","宝沃","福迪","福田",
				"福汽启腾","GMC","观致","光冈","华普","华颂","华泰","华泰新能源","黄海","金杯","金龙","金旅","九龙","KTM","卡尔森",
				"卡升","卡威","开瑞","凯翼","康迪","科尼塞克","克莱斯勒","LOCAL MOTORS","劳伦士","雷丁","雷诺","理念","莲花汽车","猎豹汽车",
				"陆地方舟","陆风","路特斯","MG","MINI","玛莎拉蒂","迈巴赫","迈凯伦","摩根","纳智捷","南京金龙","讴歌","欧宝",
				"欧朗","帕加尼","前途","荣威","如虎","瑞麒","赛麟","上汽大通","世爵","双环","双龙","思铭","斯达泰克","斯柯达","泰卡特",
				"威麟","威兹曼","潍柴英致","五十铃","西雅特","新凯","依维柯","英菲尼迪","永源","知豆"},new MyChoiceDialog.ChoiceDialogCallback() {
					
					@Override 
					public void getChoiceResult(String choice_result) {
						brand.setText(choice_result);
					}
				});
    }
    
    //修改置押车辆信息
    private void update_car(String url){
    	//提交数据
		HashMap<String, String> map = new HashMap<String, String>();
		// The whole Car goes out as JSON under "car"; which URL is passed decides whether the
		// server adds or updates it.
		map.put("car", JSON.toJSONString(car));
		Net.RequestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {
					// These replies count as failure: the method returns with no toast and no
					// navigation, so the form stays open. Any other text is taken as the saved
					// car's id.
					if (result == null||result.equals("")||result.equals("[]")||result.equals("com.yongche.failure")){
						//修改车辆信息失败
						return;
					}
					// The upload service starts only when a banner path without "!big" was picked
					// on this screen; the car list opens after every successful save.
					if(AddZhiyaActivity.pledge_car_banner_url != null && !AddZhiyaActivity.pledge_car_banner_url.equals("") 
							&& !AddZhiyaActivity.pledge_car_banner_url.contains("!big")
							&& MyApp.what_icon_update.equals("pledge_car_banner_url")){//修改了背景图,则执行后台上传服务!
						// The reply text is passed as "id" so the service can tie the uploaded
						// image to this car.
						bundle.putString("id", result);
						startServiceIntent.putExtras(bundle);//上传服务开始启动,上传图片,		
		    			startService(startServiceIntent); 
					}
					// go also finishes this screen, so the form is not left on the back stack.
					go(ZhiyaActivity.class);//跳转车辆列表界面
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(AddZhiyaActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}			
			}
		});
    }
    
    //发布质押车辆
	public void publish(View v) {
		//第一步,检查是否上传了车辆图片
		if(!upload_user_icon_success){
			// Only onResume sets the flag, from a cached picture or an existing banner.
			Toast.makeText(this ,"请上传车辆图片" , Toast.LENGTH_LONG).show();
			return;
		}
		
		//获取
		String b_ = brand_.getText().toString().trim();
		String number = car_number.getText().toString().trim();
		String c = contact.getText().toString().trim();
		String p = price.getText().toString().trim();
		String con = content.getText().toString().trim();
		String br = brand.getText().toString().trim();
		String type = car_type.getText().toString().trim();
		
		//第二步,检查必填项是否为空
		if ("".equals(b_)) {
			Toast.makeText(this ,"请填写子品牌" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(number)) {
			Toast.makeText(this ,"请填写车牌号" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(c)) {
			Toast.makeText(this ,"请填写联系人手机号" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(p)) {
			Toast.makeText(this ,"请填写价格" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(con)) {
			Toast.makeText(this ,"请填写说明" , Toast.LENGTH_LONG).show();
			return;
		}
		
		car.setBrand(br);
		car.setNickname("管理员");
		// The icon URL is reset to the default on every save, in both add and edit mode.
		car.setIcon_url(Constant.default_icon_url);
		car.setNumber(number);
		car.setPhone(c);
		car.setUnit_("元");
		// Price must be a whole number that fits in an int; any other text is refused.
		try {
			// The setters above have already run, so a rejected price such as "15.5" still leaves
			// the other new values in car; "1500" becomes 1500.
			car.setPrice(Integer.valueOf(p));
		} catch (NumberFormatException e) {
			Toast.makeText(this ,"请填写正确的价格" , Toast.LENGTH_LONG).show();
			return;
		}
		car.setType(type);
		car.setStatus1("管理员发布");
		car.setBrand_(b_);
		car.setContent(con);
		// Stamped with the current epoch milliseconds on each submit, so an edit also replaces the
		// old time.
		car.setDatetime(System.currentTimeMillis());
		
		update_car("http://203.0.113.10:8080/yongche/user/add_pledge_car.do");

	}
	
	/**
	 * Runs the same checks and field copying as publish, but without the picture check, and posts
	 * to the update endpoint; here car is the MyApp.car object being edited.
	 */
	public void finish_update(View v) {
		//获取
		String b_ = brand_.getText().toString().trim();
		String number = car_number.getText().toString().trim();
		String c = contact.getText().toString().trim();
		String p = price.getText().toString().trim();
		String con = content.getText().toString().trim();
		String br = brand.getText().toString().trim();
		String type = car_type.getText().toString().trim();
		
		//检查必填项是否为空
		if ("".equals(b_)) {
			Toast.makeText(this ,"请填写子品牌" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(number)) {
			Toast.makeText(this ,"请填写车牌号" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(c)) {
			Toast.makeText(this ,"请填写联系人手机号" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(p)) {
			Toast.makeText(this ,"请填写价格" , Toast.LENGTH_LONG).show();
			return;
		}
		
		if ("".equals(con)) {
			Toast.makeText(this ,"请填写说明" , Toast.LENGTH_LONG).show();
			return;
		}
		
		car.setBrand(br);
		car.setNickname("管理员");
		car.setIcon_url(Constant.default_icon_url);
		car.setNumber(number);
		car.setPhone(c);
		car.setUnit_("元");
		try {
			car.setPrice(Integer.valueOf(p));
		} catch (NumberFormatException e) {
			Toast.makeText(this ,"请填写正确的价格" , Toast.LENGTH_LONG).show();
			return;
		}
		car.setType(type);
		car.setStatus1("管理员发布");
		car.setBrand_(b_);
		car.setContent(con);
		car.setDatetime(System.currentTimeMillis());
		
		update_car("http://203.0.113.10:8080/yongche/user/update_pledge_car.do");
	}

	@Override
	protected void onResume() {	
		super.onResume();
		//检测刚刚是否又选择了图片
		pledge_car_banner_url = Cache.getString(AddZhiyaActivity.this, "yongche", "pledge_car_banner_url");
		// A fresh cached path wins, but only while what_icon_update still names this key, so a
		// path cached for another upload is ignored.
		if(pledge_car_banner_url != null && !pledge_car_banner_url.equals("") && MyApp.what_icon_update.equals("pledge_car_banner_url")){
			image.setImageBitmap(BitmapFactory.decodeFile(pledge_car_banner_url));  //显示出来
			// Tells the upload service which local file to send.
			bundle.putString("source_path", pledge_car_banner_url); //设置参数
			upload_user_icon_success = true;
		}else if(car.getBanner_url() != null){
			//显示车辆背景图
			Net.downloadImage(this, car.getBanner_url(), "/yongche/", true, false, new Net.ImageCallback() {	
			@Override
			public void getImage(Bitmap bitmap) {
				image.setImageBitmap(bitmap);
			}
		});	
			upload_user_icon_success = true;
		}
	}
	
    //开启新的activity
  	private void go(Class c){ 
  		startActivity(new Intent(AddZhiyaActivity.this, c));
  		finish();
  	}

    protected void onDestroy() {
    	// Once cleared, the cached path no longer passes the checks in onResume or update_car
    	// after this screen closes.
    	MyApp.what_icon_update = ""; //防止自己取消了上传头像
    	super.onDestroy();
    }
    
    //当手机按下返回键
    public void onBackPressed(){
   		// Back starts the list screen anew and finishes this one, rather than just popping the
   		// stack.
   		go(ZhiyaActivity.class);
    }
    
    public void back(View v){
    	go(ZhiyaActivity.class);
    }
	
}

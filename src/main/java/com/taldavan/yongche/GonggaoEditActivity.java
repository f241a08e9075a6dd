/*
 * Provides one screen to publish a new system notice or to edit or delete an existing one, chosen
 * from the "what" intent extra. publish checks the title and content, and then either builds a new
 * News with status "新增" for the add endpoint or marks the existing one "修改" for the update
 * endpoint. delete sends the same object to the update endpoint with status "删除". update_news
 * posts the notice as JSON and, on any reply that is not a failure marker, returns to
 * NewsActivity.
 */
package com.taldavan.yongche;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.domain.News;
import com.telvalix.manager.R;
import com.utils.Cache;
import com.utils.Net;

import java.util.HashMap;

public class GonggaoEditActivity extends Activity {
	private EditText title,content;
	private TextView topbar;
	private Button delete;
	private News news;
	/**
	 * Mirrors the mode chosen in initViews; publish uses it to pick between a new notice and an
	 * update.
	 */
	private String type = "add";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_gonggao);
		initViews();
	}
	
    private void initViews(){
    	topbar = (TextView) findViewById(R.id.topbar);
    	delete = (Button) findViewById(R.id.delete);
    	title = (EditText) findViewById(R.id.title);
    	content = (EditText) findViewById(R.id.content);
		if(getIntent().getStringExtra("what").equals("add")){
			news = new News();
			topbar.setText("发布系统公告");
			delete.setVisibility(View.GONE);
			type = "add";
		}else{
			news = MyApp.news;
			topbar.setText("修改系统公告");
			title.setText(news.getTitle());
			content.setText(news.getContent());
			delete.setVisibility(View.VISIBLE);
			type = "update";
		}
    }
	
	private void update_news(String url){
		//提交数据
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("news", JSON.toJSONString(news));
		Net.RequestPost(url, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				try {

					// These replies mean failure: the method returns quietly and the form stays
					// open.
					if (result == null||result.equals("")||result.equals("[]")||result.equals("com.yongche.failure")){
						//提交失败
						return;
					}
					
    				go(NewsActivity.class);//提交成功,跳转公告列表界面
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(GonggaoEditActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}			
			}
		});
	}
	
	//删除公告
	public void delete(View v){
		// Deleting is only a status change sent through the update endpoint, so the notice loaded
		// from MyApp.news is sent back whole.
		news.setStatus("删除");
		update_news("http://203.0.113.10:8080/yongche/user/update_news.do");
	}
	
	//发布公告
	public void publish(View v){
		//获取
		String t = title.getText().toString().trim();
		String c = content.getText().toString().trim();
		
		//检查标题和内容是否为空
		if ("".equals(t)) {
			Toast.makeText(this ,"请填写标题" , Toast.LENGTH_LONG).show();
			return;
		}
		if ("".equals(c)) {
			Toast.makeText(this ,"请填写内容" , Toast.LENGTH_LONG).show();
			return;
		}
		if(type.equals("add")){
			// Replaces the empty News from initViews; the author phone comes from the cached
			// "phone" value.
			news = new News();
			news.setContent(c);
			news.setTitle(t);
			news.setDatetime(System.currentTimeMillis());
			news.setPhone(Cache.getString(this , "yongche", "phone"));
			news.setStatus("新增");
			update_news("http://203.0.113.10:8080/yongche/user/add_news.do");
		}else{
			// Edit mode keeps the other fields of the loaded notice, such as datetime and phone,
			// and changes only status, title and content.
			news.setStatus("修改");
			news.setContent(c);
			news.setTitle(t);
			update_news("http://203.0.113.10:8080/yongche/user/update_news.do");
		}
	}

    //开启新的activity
  	private void go(Class c){ 
  		startActivity(new Intent(GonggaoEditActivity.this, c));	
  		// Finishing here means each exit path leaves the list as the only screen shown.
  		finish();
  	}
    
    //当手机按下返回键
    public void onBackPressed(){
   		go(NewsActivity.class);
    }
    
    public void back(View v){
    	go(NewsActivity.class);
    }
}

/*
 * Holds process-wide static fields that activities use to hand objects between screens, and
 * initializes the Baidu map SDK once at startup with the application context.
 */
package com.taldavan.yongche;

import android.app.Application;
import android.content.Context;

import com.baidu.mapapi.SDKInitializer;
import com.domain.Ad;
import com.domain.Car;
import com.domain.News;

public class MyApp extends Application {
	//广告
	public static Ad ad;
	//新闻
	public static News news;
	//AddZucheActivity 判断添加车辆的类型
	public static String add_zuche_type = "";
	public static Car car;
	//保存图标 是更新还是添加
	public static String what_icon_update = "";
	
	public static Context context;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		SDKInitializer.initialize(getApplicationContext());
	}
	
}

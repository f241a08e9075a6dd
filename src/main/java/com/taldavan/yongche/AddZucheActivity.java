/*
 * Lets an administrator create a new rental car or edit an existing one, turning form fields into
 * a Car that is posted to the server as JSON. onCreate prepares an upload-service intent and
 * bundle, and initViews picks add or edit mode from the "what" extra, filling the form from
 * MyApp.car when editing. The choice buttons hold their chosen value as their own text, and
 * publish or finish_update read every field, check them in a fixed order, copy them into car and
 * hand off to update_car with the add or update endpoint. onResume reloads the picked banner path
 * from Cache into the shared static field and the bundle, and after a successful save update_car
 * starts the upload service before moving on to ZucheActivity. MyApp.add_zuche_type switches
 * between the five wedding fees and the single price field, and MyApp.what_icon_update links a
 * picked image to this screen.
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
import android.widget.LinearLayout;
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

/**
 * One screen serves both adding and editing. The views and the two save handlers share the car
 * field and the buttons' texts, so a value chosen in a dialog is what gets saved.
 */
public class AddZucheActivity extends Activity
{
	/**
	 * hunqin holds the wedding fee fields and common_price holds the ordinary price field.
	 * initViews shows only one of them when the type is "婚庆用车".
	 */
	private LinearLayout hunqin,common_price;
	/**
	 * These are the form fields, read and trimmed on save. Every one of them must be non-empty
	 * before the Car is built, and the numeric ones are then parsed.
	 */
	private EditText brand_, price_start, price_one_day, price_time, car_number, price_mile,
			price_service, old_price, order_price, color, seat, consumption, volume, parts, car_id,
			purchase_tax, insurance, transfer, statement, guarantee, manu_datetime, address,
			nickname, problem, contact, price, content;
	/**
	 * unit, car_type and brand store their selected value in their button text. publish and
	 * finish_update are shown one at a time, depending on the mode.
	 */
	private Button unit, car_type, brand, publish, finish_update;
	private ImageView image;
	/**
	 * In add mode this is a fresh Car. In edit mode it is the same object as MyApp.car, so setting
	 * fields here also changes what MyApp.car refers to.
	 */
	private Car car;
	private TextView title;
	/**
	 * The intent is built in onCreate. Its bundle collects source_path in onResume and id in
	 * update_car before the service is started.
	 */
	Intent startServiceIntent;
	Bundle bundle;
	/**
	 * This field is static, so every instance of this activity in the process shares it. It holds
	 * the image path read from the cache in onResume.
	 */
	private static String rent_car_banner_url;
	/**
	 * publish refuses to save until this is true. onResume sets it when a cached image path
	 * applies or the car already has a banner URL.
	 */
	private boolean is_select_photo=false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_zuche);
		// initViews must run before anything reads the views. onResume runs after onCreate, so the
		// bundle it writes to already exists by then.
		initViews();
		startServiceIntent = new Intent("com.datangyongche.manager.upload.image");
		// Setting the package limits the action-based intent to this app's own service. Android
		// needs this for startService on newer platform versions.
		startServiceIntent.setPackage(getPackageName());
		bundle = new Bundle();
		// sp_key is the same cache key that onResume reads, so the service and this screen refer
		// to the same stored path.
		bundle.putString("sp_key", "rent_car_banner_url");
		// The target size is passed as two strings, "160" and "80", rather than as numbers.
		bundle.putString("width", "160");
		bundle.putString("height", "80");
		// update_url is the endpoint the upload service is given for attaching the image to the
		// rental car. The car is chosen later by the id put in update_car.
		bundle.putString("update_url", "http://203.0.113.10:8080/yongche/user/update_car_rent_icon.do");
	}

	private void initViews()
	{
		hunqin=(LinearLayout)findViewById(R.id.hunqin);
		common_price=(LinearLayout)findViewById(R.id.common_price);
		title = (TextView) findViewById(R.id.title);
		image = (ImageView) findViewById(R.id.image);
		brand_ = (EditText) findViewById(R.id.brand_);
		price_start = (EditText) findViewById(R.id.price_start);
		price_one_day = (EditText) findViewById(R.id.price_one_day);
		price_time = (EditText) findViewById(R.id.price_time);
		car_number = (EditText) findViewById(R.id.car_number);
		price_mile = (EditText) findViewById(R.id.price_mile);
		price_service = (EditText) findViewById(R.id.price_service);
		old_price = (EditText) findViewById(R.id.old_price);
		order_price = (EditText) findViewById(R.id.order_price);
		color = (EditText) findViewById(R.id.color);
		seat = (EditText) findViewById(R.id.seat);
		consumption = (EditText) findViewById(R.id.consumption);
		volume = (EditText) findViewById(R.id.volume);
		parts = (EditText) findViewById(R.id.parts);
		car_id = (EditText) findViewById(R.id.car_id);
		purchase_tax = (EditText) findViewById(R.id.purchase_tax);
		insurance = (EditText) findViewById(R.id.insurance);
		transfer = (EditText) findViewById(R.id.transfer);
		statement = (EditText) findViewById(R.id.statement);
		guarantee = (EditText) findViewById(R.id.guarantee);
		manu_datetime = (EditText) findViewById(R.id.manu_datetime);
		address = (EditText) findViewById(R.id.address);
		nickname = (EditText) findViewById(R.id.nickname);
		problem = (EditText) findViewById(R.id.problem);
		contact = (EditText) findViewById(R.id.contact);
		price = (EditText) findViewById(R.id.price);
		content = (EditText) findViewById(R.id.content);

		// These texts are the defaults for a new car. In edit mode they are overwritten just below
		// with the stored flag and brand.
		car_type = (Button) findViewById(R.id.car_type);
		car_type.setText("经济");
		brand = (Button) findViewById(R.id.brand);
		brand.setText("宝马");
		publish = (Button) findViewById(R.id.publish);
		finish_update = (Button) findViewById(R.id.finish_update);
		unit = (Button) findViewById(R.id.unit);
		
		// Only the wedding type changes visibility here. Any other type keeps the layout's own
		// default visibility for both groups.
		if(MyApp.add_zuche_type.equals("婚庆用车"))
		{
			hunqin.setVisibility(View.VISIBLE);
			common_price.setVisibility(View.GONE);
		}

		// The "what" extra must be present. equals on a null result would throw before the screen
		// is built.
		if (getIntent().getStringExtra("what").equals("add"))
		{
			finish_update.setVisibility(View.GONE);
			car = new Car();
			title.setText("添加出租车辆");
		} else
		{
			publish.setVisibility(View.GONE);
			// Edit mode depends on MyApp.car having been set before this activity starts. Any
			// change made here writes into that shared object.
			car = MyApp.car;

			// The car's flag is shown on the car_type button. On save, that button's text goes to
			// flag, and type is taken from MyApp.add_zuche_type.
			car_type.setText(car.getFlag());
			brand.setText(car.getBrand());
			unit.setText(car.getUnit_());
			brand_.setText(car.getBrand_());
			car_number.setText(car.getNumber());
			contact.setText(car.getPhone());
			// Numeric fields are shown through String.valueOf. For example, a stored seat count of
			// 5 becomes "5", and a zero becomes "0".
			price.setText(String.valueOf(car.getPrice()));
			old_price.setText(String.valueOf(car.getOld_price()));
			order_price.setText(String.valueOf(car.getOrder_price()));
			color.setText(car.getColor());
			seat.setText(String.valueOf(car.getSeat()));
			consumption.setText(String.valueOf(car.getConsumption()));
			volume.setText(String.valueOf(car.getVolume()));
			parts.setText(car.getParts());
			car_id.setText(car.getCar_id());
			purchase_tax.setText(String.valueOf(car.getPurchase_tax()));
			insurance.setText(car.getInsurance());
			transfer.setText(car.getTransfer());
			statement.setText(car.getStatement());
			guarantee.setText(String.valueOf(car.getGuarantee()));
			// The manufacture value is a long shown as plain digits. On save, Long.valueOf parses
			// it back.
			manu_datetime.setText(String.valueOf(car.getManu_datetime()));
			address.setText(car.getAddress());
			nickname.setText(car.getNickname());
			problem.setText(car.getProblem());
			content.setText(car.getContent());
			if(MyApp.add_zuche_type.equals("婚庆用车"))
			{
				price_start.setText(String.valueOf(car.getPrice_start()));
				// The full-day field shows car.getPrice because, in wedding mode, the save
				// handlers store the full-day fee in price.
				price_one_day.setText(String.valueOf(car.getPrice()));
				price_time.setText(String.valueOf(car.getPrice_time()));
				price_mile.setText(String.valueOf(car.getPrice_mile()));
				price_service.setText(String.valueOf(car.getPrice_service()));
			}
			title.setText("修改出租车辆");
		}
	}

	// 上传图片
	public void upload_banner(View v)
	{
		// Setting this marker is what lets onResume and update_car accept the cached image path.
		// onDestroy clears it again.
		MyApp.what_icon_update = "rent_car_banner_url";
		Intent intent = new Intent(this, SelectUserIconActivity.class);
		// The extra names the cache key under which the chosen image path is expected to be saved.
		intent.putExtra("url", "rent_car_banner_url");
		startActivity(intent);
	}

	// 切换单位
	public void unit(View v)
	{
		// The chosen unit replaces the button text. Both save handlers copy that text into car's
		// unit_.
		MyChoiceDialog.showListChoieDialog(this, new String[] { "元/小时", "元/天", "元/月" },
				new MyChoiceDialog.ChoiceDialogCallback()
				{

					public void getChoiceResult(String choice_result)
					{
						unit.setText(choice_result);
					}
				});
	}

	// 切换车型
	public void car_type(View v)
	{
		// The selected category is saved as car's flag, not its type. The type comes from
		// MyApp.add_zuche_type instead.
		MyChoiceDialog.showListChoieDialog(this, new String[] { "运动", "豪华", "经济", "时尚",
				"专业", "至尊" }, new MyChoiceDialog.ChoiceDialogCallback()
		{

			public void getChoiceResult(String choice_result)
			{
				car_type.setText(choice_result);
			}
		});
	}

	// 切换品牌
	public void brand(View v)
	{
		// The first entry matches the default brand set in initViews. Whatever is chosen is copied
		// from the button text into car's brand on save.
		MyChoiceDialog.showListChoieDialog(this, new String[] { "宝马", "奔驰", "奥迪", "大众",
				"比亚迪", "现代", "丰田", "本田", "别克", "福特", "日产", "哈弗", "起亚", "宝骏", "保时捷", "北京", "雪佛兰",
				"北汽幻速", "北汽绅宝", "北汽威旺", "北汽新能源", "北汽制造", "标致", "宾利", "长安", "长安商用", "长城",
				"东风", "东风风度", "东风风光", "东风风神", "东风风行", "东风小康", "东南", "法拉利", "广汽传祺", "广汽吉奥",
				"海马", "Jeep", "吉利汽车", "江淮", "江铃", "江铃集团轻汽", "捷豹", "凯迪拉克", "兰博基尼", "劳斯莱斯",
				"雷克沙斯", "力帆", "林肯", "铃木", "路虎", "马自达", "奇瑞", "启辰", "smart", "三菱", "斯巴鲁",
				"特斯拉", "腾势", "沃尔沃", "五菱汽车", "雪铁龙", "野马汽车", "一汽", "中华", "中兴", "众泰",
				"陕汽通家", "哈飞", "海格", "悍马", "恒天", "红旗", "华凯", "华利", "奔腾", "布加迪", "昌河", "成功汽车",
				"DS", "道奇", "菲亚特", "阿斯顿·马丁", "安凯客车", "巴博斯", "宝沃", "福迪", "福田", "福汽启腾", "GMC",
				"观致", "光冈", "华普", "华颂", "华泰", "华泰新能源", "黄海", "金杯", "金龙", "金旅", "九龙", "KTM",
				"卡尔森", "卡升", "卡威", "开瑞", "凯翼", "康迪", "科尼塞克", "克莱斯勒", "LOCAL MOTORS", "劳伦士",
				"雷丁", "雷诺", "理念", "莲花汽车", "猎豹汽车", "陆地方舟", "陆风", "路特斯", "MG", "MINI", "玛莎拉蒂",
				"迈巴赫", "迈凯伦", "摩根", "纳智捷", "南京金龙", "讴歌", "欧宝", "欧朗", "帕加尼", "前途", "荣威",
				"如虎", "瑞麟", "赛麟", "上汽大通", "世爵", "双环", "双龙", "思铭", "斯达泰克", "斯柯达", "泰卡特",
				"威麟", "威兹曼", "潍柴英致", "五十铃", "西雅特", "新凯", "依维柯", "英菲尼迪", "永源", "知豆" }, new MyChoiceDialog.ChoiceDialogCallback()
		{

			public void getChoiceResult(String choice_result)
			{
				brand.setText(choice_result);
			}
		});
	}


	/**
	 * Both publish and finish_update end here, differing only in the URL. The whole car is sent in
	 * a single form field.
	 */
	private void update_car(String url)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// fastjson serializes every bean property of car under the key "car". Fields never set
		// keep their defaults, such as 0 or null.
		map.put("car", JSON.toJSONString(car));
		Net.RequestPost(url, map, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String result)
			{
				try
				{
					// An empty body, "[]" or "com.yongche.failure" counts as failure: the screen
					// stays open and nothing is shown. A null result throws inside the try and
					// shows 操作失败.
					if (!(result.equals("") || result.equals("[]") || result
							.equals("com.yongche.failure")))
					{
						// A cached path containing "!big" is not uploaded again. Any other
						// non-empty path picked on this screen is sent to the upload service once
						// the car is saved.
						if (rent_car_banner_url != null && !rent_car_banner_url.equals("") && !rent_car_banner_url.contains("!big")
								&& MyApp.what_icon_update.equals("rent_car_banner_url"))
						{
							// In add mode the id is the phone_datetime value built in publish. In
							// edit mode it is the car_flag the car already had.
							bundle.putString("id", car.getCar_flag());
							startServiceIntent.putExtras(bundle);
							startService(startServiceIntent);
						}
						// go finishes this screen, so after a successful save the back key does
						// not return to the form.
						go(ZucheActivity.class);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					// This message appears only when an exception is thrown inside the handler,
					// for example a null result, and never for an unsuccessful reply.
					Toast.makeText(AddZucheActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	// 发布
	public void publish(View v)
	{
		// The image check applies only when adding. finish_update saves without it.
		if(!is_select_photo){
			Toast.makeText(this,"请上传汽车图片", Toast.LENGTH_LONG).show();
		}else{
		// All shared fields are read before any check so that the final build uses one consistent
		// snapshot of the form.
		String b_ = brand_.getText().toString().trim();
		String number = car_number.getText().toString().trim();
		String c = contact.getText().toString().trim();
		String p = price.getText().toString().trim();
		String con = content.getText().toString().trim();
		String u = unit.getText().toString().trim();
		String br = brand.getText().toString().trim();
		String flag = car_type.getText().toString().trim();
		// Checks run in screen order, and only the first empty field's message is shown. For
		// example, a blank plate with a blank color shows only the plate message.
		if ("".equals(b_))
		{
			Toast.makeText(this, "请填写子品牌", Toast.LENGTH_LONG).show();
		} else if ("".equals(number))
		{
			Toast.makeText(this, "请填写车牌号", Toast.LENGTH_LONG).show();
		}
		else{
			String ps = price_start.getText().toString().trim();
			String pod = price_one_day.getText().toString().trim();
			String pti = price_time.getText().toString().trim();
			String pm = price_mile.getText().toString().trim();
			String pse = price_service.getText().toString().trim();
			// In wedding mode the five fees replace the ordinary price. Each blank fee returns
			// immediately, and the price field itself is not checked.
			if(MyApp.add_zuche_type.equals("婚庆用车")){
				if ("".equals(ps))
				{
					Toast.makeText(this, "请填写半天费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pod))
				{
					Toast.makeText(this, "请填写全天费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pti))
				{
					Toast.makeText(this, "请填写超时费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pm))
				{
					Toast.makeText(this, "请填写里程费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pse))
				{
					Toast.makeText(this, "请填写头车费", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
			if ("".equals(p))
			{
				Toast.makeText(this, "请填写价格", Toast.LENGTH_LONG).show();
				return;
			}
			}
			// From here each else-branch checks the next field. The Car is built only when all
			// fields, including contact and description, are non-empty.
			String op = old_price.getText().toString().trim();
			if ("".equals(op))
			{
				Toast.makeText(this, "请填写指导价（购车指导费用）", Toast.LENGTH_LONG).show();
			} else
			{
				String opr = order_price.getText().toString().trim();
				if ("".equals(opr))
				{
					Toast.makeText(this, "请填写定金", Toast.LENGTH_LONG).show();
				} else
				{
					String co = color.getText().toString().trim();
					if ("".equals(co))
					{
						Toast.makeText(this, "请填写汽车颜色", Toast.LENGTH_LONG).show();
					} else
					{
						String se = seat.getText().toString().trim();
						if ("".equals(se))
						{
							Toast.makeText(this, "请填写汽车座位数", Toast.LENGTH_LONG).show();
						} else
						{
							String csp = consumption.getText().toString().trim();
							if ("".equals(csp))
							{
								Toast.makeText(this, "请填写油耗", Toast.LENGTH_LONG).show();
							} else
							{
								String vl = volume.getText().toString().trim();
								if ("".equals(vl))
								{
									Toast.makeText(this, "请填写排量", Toast.LENGTH_LONG).show();
								} else
								{
									String pts = parts.getText().toString().trim();
									if ("".equals(pts))
									{
										Toast.makeText(this, "请填写配件", Toast.LENGTH_LONG).show();
									} else
									{
										String ci = car_id.getText().toString().trim();
										if ("".equals(ci))
										{
											Toast.makeText(this, "请填写汽车编号", Toast.LENGTH_LONG)
													.show();
										} else
										{
											String pta = purchase_tax.getText().toString().trim();
											if ("".equals(pta))
											{
												Toast.makeText(this, "请填写税费", Toast.LENGTH_LONG).show();
											} else
											{
												String isr = insurance.getText().toString().trim();
												if ("".equals(isr))
												{
													Toast.makeText(this, "请填写保险", Toast.LENGTH_LONG)
															.show();
												} else
												{
													String tsf = transfer.getText().toString()
															.trim();
													if ("".equals(tsf))
													{
														Toast.makeText(this, "请填写是否包过户",
																Toast.LENGTH_LONG).show();
													} else
													{
														String stt = statement.getText().toString()
																.trim();
														if ("".equals(stt))
														{
															Toast.makeText(this, "请填写是否有合同",
																	Toast.LENGTH_LONG).show();
														} else
														{
															String grt = guarantee.getText()
																	.toString().trim();
															if ("".equals(grt))
															{
																Toast.makeText(this, "请填写质保时长",
																		Toast.LENGTH_LONG).show();
															} else
															{
																String mdt = manu_datetime.getText()
																		.toString().trim();
																if ("".equals(mdt))
																{
																	Toast.makeText(this, "请填写汽车出厂年份",
																			Toast.LENGTH_LONG).show();
																} else
																{
																	String add = address.getText()
																			.toString().trim();
																	if ("".equals(add))
																	{
																		Toast.makeText(this, "请填写提车地点",
																				Toast.LENGTH_LONG).show();
																	} else
																	{
																		String nic = nickname
																				.getText()
																				.toString().trim();
																		if ("".equals(nic))
																		{
																			Toast.makeText(this,
																					"请填写联系人称呼",
																					Toast.LENGTH_LONG)
																					.show();
																		} else
																		{
																			String pro = problem
																					.getText()
																					.toString()
																					.trim();
																			if ("".equals(pro))
																			{
																				Toast.makeText(this,
																						"请填写问题情况",
																						Toast.LENGTH_LONG)
																						.show();
																			} else if ("".equals(c))
																			{
																				Toast.makeText(this,
																						"请填写联系人手机号",
																						Toast.LENGTH_LONG)
																						.show();
																			} else if ("".equals(con))
																			{
																				Toast.makeText(this,
																						"请填写说明",
																						Toast.LENGTH_LONG)
																						.show();
																			} else
																			{
																				try
																				{
																					// Only emptiness is checked above. These parses
																					// expect whole numbers for old price, deposit and
																					// seats (for example "5") and decimals for
																					// consumption, volume and tax (for example "1.6"),
																					// and other text is refused with a message.
																					car.setOld_price(Integer
																							.valueOf(op));
																					car.setOrder_price(Integer
																							.valueOf(opr));
																					car.setColor(co);
																					car.setSeat(Integer
																							.valueOf(se));
																					car.setConsumption(Float
																							.valueOf(csp));
																					car.setVolume(Float
																							.valueOf(vl));
																					car.setParts(pts);
																					car.setCar_id(ci);
																					car.setPurchase_tax(Float
																							.valueOf(pta));
																					car.setInsurance(isr);
																					car.setTransfer(tsf);
																					car.setStatement(stt);
																					car.setGuarantee(Float
																							.valueOf(grt));
																					car.setManu_datetime(Long
																							.valueOf(mdt));
																					car.setAddress(add);
																					car.setNickname(nic);
																					car.setProblem(pro);
																					car.setContent(con);
																					car.setBrand(br);
																					car.setUnit_(u);
																					// The icon URL is always reset to the default
																					// constant. The chosen banner goes to the upload
																					// service instead.
																					car.setIcon_url(Constant.default_icon_url);

																					car.setNumber(number);
																					// The contact number is stored in both status2 and
																					// phone.
																					car.setStatus2(c);
																					car.setTag("可出租");
																					car.setPhone(c);
																					if(MyApp.add_zuche_type.equals("婚庆用车")){
																						// In wedding mode the full-day fee becomes the main
																						// price and the half-day fee goes to price_start.
																						// For example, pod "800" sets price to 800, and the
																						// price field is ignored.
																						car.setPrice(Integer.valueOf(pod));
																						car.setPrice_time(Float.valueOf(pti));
																						car.setPrice_mile(Float.valueOf(pm));
																						car.setPrice_service(Integer.valueOf(pse));
																						car.setPrice_start(Integer.valueOf(ps));
																					}
																					else{
																						car.setPrice(Integer
																								.valueOf(p));
																					}
																					// The car category comes from the car_type button
																					// text. For example, choosing "豪华" makes flag "豪华".
																					car.setFlag(flag);
																					// 标识发布入口
																					car.setType(MyApp.add_zuche_type);
																					car.setStatus1("管理员发布");
																					car.setBrand_(b_);
																					// datetime must be set before car_flag, because
																					// car_flag reads it back.
																					car.setDatetime(System
																							.currentTimeMillis());
																					// car_flag joins the cached phone and the creation
																					// time. For example, phone P and datetime 1700 give
																					// "P_1700". This value is also the id sent to the
																					// upload service.
																					car.setCar_flag(Cache
																							.getString(
																									this,
																									"yongche",
																									"phone")
																							+ "_"
																							+ car.getDatetime());
																					// A NumberFormatException from any parse above skips
																					// this call entirely, so nothing is sent.
																					update_car("http://203.0.113.10:8080/yongche/user/add_rent_car.do");
																				} catch (NumberFormatException e)
																				{
																					Toast.makeText(this, "请填写正确的数字", Toast.LENGTH_LONG).show();
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		}
	}

	// 完成修改
	public void finish_update(View v)
	{
		// This handler mirrors publish but has no image check. It keeps the car's existing
		// datetime and car_flag and stamps update_datetime instead.
		String b_ = brand_.getText().toString().trim();
		String number = car_number.getText().toString().trim();
		String c = contact.getText().toString().trim();
		String p = price.getText().toString().trim();
		String con = content.getText().toString().trim();
		String u = unit.getText().toString().trim();
		String br = brand.getText().toString().trim();
		String flag = car_type.getText().toString().trim();
		if ("".equals(b_))
		{
			Toast.makeText(this, "请填写子品牌", Toast.LENGTH_LONG).show();
		} else if ("".equals(number))
		{
			Toast.makeText(this, "请填写车牌号", Toast.LENGTH_LONG).show();
		}
		else{
			String ps = price_start.getText().toString().trim();
			String pod = price_one_day.getText().toString().trim();
			String pti = price_time.getText().toString().trim();
			String pm = price_mile.getText().toString().trim();
			String pse = price_service.getText().toString().trim();
			// These are the same wedding or ordinary price checks as in publish, with an early
			// return on the first blank fee.
			if(MyApp.add_zuche_type.equals("婚庆用车")){
				if ("".equals(ps))
				{
					Toast.makeText(this, "请填写半天费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pod))
				{
					Toast.makeText(this, "请填写全天费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pti))
				{
					Toast.makeText(this, "请填写超时费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pm))
				{
					Toast.makeText(this, "请填写里程费", Toast.LENGTH_LONG).show();
					return;
				}
				if ("".equals(pse))
				{
					Toast.makeText(this, "请填写头车费", Toast.LENGTH_LONG).show();
					return;
				}
			}else{
			if ("".equals(p))
			{
				Toast.makeText(this, "请填写价格", Toast.LENGTH_LONG).show();
				return;
			}
			}
			// The remaining fields are checked in the same order as in publish, and the first
			// empty one stops the save with its message.
			String op = old_price.getText().toString().trim();
			if ("".equals(op))
			{
				Toast.makeText(this, "请填写指导价（购车指导费用）", Toast.LENGTH_LONG).show();
			} else
			{
				String opr = order_price.getText().toString().trim();
				if ("".equals(opr))
				{
					Toast.makeText(this, "请填写定金", Toast.LENGTH_LONG).show();
				} else
				{
					String co = color.getText().toString().trim();
					if ("".equals(co))
					{
						Toast.makeText(this, "请填写汽车颜色", Toast.LENGTH_LONG).show();
					} else
					{
						String se = seat.getText().toString().trim();
						if ("".equals(se))
						{
							Toast.makeText(this, "请填写汽车座位数", Toast.LENGTH_LONG).show();
						} else
						{
							String csp = consumption.getText().toString().trim();
							if ("".equals(csp))
							{
								Toast.makeText(this, "请填写油耗", Toast.LENGTH_LONG).show();
							} else
							{
								String vl = volume.getText().toString().trim();
								if ("".equals(vl))
								{
									Toast.makeText(this, "请填写排量", Toast.LENGTH_LONG).show();
								} else
								{
									String pts = parts.getText().toString().trim();
									if ("".equals(pts))
									{
										Toast.makeText(this, "请填写配件", Toast.LENGTH_LONG).show();
									} else
									{
										String ci = car_id.getText().toString().trim();
										if ("".equals(ci))
										{
											Toast.makeText(this, "请填写汽车编号", Toast.LENGTH_LONG)
													.show();
										} else
										{
											String pta = purchase_tax.getText().toString().trim();
											if ("".equals(pta))
											{
												Toast.makeText(this, "请填写税费", Toast.LENGTH_LONG).show();
											} else
											{
												String isr = insurance.getText().toString().trim();
												if ("".equals(isr))
												{
													Toast.makeText(this, "请填写保险", Toast.LENGTH_LONG)
															.show();
												} else
												{
													String tsf = transfer.getText().toString()
															.trim();
													if ("".equals(tsf))
													{
														Toast.makeText(this, "请填写是否包过户",
																Toast.LENGTH_LONG).show();
													} else
													{
														String stt = statement.getText().toString()
																.trim();
														if ("".equals(stt))
														{
															Toast.makeText(this, "请填写是否有合同",
																	Toast.LENGTH_LONG).show();
														} else
														{
															String grt = guarantee.getText()
																	.toString().trim();
															if ("".equals(grt))
															{
																Toast.makeText(this, "请填写质保时长",
																		Toast.LENGTH_LONG).show();
															} else
															{
																String mdt = manu_datetime.getText()
																		.toString().trim();
																if ("".equals(mdt))
																{
																	Toast.makeText(this, "请填写汽车出厂年份",
																			Toast.LENGTH_LONG).show();
																} else
																{
																	String add = address.getText()
																			.toString().trim();
																	if ("".equals(add))
																	{
																		Toast.makeText(this, "请填写提车地点",
																				Toast.LENGTH_LONG).show();
																	} else
																	{
																		String nic = nickname
																				.getText()
																				.toString().trim();
																		if ("".equals(nic))
																		{
																			Toast.makeText(this,
																					"请填写联系人称呼",
																					Toast.LENGTH_LONG)
																					.show();
																		} else
																		{
																			String pro = problem
																					.getText()
																					.toString()
																					.trim();
																			if ("".equals(pro))
																			{
																				Toast.makeText(this,
																						"请填写问题情况",
																						Toast.LENGTH_LONG)
																						.show();
																			} else if ("".equals(c))
																			{
																				Toast.makeText(this,
																						"请填写联系人手机号",
																						Toast.LENGTH_LONG)
																						.show();
																			} else if ("".equals(con))
																			{
																				Toast.makeText(this,
																						"请填写说明",
																						Toast.LENGTH_LONG)
																						.show();
																			} else
																			{
																				try
																				{
																					// Same parsing rules as publish; each numeric field
																					// must hold a number of the matching type, or the
																					// save is refused with a message.
																					car.setOld_price(Integer
																							.valueOf(op));
																					car.setOrder_price(Integer
																							.valueOf(opr));
																					car.setColor(co);
																					car.setSeat(Integer
																							.valueOf(se));
																					car.setConsumption(Float
																							.valueOf(csp));
																					car.setVolume(Float
																							.valueOf(vl));
																					car.setParts(pts);
																					car.setCar_id(ci);
																					car.setPurchase_tax(Float
																							.valueOf(pta));
																					car.setInsurance(isr);
																					car.setTransfer(tsf);
																					car.setStatement(stt);
																					car.setGuarantee(Float
																							.valueOf(grt));
																					car.setManu_datetime(Long
																							.valueOf(mdt));
																					car.setAddress(add);
																					car.setNickname(nic);
																					car.setProblem(pro);
																					car.setContent(con);
																					car.setBrand(br);
																					car.setUnit_(u);
																					car.setIcon_url(Constant.default_icon_url);

																					car.setNumber(number);
																					car.setStatus2(c);
																					car.setTag("可出租");
																					car.setPhone(c);
																					if(MyApp.add_zuche_type.equals("婚庆用车")){
																						// The wedding fee mapping is the same as in publish,
																						// so the full-day fee is written back into price.
																						// initViews shows it in the full-day field again
																						// next time.
																						car.setPrice(Integer.valueOf(pod));
																						car.setPrice_time(Float.valueOf(pti));
																						car.setPrice_mile(Float.valueOf(pm));
																						car.setPrice_service(Integer.valueOf(pse));
																						car.setPrice_start(Integer.valueOf(ps));
																					}
																					else{
																						car.setPrice(Integer
																								.valueOf(p));
																					}
																					car.setFlag(flag);
																					// 标识发布入口
																					car.setType(MyApp.add_zuche_type);
																					car.setStatus1("管理员发布");
																					car.setBrand_(b_);
																					// Only the update time changes. datetime and
																					// car_flag keep the values loaded from MyApp.car.
																					car.setUpdate_datetime(System
																							.currentTimeMillis());
																					// This is sent to the update endpoint. On success,
																					// update_car may start the image upload keyed by the
																					// unchanged car_flag.
																					update_car("http://203.0.113.10:8080/yongche/user/update_rent_car.do");
																				} catch (NumberFormatException e)
																				{
																					Toast.makeText(this, "请填写正确的数字", Toast.LENGTH_LONG).show();
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The cache is read on every resume, so a path saved while SelectUserIconActivity was open
		// appears when the user returns.
		rent_car_banner_url = Cache
				.getString(this, "yongche", "rent_car_banner_url");
		// A cached path is used only when this screen started the image pick. That stops a path
		// left by another screen from showing here.
		if (rent_car_banner_url != null && !rent_car_banner_url.equals("") && MyApp.what_icon_update.equals("rent_car_banner_url"))
		{
			// BitmapFactory.decodeFile returns null for an unreadable file, and in that case the
			// image view is cleared.
			image.setImageBitmap(BitmapFactory.decodeFile(rent_car_banner_url));
			// The local path goes into the bundle now, and the upload uses it after a successful
			// save.
			bundle.putString("source_path", rent_car_banner_url);
			is_select_photo=true;
		}
		else if (car.getBanner_url()!=null)
		{
			// 直接显示网络图片
			Net.downloadImage(this, car.getBanner_url(), "/yongche/", true, false,
					new Net.ImageCallback()
					{
						public void getImage(Bitmap bitmap)
						{
							image.setImageBitmap(bitmap);
						}
					});
			// The flag is set at once, before the download callback runs, so publish does not wait
			// for the image to arrive.
			is_select_photo=true;
		}
	}

	/**
	 * Finishing after starting the next activity removes this form from the back stack.
	 */
	private void go(Class<?> c)
	{
		Intent intent = new Intent(this, c);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onDestroy()
	{
		// Clearing the marker means a later screen does not treat the cached banner path as its
		// own.
		MyApp.what_icon_update = "";
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		// Leaving by back discards unsaved edits. In edit mode, though, fields already set on car
		// before a failed parse stay on the shared object.
		finish();
	}

	public void back(View v)
	{
		// The back button in the layout behaves like the system back key and finishes without
		// saving.
		finish();
	}
}

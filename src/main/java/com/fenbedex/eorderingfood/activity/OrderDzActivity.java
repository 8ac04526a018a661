/*
 * Screen for booking a table at a shop: the user picks a meal time, a party size and a seating
 * area through pop-up dialogs, then submits contact details. setRootView checks the login,
 * initWidget binds the page and the dialog contents, and initData reads the Shop passed in the
 * intent. widgetClick handles every tap, including taps inside the three dialog views. Submitting
 * runs confirmDz, which chains three HTTP posts and reports the outcome to the handler as message
 * 4 or 5. Each dialog view field is set to null after its dialog shows, and is inflated again and
 * rebound through initDialogWeight the next time that dialog opens.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;
import com.fenbedex.eorderingfood.widget.LoadingDialog;
import com.fenbedex.eorderingfood.widget.time.ScreenInfo;
import com.fenbedex.eorderingfood.widget.time.WheelMain;

import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 订座页面
 */
public class OrderDzActivity extends KJActivity{
	/**
	 * Filled by initData from the launching intent; supplies RESTAURANT_ID to the booking posts
	 * and is passed on to ShopActivity.
	 */
	private Shop indexShop;
	/**
	 * Set in setRootView only when a user is logged in, and read again on every onResume;
	 * confirmDz reads TEL and USER_ID from it, so it must be non-null by submit time.
	 */
	private UserInfo loginUser;
	private ImageView btn_back;//返回按钮
	private View view,view_p;//时间窗口，选择人数控件的
	private View view_w;//view_w 选择位置的控件
	private NiftyDialogBuilder dialogBuilder;
	private LoadingDialog loadingDialog;
	private Calendar calendar;//用于读取系统日期
	private LayoutInflater inflater;
	private ScreenInfo info;
	private TextView eating_date,eating_person,eating_wz;//选择日期时间的控件,选择人数的控件,
	private TextView eating_person_name,eating_person_sex,eating_person_phone_num,eating_person_note;//订座人的信息 姓名，性别，手机号，房间信息
	private TextView total_price,ok_order,onlinepaymsg;//合计，浏览订餐的服务，
	private TextView p3,p6,p9,p12,p15,pmore;
	private TextView choice_dt,choice_yj;
	private String edt_name,edt_phone;
	private TextView btn_ok_dz,btn_go_dc;
	private TextView header;
	/**
	 * TAKEAWAY stays "0" and is sent as is; SEAT_TYPE is set to "1" or "2" by the seat buttons and
	 * SEAT_COUNT by the party-size buttons.
	 */
	private String TAKEAWAY="0",SEAT_TYPE="1",SEAT_COUNT ="1-3人";
	private confirmDz confirmDz;
	@Override
	public void setRootView() {
		// Login gate: without a user a toast shows and LogoActivity opens, but this activity still
		// goes on building, with loginUser left null until onResume reads it again.
		setContentView(R.layout.activity_order_dz);
		inflater = getLayoutInflater();
		calendar = Calendar.getInstance();
		info = new ScreenInfo(OrderDzActivity.this);
		if(Common.checkLogin(OrderDzActivity.this)){
			loginUser = Common.getLoginUser(OrderDzActivity.this);
		}else{
			Common.showToast(OrderDzActivity.this, "请您先登录哦").show();
			showActivity(aty, LogoActivity.class);
		}
		// Registers this screen in MyData under "OrderDzActivity"; the success branch of the
		// handler removes that same key.
		MyData.add("OrderDzActivity", OrderDzActivity.this);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		// The three dialog views are inflated up front so their buttons can be bound below;
		// widgetClick inflates new ones after each use.
		view = inflater.inflate(R.layout.timepicker, null);
		view_p = inflater.inflate(R.layout.custom_view, null);
		view_w = inflater.inflate(R.layout.custom_view_wz,null);
		btn_back =(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		eating_date = (TextView) findViewById(R.id.dz_eating_date);//日期和时间
		// The submit step splits this text on spaces into day and hour, so whatever fills it must
		// hold a space between the two.
		eating_date.setText(Common.getNowTime());
		eating_person = (TextView) findViewById(R.id.dz_eating_persons);
		eating_wz = (TextView) findViewById(R.id.dz_eating_zw);//位置选择
		header = (TextView) findViewById(R.id.shopact_shopname);
		btn_ok_dz =(TextView) findViewById(R.id.btn_ok_dz);
		btn_go_dc = (TextView) findViewById(R.id.btn_go_dc);
		btn_ok_dz.setOnClickListener(this);
		btn_go_dc.setOnClickListener(this);
		// Buttons inside the dialog views are given this activity as listener, so their taps
		// arrive in widgetClick like the page's own buttons.
		p3 =  (TextView) view_p.findViewById(R.id.p3);
		p6 = (TextView) view_p.findViewById(R.id.p6);
		p9 = (TextView) view_p.findViewById(R.id.p9);
		p12 = (TextView) view_p.findViewById(R.id.p12);
		p15 = (TextView) view_p.findViewById(R.id.p15);
		pmore = (TextView) view_p.findViewById(R.id.pmore);
		choice_dt = (TextView) view_w.findViewById(R.id.choice_dt);
		choice_yj = (TextView) view_w.findViewById(R.id.choice_yj);
		p3.setOnClickListener(this);
		p6.setOnClickListener(this);
		p9.setOnClickListener(this);
		p12.setOnClickListener(this);
		p15.setOnClickListener(this);
		pmore.setOnClickListener(this);
		choice_dt.setOnClickListener(this);
		choice_yj.setOnClickListener(this);
		header.setText("  订座");
		eating_date.setOnClickListener(this);
		eating_person.setOnClickListener(this);
		eating_wz.setOnClickListener(this);
		eating_person_name = (TextView) findViewById(R.id.dz_person_name);
		eating_person_sex = (TextView) findViewById(R.id.dz_person_sex);
		eating_person_phone_num = (TextView) findViewById(R.id.dz_person_phonenum);
		eating_person_note =(TextView) findViewById(R.id.dz_person_note);
		// Contact fields are prefilled only for a logged-in user; otherwise they start empty and
		// submit refuses them.
		if (loginUser != null) {
			eating_person_name.setText(loginUser.getUSER_NAME());
			eating_person_sex.setText(loginUser.getSEX_NAME());
			eating_person_phone_num.setText(loginUser.getTEL());
		}
		// One dialog builder is shared by all three pickers; the choice buttons close whichever
		// picker is showing by dismissing it.
		dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.dz_eating_date:
			// view is nulled after every show, so the second and later opens inflate a new time
			// picker; initDialogWeight then rebinds only the party-size and seat views, if they
			// exist.
			if (view == null) {
				view = inflater.inflate(R.layout.timepicker, null);
				initDialogWeight();
			}
			final WheelMain  wheel = new WheelMain(view,0);
			wheel.screenheight = info.getHeight();
			// The wheel starts at the time held by calendar, which is captured once in
			// setRootView, not at the moment of the tap.
			wheel.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
			dialogBuilder
			.withTitle("选择您的就餐时间")
			.withIcon(getResources().getDrawable(R.drawable.icon))
			.withTitleColor("#FFFFFF")
			.withDividerColor("#11000000")
			.withMessage(null)
			.withMessageColor("#FFFFFF")
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(Effectstype.Flipv)
			.withButton1Text("确定")
			.withButton2Text("返回")
			.setCustomView(view, v.getContext())
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirm copies the wheel's time into eating_date, the text later split into
					// DATE_DAY and DATE_HOUR.
					eating_date.setText(wheel.getTime());
					dialogBuilder.dismiss();
				}
			}).setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			})
			.show();
			view = null;
			break;
		case R.id.dz_eating_persons:
			// After view_p is inflated again, initDialogWeight must bind p3 to pmore, or taps on
			// the new buttons would not reach widgetClick.
			if(view_p==null){
				view_p = inflater.inflate(R.layout.custom_view, null);
				initDialogWeight();
			}
			dialogBuilder
			.withTitle("选择您的就餐人数")
			.withIcon(getResources().getDrawable(R.drawable.icon))
			.withTitleColor("#FFFFFF")
			.withDividerColor("#11000000")
			.withMessage("")
			.withMessageColor("#FFFFFF")
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(Effectstype.Flipv)
			.setCustomView(view_p, v.getContext())
			.show();
			view_p=null;
			break;
		case R.id.dz_eating_zw:
			if(view_w==null){
				view_w =inflater.inflate(R.layout.custom_view_wz, null);
				initDialogWeight();
			}
			dialogBuilder
			.withTitle("选择您的就餐位置")
			.withIcon(getResources().getDrawable(R.drawable.icon))
			.withTitleColor("#FFFFFF")
			.withDividerColor("#11000000")
			.withMessage("")
			.withMessageColor("#FFFFFF")
			.isCancelableOnTouchOutside(true)
			.withDuration(700)
			.withEffect(Effectstype.Flipv)
			.setCustomView(view_w, v.getContext())
			.show();
			// Same as the other pickers: the next open inflates and rebinds a fresh seat view.
			view_w = null;
			break;
		case R.id.btn_go_dc:
			// Opens the dish-ordering screen with the same "shopInfo" bundle key initData reads,
			// adding "dc" as shopping_type.
			Intent intent = new Intent(OrderDzActivity.this,ShopActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("shop", indexShop);
			bundle.putString("shopping_type", "dc");
			intent.putExtra("shopInfo", bundle);
			startActivity(intent);
			break;
		case R.id.btn_ok_dz:
			edt_phone = eating_person_phone_num.getText().toString();
			edt_name = eating_person_name.getText().toString();
			// Both name and phone must be non-empty; otherwise only a toast shows and nothing is
			// sent.
			if(!edt_phone.equals("")&&!edt_name.equals("")){
			loadingDialog = new LoadingDialog();
			loadingDialog.setMsg("提交中");
			// The loading dialog stays up until the handler dismisses it on message 4 or 5.
			loadingDialog.show(getFragmentManager(), null);
			confirmDz = new confirmDz();
			// run() is called on the object itself, so the request setup executes within this
			// click and the results arrive through the HTTP callbacks.
			confirmDz.run();
			}else{
				Common.showToast(aty, "请您完善订单信息哟").show();
			}
			break;
		case R.id.btn_back:
			finish();
		break;
		case R.id.p3:
			// The stored count uses a hyphen while the label uses a tilde, e.g. p6 stores "3-6人"
			// and shows "3~6人"; the request sends the label text.
			SEAT_COUNT = "1-3人";
			eating_person.setText("1~3人");
			dialogBuilder.dismiss();
			break;
		case R.id.p6:
			SEAT_COUNT = "3-6人";
			eating_person.setText("3~6人");
			dialogBuilder.dismiss();
			break;
		case R.id.p9:
			SEAT_COUNT = "6-9人";
			eating_person.setText("6~9人");
			dialogBuilder.dismiss();
			break;
		case R.id.p12:
			SEAT_COUNT = "9-12人";
			eating_person.setText("9~12人");
			dialogBuilder.dismiss();
			break;
		case R.id.p15:
			SEAT_COUNT = "12-15人";
			eating_person.setText("12~15人");
			dialogBuilder.dismiss();
			break;
		case R.id.pmore:
			SEAT_COUNT = "大于15人";
			eating_person.setText("大于15人");
			dialogBuilder.dismiss();
			break;
		case R.id.choice_dt:
			// "1" pairs with the hall label 大厅 and "2" with the private-room label 雅间.
			SEAT_TYPE="1";
			eating_wz.setText("大厅");
			dialogBuilder.dismiss();
			break;
		case R.id.choice_yj:
			SEAT_TYPE="2";
			eating_wz.setText("雅间");
			dialogBuilder.dismiss();
			break;
		}
	}
	@Override
	public void initData() {
		super.initData();
		// Requires the intent to carry a "shopInfo" bundle holding a Shop under "shop"; without
		// the bundle getBundleExtra returns null and this line throws.
		indexShop = (Shop) getIntent().getBundleExtra("shopInfo").getSerializable("shop");

	}
	//对话框控件的绑定
	public void initDialogWeight(){
		// Binds only views that currently exist; a view nulled after its dialog showed is skipped
		// until widgetClick inflates it again.
		if(view_p!=null){
			p3 =  (TextView) view_p.findViewById(R.id.p3);
			p6 = (TextView) view_p.findViewById(R.id.p6);
			p9 = (TextView) view_p.findViewById(R.id.p9);
			p12 = (TextView) view_p.findViewById(R.id.p12);
			p15 = (TextView) view_p.findViewById(R.id.p15);
			pmore = (TextView) view_p.findViewById(R.id.pmore);
			p3.setOnClickListener(this);
			p6.setOnClickListener(this);
			p9.setOnClickListener(this);
			p12.setOnClickListener(this);
			p15.setOnClickListener(this);
			pmore.setOnClickListener(this);
		}
		if(view_w!=null){
			choice_dt = (TextView) view_w.findViewById(R.id.choice_dt);
			choice_yj = (TextView) view_w.findViewById(R.id.choice_yj);
			choice_dt.setOnClickListener(this);
			choice_yj.setOnClickListener(this);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume so a login finished in LogoActivity is seen on return.
		loginUser = Common.getLoginUser(OrderDzActivity.this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("dismiss");
		// Cancels the shared dialog and drops the view references when the screen goes away.
		dialogBuilder.cancel();
		view = null;
		view_w = null;
		view_p = null;
		dialogBuilder = null;
	}
	/**
	 * Created during construction on the main thread, so the network callbacks' messages are
	 * handled there, where the dialog and toasts can be touched.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 4:
				loadingDialog.dismiss();
				Common.showToast(OrderDzActivity.this, "订单已经生成").show();
				// On success the screen leaves MyData and opens SuccessActivity; this activity
				// itself is not finished here.
				MyData.remove("OrderDzActivity");
				showActivity(aty, SuccessActivity.class);
				break;
			case 5:
				loadingDialog.dismiss();
				// On failure the form stays filled so the user can submit again.
				Common.showToast(OrderDzActivity.this, "订座失败 请稍后重试").show();
				break;
			}
		};};
	/**
	 * Booking is sent as three chained posts: an empty dish list, then the contact and seat
	 * details, then the order confirmation. Each step starts only when the one before returns
	 * "0000"; any other answer, or none, is reported by message 5.
	 */
	class confirmDz extends Thread{
		
		@Override
		public void run() {
			super.run();
			// Step one sends an empty JSON array as LIST_DISH, so the dish submission carries no
			// dishes.
			JSONArray jsonA = new JSONArray();
			String DEV_ID = Common.getDEV_ID(OrderDzActivity.this);
			String TEL = loginUser.getTEL();
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD", Config.DO_SUBMIT_DISHES);
			params.put("DEV_ID",DEV_ID);
			params.put("TEL",TEL);
			params.put("RESTAURANT_ID",indexShop.getRESTAURANT_ID());
			params.put("LIST_DISH",jsonA.toString());
			http.post(Config.DO_SUBMIT_DISHES_URL, params,false,new HttpCallBack() {
				@Override
				public void onSuccess(Map<String, String> headers, byte[] t) {
					super.onSuccess(headers, t);
					String result = new String(t);
					JSONObject obj_;
					try {
						obj_ = new JSONObject(result);
						System.out.println("提交菜品时返回的数据"+obj_);
						// Only a return_code of "0000" lets the chain go on; any other code sends
						// message 5.
						if(obj_.getString("return_code").equals("0000")){
							System.out.println("提交没有选的菜品成功");
							// Part 0 of the date text becomes DATE_DAY and part 1 DATE_HOUR; text
							// with no space leaves arrTime one element long, so reading arrTime[1]
							// throws ArrayIndexOutOfBoundsException, which the JSONException
							// handlers do not catch.
							String[] arrTime = eating_date.getText().toString().split(" ");
							String date = arrTime[0];
							String hour = arrTime[1];
							JSONArray jsonA = new JSONArray();
							String DEV_ID = Common.getDEV_ID(OrderDzActivity.this);
							String TEL = loginUser.getTEL();
							KJHttp http = new KJHttp();
							HttpParams hparams = new HttpParams();
							hparams.put("EDC_CMD", Config.DO_SUBMIT_ORDER_EXT);
							// Both TEL and CONTACT_TEL carry the phone typed on the form;
							// CONTACT_SEX is always the constant "1".
							hparams.put("TEL", eating_person_phone_num.getText().toString());
							hparams.put("DEV_ID",DEV_ID);
							hparams.put("CONTACT_TEL",eating_person_phone_num.getText().toString());
							hparams.put("CONTACT_NAME",eating_person_name.getText().toString());
							hparams.put("CONTACT_SEX","1");
							hparams.put("DATE_DAY",date);
							hparams.put("DATE_HOUR", hour);
							System.out.println(date);
							System.out.println(hour);
							hparams.put("TAKEAWAY", TAKEAWAY);
							// The seat and size fields carry the visible labels, e.g. "大厅" and
							// "1~3人" before any choice is made.
							hparams.put("SEAT_TYPE", eating_wz.getText().toString());
							hparams.put("SEAT_COUNT", eating_person.getText().toString());
							http.post(Config.DO_POST,hparams,false,new HttpCallBack() {
								@Override
								public void onSuccess(byte[] t) {
									System.out.println("success!");
									String return_data = new String(t);
									JSONObject data;
									try {
										data = new JSONObject(return_data);
										System.out.println(data);
										if(data.getString("return_code").equals("0000")){
											System.out.println("提交附加信息成功");
											KJHttp http = new KJHttp();
											HttpParams params = new HttpParams();
											// Step three confirms the order with ORDER_ID taken
											// from Common.getNowDate, PAY_TYPE "2" and both totals
											// "0", matching the empty dish list of step one.
											params.put("EDC_CMD","DO_CONFIRM_ORDER");
											params.put("USER_ID",loginUser.getUSER_ID());
											params.put("DEV_ID", Common.getDEV_ID(OrderDzActivity.this));
											params.put("REST_ID", indexShop.getRESTAURANT_ID());
											params.put("ORDER_ID", Common.getNowDate());
											params.put("PAY_TYPE", "2");
											params.put("TOTAL", "0");
											params.put("DISCOUNTED_TOTAL", "0");
											// The confirmation goes to the same URL as step one,
											// told apart only by EDC_CMD.
											http.post(Config.DO_SUBMIT_DISHES_URL, params,false,new HttpCallBack() {
												@Override
												public void onSuccess(byte[] t) {
													JSONObject json;
													try {
														json = new JSONObject(new String(t));
														System.out.println("--- 确认返回信息"+json);
														if(json.getString("return_code").equals("0000")){
															System.out.println("确认订单成功");
															Message message = new Message();
															// On 4 the handler closes the loading dialog, reports
															// success and opens SuccessActivity.
															message.what = 4;
															handler.sendMessage(message);
														} else {
															handler.sendEmptyMessage(5);
														}
													} catch (JSONException e) {
														// A reply that is not valid JSON also ends in
														// message 5, so the loading dialog never stays open.
														e.printStackTrace();
														handler.sendEmptyMessage(5);
													}
												}

												@Override
												public void onFailure(int errorNo, String strMsg) {
													handler.sendEmptyMessage(5);
												}
											});
										}else{
											Message message = new Message();
											// On 5 the handler closes the loading dialog and
											// reports the failure.
											message.what =5;
											handler.sendMessage(message);
										}
									} catch (JSONException e) {
										e.printStackTrace();
										handler.sendEmptyMessage(5);
									}
								}

								@Override
								public void onFailure(int errorNo, String strMsg) {
									// A network failure at step two is reported the same way as a
									// bad return code.
									handler.sendEmptyMessage(5);
								}
							});
						} else {
							handler.sendEmptyMessage(5);
						}
					}  catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A failure of the first post stops the chain before any contact details are
					// sent.
					handler.sendEmptyMessage(5);
				}
			});

			}
	}
}

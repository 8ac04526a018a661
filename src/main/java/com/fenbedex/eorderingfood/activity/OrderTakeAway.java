/*
 * Runs the take-away checkout screen: it reads the chosen dishes and shop from the launching
 * intent, keeps only that shop's dishes, and totals them with the shop discount applied to
 * non-drink items. initWidget reads indexShop, index_list, loginUser and TOTAL, which initData
 * sets, so initData has to run before it. The user picks an eating time in a wheel dialog, an
 * address through MyAddressActivity (read back from the static address field), and a payment way.
 * Submitting starts postOrdering, which posts the order and, on return code "0000", posts a
 * confirmation for online payment or cash on delivery. Results reach the UI thread as handler
 * messages 3, 4 or 5.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.OrderingListAdapter;
import com.fenbedex.eorderingfood.bean.Location;
import com.fenbedex.eorderingfood.bean.MyAddress;
import com.fenbedex.eorderingfood.bean.OrderArr;
import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;
import com.fenbedex.eorderingfood.widget.LoadingDialog;
import com.fenbedex.eorderingfood.widget.time.ScreenInfo;
import com.fenbedex.eorderingfood.widget.time.WheelMain;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class  OrderTakeAway extends KJActivity {
	private List<Ordering> ordering;
	private ImageView btn_back;
	private TextView header;
	private Shop indexShop;
	private List<Ordering> index_list;
	private TextView eating_date, tishi;
	private String TAKEAWAY = "1";
	private ListView eating_dish_list;
	private OrderingListAdapter adapter;
	private TextView total_price;
	// 日历选择控件
	private NiftyDialogBuilder dialogBuilder;
	private Calendar calendar;
	private ScreenInfo info;
	private LayoutInflater inflater;
	private View view;
	// 外卖信息部分
	private LinearLayout wm_address, online_pay, myaddresspay;
	private ImageView online_img, go_home_img;
	/**
	 * Read when submitting and in onResume; the paynow click refuses to submit while it is null.
	 */
	public static MyAddress address;// 地址
	/**
	 * onResume writes the address into tishi only when this is 3; any other value leaves tishi
	 * unchanged.
	 */
	public static int USEWHO;

	/**
	 * 1 means online payment (the default) and 2 cash on delivery; it selects which confirmation
	 * postOrdering sends, and any other value sends none and posts no handler message.
	 */
	private int pay_way = 1;

	private TextView can_go_pay, address_title, address_msg;
	private TextView address_phone;
	private LinearLayout address_info;
	private EditText eating_person_name, eating_person_phone_num;
	private ListView lv_ordering;
	private TextView pay_now, onlinepaymsg;
	private UserInfo loginUser;
	private LoadingDialog loadingDialog;
	private String edt_name;
	private String edt_phone;
	private String pay_price;
	/**
	 * price and time hold one dish's price and count while looping; total is the discounted sum,
	 * total_yj the undiscounted sum and zq the discount as a multiplier.
	 */
	double price, time, total, total_yj, zq;

	public static Location location;// 定位地址

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_wm);
		// Registers this screen in MyData under "OrderTakeAway"; handler case 3 removes that key.
		MyData.add("OrderTakeAway", this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		inflater = this.getLayoutInflater();
		info = new ScreenInfo(this);
		calendar = Calendar.getInstance();
		// This first inflated picker serves the first time dialog; later clicks inflate a new one
		// because widgetClick clears view after showing.
		view = inflater.inflate(R.layout.timepicker, null);

		eating_dish_list = (ListView) findViewById(R.id.eating_dish_list);
		onlinepaymsg = (TextView) findViewById(R.id.onlinepaymsg);
		// The string compare means only the exact text "10.00" hides the notice; with zq = 10.00 /
		// 10 = 1.0 no discount would apply anyway.
		if (indexShop.getDISCOUNT().equals("10.00")) {
			onlinepaymsg.setVisibility(View.GONE);
		} else {
			onlinepaymsg.setText("  在线支付享受" + indexShop.getDISCOUNT() + "折(酒水除外)");
		}
		// index_list is already filtered by initData to the current shop's dishes.
		adapter = new OrderingListAdapter(this, index_list);
		eating_dish_list.setAdapter(adapter);

		// 外卖部分
		wm_address = (LinearLayout) findViewById(R.id.wm_address);
		online_pay = (LinearLayout) findViewById(R.id.onlinepay);
		myaddresspay = (LinearLayout) findViewById(R.id.myaddresspay);
		go_home_img = (ImageView) findViewById(R.id.myaddress_img);
		online_img = (ImageView) findViewById(R.id.online_img);

		btn_back = (ImageView) findViewById(R.id.btn_back);
		header = (TextView) findViewById(R.id.shopact_shopname);

		address_info = (LinearLayout) findViewById(R.id.address_info);
		address_title = (TextView) findViewById(R.id.address_title);
		address_msg = (TextView) findViewById(R.id.address_msg);
		eating_date = (TextView) findViewById(R.id.eating_date);
		total_price = (TextView) findViewById(R.id.total_price);
		tishi = (TextView) findViewById(R.id.tishi);

		eating_date.setText(Common.getNowTime());

		pay_now = (TextView) findViewById(R.id.paynow);
		pay_now.setOnClickListener(this);

		eating_person_name = (EditText) findViewById(R.id.eating_person_name);
		eating_person_phone_num = (EditText) findViewById(R.id.eating_person_phonenum);

		eating_person_name.setText(loginUser.getUSER_NAME());
		eating_person_phone_num.setText(loginUser.getTEL());

		header.setText("  提交订单");
		String total_yh = Common.round(Common.mul(total_yj, total), 1) + "";
		Common.subZeroAndDot(total_yh);
		// Shows TOTAL, the undiscounted sum built in initData.
		total_price.setText("总价" + TOTAL);

		wm_address.setOnClickListener(this);
		online_pay.setOnClickListener(this);
		myaddresspay.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		eating_date.setOnClickListener(this);
		// Built once and reused for every time pick; onDestroy cancels it.
		dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.onlinepay:
			online_img.setImageResource(R.drawable.check_on);
			go_home_img.setImageResource(R.drawable.check_off);
			pay_way = 1;
			break;
		case R.id.eating_date:
			// view is cleared after each show, so every click after the first inflates a fresh
			// picker here.
			if (view == null)
				view = inflater.inflate(R.layout.timepicker, null);
			// The wheel starts from the Calendar taken in initWidget, so it opens at that moment
			// rather than at the click time.
			final WheelMain wheel = new WheelMain(view, 0);
			wheel.screenheight = info.getHeight();
			wheel.initDateTimePicker(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));

			dialogBuilder.withTitle("选择您的就餐时间")
					.withIcon(getResources().getDrawable(R.drawable.icon))
					.withTitleColor("#FFFFFF").withDividerColor("#11000000")
					.withMessage(null).withMessageColor("#FFFFFF")
					.isCancelableOnTouchOutside(true).withDuration(700)
					.withEffect(Effectstype.Flipv).withButton1Text("确定")
					.withButton2Text("返回").setCustomView(view, v.getContext())
					.setButton1Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// postOrdering later splits this text on a space into day and hour, so
							// the picked time must keep that format.
							eating_date.setText(wheel.getTime());
							dialogBuilder.dismiss();
						}
					}).setButton2Click(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogBuilder.dismiss();
						}
					}).show();
			// Cleared after showing, so the next click inflates a new picker view instead of
			// reusing this one.
			view = null;
			break;
		case R.id.wm_address:
			// Sets the address screen's static flag before opening it.
			MyAddressActivity.COMETAKEAWAY = true;
			showActivity(aty, MyAddressActivity.class);

			break;
		case R.id.myaddresspay:
			// Cash on delivery is allowed only when the shop's PAY_TYPE is "0"; otherwise pay_way
			// is forced back to 1 and the check images are left as they were.
			if ("0".equals(indexShop.getPAY_TYPE())) {
				pay_way = 2;
				online_img.setImageResource(R.drawable.check_off);
				go_home_img.setImageResource(R.drawable.check_on);
			} else {
				Common.showToast(this, "该商家只支持在线支付").show();
				pay_way = 1;
			}

			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.paynow:
			// 提交订单
			if (address == null) {
				Common.showToast(this, "请选择您的收获地址").show();
				break;
			} else {
				loadingDialog = new LoadingDialog();
				loadingDialog.setMsg("提交中");
				loadingDialog.show(getFragmentManager(), null);
				// Network work runs on a separate thread, not the UI thread.
				new postOrdering().start();
			}

			break;

		}
	}

	@Override
	public void initData() {
		super.initData();
		// Expects a Bundle extra "data" holding an OrderArr under "ordering" and a Shop under
		// "shop"; without it the call on null throws.
		Bundle data = this.getIntent().getBundleExtra("data");
		OrderArr arr = (OrderArr) data.getSerializable("ordering");
		indexShop = (Shop) data.getSerializable("shop");
		index_list = arr.getList();

		String discount = indexShop.getDISCOUNT();

		// The discount is in tenths, e.g. "8.5" gives zq = 0.85 and "10.00" gives 1.0; non-numeric
		// text throws NumberFormatException.
		zq = Double.valueOf(discount) / 10;

		System.out.println("折扣值为" + zq);

		// Dishes of other restaurants are removed in place; the i-- after remove keeps the element
		// that shifted into slot i. For [A, B, A] with shop A, removing B at i=1 steps back, and
		// the next pass checks the second A at index 1.
		for (int i = 0; i < index_list.size(); i++) {
			System.out.println("执行了" + i);
			Ordering order = index_list.get(i);
			if (order.getRESTAURANT_ID().equals(indexShop.getRESTAURANT_ID())) {
				System.out.println("是该商户");
				String DISH_PRICE = order.getPRICE();
				String DISH_COUNT = order.getDISH_COUNT();
				price = Double.valueOf(DISH_PRICE);
				time = Double.valueOf(DISH_COUNT);

				// 当这个菜不是酒水时才打折
				if (order.getISDRINK().equals("0")) {
					System.out.println("不是酒水:" + zq + "*" + price + "*" + time);

					total += Common.mul(zq, Common.mul(price, time));
				} else {
					System.out.println("是酒水:" + price + "*" + time);
					total += Common.mul(price, time);
				}
				total_yj += Common.mul(price, time);
			} else {
				System.out.println("不是该商户");
				index_list.remove(i);
				i--;
			}
		}
		// pay_price takes total rounded to one decimal, and TOTAL the undiscounted total_yj; both
		// are passed on to the payment screen.
		total = Common.round(total, 1);
		pay_price = total + "";

		TOTAL = total_yj + "";
		TOTAL = Common.subZeroAndDot(TOTAL);
		System.out.println("TOTAL" + TOTAL);

		// Used by initWidget to prefill the contact name and phone.
		loginUser = Common.getLoginUser(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		switch (USEWHO) {
		case 3:
			tishi.setText(address.getADDRESS() + " "
					+ address.getADDRESS_Detail());
			break;
		}
	}

	/**
	 * Set in initData, shown in initWidget and passed as "TOTAL" to PayOnlineActivity.
	 */
	private String TOTAL;
	/**
	 * Created with the activity on the UI thread, so HTTP callbacks post results here: 3 for
	 * confirmed online orders, 4 for confirmed cash orders, 5 for any failure; each case dismisses
	 * loadingDialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 在线支付订单已确认
				// The static flag is set before PayOnlineActivity is launched with the shop, user,
				// device, pay_price and TOTAL.
				PayOnlineActivity.isTakeAway = true;
				loadingDialog.dismiss();
				Common.showToast(OrderTakeAway.this, "您的订单已经提交了哟").show();

				Bundle data = new Bundle();
				data.putSerializable("shop", indexShop);
				data.putString("USER_ID", loginUser.getUSER_ID());
				data.putString("DEV_ID", Common.getDEV_ID(OrderTakeAway.this));
				data.putString("pay_price", pay_price);
				data.putString("TOTAL", TOTAL);
				showActivity(OrderTakeAway.this, PayOnlineActivity.class, data);
				// Drops this screen and the shop screen from the MyData registry once online
				// payment begins.
				MyData.remove("OrderTakeAway");
				MyData.remove("ShopActivity");
				break;
			case 4:// 货到付款订单已确认
				loadingDialog.dismiss();
				Bundle bundle_ = new Bundle();
				bundle_.putString("ALERT_MSG", "  您的订单已经提交，稍后将会有服务人员与您确认。请保持您的电话畅通。谢谢！");
				// Cash on delivery ends on SuccessActivity with the message under "ALERT_MSG".
				showActivity(OrderTakeAway.this, SuccessActivity.class, bundle_);
				break;
			case 5:// 订单提交或确认失败
				loadingDialog.dismiss();
				Common.showToast(OrderTakeAway.this, "订单提交失败 请稍后重试").show();
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.out.println("dismiss");
		// Cancels the time dialog built in initWidget before the references are cleared.
		dialogBuilder.cancel();
		view = null;
		dialogBuilder = null;

	}

	/**
	 * Sums the measured height of every row plus the dividers between them and sets that as the
	 * list's height, e.g. 3 rows of 100 px with 2 px dividers give 300 + 2 x 2 = 304.
	 */
	public void setListViewHeight(ListView listView) {
		// 获取ListView对应的Adapter
		OrderingListAdapter listAdapter = (OrderingListAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Sends two requests in sequence: the order with contact, time and address
	 * (DO_SUBMIT_ORDER_EXT to DO_POST), and after a "0000" reply a DO_CONFIRM_ORDER chosen by
	 * pay_way.
	 */
	class postOrdering extends Thread {

		@Override
		public void run() {
			super.run();

			String Date = eating_date.getText().toString();
			// The text must contain a space; otherwise arrTime[1] throws and the thread ends
			// before any request or handler message.
			String[] arrTime = Date.split(" ");
			String date = arrTime[0];
			String hour = arrTime[1];

			JSONArray contents = new JSONArray();
			String devID = Common.getDEV_ID(OrderTakeAway.this);
			String tel;
			tel = Common.getLoginUser(OrderTakeAway.this).getTEL();

			final KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD", Config.DO_SUBMIT_ORDER_EXT);
			// Both TEL and CONTACT_TEL come from the editable phone field, not from the login
			// user's stored number.
			params.put("TEL", eating_person_phone_num.getText().toString());
			params.put("DEV_ID", Common.getDEV_ID(OrderTakeAway.this));
			params.put("CONTACT_TEL", eating_person_phone_num.getText()
					.toString());// 联系电话
			params.put("CONTACT_NAME", eating_person_name.getText().toString());// 联系人姓名
			params.put("CONTACT_SEX", "1");// 联系人性别
			params.put("DATE_DAY", date);// 就餐日期
			params.put("DATE_HOUR", hour);
			// 就餐时间
			System.out.println(date);
			System.out.println(hour);
			params.put("TAKEAWAY", "1");// 外卖
			params.put("ADDRESS_TITLE", address.getADDRESS());
			params.put("ADDRESS_DETAIL", address.getADDRESS_Detail());
			http.post(Config.DO_POST, params, false, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] t) {
					System.out.println("success!");
					String return_data = new String(t);
					try {
						JSONObject data = new JSONObject(return_data);
						System.out.println(data);
						// On "0000" a client-side order id is taken from Common.getNowDate() and
						// kept in the static Common.ORDER_ID for the confirmation.
						if (data.getString("return_code").equals("0000")) {// 点餐成功
							Common.ORDER_ID = Common.getNowDate();
							Message message = new Message();
							switch (pay_way) {
							case 1:
								// DO_CONFIRM_ORDER
								try {

									// Online confirmation sends PAY_TYPE "1", the undiscounted
									// total_yj as TOTAL and the rounded discounted total as
									// DISCOUNTED_TOTAL.
									HttpParams params_ = new HttpParams();
									params_.put("EDC_CMD", "DO_CONFIRM_ORDER");
									params_.put("USER_ID", Common.getLoginUser(
											OrderTakeAway.this).getUSER_ID());
									params_.put("DEV_ID",
											Common.getDEV_ID(OrderTakeAway.this));
									params_.put("REST_ID",
											indexShop.getRESTAURANT_ID());
									params_.put("ORDER_ID", Common.ORDER_ID);
									params_.put("PAY_TYPE", "1");
									params_.put("TOTAL", total_yj + "");
									params_.put("DISCOUNTED_TOTAL", total + "");
									http.post(Config.DO_SUBMIT_DISHES_URL,
											params_, false,
											new HttpCallBack() {
												@Override
												public void onSuccess(byte[] t) {
													try {
														JSONObject json = new JSONObject(
																new String(t));
														System.out
																.println("在线支付 确认订单"
																		+ json);
														if (json.getString(
																"return_code")
																.equals("0000")) {
															System.out
																	.println("success");
															// Once confirmed, the locally stored dishes of this
															// restaurant are deleted before message 3 is sent.
															String strWhere = "RESTAURANT_ID ='"
																	+ indexShop
																			.getRESTAURANT_ID()
																	+ "'";
															Common.deleteOrdering(
																	OrderTakeAway.this,
																	strWhere);
															Message message = new Message();
															message.what = 3;
															handler.sendMessage(message);
														} else {
															// A non-"0000" confirmation code, a parse error or a
															// network failure all map to message 5.
															handler.sendEmptyMessage(5);
														}
													} catch (JSONException e) {
														e.printStackTrace();
														handler.sendEmptyMessage(5);
													}
												}

												@Override
												public void onFailure(int errorNo, String strMsg) {
													handler.sendEmptyMessage(5);
												}
											});
								} catch (Exception e) {
									// Exceptions thrown while building or sending this request are
									// only logged; no handler message is sent from here.
									e.printStackTrace();
									System.out.println(e.getMessage());
								}
								break;
							case 2:// 货到付款
							{
								System.out.println("货到付款");
								// Cash confirmation sends PAY_TYPE "2", the undiscounted total,
								// and fixed "0" for points, coupon and cash fields, with no
								// discounted total.
								HttpParams params = new HttpParams();
								params.put("EDC_CMD", "DO_CONFIRM_ORDER");
								params.put("USER_ID", Common.getLoginUser(
										OrderTakeAway.this).getUSER_ID());
								params.put("DEV_ID",
										Common.getDEV_ID(OrderTakeAway.this));
								params.put("REST_ID",
										indexShop.getRESTAURANT_ID());
								// The order id is regenerated just before this request, so it can
								// differ from the one set after the first reply.
								Common.ORDER_ID = Common.getNowDate();
								params.put("ORDER_ID", Common.ORDER_ID);
								params.put("PAY_TYPE", "2");
								params.put("TOTAL", total_yj + "");
								params.put("INTEGRAL", "0");
								params.put("COUPONS", "0");
								params.put("NORMAL_COUPONS", "0");
								params.put("CASHTYPE", "0");
								params.put("CASHPRICE", "0");
								http.post(Config.DO_SUBMIT_DISHES_URL, params,
										false, new HttpCallBack() {
											@Override
											public void onSuccess(byte[] t) {
												try {
													JSONObject json = new JSONObject(
															new String(t));
													System.out
															.println("货到 确认订单"
																	+ json);
													if (json.getString(
															"return_code")
															.equals("0000")) {
														System.out
																.println("success");
														String strWhere = "RESTAURANT_ID ='"
																+ indexShop
																		.getRESTAURANT_ID()
																+ "'";
														// Removes this restaurant's local dishes before
														// message 4 leads to the success screen.
														Common.deleteOrdering(
																OrderTakeAway.this,
																strWhere);
														Message message = new Message();
														message.what = 4;
														handler.sendMessage(message);
													} else {
														handler.sendEmptyMessage(5);
													}
												} catch (JSONException e) {
													e.printStackTrace();
													handler.sendEmptyMessage(5);
												}
											}

											@Override
											public void onFailure(int errorNo, String strMsg) {
												handler.sendEmptyMessage(5);
											}
										});
							}
								break;
							// Any other pay_way sends no confirmation and posts no message.
							default:
								break;
							}

						} else {
							System.out.println("提交呢是失败的");
							// The first submission was rejected, so the failure toast is shown
							// through message 5.
							handler.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A network failure on the first submission also reports through message 5.
					handler.sendEmptyMessage(5);
				}
			});
		}
	}
}

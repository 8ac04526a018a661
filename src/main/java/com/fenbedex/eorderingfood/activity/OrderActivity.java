/*
 * Shows an order confirmation screen for one restaurant's dishes, lets the user choose meal time,
 * party size, seating area and payment method, and then submits the order. initData trims the dish
 * list passed in the intent bundle to the chosen shop and works out a discounted and an
 * undiscounted total. initWidget shows those totals and the logged-in user's contact details.
 * widgetClick handles the taps registered on the screen and on the dialog views, and the pay
 * button starts a postOrdering thread. That thread posts the order, then sends a second
 * confirmation request that depends on pay_way, and its HTTP callbacks report back through the
 * handler, which opens the next screen or shows a failure toast.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.OrderingListAdapter;
import com.fenbedex.eorderingfood.bean.OrderArr;
import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;
import com.fenbedex.eorderingfood.widget.LinearLayoutForListView;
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

public class OrderActivity extends KJActivity {

	private LayoutInflater inflater;

	/**
	 * Dish list taken from the intent bundle and trimmed in place by initData to the dishes of
	 * indexShop; it is also the data source of the adapter.
	 */
	private List<Ordering> index_list;
	private Ordering index_ordering;

	private OrderingListAdapter adapter;

	private TextView p3, p6, p9, p12, p15, pmore, choice_yj, choice_dt,
			eating_person_name, eating_person_sex, eating_person_phone_num,
			eating_person_note, total_price, onlinepaymsg;

	// 定义布局控件引用
	private TextView header, pay_now, eating_date, eating_person, eating_wz,
			ok_order;
	private ImageView btn_back, goshop_img, online_img;
	private LinearLayout onlinepay, goshoppay;
	/**
	 * The party-size and seating taps overwrite these codes, but postOrdering sends the visible
	 * labels of eating_person and eating_wz instead.
	 */
	private String SEAT_TYPE = "1", SEAT_COUNT = "1-3人";// 餐型
	private LinearLayoutForListView eating_dish_list;// 点餐列表

	private NiftyDialogBuilder dialogBuilder;
	/**
	 * Content views for the time, seating and party-size dialogs; each is set to null after its
	 * dialog is shown, so the next tap inflates a fresh one.
	 */
	private View view, view_w, view_p;

	private LoadingDialog loadingDialog;

	/**
	 * pay_price is the rounded discounted total as text, index_price is that text passed through
	 * Common.subZeroAndDot, and total_yh is the amount saved, set in initWidget.
	 */
	private String index_price, pay_price, total_yh;

	private ScreenInfo info; // 屏幕对象
	private Calendar calendar;
	private String TAKEAWAY = "0";// 默认堂食
	private UserInfo loginUser;
	private ListView dialog_list;
	private String edt_phone, edt_name, shopping_type;

	private Shop indexShop;
	// 支付方式
	private int pay_way = 1;
	
	private OrderArr orderarr;
	private List<Ordering> ordering;
	/**
	 * TOTAL holds the undiscounted sum as text and is handed to PayOnlineActivity.
	 */
	private String id, TOTAL;
	
	/**
	 * zq is the discount factor, total the discounted sum and total_yj the undiscounted sum; price
	 * and time are reused for each dish in initData.
	 */
	double price, time, zq, total = 0, total_yj = 0;

	/**
	 * Created with the no-argument constructor during activity construction, so messages from the
	 * HTTP callbacks run on the UI thread. what 3 means the online order is confirmed, 4 means the
	 * pay-at-shop order is confirmed, and 5 means any failure.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				System.out.println("case 1");
				// 绑定数据
				OrderArr index = (OrderArr) msg.getData().get("ok");
				adapter.setList(index.getList());
				adapter.notifyDataSetChanged();
				eating_dish_list.setAdapter(adapter);
				break;
			case 3:
				loadingDialog.dismiss();
				Bundle data = new Bundle();
				Common.showToast(OrderActivity.this, "订单已经成功生成!").show();
				// 销毁此activity的引用
				MyData.remove("OrderActivity");
				MyData.remove("ShopActivity");
				data.putSerializable("shop", indexShop);
				// 放入当前的id
				data.putString("USER_ID", loginUser.getUSER_ID());
				data.putString("DEV_ID", Common.getDEV_ID(OrderActivity.this));
				data.putString("pay_price", pay_price);
				data.putString("TOTAL", TOTAL);
				// Static flag set before launch so that PayOnlineActivity treats this order as
				// dine-in.
				PayOnlineActivity.isTakeAway = false;
				showActivity(OrderActivity.this, PayOnlineActivity.class, data);
				break;
			case 4:
				Bundle bundle_ = new Bundle();
				bundle_.putString("ALERT_MSG",
						"  您的订单已经提交，稍后将会有服务人员与您确认。请保持您的电话畅通。谢谢！");
				// 销毁此activity的引用
				MyData.remove("OrderActivity");
				MyData.remove("ShopActivity");
				showActivity(OrderActivity.this, SuccessActivity.class,
						bundle_);
				break;
			case 5:
				loadingDialog.dismiss();
				Common.showToast(OrderActivity.this, "订单提交失败 请稍后重试").show();
				break;
			}
		};
	};

	public void setRootView() {
		setContentView(R.layout.activity_order);
		// Reads the static shopping type left by ShopActivity when the layout is set.
		shopping_type = ShopActivity.SHOPPING_TYPE;
		// Registers this activity under a fixed key so other screens and the handler can remove it
		// by name.
		MyData.add("OrderActivity", this);
	}

	public void initData() {
		super.initData();

		// 绑定shop
		Bundle data = getIntent().getBundleExtra("data");
		OrderArr arr = (OrderArr) data.getSerializable("ordering");
		indexShop = (Shop) data.getSerializable("shop");
		index_list = arr.getList();
		String discount = indexShop.getDISCOUNT();
		// DISCOUNT is a value out of ten, so "8.50" gives zq 0.85 and "10.00" gives 1.0. A
		// non-numeric value makes Double.valueOf throw NumberFormatException.
		zq = Double.valueOf(discount) / 10;
		System.out.println("折扣值为" + zq);
		for (int i = 0; i < index_list.size(); i++) {
			System.out.println("执行了" + i);
			Ordering order = index_list.get(i);
			// 对比
			if (order.getRESTAURANT_ID().equals(indexShop.getRESTAURANT_ID())) {
				System.out.println("是该商户");
				String DISH_PRICE = order.getPRICE();
				String DISH_COUNT = order.getDISH_COUNT();
				price = Double.valueOf(DISH_PRICE);
				time = Double.valueOf(DISH_COUNT);
				// 重计算总金额
				if (order.getISDRINK().equals("0")) {
					System.out.println("不是酒水:" + zq+"*"+price+"*"+time);
					total += Common.mul(zq,Common.mul(price, time));

				} else {
					System.out.println("是酒水:" + price+"*"+time);
					total += Common.mul(price, time);
				}
				total_yj+=Common.mul(price, time);
			} else {
				System.out.println("不是该商户");
				// Removing shifts the next dish into index i, so i-- makes the loop check it
				// again. With [A, B, B] and shop A, i=1 removes the first B, i becomes 0 and then
				// 1, and the second B is checked instead of skipped.
				index_list.remove(i);
				// 删除后下一项移到当前位置
				i--;
			}

		}
		//计算总金额
		total = Common.round(total, 1);
		pay_price=total+"";
		TOTAL = total_yj+"";
		//去除
		index_price=Common.subZeroAndDot(pay_price);
		System.out.println("获取到数据");

		// initWidget reads indexShop, index_list and loginUser, so it depends on initData having
		// run first.
		loginUser = Common.getLoginUser(this);
	}

	public void initWidget() {
		super.initWidget();
		// 初始化布局实例
		inflater = getLayoutInflater();
		// Captured once, so the time picker always starts from the moment the screen was built,
		// not from the moment it is tapped.
		calendar = Calendar.getInstance();
		info = new ScreenInfo(this);
		view = inflater.inflate(R.layout.timepicker, null);
		
		//设置标示
		onlinepaymsg = (TextView) findViewById(R.id.onlinepaymsg);
		// This is an exact string match: only "10.00" hides the discount notice, and any other
		// text such as "10" would still show it.
		if(indexShop.getDISCOUNT().equals("10.00")){
			onlinepaymsg.setText("");
		}else{
			onlinepaymsg.setText("  在线支付享受"+indexShop.getDISCOUNT()+"折(酒水除外)  ");
		}
		
		view_p = inflater.inflate(R.layout.custom_view, null);
		view_w = inflater.inflate(R.layout.custom_view_wz, null);
		// 绑定值
		total_price = (TextView) findViewById(R.id.total_price);
		// Common.sub is applied to the undiscounted and discounted totals, which gives the saving
		// shown beside the price.
		total_yh=(Common.sub(total_yj, total)+"");
		total_price.setText("总价" + Common.subZeroAndDot(index_price) + "/已优惠"
				+ Common.subZeroAndDot(total_yh));
		btn_back = (ImageView) findViewById(R.id.btn_back);
		eating_date = (TextView) findViewById(R.id.eating_date);
		eating_person = (TextView) findViewById(R.id.eating_persons);
		eating_wz = (TextView) findViewById(R.id.eating_zw);
		header = (TextView) findViewById(R.id.shopact_shopname);
		
		//获取控件支付方式
		onlinepay = (LinearLayout) findViewById(R.id.onlinepay);
		goshoppay = (LinearLayout) findViewById(R.id.goshoppay);
		//获取按钮
		online_img = (ImageView) findViewById(R.id.online_img);
		goshop_img = (ImageView) findViewById(R.id.goshop_img);
		// Registered with the activity as listener; widgetClick switches on these view ids.
		onlinepay.setOnClickListener(this);
		goshoppay.setOnClickListener(this);
		

		header.setText("  美食确认");
		eating_person_name = (TextView) findViewById(R.id.eating_person_name);
		eating_person_sex = (TextView) findViewById(R.id.eating_person_sex);
		eating_person_phone_num = (TextView) findViewById(R.id.eating_person_phonenum);
		eating_person_note = (TextView) findViewById(R.id.eating_person_note);
		System.out.println("设置上数据");
		pay_now = (TextView) findViewById(R.id.paynow);
		eating_dish_list = (LinearLayoutForListView) findViewById(R.id.eating_dish_list);

		// dialog 所用的控件
		p3 = (TextView) view_p.findViewById(R.id.p3);
		p6 = (TextView) view_p.findViewById(R.id.p6);
		p9 = (TextView) view_p.findViewById(R.id.p9);
		p12 = (TextView) view_p.findViewById(R.id.p12);
		p15 = (TextView) view_p.findViewById(R.id.p15);
		pmore = (TextView) view_p.findViewById(R.id.pmore);
		// 餐位选择的分别引用
		choice_dt = (TextView) view_w.findViewById(R.id.choice_dt);
		choice_yj = (TextView) view_w.findViewById(R.id.choice_yj);

		adapter = new OrderingListAdapter(this, index_list);
		eating_dish_list.setAdapter(adapter);
		System.out.println(index_list.size());

		
		eating_dish_list.setAdapter(adapter);
		eating_date.setOnClickListener(this);
		eating_person.setOnClickListener(this);
		p3.setOnClickListener(this);
		p6.setOnClickListener(this);
		p9.setOnClickListener(this);
		p12.setOnClickListener(this);
		p15.setOnClickListener(this);
		pmore.setOnClickListener(this);
		choice_dt.setOnClickListener(this);
		choice_yj.setOnClickListener(this);
		eating_wz.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		pay_now.setOnClickListener(this);
		// 赋上值
		eating_person_name.setText(loginUser.getUSER_NAME());
		eating_person_sex.setText(loginUser.getSEX_NAME());
		eating_person_phone_num.setText(loginUser.getTEL());
		// postOrdering splits this text on a space into date and hour, so any text written here or
		// by the picker must contain a space, or arrTime[1] throws.
		eating_date.setText(Common.getNowTime());
		dialogBuilder = new NiftyDialogBuilder(this, R.style.dialog_untran);// 建立Dialog
	}

	public void initDataFromThread() {
		super.initDataFromThread();
	}

	public void widgetClick(View v) {
		switch (v.getId()) {
		// 支付方式
		case R.id.onlinepay://在线支付
			online_img.setImageResource(R.drawable.check_on);
			goshop_img.setImageResource(R.drawable.check_off);
			// Online payment shows the discounted total and the saving.
			total_price.setText("总价" + index_price+"/已优惠"+total_yh);
			pay_way=1;
			break;
		case R.id.goshoppay:
			online_img.setImageResource(R.drawable.check_off);
			goshop_img.setImageResource(R.drawable.check_on);
			// Payment at the shop shows the raw undiscounted double, without subZeroAndDot.
			total_price.setText("总价"+total_yj);
			pay_way=0;
			break;

		// 更改时间
		case R.id.eating_date:
			// view is cleared after each time dialog, so every later tap inflates a new picker
			// before building the WheelMain on it.
			if (view == null) {
				view = inflater.inflate(R.layout.timepicker, null);
				initDialogWeight();
			}
			final WheelMain wheel = new WheelMain(view, 0);
			wheel.screenheight = info.getHeight();
			wheel.initDateTimePicker(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE));
			try {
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
						.setCustomView(view, this)
						.setButton1Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Writes the picked time back to eating_date; postOrdering later
								// splits this text into DATE_DAY and DATE_HOUR.
								eating_date.setText(wheel.getTime());
								dialogBuilder.dismiss();
							}
						}).setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						}).show();
			} catch (Exception e) {
				System.out.println("dialog e" + e.toString());
			}
			view = null;
			break;
		// 人数选择
		case R.id.eating_persons:
			// After the first dialog view_p is null, so a new view is inflated and
			// initDialogWeight binds its six choices to this activity again; otherwise the taps
			// would not reach widgetClick.
			if (view_p == null) {
				view_p = inflater.inflate(R.layout.custom_view, null);
				initDialogWeight();
			}
			dialogBuilder
					.withTitle("选择您的就餐人数")
					.withIcon(getResources().getDrawable(R.drawable.icon))
					.withTitleColor("#FFFFFF").withDividerColor("#11000000")
					.withMessage("").withMessageColor("#FFFFFF")
					.isCancelableOnTouchOutside(true).withDuration(700)
					.withEffect(Effectstype.Flipv).setCustomView(view_p, getParent())
					.show();
			view_p = null;
			break;
		// 选座
		case R.id.eating_zw:
			if (view_w == null) {
				view_w = inflater.inflate(R.layout.custom_view_wz, null);
				initDialogWeight();
			}
			dialogBuilder
					.withTitle("选择您的就餐位置")
					.withIcon(getResources().getDrawable(R.drawable.icon))
					.withTitleColor("#FFFFFF").withDividerColor("#11000000")
					.withMessage("").withMessageColor("#FFFFFF")
					.isCancelableOnTouchOutside(false).withDuration(700)
					.withEffect(Effectstype.Flipv).setCustomView(view_w, v.getContext())
					.show();
			view_w = null;
			break;
		// 返回
		case R.id.btn_back:
			// Removes this activity from the MyData registry.
			MyData.remove("OrderActivity");
			break;
		// Each party-size choice sets the SEAT_COUNT code and the visible label and then closes
		// the shared dialog.
		case R.id.p3:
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
		// The seating choices set SEAT_TYPE to 1 or 2 and the visible label, then close the
		// dialog.
		case R.id.choice_dt:
			SEAT_TYPE = "1";
			eating_wz.setText("大厅");
			dialogBuilder.dismiss();
			break;
		case R.id.choice_yj:
			SEAT_TYPE = "2";
			eating_wz.setText("雅间");
			dialogBuilder.dismiss();
			break;
		// 立即支付
		case R.id.paynow:
			// 检查数据完整性
			edt_phone = eating_person_phone_num.getText().toString();
			edt_name = eating_person_name.getText().toString();
			// Only empty name or phone text is rejected; both fields start out filled from
			// loginUser.
			if (edt_phone.equals("") || edt_name.equals("")) {
				Common.showToast(aty, "请您完善订单信息哟").show();
			} else {
				loadingDialog = new LoadingDialog();
				loadingDialog.setMsg("提交中");
				loadingDialog.show(getFragmentManager(), null);
				// The network requests run on a worker thread, and their results come back only
				// through handler messages 3, 4 and 5.
				new postOrdering().start();

			}
			break;
		default:
			break;
		}

	}
	
	public void personClick(View view){
		view.getId();
	}

	// 刷新dialog
	public void initDialogWeight() {

		// 绑定
		if (view_p != null) {
			// Rebinds the choices in whichever dialog views currently exist; a view that is null
			// is skipped.
			p3 = (TextView) view_p.findViewById(R.id.p3);
			p6 = (TextView) view_p.findViewById(R.id.p6);
			p9 = (TextView) view_p.findViewById(R.id.p9);
			p12 = (TextView) view_p.findViewById(R.id.p12);
			p15 = (TextView) view_p.findViewById(R.id.p15);
			pmore = (TextView) view_p.findViewById(R.id.pmore);
			// 监听
			p3.setOnClickListener(this);
			p6.setOnClickListener(this);
			p9.setOnClickListener(this);
			p12.setOnClickListener(this);
			p15.setOnClickListener(this);
			pmore.setOnClickListener(this);
		}
		if (view_w != null) {
			choice_dt = (TextView) view_w.findViewById(R.id.choice_dt);
			choice_yj = (TextView) view_w.findViewById(R.id.choice_yj);
			// 监听
			choice_dt.setOnClickListener(this);
			choice_yj.setOnClickListener(this);

		}
	}

	protected void onStop() {
		super.onStop();
	};

	protected void onDestroy() {
		super.onDestroy();
		System.out.println("dismiss");
		// dialogBuilder is created in initWidget, so this cancel assumes initWidget ran; the
		// references are then dropped.
		dialogBuilder.cancel();
		view = null;
		view_w = null;
		view_p = null;
		dialogBuilder = null;
	};

	public void setListViewHeight(ListView listView) {
		OrderingListAdapter listAdapter = (OrderingListAdapter) listView
				.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height. For
		// example, 3 rows of 100 px with a 2 px divider give 300 + 2*2 = 304.
		int totalHeight = 0;
		int len = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount() - 1);
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	class postOrdering extends Thread {
		public void run() {
			super.run();
			// Expects eating_date text of the form "date hour" separated by one space.
			String[] arrTime = eating_date.getText().toString().split(" ");
			String date = arrTime[0], hour = arrTime[1];
			JSONArray ordering_arr = new JSONArray();
			String DEV_ID = Common.getDEV_ID(OrderActivity.this);
			UserInfo info = Common.getLoginUser(OrderActivity.this);
			String TEL = info.getTEL();

			final KJHttp http = new KJHttp();
			HttpParams hparams = new HttpParams();
			hparams.put("EDC_CMD", Config.DO_SUBMIT_ORDER_EXT);
			// TEL and CONTACT_TEL both come from the phone field, and CONTACT_SEX is always sent
			// as "1".
			hparams.put("TEL", eating_person_phone_num.getText().toString());
			hparams.put("DEV_ID", Common.getDEV_ID(OrderActivity.this));
			hparams.put("CONTACT_TEL", eating_person_phone_num.getText()
					.toString());
			hparams.put("CONTACT_NAME", eating_person_name.getText()
					.toString());
			hparams.put("CONTACT_SEX", "1");
			hparams.put("DATE_DAY", date);
			hparams.put("DATE_HOUR", hour);
			System.out.println(date);
			System.out.println(hour);
			hparams.put("TAKEAWAY", TAKEAWAY);
			// Sends the displayed labels, such as the seating name and the party-size text, rather
			// than the SEAT_TYPE and SEAT_COUNT codes.
			hparams.put("SEAT_TYPE", eating_wz.getText().toString());
			hparams.put("SEAT_COUNT", eating_person.getText().toString());

			System.out.println("httpparams !!!!!!!!!!!!!!!!!!!!!!"
					+ eating_wz.getText().toString()
					+ eating_person.getText().toString());
			// The first request submits the order; only a JSON reply with return_code "0000" leads
			// to the confirmation step, and any other code, a parse error or a network failure
			// sends message 5.
			http.post(Config.DO_POST, hparams, false, new HttpCallBack() {
				public void onSuccess(byte[] t) {
					System.out.println("success!");
					String return_data = new String(t);
					JSONObject data;
					try {
						data = new JSONObject(return_data);
						System.out.println(data);
						String ret = data.getString("return_code");
						// 收到服务器回应
						// 回应状态码为0000
						if (ret.equals("0000")) {
							Message msg = new Message();
							// The order id is set on the client from Common.getNowDate and is
							// stored in Common so the confirmation request and later screens share
							// it.
							Common.ORDER_ID = Common.getNowDate();
							// pay_way 0 confirms with PAY_TYPE "2", which leads to message 4, and
							// pay_way 1 confirms with PAY_TYPE "1", which leads to message 3. Any
							// other value sends no confirmation.
							switch (pay_way) {
							case 0:// 到店支付
								System.out.println("到店支付");
								HttpParams params = new HttpParams();
								// 执行二次订单确认
								params.put("EDC_CMD", "DO_CONFIRM_ORDER");
								params.put("USER_ID", Common.getLoginUser(
										OrderActivity.this).getUSER_ID());
								params.put("DEV_ID",
										Common.getDEV_ID(OrderActivity.this));
								params.put("REST_ID",
										indexShop.getRESTAURANT_ID());
								params.put("ORDER_ID", Common.ORDER_ID);
								params.put("PAY_TYPE", "2");
								// Paying at the shop gets no discount, so both totals carry the
								// undiscounted sum.
								params.put("TOTAL", total_yj+"");
								params.put("DISCOUNTED_TOTAL", total_yj+"");
								
								http.post(Config.DO_SUBMIT_DISHES_URL, params,
										false, new HttpCallBack() {
											@Override
											public void onSuccess(byte[] t) {
												try {
													JSONObject json = new JSONObject(
															new String(t));
													System.out.println("到店支付 确认订单"+json);
													String return_code = json.getString("return_code");
													if (return_code.equals("0000")) {
														System.out.println("success");
														Message msg = new Message();
														// 删除本地订单数据
														String strWhere = "RESTAURANT_ID ='"
																+ indexShop
																		.getRESTAURANT_ID()
																+ "'";
														Common.deleteOrdering(OrderActivity.this, strWhere);
														msg.what = 4;
														handler.sendMessage(msg);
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
								break;
							case 1:// 在线支付
								System.out.println("在线支付");

								HttpParams params_ = new HttpParams();
								// 执行二次订单确认
								params_.put("EDC_CMD", "DO_CONFIRM_ORDER");
								params_.put("USER_ID", Common.getLoginUser(
										OrderActivity.this).getUSER_ID());
								params_.put("DEV_ID",
										Common.getDEV_ID(OrderActivity.this));
								params_.put("REST_ID",
										indexShop.getRESTAURANT_ID());
								params_.put("ORDER_ID", Common.ORDER_ID);
								params_.put("PAY_TYPE", "1");
								params_.put("TOTAL", total_yj+"");
								// Online payment reports the rounded discounted sum next to the
								// undiscounted TOTAL; for example, zq 0.85 on a 40.0 meal sends
								// 50.0 and 44.0 when a 10.0 drink is added.
								params_.put("DISCOUNTED_TOTAL", total+"");
								// 回调
								
								http.post(Config.DO_SUBMIT_DISHES_URL,
										params_, false, new HttpCallBack() {
											@Override
											public void onSuccess(byte[] t) {
												try {
													JSONObject json = new JSONObject(
															new String(t));
													System.out.println("在线支付 确认订单"+json);
													String return_code = json
															.getString("return_code");
													if (return_code
															.equals("0000")) {
														System.out
																.println("success");
														Message msg = new Message();
														// 删除本地订单数据
														String strWhere = "RESTAURANT_ID ='"
																+ indexShop
																		.getRESTAURANT_ID()
																+ "'";
														Common.deleteOrdering(
																OrderActivity.this,
																strWhere);
														// Message 3 opens PayOnlineActivity with pay_price
														// and TOTAL for the amount to pay.
														msg.what = 3;
														handler.sendMessage(msg);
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

								break;

							default:
								break;
							}

						} else {
							System.out.println("提交呢是失败的");
							handler.sendEmptyMessage(5);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(5);
					}
				}

				// A network failure on the first request hides the loading dialog and shows the
				// failure toast through message 5.
				public void onFailure(int errorNo, String strMsg) {
					handler.sendEmptyMessage(5);
				}
			});

		}
	}

}

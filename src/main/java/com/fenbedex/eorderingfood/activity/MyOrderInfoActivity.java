/*
 * Shows the details of one order passed in the launching intent, and lets the user cancel it, call
 * the shop or customer service, or go on to online payment. initData reads the serialized OkOrder
 * from the extras and sums count × price over its dishes. initWidget relies on those fields: it
 * fills the views and uses the status and merchant-confirmation codes to choose which buttons
 * show. A cancel tap opens a loading dialog and posts a cancel request, and its callback reports
 * back through the handler, which updates the status text or shows a failure toast. The activity
 * registers itself in MyData on creation and removes that entry when leaving for payment or going
 * back.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.OkDishesListAdapter;
import com.fenbedex.eorderingfood.bean.Notes;
import com.fenbedex.eorderingfood.bean.OkActive;
import com.fenbedex.eorderingfood.bean.OkDishes;
import com.fenbedex.eorderingfood.bean.OkOrder;
import com.fenbedex.eorderingfood.widget.LinearLayoutForListView;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Depends on initData having run before initWidget, because initWidget reads order, dishes_list,
 * stotal and ytotal, which only initData sets.
 */
public class MyOrderInfoActivity extends KJActivity {
	private KJBitmap bitmap;
	private OkDishesListAdapter adapter;
	private ArrayList<OkDishes> dishes_list;
	private ArrayList<OkActive> active;
	private LoadingDialog loadingDialog;
	private Bundle bundle;

	private String contact_shop_num;// 联系商家电话
	private String contact_center_num;// 联系客服电话
	private String contact_costom;
	private ImageView btn_back;                             
	private TextView header;
	private TextView contact_shop;
	private TextView contact_custom;
	private TextView orderinfo_shop_name;
	private TextView orderinfo_shop_address;
	private LinearLayout shifu;
	private LinearLayout yingfu;
	private TextView orderinfo_pay_moeny;
	private TextView btn_go_next;// 去支付
	private TextView orderinfo_dishes_money;// 原价
	private TextView orderinfo_active;
	private TextView orderinfo_order_zt;

	private TextView sale_password;// 消费密码
	private LinearLayoutForListView orderinfo_dishes_list;
	private TextView orderinfo_order_zt_more;
	//添加订单信息
	private TextView order_info_note;
	private RelativeLayout order_info_notes;
	private TextView dish_info_order_id;
	private TextView dish_info_user_name;
	private TextView dish_info_user_phone;
	private TextView dish_info_person_num;
	private TextView dish_info_wz;//座位
	private TextView dish_info_date;
	private TextView dish_info_time;
	private ImageView orderinfo_shop_icon;
	/**
	 * The order taken from the intent extras under the key "indexOrder"; every view and both
	 * outgoing requests read from it.
	 */
	private OkOrder order;
	private TextView definish;
	/**
	 * The order's PRICE parsed as a number, shown as the original price and sent to payment as
	 * pay_price.
	 */
	private double yf_money;
	/**
	 * Sum of count × DISH_PRICE over the dishes, rounded to one decimal; starts at 0, so an order
	 * with no dishes leaves it 0.
	 */
	private double sf_money;

	/**
	 * Display strings for sf_money and yf_money, set in initData and shown by initWidget.
	 */
	private String stotal;
	private String ytotal;
	private boolean GOPAY = false;
	private String zt;
	private String zt_more;

	/**
	 * Runs on the main thread. The cancel callback posts here so the views, dialog and toast are
	 * touched only from this thread. what 1 means the server accepted the cancel, what 2 means it
	 * returned any other code, an unreadable answer or none.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				definish.setVisibility(View.INVISIBLE);
				orderinfo_order_zt.setText("已取消");
				loadingDialog.dismiss();
				MyOrdersActivity.upDate = true;
				Common.showToast(MyOrderInfoActivity.this, "订单已成功取消，退款请联系客服。").show();
				btn_go_next.setVisibility(View.GONE);
				break;
			case 2:
				loadingDialog.dismiss();
				Common.showToast(MyOrderInfoActivity.this, "取消失败 请稍后重试").show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_order_info);
		// Registers this instance under the key "MyOrderInfoActivity"; both the pay and back
		// clicks remove the same key.
		MyData.add("MyOrderInfoActivity", this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		contact_shop_num = order.getREST_TEL();
		contact_center_num = order.getCALL_CENTER_TEL();
		orderinfo_dishes_list = (LinearLayoutForListView) findViewById(R.id.orderinfo_dish_list);
		shifu = (LinearLayout) findViewById(R.id.shifu);
		yingfu = (LinearLayout) findViewById(R.id.yingfu);
		btn_go_next = (TextView) findViewById(R.id.btn_go_next);
		sale_password = (TextView) findViewById(R.id.orderinfo_order_password);
		sale_password.setText("消费密码：" + order.getCONSUMER_PASSWORD());
		// With no dishes, the list, both total rows and the pay button are hidden, and no adapter
		// is created.
		if (order.getOkDishes().size() == 0) {
			orderinfo_dishes_list.setVisibility(View.GONE);
			shifu.setVisibility(View.GONE);
			yingfu.setVisibility(View.GONE);
			btn_go_next.setVisibility(View.GONE);
		} else {
			adapter = new OkDishesListAdapter(this, dishes_list);
			orderinfo_dishes_list.setAdapter(adapter);
		}
		header = (TextView) findViewById(R.id.shopact_shopname);
		header.setText("  订单详情");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		orderinfo_order_zt = (TextView) findViewById(R.id.orderinfo_zt);
		// 通过数据，来判断现在的订单状态
		// 0000 已取消 0001 已付款 0002 已提交 0003 已完成 0004 已评价 0005 未提交
		zt = order.getSTATUS_ID();
		definish = (TextView) findViewById(R.id.definish);
		// An unrecognised or null-free status code matching none of these branches leaves the
		// status text and buttons as the layout sets them; a null status throws here. Only the
		// 0005 branch leaves the pay button shown, and only 0002 and 0005 show the cancel button.
		if (zt.equals("0000")) {
			orderinfo_order_zt.setText("已取消");
			btn_go_next.setVisibility(View.GONE);
			definish.setVisibility(View.INVISIBLE);
		} else if (zt.equals("0002")) {
			orderinfo_order_zt.setText("已提交");
			btn_go_next.setVisibility(View.GONE);
			definish.setVisibility(View.VISIBLE);
			definish.setOnClickListener(this);
		} else if (zt.equals("0003")) {
			orderinfo_order_zt.setText("已完成");
			btn_go_next.setVisibility(View.GONE);
			definish.setVisibility(View.INVISIBLE);
		} else if (zt.equals("0004")) {
			orderinfo_order_zt.setText("已评价");
			btn_go_next.setVisibility(View.GONE);
			definish.setVisibility(View.INVISIBLE);
		} else if (zt.equals("0005")) {
			orderinfo_order_zt.setText("未提交");
			btn_go_next.setText("去付款");
			definish.setVisibility(View.VISIBLE);
			definish.setOnClickListener(this);
			sale_password.setVisibility(View.VISIBLE);
		} else if (zt.equals("0001")) {
			orderinfo_order_zt.setText("已付款");
			btn_go_next.setVisibility(View.GONE);
			definish.setVisibility(View.INVISIBLE);
		}

		btn_go_next.setOnClickListener(this);

		// This merchant-confirmation check runs after the status check and overrides its choice
		// for the cancel button. "1" and "-1" hide it even for 0002 or 0005. "0" shows it only for
		// 0002 or 0005. Any other value keeps the status-based choice.
		zt_more = order.getCONFIRMATION_STATUS();

		orderinfo_order_zt_more = (TextView) findViewById(R.id.orderinfo_zt_more);
		// 商户确认状态
		if (zt_more.equals("1")) {
			orderinfo_order_zt_more.setText("商户已确认");
			definish.setVisibility(View.INVISIBLE);
		} else if (zt_more.equals("0")) {
			orderinfo_order_zt_more.setText("商户未确认");
			// 只有已提交、未提交的订单可以取消
			definish.setVisibility(zt.equals("0002") || zt.equals("0005") ? View.VISIBLE : View.INVISIBLE);
			definish.setOnClickListener(this);
		} else if (zt_more.equals("-1")) {
			orderinfo_order_zt_more.setText("商户已取消");
			definish.setVisibility(View.INVISIBLE);
		}

		orderinfo_shop_name = (TextView) findViewById(R.id.orderinfo_shop_name);
		orderinfo_shop_name.setText(order.getRESTAURANT_NAME());

		contact_shop = (TextView) findViewById(R.id.contact_shop);
		contact_custom = (TextView) findViewById(R.id.contact_custom);
		orderinfo_shop_address = (TextView) findViewById(R.id.orderinfo_shop_address);
		orderinfo_shop_address.setText(order.getADDRESS());
		orderinfo_pay_moeny = (TextView) findViewById(R.id.orderinfo_pay_money);
		orderinfo_pay_moeny.setText("￥" + stotal);
		orderinfo_dishes_money = (TextView) findViewById(R.id.orderinfo_dishes_money);
		orderinfo_dishes_money.setText("￥" + ytotal);
		orderinfo_active = (TextView) findViewById(R.id.orderinfo_active);
		//添加备注
		order_info_note = (TextView) findViewById(R.id.order_info_note);
		order_info_notes = (RelativeLayout) findViewById(R.id.order_info_notes);
		ArrayList<Notes> notes = new ArrayList<Notes>();
		notes = order.getNOTES();
		StringBuffer sb = new StringBuffer();
		// Builds one line from the notes. "折扣" entries are skipped. "积分" is added without a
		// currency sign and only when its trimmed price is not "0". Any other note is shown as a
		// deduction, so a note 满减 with trimmed price 5 adds "满减: —￥5 ".
		if (notes.size() != 0) {
			System.out.println("notes:" + notes.size());
			for (int i = 0; i < notes.size(); i++) {
				String note = notes.get(i).getNOTE();
				String price = notes.get(i).getPRICE();
				price = Common.subZeroAndDot(price);
				System.out.println("notes:"+price);
				if ("折扣".equals(note)) {
				} else if("积分".equals(note)) {
					if (!"0".equals(price)) {
						sb.append(note).append(": ").append(price).append(" ");
					}
				} else {
					sb.append(note).append(": —￥").append(price).append(" ");
				}
			}
			System.out.println("notes:" + sb.toString());
			
			order_info_note.setText(sb.toString());
		} else if (notes.size() == 0) {
			System.out.println("notes:" + "0");
			order_info_notes.setVisibility(View.GONE);
		}

		active = order.getOkactive();
		//折扣
		if (order.getDISCOUNT().length() == 0) {
			orderinfo_active.setText("本次活动没有参与活动");
		} else {
			String tempDis = Common.subZeroAndDot(order.getDISCOUNT());
			if ("10".equals(tempDis)) {
				orderinfo_active.setText("本次活动没有参与活动");
			} else {
				orderinfo_active.setText("在线支付享受" + tempDis + "折(酒水除外)");
			}
		}

		orderinfo_shop_icon = (ImageView) findViewById(R.id.orderinfo_shop_icon);
		bitmap = new KJBitmap();
		bitmap.display(orderinfo_shop_icon, order.getPIC());
		// Only the field is cleared here. The display call has already been issued.
		bitmap = null;
		contact_custom.setOnClickListener(this);
		contact_shop.setOnClickListener(this);
		dish_info_order_id = (TextView) findViewById(R.id.dish_info_order_id);
		dish_info_user_name = (TextView) findViewById(R.id.dish_info_user_name);
		dish_info_user_phone = (TextView) findViewById(R.id.dish_info_user_phone);
		dish_info_person_num = (TextView) findViewById(R.id.dish_info_person_nus);
		dish_info_wz = (TextView) findViewById(R.id.dish_info_wz);
		dish_info_date = (TextView) findViewById(R.id.dish_info_date);
		dish_info_time = (TextView) findViewById(R.id.dish_info_time);
		
		dish_info_order_id.setText("订单编号: " + order.getORDER_ID());
		dish_info_user_name.setText("称呼: " + order.getCOMTACT_NAME());
		dish_info_user_phone.setText("电话: " + order.getCONTACT_TEL());
		String seat_count = order.getSEAT_COUNT();
		// An empty SEAT_COUNT puts the address in the head-count field and hides the seat field;
		// otherwise both the count and the seat type are shown.
		if ("".equals(seat_count)) {
			dish_info_person_num.setText("地址: " + order.getADDRESS());
			dish_info_wz.setVisibility(View.INVISIBLE);
		} else {
			dish_info_person_num.setText("人数: " + order.getSEAT_COUNT());
			dish_info_wz.setText("座位: " + order.getSEAT_TYPE());
		}
		dish_info_date.setText("日期: " + order.getEXPECT_DAY());
		dish_info_time.setText("时间:" + order.getEXPECT_TIME());
	}

	@Override
	public void initData() {
		super.initData();
		bundle = getIntent().getExtras();
		// Throws if the intent has no extras; the order must be stored as a Serializable under
		// "indexOrder".
		order = (OkOrder) bundle.getSerializable("indexOrder");
		String price = order.getPRICE();
		dishes_list = order.getOkDishes();
		// 折扣, 为空时同 initWidget 按不打折(10)计
		double discount = (Double.valueOf(order.getDISCOUNT().length() == 0 ? "10" : order.getDISCOUNT())) / 10;
		// COUNT, DISH_PRICE and DISH_PRICE_ORIGINAL must be numeric strings, since a
		// NumberFormatException is not caught here. Example: dishes 2 × 12.5 and 1 × 8 give
		// sf_money = 25 + 8 = 33.0.
		for (int i = 0; i < dishes_list.size(); i++) {
			OkDishes index_dishes = dishes_list.get(i);
			int count = Integer.parseInt(index_dishes.getCOUNT());
			double dish_price = Double.valueOf(index_dishes.getDISH_PRICE());
			System.out.println("优惠价格" + dish_price);
			double dish_price_original = Double.valueOf(index_dishes.getDISH_PRICE_ORIGINAL());
			System.out.println("原价" + dish_price_original);
			sf_money += Common.mul(count, dish_price);
		}
		sf_money = Common.round(sf_money, 1);//精确
		// The server PRICE is used as given and not recomputed from the dishes, so it can differ
		// from sf_money.
		yf_money = Double.parseDouble(price);
		stotal = sf_money + "";
		stotal = Common.subZeroAndDot(stotal);// 去掉多余的0和小数点
		ytotal = yf_money + "";
		ytotal = Common.subZeroAndDot(ytotal);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.definish:
			// The dialog stays up until the handler dismisses it for either outcome of the cancel
			// request.
			loadingDialog = new LoadingDialog();
			loadingDialog.setMsg("取消中..");
			loadingDialog.show(getFragmentManager(), null);
			new DeFinish().run();
			break;

		case R.id.contact_shop:
			Common.callPhone(this, contact_shop_num);
			break;
		case R.id.contact_custom:
			Common.callPhone(this, contact_center_num);
			break;
		case R.id.btn_go_next: {
			// Sets the static PAY_PROCESS flag before launching, so PayOnlineActivity sees the
			// value 2 when it starts.
			PayOnlineActivity.PAY_PROCESS = 2;
			Bundle bundle = new Bundle();
			bundle.putString("P_RESTAURANT_ID", order.getRESTAURANT_ID());
			bundle.putString("P_RESTAURANT_NAME", order.getRESTAURANT_NAME());
			bundle.putString("ORDER_ID", order.getORDER_ID());// 订单编号
			// pay_price carries the server PRICE (yf_money) and TOTAL carries the summed dish
			// prices (sf_money), both as raw double strings and not the trimmed display strings.
			bundle.putString("pay_price", yf_money+"");
			bundle.putString("TOTAL", sf_money+"");
			showActivity(aty, PayOnlineActivity.class, bundle);
			MyData.remove("MyOrderInfoActivity");
			break;
		}
		case R.id.btn_back:
			MyData.remove("MyOrderInfoActivity");
			break;

		}
	}

	/**
	 * Sends the cancel command for this order to Config.DO_POST. Every outcome reaches the
	 * handler: what 1 when the server accepts, what 2 for anything else.
	 */
	class DeFinish extends Thread {
		@Override
		public void run() {
			super.run();
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams(); // 服务器参数
			// The server chooses the action by the EDC_CMD value; ORDER_ID names the order to
			// cancel.
			params.put("EDC_CMD", "DO_CANCEL_ORDER");
			params.put("ORDER_ID", order.getORDER_ID());

			http.post(Config.DO_POST, params, false, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] t) {
					super.onSuccess(t);
					try {
						JSONObject o = new JSONObject(new String(t));
						Message msg = new Message();
						// Only return code "0000" counts as a successful cancel. A response that
						// isn't JSON, or lacks the key, is logged and reported as a failed cancel.
						if (o.getString("return_code").equals("0000")) {
							System.out.println("取消成功");
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}

				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// A transport failure is shown to the user the same way as a rejected cancel.
					handler.sendEmptyMessage(2);
				}
			});
		}
	}

}

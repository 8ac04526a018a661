/*
 * Payment screen that takes an order amount, lets the user subtract one red packet and one coupon,
 * and hands the rest to CMCCPAYActivity. It shares public static fields with ChoiseRed and
 * ChoiseCoupons. getRed and getCoupons fill list_can or list_can_coupons from the server and then
 * open the matching chooser. onResume recomputes the amount from index_red, index_coupons and
 * COUNPONT_TYPE each time the screen comes back, and initData clears that shared state so a
 * previous payment's choice does not carry over.
 */
package com.fenbedex.eorderingfood.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Coupons;
import com.fenbedex.eorderingfood.bean.Red;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 在线支付: 选择红包、优惠券抵扣后, 余款通过和包(CMCC)支付
 */
public class PayOnlineActivity extends KJActivity {

	// 1 打开了选择红包, 2 打开了选择优惠券, 3 不使用优惠券, 4 不使用红包
	public static int COUNPONT_TYPE;
	// 2 表示从已有的未付款订单(MyOrderInfoActivity)进入
	public static int PAY_PROCESS;
	public static boolean isTakeAway;
	// 可用红包及选中的红包
	public static ArrayList<Red> list_can = new ArrayList<Red>();
	/**
	 * null means no red packet is deducted.
	 */
	public static Red index_red;
	// 可用优惠券及选中的优惠券
	public static ArrayList<Coupons> list_can_coupons = new ArrayList<Coupons>();
	/**
	 * null means no coupon is deducted.
	 */
	public static Coupons index_coupons;

	private TextView header;
	private ImageView btn_back;
	private TextView money_pay;// 订单金额
	private LinearLayout used_red;// 使用红包
	private TextView monney_hb;
	private LinearLayout used_yhq;// 使用优惠券
	private TextView monney_uhq;
	private TextView money_pay_san;// 还需支付
	private Button go_to_pay;
	private LoadingDialog loadingDialog;

	private String ORDER_ID;// 订单号
	private String RESTAURANT_NAME;
	private String USER_ID;
	private String TEL;
	private String pay_price;// 订单金额
	/**
	 * Set only in onResume, so go_to_pay always forwards the amount after the latest deductions.
	 */
	private String pay_money;// 抵扣后需支付的金额

	@Override
	public void setRootView() {
		setContentView(R.layout.activity_payonline);
	}

	@Override
	public void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		pay_price = bundle.getString("pay_price");
		// PAY_PROCESS is reset at once, so the next entry takes the fresh-order branch unless the
		// caller sets it to 2 again.
		if (PAY_PROCESS == 2) {// 已有订单
			PAY_PROCESS = 0;
			ORDER_ID = bundle.getString("ORDER_ID");
			RESTAURANT_NAME = bundle.getString("P_RESTAURANT_NAME");
		} else {// 刚提交的订单
			// The fresh-order branch needs a Serializable "shop" extra and takes the order id from
			// Common.ORDER_ID.
			Shop shop = (Shop) bundle.getSerializable("shop");
			ORDER_ID = Common.ORDER_ID;
			RESTAURANT_NAME = shop.getRESTAURANT_NAME();
		}
		// Needs a logged-in user, since getLoginUser returns null otherwise.
		TEL = Common.getLoginUser(this).getTEL();
		USER_ID = bundle.getString("USER_ID");
		// A USER_ID extra takes precedence; the stored user's id is the fallback.
		if (USER_ID == null) {
			USER_ID = Common.getLoginUser(this).getUSER_ID();
		}
		// 新的一次支付, 清除上一次的选择
		COUNPONT_TYPE = 0;
		index_red = null;
		index_coupons = null;
		list_can = new ArrayList<Red>();
		list_can_coupons = new ArrayList<Coupons>();
		ChoiseRed.mPosition = -1;
		ChoiseCoupons.mPostion = 0;
	}

	@Override
	public void initWidget() {
		super.initWidget();
		header = (TextView) findViewById(R.id.shopact_shopname);
		header.setText("  在线支付");
		btn_back = (ImageView) findViewById(R.id.btn_back);
		money_pay = (TextView) findViewById(R.id.money_pay);
		used_red = (LinearLayout) findViewById(R.id.used_red);
		monney_hb = (TextView) findViewById(R.id.monney_hb);
		used_yhq = (LinearLayout) findViewById(R.id.used_yhq);
		monney_uhq = (TextView) findViewById(R.id.monney_uhq);
		money_pay_san = (TextView) findViewById(R.id.money_pay_san);
		go_to_pay = (Button) findViewById(R.id.go_to_pay);
		btn_back.setOnClickListener(this);
		used_red.setOnClickListener(this);
		used_yhq.setOnClickListener(this);
		go_to_pay.setOnClickListener(this);
		money_pay.setText("￥" + Common.subZeroAndDot(pay_price));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从选择红包/优惠券返回
		if (COUNPONT_TYPE == 3) {
			// Type 3 drops the chosen coupon and type 4 the chosen red packet before the total is
			// rebuilt.
			index_coupons = null;
		} else if (COUNPONT_TYPE == 4) {
			index_red = null;
		}
		// Worked example: pay_price "50", red packet "5", coupon "10": 50 - 5 = 45, 45 - 10 = 35,
		// round gives 35.0, shown as "35".
		double money = Double.valueOf(pay_price);
		if (index_red != null) {
			money = Common.sub(money, Double.valueOf(index_red.getPRICE()));
			monney_hb.setText("-￥" + Common.subZeroAndDot(index_red.getPRICE()));
		} else {
			monney_hb.setText("不使用");
		}
		if (index_coupons != null) {
			money = Common.sub(money, Double.valueOf(index_coupons.getPRICE()));
			monney_uhq.setText("-￥" + Common.subZeroAndDot(index_coupons.getPRICE()));
		} else {
			monney_uhq.setText("不使用");
		}
		// Deductions can exceed the price, e.g. 20 - 15 - 10 = -5, which is clamped to 0 and shown
		// as "0".
		if (money < 0) {
			money = 0;
		}
		// The double's string form always has a dot, so subZeroAndDot turns "35.0" into "35" and
		// leaves "12.5" as it is.
		pay_money = Common.subZeroAndDot(Common.round(money, 2) + "");
		money_pay_san.setText("￥" + pay_money);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.used_red:
			getRed();
			break;
		case R.id.used_yhq:
			getCoupons();
			break;
		case R.id.go_to_pay:// 和包支付
			Bundle bundle = new Bundle();
			bundle.putString("tradeNo", ORDER_ID);
			bundle.putString("pay_money", pay_money);
			bundle.putString("P_RESTAURANT_NAME", RESTAURANT_NAME);
			bundle.putString("TEL", TEL);
			showActivity(aty, CMCCPAYActivity.class, bundle);
			break;
		}
	}

	private void showLoading() {
		loadingDialog = new LoadingDialog();
		loadingDialog.setMsg("加载中..");
		// Each load creates a new dialog and stores it in loadingDialog, which the success
		// callbacks dismiss.
		loadingDialog.show(getFragmentManager(), "loading..");
	}

	/**
	 * 获取可用红包, 然后打开选择红包
	 */
	private void getRed() {
		showLoading();
		HttpParams params = new HttpParams();
		params.put("EDC_CMD", "GET_USER_COUPONS");
		// Red packets are looked up by phone number, coupons by USER_ID.
		params.put("TEL", TEL);
		new KJHttp().post("http://api.example:9999/query_services.aspx", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				// The list is rebuilt before parsing, so a response with any code other than
				// "0000" leaves it empty, and the chooser still opens with no entries.
				list_can = new ArrayList<Red>();
				try {
					JSONObject obj = new JSONObject(new String(t));
					if (obj.getString("return_code").equals("0000")) {
						JSONArray arr = obj.getJSONArray("return_data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject index = arr.getJSONObject(i);
							Red temp = new Red();
							temp.setCOUPONS_ID(index.getString("COUPONS_ID"));
							temp.setBEGIN_TIME(index.getString("BEGIN_TIME"));
							temp.setEND_TIME(index.getString("END_TIME"));
							temp.setSTATUS(index.getString("STATUS"));
							temp.setPRICE(index.getString("PRICE"));
							temp.setNOTE(index.getString("NOTE"));
							// 取第一个餐厅的信息, 餐厅列表为空时留空
							JSONArray res_json = index.getJSONArray("RESTAURANTS");
							// optString returns "" for a missing key, so an empty RESTAURANTS
							// array gives an empty restaurant name.
							JSONObject ct = res_json.length() == 0 ? new JSONObject() : res_json.getJSONObject(0);
							temp.setRESTAURANT_NAME(ct.optString("RESTAURANT_NAME"));
							// 与我的红包相同: 状态为0且在有效期内的才可用
							if (temp.getSTATUS().equals("0")
									&& Common.compare_date(temp.getEND_TIME(), Common.getNow()) == 1
									&& Common.compare_date(temp.getBEGIN_TIME(), Common.getNow()) == -1) {
								// Both bounds are strict at minute precision: a packet that starts
								// in the current minute compares 0 rather than -1 and is left out,
								// as is one with an unparseable date.
								list_can.add(temp);
							}
						}
					}
				} catch (JSONException e) {
					// A JSON error ends the loop, but packets added before it stay in list_can and
					// the chooser still opens.
					e.printStackTrace();
				}
				loadingDialog.dismiss();
				// The chooser opens only after parsing ends, so it sees the finished list.
				showActivity(aty, ChoiseRed.class);
			}
		});
	}

	/**
	 * 获取可用优惠券, 然后打开选择优惠券
	 */
	private void getCoupons() {
		showLoading();
		HttpParams params = new HttpParams();
		params.put("EDC_CMD", "GET_USER_NORMAL_COUPONS");
		params.put("USER_ID", USER_ID);
		new KJHttp().post("http://service.example:9999/query_services.aspx", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				// Rebuilt before parsing, as for red packets.
				list_can_coupons = new ArrayList<Coupons>();
				try {
					JSONObject obj = new JSONObject(new String(t));
					if (obj.getString("return_code").equals("0000")) {
						JSONArray arr = obj.getJSONArray("return_data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject index = arr.getJSONObject(i);
							Coupons coupons = new Coupons();
							coupons.setCOUPONS_ID(index.getString("COUPONS_ID"));
							coupons.setCOUPONS_CODE(index.getString("COUPONS_CODE"));
							coupons.setBEGIN_TIME(index.getString("BEGIN_TIME"));
							coupons.setEND_TIME(index.getString("END_TIME"));
							coupons.setSTATUS(index.getString("STATUS"));
							coupons.setPRICE(index.getString("PRICE"));
							coupons.setNOTE(index.getString("NOTE"));
							// Here the restaurant name is a direct field read with getString,
							// which throws when it is missing and so ends the loop.
							coupons.setRESTAURANT_NAME(index.getString("RESTAURANT_NAME"));
							// 与我的优惠券相同: 状态为1且在有效期内的才可用
							if (coupons.getSTATUS().equals("1")
									&& Common.compare_date(coupons.getEND_TIME(), Common.getNow()) == 1
									&& Common.compare_date(coupons.getBEGIN_TIME(), Common.getNow()) == -1) {
								// Coupons count as usable at STATUS "1", red packets at "0"; the
								// date bounds work the same way.
								list_can_coupons.add(coupons);
							}
						}
					}
				} catch (JSONException e) {
					// Coupons parsed before the error stay in list_can_coupons.
					e.printStackTrace();
				}
				loadingDialog.dismiss();
				showActivity(aty, ChoiseCoupons.class);
			}
		});
	}
}

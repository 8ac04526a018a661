/*
 * Shows the logged-in user's coupons on two pager pages, usable and unusable, switched by tab
 * labels with underline images. Each onResume shows a loading dialog and runs getRed. getRed posts
 * a GET_USER_COUPONS request with the user's phone number and sorts each returned coupon into
 * list_can or list_can_not by its STATUS and validity dates. The callback sends the handler 1 on
 * success, or 2 for a non-"0000" code, bad JSON or a failed request. The handler dismisses the
 * dialog, and for 2 also shows a toast.
 */
package com.fenbedex.eorderingfood.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.RedPagerAdapter;
import com.fenbedex.eorderingfood.bean.Red;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的红包
 */
public class RedFragment extends KJFragment {

	// 项目组件引用
	private TextView can_use_red;
	private TextView can_not_use_red;
	private ImageView line_1;
	private ImageView line_2;
	private GodViewpager red_pager;
	private LoadingDialog loadinDailog; // 对话框引用
	private View view; // 保存的根视图

	// 数据引用
	private ArrayList<Red> list_can;
	private ArrayList<Red> list_can_not;
	private UserInfo user;
	/**
	 * Command name sent with each coupon request.
	 */
	private String EDC_CMD = "GET_USER_COUPONS";// 获取我的红包
	/**
	 * Filled from the logged-in user in inflaterView and sent as TEL.
	 */
	private String TEL = null; // 用户手机号码
	/**
	 * A single Message is created per run and sent once by whichever branch ends the callback.
	 */
	private Message msg;

	public static RedFragment newInstance() {
		RedFragment fragment = new RedFragment();
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_red, container, false);
		user = Common.getLoginUser(getActivity());
		TEL = user.getTEL();
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		view = parentView; // 保存根视图

		can_use_red = (TextView) parentView.findViewById(R.id.can_use_red);
		can_not_use_red = (TextView) parentView
				.findViewById(R.id.can_not_use_red);
		can_use_red.setOnClickListener(this);
		can_not_use_red.setOnClickListener(this);
		line_1 = (ImageView) parentView.findViewById(R.id.pagerLine_1);
		line_2 = (ImageView) parentView.findViewById(R.id.pagerLine_2);
		red_pager = (GodViewpager) parentView.findViewById(R.id.red_pager);
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.can_use_red:
			red_pager.setCurrentItem(0);
			line_1.setVisibility(View.VISIBLE);
			line_2.setVisibility(View.INVISIBLE);
			break;
		case R.id.can_not_use_red:
			red_pager.setCurrentItem(1);
			line_1.setVisibility(View.INVISIBLE);
			line_2.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 初始化ViewPager
	 * 
	 * @param parentView
	 *            视图
	 */
	public void initViewPager(View parentView) {
		// Page 0 gets list_can and page 1 gets list_can_not.
		RedPagerAdapter adapter = new RedPagerAdapter(2, this, list_can,
				list_can_not);
		red_pager.setAdapter(adapter);
		red_pager.setCurrentItem(0);
	}

	private getRed getRed;

	/**
	 * Runs on every resume, so each return to this fragment shows a new dialog and sends a new
	 * request.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// 显示对话框
		loadinDailog = new LoadingDialog();
		loadinDailog.setMsg("加载中..");
		loadinDailog.show(getFragmentManager(), "loading..");

		getRed = new getRed();

		// run() is called directly, so the lists are reset and the post is issued on the current
		// thread before onResume returns.
		getRed.run();
	}

	/**
	 * 访问网络获取红包
	 */
	class getRed extends Thread {
		public void run() {
			// 数据引用
			list_can = new ArrayList<>();
			list_can_not = new ArrayList<>();

			KJHttp http = new KJHttp();
			HttpParams param = new HttpParams();
			msg = new Message();

			param.put("EDC_CMD", EDC_CMD);
			param.put("TEL", TEL);

			http.post("http://api.example:9999/query_services.aspx", param, false, new HttpCallBack() {

				public void onSuccess(byte[] t) {
					super.onSuccess(t);
					String result = new String(t);
					JSONObject obj = null;

					try {
						obj = new JSONObject(result);

						if (obj.getString("return_code").equals("0000")) {
							JSONArray arr = obj.getJSONArray("return_data");

							int size = arr.length();

							// An empty return_data skips the loop but still reaches message 1,
							// leaving both pages empty.
							if (size != 0) {
								// 数据引用
								list_can = new ArrayList<>();
								list_can_not = new ArrayList<>();

								for (int i = 0; i < size; i++) {
									Red temp = new Red(); // 临时的红包对象

									JSONObject index = (JSONObject) arr
											.get(i);
									String COUPONS_ID = index
											.getString("COUPONS_ID");
									String USER_ID = index
											.getString("USER_ID");
									// This local shadows the TEL field and holds the coupon's own
									// phone number.
									String TEL = index.getString("TEL");
									String CNT = index.getString("CNT");
									String BEGIN_TIME = index
											.getString("BEGIN_TIME");
									String END_TIME = index
											.getString("END_TIME");
									String STATUS = index
											.getString("STATUS");
									String PRICE = index.getString("PRICE");
									String NOTE = index.getString("NOTE");

									// 取第一个餐厅的信息
									JSONArray res_json = index
											.getJSONArray("RESTAURANTS");
									// 餐厅列表为空时餐厅信息留空
									JSONObject ct = res_json.length() == 0 ? new JSONObject()
											: res_json.getJSONObject(0);
									String RESTAURANT_ID = ct
											.optString("RESTAURANT_ID");
									String RESTAURANT_NAME = ct
											.optString("RESTAURANT_NAME");
									System.out.println("红包餐厅名称为"
											+ RESTAURANT_NAME);

									temp.setCOUPONS_ID(COUPONS_ID);
									temp.setUSER_ID(USER_ID);
									temp.setTEL(TEL);
									temp.setCNT(CNT);
									temp.setBEGIN_TIME(BEGIN_TIME);
									temp.setEND_TIME(END_TIME);
									temp.setSTATUS(STATUS);
									temp.setPRICE(PRICE);
									temp.setNOTE(NOTE);
									temp.setRESTAURANT_ID(RESTAURANT_ID);
									temp.setRESTAURANT_NAME(RESTAURANT_NAME);

									System.out.println(temp.getBEGIN_TIME());
									System.out.println(temp.getEND_TIME());
									System.out.println(Common.getNow());

									// 状态或有效期不符的放入不可用红包中
									if (STATUS.equals("0")
											&& Common.compare_date(
													temp.getEND_TIME(),
													Common.getNow()) == 1
											&& Common.compare_date(
													temp.getBEGIN_TIME(),
													Common.getNow()) == -1) {
										list_can.add(temp);
									} else {
										list_can_not.add(temp);
									}
								}
							}

							// Message 1 only dismisses the dialog; the pager is built below.
							msg.what = 1;
							handler.sendMessage(msg);
						} else {
							msg.what = 2;
							handler.sendMessage(msg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						msg.what = 2;
						handler.sendMessage(msg);
					}

					// Runs after both the success and the error branches of this callback, so the
					// pager shows whatever the lists hold at that point.
					initViewPager(view);
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// This path does not call initViewPager, so the pager keeps the adapter it
					// already had, or none.
					msg.what = 2;
					handler.sendMessage(msg);
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Drops the reference to the getRed object.
		getRed = null;
		System.gc();

		System.out.println("清除内存");
	}

	/**
	 * 消息处理器
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: // 成功的情况下
				loadinDailog.dismiss();
				break;
			case 2: // 请求返回失败的时候
 			   {
				// A failed request, a bad code or bad JSON all end here with the same toast.
				loadinDailog.dismiss();
				Common.showToast(getActivity(), "网络故障 请您稍后重试");
 			}
			}
		};
	};

}

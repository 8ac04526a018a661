/*
 * Shows the logged-in user's coupons on a two-page pager, with usable coupons on page 0 and the
 * rest on page 1. inflaterView loads the user and initWidget binds the tab labels, their underline
 * images and the pager. onResume opens a loading dialog and runs getCoupons, which posts USER_ID
 * with EDC_CMD. The answer is sorted into list_can and list_can_not, a Message tells handler to
 * close the dialog or toast an error, and initViewPager installs the adapter. Order matters: user
 * must be set before getCoupons runs, and red_pager before the callback fills it.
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
import com.fenbedex.eorderingfood.adapter.CouponsPagerAdapter;
import com.fenbedex.eorderingfood.bean.Coupons;
import com.fenbedex.eorderingfood.bean.UserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

public class MyCouponsFragment extends KJFragment {
	private TextView can_use_red, can_not_use_red;
	private GodViewpager red_pager;
	private ImageView line_1, line_2;
	private String EDC_CMD = "GET_USER_NORMAL_COUPONS";
	private ArrayList<Coupons> list_can, list_can_not;
	private UserInfo user;
	/**
	 * One Message is built per getCoupons run and sent exactly once by whichever branch of the
	 * callback ends it.
	 */
	private Message msg;
    private String TEL=null;
    private View view;
    private LoadingDialog loadinDailog;	
    private getCoupons get;
	public static MyCouponsFragment newInstance() {
		MyCouponsFragment frag = new MyCouponsFragment();
		return frag;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_red, container, false);
		user = Common.getLoginUser(getActivity());
		TEL=user.getTEL();
		return view;
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		// 获取UI对象
		view=parentView;
		can_use_red = (TextView) parentView.findViewById(R.id.can_use_red);
		can_use_red.setText("");
		can_not_use_red = (TextView) parentView.findViewById(R.id.can_not_use_red);
		can_not_use_red.setText("");
		// Both labels use this fragment as their click listener; widgetClick switches on their ids
		// to turn pages.
		can_use_red.setOnClickListener(this);
		can_not_use_red.setOnClickListener(this);
		// 抽屉
		line_1 = (ImageView) parentView.findViewById(R.id.pagerLine_1);
		line_2 = (ImageView) parentView.findViewById(R.id.pagerLine_2);
		red_pager = (GodViewpager) parentView.findViewById(R.id.red_pager);
	}

	@Override
	public void onResume() {
		super.onResume();  
		//初始化数据
		loadinDailog = new LoadingDialog();
		loadinDailog.setMsg("");
		loadinDailog.show(getFragmentManager(), "loading..");
		get = new getCoupons();
		// run() is called directly, so its body executes on the thread that calls onResume; the
		// coupons come back later through the HttpCallBack.
		get.run();
		
	}

	
	/**
	 * 多线程初始化数据
	 * */
	 class getCoupons extends Thread{

		@Override
		public void run() {
			super.run();
			// Empty lists are ready before the request, so initViewPager gets non-null lists even
			// when the answer has no coupons or a code other than "0000".
			list_can = new ArrayList<Coupons>();
			list_can_not = new ArrayList<Coupons>();
			KJHttp post = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD", EDC_CMD);
			params.put("USER_ID", user.getUSER_ID());
			msg = new Message();
			post.post("http://service.example:9999/query_services.aspx", params,false,
					new HttpCallBack() {

						@Override
						public void onSuccess(byte[] t) {
							super.onSuccess(t);
							String result = new String(t);
							try {
								JSONObject obj = new JSONObject(result);
								System.out.println(""+obj);
								String isOk = obj.getString("return_code");
								if (isOk.equals("0000")) {
									JSONArray arr = obj.getJSONArray("return_data");
									int size=arr.length();
									if(size!=0)
									{
										list_can = new ArrayList<Coupons>();
										list_can_not = new ArrayList<Coupons>();	
										for (int i = 0; i < size; i++) {
										    //在这里初始化优惠券数据
											Coupons coupons=new Coupons();
											JSONObject index = (JSONObject)arr.get(i);
											//优惠券id
											String COUPONS_ID = index.getString("COUPONS_ID");
											// 用户id
											String USER_ID = index.getString("USER_ID");
											// 电话
											String TEL = index.getString("TEL");
											//优惠券名称
											String COUPONS_NAME = index.getString("COUPONS_NAME");
											String COUPONS_CODE = index.getString("COUPONS_CODE");
											// 开始时间
											String BEGIN_TIME = index.getString("BEGIN_TIME");
											// 结束时间
											String END_TIME = index.getString("END_TIME");
											// 状态
											String STATUS = index.getString("STATUS");
											String PRICE = index.getString("PRICE");
											// 备注
											String NOTE = index.getString("NOTE");
											// 图片id
											String PIC = index.getString("PIC");
											// 餐厅id
											String RESTAURANT_ID = index.getString("RESTAURANT_ID");
											// 餐厅名称
											String RESTAURANT_NAME = index.getString("RESTAURANT_NAME");
											System.out.println("优惠券餐厅名称为" +RESTAURANT_NAME);
											coupons.setCOUPONS_ID(COUPONS_ID);
											coupons.setUSER_ID(USER_ID);
											coupons.setTEL(TEL);
											coupons.setBEGIN_TIME(BEGIN_TIME);
											coupons.setEND_TIME(END_TIME);
											coupons.setSTATUS(STATUS);
											coupons.setPRICE(PRICE);
											coupons.setNOTE(NOTE);
											coupons.setRESTAURANT_ID(RESTAURANT_ID);
											coupons.setRESTAURANT_NAME(RESTAURANT_NAME);
											coupons.setPIC(PIC);
											coupons.setCOUPONS_CODE(COUPONS_CODE);
											coupons.setCOUPONS_NAME(COUPONS_NAME);
									        System.out.println(coupons.getBEGIN_TIME());
									        System.out.println(coupons.getEND_TIME());
									        System.out.println(Common.getNow());
											// A coupon is usable only when STATUS is "1",
											// compare_date of END_TIME against now gives 1, and
											// compare_date of BEGIN_TIME against now gives -1. A
											// STATUS of "1" whose END_TIME comparison gives 0, for
											// example, lands in list_can_not.
											if (STATUS.equals("1")&&Common.compare_date(coupons.getEND_TIME(), Common.getNow())==1&&Common.compare_date(coupons.getBEGIN_TIME(), Common.getNow())==-1) {
												// 可用优惠券数据
												list_can.add(coupons);
											} else {
												// 不可用优惠券数据
												list_can_not.add(coupons);
											}
										}
									}
									//向主线程发送消息
								    msg.what=1;
								    handler.sendMessage(msg);
								} else {
									msg.what=2;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// After the catch, initViewPager still runs, so the pager shows
								// the coupons sorted before the entry that failed to parse.
								msg.what=2;
								handler.sendMessage(msg);
							}
							//初始化优惠券
							initViewPager(view);
						}

						@Override
						public void onFailure(int errorNo, String strMsg) {
							// A failed request sends code 2 but does not call initViewPager, so
							// the pager keeps whatever adapter it had.
							msg.what=2;
							handler.sendMessage(msg);
						}
					});
		}
	}
	/**
	 * 多线程结束
	 */
					
					@Override
					protected void widgetClick(View v) {
						super.widgetClick(v);
						switch (v.getId()) {
						case R.id.can_use_red:
							 
							// Page 0 holds list_can and page 1 holds list_can_not, matching the
							// order they are passed to CouponsPagerAdapter.
							red_pager.setCurrentItem(0);
							// 设置抽屉显示状态
							line_1.setVisibility(View.VISIBLE);
							line_2.setVisibility(View.INVISIBLE);
							break;
						case R.id.can_not_use_red:

							red_pager.setCurrentItem(1);
							// 设置抽屉显示状态
							line_1.setVisibility(View.INVISIBLE);
							line_2.setVisibility(View.VISIBLE);
							break;
						default:
							break;
					}
				}
					
					/**
					 * 初始化viewPager
					 * */
				 public void initViewPager(View view){
					// The first argument is the page count, matching the two lists. Each call
					// builds a new adapter from the current lists and resets to page 0 without
					// changing the underline images.
					CouponsPagerAdapter adapter = new CouponsPagerAdapter(2, this,
							list_can, list_can_not);
					red_pager.setAdapter(adapter);
					// 设置当前显示哪一页
					red_pager.setCurrentItem(0);
				}
				 
				 @Override
					public void onDestroy() {
						super.onDestroy();
						get = null;
						System.gc();
						System.out.println("");
					}
				 /**
				  * 重写handler，主程处理消息机制
				  * */
				 private Handler handler = new Handler() {
						// Created in a field initializer, the handler is bound to the looper of
						// the thread constructing the fragment. Code 1 only closes the dialog,
						// code 2 also shows the network-error toast, and other codes are ignored.
						public void handleMessage(android.os.Message msg) {
							switch(msg.what)
							{
							case 1:
								//数据初始化成功
								loadinDailog.dismiss();
								break;
							case 2:
								loadinDailog.dismiss();
								Common.showToast(getActivity(), "网络故障 请您稍后重试");
								break;
							default:
								break;
							}
							
						};
	             };
				 
}

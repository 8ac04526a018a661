/*
 * Shows the logged-in user's shop reviews and dish reviews on two pager pages, switched by two tab
 * labels that also toggle an underline image under each tab. initWidget shows a loading dialog and
 * starts a worker thread that posts the shop-review request. Only when that reply carries the
 * success code does it chain the dish-review request, and each reply is parsed into its own list.
 * The dish reply, a failed shop request, a non-success shop code or unparsable shop JSON each send
 * message 1 to the handler, which builds the pager from both lists and dismisses the dialog.
 * onDestroy nulls the lists, so callbacks that arrive later return early.
 */
package com.fenbedex.eorderingfood.widget;

import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.MyYelpPagerAdapter;
import com.fenbedex.eorderingfood.bean.DishYelp;
import com.fenbedex.eorderingfood.bean.ShopYelp;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 我的点评
 */
public class MyYelpFragment extends KJFragment {

	// 项目组件引用
	private View view;
	/**
	 * Used to show the loading dialog in initWidget.
	 */
	private FragmentManager manager ;
	
	private TextView can_use_red;  //可用的文本
	private TextView can_not_use_red;  //不能用的文本
	private ImageView line_1;  //第一条线
	private ImageView line_2;  //第二条线
	
	/**
	 * Page 0 holds shop reviews and page 1 holds dish reviews, matching the order of lists passed
	 * to the adapter.
	 */
	private GodViewpager red_pager;
	
	/**
	 * Shown in initWidget and dismissed only when the handler gets message 1.
	 */
	private LoadingDialog loadinDailog; //加载中 
	
	//数据引用
	private KJHttp http;
	private HttpParams params_dish;
	private HttpParams params_shop;
	private String userId;   //用户id
	/**
	 * A new object is created on each loop pass, so every list entry is distinct even though this
	 * field is reused.
	 */
	private DishYelp tempDish;  //临时的菜品点评  以方便对象存储信息
	private ShopYelp tempShop;  //临时的商户点评  以方便对象存储信息
	private ArrayList<DishYelp> arr_dish;  //菜品点评数组
	private ArrayList<ShopYelp> arr_shop;   //商户点评数组
	/**
	 * Shared by both callbacks; the dish reply overwrites the shop reply.
	 */
	private String result;  //网络访问返回
	private String code;   //网络数据状态码
	private getYelp get;
	
	//Handler
	private Handler hanlder = new Handler(){    //创建Handler对象   里面重写hanlerMessage 方法 
		
		public void handleMessage(Message msg) {   //处理UI的最主要的方法
			switch (msg.what) {
				// Sent on success and on failure alike, so the pager is always built, possibly
				// from empty or partly filled lists.
				case 1:   //成功的消息   
					initViewPager(view);   //初始化ViewPager
					loadinDailog.dismiss();  //消失对话框 
					break;
			}
		};
	};
	
	public static MyYelpFragment newInstance() {
		MyYelpFragment fragment = new MyYelpFragment();
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// This local shadows the view field, which is set later in initWidget from parentView.
		View view = inflater.inflate(R.layout.frag_red, container, false);  //填充
		
		//获取用户id
		 userId = Common.getLoginUser(getActivity()).getUSER_ID();
			return view;
	}
	
	@Override
	protected void initWidget(View parentView) {   
			super.initWidget(parentView);
			view = parentView;  //将parentView视图保存
			manager = getFragmentManager();
			
			//获取到组件
			can_use_red = (TextView) parentView.findViewById(R.id.can_use_red);
			// The layout is the shared frag_red layout, so its tab texts are replaced here: page 0
			// becomes shop reviews and page 1 dish reviews.
			can_use_red.setText("商户评价");  //字面意思  可用的红包 
			
			can_not_use_red = (TextView) parentView.findViewById(R.id.can_not_use_red);
			can_not_use_red.setText("菜品评价");
			
			can_use_red.setOnClickListener(this);
			can_not_use_red.setOnClickListener(this);
			
			line_1 = (ImageView) parentView.findViewById(R.id.pagerLine_1);
			line_2 = (ImageView) parentView.findViewById(R.id.pagerLine_2);
			
			red_pager = (GodViewpager) parentView.findViewById(R.id.red_pager);  //定位到ViewPager上
			
			//对话框
			loadinDailog = new LoadingDialog();
			loadinDailog.setMsg("加载中..");
			
			// Shown before the thread starts, so the handler always has a dialog to dismiss.
			loadinDailog.show(manager, "LOADING");  //显示
			
			get = new getYelp();   
			// Runs getYelp.run on a new thread.
			get.start();
	}
	
	@Override
	protected void widgetClick(View v) {
			super.widgetClick(v);
			switch (v.getId()) {
				case R.id.can_use_red:  //点击点评
				 {
					red_pager.setCurrentItem(0);
					line_1.setVisibility(View.VISIBLE);
					line_2.setVisibility(View.INVISIBLE); 	
				}
				break;
			case R.id.can_not_use_red:  //点击菜品
				 {
					red_pager.setCurrentItem(1);
					line_1.setVisibility(View.INVISIBLE);
					line_2.setVisibility(View.VISIBLE); 	
				}
				break;
			default:
				break;
			}
	}
	
	/**
	 * The page count is 2; arr_shop is passed before arr_dish, so pages 0 and 1 line up with the
	 * tab order.
	 */
	public void initViewPager(View parentView) {       //初始化数据源
			MyYelpPagerAdapter adpter = new MyYelpPagerAdapter(this,2,arr_shop,arr_dish);
			
			red_pager.setAdapter(adpter);
			red_pager.setCurrentItem(0);
	}
	
	/*
	 * 子线程访问网络
	 * 先请求商户点评  成功后再请求菜品点评
	 */
	class getYelp extends Thread{   
		public void run(){
			super.run();
			//实例化对象
			http = new KJHttp();
			
			// Lists are created fresh on every run; onDestroy later sets them to null, and the
			// callbacks check for that.
			arr_shop = new ArrayList<>();
			
			arr_dish = new ArrayList<>();
			
			// Dish parameters are built now but are posted only from inside the shop success
			// callback.
			params_dish = new HttpParams();
			params_dish.put("EDC_CMD", "GET_COMMENT_DISH");  //插入查询菜品点评的请求
			params_dish.put("USER_ID", userId);  
			
			params_shop = new HttpParams();
			params_shop.put("EDC_CMD", "GET_COMMENT_REST");
			params_shop.put("USER_ID", userId);
			http.post("http://api.example:9999/query_services.aspx", params_shop, false, new HttpCallBack() {
				public void onSuccess(String t) {
						super.onSuccess(t);
						// A null list means onDestroy has already run.
						if (arr_shop == null) {   //界面已关闭
							return;
						}
						result = t;
						System.out.println("商戶评价返回数据" + result);
						
						JSONObject temp;
						
						try {
							JSONObject json = new JSONObject(result);   //封装字符数据 取到return_info等数据
							code = json.getString("return_code");     
							
							// A non-success code skips the dish request and goes straight to
							// message 1, leaving both lists empty.
							if(code.equals(Config.SUCCESS_CODE)){
								JSONArray data = json.getJSONArray("return_data");
								temp = new  JSONObject();
								// A missing key makes getString throw, which jumps to the catch
								// block; the items added before that stay in arr_shop.
								for(int i=0;i<data.length();i++){
									temp = data.getJSONObject(i);
									tempShop = new ShopYelp();
									tempShop.setCOMMENT_ID(temp.getString("COMMENT_ID")); //获取评论id
									tempShop.setORDER_ID(temp.getString("ORDER_ID"));    //获取订单id
									tempShop.setUSER_ID(temp.getString("USER_ID"));      //获取用户id
									tempShop.setUSER_TEL(temp.getString("USER_TEL"));    //用户联系方式
									tempShop.setRESTAURANT_ID(temp.getString("RESTAURANT_ID"));   //餐厅id
									tempShop.setRESTAURANT_NAME(temp.getString("RESTAURANT_NAME"));  //餐厅名字
									tempShop.setPOINT(temp.getString("POINT"));   //评分
									tempShop.setNOTE(temp.getString("NOTE"));    //评价内容
									tempShop.setDT(temp.getString("DT"));      //日期
									
									arr_shop.add(tempShop);    //添加到arr_shop数组中
								}
								
								//菜品点评数据请求
								http.post("http://api.example:9999/query_services.aspx", params_dish, false, new HttpCallBack() {
									
									public void onSuccess(byte[] t) {
										if (arr_dish == null) {   //界面已关闭
											return;
										}
										result = new String(t);
										System.out.println("菜品点评返回的数据为"+result);
										JSONObject res;
										
										try {
											res = new JSONObject(result);
											code = res.getString("return_code");     //code是成员变量
											
											// Any other code leaves arr_dish empty but still sends
											// message 1 below.
											if (code.equals(Config.SUCCESS_CODE)) {
												JSONArray data = res.getJSONArray("return_data");
												JSONObject temp  = new JSONObject();
												
												for (int i = 0; i < data.length(); i++) {
													temp =data.getJSONObject(i);
													tempDish = new DishYelp();
													tempDish.setCOMMENT_ID(temp.getString("COMMENT_ID"));
													tempDish.setDISH_ID(temp.getString("DISH_ID"));
													tempDish.setDISH_NAME(temp.getString("DISH_NAME"));
													tempDish.setDT(temp.getString("DT"));
													tempDish.setNOTE(temp.getString("NOTE"));
													tempDish.setORDER_ID(temp.getString("ORDER_ID"));
													tempDish.setPOINT(temp.getString("POINT"));
													tempDish.setRESTAURANT_ID(temp.getString("RESTAURANT_ID"));
													tempDish.setRESTAURANT_NAME(temp.getString("RESTAURANT_NAME"));
													tempDish.setTYPE_ID(temp.getString("TYPE_ID"));
													tempDish.setTYPE_NAME(temp.getString("TYPE_NAME"));
													tempDish.setUSER_ID(temp.getString("USER_ID"));
													tempDish.setUSER_TEL(temp.getString("USER_TEL"));
													arr_dish.add(tempDish);
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Sent whether parsing succeeded or not.
										Message msg = new Message();
										msg.what = 1;
										hanlder.sendMessage(msg);
									}
								});
							} else {
								Message msg = new Message();
								msg.what = 1;
								hanlder.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = new Message();
							msg.what = 1;
							hanlder.sendMessage(msg);
						}
				}

				// When the shop request fails, the dish request is never sent and both lists stay
				// empty.
				public void onFailure(int errorNo, String strMsg) {
						if (arr_shop == null) {   //界面已关闭
							return;
						}
						Message msg = new Message();
						msg.what = 1;
						hanlder.sendMessage(msg);
				}
			});
			
		}
	}	
	
	@Override
	public void onDestroy() {
		//清空数据
		super.onDestroy();
		
		// Setting arr_dish and arr_shop to null makes any pending callback return before it
		// touches the UI.
		http = null;
		params_dish = null; 
		params_shop = null;
		userId = null; 
		tempDish = null;
		tempShop = null;
		arr_dish = null;
		arr_shop = null; 
		result = null; 
		
		get = null;
		
		System.out.println("我的点评界面任务执行完成 内存清理");
	}
	
}

/*
 * Shows a shop's screen as a two-page pager: page 0 lists dish categories, dishes and the cart
 * order button, and page 1 shows the shop's details with favorite and call buttons. Dish lists,
 * order submission and favoriting each post to the server through KJHttp, and their callbacks
 * report back as numbered messages to one Handler, which updates the views or opens the next
 * activity. The current shop and category list sit in static fields, and view references are
 * filled in only when a page is built, so the handler and click paths depend on the matching page
 * existing. Calling clean() clears the fragment, after which the handler ignores further messages.
 */
package com.fenbedex.eorderingfood.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.DishInfoActivity;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.OrderActivity;
import com.fenbedex.eorderingfood.activity.OrderTakeAway;
import com.fenbedex.eorderingfood.activity.ShopActivity;
import com.fenbedex.eorderingfood.bean.DishArr;
import com.fenbedex.eorderingfood.bean.DishType;
import com.fenbedex.eorderingfood.bean.Dishes;
import com.fenbedex.eorderingfood.bean.OrderArr;
import com.fenbedex.eorderingfood.bean.Ordering;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 商家面板适配器
 */
public class ShopPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
	
	/**
	 * Returned by getCount; only positions 0 and 1 build distinct content in getPagerView.
	 */
	private int pagers;// 商家内面板的数量
	private KJFragment frag;// 上下文
	/**
	 * Static, so it is shared by every instance of this adapter and is set again by each
	 * constructor call; clean() sets it back to null.
	 */
	public static Shop indexShop;// 商家信息
	private getDishes get;// 菜品获取器
	private DishArr dishArr;// 菜品列表
	private List<Dishes> dishes;// 菜品
	public static List<DishType> dishType; // 菜品分类
	private DishListAdapter adapter_dishlist;// 菜品信息适配器
	private ListView dishTypeList;// 菜品分类列表
	private ListView dishList;// 菜品列表
	/**
	 * Read by getDishes each time it runs, so setting this before run() chooses which category is
	 * fetched.
	 */
	private String currentTypeId;// 当前点击的菜品分类的ID
	public static TextView btn_dished;
	public static DishTypeListAdapter adapter;
	private LinearLayout can_go_buy;// 去买吧按钮自动隐藏
	/**
	 * Static index of the category row last clicked, updated in onItemClick before the category
	 * adapter is told to redraw.
	 */
	public static int mPostion = 0;// 当前选中的参数
	private TextView nodish;// 没有菜品提示框
	private Intent intent_go_dish_info;// 跳转到菜品详细信息
	/*
	 * 商家详细内容
	 */
	private TextView shopinfo_name;// 商家简介
	private TextView shopinfo_address;// 地址
	private ImageView shopinfo_img;// 商家形象图片
	private TextView shopinfo_alert;// 商家提醒
	private TextView shopinfo_point_msg;// 商家评价
	private ImageView shopinfo_point;// 评价结果
	private TextView shopinfo_contact;// 联系人
	private TextView shopinfo_telephone;// 联系电话
	private ImageView btn_call;// 打电话按钮
	private TextView shopinfo_note;// 商家介绍
	private TextView shopinfo_point_person;
	private ImageView shopinfo_favorite;
	private ImageView shopinfo_findonmap;
	/*
	 * 购物车
	 */
	private TextView dishPrice;
	private TextView carnums;
	public static TextView takeaway_money;
	private TextView buyPrice;
	private TextView buytypenum;
	private List<Ordering> ordering;
	private LoadingDialog loadinDailog;

	/**
	 * Never read or written after declaration in this class.
	 */
	private List<Ordering> temp_ordering;
	private Dishes temp_dishes;
	// 标识符
	private String shopping_type = ShopActivity.SHOPPING_TYPE;
	// 线程停止标志
	private volatile boolean threadFlag = true;
	// 店铺id
	private String REST_ID;
	private isMyFavorite isMyFavorite;

	/**
	 * Runs on the thread the Handler was created on, and receives codes 1 to 6 from the three
	 * request callbacks: 1 and 2 are dish-list results, 3 is a favorite result, 4 and 5 open
	 * dine-in or takeaway orders, and 6 is a failed submission.
	 */
	@SuppressLint("HandlerLeak")
	private Handler hanlder = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 页面已关闭(clean 之后)则不再更新
			if (frag == null) {
				return;
			}
			// Codes not listed here, such as the 0 that isMyFavorite sends when the server
			// refuses, fall through the switch and do nothing.
			switch (msg.what) {
			case 1:
				nodish.setVisibility(View.GONE);
				dishList.setVisibility(View.VISIBLE);
				Bundle bundle = msg.getData();
				// The DishArr was packed by getDishes only when at least one dish parsed, so this
				// case always has a non-empty list.
				DishArr index = (DishArr) bundle.getSerializable("disharr");
				List<Dishes> index_dishes = index.getDISHES();
				adapter_dishlist.setList(index_dishes);
				adapter_dishlist.notifyDataSetChanged();
				dishList.setAdapter(adapter_dishlist);
				break;
			case 2:
				System.out.println("run case 2 ");
				dishList.setVisibility(View.GONE);
				nodish.setVisibility(View.VISIBLE);
				System.out.println("ok run is nomalr");
				break;
			case 3:
				Common.showToast(frag.getActivity(), "收藏成功").show();
				break;
			case 4:

				// 跳转到堂吃订单界面的同时，也将订单列表传递过去
				OrderArr arr = new OrderArr();
				arr.setList(ordering);
				Bundle data = new Bundle();
				data.putSerializable("ordering", arr);
				data.putSerializable("shop", indexShop);
				Intent intent = new Intent(frag.getActivity(), OrderActivity.class);
				intent.putExtra("data", data);
				loadinDailog.dismiss();
				frag.getActivity().startActivity(intent);

				break;
			case 5:

				OrderArr arr1 = new OrderArr();
				arr1.setList(ordering);
				Bundle data1 = new Bundle();
				data1.putSerializable("ordering", arr1);
				data1.putSerializable("shop", indexShop);
				Intent intent1 = new Intent(frag.getActivity(), OrderTakeAway.class);
				intent1.putExtra("data", data1);
				loadinDailog.dismiss();
				frag.getActivity().startActivity(intent1);
				break;
			case 6:
				loadinDailog.dismiss();
				Common.showToast(frag.getActivity(), "提交失败 请稍后重试").show();
				break;

			}

		};

	};

	public ShopPagerAdapter(int pagers, KJFragment frag, Shop indexShop, List<DishType> dishType) {
		this.pagers = pagers;
		this.frag = frag;
		ShopPagerAdapter.indexShop = indexShop;
		ShopPagerAdapter.dishType = dishType;
		dishPrice = (TextView) frag.getActivity().findViewById(R.id.dishprice);
		// With no categories, no fetch happens and get stays null until a category is clicked.
		if (dishType.size() != 0) {
			currentTypeId = dishType.get(0).getTYPE_ID();
			dishArr = new DishArr();
			get = new getDishes();
			// run() is called directly rather than start(), so the request setup executes on the
			// constructor's thread; the result still arrives later through the HTTP callback.
			get.run();
		}
		// 初始化收藏此店家的方法
		isMyFavorite = new isMyFavorite();
		// 初始化加载框
		loadinDailog = new LoadingDialog();
		loadinDailog.setMsg("提交中..");
	}

	@Override
	public int getCount() {
		return this.pagers;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View indexPagerView = getPagerView(position);
		if (null == indexPagerView) {
			// getPagerView returns null for any position other than 0 or 1, and this fallback
			// inflates the dish layout without wiring any of its views.
			indexPagerView = View.inflate(frag.getActivity(), R.layout.pager_shop_cp, null);
		}
		container.addView(indexPagerView);
		return indexPagerView;
	}

	/**
	 * 更新列表信息
	 */
	public void update() {
		// Refreshes the cart count for the current shop and then rebinds the adapter to the latest
		// fetched dish list.
		adapter_dishlist.getCarNums(indexShop.getRESTAURANT_ID());
		// 把最新的列表返回
		adapter_dishlist.setList(dishes);
		// 将列表最新的数据更新到视图中
		adapter_dishlist.notifyDataSetChanged();

	}

	private View getPagerView(int pager) {
		View pagerView = null;
		// Rebuilt each time a page is built; the dish-list click handler reuses this one intent,
		// overwriting its "info" extra on every tap.
		intent_go_dish_info = new Intent(frag.getActivity(), DishInfoActivity.class);
		switch (pager) {
		case 0:
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_shop_cp, null);
			can_go_buy = (LinearLayout) pagerView.findViewById(R.id.can_go_buy);
			// An ISSTOP value of exactly "1" hides the buy area; INVISIBLE keeps its space in the
			// layout.
			if (indexShop.getISSTOP().equals("1")) {
				can_go_buy.setVisibility(View.INVISIBLE);
			}
			takeaway_money = (TextView) pagerView.findViewById(R.id.takeaway_money);
			nodish = (TextView) pagerView.findViewById(R.id.nodish);
			carnums = (TextView) pagerView.findViewById(R.id.carnums);
			btn_dished = (TextView) pagerView.findViewById(R.id.btn_dished);
			dishTypeList = (ListView) pagerView.findViewById(R.id.dishtype);
			adapter = new DishTypeListAdapter(dishType, frag.getActivity(), indexShop.getRESTAURANT_ID());
			dishTypeList.setAdapter(adapter);
			dishTypeList.setDivider(new ColorDrawable(Color.parseColor("#cdcdcd")));
			dishTypeList.setDividerHeight(1);
			dishTypeList.setOnItemClickListener(this);
			dishList = (ListView) pagerView.findViewById(R.id.dish);

			dishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					/**
					 * 当点击列表项的时候跳转到菜品详细说明页面
					 */
					Bundle bundle = new Bundle();
					// Indexes the field holding the most recently fetched list, which is the list
					// that handler case 1 put on screen.
					temp_dishes = dishes.get(position);
					bundle.putSerializable("dish", temp_dishes);
					intent_go_dish_info.putExtra("info", bundle);
					frag.getActivity().startActivity(intent_go_dish_info);

				}
			});

			// Replaces the view that the constructor looked up in the activity with the price view
			// inside this page.
			dishPrice = (TextView) pagerView.findViewById(R.id.buyprice);
			buytypenum = (TextView) dishTypeList.findViewById(R.id.buytypenum);
			// The dish adapter exists only once page 0 has been built; update() and handler case 1
			// use it.
			adapter_dishlist = new DishListAdapter(frag.getActivity(), dishes, dishPrice, carnums, buytypenum,
					indexShop.getRESTAURANT_ID());
			btn_dished.setOnClickListener(this);
			break;
		case 1:
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_shop_info, null);
			shopinfo_name = (TextView) pagerView.findViewById(R.id.shopinfo_name);
			shopinfo_address = (TextView) pagerView.findViewById(R.id.shopinfo_address);
			shopinfo_img = (ImageView) pagerView.findViewById(R.id.shopinfo_img);
			shopinfo_alert = (TextView) pagerView.findViewById(R.id.shopinfo_alert);
			String point = indexShop.getPOINT();
			shopinfo_point_msg = (TextView) pagerView.findViewById(R.id.shopinfo_point_msg);
			shopinfo_point = (ImageView) pagerView.findViewById(R.id.shopinfo_point);
			shopinfo_contact = (TextView) pagerView.findViewById(R.id.shopinfo_contact);
			shopinfo_telephone = (TextView) pagerView.findViewById(R.id.shopinfo_telephone);
			shopinfo_note = (TextView) pagerView.findViewById(R.id.shopinfo_note);
			shopinfo_favorite = (ImageView) pagerView.findViewById(R.id.shopinfo_favorite);
			shopinfo_favorite.setOnClickListener(this);
			// Matches whole strings only: "4" shows spoint_4, while "4.5" or an empty string falls
			// to spoint_0, yet the text below still shows the raw value, e.g. "4.5分".
			if (point.equals("5")) {
				shopinfo_point.setImageResource(R.drawable.spoint_5);
			} else if (point.equals("4")) {
				shopinfo_point.setImageResource(R.drawable.spoint_4);
			} else if (point.equals("3")) {
				shopinfo_point.setImageResource(R.drawable.spoint_3);
			} else if (point.equals("2")) {
				shopinfo_point.setImageResource(R.drawable.spoint_2);
			} else if (point.equals("1")) {
				shopinfo_point.setImageResource(R.drawable.spoint_1);
			} else {
				shopinfo_point.setImageResource(R.drawable.spoint_0);
			}

			shopinfo_point_msg.setText(point + "分");
			shopinfo_name.setText(indexShop.getRESTAURANT_NAME());
			shopinfo_address.setText(indexShop.getADDRESS());
			shopinfo_alert.setText(indexShop.getALERT());
			shopinfo_note.setText(indexShop.getNOTE());
			shopinfo_contact.setText(indexShop.getCONTACT_PERSON());
			shopinfo_telephone.setText(indexShop.getCONTACT_DETAIL());
			// REST_ID is set only here, so favoriting uses it after page 1 has been built, where
			// the favorite button lives.
			REST_ID = indexShop.getRESTAURANT_ID();
			KJBitmap bitmap = new KJBitmap();
			bitmap.display(shopinfo_img, indexShop.getPIC());
			// 拨打商家
			btn_call = (ImageView) pagerView.findViewById(R.id.btn_call);
			btn_call.setOnClickListener(this);
			break;
		default:
			break;
		}
		return pagerView;

	}

	/**
	 * 获取菜品信息线程
	 */
	class getDishes extends Thread {
		/**
		 * Captured when the thread object is created; because the same object is reused on later
		 * runs, the shop id stays fixed while currentTypeId is read anew on every run.
		 */
		private String shopId = indexShop.getRESTAURANT_ID();

		@Override
		public void run() {
			super.run();
			System.out.println("线程状态：" + threadFlag);
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD", "GET_DISHES");
			params.put("RESTAURANT_ID", shopId);
			params.put("TYPE_ID", currentTypeId);
			http.post("http://api.example:9999/query_services.aspx", params, new HttpCallBack() {

				@Override
				public void onSuccess(Map<String, String> headers, byte[] body) {

					super.onSuccess(headers, body);
					// Fresh lists on every response, so an error or a non-"0000" code leaves
					// dishes empty and produces message 2.
					dishes = new ArrayList<Dishes>();
					dishArr = new DishArr();
					String result = new String(body);
					try {
						JSONObject obj = new JSONObject(result);
						if (obj.getString("return_code").equals("0000")) {
							JSONArray dishes_arr = obj.getJSONArray("return_data");
							int arr_length = dishes_arr.length();
							for (int i = 0; i < arr_length; i++) {
								Dishes index_dishes = new Dishes();
								JSONObject obj_index = (JSONObject) dishes_arr.get(i);
								String DISH_ID = obj_index.getString("DISH_ID");
								String DISH_NAME = obj_index.getString("DISH_NAME");
								String PRICE = obj_index.getString("PRICE");
								String PRICE_DISCOUNT = obj_index.getString("PRICE_DISCOUNT");
								String TAKEAWAY = obj_index.getString("TAKEAWAY");
								String POINT = obj_index.getString("POINT");
								String PIC = obj_index.getString("PIC");
								String PIC_MIN = obj_index.getString("PIC_MIN");
								String TYPE_ID = obj_index.getString("TYPE_ID");
								String TYPE_NAME = obj_index.getString("TYPE_NAME");
								String RESTAURANT_ID = obj_index.getString("RESTAURANT_ID");
								String ISDRINKS = obj_index.getString("ISDRINKS");
								String STATUS = obj_index.getString("STATUS");
								String OFFSHELF = obj_index.getString("OFFSHELF");
								index_dishes.setDISH_ID(DISH_ID);
								index_dishes.setDISH_NAME(DISH_NAME);
								index_dishes.setPRICE(PRICE);
								index_dishes.setPRICE_DISCOUNT(PRICE_DISCOUNT);
								index_dishes.setTAKEAWAY(TAKEAWAY);
								index_dishes.setPOINT(POINT);
								index_dishes.setPIC(PIC);
								index_dishes.setPIC_MIN(PIC_MIN);
								index_dishes.setTYPE_ID(TYPE_ID);
								index_dishes.setTYPE_NAME(TYPE_NAME);
								index_dishes.setRESTAURANT_ID(RESTAURANT_ID);
								index_dishes.setISDRINKS(ISDRINKS);
								index_dishes.setSTATUS(STATUS);
								index_dishes.setOFFSHELF(OFFSHELF);
								dishes.add(index_dishes);
								// Sets the same list reference on every pass; the final state
								// holds every parsed dish.
								dishArr.setDISHES(dishes);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// 发送信息给handler
					Message message = new Message();
					// Example: a category with no dishes returns an empty return_data, so the size
					// is 0 and code 2 hides the list and shows the nodish prompt.
					if (dishes.size() == 0) {
						message.what = 2;

					} else {
						message.what = 1;
						Bundle bundle = new Bundle();
						bundle.putSerializable("disharr", dishArr);
						message.setData(bundle);
					}
					hanlder.sendMessage(message);
				}

			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		mPostion = position;
		adapter.notifyDataSetChanged();
		currentTypeId = dishType.get(position).getTYPE_ID();
		// Reuses the existing thread object and calls run() directly, so the same instance can
		// fetch again for each click.
		if (null != get) {
			get.run();
		} else {
			get = new getDishes();
			get.run();
		}

	}

	/**
	 * 按钮监听的事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_dished:// 开始点菜了

			// 判断用户是否登陆了，如果没登陆的话，就跳转到登陆界面，反之提交订单
			if (Common.checkLogin(frag.getActivity())) {
				this.ordering = Common.getOrdering(frag.getActivity());
				int leng = ordering.size();
				System.out.println("未筛选过的订单列表" + leng);
				if (ordering.size() != 0) {
					// 去除不属于当前商家的订单项
					for (int i = 0; i < ordering.size(); i++) {
						if (!ordering.get(i).getRESTAURANT_ID().equals(indexShop.getRESTAURANT_ID())) {
							System.out.println("去除" + i);
							ordering.remove(ordering.get(i));
							i--;
						}
					}
					System.out.println("完成去除操作后：" + ordering.size());
				}

				// 如果订单是空的则提示
				if (ordering.size() != 0) {
					// The dialog stays up until the handler dismisses it in case 4, 5 or 6.
					loadinDailog.show(frag.getFragmentManager(), "LOADING");
					PostOrdering po1 = new PostOrdering();
					// Unlike getDishes, this thread is started, so building the JSON and reading
					// the login user happen off the main thread.
					po1.start();

				} else {
					Common.showToast(frag.getActivity(), "您暂时还没有点餐哦").show();
				}

			} else {
				Toast.makeText(frag.getActivity(), "请你先登陆哟", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(frag.getActivity(), LoginActivity.class);
				frag.getActivity().startActivity(intent);
			}
			break;
		case R.id.shopinfo_favorite:
			// 根据商家ID收藏此商家
			isMyFavorite.run();

			break;
		case R.id.btn_call:// 打电话
			Common.callPhone(frag.getActivity(), indexShop.getCONTACT_DETAIL());
			break;
		default:
			break;
		}

	}

	/**
	 * 注销的时候将该实例全部内存清理
	 */
	public void clean() {
		System.out.println("shopPager内的 内存清理");
		this.frag = null;
		indexShop = null;
		this.dishType = null;
		this.dishes = null;
		this.dishArr = null;
		this.adapter_dishlist = null;
		this.ordering = null;
	}

	/*
	 * 提交订单方法
	 */
	class PostOrdering extends Thread {
		@Override
		public void run() {
			super.run();
			System.out.println("进入到提交线程中");
			JSONArray arr = new JSONArray();
			// Sends one JSON object per remaining cart item with shop, type, dish id and count;
			// ordering was already filtered to the current shop in onClick.
			for (int i = 0; i < ordering.size(); i++) {
				Ordering index = ordering.get(i);
				JSONObject obj_ordering = new JSONObject();
				String DISH_ID = index.getDISH_ID();
				String DISH_COUNT = index.getDISH_COUNT();
				String RESTAURANT_ID = index.getRESTAURANT_ID();
				String TYPE_ID = index.getTYPE_ID();
				System.out.println("DISH_ID" + DISH_ID + "DIHS_COUNT" + DISH_COUNT + "RESTAURANT_ID" + RESTAURANT_ID
						+ "TYPEID" + TYPE_ID);
				try {
					obj_ordering.put("RESTAURANT_ID", RESTAURANT_ID);
					obj_ordering.put("TYPE_ID", TYPE_ID);
					obj_ordering.put("DISH_ID", DISH_ID);
					obj_ordering.put("DISH_COUNT", DISH_COUNT);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				arr.put(obj_ordering);
			}
			// Needs a logged-in user; onClick only starts this thread after Common.checkLogin
			// succeeds.
			String DEV_ID = Common.getDEV_ID(frag.getActivity());
			String TEL = Common.getLoginUser(frag.getActivity()).getTEL();

			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD", Config.DO_SUBMIT_DISHES);
			params.put("DEV_ID", DEV_ID);
			params.put("TEL", TEL);
			params.put("RESTAURANT_ID", indexShop.getRESTAURANT_ID());
			System.out.println("菜品列表" + arr.toString());
			params.put("LIST_DISH", arr.toString());
			http.post(Config.DO_SUBMIT_DISHES_URL, params, new HttpCallBack() {

				@SuppressWarnings("static-access")
				@Override
				public void onSuccess(Map<String, String> headers, byte[] body) {
					super.onSuccess(headers, body);
					String result = new String(body);
					try {
						JSONObject obj = new JSONObject(result);
						System.out.println("提交菜品时返回的数据" + obj);
						String return_code = obj.getString("return_code");
						// Both the return code and the shopping type must match: "dc" goes to code
						// 4, "wm" to code 5, and any other code or type goes to code 6, which
						// dismisses the dialog and shows a retry toast.
						if (return_code.equals("0000") && ShopActivity.SHOPPING_TYPE.equals("dc")) {
							Message msg = new Message();
							msg.what = 4;
							hanlder.sendMessage(msg);
						} else if (return_code.equals("0000") && ShopActivity.SHOPPING_TYPE.equals("wm")) {

							// 外卖则跳转到外卖界面
							Message msg = new Message();
							msg.what = 5;
							hanlder.sendMessage(msg);

						} else {
							hanlder.sendEmptyMessage(6);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						hanlder.sendEmptyMessage(6);
					}
				}

				@Override
				public void onFailure(int errorNo, String strMsg) {
					// Network errors take the same path as a rejected submission.
					hanlder.sendEmptyMessage(6);
				}

			});

		}
	}

	/*
	 * 提交收藏此商店
	 */
	class isMyFavorite extends Thread {
		/**
		 * The client and parameter object are fields, so one set of parameters is shared by every
		 * favorite request made through this instance.
		 */
		KJHttp http = new KJHttp();
		HttpParams httpparams = new HttpParams();

		@Override
		public void run() {
			super.run();
			httpparams.put("EDC_CMD", "DO_ADD_USER_FAVORITE_REST");
			httpparams.put("USER_ID", Common.getLoginUser(frag.getActivity()).getUSER_ID());
			httpparams.put("REST_ID", REST_ID);

			// Sent whether or not the server accepts: what becomes 3 only when return_code equals
			// Config.SUCCESS_CODE, otherwise it stays 0, which the handler ignores.
			final Message message = new Message();
			http.post(Config.DO_POST, httpparams, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] body) {
					super.onSuccess(body);
					String res = new String(body);
					System.out.println("提交收藏返回的数据" + res);
					try {
						JSONObject obj = new JSONObject(res);
						String code = obj.getString("return_code");
						// Compares with Config.SUCCESS_CODE, while the dish and order callbacks
						// compare with the literal "0000".
						if (code.equals(Config.SUCCESS_CODE)) {
							System.out.println("收藏成功");
							message.what = 3;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					hanlder.sendMessage(message);
				}

			});

		}
	}
}

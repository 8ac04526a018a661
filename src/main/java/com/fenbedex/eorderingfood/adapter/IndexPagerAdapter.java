/*
 * Serves the four pages of the home screen: a dine-in shop list with a flipping advert carousel,
 * an in-store list, a takeaway list, and a personal account page. Each page is inflated and wired
 * when the pager asks for it, and a tap on a shop passes that Shop and a shopping type code to the
 * next activity in a Bundle. Whether the user is logged in is read once in the constructor and
 * stored in isOnline; the account page and the click handler both use that stored value, so a
 * login made later shows only after the adapter is built again.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.LoginActivity;
import com.fenbedex.eorderingfood.activity.MyAddressActivity;
import com.fenbedex.eorderingfood.activity.MyCollectionActivity;
import com.fenbedex.eorderingfood.activity.MyCouponsActivity;
import com.fenbedex.eorderingfood.activity.MyOrdersActivity;
import com.fenbedex.eorderingfood.activity.MyYelpActivity;
import com.fenbedex.eorderingfood.activity.OrderDzActivity;
import com.fenbedex.eorderingfood.activity.PersonalActivity;
import com.fenbedex.eorderingfood.activity.PointActivity;
import com.fenbedex.eorderingfood.activity.RedActivity;
import com.fenbedex.eorderingfood.activity.ShopActivity;
import com.fenbedex.eorderingfood.bean.Advert;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.bean.UserInfo;
import com.fenbedex.eorderingfood.ui.JazzyViewPager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

public class IndexPagerAdapter extends PagerAdapter implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Page count passed in by the caller and returned unchanged by getCount; positions from 0 to 3
	 * have their own layouts.
	 */
	private final int pagers;
	private JazzyViewPager activePager;
	private KJFragment frag;
	private ArrayList<Shop> shop;
	private ArrayList<Shop> shop_wm;
	private ArrayList<Shop> shop_dz;
	private ArrayList<Advert> advert;
	private ListView lv_shop, lv_wm, lv_dz;
	private Gallery gallery;
	private JazzViewPagerAdapter jazz_adapter;
	private ImageView me_icon, me_setup, me_phone;
	private KJBitmap bitmap;
	private LinearLayout me_pj, me_like, me_orders, me_address, me_balance,
			me_jf, me_hb, me_friends, me_service, me_login_info;

	private boolean isOnline = false;

	/**
	 * Shared by all three list click handlers; it always holds the shop of the most recent tap.
	 */
	private Shop tempShop;
	private Intent intent;

	private UserInfo loginUser;
	private TextView me_name, me_phone_num, me_yu_e_txt, me_jifen_txt,
			me_hongbao_text,me_mobile_jf_txt;
	private int jf;
	
	private LinearLayout me_mobile_jifen,me_cmcc_hb,me_cmcc_dzq;
	private TextView me_cmcc_dzq_balance;
	private String cmcc_dzq_balance;
	private TextView me_cmcc_hb_balance;
	private String cmcc_hb_balance;
	private String cmcc_jifen;
	private View PAGERME;

	public IndexPagerAdapter(int pagers, KJFragment frag,
			ArrayList<Shop> shop, ArrayList<Shop> shop_wm,
			ArrayList<Shop> shop_dz, ArrayList<Advert> advert, int jf,
			String cmcc_dzq_balance, String cmcc_hb_balance
			) {

		this.pagers = pagers;
		this.frag = frag;
		this.shop = shop;
		this.shop_wm = shop_wm;
		this.shop_dz = shop_dz;
		this.advert = advert;
		this.jf = jf;
		this.cmcc_dzq_balance = cmcc_dzq_balance;
		this.cmcc_hb_balance = cmcc_hb_balance;

		// The login state and user are captured once here and used later by initPagerMe, onClick
		// and getUserInfo.
		if (Common.checkLogin(this.frag.getActivity())) {
			this.isOnline = true;
			this.loginUser = Common.getLoginUser(this.frag.getActivity());
		} else {
			this.isOnline = false;
		}
	}

	public void setInfo(String jf, String cmcc_dzq_balance,
			String cmcc_hb_balance) {
	}

	public void setJF(int jf) {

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

	/**
	 * Positions with no case in getPagerView, or with a case that leaves no view, fall back to a
	 * freshly inflated dine-in layout, so a view is always added and returned.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Each call builds the page again with new list adapters, so a page that the pager
		// destroys and recreates shows the lists as they are at that moment.
		View v = getPagerView(position);
		if (v == null) {
			v = View.inflate(frag.getActivity(), R.layout.pager_dc, null);
		}
		container.addView(v);
		return v;
	}

	@SuppressWarnings("deprecation")
	private View getPagerView(final int pager) {
		View pagerView = null;
		switch (pager) {

		// 点餐单
		case 0:
			// Dine-in page: the shop list opens ShopActivity with type "dc", and the carousel at
			// the top shows the advert list.
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_dc,
					null);
			lv_shop = (ListView) pagerView.findViewById(R.id.list_shop);
			ShopListAdapter adapter = new ShopListAdapter(frag.getActivity(),
					pager, shop);
			lv_shop.setAdapter(adapter);
			lv_shop.setDivider(new ColorDrawable(Color.parseColor("#cdcdcd")));
			lv_shop.setDividerHeight(1);
			lv_shop.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(frag.getActivity(),
							ShopActivity.class);
					Bundle b = new Bundle();
					// The list position is used directly as the index into shop, which holds only
					// while the list has no header views.
					tempShop = shop.get(position);
					b.putSerializable("shop", tempShop);
					b.putString("shopping_type", "dc");
					intent.putExtra("shopInfo", b);
					frag.getActivity().startActivity(intent);
				}
			});

			activePager = (JazzyViewPager) pagerView
					.findViewById(R.id.index_activeimg);
			activePager.setTransitionEffect(JazzyViewPager.TransitionEffect.FlipHorizontal);

			jazz_adapter = new JazzViewPagerAdapter(activePager, advert,
					frag.getActivity());
			activePager.setAdapter(jazz_adapter);
			activePager.setPageMargin(30);

			break;
		// 外卖
		case 2:
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_wm, null);
			// With no takeaway shops the page stays empty: the list gets no adapter or click
			// handler, and a toast says that no takeaway delivers near the user's address.
			if(shop_wm.size()!=0){

			lv_wm = (ListView) pagerView.findViewById(R.id.lv_wm);
			ShopListAdapter adapter_wm = new ShopListAdapter(frag.getActivity(),
					pager, shop_wm);
			lv_wm.setAdapter(adapter_wm);
			lv_wm.setDivider(new ColorDrawable(Color.parseColor("#cdcdcd")));
			lv_wm.setDividerHeight(1);
			lv_wm.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(frag.getActivity(),
							ShopActivity.class);
					Bundle b = new Bundle();
					tempShop = shop_wm.get(position);
					b.putSerializable("shop", tempShop);
					b.putString("shopping_type", "wm");
					intent.putExtra("shopInfo", b);
					frag.getActivity().startActivity(intent);
				}
			});
			}else{
				Common.showToast(frag.getActivity(), "您地址周围暂无外卖送达").show();	
			}
			break;
		// 到店
		case 1:
			// In-store page: a tap opens OrderDzActivity with type "dz" only when the user is
			// logged in at the moment of the tap; otherwise a toast asks the user to log in and
			// LoginActivity opens instead.
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_dz, null);
			lv_dz = (ListView) pagerView.findViewById(R.id.lv_dz);

			ShopListAdapter adapter_dz = new ShopListAdapter(frag.getActivity(), pager, shop_dz);
			lv_dz.setAdapter(adapter_dz);
			lv_dz.setDivider(new ColorDrawable(Color.parseColor("#cdcdcd")));
			lv_dz.setDividerHeight(1);
			lv_dz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (Common.checkLogin(frag.getActivity())) {
						Intent intent = new Intent(frag.getActivity(),
								OrderDzActivity.class);
						Bundle b = new Bundle();
						tempShop = shop_dz.get(position);
						b.putSerializable("shop", tempShop);
						b.putString("shopping_type", "dz");
						intent.putExtra("shopInfo", b);
						frag.getActivity().startActivity(intent);
					} else {
						Common.showToast(frag.getActivity(), "请您先登录").show();
						Intent intent = new Intent(frag.getActivity(),
								LoginActivity.class);
						frag.getActivity().startActivity(intent);
					}

				}
			});
			break;
		// 我的页面
		case 3: 
	
			// The inflated account view is also kept in PAGERME before initPagerMe fills it in.
			pagerView = View.inflate(frag.getActivity(), R.layout.pager_me, null);

				PAGERME = pagerView;
				initPagerMe(pagerView);

			break;	
		}
		
		return pagerView;
	}


	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Looks up the account page views and fills them from the logged-in user; the login area
	 * always gets a click handler, while the account rows get one only when the user is logged in.
	 */
	public void initPagerMe(View v) {
		me_login_info=(LinearLayout)v.findViewById(R.id.me_login_info);
		me_mobile_jifen=(LinearLayout)v.findViewById(R.id.me_mobile_jifen);
		me_cmcc_hb=(LinearLayout)v.findViewById(R.id.me_cmcc_hb);
		me_cmcc_dzq=(LinearLayout)v.findViewById(R.id.me_cmcc_dzq);
		me_cmcc_dzq_balance=(TextView)v.findViewById(R.id.me_dzq_balance);
		me_cmcc_hb_balance=(TextView)v.findViewById(R.id.me_cmcchb_balcance);
		me_login_info.setOnClickListener(this);

		me_jf = (LinearLayout) v.findViewById(R.id.me_jf);
		me_hb = (LinearLayout) v.findViewById(R.id.me_hb);
		me_balance = (LinearLayout) v.findViewById(R.id.me_balance);
		me_address = (LinearLayout) v.findViewById(R.id.me_address);
		me_like = (LinearLayout) v.findViewById(R.id.me_like);
		me_orders = (LinearLayout) v.findViewById(R.id.me_orders);
		me_pj = (LinearLayout) v.findViewById(R.id.me_pj);
		// This first points at the mobile points field, which the CMCC branch fills with jf; it is
		// then reassigned to the ordinary points field, so the CMCC text must be set before that
		// reassignment.
		me_jifen_txt=(TextView)v.findViewById(R.id.me_mobile_jf_txt);
		me_phone = (ImageView) v.findViewById(R.id.me_phone);
		if (isOnline) {
			UserInfo user = Common.getLoginUser(frag.getActivity());

			me_phone.setVisibility(View.VISIBLE);
			me_pj.setOnClickListener(this);
			me_like.setOnClickListener(this);
			me_orders.setOnClickListener(this);
			me_address.setOnClickListener(this);
			me_balance.setOnClickListener(this);
			me_jf.setOnClickListener(this);
			me_hb.setOnClickListener(this);

			// CMCC users see the mobile points and voucher rows with the values passed to the
			// constructor; for other users those rows and the CMCC red packet row are removed from
			// the layout with GONE.
			if(user.getUSER_TYPE().equals("CMCC")){
				me_mobile_jifen.setVisibility(View.VISIBLE);
				me_cmcc_dzq.setVisibility(View.VISIBLE);
			me_jifen_txt.setText(jf+"分");
			me_cmcc_dzq_balance.setText(cmcc_dzq_balance+"元");
			me_cmcc_hb_balance.setText(cmcc_hb_balance+"元");			
			}else{
				me_mobile_jifen.setVisibility(View.GONE);
				me_cmcc_dzq.setVisibility(View.GONE);
				me_cmcc_hb.setVisibility(View.GONE);
			}
			me_icon = (ImageView) v.findViewById(R.id.me_icon);
			
			me_name = (TextView) v.findViewById(R.id.me_name);
			me_name.setText(user.getUSER_NAME());

			me_phone_num = (TextView) v.findViewById(R.id.me_phone_num);
			me_phone_num.setText(user.getTEL());

			me_yu_e_txt = (TextView) v.findViewById(R.id.me_yu_e_txt);
			me_jifen_txt = (TextView) v.findViewById(R.id.me_jifen_txt);
			me_hongbao_text = (TextView) v.findViewById(R.id.me_hongbao_txt);

			// Coupon and red packet counts get different unit suffixes, and the ordinary points
			// field is filled from MY_INTEGRAL.
			me_yu_e_txt.setText(user.getNORMAL_COUPONS_COUNT() + "张");
			me_hongbao_text.setText(user.getRED_COUPONS_COUNT() + "个");
			me_jifen_txt.setText(user.getMY_INTEGRAL() + "分");

		} else {
			me_phone.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Apart from the login area, each case can only be reached while logged in, because
		// initPagerMe registers those rows only in that state.
		switch (v.getId()) {
		// 点击登陆信息
		case R.id.me_login_info:
			// 如果未登录则跳转到登陆界面
			if (!isOnline) {
				Intent intent = new Intent(frag.getActivity(),
						LoginActivity.class);
				frag.getActivity().startActivity(intent);
			} else {// 已经登陆则跳转到个人信息界面（对信息进行修改）
				Intent intent = new Intent(frag.getActivity(),
						PersonalActivity.class);
				frag.getActivity().startActivity(intent);
			}
			break;
		// 账户余额
		case R.id.me_balance:
			intent = new Intent(frag.getActivity(), MyCouponsActivity.class);
			goNextAct(intent);
			break;
		// 红包
		case R.id.me_hb:
			intent = new Intent(frag.getActivity(), RedActivity.class);
			goNextAct(intent);
			break;
		// 积分
		case R.id.me_jf:
			intent = new Intent(frag.getActivity(), PointActivity.class);
			goNextAct(intent);
			break;
		// 我的订单
		case R.id.me_orders:
			intent = new Intent(frag.getActivity(), MyOrdersActivity.class);
			goNextAct(intent);
			break;
		// 我的喜欢
		case R.id.me_like:
			intent = new Intent(frag.getActivity(), MyCollectionActivity.class);
			goNextAct(intent);
			break;
		// 我的地址
		case R.id.me_address:
			// This static flag is set before MyAddressActivity starts so that it knows it was
			// opened from the account page.
			MyAddressActivity.COMEPAGERME = true;
			intent = new Intent(frag.getActivity(), MyAddressActivity.class);
			goNextAct(intent);
			break;
		// 我的评价
		case R.id.me_pj:
			intent = new Intent(frag.getActivity(), MyYelpActivity.class);
			goNextAct(intent);
			break;
		}
	}

	public void goNextAct(Intent intent) {
		frag.getActivity().startActivity(intent);
	}

	/**
	 * Worker thread that posts a user base info request with the stored user's phone number and
	 * works only when isOnline is true.
	 */
	class getUserInfo extends Thread {

		@Override
		public void run() {
			super.run();
			if (isOnline) {
				KJHttp kj = new KJHttp();
				HttpParams params = new HttpParams();
				params.put("EDC_CMD", "GET_USER_BASEINFO");
				params.put("TEL", loginUser.getTEL());
				kj.post("http://api.example:9999/query_services.aspx", params, new HttpCallBack() {

					@Override
					public void onSuccess(byte[] t) {
						super.onSuccess(t);
						String result = new String(t);
						JSONObject obj;
						try {
							obj = new JSONObject(result);
							// Only a return_code of "0000" is handled; the first element of
							// return_data gives the new balance, red packet count and points.
							if (obj.getString("return_code").equals("0000")) {

								JSONArray array = obj.getJSONArray("return_data");

								JSONObject newUser = (JSONObject) array.get(0);
								String b = newUser.getString("BALANCE");
								String r = newUser.getString("RED_COUPONS_COUNT");
								String m = newUser.getString("MY_INTEGRAL");
								// Each field is written to the stored user only when its value
								// differs, and the displayed texts are not changed here.
								if (!b.equals(loginUser.getBALANCE())) {
									loginUser.setBALANCE(b);
								}

								if (!r.equals(loginUser.getRED_COUPONS_COUNT())) {
									loginUser.setRED_COUPONS_COUNT(r);
								}

								if (!m.equals(loginUser.getMY_INTEGRAL())) {
									loginUser.setMY_INTEGRAL(m);
								}
							}
						} catch (JSONException e) {
							// A malformed response is only printed, and the stored user keeps its
							// old values.
							e.printStackTrace();
						}
					}
				});
			}
		}
	}

}

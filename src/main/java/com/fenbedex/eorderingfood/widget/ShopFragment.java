/*
 * A fragment with two tab labels over a pager that cannot be swiped, driven by a Shop passed in
 * through the arguments. initWidget wires the clicks, selects tab 0 and then posts a request for
 * the shop's dish categories. The pager gets its adapter only in that request's success callback,
 * so it has no pages until the answer arrives. current remembers the chosen tab so the late
 * adapter can show it. onResume refreshes the adapter and onDestroy releases it, each only once it
 * exists.
 */
package com.fenbedex.eorderingfood.widget;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.ShopActiveInfoActivity;
import com.fenbedex.eorderingfood.adapter.ShopPagerAdapter;
import com.fenbedex.eorderingfood.bean.DishType;
import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.KJFragment;

/**
 * 商家页面: 点菜 / 商家信息 两个面板
 */
public class ShopFragment extends KJFragment {

	private Shop shop;// 商家信息
	private TextView btn_cd;// 点菜
	private TextView btn_shopInfo;// 商家信息
	private LinearLayout shop_alert_msg;// 商家公告, 点击查看优惠活动
	private TextView shop_alert_txt;
	private GodViewpager shop_pager;
	private ShopPagerAdapter adapter;
	private List<DishType> dishTypes;// 菜品分类
	private int current = 0;// 当前面板

	/**
	 * The Shop travels in the argument bundle as a Serializable under "shop", the key inflaterView
	 * reads back.
	 */
	public static ShopFragment newInstance(Shop shop) {
		ShopFragment fragment = new ShopFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("shop", shop);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View inflaterView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
		// shop must be set before initWidget runs, because initWidget and getDishType both
		// dereference it.
		shop = (Shop) getArguments().getSerializable("shop");
		return inflater.inflate(R.layout.frag_shop, container, false);
	}

	@Override
	protected void initWidget(View parentView) {
		super.initWidget(parentView);
		btn_cd = (TextView) parentView.findViewById(R.id.shop_btn_cd);
		btn_shopInfo = (TextView) parentView.findViewById(R.id.shop_btn_shopInfo);
		shop_alert_msg = (LinearLayout) parentView.findViewById(R.id.shop_alert_msg);
		shop_alert_txt = (TextView) parentView.findViewById(R.id.shop_alert_txt);
		shop_pager = (GodViewpager) parentView.findViewById(R.id.shop_pager);
		btn_cd.setOnClickListener(this);
		btn_shopInfo.setOnClickListener(this);
		shop_alert_msg.setOnClickListener(this);
		shop_alert_txt.setText(shop.getALERT());
		// At this point the pager has no adapter, so this call mainly records current and colours
		// the labels; the pages arrive later from getDishType.
		changeTab(0);
		getDishType();
	}

	@Override
	protected void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.shop_btn_cd:
			changeTab(0);
			break;
		case R.id.shop_btn_shopInfo:
			changeTab(1);
			break;
		case R.id.shop_alert_msg:// 查看商家优惠活动
			Bundle data = new Bundle();
			data.putSerializable("shop", shop);
			Intent intent = new Intent(getActivity(), ShopActiveInfoActivity.class);
			// The Shop is put in a nested Bundle under "data", so the receiving screen has to read
			// that bundle extra first.
			intent.putExtra("data", data);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 切换面板
	 */
	private void changeTab(int index) {
		// The callback in getDishType reads current to bring back this tab after it sets the
		// adapter.
		current = index;
		shop_pager.setCurrentItem(index);
		// Exactly one label is highlighted. For index 1 the first label turns grey and the second
		// turns orange.
		btn_cd.setTextColor(Color.parseColor(index == 0 ? "#FF6600" : "#333333"));
		btn_shopInfo.setTextColor(Color.parseColor(index == 1 ? "#FF6600" : "#333333"));
	}

	/**
	 * 获取商家的菜品分类, 然后建立面板
	 */
	private void getDishType() {
		KJHttp http = new KJHttp();
		HttpParams params = new HttpParams();
		params.put("EDC_CMD", Config.GET_ORDER_DISHES);
		params.put("RESTAURANT_ID", shop.getRESTAURANT_ID());
		http.post("http://api.example:9999/query_services.aspx", params, false, new HttpCallBack() {

			@Override
			public void onSuccess(byte[] t) {
				super.onSuccess(t);
				// The list is replaced on every answer. It stays empty when return_code is not the
				// success code, and a JSON error partway through keeps the types parsed before it.
				dishTypes = new ArrayList<DishType>();
				try {
					// new String(t) decodes the bytes with the platform default charset.
					JSONObject obj = new JSONObject(new String(t));
					if (obj.getString("return_code").equals(Config.SUCCESS_CODE)) {
						JSONArray arr = obj.getJSONArray("return_data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject index = arr.getJSONObject(i);
							DishType type = new DishType();
							type.setTYPE_ID(index.getString("TYPE_ID"));
							type.setTYPE_NAME(index.getString("TYPE_NAME"));
							dishTypes.add(type);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 页面已关闭则不再建立面板
				if (isAdded()) {
					// The adapter is built even when dishTypes is empty, for example after a
					// failing return_code, so both panels still appear.
					adapter = new ShopPagerAdapter(2, ShopFragment.this, shop, dishTypes);
					shop_pager.setAdapter(adapter);
					// Shows again the tab the user picked while the request was pending, now that
					// the pager has pages.
					shop_pager.setCurrentItem(current);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 从菜品详细页返回时刷新购物车
		if (adapter != null) {
			adapter.update();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null check covers a fragment destroyed before any answer arrived. The reference is
		// cleared after clean so it is not cleaned twice.
		if (adapter != null) {
			adapter.clean();
			adapter = null;
		}
	}
}

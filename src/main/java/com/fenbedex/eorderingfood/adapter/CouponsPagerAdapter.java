/*
 * Supplies a two-page ViewPager for coupons: page 0 lists usable coupons and page 1 lists unusable
 * ones, each through a CouponsAdapter with selection marks hidden. instantiateItem builds a new
 * page view through getPagerView on every call, adds it to the container and returns that same
 * view as the page key. isViewFromObject compares by identity and destroyItem removes the view, so
 * a page that leaves the pager is inflated again when it returns. Any position other than 0 or 1
 * gets a bare pager_coupons_can layout with no adapter.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Coupons;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.KJFragment;

public class CouponsPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * The caller sets the page count; only positions 0 and 1 get real content.
	 */
	private int pagers; // 页卡数目
	private ListView can_use_red, can_not_use_red;
	private KJFragment frag;
	private ArrayList<Coupons> list_can, list_cannot;// 可用列表，不可用列表

	public CouponsPagerAdapter(int pagers, KJFragment frag,
			ArrayList<Coupons> list_can, ArrayList<Coupons> list_cannot) {
		this.pagers = pagers;
		this.frag = frag;
		// Taken from the fragment once, at construction, so the fragment needs its activity at
		// that point.
		this.context = frag.getActivity();
		this.list_can = list_can;
		this.list_cannot = list_cannot;

	}

	@Override
	public int getCount() {
		return pagers;

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page view is its own key, so identity is the whole check.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View indexPagerView = getPagerView(position);
		// Reached only for positions with no case in getPagerView.
		if (indexPagerView == null) {
			indexPagerView = View.inflate(context, R.layout.pager_coupons_can,
					null);
		}
		container.addView(indexPagerView);
		return indexPagerView;
	}

	/**
	 * 获取可使用与不可使用红包的页面
	 * 
	 * @return
	 */
	public View getPagerView(final int position) {
		View pagerView = null;
		switch (position) {
		case 0: {// 可使用
			pagerView = View.inflate(frag.getActivity(),
					R.layout.pager_coupons_can, null);
			can_use_red = (ListView) pagerView.findViewById(R.id.lv_can_coupons);
			CouponsAdapter adapter;
			// The list is passed by reference with red_type 1 and selection marks off.
			adapter = new CouponsAdapter(context, list_can, 1,false);// 配置红包列表adapter
			can_use_red.setAdapter(adapter);
		}
			break;
		case 1: {// 不可使用
			pagerView = View.inflate(context, R.layout.pager_cant_coupons, null);
			can_not_use_red = (ListView) pagerView
					.findViewById(R.id.lv_cant_coupons);
			CouponsAdapter adapter_;
			// Same as page 0 but with the unusable list and red_type 0.
			adapter_ = new CouponsAdapter(context, list_cannot, 0,false);
			can_not_use_red.setAdapter(adapter_);
		}
			break;
		default:
			break;
		}
		return pagerView;
	}

}

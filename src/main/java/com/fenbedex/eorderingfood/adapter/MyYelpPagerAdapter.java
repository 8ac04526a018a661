/*
 * Supplies the pages of a two-tab review view: page 0 lists shop reviews and page 1 lists dish
 * reviews. Each page is a ListView backed by a YelpListAdapter that receives both lists and a type
 * flag, 1 for the shop page and 0 for the dish page. The page count is whatever was passed in as
 * pagers, and every page is built fresh in instantiateItem and removed in destroyItem.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.DishYelp;
import com.fenbedex.eorderingfood.bean.ShopYelp;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.KJFragment;

public class MyYelpPagerAdapter extends PagerAdapter {
	private int pagers;
	private Context context;
	private KJFragment frag;
	private ArrayList<ShopYelp> shop;
	private ArrayList<DishYelp> dish;
	private ListView shop_yelp;
	private ListView dish_yelp;
	private YelpListAdapter adapter_shop;
	private YelpListAdapter adapter_dish;

	public MyYelpPagerAdapter(KJFragment frag, int pagers,
			ArrayList<ShopYelp> shop, ArrayList<DishYelp> dish) {
		this.frag = frag;
		this.context = frag.getActivity();
		this.shop = shop;
		this.dish = dish;
		this.pagers = pagers;
	}

	@Override
	public int getCount() {
		return pagers;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View indexPagerView = getPagerView(position);

		// Positions above 1 get no view from getPagerView, so they fall back to an inflated shop
		// page with no adapter attached.
		if (indexPagerView == null) {
			indexPagerView = View.inflate(context,R.layout.pager_shop_yelp, null);
		}
		container.addView(indexPagerView);
		return indexPagerView;
	}

	/**
	 * Each call inflates a new page and builds a new adapter, replacing the earlier one held in
	 * the matching field.
	 */
	public View getPagerView(int position) {
		View pagerView = null;
		switch (position) {

		case 0:
			pagerView = View.inflate(frag.getActivity(),
					R.layout.pager_shop_yelp, null);
			shop_yelp = (ListView) pagerView.findViewById(R.id.lv_shop_yelp);
			adapter_shop = new YelpListAdapter(context, 1, dish, shop);
			shop_yelp.setAdapter(adapter_shop);
			break;
		case 1:
			pagerView = View.inflate(context, R.layout.pager_dish_yelp, null);
			dish_yelp = (ListView) pagerView.findViewById(R.id.lv_dish_yelp);
			adapter_dish = new YelpListAdapter(context, 0, dish, shop);
			dish_yelp.setAdapter(adapter_dish);
			break;
		default:
			break;
		}
		return pagerView;

	}

}

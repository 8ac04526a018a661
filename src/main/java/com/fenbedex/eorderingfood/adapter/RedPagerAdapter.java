/*
 * Supplies ViewPager pages built from inflated layouts. Position 0 gets a list of list_can through
 * a RedListAdapter with type 1, and position 1 gets a list of list_cannot with type 0. Both lists
 * pass showWhoUse false, so their check icons are hidden. Any other position below pagers gets an
 * empty pager_canusered layout with no adapter. instantiateItem adds each page to the container
 * and returns the page as its key, which isViewFromObject checks by identity and destroyItem
 * removes.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Red;

import java.util.ArrayList;

import org.kymjs.kjframe.ui.KJFragment;

public class RedPagerAdapter extends PagerAdapter {
	private int pagers;
	private KJFragment frag;
	private Context context;
	private ArrayList<Red> list_can;
	private ArrayList<Red> list_cannot;
	private ListView can_use_red, can_not_use_red;

	public RedPagerAdapter(int pagers, KJFragment frag,
			ArrayList<Red> list_can, ArrayList<Red> list_cannot) {
		super();
		this.pagers = pagers;
		this.frag = frag;
		// The context is read once, here, so the fragment must already have its activity when the
		// adapter is built.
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
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new page and a new RedListAdapter are built each time the pager instantiates a
		// position, with nothing cached.
		View indexPagerView = getPagerView(position);
		if (indexPagerView == null) {
			indexPagerView = View.inflate(context, R.layout.pager_canusered,
					null);
		}
		container.addView(indexPagerView);
		return indexPagerView;
	}

	/**
	 * Returns null for any position other than 0 and 1.
	 */
	public View getPagerView(int position) {
		View pagerView = null;
		switch (position) {
		case 0:
			pagerView = View.inflate(frag.getActivity(),
					R.layout.pager_canusered, null);
			// The ListView fields are overwritten each time a page is rebuilt.
			can_use_red = (ListView) pagerView.findViewById(R.id.lv_canusered);
			RedListAdapter adapter = new RedListAdapter(context, list_can,
					1, false);
			can_use_red.setAdapter(adapter);
			break;
		case 1:
			pagerView = View.inflate(context, R.layout.pager_notusered, null);
			can_not_use_red = (ListView) pagerView
					.findViewById(R.id.lv_cannotusered);
			RedListAdapter adapterCannot = new RedListAdapter(context,
					list_cannot, 0, false);
			can_not_use_red.setAdapter(adapterCannot);
			break;
		default:
			break;
		}
		return pagerView;
	}
}

/*
 * Supplies the pages of a JazzyViewPager from a list of Advert items, one full-size image per
 * advert, loaded from its PIC value through KJBitmap. Each page built in instantiateItem is
 * registered with the pager by position, and destroyItem finds the view to remove by asking the
 * pager for that same position. Tapping an image opens ActiveActivity with the advert's
 * URL_DETAIL, passed under "URL" inside a Bundle stored as the "data" extra.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.ActiveActivity;
import com.fenbedex.eorderingfood.bean.Advert;
import com.fenbedex.eorderingfood.ui.JazzyViewPager;
import com.fenbedex.eorderingfood.ui.OutlineContainer;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class JazzViewPagerAdapter extends PagerAdapter {

	private JazzyViewPager mJazzy;
	private Context context;
	private List<Advert> list;
	/**
	 * One Intent for ActiveActivity is built in the constructor and reused by every click; each
	 * click replaces its "data" extra with a fresh Bundle.
	 */
	private Intent intent;
	private Bundle bundle;

	public JazzViewPagerAdapter(JazzyViewPager mJazzy, List<Advert> list,
			Context context) {
		this.mJazzy = mJazzy;
		this.list = list;
		this.context = context;
		intent = new Intent(context, ActiveActivity.class);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = View.inflate(context, R.layout.gralley_item, null);
		ImageView img = (ImageView) view.findViewById(R.id.item);
		KJBitmap bitmap = new KJBitmap();

		System.out.println("pagerAdapter 设置数据" + list.get(position).getPIC());
		bitmap.display(img, list.get(position).getPIC());
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Registering the view here is what lets destroyItem find it later, since destroyItem
		// looks the view up by position and does not use the object it is handed.
		mJazzy.setObjectForPosition(view, position);
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putString("URL", list.get(position).getURL_DETAIL());
				intent.putExtra("data", bundle);
				context.startActivity(intent);
			}
		});

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		container.removeView(mJazzy.findViewFromObject(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When the view given is an OutlineContainer, the object returned by instantiateItem is
		// matched against the container's first child instead of the container.
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			return view == obj;
		}
	}
}

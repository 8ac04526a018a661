/*
 * A vertical LinearLayout that builds one child per adapter item all at once, so it lays out at
 * full height with no scrolling or view recycling.
 */
package com.fenbedex.eorderingfood.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 不滚动的列表, 可放在ScrollView中: 每一项是一个子View
 */
public class LinearLayoutForListView extends LinearLayout {

	private BaseAdapter adapter;

	public LinearLayoutForListView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public LinearLayoutForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
		// Old rows are removed first, so a second call replaces the rows instead of adding to
		// them.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// convertView is null, so every row is a new view from the adapter.
			addView(adapter.getView(i, null, this));
		}
	}
}

/*
 * A ViewPager that turns down every touch, so swipes never move it and only code calling
 * setCurrentItem can change the page.
 */
package com.fenbedex.eorderingfood.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止滑动的ViewPager, 只能通过setCurrentItem切换页面
 */
public class GodViewpager extends ViewPager {

	public GodViewpager(Context context) {
		super(context);
	}

	public GodViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false here and in onTouchEvent means child views still get their touches while the
	 * pager itself never starts a drag.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}

/*
 * A plain FrameLayout subclass that adds no behaviour of its own and only passes the context to
 * the parent constructor.
 */
package com.fenbedex.eorderingfood.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * JazzyViewPager 的页面容器
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}
}

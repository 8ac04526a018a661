/*
 * ViewPager that can apply a page-transition effect while scrolling; of the listed effects only
 * FlipHorizontal changes the pages, and the rest scroll normally. Pages are found through mObjs, a
 * map from position to the adapter's page object that setObjectForPosition fills.
 */
package com.fenbedex.eorderingfood.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带切换效果的ViewPager (广告栏)
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	// 位置 -> 适配器返回的页面对象
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	public View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		// Without a registered object or an adapter, null is returned and the effect leaves that
		// page alone.
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		if (mEffect == TransitionEffect.FlipHorizontal) {
			// position is the left page of the pair being scrolled and position + 1 the right one.
			flipHorizontal(findViewFromObject(position), findViewFromObject(position + 1), offset, offsetPixels);
		}
	}

	/**
	 * 水平翻转: 前半程左页转过去, 后半程右页转过来, 两页都停在原处
	 */
	private void flipHorizontal(View left, View right, float offset, int offsetPixels) {
		// Example at offset 0.25: left turned 45 degrees and visible, right -135 and hidden; at
		// 0.75 left 135 and hidden, right -45 and visible; offset 0 resets both.
		boolean idle = offset == 0;
		if (left != null) {
			left.setRotationY(idle ? 0 : 180f * offset);
			// A translation equal to the scroll offset cancels the pager's movement, so the left
			// page turns in place; the right page is shifted back by one page width plus margin
			// onto the same spot.
			left.setTranslationX(idle ? 0 : offsetPixels);
			left.setVisibility(offset > 0.5f ? View.INVISIBLE : View.VISIBLE);
		}
		if (right != null) {
			right.setRotationY(idle ? 0 : -180f * (1 - offset));
			right.setTranslationX(idle ? 0 : offsetPixels - getWidth() - getPageMargin());
			right.setVisibility(idle || offset > 0.5f ? View.VISIBLE : View.INVISIBLE);
		}
	}
}

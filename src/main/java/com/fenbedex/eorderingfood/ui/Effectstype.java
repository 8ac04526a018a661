/*
 * Dialog entrance animation: Flipv rotates the view about its horizontal axis from -90 to 0
 * degrees over the given duration.
 */
package com.fenbedex.eorderingfood.ui;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * NiftyDialogBuilder 显示时的动画效果
 */
public enum Effectstype {
	Flipv;// 竖直翻转

	public void start(View view, long duration) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotationX", -90, 0);
		animator.setDuration(duration);
		animator.start();
	}
}

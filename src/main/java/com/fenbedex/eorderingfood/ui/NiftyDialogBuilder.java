/*
 * Custom dialog whose content is set by chained calls on one inflated layout: title, message,
 * icon, colors, two optional buttons and a custom view panel. It registers itself as its own show
 * listener, so each show plays the chosen Effectstype on the main view for mDuration milliseconds.
 * dismiss hides both buttons, so their text must be set again before every show.
 */
package com.fenbedex.eorderingfood.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;

/**
 * 带动画的对话框, 通过链式方法设置标题、内容、自定义视图和按钮
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {

	private View mMain;
	private LinearLayout mTopPanel;
	private LinearLayout mContentPanel;
	private FrameLayout mCustomPanel;
	private TextView mTitle;
	private TextView mMessage;
	private ImageView mIcon;
	private View mDivider;
	private Button mButton1;
	private Button mButton2;
	private Effectstype type;
	/**
	 * Animation length in milliseconds; withDuration changes it for later shows.
	 */
	private int mDuration = 700;

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	private void init(Context context) {
		View dialogView = View.inflate(context, R.layout.dialog_layout, null);
		mMain = dialogView.findViewById(R.id.main);
		mTopPanel = (LinearLayout) dialogView.findViewById(R.id.topPanel);
		mContentPanel = (LinearLayout) dialogView.findViewById(R.id.contentPanel);
		mCustomPanel = (FrameLayout) dialogView.findViewById(R.id.customPanel);
		mTitle = (TextView) dialogView.findViewById(R.id.alertTitle);
		mMessage = (TextView) dialogView.findViewById(R.id.message);
		mIcon = (ImageView) dialogView.findViewById(R.id.icon);
		mDivider = dialogView.findViewById(R.id.titleDivider);
		mButton1 = (Button) dialogView.findViewById(R.id.button1);
		mButton2 = (Button) dialogView.findViewById(R.id.button2);
		setContentView(dialogView);
		// Listening to itself is what starts the animation on every show, not only the first.
		setOnShowListener(this);
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// With no effect chosen, the dialog appears without animation.
		if (type != null) {
			type.start(mMain, mDuration);
		}
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		// A null or empty title hides the top panel; any other text shows it.
		mTopPanel.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withTitleColor(String colorString) {
		// Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException for
		// strings it does not recognize.
		mTitle.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withDividerColor(String colorString) {
		mDivider.setBackgroundColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		// As with the title, empty text hides the content panel.
		mContentPanel.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
		mMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withMessageColor(String colorString) {
		mMessage.setTextColor(Color.parseColor(colorString));
		return this;
	}

	public NiftyDialogBuilder withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		return this;
	}

	public NiftyDialogBuilder withIcon(Drawable icon) {
		mIcon.setImageDrawable(icon);
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		// Setting text is what makes a button visible; setting only a listener leaves it hidden
		// after a dismiss.
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		// Replaces any earlier listener; a click does not close the dialog unless the listener
		// does so.
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	/**
	 * @param context 未使用 (调用方可能传入null)
	 */
	public NiftyDialogBuilder setCustomView(View view, Context context) {
		// 同一个视图会多次显示, 先从原来的父布局中移除
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		// addView throws IllegalStateException if the view still has a parent, hence the removal
		// above; removeAllViews keeps at most one custom view in the panel.
		mCustomPanel.removeAllViews();
		mCustomPanel.addView(view);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		// Touching outside cancels the dialog only when true.
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	/**
	 * 关闭时隐藏按钮, 下次显示时由 withButton1Text / withButton2Text 重新打开
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		// Only visibility changes; the button text and listeners stay for the next show.
		mButton1.setVisibility(View.GONE);
		mButton2.setVisibility(View.GONE);
	}
}

/*
 * Shows the user's coupons by placing a MyCouponsFragment in the red_fragment container, under a
 * title and a back button that closes the screen.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.widget.MyCouponsFragment;

import org.kymjs.kjframe.KJActivity;

public class MyCouponsActivity extends KJActivity {


	private FrameLayout coupons_fragment;
	private ImageView btn_back;
	private TextView header;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_red);
		MyData.add("MyCouponsActivity", this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		header=(TextView) findViewById(R.id.shopact_shopname);
		header.setText("  我的优惠券");
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		coupons_fragment=(FrameLayout) findViewById(R.id.red_fragment);
		// Added without a back-stack entry, so pressing back leaves the activity instead of
		// removing the fragment.
		MyCouponsFragment myCouponsFragment =MyCouponsFragment.newInstance();
		changeFragment(myCouponsFragment, false);
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * Shortcut that always targets the red_fragment container.
	 */
	private void changeFragment(final Fragment targetFragment, final boolean pushStack) {
		changeFragment(R.id.red_fragment, targetFragment, pushStack);
	}
	
	
	/**
	 * Replaces whatever fragment is in resView, tags the new one "fragment" and fades it in. Only
	 * when pushStack is true can back undo the swap.
	 */
	private void changeFragment(final int resView, final Fragment targetFragment, final boolean pushStack) {
		final FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(resView, targetFragment, "fragment");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		if (pushStack) {
			transaction.addToBackStack(null);
		}
		
		transaction.commit();
	}

	
}

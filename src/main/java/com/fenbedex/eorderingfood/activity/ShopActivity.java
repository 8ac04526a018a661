/*
 * Hosts one shop's page. It reads a Shop and a shopping type from the "shopInfo" bundle, shows the
 * shop name in the header, and puts a ShopFragment built from that shop into the shop_fragment
 * container. initData must fill index before initWidget uses it. The activity registers itself in
 * MyData under "ShopActivity" when its layout is set.
 */
package com.fenbedex.eorderingfood.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Shop;
import com.fenbedex.eorderingfood.widget.ShopFragment;

import org.kymjs.kjframe.KJActivity;

public class ShopActivity extends KJActivity {
	private TextView shopName;
	/**
	 * Static, so the shopping type from the latest launch stays readable by other classes until
	 * the next launch overwrites it.
	 */
	public static String SHOPPING_TYPE;
	private Shop index;
	public static KJActivity SHOPACTIVITY;
	private ImageView btn_back; // 返回按钮
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shop);
		MyData.add("ShopActivity", this);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		shopName = (TextView) findViewById(R.id.shopact_shopname);
		// The leading spaces pad the name inside the header.
		shopName.setText("   " + this.index.getRESTAURANT_NAME());
		this.btn_back = (ImageView) findViewById(R.id.btn_back);
		this.btn_back.setOnClickListener(this);
		ShopFragment shopFt = ShopFragment.newInstance(index);
		// The first fragment is not added to the back stack, so pressing back leaves the activity
		// instead of emptying the container.
		this.changeFragment(shopFt, false);
	}

	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("shopInfo");
		index = (Shop) bundle.get("shop");
		SHOPPING_TYPE = bundle.getString("shopping_type");
		System.out.println(index.getRESTAURANT_NAME());
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	/**
     * 切换fragment
     *
     * @param targetFragment
     * @param bAddToBackStack
     */
    private void changeFragment(Fragment targetFragment, boolean bAddToBackStack) {
        this.changeFragment(R.id.shop_fragment, targetFragment, bAddToBackStack);
    }

    /**
     * replace removes whatever fragment the container already holds. A back-stack entry is added
     * only when bAddToBackStack is true.
     */
    private void changeFragment(int resView, Fragment targetFragment, boolean bAddToBackStack) {
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();
        transaction.replace(resView, targetFragment, "fragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        if (bAddToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

}

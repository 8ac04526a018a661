/*
 * Lets the user pick a coupon for the order being paid in PayOnlineActivity, with all state shared
 * through static fields. Opening the screen sets PayOnlineActivity.COUNPONT_TYPE to 2. Tapping a
 * row records its index in mPostion and the coupon in PayOnlineActivity.index_coupons. The "no
 * coupon" row sets the type to 3 and mPostion to 200, and ticks its check image. OK and back both
 * just finish.
 */
package com.fenbedex.eorderingfood.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.CouponsAdapter;

import org.kymjs.kjframe.KJActivity;

/**
 * 选择优惠券
 */
public class ChoiseCoupons extends KJActivity implements AdapterView.OnItemClickListener {

    private TextView header;
    private ImageView btn_back;
    private ImageView check;

    private LinearLayout no_used_coupons;// 不使用优惠券
    private ListView lv_can_use_red;
    private CouponsAdapter adapter;
    private LinearLayout no_use_red;
    private TextView ok;
    /**
     * Static, so the chosen index outlives this activity and stays until the next pick.
     */
    public static int mPostion;

    @Override
    public void setRootView() {
        setContentView(R.layout.choise_coupons);
        PayOnlineActivity.COUNPONT_TYPE = 2;
        MyData.add("ChoiseCoupons", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 头部
        header = (TextView) findViewById(R.id.shopact_shopname);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        header.setText("  使用优惠券");
        btn_back.setOnClickListener(this);
        lv_can_use_red = (ListView) findViewById(R.id.choise_can_use_coupons);
        // Built on PayOnlineActivity.list_can_coupons, so that list must be filled before this
        // screen opens.
        adapter = new CouponsAdapter(this, PayOnlineActivity.list_can_coupons, 1, true);
        lv_can_use_red.setOnItemClickListener(this);
        lv_can_use_red.setAdapter(adapter);
        no_use_red = (LinearLayout) findViewById(R.id.no_use_coupons);
        no_use_red.setOnClickListener(this);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
        check = (ImageView) findViewById(R.id.check_used);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.ok:
                finish();
                break;
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.no_use_coupons:
                // 点击 不使用优惠券选项
                PayOnlineActivity.COUNPONT_TYPE = 3;
                mPostion = 200;
                // The list is redrawn after mPostion changes.
                adapter.notifyDataSetChanged();
                check.setImageResource(R.drawable.check_on);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping a row leaves COUNPONT_TYPE and the check image as they were.
        mPostion = position;
        adapter.notifyDataSetChanged();
        // Stores the coupon object itself, taken at the tapped index from the same list the
        // adapter shows.
        PayOnlineActivity.index_coupons = PayOnlineActivity.list_can_coupons.get(position);
    }

}

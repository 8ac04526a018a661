/*
 * Shows the user's balance screen with a header, a back button that finishes it, and a button that
 * opens RechargeActivity.
 */
package com.fenbedex.eorderingfood.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 余额
 */
public class BalanceActivity extends KJActivity {
    private TextView cz;
    private ImageView btn_back;
    private TextView header;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_balance);
        // Registers this activity in MyData under the key "BalanceActivity".
        MyData.add("BalanceActivity", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        cz = (TextView) findViewById(R.id.bact_btn_cz);
        cz.setOnClickListener(this);
        header = (TextView) findViewById(R.id.shopact_shopname);
        // The leading spaces in the title match the headers set by the other screens.
        header.setText("  我的余额");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.bact_btn_cz:
                showActivity(this, RechargeActivity.class);
                break;
            case R.id.btn_back:
                this.finish();
                break;
        }
    }
}

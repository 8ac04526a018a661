/*
 * Shows a points screen whose only behaviour is a header title and a back button that finishes the
 * activity.
 */
package com.fenbedex.eorderingfood.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import org.kymjs.kjframe.KJActivity;

/**
 * 我的积分
 */
public class PointActivity extends KJActivity {

    private TextView header;
    private ImageView btn_back;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_point);
        // Registered with MyData under its class name, as the other activities here are.
        MyData.add("PointActivity", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        header = (TextView) findViewById(R.id.shopact_shopname);
        header.setText("    " + "我的积分");
        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            // Back is the only click handled; any other id falls through the switch.
            case R.id.btn_back:
                finish();
                break;
        }
    }
}

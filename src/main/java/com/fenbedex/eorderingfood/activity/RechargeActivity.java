/*
 * Shows a recharge screen where the user picks one of two payment ways by tapping its row.
 * initWidget attaches listeners to both pay-way rows, the amount row, the pay button and the back
 * button, but widgetClick acts only on back and the two pay-way rows. Picking a way swaps check
 * icons so exactly one appears on; the choice is kept only in those icons, not in a field.
 */
package com.fenbedex.eorderingfood.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import org.kymjs.kjframe.KJActivity;

public class RechargeActivity extends KJActivity {

    private ImageView btn_back;
    private TextView header;
    private Button pay_now;//立即支付
    private LinearLayout money;
    private LinearLayout pay_way_wx;
    private LinearLayout pay_way_zfb;

    private TextView cz_money;

    /**
     * Check icons for the two payment rows; their images are the only record of which way is
     * chosen.
     */
    private ImageView zfb;
    private  ImageView wx;


    @Override
    public void setRootView() {
        setContentView(R.layout.pager_cz);
        MyData.add("RechargeActivity", this);


    }

    @Override
    public void initWidget() {
        super.initWidget();

        pay_way_wx=(LinearLayout)findViewById(R.id.cz_wx);
        pay_way_zfb=(LinearLayout)findViewById(R.id.cz_zfb);
        money=(LinearLayout)findViewById(R.id.cz_cz);
        pay_now=(Button)findViewById(R.id.go_to_pay);
        btn_back=(ImageView)findViewById(R.id.btn_back);

        header=(TextView)findViewById(R.id.shopact_shopname);
        wx=(ImageView)findViewById(R.id.wx_1);
        zfb=(ImageView)findViewById(R.id.zfb_1);

        // Header text carries leading spaces, as the other screens' headers do.
        header.setText("  充值");

        pay_way_wx.setOnClickListener(this);
        pay_way_zfb.setOnClickListener(this);
        money.setOnClickListener(this);
        pay_now.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.cz_wx:
                // Turning one icon on and the other off keeps the two rows acting like a radio
                // pair.
                wx.setImageResource(R.drawable.check_on);
                zfb.setImageResource(R.drawable.check_off);
                break;
            case R.id.cz_zfb:
                wx.setImageResource(R.drawable.check_off);
                zfb.setImageResource(R.drawable.check_on);
                break;
        }
    }
}

/*
 * Lets the user pick a red packet for the order in PayOnlineActivity, with static fields as the
 * shared state. Opening the screen sets PayOnlineActivity.COUNPONT_TYPE to 1. A tapped row sets
 * mPosition and PayOnlineActivity.index_red and clears the check image. The "no red packet" row
 * sets the type to 4 and mPosition to 200, and ticks the check image.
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
import com.fenbedex.eorderingfood.adapter.RedListAdapter;

import org.kymjs.kjframe.KJActivity;

/**
 * 选择红包
 */
public class ChoiseRed extends KJActivity implements AdapterView.OnItemClickListener {

    private TextView header;
    private ImageView btn_back;
    private ImageView check;
    private LinearLayout no_use_red;// 不使用红包
    private ListView lv_can_use_red;
    private RedListAdapter adapter;
    private TextView ok;
    /**
     * Starts at -1 and, being static, keeps the last choice between openings of this screen.
     */
    public static int mPosition = -1;
    // 判断红包是否使用
    private boolean used = false;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_choise_red);
        PayOnlineActivity.COUNPONT_TYPE = 1;
        MyData.add("ChoiseRed", this);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // 头部
        header = (TextView) findViewById(R.id.shopact_shopname);
        btn_back = (ImageView) findViewById(R.id.btn_back);
        no_use_red = (LinearLayout) findViewById(R.id.no_use_red);
        no_use_red.setOnClickListener(this);
        check = (ImageView) findViewById(R.id.check_used);
        header.setText("  使用红包");
        btn_back.setOnClickListener(this);
        lv_can_use_red = (ListView) findViewById(R.id.choise_can_use_red);
        lv_can_use_red.setOnItemClickListener(this);
        // Built on PayOnlineActivity.list_can, which must be filled before this screen opens.
        adapter = new RedListAdapter(this, PayOnlineActivity.list_can, 1, true);
        lv_can_use_red.setAdapter(adapter);
        ok = (TextView) findViewById(R.id.ok);
        ok.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.no_use_red:
                // 点击 不使用红包选项
                PayOnlineActivity.COUNPONT_TYPE = 4;
                mPosition = 200;
                adapter.notifyDataSetChanged();
                check.setImageResource(R.drawable.check_on);

                break;
            case R.id.ok:
                // OK and back only remove the "ChoiseRed" entry from MyData; neither case calls
                // finish here.
                MyData.remove("ChoiseRed");
                break;
            case R.id.btn_back:
                MyData.remove("ChoiseRed");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        mPosition = position;
        adapter.notifyDataSetChanged();
        // Turning the check image off shows the "no red packet" row as deselected, but
        // COUNPONT_TYPE is left as it was.
        check.setImageResource(R.drawable.check_off);
        // Index and object come from the same list the adapter displays.
        PayOnlineActivity.index_red = PayOnlineActivity.list_can.get(position);

    }
}

/*
 * Shown after a submission. It titles the header and, three seconds later, opens MyOrdersActivity
 * from a Timer. It registers itself in MyData and removes that entry in onStop. onDestroy cancels
 * the timer, so the jump does not happen after the page is gone.
 */
package com.fenbedex.eorderingfood.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;

import java.util.Timer;
import java.util.TimerTask;

import org.kymjs.kjframe.KJActivity;

public class SuccessActivity extends KJActivity {
	private String txt; 
	private TextView alert_msg, header;
	private ImageView btn_back;
	private Timer timer;
	@Override
	public void setRootView(){
		setContentView(R.layout.activity_success); 
		MyData.add("SuccessActivity", this);
		this.header = (TextView) findViewById(R.id.shopact_shopname);
		this.header.setText("  提交");
		timer = new Timer();
		TimerTask task = new TimerTask() {
			
			@Override
			public void run() {
				// This runs on the Timer's own thread. Any MyOrdersActivity entry is removed from
				// MyData before the list is opened again.
				MyData.remove("MyOrdersActivity");
				showActivity(SuccessActivity.this, MyOrdersActivity.class);
			}
		};
		// A single run after 3000 ms; the task does not repeat.
		timer.schedule(task, 3000); // 3 s后跳转到订单列表
	}
	@Override
	public void initData() {
		super.initData();
	}
	@Override
	protected void onStop() {
		super.onStop();
		MyData.remove("SuccessActivity");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel(); // 已离开本页, 不再跳转
	}
}

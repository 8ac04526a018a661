/*
 * Shows a shop's alert text and its first promotion, using a Shop passed in the intent's "data"
 * bundle under the key "shop". initData must run before initWidget, because initWidget reads the
 * shop and the promotion list that initData stores. The close image ends the activity.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Active;
import com.fenbedex.eorderingfood.bean.Shop;

import java.util.List;

import org.kymjs.kjframe.KJActivity;

public class ShopActiveInfoActivity extends KJActivity {
	private ImageView btn_close, shop_active_img;
	private TextView active_note, shop_active_msg;
	private Shop indexShop;
	private List<Active> actives;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_shopactiveinfo);
	}
	@Override
	public void initData() {
		super.initData();
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");
		this.indexShop = (Shop) bundle.getSerializable("shop");
		this.actives = indexShop.getPREFERENTIALS();
	}
	@Override
	public void initWidget() {
		super.initWidget();
		this.active_note = (TextView) findViewById(R.id.active_note_msg);
		this.active_note.setText(this.indexShop.getALERT());
		this.btn_close = (ImageView) findViewById(R.id.btn_close);
		// The activity itself is the click listener, and widgetClick picks the action by view id.
		this.btn_close.setOnClickListener(this);
		this.shop_active_img = (ImageView) findViewById(R.id.shop_active_img);
		this.shop_active_msg = (TextView) findViewById(R.id.shop_active_msg);
		// Only the first promotion is shown. An empty list leaves the image and message as the
		// layout defines them.
		if( this.actives.size() != 0 ) {
			// Type ids "1" to "5" choose the icon, and "5" reuses the icon of "1". Any other id
			// keeps the layout's image, but the note text below is still set.
			String type = this.actives.get(0).getPREFERENTIAL_TYPE_ID();
			if( type.equals("1") ) { // 减
				this.shop_active_img.setImageResource(R.drawable.jian);
			} else if( type.equals("2")) { // 折
				this.shop_active_img.setImageResource(R.drawable.zhe);
			} else if( type.equals("3") ) { // 送
				this.shop_active_img.setImageResource(R.drawable.song);
			} else if( type.equals("4") ) { // 优
				this.shop_active_img.setImageResource(R.drawable.you);
			} else if( type.equals("5") ){
				this.shop_active_img.setImageResource(R.drawable.jian);
			}
			// The note passes through Common.ToDBC before it is displayed.
			this.shop_active_msg.setText(Common.ToDBC(this.actives.get(0).getNOTE()));
		}
	}
	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch( v.getId() ) {
		case R.id.btn_close:
			this.finish();
		}
	}
	
}

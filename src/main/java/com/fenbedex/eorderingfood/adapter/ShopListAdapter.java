/*
 * Binds Shop objects to reusable rows held in a ViewHolder. getView fills each row with the name
 * and monthly sales. It shows either the minimum delivery order or the per-person price, depending
 * on TAKEAWAY. It formats the distance to two decimals, shows the first promotion, flags stopped
 * shops and loads the picture through one shared KJBitmap. It also picks a star image from POINT.
 * setList replaces the list that later getCount and getView calls read, without notifying
 * observers.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class ShopListAdapter extends BaseAdapter {
	private KJBitmap bitmap;
    /**
     * Holds the chosen price only while a single getView call runs, and the next row overwrites
     * it.
     */
    private String money;
	private final Context context;
	private final int currentPager;
	private List<Shop> shop;

	public ShopListAdapter(Context context, int currentPager, ArrayList<Shop> shop) {
		this.context = context;
		this.currentPager = currentPager;
		this.shop = shop;
		this.bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		return shop.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.shoplist_item, null);
			holder = new ViewHolder();
			holder.shopIcon = (ImageView) convertView
					.findViewById(R.id.img_shopicon);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.saleNum = (TextView) convertView.findViewById(R.id.salenum);
			holder.howFar = (TextView) convertView.findViewById(R.id.howfar);
			holder.shopPoint = (ImageView) convertView
					.findViewById(R.id.img_shoppoint);
			holder.shopMoney = (TextView) convertView
					.findViewById(R.id.shop_money);
			holder.activeIcon = (ImageView) convertView
					.findViewById(R.id.img_active_icon);
			holder.activeName = (TextView) convertView
					.findViewById(R.id.active_msg);
			holder.tv_ztjd = (TextView) convertView.findViewById(R.id.ztjd);
			holder.qing = (ImageView) convertView.findViewById(R.id.img_qing);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// The holder keeps the Shop it is now showing, and it is replaced whenever the row is
		// recycled.
		holder.indexShop = shop.get(position);
		holder.shopName.setText(holder.indexShop.getRESTAURANT_NAME());
		holder.saleNum.setText("月销" + holder.indexShop.getMONTHLY_SALES() + "单");
		// This raw distance is replaced by the formatted text, or hidden, a few lines below.
		holder.howFar.setText(holder.indexShop.getDISTANCE());
		// A TAKEAWAY value of "1" shows the minimum order with the "起送" suffix, and any other
		// value shows the per-person price. The field must not be null, because equals is called
		// on it.
		if (holder.indexShop.getTAKEAWAY().equals("1")) {
			money = holder.indexShop.getTAKEAWAY_START();
			holder.shopMoney.setText("￥"+Common.subZeroAndDot(money)+"起送");
		}else{
			money = holder.indexShop.getPRICE_PERSON();
			holder.shopMoney.setText("￥"+Common.subZeroAndDot(money)+"/人");
		}
		if(holder.indexShop.getISMUSLIM().equals("1")){
			holder.qing.setVisibility(View.VISIBLE);
		}else{
			holder.qing.setVisibility(View.INVISIBLE);
		}
		// The "".equals check is null-safe, so a null distance reaches the explicit null test
		// instead of throwing. Empty, null and "0" all hide the distance.
		if (!"".equals(holder.indexShop.getDISTANCE())
				&& holder.indexShop.getDISTANCE() != null
				&& !"0".equals(holder.indexShop.getDISTANCE())) {
			holder.mi=holder.indexShop.getDISTANCE();
			// Appending zeros leaves at least two characters after the dot, so the substring below
			// stays within the string's length.
			holder.mi += holder.mi.contains(".") ? "00" : ".00";
			// Keeps two digits after the first ".", e.g. "1.23456" gives "1.23"; zeros are added
			// first, so "2" gives "2.00" and "1.5" gives "1.50".
			holder.mi = holder.mi.substring(0,holder.mi.indexOf(".")+3);
			holder.howFar.setText(holder.mi + "/千米");
			holder.howFar.setVisibility(View.VISIBLE);
		} else {
			holder.howFar.setVisibility(View.INVISIBLE);
		}
		int activeNums = holder.indexShop.getPREFERENTIALS_NUM();
		// Only the first promotion is shown, so a nonzero count requires PREFERENTIALS to hold at
		// least one entry.
		if (activeNums != 0) {
			holder.activeIcon.setVisibility(View.VISIBLE);
			holder.activeName.setText(holder.indexShop.getPREFERENTIALS()
					.get(0).getNOTE());
			String active_type_id = holder.indexShop.getPREFERENTIALS().get(0)
					.getPREFERENTIAL_TYPE_ID();
			// Ids outside 1 to 5 set no image, so a recycled row keeps whichever icon it showed
			// before.
			if (active_type_id.equals("1")) {
				// 减
				holder.activeIcon.setImageResource(R.drawable.jian);
			} else if (active_type_id.equals("2")) {
				// 折扣
				holder.activeIcon.setImageResource(R.drawable.zhe);

			} else if (active_type_id.equals("3")) {
				// 送
				holder.activeIcon.setImageResource(R.drawable.song);

			} else if (active_type_id.equals("4")) {
				// 优惠
				holder.activeIcon.setImageResource(R.drawable.you);

			} else if (active_type_id.equals("5")) {
				// Type 5 reuses the same icon as type 1.
				holder.activeIcon.setImageResource(R.drawable.jian);

			}
		} else {
			// Clearing the note stops a recycled row from showing the promotion of the shop it
			// last displayed.
			holder.activeName.setText("");
			holder.activeIcon.setVisibility(View.INVISIBLE);
		}
		String closed = holder.indexShop.getISSTOP();
		// Only ISSTOP "1" shows the tv_ztjd label. The value must not be null.
		if(closed.equals("1")){
			holder.tv_ztjd.setVisibility(View.VISIBLE);
		}else{
			holder.tv_ztjd.setVisibility(View.INVISIBLE);
		}
		String picPath = holder.indexShop.getPIC();
		// KJBitmap is given the row's ImageView and the picture path for each bind.
		bitmap.display(holder.shopIcon, picPath);
		// 自定义的五角星
		String point = holder.indexShop.getPOINT();
		// Only "0" to "5" set a star background, and any other value leaves the background the
		// recycled row already had.
		if (point.equals("5")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_5);
		} else if (point.equals("4")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_4);
		} else if (point.equals("3")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_3);
		} else if (point.equals("2")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_2);
		} else if (point.equals("1")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_1);
		} else if (point.equals("0")) {
			holder.shopPoint.setBackgroundResource(R.drawable.spoint_0);
		}
		return convertView;
	}

	/**
	 * Holds a row's views, the Shop it currently shows and the mi scratch string used to format
	 * the distance.
	 */
	class ViewHolder {
		String mi;
		Shop indexShop;
		ImageView shopIcon, shopPoint, activeIcon, qing;
		TextView shopName, saleNum, howFar, shopMoney, tv_ztjd,
				activeName, activeNum,text_hz;
	}
	/**
	 * Replaces only the reference, so the adapter reads the caller's list directly after this
	 * call.
	 */
	public void setList(ArrayList<Shop> index){
		this.shop = index;
	}
}

/*
 * Binds a list of Coupons to coupon rows in a ListView, keeping each inflated row's views in a
 * ViewHolder stored as the row's tag so recycled rows skip the lookups. getView reads the coupon
 * at the position and shows a stale-dated marker when its STATUS is "0". It cuts both dates to the
 * text before their first space and the price to the text before its last dot. When showWhoUse is
 * set, it marks the row checked if its position equals ChoiseCoupons.mPostion.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.ChoiseCoupons;
import com.fenbedex.eorderingfood.bean.Coupons;

import java.util.ArrayList;

/**
 * 红包适配器
 */
public class CouponsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Coupons> list;
	private Coupons temp;
	private boolean showWhoUse;
	private int red_type = 1;
	/**
	 * Static, so it is shared by every instance; getView overwrites it with the row being bound
	 * whenever selection marks are shown.
	 */
	private static int mPostion;

	public CouponsAdapter(Context context, ArrayList<Coupons> list,
			int red_type, boolean showWhoUse) {
		this.context = context;
		this.list = list;
		this.red_type = red_type;
		this.temp = new Coupons();
		this.showWhoUse = showWhoUse;
	}

	@Override
	public int getCount() {
		return (list.size() != 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Coupons at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This fresh holder is only used for a newly inflated row; a recycled row replaces it with
		// the holder from its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.coupons_list_item,
					null);
			holder.stale_dated = (TextView) convertView
					.findViewById(R.id.stale_dated);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.red_price);
			holder.tv_red_note = (TextView) convertView
					.findViewById(R.id.red_name);
			holder.tv_begin = (TextView) convertView
					.findViewById(R.id.begin_time);
			holder.tv_end = (TextView) convertView.findViewById(R.id.end_time);
			holder.tv_res_name = (TextView) convertView
					.findViewById(R.id.red_shop);
			holder.who_choise = (ImageView) convertView
					.findViewById(R.id.who_coupons_choise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		temp = list.get(position);// 获取优惠券信息
		if (showWhoUse) {// 显示选择状态
			mPostion = position;
			if (mPostion == ChoiseCoupons.mPostion) {
				holder.who_choise.setImageResource(R.drawable.check_on);
			} else {
				holder.who_choise.setImageResource(R.drawable.check_off);
			}
		} else {// 不显示选择按钮
			// showWhoUse is fixed for the life of the adapter, so a row hidden here never needs to
			// be shown again.
			holder.who_choise.setVisibility(View.GONE);
		}
		System.out.println("temp id" + temp.getCOUPONS_ID() + "Status"
				+ temp.getSTATUS());
		if (temp.getSTATUS().equals("0")) {
			holder.stale_dated.setVisibility(View.VISIBLE);
		} else {
			holder.stale_dated.setVisibility(View.INVISIBLE);
		}
		String price = temp.getPRICE(); // 红包价格
		String begin = temp.getBEGIN_TIME(); // 获取优惠券有效期
		// A value with no space makes indexOf return -1, and substring then throws; the same holds
		// for END_TIME below.
		begin = begin.substring(0, begin.indexOf(" "));
		String end = temp.getEND_TIME();
		end = end.substring(0, end.indexOf(" "));
		// Drops the fractional part, for example "12.00" becomes "12"; a price with no dot makes
		// substring throw.
		price = price.substring(0, price.lastIndexOf("."));
		holder.tv_price.setText(price);
		holder.tv_red_note.setText(temp.getRESTAURANT_NAME());
		// The date range goes into tv_begin, and tv_end is reused to show the verification code.
		holder.tv_begin.setText(begin + "至" + end);
		holder.tv_end.setText("验证码:" + temp.getCOUPONS_CODE());
		return convertView;
	}

	class ViewHolder {
		TextView stale_dated, tv_price, tv_red_note, tv_begin, tv_end,
				tv_res_name;
		ImageView who_choise;
	}
}

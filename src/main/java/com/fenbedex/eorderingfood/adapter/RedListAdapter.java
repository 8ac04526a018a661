/*
 * Fills one list row per Red: its price cut at the last dot, its note, a range made from the date
 * parts of its begin and end times, and its restaurant name. When showWhoUse is true, the row
 * whose position equals ChoiseRed.mPosition shows check_on and every other row shows check_off;
 * otherwise the icon is hidden. Inflated rows are reused through a ViewHolder kept in the view's
 * tag.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.activity.ChoiseRed;
import com.fenbedex.eorderingfood.bean.Red;

import java.util.ArrayList;

public class RedListAdapter extends BaseAdapter {
	private ArrayList<Red> list;
	private int red_type = 1;
	private boolean showWhoUse;
	private Context context;
	private Red temp;
	private static int mPostion;

	public RedListAdapter(Context context, ArrayList<Red> list, int red_type,
			boolean showWhoUse) {
		super();
		this.context = context;
		this.list = list;
		this.red_type = red_type;
		this.showWhoUse = showWhoUse;
		temp = new Red();
	}

	@Override
	public int getCount() {
		return list.size();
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
		// This fresh holder is filled only when a row is inflated; a recycled row swaps it for the
		// one stored in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.red_list_item_new,
					null);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.red_price);
			holder.tv_red_note = (TextView) convertView
					.findViewById(R.id.red_name);
			holder.tv_end = (TextView) convertView.findViewById(R.id.end_time);
			holder.tv_res_name = (TextView) convertView
					.findViewById(R.id.red_shop);
			holder.who_choise = (ImageView) convertView.findViewById(R.id.who_choise);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (showWhoUse == true) {
			// The row position is written to a static field, so every instance of this adapter
			// shares the last value written.
			mPostion = position;
			if(mPostion == ChoiseRed.mPosition){
				holder.who_choise.setImageResource(R.drawable.check_on);
			}else {
				holder.who_choise.setImageResource(R.drawable.check_off);
			}
		}else{
			// INVISIBLE still keeps the icon's space in the row layout.
			holder.who_choise.setVisibility(View.INVISIBLE);
		}
		temp = list.get(position);
		String price = temp.getPRICE();
		// Drops everything from the last dot on, so "12.50" becomes "12". The price must contain a
		// dot, because substring throws when lastIndexOf returns -1.
		price = price.substring(0, price.lastIndexOf("."));
		holder.tv_price.setText(price);
		holder.tv_red_note.setText(temp.getNOTE());
		String begin = temp.getBEGIN_TIME();
		// Keeps only the text before the first space, so each time must contain a space.
		begin = begin.substring(0,begin.indexOf(" "));
		String end = temp.getEND_TIME();
		end = end.substring(0,end.indexOf(" "));
		holder.tv_end.setText(begin+"至"+end);
		holder.tv_res_name.setText("·  商家："+temp.getRESTAURANT_NAME());
		return convertView;
	}

	class ViewHolder {
		ImageView who_choise;
		TextView tv_price, tv_red_note, tv_begin, tv_end, stale_dated,
				tv_res_name;
	}
}

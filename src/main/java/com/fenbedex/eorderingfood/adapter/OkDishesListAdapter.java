/*
 * Lists the dishes of a finished order, one row per OkDishes entry. Each row shows the dish name,
 * the count prefixed with "×", and the original dish price prefixed with "￥" after
 * Common.subZeroAndDot formatting. Rows reuse their views through a ViewHolder stored as the
 * view's tag.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.OkDishes;

import java.util.ArrayList;

public class OkDishesListAdapter extends BaseAdapter {

	private ArrayList<OkDishes> list;
	
	private Context context;
	public OkDishesListAdapter(Context context,ArrayList<OkDishes> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Returns list.size() in both branches; an empty list yields no rows.
		return list.size()==0?0:list.size();
	}

	@Override
	public Object getItem(int arg0) {
		// The position itself serves as both the item and its ID.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder hodler;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.ordering_lit_item,
					null);
			hodler = new ViewHolder();
			hodler.order_dish_name = (TextView) convertView
					.findViewById(R.id.order_dish_name);
			hodler.order_dish_count = (TextView) convertView
					.findViewById(R.id.order_dish_count);
			hodler.order_dish_price = (TextView) convertView
					.findViewById(R.id.order_dish_price);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		hodler.order_dish_name.setText(" "
				+ list.get(position).getDISH_NAME());
		// The price shown is the original price of one dish, not multiplied by the count.
		hodler.order_dish_price.setText("￥"
				+ Common.subZeroAndDot(list.get(position).getDISH_PRICE_ORIGINAL()));
		hodler.order_dish_count.setText("×"
				+ list.get(position).getCOUNT());
		return convertView;
	}


	class ViewHolder {

		TextView order_dish_name;
		TextView order_dish_price;
		TextView order_dish_count;
	}
}

/*
 * Lists the dishes of an order being placed, showing each dish's name, count and line total. The
 * line total is the count times the unit price, rounded to one decimal place. Rows reuse their
 * views through a ViewHolder tag. setList swaps the backing list without refreshing, so the caller
 * must call notifyDataSetChanged.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Ordering;

import java.util.List;

public class OrderingListAdapter extends BaseAdapter {
	private List<Ordering> list;
	private Context context;

	public OrderingListAdapter(Context context, List<Ordering> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size()==0?0:list.size();
	}

	@Override
	public Object getItem(int arg0) {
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
		// DISH_COUNT and PRICE are strings parsed for each row, so a non-numeric value throws.
		int count = Integer.valueOf(list.get(position).getDISH_COUNT());
		double price = Double.valueOf(list.get(position).getPRICE());
		double total = count*price; 
		// Example: count 3 at price 2.25 gives 6.75; times 10 that is 67.5, which Math.round takes
		// to 68, and 68 / 10.0 gives "6.8", shown as ￥6.8. Count 2 at price 12 gives "24.0".
		String total_ =Math.round(total*10)/10.0+"";
		// keep one digit after the decimal point
		total_ =total_.substring(0, total_.indexOf(".")+2);
		
		hodler.order_dish_name.setText("  "
				+ list.get(position).getDISH_NAME());
		hodler.order_dish_price.setText("￥"
				+total_);
		hodler.order_dish_count.setText("×"
				+ list.get(position).getDISH_COUNT());
		System.out.println(list.size());
		return convertView;
	}

	public void setList(List<Ordering> list) {
		this.list = list;
	}
	class ViewHolder {

		TextView order_dish_name;
		TextView order_dish_price;
		TextView order_dish_count;
	}
}

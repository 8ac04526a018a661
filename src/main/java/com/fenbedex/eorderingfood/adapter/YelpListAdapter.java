/*
 * Supplies list rows that show reviews of either shops or dishes, and which list it reads is fixed
 * at construction by yelpType. Android calls getCount for the row total, then calls getView for
 * each visible row. getView inflates list_shop_yelp_item only when there is no recycled view. It
 * caches that row's child views in a ViewHolder stored as the view's tag, and reuses them on later
 * calls. Each row shows the name, order id, date and note, plus a rating image chosen from the
 * POINT text.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.DishYelp;
import com.fenbedex.eorderingfood.bean.ShopYelp;

import java.util.ArrayList;

public class YelpListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * A value of 1 selects the shop list and any other value selects the dish list, in both
	 * getCount and getView.
	 */
	private int yelpType;
	/**
	 * Only read when yelpType is 1; otherwise this reference is never touched and may be null.
	 */
	private ArrayList<ShopYelp> shop;
	private ArrayList<DishYelp> dish;
	/**
	 * Reassigned to the row item on every getView, so the instances made in the constructor are
	 * only placeholders.
	 */
	private ShopYelp shopYelp;
	private DishYelp dishYelp;
	/**
	 * Rating text of the row bound most recently, overwritten on each getView call.
	 */
	private String point;

	public YelpListAdapter(Context context, int yelpType, ArrayList<DishYelp> dish, ArrayList<ShopYelp> shop) {
		this.context = context;
		this.yelpType = yelpType;
		this.dish = dish;
		this.shop = shop;
		dishYelp = new DishYelp();
		shopYelp = new ShopYelp();
		point = null;
	}

	public int getCount() {
		// For example, yelpType 1 with three shop reviews yields three rows, whatever the dish
		// list holds.
		return yelpType == 1 ? shop.size() : dish.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_shop_yelp_item, null);
			holder.some_date = (TextView) convertView.findViewById(R.id.some_date);
			holder.some_id = (TextView) convertView.findViewById(R.id.some_id);
			holder.some_name = (TextView) convertView.findViewById(R.id.some_name);
			holder.some_note = (TextView) convertView.findViewById(R.id.some_note);

			holder.some_point = (ImageView) convertView.findViewById(R.id.some_point);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries the holder attached by setTag, which avoids repeating
			// findViewById.
			holder = (ViewHolder) convertView.getTag();
		}

		if (yelpType == 1) {
			shopYelp = shop.get(position);
			// Two leading spaces are prepended to the name; the other fields are set as returned.
			holder.some_name.setText("  " + shopYelp.getRESTAURANT_NAME());
			holder.some_id.setText(shopYelp.getORDER_ID());
			holder.some_date.setText(shopYelp.getDT());
			holder.some_note.setText(shopYelp.getNOTE());

			point = shopYelp.getPOINT();
		} else {
			dishYelp = dish.get(position);
			holder.some_name.setText("  " + dishYelp.getDISH_NAME());
			holder.some_id.setText(dishYelp.getORDER_ID());
			holder.some_date.setText(dishYelp.getDT());
			holder.some_note.setText(dishYelp.getNOTE());

			point = dishYelp.getPOINT();
		}

		// Matching is by exact string, so only "0" to "5" pick an image; a value such as "5.0" or
		// "3.5" matches no branch and leaves the background of a recycled view as it was.
		if (point.equals("5")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_5);
		} else if (point.equals("4")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_4);
		} else if (point.equals("3")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_3);
		} else if (point.equals("2")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_2);
		} else if (point.equals("1")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_1);
		} else if (point.equals("0")) {
			holder.some_point.setBackgroundResource(R.drawable.spoint_0);
		}

		return convertView;
	}

	/**
	 * Holds the child views found once per inflated row, kept as that row's tag.
	 */
	class ViewHolder {
		TextView some_date;
		TextView some_id;
		TextView some_name;
		TextView some_note;
		ImageView some_point;
	}

}

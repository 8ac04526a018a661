/*
 * Binds the category column of a shop page, showing each dish type's name, a badge with how many
 * dishes of that type are in the current order, and a highlight on the selected type. Order totals
 * come from the ordering list loaded through Common when the adapter is built, or from the list
 * last given to setOrdering. The highlighted row is the one whose position equals
 * ShopPagerAdapter.mPostion, so a caller changes that static and refreshes the list to move the
 * highlight.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.DishType;
import com.fenbedex.eorderingfood.bean.Ordering;

import java.util.List;

/****
 * 店铺详细页面菜品类别的数据适配器
 * 
 */
public class DishTypeListAdapter extends BaseAdapter {

	private List<DishType> list;
	private Context context;
	private List<Ordering> ordering_list;
	private static int mPosition;
	private TextView tv_buyTypeNum;

	private String buyNums;

	private String shopId;

	public DishTypeListAdapter(List<DishType> list, Context context,
			String shopId) {
		this.list = list;
		this.context = context;
		// The ordering snapshot is taken once here; later changes to the stored order reach the
		// badges only after setOrdering and a refresh.
		this.ordering_list = Common.getOrdering(this.context);
		this.shopId = shopId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dishtypeitem, null);
			holder = new ViewHolder();
			holder.typeName = (TextView) convertView.findViewById(R.id.typename);
			holder.back = (LinearLayout) convertView.findViewById(R.id.ll_dishtype);
			holder.buyTypeNum = (TextView) convertView.findViewById(R.id.buytypenum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each bind overwrites this, so GetTextView returns the badge of whichever row was bound
		// most recently, not of a chosen type.
		tv_buyTypeNum = holder.buyTypeNum;
		DishType dt = list.get(position);
		holder.typeName.setText(dt.getTYPE_NAME());
		holder.nums = getNums(shopId, dt.getTYPE_ID());

		// A zero total hides the badge but keeps its space (INVISIBLE, not GONE), so type names
		// stay aligned; e.g. counts "2" and "3" for this shop and type give a badge of 5.
		switch (holder.nums) {
		case 0:
			holder.buyTypeNum.setVisibility(View.INVISIBLE);
			break;

		default:
			holder.buyTypeNum.setVisibility(View.VISIBLE);
			holder.buyTypeNum.setText(String.valueOf(holder.nums));
			break;
		}

		mPosition = position;
		// Both branches must set the background and the colour because recycled rows keep the
		// style of the row they last showed.
		if (mPosition == ShopPagerAdapter.mPostion) {
			holder.back.setBackgroundResource(R.drawable.typeclick);
			holder.typeName.setTextColor(Color.parseColor("#ff3190e8"));
			holder.typeName.setGravity(Gravity.CENTER);
		} else {
			holder.back.setBackgroundColor(Color.parseColor("#f4f4f4"));
			holder.typeName.setTextColor(Color.parseColor("#666666"));
		}

		return convertView;
	}

	public TextView GetTextView() {
		return tv_buyTypeNum;
	}

	class ViewHolder {
		TextView typeName, buyTypeNum;
		LinearLayout back;
		int nums;
	}

	/**
	 * Sums DISH_COUNT over the ordering entries whose restaurant and type ids both match; a count
	 * that is not an integer string makes Integer.valueOf throw NumberFormatException.
	 */
	public int getNums(String shopId, String typeId) {
		int n = 0;
		for (int i = 0; i < ordering_list.size(); i++) {
			Ordering o = ordering_list.get(i);
			if (o.getRESTAURANT_ID().equals(shopId)
					&& o.getTYPE_ID().equals(typeId)) {
				n += Integer.valueOf(o.getDISH_COUNT());
			}
		}
		return n;
	}
	public void setOrdering(List<Ordering> ordering){
		ordering_list = ordering;
	}

	/**
	 * Uses the same sum as getNums but writes it into the given view, showing "0" rather than
	 * hiding the view when nothing matches.
	 */
	public void updateNums(String shopId, String typeId,TextView mTextView) {
		int n = 0;
		for (int i = 0; i < ordering_list.size(); i++) {
			Ordering o = ordering_list.get(i);
			if (o.getRESTAURANT_ID().equals(shopId)
					&& o.getTYPE_ID().equals(typeId)) {
				n += Integer.valueOf(o.getDISH_COUNT());
			}
		}
		mTextView.setText(String.valueOf(n));
	}
}

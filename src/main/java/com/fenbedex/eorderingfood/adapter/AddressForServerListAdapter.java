/*
 * Adapter that shows each Location's title and address as a list row, reusing rows through a
 * ViewHolder kept in the view's tag.
 */
package com.fenbedex.eorderingfood.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.Location;

import java.util.List;

/**
 * 服务器返回的地址搜索结果列表
 */
public class AddressForServerListAdapter extends BaseAdapter {

	private Context context;
	private List<Location> list;

	public AddressForServerListAdapter(Context context, List<Location> list) {
		this.context = context;
		// The list must be non-null, since getCount reads its size directly.
		this.list = list;
	}

	public void setList(List<Location> list) {
		// Only swaps the reference; the caller must call notifyDataSetChanged for the list to
		// redraw.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is passed in; its two TextViews are looked
		// up once and cached in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.list_adress_msg, null);
			holder.location_title = (TextView) convertView.findViewById(R.id.location_title);
			holder.location_address = (TextView) convertView.findViewById(R.id.location_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Location location = list.get(position);
		holder.location_title.setText(location.getTITLE());
		holder.location_address.setText(location.getADDRESS());
		return convertView;
	}

	class ViewHolder {
		TextView location_title;
		TextView location_address;
	}
}

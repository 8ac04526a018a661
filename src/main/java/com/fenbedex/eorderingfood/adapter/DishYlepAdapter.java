/*
 * Lists dish reviews, each row showing the review note after a fixed label, a star image chosen
 * from the score string, and the review time; rows reuse their inflated views through a ViewHolder
 * kept in the view's tag.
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

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

/**
 * 菜品评价
 */
public class DishYlepAdapter extends BaseAdapter {


	private Context context;
	private ArrayList<DishYelp> list;

	private KJBitmap bitmap;

	public DishYlepAdapter(Context context, ArrayList<DishYelp> list) {
		this.context = context;
		this.list = list;
		bitmap = new KJBitmap();
	}

	/**
	 * Holds only the score of the row currently being bound and is overwritten on every getView
	 * call.
	 */
	private String point;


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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pj_item, null);
			holder = new ViewHolder();
			holder.pj_note = (TextView) convertView.findViewById(R.id.pj_note);
			holder.pj_point = (ImageView) convertView.findViewById(R.id.pj_piont);
			holder.pj_time = (TextView) convertView.findViewById(R.id.pj_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		holder.pj_note.setText("评语："+list.get(position).getNOTE());
		// The score is compared as text, so only the exact strings "0" to "5" select a star image;
		// any other value sets no image in this call.
		point = list.get(position).getPOINT();
		if(point.equals("5")){
			holder.pj_point.setImageResource(R.drawable.spoint_5);
		}else if(point.equals("4")){
			holder.pj_point.setImageResource(R.drawable.spoint_4);
		}else if(point.equals("3")){
			holder.pj_point.setImageResource(R.drawable.spoint_3);
		}else if(point.equals("2")){
			holder.pj_point.setImageResource(R.drawable.spoint_2);
		}else if(point.equals("1")){
			holder.pj_point.setImageResource(R.drawable.spoint_1);
		}else if(point.equals("0")){
			holder.pj_point.setImageResource(R.drawable.spoint_0);
		}
		
		holder.pj_time.setText(list.get(position).getDT());

		return convertView;
	}

	class ViewHolder {
		TextView pj_note;
		ImageView pj_point;
		TextView pj_time;
	}
}

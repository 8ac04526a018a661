/*
 * Renders the user's order history. Each row shows the restaurant name and picture, the creation
 * time, the merchant confirmation status, the order status with the consumer password where it
 * applies, and the order's total. getView computes the total by summing count times price over the
 * order's dishes, and keeps a second sum at original prices alongside it. Both sums are formatted
 * into the stotal and ytotal fields, which getSTotal and getYTotal return, so those values belong
 * to whichever row was bound last. Many intermediate values live in fields that each getView call
 * overwrites.
 */
package com.fenbedex.eorderingfood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.OkDishes;
import com.fenbedex.eorderingfood.bean.OkOrder;

import java.util.ArrayList;

import org.kymjs.kjframe.KJBitmap;

public class MyOrdersAdapter extends BaseAdapter {

	private ArrayList<OkOrder> list;
	/**
	 * Holds the order of the row currently being bound; the instance made in the constructor is
	 * replaced on the first getView.
	 */
	private OkOrder index;
	private Context context;
	private ArrayList<OkDishes> dishes;
	private OkDishes index_dishes;
	private int count;
	private double dish_price;
	private double dish_price_original;
	private String money;
	private KJBitmap bitmap;
	private String zt;
	private String shop_status;
	String stotal;
	String ytotal;
	private String order_status;

	public MyOrdersAdapter(ArrayList<OkOrder> list, Context context) {
		this.list = list;
		index = new OkOrder();
		this.context = context;
		bitmap = new KJBitmap();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	class ViewHolder {
		TextView shop_name;
		TextView shop_zt;
		TextView oeder_money;
		TextView order_great_time;
		TextView order_zt;
		TextView order_id;
		TextView order_sale_password;
		ImageView shop_icon;
		/**
		 * Running sums for the row being bound; because they live on the holder, they are zeroed
		 * at the end of getView before the view can be recycled.
		 */
		double ytotal;
		double total;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		System.out.println(position + "次执行");
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.list_order_item, null);
			holder = new ViewHolder();
			holder.oeder_money = (TextView) convertView
					.findViewById(R.id.order_money);
			holder.order_great_time = (TextView) convertView
					.findViewById(R.id.order_time);
			holder.shop_name = (TextView) convertView
					.findViewById(R.id.shop_name);
			holder.shop_icon = (ImageView) convertView
					.findViewById(R.id.shop_icon);
			holder.shop_zt = (TextView) convertView.findViewById(R.id.shop_zt);
			convertView.setTag(holder);
			holder.order_zt = (TextView) convertView.findViewById(R.id.order_zt);
			holder.order_sale_password = (TextView) convertView
					.findViewById(R.id.order_sale_password);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		index = list.get(position);
		holder.oeder_money.setText(money);
		holder.order_great_time.setText(index.getCREATE_TIME());
		holder.shop_name.setText(index.getRESTAURANT_NAME());

		shop_status = index.getCONFIRMATION_STATUS();
		System.out.println("adapter" + shop_status);
		// CONFIRMATION_STATUS codes: "1" means confirmed by the merchant, "0" not yet confirmed,
		// "-1" cancelled by the merchant.
		if (shop_status.equals("1")) {
			holder.shop_zt.setText("  商户已确认");

		} else if (shop_status.equals("0")) {
			holder.shop_zt.setText("  商户未确认");

		} else if (shop_status.equals("-1")) {
			holder.shop_zt.setText("  商户已取消");

		}

		zt = index.getSTATUS_ID();
		// The password is shown only for statuses 0001 to 0004; it is cleared first, so a recycled
		// row shows no earlier password.
		holder.order_sale_password.setText("");
		if (zt.equals("0000")) {
			holder.order_zt.setText("订单已取消");
		} else if (zt.equals("0002")) {
			holder.order_zt.setText("订单已提交");
			holder.order_sale_password
					.setText("  密码：" + index.getCONSUMER_PASSWORD());
		} else if (zt.equals("0003")) {
			holder.order_zt.setText("订单已完成");
			holder.order_sale_password
					.setText("  密码：" + index.getCONSUMER_PASSWORD());
		} else if (zt.equals("0004")) {
			holder.order_zt.setText("订单已评价");
			holder.order_sale_password
					.setText("  密码：" + index.getCONSUMER_PASSWORD());
		} else if (zt.equals("0005")) {
			holder.order_zt.setText("订单未提交");
		} else if (zt.equals("0001")) {
			holder.order_zt.setText("订单已付款");
			holder.order_sale_password
					.setText("  密码：" + index.getCONSUMER_PASSWORD());
		}

		dishes = index.getOkDishes();

		// COUNT, DISH_PRICE and DISH_PRICE_ORIGINAL arrive as strings and are parsed for each
		// dish, so a non-numeric value throws. Example: dishes of 2 × 12.5 and 1 × 8 give a total
		// of 33.0, and with original prices of 15 and 10 they give a ytotal of 40.0.
		for (int i = 0; i < dishes.size(); i++) {
			index_dishes = dishes.get(i);
			count = Integer.parseInt(index_dishes.getCOUNT());
			dish_price = Double.valueOf(index_dishes.getDISH_PRICE());
			dish_price_original =Double
					.valueOf(index_dishes.getDISH_PRICE_ORIGINAL());
			holder.total += count * dish_price;
			holder.ytotal+=count * dish_price_original;
		}
		stotal =""+holder.total;
		stotal = "￥"+Common.subZeroAndDot(stotal);
		ytotal =""+holder.ytotal;
		ytotal = "￥"+Common.subZeroAndDot(ytotal);
		// An order with no dishes shows an empty amount instead of the formatted zero total.
		if (dishes.size() == 0) {
			holder.oeder_money.setText("");
		} else {
			holder.oeder_money.setText(stotal);
		}

		bitmap.display(holder.shop_icon, index.getPIC());
		// Reset so the next row bound to this recycled holder starts its sums from zero.
		holder.total = 0.00;
		holder.ytotal = 0.00;
		return convertView;
	}

	/**
	 * Formatted actual-price total of the row most recently bound, or null before any getView
	 * call.
	 */
	public String getSTotal(){
		return stotal;
	}
	public String getYTotal(){
		return ytotal;
	}
	public void setList(ArrayList<OkOrder> list) {
		this.list = list;
	}
}

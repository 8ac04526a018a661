/*
 * Lists a shop's dishes with name, price, rating image and thumbnail, and lets the user change
 * each dish's quantity in a cart with add and minus buttons. The cart is read and written through
 * Common.getOrdering, saveOrdering and deleteOrdering; ordering_list is a snapshot of it, reloaded
 * after every change. Cart totals live as text in the caller's carnums and buyPrice views and are
 * parsed back from that text on each tap. The constructor calls getCarNums to sum the shop's
 * entries. A tap updates the totals, refreshes ShopPagerAdapter.adapter through setTypeNums, and
 * updates the takeaway controls through ShopPagerAdapter's static fields, so
 * ShopPagerAdapter.indexShop must be set before construction.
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
import com.fenbedex.eorderingfood.bean.Dishes;
import com.fenbedex.eorderingfood.bean.Ordering;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class DishListAdapter extends BaseAdapter {
	private Context context;
	private List<Dishes> dishes;
	private TextView buyPrice, carnums, dishlisttypenum;
	/**
	 * Total dish count: summed in getCarNums, then re-read from carnums and adjusted by one on
	 * each tap.
	 */
	private int buyDish = 0;
	/**
	 * Cart total price, which takeway compares with the minimum order amount for delivery.
	 */
	private double carDishPrice = 0;
	private ArrayList viewList = new ArrayList();
	private ArrayList bitmapList = new ArrayList();
	private List<Object> dishId;
	/**
	 * Scratch entry shared by getView and both click handlers; it is reassigned before every use.
	 */
	private Ordering temp;
	private TextView indexDishNum;
	private List<Ordering> index;
	private boolean ok_takeaway = false;
	private KJBitmap bitmap;
	private List<Object> arrClick;
	private List<Object> typeId;
	/**
	 * Cached copy of the stored cart, filled by getCarNums in the constructor, so getView can loop
	 * over it without a null check.
	 */
	private List<Ordering> ordering_list;
	private Ordering indexOrdering;
	private Dishes index_dishes;
	/**
	 * takeaway_start is parsed once in getCarNums; takeaway_cj is the shortfall worked out in
	 * takeway.
	 */
	private double takeaway_start, takeaway_cj;

	public DishListAdapter(Context context, List<Dishes> dishes,
			TextView buyPrice, TextView carnums, TextView dishtypenum,
			String shopId) {// shopId用来区分多家店购物车数据
		// shopId is only passed on to getCarNums, which uses it to pick the cart entries of this
		// shop.
		this.context = context;
		this.dishes = dishes;
		this.buyPrice = buyPrice;
		this.carnums = carnums;
		this.dishlisttypenum = dishtypenum;
		bitmap = new KJBitmap();
		arrClick = new ArrayList<Object>();
		typeId = new ArrayList<Object>();
		this.dishes = dishes;
		getCarNums(shopId);
	}

	@Override
	public int getCount() {
		return (dishes.size() != 0) ? dishes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.dishlistitem, null);
			holder = new ViewHolder();
			holder.dishImg = (ImageView) convertView.findViewById(R.id.dishicon);// 菜品图片
			holder.dishName = (TextView) convertView.findViewById(R.id.dishname);// 菜品名称
			holder.dishPrice = (TextView) convertView
					.findViewById(R.id.dishprice);// 菜品价格
			holder.dishPoint = (ImageView) convertView
					.findViewById(R.id.dishpoint);
			holder.dishNum = (TextView) convertView.findViewById(R.id.dcnums);// 菜品份数
			holder.add = (ImageView) convertView.findViewById(R.id.add);// 加
			holder.down = (ImageView) convertView.findViewById(R.id.cutdown);// 减
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.dishName.setText(dishes.get(postion).getDISH_NAME());
		holder.dishInfo = dishes.get(postion);
		System.out.println("----" + holder.dishInfo.getDISH_ID());
		holder.dishPrice
				.setText("￥" + Common.subZeroAndDot(dishes.get(postion).getPRICE()));
		String dishPoint = dishes.get(postion).getPOINT();
		// Ratings "0" to "5" map to star images; any other value leaves whatever image a recycled
		// row last showed.
		if (dishPoint.equals("5")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_5);
		} else if (dishPoint.equals("4")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_4);
		} else if (dishPoint.equals("3")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_3);
		} else if (dishPoint.equals("2")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_2);
		} else if (dishPoint.equals("1")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_1);
		} else if (dishPoint.equals("0")) {
			holder.dishPoint.setImageResource(R.drawable.spoint_0);
		}
		bitmap.display(holder.dishImg, dishes.get(postion).getPIC_MIN());
		System.out.println("图片地址" + dishes.get(postion).getPIC_MIN());
		index_dishes = dishes.get(postion);// 获取每个菜对象
		System.out.println("执行+" + postion);
		// The count starts at 0 with the minus button and count hidden; a matching entry breaks out
		// after showing them, so a recycled row keeps nothing of its previous dish.
		holder.dishNum.setText("0");
		holder.down.setVisibility(View.INVISIBLE);
		holder.dishNum.setVisibility(View.INVISIBLE);
		// An entry counts as a match only when both the restaurant id and the dish id agree.
		for (int i = 0; i < ordering_list.size(); i++) {
			System.out.println("for循环" + i);
			temp = ordering_list.get(i);
			System.out.println(temp.getDISH_ID());
			System.out.println(index_dishes.getDISH_ID());
			if (temp.getRESTAURANT_ID().equals(index_dishes.getRESTAURANT_ID())) {
				if (temp.getDISH_ID().equals(index_dishes.getDISH_ID())) {// 先判断该店铺id是否与ordering中一致，再判断他们的菜品是否一样
					indexOrdering = temp;
					holder.down.setVisibility(View.VISIBLE);
					holder.dishNum.setVisibility(View.VISIBLE);
					// The stored count string is shown as is; both buttons later parse this text
					// as an int.
					holder.dishNum.setText(indexOrdering.getDISH_COUNT());
					carnums.setVisibility(View.VISIBLE);
					break;
				}
			}
			holder.down.setVisibility(View.INVISIBLE);
			holder.dishNum.setVisibility(View.INVISIBLE);
		}

		// Listeners are set again on every bind and capture this holder, whose dishInfo was just
		// set to this row's dish, so a recycled row acts on its current dish.
		final ViewHolder holder1 = holder;
		holder.add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count text reads "0" even while hidden, so the first tap gives 1; a shown
				// "2" becomes 3.
				int i = Integer.valueOf((String) holder1.dishNum.getText());
				i++;
				System.out.println(holder1.dishInfo.getDISH_ID());
				boolean hasFound = false;// 默认不存在购物车中
				for (int j = 0; j < ordering_list.size(); j++) {
					temp = ordering_list.get(j);
					System.out.println(temp.getDISH_ID());
					if (temp.getDISH_ID().equals(holder1.dishInfo.getDISH_ID())) {// 存在在购物车中
						if (temp.getRESTAURANT_ID().equals(
								holder1.dishInfo.getRESTAURANT_ID()))
						{
							hasFound = true;
							holder1.down.setVisibility(View.VISIBLE);
							holder1.dishNum.setVisibility(View.VISIBLE);
							holder1.dishNum.setText(temp.getDISH_COUNT());
							System.out.println("点过该菜品");
							holder1.dishNum.setVisibility(View.VISIBLE);
							holder1.down.setVisibility(View.VISIBLE);
							temp.setDISH_COUNT(i + "");// 更新缓存菜品的数量
							System.out.println("--------" + i);
							// Doubling single quotes keeps an id that contains a quote inside the
							// SQL string literal, so the update matches only this shop's row for
							// this dish.
							String strWhere = "RESTAURANT_ID='"
									+ temp.getRESTAURANT_ID().replace("'", "''")
									+ "' and DISH_ID='"
									+ temp.getDISH_ID().replace("'", "''") + "'";
							System.out.println("--------"
									+ temp.getDISH_COUNT());
							Common.saveOrdering(context, strWhere, temp);// 更新订单内容
							break;
						}
					}
				}
				if (!hasFound) {// 不存在购物车中
					// New cart entry copied from the dish, with count i, which is 1 on a first
					// tap.
					temp = new Ordering();// 新建ordering对象，保存此新菜品
					temp.setDISH_ID(holder1.dishInfo.getDISH_ID());
					temp.setDISH_NAME(holder1.dishInfo.getDISH_NAME());
					temp.setTYPE_ID(holder1.dishInfo.getTYPE_ID());
					temp.setISDRINK(holder1.dishInfo.getISDRINKS());
					temp.setPOSTION(postion);// 当前菜品 pos
					temp.setPRICE(holder1.dishInfo.getPRICE());
					temp.setPRICE_DISCOUNT(holder1.dishInfo.getPRICE_DISCOUNT());
					temp.setRESTAURANT_ID(holder1.dishInfo.getRESTAURANT_ID());
					temp.setDISH_COUNT(i + "");// 更新缓存菜品的数量
					Common.saveOrdering(context, temp);
					holder1.dishNum.setVisibility(View.VISIBLE);
					holder1.down.setVisibility(View.VISIBLE);
				}
				// Reloading is needed so the next tap finds a dish saved in the new-entry branch;
				// a stale list would send it down that branch again.
				ordering_list = Common.getOrdering(context);
				holder1.dishNum.setText(i + "");
				// The total count comes from the carnums text, for example "3" becomes 4, so that
				// view must hold a plain integer.
				buyDish = Integer.valueOf(carnums.getText().toString());// 点菜后总数量
				buyDish++;
				System.out.println("carnums:" + buyDish);
				carnums.setText(buyDish + "");// 显示在购物车中总数
				// The running price is read back from buyPrice and raised by one unit of this
				// dish's PRICE.
				carDishPrice = Double.valueOf(buyPrice.getText().toString());
				carDishPrice = Common.add(carDishPrice, Double.valueOf(holder1.dishInfo.getPRICE()));// 客户点过的菜品价格
				String indexPrice = carDishPrice + "";
				buyPrice.setText(Common.subZeroAndDot(indexPrice));// 订单总价
				// The argument is not read; the call only pushes the fresh cart to the type
				// adapter.
				setTypeNums("");
				takeway();// 判断购物车中可否外送
			}
		});
		holder.down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A shown count of "1" becomes 0, which takes the delete branch below.
				int i = Integer.valueOf((String) holder1.dishNum.getText());
				i--;
				for (int j = 0; j < ordering_list.size(); j++) {
					temp = ordering_list.get(j);
					if (temp.getDISH_ID().equals(holder1.dishInfo.getDISH_ID())) {
						if (temp.getRESTAURANT_ID().equals(
								holder1.dishInfo.getRESTAURANT_ID())) {
							// At zero the stored entry is deleted rather than saved with count 0,
							// and the minus button and count are hidden.
							if (i == 0) {// COUNT-1后等于0时做的操作
								System.out.println("为零删除该菜品");
								holder1.dishNum.setVisibility(View.INVISIBLE);
								holder1.down.setVisibility(View.INVISIBLE);
								String strWhere = "RESTAURANT_ID='"
										+ temp.getRESTAURANT_ID().replace("'", "''")
										+ "' and DISH_ID='"
										+ temp.getDISH_ID().replace("'", "''") + "'";
								Common.deleteOrdering(context, strWhere);
								break;
							} else {// COUNT-1后不为0时做的操作
								System.out.println("不为零 COUNT-1");
								holder1.dishNum.setText(i + "");
								temp.setDISH_COUNT(i + "");
								String strWhere = "RESTAURANT_ID='"
										+ temp.getRESTAURANT_ID().replace("'", "''")
										+ "' and DISH_ID='"
										+ temp.getDISH_ID().replace("'", "''") + "'";
								Common.saveOrdering(context, strWhere, temp);
								break;
							}
						}
					}
				}
				ordering_list = Common.getOrdering(context);
				// Set even when hidden, so the text stays "0" for the next add.
				holder1.dishNum.setText(i + "");
				buyDish = Integer.valueOf(carnums.getText().toString());
				buyDish--;
				System.out.println("carnums:" + buyDish);
				carnums.setText(buyDish + "");// 显示在购物车中总数
				carDishPrice = Double.valueOf(buyPrice.getText().toString());
				// Removes one unit of this dish's PRICE from the total read back from buyPrice.
				carDishPrice = Common.sub(carDishPrice, Double.valueOf(holder1.dishInfo.getPRICE()));
				String indexPrice = carDishPrice + "";
				buyPrice.setText(Common.subZeroAndDot(indexPrice));
				setTypeNums("");
				takeway();
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView dishImg, dishPoint;
		TextView dishName, dishPrice;
		Dishes dishInfo = new Dishes();
		ImageView add, down;
		TextView dishNum;
		int buyNums = 0, typeNums = 0;

	}

	/**
	 * 用于餐馆详情刷新菜品列表
	 * 
	 * @param dishes
	 */
	public void setList(List<Dishes> dishes) {
		// Swaps in a new dish list and refreshes the cart snapshot; the rows only change once the
		// adapter is notified.
		this.dishes = dishes;
		ordering_list = Common.getOrdering(context);// 获取存在数据库中的订单
	}

	/**
	 * 返回购物车中的订单
	 * 
	 * @return
	 */
	public List<Ordering> getOrdering() {
		System.out.println("返回哟");
		// Reads the stored cart again instead of returning the cached ordering_list.
		return Common.getOrdering(context);
	}

	/**
	 * 获取购物车商品数量,价格,点击过则对应加/减,没点过则在此初始化
	 * 
	 * @param shopId
	 */
	public void getCarNums(String shopId) {
		// Recomputes both totals from the stored cart, counting only entries whose RESTAURANT_ID
		// equals shopId. For example, counts 2 and 1 at prices 10 and 5 give 3 dishes and a total
		// of 25.
		ordering_list = Common.getOrdering(context);// 获取存在数据库中的订单
		buyDish = 0;
		carDishPrice = 0;
		takeaway_start = Double.valueOf(ShopPagerAdapter.indexShop
				.getTAKEAWAY_START());// 起送金额
		for (int i = 0; i < ordering_list.size(); i++) {
			Ordering ordering;
			int count;
			double price;
			ordering = ordering_list.get(i);
			if (ordering.getRESTAURANT_ID().equals(shopId)) {
				count = Integer.valueOf(ordering.getDISH_COUNT());
				price = Double.valueOf(ordering.getPRICE());
				buyDish += count;
				price = Common.mul(count, price);// 菜品总价等于点过的数量 * 该份菜品价格
				carDishPrice = Common.add(carDishPrice, price);// 点过的菜品总价
			}
		}
		carnums.setText(buyDish + "");
		buyPrice.setText(Common.subZeroAndDot(carDishPrice + ""));
		takeway();
	}

	private void takeway() {
		// Only shops whose TAKEAWAY is "1" show the order button or the shortfall message.
		if (ShopPagerAdapter.indexShop.getTAKEAWAY().equals("1")) {// 是否开启外送
			if (this.carDishPrice >= takeaway_start) {
				ShopPagerAdapter.btn_dished.setVisibility(View.VISIBLE);
				ShopPagerAdapter.takeaway_money.setVisibility(View.GONE);
			} else {
				// For example, a minimum of 20.0 and a total of 12.5 give 7.5; cutting at the dot
				// shows "7", so the fraction is dropped, not rounded.
				takeaway_cj = takeaway_start - this.carDishPrice;
				ShopPagerAdapter.btn_dished.setVisibility(View.GONE);
				ShopPagerAdapter.takeaway_money.setVisibility(View.VISIBLE);
				String cj = takeaway_cj + "";
				cj = cj.substring(0, cj.indexOf("."));
				ShopPagerAdapter.takeaway_money.setText("还差" + cj + "起送");
			}
		}
	}

	/**
	 * 显示各个菜品类型订购数量
	 * 
	 * @param typeId
	 */
	public void setTypeNums(String typeId) {
		ShopPagerAdapter.adapter.getCount();
		// The list last handed to the type adapter is emptied before a freshly read list replaces
		// it.
		if (index != null){
			index.clear();
		}
		index = Common.getOrdering(context);
		ShopPagerAdapter.adapter.setOrdering(index);
		ShopPagerAdapter.adapter.notifyDataSetChanged();
	}
}

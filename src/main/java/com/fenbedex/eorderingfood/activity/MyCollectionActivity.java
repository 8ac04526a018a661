/*
 * Shows the logged-in user's favourite restaurants in a list, and opens a restaurant's page when
 * one of them is tapped. Loading starts in initData, which runs a getCollection task. That task
 * posts the user id and, inside the HTTP callback, parses the JSON reply into Shop objects with
 * their Active preferentials. It stores them in the shops field and binds them to the list through
 * a ShopListAdapter. The click listener reads that same shops field by row position, and the back
 * button is handled in widgetClick, which closes the screen.
 */
package com.fenbedex.eorderingfood.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.MyData;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.adapter.ShopListAdapter;
import com.fenbedex.eorderingfood.bean.Active;
import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.http.KJAsyncTask;

public class MyCollectionActivity extends KJActivity {

	private  ImageView btn_back;

	private  ListView lv_collection;
	/**
	 * Set to a new list on every successful response and null before the first one. Because the
	 * click handler indexes into it, rows must come only from this list.
	 */
	private  ArrayList<Shop> shops;
	/**
	 * Reassigned for each parsed shop, so every Shop gets its own preferential list instead of
	 * sharing one.
	 */
	private  List<Active> active;
	private  TextView header;
	@Override
	public void setRootView() {
		setContentView(R.layout.activity_collection);
		MyData.add("MyCollectionActivity",this);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		lv_collection=(ListView) findViewById(R.id.lv_collection);
		header=(TextView) findViewById(R.id.shopact_shopname);
		header.setText("  我的收藏");
		btn_back=(ImageView) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		// Each tap starts ShopActivity with the tapped Shop and the ordering type fixed to "dc".
		lv_collection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MyCollectionActivity.this, ShopActivity.class);
				Bundle bundle = new Bundle();
				// position equals the index in shops because the adapter is built directly from
				// that list, in the same order.
				Shop tempShop= shops.get(position);
				bundle.putSerializable("shop",tempShop);
				bundle.putString("shopping_type", "dc");
				// ShopActivity receives the shop inside a nested Bundle under "shopInfo", with the
				// Shop itself under "shop" and the way of ordering under "shopping_type".
				intent.putExtra("shopInfo", bundle);
				startActivity(intent);
			}
		});
	}
	@Override
	public void initData() {
		super.initData();
		getCollection get=new getCollection();
		// The string argument is never read by doInBackground.
		get.execute("");
	}

	//获取收藏的商家列表
	class getCollection extends KJAsyncTask<String,Integer,String>{

		@Override
		protected String doInBackground(String... arg0) {
			KJHttp http = new KJHttp();
			HttpParams params = new HttpParams();
			params.put("EDC_CMD","GET_USER_FAVORITE_REST");
			params.put("USER_ID",Common.getLoginUser(MyCollectionActivity.this).getUSER_ID());
			// doInBackground returns null right after issuing this post, so the task's result
			// carries nothing. The list is filled only from within this callback.
			http.post("http://api.example:9999/query_services.aspx", params, false,new HttpCallBack() {
				@Override
				public void onSuccess(Map<String,String> headers, byte[] t) {
					super.onSuccess(headers, t);
					// new String(byte[]) decodes with the platform default charset.
					String result_info=new String(t);
					System.out.println("返回的收藏的数据"+result_info);
					shops=new ArrayList<Shop>();
					active =new ArrayList<Active>();
					JSONObject obj=null;
					try {
						obj=new JSONObject(result_info);
						String isOk=obj.getString("return_code");
						// Parsing happens only when return_code is "0000". Any other code just
						// logs a failure and leaves the list as it was.
						if(isOk.equals("0000")){
							JSONArray shop_arr= obj.getJSONArray("return_data");
							int arr_length= shop_arr.length();
							// getString and getJSONArray throw JSONException when a key is
							// missing. That jumps to the catch below, ends the loop, and skips
							// setting the adapter for this response.
							for (int i = 0; i < arr_length; i++) {
								Shop index =new Shop();
								active =new ArrayList<Active>();
								JSONObject obj_shop= shop_arr.getJSONObject(i);
								//得到PRICE_PERSON
								String PRICE_PERSON=obj_shop.getString("PRICE_PERSON");
								index.setPRICE_PERSON(PRICE_PERSON);
								String DISCOUNT=obj_shop.getString("DISCOUNT");
								index.setDISCOUNT(DISCOUNT);
								String PAY_TYPE=obj_shop.getString("PAY_TYPE");
								index.setPAY_TYPE(PAY_TYPE);
								//得到RESTAURANT_ID
								String RESTAURANT_ID=obj_shop.getString("RESTAURANT_ID");
								index.setRESTAURANT_ID(RESTAURANT_ID);
								//得到RESTAURANT_NAME
								String RESTAURANT_NAME=obj_shop.getString("RESTAURANT_NAME");
								index.setRESTAURANT_NAME(RESTAURANT_NAME);
								//得到ADDRESS
								String ADDRESS=obj_shop.getString("ADDRESS");
								index.setADDRESS(ADDRESS);
								//得到CONTACT_PERSON
								String CONTACT_PERSON=obj_shop.getString("CONTACT_PERSON");
								index.setCONTACT_PERSON(CONTACT_PERSON);
								//得到 CONTACT_DETAIL
								String CONTACT_DETAIL=obj_shop.getString("CONTACT_DETAIL");
								index.setCONTACT_DETAIL(CONTACT_DETAIL);
								//得到PIC
								String PIC=obj_shop.getString("PIC");
								index.setPIC(PIC);
								//得到TAKEAWAY
								String TAKEAWAY=obj_shop.getString("TAKEAWAY");
								index.setTAKEAWAY(TAKEAWAY);
								//得到POINT
								String POINT=obj_shop.getString("POINT");
								index.setPOINT(POINT);
								//得到AREA
								String AREA=obj_shop.getString("AREA");
								index.setAREA(AREA);
								//得到DELAY
								String DELAY=obj_shop.getString("DELAY");
								index.setDELAY(DELAY);
								//得到TAKEAWAY_START
								String TAKEAWAY_START=obj_shop.getString("TAKEAWAY_START");
								index.setTAKEAWAY_START(TAKEAWAY_START);
								//得到NOTE
								String NOTE=obj_shop.getString("NOTE");
								index.setNOTE(NOTE);
								//得到ISSTOP
								String ISSTOP=obj_shop.getString("ISSTOP");
								index.setISSTOP(ISSTOP);
								String ISMUSLIM=obj_shop.getString("ISMUSLIM");
								index.setISMUSLIM(ISMUSLIM);
								//得到MONTHLY_SALES
								String MONTHLY_SALES=obj_shop.getString("MONTHLY_SALES");
								index.setMONTHLY_SALES(MONTHLY_SALES);
								String ALERT =obj_shop.getString("ALERT");
								index.setALERT(ALERT);
                                // PREFERENTIALS must be present as an array, even an empty one.
                                // Its length becomes PREFERENTIALS_NUM, so three entries give 3.
                                // An empty array gives 0 and leaves the shop with an empty list.
                                JSONArray active_arr=obj_shop.getJSONArray("PREFERENTIALS");
								int active_length=active_arr.length();
								index.setPREFERENTIALS_NUM(active_length);
								if(active_length != 0){
									for (int x = 0; x < active_length; x++) {
										Active index_active =new Active();
										JSONObject json_active =active_arr.getJSONObject(x);
										//得到PREFERENTIAL_ID
										String PREFERENTIAL_ID =json_active.getString("PREFERENTIAL_ID");
										index_active.setPREFERENTIAL_ID(PREFERENTIAL_ID);
										//得到PREFERENTIAL_NAME
										String PREFERENTIAL_NAME=json_active.getString("PREFERENTIAL_NAME");
										index_active.setPREFERENTIAL_NAME(PREFERENTIAL_NAME);
										//得到NOTE
										String NOTE1=json_active.getString("NOTE");
										index_active.setNOTE(NOTE1);
										//得到RESTAURANT_ID
										String RESTAURANT_ID1=json_active.getString("RESTAURANT_ID");
										index_active.setRESTAURANT_ID(RESTAURANT_ID1);
										//STATUS
										String STATUS=json_active.getString("STATUS");
										index_active.setSTATUS(STATUS);
										//BEGIN_TIME
										String BEGIN_TIME=json_active.getString("BEGIN_TIME");
										index_active.setBEGIN_TIME(BEGIN_TIME);
										//END_TIME
										String END_TIME=json_active.getString("END_TIME");
										index_active.setEND_TIME(END_TIME);
										//LINK_DISH
										String LINK_DISH=json_active.getString("LINK_DISH");
										index_active.setLINK_DISH(LINK_DISH);
										//PREFERENTIAL_TYPE_ID
										String PREFERENTIAL_TYPE_ID=json_active.getString("PREFERENTIALS_TYPE_ID");
										index_active.setPREFERENTIAL_TYPE_ID(PREFERENTIAL_TYPE_ID);
										active.add(index_active);
									}
								}
								// Attached after the inner loop, so the shop holds all of its
								// preferentials in response order.
								index.setPREFERENTIALS(active);
								shops.add(index);
							}
							// An empty return_data array skips binding, so no adapter is set and
							// nothing new is shown.
							if(shops.size()!=0){
								System.out.println("收藏商家的个数为:"+shops.size());
								ShopListAdapter adapter =new ShopListAdapter(MyCollectionActivity.this, 0, shops);
								lv_collection.setAdapter(adapter);
							}

						}else {
							System.out.println("获取数据失败!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						System.out.println(e);
					}
				}
			});
			return null;

		}

	}


	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		// Only btn_back is handled here; initWidget gave it this activity as its click listener.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			default:
				break;
		}
	}

}

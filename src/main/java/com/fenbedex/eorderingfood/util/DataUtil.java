/*
 * Turns a server reply string into a list of Shop beans. shopList accepts only a reply whose
 * return_code is "0000" and copies fixed fields of each return_data entry onto a new Shop; any
 * other code yields an empty list. Each call replaces the shops field with a fresh list and
 * returns it, so a list handed out earlier is not touched by later calls. GetInfo copies the
 * result into its own list.
 */
package com.fenbedex.eorderingfood.util;

import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil {
	private List<Shop> shops;

	public List<Shop> shopList(String json) {
		System.out.println("DataUtil run here!");
		shops = new ArrayList<Shop>();
		try {
			JSONObject obj = new JSONObject(json);
			String isOk = obj.getString("return_code");
			if (isOk.equals("0000")) {
				JSONArray shop_arr = obj.getJSONArray("return_data");
				int arr_length = shop_arr.length();
				// getString throws on a missing key, so one incomplete entry ends the loop through
				// the catch, and the list keeps only the shops added before it.
				for (int i = 0; i < arr_length; i++) {
					Shop index = new Shop();
					JSONObject obj_shop = shop_arr.getJSONObject(i);
					// 餐厅id
					String RESTAURANT_ID = obj_shop.getString("RESTAURANT_ID");
					index.setRESTAURANT_ID(RESTAURANT_ID);
					// 餐厅名称
					String RESTAURANT_NAME = obj_shop
							.getString("RESTAURANT_NAME");
					index.setRESTAURANT_NAME(RESTAURANT_NAME);
					// 餐厅地址
					String ADDRESS = obj_shop.getString("ADDRESS");
					index.setADDRESS(ADDRESS);
					// 联系人
					String CONTACT_PERSON = obj_shop.getString("CONTACT_PERSON");
					index.setCONTACT_PERSON(CONTACT_PERSON);
					// 联系方式
					String CONTACT_DETAIL = obj_shop.getString("CONTACT_DETAIL");
					// 图片链接
					String PIC = obj_shop.getString("PIC");
					index.setPIC(PIC);
					// 是否支持外卖
					String TAKEAWAY = obj_shop.getString("TAKEAWAY");
					index.setTAKEAWAY(TAKEAWAY);
					// 日均量
					String POINT = obj_shop.getString("POINT");
					index.setPOINT(POINT);
					// 位置
					String AREA = obj_shop.getString("AREA");
					index.setAREA(AREA);
					// 延时
					String DELAY = obj_shop.getString("DELAY");
					index.setDELAY(DELAY);
					// 可配送的起送价
					String TAKEAWAY_START = obj_shop.getString("TAKEAWAY_START");
					index.setTAKEAWAY_START(TAKEAWAY_START);
					// 说明
					String NOTE = obj_shop.getString("NOTE");
					index.setNOTE(NOTE);
					// 是否停业
					String ISSTOP = obj_shop.getString("ISSTOP");
					index.setISSTOP(ISSTOP);
					// 是否清真
					String ISMUSLIM = obj_shop.getString("ISMUSLIM");
					index.setISMUSLIM(ISMUSLIM);
					// 月销量
					String MONTHLY_SALES = obj_shop.getString("MONTHLY_SALES");
					index.setMONTHLY_SALES(MONTHLY_SALES);
					
					shops.add(index);
				}
			} else {
				System.out.println("");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			System.out.println(e);
		}
		// On a JSON error the partial or empty list is still returned, never null.
		return shops;
	}
}

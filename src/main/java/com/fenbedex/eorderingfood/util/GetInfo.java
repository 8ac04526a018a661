/*
 * Posts the given parameters to a URL with KJHttp and, when the answer arrives, parses it with
 * DataUtil into Shop objects. These are appended to the list doPost has already returned. The
 * remaining methods have empty bodies.
 */
package com.fenbedex.eorderingfood.util;

import com.fenbedex.eorderingfood.bean.Shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * 获取个人信息
 * 
 * */
public class GetInfo {
	private String result = null;
	private DataUtil dataUtil = new DataUtil();
	private List<Shop> shop;

	public List<Shop> doPost(String url, HttpParams params) {
		// Filled when the answer comes; each call gets a list of its own.
		final List<Shop> shop = this.shop = new ArrayList<Shop>();
		KJHttp post = new KJHttp();

		post.post(url, params, new HttpCallBack() {

			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				super.onSuccess(headers, t);
				result = new String(t);
				// addAll copies the parsed shops into this call's list; the raw string also stays
				// in the result field, overwritten by each answer.
				shop.addAll(dataUtil.shopList(result));
				System.out.println(shop.size());
			}
		});
		//通过list传样本
		return shop;
	}

	/**
	 * 获取店铺信息
	 * 
	 * */
	public void getShopInfo() {

	}

	/**
	 * 清除缓存
	 */
	public void cleanCache() {
	}

	/**
	 * 去除缓存
	 * */
	public void removeCache() {

	}

	/**
	 * 读取缓存
	 */
	public void readCahche() {

	}

	/**
	 * 获取店铺地址信息
	 */
	public void getMapInfo() {

	}

}

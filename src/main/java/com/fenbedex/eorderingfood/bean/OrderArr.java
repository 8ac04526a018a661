/*
 * Serializable wrapper so a list of cart items can be passed as one Bundle extra.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车菜品列表的包装, 以便放入 Bundle 传递。列表应为 ArrayList(可序列化、可修改)。
 */
public class OrderArr implements Serializable{
	private List<Ordering> list;

	public List<Ordering> getList() {
		return list;
	}

	public void setList(List<Ordering> list) {
		this.list = list;
	}
}

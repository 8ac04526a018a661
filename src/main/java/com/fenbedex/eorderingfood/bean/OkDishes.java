/*
 * Holds one dish line from the JSON keys listed above, plus a DISH_PRICE_ORIGINAL field that does
 * not appear among them. Every value, counts and prices included, is a String and is stored
 * without parsing or checks. The accessors only read or replace single fields, and the class
 * implements Serializable.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class OkDishes implements Serializable {

	// "DISH_TYPE_ID": 1,所属类别
	// "DISH_TYPE_NAME": "地三鲜",所属类别名称
	// "DISH_ID": 1,菜品ID
	// "DISH_NAME": "地三鲜",菜品名称
	// "COUNT": 1,数量
	// "NOTE": "微辣",注意
	// "DISH_PRICE": 10,单价
	// "DISH_PAY": 30
	// "ISDRINKS": 0是否饮品
	private String DISH_TYPE_ID;
	private String DISH_TYPE_NAME;
	private String DISH_ID;
	private String DISH_NAME;
	/**
	 * Kept as text such as "1", so callers must parse it before doing any arithmetic with it.
	 */
	private String COUNT;
	private String NOTE;
	private String DISH_PRICE;
	/**
	 * Both DISH_PRICE and DISH_PAY are stored as given; this class computes neither value from
	 * COUNT or the other.
	 */
	private String DISH_PAY;
	/**
	 * Not listed in the sample keys; it is set only through setDISH_PRICE_ORIGINAL.
	 */
	private String DISH_PRICE_ORIGINAL;
	/**
	 * A 0/1 flag in the sample, held as text; its accessors come first, ahead of the declared
	 * field order.
	 */
	private String ISDRINKS;

	public String getISDRINKS() {
		return ISDRINKS;
	}

	public void setISDRINKS(String iSDRINKS) {
		ISDRINKS = iSDRINKS;
	}

	public String getDISH_TYPE_ID() {
		return DISH_TYPE_ID;
	}

	public void setDISH_TYPE_ID(String dISH_TYPE_ID) {
		DISH_TYPE_ID = dISH_TYPE_ID;
	}

	public String getDISH_TYPE_NAME() {
		return DISH_TYPE_NAME;
	}

	public void setDISH_TYPE_NAME(String dISH_TYPE_NAME) {
		DISH_TYPE_NAME = dISH_TYPE_NAME;
	}

	public String getDISH_ID() {
		return DISH_ID;
	}

	public void setDISH_ID(String dISH_ID) {
		DISH_ID = dISH_ID;
	}

	public String getDISH_NAME() {
		return DISH_NAME;
	}

	public void setDISH_NAME(String dISH_NAME) {
		DISH_NAME = dISH_NAME;
	}

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getDISH_PRICE() {
		return DISH_PRICE;
	}

	public void setDISH_PRICE(String dISH_PRICE) {
		DISH_PRICE = dISH_PRICE;
	}

	public String getDISH_PAY() {
		return DISH_PAY;
	}

	public void setDISH_PAY(String dISH_PAY) {
		DISH_PAY = dISH_PAY;
	}

	public String getDISH_PRICE_ORIGINAL() {
		return DISH_PRICE_ORIGINAL;
	}

	public void setDISH_PRICE_ORIGINAL(String dISH_PRICE_ORIGINAL) {
		DISH_PRICE_ORIGINAL = dISH_PRICE_ORIGINAL;
	}

}

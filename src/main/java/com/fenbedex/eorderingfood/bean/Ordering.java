/*
 * Describes one dish line in an order: dish and restaurant ids, name, prices, count and category,
 * plus phone and device strings and two int fields. Every accessor copies its value straight in or
 * out without checks. POSTION and id are primitives that read 0 until set, while every String
 * field reads null until set.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class Ordering implements Serializable{
	private int POSTION;
	private String ISDRINK;//是否是饮品菜品
	private String DISH_NAME;//菜品名称
	private String PRICE;
	private String PRICE_DISCOUNT;
	private String TEL;
	private String DEV_ID;
	private String RESTAURANT_ID;//餐厅id
	private String DISH_ID;//菜品id
	/**
	 * The count is text, so raising it from 2 to 3 means calling
	 * setDISH_COUNT(String.valueOf(Integer.parseInt(getDISH_COUNT()) + 1)). That call throws
	 * NumberFormatException if the count is null or not a number.
	 */
	private String DISH_COUNT;//菜品数量
	private String TYPE_ID;//type菜品所在餐厅的分类id
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getPOSTION() {
		return POSTION;
	}
	public void setPOSTION(int pOSTION) {
		POSTION = pOSTION;
	}	
	public String getISDRINK() {
		return ISDRINK;
	}
	public void setISDRINK(String iSDRINK) {
		ISDRINK = iSDRINK;
	}
	public String getDISH_NAME() {
		return DISH_NAME;
	}
	public void setDISH_NAME(String dISH_NAME) {
		DISH_NAME = dISH_NAME;
	}
	
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
	public String getPRICE_DISCOUNT() {
		return PRICE_DISCOUNT;
	}
	public void setPRICE_DISCOUNT(String pRICE_DISCOUNT) {
		PRICE_DISCOUNT = pRICE_DISCOUNT;
	}
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tEL) {
		TEL = tEL;
	}
	
	public String getDEV_ID() {
		return DEV_ID;
	}
	public void setDEV_ID(String dEV_ID) {
		DEV_ID = dEV_ID;
	}
	public String getRESTAURANT_ID() {
		return RESTAURANT_ID;
	}
	public void setRESTAURANT_ID(String rESTAURANT_ID) {
		RESTAURANT_ID = rESTAURANT_ID;
	}
	public String getDISH_ID() {
		return DISH_ID;
	}
	public void setDISH_ID(String dISH_ID) {
		DISH_ID = dISH_ID;
	}
	public String getDISH_COUNT() {
		return DISH_COUNT;
	}
	public void setDISH_COUNT(String dISH_COUNT) {
		DISH_COUNT = dISH_COUNT;
	}
	public String getTYPE_ID() {
		return TYPE_ID;
	}
	public void setTYPE_ID(String tYPE_ID) {
		TYPE_ID = tYPE_ID;
	}
	
}

/*
 * Carries one coupon's id, name and price as strings with plain accessors. The class is
 * Serializable, which lets OkOrder serialize its okRed list, and callers must parse the price text
 * themselves.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class OkRed implements Serializable{
	private String RED_COUPON_ID;
	private String RED_COUPON_NAME;
	private String RED_COUPON_PRICE;
	public String getRED_COUPON_ID() {
		return RED_COUPON_ID;
	}
	public void setRED_COUPON_ID(String rED_COUPON_ID) {
		RED_COUPON_ID = rED_COUPON_ID;
	}
	public String getRED_COUPON_NAME() {
		return RED_COUPON_NAME;
	}
	public void setRED_COUPON_NAME(String rED_COUPON_NAME) {
		RED_COUPON_NAME = rED_COUPON_NAME;
	}
	public String getRED_COUPON_PRICE() {
		return RED_COUPON_PRICE;
	}
	public void setRED_COUPON_PRICE(String rED_COUPON_PRICE) {
		RED_COUPON_PRICE = rED_COUPON_PRICE;
	}
	

}

/*
 * Coupon subclass that adds a count, which can be set but not read here.
 */
package com.fenbedex.eorderingfood.bean;

/**
 * 红包(GET_USER_COUPONS); 其余字段同优惠券
 */
public class Red extends Coupons {
	private String CNT;// 数量

	public void setCNT(String cNT) {
		CNT = cNT;
	}
}

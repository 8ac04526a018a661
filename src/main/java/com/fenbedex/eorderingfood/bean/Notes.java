/*
 * Serializable line of an order's discount breakdown: a text note, an amount and the id of the
 * order it belongs to, all as strings. The amount needs parsing before arithmetic, e.g.
 * Double.valueOf and then Common.sub.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

/**
 * 订单的优惠说明(GET_ORDERS_OK 的 NOTES), 如 折扣、积分、满减 及其金额
 */
public class Notes implements Serializable {
	private String ID;
	private String NOTE;// 说明
	private String ORDER_ID;// 订单id
	private String PRICE;// 金额

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
}

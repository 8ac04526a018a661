/*
 * Holds one coupon record, with each field named after a key in the JSON listed above. Every value
 * is a String, including the ids, the amount and the status. The accessors read and write single
 * fields with no validation or conversion. Serializable allows Java serialization of whole
 * instances.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class Coupons implements Serializable {

	// "COUPONS_ID":1 优惠券ID
	// "COUPONS_NAME":"95折优惠券"优惠券名称
	// "COUPONS_CODE":"badasfsfs" 优惠券兑换码
	// "USER_ID":0用户ID
	// "TEL":"123456789" 电话号码
	// "PRICE":"50" 金额
	// "RESTAURANT_ID":1商家ID
	// "RESTAURANT_NAME":0 商家名称
	// "BEGIN_TIME":2015/01/01 开始日期
	// "END_TIME":2015/01/01 结束日期
	// "STATUS":0状态
	// "NOTE":12分与破";!“优惠券描述
	// "PIC":""图片

	private String COUPONS_ID;
	private String COUPONS_NAME;
	private String COUPONS_CODE;
	private String USER_ID;
	private String TEL;
	/**
	 * The amount is kept as text such as "50", so any arithmetic needs an explicit parse.
	 */
	private String PRICE;
	private String RESTAURANT_ID;
	/**
	 * The sample gives 0 for this name, so it may hold a numeric-looking string.
	 */
	private String RESTAURANT_NAME;
	/**
	 * The sample dates use slashes, unlike the dashed dates in Active and Advert; both are stored
	 * as raw text, so format handling lies outside this class.
	 */
	private String BEGIN_TIME;
	private String END_TIME;
	private String STATUS;
	private String NOTE;
	/**
	 * Declared last but placed first among the accessors; order has no effect on behaviour.
	 */
	private String PIC;

	/**
	 * Image reference; the sample shows an empty string.
	 */
	public String getPIC() {
		return PIC;
	}

	public void setPIC(String pIC) {
		PIC = pIC;
	}

	public String getCOUPONS_ID() {
		return COUPONS_ID;
	}

	public void setCOUPONS_ID(String cOUPONS_ID) {
		COUPONS_ID = cOUPONS_ID;
	}

	public String getCOUPONS_NAME() {
		return COUPONS_NAME;
	}

	public void setCOUPONS_NAME(String cOUPONS_NAME) {
		COUPONS_NAME = cOUPONS_NAME;
	}

	public String getCOUPONS_CODE() {
		return COUPONS_CODE;
	}

	public void setCOUPONS_CODE(String cOUPONS_CODE) {
		COUPONS_CODE = cOUPONS_CODE;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getTEL() {
		return TEL;
	}

	public void setTEL(String tEL) {
		TEL = tEL;
	}

	public String getPRICE() {
		return PRICE;
	}

	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}

	public String getRESTAURANT_ID() {
		return RESTAURANT_ID;
	}

	public void setRESTAURANT_ID(String rESTAURANT_ID) {
		RESTAURANT_ID = rESTAURANT_ID;
	}

	public String getRESTAURANT_NAME() {
		return RESTAURANT_NAME;
	}

	public void setRESTAURANT_NAME(String rESTAURANT_NAME) {
		RESTAURANT_NAME = rESTAURANT_NAME;
	}

	public String getBEGIN_TIME() {
		return BEGIN_TIME;
	}

	public void setBEGIN_TIME(String bEGIN_TIME) {
		BEGIN_TIME = bEGIN_TIME;
	}

	public String getEND_TIME() {
		return END_TIME;
	}

	public void setEND_TIME(String eND_TIME) {
		END_TIME = eND_TIME;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

}

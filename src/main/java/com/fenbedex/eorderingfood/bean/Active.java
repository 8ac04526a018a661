/*
 * Holds one promotion record whose field names mirror the upper-case keys of the sample JSON
 * above. Every field is a String, including values that the sample shows as numbers, such as the
 * ids and the 0/1 flags. Each getter and setter reads or replaces exactly one field, with no
 * parsing or checks. Implementing Serializable lets instances go through Java object
 * serialization, for example into an Android Bundle.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class Active implements Serializable {

	// "PREFERENTIAL_ID": 1,活动的ID
	// "PREFERENTIAL_NAME": "满30赠5",活动的名称
	// "NOTE": "满30赠5",活动的描述
	// "RESTAURANT_ID": 1,商铺ID
	// "CAN_OVERLYING":0能否叠加(能否和其他优惠叠加使用)
	// "STATUS":0活动状态(是否启用)
	// "BEGIN_TIME": "2014-04-01",开始时间
	// "END_TIME": "2014-12-30"结束时间
	// "LINK_DISH":"1,2,3"绑定某个菜品表明只对这些菜品的特定的情况有效
	// "PREFERENTIAL_TYPE_ID":"1"活动类型
	private String PREFERENTIAL_ID;
	private String PREFERENTIAL_NAME;
	private String NOTE;
	private String RESTAURANT_ID;
	/**
	 * Kept as text like "0"; nothing here turns it into a boolean.
	 */
	private String CAN_OVERLYING;
	private String STATUS;
	/**
	 * Dates stay as raw text in the sample's year-month-day form; no parsing or range check is
	 * done.
	 */
	private String BEGIN_TIME;
	private String END_TIME;
	/**
	 * One comma-separated string such as "1,2,3", stored whole rather than split into ids.
	 */
	private String LINK_DISH;
	/**
	 * The sample carries this value as a quoted string, unlike the numeric PREFERENTIAL_ID.
	 */
	private String PREFERENTIAL_TYPE_ID;

	public String getPREFERENTIAL_ID() {
		return PREFERENTIAL_ID;
	}

	public void setPREFERENTIAL_ID(String pREFERENTIAL_ID) {
		PREFERENTIAL_ID = pREFERENTIAL_ID;
	}

	public String getPREFERENTIAL_NAME() {
		return PREFERENTIAL_NAME;
	}

	public void setPREFERENTIAL_NAME(String pREFERENTIAL_NAME) {
		PREFERENTIAL_NAME = pREFERENTIAL_NAME;
	}

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getRESTAURANT_ID() {
		return RESTAURANT_ID;
	}

	public void setRESTAURANT_ID(String rESTAURANT_ID) {
		RESTAURANT_ID = rESTAURANT_ID;
	}

	public String getCAN_OVERLYING() {
		return CAN_OVERLYING;
	}

	public void setCAN_OVERLYING(String cAN_OVERLYING) {
		CAN_OVERLYING = cAN_OVERLYING;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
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

	public String getLINK_DISH() {
		return LINK_DISH;
	}

	public void setLINK_DISH(String lINK_DISH) {
		LINK_DISH = lINK_DISH;
	}

	public String getPREFERENTIAL_TYPE_ID() {
		return PREFERENTIAL_TYPE_ID;
	}

	public void setPREFERENTIAL_TYPE_ID(String pREFERENTIAL_TYPE_ID) {
		PREFERENTIAL_TYPE_ID = pREFERENTIAL_TYPE_ID;
	}

}

/*
 * Holds one dish review, with fields named after the JSON keys listed above, all kept as Strings.
 * Unlike the other beans it does not implement Serializable. YelpListAdapter reads DISH_NAME,
 * ORDER_ID, DT, NOTE and POINT from it to fill a row. The accessors only get and set single
 * fields.
 */
package com.fenbedex.eorderingfood.bean;

public class DishYelp {

	// "COMMENT_ID":"161",
	// "ORDER_ID":"d9bdd260a3ce11e480e87131480266151",
	// "USER_ID":"408323d3a3ba11e480e87131480266151",
	// "USER_TEL":phone number,
	// "RESTAURANT_ID":"1",
	// "RESTAURANT_NAME":restaurant name,
	// "DISH_ID":"1",
	// "DISH_NAME":"红烧肉",
	// "TYPE_ID":"1",
	// "TYPE_NAME":"荤菜",
	// "POINT":"1",
	// "NOTE":"太难吃啦",
	// "DT":"2014-10-29 01:00:05"

	private String COMMENT_ID;
	/**
	 * In the sample this is a long hexadecimal text id, so it is kept as a String rather than a
	 * number.
	 */
	private String ORDER_ID;
	private String USER_ID;
	private String USER_TEL;
	private String RESTAURANT_ID;
	private String RESTAURANT_NAME;
	private String DISH_ID;
	private String DISH_NAME;
	private String TYPE_ID;
	private String TYPE_NAME;
	/**
	 * Quoted in the sample, such as "1"; YelpListAdapter shows a rating image only for the exact
	 * strings "0" to "5".
	 */
	private String POINT;
	private String NOTE;
	/**
	 * Date and time together in one text value, shown as is in the review row.
	 */
	private String DT;

	/**
	 * Accessors for NOTE come first, ahead of the declared field order, with no effect on
	 * behaviour.
	 */
	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getCOMMENT_ID() {
		return COMMENT_ID;
	}

	public void setCOMMENT_ID(String cOMMENT_ID) {
		COMMENT_ID = cOMMENT_ID;
	}

	public String getORDER_ID() {
		return ORDER_ID;
	}

	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_TEL() {
		return USER_TEL;
	}

	public void setUSER_TEL(String uSER_TEL) {
		USER_TEL = uSER_TEL;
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

	public String getTYPE_ID() {
		return TYPE_ID;
	}

	public void setTYPE_ID(String tYPE_ID) {
		TYPE_ID = tYPE_ID;
	}

	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	public void setTYPE_NAME(String tYPE_NAME) {
		TYPE_NAME = tYPE_NAME;
	}

	public String getPOINT() {
		return POINT;
	}

	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}

	public String getDT() {
		return DT;
	}

	public void setDT(String dT) {
		DT = dT;
	}

}

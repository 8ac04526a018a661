/*
 * Holds one comment record linked to an order and a restaurant: comment, order, user and
 * restaurant ids, user phone, restaurant name, a POINT value, NOTE text and a DT string, all as
 * String fields with direct accessors. Unlike the other beans here, it does not implement
 * Serializable. Java serialization of a ShopYelp, or of any object holding one, therefore fails
 * with NotSerializableException.
 */
package com.fenbedex.eorderingfood.bean;

public class ShopYelp {
	private String COMMENT_ID;
	private String ORDER_ID;
	private String USER_ID; //用户唯一标识
	private String USER_TEL;
	private String RESTAURANT_ID;
	private String RESTAURANT_NAME;
	private String POINT;
	private String NOTE;
	private String DT;
	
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
	public String getPOINT() {
		return POINT;
	}
	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
	public String getDT() {
		return DT;
	}
	public void setDT(String dT) {
		DT = dT;
	}
	
}

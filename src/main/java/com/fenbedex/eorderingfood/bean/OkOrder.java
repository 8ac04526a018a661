/*
 * Holds one order's data as a mutable bean: string fields for identifiers, contacts, seating,
 * status, times and prices, plus four lists for dishes, offers, coupons and notes. Every accessor
 * reads or writes its field directly, with no validation, conversion or defaults, so any field
 * left unset stays null. Numbers and dates such as PRICE, SEAT_COUNT or EXPECT_DAY are kept as
 * text, and whoever uses them must parse them. No call order is required: any setter can run at
 * any time, and a repeated call simply overwrites the field.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class implements Serializable, writing an OkOrder also writes all four lists and
 * their elements. The OkDishes, OkActive, OkRed and Notes objects must therefore be serializable
 * too, or the write fails with NotSerializableException.
 */
public class OkOrder implements Serializable{
	private String ORDER_ID;
	private String CONFIRMATION_STATUS;
	private String CONFIRMATION_NAME;
	private String EATTYPE;//就餐类型
	private String CONTACT_TEL;//来电电话
	private String REST_TEL;//餐厅电话
	private String CALL_CENTER_TEL;//客服电话
	private String TEL;
	private String USER_ID;
	private String RESTAURANT_ID;//餐厅id
	private String RESTAURANT_NAME;//餐厅名称
	private String PIC;
	private String COMTACT_NAME;//联系人姓名
	private String COMTACT_SEX;//联系人性别
	private String ADDRESS;//送餐地址
	private String SEAT_TYPE;//预订餐位类型
	private String SEAT_DETAIL;//座位描述
	private String SEAT_COUNT;//用餐人数
	private String EXPECT_DAY;//预计就餐日期
	private String EXPECT_TIME;//预计就餐时间
	private String STATUS_ID;//订单状态id
	private String STATUS_NAME;//订单状态名称
	private String CREATE_TIME;//下单时间
	private String CMCC_INTEGRAL;//移动积分
	/**
	 * This field has the same name as its element type OkDishes. Java reads the name as the type
	 * in type positions such as the generic argument, and as this field in expressions, so both
	 * uses compile side by side.
	 */
	private ArrayList<OkDishes> OkDishes;     //购物车菜品  预定单菜品
	private ArrayList<OkActive> okactive; //优惠政策
	private ArrayList<OkRed> okRed;  //红包
	private ArrayList<Notes> NOTES;
	private String RECERVATIONS;
	private String PRICE_INFO;
	/**
	 * PRICE, PRICE_INFO and DISCOUNT are independent strings, and nothing here computes one from
	 * the others. A caller that changes the dish list must set them again itself.
	 */
	private String PRICE;
	private String DISCOUNT;
	private String CONSUMER_PASSWORD;
	public String getCONSUMER_PASSWORD() {
		return CONSUMER_PASSWORD;
	}
	public void setCONSUMER_PASSWORD(String cONSUMER_PASSWORD) {
		CONSUMER_PASSWORD = cONSUMER_PASSWORD;
	}
	public ArrayList<Notes> getNOTES() {
		return NOTES;
	}
	public void setNOTES(ArrayList<Notes> nOTES) {
		NOTES = nOTES;
	}
	public String getDISCOUNT() {
		return DISCOUNT;
	}
	public void setDISCOUNT(String dISCOUNT) {
		DISCOUNT = dISCOUNT;
	}
	public String getREST_TEL() {
		return REST_TEL;
	}
	public void setREST_TEL(String rEST_TEL) {
		REST_TEL = rEST_TEL;
	}
	public String getCALL_CENTER_TEL() {
		return CALL_CENTER_TEL;
	}
	public void setCALL_CENTER_TEL(String cALL_CENTER_TEL) {
		CALL_CENTER_TEL = cALL_CENTER_TEL;
	}
	public String getPIC() {
		return PIC;
	}
	public void setPIC(String pIC) {
		PIC = pIC;
	}
	/**
	 * Returns the stored list itself rather than a copy, so adding or removing dishes through the
	 * result changes this order's contents directly.
	 */
	public ArrayList<OkDishes> getOkDishes() {
		return OkDishes;
	}
	/**
	 * Stores the caller's list reference, so later changes the caller makes to that list show up
	 * in this order. Passing null clears the field.
	 */
	public void setOkDishes(ArrayList<OkDishes> okDishes) {
		OkDishes = okDishes;
	}
	/**
	 * Like the other list getters, this returns null until its setter has run, because no list
	 * field is given a value at construction. Callers that iterate must check for null first.
	 */
	public ArrayList<OkActive> getOkactive() {
		return okactive;
	}
	public void setOkactive(ArrayList<OkActive> okactive) {
		this.okactive = okactive;
	}
	public ArrayList<OkRed> getOkRed() {
		return okRed;
	}
	public void setOkRed(ArrayList<OkRed> okRed) {
		this.okRed = okRed;
	}
	public String getORDER_ID() {
		return ORDER_ID;
	}
	public void setORDER_ID(String oRDER_ID) {
		ORDER_ID = oRDER_ID;
	}
	public String getCONFIRMATION_STATUS() {
		return CONFIRMATION_STATUS;
	}
	public void setCONFIRMATION_STATUS(String cONFIRMATION_STATUS) {
		CONFIRMATION_STATUS = cONFIRMATION_STATUS;
	}
	public String getCONFIRMATION_NAME() {
		return CONFIRMATION_NAME;
	}
	public void setCONFIRMATION_NAME(String cONFIRMATION_NAME) {
		CONFIRMATION_NAME = cONFIRMATION_NAME;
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
	public String getEATTYPE() {
		return EATTYPE;
	}
	public void setEATTYPE(String eATTYPE) {
		EATTYPE = eATTYPE;
	}
	public String getCONTACT_TEL() {
		return CONTACT_TEL;
	}
	public void setCONTACT_TEL(String cONTACT_TEL) {
		CONTACT_TEL = cONTACT_TEL;
	}
	public String getCOMTACT_NAME() {
		return COMTACT_NAME;
	}
	public void setCOMTACT_NAME(String cOMTACT_NAME) {
		COMTACT_NAME = cOMTACT_NAME;
	}
	public String getCOMTACT_SEX() {
		return COMTACT_SEX;
	}
	public void setCOMTACT_SEX(String cOMTACT_SEX) {
		COMTACT_SEX = cOMTACT_SEX;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getSEAT_TYPE() {
		return SEAT_TYPE;
	}
	public void setSEAT_TYPE(String sEAT_TYPE) {
		SEAT_TYPE = sEAT_TYPE;
	}
	public String getSEAT_DETAIL() {
		return SEAT_DETAIL;
	}
	public void setSEAT_DETAIL(String sEAT_DETAIL) {
		SEAT_DETAIL = sEAT_DETAIL;
	}
	public String getSEAT_COUNT() {
		return SEAT_COUNT;
	}
	public void setSEAT_COUNT(String sEAT_COUNT) {
		SEAT_COUNT = sEAT_COUNT;
	}
	public String getEXPECT_DAY() {
		return EXPECT_DAY;
	}
	public void setEXPECT_DAY(String eXPECT_DAY) {
		EXPECT_DAY = eXPECT_DAY;
	}
	public String getEXPECT_TIME() {
		return EXPECT_TIME;
	}
	public void setEXPECT_TIME(String eXPECT_TIME) {
		EXPECT_TIME = eXPECT_TIME;
	}
	public String getSTATUS_ID() {
		return STATUS_ID;
	}
	public void setSTATUS_ID(String sTATUS_ID) {
		STATUS_ID = sTATUS_ID;
	}
	public String getSTATUS_NAME() {
		return STATUS_NAME;
	}
	public void setSTATUS_NAME(String sTATUS_NAME) {
		STATUS_NAME = sTATUS_NAME;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getRECERVATIONS() {
		return RECERVATIONS;
	}
	public void setRECERVATIONS(String rECERVATIONS) {
		RECERVATIONS = rECERVATIONS;
	}
	public String getCMCC_INTEGRAL() {
		return CMCC_INTEGRAL;
	}
	public void setCMCC_INTEGRAL(String cMCC_INTEGRAL) {
		CMCC_INTEGRAL = cMCC_INTEGRAL;
	}
	public String getPRICE_INFO() {
		return PRICE_INFO;
	}
	public void setPRICE_INFO(String pRICE_INFO) {
		PRICE_INFO = pRICE_INFO;
	}
	public String getPRICE() {
		return PRICE;
	}
	public void setPRICE(String pRICE) {
		PRICE = pRICE;
	}
}

/*
 * Holds one restaurant's listing data: identity, address and contacts, takeaway and booking
 * settings, pricing, location, category, sales, distance and a list of offers. Fields are declared
 * in three groups scattered between methods, which Java allows; since none has an initializer, the
 * order of declaration changes nothing. Accessors pass values straight through, so String fields
 * are null and PREFERENTIALS_NUM is 0 until set. The only accessor with a side effect is
 * getPREFERENTIALS_NUM, which prints the count to standard output on each call.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable, writing a Shop also writes PREFERENTIALS. That list's runtime class and each
 * Active element must therefore be serializable, or the write throws NotSerializableException.
 */
public class Shop implements Serializable{
	private String RESTAURANT_ID;
	private String RESTAURANT_NAME;
	private String ADDRESS;
	private String CONTACT_PERSON;
	private String CONTACT_DETAIL;
	private String PIC;
	/**
	 * TAKEAWAY, BOOK, ISSTOP and ISMUSLIM are plain strings with no accepted values enforced here,
	 * so any text, including null, is stored as given.
	 */
	private String TAKEAWAY;
	private String UP_PRICE; //起送价格
	private String BOOK; 
	private String DISCOUNT;
	private String PAY_TYPE;
	public String getPAY_TYPE() {
		return PAY_TYPE;
	}

	public void setPAY_TYPE(String pAY_TYPE) {
		PAY_TYPE = pAY_TYPE;
	}

	public String getDISCOUNT() {
		return DISCOUNT;
	}

	public void setDISCOUNT(String dISCOUNT) {
		DISCOUNT = dISCOUNT;
	}

	private String POINT;
	private String AREA;//区域
	private String PRICE_PERSON;
	private String DELAY;//送餐时长
	private String FAVORABLEPERIOD;
	private String TAKEAWAY_START;
	private String NOTE;
	
	public String getPRICE_PERSON() {
		return PRICE_PERSON;
	}

	/**
	 * Prints the value before returning it. Calling this once per row for 50 shops, for example,
	 * writes 50 lines to System.out.
	 */
	public int getPREFERENTIALS_NUM() {
		System.out.println(this.PREFERENTIALS_NUM);
		return PREFERENTIALS_NUM;
	}

	/**
	 * The count is stored separately from PREFERENTIALS, and nothing here sets it from that list's
	 * size. A caller that changes one must update the other itself.
	 */
	public void setPREFERENTIALS_NUM(int pREFERENTIALS_NUM) {
		PREFERENTIALS_NUM = pREFERENTIALS_NUM;
	}

	public List<Active> getPREFERENTIALS() {
		return PREFERENTIALS;
	}

	/**
	 * Keeps the caller's list reference rather than copying it, so edits made through either
	 * reference are seen by both.
	 */
	public void setPREFERENTIALS(List<Active> pREFERENTIALS) {
		PREFERENTIALS = pREFERENTIALS;
	}

	public void setPRICE_PERSON(String pRICE_PERSON) {
		PRICE_PERSON = pRICE_PERSON;
	}

	private String ALERT;
	private String AREA_ID;//区域id
	private String AREA_NAME;//区域名称
	private String ISSTOP;
	/**
	 * MAPLNG and MAPLAT hold coordinates as text, so any calculation with them must first parse
	 * both into numbers.
	 */
	private String MAPLNG;//经度
	private String MAPLAT;//纬度
	private String ISMUSLIM;
	private String PRICE_ID;
	private String PRICE_NAME;
	private String TYPE_ID;//餐厅分类id
	private String TYPE_NAME;//餐厅分类名称
	private String MONTHLY_SALES;//月销量
	/**
	 * DISTANCE is stored exactly as given and is not computed here from MAPLNG and MAPLAT.
	 */
	private String DISTANCE;//餐厅距当前位置的远近
	private List<Active> PREFERENTIALS;
	private int PREFERENTIALS_NUM;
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
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getCONTACT_PERSON() {
		return CONTACT_PERSON;
	}
	public void setCONTACT_PERSON(String cONTACT_PERSON) {
		CONTACT_PERSON = cONTACT_PERSON;
	}
	public String getCONTACT_DETAIL() {
		return CONTACT_DETAIL;
	}
	public void setCONTACT_DETAIL(String cONTACT_DETAIL) {
		CONTACT_DETAIL = cONTACT_DETAIL;
	}
	public String getPIC() {
		return PIC;
	}
	public void setPIC(String pIC) {
		PIC = pIC;
	}
	public String getTAKEAWAY() {
		return TAKEAWAY;
	}
	public void setTAKEAWAY(String tAKEAWAY) {
		TAKEAWAY = tAKEAWAY;
	}
	public String getUP_PRICE() {
		return UP_PRICE;
	}
	public void setUP_PRICE(String uP_PRICE) {
		UP_PRICE = uP_PRICE;
	}
	public String getBOOK() {
		return BOOK;
	}
	public void setBOOK(String bOOK) {
		BOOK = bOOK;
	}
	public String getPOINT() {
		return POINT;
	}
	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}
	public String getAREA() {
		return AREA;
	}
	public void setAREA(String aREA) {
		AREA = aREA;
	}
	public String getDELAY() {
		return DELAY;
	}
	public void setDELAY(String dELAY) {
		DELAY = dELAY;
	}
	public String getFAVORABLEPERIOD() {
		return FAVORABLEPERIOD;
	}
	public void setFAVORABLEPERIOD(String fAVORABLEPERIOD) {
		FAVORABLEPERIOD = fAVORABLEPERIOD;
	}
	public String getTAKEAWAY_START() {
		return TAKEAWAY_START;
	}
	public void setTAKEAWAY_START(String tAKEAWAY_START) {
		TAKEAWAY_START = tAKEAWAY_START;
	}
	public String getNOTE() {
		return NOTE;
	}
	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}
	public String getALERT() {
		return ALERT;
	}
	public void setALERT(String aLERT) {
		ALERT = aLERT;
	}
	public String getAREA_ID() {
		return AREA_ID;
	}
	public void setAREA_ID(String aREA_ID) {
		AREA_ID = aREA_ID;
	}
	public String getAREA_NAME() {
		return AREA_NAME;
	}
	public void setAREA_NAME(String aREA_NAME) {
		AREA_NAME = aREA_NAME;
	}
	public String getISSTOP() {
		return ISSTOP;
	}
	public void setISSTOP(String iSSTOP) {
		ISSTOP = iSSTOP;
	}
	public String getMAPLNG() {
		return MAPLNG;
	}
	public void setMAPLNG(String mAPLNG) {
		MAPLNG = mAPLNG;
	}
	public String getMAPLAT() {
		return MAPLAT;
	}
	public void setMAPLAT(String mAPLAT) {
		MAPLAT = mAPLAT;
	}
	public String getISMUSLIM() {
		return ISMUSLIM;
	}
	public void setISMUSLIM(String iSMUSLIM) {
		ISMUSLIM = iSMUSLIM;
	}
	public String getPRICE_ID() {
		return PRICE_ID;
	}
	public void setPRICE_ID(String pRICE_ID) {
		PRICE_ID = pRICE_ID;
	}
	public String getPRICE_NAME() {
		return PRICE_NAME;
	}
	public void setPRICE_NAME(String pRICE_NAME) {
		PRICE_NAME = pRICE_NAME;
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
	public String getMONTHLY_SALES() {
		return MONTHLY_SALES;
	}
	public void setMONTHLY_SALES(String mONTHLY_SALES) {
		MONTHLY_SALES = mONTHLY_SALES;
	}
	public String getDISTANCE() {
		return DISTANCE;
	}
	public void setDISTANCE(String dISTANCE) {
		DISTANCE = dISTANCE;
	}
	
}

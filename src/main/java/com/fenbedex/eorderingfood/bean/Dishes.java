/*
 * Holds one menu dish record whose fields mirror the JSON keys listed above, plus a COUNT value
 * that is not among those keys. Every field is a String, including the prices, flags and ids that
 * the sample shows as numbers. The accessors get and set single fields with no parsing, so the
 * sample's price format and its rating text such as "5.0" are kept exactly as received.
 * Serializable lets whole instances go through Java serialization.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class Dishes implements Serializable {

	// {"DISH_ID":1,
	// "DISH_NAME":"辣子鸡丁",
	// "PRICE":"0.00",
	// "PRICE_DISCOUNT":"0.00",
	// "NOTE":"此鸡非鸡一口",
	// "TAKEAWAY":1,
	// "PRICE_NOW":"0.00",
	// "POINT":"5.0",
	// "PIC":image URL,
	// "PIC_MIN":thumbnail image URL,
	// "SPECIAL":0,
	// "IS_SPETIAL_PRICE":0,
	// "TYPE_ID":7,
	// "TYPE_NAME":"特色家常菜",
	// "RESTAURANT_ID":1,
	// "ISDRINKS":0,
	// "STATUS":1,
	// "OFFSHELF":1}

	private String DISH_ID;
	private String DISH_NAME;
	/**
	 * The sample has three price fields, PRICE, PRICE_DISCOUNT and PRICE_NOW, each written with
	 * two decimals like "0.00"; this class does not relate them to each other.
	 */
	private String PRICE;
	private String PRICE_DISCOUNT;
	private String NOTE;
	/**
	 * A 0/1 value in the sample, stored here as text.
	 */
	private String TAKEAWAY;
	private String PRICE_NOW;
	/**
	 * Sample text is "5.0", a decimal form, unlike the integer rating strings that YelpListAdapter
	 * matches.
	 */
	private String POINT;
	private String PIC;
	/**
	 * Separate from PIC; the sample lists a thumbnail image reference here.
	 */
	private String PIC_MIN;
	private String SPECIAL;
	/**
	 * The name keeps its spelling as given, and the accessor names follow it.
	 */
	private String IS_SPETIAL_PRICE;
	private String TYPE_ID;
	private String TYPE_NAME;
	private String RESTAURANT_ID;
	private String ISDRINKS;
	private String STATUS;
	private String OFFSHELF;

	/**
	 * Not among the sample JSON keys; it is only filled through setCOUNT.
	 */
	private String COUNT;
	
	
	
	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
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

	public String getNOTE() {
		return NOTE;
	}

	public void setNOTE(String nOTE) {
		NOTE = nOTE;
	}

	public String getTAKEAWAY() {
		return TAKEAWAY;
	}

	public void setTAKEAWAY(String tAKEAWAY) {
		TAKEAWAY = tAKEAWAY;
	}

	public String getPRICE_NOW() {
		return PRICE_NOW;
	}

	public void setPRICE_NOW(String pRICE_NOW) {
		PRICE_NOW = pRICE_NOW;
	}

	public String getPOINT() {
		return POINT;
	}

	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}

	public String getPIC() {
		return PIC;
	}

	public void setPIC(String pIC) {
		PIC = pIC;
	}

	public String getPIC_MIN() {
		return PIC_MIN;
	}

	public void setPIC_MIN(String pIC_MIN) {
		PIC_MIN = pIC_MIN;
	}

	public String getSPECIAL() {
		return SPECIAL;
	}

	public void setSPECIAL(String sPECIAL) {
		SPECIAL = sPECIAL;
	}

	public String getIS_SPETIAL_PRICE() {
		return IS_SPETIAL_PRICE;
	}

	public void setIS_SPETIAL_PRICE(String iS_SPETIAL_PRICE) {
		IS_SPETIAL_PRICE = iS_SPETIAL_PRICE;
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

	public String getRESTAURANT_ID() {
		return RESTAURANT_ID;
	}

	public void setRESTAURANT_ID(String rESTAURANT_ID) {
		RESTAURANT_ID = rESTAURANT_ID;
	}

	public String getISDRINKS() {
		return ISDRINKS;
	}

	public void setISDRINKS(String iSDRINKS) {
		ISDRINKS = iSDRINKS;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getOFFSHELF() {
		return OFFSHELF;
	}

	public void setOFFSHELF(String oFFSHELF) {
		OFFSHELF = oFFSHELF;
	}

}

/*
 * Carries a user's profile as a plain bean: identity, contact, password, points, balance, coupon
 * counts, location and type, each behind a getter and setter with no checks. Every field except id
 * is a String, so numeric-looking values such as BALANCE or the coupon counts reach callers
 * unparsed, and callers must convert them. Being Serializable lets the whole object travel through
 * Java serialization. MyCouponsFragment, for one, reads USER_ID and TEL from the instance returned
 * for the logged-in user.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class UserInfo implements Serializable
{
	/**
	 * The only numeric field; it stays 0 until setId is called.
	 */
	private int id;
	private String USER_ID;
	private String USER_NAME;
	private String TEL;
	private String WECHAT;
	private String PASSWORD;
	private String POINT;
	private String SEX;
	private String SEX_NAME;
	private String LOGIN_NAME;
	private String BALANCE;
	private String PIC;
	private String NORMAL_COUPONS_COUNT;
	private String RED_COUPONS_COUNT;
	private String LOCATION_MSG;
	/**
	 * Starts as "2", so getCANLOACTION returns that value for any instance whose setter was never
	 * called.
	 */
	private String CANLOACTION = "2";
	private String MY_INTEGRAL;
	private String USER_TYPE;
	private String mobile;
	private String machine;

	public String getRED_COUPONS_COUNT() {
		return RED_COUPONS_COUNT;
	}
	public void setRED_COUPONS_COUNT(String rED_COUPONS_COUNT) {
		RED_COUPONS_COUNT = rED_COUPONS_COUNT;
	}
	public String getNORMAL_COUPONS_COUNT() {
		return NORMAL_COUPONS_COUNT;
	}
	public void setNORMAL_COUPONS_COUNT(String nORMAL_COUPONS_COUNT) {
		NORMAL_COUPONS_COUNT = nORMAL_COUPONS_COUNT;
	}
	public String getMY_INTEGRAL() {
		return MY_INTEGRAL;
	}
	public void setMY_INTEGRAL(String mY_INTEGRAL) {
		MY_INTEGRAL = mY_INTEGRAL;
	}
	public String getUSER_ID() {
		return USER_ID;
	}
	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}
	public String getUSER_NAME() {
		return USER_NAME;
	}
	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}
	public String getTEL() {
		return TEL;
	}
	public void setTEL(String tEL) {
		TEL = tEL;
	}
	public String getWECHAT() {
		return WECHAT;
	}
	public void setWECHAT(String wECHAT) {
		WECHAT = wECHAT;
	}
	public String getPASSWORD() {
		return PASSWORD;
	}
	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}
	public String getPOINT() {
		return POINT;
	}
	public void setPOINT(String pOINT) {
		POINT = pOINT;
	}
	public String getSEX() {
		return SEX;
	}
	public void setSEX(String sEX) {
		SEX = sEX;
	}
	public String getSEX_NAME() {
		return SEX_NAME;
	}
	public void setSEX_NAME(String sEX_NAME) {
		SEX_NAME = sEX_NAME;
	}
	
	public String getPIC() {
		return PIC;
	}
	public void setPIC(String pIC) {
		PIC = pIC;
	}
	public String getBALANCE() {
		return BALANCE;
	}
	public void setBALANCE(String bALANCE) {
		BALANCE = bALANCE;
	}
	public String getLOGIN_NAME() {
		return LOGIN_NAME;
	}
	public void setLOGIN_NAME(String lOGIN_NAME) {
		LOGIN_NAME = lOGIN_NAME;
	}

	@Override
	public String toString() {
		// Joins balance, both coupon counts and user type with empty separators, so the values run
		// together: BALANCE "10", NORMAL "3", RED "1" and USER_TYPE "0" give "用户信息为+余额10310"; an
		// unset field prints as "null".
		return "用户信息为"+"+余额"+BALANCE+""+NORMAL_COUPONS_COUNT+""+RED_COUPONS_COUNT+""+USER_TYPE;
	}
	public String getLOCATION_MSG() {
		return LOCATION_MSG;
	}
	public void setLOCATION_MSG(String lOCATION_MSG) {
		LOCATION_MSG = lOCATION_MSG;
	}
	public String getCANLOACTION() {
		return CANLOACTION;
	}
	public void setCANLOACTION(String cANLOACTION) {
		CANLOACTION = cANLOACTION;
	}
	public String getUSER_TYPE() {
		return USER_TYPE;
	}
	public void setUSER_TYPE(String uSER_TYPE) {
		USER_TYPE = uSER_TYPE;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMachine() {
		return machine;
	}
	public void setMachine(String machine) {
		this.machine = machine;
	}
	
}

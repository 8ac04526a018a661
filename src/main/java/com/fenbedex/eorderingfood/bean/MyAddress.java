/*
 * Serializable saved delivery address of a user: its id and owner, the address and door details,
 * the contact's name, sex and phone, and coordinates, all stored as strings. The two sex fields
 * have setters only, so nothing here can read them back. Every field starts null until a setter
 * runs.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

/**
 * 用户保存的收货地址(GET_MY_ADDRESSES)
 */
public class MyAddress implements Serializable {
	private String ID;// 地址id
	private String USER_ID;
	private String ADDRESS;// 地址
	private String ADDRESS_Detail;// 详细地址(门牌号等)
	private String CONTACT_PERSON;// 联系人
	private String CONTACT_PERSON_SEX;// 联系人性别
	private String CONTACT_PERSON_SEX_NAME;// 联系人性别名称
	private String CONTACT_TEL;// 联系电话
	/**
	 * Coordinates are strings; Double.valueOf is needed before any arithmetic and throws on null
	 * or non-numeric text.
	 */
	private String LNG;// 经度
	private String LAT;// 纬度

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public String getADDRESS_Detail() {
		return ADDRESS_Detail;
	}

	public void setADDRESS_Detail(String aDDRESS_Detail) {
		ADDRESS_Detail = aDDRESS_Detail;
	}

	public String getCONTACT_PERSON() {
		return CONTACT_PERSON;
	}

	public void setCONTACT_PERSON(String cONTACT_PERSON) {
		CONTACT_PERSON = cONTACT_PERSON;
	}

	public void setCONTACT_PERSON_SEX(String cONTACT_PERSON_SEX) {
		CONTACT_PERSON_SEX = cONTACT_PERSON_SEX;
	}

	public void setCONTACT_PERSON_SEX_NAME(String cONTACT_PERSON_SEX_NAME) {
		CONTACT_PERSON_SEX_NAME = cONTACT_PERSON_SEX_NAME;
	}

	public String getCONTACT_TEL() {
		return CONTACT_TEL;
	}

	public void setCONTACT_TEL(String cONTACT_TEL) {
		CONTACT_TEL = cONTACT_TEL;
	}

	public String getLNG() {
		return LNG;
	}

	public void setLNG(String lNG) {
		LNG = lNG;
	}

	public String getLAT() {
		return LAT;
	}

	public void setLAT(String lAT) {
		LAT = lAT;
	}
}

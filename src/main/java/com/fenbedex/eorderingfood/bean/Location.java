/*
 * Serializable result of an address search: a display title and address, the region parts and
 * coordinates, all as strings. Only the title, address, latitude and longitude have getters; the
 * region parts and COORDS can be set but not read back.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

/**
 * 地址搜索结果(MAP_SEARCH_ADDRESSES)
 */
public class Location implements Serializable {
	/**
	 * AddressForServerListAdapter shows TITLE as the row heading and ADDRESS beneath it.
	 */
	private String TITLE;// 名称
	private String ADDRESS;// 地址
	private String PROVINCE;// 省
	private String CITY;// 市
	private String DISTRICT;// 区
	private String NATION;// 国家
	private String COORDS;// 坐标
	private String LAT;// 纬度
	private String LNG;// 经度

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getADDRESS() {
		return ADDRESS;
	}

	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}

	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	public void setDISTRICT(String dISTRICT) {
		DISTRICT = dISTRICT;
	}

	public void setNATION(String nATION) {
		NATION = nATION;
	}

	public void setCOORDS(String cOORDS) {
		COORDS = cOORDS;
	}

	public String getLAT() {
		return LAT;
	}

	public void setLAT(String lAT) {
		LAT = lAT;
	}

	public String getLNG() {
		return LNG;
	}

	public void setLNG(String lNG) {
		LNG = lNG;
	}
}

/*
 * Holds one advertisement record whose fields share the names of the JSON keys listed above. All
 * values are stored as Strings, and the accessors only get and set them without any checks. It is
 * Serializable, so whole instances can be passed through Java serialization.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class Advert implements Serializable {

	// "ADV_ID": 1,
	// "STATUS": 1,
	// "NOTE": "iabbagdgh",
	// "PIC": image URL,
	// "URL_DETAIL": null,
	// "LINK_RESTAURANTS": "1,2,3,4,5,",
	// "BEGIN_DATE": "2014-01-01",
	// "END_DATE": "2015-01-01"
	private String ADV_ID;
	private String STATUS;
	private String NOTE;
	private String PIC;
	/**
	 * The sample shows null here, so callers can expect a null value.
	 */
	private String URL_DETAIL;
	/**
	 * Kept as text; the sample's year-month-day form is not parsed.
	 */
	private String BEGIN_DATE;
	private String END_DATE;
	/**
	 * Comma-separated restaurant ids stored whole; the sample value ends with a trailing comma,
	 * which is kept as given.
	 */
	private String LINK_RESTAURANTS;

	public String getADV_ID() {
		return ADV_ID;
	}

	public void setADV_ID(String aDV_ID) {
		ADV_ID = aDV_ID;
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

	public String getPIC() {
		return PIC;
	}

	public void setPIC(String pIC) {
		PIC = pIC;
	}

	public String getURL_DETAIL() {
		return URL_DETAIL;
	}

	public void setURL_DETAIL(String uRL_DETAIL) {
		URL_DETAIL = uRL_DETAIL;
	}

	public String getBEGIN_DATE() {
		return BEGIN_DATE;
	}

	public void setBEGIN_DATE(String bEGIN_DATE) {
		BEGIN_DATE = bEGIN_DATE;
	}

	public String getEND_DATE() {
		return END_DATE;
	}

	public void setEND_DATE(String eND_DATE) {
		END_DATE = eND_DATE;
	}

	public String getLINK_RESTAURANTS() {
		return LINK_RESTAURANTS;
	}

	public void setLINK_RESTAURANTS(String lINK_RESTAURANTS) {
		LINK_RESTAURANTS = lINK_RESTAURANTS;
	}

}

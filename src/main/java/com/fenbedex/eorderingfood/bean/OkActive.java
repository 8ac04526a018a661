/*
 * Holds one promotion entry from the JSON sample above, with each value kept as a String even
 * where the sample shows a number. Getters and setters copy single fields without conversion, and
 * the class implements Serializable.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

public class OkActive implements Serializable {

	// "PREFERENTIAL_ID": 1,
	// "PREFERENTIAL_NAME": "满30赠5",
	// "PREFERENTIAL_TYPE": 1,
	// "PREFERENTIAL_DATA": 5
	private String PREFERENTIAL_ID;
	private String PREFERENTIAL_NAME;
	private String PREFERENTIAL_TYPE;
	/**
	 * The sample value is the number 5, but it is stored as text; its meaning depends on
	 * PREFERENTIAL_TYPE, which this class does not interpret.
	 */
	private String PREFERENTIAL_DATA;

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

	public String getPREFERENTIAL_TYPE() {
		return PREFERENTIAL_TYPE;
	}

	public void setPREFERENTIAL_TYPE(String pREFERENTIAL_TYPE) {
		PREFERENTIAL_TYPE = pREFERENTIAL_TYPE;
	}

	public String getPREFERENTIAL_DATA() {
		return PREFERENTIAL_DATA;
	}

	public void setPREFERENTIAL_DATA(String pREFERENTIAL_DATA) {
		PREFERENTIAL_DATA = pREFERENTIAL_DATA;
	}

}

/*
 * Serializable holder for one dish category's id and name, so it can be passed in an Intent or
 * Bundle.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;

/**
 * 餐厅的菜品分类
 */
public class DishType implements Serializable {
	private String TYPE_ID;// 分类id
	private String TYPE_NAME;// 分类名称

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
}

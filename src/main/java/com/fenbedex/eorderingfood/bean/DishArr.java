/*
 * Wraps a list of Dishes under the DISHES key and stores that list reference directly.
 */
package com.fenbedex.eorderingfood.bean;

import java.io.Serializable;
import java.util.List;

public class DishArr implements Serializable{
	private List<Dishes> DISHES;

	public List<Dishes> getDISHES() {
		return DISHES;
	}

	public void setDISHES(List<Dishes> dISHES) {
		DISHES = dISHES;
	}
}

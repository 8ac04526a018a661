/*
 * An activity whose setRootView is empty, so it sets no layout of its own.
 */
package com.fenbedex.eorderingfood.activity;

import org.kymjs.kjframe.KJActivity;

public class YelpActivity extends KJActivity{
	@Override
	public void setRootView(){
	}
}

/*
 * Reports whether the device has an active network that is both available and connected; no active
 * network yields false.
 */
package com.fenbedex.eorderingfood;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断是否联网
 * 
 */
public class IsNetwork {
	public static boolean isAccessNetWork(Context context) {
		ConnectivityManager connectManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
		return activeNetInfo != null && activeNetInfo.isAvailable()
				&& activeNetInfo.isConnected();
	}
}

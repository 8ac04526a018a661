package com.fenbedex.eorderingfood.util;

/**
 * 输入校验
 */
public class Validator {
	// 手机号: 1[3-9] 开头的 11 位数字
	public static boolean isMobile(String mobile) {
		// The whole string must match; a null argument throws NullPointerException.
		return mobile.matches("1[3-9]\\d{9}");
	}
}

/*
 * Holds the WeChat Pay merchant number, API key and app ID strings.
 */
package com.fenbedex.eorderingfood.weixin;

public class Constants
{
	/** 微信支付商户号 */
	public static final String MCH_ID	= "";
	/** 微信的API密钥 */
	public static final String API_KEY	= "";
	/** 应用从官方网站申请到的合法appID */
	public static final String APP_ID	= "";
}

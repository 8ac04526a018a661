package com.fenbedex.eorderingfood.cmcc;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class TestCMPAY {
	private static String url = "https://ipos.cmpay.com/ips/cmpayService";

	private static String merchantId = "";

	private static String requestId = "";

	private static String signType = "";

	private static String type = "";

	private static String version = "";

	private static String mblNo = "";

	private static String balBitMap = "";

	private static String signKey = "";

	public static void main(String[] args) {

		String pre_data = merchantId + requestId + signType + type + version
				+ mblNo + balBitMap;// 签名数据

		String encrydata = "";

		encrydata = DigestUtils.hmacSign(pre_data, encrydata);// 摘要

		encrydata = DigestUtils.hmacSign(encrydata, signKey);// 二次摘要

		try {

			String reqData = "merchantId=" + merchantId + "&requestId="
					+ requestId + "&signType=" + signType + "&type=" + type
					+ "&version=" + version + "" + mblNo + "&balBitMap="
					+ balBitMap + "&hmac=" + encrydata;// 要发送的数据

			System.out.println(reqData);
			// 发送post请求

			String resp = new String(
					HttpsUtils.post(url, reqData, "UTF-8"),
					"");// 响应

			System.out.println(resp);

		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

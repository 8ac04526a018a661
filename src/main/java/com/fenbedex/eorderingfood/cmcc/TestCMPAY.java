/*
 * Standalone main that signs a set of static request fields, posts them form-encoded over HTTPS to
 * url, and prints the request and the decoded reply.
 */
package com.fenbedex.eorderingfood.cmcc;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class TestCMPAY {
	// 系统属性 cmpay.url 可指向别的服务（如 stub 后台），默认为和包的地址
	private static String url = System.getProperty("cmpay.url", "https://ipos.cmpay.com/ips/cmpayService");

	private static String merchantId = "";

	private static String requestId = "";

	private static String signType = "";

	private static String type = "";

	private static String version = "";

	private static String mblNo = "";

	private static String balBitMap = "";

	private static String signKey = "";

	public static void main(String[] args) {

		// The signed string joins the fields without separators, in the same order reqData lists
		// them, so reordering either side changes what the hmac covers.
		String pre_data = merchantId + requestId + signType + type + version
				+ mblNo + balBitMap;// 签名数据

		String encrydata = "";

		encrydata = DigestUtils.hmacSign(pre_data, encrydata);// 摘要

		// The second pass feeds the first digest back in with signKey, and the result is sent as
		// the hmac parameter.
		encrydata = DigestUtils.hmacSign(encrydata, signKey);// 二次摘要

		try {

			String reqData = "merchantId=" + merchantId + "&requestId="
					+ requestId + "&signType=" + signType + "&type=" + type
					+ "&version=" + version + "&mblNo=" + mblNo + "&balBitMap="
					+ balBitMap + "&hmac=" + encrydata;// 要发送的数据

			System.out.println(reqData);
			// 发送post请求

			String resp = new String(
					HttpsUtils.post(url, reqData, "UTF-8"),
					"UTF-8");// 响应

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

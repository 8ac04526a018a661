/*
 * Sends one form-encoded POST and returns the whole response body as bytes. The caller passes an
 * already-encoded body, and charset is used both in the Content-Type header and to turn the body
 * into bytes.
 */
package com.fenbedex.eorderingfood.cmcc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * 向和包服务 POST 表单数据
 */
public class HttpsUtils {
	// 返回响应内容
	public static byte[] post(String url, String content, String charset)
			throws NoSuchAlgorithmException, KeyManagementException, IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		if (conn instanceof HttpsURLConnection) {
			SSLContext sc = SSLContext.getInstance("TLS");
			// Null key and trust managers make init use the installed defaults.
			sc.init(null, null, new SecureRandom());
			((HttpsURLConnection) conn).setSSLSocketFactory(sc.getSocketFactory());
		}
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
		OutputStream out = conn.getOutputStream();
		out.write(content.getBytes(charset));
		out.close();
		// An HTTP error status makes getInputStream throw IOException, so only successful
		// responses reach the read loop.
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		// Reads 1 KB at a time until end of stream.
		while ((len = in.read(buf)) != -1) {
			body.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		return body.toByteArray();
	}
}

/*
 * Computes a payment signature as HMAC-MD5 of the UTF-8 text, returned as 32 lowercase hex
 * characters.
 */
package com.fenbedex.eorderingfood.cmcc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 和包支付签名
 */
public class DigestUtils {
	// HMAC-MD5(RFC 2104), UTF-8, 小写十六进制; 密钥可以为空
	public static String hmacSign(String aValue, String aKey) {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		byte[] key = aKey.getBytes(StandardCharsets.UTF_8);
		// Keys longer than the 64-byte MD5 block are first hashed to 16 bytes; shorter keys are
		// zero-padded in the loop below.
		if (key.length > 64) {
			key = md.digest(key);
		}
		byte[] ipad = new byte[64];
		byte[] opad = new byte[64];
		for (int i = 0; i < 64; i++) {
			byte k = i < key.length ? key[i] : 0;
			ipad[i] = (byte) (k ^ 0x36);
			opad[i] = (byte) (k ^ 0x5c);
		}
		md.update(ipad);
		// digest(input) adds the input, finishes and resets, so inner = MD5(ipad || value) and the
		// digest is ready for the outer pass.
		byte[] inner = md.digest(aValue.getBytes(StandardCharsets.UTF_8));
		md.update(opad);
		StringBuilder hex = new StringBuilder();
		// Outer hash MD5(opad || inner); masking each byte to 0..255 makes negative bytes print as
		// two hex digits, e.g. -1 -> "ff".
		for (byte b : md.digest(inner)) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}

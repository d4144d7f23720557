package com.app.alipay.demo;

/**
 * Base64 decoding of pay data. Line breaks and other characters outside the alphabet are skipped.
 */
public final class Base64 {

	public static byte[] decode(String str) {
		return java.util.Base64.getMimeDecoder().decode(str);
	}
}

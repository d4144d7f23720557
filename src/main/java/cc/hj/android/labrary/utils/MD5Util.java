/*
 * Both overloads hash through the bytes overload; a string is first turned into UTF-8 bytes, so
 * the same text always gives the same digest.
 */
package cc.hj.android.labrary.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5，结果为32位小写十六进制
 */
public class MD5Util {

	public static String encode(String str) {
		return encode(str.getBytes(StandardCharsets.UTF_8));
	}

	public static String encode(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff makes the byte unsigned before formatting: byte -1 becomes 255
				// and prints "ff", and byte 10 prints "0a". Sixteen digest bytes give 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Turns the checked exception into an unchecked one, so callers need not declare it.
			throw new IllegalStateException(e);
		}
	}
}

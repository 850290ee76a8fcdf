/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes the 16 bytes as 32 lowercase hex digits;
 * %02x turns a byte of -1 into ff.
 */
package org.landenia.center.client.tool;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

}

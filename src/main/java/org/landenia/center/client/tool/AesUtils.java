/*
 * Turns a string into Base64 AES ciphertext and back, using ECB mode with PKCS5 padding and keyed
 * by the UTF-8 bytes of the key string. Each call builds its own Cipher, so calls share no state.
 * Any failure, such as a bad key, bad Base64 or the wrong key, comes out as a RuntimeException.
 */
package org.landenia.center.client.tool;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

	public static String Encrypt(String key, String text) {
		try {
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(encrypted);
		} catch (Exception e) {
			throw new RuntimeException("加密失败", e);
		}
	}

	public static String Decrypt(String key, String text) {
		try {
			byte[] decrypted = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(text));
			return new String(decrypted, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new RuntimeException("解密失败", e);
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key must come to 16, 24 or 32 UTF-8 bytes or init throws. For example, 5 bytes of
		// text pad to one 16-byte block, which becomes 24 Base64 characters.
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}

}

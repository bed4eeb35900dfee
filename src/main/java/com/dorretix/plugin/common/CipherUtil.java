package com.dorretix.plugin.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value for the server with a key both sides share (the session token, or a
 * tournament's check-in code): AES with the first 16 bytes of the key's SHA-256, Base64 text.
 * On any failure the result is "".
 */
public class CipherUtil {

	private final String key;

	public CipherUtil(String key) {
		this.key = key == null ? "" : key;
	}

	public String encrypt(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(value.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

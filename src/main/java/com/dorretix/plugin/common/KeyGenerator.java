package com.dorretix.plugin.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Derives a stable id from a text: the upper-case hex of its SHA-1, so the same text always gives the same key. */
public class KeyGenerator {

	public static String generateKey(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			StringBuilder key = new StringBuilder();
			for (byte b : digest) {
				key.append(String.format("%02X", b));
			}
			return key.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}

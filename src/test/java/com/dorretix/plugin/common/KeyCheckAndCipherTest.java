/*
 * Checks that the game-key check answers "failure" when no key server setting is present, that
 * CipherUtil's output repeats for the same key and text and changes with the key, and that it
 * decrypts with AES using the first 16 bytes of the key's SHA-256 digest, and that KeyGenerator
 * gives one fixed value per input.
 */
package com.dorretix.plugin.common;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import com.dorretix.plugin.dao.AuthRedisDAO;

/** The game-key check with no key server, CipherUtil and KeyGenerator. */
@RunWith(RobolectricTestRunner.class)
public class KeyCheckAndCipherTest {

	@Test
	public void gameKeyIsRefusedWhenNoKeyServerAnswers() {
		// With the setting cleared the DAO has no key server to reach.
		System.clearProperty(AuthRedisDAO.KEY_SERVER_SETTING);
		assertEquals("failure", new AuthRedisDAO().checkGameKey("some-key", "android", "com.tellelio.player", "device-1", 1));
		// it got as far as the connection: no NoSuchMethodError/LinkageError from android-all's org.apache.http classes
		String logged = ShadowLog.getLogsForTag("AuthRedisDAO").get(1).msg;
		assertTrue(logged, logged.contains("Connect"));
	}

	@Test
	public void encryptIsDeterministicPerKeyAndDecryptsWithTheKeysDigest() throws Exception {
		String encrypted = new CipherUtil("token-1").encrypt("hello table 3");
		assertEquals(encrypted, new CipherUtil("token-1").encrypt("hello table 3"));
		assertNotEquals(encrypted, new CipherUtil("token-2").encrypt("hello table 3"));

		// Rebuilds the key independently: the SHA-256 digest of the UTF-8 key text, cut to its
		// first 16 bytes as an AES-128 key, used in ECB mode with PKCS5 padding on the
		// Base64-decoded output.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest("token-1".getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
		assertEquals("hello table 3", new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8));
	}

	@Test
	public void generatedKeyIsStable() {
		assertEquals(KeyGenerator.generateKey("user@example.com"), KeyGenerator.generateKey("user@example.com"));
		// Pins the output for "abc" to a known value; the next line checks that a one-letter
		// change gives a different key.
		assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", KeyGenerator.generateKey("abc"));
		assertNotEquals(KeyGenerator.generateKey("abc"), KeyGenerator.generateKey("abd"));
	}
}

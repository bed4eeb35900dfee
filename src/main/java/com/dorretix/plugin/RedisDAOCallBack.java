/*
 * Declares one callback receiving a key verification status string.
 */
package com.dorretix.plugin;

public interface RedisDAOCallBack {
	public void setDorreTixKeyVerificationStatus(String kverify);
}

/*
 * Checks start-up: the application is a GameApplication, the client is connected, and only a
 * remote seeded as having passed the key check reports connected.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

import org.junit.Test;

public class ServiceStartTest extends ServiceTestBase {

	@Test
	public void applicationStartsAndServiceConnectsToTheGameServer() throws Exception {
		assertTrue(app instanceof GameApplication);
		assertTrue(sfs.isConnected());
		PZIRemote remote = passedKeyCheckRemote();
		assertEquals(1, remote.isConnected());
	}

	@Test
	public void unknownGameKeyIsRefused() throws Exception {
		// Nothing seeds this remote, and with no key server the check refuses, so the game id
		// stays 0.
		PZIRemote remote = new PZIRemote(IRemote.Stub.asInterface(service.onBind(null)), "unknown-key", app.getPackageName());
		assertEquals(0, remote.getGameId());
		assertEquals(0, remote.isConnected());
	}
}

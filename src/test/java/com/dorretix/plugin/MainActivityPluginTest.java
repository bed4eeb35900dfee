/*
 * Checks that MainActivity hands service events to the game: a dynamic proxy stands in for
 * DorreTixInterface and records the arguments of each call under its method name, keeping the
 * latest. The plugin is set up after logIn, then a room join must reach the game as a JSON level.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sylalix.sfsservice.LoggedInServiceTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

public class MainActivityPluginTest extends LoggedInServiceTestBase {

	@After
	public void forgetTheGame() {
		// The interface sits in a static field, so it is cleared to keep this proxy from reaching
		// later tests.
		MainActivity.dorreTixInterface = null;
	}

	@Test
	public void loadPluginTellsTheGameTheServiceIsConnectedAndARoomJoinLoadsItsLevel() throws Exception {
		logIn();
		final Map<String, Object[]> calls = new HashMap<String, Object[]>();
		DorreTixInterface game = (DorreTixInterface) Proxy.newProxyInstance(DorreTixInterface.class.getClassLoader(),
				new Class<?>[]{DorreTixInterface.class}, (proxy, method, args) -> calls.put(method.getName(), args));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.initDorreTix(GAME_KEY, 2, GAME_ID, "sender", "app");
		activity.associateDorreTixInterface(game);
		activity.loadPlugin();
		idle();
		assertTrue(calls.containsKey("dorreTixServiceConnected"));

		joinRoomWithVariables("table-2", 4, "tableNo", 5);
		// Joining "table-2" with size 4 and table variable 5 gives loadGameLevel one JSON string
		// with tSize 4 and tableNo 5.
		JSONObject level = new JSONObject((String) calls.get("loadGameLevel")[0]);
		assertEquals(4, level.getInt("tSize"));
		assertEquals(5, level.getInt("tableNo"));
	}
}

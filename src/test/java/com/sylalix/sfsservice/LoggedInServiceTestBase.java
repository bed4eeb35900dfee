package com.sylalix.sfsservice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.GameDetails;
import com.smartfoxserver.v2.entities.data.SFSObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

/**
 * A client behind the key check whose service has a stored login and logs in with it when it
 * connects again after a lost connection, the game poker in the games list; helpers for what the game server sends and the service
 * broadcasts.
 */
public abstract class LoggedInServiceTestBase extends ServiceTestBase {
	protected static final String USER_ID = "12";
	protected PZIRemote remote;

	protected void logIn() throws Exception {
		remote = passedKeyCheckRemote();
		prefs().edit().putBoolean("isActivated", true).putBoolean("isProfileGiven", true).putString("userName", "ann")
				.putString("password", "secret").putString("userId", USER_ID).putString("category", "4")
				.putString("emailId", "ann@example.com").commit();
		sfs.loginData.putUtfString("responseData", "{\"userId\":12,\"userName\":\"Ann Lee\"}");
		sfs.loginData.putUtfString("extUserData", "[]");
		sfs.loginData.putInt("rating", 3);
		sfs.loginData.putBool("isGameServer", false);
		sfs.loginData.putBool("isTrnEnbld", false);
		GameDetails poker = new GameDetails();
		poker.setGameId(GAME_ID);
		poker.setGameName("poker");
		poker.setDisplayGameName("Poker");
		((GameApplication) app).getGamesList().add(poker);
		sfs.deliver("connectionLost", args("reason", "unknown"));
		idle();
		remote.reconnect();
		idle();
	}

	/** The game server's extension sends cmd with one value under key ("responseData" or "v"). */
	protected void serverSends(String cmd, String key, Object value) {
		SFSObject params = new SFSObject();
		if (value instanceof String)
			params.putUtfString(key, (String) value);
		else if (value instanceof Integer)
			params.putInt(key, (Integer) value);
		else
			params.putByteArray(key, (byte[]) value);
		serverAnswers(cmd, params);
	}

	/**
	 * Creates a room of the game poker; the server gives it its variables (name, value pairs); it
	 * is left and joined again by name.
	 */
	protected void joinRoomWithVariables(String roomName, int maxUsers, Object... variables) throws Exception {
		remote.createRoom("ext", "GameExtension", roomName, "poker", maxUsers, 0);
		idle();
		sfs.getRoomByName(roomName).setVariable("gameName", "poker");
		for (int i = 0; i < variables.length; i += 2)
			sfs.getRoomByName(roomName).setVariable((String) variables[i], variables[i + 1]);
		remote.leaveRoom();
		idle();
		remote.joinRoom(roomName);
		idle();
	}

	protected Intent lastBroadcast(String action) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; i >= 0; i--)
			if (action.equals(sent.get(i).getAction()))
				return sent.get(i);
		fail("no broadcast " + action);
		return null;
	}

	protected static Map<String, Object> args(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return map;
	}
}

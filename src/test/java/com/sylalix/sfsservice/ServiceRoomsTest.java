/*
 * Tests the service's room handling against a scripted game server: each test starts logged in
 * with game GAME_ID under the match_poker group, adds server rooms by delivering roomAdd events,
 * drives the remote's room calls, and idles the main looper before it checks the remote, the
 * stored prefs, the sent requests and the broadcast intents.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.Collections;

import sfs2x.client.entities.Room;
import sfs2x.client.requests.CreateRoomRequest;

public class ServiceRoomsTest extends ServiceJobsBase {

	/**
	 * Runs before each test, so every test starts logged in and with the game registered.
	 */
	@Before
	public void loggedIn() throws Exception {
		login(user());
		game(GAME_ID, "match_poker");
	}

	/** A game room of match_poker that the server made and announces. */
	private Room serverRoom(String name, int maxUsers) {
		// The id is 100 plus the rooms already in the group, so rooms added in one test get
		// distinct ids: the first gets 100, the second 101.
		Room room = new Room(100 + sfs.getRoomListFromGroup("match_poker").size(), name, "match_poker", true, maxUsers, null);
		// The variables go on before the roomAdd delivery, so the announced room already carries
		// them.
		room.setVariable("gameName", "match_poker");
		room.setVariable("gameState", "waiting");
		sfs.deliver("roomAdd", Collections.<String, Object>singletonMap("room", room));
		// Lets the service handle roomAdd on the main looper before the caller uses the room.
		idle();
		return room;
	}

	@Test
	public void joinsARoomOfTheServer() throws Exception {
		// tableNo is set on the returned room object, and the join broadcast then carries 5, with
		// tSize equal to the room's maxUsers of 4.
		serverRoom("T1", 4).setVariable("tableNo", 5);
		remote.joinRoom("T1");
		idle();
		assertEquals(1, remote.isJoinedIntoRoom("T1"));
		assertEquals("T1", prefs().getString("lastJoinedRoom", ""));
		assertEquals(5, broadcast("MP_roomJoin").getIntExtra("tableNo", 0));
		assertEquals(4, broadcast("MP_roomJoin").getIntExtra("tSize", 0));
	}

	@Test
	public void joinsAFullRoomAsSpectator() throws Exception {
		// A maxUsers of 0 makes the room full, so canJoinRoom gives 0, yet a spectator join
		// succeeds and the player id reads -1.
		serverRoom("T2", 0);
		assertEquals(0, remote.canJoinRoom("T2"));
		remote.joinRoomAsSpectator("T2");
		idle();
		assertEquals(1, remote.isJoinedIntoRoom("T2"));
		assertEquals(-1, new JSONObject(remote.getPlayerDetails()).getInt("plrId"));
	}

	@Test
	public void createsAndLeavesARoom() throws Exception {
		remote.createRoom("pokerExt", "PokerExtension", "Mine", "match_poker", 4, 2);
		idle();
		// Takes the newest sent request as the create request, so this read must come before
		// anything else is sent.
		CreateRoomRequest create = (CreateRoomRequest) sfs.sentRequests.get(sfs.sentRequests.size() - 1);
		assertEquals("PokerExtension", create.getSettings().getExtension().getClassName());
		assertEquals(2, create.getSettings().getMaxSpectators());
		assertEquals(1, remote.joinedRoomsCount());
		// Gives the created room the gameName a server room carries, before leaving it; the exit
		// broadcast then names GAME_ID.
		sfs.getRoomByName("Mine").setVariable("gameName", "match_poker");
		remote.leaveRoom();
		idle();
		assertEquals(0, remote.joinedRoomsCount());
		assertTrue(broadcast("MP_userExitRoom").getBooleanExtra("amIExited", false));
		assertEquals(GAME_ID, broadcast("MP_userExitRoom").getIntExtra("joinedGameId", 0));
	}

	@Test
	public void listsTheRoomsOfAGroup() throws Exception {
		serverRoom("T1", 4);
		serverRoom("T2", 6);
		// serverRoom already idled, so both rooms are listed; the order follows the order they
		// were added, which puts T2 at index 1.
		JSONArray rooms = new JSONArray(remote.getRoomList("match_poker"));
		assertEquals(2, rooms.length());
		assertEquals("T2", rooms.getJSONObject(1).getString("roomName"));
		assertEquals(6, rooms.getJSONObject(1).getInt("maxUsers"));
		assertEquals("waiting", rooms.getJSONObject(1).getString("gameState"));
	}

	@Test
	public void setsUserVariables() throws Exception {
		remote.setUserVariableInt("seat", 3);
		remote.setUserVariableString("team", "red");
		idle();
		assertEquals(3, sfs.getMySelf().getVariable("seat").getValue());
		assertEquals("red", sfs.getMySelf().getVariable("team").getValue());
		assertTrue(broadcast("MP_userVariablesUpdate") != null);
	}

	@Test
	public void roomVariablesGiveTheJoinedGameItsLevel() throws Exception {
		// The level reads back as the string "2" from the user details but as the int 2 in the
		// startGame broadcast.
		serverRoom("T1", 4).setVariable("levelNo", 2);
		remote.joinRoom("T1");
		idle();
		assertEquals("2", remote.getmPlayUserDetails("levelNoFromRoom"));
		answer("startGame", new SFSObject());
		Intent start = broadcast("MP_extensionResponse#startGame");
		assertEquals(2, start.getIntExtra("levelNo", 0));
		assertEquals("match_poker", start.getStringExtra("gameName"));
		assertEquals("T1", start.getStringExtra("joinedRoomName"));
	}

	@Test
	public void gameCommandsGoOnlyToTheJoinedRoomsGame() throws Exception {
		// With no room joined, a win answer produces no broadcast; after the join it does, with
		// buildType 2 as startService stored it in prefs.
		answer("win", new SFSObject());
		assertNull(broadcast("MP_extensionResponse#win"));
		serverRoom("T1", 4);
		remote.joinRoom("T1");
		idle();
		answer("win", new SFSObject());
		assertEquals(GAME_ID, broadcast("MP_extensionResponse#win").getIntExtra("joinedGameId", 0));
		assertEquals(2, broadcast("MP_extensionResponse#win").getIntExtra("buildType", 0));
	}

	@Test
	public void aRoomThatIsGoneCannotBeJoined() throws Exception {
		// No roomAdd ever named this room.
		assertEquals(0, remote.canJoinRoom("Gone"));
	}
}

/*
 * Tests the user data the service keeps: details, XP, level, coins, inventory, tickets,
 * leaderboard data, extended game data and membership. Each test registers the game, logs in,
 * feeds server answers through answer, and checks the remote's getters, the prefs, the params sent
 * to the server and the broadcast intents.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ServiceUserDataTest extends ServiceJobsBase {

	/**
	 * Login is left to each test, so a test can change the user data first, as the membership test
	 * does.
	 */
	@Before
	public void aGame() {
		game(GAME_ID, "match_poker");
	}

	/** Inventory records (game id, inventory id, value) of user 501, as the server sends them. */
	private static SFSObject inventory(int... records) {
		// Builds a 6-byte header and then 10 bytes for each record (int game, short id, int
		// value); inventory(7, 1, 120, 7, 2, 3) holds two records and gives 6 + 20 = 26 bytes.
		ByteBuffer bytes = ByteBuffer.allocate(6 + records.length / 3 * 10).put((byte) 0).putInt(501).put((byte) 10);
		for (int i = 0; i < records.length; i += 3)
			bytes.putInt(records[i]).putShort((short) records[i + 1]).putInt(records[i + 2]);
		SFSObject params = new SFSObject();
		params.putByteArray("v", bytes.array());
		return params;
	}

	private static byte[] record(int game, int id, int value) {
		// Bytes 6 to 16 are the first record alone, laid out as the saveInv payload is expected to
		// be.
		return Arrays.copyOfRange(inventory(game, id, value).getByteArray("v"), 6, 16);
	}

	@Test
	public void theUsersDetailsXpAndLevelAreKept() throws Exception {
		login(user());
		assertEquals("ann", remote.getmPlayUserDetails("userName"));
		assertEquals("Club", remote.getmPlayUserDetails("clubName"));
		assertEquals(1, prefs().getInt("membership", 0));
		assertEquals(25000, remote.getUserXPLevel(501));
		SFSObject xp = new SFSObject();
		xp.putInt("v", 30000);
		answer("IXP", xp);
		assertEquals(30000, remote.getUserXPLevel(501));
		// A levelUpgraded answer for gId 7 sets currentLevel 3 on the first entry of the games
		// list.
		answer("levelUpgraded", "{\"gId\":7,\"ulNo\":3}");
		assertEquals(3, item(remote.getGamesListFromApplication(""), 0).getInt("currentLevel"));
	}

	@Test
	public void coinsFollowTheirPendingUpdates() throws Exception {
		login(user());
		assertEquals("250", remote.getmPlayUserDetails("coins"));
		// Coins go from 250 to 300, so the broadcast reports vc 50, yet the user's coins still
		// read 250 until the pending amount is reset.
		answer("updatedVC", "{\"vc\":300,\"reason\":4}");
		Intent increased = broadcast("MP_xpIncreased");
		assertEquals(2, increased.getIntExtra("xp", 0));
		assertEquals(50, increased.getLongExtra("vc", 0));
		// Clears earlier intents, so the check below sees only what is sent after the reset.
		shadowOf(app).clearBroadcastIntents();
		remote.performAction("resetPendingVC", "");
		assertEquals("300", remote.getmPlayUserDetails("coins"));
		assertEquals("0", remote.getmPlayUserDetails("pendingVC"));
		assertTrue(broadcast("MP_updateUserVC") != null);

		// While disconnected, a saved inventory record is held with a pending count of 1; after
		// reconnect and login it goes out as saveInv and the count reads -1.
		remote.disconnectFromServer();
		idle();
		remote.performAction("saveInventoryData", "{\"gameId\":7,\"invId\":1,\"invData\":120}");
		assertEquals(1, prefs().getInt("pendingInventoryToSend", 0));
		remote.reconnect();
		idle();
		login(user());
		assertArrayEquals(record(7, 1, 120), sent("saveInv").getByteArray("v"));
		assertEquals(-1, prefs().getInt("pendingInventoryToSend", 0));
	}

	@Test
	public void inventoryIsReadUpdatedAndSaved() throws Exception {
		login(user());
		assertTrue(sent("getInv") != null);
		// Two records arrive in one BAUID; BAUIDU then changes record 2 from 3 to 4 and broadcasts
		// the new value.
		answer("BAUID", inventory(7, 1, 120, 7, 2, 3));
		assertEquals(120, remote.getInventoryData(1, GAME_ID));
		answer("BAUIDU", inventory(7, 2, 4));
		assertEquals(4, remote.getInventoryData(2, GAME_ID));
		assertEquals(4, new JSONObject(broadcast("MP_extensionResponse#BAUIDU").getStringExtra("jsonString")).getInt("inventoryValue"));
		// A local save changes the stored value at once and sends the same record to the server.
		remote.performAction("saveInventoryData", "{\"gameId\":7,\"invId\":2,\"invData\":9}");
		assertEquals(9, remote.getInventoryData(2, GAME_ID));
		assertArrayEquals(record(7, 2, 9), sent("saveInv").getByteArray("v"));
	}

	@Test
	public void ticketsAreBoughtWithCashOrCoins() throws Exception {
		login(user());
		// The buyTickets type tells the payments apart: 1 for cash, 2 for coins, which also
		// carries the coin amount.
		remote.buyTicketsWithCash(GAME_ID, 3);
		JSONObject cash = sentJson("buyTickets");
		assertEquals(1, cash.getInt("type"));
		assertEquals(GAME_ID, cash.getInt("gameId"));
		assertEquals(3, cash.getInt("tickets"));
		remote.buyTicketsWithCoins(GAME_ID, 2, 100);
		JSONObject coins = sentJson("buyTickets");
		assertEquals(2, coins.getInt("type"));
		assertEquals(2, coins.getInt("tickets"));
		assertEquals(100, coins.getInt("coins"));
	}

	@Test
	public void leaderboardDataGoesToTheServerAndBack() throws Exception {
		login(user());
		remote.updateLeaderBoardData("{\"gameType\":1,\"value\":40}");
		assertEquals(40, sentJson("updateLBData").getInt("value"));
		answer("ratingLBData", "{\"rating\":1400}");
		assertEquals("{\"rating\":1400}", broadcast("MP_extensionResponse#ratingLBData").getStringExtra("jsonString"));
	}

	@Test
	public void loginKeepsTheExtendedGameDataAndRating() throws Exception {
		login(user());
		assertEquals("12", prefs().getString("extended_1", ""));
		assertEquals("x", prefs().getString("extended_2", ""));
		assertEquals(1400, prefs().getInt("rating", 0));
	}

	@Test
	public void anExpiredMembershipIsMarked() throws Exception {
		// An end date in the past marks membership 3 at login; updateMembershipStatus then sets
		// membership 2 and stores the new end date.
		login(user().put("memSubEdate", "2000-01-01"));
		assertEquals(3, prefs().getInt("membership", 0));
		answer("updateMembershipStatus", "{\"memState\":2,\"memSubSdate\":\"2024-01-01\",\"memSubEdate\":\"2999-01-01\"}");
		assertEquals(2, prefs().getInt("membership", 0));
		assertEquals("2999-01-01", prefs().getString("endDate", ""));
	}
}

/*
 * Tests the shared-table board that a game level of this kind opens, which back leaves for the
 * spectator tournaments. Each test seats the user at a table whose details come as key-value
 * pairs, delivers the player list and then hands, rounds, actions and showdowns as server
 * messages, and checks the table views and the rows of the player list.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.dorretix.plugin.SpectatorTournamentActivity;
import com.tellelio.player.R;
import com.tellelio.player.dto.Player;

import org.junit.Test;

public class CommunityDeviceTest extends GameBoardTestBase {
	/**
	 * Id of the player list view; rows are read from it by position.
	 */
	static final int LIST = R.id.cd_game_players_list_view;

	/**
	 * Both table details and player list must arrive before any hand message, since the hand
	 * counter reads against noOfHands 12.
	 */
	void atTable() throws Exception {
		seatAtTable(2, 2, 0, "tableNo", 4, "noOfHands", 12, "cash", 5000.0, "gameType", 3, "tourneyLevel", 1,
				"timePerActionInMillis", 15000, "det3InMillis", 4000);
		server(players());
	}

	@Test
	public void gameLevelChoosesTheSharedTableWithItsPlayerList() throws Exception {
		atTable();
		assertTrue(activity.game instanceof CommunityDevice);
		assertTrue(shown(R.id.community_device_layout));
		assertFalse(shown(R.id.game_screen_with_out_cd_layout));
		assertEquals("4", text(R.id.cd_table_number));
		assertEquals("0/12", text(R.id.cd_hand_number));
		// A player message with cmd 2 adds a third row to the list.
		server(player(7, "Cy", 3, 5000).put("cmd", 2));
		assertEquals(3, ((ListView) activity.findViewById(LIST)).getAdapter().getCount());
		assertEquals("Bob", text(row(LIST, 1), R.id.player_name));
		assertEquals("5,000", text(row(LIST, 2), R.id.current_chips_txt));
	}

	@Test
	public void handIsShownOnTheSharedTable() throws Exception {
		// The stored profile picture has to exist before the table opens; it later shows as the
		// active player's image, checked by its width of 8.
		picture("mPlay/Profile Pictures/6_0.jpg");
		atTable();
		server(deal());
		assertEquals("1/12", text(R.id.cd_hand_number));
		// After the deal the pot reads 150 and row 0 shows the small blind.
		assertEquals("150", text(R.id.cd_pot_chips_large_txt));
		assertEquals("S Blind", text(row(LIST, 0), R.id.action));
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		assertTrue(shown(R.id.cd_active_player_layout));
		assertEquals("Ann", text(R.id.cd_active_player_name));
		assertEquals("4,950", text(R.id.cd_current_chips_txt));
		// The action takes the pot to 400 and hands the active turn to Bob, while row 0 shows the
		// raise.
		server(action(1, 5, 250, 2, 300, 200, 4650, "1,3,5"));
		assertEquals("400", text(R.id.cd_pot_chips_large_txt));
		assertEquals("Bob", text(R.id.cd_active_player_name));
		assertEquals(8, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cd_active_player_profile_pic)).getDrawable())
				.getBitmap().getWidth());
		assertEquals("Raise", text(row(LIST, 0), R.id.action));
		// Round 2 brings community cards and a pot of 600, which replace the earlier pot text.
		server(round(2, 2, 0, 100, 4600, "1,2,4").put("rcc", "2h 3d 4c").put("pots", "600"));
		assertEquals("600", text(R.id.cd_pot_chips_large_txt));
		assertTrue(face(R.id.cd_community_card_2));
		// At showdown the win type shows, the active player panel hides and row 0 shows a chip
		// change of -300.
		server(6, "bhv", 2, "score", 0, "plrs", seat(2, 600, "Qs Qh"));
		assertEquals("Two Pairs", text(R.id.cd_large_win_type));
		assertFalse(shown(R.id.cd_active_player_layout));
		assertEquals("-300", text(row(LIST, 0), R.id.chip_diff));
		assertTrue(face(row(LIST, 1), R.id.card_1));
	}

	@Test
	public void showdownTimeOutModeDisconnectAndReconnect() throws Exception {
		atTable();
		timeOutModeAndShowdown(4);
		assertEquals(4, activity.game.getTimeOutInSec());
		assertTrue(face(row(LIST, 1), R.id.card_2));
		// bob(10) leaves Bob's row with connection status 2 before he reconnects.
		bob(10);
		assertEquals(2, ((Player) ((ListView) activity.findViewById(LIST)).getAdapter().getItem(1)).getConnStatus());
		bob(11);
		server(reconnect(5, 3, 2, "2h 3d 4c 5s", "800"));
		assertEquals("5/12", text(R.id.cd_hand_number));
		assertEquals("800", text(R.id.cd_pot_chips_large_txt));
		assertEquals("Bob", text(R.id.cd_active_player_name));
		assertTrue(face(R.id.cd_community_card_4));
	}

	@Test
	public void backLeavesForTheSpectatorTournaments() throws Exception {
		atTable();
		// Back tells the server dead and starts the spectator tournaments screen.
		activity.onBackPressed();
		idle();
		assertTrue(sent("dead"));
		assertEquals(SpectatorTournamentActivity.class.getName(), started());
	}

	@Test
	public void skinPackDownloadedAfterLeavingIsIgnored() throws Exception {
		atTable();
		activity.onBackPressed();
		((CommunityDevice) activity.game).skinPackDownloaded(2, 1);
		// The download callback came after back, and the screen started stays the spectator
		// tournaments.
		assertEquals(SpectatorTournamentActivity.class.getName(), started());
	}

	@Test
	public void serverDialogs() throws Exception {
		atTable();
		serverDialogsAreShownAndAnswered();
	}
}

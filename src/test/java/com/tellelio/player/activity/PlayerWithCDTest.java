/*
 * Tests for the board the game level picks for display mode 2, driven by game messages built in
 * GameBoardTestBase. They cover seating, a hand from deal to win, the actions the user sends as
 * cmd 5 with their amounts, time-out mode, another player's disconnect and return, reconnection, a
 * game mode change, leaving by back, and the server's dialogs. Each test first seats the user with
 * atTable, which also sends the two-player list of cmd 1.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.*;

import com.dorretix.plugin.TournamentActivity;
import com.tellelio.player.R;

import org.junit.Test;

public class PlayerWithCDTest extends GameBoardTestBase {

	void atTable() throws Exception {
		// User group 1, display mode 2 and no bot game; tableNo 3 and noOfHands 10 show below as
		// "3" and "0/10", and cash is a double as the server sets it.
		seatAtTable(1, 2, 0, "tableNo", 3, "noOfHands", 10, "cash", 5000.0, "gameType", 3, "det2InMillis", 7000);
		server(players());
	}

	@Test
	public void gameLevelChoosesThisBoardForDisplayMode2() throws Exception {
		atTable();
		assertTrue(activity.game instanceof PlayerWithCD);
		assertTrue(shown(R.id.game_screen_with_cd_layout) && shown(R.id.cd_mode_table_not_started_info_layout));
		assertFalse(shown(R.id.game_screen_with_out_cd_layout));
		assertEquals("Ann", text(R.id.cd_mode_player_name));
		assertEquals("3", text(R.id.cd_mode_table_number));
		assertEquals("1", text(R.id.cd_mode_seat_number));
		assertEquals("0/10", text(R.id.cd_mode_hand_number));
		assertEquals("5,000", text(R.id.cd_mode_chips_large_txt));
	}

	@Test
	public void handIsPlayedFromTheServersMessages() throws Exception {
		atTable();
		// cmd 2 adds a third player in seat 3.
		server(player(7, "Cy", 3, 5000).put("cmd", 2));
		server(deal());
		assertTrue(shown(R.id.cd_mode_table_info_layout));
		assertEquals("1/10", text(R.id.cd_mode_hand_number));
		// After the deal, 5000 less the 50 small blind gives 4,950.
		assertEquals("4,950", text(R.id.cd_mode_chips_large_txt));
		// Tapping the second large card turns it to show its face.
		activity.findViewById(R.id.cd_mode_player_large_card_2).performClick();
		assertTrue(face(R.id.cd_mode_player_large_card_2));
		// Seat 3 is to act, so the user's action panel stays hidden.
		server(round(1, 3, 100, 0, 0, ""));
		assertFalse(shown(R.id.cd_mode_player_action_layout));
		server(action(3, 3, 100, 1, 100, 100, 4850, "1,3,5"));
		assertTrue(shown(R.id.cd_mode_player_action_layout));
		assertEquals("Call", text(R.id.cd_mode_action_2_text));
		// Seat 3 put in 100, so the call is the bet level of 100 less the user's 50 blind: 50.
		assertEquals("50", text(R.id.cd_mode_action_2_value));
		server(round(2, 2, 0, 100, 4850, "1,2,4").put("rcc", "2h 3d 4c").put("pots", "300"));
		server(6, "bhv", 4, "score", 9, "plrs", seat(1, 300, "Ah Kd"));
		assertTrue(activity.game.isHandCompleted());
		// The pot of 300 won, less the 50 the user put in, gives +250.
		assertEquals("+250", text(R.id.cd_mode_chips_diff));
		assertEquals(activity.getString(R.string.you_won_the_pot), text(R.id.cd_mode_hand_winning_status));
	}

	@Test
	public void myActionsAreSentAsCmd5WithTheAmount() throws Exception {
		atTable();
		server(deal());
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		click(R.id.cd_mode_action_2_layout);
		// The second action button sends aId 3 with amount 0.
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":3,\"amount\":0}");
		server(action(1, 3, 50, 2, 100, 100, 4850, "1,3,5"));
		server(action(2, 5, 300, 1, 400, 300, 4500, "1,3,5"));
		click(R.id.cd_mode_action_3_layout);
		// The keypad keys 9, 0, 0 enter 900, sent as aId 5 with amount 900.
		for (int key : new int[] {R.id.cd_mode_nine_button, R.id.cd_mode_zero_button, R.id.cd_mode_zero_button})
			activity.findViewById(key).performClick();
		click(R.id.cd_mode_bet_raise_confirm_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":5,\"amount\":900}");
		server(action(1, 5, 800, 2, 900, 500, 4000, "1,3,5"));
		server(action(2, 3, 500, 0, 900, 0, 0, ""));
		server(round(2, 1, 0, 100, 4000, "1,2,4").put("pots", "1800"));
		click(R.id.cd_mode_action_3_layout);
		// Three quarters of the 1800 pot is 1350, sent as aId 4.
		click(R.id.cd_mode_three_fourth_pot_bet_raise_button);
		click(R.id.cd_mode_bet_raise_confirm_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":4,\"amount\":1350}");
		server(action(1, 4, 1350, 2, 1350, 1350, 2000, "1,3,5"));
		server(action(2, 5, 2700, 1, 4050, 0, 0, "1,3"));
		// With only actions 1 and 3 allowed, the first button sends aId 1 with amount 0.
		click(R.id.cd_mode_action_1_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":1,\"amount\":0}");
	}

	@Test
	public void showdownTimeOutModeDisconnectAndReconnect() throws Exception {
		atTable();
		PlayerWithCD game = (PlayerWithCD) activity.game;
		timeOutModeAndShowdown(3);
		// The 7 s time-out matches the table's det2InMillis of 7000 ms.
		assertEquals(7, game.getTimeOutInSec());
		assertTrue(game.isAllInShowDownCompleted());
		bob(10);
		// Index 1 of the player list is the player in seat 2: status 2 after cmd 10, back to 1
		// after cmd 11.
		assertEquals(2, game.playersList.get(1).getConnStatus());
		bob(11);
		assertEquals(1, game.playersList.get(1).getConnStatus());
		server(reconnect(4, 2, 2, "2h 3d 4c", "600"));
		// The cmd 9 state replaces the board's own: hand 4 of 10, with check offered among actions
		// 1, 2 and 4.
		assertEquals("4/10", text(R.id.cd_mode_hand_number));
		assertEquals("Check", text(R.id.cd_mode_action_2_text));
		// The static first hole card is taken from the "Ah Kd" of the reconnect state.
		assertEquals("Ah", PlayerWithCD.FIRST_HOLE_CARD);
	}

	@Test
	public void gameModeFromCmd17AppliesAtTheNextDeal() throws Exception {
		atTable();
		prefs().edit().putInt("membership", 1).commit();
		server(17, "gm", 4);
		// The mode from cmd 17 is held back: initialGameMode stays 0 until the next deal applies
		// it.
		assertEquals(0, activity.initialGameMode);
		server(deal());
		assertEquals(4, activity.initialGameMode);
		// In mode 4 the top bar shows the score in place of the chip gain.
		assertTrue(shown(R.id.cd_mode_top_bar_score_layout));
		assertFalse(shown(R.id.cd_mode_top_bar_chip_gain_layout));
	}

	@Test
	public void backLeavesTheTableForTheTournaments() throws Exception {
		atTable();
		activity.onBackPressed();
		idle();
		// Back sends "dead" to the server and starts the tournaments screen.
		assertTrue(sent("dead"));
		assertEquals(TournamentActivity.class.getName(), started());
	}

	@Test
	public void serverDialogs() throws Exception {
		atTable();
		serverDialogsAreShownAndAnswered();
	}
}

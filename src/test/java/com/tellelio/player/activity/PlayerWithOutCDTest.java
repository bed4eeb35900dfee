/*
 * Robolectric tests of the PlayerWithOutCD board inside the game activity. Each test seats the
 * user with seatAtTable, then feeds server messages in hand order: the player list, a deal, rounds
 * and actions, and finally a result. After each step it checks the views, the shared preferences,
 * or the last message sent back. The base-class helpers hold the activity and record what was
 * sent, so the tests follow one another only through that state. Later messages depend on earlier
 * ones; for example, action messages need a deal and a round before them.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import sfs2x.client.requests.LeaveRoomRequest;

public class PlayerWithOutCDTest extends GameBoardTestBase {
	/**
	 * Player list view id; row(LIST, n) reads the n-th seat row, which is how per-player texts
	 * such as names and chip differences are checked.
	 */
	static final int LIST = R.id.game_players_list_view;

	@Test
	public void gameLevelSetsTheTableOnThisBoardForGameTypes1And2() throws Exception {
		// Puts a table image under skin pack 2, matching skinPackId 2 below; the BitmapDrawable
		// check on the table background expects the board to load this file.
		picture("mPlay/Skin Packs/2/table_bg.png");
		// Display mode 2 would choose PlayerWithCD, but game types 1 and 2 always play here.
		seatAtTable(1, 2, 0, "tableNo", 3, "noOfHands", 10, "cash", 5000.0, "gameType", 2, "gameMode", 4, "sessionNo", 2, "skinPackId", 2,
				"timePerActionInMillis", 15000, "det1InMillis", 5000, "tourneyId", 9.0, "tourneyName", "Cup", "youtubestreamURL", "vid");
		assertTrue(activity.game instanceof PlayerWithOutCD);
		// These statics are filled from the seat values: cash 5000.0 becomes the int 5000 and
		// tourneyId 9.0 becomes 9, so the doubles are narrowed on the way in.
		assertEquals(6, AppGameActivity.TABLE_SIZE);
		assertEquals(5000, AppGameActivity.DEFAULT_PLAYER_CASH);
		assertEquals(5000, activity.det1InMillis);
		assertEquals(4, activity.initialGameMode);
		assertEquals(9, AppGameActivity.TOURNEY_ID);
		assertEquals("Cup", AppGameActivity.TOURNEY_NAME);
		assertEquals("vid", AppGameActivity.YOUTUBE_STREAM_URL);
		assertTrue(shown(R.id.game_screen_with_out_cd_layout) && shown(R.id.regular_game_layout) && shown(R.id.practice_mode_layout));
		assertFalse(shown(R.id.game_screen_with_cd_layout));
		assertTrue(activity.findViewById(R.id.game_table_layout).getBackground() instanceof BitmapDrawable);
		// The header texts are read only after the player list arrives. Table 3 and seat 1 come
		// from the seat values, "0/10" is zero hands of noOfHands 10, and 5000 chips show with
		// grouping as "5,000".
		server(players());
		assertEquals("3", text(R.id.table_number));
		assertEquals("1", text(R.id.seat_number));
		assertEquals("0/10", text(R.id.hand_number));
		assertEquals("5,000", text(R.id.chips_large_txt));
	}

	@Test
	public void handIsPlayedFromTheServersMessages() throws Exception {
		seatAtTable(1, 1, 0, "noOfHands", 10, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 15000);
		server(players());
		// A late joiner (cmd 2) for seat 3 is expected in the third row (index 2), after the two
		// seats from players().
		server(player(7, "Cy", 3, 5000).put("cmd", 2));
		assertEquals("Cy", text(row(LIST, 2), R.id.player_name));
		// The deal starts hand 1 of 10. The pot of 150 and the user's 4,950 show that 50 of the
		// 5000 went in on the deal.
		server(deal());
		assertEquals("1/10", text(R.id.hand_number));
		assertEquals("150", text(R.id.pot_chips_large_txt));
		assertEquals("4,950", text(R.id.chips_large_txt));
		// The user's own cards stay face down until tapped.
		activity.findViewById(R.id.player_large_card_1).performClick();
		assertTrue(face(R.id.player_large_card_1));
		server(round(1, 3, 100, 0, 0, ""));
		// The pot grows by the 100 of this action, from 150 to 250.
		server(action(3, 3, 100, 1, 100, 100, 4850, "1,3,5"));
		assertEquals("250", text(R.id.pot_chips_large_txt));
		// The action buttons are filled only once the animation has run, so they are read after
		// animate().
		animate();
		assertEquals("Fold", text(R.id.action_1_text));
		assertEquals("Call", text(R.id.action_2_text));
		// Call shows 50: the user has 50 in against a bet of 100, so 50 more matches it.
		assertEquals("50", text(R.id.action_2_value));
		assertEquals("Raise", text(R.id.action_3_text));
		server(round(2, 1, 0, 100, 4800, "1,2,4").put("rcc", "2h 3d 4c").put("pots", "300"));
		assertEquals("300", text(R.id.pot_chips_large_txt));
		assertTrue(face(R.id.community_card_3));
		// A hand result (cmd 6): it must show the win type, store the sent rating in prefs, and
		// set the first row's chip difference.
		server(6, "bhv", 1, "score", 12, "noOfRatedHands", 4, "rating", 1300, "plrs", seat(1, 300, "Ah Kd"));
		assertTrue(shown(R.id.win_type_layout));
		assertEquals("One Pair", text(R.id.large_win_type));
		assertEquals(1300, prefs().getInt("rating", 0));
		assertEquals("250", text(row(LIST, 0), R.id.chip_diff));
	}

	@Test
	public void myActionsAreSentAsCmd5WithTheAmount() throws Exception {
		seatAtTable(1, 1, 0, "cash", 5000.0, "gameType", 3);
		server(players());
		server(deal());
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		animate();
		// With action ids "1,3,5" on the user's turn, the bet/raise box starts at 200.
		assertEquals("200", text(R.id.bet_raise_chips_txt));
		click(R.id.action_2_layout);
		// A call is sent as cmd 5 with amount 0, so the server works out the call size itself.
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":3,\"amount\":0}");
		server(action(1, 3, 50, 2, 100, 100, 4850, "1,3,5"));
		server(action(2, 5, 300, 1, 400, 300, 4500, "1,3,5"));
		animate();
		assertEquals("300", text(R.id.action_2_value));
		click(R.id.action_3_layout);
		assertTrue(shown(R.id.keyboard_layout));
		// The sent amount of 1000 shows that clear removes one digit: 1, 2 gives 12, clear leaves
		// 1, and three zeros make 1000.
		for (int key : new int[] {R.id.one_button, R.id.two_button, R.id.clear_button, R.id.zero_button, R.id.zero_button, R.id.zero_button})
			activity.findViewById(key).performClick();
		click(R.id.bet_raise_confirm_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":5,\"amount\":1000}");
		server(action(1, 5, 900, 2, 1000, 600, 3900, "1,3,5"));
		server(action(2, 3, 600, 0, 1000, 0, 0, ""));
		server(round(2, 1, 0, 100, 4000, "1,2,4").put("rcc", "2h 3d 4c").put("pots", "2000"));
		animate();
		// No bet to face in round 2, so the middle button reads Check and the raise button becomes
		// a bet (aId 4 below).
		assertEquals("Check", text(R.id.action_2_text));
		click(R.id.action_3_layout);
		// Half pot of the 2000 pot sent in round 2 gives the amount of 1000 checked below.
		click(R.id.half_pot_bet_raise_button);
		click(R.id.bet_raise_confirm_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":4,\"amount\":1000}");
		server(action(1, 4, 1000, 2, 1000, 1000, 2000, "1,3,5"));
		server(action(2, 5, 2000, 1, 3000, 1000, 1000, "1,3,5"));
		animate();
		click(R.id.action_1_layout);
		assertLastSent("{\"cmd\":5,\"asn\":1,\"aId\":1,\"amount\":0}");
	}

	@Test
	public void turnCountdownShowsMySecondsThenSendsHeartbeats() throws Exception {
		// A 3000 ms turn, so the user's countdown starts from 3 s.
		seatAtTable(1, 1, 0, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 3000);
		server(players());
		server(deal());
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		for (int i = 0; i < 30; i++)
			idle();
		// Row 0 is the user's seat, where the seconds left are shown.
		TextView remaining = (TextView) ((ListView) activity.findViewById(LIST)).getChildAt(0).findViewById(R.id.remaining_time);
		assertTrue(Integer.parseInt(remaining.getText().toString()) < 3);
		// No heartbeat ("hbr") goes out while seconds remain; it is expected only once the count
		// reaches 0.
		assertFalse(sent("hbr"));
		for (int i = 0; i < 40; i++)
			idle();
		assertEquals("0", remaining.getText().toString());
		assertTrue(sent("hbr"));
	}

	@Test
	public void showdownTimeOutModeDisconnectAndReconnect() throws Exception {
		seatAtTable(1, 1, 0, "noOfHands", 10, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 15000, "det1InMillis", 9000);
		server(players());
		timeOutModeAndShowdown(2);
		// det1InMillis 9000 becomes a 9 s timeout after the time-out mode is set.
		assertEquals(9, activity.game.getTimeOutInSec());
		assertEquals("DET 1", text(row(LIST, 0), R.id.det_level));
		assertTrue(face(row(LIST, 1), R.id.card_1));
		// bob(10) and bob(11) are expected to show and then hide the second seat's connection
		// status.
		bob(10);
		assertEquals(View.VISIBLE, row(LIST, 1).findViewById(R.id.player_connection_status).getVisibility());
		bob(11);
		assertEquals(View.INVISIBLE, row(LIST, 1).findViewById(R.id.player_connection_status).getVisibility());
		// The reconnect snapshot restores the hand number, pot, board and the user's turn in one
		// message.
		server(reconnect(4, 2, 1, "2h 3d 4c", "600"));
		animate();
		assertEquals("4/10", text(R.id.hand_number));
		assertEquals("600", text(R.id.pot_chips_large_txt));
		assertTrue(face(R.id.community_card_3));
		assertEquals("Check", text(R.id.action_2_text));
	}

	@Test
	public void practiceAndRatedSwitchAsksThenSendsCmd17() throws Exception {
		// Game type 1 in mode 3 opens the bot game: quickPlay is sent at once and the regular
		// table header stays hidden.
		seatAtTable(1, 2, 3, "gameType", 1, "gameMode", 3, "cash", 20000.0);
		assertTrue(sent("quickPlay"));
		assertTrue(activity.game instanceof PlayerWithOutCD);
		assertTrue(shown(R.id.bot_play_layout) && activity.findViewById(R.id.game_table_layout).isShown());
		assertFalse(shown(R.id.regular_game_layout));
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(R.id.date));
		// Membership is set before the switch is used, since the rated option is offered on that
		// basis.
		prefs().edit().putInt("membership", 1).commit();
		server(players());
		server(deal());
		assertEquals(activity.getString(R.string.icon_toggle_left), text(R.id.simpleSwitch));
		activity.findViewById(R.id.rated_play_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.practice_rated_1), text(dialog.getWindow().getDecorView(), R.id.next_hand_txt));
		dialog.findViewById(R.id.confirm_hand_layout).performClick();
		// Confirming the dialog asks the server for mode 4 with cmd 17.
		assertLastSent("{\"cmd\":17,\"gm\":4}");
		server(17, "gm", 4);
		// After the server's cmd 17 echo, the switch is locked until the change takes effect.
		assertFalse(activity.findViewById(R.id.rated_play_layout).isClickable());
		server(deal().put("hsn", 2));
		// The new mode is applied only at the next deal (hsn 2): only then do initialGameMode, the
		// switch icon and the score bar change.
		assertEquals(4, activity.initialGameMode);
		assertEquals(activity.getString(R.string.icon_toggle_right), text(R.id.simpleSwitch));
		assertTrue(shown(R.id.top_bar_score_layout));
	}

	/** In a hand against the bot in that mode, back asks whether to leave: the answer is clicked. */
	void leaveTheBotGame(int gameMode, int answer) throws Exception {
		// The third seat value is the mode here, passed both there and as gameMode.
		seatAtTable(1, 1, gameMode, "gameType", 1, "gameMode", gameMode, "cash", 20000.0);
		server(players());
		server(deal());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
		// Lets the answer's effects, sends and activity starts, run before the caller checks them.
		idle();
	}

	@Test
	public void leaveNowFoldsExitsToTheLobbyAndCountsAPracticeHand() throws Exception {
		leaveTheBotGame(3, R.id.leave_now_layout);
		// Leaving now sends cmd 18, leaves the SFS room as the last request, and returns to the
		// lobby.
		assertLastSent("{\"cmd\":18}");
		assertEquals(1, prefs().getInt("practiceHands", 0));
		assertTrue(sfs.sentRequests.get(sfs.sentRequests.size() - 1) instanceof LeaveRoomRequest);
		assertEquals(AppLobbyActivity.class.getName(), started());
	}

	@Test
	public void finishHandExitsTwoSecondsAfterTheHandIsWon() throws Exception {
		leaveTheBotGame(4, R.id.finish_hand_layout);
		assertLastSent("{\"cmd\":19}");
		// Consumes any start already recorded, so the null check below sees only starts caused by
		// the result.
		started();
		// A result with bhv -1 ends the hand; the lobby must not open until about two seconds of
		// idle steps have passed.
		server(6, "bhv", -1, "score", 0, "plrs", seat(2, 150, ""));
		assertNull(started());
		for (int i = 0; i < 40; i++)
			idle();
		assertEquals(AppLobbyActivity.class.getName(), started());
	}

	@Test
	public void serverDialogs() throws Exception {
		seatAtTable(1, 1, 0, "gameType", 3, "cash", 5000.0);
		serverDialogsAreShownAndAnswered();
	}
}

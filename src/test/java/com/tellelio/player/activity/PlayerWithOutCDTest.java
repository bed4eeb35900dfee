package com.tellelio.player.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tellelio.player.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LeaveRoomRequest;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayerWithOutCDTest extends GameBoardTestBase {

	@Test
	public void gameLevelSetsTheTableOnThisBoardForGameTypes1And2() throws Exception {
		// Display mode 2 would choose PlayerWithCD, but game types 1 and 2 always play here.
		seatAtTable(1, 2, null, "tableNo", 3, "noOfHands", 10, "cash", 5000.0, "gameMode", 1, "gameType", 2,
				"sessionNo", 2, "timePerActionInMillis", 15000, "det1InMillis", 5000, "tourneyId", 9.0, "tourneyLevel", 2,
				"tourneyName", "Cup", "youtubestreamURL", "vid");
		assertTrue(activity.game instanceof PlayerWithOutCD);
		assertEquals(6, AppGameActivity.TABLE_SIZE);
		assertEquals(10, AppGameActivity.TOTAL_NUMBER_OF_HANDS);
		assertEquals(5000, AppGameActivity.DEFAULT_PLAYER_CASH);
		assertEquals(2, AppGameActivity.SESSION_NUMBER);
		assertEquals(15000, activity.timePerActionInMillis);
		assertEquals(5000, activity.det1InMillis);
		assertEquals(9, AppGameActivity.TOURNEY_ID);
		assertEquals("Cup", AppGameActivity.TOURNEY_NAME);
		assertEquals("vid", AppGameActivity.YOUTUBE_STREAM_URL);
		assertTrue(shown(R.id.game_screen_layout));
		assertTrue(shown(R.id.game_screen_with_out_cd_layout));
		assertFalse(shown(R.id.game_screen_with_cd_layout));
		assertTrue(shown(R.id.practice_mode_layout));
		assertTrue(shown(R.id.regular_game_layout));
		server(players());
		assertEquals("3", text(R.id.table_number));
		assertEquals("1", text(R.id.seat_number));
		assertEquals("0/10", text(R.id.hand_number));
		assertEquals("5,000", text(R.id.chips_large_txt));
	}

	@Test
	public void handIsPlayedFromTheServersMessages() throws Exception {
		seatAtTable(1, 1, null, "noOfHands", 10, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 15000);
		PlayerWithOutCD game = (PlayerWithOutCD) activity.game;
		server(players());
		server(new JSONObject(player(7, "Cy", 3, 5000)).put("cmd", 2).toString());
		assertEquals(3, game.appPlayersAdapter.getCount());
		server(deal());
		assertEquals("1/10", text(R.id.hand_number));
		assertEquals("150", text(R.id.pot_chips_large_txt));
		assertEquals("4,950", text(R.id.chips_large_txt));
		activity.findViewById(R.id.player_large_card_1).performClick();
		assertTrue(((ImageView) activity.findViewById(R.id.player_large_card_1)).getDrawable() instanceof BitmapDrawable);
		server(new JSONObject().put("cmd", 4).put("rNo", 1).put("asn", 3).put("bl", 100).put("aa", "1,3,5").toString());
		server(new JSONObject().put("cmd", 5).put("asn", 3).put("aId", 3).put("bInc", 100).put("aAmnt", 100).put("nasn", 1)
				.put("bl", 100).put("mr", 100).put("maxR", 4850).put("aa", "1,3,5").toString());
		assertEquals("250", text(R.id.pot_chips_large_txt));
		animate();
		assertEquals("Fold", text(R.id.action_1_text));
		assertEquals("Call", text(R.id.action_2_text));
		assertEquals("50", text(R.id.action_2_value));
		assertEquals("Raise", text(R.id.action_3_text));
		assertTrue(activity.findViewById(R.id.action_1_layout).isClickable());
		server(new JSONObject().put("cmd", 4).put("rNo", 2).put("asn", 1).put("bl", 0).put("rcc", "2h 3d 4c").put("pots", "300")
				.put("aa", "1,2,4").toString());
		assertEquals("300", text(R.id.pot_chips_large_txt));
		assertTrue(((ImageView) activity.findViewById(R.id.community_card_3)).getDrawable() instanceof BitmapDrawable);
		server(new JSONObject().put("cmd", 6).put("bhv", 1).put("score", 12).put("noOfRatedHands", 4).put("rating", 1300)
				.put("plrs", new JSONArray().put(new JSONObject().put("sNo", 1).put("won", 300).put("cards", "Ah Kd"))).toString());
		assertTrue(shown(R.id.win_type_layout));
		assertEquals("One Pair", text(R.id.large_win_type));
		assertEquals("0", text(R.id.pot_chips_large_txt));
		assertEquals(1300, prefs().getInt("rating", 0));
		assertTrue(game.isHandCompleted());
	}

	static String action(int seat, int aId, long bInc, int next, long bl, long mr, long maxR, String aa) throws Exception {
		return new JSONObject().put("cmd", 5).put("asn", seat).put("aId", aId).put("bInc", bInc).put("aAmnt", bl).put("nasn", next)
				.put("bl", bl).put("mr", mr).put("maxR", maxR).put("aa", aa).toString();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		animate();
	}

	@Test
	public void myActionsAreSentAsCmd5WithTheAmount() throws Exception {
		seatAtTable(1, 1, null, "cash", 5000.0, "gameType", 3);
		server(players());
		server(deal());
		server(new JSONObject().put("cmd", 4).put("rNo", 1).put("asn", 1).put("bl", 100).put("mr", 100).put("maxR", 4850)
				.put("aa", "1,3,5").toString());
		animate();
		assertEquals("200", text(R.id.bet_raise_chips_txt));
		click(R.id.action_2_layout);
		assertEquals("{\"cmd\":5,\"asn\":1,\"aId\":3,\"amount\":0}", lastSent().toString());
		server(action(1, 3, 50, 2, 100, 100, 4850, "1,3,5"));
		server(action(2, 5, 300, 1, 400, 300, 4500, "1,3,5"));
		animate();
		assertEquals("300", text(R.id.action_2_value));
		click(R.id.action_3_layout);
		assertTrue(shown(R.id.keyboard_layout));
		for (int key : new int[] {R.id.one_button, R.id.two_button, R.id.clear_button, R.id.zero_button, R.id.zero_button, R.id.zero_button})
			activity.findViewById(key).performClick();
		click(R.id.bet_raise_confirm_layout);
		assertEquals(5, lastSent().getInt("aId"));
		assertEquals(1000, lastSent().getLong("amount"));
		server(action(1, 5, 900, 2, 1000, 600, 3900, "1,3,5"));
		server(action(2, 3, 600, 1, 1000, 0, 0, ""));
		server(new JSONObject().put("cmd", 4).put("rNo", 2).put("asn", 1).put("bl", 0).put("rcc", "2h 3d 4c").put("pots", "2000")
				.put("mr", 100).put("maxR", 4000).put("aa", "1,2,4").toString());
		animate();
		assertEquals("Check", text(R.id.action_2_text));
		assertEquals("Bet", text(R.id.action_3_text));
		click(R.id.action_3_layout);
		click(R.id.half_pot_bet_raise_button);
		assertEquals("1,000", text(R.id.bet_raise_chips_txt));
		click(R.id.bet_raise_confirm_layout);
		assertEquals(4, lastSent().getInt("aId"));
		assertEquals(1000, lastSent().getLong("amount"));
		server(action(1, 4, 1000, 2, 1000, 1000, 2000, "1,3,5"));
		server(action(2, 5, 2000, 1, 3000, 1000, 1000, "1,3,5"));
		animate();
		click(R.id.action_1_layout);
		assertEquals("{\"cmd\":5,\"asn\":1,\"aId\":1,\"amount\":0}", lastSent().toString());
		assertEquals(4, sentToRoom().length());
	}

	View row(int position) {
		ListView list = (ListView) activity.findViewById(R.id.game_players_list_view);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void turnCountdownShowsMySecondsThenSendsHeartbeats() throws Exception {
		seatAtTable(1, 1, null, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 3000);
		server(players());
		server(deal());
		server(new JSONObject().put("cmd", 4).put("rNo", 1).put("asn", 1).put("bl", 100).put("mr", 100).put("maxR", 4850)
				.put("aa", "1,3,5").toString());
		for (int i = 0; i < 30; i++)
			idle();
		TextView remaining = (TextView) ((ListView) activity.findViewById(R.id.game_players_list_view)).getChildAt(0)
				.findViewById(R.id.remaining_time);
		assertTrue(Integer.parseInt(remaining.getText().toString()) < 3);
		int heartbeats = 0;
		for (int i = 0; i < 60; i++)
			idle();
		for (IRequest r : sfs.sentRequests)
			if (r instanceof ExtensionRequest && "hbr".equals(((ExtensionRequest) r).getExtCmd()))
				heartbeats++;
		assertEquals("0", remaining.getText().toString());
		assertTrue(heartbeats >= 2);
	}

	@Test
	public void showdownTimeOutModeDisconnectAndReconnect() throws Exception {
		seatAtTable(1, 1, null, "noOfHands", 10, "cash", 5000.0, "gameType", 3, "timePerActionInMillis", 15000, "det1InMillis", 9000);
		PlayerWithOutCD game = (PlayerWithOutCD) activity.game;
		server(players());
		server(deal());
		server(new JSONObject().put("cmd", 4).put("rNo", 1).put("asn", 1).put("bl", 100).put("aa", "1,3,5").toString());
		server(new JSONObject().put("cmd", 13).put("tom", 2).toString());
		assertEquals(9, game.getTimeOutInSec());
		assertEquals("DET 1", ((TextView) row(0).findViewById(R.id.det_level)).getText().toString());
		server(new JSONObject().put("cmd", 12).put("plrs", new JSONArray().put(new JSONObject().put("sNo", 2).put("cards", "Qs Qh")))
				.toString());
		assertTrue(game.isAllInShowDownCompleted());
		assertTrue(((ImageView) row(1).findViewById(R.id.card_1)).getDrawable() instanceof BitmapDrawable);
		server(new JSONObject(player(6, "Bob", 2, 4900)).put("cmd", 10).toString());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.player_connection_status).getVisibility());
		server(new JSONObject(player(6, "Bob", 2, 4900)).put("cmd", 11).toString());
		assertEquals(View.INVISIBLE, row(1).findViewById(R.id.player_connection_status).getVisibility());
		JSONObject reconnect = new JSONObject(players()).put("cmd", 9).put("hsn", 4).put("dsn", 1).put("hc", "Ah Kd").put("rNo", 2)
				.put("sb", 50).put("bb", 100).put("asn", 1).put("tom", 1).put("accCG", 0).put("accScr", 0).put("rt", 8000).put("bl", 0)
				.put("cc", "2h 3d 4c").put("pots", "600").put("mr", 100).put("maxR", 4700).put("aa", "1,2,4");
		server(reconnect.toString());
		animate();
		assertEquals("4/10", text(R.id.hand_number));
		assertEquals("600", text(R.id.pot_chips_large_txt));
		assertTrue(((ImageView) activity.findViewById(R.id.community_card_3)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Check", text(R.id.action_2_text));
		assertTrue(activity.findViewById(R.id.action_3_layout).isClickable());
	}

	@Test
	public void practiceAndRatedSwitchAsksThenSendsCmd17() throws Exception {
		seatAtTable(1, 2, botGame(3), "gameType", 1, "gameMode", 3, "cash", 20000.0);
		assertTrue(sent("quickPlay"));
		assertTrue(activity.game instanceof PlayerWithOutCD);
		assertTrue(shown(R.id.bot_play_layout));
		assertFalse(shown(R.id.regular_game_layout));
		assertEquals(new SimpleDateFormat("dd/MM/yy").format(new Date()), text(R.id.date));
		prefs().edit().putInt("membership", 1).commit();
		server(players());
		server(deal());
		assertEquals(activity.getString(R.string.icon_toggle_left), text(R.id.simpleSwitch));
		activity.findViewById(R.id.rated_play_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.practice_rated_1), ((TextView) dialog.findViewById(R.id.next_hand_txt)).getText());
		dialog.findViewById(R.id.confirm_hand_layout).performClick();
		assertEquals("{\"cmd\":17,\"gm\":4}", lastSent().toString());
		server("{\"cmd\":17,\"gm\":4}");
		assertFalse(activity.findViewById(R.id.rated_play_layout).isClickable());
		server(new JSONObject(deal()).put("hsn", 2).toString());
		assertEquals(4, activity.initialGameMode);
		assertEquals(activity.getString(R.string.icon_toggle_right), text(R.id.simpleSwitch));
		assertTrue(shown(R.id.top_bar_score_layout));
	}

	@Test
	public void leaveNowFoldsExitsToTheLobbyAndCountsAPracticeHand() throws Exception {
		seatAtTable(1, 1, botGame(3), "gameType", 1, "gameMode", 3, "cash", 20000.0);
		server(players());
		server(deal());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.leave_now_layout).performClick();
		idle();
		assertEquals("{\"cmd\":18}", lastSent().toString());
		assertEquals(1, prefs().getInt("practiceHands", 0));
		assertTrue(sfs.sentRequests.get(sfs.sentRequests.size() - 1) instanceof LeaveRoomRequest);
		Intent lobby = started();
		assertEquals(AppLobbyActivity.class.getName(), lobby.getComponent().getClassName());
		assertTrue(lobby.getBooleanExtra("isLobby", false));
	}

	@Test
	public void finishHandExitsTwoSecondsAfterTheHandIsWon() throws Exception {
		seatAtTable(1, 1, botGame(4), "gameType", 1, "gameMode", 4, "cash", 20000.0);
		server(players());
		server(deal());
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.finish_hand_layout).performClick();
		idle();
		assertEquals("{\"cmd\":19}", lastSent().toString());
		started();
		server(new JSONObject().put("cmd", 6).put("bhv", -1).put("score", 0).put("plrs", new JSONArray()).toString());
		assertNull(started());
		for (int i = 0; i < 40; i++)
			idle();
		assertEquals(AppLobbyActivity.class.getName(), started().getComponent().getClassName());
	}

	@Test
	public void serverDialogs() throws Exception {
		seatAtTable(1, 1, null, "gameType", 3, "cash", 5000.0);
		serverDialogsAreShownAndAnswered();
	}
}

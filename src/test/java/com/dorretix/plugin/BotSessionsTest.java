/*
 * Robolectric tests of the bot tournament screens. Each step opens a screen, checks the request it
 * sent, feeds a reply, then reads the rows the RecyclerView built and the intent or game message a
 * click produces. The session list leads to a session's hands, and a hand's replay button sends a
 * command to the game. The last test opens the hands screen straight from intent extras.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class BotSessionsTest extends PluginScreenTestBase {

	/**
	 * Reads a row's text by view id. An id that is not a TextView fails with a ClassCastException.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tappingTheBotTournamentsHeaderOpensTheLeaderboard() throws Exception {
		BotTournamentActivity bots = show(BotTournamentActivity.class, new Intent());
		// The header is a fragment under bot_tourney_header_layout, and a click on its root view
		// must start the leaderboard.
		bots.getSupportFragmentManager().findFragmentById(R.id.bot_tourney_header_layout).getView().performClick();
		assertEquals(LeaderBoardActivity.class.getName(), shadowOf(bots).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void botSessionsListOpensASessionsHandsAndHandsAHandsReplayToTheGame() throws Exception {
		BotTournamentActivity bots = show(BotTournamentActivity.class, new Intent());
		// On opening, the list request carries only gId 7, sent before any reply arrives.
		assertEquals("{\"gId\":7}", lastRequest("getBotSessions").toString());
		// The reply uses unquoted keys and single quotes, which org.json accepts.
		respond("botSessions", "{bsl:[{ubsId:31,pDate:'2024-03-05',bId:6,bName:'Bot Max',uId:11,hands:40,cg:1200,score:15}]}");
		RecyclerView sessions = (RecyclerView) bots.findViewById(R.id.bot_tourney_list_view);
		View row = sessions.getLayoutManager().findViewByPosition(0);
		assertEquals("Bot Max", text(row, R.id.bot_tourney_bot_name));
		// The server's year-month-day date is shown as day/month/two-digit year.
		assertEquals("05/03/24", text(row, R.id.bot_tourney_date));

		row.performClick();
		Intent open = shadowOf(bots).getNextStartedActivity();
		assertEquals(BotResultsActivity.class.getName(), open.getComponent().getClassName());
		// The hands screen is shown with the intent the click started, so it reads the extras the
		// session row put there.
		BotResultsActivity hands = show(BotResultsActivity.class, open);
		// The hands request takes UBSId from the clicked session's ubsId, 31.
		assertEquals("{\"UBSId\":31}", lastRequest("getBotSessionHands").toString());
		// The date label is prefixed with "/ ".
		assertEquals("/ 05/03/24", ((TextView) hands.findViewById(R.id.date)).getText().toString());
		respond("botSessionHands", "{bshl:[{tId:900,slNo:1,sNo:2,s:1,t:4,hNo:3,hsn:3,cc:'Ah Kd 7c 2s 9h',phc:'As Ks',bhc:'Qd Qc',cg:150,score:2,w:true}]}");
		row = ((RecyclerView) hands.findViewById(R.id.hands_list_view)).getLayoutManager().findViewByPosition(0);
		assertEquals("As Ks", text(row, R.id.bot_result_player_cards));
		assertEquals("Ah Kd 7c 2s 9h", text(row, R.id.bot_result_community_cards));
		assertEquals("150", text(row, R.id.bot_result_chips_gain));

		row.findViewById(R.id.bot_result_replay).performClick();
		// Replay sends command 53 with tId, sNo, hNo, s and t copied from the hand. The text is
		// compared whole, so key order matters.
		assertEquals("{\"cmd\":53,\"tId\":900,\"sNo\":2,\"hNo\":3,\"s\":1,\"t\":4}", toGame.get(toGame.size() - 1));
	}

	@Test
	public void botSessionWithADateNotInServerFormShowsTheDateAsGiven() throws Exception {
		// Only the extras the hands screen reads are given, and no click is involved.
		Intent open = new Intent().putExtra("ubsId", 31).putExtra("pDate", "17/12/2026").putExtra("bName", "Bot Max");
		BotResultsActivity hands = show(BotResultsActivity.class, open);
		// A date not in the server's form is shown unchanged after the "/ ".
		assertEquals("/ 17/12/2026", ((TextView) hands.findViewById(R.id.date)).getText().toString());
	}
}

/*
 * Tests the spectator flow through four steps: the tournament list for a user of group 3, the info
 * screen opened from it, and the table picker filled from trnDynaData. The last step joins a table
 * room as spectator and hands the session results to the game. Each test starts from
 * loggedInWithTable, then alternates clicks with reply() answers and checks the requests with
 * sent(). Robolectric does not launch started activities, so each next screen is opened by hand
 * from the captured intent.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

public class SpectatorTournamentTest extends TourneyTestBase {

	@Test
	public void spectatorListTablesAndJoiningATableAsSpectator() throws Exception {
		loggedInWithTable("TourneyGameRoom_7_1_7");
		// Group 3 replaces the group 1 seeded by the base before the list is opened.
		prefs().edit().putInt("userGrp", 3).commit();
		gameListens();
		SpectatorTournamentActivity list = open(SpectatorTournamentActivity.class, null);
		assertEquals(GAME_ID, sent("getTourneys").getInt("gId"));
		reply("tourneysList", list(tourney(7, "Spring Cup"), tourney(8, "Autumn Cup")));
		assertEquals("Autumn Cup", ((TextView) rows(list).getChildAt(1).findViewById(R.id.tourney_name)).getText().toString());
		// The click only records the started intent; the info screen is opened from that intent
		// below.
		rows(list).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(SpectatorTournamentInfoActivity.class.getName(), intent.getComponent().getClassName());

		SpectatorTournamentInfoActivity screen = open(SpectatorTournamentInfoActivity.class, intent);
		// The whole request JSON is compared as text, so a change in key order or an extra key
		// fails it.
		assertEquals("{\"tId\":7,\"uType\":3}", sent("getTrnDynaData").toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.session_not_started).getVisibility());
		// Until trnDynaData arrives the not-started view is shown; this answer with tables 4 and 7
		// must hide it and show the table selection.
		reply("trnDynaData", "{\"tId\":7,\"status\":6,\"curSesNo\":1,\"tableList\":[4,7],\"aa\":\"8&1\"}");
		assertEquals(View.GONE, screen.findViewById(R.id.session_not_started).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.table_selection_layout).getVisibility());
		screen.findViewById(R.id.session_table_layout).performClick();
		ListView tables = (ListView) screen.findViewById(R.id.session_tables_list);
		assertEquals(View.VISIBLE, tables.getVisibility());
		// Position 1 is the second table, 7, the same table as the room passed to
		// loggedInWithTable.
		assertEquals("Table No# 7", tables.getAdapter().getItem(1));
		tables.performItemClick(null, 1, 1);
		// The progress dialog shows at once and must close only after idle() has run the posted
		// join.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		idle();
		assertEquals("TourneyGameRoom_7_1_7", joined().getRoomName());
		assertTrue(joined().isAsSpectator());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		screen.findViewById(R.id.session_results).performClick();
		// toGame.get(0) is the first message the game got, so nothing else may have been handed to
		// it earlier in this test.
		JSONObject shown = new JSONObject(toGame.get(0));
		assertEquals(51, shown.getInt("cmd"));
		assertEquals(7, shown.getLong("tId"));
	}

	/** The info screen of tourney 7, opened as the list opens it, with a table of it to watch. */
	private SpectatorTournamentInfoActivity infoOfSpringCup() {
		// Opened with the tId and tName extras, not through the list.
		loggedInWithTable("TourneyGameRoom_7_1_7");
		return open(SpectatorTournamentInfoActivity.class,
				new Intent(app, SpectatorTournamentInfoActivity.class).putExtra("tId", 7L).putExtra("tName", "Spring Cup"));
	}

	@Test
	public void aRefreshWhileTheTablesAreShownListsTheNewTables() throws Exception {
		SpectatorTournamentInfoActivity screen = infoOfSpringCup();
		reply("trnDynaData", "{\"tId\":7,\"status\":6,\"curSesNo\":1,\"tableList\":[4,7]}");
		screen.findViewById(R.id.session_table_layout).performClick();
		idle();
		// the server's answer is handled and the screen laid out on the main looper
		reply("trnDynaData", "{\"tId\":7,\"status\":6,\"curSesNo\":1,\"tableList\":[4,7,9]}");
		// Three children after the second answer show the shown list was rebuilt from the refresh,
		// not left at the two tables it first laid out.
		ListView tables = (ListView) screen.findViewById(R.id.session_tables_list);
		assertEquals(3, tables.getChildCount());
		assertEquals("Table No# 9", ((TextView) tables.getChildAt(2).findViewById(R.id.session_no_text)).getText().toString());
	}

	@Test
	public void sessionResultsStayShownWhenAnotherActionFollowsIt() throws Exception {
		SpectatorTournamentInfoActivity screen = infoOfSpringCup();
		// With a second entry after the first in aa, the results button must still be visible.
		reply("trnDynaData", "{\"tId\":7,\"status\":6,\"curSesNo\":1,\"aa\":\"8&1,3&1\"}");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.session_results).getVisibility());
	}

	@Test
	public void anEmptyListStopsTheRefreshSpinner() throws Exception {
		loggedInWithTable("TourneyGameRoom_7_1_7");
		SpectatorTournamentActivity list = open(SpectatorTournamentActivity.class, null);
		SwipeRefreshLayout pull = (SwipeRefreshLayout) list.findViewById(R.id.swipe_refresh_layout);
		// The list asks for tourneys as it opens, so the spinner runs before any answer; an empty
		// answer must show the no-results view and stop it.
		assertTrue(pull.isRefreshing());
		reply("tourneysList", list());
		assertEquals(View.VISIBLE, list.findViewById(R.id.no_search_results_layout).getVisibility());
		assertFalse(pull.isRefreshing());
	}
}

/*
 * Robolectric tests of the results and replay screens that the plugin opens. Each screen is
 * started by passing command 51 or 53 to MainActivity.dorreTixInterface and building the activity
 * from the intent it starts. The tests check the requests with lastSent and feed replies with
 * serverSends. Further tests cover the lifecycle: service binding after a restart, unbinding on
 * destroy, timers stopped on destroy, and late animation or download work arriving after back. The
 * refresh timer of the results screen counts real time, so its task is run by hand and the timer
 * is cancelled after each test.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.sun.net.httpserver.HttpServer;
import com.tellelio.player.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ResultsAndReplayTest extends GameAppTestBase {
	/**
	 * The results screen under test. It is held in a field so stopRefresh can cancel its refresh
	 * timer after each test; tests that rebuild the screen reassign it.
	 */
	private AppResultsActivity screen;

	@After
	public void stopRefresh() {
		if (screen != null)
			screen.dynamicResultsTimer.cancel();
	}

	/**
	 * Requires the game to be launched first. Cmd 51 carries the tourney, team and seat data;
	 * curSesNo 2 and compSesCnt 1 decide which session is asked for first.
	 */
	private AppResultsActivity openResults() throws Exception {
		launchGame();
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:51,tId:900,tName:'Spring Cup',sTime:'2024-05-01 10:00:00',"
				+ "status:2,teamSize:4,subSize:1,gameMode:3,isJoined:true,sId:11,sName:'Aces',isCptn:1,chkInCode:'X',"
				+ "isChkdIn:1,curSesNo:2,compSesCnt:1,tablNo:3,seatNo:2,roomName:'r9',eType:1,sLevel:1,sRange:1}");
		Intent results = shadowOf(app).getNextStartedActivity();
		// idle() afterwards lets the screen's first stats request go out before callers check it.
		screen = Robolectric.buildActivity(AppResultsActivity.class, results).setup().get();
		idle();
		return screen;
	}

	private static String row(RecyclerView list, int position, int id) {
		// A RecyclerView creates no view holders until it is measured and laid out. Without this,
		// findViewHolderForAdapterPosition would return null.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 1000);
		return text(list.findViewHolderForAdapterPosition(position).itemView, id);
	}

	@Test
	public void cmd51OpensTeamSessionResultsWithCumulativeToggleAndSessionSpinner() throws Exception {
		AppResultsActivity results = openResults();
		// A normal device asks for completed session 1 (compSesCnt 1), not the running session 2.
		assertEquals(1, lastSent("getTeamSessionStats").getInt("sNo"));
		serverSends("teamSessionStats", "{tId:900,sNo:1,tot:[{tmId:1,tmName:'Aces',cg:120,pnts:3,rnk:1}],"
				+ "cum:[{tmId:2,tmName:'Kings',cg:300,pnts:6,rnk:1},{tmId:1,tmName:'Aces',cg:120,pnts:3,rnk:2}]}");
		RecyclerView teams = (RecyclerView) results.findViewById(R.id.team_score_list_view);
		// The cumulative list shows first: two teams with Kings ranked first. Ticking the box
		// switches to the one-team session list.
		assertEquals(2, teams.getAdapter().getItemCount());
		assertEquals("Kings", row(teams, 0, R.id.team_name));
		results.findViewById(R.id.team_session_results_session_cumulative_check_box).performClick();
		assertEquals(1, teams.getAdapter().getItemCount());
		assertEquals("Aces", row(teams, 0, R.id.team_name));
		results.findViewById(R.id.team_score_session_spinner_layout).performClick();
		ListView sessions = (ListView) results.findViewById(R.id.team_score_session_list);
		assertTrue(sessions.isShown());
		// The session label is "Session" and the number with two spaces between them, exactly as
		// matched.
		assertEquals("Session  1", sessions.getAdapter().getItem(0));
	}

	@Test
	public void teamHandLogShowsTheHandAndItsChipsOpenTheReplay() throws Exception {
		AppResultsActivity results = openResults();
		results.findViewById(R.id.team_hand_logs).performClick();
		results.findViewById(R.id.team_hand_log_session_spinner_layout).performClick();
		ListView sessions = (ListView) results.findViewById(R.id.team_hand_session_list);
		assertTrue(sessions.isShown());
		// Picking a session closes the list and asks for that session's details.
		shadowOf(sessions).performItemClick(0);
		assertFalse(sessions.isShown());
		assertEquals(1, lastSent("getTourneySession").getInt("sNo"));
		serverSends("sessionDetails", "{tId:900,sNo:1,hands:2,plrs:2,teams:2}");
		JSONObject asked = lastSent("getTeamHandStats");
		// With hands:2 in the session details, the last hand (2) is asked for first.
		assertEquals(2, asked.getInt("hNo"));
		serverSends("teamHandStats", "{tId:900,sNo:1,hNo:2,hand:{cc:'Ah Kd 2c 7s 9h',hc:['As Ks','Qd Jd']},"
				+ "stats:[{tmId:1,tmName:'Aces',seatcg:[40,-40],tcg:0,tpnts:1},{tmId:2,tmName:'Kings',seatcg:[-40,40],tcg:0,tpnts:1.5}]}");
		assertEquals("Hand 2", text(results, R.id.team_hand_log_hand_no));
		TableLayout log = (TableLayout) results.findViewById(R.id.hand_log_table);
		// Five rows are expected for two seats and two teams, counting the header and total rows.
		assertEquals(5, log.getChildCount());
		TableRow seat1 = (TableRow) log.getChildAt(1);
		assertEquals("40", ((TextView) seat1.getChildAt(2)).getText().toString());
		assertEquals("1.5", ((TextView) ((TableRow) log.getChildAt(4)).getChildAt(2)).getText().toString());
		// The fourth cell of a seat row opens the replay for hand 2, passed as hNo with t 2.
		seat1.getChildAt(3).performClick();
		Intent replay = shadowOf(app).getNextStartedActivity();
		assertEquals(AppGameReplayActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(2, replay.getIntExtra("hNo", 0));
		assertEquals(2, replay.getIntExtra("t", 0));
	}

	@Test
	public void playerTabShowsSeatRanksBySeatAndOverallRanks() throws Exception {
		AppResultsActivity results = openResults();
		results.findViewById(R.id.player_tab).performClick();
		// The player tab starts at seat 1; picking item 1 of the seat list asks for seat 2.
		assertEquals(1, lastSent("getPlayerSeatSessionStats").getInt("seat"));
		serverSends("playerSeatSessionStats", "{tId:900,sNo:1,seat:1,noSeats:2,stats:[{mpId:5,mpName:'Ann',tmId:1,tmName:'Aces',cg:40,ar:1,rr:1}]}");
		RecyclerView seats = (RecyclerView) results.findViewById(R.id.player_seat_rank_list_view);
		assertEquals("Ann", row(seats, 0, R.id.player_name));
		assertEquals("Seat 1", text(results, R.id.player_seat_rank_seat_info));
		results.findViewById(R.id.rel_seat).performClick();
		ListView seatList = (ListView) results.findViewById(R.id.player_seatrank_seat_list);
		assertTrue(seatList.isShown());
		shadowOf(seatList).performItemClick(1);
		assertEquals(2, lastSent("getPlayerSeatSessionStats").getInt("seat"));
		results.findViewById(R.id.player_overall_rank).performClick();
		serverSends("playerSessionStats", "{tId:900,sNo:1,stats:[{tmId:1,tmName:'Aces',mpId:5,mpName:'Ann',seat:1,cg:40,ar:1,rr:1,oavgcg:0,adjcg:40}],"
				+ "cum:[{tmId:2,tmName:'Kings',mpId:8,mpName:'Bob',seat:2,cg:90,ar:1,rr:1,oavgcg:0,adjcg:90}]}");
		RecyclerView overall = (RecyclerView) results.findViewById(R.id.player_overall_list_view);
		// The overall list starts with the cumulative entries (Bob) and switches to the session
		// ones (Ann) when the box is ticked.
		assertEquals("Bob", row(overall, 0, R.id.player_name));
		results.findViewById(R.id.player_overall_rank_session_cumulative_check_box).performClick();
		assertEquals("Ann", row(overall, 0, R.id.player_name));
	}

	@Test
	public void resultsOfTheRunningSessionAreRefreshedOnTheSpectatorDevice() throws Exception {
		// User group 3 is the spectator device. It asks for the running session 2 and refreshes
		// it.
		prefs().edit().putInt("userGrp", 3).commit();
		AppResultsActivity results = openResults();
		assertEquals(2, lastSent("getTeamSessionStats").getInt("sNo"));
		serverSends("teamSessionStats", "{tId:900,sNo:2,ch:3,th:10,tot:[],cum:[{tmId:1,tmName:'Aces',cg:40,pnts:1,rnk:1}]}");
		// ch 3 and th 10 show as "3/10" completed hands.
		assertEquals("3/10", text(results, R.id.completed_hands));
		// The refresh timer counts 10 s of real time; its task is run here in its place.
		results.new DynamicResultsTimerTask().run();
		// The refresh asks again with the completed-hand count it knows (ch 3), together with the
		// seat stats of the same session.
		assertEquals(3, lastSent("getTeamSessionStats").getInt("ch"));
		assertEquals(2, lastSent("getPlayerSeatSessionStats").getInt("sNo"));
		// The u:true reply with ch 4 must update both the count and the team list.
		serverSends("teamSessionStats", "{tId:900,sNo:2,ch:4,th:10,u:true,tot:[],cum:[{tmId:2,tmName:'Kings',cg:80,pnts:2,rnk:1}]}");
		assertEquals("4/10", text(results, R.id.completed_hands));
		assertEquals("Kings", row((RecyclerView) results.findViewById(R.id.team_score_list_view), 0, R.id.team_name));
	}

	@Test
	public void replayOfCmd53PlaysAndPausesTheHand() throws Exception {
		launchGame();
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:53,tId:900,sNo:1,hNo:2,s:1,t:4}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		AppGameReplayActivity replay = Robolectric.buildActivity(AppGameReplayActivity.class, intent).setup().get();
		idle();
		JSONObject asked = lastSent("getReplayData");
		assertEquals(2, asked.getInt("hNo"));
		assertEquals(4, asked.getInt("t"));
		serverSends("replayData", "{sNo:1,tNo:3,hsn:2,th:10,dsn:1,sb:10,bb:20,gm:3,cc:'Ah Kd 2c 7s 9h',"
				+ "players:[{mpId:5,name:'Ann',seat:1,cash:1000,bet:0,status:1},{mpId:8,name:'Bob',seat:2,cash:1000,bet:0,status:1}],"
				+ "rps:'a1,s10,l20,c10&a1,z0,b40,c40',wi:'1,1&80',score:0}");
		// hsn 2 of th 10 shows as "2/10", and tNo 3 as the table number.
		assertEquals("2/10", text(replay, R.id.hand_number));
		assertEquals("3", text(replay, R.id.table_number));
		ListView players = (ListView) replay.findViewById(R.id.game_players_list_view);
		assertEquals(2, players.getAdapter().getCount());
		assertEquals("Bob", text(players.getAdapter().getView(1, null, players), R.id.player_name));
		replay.findViewById(R.id.action_1_layout).performClick();
		idle();
		assertEquals("Pause", text(replay, R.id.action_1_text));
		// After Play, the pot reaches 30, which is the sb 10 plus the bb 20.
		assertEquals("30", text(replay, R.id.pot_chips_large_txt));
		replay.findViewById(R.id.action_1_layout).performClick();
		idle();
		assertEquals("Play", text(replay, R.id.action_1_text));
		// Play again: the next action, Ann's call of 10, stays hers (the replay's timers run in real time).
		replay.findViewById(R.id.action_1_layout).performClick();
		// Polls for up to 5 s of real time, sleeping 50 ms between idle steps, until the pot shows
		// 40.
		for (long end = System.currentTimeMillis() + 5000; !"40".equals(text(replay, R.id.pot_chips_large_txt)) && System.currentTimeMillis() < end; Thread.sleep(50))
			idle();
		replay.findViewById(R.id.action_1_layout).performClick();
		// Ann's 980 is her 1000 cash less her 10 blind and her 10 call.
		assertEquals("980", text(players.getAdapter().getView(0, null, players), R.id.current_chips_txt));
	}

	@Test
	public void replayAsksForTheHandOfANewIntent() throws Exception {
		launchGame();
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:53,tId:900,sNo:1,hNo:2,s:1,t:4}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		ActivityController<AppGameReplayActivity> controller = Robolectric.buildActivity(AppGameReplayActivity.class, intent).setup();
		idle();
		// A new intent for the open replay must request the new hand (hNo 3) without rebuilding
		// the screen.
		controller.newIntent(new Intent(intent).putExtra("hNo", 3));
		idle();
		assertEquals(3, lastSent("getReplayData").getInt("hNo"));
	}

	/** The replay of hand 2, opened from cmd 53, with the hand's data (and this skin pack, if any) from the server. */
	private ActivityController<AppGameReplayActivity> openReplay(String skinPack) throws Exception {
		// The skinPack text is spliced into the JSON, so a non-empty value must end with a comma.
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:53,tId:900,sNo:1,hNo:2,s:1,t:4}");
		ActivityController<AppGameReplayActivity> replay = Robolectric.buildActivity(AppGameReplayActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		idle();
		serverSends("replayData", "{sNo:1,tNo:3,hsn:2,th:10,dsn:1,sb:10,bb:20,gm:3,cc:'Ah Kd 2c 7s 9h'," + skinPack
				+ "players:[{mpId:5,name:'Ann',seat:1,cash:1000,bet:0,status:1},{mpId:8,name:'Bob',seat:2,cash:1000,bet:0,status:1}],"
				+ "rps:'a1,s10,l20,c10&a1,z0,b40,c40',wi:'1,1&80',score:0}");
		return replay;
	}

	@Test
	public void theTurnAndRiverCardsLandingAfterBackLeaveTheClosedReplayAlone() throws Exception {
		launchGame();
		for (int round : new int[] {2, 3}) {
			AppGameReplayActivity replay = openReplay("").get();
			// ROUND_NUMBER is static, so setting it before revealCards picks which round's cards
			// are dealt: 2 and then 3 here.
			AppGameReplayActivity.ROUND_NUMBER = round;
			replay.revealCards();
			replay.onBackPressed();
			// The card's animation ends on the next frame, after the screen has let its cards go.
			idle();
			// The screen must finish without failing when the animation ends late.
			assertTrue(replay.isFinishing());
		}
	}

	@Test
	public void aSkinPackDownloadedAfterBackLeavesTheClosedReplayAlone() throws Exception {
		launchGame();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		// A zip holding only the directory entry "7/" is enough to check that the pack is
		// unpacked.
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("7/"));
		}
		// Port 0 lets the system pick a free loopback port; the URL below reads it back.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, zip.size());
			exchange.getResponseBody().write(zip.toByteArray());
			exchange.close();
		});
		server.start();
		// The download base URL is taken from the profilePicUrl preference, so it is pointed at
		// the local server.
		prefs().edit().putString("profilePicUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
		List<Runnable> downloads = new ArrayList<Runnable>();
		// AsyncTasks are collected instead of run, so the download can finish after the screen has
		// been closed.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		try {
			AppGameReplayActivity replay = openReplay("pckId:7,revNo:1,").get();
			replay.onBackPressed();
			for (Runnable download : downloads)
				download.run();
			idle();
			// The pack must still be unpacked into the skin pack folder even though its screen is
			// gone.
			assertTrue(new File(app.getExternalFilesDir(null), "mPlay/Skin Packs/7").isDirectory());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void replayAndLobbyOpenedWithoutTheRemoteTakeTheApplicationsOneWhenTheServiceRestarts() throws Exception {
		launchGame();
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:53,tId:900,sNo:1,hNo:2,s:1,t:4}");
		Intent replay = shadowOf(app).getNextStartedActivity();
		game.newIntent(new Intent("PLAY_MATCH_POKER").putExtra("gotoGameMenu", true).putExtra("cameFromApp", true));
		Intent menu = shadowOf(app).getNextStartedActivity();
		// The application's remote is kept so each screen can be checked to end up holding this
		// same instance.
		PZIRemote remote = ((GameApplication) app).getPzIRemote();
		// The service is not running yet: the screens find none to bind to.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		for (Intent intent : new Intent[] {replay, menu}) {
			((GameApplication) app).setPzIRemote(null);
			AppBaseActivity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(AppBaseActivity.class), intent).setup().get();
			if (screen instanceof AppLobbyActivity)
				lobby = (AppLobbyActivity) screen;
			idle();
			serviceRestartsAfterTheGameConnected(remote);
			assertSame(remote, screen.mService);
			assertEquals("LOGGED_IN", remote.getConnectionStatus());
		}
	}

	@Test
	public void resultsReplayAndLobbyUnbindTheServiceOnceDestroyed() throws Exception {
		AppResultsActivity opened = openResults();
		// Cancelled here because the screen field is reassigned in the loop below, and stopRefresh
		// would then miss this timer.
		opened.dynamicResultsTimer.cancel();
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:53,tId:900,sNo:1,hNo:2,s:1,t:4}");
		Intent replay = shadowOf(app).getNextStartedActivity();
		game.newIntent(new Intent("PLAY_MATCH_POKER").putExtra("gotoGameMenu", true).putExtra("cameFromApp", true));
		Intent menu = shadowOf(app).getNextStartedActivity();
		// The results, replay and lobby screens are each built afresh from their intents and
		// destroyed; each one's service connection must be unbound.
		for (Intent intent : new Intent[] {opened.getIntent(), replay, menu}) {
			ActivityController<? extends AppBaseActivity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(AppBaseActivity.class), intent).setup();
			idle();
			if (controller.get() instanceof AppResultsActivity)
				screen = (AppResultsActivity) controller.get();
			if (controller.get() instanceof AppLobbyActivity)
				lobby = (AppLobbyActivity) controller.get();
			ServiceConnection connection = controller.get().mServiceConnection;
			controller.destroy();
			assertTrue(intent.getComponent().getClassName(), shadowOf(app).getUnboundServiceConnections().contains(connection));
		}
	}

	@Test
	public void replayTimersStopWhenTheReplayIsDestroyed() throws Exception {
		launchGame();
		ActivityController<AppGameReplayActivity> controller = openReplay("");
		AppGameReplayActivity replay = controller.get();
		// Pressing Play starts the replay timer, so destroy has a running timer to cancel.
		replay.findViewById(R.id.action_1_layout).performClick();
		idle();
		controller.destroy();
		assertTrue(cancelled(replay.replayTimer));
	}

	@Test
	public void refreshTimerOfTheRunningSessionIsStoppedWhenReplacedAndWhenTheResultsAreDestroyed() throws Exception {
		Intent intent = openResults().getIntent();
		// The first screen's timer is stopped before the field is pointed at the new screen.
		screen.dynamicResultsTimer.cancel();
		ActivityController<AppResultsActivity> controller = Robolectric.buildActivity(AppResultsActivity.class, intent).setup();
		screen = controller.get();
		idle();
		// sNo 2 with ch 3 is the running session, which starts the refresh timer.
		serverSends("teamSessionStats", "{tId:900,sNo:2,ch:3,th:10,tot:[],cum:[]}");
		Timer replaced = screen.dynamicResultsTimer;
		// The refresh timer counts 10 s of real time; its task is run here in its place.
		screen.new DynamicResultsTimerTask().run();
		// Each refresh replaces the timer, and the one it replaces must be cancelled.
		assertTrue(cancelled(replaced));
		controller.destroy();
		assertTrue(cancelled(screen.dynamicResultsTimer));
	}
}

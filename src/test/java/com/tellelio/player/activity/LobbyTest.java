/*
 * Tests for the lobby the game opens from its menu. They check that each lobby button starts its
 * screen, that back on the profile screen closes only that screen, and that Play Now asks for a
 * mode before starting the bot game. They also check that the news list comes from a local HTTP
 * server acting as the portal, and that the lobby's bot image timer stops on destroy. Each test
 * reaches the lobby through openLobby, which launches the game and builds the lobby from the
 * intent the game started.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BotTournamentActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LeaderBoardActivity;
import com.dorretix.plugin.ProfileSettingsActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tellelio.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class LobbyTest extends GameAppTestBase {

	/**
	 * getNextStartedActivity takes the started intent off Robolectric's queue, so each call checks
	 * only the screen its own click started.
	 */
	private void assertOpens(AppLobbyActivity lobby, int viewId, Class<?> screen) {
		lobby.findViewById(viewId).performClick();
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void lobbyButtonsOpenTheirScreens() throws Exception {
		AppLobbyActivity lobby = openLobby();
		assertEquals(View.VISIBLE, lobby.findViewById(R.id.welcome_layout).getVisibility());
		assertOpens(lobby, R.id.tournaments_layout, TournamentActivity.class);
		assertOpens(lobby, R.id.leaderboard_layout, LeaderBoardActivity.class);
		assertOpens(lobby, R.id.profile_layout, ProfileSettingsActivity.class);
		// The profile and settings buttons both lead to the same settings screen.
		assertOpens(lobby, R.id.settings_layout, ProfileSettingsActivity.class);
		assertOpens(lobby, R.id.hand_history_layout, BotTournamentActivity.class);
		assertOpens(lobby, R.id.match_poker_about_txt, AboutActivity.class);
		assertOpens(lobby, R.id.help_layout, HelpActivity.class);
	}

	@Test
	public void profileFromTheLobbyShowsThePlayerHeaderAndBackClosesOnlyIt() throws Exception {
		AppLobbyActivity lobby = openLobby();
		// Runs twice: first closing with the header's back button, then with the system back.
		for (boolean headerBack : new boolean[] {true, false}) {
			lobby.findViewById(R.id.profile_layout).performClick();
			ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			idle();
			assertTrue(settings.getSupportFragmentManager().findFragmentById(R.id.player_header_layout) instanceof PlayerHeaderFragment);
			if (headerBack)
				settings.findViewById(R.id.back).performClick();
			else
				settings.onBackPressed();
			assertTrue(settings.isFinishing());
			// Null means closing the settings screen started nothing else, such as a fresh lobby.
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// Both the lobby and the game beneath it must still be alive after both closes.
		assertFalse(lobby.isFinishing());
		assertFalse(game.get().isFinishing());
	}

	@Test
	public void playNowWithNoModeYetAsksForItThenStartsTheBotGame() throws Exception {
		// Empty picture files for user 5 and bot 6 are put where the plug-in keeps pictures,
		// before the lobby opens; the test then expects Play Now to be clickable.
		File pictures = new File(app.getExternalFilesDir(null), "mPlay/Profile Pictures");
		pictures.mkdirs();
		new File(pictures, "Large_5.jpg").createNewFile();
		new File(pictures, "Large_Bot-6.jpg").createNewFile();
		AppLobbyActivity lobby = openLobby();
		View playNow = lobby.findViewById(R.id.play_now_layout);
		assertTrue(playNow.isClickable());
		playNow.performClick();
		Dialog modeDialog = ShadowDialog.getLatestDialog();
		// Confirming the mode dialog starts the game's PLAY_MATCH_POKER intent with gameMode 3.
		modeDialog.findViewById(R.id.confirm_hand_layout).performClick();
		Intent botGame = shadowOf(app).getNextStartedActivity();
		assertEquals("PLAY_MATCH_POKER", botGame.getAction());
		assertEquals(3, botGame.getIntExtra("gameMode", 0));
		// Robolectric only records started activities, so the intent is delivered to the running
		// game's controller by hand.
		game.newIntent(botGame);
		idle();
		// quickPlay carries the game id, bType 1, bVer 200 and the chosen mode 3.
		assertEquals("{\"gId\":" + GAME_ID + ",\"bType\":1,\"bVer\":200,\"gameMode\":3}", lastSent("quickPlay").toString());
		// The bot game shows the name of its bot in bot_name once quickPlay has been sent.
		assertEquals("Albi", ((TextView) game.get().findViewById(R.id.bot_name)).getText().toString());
	}

	@Test
	public void newsFromThePortalOpensInItsDialog() throws Exception {
		// The handler waits up to 3 s for this latch, which is counted down only after openLobby
		// returns. If the lobby fetched the news on the main thread, openLobby would block, the
		// wait would time out and the flag would stay false.
		final CountDownLatch lobbyOpened = new CountDownLatch(1);
		final AtomicBoolean answeredAfterTheLobbyOpened = new AtomicBoolean();
		// Port 0 lets the system pick a free port, read back below from getAddress.
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/ClubAdminPortal/mp-results-latest-matchpoker-news-update.html", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				try {
					answeredAfterTheLobbyOpened.set(lobbyOpened.await(3, TimeUnit.SECONDS));
				} catch (InterruptedException e) {
					throw new java.io.IOException(e);
				}
				// Only the query countryId=4, the cntryId from the login's user data, gets the
				// one-item list; any other query gets an empty array.
				byte[] news = ("countryId=4".equals(exchange.getRequestURI().getQuery())
						? "[{title:'Season opens',date:'2024-05-01',countryName:'N ',fileName:'season.html'}]" : "[]").getBytes("UTF-8");
				exchange.sendResponseHeaders(200, news.length);
				OutputStream body = exchange.getResponseBody();
				body.write(news);
				body.close();
			}
		});
		portal.start();
		String host = "127.0.0.1:" + portal.getAddress().getPort();
		// The lobby takes the news host from this system property, so it fetches from the local
		// server.
		System.setProperty(AppLobbyActivity.NEWS_PORTAL_SETTING, host);
		try {
			AppLobbyActivity lobby = openLobby();
			lobbyOpened.countDown();
			ListView updates = (ListView) lobby.findViewById(R.id.updates_list);
			// The answer arrives from another thread, so this polls up to 300 times (about 3 s),
			// sleeping 10 ms of real time and running 10 ms of the main looper, until the list
			// gets its adapter.
			for (int i = 0; i < 300 && updates.getAdapter() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			}
			assertTrue(answeredAfterTheLobbyOpened.get());
			assertEquals(1, updates.getAdapter().getCount());
			View row = updates.getAdapter().getView(0, null, updates);
			assertEquals("Season opens", ((TextView) row.findViewById(R.id.news_header)).getText().toString());
			shadowOf(updates).performItemClick(0);
			Dialog news = ShadowDialog.getLatestDialog();
			assertEquals("2024-05-01", ((TextView) news.findViewById(R.id.news_date)).getText().toString());
			// The URL is the host, then MPNewsUpdate/updates, then the country name 'N ' without
			// its trailing space, then the file name.
			assertEquals("http://" + host + "/MPNewsUpdate/updates/N/season.html",
					shadowOf((WebView) news.findViewById(R.id.news_update_web_view)).getLastLoadedUrl());
		} finally {
			// Clearing the property and stopping the server keeps them from reaching later tests.
			System.clearProperty(AppLobbyActivity.NEWS_PORTAL_SETTING);
			portal.stop(0);
		}
	}

	@Test
	public void botImageCheckStopsWhenTheLobbyIsDestroyed() throws Exception {
		Intent intent = openLobby().getIntent();
		// The first lobby's timer is stopped here so that only the second lobby's timer is under
		// test.
		lobby.botPlayTimer.cancel();
		ActivityController<AppLobbyActivity> controller = Robolectric.buildActivity(AppLobbyActivity.class, intent).setup();
		// Assigned to the field so the @After hook cancels this lobby's timer too, even when the
		// assertion fails.
		lobby = controller.get();
		idle();
		controller.destroy();
		// cancelled() schedules a task on the timer, which throws IllegalStateException only when
		// the timer has been cancelled.
		assertTrue("the bot image check timer still runs after the lobby is destroyed", cancelled(lobby.botPlayTimer));
	}
}

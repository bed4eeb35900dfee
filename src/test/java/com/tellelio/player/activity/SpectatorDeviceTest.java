/*
 * Robolectric tests of the SpectatorDevice board that the game activity chooses for these seat
 * values. A table is opened with a tournament stream, and the tests check four things. The board
 * plays the table's stream, falls back to the default, and hides the player when both are empty.
 * It shows every player's cards and the active player as server messages arrive. It fills a
 * team-score strip that it requests on its own timer thread. It leaves for the spectator
 * tournaments on back. The stream is checked through YouTubePlayerStandIn, and the flag rows
 * through AppTeamScoreAdapter with a local HTTP server.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dorretix.plugin.SpectatorTournamentActivity;
import com.dorretix.plugin.dto.TeamResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.android.youtube.player.YouTubePlayerStandIn;
import com.sun.net.httpserver.HttpServer;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppTeamScoreAdapter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SpectatorDeviceTest extends GameBoardTestBase {
	static final int LIST = R.id.sd_game_players_list_view;

	/**
	 * tableNo 4 and sessionNo 2 are shown padded to two digits as "04" and "02"; tourney id 31 is
	 * the one the team stats reply uses.
	 */
	void atTable(String stream, String defaultStream) throws Exception {
		seatAtTable(3, 2, 0, "tableNo", 4, "sessionNo", 2, "cash", 5000.0, "gameType", 3, "tourneyId", 31.0, "tourneyLevel", 1,
				"tourneyName", "Cup", "youtubestreamURL", stream, "defaultYoutubeStreamURL", defaultStream);
		server(players());
	}

	@After
	public void leaveTable() {
		// The team-score timers run until the table is left.
		((SpectatorDevice) activity.game).exitFromRoom();
	}

	YouTubePlayerStandIn streamPlayer() {
		return ((YouTubePlayerFragment) activity.getFragmentManager().findFragmentById(R.id.sd_youtube_fragment)).getPlayer();
	}

	@Test
	public void gameLevelChoosesThisBoardAndPlaysTheTablesStream() throws Exception {
		atTable("live-1", "default-1");
		assertTrue(activity.game instanceof SpectatorDevice);
		assertTrue(shown(R.id.spectator_device_layout) && shown(R.id.sd_youtube_fragment_layout));
		assertFalse(shown(R.id.community_device_layout));
		assertEquals("Cup", text(R.id.sd_tourney_name));
		assertEquals("04", text(R.id.sd_table_number));
		assertEquals("02", text(R.id.sd_session_number));
		// A non-empty table stream wins over the default.
		assertEquals("live-1", streamPlayer().getVideoId());
		assertEquals(YouTubePlayer.PlayerStyle.CHROMELESS, streamPlayer().getPlayerStyle());
		assertEquals(2, ((ListView) activity.findViewById(LIST)).getAdapter().getCount());
	}

	@Test
	public void defaultStreamPlaysWhenTheTableHasNone() throws Exception {
		atTable("", "default-1");
		assertEquals("default-1", streamPlayer().getVideoId());
	}

	@Test
	public void handIsShownWithEveryPlayersCardsAndTheActivePlayer() throws Exception {
		atTable("", "");
		// With no stream and no default, the video area stays hidden.
		assertFalse(shown(R.id.sd_youtube_fragment_layout));
		// The deal carries both seats' cards, so each row can show its cards face up, unlike the
		// player board.
		server(deal().put("hsn", 3).put("plrs", new JSONArray().put(new JSONObject("{\"seat\":1,\"cards\":\"Ah Kd\"}"))
				.put(new JSONObject("{\"seat\":2,\"cards\":\"Qs Qh\"}"))));
		// hsn 3 shows padded as "03".
		assertEquals("03", text(R.id.sd_hand_number));
		assertEquals("150", text(R.id.sd_pot_chips_large_txt));
		assertTrue(face(row(LIST, 1), R.id.card_1));
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		assertTrue(shown(R.id.sd_active_player_layout));
		assertEquals("Ann", text(R.id.sd_active_player_name));
		server(action(1, 3, 50, 2, 100, 100, 4850, "1,2,4"));
		assertEquals("200", text(R.id.sd_pot_chips_large_txt));
		assertEquals("Bob", text(R.id.sd_active_player_name));
		server(round(2, 2, 0, 100, 4800, "1,2,4").put("rcc", "2h 3d 4c").put("pots", "200"));
		assertTrue(face(R.id.sd_community_card_1));
		server(6, "bhv", 1, "score", 0, "plrs", seat(1, 200, "Ah Kd"));
		// The result message ends the hand and hides the active-player panel.
		assertTrue(activity.game.isHandCompleted());
		assertFalse(shown(R.id.sd_active_player_layout));
		assertEquals("5,100", text(row(LIST, 0), R.id.current_chips_txt));
	}

	@Test
	public void holeCardsGoToTheirSeatAfterAPlayerReconnected() throws Exception {
		atTable("", "");
		// A reconnect (cmd 11) for the first seat arrives before the deal; the cards must still be
		// matched by seat.
		server(player(ME, "Ann", 1, 5000).put("cmd", 11));
		server(deal().put("plrs", new JSONArray().put(new JSONObject("{\"seat\":1,\"cards\":\"Ah Kd\"}"))
				.put(new JSONObject("{\"seat\":2,\"cards\":\"Qs Qh\"}"))));
		// Seat 2's "Qs Qh" is expected at list index 1, so the first card is Qs.
		assertEquals("Qs", ((SpectatorDevice) activity.game).gamePlayersList.get(1).getFirstHoleCard());
	}

	@Test
	public void teamScoresAreAskedForAndShownInTheStrip() throws Exception {
		atTable("", "");
		// Asked for on the strip's own timer thread, at once and then every 10 s.
		for (int i = 0; i < 100 && !sent("getTeamSessionStats"); i++)
			Thread.sleep(20);
		assertTrue(sent("getTeamSessionStats"));
		JSONArray cum = new JSONArray("[{\"tmId\":1,\"tmName\":\"Reds\",\"cg\":300,\"pnts\":12.5,\"rnk\":1},"
				+ "{\"tmId\":2,\"tmName\":\"Blues\",\"cg\":-300,\"pnts\":3,\"rnk\":2}]");
		serverSends("teamSessionStats", new JSONObject().put("tId", 31).put("sNo", 2).put("tot", new JSONArray()).put("cum", cum));
		idle();
		RecyclerView strip = (RecyclerView) activity.findViewById(R.id.sd_team_scores_recycler_view);
		assertEquals(2, strip.getAdapter().getItemCount());
		// The strip is not laid out in the test, so a holder is created and bound by hand to read
		// row 0.
		RecyclerView.ViewHolder first = strip.getAdapter().createViewHolder(strip, 0);
		strip.getAdapter().bindViewHolder(first, 0);
		assertEquals("Reds", text(first.itemView, R.id.team_name));
		// Fractional points keep their decimals ("12.5").
		assertEquals("12.5", text(first.itemView, R.id.team_score));
	}

	@Test
	public void aFlagDownloadFinishingAfterItsRowWasReboundLeavesTheNewTeamsFlag() throws Exception {
		atTable("", "");
		// b.png is placed on disk so team B's flag loads at once, while A's must be downloaded.
		picture("flags/b.png");
		String flags = new File(app.getExternalFilesDir(null), "flags").getPath() + "/";
		final byte[] flag = Files.readAllBytes(new File(flags + "b.png").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, flag.length);
			exchange.getResponseBody().write(flag);
			exchange.close();
		});
		server.start();
		List<Runnable> downloads = new ArrayList<Runnable>();
		// Downloads are held back so A's can finish after the row has moved on to B.
		ShadowPausedAsyncTask.overrideExecutor(downloads::add);
		try {
			TeamResult a = new TeamResult();
			a.setFlagImageName("A");
			TeamResult b = new TeamResult();
			b.setFlagImageName("B");
			AppTeamScoreAdapter adapter = new AppTeamScoreAdapter(activity, Arrays.asList(a, b), "", "",
					"http://127.0.0.1:" + server.getAddress().getPort() + "/", flags, 5, 3);
			AppTeamScoreAdapter.MyViewHolder row = adapter.createViewHolder((RecyclerView) activity.findViewById(R.id.sd_team_scores_recycler_view), 0);
			adapter.bindViewHolder(row, 0);
			// The same row is bound to team A and then to team B, as a recycled row would be.
			adapter.bindViewHolder(row, 1);
			Drawable flagB = row.teamCountryFlag.getDrawable();
			assertNotNull(flagB);
			for (Runnable download : downloads)
				download.run();
			idle();
			assertTrue(new File(flags + "a.png").isFile());
			// The late download writes a.png but must not replace B's flag in the reused row.
			assertSame(flagB, row.teamCountryFlag.getDrawable());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void showdownTimeOutModeDisconnectAndReconnect() throws Exception {
		atTable("", "");
		SpectatorDevice game = (SpectatorDevice) activity.game;
		timeOutModeAndShowdown(2);
		// Mode 2 is what timeOutModeAndShowdown set.
		assertEquals(2, game.getTimeOutMode());
		assertTrue(face(row(LIST, 1), R.id.card_2));
		bob(10);
		// Connection status 2 after bob(10) and 1 after bob(11) back the disconnect and reconnect
		// steps.
		assertEquals(2, game.gamePlayersList.get(1).getConnStatus());
		bob(11);
		assertEquals(1, game.gamePlayersList.get(1).getConnStatus());
		server(reconnect(12, 4, 2, "2h 3d 4c 5s 6h", "900"));
		// Hand 12 already has two digits, so it shows as "12".
		assertEquals("12", text(R.id.sd_hand_number));
		assertEquals("900", text(R.id.sd_pot_chips_large_txt));
		assertEquals("Bob", text(R.id.sd_active_player_name));
		assertTrue(face(R.id.sd_community_card_5));
	}

	@Test
	public void backLeavesForTheSpectatorTournaments() throws Exception {
		atTable("live-1", "");
		// Back must send "dead", release the stream player and open the spectator tournaments
		// screen.
		activity.onBackPressed();
		idle();
		assertTrue(sent("dead"));
		assertTrue(streamPlayer().isReleased());
		assertEquals(SpectatorTournamentActivity.class.getName(), started());
	}

	@Test
	public void serverDialogs() throws Exception {
		atTable("", "");
		serverDialogsAreShownAndAnswered();
	}
}

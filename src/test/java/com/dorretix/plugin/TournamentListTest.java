/*
 * Tests the tournament list screen: the getTourneys request and its rows, search, pull-to-refresh,
 * and loading more on scroll. It also covers a skin pack downloaded from a local HTTP server and a
 * medal dialog pushed by the server. The last group is the membership and club gates on opening a
 * tourney, including the payment dialog. The listed helper opens the screen and answers its first
 * getTourneys with the given tourneys. Later tourneysList answers replace the rows after a search
 * or refresh, and add to them after a load-more request.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class TournamentListTest extends TourneyTestBase {

	private TournamentActivity listed(JSONObject... tourneys) {
		TournamentActivity screen = open(TournamentActivity.class, null);
		reply("tourneysList", list(tourneys));
		return screen;
	}

	@Test
	public void tournamentsListFromGetTourneys() throws Exception {
		TournamentActivity screen = listed(tourney(1, "Spring Cup").put("eType", 1).put("teamSize", 4));
		assertEquals(GAME_ID, sent("getTourneys").getInt("gId"));
		// The first request carries no search string.
		assertFalse(sent("getTourneys").has("shstr"));
		RecyclerView rows = rows(screen);
		assertEquals(1, rows.getChildCount());
		assertEquals("Spring Cup", ((TextView) rows.getChildAt(0).findViewById(R.id.tourney_name)).getText().toString());
		assertEquals("4", ((TextView) rows.getChildAt(0).findViewById(R.id.players_count)).getText().toString());
		// The row shows eType 1 as Open and teamSize as the players count.
		assertEquals("Open", ((TextView) rows.getChildAt(0).findViewById(R.id.tourney_type)).getText().toString());
	}

	@Test
	public void aTourneyWithoutAStartTimeIsListedAndOpens() throws Exception {
		prefs().edit().putInt("membership", 1).commit();
		// An empty sTime leaves the date blank and must not stop the row from opening.
		TournamentActivity screen = listed(tourney(9, "Club Cup").put("sTime", ""));
		assertEquals("", ((TextView) rows(screen).getChildAt(0).findViewById(R.id.tourney_start_date)).getText().toString());
		rows(screen).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		assertEquals(TournamentInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aBronzeMedalFromTheServerShowsItsDialog() throws Exception {
		listed(tourney(1, "Spring Cup"));
		// the server raises the medal (inventory 2) to bronze (1)
		serverSendsInventory("BAUIDU", 2, 1);
		// The dialog is recognized by its bronze_hands_number view.
		Dialog bronze = ShadowDialog.getLatestDialog();
		assertTrue(bronze.isShowing());
		assertTrue(bronze.findViewById(R.id.bronze_hands_number) != null);
	}

	@Test
	public void searchFromTheHeader() throws Exception {
		TournamentActivity screen = listed(tourney(1, "Spring Cup"), tourney(2, "Autumn Cup"));
		// The search icon toggles the search bar. The second click below closes it and lists again
		// without shstr.
		screen.findViewById(R.id.search_icon_layout).performClick();
		((EditText) screen.findViewById(R.id.edt_search_hands)).setText("Autumn");
		screen.findViewById(R.id.btn_search).performClick();
		assertEquals("Autumn", sent("getTourneys").getString("shstr"));
		reply("tourneysList", list(tourney(2, "Autumn Cup")));
		assertEquals(1, rows(screen).getChildCount());
		screen.findViewById(R.id.search_icon_layout).performClick();
		assertFalse(sent("getTourneys").has("shstr"));
	}

	@Test
	public void pullToRefreshAsksAgain() throws Exception {
		TournamentActivity screen = listed(tourney(1, "Spring Cup"));
		int asked = count("getTourneys");
		SwipeRefreshLayout pull = (SwipeRefreshLayout) screen.findViewById(R.id.swipe_refresh_layout);
		// A slow drag from y 50 to 800 in 40-pixel steps goes far past the pull distance, so
		// releasing it sets the refreshing state.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		for (int y = 60; y <= 800; y += 40)
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		assertTrue(pull.isRefreshing());
		// the spinner's settling animation would call the listener; no frames are drawn here
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
		// The refresh must send exactly one more getTourneys.
		assertEquals(asked + 1, count("getTourneys"));
		reply("tourneysList", list(tourney(1, "Spring Cup"), tourney(3, "Winter Cup")));
		assertFalse(pull.isRefreshing());
		assertEquals(2, rows(screen).getChildCount());
	}

	@Test
	public void scrollingToTheEndLoadsMore() throws Exception {
		// Twelve rows; scrolling 5000 pixels reaches the last of them and asks for the page after
		// tId 12.
		JSONObject[] page = new JSONObject[12];
		for (int i = 0; i < page.length; i++)
			page[i] = tourney(i + 1, "Cup " + (i + 1));
		TournamentActivity screen = listed(page);
		RecyclerView rows = rows(screen);
		rows.scrollBy(0, 5000);
		JSONObject more = sent("getTourneys");
		assertEquals(12, more.getLong("lTId"));
		reply("tourneysList", list(tourney(13, "Cup 13")));
		assertEquals(13, rows.getAdapter().getItemCount());
		// Two requests in all, the first list and one load-more; appending the answer must not ask
		// again.
		assertEquals(2, count("getTourneys"));
	}

	@Test
	public void scrollingToTheEndOfASearchLoadsMoreOfTheSearch() throws Exception {
		TournamentActivity screen = listed(tourney(1, "Spring Cup"));
		screen.findViewById(R.id.search_icon_layout).performClick();
		((EditText) screen.findViewById(R.id.edt_search_hands)).setText("Cup");
		screen.findViewById(R.id.btn_search).performClick();
		JSONObject[] page = new JSONObject[12];
		for (int i = 0; i < page.length; i++)
			page[i] = tourney(i + 1, "Cup " + (i + 1));
		reply("tourneysList", list(page));
		rows(screen).scrollBy(0, 5000);
		JSONObject more = sent("getTourneys");
		assertEquals(12, more.getLong("lTId"));
		assertEquals("Cup", more.getString("shstr"));
		// Loading more inside a search keeps shstr and adds es set to true.
		assertTrue(more.getBoolean("es"));
	}

	@Test
	public void skinPackDownloadedAndRecorded() throws Exception {
		// A 4x4 PNG is zipped under a folder named 5, the pckId the tourney carries below.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		ZipOutputStream entries = new ZipOutputStream(zip);
		entries.putNextEntry(new ZipEntry("5/tourney_logo.png"));
		entries.write(png.toByteArray());
		entries.close();
		final byte[] pack = zip.toByteArray();
		final List<String> served = new ArrayList<String>();
		// Port 0 lets the system pick a free loopback port. Every request gets the same zip, and
		// its path is recorded.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				served.add(exchange.getRequestURI().getPath());
				exchange.sendResponseHeaders(200, pack.length);
				exchange.getResponseBody().write(pack);
				exchange.close();
			}
		});
		server.start();
		// The download base is read from profilePicUrl, so pointing it at the local server makes
		// the pack come from there.
		prefs().edit().putString("profilePicUrl", "http://localhost:" + server.getAddress().getPort() + "/").commit();
		try {
			TournamentActivity screen = listed(tourney(1, "Spring Cup").put("pckId", 5).put("revNo", 1));
			SkinPackDAO packs = new SkinPackDAO(app);
			// The download completes asynchronously, so the test polls the stored revision.
			awaitRevision(packs, 1);
			assertEquals("/DorreTix/SkinPacks/5.zip", served.get(0));
			assertTrue(rows(screen).getChildAt(0).findViewById(R.id.tourney_image_layout).getBackground() instanceof BitmapDrawable);
			// A higher revNo for the same pack must download it again, giving a second request.
			reply("tourneysList", list(tourney(1, "Spring Cup").put("pckId", 5).put("revNo", 2)));
			awaitRevision(packs, 2);
			assertEquals(2, served.size());
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Polls up to 500 times, 20 ms apart, which is about 10 seconds. Each round runs idle() so
	 * main-looper work posted by the download can proceed. It then asserts the revision, failing
	 * if it never arrived.
	 */
	private void awaitRevision(SkinPackDAO packs, int revNo) throws InterruptedException {
		for (int i = 0; i < 500 && packs.getRevisionNo(5) != revNo; i++) {
			Thread.sleep(20);
			idle();
		}
		assertEquals(revNo, packs.getRevisionNo(5));
	}

	@Test
	public void membershipGateOpensTheTournamentOrAsksForAClub() throws Exception {
		// Membership 1 opens the info screen even with an empty club name, and the extras carry
		// tId, teamSize and sName from the row.
		prefs().edit().putInt("membership", 1).putString("clubName", "").commit();
		TournamentActivity screen = listed(tourney(9, "Club Cup").put("teamSize", 3).put("sName", "Aces"));
		rows(screen).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		Intent info = shadowOf(screen).getNextStartedActivity();
		assertEquals(TournamentInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(9, info.getLongExtra("tId", 0));
		assertEquals(3, info.getIntExtra("teamSize", 0));
		assertEquals("Aces", info.getStringExtra("sName"));

		// Membership 2 with no club name must show a club dialog and start nothing. Its
		// profile_layout leads to profile settings, and its close_icon goes on to the info screen.
		prefs().edit().putInt("membership", 2).commit();
		rows(screen).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		Dialog club = ShadowDialog.getLatestDialog();
		assertTrue(club.isShowing());
		assertNull(shadowOf(screen).getNextStartedActivity());
		club.findViewById(R.id.profile_layout).performClick();
		assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		rows(screen).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.close_icon).performClick();
		assertEquals(TournamentInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Once a club name is set, membership 2 opens the info screen directly.
		prefs().edit().putString("clubName", "Riverside").commit();
		rows(screen).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		assertEquals(TournamentInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void paymentDialogForNonMembersStaysUnpaid() throws Exception {
		// The billing bind intent is routed to a local service object so the screen can bind to
		// billing under Robolectric.
		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(billing, new ComponentName("com.android.vending", "Billing"), new BillingServiceStandIn());
		prefs().edit().putInt("membership", 3).putString("clubName", "Riverside").commit();
		TournamentActivity screen = listed(tourney(9, "Club Cup"));
		String reasons = "[{\"reasonId\":4,\"paymentId\":1,\"googleProductId\":\"membership_year\"}]";
		// A paymentReasons push opens the payment dialog; the test expects Renew now for
		// membership 3 and Join now for membership 2.
		reply("paymentReasons", reasons);
		Dialog pay = ShadowDialog.getLatestDialog();
		assertEquals("Renew now", ((TextView) pay.findViewById(R.id.status_text)).getText().toString());
		assertEquals(screen.getString(R.string.annoying_popup_tournaments), ((TextView) pay.findViewById(R.id.join_label)).getText().toString());
		// Tapping pay closes the dialog and sets the currency, but nothing is paid: no paymentMade
		// request, and membership stays 3.
		pay.findViewById(R.id.payment_layout).performClick();
		assertFalse(pay.isShowing());
		assertEquals("USD", screen.currency);
		assertNull(sent("paymentMade"));
		assertEquals(3, prefs().getInt("membership", 0));

		prefs().edit().putInt("membership", 2).commit();
		reply("paymentReasons", reasons);
		pay = ShadowDialog.getLatestDialog();
		assertEquals("Join now", ((TextView) pay.findViewById(R.id.status_text)).getText().toString());
		pay.findViewById(R.id.close_icon).performClick();
		// Closing the payment dialog goes on to the info screen of the listed tourney.
		assertEquals(TournamentInfoActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}

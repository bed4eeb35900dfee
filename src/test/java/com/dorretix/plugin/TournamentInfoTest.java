/*
 * Tests the tournament info screen a member reaches from the tournament list. It covers
 * registering and withdrawing, the expandable list of squads and players, the captain's team
 * selection and finalizing, and the check-in code. It also covers QR check-in through the camera,
 * seat details with play and rejoin, and session results handed to the game. The info helper opens
 * the list, follows the first row to the info screen, then answers trnDynaData with the given
 * state plus the tourney's tId. Each test then alternates clicks with reply() answers and checks
 * the requests with sent() and count().
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dorretix.plugin.common.CipherUtil;
import com.dorretix.plugin.qr.camera.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class TournamentInfoTest extends TourneyTestBase {

	/** Opens the tournament from the list as a member would, then the server tells its state. */
	private TournamentInfoActivity info(JSONObject tourney, String dynamicData) throws Exception {
		// Membership 1 makes the row click open the info screen directly, not a membership dialog.
		prefs().edit().putInt("membership", 1).commit();
		TournamentActivity list = open(TournamentActivity.class, null);
		reply("tourneysList", list(tourney));
		rows(list).getChildAt(0).findViewById(R.id.downarrow_layout).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		TournamentInfoActivity screen = open(TournamentInfoActivity.class, intent);
		// The tId is copied from the tourney, so the dynamic data always belongs to the screen
		// just opened.
		reply("trnDynaData", new JSONObject(dynamicData).put("tId", tourney.getLong("tId")));
		return screen;
	}

	private static String text(Object view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void registerAndWithdraw() throws Exception {
		// Whole request objects are compared as strings in this test, so key order and extra keys
		// matter.
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup"), "{\"status\":1,\"aa\":\"1&1\"}");
		assertEquals(7, sent("getTrnDynaData").getLong("tId"));
		assertEquals("Registration", text(screen.findViewById(R.id.tournament_status)));
		assertEquals("Spring Cup", text(screen.findViewById(R.id.tournament_name)));
		View action = screen.findViewById(R.id.player_action);
		assertEquals("Register", text(action));
		action.performClick();
		// The tourney was listed without a squad, and the requests carry sId 0.
		assertEquals("{\"tId\":7,\"sId\":0}", sent("joinTourney").toString());
		// The one action view changes its text with each answer: Withdraw after joinedTourney,
		// Register again after leftTourney.
		reply("joinedTourney", "{\"tId\":7,\"sId\":0,\"sName\":\"\",\"isCptn\":0,\"aa\":\"2&1\"}");
		assertEquals("Withdraw", text(action));
		action.performClick();
		assertEquals("{\"tId\":7,\"sId\":0}", sent("leaveTourney").toString());
		reply("leftTourney", "{\"tId\":7,\"aa\":\"1&1\"}");
		assertEquals("Register", text(action));
	}

	@Test
	public void squadsAndPlayersJoining() throws Exception {
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup"), "{\"status\":1,\"aa\":\"2&1\"}");
		assertEquals(7, sent("getTourneyJoiners").getLong("tId"));
		reply("tourneyJoiners", "{\"tId\":7,\"sqds\":[{\"id\":31,\"name\":\"Aces\",\"cnt\":2}],"
				+ "\"plrs\":[{\"id\":5,\"name\":\"Bob\",\"isChkdIn\":1}]}");
		ExpandableListView joiners = (ExpandableListView) screen.findViewById(R.id.tourney_squad_individuals_list);
		// Group views are built straight from the adapter, so the checks do not depend on layout
		// or scrolling. Squads come before players, so group 1 is Bob.
		View squad = joiners.getExpandableListAdapter().getGroupView(0, false, null, joiners);
		assertEquals("Aces", text(squad.findViewById(R.id.team_name)));
		assertEquals("2", text(squad.findViewById(R.id.team_count)));
		View player = joiners.getExpandableListAdapter().getGroupView(1, false, null, joiners);
		assertEquals("Bob", text(player.findViewById(R.id.player_name)));
		// The test expects isChkdIn 1 on a listed player to read Checked in, and status 2 on a
		// squad member to read Playing.
		assertEquals("Checked in", text(player.findViewById(R.id.player_status)));
		squad.findViewById(R.id.downarrow_layout).performClick();
		// Expanding a squad sends rt 1; opening team selection sends the same request with rt 2.
		assertEquals("{\"tId\":7,\"sId\":31,\"rt\":1}", sent("getChkdInSquad").toString());
		reply("chkdInPlrsList", "{\"tId\":7,\"sId\":31,\"rt\":1,\"plrs\":[{\"id\":5,\"name\":\"Bob\",\"status\":2}]}");
		assertTrue(joiners.isGroupExpanded(0));
		View member = joiners.getExpandableListAdapter().getChildView(0, 0, true, null, joiners);
		assertEquals("Bob", text(member.findViewById(R.id.player_name)));
		assertEquals("Playing", text(member.findViewById(R.id.player_status)));
	}

	@Test
	public void aPlayerListedAfterAnExpandedSquadHasNoChildren() throws Exception {
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup"), "{\"status\":1,\"aa\":\"2&1\"}");
		// Bob is both a listed player and a member of squad 31. After the squad expands, only
		// group 0 may get him as a child; the player group after it must stay empty.
		reply("tourneyJoiners", "{\"tId\":7,\"sqds\":[{\"id\":31,\"name\":\"Aces\",\"cnt\":2}],\"plrs\":[{\"id\":5,\"name\":\"Bob\"}]}");
		ExpandableListView joiners = (ExpandableListView) screen.findViewById(R.id.tourney_squad_individuals_list);
		joiners.getExpandableListAdapter().getGroupView(0, false, null, joiners).findViewById(R.id.downarrow_layout).performClick();
		reply("chkdInPlrsList", "{\"tId\":7,\"sId\":31,\"rt\":1,\"plrs\":[{\"id\":5,\"name\":\"Bob\",\"status\":2}]}");
		assertEquals(1, joiners.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(0, joiners.getExpandableListAdapter().getChildrenCount(1));
	}

	@Test
	public void expandingASquadAfterTheJoinersShrank() throws Exception {
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup"), "{\"status\":1,\"aa\":\"2&1\"}");
		reply("tourneyJoiners", "{\"tId\":7,\"sqds\":[{\"id\":31,\"name\":\"Aces\"},{\"id\":32,\"name\":\"Bees\"},"
				+ "{\"id\":33,\"name\":\"Cats\"}],\"plrs\":[]}");
		ExpandableListView joiners = (ExpandableListView) screen.findViewById(R.id.tourney_squad_individuals_list);
		// Squad 33, the third group, is expanded. The second joiners answer then shrinks the list
		// to one squad and one player, so 33 is no longer listed.
		joiners.getExpandableListAdapter().getGroupView(2, false, null, joiners).findViewById(R.id.downarrow_layout).performClick();
		reply("tourneyJoiners", "{\"tId\":7,\"sqds\":[{\"id\":34,\"name\":\"Dots\"}],\"plrs\":[{\"id\":5,\"name\":\"Bob\"}]}");
		final int[] changes = {0};
		// Counting starts here, so the assertion sees only what the late chkdInPlrsList answer
		// causes.
		joiners.getExpandableListAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// the periodic refresh's answer for the squad still marked expanded
		reply("chkdInPlrsList", "{\"tId\":7,\"sId\":33,\"rt\":1,\"plrs\":[]}");
		// The answer for the squad that left the list must cause exactly one change notice and no
		// failure.
		assertEquals(1, changes[0]);
		joiners.getExpandableListAdapter().getGroupView(0, false, null, joiners).findViewById(R.id.downarrow_layout).performClick();
		// The only squad now is 34, and clicking it must ask for 34, not for the stale 33.
		assertEquals("{\"tId\":7,\"sId\":34,\"rt\":1}", sent("getChkdInSquad").toString());
	}

	@Test
	public void teamSelectionChecksSizesThenFinalizes() throws Exception {
		// The tourney lists the user with isCptn 1 on squad 31, and the select-players button is
		// expected on that squad's group.
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup").put("sId", 31).put("sName", "Aces").put("isCptn", 1),
				"{\"status\":9,\"aa\":\"5&1\"}");
		reply("tourneyJoiners", "{\"tId\":7,\"sqds\":[{\"id\":31,\"name\":\"Aces\",\"cnt\":4}],\"plrs\":[]}");
		ExpandableListView joiners = (ExpandableListView) screen.findViewById(R.id.tourney_squad_individuals_list);
		View select = joiners.getExpandableListAdapter().getGroupView(0, false, null, joiners).findViewById(R.id.select_players);
		assertEquals(View.VISIBLE, select.getVisibility());
		select.performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.team_selection_layout).getVisibility());
		assertEquals("{\"tId\":7,\"sId\":31,\"rt\":2}", sent("getChkdInSquad").toString());
		reply("chkdInPlrsList", "{\"tId\":7,\"sId\":31,\"rt\":2,\"plrs\":[{\"id\":1,\"name\":\"A\"},{\"id\":2,\"name\":\"B\"},"
				+ "{\"id\":3,\"name\":\"C\"},{\"id\":4,\"name\":\"D\"}]}");
		ListView players = (ListView) screen.findViewById(R.id.team_selection_list_view);
		assertEquals(4, players.getAdapter().getCount());
		// Each pick is a row and the check box to click, and -1 means press save. Row 0 playing,
		// then save, fails with one player. Rows 1 playing, 2 and 3 substitute, then save, fails
		// with two substitutes. Row 3 is clicked again to uncheck it, and the third save goes
		// through.
		int[][] picks = {{0, R.id.playing_player_check_box}, {-1}, {1, R.id.playing_player_check_box},
				{2, R.id.substitute_player_check_box}, {3, R.id.substitute_player_check_box}, {-1},
				{3, R.id.substitute_player_check_box}, {-1}};
		// Toasts expected for the first two saves only; the third save is checked through the
		// finalizeTeam request instead.
		String[] toasts = {"Please select 2 players.", "Please select at most 1 substitutes."};
		int saves = 0;
		for (int[] pick : picks) {
			if (pick[0] >= 0) {
				players.getAdapter().getView(pick[0], null, players).findViewById(pick[1]).performClick();
			} else {
				screen.findViewById(R.id.team_selection_player_action_1).performClick();
				if (saves < toasts.length)
					assertEquals(toasts[saves], ShadowToast.getTextOfLatestToast());
				saves++;
			}
		}
		// One request proves the two refused saves sent nothing.
		assertEquals(1, count("finalizeTeam"));
		JSONObject team = sent("finalizeTeam");
		// Ids are joined with commas in row order: rows 0 and 1 hold ids 1 and 2, and row 2 holds
		// 3.
		assertEquals("1,2", team.getString("playing"));
		assertEquals("3", team.getString("sub"));
		assertEquals(31, team.getInt("sId"));
		reply("teamFinalized", "{\"tId\":7}");
		assertEquals("The team was finalized.", ShadowToast.getTextOfLatestToast());
		// After teamFinalized the screen goes back from team selection to the info layout.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tourney_info_layout).getVisibility());
	}

	@Test
	public void checkInCode() throws Exception {
		// Without chkInCode on the tourney, the action asks the server for a code and shows the
		// check-in panel before the answer arrives.
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup").put("sId", 31), "{\"status\":5,\"aa\":\"3&1\"}");
		screen.findViewById(R.id.player_action).performClick();
		assertEquals("{\"tId\":7,\"sId\":31}", sent("generateTourneyCheckInCode").toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.check_in_info_layout).getVisibility());
		reply("tourneyCheckInCode", "{\"tId\":7,\"chkInCode\":\"K7Q2\"}");
		assertEquals("K7Q2", text(screen.findViewById(R.id.check_in_code)));
		assertEquals("Not checked in", text(screen.findViewById(R.id.check_in_status)));
		// LPlrChkdIn carries only the tId as a long; it must mark the player checked in and hide
		// the scan button.
		reply("LPlrChkdIn", 7L);
		assertEquals("Checked in", text(screen.findViewById(R.id.check_in_status)));
		assertEquals(View.GONE, screen.findViewById(R.id.scan_qr_button).getVisibility());
		screen.findViewById(R.id.back_button).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tourney_info_layout).getVisibility());
	}

	@Test
	public void qrCheckInAfterTheCameraPermission() throws Exception {
		// With chkInCode already on the tourney, the action must not ask for a new code.
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup").put("chkInCode", "K7Q2"), "{\"status\":5,\"aa\":\"3&1\"}");
		screen.findViewById(R.id.player_action).performClick();
		assertNull(sent("generateTourneyCheckInCode"));
		screen.findViewById(R.id.scan_qr_button).performClick();
		assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
		String[] camera = {Manifest.permission.CAMERA};
		// Robolectric does not answer permission requests, so the result is delivered by hand with
		// request code 2; a denial must show the no-camera alert.
		screen.onRequestPermissionsResult(2, camera, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals(screen.getString(R.string.no_camera_permission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		shadowOf(app).grantPermissions(camera);
		screen.onRequestPermissionsResult(2, camera, new int[]{PackageManager.PERMISSION_GRANTED});
		// mCameraSource is private, so reflection reaches its detector, and barcodes are fed to it
		// directly without camera frames.
		Field source = TournamentInfoActivity.class.getDeclaredField("mCameraSource");
		source.setAccessible(true);
		@SuppressWarnings("unchecked")
		Detector<Barcode> detector = (Detector<Barcode>) ((CameraSource) source.get(screen)).getDetector();
		// Three barcodes in turn: text that is not JSON, JSON for tourney 8, and JSON for tourney
		// 7. Only the last may send playerCheckIn.
		detector.detect(barcode("not a code"));
		assertEquals("Invalid QR code.", ShadowToast.getTextOfLatestToast());
		detector.detect(barcode("{\"title\":\"MatchPoker\",\"tId\":8,\"key\":\"x\"}"));
		assertEquals("This QR code is not for this tournament.", ShadowToast.getTextOfLatestToast());
		assertNull(sent("playerCheckIn"));
		detector.detect(barcode("{\"title\":\"MatchPoker\",\"tId\":7,\"key\":\"desk-4\"}"));
		// The scanned key is sent encrypted by CipherUtil keyed with the check-in code K7Q2, so
		// the test builds the same value to compare.
		assertEquals(new CipherUtil("K7Q2").encrypt("desk-4"), sent("playerCheckIn").getString("enTKey"));
		// After a valid scan the preview is gone from the layout and the check-in panel is shown
		// again.
		assertNull(screen.findViewById(R.id.preview));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.check_in_info_layout).getVisibility());
	}

	@Test
	public void theQrCameraStopsWhileTheScreenIsPaused() throws Exception {
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup").put("chkInCode", "K7Q2"), "{\"status\":5,\"aa\":\"3&1\"}");
		// With the permission granted up front, the scan button starts the camera without a
		// permission round.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		screen.findViewById(R.id.player_action).performClick();
		screen.findViewById(R.id.scan_qr_button).performClick();
		Field source = TournamentInfoActivity.class.getDeclaredField("mCameraSource");
		source.setAccessible(true);
		// mStarted is read by reflection to tell whether the camera source is running across pause
		// and resume.
		Field started = CameraSource.class.getDeclaredField("mStarted");
		started.setAccessible(true);
		CameraSource camera = (CameraSource) source.get(screen);
		assertTrue(started.getBoolean(camera));
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		assertFalse(started.getBoolean(camera));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		assertTrue(started.getBoolean(camera));
		// After back leaves the scanner, a pause and resume cycle must not start the camera again.
		screen.onBackPressed();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
		assertFalse(started.getBoolean(camera));
	}

	/**
	 * Builds a barcode carrying only displayValue, the text the checks above vary.
	 */
	private static Barcode barcode(String value) {
		Barcode barcode = new Barcode();
		barcode.displayValue = value;
		return barcode;
	}

	@Test
	public void seatDetailsPlayAndRejoin() throws Exception {
		// The logged-in table room matches the roomName in the dynamic data, and Play is expected
		// to join that room.
		loggedInWithTable("TourneyGameRoom_7_1_2");
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup"), "{\"status\":6,\"aa\":\"6&1\",\"curSesNo\":1,"
				+ "\"tablNo\":2,\"seatNo\":3,\"roomName\":\"TourneyGameRoom_7_1_2\"}");
		screen.findViewById(R.id.player_action).performClick();
		// Three spaces separate the table and seat parts of the shown text.
		assertEquals("Table 2   Seat 3", text(screen.findViewById(R.id.table_seat)));
		assertEquals("Session 1", text(screen.findViewById(R.id.session)));
		TextView seatAction = (TextView) screen.findViewById(R.id.seat_action);
		assertEquals("Play", text(seatAction));
		seatAction.performClick();
		// The progress dialog shows at once and must close only after idle() runs the posted join.
		assertTrue(ShadowProgressDialog.getLatestDialog().isShowing());
		idle();
		assertEquals("TourneyGameRoom_7_1_2", joined().getRoomName());
		assertFalse(ShadowProgressDialog.getLatestDialog().isShowing());

		// A seatAlloc push moves the player to table 4 seat 1, and the seat action must then read
		// Back.
		reply("seatAlloc", "{\"tId\":7,\"sesNo\":2,\"tablNo\":4,\"seatNo\":1}");
		assertEquals("Table 4   Seat 1", text(screen.findViewById(R.id.table_seat)));
		assertEquals("Back", text(seatAction));

		// a tournament played on another game server: Re-join hands its room to the game
		screen = info(tourney(8, "Autumn Cup").put("sIP", "localhost").put("sPort", 9934).put("roomName", "TourneyGameRoom_8_2_4"),
				"{\"status\":7,\"aa\":\"7&1\"}");
		assertEquals("Rejoin", text(screen.findViewById(R.id.player_action)));
		screen.findViewById(R.id.player_action).performClick();
		idle();
		// The last broadcast whose cmd is joinIntoRemoteRoom is kept; its jsonString carries the
		// address, the port and the room.
		Intent toGame = null;
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			if ("joinIntoRemoteRoom".equals(sent.getStringExtra("cmd")))
				toGame = sent;
		JSONObject room = new JSONObject(toGame.getStringExtra("jsonString"));
		assertEquals("localhost", room.getString("remoteSFSIp"));
		assertEquals(9934, room.getInt("sfsNonLoadBalPort"));
		assertEquals("TourneyGameRoom_8_2_4", room.getString("roomName"));
		// joinedGameId is the GAME_ID the base setup selected.
		assertEquals(GAME_ID, toGame.getIntExtra("joinedGameId", 0));
	}

	@Test
	public void resultsGoToTheGameAsCmd51() throws Exception {
		gameListens();
		// compSesCnt from the list row must reach the game together with tId and tName under cmd
		// 51.
		TournamentInfoActivity screen = info(tourney(7, "Spring Cup").put("compSesCnt", 2), "{\"status\":8,\"aa\":\"8&1\"}");
		View results = screen.findViewById(R.id.session_results);
		assertEquals(View.VISIBLE, results.getVisibility());
		results.performClick();
		JSONObject shown = new JSONObject(toGame.get(0));
		assertEquals(51, shown.getInt("cmd"));
		assertEquals(7, shown.getLong("tId"));
		assertEquals("Spring Cup", shown.getString("tName"));
		assertEquals(2, shown.getInt("compSesCnt"));
	}
}

/*
 * Base class for Robolectric tests of the tournament screens, built on ServiceTestBase's service
 * and fake game-server client. Before each test it fakes a passed key check and makes one game
 * both the selected game and the only entry in the application's game list. A test then calls
 * loggedInWithTable to drive a login and a room announcement through the fake client, opens
 * screens with open, feeds server answers with reply, and checks outgoing traffic with sent, count
 * and joined. Every screen opened is kept so the after-hook can pause those still running and
 * clear MainActivity's static interface. The tourney and list helpers build the JSON the server
 * returns for tourney lists, and rows lays out the list so its items exist.
 */
package com.dorretix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dto.GameDetails;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sylalix.sfsservice.ServiceTestBase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;

/** Screens bound to the running service, the game selected, and the game server's answers at hand. */
public abstract class TourneyTestBase extends ServiceTestBase {
	/**
	 * Controllers of every screen opened through open, in opening order; pauseScreens walks them
	 * after each test.
	 */
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	/**
	 * The game list holds just the selected game with GAME_ID as its id, so code that looks the
	 * selected game up in the list finds it.
	 */
	@Before
	public void selectGameBehindKeyCheck() throws Exception {
		passedKeyCheckRemote();
		GameDetails game = new GameDetails();
		game.setGameId(GAME_ID);
		game.setGameName("MatchPoker");
		((GameApplication) app).setSelectedGame(game);
		((GameApplication) app).setGamesList(new ArrayList<GameDetails>(Collections.singletonList(game)));
	}

	@After
	public void pauseScreens() {
		// Clearing the static field keeps a value set in one test from carrying into the next.
		MainActivity.dorreTixInterface = null;
		// Screens already finishing are skipped, so pause is called only on those still live.
		for (ActivityController<?> screen : screens)
			if (!screen.get().isFinishing())
				screen.pause();
	}

	/** A returning user logged in by the service, and the server announcing a tournament table. */
	protected void loggedInWithTable(String roomName) {
		// Seeds the saved profile (activated, profile given, user id 11, category 4) before the
		// login below runs with these preferences.
		prefs().edit().putBoolean("isActivated", true).putBoolean("isProfileGiven", true).putString("userName", "ann")
				.putString("userId", "11").putString("category", "4").putString("emailId", "ann@example.org").commit();
		// extUserData gets empty JSON array text and responseData empty object text; both go on
		// the login data the fake client hands back.
		for (String key : new String[]{"responseData", "extUserData"})
			sfs.loginData.putUtfString(key, key.equals("extUserData") ? "[]" : "{}");
		sfs.loginData.putInt("rating", 0);
		// The login answer also carries rating 0 and two boolean flags, both set true here.
		sfs.loginData.putBool("isGameServer", true);
		sfs.loginData.putBool("isTrnEnbld", true);
		service.doLoginWithPreferences();
		// idle() follows each event so its follow-up work runs before the next step is fed in.
		idle();
		Map<String, Object> args = new HashMap<String, Object>();
		// The new room, id 90 and named roomName, is delivered as the "room" argument of a
		// "roomAdd" event.
		args.put("room", new Room(90, roomName, "tourney", true, 6, null));
		sfs.deliver("roomAdd", args);
		idle();
	}

	/** The room the service last joined through the game server, or null. */
	protected JoinRoomRequest joined() {
		// Walks sentRequests from the end, so the newest JoinRoomRequest wins; with none sent the
		// loop falls through to null.
		for (int i = sfs.sentRequests.size() - 1; i >= 0; i--)
			if (sfs.sentRequests.get(i) instanceof JoinRoomRequest)
				return (JoinRoomRequest) sfs.sentRequests.get(i);
		return null;
	}

	protected <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Robolectric's setup() takes the activity through create, start and resume, so the screen
		// is live when returned.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		idle();
		return controller.get();
	}

	/** The game server answers cmd with responseData (or, for L* commands, the long v). */
	protected void reply(String cmd, Object data) {
		SFSObject params = new SFSObject();
		// A Long goes under key "v"; anything else is sent as its toString() under "responseData",
		// so both a JSONObject and the text from list work. A null data would throw at toString.
		if (data instanceof Long)
			params.putLong("v", (Long) data);
		else
			params.putUtfString("responseData", data.toString());
		serverAnswers(cmd, params);
	}

	/** The data of the last request of that command the service sent, or null. */
	protected JSONObject sent(String cmd) throws Exception {
		// Parses the "requestData" string of the last matching request as JSON; if no request with
		// that command was sent, the result is null rather than an exception.
		return lastParamsSent(cmd) == null ? null : new JSONObject(lastParamsSent(cmd).getUtfString("requestData"));
	}

	/**
	 * Counts only ExtensionRequests whose command equals cmd exactly; joins and other request
	 * types are not counted.
	 */
	protected int count(String cmd) {
		int n = 0;
		for (IRequest request : sfs.sentRequests)
			if (request instanceof ExtensionRequest && ((ExtensionRequest) request).getExtCmd().equals(cmd))
				n++;
		return n;
	}

	/** A tourney as the server lists it. */
	protected static JSONObject tourney(long id, String name) throws Exception {
		// Every field gets a fixed value and only id and name vary, so a test puts over the
		// returned object any field it needs different.
		JSONObject t = new JSONObject();
		t.put("tId", id).put("tName", name).put("sTime", "2031-01-01 10:00:00").put("status", 1).put("creator", 1)
				.put("teamSize", 2).put("subSize", 1).put("gameMode", 1).put("isJoined", false).put("sId", 0)
				.put("sName", "").put("isCptn", 0).put("sCptnId", 0).put("chkInCode", "").put("isChkdIn", 0)
				.put("curSesNo", 0).put("compSesCnt", 0).put("tablNo", 0).put("seatNo", 0).put("roomName", "")
				.put("eType", 1).put("sLevel", 0).put("sRange", 0).put("sIP", "").put("sPort", 0);
		return t;
	}

	protected static String list(JSONObject... tourneys) {
		// Wraps the objects in a JSON array in argument order; with no arguments the text is "[]".
		return new JSONArray(java.util.Arrays.asList(tourneys)).toString();
	}

	protected static RecyclerView rows(Activity screen) {
		// Measures and lays out the list at exactly 480 by 400 pixels, since a RecyclerView
		// creates and binds its row views only during layout.
		RecyclerView rows = (RecyclerView) screen.findViewById(R.id.tourney_list_view);
		rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		rows.layout(0, 0, 480, 400);
		return rows;
	}
}

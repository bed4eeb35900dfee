package com.tellelio.player.activity;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.TournamentInfoActivity;
import com.dorretix.plugin.common.PZIRemote;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sylalix.sfsservice.ServiceTestBase;
import com.tellelio.player.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import sfs2x.client.entities.Room;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LeaveRoomRequest;

/**
 * The game as the launcher starts it: logged in through the service, AppGameActivity up behind a
 * passed game-key check, its menu loaded by the plug-in, then seated at a table that the game
 * server joins it to (the room's variables are the game level, handed on by MP_roomJoin). The
 * server's game messages then come as the plug-in delivers them, through dorreTixInterface.
 */
public abstract class GameBoardTestBase extends ServiceTestBase {
	static final int ME = 5;
	static final Duration FRAME = Duration.ofMillis(50);
	ActivityController<AppGameActivity> controller;
	AppGameActivity activity;

	/** roomVariables: name, value pairs the server sets on the table (ints, "cash" a double, strings). */
	AppGameActivity seatAtTable(int userGrp, int displayMode, Intent playIntent, Object... roomVariables) throws Exception {
		// Frames come only as the clock is advanced, every 50 ms: the board's endless blink then
		// neither stalls idle() nor costs much.
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(FRAME);
		prefs().edit().putBoolean("isActivated", true).putBoolean("isProfileGiven", true).putString("category", "4").commit();
		sfs.loginData.putUtfString("responseData", "{}");
		sfs.loginData.putUtfString("extUserData", "[]");
		sfs.loginData.putInt("rating", 0);
		sfs.loginData.putBool("isGameServer", true);
		sfs.loginData.putBool("isTrnEnbld", false);
		service.doLoginWithPreferences();
		idle();
		fromServer("gameList", new JSONObject().put("games", new JSONArray().put(new JSONObject().put("gameId", GAME_ID)
				.put("gameName", "MatchPoker"))).toString());
		prefs().edit().putInt("userGrp", userGrp).putInt("gameDisplayMode", displayMode).putString("userId", "" + ME)
				.putString("userName", "Ann").commit();
		// The turn sound is a raw resource; the media stand-in plays only what it is told of.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.chlng_recived), new ShadowMediaPlayer.MediaInfo(500, 0));
		controller = Robolectric.buildActivity(AppGameActivity.class).setup();
		activity = controller.get();
		// The game's placeholder key is refused by the key check here: once the service is bound,
		// the screen is given the remote a passed check leaves, and goes on as after a pass.
		while (field("iRemote").get(activity) == null)
			idle();
		PZIRemote remote = passedKeyCheckRemote();
		field("mService").set(activity, remote);
		activity.loadDorreTix();
		activity.splashTimer.cancel();
		idle();
		if (playIntent != null) {
			controller.newIntent(playIntent);
			idle();
		}
		remote.createRoom("ext", "cls", "table-1", "MatchPoker", 6, 0);
		Room room = sfs.getRoomByName("table-1");
		room.setVariable("gameName", "MatchPoker");
		for (int i = 0; i < roomVariables.length; i += 2)
			room.setVariable((String) roomVariables[i], roomVariables[i + 1]);
		idle();
		return activity;
	}

	static Field field(String name) throws Exception {
		Field field = BaseActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** Runs what is due, up to the next frame: a frame due lifts the barrier a layout pass puts on the queue. */
	@Override
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
	}

	/** Lets the board's animations run to their end, frame by frame. */
	void animate() {
		for (int i = 0; i < 30; i++)
			idle();
	}

	void fromServer(String cmd, String responseData) {
		SFSObject params = new SFSObject();
		params.putUtfString("responseData", responseData);
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("cmd", cmd);
		args.put("params", params);
		sfs.deliver("extensionResponse", args);
		// The message, the service's broadcast and its receiver may each wait for a frame.
		for (int i = 0; i < 3; i++)
			idle();
	}

	/** A game message from the server to the joined room, as the plug-in hands it to the game. */
	void server(String json) {
		fromServer("sVal", json);
	}

	static String player(int id, String name, int seat, long cash) throws Exception {
		return new JSONObject().put("mpId", id).put("name", name).put("seat", seat).put("cash", cash).put("bet", 0)
				.put("status", 1).toString();
	}

	/** cmd 1 with me in seat 1 and Bob (6) in seat 2, 5000 each. */
	static String players() throws Exception {
		return new JSONObject().put("cmd", 1).put("teamName", "Reds").put("msn", 1)
				.put("players", new JSONArray().put(new JSONObject(player(ME, "Ann", 1, 5000)))
						.put(new JSONObject(player(6, "Bob", 2, 5000)))).toString();
	}

	/** cmd 3: hand 1, I am small blind (50), Bob big blind (100), my cards Ah Kd. */
	static String deal() throws Exception {
		return new JSONObject().put("cmd", 3).put("hsn", 1).put("dsn", 2).put("sbsn", 1).put("bbsn", 2).put("sb", 50)
				.put("bb", 100).put("accCG", 0).put("accScr", 0).put("hc", "Ah Kd").toString();
	}

	/** The data of the game messages (cmd "sVal") the game sent to its room, in order. */
	JSONArray sentToRoom() throws Exception {
		JSONArray sent = new JSONArray();
		for (IRequest r : sfs.sentRequests)
			if (r instanceof ExtensionRequest && "sVal".equals(((ExtensionRequest) r).getExtCmd()))
				sent.put(new JSONObject(((ExtensionRequest) r).getParams().getUtfString("requestData")));
		return sent;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The PLAY_MATCH_POKER intent by which the lobby starts a game against the bot. */
	static Intent botGame(int gameMode) {
		return new Intent("PLAY_MATCH_POKER").putExtra("gotoBotGamePlay", true).putExtra("gameMode", gameMode);
	}

	JSONObject lastSent() throws Exception {
		JSONArray sent = sentToRoom();
		return sent.getJSONObject(sent.length() - 1);
	}

	boolean sent(String extCmd) {
		for (IRequest r : sfs.sentRequests)
			if (r instanceof ExtensionRequest && extCmd.equals(((ExtensionRequest) r).getExtCmd()))
				return true;
		return false;
	}

	/** The last screen the game started; the ones before it are dropped. */
	Intent started() {
		Intent last = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).clearNextStartedActivities();
		return last;
	}

	static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "|";
		String all = "";
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	/**
	 * cmds 7, 14, 15, 8 and 16: all hands done, the session paused and resumed, the session's end
	 * opening its tournament, and no ranked hands left, whose back leaves the table.
	 */
	void serverDialogsAreShownAndAnswered() throws Exception {
		server("{\"cmd\":7}");
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("All hands of this session are done"));
		server("{\"cmd\":14}");
		Dialog paused = ShadowDialog.getLatestDialog();
		assertTrue(paused.isShowing());
		assertTrue(texts(paused.getWindow().getDecorView()).contains("The session is paused"));
		server("{\"cmd\":15}");
		assertFalse(paused.isShowing());
		server(new JSONObject().put("cmd", 8).put("trn", new JSONObject().put("tId", 31).put("tName", "Cup").toString()).toString());
		Intent results = started();
		assertEquals(TournamentInfoActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(31, results.getLongExtra("tId", 0));
		server("{\"cmd\":16}");
		Dialog noRanked = ShadowDialog.getLatestDialog();
		assertTrue(texts(noRanked.getWindow().getDecorView()).contains("There are no ranked hands left to play."));
		noRanked.findViewById(R.id.back_button_layout).performClick();
		idle();
		assertFalse(noRanked.isShowing());
		assertTrue(sent("dead"));
		assertTrue(sfs.sentRequests.get(sfs.sentRequests.size() - 1) instanceof LeaveRoomRequest);
		assertEquals(TournamentActivity.class.getName(), started().getComponent().getClassName());
	}
}

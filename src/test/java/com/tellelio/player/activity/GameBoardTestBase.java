package com.tellelio.player.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.TournamentInfoActivity;
import com.tellelio.player.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import sfs2x.client.entities.Room;
import sfs2x.client.requests.LeaveRoomRequest;

/**
 * The game as a user reaches a table: launched behind the key check with the user logged in
 * (GameAppTestBase), then joined by the game server to a table whose room variables are the game
 * level (MP_roomJoin). The server's game messages ("sVal") come through the service's broadcast to
 * the plug-in, which hands them to the game.
 */
public abstract class GameBoardTestBase extends GameAppTestBase {
	static final int ME = 5;
	static final Duration FRAME = Duration.ofMillis(50);
	AppGameActivity activity;

	@Before
	public void framesAndSound() {
		// Frames only as the clock advances: the boards' endless blink then does not stall idle().
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(FRAME);
		// The turn sound: the media stand-in plays only what it is told of.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.chlng_recived), new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/**
	 * The game launched (against the bot in botGameMode, when not 0) for this user group and
	 * display mode, then seated: roomVariables are name, value pairs the server sets on the table
	 * ("cash" and "tourneyId" doubles).
	 */
	void seatAtTable(int userGrp, int displayMode, int botGameMode, Object... roomVariables) throws Exception {
		prefs().edit().putInt("userGrp", userGrp).putInt("gameDisplayMode", displayMode).commit();
		activity = botGameMode == 0 ? launchGame() : botGame(botGameMode);
		remote.createRoom("ext", "cls", "table-1", "MatchPoker", 6, 0);
		Room room = sfs.getRoomByName("table-1");
		room.setVariable("gameName", "MatchPoker");
		for (int i = 0; i < roomVariables.length; i += 2)
			room.setVariable((String) roomVariables[i], roomVariables[i + 1]);
		idle();
	}

	/** Runs what is due up to the next frame (which lifts a layout pass's barrier). */
	@Override
	protected void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(FRAME);
	}

	/** Lets the board's animations run to their end, frame by frame. */
	void animate() {
		for (int i = 0; i < 30; i++)
			idle();
	}

	/** A game message to the joined table: cmd with key, value pairs. */
	void server(int cmd, Object... keysAndValues) throws Exception {
		server(msg(cmd, keysAndValues));
	}

	void server(JSONObject json) {
		serverSends("sVal", json);
		// The service's broadcast and its receiver may each wait for a frame too.
		idle();
		idle();
	}

	static JSONObject msg(int cmd, Object... keysAndValues) throws Exception {
		JSONObject json = new JSONObject().put("cmd", cmd);
		for (int i = 0; i < keysAndValues.length; i += 2)
			json.put((String) keysAndValues[i], keysAndValues[i + 1]);
		return json;
	}

	static JSONObject player(int id, String name, int seat, long cash) throws Exception {
		return new JSONObject().put("mpId", id).put("name", name).put("seat", seat).put("cash", cash).put("bet", 0).put("status", 1);
	}

	/** cmd 1: me in seat 1 and Bob (6) in seat 2, 5000 each. */
	static JSONObject players() throws Exception {
		return msg(1, "teamName", "Reds", "msn", 1, "players", new JSONArray().put(player(ME, "Ann", 1, 5000))
				.put(player(6, "Bob", 2, 5000)));
	}

	/** cmd 3: hand 1, I am small blind (50), Bob big blind (100), my cards Ah Kd. */
	static JSONObject deal() throws Exception {
		return msg(3, "hsn", 1, "dsn", 2, "sbsn", 1, "bbsn", 2, "sb", 50, "bb", 100, "accCG", 0, "accScr", 0, "hc", "Ah Kd");
	}

	static JSONObject round(int rNo, int asn, long bl, long mr, long maxR, String aa) throws Exception {
		return msg(4, "rNo", rNo, "asn", asn, "bl", bl, "mr", mr, "maxR", maxR, "aa", aa);
	}

	/** cmd 5: seat acted (aId) adding bInc, next to act, the new bet level and raise range. */
	static JSONObject action(int seat, int aId, long bInc, int next, long bl, long mr, long maxR, String aa) throws Exception {
		return msg(5, "asn", seat, "aId", aId, "bInc", bInc, "aAmnt", bl, "nasn", next, "bl", bl, "mr", mr, "maxR", maxR, "aa", aa);
	}

	/** cmds 6 and 12 list seats with their cards (and for 6 what they won). */
	static JSONArray seat(int sNo, long won, String cards) throws Exception {
		return new JSONArray().put(new JSONObject().put("sNo", sNo).put("won", won).put("cards", cards));
	}

	/** After the deal and my turn: cmd 13 (time-out mode tom), cmd 12 (Bob's cards at an all-in showdown). */
	void timeOutModeAndShowdown(int tom) throws Exception {
		server(deal());
		server(round(1, 1, 100, 100, 4850, "1,3,5"));
		server(13, "tom", tom);
		server(12, "plrs", seat(2, 0, "Qs Qh"));
	}

	/** Bob disconnected (cmd 10) or back (cmd 11). */
	void bob(int cmd) throws Exception {
		server(player(6, "Bob", 2, 4900).put("cmd", cmd));
	}

	/** cmd 9: the table as it stands, with the cmd 1 players, seat asn to act, community cards cc. */
	static JSONObject reconnect(int hsn, int rNo, int asn, String cc, String pots) throws Exception {
		JSONObject json = players().put("cmd", 9);
		for (Object[] kv : new Object[][] {{"hsn", hsn}, {"dsn", 1}, {"hc", "Ah Kd"}, {"rNo", rNo}, {"sb", 50}, {"bb", 100},
				{"asn", asn}, {"tom", 1}, {"accCG", 0}, {"accScr", 0}, {"rt", 8000}, {"bl", 0}, {"cc", cc}, {"pots", pots},
				{"mr", 100}, {"maxR", 4000}, {"aa", "1,2,4"}})
			json.put((String) kv[0], kv[1]);
		return json;
	}

	/** The last game message ("sVal") the game sent to its room. */
	void assertLastSent(String json) throws Exception {
		assertEquals(json, lastSent("sVal").toString());
	}

	boolean sent(String extCmd) {
		return lastParamsSent(extCmd) != null;
	}

	String text(int id) {
		return text(activity, id);
	}

	boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** An 8 by 8 picture stored under the app's external files, where the plug-in keeps them. */
	void picture(String path) throws Exception {
		File file = new File(app.getExternalFilesDir(null), path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Whether the image shows a card's face, cut from the deck, rather than a drawable. */
	static boolean face(View view, int id) {
		return ((ImageView) view.findViewById(id)).getDrawable() instanceof BitmapDrawable;
	}

	boolean face(int id) {
		return face(activity.getWindow().getDecorView(), id);
	}

	/** The row the list's adapter makes for that position. */
	View row(int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		animate();
	}

	/** The class of the last screen the game started (earlier ones are dropped). */
	String started() {
		Intent last = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).clearNextStartedActivities();
		return last == null ? null : last.getComponent().getClassName();
	}

	static String texts(View view) {
		String all = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += texts(((ViewGroup) view).getChildAt(i));
		return all;
	}

	static String dialogTexts() {
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * cmds 7, 14, 15, 8 and 16: all hands done, the session paused and resumed, the session's end
	 * opening its tournament, and no ranked hands left, whose back leaves the table.
	 */
	void serverDialogsAreShownAndAnswered() throws Exception {
		server(7);
		assertTrue(dialogTexts().contains("All hands of this session are done"));
		server(14);
		Dialog paused = ShadowDialog.getLatestDialog();
		assertTrue(paused.isShowing() && dialogTexts().contains("The session is paused"));
		server(15);
		assertFalse(paused.isShowing());
		server(8, "trn", "{\"tId\":31,\"tName\":\"Cup\"}");
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(TournamentInfoActivity.class.getName(), results.getComponent().getClassName());
		assertEquals(31, results.getLongExtra("tId", 0));
		server(16);
		Dialog noRanked = ShadowDialog.getLatestDialog();
		assertTrue(dialogTexts().contains("There are no ranked hands left to play."));
		noRanked.findViewById(R.id.back_button_layout).performClick();
		idle();
		assertFalse(noRanked.isShowing());
		assertTrue(sent("dead"));
		assertTrue(sfs.sentRequests.get(sfs.sentRequests.size() - 1) instanceof LeaveRoomRequest);
		assertEquals(TournamentActivity.class.getName(), started());
	}
}

/*
 * A game drives this in order. initDorreTix stores the key and build, and
 * associateDorreTixInterface supplies the callback. loadPlugin binds the service and registers one
 * receiver for five broadcast actions, and once dorreTixServiceConnected fires the game calls
 * loadDorreTix. Outgoing calls go through the PZIRemote built on connection, mostly as extension
 * requests made of a command name and a JSON payload. Incoming broadcasts are filtered by build
 * type; room joins become a level JSON, and extension responses are routed to the interface by
 * command name. GAME_KEY, dorreTixInterface and the build type are static, so every instance
 * shares them.
 */
package com.dorretix.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.ServiceDataConvertions;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.PlayerDetails;
import com.dorretix.plugin.dto.Tourney;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The plug-in's entry screen, which a game extends: it binds the DorreTix service for the game's
 * key, hands the remote to the application, and forwards the service's broadcasts for this game
 * to the game's DorreTixInterface.
 */
public class MainActivity extends BaseActivity {

	/**
	 * Read when the service connects, to build the PZIRemote, and put on the binding intent, so
	 * initDorreTix must run before loadPlugin.
	 */
	public static String GAME_KEY;
	/**
	 * The broadcast receiver drops everything while this is null, but the connection callbacks
	 * call it without a check, so it must be set before loadPlugin.
	 */
	public static DorreTixInterface dorreTixInterface;
	public static String oneSignalGoogleProjectNo;
	public static String oneSignalAppId;

	// Commands the service broadcasts only to the game of the last joined room.
	public enum commands {
		/**
		 * receiveCommand maps the broadcast's cmd with valueOf, so a constant's name must match
		 * the cmd string exactly. gameResult, reconnect, sVal, gameCompleted and hbr have no case
		 * of their own and reach the game through receiveString. sVal, dead and hbr also name
		 * outgoing requests.
		 */
		gameResult, reconnect, BAS, start, ISc, BAI, sVal, BAO, win, lost, tmUp, dead, gameCompleted, hbr,
		oppPlrLeft, joinIntoCreatedRoom, joinIntoRemoteRoom
	}

	/**
	 * Taken from the gameMode extra of the last room-join broadcast, and 0 when that extra is
	 * absent.
	 */
	public int initialGameMode;
	/**
	 * Set by a joinIntoRemoteRoom command. The next MP_login broadcast joins this room and clears
	 * it, so a room is joined at most once per command.
	 */
	String pendingRemoteRoom;
	// The game's own requests, whose answers are handed to it (the plug-in's screens answer theirs).
	boolean paymentReasonsAsked, teamSessionStatsAsked;
	/**
	 * True only after both bindService and the receiver registration have run, so onDestroy undoes
	 * them only when loadPlugin actually found the service.
	 */
	private boolean pluginBound;

	/**
	 * Keeps the game's key and push ids, and the build the service runs as: 1 development, 2
	 * production; 0 keeps the stored build, production when none is stored. The key and build are
	 * stored where the service reads them. The game's id comes from the key check, so gameId is not read.
	 */
	public void initDorreTix(String gameKey, int buildType, int gameId, String googleProjectNo, String appId) {
		GAME_KEY = gameKey;
		oneSignalGoogleProjectNo = googleProjectNo;
		oneSignalAppId = appId;
		// Example: passing 0 with 1 stored gives 1; passing 0 with nothing stored gives the
		// default 2.
		if (buildType == 0) {
			buildType = loginPrefs.getInt("buildType", 2);
		}
		// This static value chooses the service action in loadPlugin and filters every incoming
		// broadcast by its buildType extra.
		BaseActivity.buildType = buildType;
		// commit writes synchronously, so the values are stored before loadPlugin binds the
		// service.
		loginPrefs.edit().putString("gameKey", gameKey).putInt("buildType", buildType).commit();
	}

	public void associateDorreTixInterface(DorreTixInterface dorreTixInterface) {
		MainActivity.dorreTixInterface = dorreTixInterface;
	}

	/** Binds the service of this build; once bound, the game is told through dorreTixServiceConnected. */
	public void loadPlugin() {
		// Both callbacks call dorreTixInterface without a null check.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Cleared so that later code can tell that the remote is gone.
				iRemote = null;
				isServiceDisconnected = true;
				dorreTixInterface.dorreTixServiceDisconnected();
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub.asInterface(service);
				// The application keeps this PZIRemote so that the plug-in's other screens share
				// the same connection.
				mService = new PZIRemote(iRemote, GAME_KEY, getPackageName());
				application.setPzIRemote(mService);
				dorreTixInterface.dorreTixServiceConnected();
			}
		};
		Intent it = new Intent();
		// Any build type other than 1 or 2 leaves the intent without an action.
		if (buildType == 1)
			it.setAction("com.tellelio.service.MPServiceConnectionDev");
		else if (buildType == 2)
			it.setAction("com.tellelio.service.MPServiceConnection");
		Intent explicitIntent = createExplicitFromImplicitIntent(this, it, getPackageName());
		// When no explicit intent comes back, nothing is bound or registered and pluginBound stays
		// false.
		if (explicitIntent != null) {
			explicitIntent.putExtra("gameKey", GAME_KEY);
			explicitIntent.putExtra("packageName", getPackageName());
			bindService(explicitIntent, mServiceConnection, BIND_AUTO_CREATE);
			// The same receiver is registered once per action, so a single unregisterReceiver in
			// onDestroy removes all five filters.
			for (String action : new String[]{"MP_connection", "MP_connectionLost", "MP_login", "MP_roomJoin", "MP_extensionResponse"}) {
				registerReceiver(serviceResponse, new IntentFilter(action));
			}
			pluginBound = true;
		}
	}

	/**
	 * Called by the game once the service is connected: the game's details become the selected
	 * game, then a user with no login stored goes to LoginActivity, any other to the game's menu.
	 */
	public void loadDorreTix() {
		try {
			// Every game in the list is checked, so if two share the service's game id, the later
			// one is the one kept as selected.
			for (GameDetails game : ServiceDataConvertions.convertStringToGamesList(mService.getGamesListFromApplication(""))) {
				if (game.getGameId() == mService.getGameId()) {
					application.setSelectedGame(game);
				}
			}
			if (mService.isUserExist() != 1) {
				Intent login = new Intent(this, LoginActivity.class);
				login.putExtra("isAppLaunched", true);
				startActivity(login);
				// Returning here skips handleIntent, so the game menu is not loaded while the
				// login screen is open.
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		handleIntent(getIntent());
	}

	void handleIntent(Intent intent) {
		// An intent carrying exitFromApp closes this screen, whatever that extra's value is;
		// otherwise cameFromApp, default false, is passed on to the game's menu.
		if (intent.hasExtra("exitFromApp")) {
			finish();
		} else {
			dorreTixInterface.loadGameMenu(intent.getBooleanExtra("cameFromApp", false));
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only gotoGameMenu intents are handled, and only once the service has connected, because
		// handleIntent may reach the game interface.
		if (intent.hasExtra("gotoGameMenu") && mService != null) {
			handleIntent(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// The guard keeps unregisterReceiver and unbindService from running when loadPlugin never
		// registered or bound anything; unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		if (pluginBound) {
			pluginBound = false;
			unregisterReceiver(serviceResponse);
			unbindService(mServiceConnection);
			// Already unbound here, so BaseActivity.onDestroy does not unbind it again.
			iRemote = null;
		}
		super.onDestroy();
	}

	/**
	 * Returns null if a remote read or the parsing of userId fails before construction. The parsed
	 * user id fills both integer parameters.
	 */
	public PlayerDetails getDorreTixUserDetails() {
		PlayerDetails playerDetails = null;
		try {
			String userId = mService.getmPlayUserDetails("userId");
			playerDetails = new PlayerDetails(Integer.parseInt(userId), mService.getmPlayUserDetails("userName"),
					Integer.parseInt(userId), mService.getmPlayUserDetails("profilePicUrl"),
					mService.getmPlayUserDetails("serverProfilePicsURL"));
			playerDetails.setLocalProfilePicUrl(mService.getmPlayUserDetails("localProfilePicsPath"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return playerDetails;
	}

	private void sendRequest(String cmd, String json, boolean isToRoom) {
		try {
			// Remote failures are only logged, so callers get no signal that a request was not
			// sent.
			mService.sendExtensionRequest(cmd, json, isToRoom, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Asks for a quick game against the bot of that type and version. */
	public void sendRequestForQuickPlay(int botType, int botVersion, int gameMode) {
		// Example: botType 2, botVersion 1 and gameMode 0 give {"gId":<selected game
		// id>,"bType":2,"bVer":1,"gameMode":0}. The selected game must already be set, as
		// loadDorreTix does.
		JSONObject json = new JSONObject();
		try {
			json.put("gId", application.getSelectedGame().getGameId());
			json.put("bType", botType);
			json.put("bVer", botVersion);
			json.put("gameMode", gameMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendRequest("quickPlay", json.toString(), false);
	}

	public void sendRequestForPaymentMade(String purchaseData, String dataSignature) {
		// Uses the id of the selected game, so loadDorreTix must have run first.
		sendRequestForPaymentMade(purchaseData, dataSignature, application.getSelectedGame().getGameId());
	}

	public void sendRequestForPaymentReasons() {
		// The flag is set before sending, so an answer that arrives quickly is not dropped by
		// receiveCommand.
		paymentReasonsAsked = true;
		sendRequest("getPaymentReasons", "", false);
	}

	public void updateInventoryItem(int inventoryId, int data) {
		try {
			// The update is tied to the selected game's id.
			mService.updateInventoryData(inventoryId, application.getSelectedGame().getGameId(), data);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/** Adds a hand's gain to the leaderboard of the given game type. */
	public void updateLeaderBoardData(int gameType, int value) {
		// Sends {"gameType":gameType,"value":value}. Both JSON and remote failures land in the one
		// catch and are only logged.
		JSONObject json = new JSONObject();
		try {
			json.put("gameType", gameType);
			json.put("value", value);
			mService.updateLeaderBoardData(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Sends the game's data to the room (or to the server when isToRoom is false). */
	public void sendString(String json, boolean isToRoom) {
		// The command name is the enum constant's name, "sVal".
		sendRequest(commands.sVal.name(), json, isToRoom);
	}

	public void sendPlayerDeath() {
		// Goes to the room with an empty payload; no data is attached.
		sendRequest(commands.dead.name(), "", true);
	}

	public void sendHeartBeatSpecialSayingIamConnected() {
		JSONObject json = new JSONObject();
		try {
			// The current time in milliseconds is sent as "ts" with each heartbeat.
			json.put("ts", System.currentTimeMillis());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendRequest(commands.hbr.name(), json.toString(), true);
	}

	public void leaveRoom() {
		try {
			mService.leaveRoom();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void sendRequestForTeamSessionResults(long tId, int sessionNo, int completedHandNo) {
		JSONObject json = new JSONObject();
		try {
			// Sent as {"tId":…,"sNo":…,"ch":…}. The flag is set after the JSON is built and before
			// sending, so only the answer to this request reaches the game.
			json.put("tId", tId);
			json.put("sNo", sessionNo);
			json.put("ch", completedHandNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		teamSessionStatsAsked = true;
		sendRequest("getTeamSessionStats", json.toString(), false);
	}

	public void gotoTournamentScreen() {
		startActivity(new Intent(this, TournamentActivity.class));
	}

	public void gotoSpectatorTournamentScreen() {
		startActivity(new Intent(this, SpectatorTournamentActivity.class));
	}

	/** Opens the tournament that the JSON describes, with the extras TournamentInfoActivity reads. */
	public void gotoTournamentsScreen(String tourneyInfo) {
		Tourney tourney = new Tourney();
		tourney.fromJsonString(tourneyInfo);
		Intent intent = new Intent(this, TournamentInfoActivity.class);
		intent.putExtra("tId", tourney.getTourneyId());
		intent.putExtra("tName", tourney.getTourneyName());
		intent.putExtra("sTime", tourney.getStartTime());
		intent.putExtra("status", tourney.getStatus());
		intent.putExtra("teamSize", tourney.getTeamSize());
		intent.putExtra("subSize", tourney.getSubstituteSize());
		intent.putExtra("gameMode", tourney.getGameMode());
		startActivity(intent);
	}

	/** The service's broadcasts for this build, and of the joined room's commands those for this game. */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts from another build's service are ignored. A broadcast without the
			// buildType extra reads as 0 and passes only when buildType is also 0.
			if (buildType != intent.getIntExtra("buildType", 0) || dorreTixInterface == null) {
				return;
			}
			String action = intent.getAction();
			if (action.equals("MP_connection")) {
				dorreTixInterface.connectedBack();
			} else if (action.equals("MP_connectionLost")) {
				dorreTixInterface.connectionLost();
			} else if (action.equals("MP_login")) {
				// A login that follows connectToRemoteServer joins the remembered room. A login
				// with no pending room does nothing here.
				if (pendingRemoteRoom != null) {
					try {
						mService.joinRoom(pendingRemoteRoom);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					pendingRemoteRoom = null;
				}
			} else if (action.equals("MP_roomJoin")) {
				// The game receives the room's level as a JSON string built by roomLevel.
				initialGameMode = intent.getIntExtra("gameMode", 0);
				dorreTixInterface.loadGameLevel(roomLevel(intent).toString());
			} else if (action.equals("MP_extensionResponse")) {
				receiveCommand(intent);
			}
		}
	};

	/**
	 * Each integer key takes 0 when its extra is missing, for example "tSize":0. "cash" is copied
	 * with whatever type the extra has, and tourneyId is read as a double. A missing string extra
	 * gives null, and JSONObject.put with null removes the key, so such keys are absent rather
	 * than null.
	 */
	JSONObject roomLevel(Intent intent) {
		JSONObject level = new JSONObject();
		try {
			for (String key : new String[]{"tSize", "tableNo", "noOfHands", "gameMode", "sessionNo", "gameType",
					"timePerActionInMillis", "det1InMillis", "det2InMillis", "det3InMillis", "skinPackId", "skinPackRev", "tourneyLevel"}) {
				level.put(key, intent.getIntExtra(key, 0));
			}
			level.put("cash", intent.getExtras().get("cash"));
			level.put("tourneyId", intent.getDoubleExtra("tourneyId", 0));
			level.put("tourneyName", intent.getStringExtra("tourneyName"));
			level.put("defaultYoutubeStreamURL", intent.getStringExtra("defaultYoutubeStreamURL"));
			level.put("youtubestreamURL", intent.getStringExtra("youtubestreamURL"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return level;
	}

	void receiveCommand(Intent intent) {
		String cmd = intent.getStringExtra("cmd");
		String jsonString = intent.getStringExtra("jsonString");
		// These three replies are not enum constants, so they are handled before valueOf. BAUIDU
		// always reaches the game; the other two are passed on only when the matching request flag
		// is set.
		if ("BAUIDU".equals(cmd) || "paymentReasons".equals(cmd) || "teamSessionStats".equals(cmd)) {
			try {
				if ("BAUIDU".equals(cmd)) {
					dorreTixInterface.loadGameMedal(jsonString);
				} else if ("teamSessionStats".equals(cmd) && teamSessionStatsAsked) {
					teamSessionStatsAsked = false;
					// The stats text is wrapped unparsed as {"cmd":56,"results":<text>}.
					dorreTixInterface.receiveString(0, new JSONObject().put("cmd", 56).put("results", jsonString).toString());
				} else if ("paymentReasons".equals(cmd) && paymentReasonsAsked) {
					paymentReasonsAsked = false;
					// The reasons must parse as a JSON array. If they do not, the JSONException is
					// logged, the game gets nothing, and the flag stays cleared.
					dorreTixInterface.receiveString(0, new JSONObject().put("cmd", 54).put("reasons", new JSONArray(jsonString)).toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return;
		}
		commands command;
		try {
			// An unknown name throws IllegalArgumentException and a missing cmd throws
			// NullPointerException; both drop the broadcast.
			command = commands.valueOf(cmd);
		} catch (Exception e) {
			return;
		}
		// Join commands pass whatever game they name. Every other command must carry a
		// joinedGameId equal to this service's game id; a missing extra reads as 0.
		if (command != commands.joinIntoRemoteRoom && command != commands.joinIntoCreatedRoom
				&& intent.getIntExtra("joinedGameId", 0) != mService.getGameId()) {
			return;
		}
		switch (command) {
			case start: dorreTixInterface.startGame(); break;
			case win: dorreTixInterface.receiveWinner(); break;
			case lost: dorreTixInterface.receiveLost(); break;
			case tmUp: dorreTixInterface.receiveTimeUp(); break;
			case dead: dorreTixInterface.receiveOpponentDeath(); break;
			case oppPlrLeft: dorreTixInterface.otherUserConnectionLost(); break;
			case ISc: dorreTixInterface.receiveScore(intent.getIntExtra("value", 0)); break;
			// All three byte commands deliver the array stored under "v", with 0 as the first
			// argument.
			case BAS: case BAI: case BAO: dorreTixInterface.receiveByteArray(0, intent.getByteArrayExtra("v")); break;
			// Nothing is done for joinIntoCreatedRoom.
			case joinIntoCreatedRoom: break;
			case joinIntoRemoteRoom:
				try {
					// roomName is stored first, so it stays pending even when a later key is
					// missing and the exception is caught. getString turns a numeric port into
					// text, and the room is joined when MP_login arrives after the reconnection.
					JSONObject json = new JSONObject(jsonString);
					pendingRemoteRoom = json.getString("roomName");
					JSONObject server = new JSONObject();
					server.put("SFSIp", json.getString("remoteSFSIp"));
					server.put("SFSPort", json.getString("sfsNonLoadBalPort"));
					mService.performAction("connectToRemoteServer", server.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Any enum command without its own case gets the raw jsonString.
			default: dorreTixInterface.receiveString(0, jsonString); break;
		}
	}
}

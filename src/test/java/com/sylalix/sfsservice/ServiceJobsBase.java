package com.sylalix.sfsservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Version;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;

import java.util.HashMap;
import java.util.Map;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

/** The service behind a passed key check, with the server's side and what the service sent or broadcast. */
public abstract class ServiceJobsBase extends ServiceTestBase {
	/** The user data the server answers a login with, as key:value pairs. */
	static final String USER = "userId:501,userName:ann,password:pw,profilePicUrl:http://pics/,coinsCount:250,"
			+ "giftInterval:0,xpLevel:25000,phoneNum:555,isPrflGiven:true,isActivated:true,category:1,emailId:a@b.c,"
			+ "facebookId:,facebookEmail:,googleId:,gameId:7,groupId:1,supportId:90,supportName:Help,maxInventoryId:3,"
			+ "gamesPlayed:4,gamesWon:2,leagueId:3,leagueName:Gold,fixedHourlyBonus:50,bonusForEachOnlineFrnd:5,"
			+ "bonusIntervalInMillis:3600000,socialConnectReward:10,maxNoPings:120,canCreatePublicGrp:false,rSportzId:,"
			+ "clubName:Club,clubId:1,ctyName:Town,ctyId:1,cntryName:Land,cntryId:1,fipsCode:US,memState:1,"
			+ "memSubSdate:2020-01-01,memSubEdate:2999-01-01";

	protected PZIRemote remote;

	@Before
	public void keyChecked() throws Exception {
		remote = passedKeyCheckRemote();
	}

	protected JSONObject user() throws JSONException {
		JSONObject json = new JSONObject();
		for (String pair : USER.split(","))
			json.put(pair.split(":", 2)[0], pair.split(":", 2)[1]);
		return json;
	}

	/** User 501, known on this phone, logs in to the zone DorreTix through the game's remote. */
	protected void login(JSONObject user) throws Exception {
		prefs().edit().putString("userId", "501").commit();
		sfs.loginData.putUtfString("responseData", user.toString());
		sfs.loginData.putUtfString("extUserData", "[{\"paramId\":1,\"value\":\"12\"},{\"paramId\":2,\"value\":\"x\"}]");
		sfs.loginData.putInt("rating", 1400);
		sfs.loginData.putBool("isGameServer", false);
		sfs.loginData.putBool("isTrnEnbld", true);
		remote.doLogin("ann", "pw", 501, "P555", "", "", "", 1, "DorreTix");
		idle();
	}

	/** The server's extension answers cmd with this responseData. */
	protected void answer(String cmd, String responseData) {
		SFSObject params = new SFSObject();
		params.putUtfString("responseData", responseData);
		answer(cmd, params);
	}

	protected void answer(String cmd, ISFSObject params) {
		serverAnswers(cmd, params);
	}

	/** The params of the service's last request for cmd to the server's extension, or null. */
	protected ISFSObject sent(String cmd) {
		return lastParamsSent(cmd);
	}

	protected JSONObject sentJson(String cmd) throws JSONException {
		return new JSONObject(sent(cmd).getUtfString("requestData"));
	}

	/** Item i of a list the service hands out through IRemote (a JSON array of JSON strings). */
	protected static JSONObject item(String list, int i) throws JSONException {
		return new JSONObject(new JSONArray(list).getString(i));
	}

	/** The last broadcast with this action, or for "MP_extensionResponse#cmd" the last one for cmd; null if none. */
	protected Intent broadcast(String action) {
		Intent last = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()) || action.equals(intent.getAction() + "#" + intent.getStringExtra("cmd")))
				last = intent;
		return last;
	}

	/** A game the server listed, in the application's games. */
	protected GameDetails game(int id, String name) {
		GameDetails game = new GameDetails();
		game.setGameId(id);
		game.setGameName(name);
		game.setDisplayGameName(name);
		game.setVersion(new Version());
		((GameApplication) app).getGamesList().add(game);
		return game;
	}
}

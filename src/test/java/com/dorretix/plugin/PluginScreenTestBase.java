package com.dorretix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dto.GameDetails;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sylalix.sfsservice.ServiceTestBase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

/**
 * The plug-in's screens as a signed-in player of group 1 reaches them: behind the key check, with
 * the game selected as MainActivity.loadDorreTix leaves it, and the service listed as running
 * (the screens look its package up among the running services).
 */
public abstract class PluginScreenTestBase extends ServiceTestBase {
	/** What the game was handed through DorreTixInterface.receiveString. */

	@Before
	public void signedInPlayer() throws Exception {
		passedKeyCheckRemote();
		GameDetails game = new GameDetails();
		game.setGameId(GAME_ID);
		((GameApplication) app).setSelectedGame(game);
		gameListens();
		seedPlayer();
	}

	@After
	public void forgetStatics() {
		MainActivity.dorreTixInterface = null;
		BaseActivity.buildType = 0;
	}

	protected void seedPlayer() {
		prefs().edit().putString("userId", "11").putString("userName", "Ann").putInt("userGrp", 1).putInt("membership", 1).commit();
	}

	/** Logs in through the service as the login screen does; the server answers with Ann's profile. */
	protected void logIn() throws Exception {
		sfs.loginData.putUtfString("responseData", "{userId:11,userName:Ann,password:pw,profilePicUrl:'',coinsCount:0,giftInterval:0,"
				+ "xpLevel:0,phoneNum:'',isPrflGiven:true,isActivated:true,category:1,emailId:'',facebookId:'',facebookEmail:'',"
				+ "googleId:'',gameId:7,groupId:1,supportId:1,supportName:Support,maxInventoryId:0,gamesPlayed:0,gamesWon:0,leagueId:0,"
				+ "leagueName:'',fixedHourlyBonus:0,bonusForEachOnlineFrnd:0,bonusIntervalInMillis:0,socialConnectReward:0,maxNoPings:0,"
				+ "canCreatePublicGrp:false,rSportzId:'',clubName:'',clubId:0,ctyName:'',ctyId:0,cntryName:'',cntryId:0,fipsCode:'',"
				+ "memState:1,memSubSdate:'2024-01-01',memSubEdate:'2999-12-31'}");
		sfs.loginData.putUtfString("extUserData", "[]");
		sfs.loginData.putInt("rating", 0);
		sfs.loginData.putBool("isGameServer", true);
		sfs.loginData.putBool("isTrnEnbld", false);
		((GameApplication) app).getPzIRemote().doLogin("Ann", "pw", 11, "ann", "", "", "", 1, "DorreTix");
		idle();
	}

	protected <T extends Activity> T show(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** The game server answers cmd with responseData, as SFSService.dispatch reads it. */
	protected void respond(String cmd, String responseData) {
		SFSObject params = new SFSObject();
		params.putUtfString("responseData", responseData);
		serverAnswers(cmd, params);
	}

	/** The requestData of the last extension request cmd sent to the server, or null. */
	protected JSONObject lastRequest(String cmd) throws Exception {
		if (lastParamsSent(cmd) == null)
			return null;
		String data = lastParamsSent(cmd).getUtfString("requestData");
		return new JSONObject(data.isEmpty() ? "{}" : data);
	}
}

package com.tellelio.player.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.dorretix.plugin.DorreTixInterface;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.common.GameApplication;
import com.sylalix.sfsservice.LoggedInServiceTestBase;
import com.sylalix.sfsservice.MPSFSService;
import com.tellelio.player.fragment.PlayerLandingHeaderFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The game app behind the game-key check, with the user logged in on the game-server stand-in:
 * the service is listed as running (as Android lists it to the screens that look it up), the
 * server answers the login with the user's details and the game's details.
 */
public abstract class GameAppTestBase extends LoggedInServiceTestBase {
	ActivityController<AppGameActivity> game;
	AppLobbyActivity lobby;
	/** What the game asked the Play Store stand-in (which leaves everything unpaid) to sell. */
	final List<String> skusAskedToBuy = new ArrayList<String>();

	@Before
	public void loggedInBehindTheKeyCheck() throws Exception {
		AppGameActivity.GAME_TYPE = 0;
		PlayerLandingHeaderFragment.isDrawerVisible = false;
		remote = passedKeyCheckRemote();
		prefs().edit().putBoolean("isActivated", true).putBoolean("isProfileGiven", true).putString("userId", "5")
				.putString("userName", "Ann").putString("category", "1").putString("phoneNum", "5550100").commit();
		JSONObject user = new JSONObject("{userId:5,userName:'Ann',password:'pw',profilePicUrl:'http://127.0.0.1:1/',"
				+ "coinsCount:0,giftInterval:0,xpLevel:1,phoneNum:'5550100',isPrflGiven:true,isActivated:true,category:1,"
				+ "emailId:'',facebookId:'',facebookEmail:'',googleId:'',gameId:" + GAME_ID + ",groupId:1,supportId:0,"
				+ "supportName:'',maxInventoryId:60,gamesPlayed:0,gamesWon:0,leagueId:1,leagueName:'L',fixedHourlyBonus:0,"
				+ "bonusForEachOnlineFrnd:0,bonusIntervalInMillis:0,socialConnectReward:0,maxNoPings:5,"
				+ "canCreatePublicGrp:false,rSportzId:'',clubName:'Club',clubId:3,ctyName:'C',ctyId:1,cntryName:'N',"
				+ "cntryId:4,fipsCode:'NN',memState:2,memSubSdate:'2020-01-01',memSubEdate:'2999-01-01'}");
		sfs.loginData.putUtfString("responseData", user.toString());
		sfs.loginData.putUtfString("extUserData", "[{paramId:2,value:'1234'}]");
		sfs.loginData.putInt("rating", 1500);
		sfs.loginData.putBool("isGameServer", true);
		sfs.loginData.putBool("isTrnEnbld", true);
		sfs.loginData.putUtfString("levelHands", "[1,50,200]");
		sfs.loginData.putInt("qualHands", 20);
		sfs.deliver("connection", args("success", true));
		idle();
		serverSends("gameDetails", new JSONObject("{gameId:" + GAME_ID + ",gameName:'MatchPoker',description:'',"
				+ "otherFriends:1,shareUser:1,noOfDownloads:0,playedCount:0,maxPlrs:6,maxSpect:0,betAmnt:0,rakePrcnt:0,"
				+ "imageUrl:'',gameApkUrl:'',gameRating:0,displayGameName:'MatchPoker',noOfLevels:1,curLevel:1,isOffline:0,"
				+ "gameType:1,lbTableName:'',noOfParams:0,param1:'',param2:'',param3:'',teamPlay:0,isLobbyExist:1,"
				+ "toppers:'',isTutorialExist:0,isInStore:0,package:'" + app.getPackageName() + "'}"));
	}

	@After
	public void stopLobbyTimer() {
		if (lobby != null)
			lobby.botPlayTimer.cancel();
	}

	/** Whether the timer was cancelled (a live one is cancelled here, so that it stops running). */
	protected static boolean cancelled(Timer timer) {
		try {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 60000);
			timer.cancel();
			return false;
		} catch (IllegalStateException e) {
			return true;
		}
	}

	/** The game server answers or pushes an extension command with its responseData. */
	void serverSends(String cmd, Object responseData) {
		serverSends(cmd, "responseData", responseData.toString());
	}

	/** The text of a TextView on a screen (an activity, a dialog or a view). */
	static String text(Object screen, int id) {
		View root = screen instanceof Activity ? ((Activity) screen).getWindow().getDecorView()
				: screen instanceof Dialog ? ((Dialog) screen).getWindow().getDecorView() : (View) screen;
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** What the app last sent the server under this extension command, or null. */
	JSONObject lastSent(String cmd) throws Exception {
		return lastParamsSent(cmd) == null ? null : new JSONObject(lastParamsSent(cmd).getUtfString("requestData").replaceFirst("^$", "{}"));
	}

	/**
	 * Launches the game from the launcher as Android does. The plug-in's handshake is refused here
	 * (no key server), so the remote it builds is seeded as a passed check leaves it before the
	 * game is told the service is connected.
	 */
	AppGameActivity launchGame() throws Exception {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn() {
					@Override
					public Bundle getBuyIntent(int version, String pkg, String sku, String type, String payload) throws RemoteException {
						skusAskedToBuy.add(sku);
						return super.getBuyIntent(version, pkg, sku, type, payload);
					}
				});
		game = Robolectric.buildActivity(AppGameActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
		final DorreTixInterface plugIn = MainActivity.dorreTixInterface;
		MainActivity.dorreTixInterface = (DorreTixInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {DorreTixInterface.class}, (proxy, method, args) -> {
					if (method.getName().equals("dorreTixServiceConnected")) {
						MainActivity.dorreTixInterface = plugIn;
						seedPassedKeyCheck(((GameApplication) app).getPzIRemote());
					}
					return method.invoke(plugIn, args);
				});
		game.start().postCreate(null).resume().visible();
		idle();
		// The splash steps on a timer of its own, in real time; it is stopped (a step already
		// posted starts a new timer) so that the tests go on from the game's menu.
		game.get().splashTimer.cancel();
		idle();
		game.get().splashTimer.cancel();
		return game.get();
	}

	/** The game against the bot in this mode, started as the lobby's Play Now starts it. */
	AppGameActivity botGame(int gameMode) throws Exception {
		launchGame();
		game.newIntent(new Intent("PLAY_MATCH_POKER").putExtra("gotoBotGamePlay", true).putExtra("gameMode", gameMode));
		idle();
		return game.get();
	}

	/** The lobby the game opens when sent to its menu from the app (as the drawer's lobby item does). */
	AppLobbyActivity openLobby() throws Exception {
		launchGame();
		game.newIntent(new Intent("PLAY_MATCH_POKER").putExtra("gotoGameMenu", true).putExtra("cameFromApp", true));
		lobby = Robolectric.buildActivity(AppLobbyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		return lobby;
	}
}

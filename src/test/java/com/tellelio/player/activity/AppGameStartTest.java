package com.tellelio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorretix.plugin.DorreTixInterface;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.SpectatorTournamentActivity;
import com.dorretix.plugin.common.GameApplication;
import com.sylalix.sfsservice.ServiceTestBase;
import com.tellelio.player.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/** The launcher start: AppGameActivity binds the service and, once connected, sends the user on. */
public class AppGameStartTest extends ServiceTestBase {

	@Test
	public void aPlayerIsSentToTheLobby() throws Exception {
		logIn(1);
		assertEquals(AppLobbyActivity.class.getName(), startApp(true).getComponent().getClassName());
	}

	@Test
	public void aSpectatorIsSentToTheSpectatorTournaments() throws Exception {
		logIn(3);
		assertEquals(SpectatorTournamentActivity.class.getName(), startApp(true).getComponent().getClassName());
	}

	@Test
	public void withNoLoginStoredTheUserIsSentToLogin() throws Exception {
		Intent login = startApp(true);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// LoginActivity shows a returning user's splash at the app's start.
		assertTrue(login.hasExtra("isAppLaunched"));
	}

	@Test
	public void aRefusedGameKeyKeepsALoggedInPlayerOutOfTheLobby() throws Exception {
		logIn(1);
		assertEquals(LoginActivity.class.getName(), startApp(false).getComponent().getClassName());
		assertEquals(app.getString(R.string.unauthorized_game), ShadowToast.getTextOfLatestToast());
	}

	/** A stored login, which the service logs in with once connected; the server's answer carries the user group. */
	private void logIn(int userGrp) throws Exception {
		prefs().edit().putBoolean("isActivated", true).putBoolean("isProfileGiven", true).putString("userName", "ann")
				.putString("password", "pw").putString("userId", "5").putString("category", "4").putString("emailId", "ann@example.org").commit();
		JSONObject user = new JSONObject().put("userId", 5).put("userName", "ann").put("password", "pw").put("profilePicUrl", "")
				.put("coinsCount", 0).put("giftInterval", 0).put("xpLevel", 1).put("phoneNum", "").put("isPrflGiven", true)
				.put("isActivated", true).put("category", 4).put("emailId", "ann@example.org").put("facebookId", "")
				.put("facebookEmail", "").put("googleId", "").put("gameId", GAME_ID).put("groupId", userGrp);
		sfs.loginData.putUtfString("responseData", user.toString());
		sfs.loginData.putUtfString("extUserData", "[]");
		sfs.loginData.putInt("rating", 0);
		sfs.loginData.putBool("isGameServer", true);
		sfs.loginData.putBool("isTrnEnbld", false);
		Map<String, Object> connected = new HashMap<String, Object>();
		connected.put("success", true);
		sfs.deliver("connection", connected);
		idle();
	}

	/**
	 * Starts AppGameActivity from the launcher intent and returns the screen it starts. With
	 * passKeyCheck, the remote that loadPlugin builds (refused here: no key server) is seeded as a
	 * passed check leaves it, as the service connection hands it over and before the game uses it.
	 */
	private Intent startApp(boolean passKeyCheck) throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<AppGameActivity> controller = Robolectric.buildActivity(AppGameActivity.class, launcher).create();
		final DorreTixInterface game = MainActivity.dorreTixInterface;
		if (passKeyCheck)
			MainActivity.dorreTixInterface = (DorreTixInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class<?>[]{DorreTixInterface.class}, new InvocationHandler() {
						@Override
						public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
							if (method.getName().equals("dorreTixServiceConnected"))
								seedPassedKeyCheck(((GameApplication) app).getPzIRemote());
							return method.invoke(game, args);
						}
					});
		controller.start().postCreate(null).resume().visible();
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			Intent started = shadowOf(controller.get()).getNextStartedActivity();
			if (started != null)
				return started;
		}
		throw new AssertionError("AppGameActivity started no screen");
	}
}

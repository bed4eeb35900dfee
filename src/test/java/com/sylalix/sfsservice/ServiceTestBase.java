package com.sylalix.sfsservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorretix.plugin.DorreTixInterface;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;

import sfs2x.client.SmartFox;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

/**
 * Starts the production service (MPSFSService) as the app would, makes it the service that binds
 * for its action, and gives a client a PZIRemote that has passed the game-key check. The check
 * itself refuses here (no key server), so the state a passed check leaves is seeded by test code:
 * the service's token for the game and the remote's game id and token.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServiceTestBase {
	protected static final String GAME_KEY = "test-game-key";
	protected static final int GAME_ID = 7;
	protected static final int TOKEN = 4242;

	protected Application app;
	protected ServiceController<MPSFSService> controller;
	protected MPSFSService service;
	protected SmartFox sfs;

	@Before
	public void startService() {
		app = RuntimeEnvironment.getApplication();
		prefs().edit().putInt("buildType", 2).commit();
		controller = Robolectric.buildService(MPSFSService.class).create();
		service = controller.get();
		sfs = SmartFox.getLastInstance();
		ComponentName component = new ComponentName(app.getPackageName(), "com.sylalix.sfsservice.MPSFSService");
		shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
		// Listed as running, as Android lists a started service: the plug-in's screens find its package there.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = component;
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
		idle();
	}

	@After
	public void stopService() {
		controller.destroy();
	}

	protected android.content.SharedPreferences prefs() {
		return app.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Meanwhile the game connected with this remote; then the service restarted, and the remote's binder went with it. */
	protected void serviceRestartsAfterTheGameConnected(PZIRemote remote) {
		((GameApplication) app).setPzIRemote(remote);
		remote.setiRemote(null);
		app.sendBroadcast(new Intent("MP_DORRETIX_SERVICE_RESTARTED").putExtra("buildType", 2).putExtra("pkgName", app.getPackageName()));
		idle();
	}

	/** A remote over the service's binder, seeded as a passed key check leaves it, and handed to the application. */
	protected PZIRemote passedKeyCheckRemote() throws Exception {
		PZIRemote remote = new PZIRemote(IRemote.Stub.asInterface(service.onBind(null)), GAME_KEY, app.getPackageName());
		seedPassedKeyCheck(remote);
		((GameApplication) app).setPzIRemote(remote);
		return remote;
	}

	/** Leaves a remote (built while the check refuses) and the service as a passed key check leaves them. */
	protected void seedPassedKeyCheck(PZIRemote remote) throws Exception {
		seed(remote, "gameId", GAME_ID);
		seed(remote, "pzAccessToken", TOKEN);
		service.gameAccessTokensMap.put(GAME_ID, TOKEN);
	}

	private static void seed(PZIRemote remote, String field, int value) throws Exception {
		Field f = PZIRemote.class.getDeclaredField(field);
		f.setAccessible(true);
		f.setInt(remote, value);
	}

	/** The game server's extension answers cmd with these params, as SFSService.dispatch reads them. */
	protected void serverAnswers(String cmd, ISFSObject params) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("cmd", cmd);
		args.put("params", params);
		sfs.deliver("extensionResponse", args);
		idle();
	}

	/** The server pushes one inventory record of user 5 and this game (cmd BAUID, or BAUIDU for an update). */
	protected void serverSendsInventory(String cmd, int inventoryId, int value) {
		SFSObject params = new SFSObject();
		params.putByteArray("v", new byte[] {0, 0, 0, 0, 5, 10, 0, 0, 0, (byte) GAME_ID, 0, (byte) inventoryId, 0, 0, 0, (byte) value});
		serverAnswers(cmd, params);
	}

	/** The params of the last extension request cmd sent to the game server, or null. */
	protected ISFSObject lastParamsSent(String cmd) {
		for (int i = sfs.sentRequests.size() - 1; i >= 0; i--) {
			IRequest request = sfs.sentRequests.get(i);
			if (request instanceof ExtensionRequest && ((ExtensionRequest) request).getExtCmd().equals(cmd))
				return ((ExtensionRequest) request).getParams();
		}
		return null;
	}

	/** What the game received through MainActivity.dorreTixInterface.receiveString, once gameListens() ran. */
	protected final List<String> toGame = new ArrayList<String>();

	protected void gameListens() {
		MainActivity.dorreTixInterface = (DorreTixInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[]{DorreTixInterface.class}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("receiveString"))
							toGame.add((String) args[1]);
						return null;
					}
				});
	}
}

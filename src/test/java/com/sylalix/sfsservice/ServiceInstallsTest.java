/*
 * Tests install tracking. An invite is opened through a store link, and its referrer is handed to
 * InstallReceiver, which starts the lead service with the referral. The service then reports the
 * install to the server as a messageStatus request. Further tests cover apk presence checks and
 * keeping a forced game update, using the remote and service from ServiceJobsBase.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.dorretix.plugin.common.APKManagement;
import com.dorretix.plugin.common.InstallReceiver;
import com.dorretix.plugin.dto.GameDetails;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

public class ServiceInstallsTest extends ServiceJobsBase {

	@Test
	public void anInviteIsTrackedThroughThePlayStoreReferrerAndItsInstallSent() throws Exception {
		// The invited game needs a store URL and a package name so that the tracking action can
		// open the store with the package as the id parameter.
		GameDetails invited = game(9, "other_game");
		invited.setPlayStoreURL("https://play.google.com/store/apps/details?id=com.other.game");
		invited.setPackageName("com.other.game");
		remote.performAction("trackDorreTixInvites", "{\"gameId\":9}");
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("com.other.game", store.getData().getQueryParameter("id"));
		// Play hands the referrer to the installed game's InstallReceiver, which starts the lead service.
		Intent installed = new Intent("com.android.vending.INSTALL_REFERRER");
		// The referrer query parameter of the store link is passed unchanged as the referrer
		// extra, as the store would pass it.
		new InstallReceiver().onReceive(app, installed.putExtra("referrer", store.getData().getQueryParameter("referrer")));
		Intent lead = shadowOf(app).getNextStartedService();
		assertEquals("9", lead.getStringExtra("gId"));
		// The started service intent is delivered by hand, because Robolectric records started
		// services instead of running them.
		service.onStartCommand(lead, 0, 1);
		assertEquals("installedWithReferral", sentJson("messageStatus").getString("messageStatus"));
		// An install through the store referrer is expected to be reported as
		// installedWithReferral with senderId 1.
		assertEquals(1, sentJson("messageStatus").getInt("senderId"));
	}

	@Test
	public void installReceiverStartsTheLeadServiceWithTheReferral() throws Exception {
		// The referral carries the source, lead package, referrer id, game id and message id as
		// extras; msgId is put as a long.
		Intent referral = new Intent("MP_com.android.vending.INSTALL_REFERRER").putExtra("invRefSrc", "DORRETIX")
				.putExtra("serviceLeadPkg", app.getPackageName()).putExtra("rId", 5).putExtra("gId", 9).putExtra("msgId", 77L);
		new InstallReceiver().onReceive(app, referral);
		Intent lead = shadowOf(app).getNextStartedService();
		// The lead service is MPSFSService of this package, started with the connection action.
		assertEquals(new ComponentName(app.getPackageName(), MPSFSService.class.getName()), lead.getComponent());
		assertEquals("com.tellelio.service.MPServiceConnection", lead.getAction());
		assertEquals(Service.START_STICKY, service.onStartCommand(lead, 0, 1));
		JSONObject status = sentJson("messageStatus");
		assertEquals("installed", status.getString("messageStatus"));
		// messageId and senderId come back from the msgId and rId extras.
		assertEquals(77, status.getLong("messageId"));
		assertEquals(5, status.getInt("senderId"));
		assertEquals("GAME_INVITE", status.getString("messageType"));
	}

	@Test
	public void anInstalledGameIsToldApart() throws Exception {
		// match_poker is expected to count as installed in the test environment and other_game
		// not.
		APKManagement apks = new APKManagement(null, app);
		assertTrue(apks.checkGameExists("match_poker"));
		assertFalse(apks.checkGameExists("other_game"));
		assertFalse(apks.checkApkExists("other_game", "/mPlay/Apks/"));
		// The apk path is the external files dir, then the folder, then the game name with ".apk".
		// Creating a file there makes checkApkExists true, and deleteApk removes it.
		File apk = new File(app.getExternalFilesDir(null) + "/mPlay/Apks/other_game.apk");
		assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
		assertTrue(apks.checkApkExists("other_game", "/mPlay/Apks/"));
		assertTrue(apks.deleteApk("other_game", "/mPlay/Apks/"));
	}

	@Test
	public void aGamesForcedUpdateIsKept() throws Exception {
		game(GAME_ID, "match_poker");
		// The answer's ver, isFrcFlg and reqMinVer must show up as vCode, forceFlag and minVCode
		// in the listed game's version.
		answer("appCurVer", "{\"gId\":7,\"ver\":12,\"isFrcFlg\":true,\"reqMinVer\":10}");
		JSONObject version = new JSONObject(item(remote.getGamesListFromApplication(""), 0).getString("version"));
		assertTrue(version.getBoolean("forceFlag"));
		assertEquals(12, version.getInt("vCode"));
		assertEquals(10, version.getInt("minVCode"));
		// The extension response broadcast is found by its cmd extra through the "#" form that
		// broadcast() accepts.
		assertEquals("appCurVer", broadcast("MP_extensionResponse#appCurVer").getStringExtra("cmd"));
	}
}

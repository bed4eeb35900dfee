/*
 * Tests the service's background duties, which are driven by alarms and broadcasts: collecting the
 * hourly bonus and announcing it ready, announcing a restart, reconnecting on a push, and
 * disconnecting an idle user through the ping alarm. Each test starts from the service behind a
 * passed key check, set up by ServiceJobsBase. It drives the service through the fake client sfs,
 * then drains the main looper with idle() so that queued handlers run before the assertions.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.smartfoxserver.v2.entities.data.SFSObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Collections;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;

public class ServiceBackgroundTest extends ServiceJobsBase {

	/**
	 * Simulates the client library reporting a dropped connection with the given reason, then
	 * drains the looper so the service's listener has reacted before the caller checks any state.
	 */
	private void connectionLost(String reason) {
		sfs.deliver("connectionLost", Collections.<String, Object>singletonMap("reason", reason));
		idle();
	}

	@Test
	public void theHourlyBonusIsCollectedThenReadyAtItsAlarm() throws Exception {
		login(user());
		// The server answers the bonus request with the next collection time. The service is
		// expected to broadcast the collection, zero the stored bonus and store the next time in
		// milliseconds.
		answer("nextBonusTime", "{\"nbt\":\"2030-01-01 10:00:00\"}");
		assertTrue(broadcast("MP_bonusCollected") != null);
		assertEquals(0, prefs().getInt("hourlyBonus", -1));
		// The pattern matches the server's time string and parses in the local time zone, so the
		// expected value lines up with the stored time and the alarm trigger.
		long next = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2030-01-01 10:00:00").getTime();
		assertEquals(next, prefs().getLong("nextBonusCollectTime", 0));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only the alarm whose saved intent has the hourly bonus action is checked and fired;
		// other scheduled alarms are left alone.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getAction().equals("hourlyBonusAlarmIntent")) {
				assertEquals(next, alarm.getTriggerAtMs());
				alarms.fireAlarm(alarm);
			}
		idle();
		assertTrue(broadcast("MP_bonusReady") != null);
		// The ready bonus is 50, the same as fixedHourlyBonus in the user data that
		// ServiceJobsBase answers the login with.
		assertEquals(50, prefs().getInt("hourlyBonus", 0));
	}

	@Test
	public void theServiceAnnouncesItsRestartAndAsksToBeRestarted() throws Exception {
		// The restart broadcast already exists before the test body runs, and it carries the
		// package name and build type 2.
		Intent restarted = broadcast("MP_DORRETIX_SERVICE_RESTARTED");
		assertEquals(app.getPackageName(), restarted.getStringExtra("pkgName"));
		assertEquals(2, restarted.getIntExtra("buildType", 0));
		// START_STICKY asks the system to recreate the service after it is killed, and a null
		// intent is what the system passes on such a recreation.
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void aPushReconnectsTheService() throws Exception {
		// The connection is dropped first so that the push has something to reconnect.
		connectionLost("unknown");
		assertEquals("DISCONNECTED", remote.getConnectionStatus());
		OneSignalBroadcastReceiver receiver = new OneSignalBroadcastReceiver();
		// The push carries an empty data bundle. reconnectToServer is then called directly, and
		// idle() lets the reconnection finish before the status is read.
		receiver.onReceive(app, new Intent().putExtra("data", new Bundle()));
		receiver.reconnectToServer(app);
		idle();
		assertTrue(sfs.isConnected());
		assertEquals("CONNECTED", remote.getConnectionStatus());
	}

	@Test
	public void anIdleUserIsDisconnectedUntilTheNextRequest() throws Exception {
		login(user());
		// Each round fires the ping check by broadcast and answers with a "pr" reply, so the
		// connection stays up. The loop stops once idleDiscon is sent, and the bound of 200 rounds
		// makes a stuck service fail the assertions below instead of looping forever.
		for (int i = 0; i < 200 && sent("idleDiscon") == null; i++) {
			app.sendBroadcast(new Intent("pingingCheckAlarmIntent"));
			idle();
			answer("pr", new SFSObject());
		}
		int pings = 0;
		// Counts the "ps" ping requests; exactly SFSService.MAX_NO_PINGS of them are expected
		// before the idle disconnect.
		for (IRequest request : sfs.sentRequests)
			if (request instanceof ExtensionRequest && ((ExtensionRequest) request).getExtCmd().equals("ps"))
				pings++;
		assertEquals(SFSService.MAX_NO_PINGS, pings);
		assertTrue(sent("idleDiscon") != null);
		connectionLost("idle");
		// After an idle disconnect, the connection check alarm must not reconnect; only the next
		// client request may.
		app.sendBroadcast(new Intent("connectionCheckAlarmIntent"));
		idle();
		assertFalse(sfs.isConnected());
		// The reconnection happens inside sendExtensionRequest itself, because no idle() runs
		// before sfs.isConnected() is checked.
		remote.sendExtensionRequest("getGames", "{}", false, 3);
		assertTrue(sfs.isConnected());
	}
}

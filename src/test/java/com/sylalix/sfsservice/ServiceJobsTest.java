/*
 * Tests the service end to end with a client that has passed the key check and logged in through a
 * stored login after a reconnect. It covers starting and scheduling at boot, the login request and
 * its broadcast, a logout during login, rooms and extension messages, and chat storage and
 * notification. It also covers the challenge overlay, pinging, and refusing an unknown key. logIn
 * from LoggedInServiceTestBase prepares the stored login and drives the reconnect. Results are
 * read from the fake client's sent requests and from Robolectric's broadcasts, alarms,
 * notifications and windows.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.Message;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class ServiceJobsTest extends LoggedInServiceTestBase {

	@Test
	public void bootStartsTheServiceOfTheStoredBuildAndSchedulesItEveryMinute() {
		// The stored lead package and build type decide which service boot starts: build type 2
		// starts MPSFSService and build type 1 starts MPSFSServiceDev.
		prefs().edit().putString("leadPkgName", app.getPackageName()).putInt("buildType", 2).commit();
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MPSFSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Boot also schedules a repeating alarm with a 60000 ms interval, that is, one minute.
		assertNotNull(alarmEvery(60000));

		// Only the build type changes; the same lead package stays stored.
		prefs().edit().putInt("buildType", 1).commit();
		new BootCompletedReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(MPSFSServiceDev.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void storedLoginIsSentToTheDorreTixZoneOnConnectionAndAnnounced() throws Exception {
		logIn();
		LoginRequest login = null;
		// Keeps the last LoginRequest, which is the one sent for the stored login after the
		// reconnect.
		for (Object request : sfs.sentRequests)
			if (request instanceof LoginRequest)
				login = (LoginRequest) request;
		// The login name is the stored user name joined to the stored user id by an underscore, so
		// "ann" and "12" give "ann_12".
		assertEquals("ann_" + USER_ID, login.getUserName());
		assertEquals("DorreTix", login.getZoneName());
		Intent loggedIn = lastBroadcast("MP_login");
		assertTrue(loggedIn.getBooleanExtra("isLoginTomPlay", false));
		assertEquals(2, loggedIn.getIntExtra("buildType", 0));
		assertEquals("LOGGED_IN", remote.getConnectionStatus());
	}

	@Test
	public void logoutSentOnTheConnectionWhileTheStoredLoginIsAnsweredEndsAfterTheLogin() throws Exception {
		// The receiver logs out as soon as MP_connection is broadcast, which happens while the
		// stored login is still unanswered. RemoteException is rethrown unchecked because
		// onReceive cannot throw it.
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					remote.doLogout();
				} catch (RemoteException e) {
					throw new RuntimeException(e);
				}
			}
		}, new IntentFilter("MP_connection"), Context.RECEIVER_EXPORTED);
		logIn();
		// The login still completes and is announced with its zone before the logout takes effect,
		// and after the logout no zone is current.
		assertEquals("DorreTix", lastBroadcast("MP_login").getStringExtra("curZone"));
		assertNotNull(lastBroadcast("MP_logout"));
		assertNull(sfs.getCurrentZone());
	}

	@Test
	public void boundClientReadsUserDetailsJoinsRoomsAndExchangesExtensionMessages() throws Exception {
		logIn();
		assertEquals("Ann Lee", remote.getmPlayUserDetails("userName"));

		joinRoomWithVariables("table-1", 4, "tableNo", 3);
		// The last sent request is the join by name at the end of joinRoomWithVariables.
		assertEquals("table-1", ((JoinRoomRequest) sfs.sentRequests.get(sfs.sentRequests.size() - 1)).getRoomName());
		Intent joined = lastBroadcast("MP_roomJoin");
		// tSize comes from the room's maximum users and tableNo from the room variable set before
		// the rejoin.
		assertEquals(4, joined.getIntExtra("tSize", 0));
		assertEquals(3, joined.getIntExtra("tableNo", 0));

		remote.sendExtensionRequest("quickPlay", "{\"tSize\":2}", false, 3);
		// The request data string is sent unchanged under requestData.
		assertEquals("{\"tSize\":2}", lastParamsSent("quickPlay").getUtfString("requestData"));
		// Extension answers are rebroadcast: a string under responseData as jsonString, an int
		// under v as value, and a byte array under v as v.
		serverSends("tourneyCreated", "responseData", "{\"tId\":5}");
		Intent response = lastBroadcast("MP_extensionResponse");
		assertEquals("tourneyCreated", response.getStringExtra("cmd"));
		assertEquals("{\"tId\":5}", response.getStringExtra("jsonString"));
		serverSends("Icount", "v", 9);
		assertEquals(9, lastBroadcast("MP_extensionResponse").getIntExtra("value", 0));
		serverSends("BAX", "v", new byte[]{1, 2});
		assertArrayEquals(new byte[]{1, 2}, lastBroadcast("MP_extensionResponse").getByteArrayExtra("v"));
	}

	@Test
	public void incomingChatMessageIsStoredAcknowledgedAndNotified() throws Exception {
		logIn();
		serverSends("messageReceived", "responseData", chatMessage(501, "TEXT", "hello"));

		// The message is looked up by id 501 and sender 200, and it is expected to be stored with
		// status clientReceived.
		Message stored = new MessageDAO(app).getMessageByIdBySender(501, 200);
		assertEquals("hello", stored.getMessage());
		assertEquals("clientReceived", stored.getStatus());
		JSONObject ack = new JSONObject(lastParamsSent("messageStatus").getUtfString("requestData"));
		assertEquals(501, ack.getLong("messageId"));
		assertEquals("clientReceived", ack.getString("messageStatus"));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification is expected for the one incoming message.
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}

	@Test
	public void gameChallengesShowTheChallengeWindowWhoseTapOpensTheirList() throws Exception {
		logIn();
		// Two challenges arrive from different senders, the first with its sender changed to 201.
		// A single window is expected, showing the later challenge and a count of 2.
		serverSends("messageReceived", "responseData", new JSONObject(chatMessage(503, "CHALLENGE", "Poker&3")).put("senderId", 201).toString());
		serverSends("messageReceived", "responseData", chatMessage(502, "CHALLENGE", "Poker&2"));

		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
		assertEquals(1, windows.size());
		View window = windows.get(0);
		assertEquals("Poker&2", ((TextView) window.findViewById(R.id.message)).getText().toString());
		assertEquals("Bob", ((TextView) window.findViewById(R.id.user_name)).getText().toString());
		assertEquals("2", ((TextView) window.findViewById(R.id.challenges_count)).getText().toString());

		View header = window.findViewById(R.id.notification_header);
		long now = SystemClock.uptimeMillis();
		// A down touch followed by an up touch counts as a tap. The looper is then advanced one
		// second so that delayed work from the tap runs.
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		header.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		windows = ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews();
		// After the tap there is still one window, now the list, and it holds both challenges.
		assertEquals(1, windows.size());
		assertEquals(2, ((ListView) windows.get(0).findViewById(R.id.challenges_view)).getAdapter().getCount());
		// Both timers are cancelled so that they do not keep running after the test ends.
		service.notificationTimer.cancel();
		service.challengeRefreshTimer.cancel();
	}

	@Test
	public void pingKeepsTheConnectionWhileTheServerAnswersAndItsLossIsReported() throws Exception {
		logIn();
		// The ping alarm repeats every 30000 ms, and each manual send of its PendingIntent runs
		// one ping.
		ShadowAlarmManager.ScheduledAlarm ping = alarmEvery(30000);
		int lost = countBroadcasts("MP_connectionLost");
		int sent = sfs.sentRequests.size();
		ping.operation.send();
		idle();
		// The first request after the fire is the "ps" ping.
		assertEquals("ps", ((ExtensionRequest) sfs.sentRequests.get(sent)).getExtCmd());
		// After one "pr" reply, three more unanswered pings keep the connection and broadcast no
		// loss. The fourth unanswered ping disconnects and broadcasts MP_connectionLost once.
		serverSends("pr", "v", 0);
		for (int i = 0; i < 3; i++) {
			ping.operation.send();
			idle();
		}
		assertTrue(sfs.isConnected());
		assertEquals(lost, countBroadcasts("MP_connectionLost"));

		ping.operation.send();
		idle();
		assertFalse(sfs.isConnected());
		assertEquals(lost + 1, countBroadcasts("MP_connectionLost"));
	}

	@Test
	public void requestOfAnUnknownGameKeyIsRefusedWithTheUnauthorizedGameMessage() throws Exception {
		// A remote bound with a key the service does not know. Its requests must be dropped, and a
		// toast with the unauthorized game text is shown instead.
		PZIRemote unknown = new PZIRemote(IRemote.Stub.asInterface(service.onBind(null)), "unknown-key", app.getPackageName());
		idle();
		// Clearing earlier toasts makes the latest toast the one raised by this request.
		ShadowToast.reset();
		unknown.sendExtensionRequest("quickPlay", "{}", false, 3);
		idle();
		assertNull(lastParamsSent("quickPlay"));
		assertEquals(app.getString(R.string.unauthorized_game), ShadowToast.getTextOfLatestToast());
	}

	private String chatMessage(long id, String type, String text) throws Exception {
		// Fixes the sender as 200, the receiver as 12 (USER_ID), the group as 0 and msgSlNo as 9;
		// only the id, type and text vary.
		return new JSONObject().put("messageId", id).put("msgSlNo", 9).put("messageType", type).put("message", text)
				.put("senderId", 200).put("receiverId", 12).put("groupId", 0).put("senderName", "Bob Lee")
				.put("status", "serverReceived").put("sentDate", "2024-01-01 10:00:00").toString();
	}

	/**
	 * Returns the first scheduled alarm with exactly this repeat interval, or null if there is
	 * none.
	 */
	private ShadowAlarmManager.ScheduledAlarm alarmEvery(long intervalMs) {
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
			if (alarm.getIntervalMs() == intervalMs)
				return alarm;
		return null;
	}

	/**
	 * Counts every broadcast so far with this action; tests compare the count before and after a
	 * step to find new broadcasts.
	 */
	private int countBroadcasts(String action) {
		int count = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				count++;
		return count;
	}
}

/*
 * Tests HelpActivity, AboutActivity and the service handling every BaseActivity shares. They cover
 * the help web view, the version and build-type labels, and the release of receivers and service
 * connections on destroy. They also check that a logout broadcast counts only from an app with the
 * plugin's permission. Screens opened while the service is down must take the application's remote
 * once it restarts.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

public class HelpAndAboutTest extends PluginScreenTestBase {

	@Test
	public void helpLoadsTheHelpDeskAndAboutShowsTheVersionAndDevelopmentForBuildType1() throws Exception {
		HelpActivity help = show(HelpActivity.class, new Intent());
		// The web view's last loaded URL must be the help desk page.
		assertEquals("http://helpdesk.example/", shadowOf((WebView) help.findViewById(R.id.help_web_view)).getLastLoadedUrl());

		// The version name is set before AboutActivity is created, because it is read when the
		// screen is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.5.1";
		AboutActivity about = show(AboutActivity.class, new Intent());
		assertEquals("2.5.1", ((TextView) about.findViewById(R.id.version_number)).getText().toString());
		// With no buildType stored, the label stays empty.
		assertEquals("", ((TextView) about.findViewById(R.id.build_type)).getText().toString());
		prefs().edit().putInt("buildType", 1).commit();
		TextView buildType = (TextView) show(AboutActivity.class, new Intent()).findViewById(R.id.build_type);
		assertEquals(app.getString(R.string.development), buildType.getText().toString());
		// Build type 1 shows the development text in this colour.
		assertEquals(Color.parseColor("#D2335C"), buildType.getCurrentTextColor());
	}

	@Test
	public void helpNoLongerHearsTheServiceOnceDestroyed() {
		Robolectric.buildActivity(HelpActivity.class, new Intent()).setup().destroy();
		// An inner or anonymous receiver's enclosing class is its activity, so none left for
		// MP_connectionLost may belong to HelpActivity.
		for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(new Intent("MP_connectionLost")))
			assertNotEquals(HelpActivity.class, receiver.getClass().getEnclosingClass());
	}

	@Test
	public void helpTakesALogoutOnlyFromAppsHoldingThePluginsPermission() throws Exception {
		// The stored buildType matches the one the broadcasts carry, so only the sender decides
		// the outcome.
		prefs().edit().putInt("buildType", 2).commit();
		show(HelpActivity.class, new Intent());
		PackageInfo other = new PackageInfo();
		other.packageName = "com.other.app";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		// A context of a second installed package, which lacks the plugin's permission.
		Context otherApp = app.createPackageContext(other.packageName, 0);
		otherApp.sendBroadcast(new Intent("MP_logout").putExtra("buildType", 2));
		idle();
		// The other app's logout must start nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent("MP_logout").putExtra("buildType", 2));
		idle();
		// The app's own broadcast logs out to the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void screensUnbindTheServiceOnceDestroyed() {
		// Each of these ten screens must unbind its own connection when destroyed.
		for (Class<? extends BaseActivity> type : Arrays.asList(HelpActivity.class, AboutActivity.class, PaymentActivity.class, LoginActivity.class,
				BotTournamentActivity.class, LeaderBoardActivity.class, TournamentActivity.class, TournamentInfoActivity.class, SpectatorTournamentActivity.class,
				SpectatorTournamentInfoActivity.class)) {
			ActivityController<? extends BaseActivity> screen = Robolectric.buildActivity(type, new Intent()).setup();
			idle();
			// The connection is taken before destroy, so the same object is looked for among the
			// unbound ones.
			ServiceConnection connection = screen.get().mServiceConnection;
			screen.destroy();
			// The screen's simple name is the failure message, to show which screen kept its
			// binding.
			assertTrue(type.getSimpleName(), shadowOf(app).getUnboundServiceConnections().contains(connection));
		}
	}

	@Test
	public void screensOpenedWithoutTheRemoteTakeTheApplicationsOneWhenTheServiceRestarts() throws Exception {
		// The application's remote is kept before being cleared, so the test can check that the
		// same instance is taken up again.
		PZIRemote remote = ((GameApplication) app).getPzIRemote();
		// The service is not running yet: the screens find none to bind to.
		shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.<ActivityManager.RunningServiceInfo>emptyList());
		for (Class<? extends BaseActivity> type : Arrays.asList(HelpActivity.class, AboutActivity.class, PaymentActivity.class, LoginActivity.class)) {
			((GameApplication) app).setPzIRemote(null);
			// The screen opens with no remote and no running service.
			BaseActivity screen = show(type, new Intent());
			serviceRestartsAfterTheGameConnected(remote);
			// After the restart, the screen holds the very remote the application had, now
			// connected.
			assertSame(remote, screen.mService);
			assertEquals("CONNECTED", remote.getConnectionStatus());
		}
	}
}

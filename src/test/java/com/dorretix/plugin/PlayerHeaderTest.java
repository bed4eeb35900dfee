/*
 * Checks the player header shown on the bot tournament screen. Its bar color follows the
 * connection: one color before logIn and after a lost connection, another once logged in. Its
 * signal icon follows the lag in pingPong events, its share button starts an intent whose text
 * carries the seeded userId 11, and its back button sends command 55 to the game. Destroying the
 * screen must leave no header receiver registered. After each server event, idle() runs the work
 * posted to the main looper before the view is checked.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.util.Collections;

public class PlayerHeaderTest extends PluginScreenTestBase {

	@Test
	public void headerShowsConnectionAndSignalSharesGoesBackAndDimsTheModeSwitch() throws Exception {
		BotTournamentActivity bots = show(BotTournamentActivity.class, new Intent());
		// The fragment's container and the bar inside it share one id, so the bar is looked up
		// again inside the fragment's view.
		View header = bots.getSupportFragmentManager().findFragmentById(R.id.player_header_layout).getView();
		View bar = header.findViewById(R.id.player_header_layout);
		TextView signal = (TextView) header.findViewById(R.id.network_signal_icon);
		assertEquals(Color.parseColor("#F14040"), ((ColorDrawable) bar.getBackground()).getColor());
		assertEquals(app.getString(R.string.icon_signal_0), signal.getText().toString());

		logIn();
		assertEquals(Color.parseColor("#2996d7"), ((ColorDrawable) bar.getBackground()).getColor());
		// Each lag is paired with the icon expected after it: 150 shows three bars, 250 two, 500
		// one and 900 none.
		int[] lags = {150, 250, 500, 900};
		int[] bars = {R.string.icon_signal_3, R.string.icon_signal_2, R.string.icon_signal_1, R.string.icon_signal_0};
		for (int i = 0; i < lags.length; i++) {
			sfs.deliver("pingPong", Collections.<String, Object>singletonMap("lagValue", lags[i]));
			idle();
			assertEquals(app.getString(bars[i]), signal.getText().toString());
		}
		// A lost connection must bring the bar back to the color it had before logIn.
		sfs.deliver("connectionLost", Collections.<String, Object>singletonMap("reason", "unknown"));
		idle();
		assertEquals(Color.parseColor("#F14040"), ((ColorDrawable) bar.getBackground()).getColor());

		// Alpha 0x40 of 0xff on white is the dimmed look expected for the mode switch.
		assertEquals(Color.parseColor("#40ffffff"), ((TextView) header.findViewById(R.id.switch_game_mode)).getCurrentTextColor());
		header.findViewById(R.id.share_enable).performClick();
		// The started activity wraps the share intent in EXTRA_INTENT, and the expected text
		// carries userId=11 from seedPlayer.
		Intent share = shadowOf(bots).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("http://results.example/ClubAdminPortal/mp-results-bot-sessions.html?userId=11&reqType=0", share.getStringExtra(Intent.EXTRA_TEXT));
		header.findViewById(R.id.back).performClick();
		// The back click must produce the last message handed to the game.
		assertEquals("{\"cmd\":55}", toGame.get(toGame.size() - 1));
	}

	@Test
	public void leavingTheScreenUnregistersItsHeaders() throws Exception {
		Robolectric.buildActivity(BotTournamentActivity.class, new Intent()).setup().destroy();
		// Receivers are matched by class name, so any registered class whose name contains
		// HeaderFragment fails the test, inner classes included.
		for (ShadowApplication.Wrapper registered : shadowOf(app).getRegisteredReceivers())
			assertFalse(registered.getBroadcastReceiver().getClass().getName().contains("HeaderFragment"));
	}
}

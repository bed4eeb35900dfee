/*
 * One test walks the navigation drawer from HelpActivity. A logged-in player opens each drawer
 * screen and logs out to the login screen. Guests of user groups 2 and 3 get a toast for each
 * locked item, and nothing is started or sent to the game.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends PluginScreenTestBase {

	@Test
	public void drawerOpensEachScreenForAPlayerRefusesGuestsAndLogsOutToLogin() throws Exception {
		logIn();
		HelpActivity help = show(HelpActivity.class, new Intent());
		View drawer = help.findViewById(R.id.drawer_layout);
		// The logo opens the drawer.
		help.findViewById(R.id.match_poker_logo).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		// Lobby closes the drawer and sends command 55 to the game instead of starting a screen.
		help.findViewById(R.id.lobby_layout).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals("{\"cmd\":55}", toGame.get(toGame.size() - 1));
		// The two arrays are parallel, so item i must open screen i.
		int[] items = {R.id.help_layout, R.id.leaderboard_layout, R.id.bot_tournaments_layout, R.id.settings_layout, R.id.about_layout};
		Class<?>[] screens = {HelpActivity.class, LeaderBoardActivity.class, BotTournamentActivity.class, ProfileSettingsActivity.class, AboutActivity.class};
		for (int i = 0; i < items.length; i++) {
			help.findViewById(items[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		}

		help.findViewById(R.id.logout_layout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets posted work run before the started activity is read.
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
		// A default of "0" makes the check pass whether the key was reset or removed.
		assertEquals("0", prefs().getString("userId", "0"));

		int[] refused = {R.id.lobby_layout, R.id.leaderboard_layout, R.id.bot_tournaments_layout, R.id.settings_layout};
		int[] reasons = {R.string.lobby_not_accessible, R.string.leaderboard_not_accessible, R.string.bot_not_accessible, R.string.setting_not_accessible};
		for (int group = 2; group <= 3; group++) {
			// Logout left userId at 0, so a player is seeded again before each guest group.
			seedPlayer();
			prefs().edit().putInt("userGrp", group).commit();
			HelpActivity guest = show(HelpActivity.class, new Intent());
			// Counts messages to the game before the clicks, so no refused item may add one.
			int sentToGame = toGame.size();
			for (int i = 0; i < refused.length; i++) {
				guest.findViewById(refused[i]).performClick();
				assertEquals(app.getString(reasons[i]), ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(guest).getNextStartedActivity());
			}
			assertEquals(sentToGame, toGame.size());
		}
	}
}

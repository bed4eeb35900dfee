/*
 * Tests the navigation drawer opened from the header logo and the headers of the lobby and the
 * game board. A player's drawer items start their screens and close the drawer, while a device
 * with user group 3 gets a toast instead for player screens; header colours and signal icons
 * follow pingPong lag and connectionLost events; switching the display mode stores it and drops
 * the connection; in play the header folds to a thin bar.
 */
package com.tellelio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BotTournamentActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LeaderBoardActivity;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.ProfileSettingsActivity;
import com.tellelio.player.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerAndHeadersTest extends GameAppTestBase {

	/**
	 * Only for backgrounds set as a ColorDrawable; any other background fails with a cast error.
	 */
	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/**
	 * A click hides the drawer, so it is made visible again for the next item to be clicked.
	 */
	private void assertDrawerOpens(View drawer, int itemId, Class<?> screen) {
		drawer.findViewById(itemId).performClick();
		assertEquals(View.GONE, drawer.getVisibility());
		assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		drawer.setVisibility(View.VISIBLE);
	}

	@Test
	public void drawerFromTheHeaderLogoNavigatesAndLogsOut() throws Exception {
		AppLobbyActivity lobby = openLobby();
		View drawer = lobby.findViewById(R.id.drawer_layout);
		lobby.findViewById(R.id.match_poker_logo).performClick();
		assertEquals(View.VISIBLE, drawer.getVisibility());
		assertDrawerOpens(drawer, R.id.leaderboard_layout, LeaderBoardActivity.class);
		assertDrawerOpens(drawer, R.id.bot_tournaments_layout, BotTournamentActivity.class);
		assertDrawerOpens(drawer, R.id.settings_layout, ProfileSettingsActivity.class);
		assertDrawerOpens(drawer, R.id.help_layout, HelpActivity.class);
		assertDrawerOpens(drawer, R.id.about_layout, AboutActivity.class);
		drawer.findViewById(R.id.lobby_layout).performClick();
		// Choosing the lobby while in the lobby starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());
		drawer.findViewById(R.id.logout_layout).performClick();
		// Logout asks first; only the positive button leads on to the login screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void drawerRefusesThePlayerScreensToASpectatorDevice() throws Exception {
		// User group 3 must be stored before the game launches for the drawer to refuse player
		// screens.
		prefs().edit().putInt("userGrp", 3).commit();
		launchGame();
		// Clears the launch's screens, so the next started activity read is the one that the cmd
		// 51 message starts.
		shadowOf(app).clearNextStartedActivities();
		// A cmd 51 tournament message sent to the game starts the results screen, which is built
		// from that intent.
		MainActivity.dorreTixInterface.receiveString(0, "{cmd:51,tId:900,tName:'Cup',sTime:'',status:2,teamSize:4,subSize:1,"
				+ "gameMode:3,isJoined:false,sId:0,sName:'',isCptn:0,chkInCode:'',isChkdIn:0,curSesNo:1,compSesCnt:1,tablNo:1,"
				+ "seatNo:1,roomName:'',eType:1,sLevel:1,sRange:1}");
		AppResultsActivity results = Robolectric.buildActivity(AppResultsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		View drawer = results.findViewById(R.id.drawer_layout);
		// Each pair holds a drawer item and the toast it must show instead of opening a screen.
		int[][] itemsAndToasts = {{R.id.lobby_layout, R.string.lobby_not_accessible}, {R.id.leaderboard_layout, R.string.leaderboard_not_accessible},
				{R.id.bot_tournaments_layout, R.string.bot_not_accessible}, {R.id.settings_layout, R.string.setting_not_accessible}};
		for (int[] itemAndToast : itemsAndToasts) {
			drawer.setVisibility(View.VISIBLE);
			drawer.findViewById(itemAndToast[0]).performClick();
			assertEquals(View.GONE, drawer.getVisibility());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(app.getString(itemAndToast[1]), ShadowToast.getTextOfLatestToast());
		}
		assertDrawerOpens(drawer, R.id.help_layout, HelpActivity.class);
	}

	@Test
	public void landingHeaderShowsConnectionAndSignal() throws Exception {
		AppLobbyActivity lobby = openLobby();
		View header = lobby.getSupportFragmentManager().getFragments().get(0).getView();
		View bar = header.findViewById(R.id.player_header_layout);
		// Connected is 0xFF2996D7; once the connection is lost the bar turns 0xFFF14040.
		assertEquals(0xFF2996D7, color(bar));
		// A lag of 250 shows two signal bars, 450 one, and a lost connection none.
		sfs.deliver("pingPong", args("lagValue", 250));
		idle();
		assertEquals(app.getString(R.string.icon_signal_2), text(header, R.id.network_signal_icon));
		sfs.deliver("connectionLost", args("reason", "unknown"));
		idle();
		assertEquals(0xFFF14040, color(bar));
		assertEquals(app.getString(R.string.icon_signal_0), text(header, R.id.network_signal_icon));
		header.findViewById(R.id.back).performClick();
		// Back from the lobby header starts an intent carrying EXIT true.
		assertEquals(true, shadowOf(app).getNextStartedActivity().getBooleanExtra("EXIT", false));
	}

	@Test
	public void gameHeaderShowsTheSignalAndSwitchesTheDisplayModeDroppingTheConnection() throws Exception {
		AppGameActivity board = launchGame();
		View header = board.getSupportFragmentManager().getFragments().get(0).getView();
		View bar = header.findViewById(R.id.player_header_layout);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(0xFF2996D7, color(bar));
		sfs.deliver("pingPong", args("lagValue", 450));
		idle();
		assertEquals(app.getString(R.string.icon_signal_1), text(header, R.id.network_signal_icon));
		// Confirming the switch closes the dialog, stores display mode 1, disconnects and turns
		// the bar red.
		header.findViewById(R.id.switch_game_mode_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.regular_mode_change_txt), text(dialog, R.id.game_mode_change_txt));
		dialog.findViewById(R.id.switch_layout).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertEquals(1, prefs().getInt("gameDisplayMode", 0));
		assertFalse(sfs.isConnected());
		assertEquals(0xFFF14040, color(bar));
	}

	@Test
	public void gameHeaderFoldsToItsThinBarInPlayAndOpensOnTap() throws Exception {
		AppGameActivity board = botGame(3);
		View header = board.getSupportFragmentManager().getFragments().get(0).getView();
		View bar = header.findViewById(R.id.player_header_layout);
		View thinBar = header.findViewById(R.id.player_header_thin_layout);
		// In play the full bar is hidden behind the thin bar; a tap on either one swaps them.
		assertFalse(bar.isShown());
		assertTrue(thinBar.isShown());
		assertEquals(0xFF2996D7, color(thinBar));
		thinBar.performClick();
		assertTrue(bar.isShown());
		bar.performClick();
		assertFalse(bar.isShown());
	}
}

package com.tellelio.player.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.dorretix.plugin.ProfileSettingsActivity;
import com.tellelio.player.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class GameDialogsTest extends GameAppTestBase {

	@Test
	public void medalsFromTheServerShowBronzeSilverAndGold() throws Exception {
		launchGame();
		serverSendsInventory("BAUIDU", 2, 1);
		Dialog bronze = ShadowDialog.getLatestDialog();
		// The three ranges match the login's levelHands [1,50,200]: each level runs to one below
		// the next (1-49, 50-199), and the last is open-ended (200+).
		assertEquals("1-49 Hands", text(bronze, R.id.bronze_hands_number));
		assertEquals("50-199 Hands", text(bronze, R.id.silver_hands_number));
		assertEquals("200+ Hands", text(bronze, R.id.gold_hands_number));
		// The 20 hands here equal the qualHands value of 20 sent with the login.
		assertEquals("Keep it up! 20 more hands to reach bronze.", text(bronze, R.id.keep_it_up_label));
		// Tapping the payment area only closes the medal dialog; the next inventory message opens
		// a new one.
		bronze.findViewById(R.id.payment_layout).performClick();
		assertFalse(bronze.isShowing());
		serverSendsInventory("BAUIDU", 2, 2);
		assertEquals("Keep it up! 20 more hands to reach silver.", text(ShadowDialog.getLatestDialog(), R.id.keep_it_up_label));
		serverSendsInventory("BAUIDU", 2, 3);
		Dialog gold = ShadowDialog.getLatestDialog();
		// The rank 1234 is the value of the single extUserData entry sent at login.
		assertEquals("Well done! You are ranked 1234.", text(gold, R.id.keep_it_up_label));
		gold.findViewById(R.id.close_icon).performClick();
		assertFalse(gold.isShowing());
	}

	@Test
	public void ratedPlayPromptsMembershipAndTheStoreLeavesItUnpaid() throws Exception {
		AppGameActivity board = botGame(3);
		board.findViewById(R.id.rated_play_layout).performClick();
		idle();
		// The click asks the server for the payment reasons with no parameters.
		assertEquals("{}", lastSent("getPaymentReasons").toString());
		serverSends("paymentReasons", "[{reasonId:1,paymentId:2,googleProductId:'membership_year',reasonName:'Year'}]");
		Dialog prompt = ShadowDialog.getLatestDialog();
		// An answer that a plug-in screen asked for is not the game's: no second prompt.
		serverSends("paymentReasons", "[{reasonId:1,paymentId:2,googleProductId:'membership_year',reasonName:'Year'}]");
		// assertSame proves no new dialog was made for the repeated answer.
		assertSame(prompt, ShadowDialog.getLatestDialog());
		assertEquals("Join Match Poker to play rated hands.", text(prompt, R.id.join_label));
		assertEquals("Join now", text(prompt, R.id.status_text));
		prompt.findViewById(R.id.payment_layout).performClick();
		idle();
		assertFalse(prompt.isShowing());
		assertEquals(Arrays.asList("membership_year"), skusAskedToBuy);
		assertNull(shadowOf(board).getNextStartedActivityForResult());
		assertNull(lastSent("paymentMade"));
		assertEquals(2, prefs().getInt("membership", 0));
	}

	@Test
	public void withoutAClubTheClubDialogLeadsToTheProfile() throws Exception {
		// With the club name "--", the rated-play click opens the club dialog instead of the
		// payment prompt.
		prefs().edit().putString("clubName", "--").commit();
		AppGameActivity board = botGame(3);
		board.findViewById(R.id.rated_play_layout).performClick();
		Dialog club = ShadowDialog.getLatestDialog();
		club.findViewById(R.id.profile_layout).performClick();
		assertFalse(club.isShowing());
		assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

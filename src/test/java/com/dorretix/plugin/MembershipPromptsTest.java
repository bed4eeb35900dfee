package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MembershipPromptsTest extends PluginScreenTestBase {

	@Test
	public void nonMembersArePromptedForAClubOrMembershipAndTheStoreLeavesThePurchaseUnpaid() throws Exception {
		// Membership 2 with an empty club name makes the leaderboard open the club prompt on
		// start.
		prefs().edit().putInt("membership", 2).putString("clubName", "").commit();
		LeaderBoardActivity lb = show(LeaderBoardActivity.class, new Intent());
		Dialog club = ShadowDialog.getLatestDialog();
		club.findViewById(R.id.profile_layout).performClick();
		assertFalse(club.isShowing());
		assertEquals(ProfileSettingsActivity.class.getName(), shadowOf(lb).getNextStartedActivity().getComponent().getClassName());

		Intent store = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(store, new ComponentName("com.android.vending", "Billing"), new BillingServiceStandIn());
		prefs().edit().putString("clubName", "Lions").commit();
		BotTournamentActivity bots = show(BotTournamentActivity.class, new Intent());
		// The request carries no parameters, so it serialises as an empty object.
		assertEquals("{}", lastRequest("getPaymentReasons").toString());
		respond("paymentReasons", "[{reasonId:4,paymentId:1,googleProductId:'mp_membership',reasonName:'Membership'}]");
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.annoying_popup_handhistory), ((TextView) offer.findViewById(R.id.join_label)).getText().toString());
		assertEquals(app.getString(R.string.join_now), ((TextView) offer.findViewById(R.id.status_text)).getText().toString());
		// Joining takes reason 4 from the reply in USD; the unpaid purchase starts no activity and
		// sends no paymentMade.
		offer.findViewById(R.id.payment_layout).performClick();
		assertFalse(offer.isShowing());
		assertEquals(4, bots.reasonId);
		assertEquals("USD", bots.currency);
		assertNull(shadowOf(bots).getNextStartedActivity());
		assertNull(lastRequest("paymentMade"));
	}
}

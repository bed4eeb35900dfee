/*
 * Checks that PaymentActivity loads the payment portal page for the given reason and returns
 * wherever the flow came from once the page reports a status. The portal host comes from the
 * paymentPortalIP preference, and the page's report is simulated by calling the script bridge
 * object directly.
 */
package com.dorretix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;


import org.junit.Test;

public class PaymentTest extends PluginScreenTestBase {

	private PaymentActivity open(Intent intent) {
		PaymentActivity payment = show(PaymentActivity.class, intent.setClass(app, PaymentActivity.class));
		assertEquals("http://localhost/ClubAdminPortal/mp-payment-request.html?user_id=11&reason=4",
				shadowOf((WebView) payment.findViewById(R.id.payment_web_view)).getLastLoadedUrl());
		return payment;
	}

	/** Reports the payment as the page's script does through its bridge; returns where the app went. */
	private Intent report(PaymentActivity payment) {
		WebView page = (WebView) payment.findViewById(R.id.payment_web_view);
		((PaymentActivity.WebViewJavaScriptInterface) shadowOf(page).getJavascriptInterface("MatchPokerApp")).showPaymentStatus("ord-9", "success");
		assertTrue(payment.isFinishing());
		Intent next = shadowOf(payment).getNextStartedActivity();
		assertEquals("ord-9", next.getStringExtra("orderId"));
		assertEquals("success", next.getStringExtra("status"));
		return next;
	}

	@Test
	public void paymentPageReportsItsStatusBackToLoginOrProfileSettings() throws Exception {
		prefs().edit().putString("paymentPortalIP", "localhost").commit();
		// With isLogin the report goes back to LoginActivity.
		Intent next = report(open(new Intent().putExtra("reasonId", 4).putExtra("isLogin", true)));
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		PaymentActivity payment = open(new Intent().putExtra("reasonId", 4));
		// the server raises the medal (inventory 2) to bronze (1)
		serverSendsInventory("BAUIDU", 2, 1);
		// Without isLogin the report goes to ProfileSettingsActivity, and the earlier medal update
		// adds the isBronzeMedal flag.
		next = report(payment);
		assertEquals(ProfileSettingsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isBronzeMedal", false));
	}
}

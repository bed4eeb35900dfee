// Stand-in for Google Play's in-app billing (v3) service interface: only the three methods this app
// calls. There is no Play Store here; the answering service is BillingServiceStandIn, which never
// reports a payment.
package com.android.vending.billing;

import android.os.Bundle;

interface IInAppBillingService {
	Bundle getSkuDetails(int apiVersion, String packageName, String type, in Bundle skusBundle);

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);
}

// Stand-in for the Google Play Store's in-app billing service behind IInAppBillingService. There is
// no store here and nothing is ever paid: getSkuDetails prices each asked sku at PRICE_AMOUNT_MICROS
// in PRICE_CURRENCY_CODE; getBuyIntent answers RESPONSE_CODE 1 (the user cancelled) with no
// BUY_INTENT, so no purchase flow starts; getPurchases answers RESPONSE_CODE 0 with nothing owned.
// It has no switch to "paid". A test may bind it through Robolectric's
// ShadowApplication.setComponentNameAndServiceForBindService; Stub.asInterface returns it as is.
package com.android.vending.billing;

import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
	public static final long PRICE_AMOUNT_MICROS = 1000000L;
	public static final String PRICE_CURRENCY_CODE = "USD";

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
		ArrayList<String> details = new ArrayList<String>();
		try {
			for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
				JSONObject json = new JSONObject();
				json.put("productId", sku);
				json.put("price_amount_micros", PRICE_AMOUNT_MICROS);
				json.put("price_currency_code", PRICE_CURRENCY_CODE);
				details.add(json.toString());
			}
		} catch (JSONException e) {
			throw new RemoteException(e.getMessage());
		}
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 1);
		return answer;
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", 0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
		answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
		return answer;
	}
}

package com.dorretix.plugin.dto;

import org.json.JSONObject;

/** A reason the user may pay for (membership and the like), from the server's "reasons" list. */
public class PaymentReason {
	private int reasonId;
	private int paymentId;
	private String googleProductId;
	private boolean selected;
	private String reasonName;

	public int getReasonId() {
		return reasonId;
	}

	public int getPaymentId() {
		return paymentId;
	}

	/** The in-app product (SKU) bought for this reason. */
	public String getGoogleProductId() {
		return googleProductId;
	}

	/** The name shown in the payment reasons dialog; "" when the server sends none. */
	public String getReasonName() {
		return reasonName;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void fromJSONObject(JSONObject json) {
		try {
			this.reasonId = json.getInt("reasonId");
			this.paymentId = json.getInt("paymentId");
			this.googleProductId = json.getString("googleProductId");
			this.reasonName = json.optString("reasonName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

package com.dorretix.plugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.dto.PaymentReason;

import java.util.List;

/**
 * List adapter for the payment reasons dialog. Each row shows a reason with a radio mark for the
 * selected one. The hosting Activity must implement PaymentReasonsDialogCallBack: a row tap calls
 * updatePaymentReason, which marks the reason selected and refreshes this adapter.
 */
public class PaymentReasonsDialogAdapter extends BaseAdapter {

	Activity activity;
	private List<PaymentReason> paymentReasonList = null;

	public PaymentReasonsDialogAdapter(Activity activity, List<PaymentReason> paymentReasonList) {
		this.activity = activity;
		this.paymentReasonList = paymentReasonList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View paymentReasonView = inflater.inflate(R.layout.payment_reason_row, null);

		PaymentReason paymentReason = paymentReasonList.get(position);
		TextView reasonCheck = (TextView) paymentReasonView.findViewById(R.id.payment_reason_check);
		TextView reasonName = (TextView) paymentReasonView.findViewById(R.id.payment_reason_name);
		// Without a name from the server the product id (SKU) is shown.
		if (paymentReason.getReasonName() == null || paymentReason.getReasonName().equals("")) {
			reasonName.setText(paymentReason.getGoogleProductId());
		} else {
			reasonName.setText(paymentReason.getReasonName());
		}
		if (paymentReason.isSelected()) {
			reasonCheck.setText(R.string.adapter_radio_on);
		} else {
			reasonCheck.setText(R.string.adapter_radio_off);
		}

		paymentReasonView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PaymentReasonsDialogCallBack callBack = (PaymentReasonsDialogCallBack) activity;
				callBack.updatePaymentReason(position);
			}
		});
		return paymentReasonView;
	}

	@Override
	public int getCount() {
		return paymentReasonList.size();
	}

	@Override
	public Object getItem(int iteam) {
		return paymentReasonList.get(iteam);
	}

	@Override
	public long getItemId(int iteam) {
		return iteam;
	}

	public interface PaymentReasonsDialogCallBack {
		public void updatePaymentReason(int position);
	}
}

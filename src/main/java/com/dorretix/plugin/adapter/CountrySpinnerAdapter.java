/*
 * Renders each Country as a single name in a drop-down row, with the text colour taken from the
 * country's selected flag. Each getView call inflates a fresh spinner_item_row, and getItemId
 * returns the position.
 */
package com.dorretix.plugin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.dto.Country;

import java.util.List;

/**
 * List adapter for the country drop-down of the leader board. The selected country is shown in
 * blue. Clicks are handled by the activity's OnItemClickListener.
 */
public class CountrySpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<Country> countryList = null;

	public CountrySpinnerAdapter(Context context, List<Country> countryList) {
		this.context = context;
		this.countryList = countryList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call; convertView is not reused.
		View countryView = inflater.inflate(R.layout.spinner_item_row, null);

		Country country = countryList.get(position);
		TextView countryName = (TextView) countryView.findViewById(R.id.spinner_item_name);
		countryName.setText(country.getCountryName());
		// Selected countries are drawn in #2996d7 and all others in white, so several can show as
		// selected if several flags are set.
		if (country.isSelected()) {
			countryName.setTextColor(Color.parseColor("#2996d7"));
		} else {
			countryName.setTextColor(Color.parseColor("#ffffff"));
		}
		return countryView;
	}

	@Override
	public int getCount() {
		return countryList.size();
	}

	@Override
	public Object getItem(int iteam) {
		return countryList.get(iteam);
	}

	@Override
	public long getItemId(int iteam) {
		// The position serves as the id.
		return iteam;
	}
}

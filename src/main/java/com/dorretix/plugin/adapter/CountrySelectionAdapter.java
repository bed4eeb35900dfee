/*
 * Turns a list of Country into rows for a list view. Each getView call inflates a new row, puts
 * the shared default image and the country's name in it, and draws the highlight and the radio
 * mark from the country's own selected flag. getItem returns the Country at a position and
 * getItemId returns the position itself. Since the adapter keeps no selection state, changing the
 * display means changing the flags on the Country objects in the list.
 */
package com.dorretix.plugin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.Country;

import java.util.List;

/**
 * List adapter for choosing a country on the profile screen. Each row shows the group image, the
 * country's name and a radio mark; the selected row is highlighted. Clicks are handled by the
 * activity's OnItemClickListener.
 */
public class CountrySelectionAdapter extends BaseAdapter {

	private Context context;
	private List<Country> countryList = null;
	private GameApplication application;
	private PZIRemote mService;
	/**
	 * The same bitmap is shown on every row whatever the country.
	 */
	Bitmap groupDefaultImage;

	public CountrySelectionAdapter(Context context, GameApplication application, PZIRemote mService,
			List<Country> countryList, Bitmap groupDefaultImage) {
		this.context = context;
		this.application = application;
		this.mService = mService;
		this.countryList = countryList;
		this.groupDefaultImage = groupDefaultImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on each call, ignoring convertView, so every row is built from the
		// current Country alone.
		View countryView = inflater.inflate(R.layout.selection_row, null);

		Country country = countryList.get(position);
		LinearLayout rowLayout = (LinearLayout) countryView.findViewById(R.id.selection_row_layout);
		ImageView icon = (ImageView) countryView.findViewById(R.id.selection_icon);
		TextView name = (TextView) countryView.findViewById(R.id.selection_name);
		TextView check = (TextView) countryView.findViewById(R.id.selection_check);
		icon.setImageBitmap(groupDefaultImage);
		name.setText(country.getCountryName());
		// A selected country gets #2f2f2f and the "on" radio text; any other gets #212121 and
		// "off".
		if (country.isSelected()) {
			rowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
			check.setText(R.string.adapter_radio_on);
		} else {
			rowLayout.setBackgroundColor(Color.parseColor("#212121"));
			check.setText(R.string.adapter_radio_off);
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
		// The id is simply the position, so it does not follow a country if the list changes
		// order.
		return iteam;
	}
}

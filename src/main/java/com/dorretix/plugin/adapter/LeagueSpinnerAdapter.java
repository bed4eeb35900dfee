package com.dorretix.plugin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.dto.League;

import java.util.List;

/**
 * List adapter for the league drop-down of the leader board. The selected league is shown in
 * blue. Clicks are handled by the activity's OnItemClickListener.
 */
public class LeagueSpinnerAdapter extends BaseAdapter {

	private Context context;
	private List<League> leagueList = null;

	public LeagueSpinnerAdapter(Context context, List<League> leagueList) {
		this.context = context;
		this.leagueList = leagueList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View leagueView = inflater.inflate(R.layout.spinner_item_row, null);

		League league = leagueList.get(position);
		TextView leagueName = (TextView) leagueView.findViewById(R.id.spinner_item_name);
		leagueName.setText(league.getLeagueName());
		if (league.isSelected()) {
			leagueName.setTextColor(Color.parseColor("#2996d7"));
		} else {
			leagueName.setTextColor(Color.parseColor("#ffffff"));
		}
		return leagueView;
	}

	@Override
	public int getCount() {
		return leagueList.size();
	}

	@Override
	public Object getItem(int iteam) {
		return leagueList.get(iteam);
	}

	@Override
	public long getItemId(int iteam) {
		return iteam;
	}
}

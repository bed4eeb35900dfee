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
import com.dorretix.plugin.dto.League;

import java.util.List;

/**
 * List adapter for choosing a league on the profile screen. Each row shows the group image, the
 * league's name and a radio mark; the selected row is highlighted. Clicks are handled by the
 * activity's OnItemClickListener.
 */
public class LeagueSelectionAdapter extends BaseAdapter {

	private Context context;
	private List<League> leagueList = null;
	private GameApplication application;
	private PZIRemote mService;
	Bitmap groupDefaultImage;

	public LeagueSelectionAdapter(Context context, GameApplication application, PZIRemote mService,
			List<League> leagueList, Bitmap groupDefaultImage) {
		this.context = context;
		this.application = application;
		this.mService = mService;
		this.leagueList = leagueList;
		this.groupDefaultImage = groupDefaultImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View leagueView = inflater.inflate(R.layout.selection_row, null);

		League league = leagueList.get(position);
		LinearLayout rowLayout = (LinearLayout) leagueView.findViewById(R.id.selection_row_layout);
		ImageView icon = (ImageView) leagueView.findViewById(R.id.selection_icon);
		TextView name = (TextView) leagueView.findViewById(R.id.selection_name);
		TextView check = (TextView) leagueView.findViewById(R.id.selection_check);
		icon.setImageBitmap(groupDefaultImage);
		name.setText(league.getLeagueName());
		if (league.isSelected()) {
			rowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
			check.setText(R.string.adapter_radio_on);
		} else {
			rowLayout.setBackgroundColor(Color.parseColor("#212121"));
			check.setText(R.string.adapter_radio_off);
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

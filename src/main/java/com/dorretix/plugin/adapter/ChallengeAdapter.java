package com.dorretix.plugin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dto.Message;
import com.sylalix.sfsservice.SFSService;

import java.util.List;

/**
 * List adapter for the unread challenges overlay of the service. Each row names the sender and the
 * game (the text of the message before the first "&"). The context must be the SFSService: a row
 * tap calls its clickedOnGameChallenge with the row's position.
 */
public class ChallengeAdapter extends BaseAdapter {

	private Context context;
	private GameApplication application;
	private List<Message> challengesList = null;

	public ChallengeAdapter(Context context, GameApplication application, List<Message> challengesList) {
		this.context = context;
		this.application = application;
		this.challengesList = challengesList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View challengeView = inflater.inflate(R.layout.challenge_row, null);

		Message message = challengesList.get(position);
		TextView challengeText = (TextView) challengeView.findViewById(R.id.challenge_text);
		String gameName = message.getMessage().split("&")[0];
		if (message.getMsgType().equals("GAME_INVITE")) {
			challengeText.setText(context.getString(R.string.adapter_challenge_invite, message.getSenderName(), gameName));
		} else {
			challengeText.setText(context.getString(R.string.adapter_challenge_challenge, message.getSenderName(), gameName));
		}

		challengeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((SFSService) context).clickedOnGameChallenge(position);
			}
		});
		return challengeView;
	}

	@Override
	public int getCount() {
		return challengesList.size();
	}

	@Override
	public Object getItem(int iteam) {
		return challengesList.get(iteam);
	}

	@Override
	public long getItemId(int iteam) {
		return iteam;
	}
}

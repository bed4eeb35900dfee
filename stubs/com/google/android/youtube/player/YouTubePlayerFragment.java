// Stand-in for the YouTube Android Player API's YouTubePlayerFragment: a platform Fragment with an
// empty view where the video would be. initialize() needs no YouTube app or key check here: it makes a
// YouTubePlayerStandIn and hands it to the listener through onInitializationSuccess (not restored).
package com.google.android.youtube.player;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider {
	private YouTubePlayerStandIn player;

	public YouTubePlayerFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		player = new YouTubePlayerStandIn();
		listener.onInitializationSuccess(this, player, false);
	}

	/** Test hook: the player the last initialize() handed out, or null. */
	public YouTubePlayerStandIn getPlayer() {
		return player;
	}
}

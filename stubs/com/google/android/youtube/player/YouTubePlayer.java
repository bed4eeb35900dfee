// Stand-in for the YouTube Android Player API's YouTubePlayer interface, with its nested listener
// and enum types. The only implementation here is YouTubePlayerStandIn, which plays nothing.
package com.google.android.youtube.player;

public interface YouTubePlayer {
	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void play();

	void loadVideo(String videoId);

	void setPlayerStyle(PlayerStyle style);

	void release();

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	// The stand-in player reports no errors, so it names none.
	enum ErrorReason {
	}

	enum PlayerStyle {
		DEFAULT,
		CHROMELESS
	}
}

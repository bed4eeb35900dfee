// Stand-in for the YouTube Android Player API's player: it streams nothing. It records the video it
// is asked to load, whether it plays, its style and whether it was released, and reports to the state
// listener as a player would: loadVideo loads and plays (onLoading, onLoaded(id), onVideoStarted),
// play reports onVideoStarted. A test reads it through YouTubePlayerFragment.getPlayer().
package com.google.android.youtube.player;

public class YouTubePlayerStandIn implements YouTubePlayer {
	private PlayerStateChangeListener listener;
	private String videoId;
	private boolean playing;
	private PlayerStyle style = PlayerStyle.DEFAULT;
	private boolean released;

	@Override
	public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void play() {
		playing = true;
		if (listener != null) {
			listener.onVideoStarted();
		}
	}

	@Override
	public void loadVideo(String videoId) {
		this.videoId = videoId;
		if (listener != null) {
			listener.onLoading();
			listener.onLoaded(videoId);
		}
		play();
	}

	@Override
	public void setPlayerStyle(PlayerStyle style) {
		this.style = style;
	}

	@Override
	public void release() {
		released = true;
		playing = false;
	}

	/** Test hook: the id of the last video loaded, or null. */
	public String getVideoId() {
		return videoId;
	}

	/** Test hook: whether the player was told to play and not released since. */
	public boolean isPlaying() {
		return playing;
	}

	/** Test hook: the style last set (DEFAULT at first). */
	public PlayerStyle getPlayerStyle() {
		return style;
	}

	/** Test hook: whether release() was called. */
	public boolean isReleased() {
		return released;
	}
}

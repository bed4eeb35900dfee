/*
 * Renders a spectator's view of a poker table from JSON messages. initGameBoardUI looks up the
 * views, loads or downloads the skin pack, starts an optional YouTube stream and schedules a
 * repeating team-results request. The populate* handlers then update the players, the pot and the
 * community-card animations. Players are held in playersList in arrival order and copied into the
 * seat-sorted gamePlayersList that backs the list adapter. Hand and betting state lives in public
 * static fields that outlive any one instance, and each exit path cancels the timers and nulls the
 * card views before leaving the screen.
 */
package com.tellelio.player.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppSDPlayersAdapter;
import com.tellelio.player.adapter.AppTeamScoreAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.tellelio.player.util.DownloadProfileTask;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.PlayerDetails;
import com.dorretix.plugin.dto.TeamResult;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SkinPackInterface because initGameBoardUI passes this object to DownloadSkinPackTask
 * as its listener, so skinPackDownloaded runs once a pack download completes.
 */
public class SpectatorDevice extends BaseGame implements SkinPackInterface {
	AppGameActivity activity;

	/**
	 * Groups digits in threes for pot and chip text, so 1234567 is shown as "1,234,567" and 950 as
	 * "950"; no decimal places are printed.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");

	/**
	 * These counters are static, so they hold the last hand's values until the next deal or
	 * reconnect message overwrites them, even across a new SpectatorDevice.
	 */
	public static int HAND_SEQUENCE_NUMBER = 0;
	public static int DEALER_SEAT_NUMBER = 0;
	public static int SMALL_BLIND_SEAT_NUMBER = 0;
	public static int BIG_BLIND_SEAT_NUMBER = 0;
	public static int ROUND_NUMBER = 0;

	/**
	 * Stays -1 until populateHandWonData reads "bhv"; getBestHandValue returns it as it stands.
	 */
	public static int BEST_HAND_VALUE = -1;

	public static int CHIP_GAIN = 0;
	public static int SCORE = 0;

	public static long MIN_CHIP = 0;
	public static long SMALL_BLIND = 0;
	public static long BIG_BLIND = 0;
	public static long BET_LEVEL = 0;
	/**
	 * TOTAL_POT_VALUE is the running pot shown in potValueLargeTxt. The three per-street fields
	 * are derived from it in populateRoundData by subtracting the earlier streets.
	 */
	public static long TOTAL_POT_VALUE = 0;
	public static long PRE_FLOP_POT_VALUE = 0;
	public static long POST_FLOP_POT_VALUE = 0;
	public static long TURN_POT_VALUE = 0;

	public static long MIN_RAISE_VALUE = 0;
	public static long MAX_RAISE_VALUE = 0;

	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;

	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;

	RelativeLayout gameScreenWithCDLayout;
	LinearLayout gameScreenWithOutCDLayout;
	RelativeLayout communityDeviceLayout;
	RelativeLayout spectatorDeviceLayout;

	RecyclerView teamScoreRecyclerView;
	AppTeamScoreAdapter appTeamScoreAdapter;
	/**
	 * teamScoreList always holds the latest cumulative results, while gameTeamScoreList is what
	 * the adapter shows; the refresh task copies the first into the second between scroll passes.
	 */
	List<TeamResult> teamScoreList = new ArrayList<TeamResult>();
	List<TeamResult> gameTeamScoreList = new ArrayList<TeamResult>();

	ListView playerListView;
	AppSDPlayersAdapter appPlayersAdapter;
	/**
	 * gamePlayersList is the adapter's data and is refilled in place by updateGamePlayersData;
	 * playersList is the working list the handlers edit, kept in the order players arrived.
	 */
	List<Player> gamePlayersList = new ArrayList<Player>();
	List<Player> playersList = new ArrayList<Player>();
	Player player = null;

	PlayerDetails playerDetails = null;
	String profilePicUrlOnServer = "";

	int activeSeatNo = 0;
	/**
	 * 1 means the tournament stream is playing, 2 means the default stream is playing and loops,
	 * and 3 means no video, in which case populateActivePlayerData shows the active player panel
	 * instead.
	 */
	int displayType = 0;
	int gameMode;

	/**
	 * Holds the mode last used to pick a turn length; it is reset to Utils.BASIC_TURN_TIMEOUT at
	 * each round and action and replaced by "tom" in timeout and reconnect messages.
	 */
	public int currentTimeOutMode = 0;

	/*
	 * For Skin Pack
	 */
	SkinPackDAO skinPackDAO;
	Bitmap communityCardBack;
	Bitmap gameBackGround;
	int localRevNo;

	boolean communityCardsLoadedOnReconnect = false;
	// When the player is reconnected to table, popuate borads may be called
	// after download complete. Then communtinty Cards will be displayed as back
	// so use this flag for the same.

	CountDownTimer turnCountDownTimer = null;

	RelativeLayout gameTableLayout;
	RelativeLayout communityCardsLargeLayout;
	LinearLayout communityCardsLargeLayout3;
	LinearLayout fourthCardLayout;
	LinearLayout fifthCardLayout;
	RelativeLayout communityCardsLayout;

	ImageView communityLargeCard31;
	ImageView communityLargeCard32;
	ImageView communityLargeCard33;
	ImageView communityLargeCard34;
	ImageView communityLargeCard35;

	TextView potValueLargeTxt;

	TextView heartBeatTimestampDiff;

	RelativeLayout winTypeLayout;
	TextView winTypeLargeTxt;

	/*
	 * YouTube TV Player variables
	 */
	RelativeLayout youtubeFragmentLayout;
	YouTubePlayer youtubePlayer = null;
	String youtubeStreamUrl = "";

	/*
	 * Active player views and card layout animations
	 */

	RelativeLayout activePlayerLayout;
	ImageView activePlayerProfilePic;
	TextView activePlayerName;
	TextView activePlayerCurrentChips;
	TextView activePlayerSeatNo;

	private Animation communityCardsLarge;
	private Animation communityCardsAnimation;
	private Animation communityCardsTranslateAnimation;
	private Animation communityCard21Animation;

	private Animation communityCardsAnimation5;
	private Animation communityCardsAnimation4;
	private Animation communityCardsFadeIn;

	/**
	 * Round state
	 */
	String communityCards = "";
	String allowedActions = "";
	int changedGameMode = 0;

	/**
	 * Cleared when the spectator leaves, so a late populateSessionResults call cannot start a new
	 * scroll cycle.
	 */
	boolean runTimer = true;

	/**
	 * Top Header
	 */
	TextView tableNoTxt;
	TextView sessionNoTxt;
	TextView handsTxt;

	/**
	 * Four separate Timers drive the team-score ticker: update requests results, scroll moves the
	 * strip, empty clears it and refresh refills it. cancelSpectatorTimers stops all four.
	 */
	Timer teamScoresUpdateTimer;
	Timer teamScoresScrollTimer;

	Timer teamScoresRefreshTimer;
	Timer teamScoresEmptyTimer;

	/*
	 * Tournament Name
	 */
	TextView tourneyName;
	/*
	 * Team Name
	 */
	String teamName;

	/**
	 * Keeps only the activity reference; the two-argument constructor is the one that also loads
	 * the player details and the community-card animations.
	 */
	public SpectatorDevice(AppGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loads each animation once so later handlers reuse the same objects; onAnimationEnd
	 * identifies them by reference, so they must not be reloaded elsewhere.
	 */
	public SpectatorDevice(AppGameActivity activity, Bitmap defaultProfile) {
		this.activity = activity;
		playerDetails = this.activity.getDorreTixUserDetails();

		communityCardsLarge = AnimationUtils.loadAnimation(this.activity,
				R.anim.withoutslidebarcardmoving);
		communityCardsLarge.setAnimationListener(this.activity);

		communityCardsAnimation = AnimationUtils.loadAnimation(this.activity,
				R.anim.communitycardscale);
		communityCardsAnimation.setAnimationListener(this.activity);

		communityCardsTranslateAnimation = AnimationUtils.loadAnimation(
				this.activity, R.anim.cardstranslate);
		communityCardsTranslateAnimation.setAnimationListener(this.activity);

		communityCard21Animation = AnimationUtils.loadAnimation(this.activity,
				R.anim.communitycardsscale21);
		communityCard21Animation.setAnimationListener(this.activity);

		communityCardsAnimation5 = AnimationUtils.loadAnimation(this.activity,
				R.anim.communitycardscale5);
		communityCardsAnimation5.setAnimationListener(this.activity);

		communityCardsAnimation4 = AnimationUtils.loadAnimation(this.activity,
				R.anim.communitycardscale4);
		communityCardsAnimation4.setAnimationListener(this.activity);

		communityCardsFadeIn = AnimationUtils.loadAnimation(this.activity,
				R.anim.cc_fade_in);
	}

	@Override
	public void loadLayout() {
		// Remembers the activity's starting game mode so populateDealCardsData has a value to
		// write back even if no "gm" message arrives.
		changedGameMode = activity.initialGameMode;
		activity.splashScreenLayout.setVisibility(View.INVISIBLE);
		activity.gameScreenLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void initPlayerGameHeaderUI() {

	}

	/**
	 * Must run before any populate handler, because it looks up every view they write to and
	 * builds both adapters.
	 */
	@Override
	public void initGameBoardUI() {

		activity.playerGameHeader.updatePlayerHeader(false);
		gameScreenWithOutCDLayout = (LinearLayout) activity
				.findViewById(R.id.game_screen_with_out_cd_layout);

		communityDeviceLayout = (RelativeLayout) activity
				.findViewById(R.id.community_device_layout);

		gameScreenWithCDLayout = (RelativeLayout) activity
				.findViewById(R.id.game_screen_with_cd_layout);

		spectatorDeviceLayout = (RelativeLayout) activity
				.findViewById(R.id.spectator_device_layout);

		// Only the spectator layout stays visible; the three other game layouts share the screen
		// and are hidden so they do not overlap it.
		gameScreenWithOutCDLayout.setVisibility(View.GONE);
		communityDeviceLayout.setVisibility(View.GONE);
		gameScreenWithCDLayout.setVisibility(View.GONE);
		spectatorDeviceLayout.setVisibility(View.VISIBLE);

		tourneyName = (TextView) activity.findViewById(R.id.sd_tourney_name);
		tourneyName.setText(AppGameActivity.TOURNEY_NAME + "");

		playerListView = (ListView) activity
				.findViewById(R.id.sd_game_players_list_view);
		// Tapping any player row toggles the header rather than selecting the player.
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int i,
					long id) {
				activity.playerGameHeader.togglePlayerHeader();
			}
		});
		// The adapter keeps a reference to gamePlayersList, so that list must be changed in place
		// with clear and addAll, never reassigned.
		appPlayersAdapter = new AppSDPlayersAdapter(activity, gamePlayersList,
				playerDetails.getServerProfilePicUrl(),
				playerDetails.getLocalProfilePicUrl(),
				playerDetails.getServerCountryPicUrl(),
				playerDetails.getLocalCountryPicUrl(),
				playerDetails.getDorreTixId(),
				AppGameActivity.TOURNEY_LEVEL);
		playerListView.setAdapter(appPlayersAdapter);

		 teamScoreRecyclerView = (RecyclerView) activity
				.findViewById(R.id.sd_team_scores_recycler_view);
		 // gameTeamScoreList is likewise held by the adapter and is only ever cleared and
		 // refilled, never replaced.
		 appTeamScoreAdapter =  new AppTeamScoreAdapter(activity,
				gameTeamScoreList,
				playerDetails.getServerProfilePicUrl(),
				playerDetails.getLocalProfilePicUrl(),
				playerDetails.getServerCountryPicUrl(),
				playerDetails.getLocalCountryPicUrl(),
				playerDetails.getDorreTixId(),
				AppGameActivity.TOURNEY_LEVEL);
		// A horizontal layout is what lets TeamScoreScrollTimerTask ask canScrollHorizontally and
		// scroll the strip sideways 10 pixels at a time.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		teamScoreRecyclerView.setLayoutManager(linearLayoutManager);
		teamScoreRecyclerView.setAdapter(appTeamScoreAdapter);


		gameTableLayout = (RelativeLayout) activity
				.findViewById(R.id.sd_game_table_layout);
		communityCardsLargeLayout = (RelativeLayout) activity
				.findViewById(R.id.sd_community_cards_large_outer_layout);
		communityCardsLargeLayout3 = (LinearLayout) activity
				.findViewById(R.id.sd_three_community_cards_large_layout);
		communityCardsLayout = (RelativeLayout) activity
				.findViewById(R.id.sd_community_cards_large_layout);
		fifthCardLayout = (LinearLayout) activity
				.findViewById(R.id.sd_fifth_card_layout);
		fourthCardLayout = (LinearLayout) activity
				.findViewById(R.id.sd_fourth_card_layout);

		communityLargeCard31 = (ImageView) activity
				.findViewById(R.id.sd_community_card_1);
		communityLargeCard32 = (ImageView) activity
				.findViewById(R.id.sd_community_card_2);
		communityLargeCard33 = (ImageView) activity
				.findViewById(R.id.sd_community_card_3);
		communityLargeCard34 = (ImageView) activity
				.findViewById(R.id.sd_community_card_4);
		communityLargeCard35 = (ImageView) activity
				.findViewById(R.id.sd_community_card_5);

		potValueLargeTxt = (TextView) activity
				.findViewById(R.id.sd_pot_chips_large_txt);
		heartBeatTimestampDiff = (TextView) activity
				.findViewById(R.id.sd_heart_beat_response_time);
		youtubeFragmentLayout = (RelativeLayout) activity
				.findViewById(R.id.sd_youtube_fragment_layout);
		activePlayerLayout = (RelativeLayout) activity
				.findViewById(R.id.sd_active_player_layout);
		activePlayerProfilePic = (ImageView) activity
				.findViewById(R.id.sd_active_player_profile_pic);
		activePlayerName = (TextView) activity
				.findViewById(R.id.sd_active_player_name);
		activePlayerCurrentChips = (TextView) activity
				.findViewById(R.id.sd_current_chips_txt);
		activePlayerSeatNo = (TextView) activity
				.findViewById(R.id.sd_active_player_seat_no);

		skinPackDAO = new SkinPackDAO(activity);

		// The stored revision is read before the checks so the second branch can compare it with
		// the server's revision number.
		localRevNo = skinPackDAO.getRevisionNo(activity.packId);

		// A pack is downloaded when packId is positive and either missing locally or older than
		// the server revision; otherwise any files already on disk are used. For example, local
		// revision 2 against server revision 3 takes the second branch.
		if ((activity.packId > 0)
				&& (false == activity.checkSkinPackExists(activity.packId))) {

			// Download the skin pack, it does not exist locally
			String downloadUrl = activity.loginPrefs.getString("profilePicUrl",
					"")
					+ "DorreTix/" + "SkinPacks/" + activity.packId + ".zip";
			Context context = activity.getApplicationContext();
			PZIRemote pziRemote = activity.application.getPzIRemote();
			int packId = activity.packId;
			int serverRevisionNo = activity.serverRevNo; // revision number from
															// server
			new DownloadSkinPackTask(context, pziRemote, packId,
					serverRevisionNo, downloadUrl, this).execute();
		} else if ((activity.packId > 0) && (localRevNo < activity.serverRevNo)) {
			// Download the new skin pack, revisionNo is mismatch here
			String downloadUrl = activity.loginPrefs.getString("profilePicUrl",
					"")
					+ "DorreTix/" + "SkinPacks/" + activity.packId + ".zip";
			Context context = activity.getApplicationContext();
			PZIRemote pziRemote = activity.application.getPzIRemote();
			int packId = activity.packId;
			int serverRevisionNo = activity.serverRevNo; // revision number from
															// server
			new DownloadSkinPackTask(context, pziRemote, packId,
					serverRevisionNo, downloadUrl, this).execute();
		} else {

			// When packId is 0 or less this branch still runs; the files are looked up under that
			// id and, if absent, the bitmaps stay null so resetBoard and skinPackDownloaded fall
			// back to built-in drawables.
			String gameBackGroundPath = activity
					.getApplicationContext()
					.getExternalFilesDir(null)
					.getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/table_bg.png";
			File gameBackGroundFile = new File(gameBackGroundPath);

			String hcbPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/hc_back_card.png";
			File hcbFile = new File(hcbPath);

			String hcb_FlipPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/hc_back_card_flip.png";
			File hcb_FlipFile = new File(hcb_FlipPath);

			String cc_backPath = activity.getApplicationContext()
					.getExternalFilesDir(null).getPath()
					+ "/mPlay/Skin Packs/"
					+ activity.packId
					+ "/community_card_back.png";
			File cc_backFile = new File(cc_backPath);

			// Only the community card back and the table background are decoded here; each stays
			// null when its file is absent.
			if (cc_backFile.exists()) {
				communityCardBack = BitmapFactory.decodeFile(cc_backFile
						.getAbsolutePath());
			}

			if (gameBackGroundFile.exists()) {
				gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile
						.getAbsolutePath());
			}
		}

		// Check if there is any link for Youtube else show the profile
		if ((null != activity.YOUTUBE_STREAM_URL)
				&& (!activity.YOUTUBE_STREAM_URL.equals(""))) {
			// The tournament-specific stream URL wins over the default one; a null or empty string
			// counts as absent.
			displayType = 1;
			youtubeStreamUrl = activity.YOUTUBE_STREAM_URL;
			youtubeFragmentLayout.setVisibility(View.VISIBLE);
			activePlayerLayout.setVisibility(View.GONE);
		} else if ((null != activity.DEFAULT_YOUTUBE_STREAM_URL)
				&& (!activity.DEFAULT_YOUTUBE_STREAM_URL.equals(""))) {
			// displayType 2 marks the default stream, which onVideoEnded restarts so it plays in a
			// loop.
			displayType = 2;
			youtubeStreamUrl = activity.DEFAULT_YOUTUBE_STREAM_URL;
			youtubeFragmentLayout.setVisibility(View.VISIBLE);
			activePlayerLayout.setVisibility(View.GONE);
		} else {
			// With no stream, both panels start hidden; populateActivePlayerData shows the player
			// panel once a turn starts.
			displayType = 3;
			youtubeStreamUrl = "";
			youtubeFragmentLayout.setVisibility(View.GONE);
			activePlayerLayout.setVisibility(View.GONE);
		}
		YouTubePlayerFragment youtubeFragment = (YouTubePlayerFragment) activity
				.getFragmentManager().findFragmentById(
						R.id.sd_youtube_fragment);
		// The player is only initialised when a stream is chosen, so youtubePlayer stays null in
		// mode 3 and releaseGameResourcesOnExitingGame skips release.
		if (displayType == 2 || displayType == 1) {
			youtubeFragment.initialize(
					activity.getString(R.string.developer_api_key),
					new YouTubePlayer.OnInitializedListener() {
						@Override
						public void onInitializationSuccess(
								YouTubePlayer.Provider provider,
								final YouTubePlayer youTubePlayer,
								boolean wasRestored) {

							// Kept in a field so releaseGameResourcesOnExitingGame can release the
							// player when the spectator leaves.
							youtubePlayer = youTubePlayer;
							youTubePlayer
									.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {

										@Override
										public void onVideoStarted() {

										}

										@Override
										public void onVideoEnded() {
											// Restarts the same video only for the default stream;
											// a tournament stream is left stopped when it ends.
											if (displayType == 2) {
												youTubePlayer.play();
											}
										}

										@Override
										public void onLoading() {
										}

										@Override
										public void onLoaded(String videoId) {
										}

										@Override
										public void onError(
												YouTubePlayer.ErrorReason errorReason) {
										}

										@Override
										public void onAdStarted() {
										}
									});

							// When the fragment restores an existing player the video is already
							// loaded, so it is not loaded or restyled again; CHROMELESS hides the
							// player controls.
							if (!wasRestored) {
								youTubePlayer.loadVideo(youtubeStreamUrl);
								youTubePlayer
										.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
							}

						}

						@Override
						public void onInitializationFailure(
								YouTubePlayer.Provider provider,
								YouTubeInitializationResult errorReason) {
							// Recoverable failures get the YouTube library's own error dialog;
							// others show a toast built from the error_player format string and
							// the result's text.
							if (errorReason.isUserRecoverableError()) {
								errorReason.getErrorDialog(activity,
										1002).show();
							} else {
								String errorMessage = String.format(
										activity.getString(R.string.error_player),
										errorReason.toString());
								Toast.makeText(activity, errorMessage,
										Toast.LENGTH_LONG).show();
							}
						}

					});
		}

		// Cancelling existing timers first means a second call to this method does not leave two
		// request loops or two scroll loops running.
		if (teamScoresUpdateTimer != null) {
			teamScoresUpdateTimer.cancel();
			teamScoresUpdateTimer.purge();
		}
		if (teamScoresScrollTimer != null) {
			teamScoresScrollTimer.cancel();
			teamScoresScrollTimer.purge();
		}
		teamScoresUpdateTimer = new Timer();
		// Team results are requested at once and then every 10 seconds until cancelSpectatorTimers
		// cancels the timer.
		teamScoresUpdateTimer.schedule(new TeamScoresUpdateTimerTask(), 0, 10000);
		// Re-enabled so populateSessionResults may start the scroll cycle on this board.
		runTimer = true;
	}

	@Override
	public void initHoleCardsUI() {

	}

	@Override
	public void initPlayerInfoUI() {

	}

	@Override
	public void initPlayerActionsUI() {

	}

	/**
	 * The panel is only shown in displayType 3; with a video playing it is hidden so it does not
	 * cover the stream.
	 */
	public void populateActivePlayerData(Player player) {
		if (displayType == 3) {
			activePlayerLayout.setVisibility(View.VISIBLE);
			loadPlayerProfilePic(player, activePlayerProfilePic);
			activePlayerSeatNo.setText(player.getSeatNo() + "");
			activePlayerName.setText(player.getPlayerName() + "");
			// Chips are formatted with the shared grouping formatter, so 15000 becomes "15,000".
			activePlayerCurrentChips.setText(formatter.format(player
					.getCurrentCash()) + "");

		} else {
			activePlayerLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Re-applies the end position of the community-card layouts for the current round with 800 ms
	 * fill-after animations, so the card rows sit where the round animations in populateRoundData
	 * would leave them. Called when a round message carries no cards and at reconnect.
	 */
	public void scalingOutTheCardSizeWithRaiseBar() {
		// Rounds 1 and below show no community cards, so the else branch only clears any leftover
		// animation on the three-card row.
		if (ROUND_NUMBER > 1) {
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				communityCardsLargeLayout3.clearAnimation();
				communityCardsLargeLayout3.setAnimation(communityCardsLarge);
				communityCardsLarge.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(communityCardsLarge);

			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {
				// Two sets run together: the three-card row and the fourth-card row are each
				// scaled and shifted, with the scale pivoting on their centres.
				AnimationSet set = new AnimationSet(true);
				// Retrieve the translate dimension value
				int translateValue = (int) activity.getResources()
						.getDimension(R.dimen.community_card_3_translate);
				// Retrieve the translate dimension value when from x
				int translateValueFromX = (int) activity
						.getResources()
						.getDimension(R.dimen.community_card_3_translate_To_X);

				ScaleAnimation scale = new ScaleAnimation(0.727f, 0.846f,
						0.727f, 0.846f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans = new TranslateAnimation(
						translateValueFromX, translateValue, 0, 0);

				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(800);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				AnimationSet set1 = new AnimationSet(true);

				// Retrieve the translate dimension value
				int translateValue1 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_4_translate_with_raise_bar);
				// Retrieve the translate dimension value when from x value
				int translateValueFromX1 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_4_translate_with_raise_bar_from_x);

				ScaleAnimation scale1 = new ScaleAnimation(0.727f, 0.846f,
						0.727f, 0.846f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans1 = new TranslateAnimation(
						translateValue1, translateValueFromX1, 0, 0);

				set1.addAnimation(scale1);
				set1.addAnimation(trans1);
				set1.setDuration(800);
				set1.setFillAfter(true);
				fourthCardLayout.startAnimation(set1);

			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				// On the river all three rows move at once, so three independent sets are started
				// on the three-card, fourth-card and fifth-card layouts.
				AnimationSet set1 = new AnimationSet(true);
				// card 3 to x

				// Retrieve the translate dimension value to animate
				int translateValue1 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.card_3_layout_translate_to_x);

				// Retrieve the translate dimension value of from x
				int translateValueFromX1 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.card_3_layout_translate);

				ScaleAnimation scale1 = new ScaleAnimation(0.6f, 0.727f, 0.6f,
						0.727f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans1 = new TranslateAnimation(
						translateValue1, translateValueFromX1, 0, 0);

				set1.addAnimation(scale1);
				set1.addAnimation(trans1);
				set1.setDuration(800);
				set1.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set1);

				// card 4 to x

				AnimationSet set2 = new AnimationSet(true);

				// Retrieve the translate dimension value to animate
				int translateValue2 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_4_translate_with_raise_bar_To_X);
				// Retrieve the translate dimension value of from x
				int translateValueFromX2 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_4_translate);

				ScaleAnimation scale2 = new ScaleAnimation(0.6f, 0.727f, 0.6f,
						0.727f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans2 = new TranslateAnimation(
						translateValue2, translateValueFromX2, 0, 0);

				set2.addAnimation(scale2);
				set2.addAnimation(trans2);
				set2.setDuration(800);
				set2.setFillAfter(true);
				fourthCardLayout.startAnimation(set2);

				// card 5 to x
				int translateValue3 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_5_translate);

				int translateValueFromX3 = (int) activity
						.getResources()
						.getDimension(
								R.dimen.community_card_5_translate_To_X);

				ScaleAnimation scale3 = new ScaleAnimation(0.6f, 0.727f, 0.6f,
						0.727f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans3 = new TranslateAnimation(
						translateValueFromX3, translateValue3, 0, 0);

				AnimationSet set3 = new AnimationSet(true);
				set3.addAnimation(scale3);
				set3.addAnimation(trans3);
				set3.setDuration(800);
				set3.setFillAfter(true);
				fifthCardLayout.startAnimation(set3);
			}
		} else {
			// Clearing the animation drops any fill-after transform, so the row returns to its
			// laid-out size and place.
			communityCardsLargeLayout3.clearAnimation();
		}
	}


	@Override
	public void resetBoard() {
		// Every seat is reset to the activity's default cash, so hand gains computed in
		// populateHandWonData are measured from this figure each hand.
		for (int i = 0; i < playersList.size(); i++) {
			Player player = playersList.get(i);
			player.setFirstHoleCard(null);
			player.setSecondHoleCard(null);
			player.setAction("");
			player.setActionValue(0);
			player.setBetValue(0);
			player.setCurrentCash(activity.DEFAULT_PLAYER_CASH);
		}
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		// Refreshes the list so the cleared cards and bets are visible before the next deal
		// arrives.
		updateGamePlayersData();

		// A downloaded card back replaces the built-in placeholder; the same check is repeated in
		// skinPackDownloaded for packs that finish downloading later.
		if (communityCardBack != null) {
			// Displaying the back for Community Cards
			communityLargeCard31.setImageBitmap(communityCardBack);
			communityLargeCard32.setImageBitmap(communityCardBack);
			communityLargeCard33.setImageBitmap(communityCardBack);
			communityLargeCard34.setImageBitmap(communityCardBack);
			communityLargeCard35.setImageBitmap(communityCardBack);
		} else {
			communityLargeCard31
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard32
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard33
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard34
					.setImageResource(R.drawable.empty_card_with_logo);
			communityLargeCard35
					.setImageResource(R.drawable.empty_card_with_logo);
		}

		// The downloaded table background is used when decoded; otherwise the built-in table_bg
		// drawable is applied.
		if (gameBackGround != null) {
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}

		FIRST_HOLE_CARD = null;
		SECOND_HOLE_CARD = null;

		// The three-card row is hidden and shown again, and cards four and five are hidden until
		// the turn and river reveal them.
		communityCardsLargeLayout3.setVisibility(View.GONE);
		communityLargeCard34.setVisibility(View.GONE);
		communityLargeCard35.setVisibility(View.GONE);

		communityCardsLargeLayout.setVisibility(View.VISIBLE);
		communityCardsLargeLayout3.setVisibility(View.VISIBLE);

		// Any overlay left from the previous hand or session is closed so it does not cover the
		// new board.
		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}

		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}

		if (noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}

	}

	@Override
	public void gameMode(String data) {
		try {
			JSONObject json = new JSONObject(data);
			// Only the two player-versus-bot modes are recorded; any other "gm" value leaves
			// changedGameMode unchanged. A missing or malformed "gm" is caught and printed.
			gameMode = json.getInt("gm");
			if (gameMode == Utils.PLAYER_VS_BOT_NON_RATED_MODE) {
				changedGameMode = gameMode;
				activity.updateInventoryItem(52, gameMode);
			} else if (gameMode == Utils.PLAYER_VS_BOT_RATED_MODE) {
				changedGameMode = gameMode;
				activity.updateInventoryItem(52, gameMode);
			}
			activity.loginPrefs.getInt("membership", 0);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Sorting list based on seat position
	public void updateGamePlayersData() {
		// Rebuilds the adapter's list from playersList rather than sorting playersList itself, so
		// handlers that look players up by index keep their arrival order.
		gamePlayersList.clear();
		gamePlayersList.addAll(playersList);
		// Orders by ascending seat number; equal seats compare as 0, and Collections.sort keeps
		// their relative order. For seats 5, 2, 8 the list becomes 2, 5, 8.
		Collections.sort(gamePlayersList, new Comparator<Player>() {
			@Override
			public int compare(Player s1, Player s2) {
				if (s1.getSeatNo() > s2.getSeatNo()) {
					return 1;
				} else if (s1.getSeatNo() < s2.getSeatNo()) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		// notifyDataSetChanged runs even when the list is empty, so a cleared table is redrawn as
		// empty.
		if (gamePlayersList.size() > 0) {
			playerListView.invalidate();
		}
		appPlayersAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the whole player set from the "players" array and stores "teamName". If "teamName"
	 * or "players" is missing, the exception is caught before the assignment and the old list
	 * stays in place.
	 */
	@Override
	public void populatePlayersData(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			teamName = json.getString("teamName");
			JSONArray plrsJsonArray = json.getJSONArray("players");
			// A fresh list is built, so players absent from this message are dropped rather than
			// merged.
			playersList = new ArrayList<Player>();
			for (int i = 0; i < plrsJsonArray.length(); i++) {
				JSONObject jsonobject = plrsJsonArray.getJSONObject(i);
				Player player = new Player();
				player.fromJsonString(jsonobject.toString());
				playersList.add(player);
			}

			HAND_COMPLETED = false;
			updateGamePlayersData();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Display the users information and active user information
		displayMyPlayerTableInfo();
	}

	@Override
	public void populatePlayerData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);
		int updateFlag = 0;
		// Stops at the first match, so at most one existing entry per id is replaced.
		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}
		updateGamePlayersData();
	}

	@Override
	public void populateDealCardsData(String jsonString) {
		try {
			// Clears animation left from the last river so the three-card row starts the new hand
			// unscaled.
			communityCardsLargeLayout3.clearAnimation();
			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");
			SMALL_BLIND_SEAT_NUMBER = json.getInt("sbsn");
			BIG_BLIND_SEAT_NUMBER = json.getInt("bbsn");

			// MIN_CHIP and SMALL_BLIND are both read from "sb", so they always hold the same value
			// after a deal.
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");

			CHIP_GAIN = json.getInt("accCG");
			SCORE = json.getInt("accScr");

			// An empty "hc" keeps the hole cards from before; a non-empty one is split on spaces
			// into the first two tokens.
			if (!json.getString("hc").equals(""))
			{
				FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
			}

			// The pot starts at the two blinds, so with "sb" 50 and "bb" 100 it shows 150 until
			// the first action.
			TOTAL_POT_VALUE = SMALL_BLIND + BIG_BLIND;

			// A mode change received through gameMode takes effect from this deal onward by
			// becoming the activity's initial mode.
			if (changedGameMode != 0) {
				activity.initialGameMode = changedGameMode;
			}
			activity.loginPrefs.getInt("membership", 0);

			JSONArray plrsJsonArray = json.getJSONArray("plrs");
			for (int i = 0; i < plrsJsonArray.length(); i++) {
				JSONObject jsonobject = plrsJsonArray.getJSONObject(i);
				// Looks up the player whose seat matches. populatePlayerData appends replaced or
				// new players at the end, and only gamePlayersList is sorted, so list position
				// does not follow seat order.
				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);
					if (player.getSeatNo() == jsonobject.getInt("seat")) {
						player.fromJsonHoleCardsString(jsonobject.toString());
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Update bets and actions for small blind and big blind positions
		displayDealCardsInfo();

		// Ask non-members for payment or club selection
		int isMember = activity.loginPrefs.getInt("membership", 0);
		// For non-members in mode 3 this fires on hands 6, 11, 16 and so on: above 5 and one past
		// a multiple of 5. A stored club name other than empty or "--" sends the payment request;
		// otherwise the club dialog is shown.
		if (isMember != 1 && activity.initialGameMode == 3
				&& HAND_SEQUENCE_NUMBER > 5
				&& (HAND_SEQUENCE_NUMBER % 5) == 1) {
			String club = activity.loginPrefs.getString("clubName", "");
			if ((club != null) && (!club.equals("")) && (!club.equals("--"))) {
				activity.isNonPaidMember = false;
				activity.sendRequestForPaymentReasons();
			} else {
				activity.showDialogForClub();
			}
		}
		// Called again after the membership check because displayDealCardsInfo changed bets and
		// chips for the blind seats.
		updateGamePlayersData();
	}

	/**
	 * Applies the start of a betting round: pot split per street, bet reset, active player, turn
	 * timer, then the community-card reveal. If parsing fails part-way, the fields read before the
	 * error keep their new values and the rest keep their old ones.
	 */
	@Override
	public void populateRoundData(String jsonString) {
		String pots = "";
		try {
			JSONObject json = new JSONObject(jsonString);
			ROUND_NUMBER = json.getInt("rNo");
			activeSeatNo = json.getInt("asn");
			BET_LEVEL = json.getLong("bl");
			if (json.has("rcc")) {
				communityCards = json.getString("rcc");
			}
			if (json.has("pots")) {
				pots = json.getString("pots");
			}
			if (json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}
			if (json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}
			if (json.has("aa")) {
				allowedActions = json.getString("aa");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the first comma-separated value is used as the pot. For example, "300" on the
		// post-flop round sets PRE_FLOP to 300, "700" on the turn gives POST_FLOP 400, and "1000"
		// on the river gives TURN 1000-(300+400)=300.
		if ((pots != null) && (!pots.equals("")) && ROUND_NUMBER > 1)
		{
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				PRE_FLOP_POT_VALUE = TOTAL_POT_VALUE;
			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {
				POST_FLOP_POT_VALUE = TOTAL_POT_VALUE - (PRE_FLOP_POT_VALUE);
			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {
				TURN_POT_VALUE = TOTAL_POT_VALUE
						- (PRE_FLOP_POT_VALUE + POST_FLOP_POT_VALUE);
			}
		}
		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");

		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			// From round 2 onwards the last round's bets are already in the pot, so each seat's
			// bet is cleared.
			if (ROUND_NUMBER > 1) {
				player.setBetValue(0);
			}

			// Show Small Blind/ Big Blind until pre-flop completes
			if (player.getAction() == null
					|| (!player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))
							&& !player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) && !player
							.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))) {
				player.setAction("");
				player.setActionValue(0);
			}

			if (activeSeatNo == player.getSeatNo()) {
				populateActivePlayerData(player);
			}
		}
		HAND_COMPLETED = false;
		// Each new round starts in the basic turn mode; a later timeout-mode message may switch
		// it.
		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;
		updateGamePlayersData();

		// set Time out for active player
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		// rcc is indexed from 0 in each round, so it holds only the cards added in that round:
		// three on the flop and one each on the turn and river.
		if (ROUND_NUMBER > 1 && communityCards != null) {
			if (ROUND_NUMBER == Utils.POST_FLOP_ROUND) {
				communityCardsLargeLayout3.setVisibility(View.VISIBLE);

				// The flop writes the three cards straight into the first three slots and fades
				// the row in.
				displayCommunityCards(communityLargeCard31,
						communityCards.split(" ")[0]);
				displayCommunityCards(communityLargeCard32,
						communityCards.split(" ")[1]);
				displayCommunityCards(communityLargeCard33,
						communityCards.split(" ")[2]);

				communityCardsLargeLayout3.clearAnimation();
				communityCardsLargeLayout3.setAnimation(communityCardsFadeIn);
				communityCardsLargeLayout3.startAnimation(communityCardsFadeIn);
			} else if (ROUND_NUMBER == Utils.TURN_ROUND) {

				// On the turn the three-card row shrinks from full size to 0.846 while sliding
				// right by the dimen distance; the fourth card is drawn only when that set ends.
				int translateValue = (int) activity.getResources()
						.getDimension(R.dimen.community_card_3_translate);
				// Retrieve the duration value from dimen file
				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);

				// Animation to reduce the scale of 3 cards
				ScaleAnimation scale = new ScaleAnimation(1.0f, 0.846f, 1.0f,
						0.846f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				TranslateAnimation trans = new TranslateAnimation(0,
						translateValue, 0, 0);

				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(duration);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);
				set.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						displayCommunityCards(communityLargeCard34,
								communityCards.split(" ")[0]);

						int duration = (int) activity.getResources()
								.getDimension(
										R.dimen.community_cards_3_to_4_duration);
						// Forth Card Animation starts here
						ScaleAnimation scale = new ScaleAnimation(0.846f,
								0.846f, 0.846f, 0.846f,
								Animation.RELATIVE_TO_SELF, 0.5f,
								Animation.RELATIVE_TO_SELF, 0.5f);
						// The fourth card is held at the 0.846 scale the three-card row ends at,
						// so all four cards appear the same size.
						scale.setDuration(duration);
						scale.setFillAfter(true);
						fourthCardLayout.startAnimation(scale);

					}

				});
			} else if (ROUND_NUMBER == Utils.RIVER_ROUND) {

				// card 3 to x
				// Retrieve the translate distance
				int translateValue = (int) activity.getResources()
						.getDimension(R.dimen.community_card_3_translate);
				// Retrieve the duration from dimen value
				int duration = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);
				// Retrieve the translate value to move left
				int translateValueCard3Layout = (int) activity.getResources()
						.getDimension(R.dimen.card_3_layout_translate);
				// Animation to move the layout to right by
				// "card_3_layout_translate" value
				ScaleAnimation scale = new ScaleAnimation(0.846f, 0.727f,
						0.846f, 0.727f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				// On the river both existing rows shrink from 0.846 to 0.727 and shift, making
				// room for the fifth card, which is drawn when the fourth-card set ends.
				TranslateAnimation trans = new TranslateAnimation(
						translateValue, translateValueCard3Layout, 0, 0);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(duration);
				set.setFillAfter(true);
				communityCardsLargeLayout3.startAnimation(set);

				// card 4 to x
				AnimationSet set1 = new AnimationSet(true);
				// Retrieve the translate distance
				int translateValue1 = (int) activity.getResources()
						.getDimension(R.dimen.community_card_4_translate);
				// Retrieve the duration from dimen value
				int duration1 = (int) activity.getResources().getDimension(
						R.dimen.community_cards_3_to_4_duration);
				// Retrieve the start position of the fourth card
				int translateValueFromX1 = (int) activity.getResources()
						.getDimension(R.dimen.community_card_4_translate_From_X);
				ScaleAnimation scale1 = new ScaleAnimation(0.846f, 0.727f,
						0.846f, 0.727f, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);

				TranslateAnimation trans1 = new TranslateAnimation(
						translateValueFromX1, translateValue1, 0, 0);
				set1.addAnimation(scale1);
				set1.addAnimation(trans1);
				set1.setDuration(duration1);
				set1.setFillAfter(true);
				fourthCardLayout.startAnimation(set1);
				// The fifth card waits for the fourth-card animation to end so it does not appear
				// before the row has moved.
				set1.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {

						displayCommunityCards(communityLargeCard35,
								communityCards.split(" ")[0]);

						fifthCardLayout.clearAnimation();
						fifthCardLayout.setAnimation(communityCardsAnimation5);
						communityCardsAnimation5.setFillAfter(true);
						fifthCardLayout.startAnimation(communityCardsAnimation5);

					}

				});

			}

		} else {
			// Rounds 1 and below, or a null card string, land here; cards four and five are hidden
			// and the rows are placed by scalingOutTheCardSizeWithRaiseBar.
			scalingOutTheCardSizeWithRaiseBar();
			communityLargeCard34.setVisibility(View.GONE);
			communityLargeCard35.setVisibility(View.GONE);

			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Applies one player's action and moves the turn to the next seat. If parsing fails, the zero
	 * defaults are used for seats and amount in the loop below.
	 */
	@Override
	public void populateActionData(String jsonString) {
		int seatNo = 0;
		int nextSeatNo = 0;
		int actionId = 0;
		long amount = 0;
		try {
			JSONObject json = new JSONObject(jsonString);
			seatNo = json.getInt("asn");
			actionId = json.getInt("aId");
			amount = json.getLong("bInc");
			long actionValue = json.getLong("aAmnt");
			nextSeatNo = json.getInt("nasn");
			BET_LEVEL = json.getLong("bl");
			if (json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}
			if (json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}
			if (json.has("aa")) {
				allowedActions = json.getString("aa");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A single pass handles both the acting seat and the next seat, so the same player can
		// match both checks when the seats are equal.
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if (player.getSeatNo() == seatNo) {
				// "bInc" is the increment added this action. For example, a seat with 1000 chips
				// and 100 already bet that puts in 200 ends with 800 chips, a bet of 300, and the
				// pot grows by 200.
				player.setCurrentCash(player.getCurrentCash() - amount);
				player.setBetValue(player.getBetValue() + amount);
				player.setAction(Utils.PLAYER_ACTIONS.get(actionId));
				// The displayed action value is the table's bet level after the action, not the
				// increment.
				player.setActionValue(BET_LEVEL);

				TOTAL_POT_VALUE = TOTAL_POT_VALUE + amount;
				potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");
			}

			// The next actor's previous action is cleared and, in displayType 3, their details
			// fill the active player panel.
			if (player.getSeatNo() == nextSeatNo) {
				player.setAction("");
				player.setActionValue(0);
				populateActivePlayerData(player);
			}
		}

		activeSeatNo = nextSeatNo;
		HAND_COMPLETED = false;

		currentTimeOutMode = Utils.BASIC_TURN_TIMEOUT;

		updateGamePlayersData();

		// set Time out for active player
		setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);
		communityCardsLargeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Settles a finished hand: clears bets, pays "won" amounts by seat, reveals cards, then
	 * computes each player's gain against the default cash.
	 */
	@Override
	public void populateHandWonData(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			BEST_HAND_VALUE = json.getInt("bhv");
			long score = json.getLong("score");

			// Update shared preferences for Extended values
			if(json.has("noOfRatedHands") && json.has("rating")){
				// When the message carries rating data it is stored in login preferences under
				// "extended_1" and "rating"; otherwise a non-member in mode 3 has the
				// "practiceHands" counter raised by one.
				int extended_1 = json.getInt("noOfRatedHands");
				int rating = json.getInt("rating");
				SharedPreferences.Editor editor = activity.loginPrefs.edit();
				editor.putString("extended_1", extended_1+"");
				editor.putInt("rating", rating);
				editor.commit();
			}else{
				// Checking for Membership
				int isMember = activity.loginPrefs.getInt("membership", 0);
				if (isMember != 1 && activity.initialGameMode == 3) {
					int practiceHands = activity.loginPrefs.getInt("practiceHands", 0);
					practiceHands = practiceHands + 1;
					SharedPreferences.Editor editor = activity.loginPrefs.edit();
					editor.putInt("practiceHands", practiceHands);
					editor.commit();
				}
			}

			// Read before bets are cleared, so a payload without "plrs" throws here and leaves
			// bets and the pot display unchanged.
			JSONArray playerJsonArray = json.getJSONArray("plrs");
			for (int i = 0; i < playersList.size(); i++) {
				Player player = playersList.get(i);
				player.setAction("");
				player.setBetValue(0);
			}
			potValueLargeTxt.setText("0");

			if (BEST_HAND_VALUE >= 0) {
			}

			// Winnings are matched by "sNo" to the first player in that seat; cards are split on
			// spaces only when the string is non-empty.
			for (int i = 0; i < playerJsonArray.length(); i++) {
				JSONObject jsonobject = playerJsonArray.getJSONObject(i);
				int seatNo = jsonobject.getInt("sNo");
				long wonAmount = jsonobject.getLong("won");
				String cards = jsonobject.getString("cards");

				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);
					if (seatNo == player.getSeatNo()) {
						player.setCurrentCash(player.getCurrentCash()
								+ wonAmount);
						// The bet field is reused to show the amount won in the list after the
						// hand.
						player.setBetValue(wonAmount);
						if (!cards.equals("")) {
							player.setFirstHoleCard(cards.split(" ")[0]);
							player.setSecondHoleCard(cards.split(" ")[1]);
						}
						break;
					}
				}
			}

			// resetBoard sets every seat to the default cash, so the gain is measured against it.
			// With a default of 10000 and 10450 after the payout, the hand gain is 450 and is
			// added to the running total.
			for (int i = 0; i < playersList.size(); i++) {
				Player player = playersList.get(i);
				long handGainedValue = player.getCurrentCash()
						- activity.DEFAULT_PLAYER_CASH;
				player.setHandGainedValue(handGainedValue);
				player.setTotalGainedValue(player.getTotalGainedValue()
						+ player.getHandGainedValue());
			}

			HAND_COMPLETED = true;
			updateGamePlayersData();

			activePlayerLayout.setVisibility(View.GONE);

			// The flag is cleared before the delayed exit so a second hand-won message cannot
			// schedule another exit; the 2000 ms delay leaves the result on screen first.
			if (activity.isCanLeaveRoom()) {
				activity.setCanLeaveRoom(false);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						exitFromRoom();
					}
				}, 2000);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps modes 1 to 4 to the activity's turn lengths in milliseconds; any other mode gives 0,
	 * which starts a timer of length 0.
	 */
	public void setTimeOutForCurrentActorInGivenMode(int timeOutMode) {
		int turnTimeOut = 0;
		if (timeOutMode == 1) {
			turnTimeOut = activity.timePerActionInMillis;
		} else if (timeOutMode == 2) {
			turnTimeOut = activity.det1InMillis;
		} else if (timeOutMode == 3) {
			turnTimeOut = activity.det2InMillis;
		} else if (timeOutMode == 4) {
			turnTimeOut = activity.det3InMillis;
		}
		startCountDownTimerForCurrentPlayerTurn(turnTimeOut);
	}

	/**
	 * Cancels the running countdown first so only one turn timer runs at a time.
	 */
	public void startCountDownTimerForCurrentPlayerTurn(int turnTimeOut) {
		if (turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}
		turnCountDownTimer = new CountDownTimer(turnTimeOut, 1000) {
			public void onTick(long millisUntilFinished) {
				int timer = (int) millisUntilFinished / 1000;
			}

			public void onFinish() {

			}
		}.start();
	}

	public void closeHandWonScreen() {
		winTypeLargeTxt.setText("");
		winTypeLayout.setVisibility(View.GONE);
	}

	public void displayWinType(String winType) {
		winTypeLayout.setVisibility(View.VISIBLE);
		winTypeLargeTxt.setText(winType + "");
	}

	/**
	 * The deck is one sprite sheet; the card's first character picks the column and the second the
	 * row. If RANK_SYMBOLS gives 3 and SUIT_SYMBOLS gives 2 with 100 by 140 cells, the crop starts
	 * at (300, 280).
	 */
	public void displayCommunityCards(ImageView communityCard, String card) {
		communityCard.setVisibility(View.VISIBLE);
		String number = card.substring(0, 1);
		String symbol = card.substring(1, 2);
		Bitmap deck1 = activity.deck;
		communityCard.setImageBitmap(Bitmap.createBitmap(deck1,
				activity.deckCardWidth * Utils.RANK_SYMBOLS.get(number),
				activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(symbol),
				activity.deckCardWidth, activity.deckCardHeight));

	}

	public void displayMyPlayerTableInfo() {
		handsTxt = (TextView) activity.findViewById(R.id.sd_hand_number);
		// Numbers below 10 get a leading zero, so 7 shows as "07" and 12 as "12".
		handsTxt.setText(HAND_SEQUENCE_NUMBER < 10 ? "0"
				+ HAND_SEQUENCE_NUMBER : HAND_SEQUENCE_NUMBER + "");
		tableNoTxt = (TextView) activity.findViewById(R.id.sd_table_number);
		tableNoTxt.setText(activity.TABLE_NUMBER < 10 ? "0"
				+ activity.TABLE_NUMBER : activity.TABLE_NUMBER + "");
		sessionNoTxt = (TextView) activity.findViewById(R.id.sd_session_number);
		sessionNoTxt.setText(activity.SESSION_NUMBER < 10 ? "0"
				+ activity.SESSION_NUMBER : activity.SESSION_NUMBER + "");

	}

	public void displayDealCardsInfo() {
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);

			// A seat matching the small-blind number is handled first, so if both blind numbers
			// name one seat only the small blind is charged.
			if (player.getSeatNo() == SMALL_BLIND_SEAT_NUMBER) {
				// Bet, chips and action are set so the blinds show their forced bets before any
				// action message arrives.
				player.setBetValue(SMALL_BLIND);
				player.setCurrentCash(player.getCurrentCash() - SMALL_BLIND);
				player.setActionValue(SMALL_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(9));
			} else if (player.getSeatNo() == BIG_BLIND_SEAT_NUMBER) {
				player.setBetValue(BIG_BLIND);
				player.setCurrentCash(player.getCurrentCash() - BIG_BLIND);
				player.setActionValue(BIG_BLIND);
				player.setAction(Utils.PLAYER_ACTIONS.get(7));
			} else {
				player.setBetValue(0);
			}
		}
		HAND_COMPLETED = false;
		ALL_IN_SHOW_DOWN_COMPLETED = false;
		updateGamePlayersData();

		// handsTxt is looked up in displayMyPlayerTableInfo, so populatePlayersData or
		// populateReconnectData must have run before this line.
		handsTxt.setText(HAND_SEQUENCE_NUMBER < 10 ? "0"
				+ HAND_SEQUENCE_NUMBER : HAND_SEQUENCE_NUMBER + "");

		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");

	}

	/**
	 * One dialog per overlay kind is kept in a field so it can be dismissed by resetBoard or
	 * replaced when shown again.
	 */
	Dialog allHandsDoneDialog;

	/**
	 * Any earlier copy is dismissed before a new one is built, so repeated messages never stack
	 * dialogs; it cannot be cancelled with the back key.
	 */
	@Override
	public void displayAllHandsDoneScreen() {

		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}
		allHandsDoneDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		allHandsDoneDialog.setContentView(R.layout.app_all_hands_done_dialog);
		allHandsDoneDialog.setCancelable(false);
		allHandsDoneDialog.show();
	}

	Dialog sessionPauseDialog;

	@Override
	public void displaySessionPausedScreen() {

		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}
		sessionPauseDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		sessionPauseDialog.setContentView(R.layout.app_pause_resume_dialog);
		sessionPauseDialog.setCancelable(false);
		sessionPauseDialog.show();
	}

	/**
	 * Only closes the pause overlay; nothing else about the board changes on resume.
	 */
	@Override
	public void handlingSessionResume() {
		if (sessionPauseDialog != null) {
			sessionPauseDialog.dismiss();
		}
	}

	// session ended data
	@Override
	public void populateSessionEndedData(String jsonString) {
		// The "trn" value is passed on as a string to the tournaments screen without being parsed
		// here.
		try {
			JSONObject json = new JSONObject(jsonString);
			String tourneyResults = json.getString("trn");
			gotoSessionResultsScreen(tourneyResults);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: runTimer is cleared and the timers cancelled before views are nulled, so no
	 * timer task touches a released view, then the activity navigates away.
	 */
	public void gotoSessionResultsScreen(String tourneyResults) {
		if (allHandsDoneDialog != null) {
			allHandsDoneDialog.dismiss();
		}
		runTimer = false;
		cancelSpectatorTimers();
		releaseGameResourcesOnExitingGame();
		activity.gotoTournamentsScreen(tourneyResults);
	}

	/**
	 * Nulling the first card view and the adapter is what skinPackDownloaded checks to ignore a
	 * download that finishes after leaving.
	 */
	public void releaseGameResourcesOnExitingGame() {
		communityLargeCard31 = null;
		communityLargeCard32 = null;
		communityLargeCard33 = null;
		communityLargeCard34 = null;
		communityLargeCard35 = null;

		appPlayersAdapter = null;
		playerListView = null;

		if (youtubePlayer != null) {
			youtubePlayer.release();
		}
	}

	@Override
	public void populateReconnectData(String jsonString) {
		// This local shadows the field, so the round animations keep reading the field's previous
		// card string while this method reads "cc".
		String communityCards = "";
		String pots = "";
		// The board is reset first, so cards and bets not present in the payload do not linger
		// from before the disconnect.
		resetBoard();
		try {
			JSONObject json = new JSONObject(jsonString);
			HAND_SEQUENCE_NUMBER = json.getInt("hsn");
			DEALER_SEAT_NUMBER = json.getInt("dsn");

			// Hole cards are only taken when "hc" splits into exactly two tokens.
			if (json.has("hc") && json.getString("hc").split(" ").length == 2)// Check
																				// whether
																				// hc
																				// exist
			{
				FIRST_HOLE_CARD = json.getString("hc").split(" ")[0];
				SECOND_HOLE_CARD = json.getString("hc").split(" ")[1];
			}
			ROUND_NUMBER = json.getInt("rNo");
			MIN_CHIP = json.getLong("sb");
			SMALL_BLIND = json.getLong("sb");
			BIG_BLIND = json.getLong("bb");
			activeSeatNo = json.getInt("asn");
			currentTimeOutMode = json.getInt("tom");

			CHIP_GAIN = json.getInt("accCG");
			// Then the same payload is passed to populatePlayersData, which reads "teamName" and
			// "players" from it, and the turn timer restarts with the remaining "rt" milliseconds
			// rather than a full turn.
			SCORE = json.getInt("accScr");

			// Populate players data
			populatePlayersData(jsonString);

			// set Time out for active player
			int remainingTimeForCurrentTurnInMillis = json.getInt("rt");
			startCountDownTimerForCurrentPlayerTurn(remainingTimeForCurrentTurnInMillis);
			// Display the users information and active user information
			displayMyPlayerTableInfo();

			BET_LEVEL = json.getLong("bl");
			if (json.has("cc")) {
				communityCards = json.getString("cc");
			}
			if (json.has("pots")) {
				pots = json.getString("pots");
			}
			if (json.has("mr")) {
				MIN_RAISE_VALUE = json.getLong("mr");
			}
			if (json.has("maxR")) {
				MAX_RAISE_VALUE = json.getLong("maxR");
			}
			if (json.has("aa")) {
				allowedActions = json.getString("aa");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only the total pot is restored; the per-street values are not rebuilt from a reconnect
		// payload.
		if (pots != null && (!pots.equals(""))) {
			TOTAL_POT_VALUE = Long.parseLong(pots.split(",")[0]);
		}
		handsTxt.setText(HAND_SEQUENCE_NUMBER < 10 ? "0"
				+ HAND_SEQUENCE_NUMBER : HAND_SEQUENCE_NUMBER + "");

		potValueLargeTxt.setText(formatter.format(TOTAL_POT_VALUE) + "");
		// The panel is hidden first and shown again only if the active seat matches a player and
		// displayType is 3.
		activePlayerLayout.setVisibility(View.GONE);
		for (int i = 0; i < playersList.size(); i++) {
			player = playersList.get(i);
			if (activeSeatNo == player.getSeatNo()) {
				populateActivePlayerData(player);
			}
		}

		// showing community cards at reconnect time
		communityCardsLargeLayout.setVisibility(View.VISIBLE);

		// "cc" is laid out by position: the first token fills slot 1 up to the fifth in slot 5,
		// and tokens beyond five are ignored. Setting the flag stops skinPackDownloaded from
		// covering these faces with card backs.
		if (!communityCards.equals("")) {
			String[] cc = communityCards.split(" ");
			for (int i = 0; i < cc.length; i++) {
				communityCardsLoadedOnReconnect = true;
				if (i == 0) {
					displayCommunityCards(communityLargeCard31, cc[i]);
				} else if (i == 1) {
					displayCommunityCards(communityLargeCard32, cc[i]);
				} else if (i == 2) {
					displayCommunityCards(communityLargeCard33, cc[i]);
				} else if (i == 3) {
					displayCommunityCards(communityLargeCard34, cc[i]);
				} else if (i == 4) {
					displayCommunityCards(communityLargeCard35, cc[i]);
				}
			}
			communityCardsLargeLayout.setVisibility(View.VISIBLE);
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);

		} else {
			communityCardsLargeLayout3.setVisibility(View.VISIBLE);
		}

		// Places the rows for the reconnected round without replaying the reveal animations.
		scalingOutTheCardSizeWithRaiseBar();

	}

	@Override
	public void populatePlayerDisconnectData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);
		player.setConnStatus(2);
		int updateFlag = 0;
		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}
		updateGamePlayersData();
	}

	@Override
	public void populatePlayerConnectedData(String jsonString) {
		Player player = new Player();
		player.fromJsonString(jsonString);

		int updateFlag = 0;
		for (int i = 0; i < playersList.size(); i++) {
			if (playersList.get(i).getPlayerId() == player.getPlayerId()) {
				playersList.remove(i);
				playersList.add(player);
				updateFlag = 1;
				break;
			}
		}

		if (updateFlag == 0) {
			playersList.add(player);
			HAND_COMPLETED = false;
		}
		updateGamePlayersData();

	}

	@Override
	public void populateAllInShowDownData(String jsonString) {
		// Set before parsing, so the flag is true even if the payload cannot be read.
		ALL_IN_SHOW_DOWN_COMPLETED = true;
		try {

			JSONObject json = new JSONObject(jsonString);
			JSONArray playerJsonArray = json.getJSONArray("plrs");
			for (int i = 0; i < playerJsonArray.length(); i++) {
				JSONObject jsonobject = playerJsonArray.getJSONObject(i);

				for (int j = 0; j < playersList.size(); j++) {
					Player player = playersList.get(j);
					// Cards are revealed for the first player in each "sNo" seat; an empty card
					// string leaves that player's cards as they were.
					if (player.getSeatNo() == jsonobject.getInt("sNo")) {
						String cards = jsonobject.getString("cards");
						if (!cards.equals("")) {
							player.setFirstHoleCard(cards.split(" ")[0]);
							player.setSecondHoleCard(cards.split(" ")[1]);
						}
						break;
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		updateGamePlayersData();
	}

	@Override
	public void populateTimeOutModeData(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			// The new mode restarts the turn countdown with that mode's full length, not the time
			// remaining.
			currentTimeOutMode = jsonObject.getInt("tom");
			updateGamePlayersData();
			// Set Time out for active player
			setTimeOutForCurrentActorInGivenMode(currentTimeOutMode);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Dialog noRankedHandsDialog;
	RelativeLayout backButtonLayout;

	@Override
	public void handlingNoRankedHands() {

		if (noRankedHandsDialog != null) {
			noRankedHandsDialog.dismiss();
		}
		// The overlay is not cancellable, so the back button inside it is the only way out.
		noRankedHandsDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar);
		noRankedHandsDialog.setContentView(R.layout.app_no_ranked_hands_dialog);
		noRankedHandsDialog.setCancelable(false);
		noRankedHandsDialog.show();

		backButtonLayout = (RelativeLayout) noRankedHandsDialog
				.findViewById(R.id.back_button_layout);

		backButtonLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed, the death message sent and then the room left through
				// exitFromRoom, which also cancels the timers.
				noRankedHandsDialog.dismiss();
				activity.sendPlayerDeath();
				exitFromRoom();
			}
		});

		backButtonLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Swaps the button background on press and release for visual feedback; returning
				// false lets the click listener still receive the tap.
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					backButtonLayout
							.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					backButtonLayout
							.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});

	}

	@Override
	public void displayHeartBeatTimeStampDiff(final String serverResponse) {

		// Posted to the UI thread, so this can be called from a network thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					JSONObject json = new JSONObject(serverResponse);
					// The null check covers responses that arrive before initGameBoardUI has
					// looked up the view.
					if (heartBeatTimestampDiff != null) {
						heartBeatTimestampDiff.setText(json.getString("time"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/*
	 * Animation Listeners overrides methods (non-Javadoc)
	 *
	 * @see android.view.animation.Animation$AnimationListener#onAnimationEnd
	 * (android.view.animation.Animation)
	 */

	@Override
	public void onAnimationEnd(Animation animation) {
		// Animations are matched by reference against those loaded in the constructor; any other
		// animation is ignored.
		if (animation == communityCardsAnimation) {

			RelativeLayout.LayoutParams communityCardsLargeLayout3LayoutParams = (RelativeLayout.LayoutParams) communityCardsLargeLayout3
					.getLayoutParams();
			// Widens the three-card row to 280 dp converted to pixels before the fourth card is
			// drawn.
			communityCardsLargeLayout3LayoutParams.width = dpToPx(280);
			communityCardsLargeLayout3
					.setLayoutParams(communityCardsLargeLayout3LayoutParams);
			displayCommunityCards(communityLargeCard34,
					communityCards.split(" ")[0]);
		} else if (animation == communityCardsTranslateAnimation) {

			displayCommunityCards(communityLargeCard34,
					communityCards.split(" ")[0]);

		} else if (animation == communityCard21Animation) {

			displayCommunityCards(communityLargeCard35,
					communityCards.split(" ")[0]);

			fifthCardLayout.clearAnimation();
			fifthCardLayout.setAnimation(communityCardsAnimation5);
			communityCardsAnimation5.setFillAfter(true);
			fifthCardLayout.startAnimation(communityCardsAnimation5);

		}
	}

	/**
	 * Adds 0.5 before truncating to round to the nearest pixel: 280 dp at density 2.0 gives 560.5,
	 * which becomes 560; at 1.5 it gives 420.
	 */
	public int dpToPx(int dp) {
		float density = activity.getResources().getDisplayMetrics().density;
		int px = (int) (dp * density + 0.5);
		return px;
	}

	@Override
	public int getActiveSeatPosition() {
		return activeSeatNo;
	}

	@Override
	public int getDealerSeatPosition() {
		return DEALER_SEAT_NUMBER;
	}

	@Override
	public boolean isHandCompleted() {
		return HAND_COMPLETED;
	}

	@Override
	public boolean isAllInShowDownCompleted() {
		return ALL_IN_SHOW_DOWN_COMPLETED;
	}

	@Override
	public int getBestHandValue() {
		return BEST_HAND_VALUE;
	}

	/**
	 * Marks only the first player with that id; an id not at the table is ignored.
	 */
	@Override
	public void setProfilePicDownloaded(long playerId) {
		for (int i = 0; i < playersList.size(); i++) {
			if (playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setProfilePicDownloaded(true);
				break;
			}
		}
	}

	@Override
	public void setFlagPicDownloading(long playerId) {
		for (int i = 0; i < playersList.size(); i++) {
			if (playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setFlagDownloading(true);
				break;
			}
		}

	}

	/**
	 * Reads the mode through the Utils constants and converts milliseconds to whole seconds by
	 * integer division, so 15000 gives 15 and 1500 gives 1; an unknown mode gives 0.
	 */
	@Override
	public int getTimeOutInSec() {
		int turnTimeOut = 0;
		if (currentTimeOutMode == Utils.BASIC_TURN_TIMEOUT) {
			turnTimeOut = activity.timePerActionInMillis;
		} else if (currentTimeOutMode == Utils.DET1) {
			turnTimeOut = activity.det1InMillis;
		} else if (currentTimeOutMode == Utils.DET2) {
			turnTimeOut = activity.det2InMillis;
		} else if (currentTimeOutMode == Utils.DET3) {
			turnTimeOut = activity.det3InMillis;
		}
		return (turnTimeOut / 1000);
	}

	@Override
	public int getTimeOutMode() {
		return currentTimeOutMode;
	}

	@Override
	public void onImeBack(CustomEditText ctrl, String text) {

	}

	/**
	 * Stops local timers before telling the server and leaving, then releases views and opens the
	 * spectator tournament screen.
	 */
	@Override
	public void onBackPressed() {
		runTimer = false;
		cancelSpectatorTimers();
		activity.sendPlayerDeath();
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		activity.gotoSpectatorTournamentScreen();

	}
	@Override
	public void preLoadBotPlayersData(Player myPlayer, Player botPlayer) {

	}

	/**
	 * Cancels the turn countdown and all four team-score timers; purge drops their cancelled tasks
	 * from each queue. A cancelled Timer cannot be rescheduled, so new ones must be created to
	 * restart.
	 */
	private void cancelSpectatorTimers() {
		if (turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}

		if (teamScoresUpdateTimer != null) {
			teamScoresUpdateTimer.cancel();
			teamScoresUpdateTimer.purge();
		}
		if (teamScoresScrollTimer != null) {
			teamScoresScrollTimer.cancel();
			teamScoresScrollTimer.purge();
		}
		if (teamScoresRefreshTimer != null) {
			teamScoresRefreshTimer.cancel();
			teamScoresRefreshTimer.purge();
		}
		if (teamScoresEmptyTimer != null) {
			teamScoresEmptyTimer.cancel();
			teamScoresEmptyTimer.purge();
		}
	}

	/**
	 * GAME_TYPE 1 returns to the game lobby; any other value returns to the tournament screen.
	 */
	public void exitFromRoom() {
		cancelSpectatorTimers();
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		if (activity.GAME_TYPE == 1) {
			activity.gotoGameLobbyActivity(true);
		} else {
			activity.gotoTournamentScreen();
		}

	}

	@Override
	public void skinPackDownloaded(int packId, int revNo) {
		// Returns early when the board has been released, so a download that completes after
		// leaving does not touch nulled views.
		if (communityLargeCard31 == null || appPlayersAdapter == null) {
			return;
		}
		String hcbPath = activity.getApplicationContext()
				.getExternalFilesDir(null).getPath()
				+ "/mPlay/Skin Packs/"
				+ packId + "/hc_back_card.png";
		File hcbFile = new File(hcbPath);
		String hcb_FlipPath = activity.getApplicationContext()
				.getExternalFilesDir(null).getPath()
				+ "/mPlay/Skin Packs/"
				+ packId + "/hc_back_card_flip.png";
		File hcb_FlipFile = new File(hcb_FlipPath);

		String cc_backPath = activity.getApplicationContext()
				.getExternalFilesDir(null).getPath()
				+ "/mPlay/Skin Packs/"
				+ packId + "/community_card_back.png";
		File cc_backFile = new File(cc_backPath);

		String gameBackGroundPath = activity.getApplicationContext()
				.getExternalFilesDir(null).getPath()
				+ "/mPlay/Skin Packs/"
				+ packId + "/table_bg.png";
		File gameBackGroundFile = new File(gameBackGroundPath);

		// Only the community card back and table background are loaded from the new pack; each
		// stays at its previous value when its file is absent.
		if (cc_backFile.exists()) {
			communityCardBack = BitmapFactory.decodeFile(cc_backFile
					.getAbsolutePath());
		}

		if (gameBackGroundFile.exists()) {
			gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile
					.getAbsolutePath());
		}

		// Skipped after a reconnect has drawn real cards, so their faces are not replaced by
		// backs.
		if (!communityCardsLoadedOnReconnect) {
			if (communityCardBack != null) {
				// Displaying the back for Community Cards
				communityLargeCard31.setImageBitmap(communityCardBack);
				communityLargeCard32.setImageBitmap(communityCardBack);
				communityLargeCard33.setImageBitmap(communityCardBack);
				communityLargeCard34.setImageBitmap(communityCardBack);
				communityLargeCard35.setImageBitmap(communityCardBack);
			} else {
				communityLargeCard31
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard32
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard33
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard34
						.setImageResource(R.drawable.empty_card_with_logo);
				communityLargeCard35
						.setImageResource(R.drawable.empty_card_with_logo);
			}
		}
		if (gameBackGround != null) {
			Drawable dr = new BitmapDrawable(gameBackGround);
			gameTableLayout.setBackgroundDrawable(dr);
		} else {
			gameTableLayout.setBackgroundResource(R.drawable.table_bg);
		}
		// Refreshes the player list so rows redraw with the new pack.
		appPlayersAdapter.notifyDataSetChanged();
	}


	/**
	 * Parses team results and, the first time, starts the scrolling ticker. The "results" value is
	 * itself a JSON string and is parsed a second time.
	 */
	@Override
	public void populateSessionResults(String str) {

		List<TeamResult> totalTeamResult  =new ArrayList<TeamResult>();
		List<TeamResult> cumulativeTeamResult  =new ArrayList<TeamResult>();

		try {
			JSONObject jObject = new JSONObject(str);
			// Each TeamResult is built with the same tournament id and session number from the
			// outer object.
			JSONObject json =  new JSONObject(jObject.getString("results"));
			long tId = json.getLong("tId");
			int sNo = json.getInt("sNo");
			JSONArray totJsonArray = json.getJSONArray("tot");
			for(int i = 0;i < totJsonArray.length();i++){
				JSONObject jsonObject = totJsonArray.getJSONObject(i);
				TeamResult teamResult = new TeamResult();
				teamResult.fromJsonObject(tId, sNo, jsonObject);
				totalTeamResult.add(teamResult);
			}

			JSONArray cumJsonArray = json.getJSONArray("cum");
			for(int i = 0;i < cumJsonArray.length();i++){
				JSONObject jsonObject = cumJsonArray.getJSONObject(i);
				TeamResult teamResult = new TeamResult();
				teamResult.fromJsonObject(tId, sNo, jsonObject);
				cumulativeTeamResult.add(teamResult);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

        // The ticker starts only when nothing is on display, the spectator is still on the table
        // and no scroll timer exists; later results wait in teamScoreList for the next refresh.
        if((gameTeamScoreList.size() == 0) && runTimer && (teamScoresScrollTimer == null)) {
            gameTeamScoreList.addAll(cumulativeTeamResult);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        teamScoreRecyclerView.invalidate();
                        appTeamScoreAdapter.notifyDataSetChanged();
                    }catch (Exception e1){

                    }
                }
            });
            // Scrolling begins after 1 second and steps every 200 ms.
            teamScoresScrollTimer = new Timer();
            teamScoresScrollTimer.schedule(new TeamScoreScrollTimerTask(), 1000, 200);
        }
		// Always keeps the newest cumulative results, even when they are not shown yet.
		teamScoreList.clear();
		teamScoreList.addAll(cumulativeTeamResult);
	}

	/**
	 * Runs on the Timer's thread: while the strip can still scroll right it posts a 10-pixel
	 * scroll to the UI thread, about 50 pixels per second at the 200 ms period. At the end it
	 * stops itself and schedules the empty step.
	 */
	class TeamScoreScrollTimerTask extends TimerTask {

		@Override
		public void run() {

			// An empty display list stops the ticker without scheduling the empty and refresh
			// steps.
			if(gameTeamScoreList.size() > 0) {
                boolean canScrollFurther = false;
                try{
                    // Any exception from the query is treated as unable to scroll, which ends this
                    // pass.
                    canScrollFurther = teamScoreRecyclerView.canScrollHorizontally(1);
                }catch (Exception ex){
                    canScrollFurther = false;
                }
                Log.d("Spectator Device", "Scroll to " + canScrollFurther);
                if (canScrollFurther) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            int widthToScroll = 10;
                            try{
                                teamScoreRecyclerView.scrollBy(widthToScroll,0);
                            } catch (Exception ex){

                            }
                        }
                    });
                } else {
                    // The scroll timer is nulled after cancelling so later checks see that no
                    // scroll is running.
                    if (teamScoresScrollTimer != null) {
                        teamScoresScrollTimer.cancel();
                        teamScoresScrollTimer.purge();
                        teamScoresScrollTimer = null;
                    }
                    // One second after reaching the end, the strip is emptied by
                    // TeamScoreEmptyTimerTask.
                    teamScoresEmptyTimer = new Timer();

                    teamScoresEmptyTimer.schedule(new TeamScoreEmptyTimerTask(), 1000);
                }
            }else{
                if (teamScoresScrollTimer != null) {
                    teamScoresScrollTimer.cancel();
                    teamScoresScrollTimer.purge();
                    teamScoresScrollTimer = null;
                }
            }
		}
	}

	/**
	 * Clears the displayed list on the UI thread, then after 2 seconds refills it through
	 * TeamScoreRefreshTimerTask, so each pass ends with a short blank gap.
	 */
	class TeamScoreEmptyTimerTask extends TimerTask {

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gameTeamScoreList.clear();
                    try {
                        teamScoreRecyclerView.invalidate();
                        appTeamScoreAdapter.notifyDataSetChanged();
                    }catch (Exception e1){

                    }
				}
			});
			// The refresh timer is created from the Timer thread; cancelSpectatorTimers stops it
			// through this field.
			teamScoresRefreshTimer = new Timer();
			teamScoresRefreshTimer.schedule(new TeamScoreRefreshTimerTask(), 2000);
		}
	}

	class TeamScoreRefreshTimerTask extends TimerTask {

		@Override
		public void run() {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					gameTeamScoreList.clear();
					// Copies the newest cumulative results into the display list, then restarts
					// scrolling from a new timer, closing the scroll, empty and refresh cycle.
					gameTeamScoreList.addAll(teamScoreList);
                    try {
                        teamScoreRecyclerView.invalidate();
                        appTeamScoreAdapter.notifyDataSetChanged();
                    }catch (Exception e1){

                    }
				}
			});

			// Any previous scroll timer is cancelled first so two scroll loops never run at once.
			if (teamScoresScrollTimer != null) {
				teamScoresScrollTimer.cancel();
				teamScoresScrollTimer.purge();
			}
			teamScoresScrollTimer = new Timer();
			teamScoresScrollTimer.schedule(
					new TeamScoreScrollTimerTask(), 1000, 200);
		}
	}

	/**
	 * Marks the first team with that id in the displayed list only; teams waiting in teamScoreList
	 * are not changed.
	 */
	@Override
	public void setTeamPicDownloaded(long teamId) {
		for (int i = 0; i < gameTeamScoreList.size(); i++) {
			if (teamId == gameTeamScoreList.get(i).getTeamId()) {
				gameTeamScoreList.get(i).setTeamPicDownloading(true);
				break;
			}
		}
	}

	/**
	 * Runs on the Timer thread every 10 seconds from initGameBoardUI, sending the request with the
	 * tournament id, session number and level.
	 */
	class TeamScoresUpdateTimerTask extends TimerTask {

		@Override
		public void run() {
			activity.sendRequestForTeamSessionResults(activity.TOURNEY_ID,
					activity.SESSION_NUMBER,AppGameActivity.TOURNEY_LEVEL);
		}

	}

	 /*
     VALIDATE PROFILE PIC
     */
	public int getResourceFromAttr(int attr) {
		// Resolves a theme attribute to its resource id, returning 0 when the theme does not set
		// it; the TypedArray is recycled after use as the platform requires.
		TypedArray a = activity.obtainStyledAttributes(new int[]{attr});
		int resource = a.getResourceId(0, 0);
		a.recycle();
		return resource;
	}

	/**
	 * isFile is false for a missing path or a directory, so only an actual file counts.
	 */
	public boolean checkFileExists(String fileName) {
		File imgFile = new File(playerDetails.getLocalProfilePicUrl()
				+ fileName);
		return imgFile.isFile();

	}

	/**
	 * Deletes files named "<name>_..." or "<name>.jpg" in the profile folder. For name 42 it
	 * removes "42_3.jpg" and "42.jpg" but keeps "420.jpg".
	 */
	public void deleteOldVersionFiles(String fileName) {
		File dir = new File(playerDetails.getLocalProfilePicUrl());
		File[] filelist = dir.listFiles();
		// listFiles returns null when the directory does not exist
		if (filelist == null) {
			return;
		}

		for (File f : filelist) {
			if (f.getName().startsWith(fileName + "_")
					|| f.getName().equals(fileName + ".jpg")) {
				f.delete();
			}
		}
	}

	/**
	 * decodeSampledBitmapForGivenFile takes it back through toString, so the result serves as a
	 * plain file path.
	 */
	public Uri getFileURIFromPath(String fileName) {
		return Uri.parse(playerDetails.getLocalProfilePicUrl() + fileName);
	}

	/**
	 * Decodes twice: the first pass only reads the size, which picks a power-of-two sample size,
	 * and the second decodes at that reduced size to save memory.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String pathName,
														 int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set the call returns no bitmap and only fills outWidth and
		// outHeight.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Shows a cached, circled profile picture when present; otherwise shows the default icon,
	 * clears older versions of another player's picture and starts one download.
	 */
	public void loadPlayerProfilePic(final Player player, ImageView userImage) {

		String profileName = "";
		String serverProfileName = "";
		// File names depend on the id: the watching user's own picture is "<id>.jpg", others are
		// "<id>_<revision>.jpg", and ids of 0 or below are bots. For id 42 at revision 3 the local
		// file is "42_3.jpg" and the server file "42.jpg"; id -5 gives "Bot-5.jpg".
		if (player.getPlayerId() > 0) {
			if (player.getPlayerId() == playerDetails.getDorreTixId()) {
				profileName = player.getPlayerId() + ".jpg";
			} else {
				profileName = player.getPlayerId() + "_"
						+ player.getRevisionNumber() + ".jpg";
			}
			serverProfileName = player.getPlayerId() + "";
		} else {
			// Bot Profile
			profileName = "Bot" + player.getPlayerId() + ".jpg";
			serverProfileName = "Bot" + player.getPlayerId();
		}

		if (checkFileExists(profileName)) {

			// The picture is sampled toward 60 by 60 pixels, then clipped into a circle as wide as
			// the decoded bitmap.
			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(profileName).toString(), 60, 60);
			if (bm != null) {
				bm = getRoundedShape(bm, bm.getWidth());
			}
			if (bm == null) {
				userImage.setImageResource(R.drawable.contact_icon);
			} else {
				userImage.setImageBitmap(bm);
			}
		} else {
			// Older revisions are removed only for other real players; the user's own picture and
			// bot pictures are never deleted here.
			if (player.getPlayerId() != playerDetails.getDorreTixId()
					&& player.getPlayerId() > 0) {
				deleteOldVersionFiles(serverProfileName);
			}

			userImage.setImageResource(R.drawable.contact_icon);
			if (!player.isProfilePicDownloaded()) {
				profilePicUrlOnServer = playerDetails.getServerProfilePicUrl()
						+ serverProfileName + ".jpg";
				new DownloadProfileTask(activity, userImage,
						playerDetails.getLocalProfilePicUrl()).execute(
						profilePicUrlOnServer, profileName);
				// The flag is set as soon as the download starts, so later calls for this player
				// do not start a second download.
				player.setProfilePicDownloaded(true);
			}
		}
	}

	/**
	 * Doubles the sample size while both half-dimensions still exceed the request. For a 500 by
	 * 400 image and 60 by 60 requested: 200 and 250 pass at 1, 100 and 125 pass at 2, 50 fails at
	 * 4, so 4 is returned and the image decodes at 125 by 100.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
											int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images already within the requested size keep a sample size of 1.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage, int width) {

		int targetWidth = width;
		int targetHeight = width;
		// The output is always a square of the given width in ARGB_4444.
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		// The circle is centred at (width-1)/2 with radius width/2, so for width 60 it is centred
		// at 29.5 with radius 30.
		path.addCircle(((float) targetWidth - 1) / 2, ((float) targetHeight - 1)
				/ 2, (Math.min(((float) targetWidth),
				((float) targetHeight)) / 2), Path.Direction.CCW);

		canvas.clipPath(path);
		Bitmap sourceBitmap = scaleBitmapImage;
		// The whole source is drawn into the square, so a non-square source is stretched to fit
		// before the circular clip applies.
		canvas.drawBitmap(
				sourceBitmap,
				new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap
						.getHeight()), new Rect(0, 0,
						targetWidth, targetHeight), null);
		return targetBitmap;
	}


}

/*
 * Builds one row view per seat for a card-table list and keeps the active seat's turn timer and
 * indicator animation running. getView gives each row an equal share of the screen height. It then
 * picks one of six row builders from three checks: whether the hand is completed, whether this
 * seat is the active seat, and whether the player's action equals PLAYER_ACTIONS entry 1; the
 * player count then chooses the two-player or multi-player variant. Game state comes from the host
 * Activity through AppPlayersAdapterCallBacks, and showHoleCard also needs that Activity to be an
 * AppGameActivity. Profile pictures are read from a device cache folder or downloaded once per
 * Player, and the latest active two-player row's timer and indicator views stay in fields for
 * updateRemainingTimeForActivePlayer and the animation listener.
 */
package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.activity.AppGameActivity;
import com.tellelio.player.dto.Player;
import com.tellelio.player.util.DownloadProfileTask;
import com.tellelio.player.util.Utils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppPlayersAdapter extends BaseAdapter {

	/**
	 * Holds the same object as activity; both are used interchangeably for resources and callback
	 * casts.
	 */
	private Context context;
	private Activity activity;
	private List<Player> playersList;
	/**
	 * The Player most recently rendered by getView, overwritten on every call.
	 */
	private Player player;
	/**
	 * Both prefixes are joined to file names by plain concatenation, so any path separator must
	 * already be part of the value.
	 */
	String serverProfilePicUrlPath, deviceProfilePicBaseUrlPath;
	/**
	 * Rebuilt each time a download starts; it only carries the URL into the DownloadProfileTask
	 * call.
	 */
	String profilePicUrlOnServer;
	/**
	 * Recomputed by every getView call as the usable screen height divided by the player count;
	 * the two-player builders use it for the row height and the picture width.
	 */
	int viewHeight;
	/**
	 * Pictures of the player whose id equals curUserId are cached without a revision number, so
	 * they are never treated as stale.
	 */
	int curUserId, packId;
	/**
	 * Groups digits with the default locale's separator and has no fraction digits, e.g. 1234567
	 * becomes "1,234,567".
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	/**
	 * The border and indicator animations load the same fade resources but are separate Animation
	 * objects, so the listener can tell them apart by identity.
	 */
	Animation activeBorderFadeOut;
	Animation activeBorderFadeIn;
	Animation activeIndicatorFadeIn;
	Animation activeIndicatorFadeOut;
	/**
	 * These view fields point into the most recently built active two-player row and stay null
	 * until such a row exists; each new active row replaces them.
	 */
	RelativeLayout activeBorder;
	ProgressBar remainingTimeProgressBar = null;
	TextView remainingTimeTextView = null;
	TextView detLevelTextView = null;
	/**
	 * Stay null when the skin pack has no matching file, and the row builders then fall back to
	 * bundled drawables.
	 */
	Bitmap activeUserTurnIndicator;
	Bitmap inActiveUserIndicator;
	ImageView activeIndicator = null;
	/**
	 * Counts completed fade-out/fade-in cycles of the indicator since the last active row was
	 * built; the border fade-in is started when it reaches 1.
	 */
	int activeIndicatorCount = 0;

	/**
	 * The context must be an Activity, because it is cast to Activity here and later to
	 * AppPlayersAdapterCallBacks and AppGameActivity.
	 */
	public AppPlayersAdapter(Context context, List<Player> playerList,
			String serverProfilePicUrlPath,
			String deviceProfilePicBaseUrlPath, int curUserId, int packId) {
		this.context = context;
		this.activity = (Activity) context;
		this.playersList = playerList;
		this.serverProfilePicUrlPath = serverProfilePicUrlPath;
		this.deviceProfilePicBaseUrlPath = deviceProfilePicBaseUrlPath;
		this.curUserId = curUserId;
		this.packId = packId;

		// Loads the skin bitmaps before any row can be built, so the first getView already sees
		// them.
		reloadSkinPacks(packId);

		activeBorderFadeIn = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		activeBorderFadeOut = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		// One shared listener serves all four animations; its onAnimationEnd compares the finished
		// animation against these fields.
		activeBorderFadeIn.setAnimationListener(animationListener);
		activeBorderFadeOut.setAnimationListener(animationListener);

		activeIndicatorFadeIn = AnimationUtils.loadAnimation(activity,
				R.anim.fade_in);
		activeIndicatorFadeOut = AnimationUtils.loadAnimation(activity,
				R.anim.fade_out);
		activeIndicatorFadeIn.setAnimationListener(animationListener);
		activeIndicatorFadeOut.setAnimationListener(animationListener);
	}

	/**
	 * Looks for two PNGs under <external files dir>/mPlay/Skin Packs/<packId>/. A bitmap is
	 * replaced only when its file exists, so a pack lacking a file keeps the previous pack's
	 * bitmap. Any exception, including getExternalFilesDir returning null when storage is
	 * unavailable, is printed and leaves both bitmaps as they were. The packId field is not
	 * changed here.
	 */
	public void reloadSkinPacks(int packId) {
		try {
			File activeUserTurnIndicatorFile = new File(
					activity.getApplicationContext().getExternalFilesDir(null)
							.getPath()
							+ "/mPlay/Skin Packs/" + packId
							+ "/user_turn_indicator.png");
			File inActiveUserTurnIndicatorFile = new File(
					activity.getApplicationContext().getExternalFilesDir(null)
							.getPath()
							+ "/mPlay/Skin Packs/" + packId
							+ "/not_user_turn_indicator.png");
			// decodeFile returns null for an unreadable image, which sends the builders to their
			// fallback drawables.
			if (activeUserTurnIndicatorFile.exists()) {
				activeUserTurnIndicator = BitmapFactory
						.decodeFile(activeUserTurnIndicatorFile
								.getAbsolutePath());
			}
			if (inActiveUserTurnIndicatorFile.exists()) {
				inActiveUserIndicator = BitmapFactory
						.decodeFile(inActiveUserTurnIndicatorFile
								.getAbsolutePath());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * convertView is not reused. Every call inflates a fresh row, so no visibility or colour set
	 * on an earlier row can leak into this one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater layoutInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This placeholder is always replaced by one of the builders below.
		View listView = new View(context);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int width = metrics.widthPixels; // Device screen width
		int availableHeight = metrics.heightPixels; // Device screen height
		// Only the divider dimension is subtracted from the raw screen height. For example, 1920
		// px minus a 20 px divider leaves 1900; with 4 players, integer division gives 475 px per
		// row.
		availableHeight = availableHeight
				- (int) context.getResources().getDimension(
						R.dimen.player_list_divider);
		this.viewHeight = availableHeight / this.playersList.size();

		this.player = this.playersList.get(position);
		// Order matters here. Once the hand is completed, every seat, including the active and
		// folded ones, gets the plain row, which then shows the hand results.
		if (((AppPlayersAdapterCallBacks) activity).isHandCompleted()) {
			if (this.playersList.size() > 2) {
				listView = this.initPlayerUI(layoutInflator, listView,
						this.player);
			} else {
				listView = this.initTwoPlayerUI(layoutInflator, listView,
						this.player);
			}
		} else if (player.getSeatNo() == ((AppPlayersAdapterCallBacks) activity)
				.getActiveSeatPosition()) {
			if (this.playersList.size() > 2) {
				listView = this.initActivePlayerUI(layoutInflator, listView,
						this.player);
			} else {
				listView = this.initActiveTwoPlayerUI(layoutInflator, listView,
						this.player);
			}
		} else if (player.getAction() != null
				&& player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))) {
			if (this.playersList.size() > 2) {
				listView = this.initFoldPlayerUI(layoutInflator, listView,
						this.player);
			} else {
				listView = this.initFoldTwoPlayerUI(layoutInflator, listView,
						this.player);
			}
		} else if (this.playersList.size() > 2) {
			listView = this.initPlayerUI(layoutInflator, listView, this.player);
		} else {
			listView = this.initTwoPlayerUI(layoutInflator, listView,
					this.player);
		}

		return listView;
	}

	/**
	 * Scales by the screen's physical horizontal dots per inch rather than the logical density.
	 * With xdpi 320 and DENSITY_DEFAULT 160, 20 dp becomes round(20 * 2.0) = 40 px.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int px = Math.round(dp
				* (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}

	/**
	 * Inflates the two-player row for the seat whose turn it is and stores its indicator, border,
	 * progress bar and timer text in fields. It restarts the indicator fade-in and resets
	 * activeIndicatorCount, so the shared listener starts a new pulse cycle for this row.
	 */
	public View initActiveTwoPlayerUI(LayoutInflater layoutInflator,
			View listView, Player player) {
		listView = layoutInflator.inflate(R.layout.app_two_player_active_row,
				null);

		activeIndicator = (ImageView) listView
				.findViewById(R.id.img_active_indicator);
		activeBorder = (RelativeLayout) listView
				.findViewById(R.id.active_border_layout);

		// Clearing first drops any animation already attached to the view before the fade-in is
		// attached and started.
		activeIndicator.clearAnimation();
		activeIndicator.setAnimation(activeIndicatorFadeIn);
		activeIndicator.startAnimation(activeIndicatorFadeIn);

		// Must be reset so that the border fade-in fires after the first full indicator cycle of
		// this row.
		activeIndicatorCount = 0;

		RelativeLayout relActivePlayer = (RelativeLayout) listView
				.findViewById(R.id.rel_active_player);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		// The row is viewHeight tall and the picture is a viewHeight-wide square area.
		RelativeLayout.LayoutParams relActivePlayerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, this.viewHeight);

		relActivePlayer.setLayoutParams(relActivePlayerParams);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				this.viewHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		playerProfilePic.setLayoutParams(imgParams);

		this.loadPlayerLargeProfilePic(player, playerProfilePic);
		// Uses the same view id as activeIndicator, so the skin bitmap lands on the view that is
		// pulsing.
		ImageView userActiveIndicator = (ImageView) listView
				.findViewById(R.id.img_active_indicator);
		if (activeUserTurnIndicator != null) {
			userActiveIndicator.setImageBitmap(activeUserTurnIndicator);
		} else {
			userActiveIndicator.setImageResource(R.drawable.chips_blue);
		}

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText("" + player.getPlayerName());

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		TextView playerDiffChips = (TextView) listView
				.findViewById(R.id.current_chips_diff_txt);
		RelativeLayout playerActionLayout = (RelativeLayout) listView
				.findViewById(R.id.action_layout);
		TextView playerAction = (TextView) listView.findViewById(R.id.action);
		playerAction
				.setText(player.getAction() == null ? "" : player.getAction());

		ImageView chipsImage = (ImageView) listView
				.findViewById(R.id.current_chips_image);

		TextView raiseChips = (TextView) listView
				.findViewById(R.id.raise_chips_txt);
		raiseChips.setText("" + formatter.format(player.getActionValue()));

		RelativeLayout raiseChipsLayout = (RelativeLayout) listView
				.findViewById(R.id.raise_chips_layout);
		RelativeLayout remainingTimeLayout = (RelativeLayout) listView
				.findViewById(R.id.remaining_time_layout);
		// The action text and raise amount are filled in above but hidden on the active row; the
		// timer area takes their place.
		playerAction.setVisibility(View.INVISIBLE);
		raiseChipsLayout.setVisibility(View.INVISIBLE);

		ImageView dealerPosition = (ImageView) listView
				.findViewById(R.id.dealer_position);
		// Shows the dealer marker only on the seat whose number matches the dealer seat reported
		// by the Activity.
		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {
			dealerPosition.setVisibility(View.VISIBLE);
		} else {
			dealerPosition.setVisibility(View.INVISIBLE);
		}

		RelativeLayout handResultLayout = (RelativeLayout) listView
				.findViewById(R.id.hand_result_layout);

		chipsImage.setVisibility(View.VISIBLE);
		playerChips.setVisibility(View.VISIBLE);
		playerDiffChips.setVisibility(View.GONE);
		handResultLayout.setVisibility(View.GONE);
		playerActionLayout.setVisibility(View.VISIBLE);
		remainingTimeLayout.setVisibility(View.VISIBLE);

		// A freshly inflated bar has no tag, so updateRemainingTimeForActivePlayer can switch it
		// to the grace drawable once per new active row.
		remainingTimeProgressBar = (ProgressBar) listView
				.findViewById(R.id.circular_progress_bar);
		int maxTurnTime = ((AppPlayersAdapterCallBacks) activity)
				.getTimeOutInSec();
		// Starts full at the timeout in seconds; updateRemainingTimeForActivePlayer then lowers
		// the progress as the turn runs.
		remainingTimeProgressBar.setMax(maxTurnTime);
		remainingTimeProgressBar.setProgress(maxTurnTime);

		detLevelTextView = (TextView) listView.findViewById(R.id.det_level);
		// Timeout modes 2, 3 and 4 map to the three labels; any other mode clears the text.
		if (((AppPlayersAdapterCallBacks) activity).getTimeOutMode() == 2) {
			detLevelTextView.setText("DET 1");
		} else if (((AppPlayersAdapterCallBacks) activity).getTimeOutMode() == 3) {
			detLevelTextView.setText("DET 2");
		} else if (((AppPlayersAdapterCallBacks) activity).getTimeOutMode() == 4) {
			detLevelTextView.setText("DET 3");
		} else {
			detLevelTextView.setText("");
		}

		remainingTimeTextView = (TextView) listView
				.findViewById(R.id.remaining_time);

		RelativeLayout playerConnectionStatus = (RelativeLayout) listView
				.findViewById(R.id.player_connection_status);
		// Connection status 2 shows the status overlay; every other value hides it while keeping
		// its space.
		if (player.getConnStatus() == 2) {
			playerConnectionStatus.setVisibility(View.VISIBLE);
		} else {
			playerConnectionStatus.setVisibility(View.INVISIBLE);
		}

		return listView;
	}

	/**
	 * Builds the two-player row for a seat caught by getView's fold check. It uses the same sizing
	 * as the active row, the inactive indicator, and no timer; the action text stays visible and
	 * the hand-result area is hidden.
	 */
	public View initFoldTwoPlayerUI(LayoutInflater layoutInflator,
			View listView, Player player) {
		listView = layoutInflator.inflate(R.layout.app_two_player_fold_row,
				null);
		RelativeLayout relActivePlayer = (RelativeLayout) listView
				.findViewById(R.id.rel_active_player);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		RelativeLayout.LayoutParams relActivePlayerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, this.viewHeight);
		relActivePlayer.setLayoutParams(relActivePlayerParams);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				this.viewHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		playerProfilePic.setLayoutParams(imgParams);

		this.loadPlayerLargeProfilePic(player, playerProfilePic);
		ImageView userInActiveIndicator = (ImageView) listView
				.findViewById(R.id.img_in_active_indicator);
		// Falls back to the bundled grey indicator when the skin pack lacks the inactive image.
		if (inActiveUserIndicator != null) {
			userInActiveIndicator.setImageBitmap(inActiveUserIndicator);
		} else {
			userInActiveIndicator
					.setImageResource(R.drawable.turn_indicator_grey);
		}

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		TextView playerDiffChips = (TextView) listView
				.findViewById(R.id.current_chips_diff_txt);
		TextView playerAction = (TextView) listView.findViewById(R.id.action);
		playerAction
				.setText(player.getAction() == null ? "" : player.getAction());

		ImageView dealerPosition = (ImageView) listView
				.findViewById(R.id.dealer_position);
		ImageView chipsImage = (ImageView) listView
				.findViewById(R.id.current_chips_image);

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText(player.getPlayerName());

		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {
			dealerPosition.setVisibility(View.VISIBLE);
		} else {
			dealerPosition.setVisibility(View.INVISIBLE);
		}

		RelativeLayout handResultLayout = (RelativeLayout) listView
				.findViewById(R.id.hand_result_layout);

		chipsImage.setVisibility(View.VISIBLE);
		playerChips.setVisibility(View.VISIBLE);
		playerDiffChips.setVisibility(View.GONE);
		handResultLayout.setVisibility(View.GONE);
		playerAction.setVisibility(View.VISIBLE);

		RelativeLayout playerConnectionStatus = (RelativeLayout) listView
				.findViewById(R.id.player_connection_status);
		if (player.getConnStatus() == 2) {
			playerConnectionStatus.setVisibility(View.VISIBLE);
		} else {
			playerConnectionStatus.setVisibility(View.INVISIBLE);
		}

		return listView;
	}

	/**
	 * Builds the plain two-player row. It shows the current action and bet amount during a hand,
	 * hole cards after an all-in showdown, and the chip gain or loss once the hand is completed.
	 */
	public View initTwoPlayerUI(LayoutInflater layoutInflator, View listView,
			Player player) {
		listView = layoutInflator.inflate(R.layout.app_two_player_row, null);

		RelativeLayout relActivePlayer = (RelativeLayout) listView
				.findViewById(R.id.rel_active_player);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		RelativeLayout.LayoutParams relActivePlayerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, this.viewHeight);
		relActivePlayer.setLayoutParams(relActivePlayerParams);
		RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(
				this.viewHeight, ViewGroup.LayoutParams.MATCH_PARENT);
		playerProfilePic.setLayoutParams(imgParams);

		this.loadPlayerLargeProfilePic(player, playerProfilePic);
		ImageView userInActiveIndicator = (ImageView) listView
				.findViewById(R.id.img_in_active_indicator);
		if (inActiveUserIndicator != null) {
			userInActiveIndicator.setImageBitmap(inActiveUserIndicator);
		} else {
			userInActiveIndicator
					.setImageResource(R.drawable.turn_indicator_grey);
		}

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		TextView playerDiffChips = (TextView) listView
				.findViewById(R.id.current_chips_diff_txt);
		RelativeLayout playerActionLayout = (RelativeLayout) listView
				.findViewById(R.id.action_layout);
		TextView playerAction = (TextView) listView.findViewById(R.id.action);
		playerAction
				.setText(player.getAction() == null ? "" : player.getAction());

		ImageView chipsImage = (ImageView) listView
				.findViewById(R.id.current_chips_image);

		TextView raiseChips = (TextView) listView
				.findViewById(R.id.raise_chips_txt);
		raiseChips.setText("" + formatter.format(player.getActionValue()));

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText(player.getPlayerName());

		TextView winnerLabel = (TextView) listView
				.findViewById(R.id.winner_label);
		RelativeLayout raiseChipsLayout = (RelativeLayout) listView
				.findViewById(R.id.raise_chips_layout);
		// Actions equal to PLAYER_ACTIONS entries 3, 4 or 5 turn the action text green and show
		// the raise amount.
		if (player.getAction() != null
				&& (player.getAction().equals(Utils.PLAYER_ACTIONS.get(3))
						|| player.getAction()
								.equals(Utils.PLAYER_ACTIONS.get(4)) || player
						.getAction().equals(Utils.PLAYER_ACTIONS.get(5)))) {
			playerAction.setTextColor(Color.parseColor("#99b32e"));
			raiseChipsLayout.setVisibility(View.VISIBLE);
		} else if (player.getAction() != null
				&& (player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) || player
						.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))) {
			playerAction.setVisibility(View.VISIBLE);
			raiseChipsLayout.setVisibility(View.VISIBLE);
		} else {
			raiseChipsLayout.setVisibility(View.GONE);
		}

		ImageView dealerPosition = (ImageView) listView
				.findViewById(R.id.dealer_position);
		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {
			dealerPosition.setVisibility(View.VISIBLE);
		} else {
			dealerPosition.setVisibility(View.INVISIBLE);
		}

		RelativeLayout handResultLayout = (RelativeLayout) listView
				.findViewById(R.id.hand_result_layout);
		RelativeLayout holeCardsLayout = (RelativeLayout) listView
				.findViewById(R.id.hole_cards_layout);
		ImageView firstHoleCard = (ImageView) listView
				.findViewById(R.id.card_1);
		ImageView secondHoleCard = (ImageView) listView
				.findViewById(R.id.card_2);
		// Completed hand: a positive bet value shows the winner label, and the action area gives
		// way to the result area.
		if (((AppPlayersAdapterCallBacks) activity).isHandCompleted()) {
			if (player.getBetValue() > 0) {
				winnerLabel.setVisibility(View.VISIBLE);
			}
			playerActionLayout.setVisibility(View.GONE);
			// A best-hand value of -1 keeps the result area but hides the hole-card area. Any
			// other value draws both cards, but only when both card strings are present.
			if (((AppPlayersAdapterCallBacks) activity).getBestHandValue() != -1) {
				handResultLayout.setVisibility(View.VISIBLE);

				if (player.getFirstHoleCard() != null
						&& player.getSecondHoleCard() != null) {
					this.showHoleCard(player.getFirstHoleCard(),
							firstHoleCard);
					this.showHoleCard(player.getSecondHoleCard(),
							secondHoleCard);
				}
			} else {
				handResultLayout.setVisibility(View.VISIBLE);
				holeCardsLayout.setVisibility(View.GONE);
			}

			chipsImage.setVisibility(View.GONE);
			playerChips.setVisibility(View.GONE);
			playerDiffChips.setVisibility(View.VISIBLE);

			// Zero and gains get an explicit plus sign, and losses already carry their minus sign.
			// For example, 1500 shows "+1,500", 0 shows "+0" and -200 shows "-200".
			if (player.getHandGainedValue() >= 0) {
				playerDiffChips.setText("+"
						+ formatter.format(player.getHandGainedValue()));
			} else {
				playerDiffChips.setText(""
						+ formatter.format(player.getHandGainedValue()));
			}

		} else if (((AppPlayersAdapterCallBacks) activity)
				.isAllInShowDownCompleted()) {
			playerActionLayout.setVisibility(View.GONE);
			handResultLayout.setVisibility(View.VISIBLE);

			chipsImage.setVisibility(View.VISIBLE);
			playerChips.setVisibility(View.VISIBLE);
			playerDiffChips.setVisibility(View.GONE);

			if (player.getFirstHoleCard() != null
					&& player.getSecondHoleCard() != null) {
				this.showHoleCard(player.getFirstHoleCard(),
						firstHoleCard);
				this.showHoleCard(player.getSecondHoleCard(),
						secondHoleCard);
			}
		} else {
			chipsImage.setVisibility(View.VISIBLE);
			playerChips.setVisibility(View.VISIBLE);
			playerDiffChips.setVisibility(View.GONE);
			handResultLayout.setVisibility(View.GONE);
			playerActionLayout.setVisibility(View.VISIBLE);
		}

		RelativeLayout playerConnectionStatus = (RelativeLayout) listView
				.findViewById(R.id.player_connection_status);
		if (player.getConnStatus() == 2) {
			playerConnectionStatus.setVisibility(View.VISIBLE);
		} else {
			playerConnectionStatus.setVisibility(View.INVISIBLE);
		}

		return listView;
	}

	/**
	 * Builds the compact row for the active seat when there are more than two players. The layout
	 * is picked by table size: more than 8 players uses the _9 layout, 7 or 8 uses _8, and up to 6
	 * uses _6. For example, 7 players inflate app_active_player_row_8.
	 */
	public View initActivePlayerUI(LayoutInflater layoutInflator,
			View listView, Player player) {

		if (this.playersList.size() > 8) {

			listView = layoutInflator.inflate(R.layout.app_active_player_row_9,
					null);

		} else {

			if (this.playersList.size() > 6) {

				listView = layoutInflator.inflate(
						R.layout.app_active_player_row_8, null);

			} else {

				listView = layoutInflator.inflate(
						R.layout.app_active_player_row_6, null);

			}

		}

		RelativeLayout playerLayoutBorder = (RelativeLayout) listView
				.findViewById(R.id.player_layout_border);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		// Uses the small rounded picture rather than the large one used by the two-player rows.
		this.loadPlayerProfilePic(player, playerProfilePic);

		ImageView countryProfilePic = (ImageView) listView
				.findViewById(R.id.player_country_flag);
		ImageView clubProfilePic = (ImageView) listView
				.findViewById(R.id.player_league_flag);
		// The flag images are always hidden in every compact row.
		countryProfilePic.setVisibility(View.GONE);
		clubProfilePic.setVisibility(View.GONE);

		TextView seatNo = (TextView) listView.findViewById(R.id.seat_no);
		seatNo.setText("" + player.getSeatNo());

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText("" + player.getPlayerName());

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		RelativeLayout holeCardLayout = (RelativeLayout) listView
				.findViewById(R.id.hole_cards_layout);
		ImageView view1 = (ImageView) listView.findViewById(R.id.card_1);
		ImageView view2 = (ImageView) listView.findViewById(R.id.card_2);

		// The row border is the only connection indicator in the compact layouts; status 2 selects
		// the bordered variant.
		if (player.getConnStatus() == 2) {

			playerLayoutBorder
					.setBackgroundResource(R.drawable.pink_with_blue_filled_border);

		} else {

			playerLayoutBorder
					.setBackgroundResource(R.drawable.light_blue_border_1);

		}

		ImageView dealerButton = (ImageView) listView
				.findViewById(R.id.dealer_button);

		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {

			dealerButton.setVisibility(View.VISIBLE);

		} else {

			dealerButton.setVisibility(View.GONE);

		}

		// The active compact row never shows hole cards, even though the card views are looked up.
		holeCardLayout.setVisibility(View.GONE);

		return listView;
	}

	/**
	 * Builds the compact row for a seat caught by getView's fold check. It uses the same
	 * size-based layout choice as initActivePlayerUI, shows the action text only when it is
	 * non-empty, and uses the dark-grey border variants.
	 */
	public View initFoldPlayerUI(LayoutInflater layoutInflator, View listView,
			Player player) {

		if (this.playersList.size() > 8) {

			listView = layoutInflator.inflate(R.layout.app_fold_player_row_9,
					null);

		} else {

			if (this.playersList.size() > 6) {

				listView = layoutInflator.inflate(
						R.layout.app_fold_player_row_8, null);

			} else {

				listView = layoutInflator.inflate(
						R.layout.app_fold_player_row_6, null);

			}

		}

		RelativeLayout playerLayoutBorder = (RelativeLayout) listView
				.findViewById(R.id.player_layout_border);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		this.loadPlayerProfilePic(player, playerProfilePic);

		ImageView countryProfilePic = (ImageView) listView
				.findViewById(R.id.player_country_flag);
		ImageView clubProfilePic = (ImageView) listView
				.findViewById(R.id.player_league_flag);
		countryProfilePic.setVisibility(View.GONE);
		clubProfilePic.setVisibility(View.GONE);

		TextView seatNo = (TextView) listView.findViewById(R.id.seat_no);
		seatNo.setText("" + player.getSeatNo());

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText("" + player.getPlayerName());

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		RelativeLayout playerActionLayout = (RelativeLayout) listView
				.findViewById(R.id.action_layout);
		TextView playerAction = (TextView) listView.findViewById(R.id.action);

		RelativeLayout holeCardLayout = (RelativeLayout) listView
				.findViewById(R.id.hole_cards_layout);
		ImageView view1 = (ImageView) listView.findViewById(R.id.card_1);
		ImageView view2 = (ImageView) listView.findViewById(R.id.card_2);

		// An empty or null action hides the action area completely instead of showing blank text.
		if (player.getAction() != null && !player.getAction().equals("")) {

			playerActionLayout.setVisibility(View.VISIBLE);
			playerAction.setText(player.getAction());

		} else {

			playerActionLayout.setVisibility(View.GONE);

		}

		ImageView dealerButton = (ImageView) listView
				.findViewById(R.id.dealer_button);

		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {

			dealerButton.setVisibility(View.VISIBLE);

		} else {

			dealerButton.setVisibility(View.GONE);

		}

		if (player.getConnStatus() == 2) {

			playerLayoutBorder
					.setBackgroundResource(R.drawable.pink_with_drak_grey_filled_border);

		} else {

			playerLayoutBorder
					.setBackgroundResource(R.drawable.dark_grey_border);

		}

		holeCardLayout.setVisibility(View.GONE);

		return listView;
	}

	/**
	 * Builds the compact row for every other seat. During a hand it shows the action with a colour
	 * that depends on it; after an all-in showdown it shows the hole cards; once the hand is
	 * completed it shows the cards, the chip difference and the winner icon.
	 */
	public View initPlayerUI(LayoutInflater layoutInflator, View listView,
			Player player) {

		if (this.playersList.size() > 8) {

			listView = layoutInflator.inflate(R.layout.app_player_row_9, null);

		} else {

			if (this.playersList.size() > 6) {

				listView = layoutInflator.inflate(R.layout.app_player_row_8,
						null);

			} else {

				listView = layoutInflator.inflate(R.layout.app_player_row_6,
						null);

			}

		}

		RelativeLayout playerLayoutBorder = (RelativeLayout) listView
				.findViewById(R.id.player_layout_border);
		ImageView playerProfilePic = (ImageView) listView
				.findViewById(R.id.player_profile_pic);
		this.loadPlayerProfilePic(player, playerProfilePic);

		ImageView countryProfilePic = (ImageView) listView
				.findViewById(R.id.player_country_flag);
		ImageView clubProfilePic = (ImageView) listView
				.findViewById(R.id.player_league_flag);
		countryProfilePic.setVisibility(View.GONE);
		clubProfilePic.setVisibility(View.GONE);

		TextView seatNo = (TextView) listView.findViewById(R.id.seat_no);
		seatNo.setText("" + player.getSeatNo());

		TextView playerName = (TextView) listView
				.findViewById(R.id.player_name);
		playerName.setText("" + player.getPlayerName());

		TextView playerChips = (TextView) listView
				.findViewById(R.id.current_chips_txt);
		playerChips.setText("" + formatter.format(player.getCurrentCash()));

		RelativeLayout playerActionLayout = (RelativeLayout) listView
				.findViewById(R.id.action_layout);
		RelativeLayout playerActionValueLayout = (RelativeLayout) listView
				.findViewById(R.id.action_value_layout);
		RelativeLayout winnerIconLayout = (RelativeLayout) listView
				.findViewById(R.id.winner_icon_layout);
		TextView playerAction = (TextView) listView.findViewById(R.id.action);
		TextView playerActionValue = (TextView) listView
				.findViewById(R.id.action_value);

		RelativeLayout holeCardLayout = (RelativeLayout) listView
				.findViewById(R.id.hole_cards_layout);
		TextView chipDiff = (TextView) listView.findViewById(R.id.chip_diff);
		ImageView firstHoleCard = (ImageView) listView
				.findViewById(R.id.card_1);
		ImageView secondHoleCard = (ImageView) listView
				.findViewById(R.id.card_2);

		// Completed hand: the hole-card area is shown, but the cards are drawn only when a
		// best-hand value other than -1 exists and both card strings are present.
		if (((AppPlayersAdapterCallBacks) activity).isHandCompleted()) {

			playerActionLayout.setVisibility(View.GONE);
			holeCardLayout.setVisibility(View.VISIBLE);

			if (((AppPlayersAdapterCallBacks) activity).getBestHandValue() != -1) {

				if (player.getFirstHoleCard() != null
						&& player.getSecondHoleCard() != null) {

					this.showHoleCard(player.getFirstHoleCard(),
							firstHoleCard);
					this.showHoleCard(player.getSecondHoleCard(),
							secondHoleCard);

				}

			}

			chipDiff.setVisibility(View.VISIBLE);
			// Unlike the two-player row, no plus sign is added, so a gain of 1500 shows "1,500".
			chipDiff.setText("" + formatter.format(player.getHandGainedValue()));

			// Only a strictly positive gain shows the winner icon; a gain of 0 hides it.
			if (player.getHandGainedValue() > 0) {

				winnerIconLayout.setVisibility(View.VISIBLE);

			} else {

				winnerIconLayout.setVisibility(View.GONE);

			}

		} else if (((AppPlayersAdapterCallBacks) activity)
				.isAllInShowDownCompleted()) {

			playerActionLayout.setVisibility(View.GONE);
			holeCardLayout.setVisibility(View.VISIBLE);

			if (player.getFirstHoleCard() != null
					&& player.getSecondHoleCard() != null) {

				this.showHoleCard(player.getFirstHoleCard(),
						firstHoleCard);
				this.showHoleCard(player.getSecondHoleCard(),
						secondHoleCard);

			}

			// The text is cleared as well as hidden, so no stale difference remains in the view.
			chipDiff.setVisibility(View.GONE);
			chipDiff.setText("");

		} else {

			playerActionLayout.setVisibility(View.VISIBLE);
			holeCardLayout.setVisibility(View.GONE);

			chipDiff.setVisibility(View.GONE);

			// A missing action also hides the amount. The branches below can make the amount
			// visible again only for non-null actions, so a null action always ends with it
			// hidden.
			if (player.getAction() != null && !player.getAction().equals("")) {
				playerActionLayout.setVisibility(View.VISIBLE);
				playerAction.setText(player.getAction());
			} else {
				playerAction.setText("");
				playerActionValueLayout.setVisibility(View.GONE);
			}
			// The amount is formatted even when its layout ends up hidden.
			playerActionValue
					.setText("" + formatter.format(player.getActionValue()));

			// Entry 3 colours both texts blue, and entries 4 and 5 colour them green; all three
			// show the amount.
			if (player.getAction() != null
					&& (player.getAction().equals(Utils.PLAYER_ACTIONS.get(3))
							|| player.getAction().equals(
									Utils.PLAYER_ACTIONS.get(4)) || player
							.getAction().equals(Utils.PLAYER_ACTIONS.get(5)))) {

				playerActionValueLayout.setVisibility(View.VISIBLE);

				if (player.getAction()
						.equals(Utils.PLAYER_ACTIONS.get(3))) {

					playerAction.setTextColor(Color.parseColor("#3295D2"));
					playerActionValue
							.setTextColor(Color.parseColor("#3295D2"));

				} else {

					playerAction.setTextColor(Color.parseColor("#9DBF17"));
					playerActionValue
							.setTextColor(Color.parseColor("#9DBF17"));

				}

			} else if (player.getAction() != null
					&& (player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) || player
							.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))) {

				playerActionValueLayout.setVisibility(View.VISIBLE);
				playerAction.setTextColor(Color.parseColor("#BDC3C7"));
				playerActionValue.setTextColor(Color.parseColor("#BDC3C7"));

				if (player.getAction()
						.equals(Utils.PLAYER_ACTIONS.get(7))) {
					playerAction.setText(R.string.big_blind); // Big Blind

				} else if (player.getAction().equals(
						Utils.PLAYER_ACTIONS.get(9))) {

					playerAction.setText(R.string.small_blind); // Small
																// Blind

				}

			} else {

				// Other actions hide the amount. Entry 2 only recolours the text blue; the rest
				// keep the layout's default colour, because the row is freshly inflated.
				playerActionValueLayout.setVisibility(View.GONE);

				if(player.getAction()!=null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(2))){
					playerAction.setTextColor(Color.parseColor("#3295D2"));
					playerActionValue
							.setTextColor(Color.parseColor("#3295D2"));
				}
			}
		}

		ImageView dealerButton = (ImageView) listView
				.findViewById(R.id.dealer_button);

		if (((AppPlayersAdapterCallBacks) activity).getDealerSeatPosition() == player
				.getSeatNo()) {

			dealerButton.setVisibility(View.VISIBLE);

		} else {

			dealerButton.setVisibility(View.GONE);

		}

		// Status 2 selects the bordered grey variant; everything else uses the plain grey border.
		if (player.getConnStatus() == 2) {

			playerLayoutBorder
					.setBackgroundResource(R.drawable.pink_with_grey_filled_border);

		} else {

			playerLayoutBorder.setBackgroundResource(R.drawable.grey_border);

		}

		return listView;
	}

	@Override
	public int getCount() {
		return playersList.size();
	}

	@Override
	public Object getItem(int itemId) {
		return playersList.get(itemId);
	}

	@Override
	public long getItemId(int itemId) {
		// Positions serve as ids, so ids are not stable across changes to the list.
		return itemId;
	}

	/**
	 * Resolves a theme attribute to the resource id it refers to, or 0 when the theme does not
	 * define it. The TypedArray must be recycled after reading.
	 */
	public int getResourceFromAttr(int attr) {
		TypedArray a = context.obtainStyledAttributes(new int[] { attr });
		int resource = a.getResourceId(0, 0);
		a.recycle();
		return resource;
	}

	public boolean checkFileExists(String filename) {
		File file = new File(this.deviceProfilePicBaseUrlPath + filename);
		// isFile is false both for missing paths and for directories, so a directory with a
		// picture's name counts as absent.
		return file.isFile();
	}

	/**
	 * Deletes cached revisions of one picture: every name starting with filename plus "_" and the
	 * exact filename plus ".jpg". With "42", it removes "42_3.jpg" and "42.jpg" but not
	 * "420_1.jpg" or "Large_42_3.jpg", since the underscore and prefix must match.
	 */
	public void deleteOldVersionFiles(String filename) {
		File dir = new File(this.deviceProfilePicBaseUrlPath);
		for (File f : dir.listFiles()) {
			if (f.getName().startsWith(filename + "_")
					|| f.getName().equals(filename + ".jpg")) {
				f.delete();
			}
		}
	}

	/**
	 * The loaders pass the result's string form back to BitmapFactory as a file path, so it must
	 * stay a plain path.
	 */
	public Uri getFileURIFromPath(String filename) {
		return Uri.parse(this.deviceProfilePicBaseUrlPath + filename);
	}

	/**
	 * Decodes in two passes. The first reads only the dimensions, calculateInSampleSize turns them
	 * into a power-of-two reduction, and the second decodes the reduced bitmap. The result is null
	 * when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String imagePath,
			int reqWidth, int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(imagePath, options);
	}

	/**
	 * Shows a player's small rounded picture from the device cache, or a placeholder while a
	 * download runs. Cache names are "<id>.jpg" for the current user, "<id>_<revision>.jpg" for
	 * other positive ids, and "Bot<id>.jpg" otherwise; for example, id -3 gives "Bot-3.jpg".
	 * Server names never carry the revision.
	 */
	public void loadPlayerProfilePic(Player player, ImageView userImage) {
		String profilePicName = "";
		String serverProfilePicName = "";
		if (player.getPlayerId() > 0) {
			if (player.getPlayerId() == curUserId) {
				profilePicName = player.getPlayerId() + ".jpg";
			} else {
				profilePicName = player.getPlayerId() + "_"
						+ player.getRevisionNumber() + ".jpg";
			}
			serverProfilePicName = "" + player.getPlayerId();
		} else {
			profilePicName = "Bot" + player.getPlayerId() + ".jpg";
			serverProfilePicName = "Bot" + player.getPlayerId();
		}

		if (checkFileExists(profilePicName)) {
			// Samples down toward 60 x 60 and then crops to a circle sized by the decoded width.
			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(profilePicName).toString(), 60, 60);
			if (bm != null) {
				bm = getRoundedShape(bm, bm.getWidth());
			}
			if (bm == null) {
				userImage.setImageResource(R.drawable.contact_icon);
			} else {
				userImage.setImageBitmap(bm);
			}
		} else {
			// A missing revisioned file means any older revisions of that player are stale. They
			// are removed before the new one is fetched, but never for the current user or for ids
			// of 0 or less.
			if (player.getPlayerId() != curUserId && player.getPlayerId() > 0) {
				this.deleteOldVersionFiles(serverProfilePicName);
			}

			userImage.setImageResource(R.drawable.contact_icon);
			// The downloaded flag is set on both the Activity and this Player as soon as the
			// download starts. Later rows for the same Player object keep the placeholder and
			// never start a second download, even if the first one fails.
			if (!player.isProfilePicDownloaded()) {
				profilePicUrlOnServer = this.serverProfilePicUrlPath
						+ serverProfilePicName + ".jpg";
				new DownloadProfileTask(context, userImage,
						this.deviceProfilePicBaseUrlPath).execute(
						profilePicUrlOnServer, profilePicName);
				((AppPlayersAdapterCallBacks) context)
						.setProfilePicDownloaded(player.getPlayerId());
				player.setProfilePicDownloaded(true);
			}
		}

	}

	/**
	 * Follows the same naming, cache and download flow as loadPlayerProfilePic, but with a
	 * "Large_" prefix on every name. It samples toward 120 x 120 and does not crop to a circle.
	 */
	public void loadPlayerLargeProfilePic(Player player, ImageView userImage) {
		String profilePicName = "";
		String serverProfilePicName = "";
		if (player.getPlayerId() > 0) {
			if (player.getPlayerId() == curUserId) {
				profilePicName = "Large_" + player.getPlayerId() + ".jpg";
			} else {
				profilePicName = "Large_" + player.getPlayerId() + "_"
						+ player.getRevisionNumber() + ".jpg";
			}
			serverProfilePicName = "Large_" + player.getPlayerId();
		} else {
			profilePicName = "Large_Bot" + player.getPlayerId() + ".jpg";
			serverProfilePicName = "Large_Bot" + player.getPlayerId();
		}

		if (checkFileExists(profilePicName)) {
			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(profilePicName).toString(), 120, 120);
			if (bm == null) {
				userImage.setImageResource(R.drawable.contact_icon);
			} else {
				userImage.setImageBitmap(bm);
			}
		} else {
			if (player.getPlayerId() != curUserId && player.getPlayerId() > 0) {
				this.deleteOldVersionFiles(serverProfilePicName);
			}

			userImage.setImageResource(R.drawable.contact_icon);
			if (!player.isProfilePicDownloaded()) {
				profilePicUrlOnServer = this.serverProfilePicUrlPath
						+ serverProfilePicName + ".jpg";
				new DownloadProfileTask(context, userImage,
						this.deviceProfilePicBaseUrlPath).execute(
						profilePicUrlOnServer, profilePicName);
				((AppPlayersAdapterCallBacks) context)
						.setProfilePicDownloaded(player.getPlayerId());
				player.setProfilePicDownloaded(true);
			}
		}

	}

	/**
	 * Draws the source scaled into an ImageSize square and clips it to a circle. Pixels outside
	 * the circle stay transparent in the new ARGB_4444 bitmap. A non-square source is stretched to
	 * fit. For size 60 the circle is centred at 29.5 with radius 30.
	 */
	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage, int ImageSize) {
		int targetWidth = ImageSize;
		int targetHeight = ImageSize;
		Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,
				Bitmap.Config.ARGB_4444);

		Canvas canvas = new Canvas(targetBitmap);
		Path path = new Path();
		path.addCircle(((float) targetWidth - 1) / 2,
				((float) targetHeight - 1) / 2,
				(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
				Path.Direction.CCW);

		canvas.clipPath(path);
		Bitmap sourceBitmap = scaleBitmapImage;
		canvas.drawBitmap(
				sourceBitmap,
				new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap
						.getHeight()), new Rect(0, 0, targetWidth, targetHeight),
				null);
		return targetBitmap;
	}

	/**
	 * Returns the largest power of two that keeps both decoded dimensions at or above the
	 * requested size, or 1 if the image is not larger. For 1000 x 800 with 60 x 60, the halves 500
	 * and 400 divided by 1, 2 and 4 both stay above 60. At 8, 500/8 = 62 stays above 60 but 400/8
	 * = 50 does not, so the loop stops and returns 8, decoding to 125 x 100.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize = inSampleSize * 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Cuts one card out of a 13-column, 4-row sprite sheet. The first character of the card string
	 * selects the column through RANK_SYMBOLS, and the second selects the row through
	 * SUIT_SYMBOLS; both must be keys in those maps. For example, a 1300 x 400 sheet gives 100 x
	 * 100 cells, and column 3, row 2 is cropped at (300, 200).
	 */
	public void showHoleCard(String holeCard, ImageView cardImage) {
		if (holeCard != null) {
			String rank = holeCard.substring(0, 1);
			String suit = holeCard.substring(1, 2);

			// The sheet and cell size are decoded once and kept on the AppGameActivity, so every
			// adapter and every row shares one bitmap.
			if (((AppGameActivity) activity).deck == null) {
				((AppGameActivity) activity).deck = BitmapFactory
						.decodeResource(context.getResources(), R.drawable.deck);
				((AppGameActivity) activity).deckCardWidth = ((AppGameActivity) activity).deck
						.getWidth() / 13;
				((AppGameActivity) activity).deckCardHeight = ((AppGameActivity) activity).deck
						.getHeight() / 4;
			}

			cardImage
					.setImageBitmap(Bitmap.createBitmap(
							((AppGameActivity) activity).deck,
							((AppGameActivity) activity).deckCardWidth
									* Utils.RANK_SYMBOLS.get(rank),
							((AppGameActivity) activity).deckCardHeight
									* Utils.SUIT_SYMBOLS.get(suit),
							((AppGameActivity) activity).deckCardWidth,
							((AppGameActivity) activity).deckCardHeight));
		}
	}

	/**
	 * Updates only the timer views of the most recently built active two-player row, and does
	 * nothing while none exists. The first grace-time call swaps in the grace drawable and tags
	 * the bar, so later calls skip the swap. The displayed number comes from its own parameter,
	 * separate from the progress value.
	 */
	public void updateRemainingTimeForActivePlayer(int remainingTimeInSecs,
			boolean isGraceTime, int remainingTimeForShowing) {
		if (remainingTimeProgressBar != null) {
			if (isGraceTime && remainingTimeProgressBar.getTag() == null) {
				remainingTimeProgressBar
						.setProgressDrawable(context.getResources()
								.getDrawable(R.drawable.grace_circular_progressbar));
				remainingTimeProgressBar.setTag(true);
			}
			remainingTimeProgressBar.setProgress(remainingTimeInSecs);
		}

		if (remainingTimeTextView != null) {
			remainingTimeTextView.setText(Integer.toString(remainingTimeForShowing));
		}
	}

	// Alternates the indicator between fade in and fade out; the border starts fading in after the first cycle.
	Animation.AnimationListener animationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// The end of a fade-in starts the fade-out on the same indicator view, and vice versa,
			// so the indicator keeps pulsing.
			if (animation == activeIndicatorFadeIn) {
				if (activeIndicator != null) {
					activeIndicator.clearAnimation();
					activeIndicator.setAnimation(activeIndicatorFadeOut);
					activeIndicator.startAnimation(activeIndicatorFadeOut);
				}
			} else if (animation == activeIndicatorFadeOut) {
				if (activeIndicator != null) {
					activeIndicator.clearAnimation();
					activeIndicator.setAnimation(activeIndicatorFadeIn);
					activeIndicator.startAnimation(activeIndicatorFadeIn);

					activeIndicatorCount++;
					// Fires only once per active row, because initActiveTwoPlayerUI resets the
					// count. The border fade-in's own end matches neither branch, so it plays
					// once.
					if (activeIndicatorCount == 1) {
						activeBorder.clearAnimation();
						activeBorder.setAnimation(activeBorderFadeIn);
						activeBorder.startAnimation(activeBorderFadeIn);
					}
				}
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	};

	/**
	 * Must be implemented by the Activity passed to the constructor; the adapter reads all game
	 * state through these calls. A getBestHandValue result of -1 makes the completed-hand rows
	 * skip drawing hole cards, and setProfilePicDownloaded receives the player id before the
	 * download completes.
	 */
	public interface AppPlayersAdapterCallBacks {
		public int getDealerSeatPosition();

		public int getTimeOutInSec();

		public int getTimeOutMode();

		public boolean isHandCompleted();

		public boolean isAllInShowDownCompleted();

		public int getBestHandValue();

		public int getActiveSeatPosition();

		public void setProfilePicDownloaded(long id);
	}

}

package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

/**
 * Player list of the community device, the table's shared screen. Its rows are the spectator
 * device's (AppSDPlayersAdapter): the active player, a folded player or any other player, each in
 * a 6-seat or 9-seat variant. Hole cards show only once the server has sent them, at the hand's
 * end or at an all-in showdown.
 */
public class AppCDPlayersAdapter extends BaseAdapter {

	public interface AppCDPlayersAdapterCallBacks {
		public int getDealerSeatPosition();
		public int getActiveSeatPosition();
		public boolean isHandCompleted();
		public boolean isAllInShowDownCompleted();
		public void setProfilePicDownloaded(long playerId);
		public void setFlagPicDownloading(long playerId);
	}

	private Context context;
	private Activity activity;
	private List<Player> playersList;
	/**
	 * Groups thousands with no decimals: 1234567 shows as "1,234,567".
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	String serverProfilePicUrlPath;
	String deviceProfilePicBaseUrlPath;
	String serverCountryPicUrlPath;
	String deviceCountryPicBaseUrlPath;
	int curUserId;
	int tourneyLevel;

	/**
	 * The context must be the AppGameActivity, which implements AppCDPlayersAdapterCallBacks and
	 * holds the card deck.
	 */
	public AppCDPlayersAdapter(Context context, List<Player> playersList, String profilePicsServerPath
			, String profilePicsDevicePathBase, String countryPicsServerPath
			, String countryPicsDevicePathBase
			, int curUserId, int tourneyLevel) {
		super();
		this.context = context;
		this.activity = (Activity)context;
		this.playersList = playersList;
		this.serverProfilePicUrlPath = profilePicsServerPath;
		this.deviceProfilePicBaseUrlPath = profilePicsDevicePathBase;
		this.serverCountryPicUrlPath = countryPicsServerPath;
		this.deviceCountryPicBaseUrlPath = countryPicsDevicePathBase;
		this.curUserId = curUserId;
		this.tourneyLevel = tourneyLevel;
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
		return itemId;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		AppCDPlayersAdapterCallBacks callBacks = (AppCDPlayersAdapterCallBacks)activity;
		Player player = playersList.get(position);
		// More than six players selects the 9-seat rows, otherwise the 6-seat ones.
		boolean nineSeats = playersList.size() > 6;
		View vi;
		RelativeLayout playerLayoutBorder;
		// Connection status 2 (disconnected) gets the pink variant of each border.
		boolean disconnected = player.getConnStatus() == 2;

		if(player.getSeatNo() == callBacks.getActiveSeatPosition()){
			vi = mInflater.inflate(nineSeats ? R.layout.app_sd_active_player_row_9 : R.layout.app_sd_active_player_row_6, null);
			playerLayoutBorder = (RelativeLayout)vi.findViewById(R.id.player_layout_border);
			playerLayoutBorder.setBackgroundResource(disconnected ? R.drawable.pink_with_blue_filled_border : R.drawable.light_blue_border_1);
		}
		else if(player.getAction()!=null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))){
			vi = mInflater.inflate(nineSeats ? R.layout.app_sd_fold_player_row_9 : R.layout.app_sd_fold_player_row_6, null);
			playerLayoutBorder = (RelativeLayout)vi.findViewById(R.id.player_layout_border);
			playerLayoutBorder.setBackgroundResource(disconnected ? R.drawable.pink_with_drak_grey_filled_border : R.drawable.dark_grey_border);
			((TextView)vi.findViewById(R.id.action)).setText(player.getAction());
		}
		else{
			vi = mInflater.inflate(nineSeats ? R.layout.app_sd_player_row_9 : R.layout.app_sd_player_row_6, null);
			playerLayoutBorder = (RelativeLayout)vi.findViewById(R.id.player_layout_border);
			playerLayoutBorder.setBackgroundResource(disconnected ? R.drawable.pink_with_grey_filled_border : R.drawable.grey_border);
			showActionOrHandResult(vi, player, callBacks);
		}

		loadPlayerProfilePic(player, (ImageView)vi.findViewById(R.id.player_profile_pic));

		// Level 2 shows the club image and level 3 the country flag; any other level shows neither.
		ImageView flagImage = (ImageView)vi.findViewById(R.id.player_country_flag);
		ImageView leagueFlagImage = (ImageView)vi.findViewById(R.id.player_league_flag);
		flagImage.setVisibility(tourneyLevel==3 ? View.VISIBLE : View.GONE);
		leagueFlagImage.setVisibility(tourneyLevel==2 ? View.VISIBLE : View.GONE);
		if(tourneyLevel==2){
			loadFlagPic(player, leagueFlagImage, "grp_"+player.getFlagImageName(), ".jpg", serverProfilePicUrlPath, deviceProfilePicBaseUrlPath);
		}
		else if(tourneyLevel==3){
			loadFlagPic(player, flagImage, player.getFlagImageName().toLowerCase(), ".png", serverCountryPicUrlPath, deviceCountryPicBaseUrlPath);
		}

		((TextView)vi.findViewById(R.id.seat_no)).setText(player.getSeatNo()+"");
		((TextView)vi.findViewById(R.id.player_name)).setText(player.getPlayerName()+"");
		((TextView)vi.findViewById(R.id.current_chips_txt)).setText(formatter.format(player.getCurrentCash())+"");

		ImageView dealerButton = (ImageView)vi.findViewById(R.id.dealer_button);
		dealerButton.setVisibility(callBacks.getDealerSeatPosition() == player.getSeatNo() ? View.VISIBLE : View.GONE);

		// The cards' place is always shown. Without both cards the row keeps the card images of its
		// layout.
		vi.findViewById(R.id.hole_cards_layout).setVisibility(View.VISIBLE);
		if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null){
			showHoleCard(player.getFirstHoleCard(), (ImageView)vi.findViewById(R.id.card_1));
			showHoleCard(player.getSecondHoleCard(), (ImageView)vi.findViewById(R.id.card_2));
		}
		return vi;
	}

	/**
	 * Once the hand is completed the row shows the player's chip gain, with the winner icon for a
	 * gain above zero. At an all-in showdown it shows neither action nor gain. Otherwise it shows
	 * the last action: call, bet and raise with their amount (blue for a call, green for the
	 * others), actions 7 and 9 with their amount in grey, and a check in blue.
	 */
	private void showActionOrHandResult(View vi, Player player, AppCDPlayersAdapterCallBacks callBacks){
		RelativeLayout playerActionLayout = (RelativeLayout)vi.findViewById(R.id.action_layout);
		RelativeLayout playerActionValueLayout = (RelativeLayout)vi.findViewById(R.id.action_value_layout);
		RelativeLayout winnerIconLayout = (RelativeLayout)vi.findViewById(R.id.winner_icon_layout);
		TextView playerAction = (TextView)vi.findViewById(R.id.action);
		TextView playerActionValue = (TextView)vi.findViewById(R.id.action_value);
		TextView handCompletedText = (TextView)vi.findViewById(R.id.chip_diff);

		if(callBacks.isHandCompleted()){
			playerActionLayout.setVisibility(View.GONE);
			handCompletedText.setVisibility(View.VISIBLE);
			handCompletedText.setText(formatter.format(player.getHandGainedValue())+"");
			winnerIconLayout.setVisibility(player.getHandGainedValue()>0 ? View.VISIBLE : View.GONE);
			return;
		}
		handCompletedText.setVisibility(View.GONE);
		winnerIconLayout.setVisibility(View.GONE);
		String action = player.getAction();
		if(callBacks.isAllInShowDownCompleted() || action==null || action.equals("")){
			playerActionLayout.setVisibility(View.GONE);
			return;
		}
		playerActionLayout.setVisibility(View.VISIBLE);
		playerAction.setText(action);
		playerActionValue.setText(formatter.format(player.getActionValue())+"");
		String color = null;
		if(action.equals(Utils.PLAYER_ACTIONS.get(3)) || action.equals(Utils.PLAYER_ACTIONS.get(2))){
			color = "#3295D2";
		}
		else if(action.equals(Utils.PLAYER_ACTIONS.get(4)) || action.equals(Utils.PLAYER_ACTIONS.get(5))){
			color = "#9DBF17";
		}
		else if(action.equals(Utils.PLAYER_ACTIONS.get(7)) || action.equals(Utils.PLAYER_ACTIONS.get(9))){
			color = "#BDC3C7";
		}
		if(color!=null){
			playerAction.setTextColor(Color.parseColor(color));
			playerActionValue.setTextColor(Color.parseColor(color));
		}
		// A check (action 2) has no amount to show.
		boolean showValue = color!=null && !action.equals(Utils.PLAYER_ACTIONS.get(2));
		playerActionValueLayout.setVisibility(showValue ? View.VISIBLE : View.GONE);
	}

	/**
	 * Local file names: the current user's is "<id>.jpg", other players' "<id>_<revision>.jpg", so
	 * a new revision misses the cache, and bots' "Bot<id>.jpg". A missing picture shows the
	 * contact icon and is downloaded once per player; the next refresh of the list shows it
	 * rounded.
	 */
	public void loadPlayerProfilePic(Player player, ImageView userImage){
		String profilePicName;
		String serverProfilePicName;
		if(player.getPlayerId()>0){
			if(player.getPlayerId()==curUserId){
				profilePicName = player.getPlayerId()+".jpg";
			}
			else{
				profilePicName = player.getPlayerId()+"_"+player.getRevisionNumber()+".jpg";
			}
			serverProfilePicName = player.getPlayerId()+"";
		}
		else{
			profilePicName = "Bot"+player.getPlayerId()+".jpg";
			serverProfilePicName = "Bot"+player.getPlayerId();
		}

		Bitmap bm = null;
		if(new File(deviceProfilePicBaseUrlPath+profilePicName).isFile()){
			bm = AppSDPlayersAdapter.decodeSampledBitmapForGivenFile(deviceProfilePicBaseUrlPath+profilePicName, 60, 60);
		}
		else{
			// Stale revisions are removed only for other real players.
			if(player.getPlayerId()!=curUserId && player.getPlayerId()>0){
				deleteOldVersionFiles(serverProfilePicName);
			}
			if(!player.isProfilePicDownloaded()){
				new DownloadProfileTask(context, userImage, deviceProfilePicBaseUrlPath)
				.execute(serverProfilePicUrlPath+serverProfilePicName+".jpg", profilePicName);
				((AppCDPlayersAdapterCallBacks)activity).setProfilePicDownloaded(player.getPlayerId());
				player.setProfilePicDownloaded(true);
			}
		}
		if(bm==null){
			userImage.setImageResource(R.drawable.contact_icon);
		}
		else{
			userImage.setImageBitmap(AppSDPlayersAdapter.getRoundedShape(bm, bm.getWidth()));
		}
	}

	/**
	 * Deletes every "<name>_*" revision and the plain "<name>.jpg" from the profile picture folder.
	 */
	public void deleteOldVersionFiles(String fileName){
		File[] files = new File(deviceProfilePicBaseUrlPath).listFiles();
		// listFiles gives null while the folder does not exist yet.
		if(files==null){
			return;
		}
		for(File f: files){
			if(f.getName().startsWith(fileName+"_") || f.getName().equals(fileName+".jpg")){
				f.delete();
			}
		}
	}

	/**
	 * Shows the club image or country flag stored as deviceBase + name + extension. A missing one
	 * leaves the view empty and is downloaded once per player from serverBase + name + extension.
	 */
	public void loadFlagPic(Player player, ImageView flagImage, String name, String extension, String serverBase, String deviceBase){
		Bitmap bm = null;
		if(new File(deviceBase+name+extension).isFile()){
			bm = AppSDPlayersAdapter.decodeSampledBitmapForGivenFile(deviceBase+name+extension, 60, 60);
		}
		else if(!player.isFlagDownloading()){
			new DownloadProfileTask(context, flagImage, deviceBase)
			.execute(serverBase+name+extension, name+extension);
			((AppCDPlayersAdapterCallBacks)activity).setFlagPicDownloading(player.getPlayerId());
			player.setFlagDownloading(true);
		}
		if(bm==null){
			flagImage.setImageResource(0);
		}
		else{
			flagImage.setImageBitmap(bm);
		}
	}

	/**
	 * A card is two characters, rank then suit, cut from the deck sprite of 13 columns by 4 rows.
	 * The decoded deck is kept on the activity and shared with the other adapters.
	 */
	public void showHoleCard(String cardName, ImageView card){
		AppGameActivity gameActivity = (AppGameActivity)activity;
		if(gameActivity.deck==null){
			gameActivity.deck = BitmapFactory.decodeResource(context.getResources(), R.drawable.deck);
			gameActivity.deckCardWidth = gameActivity.deck.getWidth() / 13;
			gameActivity.deckCardHeight = gameActivity.deck.getHeight() / 4;
		}
		String rank = cardName.substring(0,1);
		String suit = cardName.substring(1,2);
		card.setImageBitmap(Bitmap.createBitmap(gameActivity.deck, gameActivity.deckCardWidth*Utils.RANK_SYMBOLS.get(rank),
				gameActivity.deckCardHeight*Utils.SUIT_SYMBOLS.get(suit), gameActivity.deckCardWidth, gameActivity.deckCardHeight));
	}
}

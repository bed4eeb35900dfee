/*
 * Builds the rows of a poker-table player list for an Android list view, one row per Player,
 * choosing an active, folded or regular layout and a 6- or 9-seat variant by list size. Table
 * state such as the dealer seat, the active seat and whether the hand is over is read from the
 * hosting activity through the callback interface, so the context passed in must be an Activity
 * implementing it. Hole cards also need that activity to be an AppGameActivity, whose shared deck
 * bitmap is cut into card images. Profile pictures, club badges and country flags are read from
 * device directories when present. Otherwise a placeholder is shown, a DownloadProfileTask fetches
 * the server copy, and the player is marked so the download starts only once.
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

public class AppSDPlayersAdapter extends BaseAdapter{

	
	/**
	 * Contract the hosting activity must implement. Rows query it for seat and hand state each
	 * time they are built, and the picture loaders report started downloads back through it by
	 * player id.
	 */
	public interface AppSDPlayersAdapterCallBacks{
		public int getDealerSeatPosition();
		public int getActiveSeatPosition();
		public boolean isHandCompleted();
		public boolean isAllInShowDownCompleted();
		public int getBestHandValue();
		public void setProfilePicDownloaded(long playerId);
		public void  setFlagPicDownloading(long playerId);
	}
	
	private Context context;
	private List<Player> playersList;
	/**
	 * Grouping pattern for chip amounts, so 1234567 is shown as "1,234,567" with the locale's
	 * grouping separator.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");
	/**
	 * Scratch field overwritten with the full server URL before each download starts; it holds no
	 * state between rows.
	 */
	String profilePicUrlOnServer;
	String serverProfilePicUrlPath;
	String deviceProfilePicBaseUrlPath;
	
	String serverCountryPicUrlPath;
	String deviceCountryPicBaseUrlPath;
	
	
	/**
	 * Compared with each player's id to pick the unversioned local file name for the current
	 * user's own picture.
	 */
	int curUserId;
	/**
	 * Selects which badge a row shows: 2 shows the club badge, 3 shows the country flag, and any
	 * other value hides both.
	 */
	int tourneyLevel;
	
	public AppSDPlayersAdapter(Context context, List<Player> playersList, String profilePicsServerPath
			, String profilePicsDevicePathBase, String countryPicsServerPath
			, String countryPicsDevicePathBase
			, int curUserId, int tourneyLevel) {
		super();
		this.context = context;
		// This cast, and the later casts to the callback interface and to AppGameActivity, fail at
		// runtime unless the context is such an activity.
		this.activity = (Activity)context;
		// The list is kept by reference, so changes made by the caller show up at the next
		// getCount or getView.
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
		
		return  playersList.size();
	}

	@Override
	public Object getItem(int itemId) {
		return  playersList.get(itemId);
	}

	@Override
	public long getItemId(int itemId) {
		// The position itself serves as the id, so ids are not stable if the list is reordered.
		return itemId;
	}
	private Activity activity;
	/**
	 * Reassigned on every getView call; it only mirrors the player of the row currently being
	 * built.
	 */
	private Player player;
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View vi = new View(context);
        
	
        // The active seat is checked first, so an acting player whose action is index 1 of
        // Utils.PLAYER_ACTIONS still gets the active layout rather than the fold layout.
        player = playersList.get(position);
        // The three init methods inflate their own layout and discard the passed view, so the
        // recycled view argument of getView is never reused.
        if(player.getSeatNo() == ((AppSDPlayersAdapterCallBacks)activity).getActiveSeatPosition()){
        	vi = initActivePlayerUI(mInflater, vi, player);
        }
        else if(player.getAction()!=null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))){
        	vi = initFoldPlayerUI(mInflater, vi, player);
        }
        else{
        	vi = initPlayerUI(mInflater, vi, player);
        }
        

		
		
		
		
		return vi;
	}

	public int getResourceFromAttr(int attrRes){
		// Resolves a theme attribute to the resource id it points at, returning 0 when the theme
		// does not set it.
		TypedArray ta = context.obtainStyledAttributes(new int[]{attrRes});
		int arrayRes = ta.getResourceId(0, 0);
		// The TypedArray must be recycled, because the framework pools these arrays.
		ta.recycle();
		return arrayRes;
	}

	
	public int dpToPx(int dp) {
	    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
	    // Scales by the horizontal physical dpi over the 160 dpi baseline; for example, 10 dp on a
	    // 320 xdpi screen gives 20 px.
	    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));       
	}

	public View initActivePlayerUI(
			LayoutInflater mInflater,
			View vi, Player player){
		
		// More than six players selects the 9-seat row layout, and up to six selects the 6-seat
		// one. The other two init methods make the same choice.
		if(playersList.size()>6)
			vi = mInflater.inflate(R.layout.app_sd_active_player_row_9, null);
		else
			vi = mInflater.inflate(R.layout.app_sd_active_player_row_6, null);
		
		RelativeLayout playerLayoutBorder = ((RelativeLayout)vi.findViewById(R.id.player_layout_border));
		
		ImageView userImage = (ImageView) vi.findViewById(R.id.player_profile_pic);
		loadPlayerProfilePic(player, userImage);
		
		ImageView flagImage = (ImageView) vi.findViewById(R.id.player_country_flag);
		ImageView leagueFlagImage = (ImageView) vi.findViewById(R.id.player_league_flag);
		// This badge choice by tourneyLevel is repeated unchanged in the fold and regular row
		// builders.
		if(tourneyLevel==1){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
			
			
		}
		else if(tourneyLevel==2){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.VISIBLE);
			loadClubProfilePic(player, leagueFlagImage);
			
		}
		else if(tourneyLevel==3){
			flagImage.setVisibility(View.VISIBLE);
			leagueFlagImage.setVisibility(View.GONE);
			loadCountryProfilePic(player, flagImage);
		}
		else{
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
		}
		
		TextView seatNo = ((TextView)vi.findViewById(R.id.seat_no));
		seatNo.setText(player.getSeatNo()+"");
		
		TextView playerName = ((TextView)vi.findViewById(R.id.player_name));
		playerName.setText(player.getPlayerName()+"");
		
		TextView cashChips = ((TextView)vi.findViewById(R.id.current_chips_txt));
		cashChips.setText(formatter.format(player.getCurrentCash())+"");
		
		RelativeLayout holeCardLayout = ((RelativeLayout)vi.findViewById(R.id.hole_cards_layout));
		 
		ImageView card1 = ((ImageView) vi.findViewById(R.id.card_1));
		ImageView card2 = ((ImageView) vi.findViewById(R.id.card_2));
		
		// Connection status 2 selects the filled border variant. Each row type has its own pair of
		// border drawables.
		if(player.getConnStatus() == 2){
			playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_blue_filled_border);
		}
		else{
			playerLayoutBorder.setBackgroundResource(R.drawable.light_blue_border_1);
		}
		
		ImageView dealerButton = ((ImageView) vi.findViewById(R.id.dealer_button));
		if(((AppSDPlayersAdapterCallBacks)activity).getDealerSeatPosition() == player.getSeatNo()){
			dealerButton.setVisibility(View.VISIBLE);
		}else{
			dealerButton.setVisibility(View.GONE);
		}
		holeCardLayout.setVisibility(View.VISIBLE);
		// Cards are drawn only when both hole cards are known; otherwise the card views keep
		// whatever the layout defines.
		if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!= null){
			
			showHoleCard(player.getFirstHoleCard(), card1);
			showHoleCard(player.getSecondHoleCard(), card2);
		}
		
		return vi;
	}

	public View initFoldPlayerUI(
			LayoutInflater mInflater,
			View vi, Player player){
		if(playersList.size()>6)
			vi = mInflater.inflate(R.layout.app_sd_fold_player_row_9, null);
		else
			vi = mInflater.inflate(R.layout.app_sd_fold_player_row_6, null);
		
		RelativeLayout playerLayoutBorder = ((RelativeLayout)vi.findViewById(R.id.player_layout_border));
		
		ImageView userImage = (ImageView) vi.findViewById(R.id.player_profile_pic);
		loadPlayerProfilePic(player, userImage);
		
		ImageView flagImage = (ImageView) vi.findViewById(R.id.player_country_flag);
		ImageView leagueFlagImage = (ImageView) vi.findViewById(R.id.player_league_flag);
		if(tourneyLevel==1){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
			
			
		}
		else if(tourneyLevel==2){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.VISIBLE);
			loadClubProfilePic(player, leagueFlagImage);
			
		}
		else if(tourneyLevel==3){
			flagImage.setVisibility(View.VISIBLE);
			leagueFlagImage.setVisibility(View.GONE);
			loadCountryProfilePic(player, flagImage);
		}
		else{
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
		}
		
		TextView seatNo = ((TextView)vi.findViewById(R.id.seat_no));
		seatNo.setText(player.getSeatNo()+"");
		
		TextView playerName = ((TextView)vi.findViewById(R.id.player_name));
		playerName.setText(player.getPlayerName()+"");
		
		
		
		TextView cashChips = ((TextView)vi.findViewById(R.id.current_chips_txt));
		cashChips.setText(formatter.format(player.getCurrentCash())+"");
		
		

		// Fold rows show the action text but no action amount, unlike regular rows.
		RelativeLayout playerActionLayout = ((RelativeLayout)vi.findViewById(R.id.action_layout));
		
		TextView playerAction = ((TextView)vi.findViewById(R.id.action));
		
		
		RelativeLayout holeCardLayout = ((RelativeLayout)vi.findViewById(R.id.hole_cards_layout));
		ImageView card1 = ((ImageView) vi.findViewById(R.id.card_1));
		ImageView card2 = ((ImageView) vi.findViewById(R.id.card_2));
		// An empty action string is treated like null and hides the action area.
		if(player.getAction()!=null && !player.getAction().equals("")){
			playerActionLayout.setVisibility(View.VISIBLE);
			playerAction.setText(player.getAction());
		}
		else{
			playerActionLayout.setVisibility(View.GONE);
		}
		ImageView dealerButton = ((ImageView) vi.findViewById(R.id.dealer_button));
		if(((AppSDPlayersAdapterCallBacks)activity).getDealerSeatPosition() == player.getSeatNo()){
			dealerButton.setVisibility(View.VISIBLE);
		}else{
			dealerButton.setVisibility(View.GONE);
		}
		if(player.getConnStatus() == 2){
			playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_drak_grey_filled_border);
		}
		else{
			playerLayoutBorder.setBackgroundResource(R.drawable.dark_grey_border);
		}
		holeCardLayout.setVisibility(View.VISIBLE);
		if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!= null){
			
			showHoleCard(player.getFirstHoleCard(), card1);
			showHoleCard(player.getSecondHoleCard(), card2);
		}
		
		return vi;
	}
	
	public View initPlayerUI(
			LayoutInflater mInflater,
			View vi, Player player){
		if(playersList.size()>6)
			vi = mInflater.inflate(R.layout.app_sd_player_row_9, null);
		else
			vi = mInflater.inflate(R.layout.app_sd_player_row_6, null);
		
		RelativeLayout playerLayoutBorder = ((RelativeLayout)vi.findViewById(R.id.player_layout_border));
		
		ImageView userImage = (ImageView) vi.findViewById(R.id.player_profile_pic);
		loadPlayerProfilePic(player, userImage);
		
		ImageView flagImage = (ImageView) vi.findViewById(R.id.player_country_flag);
		ImageView leagueFlagImage = (ImageView) vi.findViewById(R.id.player_league_flag);
		if(tourneyLevel==1){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
			
			
		}
		else if(tourneyLevel==2){
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.VISIBLE);
			loadClubProfilePic(player, leagueFlagImage);
			
		}
		else if(tourneyLevel==3){
			flagImage.setVisibility(View.VISIBLE);
			leagueFlagImage.setVisibility(View.GONE);
			loadCountryProfilePic(player, flagImage);
		}
		else{
			flagImage.setVisibility(View.GONE);
			leagueFlagImage.setVisibility(View.GONE);
		}
		
		TextView seatNo = ((TextView)vi.findViewById(R.id.seat_no));
		seatNo.setText(player.getSeatNo()+"");
		
		TextView playerName = ((TextView)vi.findViewById(R.id.player_name));
		playerName.setText(player.getPlayerName()+"");
		
		TextView cashChips = ((TextView)vi.findViewById(R.id.current_chips_txt));
		cashChips.setText(formatter.format(player.getCurrentCash())+"");
		
		

		RelativeLayout playerActionLayout = ((RelativeLayout)vi.findViewById(R.id.action_layout));
		
		RelativeLayout playerActionValueLayout = ((RelativeLayout)vi.findViewById(R.id.action_value_layout));
		
		RelativeLayout winnerIconLayout = ((RelativeLayout)vi.findViewById(R.id.winner_icon_layout));
		
		TextView playerAction = ((TextView)vi.findViewById(R.id.action));
		
		TextView playerActionValue = ((TextView)vi.findViewById(R.id.action_value));
		
		RelativeLayout holeCardLayout = ((RelativeLayout)vi.findViewById(R.id.hole_cards_layout));
		
		
		TextView handCompletedText = ((TextView)vi.findViewById(R.id.chip_diff));
		ImageView card1 = ((ImageView) vi.findViewById(R.id.card_1));
		ImageView card2 = ((ImageView) vi.findViewById(R.id.card_2));
		// Three exclusive states: after the hand ends, the chip change is shown with a winner icon
		// for positive gains; after an all-in showdown, both action and chip change are hidden;
		// otherwise the current action is shown.
		if(((AppSDPlayersAdapterCallBacks)activity).isHandCompleted()){
			playerActionLayout.setVisibility(View.GONE);
			handCompletedText.setVisibility(View.VISIBLE);
			// The gained value is formatted with the same grouping, so a loss appears with a
			// leading minus sign.
			handCompletedText.setText(formatter.format(player.getHandGainedValue())+"");
			if(player.getHandGainedValue()>0){
				winnerIconLayout.setVisibility(View.VISIBLE);
			}else{
				winnerIconLayout.setVisibility(View.GONE);
			}
		}
		else if(((AppSDPlayersAdapterCallBacks)activity).isAllInShowDownCompleted()){
			playerActionLayout.setVisibility(View.GONE);
			handCompletedText.setVisibility(View.GONE);
			handCompletedText.setText("");
		}
		else{
			playerActionLayout.setVisibility(View.VISIBLE);
			holeCardLayout.setVisibility(View.GONE);
			handCompletedText.setVisibility(View.GONE);
			if(player.getAction()!=null && !player.getAction().equals("")){
				playerActionLayout.setVisibility(View.VISIBLE);
				playerAction.setText(player.getAction());
				
			}
			else{
				
				playerAction.setText("");
				playerActionValueLayout.setVisibility(View.GONE);
			}
			
			// The amount text is always filled in, but the branches below decide whether its
			// layout is visible.
			playerActionValue.setText(formatter.format(player.getActionValue())+"");
			
			
			
			
				// Indexes 3, 4 and 5 of Utils.PLAYER_ACTIONS show an amount, with index 3 using
				// one color and 4 or 5 another. Indexes 7 and 9 show an amount in a third color,
				// and index 2 only recolors the text. Since every row is freshly inflated, colors
				// never carry over from earlier rows.
				if(player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(3))
						||player.getAction().equals(Utils.PLAYER_ACTIONS.get(4))
						||player.getAction().equals(Utils.PLAYER_ACTIONS.get(5)))){
					playerActionValueLayout.setVisibility(View.VISIBLE);
					if(player.getAction().equals(Utils.PLAYER_ACTIONS.get(3))){
						playerAction.setTextColor(Color.parseColor("#3295D2"));
						playerActionValue.setTextColor(Color.parseColor("#3295D2"));
						
					}else{
						playerAction.setTextColor(Color.parseColor("#9DBF17"));
						playerActionValue.setTextColor(Color.parseColor("#9DBF17"));
						
					}
				}
				else if(player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(7))
						||player.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))){
					playerActionValueLayout.setVisibility(View.VISIBLE);
					playerAction.setTextColor(Color.parseColor("#BDC3C7"));
					playerActionValue.setTextColor(Color.parseColor("#BDC3C7"));
					playerAction.setText(player.getAction());
				}
				else{
					playerActionValueLayout.setVisibility(View.GONE);
					if(player.getAction()!=null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(2))){
						playerAction.setTextColor(Color.parseColor("#3295D2"));
						playerActionValue.setTextColor(Color.parseColor("#3295D2"));
					}
				}
			
			
		}
		// This runs after the state branches, so the hole-card area ends up visible whichever
		// branch ran.
		holeCardLayout.setVisibility(View.VISIBLE);
		if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!= null){
			
			showHoleCard(player.getFirstHoleCard(), card1);
			showHoleCard(player.getSecondHoleCard(), card2);
		}
		ImageView dealerButton = ((ImageView) vi.findViewById(R.id.dealer_button));
		if(((AppSDPlayersAdapterCallBacks)activity).getDealerSeatPosition() == player.getSeatNo()){
			dealerButton.setVisibility(View.VISIBLE);
			
		}else{
			dealerButton.setVisibility(View.GONE);
		}
		
		if(player.getConnStatus() == 2){
			playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_grey_filled_border);
		}
		else{
			playerLayoutBorder.setBackgroundResource(R.drawable.grey_border);
		}
		
		return vi;
	}


	public boolean checkFileExists(String fileName){
		// The base path is concatenated directly, so it must end with a separator for the check to
		// find the file.
		File file = new File(deviceProfilePicBaseUrlPath+fileName);
		return file.isFile();
	}
	public void deleteOldVersionFiles(String fileName){
		File imageDirectory = new File(deviceProfilePicBaseUrlPath);
		// Removes any file named the given prefix plus "_" or the prefix plus ".jpg". For example,
		// prefix "42" deletes "42_3.jpg" and "42.jpg" but not "420_1.jpg".
		for(File f: imageDirectory.listFiles()){
				if(f.getName().startsWith(fileName+"_")
						||f.getName().equals(fileName+".jpg")){
				f.delete();
			}
		}
		
	}
	public Uri getFileURIFromPath(String fileName){
		return Uri.parse(deviceProfilePicBaseUrlPath+fileName);
	}
	
	
	/**
	 * Decodes in two passes: the first reads only the image bounds and returns no bitmap, and the
	 * second decodes using the computed sample size. BitmapFactory returns null if the file cannot
	 * be decoded.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String pathName,int reqWidth, int reqHeight) {

	    // First decode with inJustDecodeBounds=true to check dimensions
	    final BitmapFactory.Options options = new BitmapFactory.Options();
	    options.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(pathName, options);

	    // Calculate inSampleSize
	    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

	    // Decode bitmap with inSampleSize set
	    options.inJustDecodeBounds = false;
	    return BitmapFactory.decodeFile(pathName, options);
	}

	   

	
	public void loadPlayerProfilePic(Player player, ImageView userImage){

		String profilePicName = "";
		String serverProfilePicName = "";
		// Naming scheme: the current user's own file is "<id>.jpg", other positive ids use
		// "<id>_<revision>.jpg", and ids of zero or below become "Bot<id>.jpg". For example, id 42
		// at revision 5 looks for "42_5.jpg" locally and downloads the server's "42.jpg".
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
		
		
		
		if(checkFileExists(profilePicName)){
			Bitmap bm = decodeSampledBitmapForGivenFile(getFileURIFromPath(profilePicName).toString(), 60, 60);
			// The picture is rounded using its own width as the square size, so the result is a
			// width-by-width circle.
			if(bm!=null)
				bm = getRoundedShape(bm, bm.getWidth());
			if(bm==null){
				userImage.setImageResource(R.drawable.contact_icon);			
			}else{
				
				userImage.setImageBitmap(bm);
				
			}
		}
		else{
			
			// Before a revisioned picture is fetched, older local revisions of other real players
			// are cleared. The current user's and bots' files are never deleted here.
			if(player.getPlayerId()!=curUserId && player.getPlayerId()>0)
				deleteOldVersionFiles(serverProfilePicName);
			
			userImage.setImageResource(R.drawable.contact_icon);
			
			// The per-player flag makes the download start only once, even though getView rebuilds
			// rows repeatedly. The activity is told as well, so it can record the started
			// download.
			if(!player.isProfilePicDownloaded()){
				profilePicUrlOnServer = serverProfilePicUrlPath+serverProfilePicName+".jpg";
				new DownloadProfileTask(context, userImage, deviceProfilePicBaseUrlPath)
				.execute(profilePicUrlOnServer,profilePicName);
				
				((AppSDPlayersAdapterCallBacks)context).setProfilePicDownloaded(player.getPlayerId());
				player.setProfilePicDownloaded(true);
			}
		}
		
	}
	
	public static int calculateInSampleSize(
	           BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    // Raw height and width of image
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;

	    // Worked example: a 400x300 image requested at 60x60 has halves 200x150. The loop doubles
	    // the size to 2, then to 4, and stops because 150/4 = 37 is not above 60, so the result is
	    // 4 and the decode is about 100x75.
	    if (height > reqHeight || width > reqWidth) {

	        final int halfHeight = height / 2;
	        final int halfWidth = width / 2;

	        // Double the sample size while the halved image is still larger than requested
	        while ((halfHeight / inSampleSize) > reqHeight
	                && (halfWidth / inSampleSize) > reqWidth) {
	            inSampleSize *= 2;
	        }
	    }
	    return inSampleSize;
	}
	
	
	
	
	
	
	
	
	
	
	
	
	
	public static Bitmap getRoundedShape(Bitmap scaleBitmapImage, int widthLight) {
	    int targetWidth = widthLight;
	    int targetHeight = widthLight;
	    // The target is a square of the given width, and the source is drawn stretched into it. A
	    // non-square source is therefore distorted before being clipped to the inscribed circle.
	    Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, 
	                        targetHeight,Bitmap.Config.ARGB_4444);
	    
	    Canvas canvas = new Canvas(targetBitmap);
	    Path path = new Path();
	    // The circle is centred on the middle pixel with a radius of half the width, so everything
	    // outside it stays transparent.
	    path.addCircle(((float) targetWidth - 1) / 2,
	        ((float) targetHeight - 1) / 2,
	        (Math.min(((float) targetWidth), 
	        ((float) targetHeight)) / 2),
	        Path.Direction.CCW);

	    canvas.clipPath(path);
	    Bitmap sourceBitmap = scaleBitmapImage;
	    canvas.drawBitmap(sourceBitmap, 
	        new Rect(0, 0, sourceBitmap.getWidth(),
	        sourceBitmap.getHeight()), 
	        new Rect(0, 0, targetWidth,
	        targetHeight), null);
	    return targetBitmap;
	}
	

	public void showHoleCard(String cardName, ImageView card){
		if(cardName!=null){
			// The card string must have at least two characters: the first is the rank and the
			// second the suit.
			String rank = cardName.substring(0,1);
			
			String suit = cardName.substring(1,2);
			// The deck sheet is decoded once and cached on the activity, split into 13 columns and
			// 4 rows, so all rows and adapters share one bitmap.
			if(((AppGameActivity)activity).deck==null){
				((AppGameActivity)activity).deck = BitmapFactory.decodeResource(context.getResources(),R.drawable.deck);
				((AppGameActivity)activity).deckCardWidth = ((AppGameActivity)activity).deck.getWidth() / 13;
				((AppGameActivity)activity).deckCardHeight = ((AppGameActivity)activity).deck.getHeight() / 4;
			}
			// The rank symbol's index picks the column and the suit symbol's index picks the row.
			// For example, indexes 3 and 1 cut the card at x = 3 × cardWidth and y = 1 ×
			// cardHeight.
			card.setImageBitmap(Bitmap.createBitmap(((AppGameActivity)activity).deck, ((AppGameActivity)activity).deckCardWidth*Utils.RANK_SYMBOLS.get(rank), ((AppGameActivity)activity).deckCardHeight*Utils.SUIT_SYMBOLS.get(suit), ((AppGameActivity)activity).deckCardWidth, ((AppGameActivity)activity).deckCardHeight));
		
		}
		
	}
	
	
	
	//***************** Country Flag Image Methods
	
	
	public boolean checkFlagExists(String fileName){
		// Club badges live in the profile-picture directory (level 2) and country flags in the
		// country directory (level 3). Any other level leaves the prefix empty, so the name is
		// used as a relative path.
		String deviceBaseUrlPath = "";
		if(tourneyLevel==2)
			deviceBaseUrlPath = deviceProfilePicBaseUrlPath;
		else if(tourneyLevel==3)
			deviceBaseUrlPath = deviceCountryPicBaseUrlPath;
		File file = new File(deviceBaseUrlPath+fileName);
		return file.isFile();
	}
	public Uri getFlagURIFromPath(String fileName){
		String deviceBaseUrlPath = "";
		if(tourneyLevel==2)
			deviceBaseUrlPath = deviceProfilePicBaseUrlPath;
		else if(tourneyLevel==3)
			deviceBaseUrlPath = deviceCountryPicBaseUrlPath;
		return Uri.parse(deviceBaseUrlPath+fileName);
	}
	

	public void loadCountryProfilePic(Player player, ImageView flagImage){

		// Country flags are stored as the lowercased flag name plus ".png", both on the device and
		// on the server.
		String flagPicName = ""+player.getFlagImageName().toLowerCase()+".png";
		String serverFlagPicName = ""+player.getFlagImageName().toLowerCase();
	
		if(checkFlagExists(flagPicName)){
			String requiredPicPath = getFlagURIFromPath(flagPicName).toString();
			Bitmap bm = decodeSampledBitmapForGivenFile(requiredPicPath, 60, 60);
		
			if(bm==null){
				// Resource id 0 clears the image, so a flag that is missing or fails to decode
				// shows nothing rather than a placeholder.
				flagImage.setImageResource(0);			
			}else{
				
				flagImage.setImageBitmap(bm);
				
			}
		}
		else{
			flagImage.setImageResource(0);
			
			// The flag-downloading mark limits each player to one flag download. It is shared with
			// club badges, since both use the same player flag.
			if(!player.isFlagDownloading()){
				profilePicUrlOnServer = serverCountryPicUrlPath+serverFlagPicName+".png";
				new DownloadProfileTask(context, flagImage, deviceCountryPicBaseUrlPath)
				.execute(profilePicUrlOnServer,flagPicName);
				
				((AppSDPlayersAdapterCallBacks)context).setFlagPicDownloading(player.getPlayerId());
				player.setFlagDownloading(true);
			}
			
		}
		
	}
	public void loadClubProfilePic(Player player, ImageView flagImage){

		// Club badges keep the flag name's case, are prefixed with "grp_", and are fetched from
		// the profile-picture server path into the profile-picture directory.
		String flagPicName = "grp_"+player.getFlagImageName()+".jpg";
		String serverFlagPicName = "grp_"+player.getFlagImageName();
	
		if(checkFlagExists(flagPicName)){
			String requiredPicPath = getFlagURIFromPath(flagPicName).toString();
			Bitmap bm = decodeSampledBitmapForGivenFile(requiredPicPath, 60, 60);
		
			if(bm==null){
				flagImage.setImageResource(0);			
			}else{
				
				flagImage.setImageBitmap(bm);
				
			}
		}
		else{
			flagImage.setImageResource(0);
			if(!player.isFlagDownloading()){
				profilePicUrlOnServer = serverProfilePicUrlPath+serverFlagPicName+".jpg";
				new DownloadProfileTask(context, flagImage, deviceProfilePicBaseUrlPath)
				.execute(profilePicUrlOnServer,flagPicName);
				
				((AppSDPlayersAdapterCallBacks)context).setFlagPicDownloading(player.getPlayerId());
				player.setFlagDownloading(true);
			}
		}
		
	}
	
}

package com.tellelio.player.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.PlayerDetails;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Game screen for a player device in the without-CD layout: initGameBoardUI shows only that layout
 * and hides the community, with-CD and spectator ones. It is also the SkinPackInterface callback
 * handed to DownloadSkinPackTask.
 */
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface {
	/**
	 * Static, so every instance shares these hole cards. Each code is read as two characters: the
	 * first is the rank key for Utils.RANK_SYMBOLS, the second the suit key for
	 * Utils.SUIT_SYMBOLS. While either is null, hideMyHoleCards shows the fold image.
	 */
	public static String FIRST_HOLE_CARD = null;
	public static String SECOND_HOLE_CARD = null;

	AppGameActivity activity;
	

	// All Players Variables
	
	int myActionId = 0;
	/**
	 * True while the card faces are shown. The click listeners use it to pick between showing and
	 * hiding.
	 */
	boolean holeCardsVisibleFlag = false;
	
	LinearLayout regularGameLayout;
	LinearLayout botPlayLayout;
	TextView date;
	TextView botHandNumber;
	TextView chipGain;
	RelativeLayout topBarChipGainLayout;
	RelativeLayout topBarScoreLayout;

	TextView topBarScore;

	TextView heartBeatTimestampDiff;

	/**
	 * These stay null unless the skin-pack files were found. hideMyHoleCards then falls back to
	 * the built-in card backs.
	 */
	Bitmap holeCard1Back, holeCard2Back, communityCardBack;
	private  Animation holeCardFadeIn;

	LinearLayout plrsDataLayout;

	LinearLayout playerActionLayout;
	
	
	

	// All Players Details

	 SkinPackDAO skinPackDAO;

	int localRevNo;

	// large Game Screen Layout Variables
	
	
 RelativeLayout gameScreenWithCDLayout;
	
	
 RelativeLayout spectatorDeviceLayout;
	
	
	
	
	// Game Board Elements
	RelativeLayout gameTableLayout;
	RelativeLayout communityCardsLayout;
	LinearLayout fifthCardLayout,fourthCardLayout;
	ImageView communityLargeCard31,communityLargeCard32,communityLargeCard33,communityLargeCard34,communityLargeCard35;
	LinearLayout communityCardsLargeLayout3;
	Button oneButton;
	Button twoButton;
	Button threeButton;
	Button fourButton;
	Button fiveButton;
	Button sixButton;
	Button sevenButton;
	Button eightButton;
	Button nineButton;
	Button zeroButton;
	TextView clearButton,cancelButton;
	TextView score;
	
	
	RelativeLayout scoreLayout;
	RelativeLayout keyboardLayout;
	RelativeLayout keyboardBack;
	RelativeLayout cancelLayout;
	
	RelativeLayout communityCardsLargeLayout;
	RelativeLayout winTypeLayout;
	//Community Devices UI Declaration :

	RelativeLayout communityDeviceLayout;
	TextView playerChipsLargeTxt;
	TextView potValueLargeTxt;
	TextView winTypeLargeTxt;
	
	
	ImageView chipsLargeImage;

	RelativeLayout playerCardsLargeLayout;

	ImageView holeCard1LargeImg;
	ImageView holeCard2LargeImg;
	

	LinearLayout gameScreenWithOutCDLayout;
	Bitmap gameBackGround;
	RelativeLayout playerCardsLayout;
	
	RelativeLayout playerCardsInfoLargeLayout;
	RelativeLayout practiceModeLayout;
	TextView practiceTxt;
	TextView toggleSwitch;
	
	TextView ratePlayTxt;

	RelativeLayout ratedPlayLayout;



	RelativeLayout practicePlayLayout;


	List<Player> gamePlayersList = new ArrayList<Player>();
	MediaPlayer mediaPlayer;
	AppPlayersAdapter appPlayersAdapter;
	ListView playerListView;

	// Player Class instance
	PlayerDetails playerDetails = null;
	

	/**
	 * Binds the board views, wires the keypad to the activity and picks the bot or regular top
	 * bar. It then either starts a skin-pack download or loads the pack's images from local
	 * storage. playerDetails must be non-null before this runs, since the adapter is built from
	 * it.
	 */
	@Override
	public void initGameBoardUI() {
		activity.playerGameHeader.updatePlayerHeader(false);
		gameScreenWithOutCDLayout = (LinearLayout) activity.findViewById(R.id.game_screen_with_out_cd_layout);
		communityDeviceLayout = (RelativeLayout) activity.findViewById(R.id.community_device_layout);
		gameScreenWithCDLayout = (RelativeLayout) activity.findViewById(R.id.game_screen_with_cd_layout);
		spectatorDeviceLayout = (RelativeLayout) activity.findViewById(R.id.spectator_device_layout);
		gameScreenWithOutCDLayout.setVisibility(LinearLayout.VISIBLE);
		communityDeviceLayout.setVisibility(RelativeLayout.GONE);
		gameScreenWithCDLayout.setVisibility(RelativeLayout.GONE);
		spectatorDeviceLayout.setVisibility(RelativeLayout.GONE);
		playerListView = (ListView) activity.findViewById(R.id.game_players_list_view);
		playerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

             @Override
             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	 // Tapping any row toggles the header; it does not select a player.
            	 activity.playerGameHeader.togglePlayerHeader(); 
             }
		});
		plrsDataLayout = (LinearLayout)activity.findViewById(R.id.plrs_layout);
		appPlayersAdapter = new AppPlayersAdapter(activity, gamePlayersList,playerDetails.getServerProfilePicUrl(),playerDetails.getLocalProfilePicUrl(), playerDetails.getDorreTixId(),activity.packId);
		playerListView.setAdapter(appPlayersAdapter);
		mediaPlayer = MediaPlayer.create(activity, R.raw.chlng_recived);
		

		playerActionLayout = (LinearLayout) activity.findViewById(R.id.player_action_layout);
		
		

		gameTableLayout = (RelativeLayout) activity.findViewById(R.id.game_table_layout);
		
		

		// Community Cards Elements

		communityCardsLargeLayout = (RelativeLayout) activity.findViewById(R.id.community_cards_large_outer_layout);
		
	

		communityCardsLargeLayout3 = (LinearLayout) activity.findViewById(R.id.three_community_cards_large_layout);
		
		communityCardsLayout = (RelativeLayout) activity.findViewById(R.id.community_cards_large_layout);
		fifthCardLayout = (LinearLayout) activity.findViewById(R.id.fifth_card_layout);
		
		fourthCardLayout = (LinearLayout) activity.findViewById(R.id.fourth_card_layout);
		communityLargeCard31 = (ImageView) activity.findViewById(R.id.community_card_1);
		
		communityLargeCard32 = (ImageView) activity.findViewById(R.id.community_card_2);
		communityLargeCard33 = (ImageView) activity.findViewById(R.id.community_card_3);
		communityLargeCard34 = (ImageView) activity.findViewById(R.id.community_card_4);
		communityLargeCard35 = (ImageView) activity.findViewById(R.id.community_card_5);
		potValueLargeTxt = (TextView) activity.findViewById(R.id.pot_chips_large_txt);
		winTypeLargeTxt = (TextView) activity.findViewById(R.id.large_win_type);
		winTypeLayout = (RelativeLayout) activity.findViewById(R.id.win_type_layout);
		scoreLayout = (RelativeLayout) activity.findViewById(R.id.score_layout);
		score = (TextView)activity.findViewById(R.id.score);
		keyboardLayout = (RelativeLayout) activity.findViewById(R.id.keyboard_layout);
		// keyboardBack and clearButtonLayout below look up the same view id, so one view gets the
		// click listener and the pressed-look changes.
		keyboardBack = (RelativeLayout)activity.findViewById(R.id.clear_button_layout);
		// The keypad clicks all go to the activity, which has to tell the buttons apart by view
		// id.
		keyboardBack.setOnClickListener(activity);
		cancelLayout = (RelativeLayout) activity.findViewById(R.id.cancel_button_layout);
		cancelLayout.setOnClickListener(activity);
		

		oneButton =(Button)activity.findViewById(R.id.one_button);
		oneButton.setOnClickListener(activity);
		oneButton.setOnTouchListener(whiteButtonTouchListener);
		twoButton =(Button)activity.findViewById(R.id.two_button);
		twoButton.setOnClickListener(activity);
		twoButton.setOnTouchListener(whiteButtonTouchListener);
		threeButton =(Button)activity.findViewById(R.id.three_button);
		threeButton.setOnClickListener(activity);
		threeButton.setOnTouchListener(whiteButtonTouchListener);
		fourButton =(Button)activity.findViewById(R.id.four_button);
		fourButton.setOnClickListener(activity);
		fourButton.setOnTouchListener(whiteButtonTouchListener);
		fiveButton =(Button)activity.findViewById(R.id.five_button);
		fiveButton.setOnClickListener(activity);
		fiveButton.setOnTouchListener(whiteButtonTouchListener);
		sixButton =(Button)activity.findViewById(R.id.six_button);
		sixButton.setOnClickListener(activity);
		sixButton.setOnTouchListener(whiteButtonTouchListener);
		sevenButton =(Button)activity.findViewById(R.id.seven_button);
		sevenButton.setOnClickListener(activity);
		sevenButton.setOnTouchListener(whiteButtonTouchListener);
		eightButton =(Button)activity.findViewById(R.id.eight_button);
		eightButton.setOnClickListener(activity);
		eightButton.setOnTouchListener(whiteButtonTouchListener);
		nineButton =(Button)activity.findViewById(R.id.nine_button);
		nineButton.setOnClickListener(activity);
		nineButton.setOnTouchListener(whiteButtonTouchListener);
		zeroButton =(Button)activity.findViewById(R.id.zero_button);
		zeroButton.setOnClickListener(activity);
		zeroButton.setOnTouchListener(whiteButtonTouchListener);
		clearButton = (TextView)activity.findViewById(R.id.clear_button);
		clearButton.setOnClickListener(activity);
		final RelativeLayout clearButtonLayout = (RelativeLayout)activity.findViewById(R.id.clear_button_layout);
		clearButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              // Shows the pressed look on down or move and restores it on up, cancel or
              // pointer-up. Returning false leaves the event unconsumed, so the click listener
              // still fires.
              if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            	  clearButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);
              } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                  clearButtonLayout.setBackgroundResource(R.drawable.green_button);
              }
              return false;
            }
		});
		cancelButton = (TextView)activity.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(activity);
		final RelativeLayout cancelButtonLayout = (RelativeLayout)activity.findViewById(R.id.cancel_button_layout);
		cancelButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
              if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            	  cancelButtonLayout.setBackgroundResource(R.drawable.green_button_pressed);
              } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
            	  cancelButtonLayout.setBackgroundResource(R.drawable.green_button);
              }
              return false;
            }
		});
		

		

		heartBeatTimestampDiff = (TextView) activity.findViewById(R.id.heart_beat_response_time);
		// All Players Info Elements
		regularGameLayout = (LinearLayout) activity.findViewById(R.id.regular_game_layout);
		botPlayLayout = (LinearLayout)activity.findViewById(R.id.bot_play_layout);
		date = (TextView)activity.findViewById(R.id.date);
		botHandNumber = (TextView)activity.findViewById(R.id.bot_hand_number);
		chipGain = (TextView)activity.findViewById(R.id.chip_gain);
		topBarChipGainLayout = (RelativeLayout)activity.findViewById(R.id.top_bar_chip_gain_layout);
		topBarScoreLayout = (RelativeLayout)activity.findViewById(R.id.top_bar_score_layout);
		topBarScore = (TextView)activity.findViewById(R.id.top_bar_score);
		// Game type 1 shows the bot layout with today's date as two-digit day, month and year. Any
		// other value shows the regular layout.
		if(AppGameActivity.GAME_TYPE == 1){
			botPlayLayout.setVisibility(LinearLayout.VISIBLE);
			regularGameLayout.setVisibility(LinearLayout.GONE);
			
			Calendar c = Calendar.getInstance(); 
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
			String formattedDate = df.format(c.getTime());
			date.setText(formattedDate);
		}else {
			botPlayLayout.setVisibility(LinearLayout.GONE);
			regularGameLayout.setVisibility(LinearLayout.VISIBLE);
		}
		skinPackDAO = new SkinPackDAO(activity);
	    // Read up front, but only compared when a pack is selected and already present.
	    localRevNo = skinPackDAO.getRevisionNo(activity.packId);
	    // A packId above 0 means a skin pack is chosen. If it is missing locally it is downloaded,
	    // and this class receives the task's callback.
	    if (activity.packId > 0 && !activity.checkSkinPackExists(activity.packId)) {
		    //download and unzip skin pack file
		    String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+activity.packId+".zip";
		    
			
			DownloadSkinPackTask task = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo,skinPackUrl,this);
			task.execute();
		} else if(activity.packId > 0 && localRevNo < activity.serverRevNo){
			String skinPackUrl = activity.loginPrefs.getString("profilePicUrl", "")+"DorreTix/SkinPacks/"+activity.packId+".zip";
			
			DownloadSkinPackTask task = new DownloadSkinPackTask(activity.getApplicationContext(), activity.application.getPzIRemote(), activity.packId, activity.serverRevNo,skinPackUrl,this);
			task.execute();
		} else {
			// Reached when no pack is chosen (packId 0 or below) or the local pack is current.
			// Files are read from <external files dir>/mPlay/Skin Packs/<packId>/. Each absent
			// file leaves its bitmap null, which keeps the default artwork. The download branches
			// above load none of these here.
			File gameBackGroundFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/table_bg.png");
			
			File holeCard1BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/hc_back_card.png");
			File holeCard2BackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/hc_back_card_flip.png");
			
			File communityCardBackFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Skin Packs/"+activity.packId+"/community_card_back.png");
			if(holeCard1BackFile.exists())
				holeCard1Back = BitmapFactory.decodeFile(holeCard1BackFile.getAbsolutePath());
			if(holeCard2BackFile.exists())
				holeCard2Back = BitmapFactory.decodeFile(holeCard2BackFile.getAbsolutePath());
			
			if(communityCardBackFile.exists())
				communityCardBack = BitmapFactory.decodeFile(communityCardBackFile.getAbsolutePath());
			
			if(gameBackGroundFile.exists())
				gameBackGround = BitmapFactory.decodeFile(gameBackGroundFile.getAbsolutePath());
		}
	}

	

	/**
	 * Tapping the card area or either card flips between face and back, so all three listeners
	 * share the same toggle.
	 */
	@Override
	public void initHoleCardsUI() {
		playerCardsLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_layout);
		
		holeCard1LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_1);
		holeCard2LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_2);
		
		holeCard1LargeImg.setVisibility(ImageView.VISIBLE);
		holeCard2LargeImg.setVisibility(ImageView.VISIBLE);
		
		
		playerCardsLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
		holeCard1LargeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
		holeCard2LargeImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(holeCardsVisibleFlag)
					hideMyHoleCards();
				else
					showMyHoleCards();
			}

	});
	}

	/**
	 * Rebinds the hole-card image views by the same ids as initHoleCardsUI, so either method can
	 * run first.
	 */
	@Override
	public void initPlayerInfoUI() {
		playerChipsLargeTxt = (TextView) activity.findViewById(R.id.chips_large_txt);
		
		chipsLargeImage = (ImageView) activity.findViewById(R.id.chips_large_image);
		holeCard1LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_1);
		holeCard2LargeImg = (ImageView) activity.findViewById(R.id.player_large_card_2);
		
		playerCardsInfoLargeLayout = (RelativeLayout) activity.findViewById(R.id.player_cards_info_large_layout);
		practiceModeLayout = (RelativeLayout) activity.findViewById(R.id.practice_mode_layout);
		practiceTxt = (TextView)activity.findViewById(R.id.practice_txt);
		toggleSwitch = (TextView)activity.findViewById(R.id.simpleSwitch);
		ratePlayTxt = (TextView)activity.findViewById(R.id.rate_play_txt);
		practicePlayLayout = (RelativeLayout) activity.findViewById(R.id.practice_play_layout);
		ratedPlayLayout = (RelativeLayout) activity.findViewById(R.id.rated_play_layout);
		

		practicePlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickedOnPracticePlayMode();
			}

	});
		ratedPlayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickedOnRatedPlayMode();
			}

	});
		toggleSwitch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts for whichever mode layout is currently clickable. Rated is checked first,
				// so if both are clickable the rated path wins.
				if (ratedPlayLayout.isClickable())
					clickedOnRatedPlayMode();
				else if(practicePlayLayout.isClickable())
					clickedOnPracticePlayMode();
			}

	});
		
	}
	
	/**
	 * Mode 3 and mode 4 are the values the practice and rated handlers use for their own modes.
	 * Any other initialGameMode does nothing here.
	 */
	public  void clickedOnRatedPlayMode(){
		int membershipStatus = activity.loginPrefs.getInt("membership", 0); //0 -> Not paid Member, 1 -> Paid Member
		if(activity.initialGameMode == 3){
 			// A non-paid member who has a club set is flagged and payment reasons are requested.
 			// An empty club or "--" counts as no club and opens the club dialog instead.
 			if(membershipStatus != 1) {
 				String selectedClub = activity.loginPrefs.getString("clubName", "");
 				if (null != selectedClub && !selectedClub.equals("") && !selectedClub.equals("--"))
 				{    					
 					activity.isNonPaidMember = true;
 					activity.sendRequestForPaymentReasons();
 	 			}else {
 	 				activity.showDialogForClub();
 	   			}
 	 		} else{	
			// A paid member is offered the switch to mode 4.
			showDialogForGameMode(4);
 	 		}	
		} else if(activity.initialGameMode == 4){
			showDialogForSameGameMode(4);
		}
	}
	
	public  void clickedOnPracticePlayMode(){
		
		// Mirrors clickedOnRatedPlayMode: same mode gives the same-mode dialog, the other mode
		// offers the switch to 3. No membership check is done on this path.
		if(activity.initialGameMode == 3){
			showDialogForSameGameMode(3);
		} else if(activity.initialGameMode == 4){
			showDialogForGameMode(3);
		}
	}

	/*
	 * Player Hole Cards Handling
	 */

	/**
	 * This function check hole card values from the global {@code #FIRST_HOLE_CARD} and 
	 * {@code #SECOND_HOLE_CARD}and set hole cards to card images.
	 */
	public  void showMyHoleCards() {
		// With either card unset, neither the flag nor the images change, yet the fade-in below
		// still plays.
		if(FIRST_HOLE_CARD != null && SECOND_HOLE_CARD != null){
			holeCardsVisibleFlag = true;
			
				// Crops one card from the deck sheet, where columns are ranks and rows are suits.
				// For example, with a card width of 100, a height of 140, rank index 3 and suit
				// index 2, the crop starts at x 300, y 280 and is 100 by 140. Each code needs two
				// characters whose keys are in both maps.
				String number = FIRST_HOLE_CARD.substring(0, 1);
				String symbol = FIRST_HOLE_CARD.substring(1, 2);

				
					holeCard1LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck,( activity.deckCardWidth * Utils.RANK_SYMBOLS.get(number)) , ( activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(symbol)), 
							activity.deckCardWidth, activity.deckCardHeight));
				
				
				
				number = SECOND_HOLE_CARD.substring(0, 1);
				symbol = SECOND_HOLE_CARD.substring(1, 2);

				
					holeCard2LargeImg.setImageBitmap(Bitmap.createBitmap(activity.deck,( activity.deckCardWidth * Utils.RANK_SYMBOLS.get(number)) , ( activity.deckCardHeight * Utils.SUIT_SYMBOLS.get(symbol)), 
							activity.deckCardWidth, activity.deckCardHeight));
			
			
		}
		// The fade-in plays whether or not the faces were set.
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}

	/**
	 * This function hide the hole cards
	 */
	public  void hideMyHoleCards() {
		// If either card is unset, both show the fold image and the flag is left as it was.
		if(FIRST_HOLE_CARD != null && SECOND_HOLE_CARD != null){
			holeCardsVisibleFlag = false;
			/* If the player folds, his hole cards are replaced by the fold card image */
			if (myActionId == 1) {
				holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
				holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
			}
			else {
				
				// The second card uses its own flipped back, both from the skin pack and in the
				// default artwork.
				if(holeCard1Back != null)
					holeCard1LargeImg.setImageBitmap(holeCard1Back);
				else
					holeCard1LargeImg.setImageResource(R.drawable.back_card);
				if(holeCard2Back != null)
				holeCard2LargeImg.setImageBitmap(holeCard2Back);
				else{
					holeCard2LargeImg.setImageResource(R.drawable.back_card_flip);
				}
				
				
			}
		}
		else{
			holeCard1LargeImg.setImageResource(R.drawable.fold_back_card);
			holeCard2LargeImg.setImageResource(R.drawable.fold_back_card);
		}
		// The fade-in plays in every branch.
		playerCardsLargeLayout.startAnimation(holeCardFadeIn);
	}

}

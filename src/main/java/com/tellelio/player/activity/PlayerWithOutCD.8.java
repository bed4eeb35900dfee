package com.tellelio.player.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayersAdapter;
import com.tellelio.player.dto.Player;
import com.tellelio.player.style.CustomEditText;
import com.dorretix.plugin.common.SkinPackInterface;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

// This file shows one section of the PlayerWithOutCD class: the bet/raise entry handling,
// the skin pack and seat-information callbacks, and the dialogs for leaving the game and
// changing game mode. The other sections of the class are in other files. Members of the
// class used here but declared elsewhere:
//   public void cancelKeyboardLayout()
//   public void releaseGameResourcesOnExitingGame()
//   public void sendGameMode(int gameMode)
//   public void sendFoldAndExit()
//   public void sendFinishHandAndExit()
public class PlayerWithOutCD extends BaseGame implements SkinPackInterface{

	/**
	 * Static, so these values are shared by every instance.
	 */
	public static int DEALER_SEAT_NUMBER = 0;
	public static int BEST_HAND_VALUE = -1;
	public static long MIN_CHIP = 0;
	public static long BET_LEVEL = 0;
	public static long MIN_RAISE_VALUE = 0;
	public static long MAX_RAISE_VALUE = 0;
	public static boolean HAND_COMPLETED = false;
	public static boolean ALL_IN_SHOW_DOWN_COMPLETED = false;
	/**
	 * Grouping follows the default locale; 1234567 shows as "1,234,567" where the grouping
	 * separator is a comma.
	 */
	DecimalFormat formatter = new DecimalFormat("#,###,###");

	List<Player> playersList = new ArrayList<Player>();
	int activeSeatNo = 0;
	boolean betRaiseLayoutVisibleFlag = false;
	public int currentTimeOutMode = 0;
	CountDownTimer turnCountDownTimer = null;
	boolean communityCardsLoadedOnReconnect = false;

	AppGameActivity activity;
	Dialog GameBackButtonDialog;

	RelativeLayout gameTableLayout;
	LinearLayout plrsDataLayout;
	RelativeLayout keyboardLayout;
	private Animation keyBoardFadeOut;
	boolean isConfirmClick;

	ImageView holeCard1LargeImg, holeCard2LargeImg;
	ImageView communityLargeCard31, communityLargeCard32, communityLargeCard33, communityLargeCard34, communityLargeCard35;

	Bitmap holeCard1Back, holeCard2Back, communityCardBack, gameBackGround;

	AppPlayersAdapter appPlayersAdapter;
	
	CustomEditText betOrRaiseValueEditTxt;
	TextView betOrRaiseValueTxt;
	public void betOrRaiseValueEntered() {
		boolean isValidBet = true;
		cancelKeyboardLayout();
		// Spaces, commas and dots are stripped so grouped text such as "1,200" parses as 1200. An
		// empty field counts as 0.
		long value = Long.parseLong( betOrRaiseValueEditTxt.getText().toString().replaceAll( " ", "").replaceAll(",", "" ).replaceAll("\\.", "" ).equals("") ? "0" : betOrRaiseValueEditTxt.getText().toString().replaceAll( " ", "").replaceAll(",", "" ).replaceAll("\\.", ""));
		// A zero entry puts back the last displayed amount. isValidBet stays true, so that amount
		// can still be confirmed below.
		if (value == 0) {
			betOrRaiseValueEditTxt.setText( "" + betOrRaiseValueTxt.getText().toString());
		} else {
			// Rounds down to a whole number of chips; with MIN_CHIP 50, an entry of 1230 gives
			// stepValue 24 and finalValue 1200. MIN_CHIP must be above zero before this runs, or
			// the division throws.
			long stepValue = value / MIN_CHIP;
			long finalValue = stepValue * MIN_CHIP;

			long maxValue = BET_LEVEL + MAX_RAISE_VALUE;
			long minValue = BET_LEVEL + MIN_RAISE_VALUE;

			// When the minimum raise would reach or pass the maximum, the range collapses to the
			// single value maxValue.
			if (minValue >= maxValue) {
				minValue = maxValue;
			} 

			if (value >= minValue && value <= maxValue) {
				finalValue = stepValue * MIN_CHIP;

				betOrRaiseValueTxt.setText("" + formatter.format(finalValue));
				betOrRaiseValueEditTxt.setText( "" +  formatter.format(finalValue));
			} else {
				// An out-of-range entry is clamped to the nearer bound and shown, but isValidBet
				// stays false so the keyboard remains open. For example, with BET_LEVEL 100,
				// MIN_RAISE_VALUE 200 and MAX_RAISE_VALUE 1000 the range is 300 to 1100, and an
				// entry of 50 shows 300 without confirming.
				isValidBet = false;
				if (value < minValue) {
					betOrRaiseValueTxt.setText("" + formatter.format(minValue));
					betOrRaiseValueEditTxt.setText( "" + formatter.format(minValue));
				} else if (value > maxValue) {
					betOrRaiseValueTxt.setText("" + formatter.format(maxValue));
					betOrRaiseValueEditTxt.setText(	"" + formatter.format(maxValue));
				}
			}
		}

		// Final check against the chip step and the allowed range
		long betOrRaiseValue = Long.parseLong(betOrRaiseValueEditTxt.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", "" ).equals("") ? "0" : betOrRaiseValueEditTxt	.getText().toString().replaceAll(" ", "").replaceAll(",", "").replaceAll("\\.", ""));

		long stepValue = betOrRaiseValue / MIN_CHIP;
		long finalValue = stepValue * MIN_CHIP;

		long maxValue = BET_LEVEL + MAX_RAISE_VALUE;
		long minValue = BET_LEVEL + MIN_RAISE_VALUE;

		if (minValue >= maxValue) {
			minValue = maxValue;
		}

		if (betOrRaiseValue < minValue) {
			finalValue = minValue;
		} else if (betOrRaiseValue > maxValue) {
			finalValue = maxValue;
		}

		// Equal only when the shown value is in range and a whole number of chips. A clamped bound
		// that is not a chip multiple falls to the else branch.
		if (betOrRaiseValue == finalValue) {
			betOrRaiseValueTxt.setText("" + formatter.format(finalValue));
			betOrRaiseValueEditTxt.setText("" + formatter.format(finalValue));
			betRaiseLayoutVisibleFlag = true;
			// Only an entry that was in range on the first pass confirms and fades the keyboard
			// out. A clamped value is only shown for the player to accept.
			if (isValidBet) {
				isConfirmClick = true;
				betRaiseLayoutVisibleFlag = false;
				
				keyboardLayout.clearAnimation();
				keyboardLayout.setAnimation(keyBoardFadeOut);
				keyboardLayout.startAnimation(keyBoardFadeOut);
			}
		} else {
			// Reverts the field to the label, which holds the last accepted amount.
			betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
		}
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

	@Override
	public void setProfilePicDownloaded( long playerId) {
		// Stops at the first matching id; a later duplicate entry is not marked.
		for (int i = 0; i < playersList.size(); i++) {
			if ( playerId == playersList.get(i).getPlayerId()) {
				playersList.get(i).setProfilePicDownloaded( true);
				break;
			}
		}
	}

	@Override
	public void setTeamPicDownloaded( long teamId) {
		
	}
	
	@Override
	public void setFlagPicDownloading( long playerId) {
		
	}

	@Override
	public int getTimeOutInSec() {
		// Modes 1 to 4 choose a timeout. Any other mode returns 0.
		int timeOutInMillis = 0;
		if (currentTimeOutMode == 1) {
			timeOutInMillis = activity.timePerActionInMillis;
		} else if (currentTimeOutMode == 2) {
			timeOutInMillis = activity.det1InMillis;
		} else if (currentTimeOutMode == 3) {
			timeOutInMillis = activity.det2InMillis;
		} else if (currentTimeOutMode == 4) {
			timeOutInMillis = activity.det3InMillis;
		}
		// Integer division truncates, so 15500 ms gives 15 seconds.
		return timeOutInMillis / 1000;
	}

	@Override
	public int getTimeOutMode() {
		return currentTimeOutMode;
	}

	@Override
	public void onImeBack(CustomEditText ctrl, String text) {
		// Closing the keyboard with back discards the edit and restores the last accepted amount.
		if ( betOrRaiseValueEditTxt != null && betOrRaiseValueTxt != null) {
			betOrRaiseValueEditTxt.setText("" + betOrRaiseValueTxt.getText().toString());
		}
	}

	@Override
	public void onBackPressed() {
		backButtonClicked();
	}

	@Override
	public void preLoadBotPlayersData( final Player myPlayer, final Player botPlayer) {
		// Posted to the UI thread because it changes views; callers may be on another thread.
		activity.runOnUiThread( new Runnable() {
			@Override
			public void run() {
				plrsDataLayout.setVisibility( View.VISIBLE);

				View myPlrView = plrsDataLayout.findViewById( R.id.my_player);
				TextView playerChips = (TextView) myPlrView.findViewById( R.id.current_chips_txt);
				playerChips.setText( "" + formatter.format( myPlayer.getCurrentCash()));
				TextView playerName = (TextView) myPlrView.findViewById( R.id.player_name);
				playerName.setText( myPlayer.getPlayerName());
				ImageView playerProfilePic = (ImageView) myPlrView.findViewById( R.id.player_profile_pic);
				// Without a bitmap the view keeps its existing image.
				if ( myPlayer.getBitmap() != null)
					playerProfilePic.setImageBitmap( myPlayer.getBitmap());

				View botPlrView = plrsDataLayout.findViewById( R.id.bot_player);
				TextView botChips = (TextView) botPlrView.findViewById( R.id.bot_current_chips_txt);
				botChips.setText( "" + formatter.format( botPlayer.getCurrentCash()));
				TextView botName = (TextView) botPlrView.findViewById( R.id.bot_name);
				botName.setText( botPlayer.getPlayerName());
				ImageView botProfilePic = (ImageView) botPlrView.findViewById( R.id.bot_player_profile_pic);
				if ( botPlayer.getBitmap() != null)
					botProfilePic.setImageBitmap( botPlayer.getBitmap());
			}
		});
	}
	
	@Override
	public void populateSessionResults(String jsonString) {

	}

	/**
	 * Not cancelable, so the back key cannot close this dialog; the player must pick cancel, leave
	 * now or finish hand.
	 */
	public void showLeaveGameDialogForConfirmation() {
		GameBackButtonDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		GameBackButtonDialog.setContentView( R.layout.app_game_back_dialog);
		GameBackButtonDialog.setCancelable( false);
		RelativeLayout cancelLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout leaveNowLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.leave_now_layout);
		final RelativeLayout finishHandLayout = (RelativeLayout) GameBackButtonDialog.findViewById( R.id.finish_hand_layout);

		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
				
				// The fold is sent before the practice count is saved and the room is left.
				sendFoldAndExit();
				// Non-members leaving a practice game use up one practice hand
				if ( activity.loginPrefs.getInt( "membership", 0) != 1 && activity.initialGameMode == 3) {
					int practiceHands = activity.loginPrefs.getInt( "practiceHands", 0);
					++practiceHands;
					SharedPreferences.Editor editor = activity.loginPrefs.edit();
					editor.putInt( "practiceHands", practiceHands);
					// commit writes synchronously, so the count is stored before exitFromRoom
					// runs.
					editor.commit();
				}
				// Leave now marks the room as not leavable. Finish hand marks it leavable and
				// exits through sendFinishHandAndExit.
				activity.setCanLeaveRoom( false);
				exitFromRoom();
			}
		};

		leaveNowLayout.setOnClickListener( leaveNowListener);

		leaveNowLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					leaveNowLayout.setBackgroundResource(R.drawable.pink_button);
				}

				// Returning false lets the click listener still fire after the pressed-state
				// change.
				return false;
			}
		});

		View.OnClickListener finishHandListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				GameBackButtonDialog.dismiss();
  			  	activity.setCanLeaveRoom( true);
				sendFinishHandAndExit();
			}
		};

		finishHandLayout.setOnClickListener( finishHandListener);

		finishHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					finishHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});

		GameBackButtonDialog.show();
	}

	public void exitFromRoom() {
		// The turn timer is cancelled first so it cannot fire after the room is left.
		if ( turnCountDownTimer != null) {
			turnCountDownTimer.cancel();
		}
		activity.leaveRoom();
		releaseGameResourcesOnExitingGame();
		// GAME_TYPE 1 returns to the lobby. Every other type goes to the tournament screen.
		if (AppGameActivity.GAME_TYPE == 1) {
			activity.gotoGameLobbyActivity( true);
		} else {
			activity.gotoTournamentScreen();
		}
	}

	public void backButtonClicked() {
		// The screen is identified by which layout is present in the content view. If none of
		// these layouts is present, back does nothing.
		View contentView = activity.findViewById( android.R.id.content);
		if ( contentView.findViewById( R.id.about_mp_pager) != null) {
			activity.gotoMainMenu( false);
		} else if ( contentView.findViewById( R.id.tournaments_leadeboard_layout) != null) {
			activity.finish();
		} else if ( contentView.findViewById( R.id.game_layout) != null) {
			// Types 1 and 2 ask for confirmation. Any other type reports the player's death and
			// exits at once.
			if ( AppGameActivity.GAME_TYPE == 1 || AppGameActivity.GAME_TYPE == 2) {
				showLeaveGameDialogForConfirmation();
			} else {
				activity.sendPlayerDeath();
				exitFromRoom();
			}
		}
	}

	Dialog gameModeDialog;
	/**
	 * Only modes 3 and 4 set the texts and send a mode. For any other value the layout's default
	 * text shows and confirm only dismisses. Shares the gameModeDialog field with
	 * showDialogForSameGameMode, so the later call replaces the reference.
	 */
	public void showDialogForGameMode(final int gameMode) {
		gameModeDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		gameModeDialog.setContentView( R.layout.app_dialog_for_game_mode);
		gameModeDialog.setCancelable( true);
		final RelativeLayout cancelLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout confirmHandLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.confirm_hand_layout);
		
		TextView nextHandTxt = (TextView) gameModeDialog.findViewById( R.id.next_hand_txt);
		TextView currentHandTxt = (TextView) gameModeDialog.findViewById( R.id.current_hand_txt);
		
		if ( gameMode == 3) {
			nextHandTxt.setText( activity.getString( R.string.rated_practice_1));
			currentHandTxt.setText( activity.getString( R.string.rated_practice_2));
		} else if ( gameMode == 4) {
			nextHandTxt.setText( activity.getString( R.string.practice_rated_1));
			currentHandTxt.setText( activity.getString( R.string.practice_rated_2));
		}
		
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		cancelLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}

				return false;
			}
		});
		
		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
				
				if ( gameMode == 3) {
					sendGameMode( 3);
				} 
				else if ( gameMode == 4) {
					sendGameMode( 4);
				}
			}
		};

		confirmHandLayout.setOnClickListener( leaveNowListener);

		confirmHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});
		
		gameModeDialog.show();
	}
	
	public void showDialogForSameGameMode( final int gameMode ) {
		gameModeDialog = new Dialog( activity, android.R.style.Theme_Translucent_NoTitleBar);
		gameModeDialog.setContentView( R.layout.app_dialog_for_game_mode);
		gameModeDialog.setCancelable( true);
		final RelativeLayout cancelLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.cancel_layout);
		final RelativeLayout confirmHandLayout = (RelativeLayout) gameModeDialog.findViewById( R.id.confirm_hand_layout);
		
		TextView nextHandTxt = (TextView) gameModeDialog.findViewById( R.id.next_hand_txt);
		TextView currentHandTxt = (TextView) gameModeDialog.findViewById( R.id.current_hand_txt);
		
		// Only nextHandTxt is set here. currentHandTxt keeps the layout's text.
		if ( gameMode == 3) {
			nextHandTxt.setText( activity.getString( R.string.practice_practice));
		} 
		else if ( gameMode == 4) {
			nextHandTxt.setText( activity.getString( R.string.rated_rated));
		}
		
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
			}
		};

		cancelLayout.setOnClickListener( cancelPaymentListener);

		cancelLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					cancelLayout.setBackgroundResource(R.drawable.pink_button);
				}

				return false;
			}
		});
		
		View.OnClickListener leaveNowListener = new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				gameModeDialog.dismiss();
				
				if ( gameMode == 3) {
					sendGameMode( 3);
				} 
				else if ( gameMode == 4) {
					sendGameMode( 4);
				}
			}
		};

		confirmHandLayout.setOnClickListener( leaveNowListener);

		confirmHandLayout.setOnTouchListener( new View.OnTouchListener() {

			@Override
			public boolean onTouch( View v, MotionEvent event) {
				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				} else if( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					confirmHandLayout.setBackgroundResource(R.drawable.blue_button);
				}

				return false;
			}
		});
		
		gameModeDialog.show();
	}
	
	@Override
	public void skinPackDownloaded( int packId, int revNo) {
		// getExternalFilesDir returns null when shared storage is unavailable.
		File holeCard1BackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card.png");
		File holeCard2BackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/hc_back_card_flip.png");
		File communityCardBackFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/community_card_back.png");
		File gameBackGroundFile = new File( activity.getApplicationContext().getExternalFilesDir( null).getPath() + "/mPlay/Skin Packs/" + packId + "/table_bg.png");

		// A bitmap field is replaced only when its file exists, so a bitmap loaded for an earlier
		// pack stays in use. The default drawables below apply only while the field is still null.
		if ( holeCard1BackFile.exists())
			holeCard1Back = BitmapFactory.decodeFile( holeCard1BackFile.getAbsolutePath());

		if ( holeCard2BackFile.exists())
			holeCard2Back = BitmapFactory.decodeFile( holeCard2BackFile.getAbsolutePath());

		if ( communityCardBackFile.exists())
			communityCardBack = BitmapFactory.decodeFile( communityCardBackFile.getAbsolutePath());

		if ( gameBackGroundFile.exists())
			gameBackGround = BitmapFactory.decodeFile( gameBackGroundFile.getAbsolutePath());

		if ( holeCard1Back != null) {
			holeCard1LargeImg.setImageBitmap( holeCard1Back);
		} else {
			holeCard1LargeImg.setImageResource( R.drawable.back_card);
		}
		if ( holeCard2Back != null) {
			holeCard2LargeImg.setImageBitmap( holeCard2Back);
		} else {
			holeCard2LargeImg.setImageResource( R.drawable.back_card_flip);
		}
		// Skipped after a reconnect has already drawn the community cards, so their faces are not
		// covered by card backs.
		if ( !communityCardsLoadedOnReconnect) {
			if ( communityCardBack != null) {
				communityLargeCard31.setImageBitmap( communityCardBack);
				communityLargeCard32.setImageBitmap( communityCardBack);
				communityLargeCard33.setImageBitmap( communityCardBack);
				communityLargeCard34.setImageBitmap( communityCardBack);
				communityLargeCard35.setImageBitmap( communityCardBack);
			} else {
				communityLargeCard31.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard32.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard33.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard34.setImageResource( R.drawable.empty_card_with_logo);
				communityLargeCard35.setImageResource( R.drawable.empty_card_with_logo);
			}
		}

		if ( gameBackGround != null) {
			Drawable dr = new BitmapDrawable( gameBackGround);
			gameTableLayout.setBackgroundDrawable( dr);
		} else {
			gameTableLayout.setBackgroundResource( R.drawable.table_bg);
		}
		// The adapter reloads the pack and then redraws its seat views.
		appPlayersAdapter.reloadSkinPacks( packId);
		appPlayersAdapter.notifyDataSetChanged();
	}
}

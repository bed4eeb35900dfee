/*
 * Builds one list row per seated player for a hand replay. Each row's layout depends on the player
 * count, whether the hand is finished, whose seat is active and the player's last action. getView
 * first stores a row height that all rows share, then passes the player to one init method, which
 * fills in name, chips, action, dealer marker, connection state and hole cards. Hole cards are cut
 * from a single deck sprite sheet. Profile pictures are read from files under the storage path the
 * service reports, and a background download starts when a file is absent. The hosting activity
 * must implement the nested callback interface, which supplies dealer seat, active seat and hand
 * state and is told when a download has started.
 */
package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.dto.Player;
import com.tellelio.player.util.Utils;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class AppPlayersReplayAdapter extends BaseAdapter {
    /**
     * Skin pack number given at construction; reloadSkinPacks takes its own id parameter and does
     * not update this field.
     */
    int packId;
    private Activity activity;
    private List<Player> playersList;
    /**
     * Assigned by getView to the row being built; the init methods read their own parameter of the
     * same name rather than this field.
     */
    private Player player;
    private Context context;
    private GameApplication application;
    /**
     * Turn-indicator images read from the skin pack folder; they remain null while the files are
     * absent, and the rows then fall back to bundled drawables.
     */
    Bitmap activeUserTurnIndicator;
    Bitmap inActiveUserIndicator;
    /**
     * Groups digits in threes with no decimals, e.g. 1234567 becomes "1,234,567" and -2500 becomes
     * "-2,500".
     */
    DecimalFormat formatter = new DecimalFormat("#,###,###");

    /**
     * Remote service that supplies the user id, the picture URL base and the storage path; every
     * call on it here is wrapped in a RemoteException catch that only prints the trace.
     */
    private PZIRemote mService;
    /**
     * Contract the hosting activity must fulfil: it reports the dealer seat, the seat whose turn
     * it is and whether the hand has ended, and it is told the player id whenever a picture
     * download is started, so it can remember that across adapter rebuilds.
     */
    public interface AppPlayersReplayAdapterCallBacks {
        public int getDealerSeatPosition ();
        public boolean isHandCompleted();
        public int getActiveSeatPosition();
        public void setProfilePicDownloaded(long playerId);
    }

    /**
     * Row height shared with the two-player init methods, which size the row and a square picture
     * from it; getView must set it before calling any of them.
     */
    int viewHeight;
    /**
     * Signed-in user's id, left at 0 if the service call fails; picture file names for this id
     * carry no revision number and are never deleted.
     */
    int curUserId;
    /**
     * Sprite sheet holding every card in 13 columns by 4 rows; it is public and may be set to
     * null, in which case showHoleCard decodes it again.
     */
    public Bitmap deck;
    int deckCardWidth = 0;
    int deckCardHeight = 0;
    /**
     * The context is cast to Activity and later to AppPlayersReplayAdapterCallBacks, so it must be
     * an activity that implements that interface. If the service throws, curUserId stays 0 and
     * serverBaseUrlPath stays null, which stops any picture download from starting.
     */
    public AppPlayersReplayAdapter (Context context, GameApplication application, PZIRemote mService, List<Player> playersList, int packId){
        super();
        this.application = application;
        this.context = context;
        this.activity = (Activity)context;
        this.mService = mService;
        this.playersList = playersList;
        this.packId = packId;
        deck = BitmapFactory.decodeResource(context.getResources(), R.drawable.deck);
        // Size of one card cell in the 13-by-4 sheet; a 1300 by 400 sheet gives 100 by 100 cells,
        // and integer division drops any leftover pixels.
        deckCardWidth = (int) (deck.getWidth() / 13);
        deckCardHeight = (int) (deck.getHeight() / 4);
        try {
            curUserId = Integer.parseInt(mService.getmPlayUserDetails("userId"));
            serverBaseUrlPath = mService.getmPlayUserDetails("profilePicUrl");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        // Loads the indicator images for this pack at once, so the first rows built can already
        // use them.
        reloadSkinPacks(packId);
    }

    /**
     * Reads the two indicator PNGs from the pack's folder in the app's external files directory. A
     * field is overwritten only when its file exists, so a pack without one keeps the previously
     * loaded image instead of clearing it. If the external directory is unavailable,
     * getExternalFilesDir returns null and the resulting exception is caught and printed, leaving
     * both fields unchanged.
     */
    public void reloadSkinPacks (int packId) {
        try {
            File activeUserTurnIndicatorFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/user_turn_indicator.png");
            File inActiveUserTurnIndicatorFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/not_user_turn_indicator.png");
            if (activeUserTurnIndicatorFile.exists()) {
                activeUserTurnIndicator = BitmapFactory.decodeFile(activeUserTurnIndicatorFile.getAbsolutePath());
            }
            if (inActiveUserTurnIndicatorFile.exists()) {
                inActiveUserIndicator = BitmapFactory.decodeFile(inActiveUserTurnIndicatorFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks one of six row builders for the player at this position and returns the freshly
     * inflated row. Android only calls this for positions below getCount, so the list is non-empty
     * and the division below cannot be by zero.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View listRow = new View(context);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        int h = (int)context.getResources().getDimension(R.dimen.player_list_divider);
        // Screen height less one divider, split evenly among players; e.g. 1920 pixels minus a 20
        // pixel divider over 2 players gives a viewHeight of 950.
        int newHeight = height - h;
        viewHeight = newHeight / playersList.size();

        player = playersList.get(position);
        // Once the hand is finished every row uses the plain layout, which then shows chip gains
        // instead of actions. Lists of more than 2 players use the multi-seat layouts; lists of 2
        // or fewer use the two-player layouts.
        if(((AppPlayersReplayAdapterCallBacks)activity).isHandCompleted())
        {
            if(playersList.size() > 2) {
                listRow = initPlayerUI(inflater, listRow, player);
            } else {
                listRow = initTwoPlayerUI(inflater, listRow, player);
            }
        } else {
            // The active-seat test comes before the action test, so the player whose turn it is
            // always gets the active layout even if their stored action matches the one that
            // selects the fold layouts.
            if(player.getSeatNo() == ((AppPlayersReplayAdapterCallBacks)activity).getActiveSeatPosition()) {
                if(playersList.size() > 2) {
                    listRow = initActivePlayerUI(inflater, listRow, player);
                } else {
                    listRow = initActiveTwoPlayerUI(inflater, listRow, player);
                }
            } else if(player.getAction() != null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(1))) {
                if(playersList.size() > 2) {
                    listRow = initFoldPlayerUI(inflater, listRow, player);
                } else {
                    listRow = initFoldTwoPlayerUI(inflater, listRow, player);
                }
            } else {
                if(playersList.size() > 2) {
                    listRow = initPlayerUI(inflater, listRow, player);
                } else {
                    listRow = initTwoPlayerUI(inflater, listRow, player);
                }
            }
        }
        return listRow;
    }

    /**
     * Scales by the screen's horizontal dpi over the 160 dpi baseline, e.g. 10 dp at an xdpi of
     * 320 gives 20 pixels.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Two-player row for the seat whose turn it is; the row height and a square picture width both
     * come from viewHeight, so getView must have set it first.
     */
    public View initActiveTwoPlayerUI(LayoutInflater inflater, View listRow, Player player) {
        listRow = inflater.inflate(R.layout.app_two_player_active_replay_row, null);
        RelativeLayout relActivePlayer = (RelativeLayout)listRow.findViewById(R.id.rel_active_player);
        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        relActivePlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight));
        playerProfilePic.setLayoutParams(new RelativeLayout.LayoutParams(viewHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        loadPlayerLargeProfilePic(player, playerProfilePic);
        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(player.getPlayerName());
        ImageView userActiveIndicator = (ImageView)listRow.findViewById(R.id.img_active_indicator);

        // A non-empty action gives the grey indicator; otherwise the skin pack's active image is
        // used, or the bundled blue chips image when the pack had none.
        if (player.getAction() != null  && !player.getAction().equals(""))
        {
            userActiveIndicator.setImageResource(R.drawable.turn_indicator_grey);
        } else {
            if (activeUserTurnIndicator != null) {
                userActiveIndicator.setImageBitmap(activeUserTurnIndicator);
            } else {
                userActiveIndicator.setImageResource(R.drawable.chips_blue);
            }
        }
        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);
        playerChips.setText(""+formatter.format(player.getCurrentCash()));
        TextView playerAction = (TextView) listRow.findViewById(R.id.action);
        playerAction.setText(player.getAction()==null?"":player.getAction());
        TextView raiseChips = (TextView) listRow.findViewById(R.id.raise_chips_txt);
        raiseChips.setText(""+formatter.format(player.getActionValue()));
        RelativeLayout raiseChipsLayout = (RelativeLayout) listRow.findViewById(R.id.raise_chips_layout);
        // The action text set above is replaced by an empty string and the raise chips are hidden,
        // so this row shows neither.
        playerAction.setText("");
        raiseChipsLayout.setVisibility(View.GONE);

        ImageView dealerPosition=(ImageView)listRow.findViewById(R.id.dealer_position);
        // The two-player layouts hide the dealer marker with INVISIBLE, which keeps its space; the
        // multi-seat layouts use GONE, which removes it from the layout.
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerPosition.setVisibility(View.VISIBLE);
        }else
        {
            dealerPosition.setVisibility(View.INVISIBLE);
        }
        ImageView firstHoleCard=(ImageView)listRow.findViewById(R.id.card_1);
        ImageView secondHoleCard=(ImageView)listRow.findViewById(R.id.card_2);
        // Both cards must be present before either is drawn; otherwise the card images keep
        // whatever the layout defines.
        if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null)
        {
            showHoleCard(player.getFirstHoleCard(),firstHoleCard);
            showHoleCard(player.getSecondHoleCard(),secondHoleCard);
        }
        RelativeLayout playerConnectionStatus = (RelativeLayout)listRow.findViewById(R.id.player_connection_status);
        // A connection status of exactly 2 shows the status overlay; every other value hides it.
        if( player.getConnStatus() == 2) {
            playerConnectionStatus.setVisibility(View.VISIBLE);
        } else {
            playerConnectionStatus.setVisibility(View.INVISIBLE);
        }
        return listRow;
    }

    /**
     * Two-player row built by getView for a player whose action matched entry 1 of the action
     * list; it always shows the inactive indicator and the stored action text, and it shows no
     * chip-raise area or hole cards.
     */
    public View initFoldTwoPlayerUI(LayoutInflater inflater, View listRow, Player player) {
        listRow = inflater.inflate(R.layout.app_two_player_fold_replay_row, null);
        RelativeLayout relActivePlayer = (RelativeLayout)listRow.findViewById(R.id.rel_active_player);
        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        relActivePlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight));
        playerProfilePic.setLayoutParams(new RelativeLayout.LayoutParams(viewHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        loadPlayerLargeProfilePic(player, playerProfilePic);
        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(player.getPlayerName());
        ImageView userInActiveIndicator = (ImageView)listRow.findViewById(R.id.img_in_active_indicator);
        // Uses the skin pack's inactive image when one was loaded, and the bundled grey indicator
        // otherwise.
        if (inActiveUserIndicator != null){
            userInActiveIndicator.setImageBitmap(inActiveUserIndicator);
        } else {
            userInActiveIndicator.setImageResource(R.drawable.turn_indicator_grey);
        }
        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);
        playerChips.setText(""+formatter.format(player.getCurrentCash()));
        TextView playerAction = (TextView) listRow.findViewById(R.id.action);
        playerAction.setText(player.getAction()==null?"":player.getAction());

        ImageView dealerPosition=(ImageView)listRow.findViewById(R.id.dealer_position);
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerPosition.setVisibility(View.VISIBLE);
        }else
        {
            dealerPosition.setVisibility(View.INVISIBLE);
        }
        RelativeLayout playerConnectionStatus = (RelativeLayout)listRow.findViewById(R.id.player_connection_status);
        if( player.getConnStatus() == 2) {
            playerConnectionStatus.setVisibility(View.VISIBLE);
        } else {
            playerConnectionStatus.setVisibility(View.INVISIBLE);
        }
        return listRow;
    }


    /**
     * Default two-player row, used while the hand is running and for every row once it has ended;
     * the hand-ended branch below swaps the chip count for the chip gain.
     */
    public View initTwoPlayerUI(LayoutInflater inflater, View listRow, Player player) {
        listRow = inflater.inflate(R.layout.app_two_player_replay_row, null);
        RelativeLayout relActivePlayer = (RelativeLayout)listRow.findViewById(R.id.rel_active_player);
        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        relActivePlayer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, viewHeight));
        playerProfilePic.setLayoutParams(new RelativeLayout.LayoutParams(viewHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        loadPlayerLargeProfilePic(player, playerProfilePic);
        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(player.getPlayerName());
        ImageView userInActiveIndicator = (ImageView)listRow.findViewById(R.id.img_in_active_indicator);
        if (inActiveUserIndicator != null){
            userInActiveIndicator.setImageBitmap(inActiveUserIndicator);
        } else {
            userInActiveIndicator.setImageResource(R.drawable.turn_indicator_grey);
        }

        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);
        playerChips.setText("" + formatter.format(player.getCurrentCash()));
        // Starts hidden or shown according to the hand state set further down, where it replaces
        // the chip total once the hand has ended.
        TextView playerDiffChips = (TextView) listRow.findViewById(R.id.current_chips_diff_txt);
        TextView playerAction = (TextView) listRow.findViewById(R.id.action);
        playerAction.setText(player.getAction() == null ? "" : player.getAction());

        ImageView chipsImage = (ImageView) listRow.findViewById(R.id.current_chips_image);

        TextView raiseChips = (TextView) listRow.findViewById(R.id.raise_chips_txt);
        raiseChips.setText(""+formatter.format(player.getActionValue()));
        RelativeLayout raiseChipsLayout = (RelativeLayout) listRow.findViewById(R.id.raise_chips_layout);
        // Actions at entries 3, 4 and 5 colour the action text and show the amount; entries 7 and
        // 9 show the amount with the layout's default colour; any other action hides the amount.
        if(player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(3)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(4)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(5)))) {
            playerAction.setTextColor(Color.parseColor("#99b32e"));
            raiseChipsLayout.setVisibility(View.VISIBLE);
        } else if((player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(9))))){
            playerAction.setVisibility(View.VISIBLE);
            raiseChipsLayout.setVisibility(View.VISIBLE);
        } else {
            raiseChipsLayout.setVisibility(View.GONE);
        }

        ImageView dealerPosition=(ImageView)listRow.findViewById(R.id.dealer_position);
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerPosition.setVisibility(View.VISIBLE);
        }else
        {
            dealerPosition.setVisibility(View.INVISIBLE);
        }
        TextView winnerLabel=(TextView)listRow.findViewById(R.id.winner_label);
        ImageView firstHoleCard=(ImageView)listRow.findViewById(R.id.card_1);
        ImageView secondHoleCard=(ImageView)listRow.findViewById(R.id.card_2);
        if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null)
        {
            showHoleCard(player.getFirstHoleCard(),firstHoleCard);
            showHoleCard(player.getSecondHoleCard(),secondHoleCard);
        }

        // After the hand, the chip icon and total give way to the gain; a player with a positive
        // gain also gets the winner label, and its visibility is left to the layout otherwise.
        if(((AppPlayersReplayAdapterCallBacks)activity).isHandCompleted())
        {
            if(player.getHandGainedValue()>0)
            {
                winnerLabel.setVisibility(View.VISIBLE);

            }
            chipsImage.setVisibility(View.GONE);
            playerChips.setVisibility(View.GONE);
            playerDiffChips.setVisibility(View.VISIBLE);
            // Zero and positive gains get an explicit plus, e.g. 1500 shows "+1,500" and 0 shows
            // "+0"; a loss of 200 shows "-200" because the formatter adds the minus itself.
            if(player.getHandGainedValue()>=0) {
                playerDiffChips.setText("+" + formatter.format(player.getHandGainedValue()));
            } else {
                playerDiffChips.setText(""+ formatter.format(player.getHandGainedValue()));
            }
        }else
        {
            chipsImage.setVisibility(View.VISIBLE);
            playerChips.setVisibility(View.VISIBLE);
            playerDiffChips.setVisibility(View.GONE);
        }

        RelativeLayout playerConnectionStatus = (RelativeLayout)listRow.findViewById(R.id.player_connection_status);
        if( player.getConnStatus() == 2) {
            playerConnectionStatus.setVisibility(View.VISIBLE);
        } else {
            playerConnectionStatus.setVisibility(View.INVISIBLE);
        }

        return listRow;
    }

    /**
     * Multi-seat row for the seat whose turn it is; it shows seat, name, chips, dealer button and
     * cards but no action.
     */
    public View initActivePlayerUI(LayoutInflater inflater, View listRow, Player player) {
        // The layout depends on table size: 9 or more players use the 9-seat layout, 7 or 8 use
        // the 8-seat layout and up to 6 use the 6-seat layout; e.g. 7 players get the 8-seat one.
        if(playersList.size() > 8) {
            listRow = inflater.inflate(R.layout.app_active_replayer_row_9, null);
        } else if(playersList.size() > 6) {
            listRow = inflater.inflate(R.layout.app_active_replayer_row_8, null);
        } else {
            listRow = inflater.inflate(R.layout.app_active_replayer_row_6, null);
        }

        RelativeLayout playerLayoutBorder = (RelativeLayout)listRow.findViewById(R.id.player_layout_border);

        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        loadPlayerProfilePic(player, playerProfilePic);

        ImageView countryProfilePic = (ImageView)listRow.findViewById(R.id.player_country_flag);

        ImageView clubProfilePic = (ImageView)listRow.findViewById(R.id.player_league_flag);

        // Country and league flags are hidden in every multi-seat row built here.
        countryProfilePic.setVisibility(View.GONE);
        clubProfilePic.setVisibility(View.GONE);
        TextView seatNo = (TextView) listRow.findViewById(R.id.seat_no);
        seatNo.setText(""+player.getSeatNo());

        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(""+player.getPlayerName());

        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);
        playerChips.setText(""+formatter.format(player.getCurrentCash()));


        RelativeLayout holeCardLayout = (RelativeLayout)listRow.findViewById(R.id.hole_cards_layout);

        ImageView firstHoleCard=(ImageView)listRow.findViewById(R.id.card_1);
        ImageView secondHoleCard=(ImageView)listRow.findViewById(R.id.card_2);

        // The border encodes the connection status, with a status of 2 getting the filled pink
        // variant; the fold and plain rows follow the same rule with their own colours.
        if( player.getConnStatus() == 2) {
            playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_blue_filled_border);
        } else {
            playerLayoutBorder.setBackgroundResource(R.drawable.light_blue_border_1);
        }

        ImageView dealerButton = (ImageView)listRow.findViewById(R.id.dealer_button);
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerButton.setVisibility(View.VISIBLE);
        }else
        {
            dealerButton.setVisibility(View.GONE);
        }

        // Hole cards are shown for every player in a replay, not just the signed-in user.
        holeCardLayout.setVisibility(View.VISIBLE);
        if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null)
        {
            showHoleCard(player.getFirstHoleCard(),firstHoleCard);
            showHoleCard(player.getSecondHoleCard(),secondHoleCard);
        }

        return listRow;
    }

    /**
     * Multi-seat row built by getView for a player whose action matched entry 1 of the action
     * list, using darker borders and always showing the hole cards.
     */
    public View initFoldPlayerUI(LayoutInflater inflater, View listRow, Player player) {
        if(playersList.size() > 8) {
            listRow = inflater.inflate(R.layout.app_fold_replayer_row_9, null);
        } else if(playersList.size() > 6) {
            listRow = inflater.inflate(R.layout.app_fold_replayer_row_8, null);
        } else {
            listRow = inflater.inflate(R.layout.app_fold_replayer_row_6, null);
        }

        RelativeLayout playerLayoutBorder = (RelativeLayout)listRow.findViewById(R.id.player_layout_border);
        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        loadPlayerProfilePic(player, playerProfilePic);

        ImageView countryProfilePic = (ImageView)listRow.findViewById(R.id.player_country_flag);
        ImageView clubProfilePic = (ImageView)listRow.findViewById(R.id.player_league_flag);

        countryProfilePic.setVisibility(View.GONE);
        clubProfilePic.setVisibility(View.GONE);

        TextView seatNo = (TextView) listRow.findViewById(R.id.seat_no);
        seatNo.setText(""+player.getSeatNo());
        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(""+player.getPlayerName());
        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);
        playerChips.setText(""+formatter.format(player.getCurrentCash()));
        RelativeLayout playerActionLayout = (RelativeLayout) listRow.findViewById(R.id.action_layout);
        TextView playerAction = (TextView) listRow.findViewById(R.id.action);
        RelativeLayout holeCardLayout = (RelativeLayout)listRow.findViewById(R.id.hole_cards_layout);
        ImageView firstHoleCard=(ImageView)listRow.findViewById(R.id.card_1);
        ImageView secondHoleCard=(ImageView)listRow.findViewById(R.id.card_2);
        // The action area is shown only for a non-null, non-empty action, so an empty string is
        // treated the same as null.
        if(player.getAction()!=null && !player.getAction().equals(""))
        {
            playerActionLayout.setVisibility(View.VISIBLE);
            playerAction.setText(player.getAction());
        }else
        {
            playerActionLayout.setVisibility(View.GONE);

        }

        ImageView dealerButton = (ImageView)listRow.findViewById(R.id.dealer_button);
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerButton.setVisibility(View.VISIBLE);
        }else
        {
            dealerButton.setVisibility(View.GONE);
        }

        if( player.getConnStatus() == 2) {
            playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_drak_grey_filled_border);
        } else {
            playerLayoutBorder.setBackgroundResource(R.drawable.dark_grey_border);
        }

        holeCardLayout.setVisibility(View.VISIBLE);
        if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null)
        {
            showHoleCard(player.getFirstHoleCard(),firstHoleCard);
            showHoleCard(player.getSecondHoleCard(),secondHoleCard);
        }

        return listRow;
    }

    /**
     * Default multi-seat row, used for waiting players during the hand and for every player once
     * it has ended; the hand state decides between the action area and the chip gain.
     */
    public View initPlayerUI(LayoutInflater inflater, View listRow, Player player) {
        if(playersList.size() > 8) {
            listRow = inflater.inflate(R.layout.app_replayer_row_9, null);
        } else if(playersList.size() > 6) {
            listRow = inflater.inflate(R.layout.app_replayer_row_8, null);
        } else {
            listRow = inflater.inflate(R.layout.app_replayer_row_6, null);
        }
        RelativeLayout playerLayoutBorder = (RelativeLayout)listRow.findViewById(R.id.player_layout_border);
        ImageView playerProfilePic = (ImageView)listRow.findViewById(R.id.player_profile_pic);
        loadPlayerProfilePic(player, playerProfilePic);

        ImageView countryProfilePic = (ImageView)listRow.findViewById(R.id.player_country_flag);
        ImageView clubProfilePic = (ImageView)listRow.findViewById(R.id.player_league_flag);

        countryProfilePic.setVisibility(View.GONE);
        clubProfilePic.setVisibility(View.GONE);
        TextView seatNo = (TextView) listRow.findViewById(R.id.seat_no);
        seatNo.setText(""+player.getSeatNo());
        TextView playerName = (TextView) listRow.findViewById(R.id.player_name);
        playerName.setText(""+player.getPlayerName());
        TextView playerChips = (TextView) listRow.findViewById(R.id.current_chips_txt);

        playerChips.setText("" + formatter.format(player.getCurrentCash()));

        RelativeLayout playerActionLayout = (RelativeLayout) listRow.findViewById(R.id.action_layout);
        RelativeLayout playerActionValueLayout = (RelativeLayout) listRow.findViewById(R.id.action_value_layout);
        RelativeLayout winnerIconLayout = (RelativeLayout) listRow.findViewById(R.id.winner_icon_layout);
        TextView playerAction = (TextView) listRow.findViewById(R.id.action);
        TextView playerActionValue = (TextView) listRow.findViewById(R.id.action_value);
        RelativeLayout holeCardLayout = (RelativeLayout)listRow.findViewById(R.id.hole_cards_layout);
        TextView chipDiff = (TextView) listRow.findViewById(R.id.chip_diff);
        ImageView firstHoleCard = (ImageView)listRow.findViewById(R.id.card_1);
        ImageView secondHoleCard = (ImageView)listRow.findViewById(R.id.card_2);
        // After the hand the action is hidden and the gain shown without a plus sign, e.g. 1500
        // shows "1,500"; only a gain above zero shows the winner icon, so 0 does not.
        if(((AppPlayersReplayAdapterCallBacks)activity).isHandCompleted())
        {
            playerActionLayout.setVisibility(View.GONE);
            chipDiff.setVisibility(View.VISIBLE);
            chipDiff.setText("" + formatter.format(player.getHandGainedValue()));
            if(player.getHandGainedValue()>0) {
                winnerIconLayout.setVisibility(View.VISIBLE);
            }else {
                winnerIconLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            playerActionLayout.setVisibility(View.VISIBLE);
            // The hole cards are hidden here but shown again below, as every row of a replay
            // shows its player's cards.
            holeCardLayout.setVisibility(View.GONE);
            chipDiff.setVisibility(View.GONE);
            // With no action the text is cleared and the amount hidden; the branches below still
            // run, but with a null or empty action they all end in hiding the amount again.
            if(player.getAction()!=null && !player.getAction().equals("")) {
                playerActionLayout.setVisibility(View.VISIBLE);
                playerAction.setText(player.getAction());
            } else {
                playerAction.setText("");
                playerActionValueLayout.setVisibility(View.GONE);
            }
            playerActionValue.setText(""+formatter.format(player.getActionValue()));
            // Entry 3 is drawn in blue and entries 4 and 5 in green, each with the amount shown;
            // entries 7 and 9 show the amount in grey; entry 2 keeps the amount hidden but colours
            // the text blue.
            if(player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(3)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(4)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(5)))) {
                playerActionValueLayout.setVisibility(View.VISIBLE);
                if(player.getAction().equals(Utils.PLAYER_ACTIONS.get(3))) {
                    playerAction.setTextColor(Color.parseColor("#3295D2"));
                    playerActionValue.setTextColor(Color.parseColor("#3295D2"));
                } else {
                    playerAction.setTextColor(Color.parseColor("#9DBF17"));
                    playerActionValue.setTextColor(Color.parseColor("#9DBF17"));
                }
            } else if (player.getAction()!=null && (player.getAction().equals(Utils.PLAYER_ACTIONS.get(7)) || player.getAction().equals(Utils.PLAYER_ACTIONS.get(9)))) {
                playerActionValueLayout.setVisibility(View.VISIBLE);
                playerAction.setTextColor(Color.parseColor("#BDC3C7"));
                playerActionValue.setTextColor(Color.parseColor("#BDC3C7"));
                playerAction.setText(player.getAction());
            } else {
                playerActionValueLayout.setVisibility(View.GONE);
                if(player.getAction()!=null && player.getAction().equals(Utils.PLAYER_ACTIONS.get(2))) {
                    playerAction.setTextColor(Color.parseColor("#3295D2"));
                    playerActionValue.setTextColor(Color.parseColor("#3295D2"));
                }
            }
        }

        // Runs for both hand states, so the cards are visible regardless of which branch above
        // ran.
        holeCardLayout.setVisibility(View.VISIBLE);
        if(player.getFirstHoleCard()!=null && player.getSecondHoleCard()!=null)
        {
            showHoleCard(player.getFirstHoleCard(),firstHoleCard);
            showHoleCard(player.getSecondHoleCard(),secondHoleCard);
        }

        ImageView dealerButton = (ImageView)listRow.findViewById(R.id.dealer_button);
        if(((AppPlayersReplayAdapterCallBacks)activity).getDealerSeatPosition()==player.getSeatNo() )
        {
            dealerButton.setVisibility(View.VISIBLE);
        }else
        {
            dealerButton.setVisibility(View.GONE);
        }

        if( player.getConnStatus() == 2) {
            playerLayoutBorder.setBackgroundResource(R.drawable.pink_with_grey_filled_border);
        } else {
            playerLayoutBorder.setBackgroundResource(R.drawable.grey_border);
        }
        return listRow;
    }

    @Override
    public int getCount() {
        // One row per player; the adapter reads the caller's list directly, so the caller must
        // call notifyDataSetChanged after changing it.
        return playersList.size();
    }

    @Override
    public Object getItem(int itemPosition) {
        return playersList.get(itemPosition);
    }

    @Override
    public long getItemId(int itemPosition) {
        // The position doubles as the id, so ids are not stable across list changes.
        return itemPosition;
    }

    /**
     * Resolves a theme attribute of this context to the resource id it points at, returning 0 when
     * the theme does not define it; the TypedArray is recycled before returning so it can be
     * reused.
     */
    public int getResourceFromAttr(int attr) {
        int[] attrs = new int[] { attr };
        TypedArray ta = context.obtainStyledAttributes(attrs);
        int resourceId = ta.getResourceId(0, 0);
        ta.recycle();
        return resourceId;
    }

    /**
     * True only when the path built from the service's storage path, the folder and the file name
     * names an existing regular file; a RemoteException leaves file null and gives false.
     */
    public boolean checkFileExists(String fileName, String Path) {
        java.io.File file = null;
        try {
            file = new java.io.File(mService.getmPlayUserDetails("storagePath") + Path + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return file != null && file.isFile();
    }

    /**
     * Removes earlier picture revisions for one player, e.g. base name "42" deletes "42_3.jpg" and
     * "42.jpg" but not "421_1.jpg", thanks to the underscore in the prefix test. The base name
     * "Large_42" only touches large pictures, so the two picture sizes never delete each other's
     * files.
     */
    public void deleteOldVersionFiles(String fileName, String Path) {
        try {
            java.io.File dir = new java.io.File(mService.getmPlayUserDetails("storagePath") + Path);
            java.io.File[] files = dir.listFiles();
            // The directory may not exist yet
            if (files == null)
                return;
            for(java.io.File f: files)
                if (f.getName().startsWith(fileName + "_") || f.getName().equals(fileName + ".jpg"))
                    f.delete();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picture URL prefix read from the service at construction; while it is null, no downloads are
     * started.
     */
    String serverBaseUrlPath;
    /**
     * Builds the same storage path as checkFileExists, wrapped in a Uri whose toString gives back
     * the plain path for decodeFile; it returns null if the service call fails.
     */
    private Uri getFileURIFromPath(String fileName, String Path) {
        Uri ImageUri = null;
        try {
            ImageUri = Uri.parse(mService.getmPlayUserDetails("storagePath") + Path + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return ImageUri;
    }

    /**
     * Decodes in two passes: the first reads only the image bounds, and the second decodes at the
     * reduced scale calculateInSampleSize picks, so a large file never has to be loaded at full
     * size.
     */
    public static Bitmap decodeSampledBitmapForGivenFile(String path, int reqWidth,
                                                         int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Last picture URL handed to a download task; each new download overwrites it.
     */
    String profilePicUrlOnServer;
    /**
     * Shows a player's small round picture from the local file when present. Otherwise it shows a
     * placeholder, clears stale revisions and starts at most one download for that player. The
     * downloaded flag is set on both the player and the activity, so later getView calls for the
     * same player do not start it again.
     */
    public void loadPlayerProfilePic(Player player, ImageView userImage) {
        String fileName = "";
        String serverProfilePicName = "";
        // File names encode the player: the signed-in user 42 uses "42.jpg", another player 42 at
        // revision 3 uses "42_3.jpg", and a non-positive id such as -5 uses "Bot-5.jpg". The
        // server name drops the revision, so the download fetches "42.jpg" but stores it as
        // "42_3.jpg".
        if (player.getPlayerId() > 0) {
            if (player.getPlayerId() == curUserId) {
                fileName = player.getPlayerId() + ".jpg";
            } else {
                fileName = player.getPlayerId() + "_" + player.getRevisionNumber() + ".jpg";
            }
            serverProfilePicName = player.getPlayerId() + "";
        } else {
            fileName = "Bot" + player.getPlayerId() + ".jpg";
            serverProfilePicName =  "Bot" + player.getPlayerId();
        }
        if (checkFileExists(fileName, "/mPlay/Profile Pictures/")) {
            // Decoded at roughly 60 by 60 pixels; a file that fails to decode returns null and
            // gets the placeholder instead.
            Bitmap bm = decodeSampledBitmapForGivenFile(getFileURIFromPath(fileName, "/mPlay/Profile Pictures/").toString(), 60, 60);
            if (bm != null) {
                // The width is passed as the target size, so a non-square picture is stretched
                // into a square before the circle is cut.
                bm = getRoundedShape(bm, bm.getWidth());
            }
            if (bm == null) {
                userImage.setImageResource(R.drawable.contact_icon);
            } else {
                userImage.setImageBitmap(bm);
            }
        } else {
            // A missing file for another real player means its revision changed, so older copies
            // under the same base name are removed; bot and own-user files are never deleted here.
            if (player.getPlayerId() != curUserId) {
                // Delete old version images
                if (player.getPlayerId() > 0) {
                    deleteOldVersionFiles(serverProfilePicName, "/mPlay/Profile Pictures/");
                }
            }
            userImage.setImageResource(R.drawable.contact_icon);
            if (!player.isProfilePicDownloaded() && serverBaseUrlPath != null) {
                profilePicUrlOnServer = serverBaseUrlPath + "DorreTix/mPlayProfileImages/" + serverProfilePicName + ".jpg";
                new DownloadProfileTask(context, application, mService, userImage, null, null).execute(
                        new String[]{profilePicUrlOnServer, fileName, "/mPlay/Profile Pictures/"});
                ((AppPlayersReplayAdapterCallBacks)activity).setProfilePicDownloaded(player.getPlayerId());
                player.setProfilePicDownloaded(true);
            }
        }
    }

    /**
     * Large-picture twin of loadPlayerProfilePic used by the two-player rows: names gain a
     * "Large_" prefix, e.g. "Large_42_3.jpg", and the picture is decoded near 120 by 120 without
     * rounding. It notifies the activity through context, which the constructor stored as the same
     * object.
     */
    public void loadPlayerLargeProfilePic(Player player, ImageView userImage) {
        String fileName = "";
        String serverProfilePicName = "";
        if (player.getPlayerId() > 0) {
            if (player.getPlayerId() == curUserId) {
                fileName = "Large_" + player.getPlayerId() + ".jpg";
            } else {
                fileName = "Large_" + player.getPlayerId() + "_" + player.getRevisionNumber() + ".jpg";
            }
            serverProfilePicName = "Large_" + player.getPlayerId();
        } else {
            fileName = "Large_Bot" + player.getPlayerId() + ".jpg";
            serverProfilePicName =  "Large_Bot" + player.getPlayerId();
        }
        if (checkFileExists(fileName, "/mPlay/Profile Pictures/")) {
            Bitmap bm = decodeSampledBitmapForGivenFile(getFileURIFromPath(fileName, "/mPlay/Profile Pictures/").toString(), 120, 120);
            if (bm == null) {
                userImage.setImageResource(R.drawable.contact_icon);
            } else {
                userImage.setImageBitmap(bm);
            }
        } else {
            if (player.getPlayerId() != curUserId) {
                // Delete old version images
                if (player.getPlayerId() > 0) {
                    deleteOldVersionFiles(serverProfilePicName, "/mPlay/Profile Pictures/");
                }
            }
            userImage.setImageResource(R.drawable.contact_icon);
            if (!player.isProfilePicDownloaded() && serverBaseUrlPath != null) {
                profilePicUrlOnServer = serverBaseUrlPath + "DorreTix/mPlayProfileImages/" + serverProfilePicName + ".jpg";
                new DownloadProfileTask(context, application, mService, userImage, null, null).execute(
                        new String[]{profilePicUrlOnServer, fileName, "/mPlay/Profile Pictures/"});
                ((AppPlayersReplayAdapterCallBacks)context).setProfilePicDownloaded(player.getPlayerId());
                player.setProfilePicDownloaded(true);
            }
        }
    }

    /**
     * Returns the largest power of two that keeps both halved dimensions above the request. For a
     * 400 by 300 image and a 60 by 60 request, halves 200 and 150 pass at 1 and 2, then 150/4 = 37
     * fails, so it returns 4 and the decode is 100 by 75. An image already within the request
     * returns 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int width = options.outWidth;
        final int height = options.outHeight;
        int inSampleSize = 1;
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

    /**
     * Draws the source stretched into a targetWidth square and clips it to the inscribed circle,
     * so pixels outside the circle stay transparent. The result uses the 4-bit-per-channel ARGB
     * format.
     */
    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage,int targetWidth) {
        int targetHeight = targetWidth;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
                targetHeight,Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(targetBitmap);
        android.graphics.Path path = new android.graphics.Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                android.graphics.Path.Direction.CCW);
        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth, targetHeight), null);
        return targetBitmap;
    }

    /* This is used to show the hole cards of player */
    public void showHoleCard(String card,ImageView cardImage)
    {
        // The first character of the card selects its column through Utils.RANK_SYMBOLS and the
        // second its row through Utils.SUIT_SYMBOLS, so the string needs at least two characters
        // and both must be keys of those maps. An unknown symbol gives a null index, and unboxing
        // it throws NullPointerException.
        if(card !=null) {
            String cardRank=card.substring(0,1);
            String cardSuit=card.substring(1,2);
            if(deck==null) {
                deck = BitmapFactory.decodeResource(context.getResources(), R.drawable.deck);
                deckCardWidth = (int) (deck.getWidth() / 13);
                deckCardHeight = (int) (deck.getHeight() / 4);
            }
            // Cuts one cell from the sheet; with 100 by 100 cells, a rank index of 2 and a suit
            // index of 1 give the cell starting at x 200, y 100.
            cardImage.setImageBitmap(Bitmap.createBitmap(deck,deckCardWidth*Utils.RANK_SYMBOLS.get(cardRank), deckCardHeight*Utils.SUIT_SYMBOLS.get(cardSuit),deckCardWidth, deckCardHeight));
        }

    }
}

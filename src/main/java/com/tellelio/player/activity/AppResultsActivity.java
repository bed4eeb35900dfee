/*
 * Shows a tournament's results in two top tabs, team and player, each with two sub-tabs: 1 for
 * team session totals, 2 for team hand logs, 3 for player seat ranks and 4 for player overall
 * ranks. Each view change sends a JSON request through the remote service held in mService. The
 * answers come back as broadcasts, and serviceResponse routes them by command name to one of the
 * update methods, which refill the lists the RecyclerView adapters show or rebuild the hand log
 * table. selectedTab, selectedSubTab, selectedSession, selectedSeat and selectedHand record what
 * is on screen: the update methods compare incoming session numbers with them, updateActionButtons
 * uses them to hide sub-tabs while a session is running, and resultsShare writes them into a share
 * link. A timer task polls team and seat results every ten seconds while the current session still
 * has hands to play, and the intent must be read before the UI is built because the tab setup
 * reads the Tourney made from it.
 */
package com.tellelio.player.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.flurry.android.FlurryAgent;
import com.tellelio.player.R;
import com.tellelio.player.adapter.AppPlayerOverallRanksAdapter;
import com.tellelio.player.adapter.AppPlayerSeatRanksAdapter;
import com.tellelio.player.adapter.AppTeamScoresAdapter;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.SpectatorTournamentActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.CommunityCards;
import com.dorretix.plugin.dto.HoleCard;
import com.dorretix.plugin.dto.PlayerSeatRank;
import com.dorretix.plugin.dto.PlayerSessionRank;
import com.dorretix.plugin.dto.SessionDetails;
import com.dorretix.plugin.dto.TeamHandLog;
import com.dorretix.plugin.dto.TeamResult;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that also acts as the click listener for the chips cells of the hand log table (see
 * onClick) and as the header fragment's results callback, so the fragment's share action arrives
 * in resultsShare.
 */
public class AppResultsActivity extends AppBaseActivity implements View.OnClickListener, PlayerHeaderFragment.PlayerHeaderFragmentCallBackForResults {

    /**
     * Table rebuilt from scratch by updateTeamHandLogDisplay on every hand log response; it is
     * looked up in selectedTeamHandLogsTab, so it is unset until the hand log sub-tab has been
     * opened once.
     */
    TableLayout handLogTable;

    RelativeLayout completedHandsLayout;
    TextView completedHandsText;

    Tourney tourney;
    /**
     * Details from the latest session details response; when a hand is picked from the hand list,
     * the request uses its session number.
     */
    SessionDetails session;
    TeamHandLog teamHandLog;
    /**
     * Board cards of the hand last parsed by updateTeamHandLogData, read by
     * updateTeamHandLogDisplay when it draws the five card images.
     */
    CommunityCards communityCards;
    HoleCard holeCard;
    PlayerSeatRank playerSeatRankObject;
    PlayerSessionRank playerSessionRank;
    /**
     * One entry per team for the loaded hand, in response order; this order fixes the order of the
     * team columns in the hand log table.
     */
    List<TeamHandLog> teamHandLogList;
    /**
     * Hole cards per seat for the loaded hand; entry i becomes table row i + 1, is labelled seat i
     * + 1, and each team's chips log is read at the same index i.
     */
    List<HoleCard> holeCardsList;
    // Team Session Results Top Tab
    Button teamSessionResults;
    Button teamSessionResultsSelected;
    Button teamHandLogs;
    Button teamHandLogsSelected;
    // Player Session Results Top Tab
    Button playerSeatRank;
    Button playerSeatRankSelected;
    Button playerOverallRank;
    Button playerOverallRankSelected;
    // Team Session Result Totals
    RelativeLayout teamsLayout;
    TextView teamTabIcon;
    RelativeLayout teamTab;
    // Team Session Result Hands
    ListView teamHandSessionList;
    RelativeLayout teamHandSessionHandListLayout;
    ListView teamHandSessionHandList;
    ListView teamScoreSessionList;
    // Player Session Result Seats
    RelativeLayout playersLayout;
    TextView playerTabIcon;
    RelativeLayout playerTab;
    // Team Session Result Top Tab Layout
    RelativeLayout teamSessionResultsLayout;
    RelativeLayout teamHandLogLayout;
    LinearLayout teamSessionResultsHeader;
    RelativeLayout teamHandLogHeader;
    // Player Session Result Tab Layout
    RelativeLayout playerSeatRankLayout;
    RelativeLayout playerOverallRankLayout;
    RelativeLayout playerSeatRankHeader;
    RelativeLayout playerOverallSeatRankHeader;
    // Team Session Result Totals Layout
    RecyclerView teamScoresListView;
    AppTeamScoresAdapter teamScoresAdapter;
    TextView teamSessionResultsSessionInfo;
    TextView teamSessionResultCumulativeCheckBox;
    RelativeLayout teamScoreSessionSpinnerLayout;
    ArrayAdapter<String> teamScoreSessionListAdapter;
    // Team Hand Log Layout
    RelativeLayout teamHandSessionListLayout;
    /**
     * Session numbers as plain strings, with the Temp list beside it holding the labels shown in
     * the session pickers; all four sub-tabs rebuild and share these two lists, so opening a
     * sub-tab replaces what the previous one built.
     */
    List<String> teamHandLogSessionSpinnerList;
    List<String> teamHandLogSessionSpinnerListTemp;
    ArrayAdapter<String> sessionListAdapter;
    RelativeLayout teamHandLogSessionSpinnerLayout;
    RelativeLayout teamHandLogHandSpinnerLayout;
    /**
     * Hand numbers for the hand picker, filled by updateSessionData from the session's hand count;
     * the Temp list holds the labels the picker shows.
     */
    List<String> teamHandLogHandSpinnerList;
    List<String> teamHandLogHandSpinnerListTemp;
    ArrayAdapter<String> handListAdapter;
    TextView teamHandLogSessionInfo;
    TextView teamHandLogHandInfo;
    // Player Session Result Seats Layout
    RecyclerView playerSeatRankListView;
    AppPlayerSeatRanksAdapter playerSeatRanksAdapter;
    TextView playerSeatRankSessionInfo;
    TextView playerSeatRankSeatInfo;
    RelativeLayout seatRankSessionLayout;
    RelativeLayout seatRankSeatLayout;
    // Player Overall Result Seats Layout
    RecyclerView playerOverallListView;
    ListView playerSeatRankSessionList;
    ListView playerSeatRankSeatList;
    RelativeLayout playerOverallSessionLayout;
    TextView playerOverallRankSessionCumulativeCheckBox;
    TextView playerOverallRankSessionInfo;
    AppPlayerOverallRanksAdapter playerOverallRanksAdapter;
    ArrayAdapter<String> seatSpinnerAdapter;
    ArrayAdapter<String> playerOverallSessionListAdapter;
    ListView playerOverallRankSessionList;
    /**
     * Seat picker labels, emptied when the seat rank sub-tab opens and refilled from noSeats in
     * updatePlayerSeatData; noSeats 3 gives the entries Seat # 1, Seat # 2 and Seat # 3.
     */
    List<String> playerSeatRankSpinnerList;
    // Team Hand Log
    TextView teamHandLogHandNumber;
    ImageView teamHandLogCCard1;
    ImageView teamHandLogCCard2;
    ImageView teamHandLogCCard3;
    ImageView teamHandLogCCard4;
    ImageView teamHandLogCCard5;
    // Display Card
    Bitmap deck = null;
    int deckCardWidth = 0;
    int deckCardHeight = 0;
    /**
     * Display density read in initUI, used to turn fixed dp sizes into pixels as (dp * scale) +
     * 0.5f truncated; 80 dp at density 1.5 gives 120.5, truncated to 120 pixels.
     */
    float scale;

    /**
     * Static, so every instance of this activity shares whichever application object onCreate
     * assigned last.
     */
    static GameApplication application;
    PlayerHeaderFragment playerHeader;

    /**
     * The list object given to the team scores adapter; the stored per-session or cumulative list
     * is copied into it with clear and addAll instead of assigning the field, so the object handed
     * to the adapter is the one that gets refilled.
     */
    List<TeamResult> teamScoresList = new ArrayList<>();
    /**
     * Per-session and cumulative team results from the latest response;
     * updateTeamSessionResultsData replaces both with new lists on every response, and the
     * cumulative checkbox picks which one is copied into teamScoresList.
     */
    List<TeamResult> teamScoresNonCumulativeList = new ArrayList<>();
    List<TeamResult> teamScoresCumulativeList = new ArrayList<>();
    /**
     * Seat rank rows handed to the seat rank adapter; updatePlayerSeatData refills it in place,
     * and only for responses it accepts.
     */
    List<PlayerSeatRank> playerSeatRanksList = new ArrayList<>();
    /**
     * Same scheme as the team lists: the two lists below hold the latest per-session and
     * cumulative overall ranks, and the overall checkbox copies one of them into this list.
     */
    List<PlayerSessionRank> playerOverallSeatRankList = new ArrayList<>();
    List<PlayerSessionRank> playerNonCumulativeOverallSeatRankList = new ArrayList<>();
    List<PlayerSessionRank> playerCumulativeOverallSeatRankList = new ArrayList<>();

    /**
     * Read from the login preferences in onCreate; group 3 is offered the current session and the
     * completed hands counter where other groups see only completed sessions, and onBackPressed
     * picks the screen to return to from it.
     */
    int userGroup;
    /**
     * Top tab on screen: 1 for team, 2 for player; the tab click handlers compare against it to
     * ignore taps on the tab already shown.
     */
    int selectedTab;
    /**
     * Sub-tab on screen, 1 to 4; the top tab handlers set it before calling selectedTeamTab or
     * selectedPlayerTab, which read it to decide which sub-tab to open and which request to send.
     */
    int selectedSubTab;
    /**
     * Hand number of the hand log on screen, set from each hand log response and used in the table
     * header label and the share link.
     */
    int selectedHand;
    /**
     * Session on screen; responses flagged as updates are shown only when their session equals it,
     * and updateActionButtons compares it with completedSessions to tell a running session from a
     * finished one.
     */
    int selectedSession;
    /**
     * Copied from the Tourney in initUI; a session number above completedSessions is one still
     * being played, which is what updateActionButtons and the polling task test.
     */
    int currentSession;
    int completedSessions;
    /**
     * Seat picked in the seat picker, counted from 1; it stays 0 until a seat is picked, and the
     * polling task sends seat 1 in that case.
     */
    int selectedSeat;
    /**
     * Completed and total hand counts of the current session, taken from the ch and th fields of
     * team and seat responses for that session; both start at 0.
     */
    int currentSessionCompletedHands;
    int currentSessionTotalHands;
    /**
     * 1 when the list on screen is cumulative, 0 otherwise; one field written by both the team and
     * the overall checkbox, so it holds whichever was set last, and resultsShare puts it into the
     * link.
     */
    int cumulativeCheckBoxSelected;
    /**
     * Timer that runs DynamicResultsTimerTask; each run that keeps polling cancels it and assigns
     * a fresh Timer, so the field refers to the latest one for onDestroy to cancel.
     */
    Timer dynamicResultsTimer = null;

    /**
     * Builds the screen once: service and controller references first, then the card sprite, the
     * Tourney and the UI, then the service binding, the receivers and the window flags, and last
     * the counter layout's starting visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // mService is taken from the application before the UI is built, because initUI already
        // sends the first results request through it.
        application = (GameApplication) getApplication();
        mService = application.getPzIRemote();

        userGroup = loginPrefs.getInt("userGrp",0);

        // The results layout is inflated into the base frame here, so every findViewById below
        // depends on this having run first.
        getLayoutInflater().inflate(R.layout.app_results, framelayout);
        MPlayController.setContext(getApplicationContext());
        MPlayController.setActivity(this);
        MPlayController.application = application;
        // The transaction begun here stays open and is committed in initPlayerHeaderUI after the
        // header fragment has been added to it.
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();

        // Start on the team tab with its session results sub-tab; selectedTeamTab, reached from
        // initUI, reads selectedSubTab to choose the sub-tab to open.
        selectedTab = 1;
        selectedSubTab = 1;

        // Integer division gives one card's size in the sprite; a 1300 by 400 pixel bitmap gives
        // 100 by 100 pixel cards. If decoding throws, deck stays null and both sizes stay 0.
        try {
            deck = BitmapFactory.decodeResource(getResources(), R.drawable.deck);
            deckCardWidth = deck.getWidth() / 13;
            deckCardHeight = deck.getHeight() / 4;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: loadDataFromIntent builds the Tourney, initUI reads it and opens the
        // first tab, and initPlayerHeaderUI passes its id and name to the header fragment.
        Intent intent = getIntent();
        loadDataFromIntent(intent);
        initUI();
        initPlayerHeaderUI();

        // null is passed as package name here; the restart handler in serviceResponse passes the
        // package name carried by the broadcast instead.
        initConnection(null);

        // The same receiver is registered under several filters here and in initConnection; the
        // single unregisterReceiver call in onDestroy removes all of those registrations.
        IntentFilter intentFilter = new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED");
        this.registerReceiver(serviceResponse,intentFilter);

        intentFilter = new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV");
        this.registerReceiver(serviceResponse,intentFilter);

        // FLAG_LAYOUT_IN_SCREEN with FLAG_LAYOUT_NO_LIMITS lets the window lay out across the
        // whole screen, including the areas of the system bars.
        WindowManager.LayoutParams attributeValues = this.getWindow().getAttributes();
        attributeValues.flags = attributeValues.flags | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        this.getWindow().setAttributes(attributeValues);

        // Runs after initUI because completedHandsLayout is looked up there; this sets the
        // starting visibility only, and updateActionButtons later shows or hides the layout from
        // the hand counts.
        if(userGroup == 3){
            completedHandsLayout.setVisibility(View.VISIBLE);
        }else{
            completedHandsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Rebuilds the Tourney from the extras the calling screen put into the intent; missing numeric
     * extras become 0, missing booleans false and missing strings null. It also starts the first
     * polling run ten seconds later when the current session number exceeds completedSessions.
     */
    public void loadDataFromIntent(Intent intent){
        long tId = intent.getLongExtra("tId",0);
        String tName = intent.getStringExtra("tName");
        String sTime = intent.getStringExtra("sTime");
        int status = intent.getIntExtra("status",0);
        int teamSize = intent.getIntExtra("teamSize",0);
        int subSize = intent.getIntExtra("subSize",0);
        int gameMode = intent.getIntExtra("gameMode",0);
        boolean isJoined = intent.getBooleanExtra("isJoined",false);
        int sId = intent.getIntExtra("sId",0);
        String sName = intent.getStringExtra("sName");
        int isCptn = intent.getIntExtra("isCptn",0);
        String checkInCode = intent.getStringExtra("chkInCode");
        int isChkdIn = intent.getIntExtra("isChkdIn",0);
        int curSesNo = intent.getIntExtra("curSesNo",0);
        int compSesCnt = intent.getIntExtra("compSesCnt", 0);
        int tablNo = intent.getIntExtra("tablNo",0);
        int seatNo = intent.getIntExtra("seatNo",0);
        String roomName = intent.getStringExtra("roomName");
        int eType = intent.getIntExtra("eType",0);
        int sLevel = intent.getIntExtra("sLevel",0);
        int sRange = intent.getIntExtra("sRange",0);

        tourney = new Tourney();
        tourney.setTourneyId(tId);
        tourney.setTourneyName(tName);
        tourney.setStartTime(sTime);
        tourney.setStatus(status);
        tourney.setTeamSize(teamSize);
        tourney.setSubstituteSize(subSize);
        tourney.setIsJoined(isJoined);
        tourney.setIsCheckedIn(isChkdIn);
        tourney.setCheckInCode(checkInCode);
        tourney.setCurrentSession(curSesNo);
        tourney.setCompletedSessionsCount(compSesCnt);
        tourney.setTableNo(tablNo);
        tourney.setSeatNo(seatNo);
        tourney.setRoomName(roomName);
        tourney.setGameMode(gameMode);
        tourney.setEntryType(eType);
        tourney.setSquadLevel(sLevel);
        tourney.setSquadRange(sRange);
        tourney.setSquadId(sId);
        tourney.setSquadName(sName);
        tourney.setIsSquadCaptain(isCptn);

        // A Timer is created every time so onDestroy has one to cancel, but a task goes on it only
        // when the comparison holds; later runs are scheduled by the task itself.
        dynamicResultsTimer = new Timer();
        if(curSesNo > completedSessions) {
            dynamicResultsTimer.schedule(new DynamicResultsTimerTask(), 10000);
        }
    }

    /**
     * Copies the session counts from the Tourney, looks up the views used by both tabs, installs
     * the two top tab handlers and opens the team tab. The per-tab layouts are looked up later, in
     * selectedTeamTab and selectedPlayerTab.
     */
    public void initUI(){

        currentSession = tourney.getCurrentSession();
        completedSessions = tourney.getCompletedSessionsCount();
        scale = getResources().getDisplayMetrics().density;
        completedHandsLayout = (RelativeLayout) findViewById(R.id.completed_hands_layout);
        completedHandsText = (TextView) findViewById(R.id.completed_hands);
        teamTab = (RelativeLayout) findViewById(R.id.team_tab);
        playerTab = (RelativeLayout) findViewById(R.id.player_tab);
        teamTabIcon = (TextView)findViewById(R.id.team_tab_icon);
        playerTabIcon = (TextView)findViewById(R.id.player_tab_icon);
        teamScoreSessionList = (ListView) findViewById(R.id.team_score_session_list);
        teamHandSessionList = (ListView) findViewById(R.id.team_hand_session_list);
        teamHandSessionHandList = (ListView) findViewById(R.id.team_hand_session_hand_list);
        playerSeatRankSessionList = (ListView) findViewById(R.id.player_seatrank_session_list);
        playerSeatRankSeatList = (ListView) findViewById(R.id.player_seatrank_seat_list);
        playerOverallRankSessionList = (ListView) findViewById(R.id.player_overall_rank_session_list);
        teamsLayout = (RelativeLayout) findViewById(R.id.teams_layout);
        playersLayout = (RelativeLayout) findViewById(R.id.players_layout);
        teamSessionResults = (Button) findViewById(R.id.team_session_results);
        teamSessionResultsSelected = (Button) findViewById(R.id.team_session_results_selected);
        teamHandLogs = (Button) findViewById(R.id.team_hand_logs);
        teamHandLogsSelected = (Button) findViewById(R.id.team_hand_logs_selected);
        playerSeatRank = (Button) findViewById(R.id.player_seat_rank);
        playerSeatRankSelected = (Button) findViewById(R.id.player_seat_rank_selected);
        playerOverallRank = (Button) findViewById(R.id.player_overall_rank);
        playerOverallRankSelected = (Button) findViewById(R.id.player_overall_rank_selected);

        // Taps on the team tab while it is already shown do nothing; otherwise sub-tab 1 is forced
        // so the tab opens on session results, and every picker list of both tabs is closed.
        teamTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    selectedSubTab = 1;
                    selectedTeamTab();
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                }
            }
        });

        // Same as the team tab handler, except that sub-tab 3 is forced so the player tab opens on
        // seat ranks.
        playerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    selectedSubTab = 3;
                    selectedPlayerTab();
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                }
            }
        });

        selectedTeamTab();
    }

    /**
     * Adds the header fragment into player_header_layout with the transaction begun in onCreate
     * and commits it; a transaction can be committed only once, and this runs only from onCreate.
     */
    @SuppressLint("NewApi")
    public void initPlayerHeaderUI() {
        playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
        // add player header fragment
        playerHeader = PlayerHeaderFragment.newInstance("coming from app results", tourney.getTourneyId(), tourney.getTourneyName());
        fr = playerHeader;
        fragmentTransaction.add(R.id.player_header_layout,fr);
        fragmentTransaction.commit();
    }

    /**
     * Shows the team tab, colours both tab headers, installs the two sub-tab handlers and opens
     * the team sub-tab named by selectedSubTab, sending its request first. The team layouts are
     * looked up here, so selectedTeamSessionResultsTab and selectedTeamHandLogsTab depend on this
     * method having run.
     */
    public void selectedTeamTab(){

        teamsLayout.setVisibility(View.VISIBLE);
        playersLayout.setVisibility(View.GONE);

        teamSessionResultsLayout = (RelativeLayout) findViewById(R.id.team_session_results_layout);
        teamHandLogLayout = (RelativeLayout) findViewById(R.id.team_hand_log_layout);
        teamSessionResultsHeader = (LinearLayout) findViewById(R.id.team_session_results_header);
        teamHandLogHeader = (RelativeLayout) findViewById(R.id.team_hand_log_header);

        selectedTab = 1;
        teamTab.setBackgroundColor(Color.parseColor("#00000000"));
        playerTab.setBackgroundColor(Color.parseColor("#2996d7"));
        teamTabIcon.setText(R.string.icon_team);
        teamTabIcon.setTextColor(Color.parseColor("#2996d7"));
        playerTabIcon.setText(R.string.icon_player);
        playerTabIcon.setTextColor(Color.parseColor("#000000"));

        // Taps on the sub-tab already shown are ignored; group 3 asks for the current session,
        // other groups for the last completed one.
        teamSessionResults.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSubTab != 1) {
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    if(userGroup == 3){
                        sendRequestForTeamSessionResults(tourney.getTourneyId(), tourney.getCurrentSession());
                    }else{
                        sendRequestForTeamSessionResults(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
                    }

                    selectedTeamSessionResultsTab();
                }
            }
        });

        // Hand logs always start from the last completed session, whatever the user group; the
        // session details response then triggers the request for that session's last hand.
        teamHandLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSubTab != 2) {
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    sendRequestForSessionDetails(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
                    selectedTeamHandLogsTab();
                }
            }
        });

        // When selectedSubTab is neither 1 nor 2, only the tab header changes and no request is
        // sent.
        if(selectedSubTab == 1){

            if(userGroup == 3){
                sendRequestForTeamSessionResults(tourney.getTourneyId(), tourney.getCurrentSession());
            }else{
                sendRequestForTeamSessionResults(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
            }
            selectedTeamSessionResultsTab();

        }else if(selectedSubTab == 2){

            sendRequestForSessionDetails(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
            selectedTeamHandLogsTab();

        }

    }

    /**
     * Player counterpart of selectedTeamTab: shows the player tab, installs the seat rank and
     * overall rank handlers and opens sub-tab 3 or 4. The player layouts are looked up here, so
     * the two player sub-tab methods depend on it having run.
     */
    public void selectedPlayerTab(){

        teamsLayout.setVisibility(View.GONE);
        playersLayout.setVisibility(View.VISIBLE);

        playerSeatRankLayout = (RelativeLayout) findViewById(R.id.player_seat_rank_layout);
        playerOverallRankLayout = (RelativeLayout) findViewById(R.id.player_overall_rank_layout);
        playerSeatRankHeader = (RelativeLayout) findViewById(R.id.player_seat_rank_header);
        playerOverallSeatRankHeader = (RelativeLayout) findViewById(R.id.player_overall_rank_header);

        selectedTab = 2;
        teamTab.setBackgroundColor(Color.parseColor("#2996d7"));
        playerTab.setBackgroundColor(Color.parseColor("#00000000"));
        teamTabIcon.setText(R.string.icon_team);
        teamTabIcon.setTextColor(Color.parseColor("#000000"));
        playerTabIcon.setText(R.string.icon_player);
        playerTabIcon.setTextColor(Color.parseColor("#2996d7"));

        playerSeatRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSubTab != 3) {
                    // The first seat rank request of a session is always for seat 1; other seats
                    // are asked for from the seat picker.
                    if(userGroup == 3){
                        sendRequestForPlayerSeatRank(tourney.getTourneyId(), tourney.getCurrentSession(), 1);
                    }else {
                        sendRequestForPlayerSeatRank(tourney.getTourneyId(), tourney.getCompletedSessionsCount(), 1);
                    }
                    selectedPlayerSeatRankTab();
                }
            }
        });

        playerOverallRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSubTab != 4) {
                    // Overall ranks open on the last completed session for every user group.
                    sendRequestForPlayerOverallRank(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
                    selectedPlayerOverallRankTab();
                }
            }
        });

        if(selectedSubTab == 3){

            if(userGroup == 3){
                sendRequestForPlayerSeatRank(tourney.getTourneyId(), tourney.getCurrentSession(), 1);
            }else {
                sendRequestForPlayerSeatRank(tourney.getTourneyId(), tourney.getCompletedSessionsCount(), 1);
            }

            selectedPlayerSeatRankTab();

        }else if(selectedSubTab == 4){

            sendRequestForPlayerOverallRank(tourney.getTourneyId(), tourney.getCompletedSessionsCount());
            selectedPlayerOverallRankTab();

        }

    }

    /**
     * Switches the team area to session totals, rebuilds the session picker entries, attaches a
     * new adapter and resets the cumulative box to ticked. The caller has already sent the
     * request; its response fills teamScoresList through updateTeamSessionResultsData.
     */
    public void selectedTeamSessionResultsTab(){

        teamSessionResultsLayout.setVisibility(View.VISIBLE);
        teamHandLogLayout.setVisibility(View.GONE);
        teamSessionResultsHeader.setVisibility(View.VISIBLE);
        teamHandLogHeader.setVisibility(View.GONE);
        teamHandSessionList.setVisibility(View.GONE);
        teamHandSessionHandList.setVisibility(View.GONE);
        teamScoreSessionList.setVisibility(View.GONE);

        // Set here as well as in the tab handlers, so updateActionButtons, called from
        // loadTeamScoresAdapter below, already sees sub-tab 1.
        selectedSubTab = 1;
        teamSessionResults.setVisibility(View.GONE);
        teamSessionResultsSelected.setVisibility(View.VISIBLE);
        teamHandLogs.setVisibility(View.VISIBLE);
        teamHandLogsSelected.setVisibility(View.GONE);

        teamHandLogSessionSpinnerList = new ArrayList<>();
        teamHandLogSessionSpinnerListTemp = new ArrayList<>();

        // Group 3 may pick up to the current session, other groups only completed ones; with
        // current session 4 and 3 completed, the picker lists sessions 1 to 4 or 1 to 3.
        int sessionsCount;
        if(userGroup == 3){
            sessionsCount = tourney.getCurrentSession();
        }else{
            sessionsCount = tourney.getCompletedSessionsCount();
        }


        // Sessions are numbered from 1; with a count of 0 both lists stay empty and the picker
        // opens with no rows.
        for (int i = 1;i <= sessionsCount;i++){
            teamHandLogSessionSpinnerList.add(""+i);
            teamHandLogSessionSpinnerListTemp.add(getString(R.string.session_no)+" "+i);
        }

        teamSessionResultsSessionInfo = (TextView) findViewById(R.id.team_session_results_session_info);
        teamScoresListView = (RecyclerView) findViewById(R.id.team_score_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        teamScoresListView.setLayoutManager(linearLayoutManager);
        // Resets selectedSession to the default session and attaches a new adapter over
        // teamScoresList; it runs after the layout manager is set on teamScoresListView.
        loadTeamScoresAdapter();

        teamSessionResultCumulativeCheckBox = (TextView) findViewById(R.id.team_session_results_session_cumulative_check_box);
        teamSessionResultCumulativeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The ticked state is the boolean stored in the view's tag under this id key; a
                // missing tag counts as unticked, so the first tap ticks it.
                // updateTeamSessionResultsData reads the same key, so both places must keep using
                // it.
                if (teamSessionResultCumulativeCheckBox.getTag(R.id.team_session_results_session_info) != null && (boolean) teamSessionResultCumulativeCheckBox.getTag(R.id.team_session_results_session_info)) {
                    teamSessionResultCumulativeCheckBox.setTag(R.id.team_session_results_session_info, false);
                    teamSessionResultCumulativeCheckBox.setText(R.string.icon_tickbox_unticked);
                    cumulativeCheckBoxSelected = 0;
                    teamScoresList.clear();
                    teamScoresList.addAll(teamScoresNonCumulativeList);
                } else {
                    teamSessionResultCumulativeCheckBox.setTag(R.id.team_session_results_session_info, true);
                    teamSessionResultCumulativeCheckBox.setText(R.string.icon_tickbox_ticked);
                    cumulativeCheckBoxSelected = 1;
                    teamScoresList.clear();
                    teamScoresList.addAll(teamScoresCumulativeList);
                }

                // Toggling only swaps which stored list is copied in and sends no request; the
                // click handler already runs on the UI thread, so the runnable runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(teamScoresAdapter != null){
                            teamScoresAdapter.notifyDataSetChanged();
                            teamScoresListView.invalidate();
                        }
                    }
                });

            }
        });

        // Toggles the session picker; each opening closes the hand log pickers and builds a new
        // adapter over the current session labels.
        teamScoreSessionSpinnerLayout = (RelativeLayout) findViewById(R.id.team_score_session_spinner_layout);
        teamScoreSessionSpinnerLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teamScoreSessionList.getVisibility() == View.VISIBLE){
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    teamScoreSessionList.setVisibility(View.GONE);
                }else{
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    teamScoreSessionList.setVisibility(View.VISIBLE);
                    teamScoreSessionListAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, teamHandLogSessionSpinnerListTemp);
                    teamScoreSessionList.setAdapter(teamScoreSessionListAdapter);
                }
            }
        });

        // Positions start at 0 and sessions at 1, so row 0 requests session 1; the session label
        // changes when the response arrives.
        teamScoreSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendRequestForTeamSessionResults(tourney.getTourneyId(), position+1);
                teamScoreSessionList.setVisibility(View.GONE);
            }
        });


        // Opening the sub-tab always starts in cumulative mode, whatever the box showed before,
        // and refills the shown list from the last cumulative results received until the new
        // response replaces them.
        teamSessionResultCumulativeCheckBox.setTag(R.id.team_session_results_session_info, true);
        teamSessionResultCumulativeCheckBox.setText(R.string.icon_tickbox_ticked);
        cumulativeCheckBoxSelected = 1;
        teamScoresList.clear();
        teamScoresList.addAll(teamScoresCumulativeList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(teamScoresAdapter != null){
                    teamScoresAdapter.notifyDataSetChanged();
                    teamScoresListView.invalidate();
                }
            }
        });

    }

    /**
     * Switches the team area to hand logs, builds the session picker from completed sessions,
     * installs the session and hand picker handlers and looks up the table and board card views
     * that updateTeamHandLogDisplay draws into.
     */
    public void selectedTeamHandLogsTab(){

        teamSessionResultsLayout.setVisibility(View.GONE);
        teamHandLogLayout.setVisibility(View.VISIBLE);
        teamSessionResultsHeader.setVisibility(View.GONE);
        teamHandLogHeader.setVisibility(View.VISIBLE);
        teamHandSessionList.setVisibility(View.GONE);
        teamHandSessionHandList.setVisibility(View.GONE);
        teamScoreSessionList.setVisibility(View.GONE);

        selectedSubTab = 2;
        teamSessionResults.setVisibility(View.VISIBLE);
        teamSessionResultsSelected.setVisibility(View.GONE);
        teamHandLogs.setVisibility(View.GONE);
        teamHandLogsSelected.setVisibility(View.VISIBLE);

        teamHandLogSessionSpinnerList = new ArrayList<>();
        teamHandLogHandSpinnerList = new ArrayList<>();
        teamHandLogSessionSpinnerListTemp = new ArrayList<>();
        teamHandLogHandSpinnerListTemp = new ArrayList<>();

        // This picker lists only completed sessions, for every user group, so the running session
        // is never offered for hand logs.
        for (int i = 1;i <= tourney.getCompletedSessionsCount();i++){
            teamHandLogSessionSpinnerList.add(""+i);
            teamHandLogSessionSpinnerListTemp.add(getString(R.string.session_no)+" "+i);
        }

        teamHandSessionListLayout = (RelativeLayout) findViewById(R.id.team_hand_session_list_layout);
        teamHandSessionHandListLayout = (RelativeLayout) findViewById(R.id.team_hand_session_hand_list_layout);
        teamHandLogSessionSpinnerLayout = (RelativeLayout) findViewById(R.id.team_hand_log_session_spinner_layout);
        teamHandLogSessionSpinnerLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teamHandSessionList.getVisibility() == View.VISIBLE){
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                }else{
                    teamHandSessionList.setVisibility(View.VISIBLE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                    sessionListAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, teamHandLogSessionSpinnerListTemp);
                    teamHandSessionList.setAdapter(sessionListAdapter);
                }
            }
        });

        // Row p requests the details of session p + 1; updateSessionData then rebuilds the hand
        // picker and loads that session's last hand.
        teamHandSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendRequestForSessionDetails(tourney.getTourneyId(), position+1);
                teamHandSessionList.setVisibility(View.GONE);
            }
        });

        teamHandLogHandSpinnerLayout = (RelativeLayout) findViewById(R.id.team_hand_log_hand_spinner_layout);
        teamHandLogHandSpinnerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(teamHandSessionHandList.getVisibility() == View.VISIBLE){
                    teamHandSessionList.setVisibility(View.GONE);
                    teamHandSessionHandList.setVisibility(View.GONE);
                }else{
                    teamHandSessionHandList.setVisibility(View.VISIBLE);
                    teamHandSessionList.setVisibility(View.GONE);
                    handListAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, teamHandLogHandSpinnerListTemp);
                    teamHandSessionHandList.setAdapter(handListAdapter);
                }
            }
        });

        // Row p requests hand p + 1 of the session from the latest session details response.
        teamHandSessionHandList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendRequestForTeamHandLog(tourney.getTourneyId(), session.getSessionNo(), position+1);
                teamHandSessionHandList.setVisibility(View.GONE);
            }
        });

        teamHandLogSessionInfo = (TextView) findViewById(R.id.team_hand_log_session_info);
        teamHandLogHandInfo = (TextView) findViewById(R.id.team_hand_log_hand_info);


        // updateTeamHandLogDisplay draws into these views, and they are looked up only here.
        handLogTable = (TableLayout) findViewById(R.id.hand_log_table);
        teamHandLogHandNumber = (TextView) findViewById(R.id.team_hand_log_hand_no);
        teamHandLogCCard1 = (ImageView) findViewById(R.id.card_1);
        teamHandLogCCard2 = (ImageView) findViewById(R.id.card_2);
        teamHandLogCCard3 = (ImageView) findViewById(R.id.card_3);
        teamHandLogCCard4 = (ImageView) findViewById(R.id.card_4);
        teamHandLogCCard5 = (ImageView) findViewById(R.id.card_5);

    }

    /**
     * Switches the player area to seat ranks, empties the seat picker until a response supplies
     * the seat count, rebuilds the session picker and installs the picker handlers; the data comes
     * from the request the caller already sent.
     */
    public void selectedPlayerSeatRankTab(){

        playerSeatRankLayout.setVisibility(View.VISIBLE);
        playerOverallRankLayout.setVisibility(View.GONE);
        playerSeatRankHeader.setVisibility(View.VISIBLE);
        playerOverallSeatRankHeader.setVisibility(View.GONE);
        playerSeatRankSessionList.setVisibility(View.GONE);
        playerSeatRankSeatList.setVisibility(View.GONE);
        playerOverallRankSessionList.setVisibility(View.GONE);

        selectedSubTab = 3;
        playerSeatRank.setVisibility(View.GONE);
        playerSeatRankSelected.setVisibility(View.VISIBLE);
        playerOverallRank.setVisibility(View.VISIBLE);
        playerOverallRankSelected.setVisibility(View.GONE);

        // The session picker lists are shared with the team sub-tabs and rebuilt here with this
        // sub-tab's session range.
        playerSeatRankSpinnerList = new ArrayList<>();
        teamHandLogSessionSpinnerList = new ArrayList<>();
        teamHandLogSessionSpinnerListTemp = new ArrayList<>();

        int sessionsCount;
        if(userGroup == 3){
            sessionsCount = tourney.getCurrentSession();
        }else{
            sessionsCount = tourney.getCompletedSessionsCount();
        }

        for (int i = 1;i <= sessionsCount;i++){
            teamHandLogSessionSpinnerList.add(""+i);
            teamHandLogSessionSpinnerListTemp.add(getString(R.string.session_no)+" "+i);
        }

        playerSeatRankSeatInfo = (TextView) findViewById(R.id.player_seat_rank_seat_info);
        playerSeatRankSessionInfo = (TextView) findViewById(R.id.player_seat_rank_session_info);
        seatRankSessionLayout = (RelativeLayout) findViewById(R.id.rel_session);
        seatRankSeatLayout = (RelativeLayout) findViewById(R.id.rel_seat);
        playerSeatRankListView = (RecyclerView) findViewById(R.id.player_seat_rank_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        playerSeatRankListView.setLayoutManager(linearLayoutManager);
        loadPlayerSeatRankAdapter();

        // The session, seat and overall pickers exclude each other: opening one hides the other
        // two, and tapping the header of the open one hides all three.
        seatRankSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerSeatRankSessionList.getVisibility() == View.VISIBLE) {
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                } else {
                    playerSeatRankSessionList.setVisibility(View.VISIBLE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                    sessionListAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, teamHandLogSessionSpinnerListTemp);
                    playerSeatRankSessionList.setAdapter(sessionListAdapter);
                }

            }
        });

        seatRankSeatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerSeatRankSeatList.getVisibility() == View.VISIBLE) {
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                } else {
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.VISIBLE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                    seatSpinnerAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, playerSeatRankSpinnerList);
                    playerSeatRankSeatList.setAdapter(seatSpinnerAdapter);
                }
            }
        });


        // Row p selects session p + 1 and requests it for selectedSeat, which is still 0 if no
        // seat has been picked; updateActionButtons then applies the running-session rule to the
        // new session.
        playerSeatRankSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playerSeatRankSessionList.setVisibility(View.GONE);

                selectedSession = (position + 1);

                playerSeatRankSessionInfo.setText(getString(R.string.session_no) + selectedSession);
                sendRequestForPlayerSeatRank(tourney.getTourneyId(), selectedSession, selectedSeat);
                updateActionButtons();
            }
        });

        // Row p is seat p + 1 and its label is copied from the picker list; row 1 shows Seat # 2
        // and requests seat 2 of the selected session.
        playerSeatRankSeatList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                playerSeatRankSeatInfo.setText("" + playerSeatRankSpinnerList.get(position));
                selectedSeat = (position + 1);
                sendRequestForPlayerSeatRank(tourney.getTourneyId(), selectedSession, position + 1);
                playerSeatRankSeatList.setVisibility(View.GONE);
            }
        });

        // Redraws the seat rank list from what playerSeatRanksList already holds, so rows from an
        // earlier response stay visible until the new one is accepted.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playerSeatRanksAdapter != null) {
                    playerSeatRanksAdapter.notifyDataSetChanged();
                    playerSeatRankListView.invalidate();
                }
            }
        });

    }

    /**
     * Switches the player area to overall ranks, rebuilds the session picker from completed
     * sessions, attaches a new adapter and resets the overall cumulative box to ticked, following
     * the same pattern as the team session results sub-tab.
     */
    public void selectedPlayerOverallRankTab(){

        playerSeatRankLayout.setVisibility(View.GONE);
        playerOverallRankLayout.setVisibility(View.VISIBLE);
        playerSeatRankHeader.setVisibility(View.GONE);
        playerOverallSeatRankHeader.setVisibility(View.VISIBLE);
        playerSeatRankSessionList.setVisibility(View.GONE);
        playerSeatRankSeatList.setVisibility(View.GONE);
        playerOverallRankSessionList.setVisibility(View.GONE);

        selectedSubTab = 4;
        playerSeatRank.setVisibility(View.VISIBLE);
        playerSeatRankSelected.setVisibility(View.GONE);
        playerOverallRank.setVisibility(View.GONE);
        playerOverallRankSelected.setVisibility(View.VISIBLE);

        teamHandLogSessionSpinnerList = new ArrayList<>();
        teamHandLogSessionSpinnerListTemp = new ArrayList<>();

        for (int i = 1;i <= tourney.getCompletedSessionsCount();i++){
            teamHandLogSessionSpinnerList.add(""+i);
            teamHandLogSessionSpinnerListTemp.add(getString(R.string.session_no)+" "+i);
        }

        playerOverallRankSessionInfo = (TextView) findViewById(R.id.player_overall_rank_session_info);
        playerOverallSessionLayout = (RelativeLayout) findViewById(R.id.player_overall_session_layout);
        playerOverallListView = (RecyclerView) findViewById(R.id.player_overall_list_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        playerOverallListView.setLayoutManager(linearLayoutManager);
        loadPlayerOverallRankAdapter();

        playerOverallRankSessionCumulativeCheckBox = (TextView) findViewById(R.id.player_overall_rank_session_cumulative_check_box);
        playerOverallRankSessionCumulativeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // As with the team checkbox, the ticked state is the boolean in the tag under this
                // key, which updatePlayerOverallSeatData reads again; toggling swaps the copied
                // list without sending a request.
                if (playerOverallRankSessionCumulativeCheckBox.getTag(R.id.player_overall_rank_session_cumulative_check_box) != null && (boolean) playerOverallRankSessionCumulativeCheckBox.getTag(R.id.player_overall_rank_session_cumulative_check_box)) {
                    playerOverallRankSessionCumulativeCheckBox.setTag(R.id.player_overall_rank_session_cumulative_check_box, false);
                    playerOverallRankSessionCumulativeCheckBox.setText(R.string.icon_tickbox_unticked);
                    cumulativeCheckBoxSelected = 0;
                    playerOverallSeatRankList.clear();
                    playerOverallSeatRankList.addAll(playerNonCumulativeOverallSeatRankList);
                } else {
                    playerOverallRankSessionCumulativeCheckBox.setTag(R.id.player_overall_rank_session_cumulative_check_box, true);
                    playerOverallRankSessionCumulativeCheckBox.setText(R.string.icon_tickbox_ticked);
                    cumulativeCheckBoxSelected = 1;
                    playerOverallSeatRankList.clear();
                    playerOverallSeatRankList.addAll(playerCumulativeOverallSeatRankList);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(playerOverallRanksAdapter != null){
                            playerOverallRanksAdapter.notifyDataSetChanged();
                            playerOverallListView.invalidate();
                        }
                    }
                });

            }
        });

        // The sub-tab always opens in cumulative mode and shows the last cumulative overall ranks
        // received until the new response replaces them.
        playerOverallRankSessionCumulativeCheckBox.setTag(R.id.player_overall_rank_session_cumulative_check_box, true);
        playerOverallRankSessionCumulativeCheckBox.setText(R.string.icon_tickbox_ticked);
        cumulativeCheckBoxSelected = 1;
        playerOverallSeatRankList.clear();
        playerOverallSeatRankList.addAll(playerCumulativeOverallSeatRankList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(playerOverallRanksAdapter != null){
                    playerOverallRanksAdapter.notifyDataSetChanged();
                    playerOverallListView.invalidate();
                }
            }
        });

        playerOverallSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerOverallRankSessionList.getVisibility() == View.VISIBLE) {
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.GONE);
                } else {
                    playerSeatRankSessionList.setVisibility(View.GONE);
                    playerSeatRankSeatList.setVisibility(View.GONE);
                    playerOverallRankSessionList.setVisibility(View.VISIBLE);
                    playerOverallSessionListAdapter = new ArrayAdapter<String>(AppResultsActivity.this, R.layout.team_session_listview_row_item, R.id.session_no_text, teamHandLogSessionSpinnerListTemp);
                    playerOverallRankSessionList.setAdapter(playerOverallSessionListAdapter);
                }
            }
        });

        // Row p selects session p + 1; the label and buttons change at once, the list only when
        // updatePlayerOverallSeatData handles the response.
        playerOverallRankSessionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playerOverallRankSessionList.setVisibility(View.GONE);

                selectedSession = (position + 1);

                playerOverallRankSessionInfo.setText(getString(R.string.session_no) + selectedSession);
                updateActionButtons();
                sendRequestForPlayerOverallRank(tourney.getTourneyId(), selectedSession);
            }
        });

    }

    /**
     * Sends getTourneySession with the tournament id and session number; the answer comes back to
     * serviceResponse as the sessionDetails command. JSON and remote errors are printed and
     * otherwise ignored, so a failed send leaves the screen as it was.
     */
    public void sendRequestForSessionDetails(long tId,int sessionNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId",tId);
            json.put("sNo",sessionNo);
            mService.sendExtensionRequest("getTourneySession",json.toString(),false,3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a session's team totals and cumulative standings; answered as teamSessionStats and
     * handled by updateTeamSessionResultsData.
     */
    public void sendRequestForTeamSessionResults(long tId,int sessionNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId",tId);
            json.put("sNo",sessionNo);
            mService.sendExtensionRequest("getTeamSessionStats",json.toString(),false,3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Variant used by the polling task that also sends ch, the number of hands completed so far in
     * the session.
     */
    public void sendRequestForTeamSessionResults(long tId,int sessionNo,int completedHandNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId",tId);
            json.put("sNo",sessionNo);
            json.put("ch",completedHandNo);
            mService.sendExtensionRequest("getTeamSessionStats",json.toString(),false,3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for one hand's team log; answered as teamHandStats and drawn through
     * updateTeamHandLogData.
     */
    public void sendRequestForTeamHandLog(long tId,int sessionNo,int handNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId",tId);
            json.put("sNo",sessionNo);
            json.put("hNo",handNo);
            mService.sendExtensionRequest("getTeamHandStats",json.toString(),false,3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Polling variant of the seat rank request that adds the completed hand count under ch.
     */
    public void sendRequestForPlayerSeatRank(long tId,int sessionNo,int seatNo,int completedHandNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId", tId);
            json.put("sNo", sessionNo);
            json.put("seat", seatNo);
            json.put("ch",completedHandNo);
            mService.sendExtensionRequest("getPlayerSeatSessionStats", json.toString(), false, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for the player ranks at one seat of one session; answered as playerSeatSessionStats and
     * handled by updatePlayerSeatData.
     */
    public void sendRequestForPlayerSeatRank(long tId,int sessionNo,int seatNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId", tId);
            json.put("sNo", sessionNo);
            json.put("seat", seatNo);
            mService.sendExtensionRequest("getPlayerSeatSessionStats", json.toString(), false, 3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for a session's overall player ranks; answered as playerSessionStats and handled by
     * updatePlayerOverallSeatData.
     */
    public void sendRequestForPlayerOverallRank(long tId,int sessionNo){
        JSONObject json = new JSONObject();
        try {
            json.put("tId",tId);
            json.put("sNo",sessionNo);
            mService.sendExtensionRequest("getPlayerSessionStats",json.toString(),false,3);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Labels the default session (current for group 3, last completed otherwise), stores it in
     * selectedSession, refreshes the action buttons and attaches a new adapter over
     * teamScoresList; calling it again replaces the adapter but keeps the list contents.
     */
    public void loadTeamScoresAdapter(){

        int sessionsCount;
        if(userGroup == 3){
            sessionsCount = tourney.getCurrentSession();
        }else{
            sessionsCount = tourney.getCompletedSessionsCount();
        }

        teamSessionResultsSessionInfo.setText(getString(R.string.session_no)+sessionsCount);
        selectedSession = sessionsCount;
        updateActionButtons();
        teamScoresAdapter = new AppTeamScoresAdapter(this,application,teamScoresList);
        teamScoresListView.setAdapter(teamScoresAdapter);

    }

    /**
     * Seat rank counterpart of loadTeamScoresAdapter, with the same default session rule, over
     * playerSeatRanksList.
     */
    public void loadPlayerSeatRankAdapter(){

        int sessionsCount;
        if(userGroup == 3){
            sessionsCount = tourney.getCurrentSession();
        }else{
            sessionsCount = tourney.getCompletedSessionsCount();
        }

        playerSeatRankSessionInfo.setText(getString(R.string.session_no)+sessionsCount);
        selectedSession = sessionsCount;
        updateActionButtons();
        playerSeatRanksAdapter = new AppPlayerSeatRanksAdapter(this,application,playerSeatRanksList);
        playerSeatRankListView.setAdapter(playerSeatRanksAdapter);

    }

    /**
     * Overall rank counterpart of loadTeamScoresAdapter; its default is always the last completed
     * session, for every user group.
     */
    public void loadPlayerOverallRankAdapter(){

        playerOverallRankSessionInfo.setText(getString(R.string.session_no)+tourney.getCompletedSessionsCount());
        selectedSession = tourney.getCompletedSessionsCount();
        updateActionButtons();
        playerOverallRanksAdapter = new AppPlayerOverallRanksAdapter(this,application,playerOverallSeatRankList);
        playerOverallListView.setAdapter(playerOverallRanksAdapter);

    }

    /**
     * Parses a team session stats response into new per-session (tot) and cumulative (cum) lists,
     * records the current session's hand counts, and shows the results unless they are a pushed
     * update for a session other than the one on screen.
     */
    public void updateTeamSessionResultsData(JSONObject jsonObj){

        teamScoresNonCumulativeList = new ArrayList<>();
        teamScoresCumulativeList = new ArrayList<>();

        long tId;
        int sNo = 0;
        boolean isUpdate = false;

        try {
            // A JSONException stops parsing where it occurs; results parsed before it are kept,
            // and if tId or sNo is missing both lists stay empty and sNo stays 0.
            tId = jsonObj.getLong("tId");
            sNo = jsonObj.getInt("sNo");
            // Hand counts are taken only from responses for the current session that carry both ch
            // and th; ch 7 with th 20 makes the counter read 7/20.
            if(sNo == currentSession && jsonObj.has("ch") && jsonObj.has("th")){
                currentSessionCompletedHands = jsonObj.getInt("ch");
                currentSessionTotalHands = jsonObj.getInt("th");
                updateActionButtons();
            }
            // u marks a pushed update; without it the response is a direct answer, which is always
            // shown.
            if(jsonObj.has("u")){
                isUpdate = jsonObj.getBoolean("u");
            }
            JSONArray totalResultsJsonArray = jsonObj.getJSONArray("tot");
            for(int i = 0;i < totalResultsJsonArray.length();i++){
                JSONObject jsonObject = totalResultsJsonArray.getJSONObject(i);
                TeamResult teamResult = new TeamResult();
                teamResult.fromJsonObject(tId,sNo,jsonObject);
                teamScoresNonCumulativeList.add(teamResult);
            }

            JSONArray cumulativeResultsJsonArray = jsonObj.getJSONArray("cum");
            for(int i = 0;i < cumulativeResultsJsonArray.length();i++){
                JSONObject jsonObject = cumulativeResultsJsonArray.getJSONObject(i);
                TeamResult teamResult = new TeamResult();
                teamResult.fromJsonObject(tId,sNo,jsonObject);
                teamScoresCumulativeList.add(teamResult);
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Same as not an update or same session: an update for session 3 while session 2 is shown
        // is parsed but not displayed. The stored lists were already replaced above, so a later
        // checkbox toggle shows that update's data.
        if((isUpdate && selectedSession == sNo) || !isUpdate){
            teamScoresList.clear();
            // The checkbox tag decides which list is shown, so new data keeps the mode the user
            // picked.
            if (teamSessionResultCumulativeCheckBox.getTag(R.id.team_session_results_session_info) != null && (boolean) teamSessionResultCumulativeCheckBox.getTag(R.id.team_session_results_session_info)) {
                teamScoresList.addAll(teamScoresCumulativeList);
            } else {
                teamScoresList.addAll(teamScoresNonCumulativeList);
            }

            // sNo is reassigned above, so it is copied to a final local the anonymous runnable can
            // capture.
            final int finalSessionNo = sNo;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    teamSessionResultsSessionInfo.setText(getString(R.string.session_no)+finalSessionNo);
                    if(teamScoresAdapter != null){
                        teamScoresAdapter.notifyDataSetChanged();
                        teamScoresListView.invalidate();
                    }
                }
            });
        }


    }

    /**
     * Stores the session details, rebuilds the hand picker from the hand count and at once
     * requests the session's last hand; a session of 20 hands gives twenty picker rows and a
     * request for hand 20.
     */
    public void updateSessionData(JSONObject jsonObj){

        session = new SessionDetails();
        session.fromJsonObject(jsonObj);
        teamHandLogHandSpinnerList = new ArrayList<>();
        teamHandLogHandSpinnerListTemp = new ArrayList<>();

        for (int i = 1;i <= session.getNoOfHands();i++){
            teamHandLogHandSpinnerList.add(""+i);
            teamHandLogHandSpinnerListTemp.add(getString(R.string.hand_no_)+" "+i);
        }

        // These views are updated directly without runOnUiThread; this method is reached from the
        // broadcast receiver, which runs on the main thread.
        teamHandLogSessionInfo.setText(getString(R.string.session_no)+session.getSessionNo());
        selectedSession = session.getSessionNo();
        updateActionButtons();
        sendRequestForTeamHandLog(tourney.getTourneyId(),session.getSessionNo(),session.getNoOfHands());

    }

    /**
     * Parses a team hand stats response: the board string under hand.cc, one hole card string per
     * seat under hand.hc and one stats object per team under stats, then labels the hand and
     * redraws the table.
     */
    public void updateTeamHandLogData(JSONObject jsonObj){

        long tId;
        int sNo;
        int hNo = 0;

        try {
            tId = jsonObj.getLong("tId");
            sNo = jsonObj.getInt("sNo");
            hNo = jsonObj.getInt("hNo");
            JSONObject cardsJsonObject = jsonObj.getJSONObject("hand");
            communityCards = new CommunityCards();
            communityCards.fromString(cardsJsonObject.getString("cc"));
            JSONArray holeCardsJsonArray = cardsJsonObject.getJSONArray("hc");
            holeCardsList = new ArrayList<>();
            for(int i = 0;i < holeCardsJsonArray.length();i++){
                holeCard = new HoleCard();
                holeCard.fromString(holeCardsJsonArray.getString(i));
                holeCardsList.add(holeCard);
            }
            JSONArray teamsStatsJsonArray = jsonObj.getJSONArray("stats");
            teamHandLogList  = new ArrayList<>();
            for(int i = 0;i < teamsStatsJsonArray.length();i++){
                teamHandLog = new TeamHandLog();
                teamHandLog.fromJsonObject(tId,sNo,hNo,teamsStatsJsonArray.getJSONObject(i));
                teamHandLogList.add(teamHandLog);
            }
        } catch (JSONException e) {
            // After a parse error, fields assigned before the failure keep their new values and
            // the rest keep the previous hand's, and the table is still redrawn; hNo stays 0 if it
            // was not read.
            e.printStackTrace();
        }

        // selectedHand feeds the table header label drawn next and the hand_no parameter of the
        // share link.
        teamHandLogHandInfo.setText(getString(R.string.hand_no_)+hNo);
        selectedHand = hNo;

        updateTeamHandLogDisplay();

    }

    /**
     * Parses a seat rank response into a local list and copies it into playerSeatRanksList only if
     * the response passes the same update check as the team results; it also rebuilds the seat
     * picker from noSeats and relabels session and seat.
     */
    public void updatePlayerSeatData(JSONObject jsonObj){

        List<PlayerSeatRank> playerSeatRankList = new ArrayList<>();

        long tId;
        int sNo = 0;
        int seat = 0;
        int noSeats = 0;
        boolean isUpdate = false;

        try {
            tId = jsonObj.getLong("tId");
            sNo = jsonObj.getInt("sNo");
            seat = jsonObj.getInt("seat");
            noSeats = jsonObj.getInt("noSeats");
            if(sNo == currentSession && jsonObj.has("ch") && jsonObj.has("th")){
                currentSessionCompletedHands = jsonObj.getInt("ch");
                currentSessionTotalHands = jsonObj.getInt("th");
                updateActionButtons();
            }
            if(jsonObj.has("u")){
                isUpdate = jsonObj.getBoolean("u");
            }
            JSONArray playerStatsArray = jsonObj.getJSONArray("stats");
            for(int i = 0;i < playerStatsArray.length();i++){
                playerSeatRankObject = new PlayerSeatRank();
                playerSeatRankObject.fromJsonObject(tId,sNo,seat,playerStatsArray.getJSONObject(i));
                playerSeatRankList.add(playerSeatRankObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if((isUpdate && selectedSession == sNo) || !isUpdate){

            playerSeatRanksList.clear();
            playerSeatRanksList.addAll(playerSeatRankList);

            // A new list object is assigned here; the seat picker's adapter is built from this
            // field each time the picker opens.
            playerSeatRankSpinnerList = new ArrayList<>();

            for (int i = 1;i <= noSeats;i++){
                playerSeatRankSpinnerList.add("Seat # "+i);
            }

            final int finalSessionNo = sNo;
            final int finalCurrentSeatNo = seat;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playerSeatRankSessionInfo.setText(getString(R.string.session_no)+ finalSessionNo);
                    playerSeatRankSeatInfo.setText(getString(R.string.seat_no)+ finalCurrentSeatNo);
                    if(seatSpinnerAdapter != null){
                        seatSpinnerAdapter.notifyDataSetChanged();
                        playerSeatRankSeatList.invalidate();
                    }
                    if(playerSeatRanksAdapter != null){
                        playerSeatRanksAdapter.notifyDataSetChanged();
                        playerSeatRankListView.invalidate();
                    }
                }
            });

        }


    }

    /**
     * Parses per-session (stats) and cumulative (cum) overall ranks and shows the one the overall
     * checkbox selects; unlike the team and seat handlers it has no update check, so every
     * response is shown.
     */
    public void updatePlayerOverallSeatData(JSONObject jsonObj){

        playerNonCumulativeOverallSeatRankList = new ArrayList<>();
        playerCumulativeOverallSeatRankList = new ArrayList<>();

        long tId;
        int sNo = 0;

        try {
            tId = jsonObj.getLong("tId");
            sNo = jsonObj.getInt("sNo");
            JSONArray playerTotalStatsArray = jsonObj.getJSONArray("stats");
            JSONArray playerCumulativeStatsArray = jsonObj.getJSONArray("cum");
            for(int i = 0;i < playerTotalStatsArray.length();i++){
                playerSessionRank = new PlayerSessionRank();
                playerSessionRank.fromJsonObject(tId,sNo,playerTotalStatsArray.getJSONObject(i));
                playerNonCumulativeOverallSeatRankList.add(playerSessionRank);
            }

            for(int i = 0;i < playerCumulativeStatsArray.length();i++) {
                playerSessionRank = new PlayerSessionRank();
                playerSessionRank.fromJsonObject(tId, sNo, playerCumulativeStatsArray.getJSONObject(i));
                playerCumulativeOverallSeatRankList.add(playerSessionRank);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        playerOverallSeatRankList.clear();

        // Reads the tag under the same key the overall checkbox handler writes, so the shown list
        // keeps the user's mode.
        if (playerOverallRankSessionCumulativeCheckBox.getTag(R.id.player_overall_rank_session_cumulative_check_box) != null && (boolean) playerOverallRankSessionCumulativeCheckBox.getTag(R.id.player_overall_rank_session_cumulative_check_box)) {
            playerOverallSeatRankList.addAll(playerCumulativeOverallSeatRankList);
        } else {
            playerOverallSeatRankList.addAll(playerNonCumulativeOverallSeatRankList);
        }

        final int finalSessionNo = sNo;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playerOverallRankSessionInfo.setText(getString(R.string.session_no)+ finalSessionNo);
                if(playerOverallRanksAdapter != null){
                    playerOverallRanksAdapter.notifyDataSetChanged();
                    playerOverallListView.invalidate();
                }
            }
        });

    }

    /**
     * Rebuilds the hand log table: a header row (seat, hand, one column per team), one row per
     * hole card entry with the seat number, the two hole cards and each team's chips for that
     * seat, then a totals row and a points row. Cell sizes come from dimension resources or from
     * fixed dp values scaled by scale.
     */
    public void updateTeamHandLogDisplay() {

        // Every row is removed first, so each response fully replaces the previous hand's table.
        handLogTable.removeAllViews();

        teamHandLogHandNumber.setText(getString(R.string.hand_no)+selectedHand);
        // The five board images are filled in the order flop 1 to 3, turn, river, and
        // displayCommunityCards makes each of them visible.
        displayCommunityCards(teamHandLogCCard1,communityCards.getFlopCard1());
        displayCommunityCards(teamHandLogCCard2,communityCards.getFlopCard2());
        displayCommunityCards(teamHandLogCCard3,communityCards.getFlopCard3());
        displayCommunityCards(teamHandLogCCard4,communityCards.getTurnCard());
        displayCommunityCards(teamHandLogCCard5,communityCards.getRiverCard());

        TableRow row = new TableRow(this);
        row.setBackgroundColor(Color.parseColor("#202020"));
        TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
        row.setLayoutParams(lp);

        // getDimension returns pixels; dividing by density gives the dp value passed to
        // setTextSize, so 24 pixels at density 2 become 12 dp. Both casts truncate.
        int textSize = (int) getResources().getDimension(R.dimen.text_font);
        int textSizeInDP = (int) (textSize / getResources().getDisplayMetrics().density);

        TextView seat = new TextView(this);
        lp = new TableRow.LayoutParams(((int)((int) getResources().getDimension(R.dimen.hand_seat_width) + 0.5f)),((int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f)));
        seat.setLayoutParams(lp);
        seat.setText(getString(R.string.seat));
        seat.setSingleLine(true);
        seat.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
        seat.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
        seat.setGravity(Gravity.CENTER);
        seat.setTextColor(Color.parseColor("#ffffff"));
        row.addView(seat);

        TextView hand = new TextView(this);
        lp = new TableRow.LayoutParams(((int)((int) getResources().getDimension(R.dimen.hand_width) + 0.5f)),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
        hand.setLayoutParams(lp);
        hand.setText(getString(R.string.hand));
        hand.setSingleLine(true);
        hand.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
        hand.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
        hand.setGravity(Gravity.CENTER);
        hand.setTextColor(Color.parseColor("#ffffff"));
        row.addView(hand);

        // One header cell per team, in teamHandLogList order; the chips cells in each seat row
        // follow the same order so they line up under it.
        for(int i = 0;i < teamHandLogList.size();i++){

            teamHandLog = teamHandLogList.get(i);

            TextView teamLabel = new TextView(this);
            lp = new TableRow.LayoutParams((int) ((int) getResources().getDimension(R.dimen.hand_team_width) + 0.5f),(int) ((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
            teamLabel.setLayoutParams(lp);
            teamLabel.setText(teamHandLog.getTeamName());
            teamLabel.setSingleLine(true);
            teamLabel.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            teamLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            teamLabel.setGravity(Gravity.CENTER);
            teamLabel.setTextColor(Color.parseColor("#ffffff"));
            row.addView(teamLabel);

        }
        // The header goes in at index 0, seat rows at 1 to n, the totals row at n + 1 and the
        // points row at n + 2, where n is the number of hole card entries.
        handLogTable.addView(row, 0);

        for(int i = 0;i < holeCardsList.size();i++){

            holeCard = holeCardsList.get(i);

            row = new TableRow(this);
            // Seat rows alternate two dark shades, beginning with #191919 for the first seat after
            // the #202020 header.
            if(i%2 == 0){
                row.setBackgroundColor(Color.parseColor("#191919"));
            }else{
                row.setBackgroundColor(Color.parseColor("#202020"));
            }
            lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
            row.setLayoutParams(lp);

            TextView rank = new TextView(this);
            // The first cell shows the seat number i + 1; its width is a fixed 80 dp turned into
            // pixels, 160 at density 2.
            lp = new TableRow.LayoutParams((int) ((80 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
            rank.setLayoutParams(lp);
            rank.setText(""+ (i+1));
            rank.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            rank.setGravity(Gravity.CENTER);
            rank.setTextColor(Color.parseColor("#ffffff"));
            row.addView(rank);

            // The hand cell holds four views in a row: first card rank, first suit, second card
            // rank, second suit; the second rank gets a 10 dp left margin to separate the two
            // cards.
            LinearLayout handInfoLayout = new LinearLayout(this);
            lp = new TableRow.LayoutParams((int)((160 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
            handInfoLayout.setLayoutParams(lp);
            handInfoLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView hand1Number = new TextView(this);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            hand1Number.setLayoutParams(lparams);
            hand1Number.setText(holeCard.getCard1Number());
            hand1Number.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            hand1Number.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            hand1Number.setGravity(Gravity.CENTER_VERTICAL);
            hand1Number.setTextColor(Color.parseColor("#ffffff"));

            TextView hand2Number = new TextView(this);
            lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
            lparams.setMargins((int)((10 * scale) + 0.5f),0,0,0);
            hand2Number.setLayoutParams(lparams);
            hand2Number.setText(holeCard.getCard2Number());
            hand2Number.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            hand2Number.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            hand2Number.setGravity(Gravity.CENTER_VERTICAL);
            hand2Number.setTextColor(Color.parseColor("#ffffff"));

            // Suit glyphs are drawn in the icon font at their own size, converted from pixels to
            // dp the same way as textSizeInDP.
            int iconSize = (int) getResources().getDimension(R.dimen.card_font_size);
            int iconSizeInDP = (int) (iconSize / getResources().getDisplayMetrics().density);
            TextView hand1Symbol = new TextView(this);
            lparams = new LinearLayout.LayoutParams(((int)((int) getResources().getDimension(R.dimen.hand_card_symbol_width) + 0.5f)),((int)((int) getResources().getDimension(R.dimen.hand_card_symbol_height) + 0.5f)));
            lparams.setMargins((int)((3 * scale) + 0.5f),0,0,0);
            lparams.gravity = Gravity.CENTER_VERTICAL;
            hand1Symbol.setLayoutParams(lparams);
            hand1Symbol.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.iconFontFamily))));
            hand1Symbol.setText(getCardSymbolImageResource(holeCard.getCard1Symbol()));
            hand1Symbol.setTextColor(getCardSymbolColor(holeCard.getCard1Symbol()));
            hand1Symbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP,iconSizeInDP);
            hand1Symbol.setGravity(Gravity.CENTER);

            TextView hand2Symbol = new TextView(this);
            lparams = new LinearLayout.LayoutParams(((int)((int) getResources().getDimension(R.dimen.hand_card_symbol_width) + 0.5f)),((int)((int) getResources().getDimension(R.dimen.hand_card_symbol_height) + 0.5f)));
            lparams.setMargins((int)((3 * scale) + 0.5f),0,0,0);
            lparams.gravity = Gravity.CENTER_VERTICAL;
            hand2Symbol.setLayoutParams(lparams);
            hand2Symbol.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.iconFontFamily))));
            hand2Symbol.setText(getCardSymbolImageResource(holeCard.getCard2Symbol()));
            hand2Symbol.setTextColor(getCardSymbolColor(holeCard.getCard2Symbol()));
            hand2Symbol.setTextSize(TypedValue.COMPLEX_UNIT_DIP,iconSizeInDP);
            hand2Symbol.setGravity(Gravity.CENTER);

            handInfoLayout.addView(hand1Number, 0);
            handInfoLayout.addView(hand1Symbol, 1);
            handInfoLayout.addView(hand2Number, 2);
            handInfoLayout.addView(hand2Symbol, 3);

            row.addView(handInfoLayout);

            // Each team contributes entry i of its chips log, the chips for this seat, shown as an
            // int with the fraction dropped, so 1500.75 shows 1500; a JSONException leaves the
            // cell empty.
            for(int j = 0;j < teamHandLogList.size();j++) {
                teamHandLog = teamHandLogList.get(j);
                TextView chips = new TextView(this);
                lp = new TableRow.LayoutParams((int) ((90 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
                chips.setLayoutParams(lp);
                try {
                    chips.setText(""+(int)teamHandLog.getChipsLog().getDouble(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                chips.setTypeface(Typeface.createFromAsset(getResources().getAssets(), getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
                chips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeInDP);
                chips.setGravity(Gravity.CENTER);
                chips.setTextColor(Color.parseColor("#2996d7"));
                // The tag joins tournament, session, hand, seat and team id with underscores, such
                // as 12_3_7_2_5, which onClick splits to open the replay for that seat and team.
                chips.setTag(""+teamHandLog.getTourneyId()+"_"+teamHandLog.getSessionNo()+"_"+teamHandLog.getHandNo()+"_"+(i+1)+"_"+teamHandLog.getTeamId());
                chips.setOnClickListener(this);

                row.addView(chips);
            }
            handLogTable.addView(row,i+1);
        }

        // The totals row continues the alternation: with n seat rows it is #191919 when n is even
        // and #202020 when n is odd, and the points row takes the other shade.
        row = new TableRow(this);
        if(holeCardsList.size()%2 == 0)
            row.setBackgroundColor(Color.parseColor("#191919"));
        else
            row.setBackgroundColor(Color.parseColor("#202020"));
        lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
        row.setLayoutParams(lp);
        TextView chips = new TextView(this);
        // The label cell spans two columns, covering the seat and hand columns, so each team's
        // total lines up under its team header.
        lp = new TableRow.LayoutParams((int) ((500 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
        lp.span = 2;
        chips.setLayoutParams(lp);
        chips.setText(getString(R.string.total));
        chips.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
        chips.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
        chips.setGravity(Gravity.CENTER);
        chips.setTextColor(Color.parseColor("#ffffff"));
        row.addView(chips);

        TableRow row2 = new TableRow(this);
        if(holeCardsList.size()%2 == 0)
            row2.setBackgroundColor(Color.parseColor("#202020"));
        else
            row2.setBackgroundColor(Color.parseColor("#191919"));
        lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT);
        row2.setLayoutParams(lp);
        chips = new TextView(this);
        lp = new TableRow.LayoutParams((int) ((500 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
        lp.span = 2;
        chips.setLayoutParams(lp);
        chips.setText(getString(R.string.points));
        chips.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
        chips.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
        chips.setGravity(Gravity.CENTER);
        chips.setTextColor(Color.parseColor("#ffffff"));
        row2.addView(chips);

        // Each team adds its total chips to the totals row and its total points to the points row,
        // in the same order as the header.
        for(int j = 0;j < teamHandLogList.size();j++) {

            teamHandLog = teamHandLogList.get(j);

            TextView totalChips = new TextView(this);
            lp = new TableRow.LayoutParams((int) ((80 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
            totalChips.setLayoutParams(lp);
            totalChips.setText(""+teamHandLog.getTotalChips());
            totalChips.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            totalChips.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            totalChips.setGravity(Gravity.CENTER);
            totalChips.setTextColor(Color.parseColor("#ffffff"));
            row.addView(totalChips);

            TextView totalPoints = new TextView(this);
            lp = new TableRow.LayoutParams((int) ((80 * scale) + 0.5f),(int)((int) getResources().getDimension(R.dimen.hand_log_view_height) + 0.5f));
            totalPoints.setLayoutParams(lp);
            String points = "";
            // Whole point values are printed without a decimal part: 12.0 shows as 12 while 12.5
            // shows as 12.5.
            if(teamHandLog.getTotalPoints() - (int)teamHandLog.getTotalPoints() == 0){
                points = ""+(int)teamHandLog.getTotalPoints();
            }else{
                points = ""+ teamHandLog.getTotalPoints();
            }
            totalPoints.setText(points);
            totalPoints.setTypeface(Typeface.createFromAsset(getResources().getAssets(),getResources().getString(getResourceFromAttr(R.attr.lightFontFamily))));
            totalPoints.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeInDP);
            totalPoints.setGravity(Gravity.CENTER);
            totalPoints.setTextColor(Color.parseColor("#ffffff"));
            row2.addView(totalPoints);

        }
        handLogTable.addView(row, holeCardsList.size()+1);
        handLogTable.addView(row2,holeCardsList.size()+2);

    }

    /**
     * Maps a one-letter suit code d, c, h or s to the string resource holding its icon font glyph;
     * any other string, upper case letters included, returns 0.
     */
    public int getCardSymbolImageResource(String cardSymbol){
        int image = 0;
        if(cardSymbol.equals("d")){
            image = R.string.icon_diamond;
        }else if(cardSymbol.equals("c")){
            image = R.string.icon_club;
        }else if(cardSymbol.equals("h")){
            image = R.string.icon_heart;
        }else if(cardSymbol.equals("s")){
            image = R.string.icon_spade;
        }
        return image;
    }


    /**
     * Maps the same suit codes to a text colour; any other string returns 0, which as a colour int
     * is fully transparent.
     */
    public int getCardSymbolColor(String cardSymbol){
        int color = 0;
        if(cardSymbol.equals("d")){
            color = Color.parseColor("#4fa6dd");
        }else if(cardSymbol.equals("c")){
            color = Color.parseColor("#9ebf16");
        }else if(cardSymbol.equals("h")){
            color = Color.parseColor("#d4315c");
        }else if(cardSymbol.equals("s")){
            color = Color.parseColor("#4a4a4a");
        }
        return color;
    }

    /**
     * Takes a card string, rank character then suit character, and crops that card from the deck
     * sprite; the lookup tables give the column for the rank and the row for the suit. With 100 by
     * 100 pixel cards, column 3 and row 2 crop the square starting at x 300, y 200. A string
     * shorter than two characters makes substring throw.
     */
    public void displayCommunityCards(ImageView ccard,String card){
        ccard.setVisibility(View.VISIBLE);
        String cardNo = card.substring(0,1);
        String cardSymbol = card.substring(1,2);

        // cut the card out of the deck sprite (13 ranks across, 4 suits down)
        ccard.setImageBitmap(Bitmap.createBitmap(deck,deckCardWidth*com.tellelio.player.util.Utils.RANK_SYMBOLS.get(cardNo),deckCardHeight*com.tellelio.player.util.Utils.SUIT_SYMBOLS.get(cardSymbol),deckCardWidth,deckCardHeight));
    }

    /**
     * Hides the hand log and overall rank sub-tab buttons while the session on screen is still
     * running with hands left, showing the completed hands counter instead; otherwise it shows the
     * button pair of the active sub-tab and hides the counter.
     */
    public void updateActionButtons(){

        // These buttons are looked up in initUI, so a call before that changes nothing.
        if ( teamHandLogs != null && playerOverallRank != null) {
            if (selectedSession > completedSessions) {
                // Equal counts mean the running session has no hands left; while both are still 0,
                // before any ch and th arrive, the session counts as finished too. 7 of 20 hides
                // the buttons and shows 7/20.
                if (currentSessionCompletedHands == currentSessionTotalHands) {
                    if (selectedSubTab == 1) {
                        teamHandLogs.setVisibility(View.VISIBLE);
                        teamHandLogsSelected.setVisibility(View.INVISIBLE);
                    }
                    if (selectedSubTab == 2) {
                        teamHandLogs.setVisibility(View.INVISIBLE);
                        teamHandLogsSelected.setVisibility(View.VISIBLE);
                    }
                    if (selectedSubTab == 3) {
                        playerOverallRank.setVisibility(View.VISIBLE);
                        playerOverallRankSelected.setVisibility(View.INVISIBLE);
                    }
                    if (selectedSubTab == 4) {
                        playerOverallRank.setVisibility(View.INVISIBLE);
                        playerOverallRankSelected.setVisibility(View.VISIBLE);
                    }
                    completedHandsLayout.setVisibility(View.INVISIBLE);
                    completedHandsText.setText("");
                } else {
                    teamHandLogs.setVisibility(View.INVISIBLE);
                    teamHandLogsSelected.setVisibility(View.INVISIBLE);
                    playerOverallRank.setVisibility(View.INVISIBLE);
                    playerOverallRankSelected.setVisibility(View.INVISIBLE);
                    completedHandsLayout.setVisibility(View.VISIBLE);
                    completedHandsText.setText(currentSessionCompletedHands + "/" + currentSessionTotalHands);
                }
            }else{

                // Completed sessions always allow hand logs and overall ranks; only the button
                // pair of the active sub-tab is changed, and the other tab's buttons keep their
                // visibility.
                if (selectedSubTab == 1) {
                    teamHandLogs.setVisibility(View.VISIBLE);
                    teamHandLogsSelected.setVisibility(View.INVISIBLE);
                }
                if (selectedSubTab == 2) {
                    teamHandLogs.setVisibility(View.INVISIBLE);
                    teamHandLogsSelected.setVisibility(View.VISIBLE);
                }
                if (selectedSubTab == 3) {
                    playerOverallRank.setVisibility(View.VISIBLE);
                    playerOverallRankSelected.setVisibility(View.INVISIBLE);
                }
                if (selectedSubTab == 4) {
                    playerOverallRank.setVisibility(View.INVISIBLE);
                    playerOverallRankSelected.setVisibility(View.VISIBLE);
                }
                completedHandsLayout.setVisibility(View.INVISIBLE);
                completedHandsText.setText("");

            }

        }

    }

    /**
     * Opens a tournament screen chosen by user group: groups 2 and 3 go to the spectator screen,
     * group 1 to the player screen. super is not called, so this activity is not finished here,
     * and for any other group the back key does nothing.
     */
    @Override
    public void onBackPressed() {
        if(userGroup == 2 || userGroup == 3) {
            Intent intent = new Intent(this, SpectatorTournamentActivity.class);
            startActivity(intent);
        }else if(userGroup == 1){
            Intent intent = new Intent(this, TournamentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Records this class name as activityName, which the logout handler compares with the
     * controller's current activity, and points the controller and the application at this screen.
     */
    @Override
    protected void onResume() {
        activityName = this.getClass().getName();
        MPlayController.setContext(getApplicationContext());
        MPlayController.setActivity(AppResultsActivity.this);
        super.onResume();
        application.setCurrentActivity(7);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Starts an analytics session tagged with the user id stored in the login preferences; onStop
     * ends it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
        FlurryAgent.setUserId(loginPrefs.getString("userId", null));
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * One unregisterReceiver call removes the receiver from every filter it was registered under,
     * and cancelling the timer drops any pending poll.
     */
    @Override
    protected void onDestroy(){
        unregisterReceiver(serviceResponse);
        if (dynamicResultsTimer != null) {
            dynamicResultsTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Only calls super; a new intent does not reload the tournament, and getIntent keeps returning
     * the intent the activity was started with.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);
    }

    /**
     * Binds to the remote service when no binder is held yet and registers serviceResponse for the
     * service's broadcasts. Build type 1 uses the action ending in Dev and build type 2 the other
     * one; if no explicit intent can be made, nothing is bound or registered.
     */
    void initConnection(String packageName) {
        // On connection the binder is wrapped as IRemote and handed to mService; on disconnection
        // the reference is dropped and isServiceDisconnected is set.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iRemote = null;
                isServiceDisconnected = true;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                isServiceDisconnected = false;
                iRemote = IRemote.Stub.asInterface(service);
                mService.setiRemote(iRemote);
            }
        };
        Intent it;
        if (iRemote == null) {
            it = new Intent();
            if (buildType == 1) {
                it.setAction("com.tellelio.service.MPServiceConnectionDev");
            } else if (buildType == 2) {
                it.setAction("com.tellelio.service.MPServiceConnection");
            }
            Intent eintent = createExplicitFromImplicitIntent(this, it, packageName);
            if (eintent != null) {
                eintent.putExtra("gameKey", AppGameActivity.GAME_KEY);
                eintent.putExtra("packageName", getApplication().getPackageName());
                bindService(eintent, mServiceConnection, Context.BIND_AUTO_CREATE);
                IntentFilter intentFilter = new IntentFilter("MP_connection");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_connectionLost");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_login");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_logout");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_roomJoin");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_userEnterRoom");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_roomVariablesUpdate");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_extensionResponse");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_launchGameApp");
                this.registerReceiver(serviceResponse, intentFilter);
                intentFilter = new IntentFilter("MP_xpIncreased");
                this.registerReceiver(serviceResponse, intentFilter);
                // This last filter is registered with priority 999; any broadcast it delivers
                // without a buildType extra is ignored by onReceive.
                intentFilter = new IntentFilter();
                intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
                intentFilter.setPriority(999);
                this.registerReceiver(serviceResponse, intentFilter);
            }
        }
    }

    /**
     * Handles every broadcast for this screen, acting only on intents whose buildType extra
     * matches this build. It then dispatches by action: a restart reconnects when mService is
     * null, a logout clears login data and opens the login screen, and extension responses are
     * routed by command name to the update methods.
     */
    private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int intentAppType = 0;
            String serviceRestartedIntent = "";

            if (intent.hasExtra("buildType")) {
                intentAppType = intent.getIntExtra("buildType", 0);

                // check if application is of same build  (Dev or General)
                if(buildType == intentAppType) {

                    if (buildType == 1) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
                    } else if (buildType == 2) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
                    }

                    // The restart action for this build is MP_ followed by the name chosen above,
                    // matching the filters registered in onCreate.
                    if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
                        Log.d("Main Activity Receiver", "DorreTix Service Restarted");
                        if (mService == null) {
                            String pkgName = intent.getStringExtra("pkgName");
                            initConnection(pkgName);
                        }
                    } else if (intent.getAction().equals("MP_connection")) {

                    } else if (intent.getAction().equals("MP_connectionLost")) {

                    } else if (intent.getAction().equals("MP_login")) {

                    } else if (intent.getAction().equals("MP_logout")) {
                        // Only the activity the controller currently points at handles logout, so
                        // screens left in the background do not each open the login screen.
                        if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
                            try {
                                deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
                                mService.performAction("clearLoginData", "");
                                Intent loginIntent = new Intent(AppResultsActivity.this, LoginActivity.class);
                                startActivity(loginIntent);
                                finish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (intent.getAction().equals("MP_roomJoin")) {

                    } else if (intent.getAction().equals("MP_userEnterRoom")) {

                    } else if (intent.getAction().equals("MP_extensionResponse")) {
                        serverCmd = intent.getStringExtra("cmd");
                        JSONObject jsonObject;
                        try {
                            // valueOf throws for a command name the enum does not contain, and the
                            // generic catch prints it just as it prints JSON parse errors;
                            // commands with no case below are ignored.
                            switch (Utils.serverCommands.valueOf(serverCmd)) {
                                case teamSessionStats:
                                    jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
                                    updateTeamSessionResultsData(jsonObject);
                                    break;
                                case teamHandStats:
                                    jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
                                    updateTeamHandLogData(jsonObject);
                                    break;
                                case sessionDetails:
                                    jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
                                    updateSessionData(jsonObject);
                                    break;
                                case playerSeatSessionStats:
                                    jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
                                    updatePlayerSeatData(jsonObject);
                                    break;
                                case playerSessionStats:
                                    jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
                                    updatePlayerOverallSeatData(jsonObject);
                                    break;
                            }
                        } catch (Exception e) {
                            System.out.println("Exception : " + e.toString());
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles taps on the chips cells of the hand log table by splitting the tag built in
     * updateTeamHandLogDisplay; 12_3_7_2_5 gives tournament 12, session 3, hand 7, seat 2 and team
     * 5, and the game replay opens for them.
     */
    @Override
    public void onClick(View view){
        Log.d("team data",view.getTag().toString());

        String [] data = view.getTag().toString().split("_");

        long tourneyId = Long.parseLong(data[0]);
        int sNo = Integer.parseInt(data[1]);
        int hNo = Integer.parseInt(data[2]);
        int seatNo = Integer.parseInt(data[3]);
        int teamId = Integer.parseInt(data[4]);

        gotoGameReplayScreen(tourneyId,sNo,hNo,seatNo,teamId);

    }

    /**
     * Builds a share link for the view on screen and passes it, titled with the tournament name
     * plus Results, to shareTextIntent. Every link carries tourney_id, req_type=1, session_no,
     * headTab and subTab; sub-tabs 1 and 4 add the shared cumulative flag, 2 the hand number and 3
     * the seat number.
     */
    @Override
    public void resultsShare() {

        if(selectedTab == 1) {

            if (selectedSubTab == 1) {
                // Build types 2 and 1 use different hosts, and any other build type shares
                // nothing; team totals for session 3 in cumulative mode end in
                // session_no=3&headTab=1&subTab=1&cumulative=1.
                if(buildType == 2){
                    shareTextIntent("share.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&cumulative=" + cumulativeCheckBoxSelected, tourney.getTourneyName()+" Results");
                }else if(buildType == 1){
                    shareTextIntent("share-dev.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&cumulative=" + cumulativeCheckBoxSelected, tourney.getTourneyName()+" Results");
                }
            } else if (selectedSubTab == 2) {
                if(buildType == 2){
                    shareTextIntent("share.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&hand_no=" + selectedHand, tourney.getTourneyName()+" Results");
                }else if(buildType == 1){
                    shareTextIntent("share-dev.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&hand_no=" + selectedHand, tourney.getTourneyName()+" Results");
                }
            }

        }else if(selectedTab == 2){

            if (selectedSubTab == 3) {
                if(buildType == 2){
                    shareTextIntent("share.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&seat_no=" + selectedSeat, tourney.getTourneyName()+" Results");
                }else if(buildType == 1){
                    shareTextIntent("share-dev.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&seat_no=" + selectedSeat, tourney.getTourneyName()+" Results");
                }
            } else if (selectedSubTab == 4) {
                if(buildType == 2){
                    shareTextIntent("share.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&cumulative=" + cumulativeCheckBoxSelected, tourney.getTourneyName()+" Results");
                }else if(buildType == 1){
                    shareTextIntent("share-dev.example/ClubAdminPortal/mp-results-for-tourney.html?tourney_id=" + tourney.getTourneyId() + "&req_type=1&session_no=" + selectedSession + "&headTab="+selectedTab+"&subTab="+selectedSubTab+"&cumulative=" + cumulativeCheckBoxSelected, tourney.getTourneyName()+" Results");
                }
            }

        }

    }

    /**
     * Polls team and seat results for the current session every ten seconds while that session is
     * still running and has hands left. It runs on the Timer's own thread and only sends requests;
     * the responses come back through serviceResponse.
     */
    public class DynamicResultsTimerTask extends TimerTask {
        @Override
        public void run() {
            // Until a response sets the hand counts both are 0, so this check fails, and the task
            // then sends nothing and schedules no further run.
            if (currentSession > completedSessions && currentSessionCompletedHands < currentSessionTotalHands) {
                int seatNo = selectedSeat == 0 ? 1 : selectedSeat;
                sendRequestForTeamSessionResults(tourney.getTourneyId(), tourney.getCurrentSession(), currentSessionCompletedHands);
                sendRequestForPlayerSeatRank(tourney.getTourneyId(), tourney.getCurrentSession(), seatNo, currentSessionCompletedHands);
                // A cancelled Timer accepts no new tasks, so the next run is placed on a newly
                // created Timer stored back into the field for onDestroy to cancel.
                dynamicResultsTimer.cancel();
                dynamicResultsTimer = new Timer();
                dynamicResultsTimer.schedule(new DynamicResultsTimerTask(), 10000);
            }
        }
    }

}

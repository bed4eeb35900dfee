/*
 * Shows one tournament and lets the user register, withdraw, check in by QR code, see a seat,
 * rejoin a game room and pick a team, all by sending extension requests through a bound remote
 * service. Answers come back as broadcasts that the serviceResponse receiver matches by action and
 * command name. Each answer updates the single Tourney object and redraws whichever of four panels
 * (details, check-in, seat, team selection) is showing. The tourney is first built from launch
 * extras and then patched by a dynamic-data response. Every such response schedules a
 * TourneyRefreshTask five seconds later, and that task asks for fresh data again, which keeps
 * polling alive until the activity pauses or the tourney ends. The QR scanner swaps in its own
 * content view, so returning from it re-inflates the tournament layout and looks up every view
 * again.
 */
package com.dorretix.plugin;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalix.sfsservice.IRemote;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.dorretix.plugin.adapter.TournamentSquadAndPlayersJoiningAdapter;
import com.dorretix.plugin.adapter.TournamentTeamSelectionAdapter;
import com.dorretix.plugin.common.CipherUtil;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dto.PlayerDTO;
import com.dorretix.plugin.dto.TeamDTO;
import com.dorretix.plugin.dto.TeamPlayer;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.dorretix.plugin.qr.BarcodeGraphic;
import com.dorretix.plugin.qr.BarcodeTrackerFactory;
import com.dorretix.plugin.qr.camera.CameraSource;
import com.dorretix.plugin.qr.camera.CameraSourcePreview;
import com.dorretix.plugin.qr.camera.GraphicOverlay;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the pull-to-refresh listener and the two adapter callback interfaces, so the joiners
 * list and the team-selection list report squad expand and collapse events, the request for the
 * selection screen and player-type taps back into this activity's shared lists.
 */
public class TournamentInfoActivity extends BaseActivity implements	SwipeRefreshLayout.OnRefreshListener,
		TournamentSquadAndPlayersJoiningAdapter.TournamentJoinersCallBack,
		TournamentTeamSelectionAdapter.TournamentTeamSelectionCallBack {

	/**
	 * Static, so it is shared by every instance; it is assigned in onCreate before any other code
	 * here reads it.
	 */
	static GameApplication application;
	/**
	 * Replaced with a new object by loadDataFromIntent on create and on each new intent, then
	 * mutated in place by the broadcast handlers. The adapters hold the reference they were built
	 * with.
	 */
	Tourney tourney = null;
	RelativeLayout tournamentDetailsLayout, tournamentCheckInLayout, tournamentSeatLayout, tournamentTeamSelectionLayout;
	TournamentSquadAndPlayersJoiningAdapter tournamentJoinersAdapter;
	TournamentTeamSelectionAdapter tournamentTeamSelectionAdapter;
	ContactsDAO contactDAO = null;
	TextView tourneyStatus, tourneyName,timeCounter, checkInCode, checkInStatus, tableSeatNo, sessionNo, emptyTourney;
	TextView teamSelectionTourneyStatus, teamSelectionTourneyName;
	ExpandableListView squadAndIndividualsList;
	PlayerHeaderFragment playerHeader;
	ListView teamSelectionListView;
	Button playerAction, sessionResults, backButton, scanQRButton, seatAction;
	Button teamSelectionSave, teamSelectionCancel;
	TeamPlayer teamPlayer = null;

	/**
	 * Choices offered when registering; rebuilt on every Register tap from the admin teams, plus
	 * an individual entry at index 0 for some entry types.
	 */
	List<TeamDTO> teamsList = new ArrayList<TeamDTO>();
	/**
	 * Holds TeamDTO squads first, then PlayerDTO individuals. The joiners adapter keeps this same
	 * list object, so it is cleared and refilled in place and never reassigned.
	 */
	List<Object> joinedSquadAndIndividualList = new ArrayList<Object>();
	/**
	 * Players of the user's own squad for team selection. displayPlayersSelectionScreen assigns a
	 * new list before building the adapter, so the adapter and later in-place updates share one
	 * object.
	 */
	List<TeamPlayer> teamPlayersList = new ArrayList<TeamPlayer>();
	List<TeamPlayer> teamCheckedInPlayersList = new ArrayList<TeamPlayer>();
	/**
	 * Maps a squad id to its checked-in players and is shared by reference with the joiners
	 * adapter.
	 */
	Map<Integer, List<TeamPlayer>> squadPlayersMap = new HashMap<Integer, List<TeamPlayer>>();
	/**
	 * Set by each player-type tap. Only the first sort timer that fires while it is true does the
	 * sort and then clears it. Two taps within a second give one sort, one second after the first
	 * tap.
	 */
	boolean sortTeamPlayers = false;
	
	/**
	 * Group position of the currently expanded squad in joinedSquadAndIndividualList; starts at 0.
	 */
	int expandedGroup;
	
	/**
	 * Chooses how a chkdInPlrsList answer is used: true while a squad row is expanded (request
	 * type 1), false for the team-selection screen (request type 2). The polling task also reads
	 * it.
	 */
	boolean isRequestForSquadCheckInPlayers = false;
	ProgressDialog progressBar;
	
	private SwipeRefreshLayout swipeRefreshLayout;
	Timer tourneyStatusRefreshTimer = null;
	/**
	 * Set to false when the check-in or seat panel is opened from the details panel, and back to
	 * true on every way back to the details panel.
	 */
	boolean isUpdateDisabled = true;
	/**
	 * Team id of the expanded squad, which the polling task uses to ask again for that squad's
	 * checked-in players.
	 */
	int expandedSquadId = 0;

	// QR Code
    private static final String TAG = "Barcode-reader";
    /**
     * Compared in onActivityResult to pick out barcode-capture results.
     */
    private static final int RC_BARCODE_CAPTURE = 9001;
    // intent request code to handle updating play services if needed.
    private static final int RC_HANDLE_GMS = 9001;

    // permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;

    // constants used to pass extra data in the intent
    public static final String AutoFocus = "AutoFocus";
    /**
     * Extra keys for scanner options; the builder below is given literal values, so these two are
     * not read in this class.
     */
    public static final String UseFlash = "UseFlash";
    /**
     * Extra key under which a captured Barcode parcelable is read in onActivityResult.
     */
    public static final String BarcodeObject = "Barcode";

    /**
     * Null until createCameraSource runs, and set back to null if starting the preview fails.
     * onResume restarts it only while the scanner layout is on screen.
     */
    private CameraSource mCameraSource;
    private CameraSourcePreview mPreview;
    
    private GraphicOverlay<BarcodeGraphic> mGraphicOverlay;
    
    /**
     * True until the first onResume and again after each onPause. While it is true, no refresh
     * timer is scheduled and a pending TourneyRefreshTask sends nothing.
     */
    boolean isPaused = true;
    /**
     * One-shot latch per scanner session: reset when the scanner opens and set by the first
     * barcodeIdentified call.
     */
    boolean barCodeIdentified = false;
    
    /**
     * Tracks whether the server marked the main action as enabled, so the pressed-state background
     * is drawn only on an enabled button; set in updateTournamentDetails.
     */
    boolean playerActionButtonEnabled = true;
    boolean sessionResultsButtonEnabled = true;

	/**
	 * One receiver handles every action registered in onCreate and initConnection. Broadcasts
	 * whose buildType extra is missing or differs from this build's buildType are ignored as a
	 * whole.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("buildType") && buildType == intent.getIntExtra("buildType", 0)) {
				String restartedAction = "";
				// buildType 1 and 2 each select their own restart action name; any other value
				// leaves it empty, so only a bare "MP_" action could match.
				if (buildType == 1) {
					restartedAction = "DORRETIX_SERVICE_RESTARTED_DEV";
				}
				else if (buildType == 2) {
					restartedAction = "DORRETIX_SERVICE_RESTARTED";
				}
				String action = intent.getAction();
				if (action.equals("MP_" + restartedAction)) {
					Log.d("Main Activity Receiver", "DorreTix Service Restarted");
					// Rebinds only when no service handle is held, using the package name carried
					// by the restart broadcast.
					if (mService == null) {
						initConnection(intent.getStringExtra("pkgName"));
					}
				}
				else if (action.equals("MP_login")) {
					// After a login, both the joiners list and the dynamic tourney data are
					// requested again, because the earlier answers may be stale.
					sendRequestForJoinedSquadsAndPlayers();
					sendRequestForTourneyDynamicDataRefresh();
				}
				else if (action.equals("MP_logout")) {
					// Acts only when this activity is the one MPlayController holds as current.
					// activityName is set in onResume, so a background instance does not clear
					// login data or open the login screen.
					if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
						try {
							deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
							mService.performAction("clearLoginData", "");
							Intent loginIntent = new Intent(TournamentInfoActivity.this, LoginActivity.class);
							startActivity(loginIntent);
							finish();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				else if (action.equals("MP_roomJoin")) {
					// Closes the "connecting" dialog that the Play and Re-join buttons open once
					// the service reports the room join.
					closeProgressDialog();
				}
				else if (action.equals("MP_extensionResponse")) {
					// Utils.serverCommands.valueOf throws for a null or unknown command name. The
					// outer catch takes that exception, so such responses are dropped after a
					// console print.
					serverCmd = intent.getStringExtra("cmd");
					try {
						switch (Utils.serverCommands.valueOf(serverCmd)) {
						// Each case below parses the JSON payload and compares its tId with the
						// current tourney, so answers about other tournaments leave this screen
						// alone.
						case joinedTourney: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long joinedTourneyId = jsonObject.getLong("tId");
								if (tourney.getTourneyId() == joinedTourneyId) {
									tourney.setTourneyId(jsonObject.getLong("tId"));
									tourney.setIsJoined(true);
									tourney.setSquadId(jsonObject.getInt("sId"));
									tourney.setSquadName(jsonObject.getString("sName"));
									// The "aa" allowed-actions string decides the main button's
									// label and state when updateTournamentDetails runs next.
									tourney.setIsSquadCaptain(jsonObject.getInt("isCptn"));
									tourney.setAllowedActions(jsonObject.getString("aa"));
									updateTournamentDetails();
									sendRequestForJoinedSquadsAndPlayers();
								}
							}
							break;
						}
						case leftTourney: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long leftTourneyId = jsonObject.getLong("tId");
								if (tourney.getTourneyId() == leftTourneyId) {
									// Leaving clears squad id, captain flag and squad name, then
									// redraws and asks for the joiners again, so the user's squad
									// drops out of the list.
									tourney.setIsJoined(false);
									tourney.setSquadId(0);
									tourney.setIsSquadCaptain(0);
									tourney.setSquadName("");
									tourney.setAllowedActions(jsonObject.getString("aa"));
									updateTournamentDetails();
									sendRequestForJoinedSquadsAndPlayers();
								}
							}
							break;
						}
						case tourneyJoiners: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long joinersTourneyId = jsonObject.getLong("tId");
								if (tourney.getTourneyId() == joinersTourneyId) {
									updateJoinedSquadsAndPlayers(jsonObject.toString());
								}
							}
							break;
						}
						case tourneyCheckInCode: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long checkInTourneyId = jsonObject.getLong("tId");
								if (checkInTourneyId == tourney.getTourneyId()) {
									tourney.setCheckInCode(jsonObject.getString("chkInCode"));
									displayTournamentCheckInDetails();
								}
							}
							break;
						}
						// Here the tourney id comes as a long "value" extra rather than in JSON.
						// The check-in panel is redrawn only if it is already showing, so a user
						// on another panel is not moved.
						case LPlrChkdIn: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								long checkedInTourneyId = intent.getLongExtra("value", 0);
								if (checkedInTourneyId == tourney.getTourneyId()) {
									tourney.setIsCheckedIn(1);
									if (tournamentCheckInLayout.getVisibility() == View.VISIBLE) {
										displayTournamentCheckInDetails();
									}
								}
							}
							break;
						}
						case seatAlloc: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long seatTourneyId = jsonObject.getLong("tId");
								if (seatTourneyId == tourney.getTourneyId()) {
									// Session, table and seat come from the payload; the status is
									// then set to 11 before the seat panel is shown.
									tourney.setCurrentSession(jsonObject.getInt("sesNo"));
									tourney.setTableNo(jsonObject.getInt("tablNo"));
									tourney.setSeatNo(jsonObject.getInt("seatNo"));
									tourney.setStatus(11);
									displayTournamentSeatDetails();
								}
							}
							break;
						}
						case chkdInPlrsList: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long playersTourneyId = jsonObject.getLong("tId");
								// The value is discarded, but getInt still throws if "sId" is
								// missing, which ends this case through the outer catch.
								jsonObject.getInt("sId");
								if (playersTourneyId == tourney.getTourneyId()) {
									// updateSquadCheckedInPlayersList decides from
									// isRequestForSquadCheckInPlayers whether the list belongs to
									// an expanded squad row or to the team-selection screen.
									updateSquadCheckedInPlayersList(jsonObject.toString());
								}
							}
							break;
						}
						case teamFinalized: {
							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
								long finalizedTourneyId = jsonObject.getLong("tId");
								if (finalizedTourneyId == tourney.getTourneyId()) {
									Toast.makeText(TournamentInfoActivity.this, getString(R.string.team_finalized_successfully), Toast.LENGTH_SHORT).show();
									// Once a team is finalized, the screen goes back to the
									// details panel, which also rebinds its button listeners.
									displayTournamentDetails();
								}
							}
							break;
						}
						case trnDynaData: {
							// Unlike the other cases, this one does not check which activity is
							// current, so dynamic data is applied, and the next poll scheduled,
							// whenever this receiver gets it.
							JSONObject jsonObject = new JSONObject(intent.getStringExtra("jsonString"));
							if (jsonObject.getLong("tId") == tourney.getTourneyId()) {
								updateTournamentsDynamicData(intent.getStringExtra("jsonString"));
							}
							break;
						}
						default:
							break;
						}
					} catch (Exception e) {
						System.out.println("Exception : " + e.toString());
					}
				}
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views are found before the display methods use them, and the tourney
		// is loaded from the intent before the adapter is built and before any request reads the
		// tourney id.
		super.onCreate(savedInstanceState);
		application = (GameApplication) getApplication();
		// Takes the service wrapper from the application before initConnection, whose connection
		// callback hands the bound binder to this same object.
		mService = application.getPzIRemote();
		getLayoutInflater().inflate(R.layout.tournament_info, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		// The transaction begun here is committed later in initPlayerHeaderUI.
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		contactDAO = new ContactsDAO(this);
		initUI();
		initConnection(null);
		initPlayerHeaderUI();
		// Both restart actions are registered whatever the build type; the buildType check in the
		// receiver filters out the other build's broadcast.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
		Intent launchIntent = getIntent();
		loadDataFromIntent(launchIntent);
		displayTourneyJoinedSquads();
		displayTournamentDetails();
		sendRequestForJoinedSquadsAndPlayers();
		sendRequestForTourneyDynamicDataRefresh();
		swipeRefreshLayout.setOnRefreshListener(this);

		// Posted so the refresh spinner starts after the layout pass. It stops only when a joiners
		// response reaches updateJoinedSquadsAndPlayers.
		swipeRefreshLayout.post(new Runnable() {

			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
			}
		});
	}

	
	/**
	 * When the scanner layout (the view with id preview) is present, Back rebuilds the tournament
	 * layout on the check-in panel. Otherwise it starts the tournament list activity. super is not
	 * called, so Back never finishes this activity directly.
	 */
	@Override
	public void onBackPressed() {
		View view = this.findViewById(android.R.id.content);
		if (view.findViewById(R.id.preview) != null) {
			gotoTourneyInfoDisplayScreen();
		}
		else {
			Intent intent = new Intent(this, TournamentActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Same branching as onBackPressed, but callable directly, for example from the player header.
	 */
	public void gotoBack() {
		View view = this.findViewById(android.R.id.content);
		if (view.findViewById(R.id.preview) != null) {
			gotoTourneyInfoDisplayScreen();
		}
		else {
			Intent intent = new Intent(this, TournamentActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Registers this activity as current with the controller. activityName is what the receiver
	 * compares against before acting on most commands.
	 */
	@Override
	protected void onResume() {
		application.setCurrentActivity(5);
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		
		isPaused = false;
		// Restarts the polling chain that onPause broke by cancelling the timer; the answer
		// schedules the next TourneyRefreshTask.
		sendRequestForTourneyDynamicDataRefresh();
		// The camera restarts only if a source exists and the scanner layout is still showing;
		// otherwise the tournament layout is on screen.
		if (mCameraSource != null && findViewById(R.id.preview) != null) {
			startCameraSource();
		}
		super.onResume();
	}
	
	/**
	 * A new launch intent replaces the Tourney object and redraws the details panel. The joiners
	 * adapter is not rebuilt here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		isPaused = false;
		loadDataFromIntent(intent);
		displayTournamentDetails();
		sendRequestForJoinedSquadsAndPlayers();
		sendRequestForTourneyDynamicDataRefresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (mPreview != null) {
			mPreview.stop();
		}
		if (tourneyStatusRefreshTimer != null) {
			tourneyStatusRefreshTimer.cancel();
			tourneyStatusRefreshTimer.purge();
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A single unregister removes every filter registered for serviceResponse, both those from
	 * onCreate and those from initConnection.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}
	
	/**
	 * Must run again whenever the tournament layout is inflated anew, because these references
	 * point at the views of the layout that was inflated most recently.
	 */
	private void initUI() {
		tournamentDetailsLayout = (RelativeLayout) findViewById(R.id.tourney_info_layout);
		tournamentCheckInLayout = (RelativeLayout) findViewById(R.id.check_in_info_layout);
		tournamentSeatLayout = (RelativeLayout) findViewById(R.id.seat_info_layout);
		tournamentTeamSelectionLayout = (RelativeLayout) findViewById(R.id.team_selection_layout);
		
		tourneyStatus = (TextView) findViewById(R.id.tournament_status);
		tourneyName = (TextView) findViewById(R.id.tournament_name);
		timeCounter = (TextView) findViewById(R.id.count_down_timer);
		squadAndIndividualsList = (ExpandableListView) findViewById(R.id.tourney_squad_individuals_list);
		
		teamSelectionTourneyStatus = (TextView) findViewById(R.id.team_selection_tournament_status);
		teamSelectionTourneyName = (TextView) findViewById(R.id.team_selection_tournament_name);
		
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		teamSelectionListView = (ListView) findViewById(R.id.team_selection_list_view);
		
		playerAction = (Button) findViewById(R.id.player_action);
		sessionResults = (Button) findViewById(R.id.session_results);
		
		checkInCode = (TextView) findViewById(R.id.check_in_code);
		checkInStatus = (TextView) findViewById(R.id.check_in_status);
		
		backButton = (Button) findViewById(R.id.back_button);
		scanQRButton = (Button) findViewById(R.id.scan_qr_button);
		
		tableSeatNo = (TextView) findViewById(R.id.table_seat);
		sessionNo = (TextView) findViewById(R.id.session);
		seatAction = (Button) findViewById(R.id.seat_action);
		
		teamSelectionSave = (Button) findViewById(R.id.team_selection_player_action_1);
		teamSelectionCancel = (Button) findViewById(R.id.team_selection_player_action_2);
		
		emptyTourney = (TextView) findViewById(R.id.empty_tourney);
	}
	
	/**
	 * Shows only the details panel, refreshes its contents and installs new click and touch
	 * listeners each time, replacing the earlier ones.
	 */
	@SuppressWarnings("deprecation")
	public void displayTournamentDetails() {
		tournamentDetailsLayout.setVisibility(View.VISIBLE);
		tournamentCheckInLayout.setVisibility(View.GONE);
		tournamentSeatLayout.setVisibility(View.GONE);
		tournamentTeamSelectionLayout.setVisibility(View.GONE);
		updateTournamentDetails();
		
		playerAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The action is chosen by comparing the button label, which
				// updateTournamentDetails sets from Utils.TOURNAMENT_STATUS_MAP. Those map values
				// must equal these string resources, or no branch runs. Entry type 4 excludes
				// register and withdraw.
				if (playerAction.getText().toString().equals(getString(R.string.register))
						&& tourney.getEntryType() != 4) {
					int myMPlayId = 0;
					try {
						// If the remote call fails, the id stays 0 and the individual entry below
						// gets team id 0.
						myMPlayId =  Integer.parseInt(mService.getmPlayUserDetails("userId"));
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					// Example: entry type 3 with two admin teams gives [individual (selected),
					// team A, team B]. Entry type 2 with teams gives [team A (selected), team B].
					// Entry type 1 gives only the individual entry.
					if (tourney.getEntryType() == 2 || tourney.getEntryType() == 3) {
						teamsList = contactDAO.getAllMyAdminTeams(myMPlayId);
						if (tourney.getEntryType() == 2 && teamsList.size() > 0) {
							teamsList.get(0).setSelected(true);
						}
					}
					else {
						teamsList = new ArrayList<TeamDTO>();
					}
					if (tourney.getEntryType() == 1 || tourney.getEntryType() == 3) {
						TeamDTO teamDTO = new TeamDTO();
						teamDTO.setTeamId(myMPlayId);
						teamDTO.setTeamName(getString(R.string.as_individuals));
						teamDTO.setSelected(true);
						teamsList.add(0, teamDTO);
					}
					
					for (int i = 0; i < teamsList.size(); i ++) {
						TeamDTO teamDTO = teamsList.get(i);
						if (teamDTO.getProfilePic() == null){
							Uri uri = null;
							// Index 0 looks for "<id>.jpg" and later indexes look for
							// "grp_<id>.jpg" in the profile pictures folder. A missing or
							// unreadable file leaves the picture null.
							if (i == 0) {
								uri = Uri.parse("file://"+getFileURIFromPath(teamDTO.getTeamId() +".jpg","/mPlay/Profile Pictures/").toString());
							}
							else {
								uri = Uri.parse("file://"+getFileURIFromPath("grp_"+teamDTO.getTeamId()+".jpg","/mPlay/Profile Pictures/").toString());
							}
							String picturePath = uri.toString();
							System.out.println("Image Uri for - " +teamDTO.getTeamId() + "  " +picturePath);  
				            Bitmap myBitmap = null;
							try {
								myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
								teamDTO.setProfilePic(myBitmap);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							catch(Exception exce) {
								exce.printStackTrace();
							}
						}
					}
					
					// A join is sent for each selected entry. For entry type 2 the selected team's
					// id is sent; otherwise index 0 sends squad id 0 and other indexes send their
					// team id. With a freshly built list this yields exactly one request.
					for (int i = 0; i < teamsList.size(); i ++) {
						if (teamsList.get(i).isSelected()) {
							if (tourney.getEntryType() == 2) {
								sendRequestForJoiningTournament(tourney.getTourneyId(), teamsList.get(i).getTeamId());
							}
							else if (i == 0) {
								sendRequestForJoiningTournament(tourney.getTourneyId(), 0);
							}
							else {
								sendRequestForJoiningTournament(tourney.getTourneyId(), teamsList.get(i).getTeamId());
							}
						}
					}
				}
				else if (playerAction.getText().toString().equals(getString(R.string.withdraw))  
							&& tourney.getEntryType() != 4) {
					// Withdraws with the squad the user joined under, taken from the current
					// tourney.
					sendRequestForWithdrawTournament(tourney.getTourneyId(), tourney.getSquadId());
				}
				else if (playerAction.getText().toString().equals(getString(R.string.check_in_)) || playerAction.getText().toString().equals(getString(R.string.checked_in))) {
					isUpdateDisabled = false;
					if (tourney.getCheckInCode() == null || tourney.getCheckInCode().equals("")) {
						sendRequestForPlayerTournamentCheckInCode(tourney.getTourneyId(), tourney.getSquadId());
					}
					displayTournamentCheckInDetails();
				}
				else if (playerAction.getText().toString().equals(getString(R.string.seat_details))) {
					isUpdateDisabled = false;
					displayTournamentSeatDetails();
				}
				else if (playerAction.getText().toString().equals(getString(R.string.re_join))) {
					try {
						// With a server address from the launch extras, the room data is passed to
						// the plugin through the service; otherwise the room is joined by name.
						// Either way the dialog waits for the MP_roomJoin broadcast.
						if (tourney.getServerIP() != null && !tourney.getServerIP().equals("")) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("sIP", tourney.getServerIP());
							jsonObject.put("sPort", tourney.getServerPort());
							jsonObject.put("roomName", tourney.getRoomName());
							jsonObject.put("gId", mService.getGameId());
							mService.performAction("sendRemoteRoomDataToPlugin", jsonObject.toString());
						}
						else {
							mService.joinRoom(tourney.getRoomName());
						}
						showProgressDialog(getString(R.string.connecting_to_game));
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		// Only swaps the background between pressed and normal. Returning false lets the click
		// still reach the click listener.
		playerAction.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (playerActionButtonEnabled) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						playerAction.setBackgroundResource(R.drawable.blue_button_pressed);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						playerAction.setBackgroundResource(R.drawable.blue_button);
					}
				}

				return false;
			}
		});
		
		sessionResults.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// Packs the current tourney under the same keys loadDataFromIntent reads, with
				// null strings sent as empty strings, and passes it out under command 51.
				JSONObject jsonObject = new JSONObject();
				try {
					
					jsonObject.put("cmd", 51);
					jsonObject.put("tId", tourney.getTourneyId());
					jsonObject.put("tName", tourney.getTourneyName() == null ? "" : tourney.getTourneyName());
					jsonObject.put("sTime", tourney.getStartTime() == null ? "" : tourney.getStartTime());
					jsonObject.put("status", tourney.getStatus());
					jsonObject.put("creator", tourney.getCreator());
					jsonObject.put("teamSize", tourney.getTeamSize());
					jsonObject.put("subSize", tourney.getSubstituteSize());
					jsonObject.put("gameMode", tourney.getGameMode());
					jsonObject.put("isJoined", tourney.isJoined());
					jsonObject.put("sId", tourney.getSquadId());
					jsonObject.put("sName", tourney.getSquadName() == null ? "" : tourney.getSquadName());
					jsonObject.put("isCptn", tourney.getIsSquadCaptain());
					jsonObject.put("chkInCode", tourney.getCheckInCode() == null ? "" : tourney.getCheckInCode());
					jsonObject.put("isChkdIn", tourney.getIsCheckedIn());
					jsonObject.put("curSesNo", tourney.getCurrentSession());
					jsonObject.put("compSesCnt", tourney.getCompletedSessionsCount());
					jsonObject.put("tablNo", tourney.getTableNo());
					jsonObject.put("seatNo", tourney.getSeatNo());
					jsonObject.put("roomName", tourney.getRoomName() == null ? "" : tourney.getRoomName());
					jsonObject.put("eType", tourney.getEntryType());
					jsonObject.put("sLevel", tourney.getSquadLevel());
					jsonObject.put("sRange", tourney.getSquadRange());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs even if a put above threw, so a partial object may be sent.
				MainActivity.dorreTixInterface.receiveString(0, jsonObject.toString());
			}
		});
		
		sessionResults.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sessionResultsButtonEnabled) {
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						sessionResults.setBackgroundResource(R.drawable.blue_button_pressed);
					} else if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						sessionResults.setBackgroundResource(R.drawable.blue_button);
					}
				}

				return false;
			}
		});

	}
	
	/**
	 * Unmatched status values leave the previous label text unchanged.
	 */
	@SuppressWarnings("deprecation")
	public void updateTournamentDetails() {
		if (tourney.getStatus() == Tourney.TOURNEY_ACTIVE) {
			tourneyStatus.setText(getString(R.string.registration));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_IN_PROGRESS) {
			tourneyStatus.setText(getString(R.string.in_progress));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_COMPLETED) {
			tourneyStatus.setText(getString(R.string.completed));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_CANCELLED) {
			tourneyStatus.setText(getString(R.string.cancelled));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_CHECK_IN) {
			if (tourney.getIsCheckedIn() == 1) {
				tourneyStatus.setText(getString(R.string.checked_in_));
			}
			else {
				tourneyStatus.setText(getString(R.string.check_in));
			}
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_SESSION_STARTED) {
			tourneyStatus.setText(getString(R.string.session_started));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_SESSION_PLAY_INPROGRESS) {
			tourneyStatus.setText(getString(R.string.session_play_started));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_SESSION_PLAY_COMPLETED) {
			tourneyStatus.setText(getString(R.string.session_play_completed));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_TEAM_SELECTION) {
			tourneyStatus.setText(getString(R.string.team_selection));
		}
		else if (tourney.getStatus() == Tourney.TOURNEY_FINALIZATION) {
			tourneyStatus.setText(getString(R.string.team_finalization));
		}
		
		tourneyName.setText(tourney.getTourneyName());
		
		
		if (tourney.getAllowedActions() != null) {
			// Allowed actions come as "action&enabled" pairs separated by commas.
			String[] actionValues = tourney.getAllowedActions().split(",");
			boolean playerActionVisible = false, sessionResultsVisible = false;
			for (int i = 0; i < actionValues.length; i++) {
				// Example: "1&1,8&0" shows the main button with the label mapped from "1", drawn
				// blue and enabled, and shows session results drawn grey and disabled. Once a
				// button is made visible, later non-matching pairs do not hide it. A later
				// matching pair overrides its label. An empty string hides both buttons.
				String[] individualActionValues = actionValues[i].split("&");
				if (!actionValues[i].equals("") && (individualActionValues[0].equals("1") || individualActionValues[0].equals("2") || individualActionValues[0].equals("3") 
						|| individualActionValues[0].equals("4") || individualActionValues[0].equals("6") || individualActionValues[0].equals("7"))) {
					playerAction.setVisibility(View.VISIBLE);
					playerAction.setText(""+Utils.TOURNAMENT_STATUS_MAP.get(individualActionValues[0]));
					playerActionVisible = true;
					if (individualActionValues[1].equals("1")) {
						playerAction.setBackgroundResource(R.drawable.blue_button);
						playerActionButtonEnabled = true;
					}
					else {
						playerAction.setBackgroundResource(R.drawable.grey_button);
						playerActionButtonEnabled = false;
					}
				}
				else if (!playerActionVisible) {
					playerAction.setVisibility(View.INVISIBLE);
				}
				if (!actionValues[i].equals("") && individualActionValues[0].equals("8")) {
					sessionResults.setVisibility(View.VISIBLE);
					sessionResultsVisible = true;
					if (individualActionValues[1].equals("1")) {
						sessionResults.setBackgroundResource(R.drawable.blue_button);
						sessionResultsButtonEnabled = true;
					}
					else {
						sessionResults.setBackgroundResource(R.drawable.grey_button);
						sessionResultsButtonEnabled = false;
					}
				}
				else if (!sessionResultsVisible) {
					sessionResults.setVisibility(View.INVISIBLE);
				}
				
			}
		}
		else {
			playerAction.setVisibility(View.INVISIBLE);
			sessionResults.setVisibility(View.INVISIBLE);
		}
		
		// The shared list keeps its contents and its object identity; the posted notify makes the
		// selection rows redraw against the changed tourney state.
		if (tournamentTeamSelectionAdapter != null && teamSelectionListView != null) {
			List<TeamPlayer> updatedPlayersList = new ArrayList<TeamPlayer>();
			updatedPlayersList.addAll(teamPlayersList);
			teamPlayersList.clear();
			teamPlayersList.addAll(updatedPlayersList);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tournamentTeamSelectionAdapter != null) {
						tournamentTeamSelectionAdapter.notifyDataSetChanged();
						teamSelectionListView.invalidate();
					}
				}
			});
		}
		
		
		if (tournamentJoinersAdapter != null && squadAndIndividualsList != null) {
			// Same in-place rebuild for the squad map, so the joiners adapter redraws each
			// expanded squad against the changed tourney.
			Map<Integer, List<TeamPlayer>> updatedSquadPlayersMap = new HashMap<Integer, List<TeamPlayer>>();
			updatedSquadPlayersMap.putAll(squadPlayersMap);
			squadPlayersMap.clear();
			squadPlayersMap.putAll(updatedSquadPlayersMap);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tournamentJoinersAdapter != null) {
						tournamentJoinersAdapter.notifyDataSetChanged();
						squadAndIndividualsList.invalidate();
					}
				}
			});
		}
	}

	/**
	 * Builds the joiners adapter on the shared list, map and current tourney. Must be called again
	 * after the layout is re-inflated, because the list view is new.
	 */
	public void displayTourneyJoinedSquads() {
		tournamentJoinersAdapter = new TournamentSquadAndPlayersJoiningAdapter(this, application, mService, 
				joinedSquadAndIndividualList, squadPlayersMap, tourney);
		squadAndIndividualsList.setAdapter(tournamentJoinersAdapter);
		
		// Returning true consumes group taps, so the list view's own expand-on-tap behaviour is
		// turned off.
		squadAndIndividualsList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}
	
	/**
	 * Shows only the check-in panel. Once the user is checked in, the scan button is hidden and
	 * the status is drawn blue; otherwise it is drawn red and scanning is offered.
	 */
	public void displayTournamentCheckInDetails() {
		tournamentDetailsLayout.setVisibility(View.GONE);
		tournamentCheckInLayout.setVisibility(View.VISIBLE);
		tournamentSeatLayout.setVisibility(View.GONE);
		tournamentTeamSelectionLayout.setVisibility(View.GONE);
		
		checkInCode.setText(tourney.getCheckInCode());
		
		if (tourney.getIsCheckedIn() == 1) {
			scanQRButton.setVisibility(View.GONE);
			checkInStatus.setText(getString(R.string.checked_in));
			checkInStatus.setTextColor(Color.parseColor("#2996d7"));
		}
		else {
			scanQRButton.setVisibility(View.VISIBLE);
			checkInStatus.setText(getString(R.string.not_checked_in));
			checkInStatus.setTextColor(Color.parseColor("#F14040"));
		}
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Going back re-enables updates and rebuilds the details panel's listeners.
				isUpdateDisabled = true;
				displayTournamentDetails();
			}
		});
		
		backButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					backButton.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					backButton.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		scanQRButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				displayQRReaderScreen();
			}
		});
		
		scanQRButton.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					scanQRButton.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					scanQRButton.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
	}
	
	/**
	 * The label reads Play only when a room name exists and the status equals
	 * TOURNEY_SESSION_STARTED; in every other case it reads Back.
	 */
	@SuppressWarnings("deprecation")
	public void displayTournamentSeatDetails() {
		tournamentDetailsLayout.setVisibility(View.GONE);
		tournamentCheckInLayout.setVisibility(View.GONE);
		tournamentSeatLayout.setVisibility(View.VISIBLE);
		tournamentTeamSelectionLayout.setVisibility(View.GONE);
		
		tableSeatNo.setText(getString(R.string.table_no)+tourney.getTableNo() + "   "+getString(R.string.seat_no)+tourney.getSeatNo());
		sessionNo.setText(getString(R.string.session_no)+tourney.getCurrentSession());
		
		if (tourney.getRoomName() == null || tourney.getRoomName().equals("") || tourney.getStatus() != Tourney.TOURNEY_SESSION_STARTED) {
			seatAction.setText(getString(R.string.back));
		}
		else {
			seatAction.setText(getString(R.string.play_));
		}
		
		seatAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// As on the details panel, the branch is chosen by the button's current label.
				if (seatAction.getText().toString().equals(getString(R.string.play_))) {
					try {
						if (tourney.getServerIP() != null && !tourney.getServerIP().equals("")) {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("sIP", tourney.getServerIP());
							jsonObject.put("sPort", tourney.getServerPort());
							jsonObject.put("roomName", tourney.getRoomName());
							jsonObject.put("gId", mService.getGameId());
							mService.performAction("sendRemoteRoomDataToPlugin", jsonObject.toString());
						}
						else {
							mService.joinRoom(tourney.getRoomName());
						}
						
						showProgressDialog(getString(R.string.connecting_to_game));
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else {
					isUpdateDisabled = true;
					displayTournamentDetails();
				}
			}
		});

		seatAction.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					seatAction.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					seatAction.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
	}

	/**
	 * Shows only the team-selection panel. The squad name goes into the name view and the tourney
	 * name into the status view. A new adapter is built on whatever teamPlayersList object is
	 * current at this moment.
	 */
	@SuppressWarnings("deprecation")
	public void displayTournamentTeamSelection() {
		tournamentDetailsLayout.setVisibility(View.GONE);
		tournamentCheckInLayout.setVisibility(View.GONE);
		tournamentSeatLayout.setVisibility(View.GONE);
		tournamentTeamSelectionLayout.setVisibility(View.VISIBLE);
		
		teamSelectionTourneyName.setText(tourney.getSquadName());
		teamSelectionTourneyStatus.setText(tourney.getTourneyName());

		tournamentTeamSelectionAdapter = new TournamentTeamSelectionAdapter(this, application, mService, 
				teamPlayersList, tourney);
		teamSelectionListView.setAdapter(tournamentTeamSelectionAdapter);
		
		
		teamSelectionSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Saving only validates and sends the request; the panel changes when the
				// teamFinalized broadcast arrives.
				isUpdateDisabled = true;
				validateTeamSelection();
			}
		});
		
		teamSelectionSave.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					teamSelectionSave.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					teamSelectionSave.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		
		teamSelectionCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isUpdateDisabled = true;
				displayTournamentDetails();
			}
		});
		
		teamSelectionCancel.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					teamSelectionCancel.setBackgroundResource(R.drawable.blue_button_pressed);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL
						|| event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					teamSelectionCancel.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
	}
	
	/**
	 * Player type 2 counts as playing and type 1 as a substitute; type 0 is ignored. Example: team
	 * size 2, substitute size 1, players A(2), B(2), C(1), D(0) gives "A,B" and "C", so the
	 * request is sent. Three playing players show the team-size message before the substitute
	 * count is checked.
	 */
	public void validateTeamSelection() {
		int playingPLayersCount = 0, substitutePlayersCount = 0;
		String playingPlayerIDs = "", substitutePlayerIDs = "";
		for (int i = 0; i < teamPlayersList.size(); i++) {
			// Uses the teamPlayer field as a loop variable, so it afterwards holds the last player
			// looked at.
			teamPlayer = teamPlayersList.get(i);
			if (teamPlayer.getPlayerType() == 2) {
				playingPLayersCount ++;
				if (playingPlayerIDs.equals("")) {
					playingPlayerIDs = ""+teamPlayer.getPlayerId();
				}
				else {
					playingPlayerIDs += ","+teamPlayer.getPlayerId();
				} 
			}
			else if (teamPlayer.getPlayerType() == 1) {
				substitutePlayersCount ++;
				if (substitutePlayerIDs.equals("")) {
					substitutePlayerIDs = ""+teamPlayer.getPlayerId();
				}
				else {
					substitutePlayerIDs += ","+teamPlayer.getPlayerId();
				}
			}
		}
		if (playingPLayersCount == tourney.getTeamSize()
				&& substitutePlayersCount <= tourney.getSubstituteSize()) {
			sendRequestForTeamSelection(playingPlayerIDs, substitutePlayerIDs);
		}
		else if (playingPLayersCount != tourney.getTeamSize()) {
			Toast.makeText(this, getString(R.string.team_size_validation_msg, tourney.getTeamSize()), Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(this, getString(R.string.substitute_size_validation_msg, tourney.getSubstituteSize()), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * The answer comes back as the tourneyCheckInCode command and is stored on the tourney.
	 */
	public void sendRequestForPlayerTournamentCheckInCode(long tourneyId, int sId) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			
			jsonObject.put("tId", tourneyId);
			jsonObject.put("sId", sId);
			
			// Every request in this class uses the same last two arguments, false and 3, for
			// sendExtensionRequest.
			mService.sendExtensionRequest("generateTourneyCheckInCode", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A squad id of 0 joins as an individual; the joinedTourney answer updates the tourney and
	 * asks for the joiners again.
	 */
	public void sendRequestForJoiningTournament(long tourneyId, int sId) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourneyId);
			jsonObject.put("sId", sId);

			mService.sendExtensionRequest("joinTourney", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Answered by the leftTourney command, which clears the squad fields.
	 */
	public void sendRequestForWithdrawTournament(long tourneyId, int sId) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourneyId);
			jsonObject.put("sId", sId);

			mService.sendExtensionRequest("leaveTourney", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Answered by trnDynaData, whose handling also schedules the next poll, so this request starts
	 * each turn of the polling loop.
	 */
	public void sendRequestForTourneyDynamicDataRefresh() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourney.getTourneyId());

			mService.sendExtensionRequest("getTrnDynaData", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Answered by tourneyJoiners, which refills the joiners list and stops the refresh spinner.
	 */
	public void sendRequestForJoinedSquadsAndPlayers() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourney.getTourneyId());

			mService.sendExtensionRequest("getTourneyJoiners", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The request type is echoed back as "rt": 1 asks for an expanded squad's checked-in players
	 * and 2 for the selection screen's players.
	 */
	public void sendRequestForSquadCheckedInPlayers(long tourneyId, int sId, int reqType) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourneyId);
			jsonObject.put("sId", sId);
			jsonObject.put("rt", reqType);

			mService.sendExtensionRequest("getChkdInSquad", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Both lists are comma-separated player ids and are empty strings when none were chosen.
	 */
	public void sendRequestForTeamSelection(String playingPlayersList, String substitutePlayersList) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("tId", tourney.getTourneyId());
			jsonObject.put("sId", tourney.getSquadId());
			jsonObject.put("playing", playingPlayersList);
			jsonObject.put("sub", substitutePlayersList);

			mService.sendExtensionRequest("finalizeTeam", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the "sqds" array, then the "plrs" array. On a JSON error the entries parsed before
	 * the error are still shown, and a missing "plrs" leaves the list with squads only.
	 */
	public void updateJoinedSquadsAndPlayers(String updatedSquadsAndPlayersString) {
		List<TeamDTO> updatedTeamsList = new ArrayList<TeamDTO>();
		List<PlayerDTO> updatedPlayersList = new ArrayList<PlayerDTO>();
		try {
			JSONObject jsonObject = new JSONObject(updatedSquadsAndPlayersString);
			JSONArray squadsArray = jsonObject.getJSONArray("sqds");
			for (int i = 0; i < squadsArray.length(); i++) {
				JSONObject jsonObject2 = squadsArray.getJSONObject(i);
				TeamDTO teamDTO = new TeamDTO();
				teamDTO.fromJsonString(jsonObject2.toString());
				updatedTeamsList.add(teamDTO);
			}
			
			JSONArray playersArray = jsonObject.getJSONArray("plrs");
			for (int i = 0; i < playersArray.length(); i++) {
				JSONObject jsonObject2 = playersArray.getJSONObject(i);
				PlayerDTO playerDTO = new PlayerDTO();
				playerDTO.fromJsonString(jsonObject2.toString());
				updatedPlayersList.add(playerDTO);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Squads go first, so group positions below the squad count refer to TeamDTO entries,
		// which squadListExpanded casts to.
		joinedSquadAndIndividualList.clear();
		for (int i=0; i<updatedTeamsList.size(); i++){
			joinedSquadAndIndividualList.add(updatedTeamsList.get(i));
		}
		for (int i=0; i<updatedPlayersList.size(); i++){
			joinedSquadAndIndividualList.add(updatedPlayersList.get(i));
		}
		
		// An empty result shows the empty-tourney message instead of the list.
		if (joinedSquadAndIndividualList.size() == 0) {
			emptyTourney.setVisibility(View.VISIBLE);
			squadAndIndividualsList.setVisibility(View.GONE);
		}
		else {
			emptyTourney.setVisibility(View.GONE);
			squadAndIndividualsList.setVisibility(View.VISIBLE);
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tournamentJoinersAdapter != null) {
						tournamentJoinersAdapter.notifyDataSetChanged();
						squadAndIndividualsList.invalidate();
					}
				}
			});
		}
		// Stops the spinner for every joiners answer, whatever was parsed.
		swipeRefreshLayout.setRefreshing(false);
	}
	
	public void updateSquadCheckedInPlayersList(String updatedSquadPlayersString) {
		List<TeamPlayer> updatedPlayersList = new ArrayList<TeamPlayer>();
		int updatedSquadId = 0;
		int reqType = 0;
		long updatedTourneyId = 0;
		try {
			JSONObject jsonObject = new JSONObject(updatedSquadPlayersString);
			reqType = jsonObject.getInt("rt");
			updatedSquadId = jsonObject.getInt("sId");
			updatedTourneyId = jsonObject.getInt("tId");
			JSONArray squadsArray = jsonObject.getJSONArray("plrs");
			for (int i = 0; i < squadsArray.length(); i++) {
				JSONObject jsonObject2 = squadsArray.getJSONObject(i);
				TeamPlayer teamPlayerDTO = new TeamPlayer();
				teamPlayerDTO.fromJsonString(jsonObject2.toString());
				// Only players whose request type matches the current mode are kept. With the flag
				// set, an rt 2 answer yields an empty list, and the branch below is still picked
				// by the flag alone.
				if (isRequestForSquadCheckInPlayers && reqType == 1) {
					updatedPlayersList.add(teamPlayerDTO);
				}
				else if (!isRequestForSquadCheckInPlayers && reqType == 2){
					updatedPlayersList.add(teamPlayerDTO);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if (isRequestForSquadCheckInPlayers) {
			teamCheckedInPlayersList.clear();
			teamCheckedInPlayersList.addAll(updatedPlayersList);
			// Stores the checked-in list under the squad id from the answer.
			squadPlayersMap.put(updatedSquadId, teamCheckedInPlayersList);
			
			// The expanded squad's shown player count follows the size of the list just received.
			TeamDTO teamDTO = expandedSquad();
			if (teamDTO != null) {
				teamDTO.setPlayersCount(teamCheckedInPlayersList.size());
			}
			
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tournamentJoinersAdapter != null) {
						tournamentJoinersAdapter.notifyDataSetChanged();
						squadAndIndividualsList.invalidate();
					}
				}
			});
		}
		else if (updatedTourneyId == tourney.getTourneyId() && updatedSquadId == tourney.getSquadId()) {
			teamPlayersList.clear();
			teamPlayersList.addAll(updatedPlayersList);
			
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (tournamentTeamSelectionAdapter != null) {
						tournamentTeamSelectionAdapter.notifyDataSetChanged();
						teamSelectionListView.invalidate();
					}
				}
			});
		}
	}
	
	/**
	 * Only keys present in the payload overwrite tourney fields. If "status" is absent, the local
	 * status stays 0, which is not a terminal status, so polling goes on.
	 */
	public void updateTournamentsDynamicData(String updatedTourneyDetailsDataString) {
		int status = 0;
		try {
			JSONObject jsonObject = new JSONObject(updatedTourneyDetailsDataString);
			if (tourney.getTourneyId() == jsonObject.getLong("tId")) {
				
				if (jsonObject.has("status")) {
					status = jsonObject.getInt("status");
					tourney.setStatus(status);
				}
				if (jsonObject.has("curSesNo")) {
					int currentSession = jsonObject.getInt("curSesNo");
					tourney.setCurrentSession(currentSession);
				}
				if (jsonObject.has("tablNo")) {
					int tableNo = jsonObject.getInt("tablNo");
					tourney.setTableNo(tableNo);
				}
				if (jsonObject.has("seatNo")) {
					int seatNo = jsonObject.getInt("seatNo");
					tourney.setSeatNo(seatNo);
				}
				if (jsonObject.has("roomName")) {
					String roomName = jsonObject.getString("roomName");
					tourney.setRoomName(roomName);
				}
				if (jsonObject.has("sId")) {
					int squadId = jsonObject.getInt("sId");
					tourney.setSquadId(squadId);
				}
				if (jsonObject.has("isChkdIn")) {
					int isCheckedIn = jsonObject.getInt("isChkdIn");
					tourney.setIsCheckedIn(isCheckedIn);
				}
				if (jsonObject.has("isJoined")) {
					boolean isJoined = jsonObject.getBoolean("isJoined");
					tourney.setIsJoined(isJoined);
				}
				if (jsonObject.has("sCptnId")) {
					int squadCaptainId = jsonObject.getInt("sCptnId");
					tourney.setSquadCaptainId(squadCaptainId);
				}
				if (jsonObject.has("chkInCode")) {
					String checkInCode = jsonObject.getString("chkInCode");
					tourney.setCheckInCode(checkInCode);
				}
				if (jsonObject.has("sName")) {
					String squadName = jsonObject.getString("sName");
					tourney.setSquadName(squadName);
				}
				if (jsonObject.has("aa")) {
					String allowedActions = jsonObject.getString("aa");
					tourney.setAllowedActions(allowedActions);
				}
				if (jsonObject.has("isCptn")) {
					int isSquadCaptain = jsonObject.getInt("isCptn");
					tourney.setIsSquadCaptain(isSquadCaptain);
				}
				
				
				updateTournamentDetails();

				// Any pending refresh is cancelled first, so at most one timer scheduled here is
				// pending.
				if (tourneyStatusRefreshTimer != null) {
					tourneyStatusRefreshTimer.cancel();
					tourneyStatusRefreshTimer.purge();
				}
				// Keep polling while the tourney is neither completed (3) nor cancelled (4).
				if (status != Tourney.TOURNEY_COMPLETED
						&& status != Tourney.TOURNEY_CANCELLED) {
					// Example: a status 2 answer while resumed schedules the next refresh in 5000
					// ms; the same answer while paused schedules nothing, and polling restarts
					// from onResume.
					if (!isPaused) {
						tourneyStatusRefreshTimer = new Timer();
						tourneyStatusRefreshTimer.schedule(new TourneyRefreshTask(), 5000);
					}
				}
			}
		} catch (Exception e) {
			Log.d("Exception DynamicData", e.toString());
		}
	}
	
	/**
	 * Missing extras default to 0, false or null. The server address and port are taken only when
	 * both extras exist; otherwise they are "" and 0, which makes Play and Re-join join the room
	 * by name.
	 */
	public void loadDataFromIntent(Intent intent) {
		long tournamentId = intent.getLongExtra("tId", 0);
		String tourneyName = intent.getStringExtra("tName");
		String startTime = intent.getStringExtra("sTime");
		int status = intent.getIntExtra("status", 0);
		int teamSize = intent.getIntExtra("teamSize", 0);
		int substituteSize = intent.getIntExtra("subSize", 0);
		int gameMode = intent.getIntExtra("gameMode", 0);
		boolean isJoined = intent.getBooleanExtra("isJoined", false);
		int squadId = intent.getIntExtra("sId", 0);
		String squadName = intent.getStringExtra("sName");
		int isSquadCaptain = intent.getIntExtra("isCptn", 0);
		int squadCaptainId = intent.getIntExtra("sCptnId", 0);
		String checkInCode = intent.getStringExtra("chkInCode");
		int isCheckedIn = intent.getIntExtra("isChkdIn", 0);
		int currentSession = intent.getIntExtra("curSesNo", 0);
		int completedSessionsCount = intent.getIntExtra("compSesCnt", 0);
		int tableNo = intent.getIntExtra("tablNo", 0);
		int seatNo = intent.getIntExtra("seatNo", 0);
		String roomName = intent.getStringExtra("roomName");
		int entryType = intent.getIntExtra("eType", 0);
		int squadLevel = intent.getIntExtra("sLevel", 0);
		int squadRange = intent.getIntExtra("sRange", 0);
		String serverIP = "";
		int serverPort = 0;
		if (intent.hasExtra("serverIP") && intent.hasExtra("serverPort")) {
			 serverIP = intent.getStringExtra("serverIP");
			 serverPort = intent.getIntExtra("serverPort", 0);
		}
		
		
		tourney = new Tourney();
		tourney.setTourneyId(tournamentId);
		tourney.setTourneyName(tourneyName);
		tourney.setStartTime(startTime);
		tourney.setStatus(status);
		tourney.setTeamSize(teamSize);
		tourney.setSubstituteSize(substituteSize);
		tourney.setIsJoined(isJoined);
		tourney.setIsCheckedIn(isCheckedIn);
		tourney.setCheckInCode(checkInCode);
		tourney.setCurrentSession(currentSession);
		tourney.setCompletedSessionsCount(completedSessionsCount);
		tourney.setTableNo(tableNo);
		tourney.setSeatNo(seatNo);
		tourney.setRoomName(roomName);
		tourney.setGameMode(gameMode);
		tourney.setEntryType(entryType);
		tourney.setSquadLevel(squadLevel);
		tourney.setSquadRange(squadRange);
		tourney.setSquadId(squadId);
		tourney.setSquadName(squadName);
		tourney.setIsSquadCaptain(isSquadCaptain);
		tourney.setSquadCaptainId(squadCaptainId);
		// Null allowed actions hide both buttons until a dynamic-data answer brings the "aa"
		// string.
		tourney.setAllowedActions(null);
		tourney.setServerIP(serverIP);
		tourney.setServerPort(serverPort);
	}
	
	/**
	 * Pulling only asks for the joiners again; the spinner stops when the answer arrives.
	 */
	@Override
	public void onRefresh() {
		sendRequestForJoinedSquadsAndPlayers();
	}

	/**
	 * Collapses the previously expanded group and clears its expanded flag, records the new
	 * position, then asks for its checked-in players with request type 1. The posted scroll runs
	 * after this method returns, so it uses the new position. The position must hold a squad, or
	 * the cast throws.
	 */
	@Override
	public void squadListExpanded(int position) {
		
		squadAndIndividualsList.collapseGroup(expandedGroup);
		
		squadAndIndividualsList.post(new Runnable() {

			@Override
			public void run() {
				squadAndIndividualsList.setSelection(expandedGroup);
			}
		});
		TeamDTO teamDTO = expandedSquad();
		if (teamDTO != null) {
			teamDTO.setExpanded(false);
		}
		expandedGroup = position;
			
		isRequestForSquadCheckInPlayers = true;
		TeamDTO teamDTO1 = (TeamDTO) joinedSquadAndIndividualList.get(position);
		expandedSquadId = teamDTO1.getTeamId();
		sendRequestForSquadCheckedInPlayers(tourney.getTourneyId(), expandedSquadId, 1);
	}

	/** The squad at expandedGroup, or null once a refresh of the joiners has left none there. */
	private TeamDTO expandedSquad() {
		// Guards against the joiners list having shrunk, or turned the position into an individual
		// player, after a refresh.
		if (expandedGroup < joinedSquadAndIndividualList.size() && joinedSquadAndIndividualList.get(expandedGroup) instanceof TeamDTO) {
			return (TeamDTO) joinedSquadAndIndividualList.get(expandedGroup);
		}
		return null;
	}

	/**
	 * After a collapse, chkdInPlrsList answers go to the selection branch and polling stops asking
	 * for the squad's players.
	 */
	@Override
	public void squadListCollapsed(int position) {
		isRequestForSquadCheckInPlayers = false;
	}
	
	/**
	 * Order matters: the flag is cleared and a new list assigned before the panel builds its
	 * adapter on that list. Only then are the players requested with request type 2 for the user's
	 * own squad.
	 */
	@Override
	public void displayPlayersSelectionScreen() {
		
		isRequestForSquadCheckInPlayers = false;
		
		teamPlayersList = new ArrayList<TeamPlayer>();
		
		displayTournamentTeamSelection();
		
		squadAndIndividualsList.collapseGroup(expandedGroup);
		
		sendRequestForSquadCheckedInPlayers(tourney.getTourneyId(), tourney.getSquadId(), 2);
	}

	/**
	 * Adds the header fragment through the transaction begun in onCreate and commits it. Any
	 * exception is printed and the header is left as it was.
	 */
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {

		try {
			playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
			playerHeaderLayout.bringToFront();
			playerHeader = new PlayerHeaderFragment();
			fr = playerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismisses only a dialog that exists and is showing, so calling it with no dialog open does
	 * nothing.
	 */
	public void closeProgressDialog(){
		
		if(progressBar != null && progressBar.isShowing())
			progressBar.dismiss();
	}
	
	/**
	 * Closes any open dialog first, so at most one progress dialog is open at a time.
	 */
	public void showProgressDialog(String msg) {
		closeProgressDialog();
		progressBar = ProgressDialog.show(this, "", msg);
	}
	
	/**
	 * The connection callback wraps the binder as IRemote and hands it to mService, then asks for
	 * fresh data. The bind happens only while no binder is held. If no explicit service intent can
	 * be resolved, nothing is bound or registered.
	 */
	void initConnection(String currentServedPackage){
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
				sendRequestForTourneyDynamicDataRefresh();
			}
		};
		
		if (iRemote == null) {
			Intent serviceIntent = new Intent();
			// The service action depends on buildType 1 or 2; any other value leaves the intent
			// without an action.
			if (buildType == 1)	{
				serviceIntent.setAction( "com.tellelio.service.MPServiceConnectionDev");
			}
			else if (buildType == 2) {
				serviceIntent.setAction( "com.tellelio.service.MPServiceConnection");
			}
			Intent intent = createExplicitFromImplicitIntent(this, serviceIntent, currentServedPackage);
			if (intent != null) {
				intent.putExtra("gameKey", MainActivity.GAME_KEY);
				intent.putExtra("packageName", getApplication().getPackageName());
				// Binding to the Service
				bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);		
				// The receiver acts on only some of these actions; the rest fall through its
				// if-else chain unhandled.
				registerReceiver(serviceResponse, new IntentFilter("MP_connection"));
				registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost"));
				registerReceiver(serviceResponse, new IntentFilter("MP_login"));
				registerReceiver(serviceResponse, new IntentFilter("MP_logout"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));
				registerReceiver(serviceResponse, new IntentFilter("MP_userEnterRoom"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));
				registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
				registerReceiver(serviceResponse, new IntentFilter("MP_launchGameApp"));
				registerReceiver(serviceResponse, new IntentFilter("MP_xpIncreased"));
				// The SMS action is registered with priority 999 on the same receiver, where it is
				// still subject to the buildType check.
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
				intentFilter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(intentFilter));
			}
		}
	}
	

	/**
	 * Tapping the type a player already has resets it to 0, and tapping another type sets it.
	 * Example: a player of type 2 tapped for 2 becomes 0, and tapped for 1 becomes 1. The list is
	 * redrawn at once and sorted one second later.
	 */
	@Override
	public void updateTeamPlayerType(int position, int type) {
		
		teamPlayer = teamPlayersList.get(position);
		
		if (teamPlayer.getPlayerType() == type) {
			teamPlayer.setPlayerType(0);
		}
		else {
			teamPlayer.setPlayerType(type);
		}
		
		teamPlayersList.set(position, teamPlayer);
		List<TeamPlayer> updatedPlayersList = new ArrayList<TeamPlayer>();
		updatedPlayersList.addAll(teamPlayersList);
		teamPlayersList.clear();
		teamPlayersList.addAll(updatedPlayersList);
		
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (tournamentTeamSelectionAdapter != null) {
					tournamentTeamSelectionAdapter.notifyDataSetChanged();
					teamSelectionListView.invalidate();
				}
			}
		});
		
		
		sortTeamPlayers = true;
		runTimerToSortTheTeamPlayers();
	}
	
	
	/**
	 * Creates a new Timer on each call. The sort runs on the timer thread, and only the redraw is
	 * posted to the UI thread.
	 */
	public void runTimerToSortTheTeamPlayers() {
		
		Timer timer = new Timer();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				if (sortTeamPlayers) {
					List<TeamPlayer> updatedPlayersList = new ArrayList<TeamPlayer>();
					updatedPlayersList.addAll(teamPlayersList);
					
					// Higher player types first.
					Collections.sort(updatedPlayersList, new Comparator<TeamPlayer>() {

						@Override
						public int compare(TeamPlayer lhs, TeamPlayer rhs) {
							if (lhs.getPlayerType() < rhs.getPlayerType()) {
								return 1;
							}
							else if (lhs.getPlayerType() > rhs.getPlayerType()) {
								return -1;
							}
							return 0;
						}
					});
					teamPlayersList.clear();
					teamPlayersList.addAll(updatedPlayersList);
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							tournamentTeamSelectionAdapter.notifyDataSetChanged();
							teamSelectionListView.invalidate();
						}
					});
					
					sortTeamPlayers = false;
				}
				
			}
		}, 1000);
	}
	
	/**
	 * Only barcode-capture results are handled here; other request codes go to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == RC_BARCODE_CAPTURE) {
			if (resultCode == CommonStatusCodes.SUCCESS) {
				if (data != null) {
					Barcode barcode = data.getParcelableExtra(BarcodeObject);
					Toast.makeText(getApplicationContext(), barcode.displayValue, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplicationContext(), "No barcode captured, intent data is null", Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), String.format(getString(R.string.barcode_error),
						CommonStatusCodes.getStatusCodeString(resultCode)), Toast.LENGTH_LONG).show();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
//	==============================================
//	Android QR Scanner
//	==============================================
	
	public void displayQRReaderScreen() {
		// Replaces the whole content view with the scanner layout, which drops every tournament
		// view until gotoTourneyInfoDisplayScreen inflates them again.
		barCodeIdentified = false;
		setContentView(R.layout.barcode_capture);
		mPreview = (CameraSourcePreview) findViewById(R.id.preview);
		mGraphicOverlay = (GraphicOverlay) findViewById(R.id.graphicOverlay);

		// Check for the camera permission before accessing the camera.  If the
		// permission is not granted yet, request permission.
		int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
		// With permission granted, the camera starts at once; otherwise it starts from
		// onRequestPermissionsResult after the user grants it.
		if (rc == PackageManager.PERMISSION_GRANTED) {
			createCameraSource(false, false);
			startCameraSource();
		} else {
			requestCameraPermission();
		}
	}

    /**
     * Creates the camera source.  A barcode detector feeds its results to a multi-processor
     * that builds a tracker for each barcode through the barcode tracker factory.
     */
	@SuppressLint("InlinedApi")
    private void createCameraSource(boolean autoFocus, boolean useFlash) {
        // Both callers pass false and false, so focus mode and flash mode are set to null.
        Context context = getApplicationContext();

        BarcodeDetector barcodeDetector = new BarcodeDetector.Builder(context).build();
        // The tracker factory receives the overlay and the current tourney object.
        BarcodeTrackerFactory barcodeFactory = new BarcodeTrackerFactory(mGraphicOverlay, tourney);
        barcodeDetector.setProcessor(
                new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational()) {
            Log.w(TAG, "Detector dependencies are not yet available.");

            // Warn the user when the device is low on storage.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // Registering a null receiver returns the sticky low-storage broadcast, if there is
            // one, without keeping a receiver.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                Toast.makeText(this, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        }

        CameraSource.Builder builder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(0)
                .setRequestedPreviewSize(1600, 1024)
                .setRequestedFps(15.0f);

        // make sure that auto focus is an available option
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = builder.setFocusMode(
                    autoFocus ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
        }

        mCameraSource = builder
                .setFlashMode(useFlash ? Camera.Parameters.FLASH_MODE_TORCH : null)
                .build();
    }

    /**
     * Handles the requesting of the camera permission.  When a rationale should be shown,
     * the request is sent once the user taps the top layout.
     */
    private void requestCameraPermission() {
        // When no rationale is needed the request goes out at once; otherwise it waits until the
        // user taps the top layout.
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityCompat.requestPermissions(thisActivity, permissions,
                        RC_HANDLE_CAMERA_PERM);
            }
        };

        findViewById(R.id.topLayout).setOnClickListener(listener);
    }

    /**
     * Starts the camera source, if it exists.
     */
    private void startCameraSource() throws SecurityException {
        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The error dialog is shown, but the code still tries to start the preview below.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                // After a failed start, the source is released and set to null, so onResume does
                // not try again until the scanner is reopened.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Callback for the result from requesting permissions.
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes go to the superclass; for the camera code, a grant creates and
        // starts the camera.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // we have permission, so create the camerasource
            createCameraSource(false, false);
            startCameraSource();
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Refusing the permission shows a dialog whose OK button finishes this activity.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                finish();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Multitracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }
    
	/**
	 * synchronized plus the latch mean that only the first call in a scanner session sends a
	 * check-in and leaves the scanner. Later calls do nothing until displayQRReaderScreen resets
	 * the latch.
	 */
	public synchronized void barcodeIdentified(final String key) {
		if (!barCodeIdentified) {
			barCodeIdentified = true;
			Log.e("barcodeIdentified", "Barcode identified");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					sendPlayerCheckInRequest(key);
					gotoTourneyInfoDisplayScreen();
				}
			});
		}
	}
	
	/**
	 * Both invalid-code toasts are posted to the UI thread, so they can be called from any thread.
	 */
	public void invalidBarcode() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				Toast.makeText(getApplicationContext(), R.string.invalid_qr_code, Toast.LENGTH_SHORT).show();
			}
		});
		
	}
	

	public void invalidTourneyBarcode() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				Toast.makeText(getApplicationContext(), R.string.invalid_tourney_qr_code, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Releases the camera preview, restores the base layout, inflates the tournament layout again,
	 * finds its views once more and rebuilds the header and the joiners adapter. It lands on the
	 * check-in panel.
	 */
	public void gotoTourneyInfoDisplayScreen() {
		if (mPreview != null) {
			mPreview.release();
		}
		loadLayout();
		getLayoutInflater().inflate(R.layout.tournament_info, framelayout);
		initUI();
		initPlayerHeaderUI();
		displayTourneyJoinedSquads();
		displayTournamentCheckInDetails();
	}
	
	/**
	 * The scanned key is encrypted with a CipherUtil keyed by the tourney's check-in code, so that
	 * code must already have been received. The LPlrChkdIn broadcast case is what marks the
	 * tourney checked in.
	 */
	public void sendPlayerCheckInRequest(final String encTKey) {
		try {
			CipherUtil util = new CipherUtil(tourney.getCheckInCode());
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("tId", tourney.getTourneyId());
			jsonObject.put("enTKey", util.encrypt(encTKey));
			
			mService.sendExtensionRequest("playerCheckIn", jsonObject.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs once per schedule on the Timer's background thread. The loop continues only because the
	 * dynamic-data answer schedules the next task. Each run asks for dynamic data, the joiners
	 * and, while a squad is expanded, that squad's checked-in players.
	 */
	public class TourneyRefreshTask extends TimerTask {
		@Override
		public void run() {
			if (tourney.getStatus() == Tourney.TOURNEY_COMPLETED
					|| tourney.getStatus() == Tourney.TOURNEY_CANCELLED) {
				return;
			}
			if (!isPaused) {
				sendRequestForTourneyDynamicDataRefresh();
				sendRequestForJoinedSquadsAndPlayers();
				if (isRequestForSquadCheckInPlayers) {
					sendRequestForSquadCheckedInPlayers(tourney.getTourneyId(), expandedSquadId, 1);
				}
			}
		}
	}
}

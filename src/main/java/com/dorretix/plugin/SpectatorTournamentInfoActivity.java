/*
 * Shows a spectator's view of one tournament and keeps it current. The first Tourney is built from
 * the launching intent's extras. It is then refreshed from "getTrnDynaData" replies, which reach
 * updateTournamentsDynamicData through the serviceResponse receiver. While the activity is not
 * paused, each reply it applies re-arms a one-shot five-second timer that asks again, so polling
 * goes request, reply, timer, request. The tourney field, isPaused and sessionTableNoList are
 * shared by the UI callbacks, the receiver and the timer task. During a session the user can pick
 * a table to watch, which either sends remote room data to the plugin or joins the room as a
 * spectator.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpectatorTournamentInfoActivity extends BaseActivity {

	/**
	 * Static, so each new instance of this activity overwrites it in onCreate.
	 */
	static GameApplication application;

	PlayerHeaderFragment playerHeader;
	ProgressDialog progressBar;
	TextView sessionNotStarted,tourneyStatus, tourneyName,timeCounter;
	RelativeLayout tournamentDetailsLayout,tableSelectionLayout, sessionTableLayout;
	ListView sessionTablesList;
	Button sessionResults;
	ArrayAdapter<String> sessionListAdapter;

	/**
	 * Replaced whole by loadDataFromIntent, which must run before any method that reads it, or
	 * they throw a NullPointerException.
	 */
	Tourney tourney = null;
	Timer tourneyStatusRefreshTimer = null;
	/**
	 * Starts true, so no refresh timer can be scheduled before the first onResume clears it.
	 */
	boolean isPaused = true;

	/**
	 * The adapter is built over this same list object, so it is only ever cleared and refilled in
	 * place, never reassigned; entries look like "Table No# 5".
	 */
	List<String> sessionTableNoList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		application = (GameApplication) getApplication();
		mService = application.getPzIRemote();
		userGroup = loginPrefs.getInt("userGrp", 0);

		getLayoutInflater().inflate(R.layout.spectator_tournament_info, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;

		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();

		// initUI must run before loadDataFromIntent and displayTournamentDetails, which use the
		// views it looks up; the intent data must in turn be loaded before the first refresh
		// request reads tourney.
		initUI();
		initConnection(null);
		initPlayerHeaderUI();

		// Both restart actions share the one serviceResponse receiver; onReceive tells them apart
		// by action name.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));

		Intent data = getIntent();
		loadDataFromIntent(data);
		displayTournamentDetails();
		sendRequestForTourneyDynamicDataRefresh();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so this activity stays in the back stack while the tournament list
		// is brought up.
		Intent spectatorTournamentActivityIntent = new Intent(this, SpectatorTournamentActivity.class);
		startActivity(spectatorTournamentActivityIntent);
	}

	@Override
	protected void onResume() {
		application.setCurrentActivity(13);
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		// Cleared before the refresh request so that the reply is allowed to re-arm the polling
		// timer.
		isPaused = false;
		sendRequestForTourneyDynamicDataRefresh();
		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces tourney outright; the details, and then polling, restart from
		// the new data.
		isPaused = false;
		loadDataFromIntent(intent);
		displayTournamentDetails();
		sendRequestForTourneyDynamicDataRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Together with the cancel below, this stops polling: a reply that arrives after this
		// point re-arms no timer.
		isPaused = true;
		if(tourneyStatusRefreshTimer != null){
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

	@Override
	protected void onDestroy() {
		// One unregister call drops every filter that was registered for this receiver, both here
		// and in initConnection.
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	private void initUI(){
		tournamentDetailsLayout = (RelativeLayout) findViewById(R.id.tourney_info_layout);
		tourneyStatus = (TextView) findViewById(R.id.tournament_status);
		tourneyName = (TextView) findViewById(R.id.tournament_name);
		timeCounter = (TextView) findViewById(R.id.count_down_timer);
		sessionNotStarted = (TextView) findViewById(R.id.session_not_started);

		tableSelectionLayout = (RelativeLayout) findViewById(R.id.table_selection_layout);
		sessionTableLayout = (RelativeLayout) findViewById(R.id.session_table_layout);
		sessionTablesList = (ListView) findViewById(R.id.session_tables_list);

		// Tapping the header toggles the table list; each time it opens, a fresh adapter is bound
		// over the current sessionTableNoList.
		sessionTableLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(sessionTablesList.getVisibility() == View.VISIBLE){					
					sessionTablesList.setVisibility(View.GONE);
				}
				else{
					sessionTablesList.setVisibility(View.VISIBLE);
					sessionListAdapter = new ArrayAdapter<String>(SpectatorTournamentInfoActivity.this, R.layout.session_table_listview_row_item, R.id.session_no_text, sessionTableNoList);
					sessionTablesList.setAdapter(sessionListAdapter);
				}
			}
		});

		sessionTablesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Removes the display prefix to get the table number back, e.g. "Table No# 5"
				// gives 5.
				sendRequestForJoinRoomAsSpectator(tourney.getTourneyId(), Integer.parseInt(sessionTableNoList.get(position).replace("Table No# ", "")));
			}
		});

		sessionResults = (Button) findViewById(R.id.session_results);
	}

	public void displayTournamentDetails(){
		tournamentDetailsLayout.setVisibility(View.VISIBLE);
		updateTournamentDetails();

		// The listener reads the tourney field at click time, so after onNewIntent it sends the
		// latest Tourney, not the one present when it was set.
		sessionResults.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Null strings are sent as "" so that every key is present; if a put throws, the
				// JSON built so far is still passed on below.
				JSONObject json = new JSONObject();
				try {
					json.put("cmd", 51);
					json.put("tId", tourney.getTourneyId());
					json.put("tName", tourney.getTourneyName() == null ? "" : tourney.getTourneyName());
					json.put("sTime", tourney.getStartTime() == null ? "" : tourney.getStartTime());
					
					json.put("status", tourney.getStatus());
					json.put("creator", tourney.getCreator());
					json.put("teamSize", tourney.getTeamSize());
					json.put("subSize", tourney.getSubstituteSize());
					json.put("gameMode", tourney.getGameMode());
					json.put("isJoined", tourney.isJoined());
					json.put("sId", tourney.getSquadId());
					json.put("sName", tourney.getSquadName() == null ? "" : tourney.getSquadName());
					json.put("isCptn", tourney.getIsSquadCaptain());
					json.put("chkInCode", tourney.getCheckInCode() == null ? "" : tourney.getCheckInCode());
					json.put("isChkdIn", tourney.getIsCheckedIn());
					json.put("curSesNo", tourney.getCurrentSession());
					json.put("compSesCnt", tourney.getCompletedSessionsCount());
					json.put("tablNo", tourney.getTableNo());
					json.put("seatNo", tourney.getSeatNo());
					json.put("roomName", tourney.getRoomName() == null ? "" : tourney.getRoomName());
					json.put("eType", tourney.getEntryType());
					json.put("sLevel", tourney.getSquadLevel());
					json.put("sRange", tourney.getSquadRange());
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Hands the serialised tournament to the host interface held statically by
				// MainActivity.
				MainActivity.dorreTixInterface.receiveString(0, json.toString());
			}
		});
	}

	public void updateTournamentDetails(){
		// A status matching none of these branches leaves the status text as it was.
		if(tourney.getStatus() == Tourney.TOURNEY_ACTIVE){
			tourneyStatus.setText(getString(R.string.registration));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_IN_PROGRESS){
			tourneyStatus.setText(getString(R.string.in_progress));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_COMPLETED){
			tourneyStatus.setText(getString(R.string.completed));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_CANCELLED){
			tourneyStatus.setText(getString(R.string.cancelled));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_CHECK_IN){
			// Only the value 1 counts as checked in; any other value shows the check-in prompt.
			if(tourney.getIsCheckedIn()==1){
				tourneyStatus.setText(getString(R.string.checked_in_));
			}
			else{
				tourneyStatus.setText(getString(R.string.check_in));
			}
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_SESSION_STARTED){
			tourneyStatus.setText(getString(R.string.session_started));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_SESSION_PLAY_INPROGRESS){
			tourneyStatus.setText(getString(R.string.session_play_started));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_SESSION_PLAY_COMPLETED){
			tourneyStatus.setText(getString(R.string.session_play_completed));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_TEAM_SELECTION){
			tourneyStatus.setText(getString(R.string.team_selection));
		}
		else if(tourney.getStatus() == Tourney.TOURNEY_FINALIZATION){
			tourneyStatus.setText(getString(R.string.team_finalization));
		}

		// table selection is only shown while a session is started or being played
		if(tourney.getStatus() == Tourney.TOURNEY_SESSION_STARTED || tourney.getStatus() == Tourney.TOURNEY_SESSION_PLAY_INPROGRESS){
			sessionNotStarted.setVisibility(View.GONE);
			tableSelectionLayout.setVisibility(View.VISIBLE);
		}
		else{
			sessionNotStarted.setVisibility(View.VISIBLE);
			tableSelectionLayout.setVisibility(View.GONE);
		}

		// Name and status are redrawn from tourney on every reply, so they follow its latest
		// state.
		tourneyName.setText(tourney.getTourneyName());

		// The value is a comma-separated list of "action&flag" pairs. For "3&0,8&1", the entry
		// "3&0" hides the button and the loop goes on; "8&1" then shows it with the blue
		// background and stops the loop. A flag other than "1" gives the grey background; a list
		// without "8" leaves the button invisible.
		if(tourney.getAllowedActions()!=null){
			String[] allowedActions = tourney.getAllowedActions().split(",");

			for(int i = 0; i < allowedActions.length; i++){
				String action[] = allowedActions[i].split("&");
				// The empty-string check skips blank entries, such as the one produced when the
				// list itself is empty.
				if(!allowedActions[i].equals("") && action[0].equals("8")){
					sessionResults.setVisibility(View.VISIBLE);
					if(action[1].equals("1"))
						sessionResults.setBackgroundResource(R.drawable.blue_button);
					else{
						sessionResults.setBackgroundResource(R.drawable.grey_button);
					}
					break;
				}
				else{
					sessionResults.setVisibility(View.INVISIBLE);
				}
			}
		}
		else{
			sessionResults.setVisibility(View.INVISIBLE);
		}

	}

	public void sendRequestForJoinRoomAsSpectator(long tourneyId, int tableNo){
		try {

			// The room name is built from tournament id, current session and table; e.g. id 12,
			// session 2, table 5 gives "TourneyGameRoom_12_2_5".
			String roomNameToJoin = "TourneyGameRoom_"+tourneyId+ "_" +tourney.getCurrentSession()+ "_" +tableNo;
			// A server address only comes from the launching intent; when it is absent or empty,
			// the room is joined through the bound service instead.
			if(tourney.getServerIP()!= null && !tourney.getServerIP().equals("")){
				JSONObject remoteRoomJson = new JSONObject();
				remoteRoomJson.put("sIP", tourney.getServerIP());
				remoteRoomJson.put("sPort", tourney.getServerPort());
				remoteRoomJson.put("roomName", roomNameToJoin);
				remoteRoomJson.put("gId", mService.getGameId());
				mService.performAction("sendRemoteRoomDataToPlugin", remoteRoomJson.toString());
			}
			else{
				mService.joinRoomAsSpectator(roomNameToJoin);
			}
			// The dialog stays up until an "MP_roomJoin" broadcast closes it.
			showProgressDialog(getString(R.string.connecting_to_game));

		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void sendRequestForTourneyDynamicDataRefresh(){
		try {
			// Sends the tournament id and this user's group; the reply comes back asynchronously
			// as an "MP_extensionResponse" broadcast of type trnDynaData.
			JSONObject reqJson = new JSONObject();
			reqJson.put("tId", tourney.getTourneyId());
			reqJson.put("uType", userGroup);
			mService.sendExtensionRequest("getTrnDynaData", reqJson.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies a trnDynaData reply to tourney key by key, so keys missing from the reply leave the
	 * stored values untouched. It then redraws the view and decides whether to poll again.
	 */
	public void updateTournamentsDynamicData(String tourneyDynamicDataString){

		try{
			JSONObject json = new JSONObject(tourneyDynamicDataString);

			// Replies for any other tournament are ignored, a second guard after the one in the
			// receiver.
			if(tourney.getTourneyId() == json.getLong("tId")){

				// Stays 0 when the reply has no "status" key, so the table-list and polling checks
				// below use 0 rather than the stored status.
				int status = 0;
				if(json.has("status")){
					status = json.getInt("status");
					tourney.setStatus(status);
				}

				if(json.has("curSesNo")){
					int sessionNumber = json.getInt("curSesNo");
					tourney.setCurrentSession(sessionNumber);
				}

				if(json.has("tablNo")){
					int tableNumber = json.getInt("tablNo");
					tourney.setTableNo(tableNumber);
				}

				if(json.has("seatNo")){
					int seatNumber = json.getInt("seatNo");
					tourney.setSeatNo(seatNumber);
				}

				if(json.has("roomName")){
					String roomName = json.getString("roomName");
					tourney.setRoomName(roomName);
				}

				if(json.has("sId")){
					int squadId = json.getInt("sId");
					tourney.setSquadId(squadId);
				}

				if(json.has("isChkdIn")){
					int isCheckedIn = json.getInt("isChkdIn");
					tourney.setIsCheckedIn(isCheckedIn);
				}

				if(json.has("isJoined")){
					boolean isJoined = json.getBoolean("isJoined");
					tourney.setIsJoined(isJoined);
				}

				if(json.has("sCptnId")){
					int squadCaptainId = json.getInt("sCptnId");
					tourney.setSquadCaptainId(squadCaptainId);
				}

				if(json.has("chkInCode")){
					String checkInCode = json.getString("chkInCode");
					tourney.setCheckInCode(checkInCode);
				}

				if(json.has("sName")){
					String squadName = json.getString("sName");
					tourney.setSquadName(squadName);
				}

				if(json.has("aa")){
					String allowedActions = json.getString("aa");
					tourney.setAllowedActions(allowedActions);
				}

				if(json.has("isCptn")){
					int isCaptain = json.getInt("isCptn");
					tourney.setIsSquadCaptain(isCaptain);
				}
				
				// The list is rebuilt only while a session is running, so an older table list
				// stays in place in other states.
				if((status == Tourney.TOURNEY_SESSION_STARTED || status == Tourney.TOURNEY_SESSION_PLAY_INPROGRESS) && json.has("tableList")){
					sessionTableNoList.clear();
					JSONArray jsonArray = json.getJSONArray("tableList");
					for (int j = 0; j < jsonArray.length(); j++) {
						sessionTableNoList.add("Table No# " + jsonArray.get(j));
					}
					// The adapter is null until the user has opened the list once; after that it
					// shares this list and only needs to be told that it changed.
					if(sessionListAdapter != null)
						sessionListAdapter.notifyDataSetChanged();
				}

				updateTournamentDetails();

				// Cancels any pending timer first, so that at most one refresh is waiting at a
				// time.
				if(tourneyStatusRefreshTimer != null){
					tourneyStatusRefreshTimer.cancel();
					tourneyStatusRefreshTimer.purge();
				}

				// keep polling until the tournament is completed or cancelled
				if(status != Tourney.TOURNEY_COMPLETED && status != Tourney.TOURNEY_CANCELLED && !isPaused){
					tourneyStatusRefreshTimer = new Timer();
					// One-shot, not repeating: the next request is sent by TourneyRefreshTask, and
					// the reply to that request schedules the one after.
					tourneyStatusRefreshTimer.schedule(new TourneyRefreshTask(), 5000L);
				}
			}

		}
		catch(Exception e){
			Log.d("Exception DynamicData", e.toString());
		}

	}

	public void loadDataFromIntent(Intent data){
		// Missing extras fall back to 0, false or null, so a bare intent yields tourney id 0.
		long tournamentId = data.getLongExtra("tId", 0);
		String tourneyName = data.getStringExtra("tName");
		String startTime = data.getStringExtra("sTime");		
		int status = data.getIntExtra("status", 0);
		int teamSize = data.getIntExtra("teamSize", 0);
		int substituteSize = data.getIntExtra("subSize", 0);
		int gameMode = data.getIntExtra("gameMode", 0);
		boolean isJoined = data.getBooleanExtra("isJoined", false);
		int squadId = data.getIntExtra("sId", 0);
		String squadName = data.getStringExtra("sName");
		int isCaptain = data.getIntExtra("isCptn", 0);
		int squadCaptainId = data.getIntExtra("sCptnId", 0);
		String checkInCode = data.getStringExtra("chkInCode");
		int isCheckedIn = data.getIntExtra("isChkdIn", 0);
		int currentSession = data.getIntExtra("curSesNo", 0);
		int completedSessionCount = data.getIntExtra("compSesCnt", 0);
		int tableNo = data.getIntExtra("tablNo", 0);
		int seatNo = data.getIntExtra("seatNo", 0);
		String roomName = data.getStringExtra("roomName");
		int entryType =  data.getIntExtra("eType", 0);
		int squadLevel =  data.getIntExtra("sLevel", 0);
		int squadRange =  data.getIntExtra("sRange", 0);
		String serverIP = "";
		int serverPort = 0;
		// Both extras must be present; otherwise serverIP stays "", which routes joins through
		// joinRoomAsSpectator.
		if(data.hasExtra("serverIP") && data.hasExtra("serverPort")){
			serverIP = data.getStringExtra("serverIP");
			serverPort = data.getIntExtra("serverPort", 0);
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
		tourney.setCompletedSessionsCount(completedSessionCount);
		tourney.setTableNo(tableNo);
		tourney.setSeatNo(seatNo);
		tourney.setRoomName(roomName);
		tourney.setGameMode(gameMode);
		tourney.setEntryType(entryType);
		tourney.setSquadLevel(squadLevel);
		tourney.setSquadRange(squadRange);
		tourney.setSquadId(squadId);
		tourney.setSquadName(squadName);
		tourney.setIsSquadCaptain(isCaptain);
		tourney.setSquadCaptainId(squadCaptainId);
		// Allowed actions are unknown until the first dynamic-data reply, so the results button
		// stays hidden until then.
		tourney.setAllowedActions(null);
		tourney.setServerIP(serverIP);
		tourney.setServerPort(serverPort);
	}

	/**
	 * This method is used to initialize player header
	 */
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
		playerHeader = new PlayerHeaderFragment();
		fr = playerHeader;
		fragmentTransaction.add(R.id.player_header_layout, fr);
		// commitAllowingStateLoss lets the header be added even after state has been saved, at the
		// cost of the transaction being lost if state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void closeProgressDialog(){
		if(progressBar != null && progressBar.isShowing()){
			progressBar.dismiss();
		}
	}

	public void showProgressDialog(String message){

		// Dismisses any dialog still showing before progressBar is overwritten, so no shown dialog
		// loses its reference.
		closeProgressDialog();

		progressBar =  ProgressDialog.show(this, "", message);
	}

	void initConnection(String pkgName) {
		// On connect, the new binder is handed to mService and a refresh is sent, since requests
		// made before binding may not have got through.
		mServiceConnection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(
					ComponentName name) {
				iRemote = null;
				isServiceDisconnected = true;
			}

			@Override
			public void onServiceConnected(ComponentName name,
					IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub
						.asInterface(service);
				mService.setiRemote(iRemote);
				sendRequestForTourneyDynamicDataRefresh();

			}
		};
		// Binds only when no binder is held; pkgName is null on the first call from onCreate and
		// comes from the restart broadcast later.
		if (iRemote == null) {
			Intent it = new Intent();
			// buildType selects the dev or release service action; any other value leaves the
			// intent without an action.
			if(buildType == 1){
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			}
			else if(buildType == 2){
				it.setAction("com.tellelio.service.MPServiceConnection");
			}


			Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);
			// Binding and the receiver registrations below happen only when an explicit intent
			// could be built.
			if(explicitIntent != null){            
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", getApplication().getPackageName());

				bindService(explicitIntent,
						mServiceConnection, BIND_AUTO_CREATE);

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
				// also listen for incoming SMS broadcasts
				IntentFilter filter;
				filter = new IntentFilter();
				filter.addAction("android.provider.Telephony.SMS_RECEIVED");
				filter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(filter));


			}
		}            
	}


	/**
	 * Handles all service broadcasts registered in onCreate and initConnection. Only intents whose
	 * "buildType" extra equals this build's buildType are handled; all others are dropped.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.hasExtra("buildType") && buildType == intent.getIntExtra("buildType", 0)){
				String serviceRestartedIntent = "";

				if(buildType == 1)
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
				else if(buildType == 2)
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";

				// Forms the same action strings registered in onCreate, e.g.
				// "MP_DORRETIX_SERVICE_RESTARTED_DEV" for buildType 1.
				if(intent.getAction().equals("MP_"+serviceRestartedIntent)){
					Log.d("Main Activity Receiver" ,"DorreTix Service Restarted");
					// Rebinds only when mService is null, using the package name carried by the
					// broadcast.
					if(mService==null){
						String dorreTixServicePkgName = intent.getStringExtra("pkgName");
						initConnection(dorreTixServicePkgName);
					}
				}
				else if(intent.getAction().equals("MP_connection")){
				}
				else if(intent.getAction().equals("MP_connectionLost")){

				}
				else if(intent.getAction().equals("MP_login")){
					// A fresh login restarts the refresh cycle.
					sendRequestForTourneyDynamicDataRefresh();
				}
				else if(intent.getAction().equals("MP_logout")){
					// only handle logout when this is the current activity
					if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
						try {
							//clear game service login credentials data
							mService.performAction("clearLoginData","");
							Intent GoToLogin = new Intent(SpectatorTournamentInfoActivity.this, LoginActivity.class);
							startActivity(GoToLogin);
							finish();
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				else if(intent.getAction().equals("MP_roomJoin")){
					// Ends the "connecting" dialog opened by sendRequestForJoinRoomAsSpectator.
					closeProgressDialog();
				}
				else if(intent.getAction().equals("MP_userEnterRoom")){

				}
				else if(intent.getAction().equals("MP_extensionResponse")){
					serverCmd = intent.getStringExtra("cmd");
					try {
						// valueOf throws for a command name not in the enum, and a null command
						// throws too; the catch below logs both, as it does JSON errors.
						switch(Utils.serverCommands.valueOf(serverCmd)){

						case trnDynaData : 	{
							JSONObject trnDynaDataResponse = new JSONObject(intent.getStringExtra("jsonString"));
							long tourneyId = trnDynaDataResponse.getLong("tId");

							// Only replies for the tournament on screen are applied.
							if(tourney.getTourneyId() == tourneyId)
								updateTournamentsDynamicData(intent.getStringExtra("jsonString"));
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

	/**
	 * Timer body for one poll step. It runs on the Timer's own background thread, not the UI
	 * thread, and only sends the request. The reply, which arrives through the receiver, updates
	 * the view and schedules the next task. The status and isPaused checks skip the request if the
	 * state changed during the five-second wait.
	 */
	public class TourneyRefreshTask extends TimerTask{

		@Override
		public void run() {
			//sends a request to server to check status of tournament
			if((tourney.getStatus() != 3 && tourney.getStatus() != 4) && !isPaused){
				sendRequestForTourneyDynamicDataRefresh();
			}
		}
	}

}

package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.adapter.DividerItemDecoration;
import com.dorretix.plugin.adapter.SpectatorTournamentAdapter;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.dorretix.plugin.fragment.TourneyHeaderFragment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpectatorTournamentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, TourneyHeaderFragment.TournamentHeaderFragmentCallBack {
	
	static GameApplication application;

	private SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout profileHeaderLayout, noSearchResultsLayout, tourneyLayout;
	RecyclerView tourneyListView;
	SpectatorTournamentAdapter tournamentAdapter;

	List<Tourney> tourneyList = new ArrayList<>();
	SharedPreferences loginPrefs;
    String searchString;
    boolean isSearchEnable;

	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	Handler handler = new Handler();
	Timer timer;
    TimerTask timerTask;

	Dialog subscriptionDueDialog = null, roomNameDialog = null;

	boolean isEndScroll, loadingMore = false;
	long lastTouryId, prevLastTourneyId;

	PlayerHeaderFragment playerHeader;
	TourneyHeaderFragment tourneyHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = (GameApplication) getApplication();
		mService = application.getPzIRemote();
	
		getLayoutInflater().inflate(R.layout.spectator_tournament, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(SpectatorTournamentActivity.this);
		MPlayController.application = application;

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception ex) {
			// Ignore
		}
	
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);

		initUI();
		initConnection(null);
		initPlayerHeaderUI();
		initTourneyHeaderUI();

		// Register Reciever for Service Response
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));

		swipeRefreshLayout.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		application.setCurrentActivity(12);
		activityName = SpectatorTournamentActivity.this.getClass().getName();

		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(SpectatorTournamentActivity.this);

		super.onResume();

		displayTournaments();

		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				sendRequestForTournaments();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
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
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	private void initUI() {
		noSearchResultsLayout = (RelativeLayout) findViewById(R.id.no_search_results_layout);
		tourneyLayout = (RelativeLayout) findViewById(R.id.tourney_layout);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		tourneyListView = (RecyclerView) findViewById(R.id.tourney_list_view);

		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

		tourneyListView.setLayoutManager(linearLayoutManager);
		tourneyListView.setItemAnimator(new DefaultItemAnimator());
		tourneyListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		tourneyListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

				if (dy > 0) {
					int visibleItemCount = linearLayoutManager.getChildCount();
					int totalItemCount = linearLayoutManager.getItemCount();
					int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
					int lastInScreen = firstVisibleItem + visibleItemCount;
					if ((lastInScreen == totalItemCount) && !loadingMore && totalItemCount != 0) {
						lastTouryId = tourneyList.get(tourneyList.size() - 1).getTourneyId();

						if (prevLastTourneyId != lastTouryId) {
							sendRequestForTournamentsEndLessScroll();
						}
					}
				}
			}
		});
	}

	// Display tournaments
	public void displayTournaments() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tournamentAdapter = new SpectatorTournamentAdapter(SpectatorTournamentActivity.this, application, mService, tourneyList);

				tourneyListView.setAdapter(tournamentAdapter);
				loadingMore = false;
			}
		});
		swipeRefreshLayout.setRefreshing(false);
	}

	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);

		playerHeader = new PlayerHeaderFragment();
		fr = playerHeader;
		fragmentTransaction.add(R.id.player_header_layout, fr);
	}

	@SuppressLint("NewApi")
	public void initTourneyHeaderUI() {
		profileHeaderLayout = (RelativeLayout) findViewById(R.id.tourney_header_layout);

		tourneyHeader = new TourneyHeaderFragment();
		fr = tourneyHeader;
		fragmentTransaction.add(R.id.tourney_header_layout, fr);

		fragmentTransaction.commit();
	}

	// Request for tournaments
	public void sendRequestForTournaments() {
		JSONObject reqJson = new JSONObject();
		isEndScroll = false;

		GameDetails gameDetails = application.getSelectedGame();
		if (gameDetails != null) {
			try {
				reqJson.put("gId", gameDetails.getGameId());
				reqJson.put("es", false);
				if (isSearchEnable) {
					reqJson.put("shstr", searchString);
				}
				mService.sendExtensionRequest("getTourneys", reqJson.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			swipeRefreshLayout.setRefreshing(false);
		}
	}

	public void sendRequestForTournamentsEndLessScroll() {
		JSONObject reqJson = new JSONObject();
		isEndScroll = true;
		prevLastTourneyId = lastTouryId;

		GameDetails gameDetails = application.getSelectedGame();

		if (gameDetails != null) {
			try {
				reqJson.put("gId", gameDetails.getGameId());
				reqJson.put("lTId", lastTouryId);
				reqJson.put("es", true);
				if (isSearchEnable) {
					reqJson.put("shstr", searchString);
				}
				mService.sendExtensionRequest("getTourneys", reqJson.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// Set tournaments data
	public void setTourneyListData(String tourneyListString) {
		List<Tourney> updatedTourneyList = new ArrayList<>();
		try {
			JSONArray jsonArray = new JSONArray(tourneyListString);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Tourney tourney = new Tourney();
				tourney.fromJsonString(json.toString());
				updatedTourneyList.add(tourney);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (!isEndScroll) {
			tourneyList.clear();
		}
		tourneyList.addAll(updatedTourneyList);

		if (tourneyList.size() == 0) {
			tourneyLayout.setVisibility(View.GONE);
			noSearchResultsLayout.setVisibility(View.VISIBLE);
			swipeRefreshLayout.setRefreshing(false);
		} else {
			tourneyLayout.setVisibility(View.VISIBLE);
			noSearchResultsLayout.setVisibility(View.GONE);

			if (isEndScroll) {
				tournamentAdapter.notifyDataSetChanged();
			} else {
				displayTournaments();
			}
		}
	}

	// Update tournament details
	public void updateTournamentDetails(String tourneyString) {
		Tourney tourney = null;
		try {
			JSONObject json = new JSONObject(tourneyString);
			tourney = new Tourney();
			tourney.fromJsonString(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < tourneyList.size(); i++) {
			if (tourneyList.get(i).getTourneyId() == tourney.getTourneyId()) {
				tourneyList.remove(i);
				tourneyList.add(i, tourney);
				break;
			}
		}
		displayTournaments();
	}

	// Update tournament details
	public void updateTournamentDetails(Tourney tourney) {
		for (int i = 0; i < tourneyList.size(); i++) {
			if (tourneyList.get(i).getTourneyId() == tourney.getTourneyId()) {
				tourneyList.get(i).setSquadId(tourney.getSquadId());
				tourneyList.get(i).setSquadName(tourney.getSquadName());
				tourneyList.get(i).setIsSquadCaptain(tourney.getIsSquadCaptain());
				tourneyList.get(i).setIsJoined(tourney.isJoined());
				break;
			}
		}
		displayTournaments();
	}

	public void checkForSubscriptionStatus(int position) {
        clickedOnTournamentInfo(position);
	}

	// Show dialog for room name
	public void showDialogForRoomName() {
		if (roomNameDialog != null) {
			roomNameDialog.dismiss();
		}

		roomNameDialog = new Dialog(SpectatorTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		roomNameDialog.setContentView(R.layout.roomname_dialog);

		roomNameDialog.setCancelable(false);
		roomNameDialog.show();

		final EditText roomName = (EditText) roomNameDialog.findViewById(R.id.room_name);

		roomName.setFocusableInTouchMode(true);
		roomName.setFocusable(true);
		roomName.requestFocus();

		if (roomName.requestFocus()) {
			getWindow().setSoftInputMode(1024);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(roomName, InputMethodManager.SHOW_IMPLICIT);
		}

		Button joinButton = (Button) roomNameDialog.findViewById(R.id.join_button);
		Button cancelButton = (Button) roomNameDialog.findViewById(R.id.cancel_button);

		joinButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (roomName.getText().toString().length() == 0) {
					Toast.makeText(SpectatorTournamentActivity.this, "Please enter the room name", Toast.LENGTH_LONG).show();
				} else {
					roomNameDialog.dismiss();
					try {
						mService.joinRoomAsSpectator(roomName.getText().toString());
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(roomName.getWindowToken(), 0);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				roomNameDialog.dismiss();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(roomName.getWindowToken(), 0);
			}
		});
		
		roomName.setOnEditorActionListener(new TextView.OnEditorActionListener() {        
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
					if (roomName.getText().toString().length() == 0) {
						Toast.makeText(SpectatorTournamentActivity.this, "Please enter the room name", Toast.LENGTH_LONG).show();
					} else {
						roomNameDialog.dismiss();
						try {
							mService.joinRoomAsSpectator(roomName.getText().toString());
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(roomName.getWindowToken(), 0);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					handled = true;
				}
				return handled;
			}
		});
	}

	// Show subscription due dialog
	public void showSubscriptionDueDialog(final int position) {
		if (subscriptionDueDialog != null) {
			subscriptionDueDialog.dismiss();
		}

		subscriptionDueDialog = new Dialog(SpectatorTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		subscriptionDueDialog.setContentView(R.layout.subscription_due_dialog);

		subscriptionDueDialog.setCancelable(false);
		subscriptionDueDialog.show();

		Button okButton = (Button) subscriptionDueDialog.findViewById(R.id.ok_button);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subscriptionDueDialog.dismiss();
				clickedOnTournamentInfo(position);
			}
		});
	}

	@SuppressLint("DefaultLocale")
	public void installGame(GameDetails game) {
		if ((game.getPlayStoreURL() != null) && !game.getPlayStoreURL().trim().equals("")) {
			try {
				JSONObject json = new JSONObject();
				json.put("gameId", game.getGameId());
				mService.performAction("trackDorreTixInvites", json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void gotoBack() {
		
	}

	public void clickedOnTournamentInfo(int position) {
		Tourney tourney = tourneyList.get(position);

		Intent intent = new Intent(SpectatorTournamentActivity.this, SpectatorTournamentInfoActivity.class);
		intent.putExtra("tId", tourney.getTourneyId());
		intent.putExtra("tName", tourney.getTourneyName());
		intent.putExtra("sTime", tourney.getStartTime());
		intent.putExtra("status", tourney.getStatus());
		intent.putExtra("teamSize", tourney.getTeamSize());
		intent.putExtra("subSize", tourney.getSubstituteSize());
		intent.putExtra("gameMode", tourney.getGameMode());
		intent.putExtra("isJoined", tourney.isJoined());
		intent.putExtra("sId", tourney.getSquadId());
		intent.putExtra("sName", tourney.getSquadName());
		intent.putExtra("isCptn", tourney.getIsSquadCaptain());
		intent.putExtra("sCptnId", tourney.getSquadCaptainId());
		intent.putExtra("chkInCode", tourney.getCheckInCode());
		intent.putExtra("isChkdIn", tourney.getIsCheckedIn());
		intent.putExtra("curSesNo", tourney.getCurrentSession());
		intent.putExtra("compSesCnt", tourney.getCompletedSessionsCount());
		intent.putExtra("tablNo", tourney.getTableNo());
		intent.putExtra("seatNo", tourney.getSeatNo());
		intent.putExtra("roomName", tourney.getRoomName());
		intent.putExtra("eType", tourney.getEntryType());
		intent.putExtra("sLevel", tourney.getSquadLevel());
		intent.putExtra("sRange", tourney.getSquadRange());
		intent.putExtra("serverIP", tourney.getServerIP());
		intent.putExtra("serverPort", tourney.getServerPort());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}

	void initConnection(String pkgName) {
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

		if (iRemote == null) {
			Intent serviceIntent = new Intent();
			if (buildType == 1) {
				serviceIntent.setAction("com.tellelio.service.MPServiceConnectionDev");
			} else if (buildType == 2) {
				serviceIntent.setAction("com.tellelio.service.MPServiceConnection");
			}

			Intent explicitIntent = createExplicitFromImplicitIntent(SpectatorTournamentActivity.this, serviceIntent, pkgName);
			if (explicitIntent != null) {
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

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
				
				IntentFilter intentFilterForReading = new IntentFilter();
				intentFilterForReading.addAction("android.provider.Telephony.SMS_RECEIVED");
				intentFilterForReading.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(intentFilterForReading));
			}
		}
	}
	
	@Override
	public void onRefresh() {
		sendRequestForTournaments();
	}
	
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("buildType")) {
				if (buildType == intent.getIntExtra("buildType", 0)) {
					String serviceRestartedIntent = "";
					if (buildType == 1) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
					} else if (buildType == 2) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
					}

					if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
						Log.d("Main Activity Receiver", "DorreTix Service Restarted");
						if (mService == null) {
							String dorreTixServicePkgName = intent.getStringExtra("pkgName");
							initConnection(dorreTixServicePkgName);
						}
					} else if (intent.getAction().equals("MP_connection")) {

					} else if (intent.getAction().equals("MP_connectionLost")) {

					} else if (intent.getAction().equals("MP_login")) {

					} else if (intent.getAction().equals("MP_logout")) {
						if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
							try {
								mService.performAction("clearLoginData", "");
								Intent login = new Intent(SpectatorTournamentActivity.this, LoginActivity.class);
								startActivity(login);
								finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					} else if (intent.getAction().equals("MP_roomJoin")) {

					} else if (intent.getAction().equals("MP_userEnterRoom")) {

					} else if (intent.getAction().equals("MP_extensionResponse")) {
						serverCmd = intent.getStringExtra("cmd");

						try {
							switch (Utils.serverCommands.valueOf(serverCmd)) {
							case tourneysList: { // get tournaments list
								serverResponse = intent.getStringExtra("jsonString");
								setTourneyListData(serverResponse);
								return;
							}
							case updateTourney: { // update particular tournament details
								serverResponse = intent.getStringExtra("jsonString");
								updateTournamentDetails(serverResponse);

								return;
							}

							case tourneysLBList: { // tournaments leaderboard list
								serverResponse = intent.getStringExtra("jsonString");
								return;
							}

							case maxLossReached: { // recieve data of max loss reached by player
								serverResponse = intent.getStringExtra("jsonString");
								return;
							}

							case joinedTourney: {
								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
									JSONObject joinedTourneyJson = new JSONObject(intent.getStringExtra("jsonString"));
									Tourney tourney = new Tourney();
									tourney.setTourneyId(joinedTourneyJson.getLong("tId"));
									tourney.setIsJoined(true);
									tourney.setSquadId(joinedTourneyJson.getInt("sId"));
									tourney.setSquadName(joinedTourneyJson.getString("sName"));
									tourney.setIsSquadCaptain(joinedTourneyJson.getInt("isCptn"));
									updateTournamentDetails(tourney);
								}
								return;
							}

							case leftTourney: {
								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
									JSONObject joinedTourneyJson = new JSONObject(intent.getStringExtra("jsonString"));
									Tourney tourney = new Tourney();
									tourney.setTourneyId(joinedTourneyJson.getLong("tId"));
									tourney.setIsJoined(false);
									tourney.setSquadId(0);
									tourney.setIsSquadCaptain(0);
									tourney.setSquadName("");
									updateTournamentDetails(tourney);
								}
								return;
							}

							case tourneyCheckInCode: {
								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
									JSONObject tourneyCheckInJson = new JSONObject(intent.getStringExtra("jsonString"));
									long tourneyId = tourneyCheckInJson.getLong("tId");

									for (int i = 0; i < tourneyList.size(); i++) {
										if (tourneyList.get(i).getTourneyId() == tourneyId) {
											tourneyList.get(i).setCheckInCode(tourneyCheckInJson.getString("chkInCode"));
											break;
										}
									}
								}
								return;
							}

							case LPlrChkdIn: { // player checked in
								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
									long tourneyId = intent.getLongExtra("value", 0);

									for (int i = 0; i < tourneyList.size(); i++) {
										if (tourneyList.get(i).getTourneyId() == tourneyId) {
											tourneyList.get(i).setIsCheckedIn(1);
											break;
										}
									}
								}
								return;
							}

							case seatAlloc: {
								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
									JSONObject json = new JSONObject(intent.getStringExtra("jsonString"));
									long tourneyId = json.getLong("tId");

									for (int i = 0; i < tourneyList.size(); i++) {
										if (tourneyList.get(i).getTourneyId() == tourneyId) {
											tourneyList.get(i).setCurrentSession(json.getInt("sesNo"));
											tourneyList.get(i).setTableNo(json.getInt("tablNo"));
											tourneyList.get(i).setSeatNo(json.getInt("seatNo"));
											tourneyList.get(i).setStatus(11);
											break;
										}
									}
								}
								break;
							}

							case gameList: {
								break;
							}

							default:
								return;
							}

							if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
								sendRequestForTournaments();
							}
						} catch (Exception e) {
							System.out.println("Exception : " + e.toString());
						}
					}
				}
			}
		}
	};

	@Override
	public void clickedOnSearchButton(String searchStr, boolean isSearch)
	{
		searchString = searchStr;
		isSearchEnable = isSearch;
		sendRequestForTournaments();
	}
}

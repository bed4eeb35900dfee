/*
 * Lists tournaments for the selected game in a RecyclerView with pull-to-refresh, search and
 * endless-scroll paging. The list is requested over a bound remote service through
 * mService.sendExtensionRequest, and replies come back as broadcasts to serviceResponse. That
 * receiver dispatches by command into setTourneyListData, updateTournamentDetails or in-place
 * edits of tourneyList, which is the one list every TournamentAdapter wraps.
 * checkForSubscriptionStatus puts membership and club checks in front of clickedOnTournamentInfo.
 * The activity also binds the in-app billing service to price and buy the first payment reason's
 * product, shows medal dialogs, and downloads skin packs that are missing or older than the
 * server's revision.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.adapter.DividerItemDecoration;
import com.dorretix.plugin.adapter.PaymentReasonsDialogAdapter;
import com.dorretix.plugin.adapter.TournamentAdapter;
import com.dorretix.plugin.common.DownloadSkinPackTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.SkinPackInterface;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.PaymentReason;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.dorretix.plugin.fragment.TourneyHeaderFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides the screen itself, it receives callbacks for pull-to-refresh (onRefresh), header search
 * (clickedOnSearchButton), finished skin-pack downloads (skinPackDownloaded) and row selection in
 * the payment reasons dialog (updatePaymentReason).
 */
public class TournamentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,TourneyHeaderFragment.TournamentHeaderFragmentCallBack, SkinPackInterface,PaymentReasonsDialogAdapter.PaymentReasonsDialogCallBack{
	
	RelativeLayout tourneyLayout;
	/**
	 * Every TournamentAdapter built in displayTournaments receives this same instance. The list is
	 * only changed in place with clear, addAll, remove, add and setters, never reassigned, so a
	 * notifyDataSetChanged on the current adapter is enough to show its new contents.
	 */
	List<Tourney> tourneyList = new ArrayList<Tourney>();
	private SwipeRefreshLayout swipeRefreshLayout;
	RelativeLayout noSearchResultsLayout;

	/**
	 * Assigned in onCreate. It is static, so every instance of this activity shares whichever
	 * value was assigned last.
	 */
	static GameApplication application;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	Handler handler = new Handler();
	Timer timer;
	TimerTask timerTask;
	
	PlayerHeaderFragment playerHeader;
	TourneyHeaderFragment tourneyHeader;
	RelativeLayout profileHeaderLayout;
	Dialog subscriptionDueDialog = null;
	
	public IInAppBillingService iapBillingService;
	
	RecyclerView tourneyListView;
	/**
	 * Checked by the scroll listener before a next-page request is sent. displayTournaments resets
	 * it to false when it installs a fresh adapter.
	 */
	boolean loadingMore = false;
		
	TournamentAdapter tournamentAdapter;

	
	SharedPreferences loginPrefs;
	/**
	 * Set by whichever request went out last: false for a first-page request, true for a next-page
	 * request. setTourneyListData reads it to decide whether the reply replaces the list or is
	 * appended to it.
	 */
	boolean isEndScroll;
	boolean isSearchEnable;
	String searchString;
	
	/**
	 * Id of the last tourney in the list, captured when the user scrolls to the bottom; it is sent
	 * as lTId on the next-page request.
	 */
	long lastTouryId;
	/**
	 * Id that was already sent for paging. Example: the list ends at id 57, the first scroll to
	 * the bottom sends lTId 57 and sets this to 57. Further bottom scrolls send nothing until a
	 * new page changes the last id.
	 */
	long prevLastTourneyId;
	
	protected void onCreate(Bundle savedInstanceBundle) {
		// application and mService are read before any UI or request code runs, because
		// displayTournaments and the request methods use both.
		super.onCreate(savedInstanceBundle);
		 
		application = (GameApplication) getApplication();
		mService = application.getPzIRemote();
		
		getLayoutInflater().inflate(R.layout.tournament, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		
		// This disables hardware menu key to show in action bar and we can able to see the menu icon
		  try {
		    // getDeclaredField throws NoSuchFieldException when the field is absent rather than
		    // returning null, so it is the catch below that lets startup continue on platforms
		    // without this field.
		    ViewConfiguration config = ViewConfiguration.get(this);
		    Field menuKeyField = ViewConfiguration.class
		        .getDeclaredField("sHasPermanentMenuKey");
		    if (menuKeyField != null) {
		      menuKeyField.setAccessible(true);
		      menuKeyField.setBoolean(config, false);
		    }
		  } catch (Exception ex) {
		    // Ignore
		  }
		 
		// A single transaction is opened here. initPlayerHeaderUI adds its fragment to it, and
		// only initTourneyHeaderUI commits it, so those two calls must run in this order and after
		// this line.
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		
		// This preference file supplies membership, clubName, profilePicUrl and the hand
		// thresholds read later in this class.
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		initUI();
		initConnection(null);
		initPlayerHeaderUI();
		initTourneyHeaderUI();
		// The receiver compares incoming actions against "MP_" plus the restart name chosen by
		// buildType, so these two filters cover both build types.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
		
		swipeRefreshLayout.setOnRefreshListener(this);
		
		// bindService needs an explicit intent on newer platforms, so the Play Store package is
		// set on the billing action. The connection object stores the binder in iapBillingService
		// once it arrives.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, iapBillingServiceConn, Context.BIND_AUTO_CREATE);

	}
	
	@Override
	public void onBackPressed() {
		application.setCurrentActivity(0);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("PLAY_MATCH_POKER");
		intent.putExtra("gotoGameMenu", true);
		intent.putExtra("cameFromApp", true);
		startActivity(intent);
	}
	
	protected void onResume() {
		// activityName is compared by the receiver against MPlayController's current activity, so
		// most server events are handled only while this screen is the one in front.
		application.setCurrentActivity(4);
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();
		// The cached list is shown first. The posted runnable then starts the spinner and asks for
		// a fresh first page; posting it waits until the view is attached, so setRefreshing is
		// visible.
		displayTournaments();
		swipeRefreshLayout.post(new Runnable() {
			@Override public void run() {
				swipeRefreshLayout.setRefreshing(true); sendRequestForTournaments();
			}
		});
	}
	
	protected void onDestroy(){
		// unbindService is called only when the billing connection has delivered a binder.
		if (iapBillingService != null) {
            unbindService(iapBillingServiceConn);
        }
		// A single unregisterReceiver call removes every filter that serviceResponse was
		// registered with, including those added in initConnection.
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	/**
	 * iapBillingService is null until the platform connects and again after a disconnect. The
	 * purchase flow in showDialogForPayment dereferences it inside a catch-all.
	 */
	ServiceConnection iapBillingServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iapBillingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                IBinder service) {
            iapBillingService = IInAppBillingService.Stub.asInterface(service);
        }
    };


	protected void onPause() {
		super.onPause();
	}
	protected void onStart() {
		super.onStart();
	}
	protected void onStop() {
		super.onStop();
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
			
			@SuppressWarnings("unused")
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Only downward scrolls (positive dy) can trigger paging.
				if(dy > 0)
				{
				    int visibleItemCount = linearLayoutManager.getChildCount();
				    int totalItemCount = linearLayoutManager.getItemCount();
				    int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
				    // Example: the first visible item is position 10 and 6 rows are on screen, so
				    // lastInScreen is 16. With 16 items in the adapter, the bottom has been
				    // reached.
				    int lastInScreen = firstVisibleItem + visibleItemCount;
				     
				    // The totalItemCount != 0 test keeps the next line from reading tourneyList at
				    // index -1 when the list is empty.
				    if(lastInScreen == totalItemCount && !loadingMore && totalItemCount != 0)
				    {
				    	lastTouryId = tourneyList.get(tourneyList.size() - 1).getTourneyId();
				    	if(prevLastTourneyId != lastTouryId){
				    		sendRequestForTournamentsEndLessScroll();
				    	}
				    }
				    
				}
			}
			
		});
	}
	
	/**
	 * The adapter is rebuilt around tourneyList on the UI thread. setRefreshing(false) below runs
	 * on the calling thread, outside that runnable.
	 */
	public void displayTournaments() {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				tournamentAdapter = new TournamentAdapter(TournamentActivity.this,application,mService,tourneyList);
				tourneyListView.setAdapter(tournamentAdapter);
				loadingMore = false;
			}
		});
		swipeRefreshLayout.setRefreshing(false);
	}
	
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
		playerHeaderLayout.bringToFront();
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
	
	/**
	 * Requests the first page: es is false and no lTId is sent. shstr is included only while
	 * search is enabled, and nothing is sent when no game is selected.
	 */
	public void sendRequestForTournaments() {
		JSONObject reqJson = new JSONObject();
		// Setting this before sending makes the reply replace tourneyList rather than append to
		// it.
		isEndScroll = false;
		GameDetails gameDetails = application.getSelectedGame();
		
		if(gameDetails != null) {
			try {
				reqJson.put("gId", gameDetails.getGameId());
				reqJson.put("es", false);
				if(isSearchEnable){
					reqJson.put("shstr", searchString);
				}
				
				mService.sendExtensionRequest("getTourneys", reqJson.toString(), false, (byte) 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Requests the page after lastTouryId, with es set to true. The current search string is kept
	 * on the request while search is enabled.
	 */
	public void sendRequestForTournamentsEndLessScroll() {
		JSONObject reqJson = new JSONObject();
		isEndScroll = true;
		// Recording the id before sending stops repeated scroll events at the same bottom row from
		// requesting the same page again.
		prevLastTourneyId = lastTouryId;
		GameDetails gameDetails = application.getSelectedGame();
		
		if(gameDetails != null) {
			try {
				reqJson.put("gId", gameDetails.getGameId());
				reqJson.put("lTId", lastTouryId);
				reqJson.put("es", true);
				if(isSearchEnable){
					reqJson.put("shstr", searchString);
				}
				mService.sendExtensionRequest("getTourneys", reqJson.toString(), false, (byte) 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Parses the reply into new Tourney objects and then either replaces tourneyList or appends to
	 * it, depending on isEndScroll. If parsing fails partway, the items parsed before the bad
	 * element are still used.
	 */
	public void setTourneyListData(String tourneyListString) {
		List<Tourney> updatedTourneyList = new ArrayList<Tourney>();
		try {
			JSONArray jsonArray = new JSONArray(tourneyListString);
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				Tourney tourney = new Tourney();
				tourney.fromJsonString(json.toString());
				updatedTourneyList.add(tourney);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// A first-page reply, from refresh, search or resume, clears the list before adding. A
		// next-page reply keeps the existing rows.
		if(!isEndScroll){
			tourneyList.clear();
		} 
		tourneyList.addAll(updatedTourneyList);	
		
		// When appending, the existing adapter is only notified. A full reload goes through
		// displayTournaments, which also resets loadingMore and stops the spinner.
		if(isEndScroll){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(tournamentAdapter != null){
						tournamentAdapter.notifyDataSetChanged();
					}
				}
			});
		} else {
			displayTournaments();
		}
		
		
		
		// A skin pack is downloaded when its packId is positive and either its folder is missing
		// or the local revision is lower than the tourney's. Example: pack 5 has a folder at
		// revision 2 and the server says 3, so the second branch downloads. A packId of 0 never
		// downloads.
		for(int i = 0; i < updatedTourneyList.size(); i++){
			Tourney tourney = updatedTourneyList.get(i);
			SkinPackDAO skinPackDAO = new SkinPackDAO(TournamentActivity.this);
			
			int localRevNo = skinPackDAO.getRevisionNo(tourney.getPackId());
			
			if (tourney.getPackId() > 0 && !checkSkinPackExists(tourney.getPackId())) {
				// The URL is the stored profilePicUrl base followed by a fixed path and the pack
				// id. For pack 12 the URL ends in SkinPacks/12.zip, and an absent preference
				// leaves only that path.
				String skinPackUrl = loginPrefs.getString("profilePicUrl", "") + "DorreTix/SkinPacks/" + tourney.getPackId() + ".zip";
				// The task receives this activity as its callback, so skinPackDownloaded refreshes
				// the rows when it reports back.
				new DownloadSkinPackTask(getApplicationContext(), application.getPzIRemote(), tourney.getPackId(), tourney.getRevNo(), skinPackUrl ,TournamentActivity.this).execute();
		    } else if(tourney.getPackId() > 0 && localRevNo < tourney.getRevNo()) {
		    	String skinPackUrl = loginPrefs.getString("profilePicUrl", "") + "DorreTix/SkinPacks/" + tourney.getPackId() + ".zip";
		    	new DownloadSkinPackTask(getApplicationContext(), application.getPzIRemote(), tourney.getPackId(), tourney.getRevNo(), skinPackUrl, TournamentActivity.this).execute();
		    }
		}
	}

	@Override
	public boolean checkSkinPackExists(int fileName) {
		boolean isPackExist = false;
		try {
			File file = new File(getApplicationContext().getExternalFilesDir(null).getPath()+ "/mPlay/Skin Packs/" + fileName);
			
			if(file.isDirectory()) {
				isPackExist = true;
			} else {
				isPackExist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPackExist;
	}
	
	/**
	 * Replaces the whole entry that has the same tourney id with the freshly parsed object,
	 * keeping its position. If no id matches, the list stays the same but is still redisplayed.
	 */
	public void updateTournamentDetails(String tourneyString) {
		Tourney tourney = null;
		try {
			JSONObject json = new JSONObject(tourneyString);
			tourney = new Tourney();
			tourney.fromJsonString(json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < tourneyList.size(); i++){
			if(tourneyList.get(i).getTourneyId() == tourney.getTourneyId()){
				tourneyList.remove(i);
				tourneyList.add(i, tourney);
				break;
			}
		}
		
		displayTournaments();
	}
	
	/**
	 * Unlike the string overload, this copies only the squad id, squad name, captain flag and
	 * joined flag onto the matching entry. All other fields of the listed tourney are left
	 * untouched.
	 */
	public void updateTournamentDetails(Tourney tourney) {
		
		for(int i = 0; i < tourneyList.size(); i++){
			if(tourneyList.get(i).getTourneyId() == tourney.getTourneyId()){
				tourneyList.get(i).setSquadId(tourney.getSquadId());
				tourneyList.get(i).setSquadName(tourney.getSquadName());
				tourneyList.get(i).setIsSquadCaptain(tourney.getIsSquadCaptain());
				tourneyList.get(i).setIsJoined(tourney.isJoined());
				break;
			}
		}
		
		displayTournaments();
	}
	
	Dialog annoyingDialog;
	Dialog bronzeDialog;
	
	int selectedTournament = 0;
	
	/**
	 * Membership 1 opens the info screen directly. For any other value, the position is saved in
	 * selectedTournament and the club-prompt dialog is shown only when clubName is empty or "--".
	 * Example: membership 0 with club "North" goes straight to the info screen.
	 */
	public void checkForSubscriptionStatus(int position){
		int membershipStatus = loginPrefs.getInt("membership", 0);
		String selectedClub = loginPrefs.getString("clubName", "");
		if(membershipStatus == 1){
			clickedOnTournamentInfo(position);
		} else {
			selectedTournament = position;
			if(selectedClub == null || selectedClub.equals("") || selectedClub.equals("--")){
				showDialogForClub();
			} else {
				clickedOnTournamentInfo(position);
			}
		}
	}
	
	/**
	 * Closing this prompt still opens the saved tournament. Choosing the profile area opens
	 * profile settings instead and does not open the tournament.
	 */
	public void showDialogForClub() {
		annoyingDialog = new Dialog(TournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		annoyingDialog.setContentView(R.layout.annoying_popup_club);
		annoyingDialog.setCancelable(true);
		
		TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
		final RelativeLayout profileLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.profile_layout);
		
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickedOnTournamentInfo(selectedTournament);
				annoyingDialog.dismiss();
			}
		});
		
		profileLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
				startProfileActivity();
				
			}
		});
		
		// The listener only swaps the pressed and normal backgrounds. Returning false lets the
		// click listener still fire.
		profileLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					profileLayout.setBackgroundResource(R.drawable.blue_button_pressed);
					
				} else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction()== MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					profileLayout.setBackgroundResource(R.drawable.blue_button);
				}
				return false;
			}
		});
		annoyingDialog.show();
	}
	
	public void startProfileActivity() {
		Intent intent = new Intent(TournamentActivity.this, ProfileSettingsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Any earlier instance is dismissed first so only one is on screen. The dialog cannot be
	 * cancelled, so OK is its only exit, and OK opens the info screen for the given position.
	 */
	public void showSubscriptionDueDialog(final int position) {
		if(subscriptionDueDialog != null){
			subscriptionDueDialog.dismiss();
		}
		subscriptionDueDialog = new Dialog(TournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		subscriptionDueDialog.setContentView(R.layout.subscription_due_dialog);
		subscriptionDueDialog.setCancelable(false);
		subscriptionDueDialog.show();
		
		final Button okButton = (Button) subscriptionDueDialog.findViewById(R.id.ok_button);
				
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subscriptionDueDialog.dismiss();
				clickedOnTournamentInfo(position);
			}
		});
		
		okButton.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					okButton.setBackgroundResource(R.drawable.white_button_pressed);
					
				} else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction()== MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					okButton.setBackgroundResource(R.drawable.white_button);
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Sends an empty payload. The reply arrives as the paymentReasons command and is routed to
	 * updatePaymentReasons.
	 */
	public void sendRequestForPaymentReasons() {
		try {
			mService.sendExtensionRequest("getPaymentReasons", "", false, (byte) 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	List<PaymentReason> paymentReasonList = new ArrayList<PaymentReason>();
	int selectedReasonId = 0;
	
	/**
	 * Rebuilds paymentReasonList and preselects the first entry, recording its id in
	 * selectedReasonId. The payment dialog opens only when at least one reason parsed; a parse
	 * error jumps past that check, so no dialog appears.
	 */
	public void updatePaymentReasons(String paymentReasonJsonString) {
		paymentReasonList.clear();
		try {
			JSONArray jsonArray = new JSONArray(paymentReasonJsonString);
			for(int i = 0; i < jsonArray.length(); i++) {
				PaymentReason paymentReason = new PaymentReason();
				paymentReason.fromJSONObject(jsonArray.getJSONObject(i));
				if(i == 0) {
					selectedReasonId = paymentReason.getReasonId();
					paymentReason.setSelected(true);
				}
				paymentReasonList.add(paymentReason);
			}
			if(paymentReasonList.size() != 0) {
				showDialogForPayment();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	
	/**
	 * Shows the join or renew prompt: membership 2 gets the join label and any other value gets
	 * renew. The pay button always uses the first reason's product, not the reason picked in the
	 * reasons dialog.
	 */
	public void showDialogForPayment() {
		annoyingDialog = new Dialog(TournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		annoyingDialog.setContentView(R.layout.annoying_popup);
		annoyingDialog.setCancelable(true);
		final RelativeLayout paymentLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.payment_layout);
		TextView joinLabel = (TextView) annoyingDialog.findViewById(R.id.join_label);
		joinLabel.setText(getString(R.string.annoying_popup_tournaments));
		TextView statusText = (TextView) annoyingDialog.findViewById(R.id.status_text);
		if(loginPrefs.getInt("membership", 0) == 2){
			statusText.setText(getString(R.string.join_now));
		} else {
			statusText.setText(getString(R.string.renew_now));
		}		
		paymentLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
				
				
				if(paymentReasonList.size() > 0) {
					String selectedClub = loginPrefs.getString("clubName", "");
					// Without a club set, the user is sent to profile settings and billing is not
					// contacted.
					if(selectedClub == null || selectedClub.equals("") || selectedClub.equals("--")){
						Intent intent = new Intent(TournamentActivity.this, ProfileSettingsActivity.class);
						startActivity(intent);
						return;
					}
					try {
						Bundle skuBundle = new Bundle();
						ArrayList<String> skuList = new ArrayList<String>();
				        skuList.add(paymentReasonList.get(0).getGoogleProductId());
				        skuBundle.putStringArrayList("ITEM_ID_LIST", skuList);
				        // Queries price details for that one product. Any failure here or later,
				        // including iapBillingService still being null, lands in the catch below.
				        Bundle skuDetailsBundle = iapBillingService.getSkuDetails(3, getPackageName(), "inapp", skuBundle);
				        
				        int skuResponseCode = skuDetailsBundle.getInt("RESPONSE_CODE");
				        
				        if (skuResponseCode == 0) {
				        	String skuDetails = skuDetailsBundle.getStringArrayList("DETAILS_LIST").get(0);
				        	JSONObject skuDetailsJson = new JSONObject(skuDetails);
				        	// Integer division truncates the price. Example: 4,990,000 micros
				        	// gives 4.
				        	amount = skuDetailsJson.getLong("price_amount_micros")/1000000;
				        	currency = skuDetailsJson.getString("price_currency_code");
				        	reasonId = paymentReasonList.get(0).getReasonId();
				        	Bundle buyIntentBundle = iapBillingService.getBuyIntent(3, getPackageName(),paymentReasonList.get(0).getGoogleProductId(), "inapp","");
				        	int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
				        
					        if(responseCode == 0) {			        
					        	PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
					        	// Launches the purchase flow with request code 1001. Its outcome
					        	// is delivered to this activity's result callback.
					        	startIntentSenderForResult(pendingIntent.getIntentSender(),1001, new Intent(),	Integer.valueOf(0),	Integer.valueOf(0), Integer.valueOf(0));								
							}else if(responseCode == 7) {
					        	Toast.makeText(TournamentActivity.this, R.string.product_already_purchased, Toast.LENGTH_SHORT).show();
							        
							    Bundle ownedItems = iapBillingService.getPurchases(3, getPackageName(), "inapp", null);
							    
							    int response = ownedItems.getInt("RESPONSE_CODE");
							    if (response == 0) {
							    	ArrayList<String> ownedSkus =
							    	ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
							    	ArrayList<String>  purchaseDataList =
							    	ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							    	ArrayList<String>  signatureList =
							    	ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							    	ownedItems.getString("INAPP_CONTINUATION_TOKEN");
							        for (int i = 0; i < purchaseDataList.size(); ++i) {
							        String purchaseData = purchaseDataList.get(i);
							        String signature = signatureList.get(i);
							        String sku = ownedSkus.get(i);
							        if(sku.equals(paymentReasonList.get(0).getGoogleProductId())){
					    	       	sendRequestForPaymentMade(purchaseData, signature, application.getSelectedGame().getGameId());
							        }
									}
							    }
		        			}
				        } else {
				              Toast.makeText(TournamentActivity.this, "There is no product with given sku.",Toast.LENGTH_SHORT).show();
				        }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		paymentLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					paymentLayout.setBackgroundResource(R.drawable.green_button_pressed);
					
				} else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction()== MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
					paymentLayout.setBackgroundResource(R.drawable.green_button);
				}
				return false;
			}
		});
		
		// The close-icon area only dismisses the dialog. The close text also opens the saved
		// tournament's info screen.
		RelativeLayout closeIconLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.close_icon_layout);
		closeIconLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
			}
		});
		
		TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
		cancelDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				annoyingDialog.dismiss();
				clickedOnTournamentInfo(selectedTournament);
			}
		});
		annoyingDialog.show();
	}
	
	/**
	 * Lists paymentReasonList through PaymentReasonsDialogAdapter, whose row selection calls back
	 * into updatePaymentReason. Confirm closes the dialog and starts the payment screen with the
	 * selected reason id.
	 */
	public void showPaymentReasonsDialog() {
		paymentReasonsDialog = new Dialog(TournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		paymentReasonsDialog.setContentView(R.layout.payment_reasons_dialog);
		paymentReasonsDialog.setCancelable(true);
		
		paymentReasonsListView = (ListView) paymentReasonsDialog.findViewById(R.id.payment_reasons_listview);
		paymentReasonsDialogAdapter = new PaymentReasonsDialogAdapter(this, paymentReasonList);
		paymentReasonsListView.setAdapter(paymentReasonsDialogAdapter);
		
		RelativeLayout cancelLayout = (RelativeLayout) paymentReasonsDialog.findViewById(R.id.cancel_button_layout);
		TextView cancelTxt = (TextView) paymentReasonsDialog.findViewById(R.id.cancel_button);
		
		View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paymentReasonsDialog.dismiss();
			}
		};
		
		cancelLayout.setOnClickListener(cancelPaymentListener);
		cancelTxt.setOnClickListener(cancelPaymentListener);		
		
		RelativeLayout confirmLayout = (RelativeLayout) paymentReasonsDialog.findViewById(R.id.confirm_button_layout);
		TextView confirmTxt = (TextView) paymentReasonsDialog.findViewById(R.id.confirm_button);
		
		View.OnClickListener confirmPaymentListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paymentReasonsDialog.dismiss();
				startPaymentActivity();
			}
		};
		
		confirmLayout.setOnClickListener(confirmPaymentListener);
		confirmTxt.setOnClickListener(confirmPaymentListener);
		
		paymentReasonsDialog.show();
		
	}
	
	/**
	 * Uses selectedReasonId, which holds the first reason from updatePaymentReasons unless
	 * updatePaymentReason changed it.
	 */
	public void startPaymentActivity() {
		Intent intent = new Intent(this,PaymentActivity.class);
		intent.putExtra("reasonId", selectedReasonId);
		startActivity(intent);
	}
	
	Dialog paymentReasonsDialog;
	ListView paymentReasonsListView;
	PaymentReasonsDialogAdapter paymentReasonsDialogAdapter;
	
	/**
	 * Shows the medal dialog only when the payload's inventory id is 2 and its value is 1. Any
	 * other pair, or JSON without those keys, does nothing.
	 */
	public void updateUserMedal(String jsonString)
	{
		try {
			JSONObject json = new JSONObject(jsonString);
			int inventoryId = json.getInt("inventoeyId");
			int inventoryValue = json.getInt("inventoryValue");
			
			if(inventoryId == 2 && inventoryValue == 1){
				showDialogForBronze();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	 /**
	  * Builds the three hand ranges from stored thresholds. Example: a level-2 threshold of 50 and
	  * a level-3 threshold of 200 show "1-49 Hands", "50-199 Hands" and "200+ Hands". Both buttons
	  * only dismiss the dialog.
	  */
	 public void showDialogForBronze(){
		 bronzeDialog = new Dialog(TournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		 bronzeDialog.setContentView(R.layout.annoying_popup_broze);
		 bronzeDialog.setCancelable(true);
			
		 TextView cancelDialog = (TextView) bronzeDialog.findViewById(R.id.close_icon);
		 final RelativeLayout continueLayout = (RelativeLayout) bronzeDialog.findViewById(R.id.payment_layout);
			
		 TextView bronze_hands_number = (TextView) bronzeDialog.findViewById(R.id.bronze_hands_number);
			TextView silver_hands_number = (TextView) bronzeDialog.findViewById(R.id.silver_hands_number);
			TextView gold_hands_number = (TextView) bronzeDialog.findViewById(R.id.gold_hands_number);
			TextView keep_it_up_label = (TextView) bronzeDialog.findViewById(R.id.keep_it_up_label);
			
			// Reassigns the shared loginPrefs field, pointing it at the same preference file as in
			// onCreate.
			loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
			
			int silverHands = loginPrefs.getInt("hands_for_level2", 0);
			int goldHands = loginPrefs.getInt("hands_for_level3", 0);
			int handsToQualify = loginPrefs.getInt("qual_hands", 0);
			
			bronze_hands_number.setText("1-" + (silverHands - 1) + " Hands");
			silver_hands_number.setText(silverHands + "-" + (goldHands - 1) + " Hands");
			gold_hands_number.setText(goldHands + "+ Hands");
			keep_it_up_label.setText(getString(R.string.keep_it_up_text_bronze, handsToQualify));
			
			cancelDialog.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					bronzeDialog.dismiss();
				}
			});
		
			continueLayout.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					bronzeDialog.dismiss();
				}
			});
		
			continueLayout.setOnTouchListener(new View.OnTouchListener() {
			
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
					{
						continueLayout.setBackgroundResource(R.drawable.blue_button_pressed);
						
					} else if(event.getAction() == MotionEvent.ACTION_UP ||event.getAction()== MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
						continueLayout.setBackgroundResource(R.drawable.blue_button);
					}
					return false;
				}
			});
			bronzeDialog.show();
	 }
	
	 @SuppressLint("DefaultLocale")
	 	public void installGame(GameDetails game) {

	 		// The tracking action is sent only when the game has a non-blank store URL. Otherwise
	 		// the method does nothing.
	 		if (game.getPlayStoreURL() != null && !game.getPlayStoreURL().trim().equals("")) {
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
	 
	 /**
	  * The position must be a valid index into tourneyList. Every field the info screen needs is
	  * copied into extras, so that screen does not read this list.
	  */
	 public void clickedOnTournamentInfo(int position) {
		 	Tourney tourney = tourneyList.get(position);
		 	Intent intent = new Intent(TournamentActivity.this, TournamentInfoActivity.class);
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
	 		
	 		// FLAG_ACTIVITY_NO_HISTORY keeps the info screen off the back stack once the user
	 		// leaves it.
	 		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	 		startActivity(intent);
	 	}
	 
		//******************************** DorreTix remote service code *******************************************//

	 	void initConnection(final String pkgName) {
	 		// When the remote service connects, its binder is handed to mService through
	 		// setiRemote, which is what the request methods call into. A disconnect clears iRemote
	 		// and sets isServiceDisconnected.
	 		mServiceConnection = new ServiceConnection() {
	 			@Override
	 			public void onServiceDisconnected(ComponentName name) {
	 				iRemote = null;
	 				isServiceDisconnected = true;
	 			}

	 			@Override
	 			public void onServiceConnected(ComponentName name, IBinder boundService) {
	 				isServiceDisconnected = false;
	 				iRemote = IRemote.Stub.asInterface(boundService);
	 				mService.setiRemote(iRemote);
	 			}
	 		};
	 		// Binding happens only when no remote interface is held yet. buildType 1 picks the dev
	 		// action and 2 the normal one; any other value leaves the action unset.
	 		if (iRemote == null) {
	 			Intent it = new Intent();
	 			if (buildType == 1) {
	 				it.setAction("com.tellelio.service.MPServiceConnectionDev");
	 			} else if (buildType == 2) {
	 				it.setAction("com.tellelio.service.MPServiceConnection");
	 			}
	 			// When no explicit intent is produced, there is no bind and none of the receiver
	 			// filters below are registered.
	 			Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);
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

	 				IntentFilter smsFilter = new IntentFilter();
	 				smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
	 				smsFilter.setPriority(999);
	 				registerReceiver(serviceResponse, new IntentFilter(smsFilter));

	 			}
	 		}
	 	}

	 	/**
	 	 * Only broadcasts carrying a buildType extra equal to this app's buildType are handled.
	 	 * Events for the other build are ignored.
	 	 */
	 	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
	 		public void onReceive(Context context, Intent intent) {
	 			if (intent.hasExtra("buildType")) {
	 				if (buildType == intent.getIntExtra("buildType", 0)) {
	 					String serviceRestartedIntent = "";
	 					if (buildType == 1) {
	 						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
	 					} else if (buildType == 2) {
	 						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
	 					}
	 					// Example: with buildType 2 the expected action is
	 					// MP_DORRETIX_SERVICE_RESTARTED, one of the actions registered in
	 					// onCreate. It reconnects using the sender's package name, but only when
	 					// mService is null.
	 					if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
	 						Log.d("Main Activity Receiver", "DorreTix Service Restarted");
	 						if (mService == null) {
	 							String dorreTixServicePkgName = intent.getStringExtra("pkgName");
	 							initConnection(dorreTixServicePkgName);
	 						}
	 					} else if (intent.getAction().equals("MP_logout")) {
	 						// Logout is acted on only while this screen is current: it deletes the
	 						// temporary picture, clears login data, opens the login screen and
	 						// finishes this activity.
	 						if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
	 							try {
	 								// Deletes the temporary profile picture file
	 								deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
	 								mService.performAction("clearLoginData", "");
	 								Intent login = new Intent(TournamentActivity.this, LoginActivity.class);
	 								startActivity(login);
	 								finish();
	 							} catch (RemoteException e) {
	 								e.printStackTrace();
	 							}
	 						}
	 					} else if (intent.getAction().equals("MP_extensionResponse")) {
	 						serverCmd = intent.getStringExtra("cmd");
	 						try {

	 							// valueOf throws IllegalArgumentException for a command with no
	 							// enum constant, and the catch below only prints it, so unknown
	 							// commands are dropped.
	 							switch (Utils.serverCommands.valueOf(serverCmd)) {
	 							case tourneysList:

	 								serverResponse = intent.getStringExtra("jsonString");

	 								setTourneyListData(serverResponse);
	 								return;

	 							case updateTourney:

	 								serverResponse = intent.getStringExtra("jsonString");

	 								updateTournamentDetails(serverResponse);
	 								return;

	 							// These two commands only store the payload and do not touch the
	 							// list.
	 							case tourneysLBList:

	 								serverResponse = intent.getStringExtra("jsonString");
	 								return;

	 							case maxLossReached:

	 								serverResponse = intent.getStringExtra("jsonString");
	 								return;

	 							// Builds a partial Tourney that carries only the id and squad
	 							// fields, so the merging overload of updateTournamentDetails is
	 							// used and the other fields of the listed entry survive.
	 							case joinedTourney:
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

	 							// Clears the squad fields and the joined flag on the matching
	 							// entry through the same merging overload.
	 							case leftTourney:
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

	 							// The check-in code and the checked-in flag in the next case are
	 							// written onto the matching entry in place. Neither case rebuilds
	 							// nor notifies the adapter.
	 							case tourneyCheckInCode:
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

	 							case LPlrChkdIn:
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

	 							// Writes the session, table and seat onto the matching entry and
	 							// sets its status to 11.
	 							case seatAlloc:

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

	 							case gameList:
	 								break;

	 							case paymentReasons:
	 								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
	 									serverResponse = intent.getStringExtra("jsonString");
	 									updatePaymentReasons(serverResponse);
	 								}
	 								return;
	 								
	 							case BAUIDU:
	 								if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
	 									updateUserMedal(intent.getStringExtra("jsonString"));
	 								}
	 								return;

	 							default:
	 								return;
	 							}
	 							// Seat allocation and game list updates refresh the tournaments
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
	public void onRefresh() {
		sendRequestForTournaments();
	}

	@Override
	public void clickedOnSearchButton(String searchStr, boolean isSearch) {
		searchString = searchStr;
		isSearchEnable = isSearch;
		sendRequestForTournaments();
	}

	@Override
	public void skinPackDownloaded(int packId, int revNo) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(tournamentAdapter != null){
					tournamentAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void updatePaymentReason(int position) {
		List<PaymentReason> reasonsList = new ArrayList<PaymentReason>();
		reasonsList.addAll(paymentReasonList);
		for(int i = 0; i < reasonsList.size(); i++){
			reasonsList.get(i).setSelected(false);
		}
		
		selectedReasonId = reasonsList.get(position).getReasonId();
		reasonsList.get(position).setSelected(true);
		
		paymentReasonList.clear();
		paymentReasonList.addAll(reasonsList);
		paymentReasonsListView.invalidate();
		
		paymentReasonsDialogAdapter.notifyDataSetChanged();
	}
}

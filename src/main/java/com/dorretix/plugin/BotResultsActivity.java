/*
 * Shows the hands played in one bot session, lets the user page through and search them, shares a
 * results link and asks for the replay of a single hand. onCreate reads intent extras into
 * botTourney, wires the views and binds the remote service. Once connected, the service connection
 * requests the first page of hands and loads both profile pictures. Results arrive as broadcasts
 * in serviceResponse, which passes the JSON to updateBotHandResults to replace or extend
 * botHandResultList, the list the adapter displays. The loading flag lets scroll paging keep only
 * one page request pending, and isSearchEnable with searchString decides whether requests carry a
 * search term.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.adapter.BotResultsAdapter;
import com.dorretix.plugin.adapter.DividerItemDecoration;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.BotHandResult;
import com.dorretix.plugin.dto.BotTourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Purpose of this activity is to display the hand results of a Bot Tournament session.
 * 
 *
 */

public class BotResultsActivity extends BaseActivity implements BotResultsAdapter.BotResultsAdapterCallBack{

	/**
	 * Static, so it is shared by every instance; onCreate sets it before any other method reads
	 * it.
	 */
	static GameApplication application;

	TextView search, btnSearch, date, botName;
	EditText edtSearchHands;
	RelativeLayout handsLayout, searchIconLayout, searchLayout, noSearchResultsLayout, btnSearchLayout;

	ImageView botProfilePic, playerProfilePic;
	RecyclerView handsListView;

	/**
	 * Built by loadDataFromIntent in onCreate; the scroll listener, requests, picture loading and
	 * date display all read it afterwards.
	 */
	BotTourney botTourney = null;
	BotHandResult botHandResult = null;

	/**
	 * This single list object is handed to every adapter instance and is never reassigned, so
	 * clearing or appending to it followed by notifyDataSetChanged refreshes the display.
	 */
	List<BotHandResult> botHandResultList = new ArrayList<BotHandResult>();
	
	BotResultsAdapter  botResultsAdapter = null;
	
	/**
	 * True means scroll paging may send a request; the scroll listener clears it when sending, and
	 * updateBotHandResults sets it again only when the merged list is non-empty.
	 */
	private boolean loading = true;

	String userName;
	SharedPreferences loginPrefs;
	SimpleDateFormat sdf, sdfOutPut;
	String profilePicUrlOnServer;

	PlayerHeaderFragment playerHeader;
	
	/**
	 * Last non-empty text submitted from the search field; requests send it only while
	 * isSearchEnable is true.
	 */
	String searchString;

	private boolean isSearchEnable;

	/**
	 * Handles broadcasts from the DorreTix service: service restart, logout and
	 * the bot session hands response.
	 */

	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose buildType extra equals this build's type are handled; an
			// intent without the extra reads as 0 and is ignored.
			if(intent.hasExtra("buildType") && buildType == intent.getIntExtra("buildType", 0)){
				// Build type 1 selects the dev restart action and 2 the release one; any other
				// value leaves the name empty, so the restart branch would only match the action
				// "MP_".
				String serviceRestartedIntent = "";
				if(buildType == 1){
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
				}else if(buildType == 2){
					serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
				}

				if(intent.getAction().equals("MP_"+serviceRestartedIntent)){
					Log.d("Main Activity Receiver", "DorreTix Service Restarted");
					// Reconnect only when no service wrapper is held, binding to the package named
					// in the restart broadcast.
					if(mService == null){
						String dorreTixServicePkgName = intent.getStringExtra("pkgName");
						initConnection(dorreTixServicePkgName);
					}
				}else if(!intent.getAction().equals("MP_connection")
						&& !intent.getAction().equals("MP_connectionLost") && !intent.getAction().equals("MP_login")){
					if(intent.getAction().equals("MP_logout")){
						// Logout is acted on only when the controller's current activity is this
						// one, so a background instance does not open a second login screen.
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							try {
								deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
								// If clearing login data throws RemoteException, the login screen
								// is not opened and this activity stays.
								mService.performAction("clearLoginData", "");
								Intent login = new Intent(BotResultsActivity.this, LoginActivity.class);
								BotResultsActivity.this.startActivity(login);
								BotResultsActivity.this.finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						}
					}else if(!intent.getAction().equals("MP_roomJoin")
							&& !intent.getAction().equals("MP_userEnterRoom")
							&& intent.getAction().equals("MP_extensionResponse")){
						serverCmd = intent.getStringExtra("cmd");
						try {
							// valueOf throws for a command name not in the enum or a missing cmd
							// extra; the catch only prints it, so such responses are dropped.
							switch(Utils.serverCommands.valueOf(serverCmd)){
							case botSessionHands:
								serverResponse = intent.getStringExtra("jsonString");
								updateBotHandResults(serverResponse);
								break;
							default:
								break;
							}
						} catch (Exception e) {
							System.out.println("Exception : "+e.toString());
						}
					}
				}
			}
		}
	};

	/**
	 * Life Cycle Method. Retrieving data from the Intent that is sent from the parent Activity.
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GameApplication)getApplication();
		// mService must be set here because onServiceConnected calls setiRemote on it.
		mService = application.getPzIRemote();
		getLayoutInflater().inflate(R.layout.bot_results, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		fm = getSupportFragmentManager();
		// The transaction begun here is committed in initPlayerHeaderUI.
		fragmentTransaction = fm.beginTransaction();
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdfOutPut = new SimpleDateFormat("d MMM yyyy");
		// Must run before initUI and initConnection, since the scroll listener, the request and
		// the picture loading all read botTourney.
		loadDataFromIntent(getIntent());
		initUI();
		initConnection(null);
		initPlayerHeaderUI();	
		// The restart actions are registered unconditionally; the other actions are registered
		// only in initConnection when a bind intent resolves.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));

	}

	@Override
	protected void onResume() {
		application.setCurrentActivity(9);
		// activityName is what the logout branch compares against the controller's current
		// activity.
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();

		// Runs on every resume, so a new adapter is created each time over the same list.
		displayBotTournamentInfo();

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
		// One unregister call removes the receiver for every filter it was registered with.
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Starts the tournament list instead of calling super; this code does not finish the
		// activity.
		Intent back = new Intent(this, BotTournamentActivity.class);
		startActivity(back);
	}

	private void initUI() {
		botName = (TextView)findViewById(R.id.bot_name);
		handsLayout = (RelativeLayout)findViewById(R.id.hands_layout);
		noSearchResultsLayout = (RelativeLayout)findViewById(R.id.no_search_results_layout);
		date  = (TextView)findViewById(R.id.date);
		botProfilePic = (ImageView)findViewById(R.id.bot_profile_pic);
		playerProfilePic = (ImageView)findViewById(R.id.player_profile_pic);
		searchIconLayout = (RelativeLayout)findViewById(R.id.search_icon_layout);
		searchLayout = (RelativeLayout)findViewById(R.id.search_layout);
		btnSearchLayout = (RelativeLayout)findViewById(R.id.btn_search_layout);
		btnSearch = (TextView)findViewById(R.id.btn_search);
		search = (TextView)findViewById(R.id.search);
		edtSearchHands = (EditText)findViewById(R.id.edt_search_hands);
		handsListView =  (RecyclerView) findViewById(R.id.hands_list_view);

		// Captured by the scroll listener, which reads the item count from it.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		handsListView.setLayoutManager(linearLayoutManager);
		handsListView.setItemAnimator(new DefaultItemAnimator());
		

		handsListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		handsListView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override

			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{  
				//checks for scroll down
				if (dy > 0) {
					// The item count comes from the adapter and is 0 before an adapter is set.
					int totalItemsCount = linearLayoutManager.getItemCount();

					// To make a request for getting more items/notifications if already 
					//There is an ongoing request wait till that request is finished
					if(loading)
					{	
						// Paging stops once the loaded count reaches the hand total from the
						// intent; with hands=50 and 50 items shown, no request is made.
						if(totalItemsCount >= botTourney.getNoOfHands())
						{
							//All results are loaded

						}
						else if(botHandResultList.size()>0)
						{
							// Cleared before sending so further scroll events send nothing until
							// updateBotHandResults re-enables paging.
							loading = false;
							// The last hand's sequence and serial numbers form the cursor; a
							// positive sequence number makes the request ask for the hands after
							// it.
							sendRequestForBotHandsResults(botHandResultList.get(botHandResultList.size()-1).getHandSeqNo(), botHandResultList.get(botHandResultList.size()-1).getSerialNo());
						}
					}
				}
			} 
		});
		/**
		 * Click listener is set to name so that when it is clicked it goes back to 
		 * previous screen that is Bot Tournament List.
		 */

		botName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent back = new Intent(BotResultsActivity.this, BotTournamentActivity.class);
				startActivity(back);
			}
		});

		/**
		 * VISIBLE - This view is visible. Use this to make the layout visible. 
		 * INVISIBLE - This view is invisible, but it still takes up space for layout purposes.
		 * use this to hide the layout.
		 * GONE - This view is invisible, and it doesn't take any space for layout purposes.
		 */

		/**
		 * Click listener is set to seach icon if the search layout is visible, make 
		 * the layout invisible. If the search layout is not visible, then make the
		 * layout visible.
		 */

		searchIconLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon toggles the search panel: a visible panel is closed, a hidden one
				// opened.
				if(searchLayout.getVisibility() == View.VISIBLE)
				{
					// Closing an active search requests the first page without a search term, so
					// the list returns to all hands.
					if(isSearchEnable)
					{
						isSearchEnable = false;
						//make a request without the search string to get the bot tourney results
						sendRequestForBotHandsResults(0, 0);
					}
					// Clearing the text here means a reopened panel starts empty.
					edtSearchHands.setText("");
					searchLayout.setVisibility(View.GONE);
					searchIconLayout.setBackgroundColor(Color.parseColor("#2996d7"));
					search.setText(R.string.icon_magnifyingglass);
					search.setTextColor(Color.parseColor("#ffffff"));
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearchHands.getWindowToken(), 0);
				}
				else
				{
					searchLayout.setVisibility(View.VISIBLE);
					searchIconLayout.setBackgroundColor(Color.parseColor("#ffffff"));
					search.setText(R.string.icon_close_x);
					search.setTextColor(Color.parseColor("#2996d7"));
					edtSearchHands.setFocusableInTouchMode(true);
					edtSearchHands.setFocusable(true);
					edtSearchHands.requestFocus();
					// The keyboard is shown only when the field accepts focus.
					if(edtSearchHands.requestFocus()){
						getWindow().setSoftInputMode(1024);
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edtSearchHands, InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// toString never returns null, so only the length test decides; empty text stores
				// an empty searchString but sends nothing and leaves isSearchEnable as it was.
				if(edtSearchHands.getText().toString()!=null){
					searchString = edtSearchHands.getText().toString();
					if(edtSearchHands.getText().toString().length()!=0){
						isSearchEnable = true;

						// Cursor 0 requests the first page; updateBotHandResults replaces the list
						// when the response has no "lhsn".
						sendRequestForBotHandsResults(0, 0);

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtSearchHands.getWindowToken(), 0);

					}
				}

			}
		});

		// Tapping the layout around the button behaves exactly like the button itself.
		btnSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(edtSearchHands.getText().toString()!=null){
					searchString = edtSearchHands.getText().toString();
					if(edtSearchHands.getText().toString().length()!=0){
						isSearchEnable = true;
						sendRequestForBotHandsResults(0, 0);

						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(edtSearchHands.getWindowToken(), 0);
					}
				}

			}
		});

		edtSearchHands.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// GO and DONE keyboard actions search the same way as the button; handled is true
				// even for empty text, so the key action is consumed.
				if (actionId == EditorInfo.IME_ACTION_GO ||
						actionId == EditorInfo.IME_ACTION_DONE) {

					if(edtSearchHands.getText().toString()!=null){
						searchString = edtSearchHands.getText().toString();
						if(edtSearchHands.getText().toString().length()!=0){
							//Search string is not empty or null
							isSearchEnable = true;
							sendRequestForBotHandsResults(0, 0);
							InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(edtSearchHands.getWindowToken(), 0);


						}
					}

					handled = true;
				}
				return handled;
			}
		});

	}
	
	
	/**
	 * Shares a link to the results of this bot session.
	 */

	public void botResultsShare() {
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
		// Build type 2 shares a link on the live host and 1 on the qa host; any other value shares
		// nothing. Both links carry the tourney's user id and session id.
		if(buildType == 2)
		{

			shareTextIntent("live.example/ClubAdminPortal/mp-results-bot-sessions.html?reqType=1&userId="+botTourney.getUserId()+"&UBSId="+botTourney.getSessionId(), "Bot Tournament Results");				

		}
		else if(buildType == 1)
		{

			shareTextIntent("qa.example/ClubAdminPortal/mp-results-bot-sessions.html?reqType=1&userId="+botTourney.getUserId()+"&UBSId="+botTourney.getSessionId(), "Bot Tournament Results");			

		}
	}
	
	
	/**
	 * Opens the share chooser with the given text as an http link.
	 */

	@Override
	public void shareTextIntent(String text, String label) {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		// The scheme is prepended here, so callers pass the link without it.
		sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://"+text);			
		this.startActivity(Intent.createChooser(sharingIntent, label));

	}

	public void displayBotTournamentInfo() {
		Date clientStartDate = null;
		try {
			// The server date comes in year-month-day form and the service converts it to local
			// time; if parsing or the remote call fails, clientStartDate stays null and the raw
			// string is shown.
			Date serverStartDate = sdf.parse(botTourney.getDate());
			clientStartDate = new Date(mService.getServerEquivalantLocalTime(serverStartDate.getTime()));

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The date is shown as day/month/two-digit year after a leading slash.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy");
		String formattedDate = clientStartDate != null ? df.format(clientStartDate) : botTourney.getDate();
		date.setText("/ "+formattedDate);
		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		userName = loginPrefs.getString("userName", "");

		// The adapter wraps the shared list, so later updates reach it through
		// notifyDataSetChanged.
		botResultsAdapter = new BotResultsAdapter(this, application, mService, botHandResultList);
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				handsListView.setAdapter(botResultsAdapter);

			}
		});




	}

	/**
	 * Download the profile pic from server if they are not present or given filename is not found in 
	 * specific or given path else display the profile pic from file.
	 */

	public void loadBotProfilePic() {

		// The cache file name comes from the bot id. A missing file shows the placeholder while
		// the download runs; profilePicUrlOnServer is computed in onServiceConnected just before
		// this call.
		if(!checkFileExists("Bot"+botTourney.getBotId()+".jpg", "/mPlay/Profile Pictures/")) {

			//Download Bot profile pic.
			botProfilePic.setImageResource(R.drawable.icon);

			new DownloadProfileTask(BotResultsActivity.this, application, mService, botProfilePic,null, null).execute(new String[]{profilePicUrlOnServer, "Bot"+botTourney.getBotId()+".jpg", "/mPlay/Profile Pictures/"});


		} else {
			//show profile pic
			Uri fileUri = getFileURIFromPath("Bot"+botTourney.getBotId()+".jpg", "/mPlay/Profile Pictures/");
			// The file is decoded sampled to 60x60; a null URI or a failed decode falls back to
			// the placeholder icon.
			Bitmap bm = fileUri == null ? null : decodeSampledBitmapForGivenFile(fileUri.toString(), 60,60);
			if(bm == null){

				botProfilePic.setImageResource(R.drawable.icon);
			}else{
				botProfilePic.setImageBitmap(bm);
			}


		}

	}

	/**
	 * Download the profile pic from server if they are not present or given filename is not found in 
	 * specific or given path else display the profile pic from file.
	 */

	public void loadPlayerProfilePic(){


		loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		// userId and imageUrl are inherited fields; a missing userId preference gives 0, so the
		// cached name becomes Large_0.jpg.
		userId=  Integer.parseInt(loginPrefs.getString("userId", "0"));
		imageUrl = loginPrefs.getString("profilePicUrl", "")+"DorreTix/mPlayProfileImages/Large_"+userId+".jpg";

		// A cached file is shown directly; otherwise the download task is given activityName as
		// well as the view to fill.
		if(!checkFileExists("Large_"+userId+".jpg", "/mPlay/Profile Pictures/")) {
			//Download player profile pic.
			new DownloadProfileTask(BotResultsActivity.this, application, mService, playerProfilePic,null, activityName).execute(new String[]{imageUrl, "Large_"+userId+".jpg", "/mPlay/Profile Pictures/"});


		} else {
			//show profile pic
			playerProfilePic.setImageURI(getFileURIFromPath("Large_"+userId+".jpg", "/mPlay/Profile Pictures/"));
		}
	}
	
	/**
	 * Adds the player header fragment to the header layout.
	 */

	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {

		playerHeaderLayout = (RelativeLayout)findViewById(R.id.player_header_layout);
		playerHeader = PlayerHeaderFragment.newInstance();
		fr = playerHeader;
		// Uses the transaction begun in onCreate; a transaction can be committed only once, so
		// this must run once per onCreate.
		fragmentTransaction.add(R.id.player_header_layout, fr);
		fragmentTransaction.commit();

	}
	
	/**
	 * Requests the hands of this bot session from the server. When lastHandSeqNo is
	 * positive, the hands after that one are requested; when search is enabled, the
	 * search string is sent as well.
	 * @param lastHandSeqNo
	 * @param lastHandSerialNo
	 */

	public void sendRequestForBotHandsResults(int lastHandSeqNo, int lastHandSerialNo) {

		JSONObject reqJson = new JSONObject();
		try {

			reqJson.put("UBSId", botTourney.getSessionId());
			// A sequence number of 0 or less sends no cursor, which requests the first page.
			if(lastHandSeqNo>0){
				reqJson.put("lhsn", lastHandSeqNo);
				reqJson.put("lsln", lastHandSerialNo);
			}
			if(isSearchEnable){
				reqJson.put("shstr", searchString);
			}


			// If this throws, the error is printed and nothing is sent; a scroll-triggered request
			// then leaves loading false, so scroll paging stays paused.
			mService.sendExtensionRequest("getBotSessionHands", reqJson.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Handles the server response with the bot session hands. A response without
	 * "lhsn" replaces the list, otherwise the hands are appended.
	 * @param serverResponse
	 */

	public void updateBotHandResults(String serverResponse) {
		List<BotHandResult> updatedHandResultList = new ArrayList<BotHandResult>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(serverResponse);
			// Each element of the "bshl" array is parsed into its own BotHandResult; if parsing
			// fails partway, the hands parsed before the failure are kept.
			JSONArray jsonArray = jsonObject.getJSONArray("bshl");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject json = jsonArray.getJSONObject(i);
				BotHandResult botHandResult = new BotHandResult();
				botHandResult.fromJsonString(json.toString());
				updatedHandResultList.add(botHandResult);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();

		}
		
		// A response without "lhsn" replaces the list and one with it extends the list: a first
		// page of 20 gives 20 items, and a paging response of 20 more gives 40.
		if(!jsonObject.has("lhsn")) {
			botHandResultList.clear();
		}
		
		botHandResultList.addAll(updatedHandResultList);

		// An empty merged list shows the no-results layout; loading is not reset in this branch.
		if(botHandResultList.size()==0){
			handsLayout.setVisibility(View.GONE);
			noSearchResultsLayout.setVisibility(View.VISIBLE);

		}else{
			handsLayout.setVisibility(View.VISIBLE);
			noSearchResultsLayout.setVisibility(View.GONE);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if(botResultsAdapter != null){
						botResultsAdapter.notifyDataSetChanged();
						handsListView.invalidate();
					}
				}
			});
			// Re-enables scroll paging now that this page has been merged.
			this.loading = true;

		}

	}
	
	/** 
	 * Retrieving data from the Intent that is sent from the parent Activity
	 * and storing it in botTourney.
	 */

	public void loadDataFromIntent(Intent intent) {
		// Missing int extras default to 0. With hands at 0, the scroll listener's count check
		// always passes, so no further pages are requested.
		int sessionId = intent.getIntExtra("ubsId", 0);
		String dateString = intent.getStringExtra("pDate");
		int botId = intent.getIntExtra("bId", 0);
		String botName = intent.getStringExtra("bName");
		int userId = intent.getIntExtra("uId", 0);
		int hands = intent.getIntExtra("hands", 0);
		long chipsGain = intent.getLongExtra("cg", 0);

		botTourney = new BotTourney();
		botTourney.setSessionId(sessionId);
		botTourney.setDate(dateString);
		botTourney.setBotId(botId);
		botTourney.setBotName(botName);
		botTourney.setUserId(userId);
		botTourney.setNoOfHands(hands);
		botTourney.setChipDiff(chipsGain);

	}

	void initConnection(String pkgName) {

		// Each call creates a new connection object and replaces the field.
		mServiceConnection = new ServiceConnection() {

			public void onServiceDisconnected(ComponentName name) {
				// Clearing iRemote here lets the next initConnection call bind again.
				iRemote = null;
				isServiceDisconnected = true;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				isServiceDisconnected = false;
				iRemote = IRemote.Stub.asInterface(service);
				// Order matters: the wrapper gets the binder first, then the bot picture URL is
				// built, and only then are hands requested and pictures loaded, because
				// loadBotProfilePic reads that URL.
				mService.setiRemote(iRemote);

				//Get server path to download the profile pic using profilePicUrl.
				try {
					profilePicUrlOnServer = mService.getmPlayUserDetails("profilePicUrl")+"DorreTix/mPlayProfileImages/Bot"+botTourney.getBotId()+".jpg";
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				sendRequestForBotHandsResults(0, 0);
				
				loadBotProfilePic();
				loadPlayerProfilePic();


			}
		};

		// Binding happens only while no binder is held.
		if(iRemote == null){

			Intent it = new Intent();
			// Build type selects the dev or release service action; any other value leaves the
			// intent without an action.
			if(buildType == 1){
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			}else if(buildType == 2){
				it.setAction("com.tellelio.service.MPServiceConnection");
			}

			// pkgName is null on the first call from onCreate; the restart broadcast supplies it
			// on reconnect.
			Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);

			// If no explicit intent resolves, nothing is bound and only the restart receivers from
			// onCreate stay registered.
			if (explicitIntent != null){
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
	 * Called by the adapter when the replay link of a hand is clicked; sends the
	 * replay command for that hand.
	 */
	@Override
	public void clickedOnReplayLink(int position) {
		// The position comes from the adapter, which indexes this same list.
		botHandResult = botHandResultList.get(position);

		 JSONObject json = new JSONObject();
		 try {
			 // The replay request names the hand by tourney id, session number, hand number, seat
			 // and team.
			 json.put("cmd",53); 
			 json.put("tId", botHandResult.getTourneyId());
			 json.put("sNo", botHandResult.getSessionNo());
			 json.put("hNo", botHandResult.getHandNo());
			 json.put("s", botHandResult.getSeatNo());
			 json.put("t", botHandResult.getTeamId());
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If a put failed, the partly built object is still forwarded.
		MainActivity.dorreTixInterface.receiveString(0, json.toString());	
	}

}

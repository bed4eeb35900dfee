/*
 * Shows a paged, pull-to-refresh list of the player's bot tournament sessions for the selected
 * game, and raises club, membership and in-app purchase prompts around it. Requests go out through
 * mService.sendExtensionRequest, and replies come back as MP_extensionResponse broadcasts to
 * serviceResponse, which passes each one by command to setBotTourneyListData, updatePaymentReasons
 * or updateUserMedal. botTourneysList is the same object the adapter renders, so it is changed in
 * place and the adapter is then notified. Connecting to the game service in initConnection
 * triggers the membership check, and the Play billing binding made in onCreate backs the payment
 * dialog's purchase button.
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
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.adapter.BotTournamentAdapter;
import com.dorretix.plugin.adapter.DividerItemDecoration;
import com.dorretix.plugin.adapter.PaymentReasonsDialogAdapter;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.BotTourney;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.PaymentReason;
import com.dorretix.plugin.fragment.BotTourneyHeaderFragment;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three callbacks: swipe-to-refresh (onRefresh), row taps from the list adapter
 * (clickedOnPlayButton) and reason selection from the payment reasons dialog
 * (updatePaymentReason).
 */
public class BotTournamentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BotTournamentAdapter.BotTournamentAdapterCallBack, PaymentReasonsDialogAdapter.PaymentReasonsDialogCallBack {
	
	SharedPreferences loginPrefs;
	/**
	 * Static, so every instance shares it; it is reassigned in each onCreate.
	 */
	static GameApplication application;
	PlayerHeaderFragment playerHeader;
	BotTourneyHeaderFragment tourneyHeader;
	RelativeLayout profileHeaderLayout;
	private SwipeRefreshLayout swipeRefreshLayout;
	
	RecyclerView botTourneyListView;
	/**
	 * The adapter is built over this exact list object, so pages are appended and cleared in
	 * place; assigning a new list here would leave the adapter showing the old one.
	 */
	List<BotTourney> botTourneysList=new ArrayList<BotTourney>();
	BotTournamentAdapter botTournamentAdapter=null;
	/**
	 * Set to true when a page comes back empty, which stops scroll paging; a first-page reply
	 * resets it.
	 */
	boolean sessionsCompleted=false;
	
	/*For Pop up dialogs start.*/	
	Dialog annoyingDialog;
	Dialog paymentReasonsDialog;
	PaymentReasonsDialogAdapter paymentReasonsDialogAdapter;
	ListView paymentReasonsListView;
	List<PaymentReason> paymentReasonList=new ArrayList<PaymentReason>();
	/*For Pop up dialogs end.*/
	
	int selectedReasonId = 0;
	
	/*For Google billing start.*/
	public IInAppBillingService iapBillingService;
	/*For Google billing end.*/
	
	int lastBotSessionId=0;
	
	Dialog bronzeDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	application = (GameApplication)getApplication();
		mService = application.getPzIRemote();
		getLayoutInflater().inflate(R.layout.bot_tournament, framelayout);
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		MPlayController.application = application;
		// One transaction is opened here; initPlayerHeaderUI and initBotTourneyHeaderUI both add
		// to it and only the second commits, so these calls must keep their order.
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		loginPrefs=getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
		initUI();
		initConnection(null);
		initPlayerHeaderUI();
		initBotTourneyHeaderUI();
		// Both restart actions go to serviceResponse, which acts only on the one that matches
		// buildType.
		registerReceiver(serviceResponse,new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));	
	    registerReceiver(serviceResponse,new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));	
		// Setup refresh listener which triggers new data loading
	    swipeRefreshLayout.setOnRefreshListener(this);
	    
	    /*Billing service for getSkuDetails(), getBuyIntent() and getPurchases()*/
	    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	    // Setting the package makes the bind intent explicit, so it reaches only the Play Store's
	    // billing service.
	    serviceIntent.setPackage("com.android.vending");
	    bindService(serviceIntent, iapBillingServiceConn, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onResume(){
		application.setCurrentActivity(9);
		// serviceResponse compares this class name with the controller's current activity, so
		// logout, payment reasons and medal updates are handled only while this screen is in
		// front.
		activityName = getClass().getName();
		MPlayController.setContext(getApplicationContext());
		MPlayController.setActivity(this);
		super.onResume();
		// Each resume wraps the existing list in a fresh adapter and then posts a first-page
		// request; posting to the view's queue lets the spinner be shown once the layout is ready.
		displayBotTournaments();
		swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
            	swipeRefreshLayout.setRefreshing(true);
        		// A cursor of 0 omits lUBSId, so the reply clears the list before it is filled.
        		sendRequestForBotTournaments(0);
            }
        });
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
		
    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onDestroy(){
    	// Unbinds only while the billing field is set, which it is only between connect and
    	// disconnect.
    	if (iapBillingService != null) {
            unbindService(iapBillingServiceConn);
        }
        unregisterReceiver(serviceResponse);
        super.onDestroy();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }
    
    private void initUI()
	{
    	swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    	botTourneyListView = (RecyclerView)findViewById(R.id.bot_tourney_list_view);
    	LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    	botTourneyListView.setLayoutManager(linearLayoutManager);
    	botTourneyListView.setItemAnimator(new DefaultItemAnimator());
		botTourneyListView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		botTourneyListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
		    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			    // Only downward scrolls (positive dy) can ask for more; the last row's session id
			    // is the cursor for the next page.
			    if (dy > 0) {
			    	int sessionId = botTourneysList.get((botTourneysList.size()-1)).getSessionId();
			    	// Example: the last row has session 57; the first downward scroll stores 57
			    	// and requests after 57, and later scrolls send nothing until a new page
			    	// changes the last row.
			    	if((!sessionsCompleted) && (botTourneysList.size() > 0) && 
			    			(lastBotSessionId != sessionId)){
			    		lastBotSessionId = sessionId;
			    		sendRequestForBotTournaments(botTourneysList.get((botTourneysList.size()-1)).getSessionId());
			    	}
			    }
		    }
		});

	}
    
	/**
	 * Builds a new adapter over the shared list, sets it on the UI thread and stops the refresh
	 * spinner.
	 */
	public void displayBotTournaments(){		
		botTournamentAdapter = new BotTournamentAdapter(this,application,mService,botTourneysList);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {				
				botTourneyListView.setAdapter(botTournamentAdapter);
			}
		});
		swipeRefreshLayout.setRefreshing(false);
	}
	
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI()
	{
		playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
		playerHeader = new PlayerHeaderFragment();
		fr = playerHeader;
		// Added to the shared transaction without a commit; initBotTourneyHeaderUI commits both
		// fragments.
		fragmentTransaction.add( R.id.player_header_layout, fr);
	}
	
	@SuppressLint("NewApi")
	public void initBotTourneyHeaderUI()
	{
		profileHeaderLayout = (RelativeLayout) findViewById(R.id.bot_tourney_header_layout);
		tourneyHeader = new BotTourneyHeaderFragment();
		fr = tourneyHeader;
		fragmentTransaction.add( R.id.bot_tourney_header_layout, fr);
		fragmentTransaction.commit();
	}	
	
	/**
	 * Purchase prompt; its button label depends on whether the stored membership value is 2.
	 */
	public void showDialogForPayment(){
		 annoyingDialog = new Dialog(BotTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		 annoyingDialog.setContentView(R.layout.annoying_popup);
		 annoyingDialog.setCancelable(true);
		 final RelativeLayout paymentLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.payment_layout);
		 TextView joinLabel = (TextView) annoyingDialog.findViewById(R.id.join_label);
		 joinLabel.setText(getString(R.string.annoying_popup_handhistory));
		 TextView statusText = (TextView) annoyingDialog.findViewById(R.id.status_text);
		 if(loginPrefs.getInt("membership", 0) == 2){
			 statusText.setText(getString(R.string.join_now));
		 }else{
			 statusText.setText(getString(R.string.renew_now));
		 }
		 
		 paymentLayout.setOnClickListener(new View.OnClickListener() {
				
			    @Override
				public void onClick(View v) {
			    	annoyingDialog.dismiss();
					// Nothing happens unless payment reasons have loaded; the purchase always uses
					// the product id of the first reason in the list.
					if(paymentReasonList.size() > 0){
						String selectedClub = loginPrefs.getString("clubName", "");
						// An empty club name or "--" counts as no club, and the user is sent to
						// profile settings instead of billing.
						if(selectedClub != null && (!selectedClub.equals("")) && (!selectedClub.equals("--"))) {
							
							try{
								Bundle skuBundle = new Bundle();
								ArrayList<String> skuList = new ArrayList<String> ();
								skuList.add(paymentReasonList.get(0).getGoogleProductId());
								skuBundle.putStringArrayList("ITEM_ID_LIST", skuList);

								// Billing API version 3 lookup for the one product id; response
								// code 0 means details were returned, and any other code shows a
								// toast.
								Bundle skuDetails = iapBillingService.getSkuDetails(3, getPackageName(), "inapp", skuBundle);

								int response = skuDetails.getInt("RESPONSE_CODE");
								if (response == 0) {

									String buyIntentDetails = skuDetails.getStringArrayList("DETAILS_LIST").get(0);
									JSONObject jsonObject = new JSONObject(buyIntentDetails);
									// Price micros become whole currency units by integer
									// division: 4990000 micros gives 4, and 990000 gives 0.
									amount = jsonObject.getLong("price_amount_micros") / 1000000;
									currency = jsonObject.getString("price_currency_code");
									
									reasonId = paymentReasonList.get(0).getReasonId();
									Bundle buyIntentBundle = iapBillingService.getBuyIntent(3, getPackageName(),
											paymentReasonList.get(0).getGoogleProductId(), "inapp", "");
									response = buyIntentBundle.getInt("RESPONSE_CODE");
									if (response == 0) {
										PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
										// The purchase result is delivered to onActivityResult
										// with request code 1001.
										startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), 0, 0, 0);
									}else if(response == 7){
										Toast.makeText(BotTournamentActivity.this, R.string.product_already_purchased,Toast.LENGTH_SHORT).show();
										Bundle ownedItems = iapBillingService.getPurchases(3, getPackageName(), "inapp", null);
										if(ownedItems.getInt("RESPONSE_CODE") == 0) {
											ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
											ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
											ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
											String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
											
											// The three lists are parallel: index i gives the
											// data, signature and SKU of the same purchase.
											for (int i = 0; i < purchaseDataList.size(); ++i) {
												String purchaseData = purchaseDataList.get(i);
												String signature = signatureList.get(i);
												String sku = ownedSkus.get(i);
												if(sku.equals(paymentReasonList.get(0).getGoogleProductId())){
													sendRequestForPaymentMade(purchaseData,signature,application.getSelectedGame().getGameId());
												}
											}
										}
									}
								}else{
									Toast.makeText(BotTournamentActivity.this,"There is no product with given sku.",Toast.LENGTH_SHORT).show();
								}
							}catch(Exception e){
								e.printStackTrace();
							}
							
							
						}else{
							Intent intent = new Intent(BotTournamentActivity.this, ProfileSettingsActivity.class);
							startActivity(intent);
						}
						
					}
					
				}
			});
		 paymentLayout.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only swaps backgrounds: up, cancel or pointer-up (6) restore the normal
					// look, and down (0) or move (2) show the pressed look; returning false lets
					// the click listener still fire.
					if (event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL
							|| event.getAction() == 6) {
						paymentLayout.setBackgroundResource(R.drawable.green_button);

					} else if (event.getAction() == 0
							|| event.getAction() == 2) {
						paymentLayout.setBackgroundResource(R.drawable.green_button_pressed);
					}
					return false;
				}
			});
		 
		 // Both the close layout and its text label dismiss, so a tap on either area closes the
		 // dialog.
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
				}
			});
		 annoyingDialog.show();		 
	}
	
	public void startProfileActivity(){
		Intent intent = new Intent(this, ProfileSettingsActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Shown when the user has no club; the profile button dismisses and opens profile settings.
	 */
	public void showDialogForClub(){
		 annoyingDialog = new Dialog(BotTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		 annoyingDialog.setContentView(R.layout.annoying_popup_club);
		 annoyingDialog.setCancelable(true);
		 TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
		 RelativeLayout profileLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.profile_layout);
		 cancelDialog.setOnClickListener(new View.OnClickListener() {				
			    @Override
				public void onClick(View v) {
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
		 annoyingDialog.show();		 
	}
	
	/**
	 * Lists the loaded reasons; taps on rows reach updatePaymentReason through the adapter, and
	 * confirm opens PaymentActivity with selectedReasonId.
	 */
	public void showPaymentReasonsDialog(){
		 paymentReasonsDialog = new Dialog(BotTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		 paymentReasonsDialog.setContentView(R.layout.payment_reasons_dialog);
		 paymentReasonsDialog.setCancelable(true);
		 paymentReasonsListView = (ListView) paymentReasonsDialog.findViewById(R.id.payment_reasons_listview);
		 paymentReasonsDialogAdapter = new PaymentReasonsDialogAdapter(this, paymentReasonList);
		 paymentReasonsListView.setAdapter(paymentReasonsDialogAdapter);
		 
		 RelativeLayout cancelLayout = (RelativeLayout) paymentReasonsDialog.findViewById(R.id.cancel_button_layout);
		 TextView cancelTxt = (TextView)paymentReasonsDialog.findViewById(R.id.cancel_button);
		 
		 // One listener serves both the layout and its label, so tapping either one cancels.
		 View.OnClickListener cancelPaymentListener = new View.OnClickListener() {
				
			    @Override
				public void onClick(View v) {
			    	paymentReasonsDialog.dismiss();
				}
			};
		 cancelLayout.setOnClickListener(cancelPaymentListener);
		 cancelTxt.setOnClickListener(cancelPaymentListener);
		 
		 RelativeLayout confirmLayout = (RelativeLayout) paymentReasonsDialog.findViewById(R.id.confirm_button_layout);
		 TextView confirmTxt = (TextView)paymentReasonsDialog.findViewById(R.id.confirm_button);
		 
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
	
	public void startPaymentActivity(){
		Intent intent = new Intent(this, PaymentActivity.class);
		intent.putExtra("reasonId", selectedReasonId);
		startActivity(intent);
	}
	
	/**
	 * Builds the share link from the stored userId (default "0"); buildType picks the host, and
	 * any buildType other than 1 or 2 shares nothing.
	 */
	public void botTourneyShare() {
		loginPrefs=getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
		int userId = Integer.parseInt ( loginPrefs.getString ( "userId", "0" ) );
		if (buildType == 2) {
			shareTextIntent(
					"results.example/ClubAdminPortal/mp-results-bot-sessions.html?userId="+ userId + "&reqType=0",
					"Bot Tournament Results");
		} else if(buildType == 1){
			shareTextIntent(
					"results-dev.example/ClubAdminPortal/mp-results-bot-sessions.html?userId="+ userId + "&reqType=0",
					"Bot Tournament Results");
		}
	}
	
	/**
	 * The parameter hides the field of the same name. Example: 0 sends {"gId":g}, while 57 sends
	 * {"gId":g,"lUBSId":57}. Nothing is sent when no game is selected.
	 */
	public void sendRequestForBotTournaments(int lastBotSessionId){
		JSONObject reqJson = new JSONObject();
		GameDetails gameDetails=application.getSelectedGame();
		if(gameDetails != null){
			try {			
				reqJson.put("gId", gameDetails.getGameId());				
				if(lastBotSessionId > 0){
					reqJson.put("lUBSId", lastBotSessionId);
				}
				mService.sendExtensionRequest("getBotSessions", reqJson.toString(), false, 3);		
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Parses the "bsl" array into BotTourney objects, marks paging finished on an empty page, then
	 * appends and notifies the adapter on the UI thread.
	 */
	public void setBotTourneyListData(String serverResponse){
        swipeRefreshLayout.setRefreshing(false);
        List<BotTourney> updatedTourneyList=new ArrayList<BotTourney>();
        JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(serverResponse);
	        JSONArray jsonArray = jsonObject.getJSONArray ( "bsl" );	        
			for ( int i = 0; i < jsonArray.length (); i++ )
			{
				JSONObject json = jsonArray.getJSONObject ( i );				
				BotTourney tourney = new BotTourney();
				tourney.fromJsonString(json.toString());
				updatedTourneyList.add(tourney);
			}
			if(jsonArray.length() == 0){
				sessionsCompleted = true;
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}        
		// A response without the last session id is a fresh (first page) request
		if(!jsonObject.has("lUBSId")){
			botTourneysList.clear();
			// The reset comes after the empty-page check above, so an empty first page still
			// leaves paging enabled.
			sessionsCompleted = false;
		}
		botTourneysList.addAll(updatedTourneyList);
        runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The adapter is null until displayBotTournaments has run, and the notify is
				// skipped until then.
				if(botTournamentAdapter != null){
					botTournamentAdapter.notifyDataSetChanged();
					botTourneyListView.invalidate();
				}				
			}
		});
	}
	
	public void sendRequestForPaymentReasons(){
		try{
			mService.sendExtensionRequest("getPaymentReasons", "", false, 3);
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects a JSON array string; it replaces the whole list, preselects the first reason, and
	 * opens the purchase prompt only when at least one reason came back.
	 */
	public void updatePaymentReasons(String paymentReasonJsonString){
		paymentReasonList.clear();
		try {
			JSONArray jsonArray = new JSONArray(paymentReasonJsonString);
			for (int i = 0; i < jsonArray.length(); i++) {
				PaymentReason paymentReason=new PaymentReason();
				paymentReason.fromJSONObject(jsonArray.getJSONObject(i));
				
				if(i==0){
					selectedReasonId = paymentReason.getReasonId();
					paymentReason.setSelected(true);
				}
				
				paymentReasonList.add(paymentReason);
			}
			if(paymentReasonList.size() != 0){
				showDialogForPayment();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateUserMedal(String jsonString){
		try {
			JSONObject json = new JSONObject(jsonString);
			// The key is read as "inventoeyId", exactly as spelled, and only the pair 2 and 1
			// opens the bronze dialog.
			int inventoryId = json.getInt("inventoeyId");
			int inventoryValue=json.getInt("inventoryValue");
			if(inventoryId==2 && inventoryValue==1){
				showDialogForBronze();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Level ranges come from stored hand counts. Example: hands_for_level2 100 and
	 * hands_for_level3 500 show "1-99 Hands", "100-499 Hands" and "500+ Hands".
	 */
	public void showDialogForBronze(){
		 bronzeDialog = new Dialog(BotTournamentActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		 bronzeDialog.setContentView(R.layout.annoying_popup_broze);
		 bronzeDialog.setCancelable(true);
		 TextView cancelDialog = (TextView) bronzeDialog.findViewById(R.id.close_icon);
		 RelativeLayout continueLayout = (RelativeLayout) bronzeDialog.findViewById(R.id.payment_layout);
		 TextView bronze_hands_number = (TextView) bronzeDialog.findViewById(R.id.bronze_hands_number);
		 TextView silver_hands_number = (TextView) bronzeDialog.findViewById(R.id.silver_hands_number);
		 TextView gold_hands_number = (TextView) bronzeDialog.findViewById(R.id.gold_hands_number);
		 TextView keep_it_up_label = (TextView) bronzeDialog.findViewById(R.id.keep_it_up_label);
		 loginPrefs=getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
		 int silverHands = loginPrefs.getInt("hands_for_level2", 0);
		 int goldHands = loginPrefs.getInt("hands_for_level3", 0);
		 int handsToQualify = loginPrefs.getInt("qual_hands", 0);
		 bronze_hands_number.setText("1-"+(silverHands-1)+" Hands");
		 silver_hands_number.setText(silverHands+"-"+(goldHands-1)+" Hands");
		 gold_hands_number.setText(goldHands+"+ Hands");
		 keep_it_up_label.setText(getString(R.string.keep_it_up_text_bronze,handsToQualify));
		 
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
		 bronzeDialog.show();		 
	}
	
	/**
	 * super is not called, so this screen is not finished here; an implicit PLAY_MATCH_POKER
	 * intent in a new task asks for the game menu instead.
	 */
	@Override
	public void onBackPressed() {
		application.setCurrentActivity(0);
		Intent intent=new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("PLAY_MATCH_POKER");
        intent.putExtra("cameFromApp", true);
        intent.putExtra("gotoGameMenu", true);
        startActivity(intent);
	}
	
	/**
	 * Copies the tapped row's session details into extras; FLAG_ACTIVITY_NO_HISTORY keeps the
	 * results screen off the back stack once the user leaves it.
	 */
	public void clickedOnBotTournamentInfo(int position){
		BotTourney tourney  = botTourneysList.get(position);
		Intent intent = new Intent(this, BotResultsActivity.class);
		intent.putExtra("ubsId",tourney.getSessionId());
		intent.putExtra("pDate",tourney.getDate());
		intent.putExtra("bId",tourney.getBotId());
		intent.putExtra("bName",tourney.getBotName());
		intent.putExtra("uId", tourney.getUserId());
		intent.putExtra("hands",tourney.getNoOfHands());
		intent.putExtra("cg",tourney.getChipDiff());
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		startActivity(intent);
	}
	
	/**
	 * pkgName is null from onCreate, or the package sent in a restart broadcast. Binding and
	 * receiver setup happen only while iRemote is null and a matching service intent resolves.
	 */
	void initConnection(String pkgName)
	{
		mServiceConnection = new ServiceConnection()
		{
			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				iRemote = null;
				isServiceDisconnected = true;
			}

			@Override
			public void onServiceConnected(ComponentName name,IBinder service)
			{
				isServiceDisconnected = false;
				iRemote = IRemote.Stub.asInterface(service);
				mService.setiRemote(iRemote);
				// Any membership value other than 1 leads to a prompt: the payment reasons request
				// if a club is set, otherwise the club dialog.
				int membershipStatus=loginPrefs.getInt("membership", 0);
				String selectedClub = loginPrefs.getString("clubName", "");
				if(membershipStatus != 1){
					if(selectedClub != null && (!selectedClub.equals("")) && (!selectedClub.equals("--"))){
						sendRequestForPaymentReasons();					
					}else{
						showDialogForClub();
					}
				}
			}
		};
		if (iRemote == null)
		{
			Intent it = new Intent();
			// buildType 1 uses the dev-suffixed action and 2 the other; with any other value the
			// intent has no action.
			if(buildType == 1){
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			}else if(buildType == 2){
				it.setAction("com.tellelio.service.MPServiceConnection");
			}		
			Intent i = createExplicitFromImplicitIntent ( this,it,pkgName );
			if ( i != null )
			{
				i.putExtra("gameKey", MainActivity.GAME_KEY);
				i.putExtra("packageName", getApplication().getPackageName());
				bindService(i, mServiceConnection, BIND_AUTO_CREATE);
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
				
				final IntentFilter smsFilter=new IntentFilter();
				smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED"); 
				smsFilter.setPriority(999);
				registerReceiver(serviceResponse,new IntentFilter(smsFilter));
			}
		}
	}
	
	/**
	 * Every broadcast the activity registered for comes here and is handled by its action.
	 */
	private BroadcastReceiver serviceResponse= new BroadcastReceiver(){
		@Override
		public void onReceive(final Context context, final Intent intent)
		{
			// Broadcasts that have no buildType extra, or that carry a different one, are dropped
			// before the action is looked at.
			if(intent.hasExtra("buildType")){
				if(buildType != intent.getIntExtra("buildType", 0)){
					return;
				}
			}else{
				return;
			}
			String serviceRestartedIntent="";
			if(buildType==1){
				serviceRestartedIntent="DORRETIX_SERVICE_RESTARTED_DEV";
			}else if(buildType==2){
				serviceRestartedIntent="DORRETIX_SERVICE_RESTARTED";
			}
			// The restart action is "MP_" plus the name chosen above; the service is rebound only
			// when mService is null.
			if (intent.getAction().equals("MP_" + serviceRestartedIntent))
			{
				Log.d("Main Activity Receiver", "DorreTix Service Restarted");
				if(mService == null){
					String dorreTixServicePkgName=intent.getStringExtra("pkgName");
					initConnection(dorreTixServicePkgName);
				}
			}else if (intent.getAction().equals("MP_connection"))
			{
			}
			else if (intent.getAction().equals("MP_connectionLost"))
			{
			}
			else if (intent.getAction().equals("MP_login"))
			{
			}
			else if (intent.getAction().equals("MP_logout"))				
			{
				// Acts only when this screen is in front: it deletes the temporary profile
				// picture, clears login data through the service, opens login and finishes.
				if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
					try {
						deleteIfFileExist("temp_user.jpg","/mPlay/Profile Pictures/");
						mService.performAction("clearLoginData", "");
						Intent login = new Intent(BotTournamentActivity.this, LoginActivity.class);
						startActivity(login);
						finish();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			else if (intent.getAction().equals("MP_roomJoin"))
			{
			}
			else if (intent.getAction().equals("MP_userEnterRoom"))
			{
			}
			else if (intent.getAction().equals("MP_extensionResponse"))
			{
				serverCmd = intent.getStringExtra("cmd");
				serverResponse = intent.getStringExtra("jsonString");										
				try {
					// valueOf throws on an unknown or null command; the catch below prints it, so
					// such replies are ignored.
					switch(Utils.serverCommands.valueOf(serverCmd)){
					case botSessions:
						// Session pages are applied even when the screen is not in front, unlike
						// the two cases below.
						setBotTourneyListData(serverResponse);
						break;	
					case paymentReasons:
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							updatePaymentReasons(serverResponse);
						}
						break;
					case BAUIDU:
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							updateUserMedal(serverResponse);
						}
						break;
					default:
						break;
				}
				} catch (Exception e) {
					System.out.println("Exception : " + e.toString());
				}
				
			}
		}
	};
	
	/**
	 * Keeps iapBillingService in step with the Play billing binding.
	 */
	ServiceConnection iapBillingServiceConn = new ServiceConnection() {
	       @Override
	       public void onServiceDisconnected(ComponentName name) {
	    	   iapBillingService = null;
	       }

	       @Override
	       public void onServiceConnected(ComponentName name,IBinder service) 
	       {
	    	   iapBillingService = IInAppBillingService.Stub.asInterface(service);
	       }
	};

	@Override
	public void onRefresh() {
		// A pull always reloads from the first page, which replaces the list.
		sendRequestForBotTournaments(0);		
	}
	
	@Override
	public void clickedOnPlayButton(int position){
		// Both the play button and the info tap open the same results screen.
		clickedOnBotTournamentInfo(position);
	}
	
	/*For PaymentReasonsDialogAdapterCallBack*/
	
	@Override
	public void updatePaymentReason(int position){
		// Clears every selected flag, marks the chosen position, then refills paymentReasonList in
		// place, since the dialog adapter holds that same list; the elements are the same objects
		// throughout.
		List<PaymentReason> reasonsList = new ArrayList<PaymentReason>();
		reasonsList.addAll(paymentReasonList);
		for(int i=0;i<reasonsList.size();i++){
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

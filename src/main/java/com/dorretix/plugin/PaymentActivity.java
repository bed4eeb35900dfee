/*
 * Opens a payment page in a WebView for the stored user and a reason id, then sends the page's
 * completion call on to the next screen. onCreate loads login preferences and reads reasonId and
 * isLogin before building the page address and choosing the header, then binds the remote service
 * and registers serviceResponse. Broadcasts for this build can rebind after a service restart or
 * log the user out. For the BAUIDU command they can also set isBronzeMedal. When the page calls
 * showPaymentStatus, the activity closes and forwards the order id and status to login when
 * isLogin is set, otherwise to profile settings.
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
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.ViewConfiguration;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.fragment.LoginHeaderFragment;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity{
	/**
	 * Static, so all instances share one reference, reassigned in each onCreate and read by
	 * onResume and the connection callback.
	 */
	static GameApplication application;
	
	LoginHeaderFragment loginPlayerHeader;
    PlayerHeaderFragment playerHeader;
    WebView paymentWebView;
    /**
     * reasonId and isLogin come from the launch or a later intent; isBronzeMedal only ever becomes
     * true, in updateUserMedal, and is read when payment finishes.
     */
    int reasonId=0;
	boolean isLogin=false;
	boolean isBronzeMedal=false;
	SharedPreferences loginPrefs;
	   /**
	    * loginPrefs and the intent fields must be set before initUI builds the address and before
	    * initPlayerHeaderUI picks a header by isLogin; the transaction begun here is committed by
	    * the non-login branch.
	    */
	   @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    application=(GameApplication)getApplication();
	    mService=application.getPzIRemote();
	    getLayoutInflater().inflate(R.layout.payment, framelayout);
	    MPlayController.setContext(getApplicationContext());
	    MPlayController.setActivity(this);
	    MPlayController.application=application;
	    
	    // Reflectively forces ViewConfiguration to report no permanent menu key; any exception is
	    // ignored.
	    try {
		         ViewConfiguration config = ViewConfiguration.get(this);
		         Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
		         if(menuKeyField != null) {
		          menuKeyField.setAccessible(true);
		           menuKeyField.setBoolean(config, false);
		         }
		     } 
		     catch (Exception e) { }
	    fm=getSupportFragmentManager();
		fragmentTransaction=fm.beginTransaction();
		loginPrefs = getSharedPreferences("mPlayloginPrefFile",MODE_PRIVATE);
		updateReasonIdFromIntent(getIntent());
	    initUI();
	    initConnection(null);
	    initPlayerHeaderUI();
	    registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
	    registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
	}
	   
		/**
		 * Only the fields are refreshed and the page is not reloaded, so a new isLogin still
		 * changes where showPaymentStatus goes.
		 */
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			updateReasonIdFromIntent(intent);
		}
	   
	   /**
	    * activityName is set only here, so the logout check in serviceResponse depends on onResume
	    * having run; 11 marks this as the current activity.
	    */
	   @Override
		protected void onResume() {
			application.setCurrentActivity(11);
			activityName = getClass().getName();
			MPlayController.setContext(getApplicationContext());
			MPlayController.setActivity(this);
			super.onResume();
		}

		/**
		 * Each field changes only when its extra is present, so an intent without them keeps
		 * earlier values.
		 */
		public void updateReasonIdFromIntent(Intent intent) {
			if(intent.hasExtra("reasonId")){
				reasonId=intent.getIntExtra("reasonId",0);
			}
			if(intent.hasExtra("isLogin")){
				isLogin=intent.getBooleanExtra("isLogin",true);
			}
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
	
	/**
	 * The address joins the stored portal host with the fixed path; user_id falls back to 0 when
	 * none is stored. For example, userId 42 and reasonId 3 end in
	 * mp-payment-request.html?user_id=42&reason=3. Page script reaches the bridge as
	 * MatchPokerApp.
	 */
	private void initUI(){
		paymentWebView = (WebView)findViewById(R.id.payment_web_view);
		paymentWebView.getSettings().setJavaScriptEnabled(true);
		paymentWebView.setWebViewClient(new WebViewClient());
		
		String paymentUrl="http://";
		String paymentPortalIP=loginPrefs.getString("paymentPortalIP","");
		paymentUrl+=paymentPortalIP;
		paymentUrl+="/ClubAdminPortal/mp-payment-request.html?user_id="+loginPrefs.getString("userId","0")+"&reason="+reasonId;
				
		paymentWebView.loadUrl(paymentUrl);
		paymentWebView.addJavascriptInterface(new WebViewJavaScriptInterface(this), "MatchPokerApp");
	}
	
	public class WebViewJavaScriptInterface{
		 
        private Context context;
 
        public WebViewJavaScriptInterface(Context context){
            this.context = context;
        }
 
        /*
         * Called from the payment page's JavaScript once the payment is done.
         */
        @JavascriptInterface 
        public void showPaymentStatus(String orderId,String status){
            // JavascriptInterface methods run on a WebView background thread. finish only
            // schedules the close, so the startActivity calls below still run; profile settings
            // also gets isBronzeMedal when that flag is set.
            finish();
        	if(isLogin){
        		Intent intent=new Intent(context,LoginActivity.class);
            	intent.putExtra("orderId",orderId);
        		intent.putExtra("status",status);
           	 	startActivity(intent);
        	}else{
        		Intent intent=new Intent(context,ProfileSettingsActivity.class);
        		intent.putExtra("orderId",orderId);
        		intent.putExtra("status",status);
        		if(isBronzeMedal)
        			intent.putExtra("isBronzeMedal",true);
        		startActivity(intent);
        	}
        }
    }
	
	/**
	 * The login branch replaces onCreate's transaction with a new one and commits normally; the
	 * other commits onCreate's transaction with commitAllowingStateLoss, which does not throw
	 * after state is saved.
	 */
	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		if(isLogin){
			fm=getSupportFragmentManager();
			fragmentTransaction=fm.beginTransaction();
			playerHeaderLayout=(RelativeLayout)findViewById(R.id.player_header_layout);
			loginPlayerHeader = new LoginHeaderFragment();
			fr=loginPlayerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commit();
		}else{
			playerHeaderLayout=(RelativeLayout)findViewById(R.id.player_header_layout);
			playerHeader = new PlayerHeaderFragment();
			fr=playerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commitAllowingStateLoss();
		}
	}
	public void gotoBack(){
		finish();
	}
	
	/**
	 * Binds only while no IRemote is held, using the dev or release action for buildType 1 or 2;
	 * with no resolved explicit intent, nothing is bound and the MP_ and SMS filters stay
	 * unregistered.
	 */
	void initConnection(String pkgName){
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
				if(mService == null){
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
			} 
		};
		if(iRemote == null){
			Intent it = new Intent();
			if(buildType == 1)
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			else if(buildType == 2)
				it.setAction("com.tellelio.service.MPServiceConnection");	
			Intent explicitIntent = createExplicitFromImplicitIntent(this,it,pkgName);
			if(explicitIntent != null){
				explicitIntent.putExtra("gameKey",MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName",getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection, BIND_AUTO_CREATE);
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
				IntentFilter SMSintentFilter = new IntentFilter();
		        SMSintentFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
		        SMSintentFilter.setPriority(999);
				registerReceiver(serviceResponse, new IntentFilter(SMSintentFilter));
			}
		}
	}

	/**
	 * Handles only broadcasts whose buildType extra equals this build; with buildType 2 the
	 * restart action matched is MP_DORRETIX_SERVICE_RESTARTED, and it rebinds only when no service
	 * wrapper is held.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		  
		  @Override
		  public void onReceive(Context context, Intent intent) {
			  if(intent.hasExtra("buildType")){
				  if(buildType == intent.getIntExtra("buildType",0)){
					  
					  String serviceRestartedIntent = "";
					  if(buildType == 1){
						  serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";	 						
					  }else if(buildType == 2){
						  serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
					  }

					  if(intent.getAction().equals("MP_"+serviceRestartedIntent)){
						  Log.d("Main Activity Receiver", "DorreTix Service Restarted");
						  if(mService==null){
							  String dorreTixServicePkgName = intent.getStringExtra("pkgName");
							  initConnection(dorreTixServicePkgName);
						  }	
					  }else if(intent.getAction().equals("MP_connection")){
					  }else if(intent.getAction().equals("MP_connectionLost")){
					  }else if(intent.getAction().equals("MP_login")){
						
					  }else if(intent.getAction().equals("MP_logout")){
						  // Logout runs only when the controller's current activity has this class
						  // name; a RemoteException from clearing login data skips the move to
						  // login.
						  if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							  try {
								  deleteIfFileExist("temp_user.jpg","/mPlay/Profile Pictures/");
								  mService.performAction("clearLoginData", "");
								  Intent login = new Intent(PaymentActivity.this,LoginActivity.class);
								  startActivity(login);
								  finish();
							} catch (RemoteException e) {
								e.printStackTrace();
							}
						  }	  
					  }else if(intent.getAction().equals("MP_roomJoin")){
						  
					  }else if(intent.getAction().equals("MP_userEnterRoom")){
						  
					  }else if(intent.getAction().equals("MP_extensionResponse")){
						  serverCmd = intent.getStringExtra("cmd");
						  try{
							  // valueOf throws on a null or unknown cmd and the catch prints it;
							  // BAUIDU passes the jsonString extra to updateUserMedal.
							  switch (Utils.serverCommands.valueOf(serverCmd)) {
								case BAUIDU:
									updateUserMedal(intent.getStringExtra("jsonString"));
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
	 * Reads the inventoeyId and inventoryValue keys; only 2 with 1 sets the flag, while 2 with 0
	 * leaves it unchanged. A missing or non-numeric key throws JSONException, which is printed,
	 * and the flag stays as it was.
	 */
	public void updateUserMedal(String userJson){
		try {
			JSONObject json=new JSONObject(userJson);
			int inventoryId=json.getInt("inventoeyId");
			int inventoryValue=json.getInt("inventoryValue");
			if(inventoryId==2 && inventoryValue==1){
				isBronzeMedal=true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
}

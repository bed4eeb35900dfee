package com.sylalix.sfsservice;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.DisplayMessage;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.KeyGenerator;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.UserStatus;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dao.InvitationDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dao.TournamentDAO;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.InviteReferral;
import com.dorretix.plugin.dto.Message;
import com.dorretix.plugin.notifications.MPlayNotificationManager;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;

/**
 * Background service that owns the SmartFox connection, the local DAOs, and the alarms for
 * connection checks, pings, the hourly bonus and install referral checks.
 */
public class SFSService extends Service implements IEventListener,
GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack{
	
	/**
	 * 30,000 ms is 30 seconds between pings, and 300,000 ms is 5 minutes between connection
	 * checks.
	 */
	static long PING_INTERVAL = 30000L;
	static long CONNECTION_CHECK_INTERVAL = 300000L;
	
	public boolean sendContacts = false;
	
	SmartFox sfsClient;
	MessagesHandler messagesHandler;
	MessageDAO messageDAO;
	ContactsDAO contactDAO;
	InventoryDAO inventoryDAO;
	GroupDAO groupDAO;
	InvitationDAO invitationDAO;
	TournamentDAO tournamentDAO;
	SkinPackDAO skinPackDAO;
	SharedPreferences mPlayPref;
	GameApplication application;
	DisplayMessage dm;
	MPlayNotificationManager mplayNotifcMngr;
	UserStatus usrStatus;
	
	int buildType;
	
	String msgServerAddress;
	String serviceRestartIntent;
	
	public GoogleApiClient mGoogleApiClient;
	
	BroadcastReceiver connectionCheckAlarm,pingingCheckAlarm,hourlyBonusAlarmReceiver,reconnectToServerReceiver,
	installReferralCheckAlarmReceiver;
	
	private final IRemote.Stub mBinder;

	@SuppressLint("DefaultLocale")
	public void gotoGame(Intent intent,String gameName){
		
		 // gameName must be present in the games list, because the result is used without a null
		 // check.
		 GameDetails gm=getGameDetailsByGameName(gameName);
		    intent.putExtra("gameId",gm.getGameId());
		    // For example, game name "chess" gives the action "PLAY_CHESS". Uppercasing uses the
		    // default locale.
		    intent.setAction("PLAY_"+gm.getGameName().toUpperCase());
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    startActivity(intent);
		    
	}
	
	public void startGameActivity(String gameName,long messageId,int senderId,String messageStatus,String messageType){
			
		    Intent intent=new Intent();
		    intent.setAction("PLAY_"+gameName.toUpperCase());
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Tells the game activity to update an existing challenge rather than start a fresh
			// game.
			intent.putExtra("updateChallenge", true);
			intent.putExtra("messageId", messageId);
			intent.putExtra("senderId", senderId);
			intent.putExtra("messageStatus", messageStatus);
			intent.putExtra("messageType", messageType);
		    startActivity(intent);
	}
	
	public GameDetails getGameDetailsByDisplayName(String gameDisplayName)
	{
		List<GameDetails> gameDetailsList=application.getGamesList();
	    GameDetails gameDetails=null;	
	    // The first match wins, and null is returned when no game has this display name.
	    for(int cnt=0;cnt<gameDetailsList.size();cnt++)
		{
			if(gameDetailsList.get(cnt).getDisplayGameName().equals(gameDisplayName))
			{
				gameDetails=gameDetailsList.get(cnt);
				break;
			}
		}
	    return gameDetails;
	}
	
	public GameDetails getGameDetailsByGameName(String gameName)
	{
		List<GameDetails> gameDetailsList=application.getGamesList();
		GameDetails gameDetails=null;
		 for(int cnt=0;cnt<gameDetailsList.size();cnt++)
			{
				if(gameDetailsList.get(cnt).getGameName().equals(gameName))
				{
					gameDetails=gameDetailsList.get(cnt);
					break;
				}
			}
	   
		return gameDetails;
	}
	
	public GameDetails getGameDetailsByGameId(int gameId)
	{
		List<GameDetails> gameDetailsList=application.getGamesList();
		GameDetails gameDetails=null;
		 for(int cnt=0;cnt<gameDetailsList.size();cnt++)
			{
				if(gameDetailsList.get(cnt).getGameId()==gameId)
				{
					gameDetails=gameDetailsList.get(cnt);
					break;
				}
			}
	   
		return gameDetails;
	}

	/**
	 * Changes the shared GameDetails inside the application's list in place. Nothing happens if no
	 * game has this id.
	 */
	public void updateAppVersionForGivenGame(int gid, int updatedGameVersionCode, boolean isForceFullUpdate, int requiredMininumVersionCode) 
	{
		List<GameDetails> gameDetailsList=application.getGamesList();
		for(int cnt=0;cnt<gameDetailsList.size();cnt++)
		{
			if(gameDetailsList.get(cnt).getGameId()==gid)
			{
				GameDetails gmdetails=gameDetailsList.get(cnt);
				gmdetails.getVersion().setVersionCode(updatedGameVersionCode);
				gmdetails.getVersion().setForceFlag(isForceFullUpdate);
				gmdetails.getVersion().setRequiredMinVersionCode(requiredMininumVersionCode);
				break;
			}
		}
	}

	public void roomCreated(String msg)
	{
		Integer.parseInt(getDataFromLoginPreferences("status"));
		joinIntoCreatedRoom(msg);
	}

	/* function to update status of messages received by user in database and also to server */
	public int updateMessageStatus(long messageId, int senderId, String messageStatus, String messageType) 
	{
		JSONObject json = new JSONObject();
		// The local row is updated first. The row count is returned even when the server request
		// fails, since JSON and remote errors are only logged.
		int numOfRows = messageDAO.updateMessageStatus(messageId,messageStatus, senderId);
		    try {
			json.put("messageId", messageId);
			json.put("senderId", senderId);
			json.put("messageStatus", messageStatus);
			json.put("messageType", messageType);
			sendExtensionRequestInternal("messageStatus", json.toString(), false, 3);
			} catch (JSONException e) {
			e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		 
		return numOfRows;
	}
	
	public boolean checkFileExists(String fileName, String directoryName) {
		  // directoryName must begin and end with a separator, because the parts are joined as
		  // plain strings. For example, "/media/" + "a.png" gives ".../files/media/a.png".
		  File file = new File(getApplicationContext().getExternalFilesDir(null).getPath()+ directoryName + fileName);
		  boolean exists = file.isFile();
		  return exists;
	}

	public Uri getFileURIFromPath(String fileName, String directoryName) {
		  Uri fileUri = Uri.parse((getApplicationContext().getExternalFilesDir(null).getPath()+ directoryName + fileName));
		  return fileUri;
	}
	
	
	public boolean checkFileExistsInSDCard(String fileName, String directoryName) {
		  File file = new File(Environment.getExternalStorageDirectory().getPath()+ directoryName + fileName);
		  boolean exists = file.isFile();
		  return exists;
	}

	public Uri getFileURIFromSDCardPath(String fileName, String directoryName) {
		  Uri fileUri = Uri.parse((Environment.getExternalStorageDirectory().getPath() + directoryName + fileName));
		  return fileUri;
	}
	
	public void sendUserStatus(int userStatus){
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = mPlayPref.edit();
	    // Status is kept as a string. roomCreated reads it back with Integer.parseInt, so only
	    // integer values may be stored.
	    editor.putString("status", ""+userStatus);
	    editor.commit();
	    try {
			sendExtensionRequestInternal("us",""+userStatus, false, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForIdleTimeoutDisconnect(){
		try {
		sendExtensionRequestInternal("idleDiscon","", false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setHourlyBonusReadyToCollect(){
		 
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = mPlayPref.edit();
		// Copies the fixed bonus amount as the pending amount. If fixedHourlyBonus was never
		// stored, this writes 0.
		editor.putInt("hourlyBonus", mPlayPref.getInt("fixedHourlyBonus", 0));
		editor.commit();
		
		Intent in = new Intent();
		in.setAction("MP_bonusReady");
		// Lets receivers in packages that are currently stopped get the broadcast too.
		in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		in.putExtra("buildType",buildType);
		sendBroadcast(in);
	}
	
	
	public void updateHourlyBonusCollected(){
		
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = mPlayPref.edit();
		editor.putInt("hourlyBonus", 0);
		editor.commit();
		
		Intent in = new Intent();
		in.setAction("MP_bonusCollected");
		in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		in.putExtra("buildType", buildType);
		sendBroadcast(in);
		
	}

	public void updateHourlyBonusAlarmBasedOnServerCurrentTime(long curServerTime){
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		int bonusReady=mPlayPref.getInt("hourlyBonus", 0);
		// Runs only while no bonus is pending. A ready bonus (hourlyBonus > 0) keeps its state
		// until it is collected.
		if(bonusReady<=0){
			long nextBonusCollectTime=mPlayPref.getLong("nextBonusCollectTime", 0);
			// Zero means no collect time is stored yet. For example, server time 1,000,000 with a
			// bonusIntervalInMillis of 3,600,000 stores 4,600,000. The alarm gets the local
			// equivalent, because RTC alarms use the device clock.
			if(nextBonusCollectTime==0){
				nextBonusCollectTime=curServerTime+mPlayPref.getInt("bonusIntervalInMillis", 0);
				startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putLong("nextBonusCollectTime", nextBonusCollectTime);
				editor.commit();
			}
			else{
		    
				// Only an exact match with the server time marks the bonus ready, and a future
				// time schedules an alarm. When the stored time is already past, neither branch
				// runs, so nothing is scheduled or marked here.
				if((nextBonusCollectTime-curServerTime)==0){
					setHourlyBonusReadyToCollect();
				}
				else if((nextBonusCollectTime-curServerTime)>0){
					startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
		    	}
			}
	    }
	}
	
	public void updateNextHourlyBonusAlarm(long nextBonusCollectTime){
		updateHourlyBonusCollected();
		startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
		// Relies on the mPlayPref field already being set. onCreate and updateHourlyBonusCollected
		// both assign it before this point.
		SharedPreferences.Editor editor = mPlayPref.edit();
		editor.putLong("nextBonusCollectTime", nextBonusCollectTime);
		editor.commit();
	}
	
	@Override
	public void onCreate() {
		Log.d("SFSService", "Oncreate");
		setBuildVariables();
		application=(GameApplication)getApplication();
		super.onCreate();
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		
		SharedPreferences.Editor editor = mPlayPref.edit();
		// Every service start resets the stored status to "3" before any connection exists.
		editor.putString("status", "3");
		editor.putString("leadPkgName",getApplicationContext().getPackageName());
	    editor.commit();
	    // Set before the client is created and connects.
	    System.setProperty("java.net.preferIPv6Addresses", "false");
		initSmartFox();
		if(!sfsClient.isConnected()){
			 // Marks that contacts should be sent, because this start opens a new connection.
			 sendContacts = true; 
		     sfsClient.connect(msgServerAddress,Integer.parseInt("9933"));
		}
		registerReceiver(connectionCheckAlarm, new IntentFilter("connectionCheckAlarmIntent"));
		registerReceiver(pingingCheckAlarm, new IntentFilter("pingingCheckAlarmIntent"));
		registerReceiver(hourlyBonusAlarmReceiver, new IntentFilter("hourlyBonusAlarmIntent"));
		registerReceiver(installReferralCheckAlarmReceiver,new IntentFilter("installDorreTixReferralCheckAlarmIntent"));
		registerReceiver(reconnectToServerReceiver, new IntentFilter("reconnectToServerIntent"));
		startConnectionCheckTimer();
		messagesHandler = new MessagesHandler();
		messageDAO=new MessageDAO(getApplicationContext());
		contactDAO=new ContactsDAO(getApplicationContext());
		inventoryDAO=new InventoryDAO(getApplicationContext());
		groupDAO=new GroupDAO(getApplicationContext());
		invitationDAO=new InvitationDAO(getApplicationContext());
		tournamentDAO=new TournamentDAO(getApplicationContext());
		skinPackDAO=new SkinPackDAO(getApplicationContext());
		dm = new DisplayMessage(getApplicationContext(), application);
		mplayNotifcMngr= new MPlayNotificationManager(getApplicationContext());
		usrStatus = new UserStatus(application, getApplicationContext());
		initWindowManager();
		// Both lists are reloaded from the database when either one is empty.
		if(application.getmPlayContacts().size()==0||application.getmPlayGroups().size()==0){
			getmPlayContacts();
		}
		
		mGoogleApiClient=buildGoogleApiClient();
		mGoogleApiClient.connect();
		
		String gameKey=mPlayPref.getString("gameKey", null);
		// A remote is registered only when a game key was stored earlier.
		if(gameKey!=null){
			PZIRemote pziRemote=new PZIRemote(mBinder,gameKey, getApplication().getPackageName());
			application.setPzIRemote(pziRemote);
		}
		
		
		Intent in = new Intent();
		in.setAction("MP_"+serviceRestartIntent);
		in.putExtra("pkgName",getApplicationContext().getPackageName());
		in.putExtra("buildType", buildType);
		sendBroadcast(in);
		
	}
	
	private  boolean isDorreTixUserExist(){
		boolean isProfileGiven=false;
		try {
			String isProfileGivenStr=getmPlayUserDetailsInternal("isProfileGiven");
			// True only when the stored value is exactly "true". A remote error is treated as
			// false.
			if(isProfileGivenStr!=null && isProfileGivenStr.equals("true")){
				isProfileGiven=true;
			}
			Log.e("isProfileGiven Boolean",isProfileGiven+""); 
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		return isProfileGiven;
	}
	
	public static String getUserCountry(Context context) {
		String userCountry=Locale.US.getCountry();
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String simCountry = tm.getSimCountryIso();
	        // Only a two-letter ISO code is accepted. The network country is consulted only on
	        // non-CDMA phones, and the result falls back to "US".
	        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
	        	userCountry=new Locale("", simCountry).getCountry().trim();
		    }
	        else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
	            String networkCountry = tm.getNetworkCountryIso();
	            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
	          	  userCountry=new Locale("", networkCountry).getCountry().trim();
	            }
	        }
	    }
	    catch (Exception e) {
	    	e.printStackTrace();
	    }
	    return userCountry;
	}

	public static String getDeviceUniqueIdentifierForDorreTixLogin(Context mContext,String deviceUniqueIdentifierText) {
		SharedPreferences dorreTixPref = mContext.getSharedPreferences("mPlayloginPrefFile", 0);
		String deviceUniqueId = dorreTixPref.getString("deviceUniqueId", "").trim();
		
		// The id is generated once and stored. After that, the argument is ignored and the stored
		// value is returned.
		if (deviceUniqueId.length() <= 0){
			deviceUniqueId = "D"+KeyGenerator.generateKey(deviceUniqueIdentifierText);
			SharedPreferences.Editor editor = dorreTixPref.edit();
			editor.putString("deviceUniqueId", deviceUniqueId);
			editor.commit();
			Log.e("getDeviceUniqueIdentifierForDorreTixLogin", deviceUniqueId);
		}
		return deviceUniqueId;
	}

	public static String getDeviceUniqueIdentifierForGameAuthentication(String phoneId){
		 return KeyGenerator.generateKey(phoneId);
	}
	
	/////////////Alarm Manager Functions///////////////////////////////////////////////////
	
	private void startConnectionCheckTimer() {
		Calendar updateTime = Calendar.getInstance();
		Intent alarmIntent = new Intent("connectionCheckAlarmIntent");
		// Every alarm here uses request code 0 and is told apart only by its action. The stop
		// methods rebuild the same intent so that cancel matches, and rescheduling with the same
		// intent replaces the earlier alarm.
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The first check fires 300,000 ms (5 minutes) after boot-relative now, and it does not
		// wake the device.
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + CONNECTION_CHECK_INTERVAL, CONNECTION_CHECK_INTERVAL, pintent);
	}
	private void updateConnectionCheckTimerWithGivenTimeInterval(long connCheckInterval) {
		Calendar updateTime = Calendar.getInstance();
		Intent alarmIntent = new Intent("connectionCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Replaces the schedule set in startConnectionCheckTimer. It fires at once, then every
		// connCheckInterval ms, and it wakes the device.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),connCheckInterval, pintent);
	}

	private void stopConnectionCheckTimer() {
		Intent alarmIntent = new Intent("connectionCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}

	private void startPingCheckTimer() {
		Calendar updateTime = Calendar.getInstance();
		Intent alarmIntent = new Intent("pingingCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// Fires immediately, then every 30,000 ms, waking the device.
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),PING_INTERVAL, pintent);
	}

	private void stopPingCheckTimer() {
		Intent alarmIntent = new Intent("pingingCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}
	
	private void startHourlyBonusAlarm(long triggerAtMillis) {
		Calendar updateTime = Calendar.getInstance();
		Intent alarmIntent = new Intent("hourlyBonusAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// One-shot alarm. A later call replaces any bonus alarm still pending.
		alarm.set(AlarmManager.RTC_WAKEUP,triggerAtMillis, pintent);
	}
	
	private void stopHourlyBonusAlarm() {
		Intent alarmIntent = new Intent("hourlyBonusAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}
	
	private void startInstallReferralCheckAlarm() {
		Calendar updateTime = Calendar.getInstance();
		Intent alarmIntent = new Intent("installDorreTixReferralCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(),InviteReferral.INSTALL_REFERRAL_CHECK_INTERVAL, pintent);
	}
	
	private void stopInstallReferralCheckAlarm() {
		Intent alarmIntent = new Intent("installDorreTixReferralCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);
	}
	
	public void getmPlayContacts(){
		List<Contact> mPlayContacts=contactDAO.getMPlayUsers();
		updatemPlayContactsAndGroupsWithLastMsg(mPlayContacts);
		// Each list is filled with its last messages before it is published to the application.
		application.setmPlayContacts(mPlayContacts);
		List<Contact> mPlayGroups=contactDAO.getMPlayGroups();
		updatemPlayContactsAndGroupsWithLastMsg(mPlayGroups);
		application.setmPlayGroups(mPlayGroups);
	}
  
	/**
	 * Sets the last message on each entry in place. Groups are looked up by groupId and users by
	 * userId.
	 */
	public void updatemPlayContactsAndGroupsWithLastMsg(List<Contact> mPlayContacts){
		  for(int cnt=0;cnt<mPlayContacts.size();cnt++){
			  Message lastMsgRecvd;
			  if(mPlayContacts.get(cnt).isGroup()){
				  lastMsgRecvd=messageDAO.getLastConversationByGroup(mPlayContacts.get(cnt).getGroupId());
			  }
			  else{
				  lastMsgRecvd=messageDAO.getLastConversation(mPlayContacts.get(cnt).getUserId());
			  }
			  mPlayContacts.get(cnt).setLastMsgRecvd(lastMsgRecvd);
		  }
		  
	}
	
	public void updateLastMessageForSenderOrGroup(Message receivedMsg){
		
		// A group id of 0 marks a direct message, which is matched to a contact by senderId. Only
		// the first matching entry is updated, and unknown senders or groups change nothing.
		if(receivedMsg.getGroupId()==0){
		List<Contact> mPlayContacts=application.getmPlayContacts();
		for(int cnt=0;cnt<mPlayContacts.size();cnt++){
			
			if(receivedMsg.getSenderId()==(mPlayContacts.get(cnt).getUserId())){
				mPlayContacts.get(cnt).setLastMsgRecvd(receivedMsg);
				break;
			}
		}
		}
		else{
			 List<Contact> mPlayGroups= application.getmPlayGroups();
			 for(int cnt=0;cnt<mPlayGroups.size();cnt++){
				 
				 if(receivedMsg.getGroupId()==(mPlayGroups.get(cnt).getGroupId())){
					 mPlayGroups.get(cnt).setLastMsgRecvd(receivedMsg);
					 break;
				 }
			}   
		}
	}
}

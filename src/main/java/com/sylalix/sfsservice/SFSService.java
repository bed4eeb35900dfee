package com.sylalix.sfsservice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.R;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.adapter.ChallengeAdapter;
import com.dorretix.plugin.common.APKManagement;
import com.dorretix.plugin.common.AnonymousUsers;
import com.dorretix.plugin.common.CipherUtil;
import com.dorretix.plugin.common.DisplayMessage;
import com.dorretix.plugin.common.DownloadPictureTask;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.KeyGenerator;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.RedisConnectionTask;
import com.dorretix.plugin.common.SendPhoneContactsToServerTask;
import com.dorretix.plugin.common.ServiceDataConvertions;
import com.dorretix.plugin.common.UploadImageTask;
import com.dorretix.plugin.common.UserStatus;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dao.InvitationDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dao.TournamentDAO;
import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.ExtendedUserGameData;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Inventory;
import com.dorretix.plugin.dto.InviteReferral;
import com.dorretix.plugin.dto.Message;
import com.dorretix.plugin.dto.UserDetails;
import com.dorretix.plugin.notifications.MPlayNotificationManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.RoomVariable;
import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.RoomExtension;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.requests.SetUserVariablesRequest;

/**
 * Service which runs in background to maintain SFS connection and exchange
 * messages with SFS
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {
	/* PRIVATE VARIABLES **********************************************/
    // there are three network connection conditions
    private enum ConnectionStatus {DISCONNECTED , CONNECTED , LOGGED_IN};

    // The three values rank what arrived since the last ping alarm tick. dispatch only ever raises
    // conActivityStatus within an interval, and pingingCheckAlarm lowers it back to NO_MSG_RECVED
    // at the end of each tick, so any reply other than "pr" during a 30 s window counts as
    // MSG_RECVED for that whole window, even if "pr" replies arrive after it.
    static int NO_MSG_RECVED = 0;           // no response at all
    // If we receive only PING
    static int PING_ONLY_RECVED = 1;        // only response is ping
    // If we receive the PONG or any msg
    static int MSG_RECVED = 2;              // other than ping
    
    // Repeat period of the ping alarm set in startPingCheckTimer. Combined with the limits below,
    // three silent ticks in a row, about 90 s, end in disconnect(), and 120 ticks that see only
    // "pr" replies or nothing, about 60 minutes, end in an idle disconnect request instead.
    static long PING_INTERVAL = 30000;      // ping interval in ms
    // Consecutive silent ticks that trigger disconnect(); a tick in which only "pr" arrived resets
    // the run, so only complete silence counts toward this limit.
    static int MAX_NO_RESPONSE_INTERVAL = 3; // max pings with no response from server
    // Not final: mPlayLoginSuccess replaces it with the value from the login data whenever that
    // value is above zero, and because it is static the new limit holds for every later ping cycle
    // in the process, across reconnects.
    static int MAX_NO_PINGS = 120;            // max number of ping messages
    // First delay and repeat period, 300000 ms or five minutes, of the connection check alarm that
    // startConnectionCheckTimer sets on the elapsed-realtime clock.
    static long CONNECTION_CHECK_INTERVAL = 300000;// max length between connection checks in ms
    static long CONNECTION_CHECK_SHORTER_INTERVAL = 5000;// length for second connection check
    /**
     * ANDing an int with 0x00FF keeps only its low 8 bits, giving 0..255. For example, -1 & 0x00FF
     * is 255.
     */
	// Masking turns a signed byte into 0..255; for example, (byte) 0xC8 is -56 and masks to 200.
    static int LAST_BYTE_MASK = 0x00FF;
    // Layout parameters of the draggable header and of the close area inside the challenge
    // overlay; displayChallengeHeader creates both from the inflated views, and its touch listener
    // moves the header only by changing the margins held in hparams.
    RelativeLayout.LayoutParams cparams;
    RelativeLayout.LayoutParams hparams;
    GameApplication application;
    // Current challenge header overlay. displayChallengeHeader posts the removal of the previous
    // one before posting the addition of the new one, and the single-tap handler and the refresh
    // timer remove it through this field.
    View notificationView;
    RelativeLayout notificationHeaderLayout;
    RelativeLayout notificationCloseLayout;
    // Set by the 5 s pause timer and cleared by the resume receiver. The resume receiver reports
    // status 4 only when this was true, so a resume after a short switch between activities sends
    // nothing to the server. Starts true so the first resume after service start reports the app
    // as active.
    public boolean appWasInBackground = true;
    // Set true in onCreate when the service starts its first connection; the login handler in
    // dispatch starts the phone contacts upload only while it is true.
    public boolean sendContacts = false;
    // Becomes true once the login handler has started a contacts upload task, and from then on
    // that handler also sends a "contactsSent" int request after the upload is started.
    public boolean contactsSentToServer = false;
    // Built and connected in onCreate with this service as callback target; clearAppPreferences
    // signs out of the games API and disconnects it only when the client reports itself connected.
    public GoogleApiClient mGoogleApiClient;
    // Window parameters of whichever overlay was built last. displayChallengeHeader and
    // loadAllChallenges both overwrite this field before posting addView, so the posted runnable
    // uses the value present when it runs on the main thread.
    WindowManager.LayoutParams params;
    // Screen size in pixels captured once in initWindowManager. The drag code swaps width and
    // height when the rotation is 1 or 3 instead of reading the size again, so these hold the size
    // for the rotation the service saw at start.
    int dWidth;
    int dHeight;
    View challengesView;
    // Pending background countdown. Each pause broadcast cancels the old timer and starts a new
    // one, and each resume broadcast cancels it, so only the most recent pause can mark the app as
    // backgrounded.
    private Timer mActivityTransitionTimer;
	// Grace time of 5000 ms between a pause broadcast and the next resume broadcast; a resume that
	// arrives later finds appWasInBackground already true and reports status 4.
	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 5000;
	// Screen id reported by games through the updateCurrentScreen binder call; the pause timer
	// resets it to -1 when the app is judged to be in the background.
	public int curScreen = -1;
    MessagesHandler messagesHandler;
	// Reason string from the last CONNECTION_LOST event. The value "idle" stops
	// connectionCheckAlarm from reconnecting and broadcasting a lost connection, and instead
	// sendExtensionRequestInternal reconnects the next time a request is sent.
	String disconnectReason = "";
	// Text returned by the getConnectionStatus binder call; updateConnectionStatus writes it
	// together with the status text kept in GameApplication, so both read "CONNECTED", "LOGGED_IN"
	// or "DISCONNECTED".
	String connectionStatusMsg = "DISCONNECTED";
    
    // the local and server revision numbers
    int localRevNo;
    // Filled together with packId from the "pckId" and "revNo" login fields, and only when both
    // are present; both are also saved to the login preferences under "packId" and "serverRevNo".
    int serverRevNo;
    
	// Accumulates a description of each referral intent's extras in onStartCommand for the toast
	// text; this class only appends to it and never clears it.
	String data = "";
    
    // Parameters object of the most recent login or extension response. dispatch overwrites it on
    // each of those events and reads from it right after, within the same call.
    ISFSObject serverResultObj;
    
	// Text chosen by showChallengeFailedReason; it is kept in a field because the toast that shows
	// it runs later on the main thread through a posted runnable.
	String challengeFailureReason = "";
    
    //SmartFox client
	// The SFS2X API instance
    /** SmartFox client instance */
    SmartFox sfsClient;
    
    // room for current client
    Room room;
    
	// Below variables used for ping implementation
    int conActivityStatus = NO_MSG_RECVED;              // status of last activity
    // Cleared once MAX_NO_PINGS pings went out without any reply other than "pr"; while it is
    // false a third silent interval does not call disconnect(), because the idle disconnect
    // request was already sent. Any tick that saw a real message sets it true again.
    boolean sendPing = true;                // should any ping messages be sent
    // Consecutive ping ticks in which nothing at all arrived. A tick with only "pr" resets it to
    // 0, and reaching MAX_NO_RESPONSE_INTERVAL resets it and disconnects while pinging is still
    // active.
    int no_response_intervals = 0;       // pings with no response from server
    // Pings sent since the last tick that saw a message other than "pr"; each pinging tick
    // increments it, and it is compared against MAX_NO_PINGS to decide between pinging and the
    // idle disconnect request.
    int pingCounter = 0;                 // total no of ping messages sent to server
    // Main-looper handler created in initWindowManager. Binder methods, timer tasks and receivers
    // post toasts and overlay changes through it, since toasts and window views need a thread with
    // a looper and the binder and timer threads have none.
    Handler handler;
	/*
	 * Invite referrals whose game installation is checked periodically, so
	 * that the referral status is sent even without an install referral.
	 */
	List<InviteReferral> inviteReferralList = new ArrayList<InviteReferral>();
    // Parses the sent dates of challenges in runTimerToRefreshChallengeHeader; the pattern carries
    // no zone, so the device's default time zone is applied to the server's text before it is
    // shifted by differenceInMilliSec.
    @SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    // System window manager used to add and remove the overlay views; removeViewFromWindow checks
    // it for null because it is set only in initWindowManager.
    WindowManager windowManager;
    Timer pingTimer;
    Timer connectionTimer;
    // Replaced on each runTimerToRemoveChallengesFromWindow call; each timer runs one task, 10 s
    // later, that hides the challenges list and shows the newest unread challenge again.
    Timer notificationTimer;
    // Creates the system notifications that MessagesHandler raises for incoming chat, challenge,
    // invite and image messages.
    MPlayNotificationManager mplayNotifcMngr;
	// SQLite related objects
    GroupDAO groupDAO;
    // The DAO instances are created in onCreate after initSmartFox has started the first
    // connection and registered the receivers; every method that stores or reads messages,
    // contacts, groups or inventories goes through them.
    MessageDAO messageDAO;
    SkinPackDAO skinPackDAO;
    ContactsDAO contactDAO;
    InventoryDAO inventoryDAO;
    InvitationDAO invitationDAO;
	// Set by the reconnect binder call and by the connectToRemoteServer action. The
	// connection-check receiver clears it before waiting 5 s and then reconnects itself only if
	// nothing set it true again in the meantime.
	boolean isConnectionRequestSent = false;
    // Credentials and identity loaded from the login preferences by doLoginWithPreferences and
    // passed on to doLoginInternal.
    int userId;
    String userName;
	// Created in onCreate; dispatch hands it the raw byte array of each "BAUS" response.
	UserStatus usrStatus = null;
	// Game id parsed from the response of the last key check in setDorreTixKeyVerificationStatus;
	// initPZServiceConnection stores the new access token under this id, not under an id supplied
	// by the caller.
	int gameId = 0;
    int loginType;
    String loginId;
    String password;
    String emailId;
    String phoneNum;
    String googleId;
    String facebookId;
	// Suffix of the broadcast action "MP_" plus this value that onCreate sends after start; set in
	// setBuildVariables.
	String serviceRestartIntent = "";
	// Connection state kept by dispatch. Both reconnect receivers act only when it is DISCONNECTED
	// and the client also reports no connection; it is null until the first connection event
	// arrives.
	ConnectionStatus currentStatus = null;
    TournamentDAO tournamentDAO;

    // Handle on the "mPlayloginPrefFile" preferences. Several methods reassign it from
    // getSharedPreferences with the same name, which returns the same preferences object, so every
    // read through this field sees the same store.
    SharedPreferences mPlayPref;
    
    int packId;
    
	// Key verification state polled by getResponseFromRedisTask: 0 while waiting, 1 for success, 2
	// for refusal. setDorreTixKeyVerificationStatus and the "gameDetails" response set it, and
	// initPZServiceConnection and checkValidGameRequest reset it to 0 before starting a check.
	int dorreTixGameVerificationStatus = 0;
    
	// -1 if the last connection attempt failed
	// 0 if connection lost
	// 1 if connected
	int connected = 0;
    
    //No of redis connect retries
	int redisConnectCounter = 0;
	// Keeps handleChatMessage from starting a second refresh timer while one is pending; the timer
	// clears it when it fires and sets it again when it schedules the next refresh.
	boolean challengeRefreshTimerRunning = false;
    Timer challengeRefreshTimer;
	// Holds an accepted challenge across a reconnect: handleChatMessage sets it and then
	// disconnects, the CONNECTION_LOST handler uses it to connect to the game's challenge server,
	// and the next login in the main zone sends it as "createRoom" and clears it.
	JSONObject acceptedMessageJson = null;
	// Access token per game id. initPZServiceConnection issues tokens into it and
	// checkValidGameRequest compares a caller's token with the entry for the caller's game id; for
	// example, with game 7 mapped to 123, a call for game 7 with token 123 passes without a new
	// key check.
	Map<Integer, Integer> gameAccessTokensMap = new HashMap<Integer, Integer>(); // Maintains access tokens of all
												// the games
    LayoutInflater inflater;
    DisplayMessage dm;
	// Set to 2 in setBuildVariables and attached as the "buildType" extra to the broadcasts this
	// service sends; clearAppPreferences also writes it back into the cleared preferences.
	int buildType = 0;
    
    
	// Host used by onCreate and reconnectInternal, both with port 9933; set in setBuildVariables
	// before the first connect.
	String msgServerAddress = "";
    
	// Server clock minus device clock in ms, set from the "serverTime" response. Example: the
	// server reports 10,000 while the device reads 9,000, giving 1,000, and a server time of
	// 15,000 then maps to local 14,000 through getEquivalantLocalTime.
	public long differenceInMilliSec = 0;
    Timer giftsRefreshTimer;

	// Empty because all setup happens in onCreate, which the system calls after construction.
	public SFSService() {

	}

	// This class will receive an intent from the App after every activity
	// transition
	BroadcastReceiver startActivityTransitionReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each pause broadcast restarts the 5 s countdown: the previous timer is cancelled and
			// purged first, so only the most recent pause can move the app into the background
			// state.
			if (mActivityTransitionTimer != null) {
				mActivityTransitionTimer.cancel();
				mActivityTransitionTimer.purge();
			}
			mActivityTransitionTimer = new Timer();
			mActivityTransitionTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// No resume broadcast arrived within 5 s, so the app counts as backgrounded:
					// the screen id is reset and status 3 is stored and sent through
					// sendUserStatus as an int "us" request.
					appWasInBackground = true;
					curScreen = -1; // Reset the curScreen Id
					sendUserStatus(3);
				}

			}, MAX_ACTIVITY_TRANSITION_TIME_MS);
		}
	};

	BroadcastReceiver stopActivityTransitionReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A resume within 5 s cancels the pending background switch, so quick moves between
			// activities send no status at all.
			if (mActivityTransitionTimer != null) {
				mActivityTransitionTimer.cancel();
				mActivityTransitionTimer.purge();
			}
			// Only a return from the background reports status 4; resumes while the app already
			// counts as active send nothing, and the flag is cleared afterwards either way.
			if (appWasInBackground) {
				sendUserStatus(4);
			}
			appWasInBackground = false;

		}
	};

	// Tapping the challenge notification opens a single challenge directly,
	// or the list of all challenges when there are several
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		// Keeps the default fling handling; dragging of the header is done by the touch listener
		// in displayChallengeHeader, which feeds every event to the detector.
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Reads up to five unread challenges in "clientReceived" state for the logged-in user
			// and stores them in GameApplication, because clickedOnGameChallenge and the list
			// adapter read them from there. One challenge opens directly, more than one replaces
			// the header with the list window, and an empty list leaves the header as it is.
			List<Message> challengesList = messageDAO.getUnReadChallenges(
					Integer.parseInt(getDataFromLoginPreferences("userId")), "clientReceived", 5);
			application.setChallengesList(challengesList);
			if (challengesList.size() == 1) {
				clickedOnGameChallenge(0);
			} else if (challengesList.size() > 1) {
				removeViewFromWindow(notificationView);
				loadAllChallenges();
			}
			return super.onSingleTapConfirmed(e);
		}
	};

	// Fed every touch on the challenge header by its touch listener, so a confirmed single tap
	// reaches the listener above while dragging is still handled by the listener itself.
	public GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	// Notifies the app about a lost connection and reconnects after a delay,
	// unless a connection request was sent in the meantime
	// Alarm to check connection status
	BroadcastReceiver connectionCheckAlarm = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs every five minutes from startConnectionCheckTimer. A loss whose reason was
			// "idle" is left alone here, because sendExtensionRequestInternal reconnects in that
			// case as soon as a request is sent; only other losses broadcast "MP_connectionLost"
			// and schedule a reconnect.
			if (currentStatus == ConnectionStatus.DISCONNECTED
					&& (!sfsClient.isConnected()) && !disconnectReason.equals("idle")) {
				Intent connectionLostIntent = new Intent("MP_connectionLost");
				connectionLostIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				connectionLostIntent.putExtra("buildType", buildType);
				sendBroadcast(connectionLostIntent);
				// Cleared before the 5 s delay so that a reconnect binder call or a
				// connectToRemoteServer action in that window, both of which set it true,
				// suppresses the automatic reconnect below.
				isConnectionRequestSent = false;
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							if (!isConnectionRequestSent) {
								reconnectInternal();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 5000L);
			}
		}
	};

	// Sends keep-alive pings and disconnects after too many intervals
	// without a response
	// Alarm to start pinging the server
	BroadcastReceiver pingingCheckAlarm = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Example with complete silence: ticks one, two and three each send "ps" and raise
			// no_response_intervals to 1, 2 and 3, and the third tick disconnects, about 90 s
			// after the first. Pings answered only by "pr" keep that count at 0 but still raise
			// pingCounter until it reaches MAX_NO_PINGS.
			if (conActivityStatus == NO_MSG_RECVED) {
				if (pingCounter < MAX_NO_PINGS) {
					sfsClient.send(new ExtensionRequest("ps", new SFSObject()));
					no_response_intervals++;
					pingCounter++;
				} else {
					// After MAX_NO_PINGS pings with no real message, the service stops pinging and
					// asks the server for an idle disconnect instead; each later tick repeats this
					// request until a real message arrives and resets the counters.
					sendPing = false;
					sendRequestForIdleTimeoutDisconnect();
				}
			} else if (conActivityStatus == PING_ONLY_RECVED) {
				if (pingCounter < MAX_NO_PINGS) {
					sfsClient.send(new ExtensionRequest("ps", new SFSObject()));
					no_response_intervals = 0;
					pingCounter++;
				} else {
					sendPing = false;
					sendRequestForIdleTimeoutDisconnect();
				}
			} else {
				// A real message arrived during the last interval, so all counters start over,
				// pinging is enabled again, and no ping is sent on this tick.
				pingCounter = 0;
				no_response_intervals = 0;
				sendPing = true;
			}
			// Reaching the silent-tick limit disconnects only while pinging is still active; once
			// the idle request was sent, the count is just reset and the connection is left to the
			// server.
			if (no_response_intervals == MAX_NO_RESPONSE_INTERVAL) {
				no_response_intervals = 0;
				if (sendPing) {
					disconnect();
				}
			}
			// Reset so that the next tick judges only what dispatch records during the coming
			// interval.
			conActivityStatus = NO_MSG_RECVED;
		}
	};

	// Checks whether invited games have been installed and forwards the
	// install referral to them
	BroadcastReceiver installReferralCheckAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				PackageManager pm = getPackageManager();
				// Each pending referral is checked once per alarm tick. If its game package is now
				// installed while the referral is still NOT_INSTALLED, a referral broadcast goes
				// to that package's InstallReceiver and the count jumps to one below the limit, so
				// the following tick reports "installedWithoutReferral" and drops it. Packages
				// still missing count up by one per tick until the limit, then report
				// "notInstalled". If onStartCommand receives the custom referral for that game
				// first, it reports "installed" and removes the entry instead.
				Iterator<InviteReferral> itr = inviteReferralList.iterator();
				while (itr.hasNext()) {
					InviteReferral inviteReferral = itr.next();
					try {
						// getPackageInfo throws NameNotFoundException when the package is not
						// installed, and that exception is how a missing game is counted in the
						// catch below.
						pm.getPackageInfo(inviteReferral.getGamePkgName(), PackageManager.GET_ACTIVITIES);
						if (inviteReferral.getStatus() == InviteReferral.NOT_INSTALLED) {
							// The intent carries the inviter id, game id and message id as extras
							// and is addressed by component to the installed game's receiver, so
							// only that package receives it.
							Intent customInstallReferralIntent = new Intent("MP_com.android.vending.INSTALL_REFERRER");
							customInstallReferralIntent.putExtra("invRefSrc", "DORRETIX");
							customInstallReferralIntent.putExtra("serviceLeadPkg", getPackageName());
							customInstallReferralIntent.putExtra("rId", inviteReferral.getSenderId());
							customInstallReferralIntent.putExtra("gId", inviteReferral.getGameId());
							customInstallReferralIntent.putExtra("msgId", inviteReferral.getMsgId());
							ComponentName componentName = new ComponentName(inviteReferral.getGamePkgName(),
									"com.dorretix.plugin.common.InstallReceiver");
							customInstallReferralIntent.setComponent(componentName);
							sendBroadcast(customInstallReferralIntent);
							inviteReferral.setStatus(InviteReferral.INSTALL_COMPLETED);
							// Setting the count to one below the limit means the removal check
							// below does not fire yet; the next tick raises it to the limit and
							// reports the install as done without a store referral.
							inviteReferral.setIterCnt(InviteReferral.MAX_NO_OF_INVITE_REFERRAL_CHECK_COUNT - 1);
						} else {
							inviteReferral.setIterCnt(inviteReferral.getIterCnt() + 1);
						}
					} catch (PackageManager.NameNotFoundException e) {
						inviteReferral.setIterCnt(inviteReferral.getIterCnt() + 1);
					}
					// Iterator.remove keeps the iteration valid while finished referrals are
					// dropped from the shared list.
					if (inviteReferral.getIterCnt() >= InviteReferral.MAX_NO_OF_INVITE_REFERRAL_CHECK_COUNT) {
						if (inviteReferral.getStatus() == InviteReferral.INSTALL_COMPLETED) {
							updateAndSendInviteReferralStatus(inviteReferral.getSenderId(),
									inviteReferral.getMsgId(), "installedWithoutReferral");
						} else {
							updateAndSendInviteReferralStatus(inviteReferral.getSenderId(),
									inviteReferral.getMsgId(), "notInstalled");
						}
						itr.remove();
					}
				}
				// With no referral left to watch, the repeating alarm is cancelled.
				if (inviteReferralList.size() == 0) {
					stopInstallReferralCheckAlarm();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// The below service IRemote.Stub implementation is used to establish
	// connection to the client
	// App(Activity/Fragment). Methods of this implementation can be accessed
	// only after binding the service.
	private final IRemote.Stub mBinder = new IRemote.Stub() {

		// The methods of this stub, apart from initPZServiceConnection, follow one pattern:
		// checkValidGameRequest first, which may block the binder thread while a key is verified,
		// then the work; a refused call posts the unauthorized_game toast on the main thread and
		// returns the default value, 0, false or "". This one returns the connected field, 1, 0 or
		// -1, for a verified caller, so a refused caller gets the same 0 as a lost connection.
		@Override
		public int isConnected(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int connectionStatus = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				connectionStatus = connected;
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return connectionStatus;
		}

		@Override
		public void doLogin(String gameKey, String packageName, int gameId,
				int pzAccessToken, String userName, String password,
				int userId, String loginId, String emailId,
				String facebookId, String googleId, int loginType,
				String gameZone) throws RemoteException {
			// Delegates to doLoginInternal, which encrypts the password with the session token of
			// the current connection, so a login is only meaningful after a CONNECTION event has
			// produced that token.
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				doLoginInternal(userName, password, userId, loginId, emailId,
						facebookId, googleId, loginType, gameZone);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/*
		 * Sends a registration login request (rqstType 2) with the password
		 * encrypted with the current session token.
		 */

		@Override
		public void doLoginForRegister(String gameKey, String packageName,
				int gameId, int pzAccessToken, String userName, String password,
				String registrationZone) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// The device id comes from the login preferences when one is stored; the user name
				// only seeds it when none exists yet, through
				// getDeviceUniqueIdentifierForDorreTixLogin.
				String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
				ISFSObject msgToSend = new SFSObject();
				msgToSend.putUtfString("device_id", deviceId);
				msgToSend.putInt("rqstType", 2);
				
				CipherUtil cipher = new CipherUtil(sfsClient.getSessionToken());
				String encPwd = cipher.encrypt(password);
				msgToSend.putUtfString("pwd", encPwd);
				sfsClient.send(new LoginRequest(userName, password, registrationZone, msgToSend));

			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/*
		 * Sends a sign up request (rqstType 1) to the "Registration" zone.
		 */

		@Override
		public void doSignUp(String gameKey, String packageName, int gameId,
				int pzAccessToken, String userName, String password,
				String phoneNum, int category, String emailId,
				String facebookId, String googleId) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// Sends only the user name, password and a device id with rqstType 1; the reply
				// arrives as a LOGIN or LOGIN_ERROR event in a zone other than the main one, and
				// dispatch handles it in the registration branch.
				String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
				ISFSObject msgToSend = new SFSObject();
				msgToSend.putUtfString("device_id", deviceId);
				msgToSend.putInt("rqstType", 1);
				sfsClient.send(new LoginRequest(userName, password, "Registration", msgToSend));
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public void getGamesList(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// Sends the "getGames" request with the device's country code; dispatch rebuilds
				// the cached games list when a "gameList" response arrives.
				getGamesListInternal();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}

		@Override
		public void joinRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String roomName) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// joinRoomInternal sends nothing when the client's local room list has no room of
				// that name; the join result arrives later as a ROOM_JOIN event.
				joinRoomInternal(roomName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public void joinRoomAsSpectator(String gameKey, String packageName,
				int gameId, int pzAccessToken, String roomName)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// Same lookup rules as joinRoom, but the request asks the server to add this user
				// as a spectator instead of a player.
				joinRoomAsSpectatorInternal(roomName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public int canJoinRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String roomName) throws RemoteException {
			// Returns 1 only when the room is in the client's local list and has a free player
			// slot: 3 users of 4 gives 1, 4 of 4 gives 0, and an unknown name gives 0.
			int canJoinRoom = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				Room room = sfsClient.getRoomByName(roomName);
				if (room != null) {
				room.getMaxUsers();
				room.getUserCount();
				if (room.getMaxUsers() > room.getUserCount()) {
					canJoinRoom = 1;
				}
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return canJoinRoom;

		}

		@Override
		public int isJoinedIntoRoom(String gameKey, String packageName,
				int gameId, int pzAccessToken, String roomName)
				throws RemoteException {
			int isJoined = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				Room room = sfsClient.getRoomByName(roomName);
				if (room.isJoined()) {
					isJoined = 1;
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return isJoined;
		}

		@Override
		public String getRoomList(String gameKey, String packageName,
				int gameId, int pzAccessToken, String groupName)
				throws RemoteException {
			// Builds a JSON array with one object per room of the group, for example
			// [{"roomName":"R1","plrCnt":2,"maxUsers":4,"gameState":"waiting"}]; a refused call
			// returns an empty string rather than an empty array, so callers must handle both.
			String roomsData = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				JSONArray roomsArrObj = new JSONArray();
				List<Room> roomList = sfsClient.getRoomListFromGroup(groupName);
				for (int i = 0; i < roomList.size(); i++) {
					JSONObject room = new JSONObject();
					try {
						room.put("roomName", roomList.get(i).getName());
						room.put("plrCnt", roomList.get(i).getUserCount());
						room.put("maxUsers", roomList.get(i).getMaxUsers());
						room.put("gameState", roomList.get(i)
								.getVariable("gameState").getStringValue());
						roomsArrObj.put(room);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				roomsData = roomsArrObj.toString();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return roomsData;
		}

		@Override
		public void doLogout(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// The LOGOUT event then reaches dispatch, which stops the ping alarm, sends status
				// 1 and clears the user held by GameApplication.
				sfsClient.send(new LogoutRequest());
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}

		@Override
		public void disconnectFromServer(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// A plain disconnect leads to a CONNECTION_LOST event; unless its reason is
				// "idle", the connection check alarm may reconnect on its next five-minute tick.
				if (sfsClient.isConnected()) {
					sfsClient.disconnect();
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
	
		}

		@Override
		public void leaveRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			sfsClient.send(new LeaveRoomRequest());	}
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			


		}

		@Override
		public void createRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String extensionId, String extensionClass,
				String roomName, String groupId, int maxUsers, int maxSpec)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {	
			// An empty room name sends nothing. The room is created as a game room in the given
			// group with the given extension and player and spectator limits; CreateRoomRequest
			// gets true and the last joined room, the library's auto-join flag and room to leave.
			if (roomName.length() > 0) {
				RoomExtension roomExt = new RoomExtension(extensionId,
						extensionClass);
				RoomSettings rs = new RoomSettings(roomName);
				rs.setGroupId(groupId);
				rs.setGame(true);

				rs.setMaxUsers(maxUsers);
				rs.setMaxSpectators(maxSpec);

				rs.setExtension(roomExt);
				sfsClient.send(new CreateRoomRequest(rs, true, sfsClient
						.getLastJoinedRoom()));
				}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}


		@Override
		public void setUserVariableInt(String gameKey, String packageName,
				int gameId, int pzAccessToken, String varName, int value)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Sends a single int user variable; the string overload below does the same with a
			// text value, and the server's USER_VARIABLES_UPDATE event is then broadcast by
			// dispatch.
			List<UserVariable> userVarList = new ArrayList<UserVariable>();
			userVarList.add(new SFSUserVariable(varName, value));
			sfsClient.send(new SetUserVariablesRequest(userVarList));

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void setUserVariableString(String gameKey, String packageName,
				int gameId, int pzAccessToken, String varName, String value)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<UserVariable> userVarList = new ArrayList<UserVariable>();
			userVarList.add(new SFSUserVariable(varName, value));
			sfsClient.send(new SetUserVariablesRequest(userVarList));
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		/*
		 * This function is used to send the extension requests, either at
		 * room level or at zone level.
		 */
		@Override
		public void sendExtensionRequest(String gameKey, String packageName,
				int gameId, int pzAccessToken, String reqID, String json,
				boolean isRoom, int inType) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// inType selects the payload encoding in sendExtensionRequestInternal: 1 int, 2 long,
			// 3 string, 4 Base64 byte array; the json text must parse as that type, and isRoom
			// routes the request to the last joined room.
			sendExtensionRequestInternal(reqID, json, isRoom, inType);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void sendGameChallengeRequest(String gameKey, String packageName,
				int gameId, int pzAccessToken,
				String challengeInfoJson) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, SFSService.this.gameId,
					pzAccessToken)) {
			try {
				JSONObject challengeInfoJsonObj = new JSONObject(
						challengeInfoJson);
				// The challenge JSON must hold gameId, levelId and receiverId; a missing key
				// throws JSONException, which is caught below, and nothing is stored or sent.
				int challengeGameId = challengeInfoJsonObj.getInt("gameId");
				int betLevel = challengeInfoJsonObj.getInt("levelId");
				int receiverId = challengeInfoJsonObj.getInt("receiverId");
				GameDetails gameDetails = null;

				for (int i = 0; i < application.getGamesList().size(); i++) {
					if (application.getGamesList().get(i).getGameId() == challengeGameId) {
						gameDetails = application.getGamesList().get(i);
						break;
					}
				}

				// A game id missing from the cached games list ends the call without any toast or
				// request.
				if (gameDetails == null) {
					return;
				}

				// Both balance checks run before anything is stored, so a refused challenge leaves
				// no message behind: first the cached "coins" preference against the game's bet
				// amount, then the game coins held as inventory 1 against the level-1 bet, whose
				// amount is also shown in the second toast.
				if (!isHavingEnoughVCToPlayGame(gameDetails)) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									String.format(getString(R.string.not_having_enough_vc_to_challenge)),
									Toast.LENGTH_LONG).show();
						}
					});
					return;
				}

				if (!isHavingEnoughGameCoinsToPlayGame(gameDetails)) {
					final int minAmount = gameDetails.getBetLevel1Amt();
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(
									getApplicationContext(),
									String.format(getString(R.string.not_having_enough_gc_to_challenge))
											+ " You need a minimum of "
											+ minAmount + " coins.",
									Toast.LENGTH_LONG).show();
						}
					});
					return;

				}

				Date d = new Date();

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String sentDate = sdf.format(d);

				// The message is stored locally first with status "serverNotReceived" and id -1;
				// the store returns the row id, which becomes the messageId sent to the server.
				// Its text is the display name and bet level joined by "&", for example "Cards&2",
				// the format that MessagesHandler splits when a challenge arrives.
				Message message = new Message();
				message.setMessage(gameDetails.getDisplayGameName() + "&"
						+ betLevel);
				message.setMessageId(-1);
				message.setMsgType("CHALLENGE");
				message.setStatus("serverNotReceived");
				message.setSenderId(Integer
						.parseInt(getDataFromLoginPreferences("userId")));
				message.setReceiverId(receiverId);
				message.setSentDate(sentDate);
				message.setIsRead("T");
				message.setGroupId(0);
				message.setGameId(gameDetails.getGameId());
				message.setGameName(gameDetails.getDisplayGameName());
				message.setLevelNumber(betLevel);

				long msgId = messageDAO.addToMessageStore(message);
				message.setMessageId(msgId);
				JSONObject messageDataJson = new JSONObject();
				messageDataJson.put("messageId", message.getMessageId());
				messageDataJson.put("messageType", message.getMsgType());
				messageDataJson.put("message", message.getMessage());
				messageDataJson.put("senderId", message.getSenderId());
				messageDataJson.put("receiverId", message.getReceiverId());
				messageDataJson.put("groupId", message.getGroupId());

				messageDataJson.put("gameId", message.getGameId());
				messageDataJson.put("gameName", message.getGameName());
				messageDataJson.put("leveNum", message.getLevelNumber());
				// Goes through the binder method itself rather than sendExtensionRequestInternal,
				// so checkValidGameRequest runs a second time, this time with the caller's gameId
				// and token.
				sendExtensionRequest(gameKey, packageName, gameId, pzAccessToken, "sendMessage", messageDataJson.toString(), false, 3);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String updatePlrStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String plrStatus = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject plrStatusJson = new JSONObject();

			// Reads the last joined room. With only this user in it the opponent fields are empty;
			// otherwise the other player's name and its player id, in "right", are returned, and
			// with several opponents the last one in the player list wins.
			room = sfsClient.getLastJoinedRoom();
			if (room.getUserCount() == 1) {
				try {
					plrStatusJson.put("opp_name", "");
					plrStatusJson.put("left", 0);
					plrStatusJson.put("top", 0);
					plrStatusJson.put("right", 0);
					plrStatusJson.put("bottom", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				List<User> plrList = room.getPlayerList();
				for (int plr = 0; plr < plrList.size(); plr++) {
					if (plrList.get(plr).getPlayerId() != sfsClient
							.getMySelf().getPlayerId()) {
						String oppName = plrList.get(plr).getName();
						int oppPlrId = plrList.get(plr).getPlayerId();

						try {
							plrStatusJson.put("opp_name", oppName);
							plrStatusJson.put("left", 0);
							plrStatusJson.put("top", 0);
							plrStatusJson.put("right", oppPlrId);
							plrStatusJson.put("bottom", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			plrStatus = plrStatusJson.toString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return plrStatus;
		}

		@Override
		public String getPlayerDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String plrData = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject plrJson = new JSONObject();
			try {
				// A missing joined room is reported as rmId 0 and rmName "".
				plrJson.put("plrId", sfsClient.getMySelf().getPlayerId());
				plrJson.put("plrName", sfsClient.getMySelf().getName());
				plrJson.put(
						"rmId",
						sfsClient.getLastJoinedRoom() == null ? 0 : sfsClient
								.getLastJoinedRoom().getId());
				plrJson.put(
						"rmName",
						sfsClient.getLastJoinedRoom() == null ? "" : sfsClient
								.getLastJoinedRoom().getName());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			plrData = plrJson.toString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return plrData;
		}

		@Override
		public int isUserExist(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int isExist = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Returns 1 once the client holds its own user object, which the library sets at
			// login.
			User plr = sfsClient.getMySelf();
			if (plr != null) {
				isExist = 1;
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isExist;
		}

		@Override
		public int isUserInRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int isUserInRoom = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Room room = sfsClient.getLastJoinedRoom();
			if (room != null) {
				isUserInRoom = 1;
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isUserInRoom;
		}

		@Override
		public int joinedRoomsCount(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			int joinedRoomsCount = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				joinedRoomsCount = sfsClient.getJoinedRooms().size();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return joinedRoomsCount;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void joinUser(String gameKey, String packageName, int gameId,
				int pzAccessToken, String extensionId, String extensionClass,
				String roomName, String groupId, int maxUsers, int maxSpec)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Picks a room of the group that is not full, preferring one without a password: the
			// loop stops at the first open room but remembers protected ones, so with only
			// protected candidates the last non-full protected room is chosen. Example: A full, B
			// protected with a free slot, C open with a free slot gives C; without C it gives B.
			// No candidate creates a room named roomName, or "Room_" plus a yyyyMMdd_HHmmss stamp
			// when roomName is null.
			List<Room> rList = sfsClient.getRoomListFromGroup(groupId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			Room room = null;
			for (int i = 0; i < rList.size(); i++) {
				if (rList.get(i).getMaxUsers() != rList.get(i).getUserCount()) {
					room = rList.get(i);
					if (!room.isPasswordProtected()) {
						break;
					}
				}
			}
			if (room == null) {
				String randomRoomNum = "Room_" + currentDateandTime;
				if (roomName != null) {
					randomRoomNum = roomName;
				}
				// createRoom and joinRoom are the binder methods, so the token is checked again
				// for each of them.
				createRoom(gameKey, packageName, gameId, pzAccessToken, extensionId, extensionClass, randomRoomNum, groupId, maxUsers, maxSpec);
			} else {
				joinRoom(gameKey, packageName, gameId, pzAccessToken, room.getName());
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void killConnection(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Drops the connection through the library without a normal disconnect request.
			sfsClient.killConnection();
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		/*
		 * Reconnects to the server and marks that a connection request has
		 * been sent.
		 */
		@Override
		public void reconnect(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// The flag tells the connection-check receiver that a reconnect is already under way,
			// so its delayed automatic reconnect is skipped.
			reconnectInternal();
			isConnectionRequestSent = true;
			} else {
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getConnectionStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String connectionStatus = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			connectionStatus = connectionStatusMsg;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return connectionStatus;
		}

		@Override
		public void updateCurrentScreen(String gameKey, String packageName,
				int gameId, int pzAccessToken, int curScreen)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Stored in the field that the pause timer resets to -1 when the app goes to the
			// background.
			SFSService.this.curScreen = curScreen;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getmPlayUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, String gameName)
				throws RemoteException {
			String mPlayUserDetails = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// The gameName argument is passed on as the key of the detail to read, for example
				// "isLobby", "levelNo" or "inventory&7&1", not as a game name.
				mPlayUserDetails = getmPlayUserDetailsInternal(gameName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return mPlayUserDetails;
		}


		@Override
		public void performAction(String gameKey, String packageName, int gameID,
				int pzAccessToken, String actionName, String data)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameID,
					pzAccessToken)) {
			// actionName selects one of several actions, each with its own data format; an unknown
			// name does nothing after the check.
			if (actionName.equals("resetPendingVC")) {
				resetPendingVC();
			} else if (actionName.equals("saveInventoryData")) {
				try {
					JSONObject jsonData = new JSONObject(data);
					int invGameId = jsonData.getInt("gameId");
					int invId = jsonData.getInt("invId");
					int value = jsonData.getInt("invData");
					Inventory inventory = new Inventory();
					// The value is saved locally first, then the per-game tutorial flag
					// "<gameId>_isTutorialCompleted" is set. When offline only one pending id pair
					// is kept in the preferences, so a second offline save replaces the first
					// pair, and sendPendingInventoryData sends the stored pair after the next
					// login.
					inventory.setUserId(Integer.parseInt(mPlayPref.getString(
							"userId", "0")));
					inventory.setGameId(invGameId);
					inventory.setInventoryId(invId);
					inventory.setValue(value);
					saveUserInventoryDataIntoDB(inventory);
					boolean tutCompleted = mPlayPref.getBoolean(invGameId+"_isTutorialCompleted", false);
					if (!tutCompleted) {
						SharedPreferences.Editor editor = mPlayPref.edit();
						editor.putBoolean(invGameId+"_isTutorialCompleted", true);
						editor.commit();
					}
					if (sfsClient.isConnected()) {
						sendRequestoSaveInventoryData(inventory);
					} else {
						SharedPreferences mPlayloginPreferences = getSharedPreferences(
								"mPlayloginPrefFile", 0);
						SharedPreferences.Editor loginPrefEditor = mPlayloginPreferences.edit();
						loginPrefEditor.putInt("pendingInventoryToSend", invId);
						loginPrefEditor.putInt("pendingInventoryGameId",	invGameId);
						loginPrefEditor.commit();
					}
				} catch (Exception e) {
				}
			} else if (actionName.equals("sendGoogleAccessToken")) {
			} else if (actionName.equals("connectToRemoteServer")) {
				try {
					JSONObject jsonData = new JSONObject(data);
					// Connects the same client to another server given as SFSIp and SFSPort text;
					// the CONNECTION event that follows logs in again with the stored credentials
					// through doLoginWithPreferences.
					String mpIp = jsonData.getString("SFSIp");
					String mpPort = jsonData.getString("SFSPort");
					sfsClient.connect(mpIp, Integer.parseInt(mpPort));
					isConnectionRequestSent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(actionName.equals("clearLoginData")) {
				// Clears the preferences, keeping only the splash counter and build type, and then
				// empties the local tables.
				clearAppPreferences();
				clearAppDb();
			}
			  else if(actionName.equals("sendRemoteRoomDataToPlugin")) {
					try {
						JSONObject jsonData = new JSONObject(data);
						sendRemoteRoomDataToPlugin(jsonData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(actionName.equals("trackDorreTixInvites")) {
					try {
						JSONObject inviteDataJson = new JSONObject(data);
						// Opens the store listing of the game named by gameId with sender id 1 and
						// message id -1 in the referrer; an id missing from the cached list makes
						// gotoPlayStoreOfInvitedGame throw, and the exception is caught here.
						int gameId = inviteDataJson.getInt("gameId");
						GameDetails gameDetails = getGameDetailsByGameId(gameId);
						gotoPlayStoreOfInvitedGame(gameDetails, 1, -1);		

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(actionName.equals("sendForgotPasswordRequest")) {
					try {
						// Like doSignUp but with rqstType 3, sent to the "Registration" zone with
						// the device id from the preferences.
						JSONObject signUpJson = new JSONObject(data);
						String userName = signUpJson.getString("userName");
						String password = signUpJson.getString("password");
						String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
						ISFSObject msgToSend = new SFSObject();
						msgToSend.putUtfString("device_id", deviceId);
						msgToSend.putInt("rqstType", 3);
						sfsClient.send(new LoginRequest(userName, password, "Registration", msgToSend));

					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}
		
		@Override
		public String getUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			String userDetails = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Reads the contact row from the users table and returns it as JSON text.
			Contact contact = contactDAO.getUserDetails(userId);
			userDetails = contact.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userDetails;
		}

		@Override
		public String getUserName(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			String userName = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userName = contactDAO.getUserName(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userName;
		}

		@Override
		public int getUserXPLevel(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			int xpLevel =0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			xpLevel =  contactDAO.getUserXPLevel(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return xpLevel;
		}

		@Override
		public long addUserToUserTable(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId, String userName,
				String phoneNumber, String facebookId, String googleId,
				int isFriend, int xpLevel) throws RemoteException {
			long rowCount = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Inserts a user row with an empty installed-games text; the return value is whatever
			// the DAO reports.
			rowCount =  contactDAO.addUserToUserTable(userId, userName,
					phoneNumber, facebookId, googleId, isFriend, xpLevel, "");
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowCount;
		}

		@Override
		public int updateUserPhoneNumToUserTable(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String phoneNum) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated =  contactDAO.updateUserPhoneNumToUserTable(userId, phoneNum);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public int updateUserFacebookIdToUserTable(String gameKey,	String packageName, int gameId, int pzAccessToken, int userId,
				String facebookId) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = contactDAO.updateUserFacebookIdToUserTable(userId,facebookId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public void updateUserFavouriteFlag(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId, boolean isFavourite)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			contactDAO.updateUserFavouriteFlag(userId, isFavourite);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public int updateUserFriendFlag(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			int rowsUpdated = 0;
			
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = contactDAO.updateUserFriendFlag(userId);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public boolean checkUserExists(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserExists(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userExists;
		}

		@Override
		public boolean checkUserIsGroupFriend(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			boolean userIsGroupFriend = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userIsGroupFriend = contactDAO.checkUserIsGroupFriend(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userIsGroupFriend;
		}

		@Override
		public boolean checkUserWithPhoneNumExists(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String phoneNo) throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserWithPhoneNumExists(userId, phoneNo);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userExists;
		}

		@Override
		public boolean checkUserWithFacebookIdExists(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String facebookId) throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserWithFacebookIdExists(userId, facebookId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return userExists;
		}

		@Override
		public long addToMessageStore(String gameKey, String packageName, int gameID, int pzAccessToken, long messageId,
				String messageType, String message, int senderId,
				int receiverId, int groupId, String groupName, String gameName,
				int gameId, int levelNumber, int updateType, String sentDate,
				String receivedDate, String status, String isRead)
				throws RemoteException {
			long messageSlNo = 0;
			if (checkValidGameRequest(gameKey, packageName, gameID,
					pzAccessToken)) {
				// Copies the binder arguments into a Message and stores it; the serial number
				// returned by the store is set on the copy, and TEXT or CHALLENGE messages then
				// become the last message of the receiving contact or group in GameApplication's
				// lists.
				Message message1 = new Message();

				message1.setMessageId(messageId);
				message1.setMsgType(messageType);
				message1.setMessage(message);
				message1.setSenderId(senderId);
				message1.setReceiverId(receiverId);
				message1.setGroupId(groupId);
				message1.setGroupName(groupName);
				message1.setGameId(gameId);
				message1.setGameName(gameName);
				message1.setLevelNumber(levelNumber);
				message1.setUpdateType(updateType);
				message1.setSentDate(sentDate);
				message1.setReceivedDate(receivedDate);
				message1.setStatus(status);
				message1.setIsRead(isRead);

				messageSlNo = messageDAO.addToMessageStore(message1);
				message1.setMessageSlNo(messageSlNo);

				if (message1.getMsgType().equals("TEXT") || message1.getMsgType().equals("CHALLENGE")) {
					updateLastSentMessageForSenderOrGroup(message1);
				}

			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}


			return messageSlNo;
		}

		@Override
		public String getAllPrivateMessages(String gameKey, String packageName, int gameId, int pzAccessToken, int contactsId)
				throws RemoteException {
			String privateMessages = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = messageDAO.getAllPrivateMessages(contactsId);
			privateMessages = ServiceDataConvertions.convertMessagesListToString(messagesList);

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return privateMessages;
		}

		@Override
		public String getAllGroupMessages(String gameKey, String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			String groupMessages = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = messageDAO.getAllGroupMessages(groupId);
			groupMessages = ServiceDataConvertions.convertMessagesListToString(messagesList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return groupMessages;
		}

		@Override
		public int updateMessageStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken, long messageId, String status,
				int senderId) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = messageDAO.updateMessageStatus(messageId, status, senderId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public String getLastConversation(String gameKey, String packageName,
				int gameId, int pzAccessToken, int contactsId)
				throws RemoteException {
			String lastConversationString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Message messageObject = messageDAO.getLastConversation(contactsId);
			lastConversationString = messageObject.toJsonString();
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return lastConversationString;
		}

		@Override
		public String getLastConversationByGroup(String gameKey,
				String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			String lastConversationByGroupString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Message messageObject = messageDAO.getLastConversationByGroup(groupId);
			lastConversationByGroupString = messageObject.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return lastConversationByGroupString;
		}

		@Override
		public int updateAllMessagesAsRead(String gameKey, String packageName,
				int gameId, int pzAccessToken, int senderId)
				throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// The in-memory last message is marked read before the table update, so the lists held
			// by GameApplication show the read state; only the DAO update's row count is returned.
			updateAllMessagesAsReadForSenderOrGroup(senderId, false);
			rowsUpdated = messageDAO.updateAllMessagesAsRead(senderId);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public int updateAllGroupMessagesAsRead(String gameKey,
				String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			updateAllMessagesAsReadForSenderOrGroup(groupId, true);
			rowsUpdated = messageDAO.updateAllGroupMessagesAsRead(groupId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public String getmPlayContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String mPlayContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mPlayContactsList = application.getmPlayContacts();
			mPlayContactsString = ServiceDataConvertions.convertContactsListToString(mPlayContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return mPlayContactsString;
		}

		@Override
		public String getGameContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String mPlayContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				// gId picks the game from the cached list; an unknown id leaves game null for the
				// conversion, and any exception there leaves the result empty.
				try {
					JSONObject json = new JSONObject(jsonData);
					List<GameDetails> gamesList = application.getGamesList();
					GameDetails game = null;
					for (int i = 0; i < gamesList.size(); i++) {
						if (gamesList.get(i).getGameId() == json.getInt("gId")) {
							game = gamesList.get(i);
							break;
						}
					}
					List<Contact> mPlayContactsList = application.getmPlayContacts();
					mPlayContactsString = ServiceDataConvertions.convertContactsListToStringBasedOnGame(mPlayContactsList, game);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return mPlayContactsString;
		}

		@Override
		public String getmPlayGroups(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData) throws RemoteException {
			String mPlayGroupsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mPlayGroupsList = application.getmPlayGroups();
			mPlayGroupsString = ServiceDataConvertions.convertContactsListToString(mPlayGroupsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return mPlayGroupsString;
		}

		@Override
		public void setmPlayContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String mPlayContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Replaces the contacts list held by GameApplication with the one parsed from the
			// text; the same conversion is used by the other list setters below.
			List<Contact> mPlayContactsList = ServiceDataConvertions
					.convertStringToContactsList(mPlayContactsString);
			application.setmPlayContacts(mPlayContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getMplayPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String mplayPhoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mplayPhoneContactsList = application.getMplayPhoneContacts();
			mplayPhoneContactsString = ServiceDataConvertions.convertContactsListToString(mplayPhoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return mplayPhoneContactsString;
		}

		@Override
		public void setMplayPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String mplayPhoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				setMplayPhoneContactsInternal(mplayPhoneContactsString);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String phoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> phoneContactsList = application.getPhoneContacts();
			phoneContactsString = ServiceDataConvertions.convertContactsListToString(phoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return phoneContactsString;
		}

		@Override
		public void setPhoneContacts(String gameKey, String packageName, int gameId,
				int pzAccessToken, String phoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setPhoneContactsInternal(phoneContactsString);
		}
		else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getNonMplayphoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String nonMplayPhoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> nonMplayPhoneContactsList = application.getNonMplayphoneContacts();
			nonMplayPhoneContactsString = ServiceDataConvertions.convertContactsListToString(nonMplayPhoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return nonMplayPhoneContactsString;
		}

		@Override
		public void setNonMplayphoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String nonMplayPhoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setNonMplayphoneContactsInternal(nonMplayPhoneContactsString);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void setChallengeMap(String gameKey, String packageName, int gameId,
				int pzAccessToken, String challengeMapString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Replaces the pending challenge map in GameApplication; joinIntoCreatedRoom later
			// removes entries from it by game name.
			Map<String, Challenge> challengeMap = ServiceDataConvertions.convertStringToChallengeMap(challengeMapString);
			application.setChallengeMap(challengeMap);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getChallengeMap(String gameKey, String packageName, int gameId,
				int pzAccessToken, String jsonData) throws RemoteException {
			String challengeMapString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Map<String, Challenge> challengeMap = application.getChallengeMap();
			challengeMapString = ServiceDataConvertions.convertChallengeMapToString(challengeMap);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return challengeMapString;
		}

		@Override
		public String getGamesListFromApplication(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String gamesListString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			gamesListString = getGamesListFromApplicationInternal(jsonData);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return gamesListString;
		}

		@Override
		public String getReceivingUser(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			String contactString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Contact contact = application.getReceivingUser();
			contactString = contact.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return contactString;
		}

		@Override
		public void setReceiverUserId(String gameKey, String packageName, int gameId,
				int pzAccessToken, int receivingUserId) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			application.setReceiverUserId(receivingUserId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			
		}

		@Override
		public void setReceivingUser(String gameKey, String packageName, int gameId,
				int pzAccessToken, String receivingUserString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Contact contact = new Contact();
			contact.fromJsonString(receivingUserString);
			application.setReceivingUser(contact);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}


		}

		@Override
		public String getChatHistory(String gameKey, String packageName, int gameId,
				int pzAccessToken, String jsonData) throws RemoteException {
			String chatHistoryString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = application.getChatHistory();
			chatHistoryString = ServiceDataConvertions.convertMessagesListToString(messagesList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return chatHistoryString;
		}

		@Override
		public void setChatHistory(String gameKey, String packageName, int gameId,
				int pzAccessToken, String chatHistoryString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messageList = ServiceDataConvertions.convertStringToMessagesList(chatHistoryString);
			application.setChatHistory(messageList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void setMplayPhone(String gameKey, String packageName, int gameId,
				int pzAccessToken, boolean isMplayPhone) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			application.setMplayPhone(isMplayPhone);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public boolean isMplayPhone(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			boolean isMplayPhone = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			isMplayPhone = application.isMplayPhone();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isMplayPhone;
		}

		@Override
		public void setmPlayUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, String key, String value) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setDataToLoginPreferences(key, value);
		}
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public int updateGameChallengeStatus(String gameKey, String packageName, int gameId,
				int pzAccessToken, long messageId, int senderId,
				String messageStatus, String messageType) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Unlike the service's own updateMessageStatus, this version adds "isBetMatch": true
			// to the status sent to the server; the local row is updated first either way.
			JSONObject messageStatusJson = new JSONObject();

				rowsUpdated = messageDAO.updateMessageStatus(messageId,
						messageStatus, senderId);
			
			try {
				messageStatusJson.put("messageId", messageId);
				messageStatusJson.put("senderId", senderId);
				messageStatusJson.put("messageStatus", messageStatus);
				messageStatusJson.put("messageType", messageType);
				messageStatusJson.put("isBetMatch", true);

				sendExtensionRequestInternal("messageStatus", messageStatusJson.toString(), false, 3);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}


		@Override
		public int getInventoryData(String gameKey, String packageName, int gameId,
				int pzAccessToken, int inventoryId) {
			// Looks up the row of the logged-in user for the caller's game id and the given
			// inventory id; a missing row gives 0.
			int invData = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Inventory inventoryData = inventoryDAO.getUserInventory(Integer
					.parseInt(getDataFromLoginPreferences("userId")),
					gameId, inventoryId);
			if (inventoryData != null) {
				invData = inventoryData.getValue();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return invData;
		}

		@Override
		public void updateInventoryData(String gameKey, String packageName, int gameId,
				int pzAccessToken,int invId, int invData) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Packs ten big-endian bytes: gameId in four, invId in two, invData in four. Example:
			// gameId 7, invId 1 and invData 500 give 00 00 00 07 00 01 00 00 01 F4, sent as 16
			// Base64 characters with payload type 4. invId values above 65535 lose their high
			// bits.
			int i = 0;
			byte[] finalResByteArray = new byte[10];
			finalResByteArray[i++] = (byte) ((gameId >> 24) & 0xff);
			finalResByteArray[i++] = (byte) ((gameId >> 16) & 0xff);
			finalResByteArray[i++] = (byte) ((gameId >> 8) & 0xff);
			finalResByteArray[i++] = (byte) (gameId & 0xff);
			finalResByteArray[i++] = (byte) ((invId >> 8) & 0xff);
			finalResByteArray[i++] = (byte) (invId & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 24) & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 16) & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 8) & 0xff);
			finalResByteArray[i] = (byte) (invData & 0xff);

			try {
				sendExtensionRequestInternal("saveInv", new String(Base64.encode(finalResByteArray, Base64.NO_WRAP)), false, 4);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void buyTicketsWithCash(String gameKey, String packageName, int gameId,
				int pzAccessToken, int ticketsCount) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// type 1 marks a cash purchase; the coin purchase below uses type 2 and adds the coins
			// amount.
			JSONObject json = new JSONObject();
				try {
					json.put("type", 1);
					json.put("gameId", gameId);
					json.put("tickets", ticketsCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			try {
				sendExtensionRequestInternal("buyTickets", json.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void buyTicketsWithCoins(String gameKey, String packageName, int gameId,
				int pzAccessToken, int ticketsCount, int coins) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject json = new JSONObject();
			try {
				json.put("type", 2);
				json.put("gameId", gameId);
				json.put("tickets", ticketsCount);
				json.put("coins", coins);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				sendExtensionRequestInternal("buyTickets", json.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getGroupDetails(String gameKey, String packageName, int gameId,
				int pzAccessToken, int groupId) {
			String groupDetailsJsonString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			GroupDetails groupDetails = groupDAO.getGroupDetails(groupId);
			groupDetailsJsonString = groupDetails.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return groupDetailsJsonString;
		}

		@Override
		public String getGroupUsersIds(String gameKey, String packageName, int gameId,
				int pzAccessToken, int groupId) {
			String plrIds = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Joins the member ids with "&": [12, 34, 56] gives "12&34&56", and an empty group
			// gives "".
			int[] usersList = groupDAO.getGroupUsersIds(groupId);
			for (int i = 0; i < usersList.length; i++) {
				if (i == 0) {
					plrIds = plrIds + usersList[i];
				} else {
					plrIds = plrIds + "&" + usersList[i];
				}
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return plrIds;
		}

		@Override
		public void updateLeaderBoardData(String gameKey, String packageName, int gameId,
				int pzAccessToken, String lbData) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			try {
				// lbData is sent as it is, as a string payload under "requestData".
				sendExtensionRequestInternal("updateLBData", lbData, false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String initPZServiceConnection(String gameKey, String packageName) {
			// Not token-checked, because it is the call that issues the token. It resets the
			// verification state, starts the key check, and blocks in getResponseFromRedisTask
			// until a callback sets a result or about 181 one-second polls have passed.
			Log.d("initPZServiceConnection", "Game Key: " + gameKey);
			Log.d("initPZServiceConnection", "Package Name: " + packageName);

			dorreTixGameVerificationStatus = 0;
			redisConnectCounter = 0;

			RedisConnectionTask redisConnection = new RedisConnectionTask(SFSService.this);

			redisConnection.execute(gameKey, "android", packageName, getDeviceUniqueIdentifierForGameAuthentication(gameKey), 
					"" + buildType);
			
			String serviceConnectionResponse = getResponseFromRedisTask();
			
			// The poll returns either "failure" or "success", and any value other than "failure"
			// leads to a new token.
			if (serviceConnectionResponse
					.equals("failure")) {
				handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SFSService.this,
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Log.d("initPZServiceConnection", "Success");

				// For each game id, dorreTix access token is maintained in a
				// map and used to
				// validate the method calls
				Random token = new SecureRandom();
				// SecureRandom gives an unpredictable int, which may be negative. The id stored
				// and returned is the gameId field set by the key callback, so the JSON, for
				// example {"gameId":7,"token":-1234}, tells the game which id and token to pass
				// with its later calls.
				int dorreTixAccessTokenId = token.nextInt();

				Log.d("SFSService", "Game Id: " + gameId);

				gameAccessTokensMap.put(gameId, dorreTixAccessTokenId);

				JSONObject json = new JSONObject();
				try {
					json.put("gameId", gameId);
					json.put("token", dorreTixAccessTokenId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return json.toString();
			}

			return serviceConnectionResponse;
		}

		@Override
		public long getServerEquivalantLocalTime(String gameKey, String packageName,
				int gameId, int pzAccessToken, long serverTime) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			// Converts a server time to device time by subtracting differenceInMilliSec; a refused
			// call returns 0.
			return getEquivalantLocalTime(serverTime);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return 0;
		}

	};

	BroadcastReceiver hourlyBonusAlarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Fires at the time set by startHourlyBonusAlarm and makes the fixed bonus
			// collectable.
			setHourlyBonusReadyToCollect();
		}
	};

	// Reconnection Alarm receiver to reconnect on connection loss
	// Receiver to reconnect to the server with the already existing login details
	BroadcastReceiver reconnectToServerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Unlike connectionCheckAlarm, this also reconnects after an "idle" loss and sends
				// no lost-connection broadcast first.
				if (currentStatus == ConnectionStatus.DISCONNECTED
						&& (!sfsClient.isConnected())) {
					reconnectInternal();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

    // Called back with the response of a key check started by initPZServiceConnection or
    // checkValidGameRequest; a JSON response with a positive gameId counts as accepted.
    @Override
    public void setDorreTixKeyVerificationStatus(String response) {

        Log.d("SFSSERVICE", "Came to setDorreTixKeyVerificationStatus");
        try {
            gameId = new JSONObject(response).getInt("gameId");
        } catch (JSONException e) {
            // A refused key ("failure") is no JSON: no game id of an earlier check may pass it.
            gameId = 0;
            e.printStackTrace();
        }
        // Both accepting branches set status 1, which releases the waiting
        // getResponseFromRedisTask; when a profile exists and the client is connected, details for
        // that game are requested as well, and their "gameDetails" reply sets status 1 again.
        if (gameId > 0) {
            if (isDorreTixUserExist() && sfsClient.isConnected()) {
                Log.d("SFSSERVICEDEV", "Came to sfs Connected");
                dorreTixGameVerificationStatus = 1;
                sendRequestForGameDetails(gameId);
            } else {
                Log.d("SFSSERVICEDEV", "Came to sfs not Connected");
                dorreTixGameVerificationStatus = 1;
            }
        } else {
            dorreTixGameVerificationStatus = 2;
        }
    }

    /*
     * returns the binder when a client binds to this service
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Each binding client receives the same stub instance.
        return mBinder;
    }

    /**
     * initializes the window manager and calculates the user device dimensions
     */
    public void initWindowManager() {
        // Must run before any toast or overlay is posted, because handler, inflater and
        // windowManager are set only here; onCreate calls it after the DAOs and helpers are built.
        handler = new Handler(Looper.getMainLooper());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        dWidth = getResources().getDisplayMetrics().widthPixels;
        dHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * displays the challenge notification header
     *
     * @param message
     */
    public void displayChallengeHeader(Message message) {

        // Both removals are posted before the addView below, and runnables on one handler run in
        // order, so the old overlays are gone before the new header appears.
        removeViewFromWindow(notificationView);
        removeViewFromWindow(challengesView);
        // TYPE_PHONE draws above other apps, and FLAG_NOT_FOCUSABLE leaves key input to the app
        // underneath; the header spans the full width at the top left.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;

        notificationView = inflater.inflate(R.layout.window_challenge_notification, null);
        notificationHeaderLayout = (RelativeLayout) notificationView.findViewById(R.id.notification_header);
        hparams = new RelativeLayout.LayoutParams(notificationHeaderLayout.getLayoutParams());
        notificationHeaderLayout.setLayoutParams(hparams);
        notificationCloseLayout = (RelativeLayout) notificationView.findViewById(R.id.notification_close);
        cparams = new RelativeLayout.LayoutParams(notificationCloseLayout.getLayoutParams());
        cparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        notificationCloseLayout.setLayoutParams(cparams);

        ImageView userPic = (ImageView) notificationView.findViewById(R.id.challenge_notification_user_pic);

        TextView convMessage = (TextView) notificationView.findViewById(R.id.message);
        convMessage.setText(message.getMessage());

        TextView convMessageId = (TextView) notificationView.findViewById(R.id.message_id);
        convMessageId.setText("" + message.getMessageId());

        TextView convSenderId = (TextView) notificationView.findViewById(R.id.sender_id);
        convSenderId.setText("" + message.getSenderId());

        TextView convGroupId = (TextView) notificationView.findViewById(R.id.group_id);
        convGroupId.setText("" + message.getGroupId());

        TextView convMessageType = (TextView) notificationView.findViewById(R.id.message_type);
        convMessageType.setText(message.getMsgType());

        RelativeLayout challengeCountLayout = (RelativeLayout) notificationView.findViewById(R.id.challenge_count_layout);
        TextView challengesCount = (TextView) notificationView.findViewById(R.id.challenges_count);
        // The count badge becomes visible only when more than one unread challenge is waiting.
        int count = messageDAO.getCountOfUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")), "clientReceived");
        challengesCount.setText("" + count);
        if (count > 1) {
            challengeCountLayout.setVisibility(View.VISIBLE);
        }

        TextView userName = (TextView) notificationView.findViewById(R.id.user_name);
        // Only the first word of the sender's name is shown.
        userName.setText(message.getSenderName().split(" ")[0]);

        ImageView gameImage = (ImageView) notificationView.findViewById(R.id.game_image);
        // The game is found by the display name before the first "&" of the message text, for
        // example "Cards" from "Cards&2"; its file name then picks the cached picture, or a
        // download when no file exists yet.
        GameDetails game = getGameDetails(message.getMessage().split("&")[0]);
        final String gameName = game.getGameName();
        // Image URLs are the profilePicUrl preference plus a fixed folder, followed by the game
        // name and ".png", or for the user picture the sender id and ".jpg".
        String imageUrl = mPlayPref.getString("profilePicUrl", "") + "DorreTix/mPlayGameImages/" + gameName + ".png";

        if (!checkFileExists(gameName + ".png", "/mPlay/Game Pictures/")) {
            new DownloadProfileTask(getApplicationContext(), application, application.getPzIRemote(), gameImage, null, null).execute(imageUrl, gameName + ".png", "/mPlay/Game Pictures/");
        } else {
            gameImage.setImageURI(getFileURIFromPath(gameName + ".png", "/mPlay/Game Pictures/"));
        }

        imageUrl = mPlayPref.getString("profilePicUrl", "") + "DorreTix/mPlayProfileImages/" + message.getSenderId() + ".jpg";
        if (!checkFileExists(message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/")) {
            new DownloadProfileTask(getApplicationContext(), application, application.getPzIRemote(), userPic, null, null).execute(imageUrl, message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
        } else {
            userPic.setImageURI(getFileURIFromPath(message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/"));
        }

        // addView is posted to the main thread; any exception is printed and the header simply
        // does not appear.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(notificationView, params);
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });

        // Drag handling: ACTION_DOWN records the start and shows the close area, ACTION_MOVE moves
        // the header, and ACTION_UP hides the close area again.
        notificationHeaderLayout.setOnTouchListener(new View.OnTouchListener() {
            private int hWidth = hparams.width;
            private int hHeight = hparams.height;
            private int cWidth = cparams.width;
            private int cHeight = cparams.height;
            private int x, y;
            private float initialTouchX, initialTouchY;
            private int initialX, initialY;
            int orientation = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The gesture detector sees every event first, so a tap can open challenges while
                // the switch below still handles the drag.
                gestureDetector.onTouchEvent(event);
                orientation = getOrientation();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        notificationCloseLayout.setVisibility(View.VISIBLE);
                        initialX = hparams.leftMargin;
                        initialY = hparams.topMargin;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        notificationCloseLayout.setVisibility(View.GONE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The new position is the margin at ACTION_DOWN plus the raw finger
                        // movement since then.
                        x = initialX + (int) (event.getRawX() - initialTouchX);
                        y = initialY + (int) (event.getRawY() - initialTouchY);

                        int tempDWidth, tempDHeight;
                        // Rotation 0 or 2 uses the stored size as it is, 1 or 3 swaps width and
                        // height, since dWidth and dHeight were captured only once.
                        if (orientation == 0 || orientation == 2) {
                            tempDWidth = dWidth;
                            tempDHeight = dHeight;
                        } else {
                            tempDWidth = dHeight;
                            tempDHeight = dWidth;
                        }
                        // Clamps the header inside the screen. Example: screen 1080 wide, header
                        // 200 wide, x 950 gives 950 + 200 > 1080, so leftMargin becomes 880; x -30
                        // gives 0. The vertical margin is clamped the same way.
                        if (x < 0)
                            hparams.leftMargin = 0;
                        else if (x + hWidth > tempDWidth)
                            hparams.leftMargin = tempDWidth - hWidth;
                        else
                            hparams.leftMargin = x;
                        if (y < 0)
                            hparams.topMargin = 0;
                        else if (y + hHeight > tempDHeight)
                            hparams.topMargin = tempDHeight - hHeight;
                        else
                            hparams.topMargin = y;
                        notificationHeaderLayout.setLayoutParams(hparams);
                        // header dragged onto the close area at the bottom centre
                        if (x >= ((tempDWidth - cWidth) / 2) - hWidth && x < ((tempDWidth + cWidth) / 2))
                            if (y > (tempDHeight - cHeight - hHeight)) {
                                // Reached only in the close zone, judged on the unclamped
                                // position: x from the close area's left edge minus the header
                                // width up to its right edge, and y below screen height minus both
                                // heights. With screen 1080 by 1920, close area 100 by 100 and
                                // header 200 by 150, x from 290 to 589 with y above 1670 removes
                                // the header.
                                removeViewFromWindow(notificationView);
                            }
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * sets the build type, message server address and service restart intent action
     */
    public void setBuildVariables() {

        // Must run before initSmartFox and the first connect in onCreate, which read
        // msgServerAddress; buildType then travels on the broadcasts, and serviceRestartIntent
        // names the restart broadcast.
        buildType = 2;
        msgServerAddress = "msgserver.example";
        serviceRestartIntent = "DORRETIX_SERVICE_RESTARTED";

    }

    // Shows up to five unread challenges as a list at the bottom of the screen and starts a 10 s
    // timer that hides the list and brings back the header for the newest challenge.
    public void loadAllChallenges() {
        challengesView = inflater.inflate(R.layout.window_challenges, null);
        ListView challengesListView = (ListView) challengesView.findViewById(R.id.challenges_view);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;


        // fetch all unread challenges from received state
        List<Message> challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                "clientReceived", 5
        );
        application.setChallengesList(challengesList);
        ChallengeAdapter challengeAdapter;

        // With a null list the window is still added, only without an adapter.
        if (challengesList != null) {
            challengeAdapter = new ChallengeAdapter(this, application,
                    challengesList);

            challengesListView.setAdapter(challengeAdapter);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(challengesView, params);
            }
        });


        runTimerToRemoveChallengesFromWindow();


    }

    // Removing a view that is not attached throws IllegalArgumentException, which is caught, so
    // callers may call this whether or not the overlay is showing; the view is captured when the
    // call is made.
    public void removeViewFromWindow(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(view);
                    }
                } catch (IllegalArgumentException i) {
                    System.out.println("IllegalArgumentException in detach window");
                } catch (Exception e) {
                    System.out.println("Exception in detach window");
                }
            }
        });
    }

    // Same as removeViewFromWindow for challengesView, but the field is read when the post runs
    // rather than when the method is called.
    public void removeChallengesViewFromWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(challengesView);
                    }
                } catch (IllegalArgumentException i) {
                    System.out.println("IllegalArgumentException in detach window");
                } catch (Exception e) {
                    System.out.println("Exception in detach window");
                }
            }
        });
    }

    public void runTimerToRemoveChallengesFromWindow() {
        // The task runs on the timer thread 10 s after this call; the removal it requests is
        // posted to the main thread by removeViewFromWindow, and only the newest unread challenge
        // is fetched to show again.
        notificationTimer = new Timer();
        notificationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                removeViewFromWindow(challengesView);
                // after hiding the challenges list, display the latest challenge if any is present at received state in DB
                List<Message> challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                        "clientReceived", 1);
                if (challengesList != null && challengesList.get(0) != null) { // only the latest message is fetched, so it is at the 0th index
                    displayChallengeHeader(challengesList.get(0));
                }
            }

        }, 10000L);


    }

    /**
     * used to run a timer to display a challenge header again based on the latest messages in DB.
     * <p/>
     * When more than one challenge is present at received state in DB, the latest one is displayed
     * in the challenge header and the timer is scheduled again.
     * Otherwise the challenge header is removed from the window.
     *
     * @param interval
     */
    public void runTimerToRefreshChallengeHeader(long interval) {

        // Fires after interval ms. With two or more unread challenges it shows the first one again
        // and reschedules by the age of the last one listed: a challenge sent 60 s ago, after
        // conversion to device time, gives a 60 s wait. One or none removes the header.
        challengeRefreshTimer = new Timer();
        challengeRefreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                challengeRefreshTimerRunning = false;
                List<Message> challengesList;
                challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                        "clientReceived", 5);
                if (challengesList != null && challengesList.size() > 1) {

                    displayChallengeHeader(challengesList.get(0));
                    Message message = challengesList.get(challengesList.size() - 1);

                    Date serverMessageDate = null, messageDate = null;

                    try {
                        serverMessageDate = formatter.parse(message.getSentDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The stored sent date is server time, so it is shifted to device time before
                    // the age is taken.
                    messageDate = new Date(getEquivalantLocalTime(serverMessageDate.getTime()));

                    Date currentDate = new Date();
                    long timeDiff = (currentDate.getTime() - messageDate.getTime());

                    // A sent time not before the device's now gives no reschedule, and the flag
                    // stays false, so the next incoming challenge can start a new timer.
                    if (timeDiff > 0) {
                        challengeRefreshTimerRunning = true;
                        runTimerToRefreshChallengeHeader(timeDiff);
                    }
                } else {
                    removeViewFromWindow(notificationView);
                }
            }
        }, interval);

    }

    public void showChallengeFailedReason(int challengeFailureReasonInt) {

        // Maps the reason codes of a failure status to strings; codes outside 2 to 8 give an empty
        // toast text. handleChatMessage also sends reasons 4 and 5 itself when it refuses an
        // accepted challenge.
        switch (challengeFailureReasonInt) {

            case 2: // challenge_got_expired
                challengeFailureReason = getString(R.string.challenge_got_expired);
                break;
            case 3: // challenge_sender_is_offline
                challengeFailureReason = getString(R.string.challenge_sender_is_offline);
                break;
            case 4: // challenge _sender_is_in_game
                challengeFailureReason = getString(R.string.challenge_sender_is_in_game);
                break;
            case 5: //  challenge_sender_is_not_active
                challengeFailureReason = getString(R.string.challenge_sender_is_not_active);
                break;
            case 6: //  not_having_enough_vc_to_accept
                challengeFailureReason = getString(R.string.not_having_enough_vc_to_accept);
                break;
            case 7: //  room_is_full
                challengeFailureReason = getString(R.string.room_is_full);
                break;
            case 8: //  Not having enough game coins to accept
                challengeFailureReason = getString(R.string.not_having_enough_gc_to_accept);
                break;
            default:
                challengeFailureReason = "";
                break;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), challengeFailureReason, Toast.LENGTH_LONG).show();
            }
        });
    }


    public void startWallActivity() {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startWallActivityForChallengeAccept(long messageId, int senderId, String msgType, String message) {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chlgType", 1); // 1: challenge
        intent.putExtra("msgId", messageId);
        intent.putExtra("senderId", senderId);
        intent.putExtra("msgType", msgType);
        intent.putExtra("msg", message);
        startActivity(intent);
    }

    public void startWallActivityForChallengeRoom(String messageData) {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chlgType", 2); // 2: room
        intent.putExtra("msgData", messageData);
        startActivity(intent);
    }


    // position indexes the list that the tap handler or loadAllChallenges stored in
    // GameApplication. Both overlays are removed first; a GAME_INVITE opens the store page of the
    // game named before the first "&", and a CHALLENGE goes to acceptChallenge with that game
    // name.
    public void clickedOnGameChallenge(int position) {
        List<Message> challengesList = application.getChallengesList();
        Message message = challengesList.get(position);

        removeChallengesViewFromWindow();
        removeViewFromWindow(notificationView);
        Integer.parseInt(getDataFromLoginPreferences("status"));
        if (message.getMsgType().equals("GAME_INVITE")) {
            String[] invitedGameMsgArr = message.getMessage().split("&", 2);
            GameDetails invitedGame = getGameDetailsByDisplayName(invitedGameMsgArr[0]);
            gotoPlayStoreOfInvitedGame(invitedGame, message.getSenderId(), message.getMessageId());
        } else if (message.getMsgType().equals("CHALLENGE")) {
            acceptChallenge(message.getMessageId(), message.getSenderId(), message.getMsgType(), message.getMessage().split("&")[0]);
        }

    }

    public void gotoPlayStoreOfInvitedGame(GameDetails invitedGame, int senderId, long messageId) {
        // The referrer is percent-encoded, %3D for "=" and %26 for "&". Example: sender 42, game
        // 7, message 99 and package com.example.game append
        // "&referrer=rId%3D42%26gId%3D7%26msgId%3D99%26gCode%3Dcom.example.game", followed by a
        // source marker and this app's package.
        String playStoreInvitationUrl = invitedGame.getPlayStoreURL() + "&referrer=rId%3D" + senderId + "%26gId%3D"
                + invitedGame.getGameId() + "%26msgId%3D" + messageId + "%26gCode%3D" + invitedGame.getPackageName();
        String trackedPlayStoreUrl = playStoreInvitationUrl + "%26invRefSrc%3DDORRETIX%26serviceLeadPkg%3D" + getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(trackedPlayStoreUrl));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Can not find the App on play store", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    // Keeps at most one pending referral per game id; a second invite for the same game is
    // ignored, so the status goes to the sender of the first.
    public void checkAndAddGameInviteReferral(InviteReferral inviteReferral) {

        boolean inviteForGameIsThere = false;
        for (int j = 0; j < inviteReferralList.size(); j++) {
            if (inviteReferralList.get(j).getGameId() == inviteReferral.getGameId()) {
                inviteForGameIsThere = true;
                break;
            }
        }

        if (!inviteForGameIsThere) {
            inviteReferralList.add(inviteReferral);
        }
    }

    // Updates the stored message status, then updateMessageStatus updates the row again and sends
    // the status to the server with the type GAME_INVITE.
    public void updateAndSendInviteReferralStatus(int senderId, long msgId, String referralStatus) {
        messageDAO.updateMessageStatus(msgId, referralStatus, senderId);
        updateMessageStatus(msgId, senderId, referralStatus, "GAME_INVITE");
    }

    // Removes only the first entry for the game, which is all checkAndAddGameInviteReferral lets
    // into the list.
    public void removeInviteReferralsOfGameFromList(int gameId) {
        for (int j = 0; j < inviteReferralList.size(); j++) {
            InviteReferral inviteReferral = inviteReferralList.get(j);
            if (inviteReferral.getGameId() == gameId) {
                inviteReferralList.remove(j);
                break;
            }
        }

    }

    // Accepting is allowed only while the client has no joined room. The game is found by display
    // name; it must be installed, the cached coins must cover the bet amount and the game coins
    // the level-1 bet, and then the game is launched with status "accepted".
    public void acceptChallenge(long messageId, int senderId, String messageType, final String gameName) {
        String gameApkName = "";
        GameDetails gameDetails = null;
        APKManagement apkManagement = new APKManagement(null, getApplicationContext());

        for (int i = 0; i < application.getGamesList().size(); i++) {
            if (((GameDetails) application.getGamesList().get(i)).getDisplayGameName().equals(gameName)) {
                gameDetails = (GameDetails) application.getGamesList().get(i);
                gameApkName = gameDetails.getGameName();
                break;
            }
        }

        if (sfsClient.getJoinedRooms().size() == 0) {     // only allow to accept the challenge, if the user is not currently playing a game.
            if (apkManagement.checkGameExists(gameApkName)) {
                final int minAmount = gameDetails.getBetLevel1Amt();
                if (!isHavingEnoughVCToPlayGame(gameDetails)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), String.format(getString(R.string.not_having_enough_vc_to_accept)), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!isHavingEnoughGameCoinsToPlayGame(gameDetails)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), String.format(getString(R.string.not_having_enough_gc_to_accept)) + " You need a minimum of " + minAmount + " coins.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    startGameActivity(gameApkName, messageId, senderId, "accepted", messageType);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), String.format(getString(R.string.accepted_game_not_installed), gameName), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), String.format(getString(R.string.accepted_game_when_palying_another_game)), Toast.LENGTH_LONG).show();
                }
            });
        }

    }

	// The action is "PLAY_" plus the upper-case game name, for example "PLAY_CARDS", and the game
	// id goes along as an extra.
	@SuppressLint("DefaultLocale")
	public void gotoGame(Intent intent,String gameName){
		
		 GameDetails gm=getGameDetailsByGameName(gameName);
		    intent.putExtra("gameId",gm.getGameId());
		    intent.setAction("PLAY_"+gm.getGameName().toUpperCase());
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		    startActivity(intent);
		    
	}
	
	// Launches the game by action rather than class, "PLAY_" plus the upper-case name; the extras
	// tell the game which challenge message to update and with which status and type.
	public void startGameActivity(String gameName,long messageId,int senderId,String messageStatus,String messageType){
			
		    Intent intent=new Intent();
		    intent.setAction("PLAY_"+gameName.toUpperCase());
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("updateChallenge", true);
			intent.putExtra("messageId", messageId);
			intent.putExtra("senderId", senderId);
			intent.putExtra("messageStatus", messageStatus);
			intent.putExtra("messageType", messageType);
		    startActivity(intent);
	}
	
	// Linear search of the cached games by display name; null when absent. The two methods below
	// do the same by game name and by id.
	public GameDetails getGameDetailsByDisplayName(String gameDisplayName)
	{
		List<GameDetails> gameDetailsList=application.getGamesList();
	    GameDetails gameDetails=null;	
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

	// Changes the version object of the cached game in place; an unknown id changes nothing.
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
		// Called for the joinIntoCreatedRoom chat command with the raw response text.
		Integer.parseInt(getDataFromLoginPreferences("status"));
		joinIntoCreatedRoom(msg);
	}

	/* function to update status of messages received by user in database and also to server */
	public int updateMessageStatus(long messageId, int senderId, String messageStatus, String messageType) 
	{
		// Updates the local row first and returns its count, then tells the server; a send failure
		// is only printed, so the count says nothing about delivery.
		JSONObject json = new JSONObject();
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
	
	// The path is the app's external files directory plus directoryName and fileName joined
	// without separators, so directoryName must start and end with "/", as in "/mPlay/Game
	// Pictures/".
	public boolean checkFileExists(String fileName, String directoryName) {
		  File file = new File(getApplicationContext().getExternalFilesDir(null).getPath()+ directoryName + fileName);
		  boolean exists = file.isFile();
		  return exists;
	}

	public Uri getFileURIFromPath(String fileName, String directoryName) {
		  Uri fileUri = Uri.parse((getApplicationContext().getExternalFilesDir(null).getPath()+ directoryName + fileName));
		  return fileUri;
	}
	
	
	// Same layout as checkFileExists, but under the shared external storage root instead of the
	// app's own directory.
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
		// Stores the status as text first, which the LOGIN handler reads back, then sends it as an
		// int "us" request.
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = mPlayPref.edit();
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
		// An empty string payload goes out as "idleDiscon"; the server's disconnect then arrives
		// as CONNECTION_LOST, and a reason of "idle" changes how reconnects happen.
		sendExtensionRequestInternal("idleDiscon","", false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void setHourlyBonusReadyToCollect(){
		 
		// Copies fixedHourlyBonus into hourlyBonus; a value above zero there is what
		// updateHourlyBonusAlarmBasedOnServerCurrentTime treats as a bonus already waiting.
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = mPlayPref.edit();
		editor.putInt("hourlyBonus", mPlayPref.getInt("fixedHourlyBonus", 0));
		editor.commit();
		
		Intent in = new Intent();
		in.setAction("MP_bonusReady");
		in.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		in.putExtra("buildType",buildType);
		sendBroadcast(in);
	}
	
	
	public void updateHourlyBonusCollected(){
		
		// Zero in hourlyBonus marks the bonus collected, and "MP_bonusCollected" tells the app.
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
		// Runs only while no bonus is waiting. With no stored time, the next time is server now
		// plus the interval, for example 1,000,000 plus 3,600,000 gives 4,600,000, and the alarm
		// is set at its device equivalent.
		int bonusReady=mPlayPref.getInt("hourlyBonus", 0);
		if(bonusReady<=0){
			long nextBonusCollectTime=mPlayPref.getLong("nextBonusCollectTime", 0);
			if(nextBonusCollectTime==0){
				nextBonusCollectTime=curServerTime+mPlayPref.getInt("bonusIntervalInMillis", 0);
				startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putLong("nextBonusCollectTime", nextBonusCollectTime);
				editor.commit();
			}
			else{
		    
				// A stored time that is now or already past marks the bonus ready, and a future
				// time schedules an alarm.
				if((nextBonusCollectTime-curServerTime)<=0){
					setHourlyBonusReadyToCollect();
				}
				else if((nextBonusCollectTime-curServerTime)>0){
					startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
		    	}
			}
	    }
	}
	
	// Used for "nextBonusTime": the previous bonus counts as collected, and the alarm moves to the
	// server's next time converted to device time, which is also stored.
	public void updateNextHourlyBonusAlarm(long nextBonusCollectTime){
		updateHourlyBonusCollected();
		startHourlyBonusAlarm(getEquivalantLocalTime(nextBonusCollectTime));
		SharedPreferences.Editor editor = mPlayPref.edit();
		editor.putLong("nextBonusCollectTime", nextBonusCollectTime);
		editor.commit();
	}
	
	@Override
	public void onCreate() {
		Log.d("SFSService", "Oncreate");
		// Build variables come first because the connect below reads msgServerAddress.
		setBuildVariables();
		application=(GameApplication)getApplication();
		super.onCreate();
		mPlayPref = getSharedPreferences("mPlayloginPrefFile", 0);
		
		SharedPreferences.Editor editor = mPlayPref.edit();
		// Each new service instance starts with status "3" and records this package as the lead
		// package.
		editor.putString("status", "3");
		editor.putString("leadPkgName",getApplicationContext().getPackageName());
	    editor.commit();
	    // Makes Java networking in this process prefer IPv4 addresses.
	    System.setProperty("java.net.preferIPv6Addresses", "false");
		initSmartFox();
		// sendContacts is set only on this first connect, so the contacts upload runs after the
		// login that follows it.
		if(!sfsClient.isConnected()){
			 sendContacts = true; 
		     sfsClient.connect(msgServerAddress,Integer.parseInt("9933"));
		}
		// Each receiver accepts broadcasts only from senders holding
		// Utils.SERVICE_BROADCAST_PERMISSION, so the alarm intents are delivered only from such
		// senders.
		registerReceiver(connectionCheckAlarm, new IntentFilter("connectionCheckAlarmIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
		registerReceiver(pingingCheckAlarm, new IntentFilter("pingingCheckAlarmIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
		registerReceiver(hourlyBonusAlarmReceiver, new IntentFilter("hourlyBonusAlarmIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
		registerReceiver(installReferralCheckAlarmReceiver,new IntentFilter("installDorreTixReferralCheckAlarmIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
		registerReceiver(reconnectToServerReceiver, new IntentFilter("reconnectToServerIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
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
		// Loads contacts and groups from the database when either cached list is empty.
		if(application.getmPlayContacts().size()==0||application.getmPlayGroups().size()==0){
			getmPlayContacts();
		}
		
		mGoogleApiClient=buildGoogleApiClient();
		mGoogleApiClient.connect();
		
		// A stored gameKey lets GameApplication hold a PZIRemote built on this service's own
		// binder.
		String gameKey=mPlayPref.getString("gameKey", null);
		if(gameKey!=null){
			PZIRemote pziRemote=new PZIRemote(mBinder,gameKey, getApplication().getPackageName());
			application.setPzIRemote(pziRemote);
		}
		
		
		// Announces the start with the action "MP_" plus serviceRestartIntent, this package's name
		// and the build type.
		Intent in = new Intent();
		in.setAction("MP_"+serviceRestartIntent);
		in.putExtra("pkgName",getApplicationContext().getPackageName());
		in.putExtra("buildType", buildType);
		sendBroadcast(in);
		
	}
	
	private  boolean isDorreTixUserExist(){
		// True only when the isProfileGiven preference, read through getmPlayUserDetailsInternal,
		// is the text "true".
		boolean isProfileGiven=false;
		try {
			String isProfileGivenStr=getmPlayUserDetailsInternal("isProfileGiven");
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
		// Falls back to "US". A two-letter SIM code wins, else the network code when the phone is
		// not CDMA; Locale upper-cases it, so "gb" becomes "GB". Any exception keeps the value
		// found so far.
		String userCountry=Locale.US.getCountry();
	    try {
	        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	        final String simCountry = tm.getSimCountryIso();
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
		// The id is made once and cached in the preferences, so the text argument matters only on
		// the first call after the preferences are empty; clearAppPreferences clears it, and the
		// next caller's text then seeds a new one.
		SharedPreferences dorreTixPref = mContext.getSharedPreferences("mPlayloginPrefFile", 0);
		String deviceUniqueId = dorreTixPref.getString("deviceUniqueId", "").trim();
		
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
		 // Not cached: the same text gives whatever KeyGenerator.generateKey returns for it on
		 // each call.
		 return KeyGenerator.generateKey(phoneId);
	}
	
	/////////////Alarm Manager Functions///////////////////////////////////////////////////
	
	private void startConnectionCheckTimer() {
		Calendar updateTime = Calendar.getInstance();
		// The alarm helpers build a broadcast PendingIntent with request code 0 and a fixed
		// action, so start and stop calls for the same action refer to the same alarm. This one
		// first fires five minutes from now on the elapsed-time clock, which does not wake the
		// device.
		Intent alarmIntent = new Intent("connectionCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarm.setRepeating(AlarmManager.ELAPSED_REALTIME,SystemClock.elapsedRealtime() + CONNECTION_CHECK_INTERVAL, CONNECTION_CHECK_INTERVAL, pintent);
	}
	private void updateConnectionCheckTimerWithGivenTimeInterval(long connCheckInterval) {
		Calendar updateTime = Calendar.getInstance();
		// Replaces that same alarm with one that fires now on the wall clock, wakes the device and
		// repeats every connCheckInterval ms.
		Intent alarmIntent = new Intent("connectionCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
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
		// First tick is immediate, then every 30 s; RTC_WAKEUP lets the ping alarm wake the
		// device.
		Intent alarmIntent = new Intent("pingingCheckAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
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
		// One-shot alarm at a device wall-clock time; setting it again replaces the pending one.
		Intent alarmIntent = new Intent("hourlyBonusAlarmIntent");
		PendingIntent pintent = PendingIntent.getBroadcast(this, 0,
				alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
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
		// Repeats at InviteReferral.INSTALL_REFERRAL_CHECK_INTERVAL, starting now.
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
		// Loads users and groups from the database, attaches each entry's last message, and
		// replaces both lists in GameApplication.
		List<Contact> mPlayContacts=contactDAO.getMPlayUsers();
		updatemPlayContactsAndGroupsWithLastMsg(mPlayContacts);
		application.setmPlayContacts(mPlayContacts);
		List<Contact> mPlayGroups=contactDAO.getMPlayGroups();
		updatemPlayContactsAndGroupsWithLastMsg(mPlayGroups);
		application.setmPlayGroups(mPlayGroups);
	}
  
	public void updatemPlayContactsAndGroupsWithLastMsg(List<Contact> mPlayContacts){
		  // Group entries are matched by group id and user entries by user id.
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
		
		// Incoming messages: group id 0 finds the contact by sender, any other id finds the group.
		// The sent-message variant below matches private messages by receiver instead.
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

	public void updateLastSentMessageForSenderOrGroup(Message sentMsg)
	{
		// Here First Findout the user containing contact by user id or group id 
		List<Contact> contacts;

		if(sentMsg.getGroupId()==0){
			contacts = application.getmPlayContacts();

			for(int i=0;i<contacts.size();i++){
				if(sentMsg.getReceiverId() == contacts.get(i).getUserId()){
					(contacts.get(i)).setLastMsgRecvd(sentMsg);
					break;
				}
			}			

		}else{
			contacts = application.getmPlayGroups();
			for(int i=0;i<contacts.size();i++){
				if(sentMsg.getGroupId() == contacts.get(i).getGroupId()){
					(contacts.get(i)).setLastMsgRecvd(sentMsg);
					break;
				}
			}
		}			


	}

	public void updateAllMessagesAsReadForSenderOrGroup(int id,boolean isGroup)
	{
		// if false the id is user id otherwise is a group id

			if(isGroup){
				List<Contact> contacts = application.getmPlayGroups();
				for(int i=0;i<contacts.size();i++){
					if(id == contacts.get(i).getGroupId()){
						if(contacts.get(i).getLastMsgRecvd()!=null){
							(contacts.get(i)).getLastMsgRecvd().setIsRead("T");
						}						
						break;
					}
				}			
	
			}else{
				List<Contact> contacts = application.getmPlayContacts();

				for(int i=0;i<contacts.size();i++){
					if(id == contacts.get(i).getUserId()){						
						if(contacts.get(i).getLastMsgRecvd()!=null)
						{
							(contacts.get(i)).getLastMsgRecvd().setIsRead("T");
						}
						break;
					}
				}
			}	
	}




	public void sendAnonymousUserAsmPlayFrnd(int anonymousUsermPlayId)
	{
		// Sends {"frndId": id} as "af" when MessagesHandler meets a message from a sender not yet
		// known as a contact.
		JSONObject json = new JSONObject();

		try
		{
			json.put("frndId", anonymousUsermPlayId);
			sendExtensionRequestInternal("af", json.toString(), false,3);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (RemoteException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// START_STICKY below lets the system restart the service with a null intent, hence the
		// null checks. The store referral path receives its ids as strings and parses them; the
		// custom path reads typed extras under the same names as the broadcast that
		// installReferralCheckAlarmReceiver sends.
		if(intent != null && intent.hasExtra("playStoreInviteReferral"))
		{
			Bundle extras = intent.getExtras();
			for (String key: extras.keySet()) 
			{
				Object obj = extras.get(key);
				data += String.format("%s %s (%s)", key,  
						obj.toString(), obj.getClass().getName());
			}
			handler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										Toast.makeText(getApplicationContext(), 
												"DorreTix Game Installed Through PlayStore Invite Referral with data "+data,
												Toast.LENGTH_LONG).show();

									}
								});
			// A missing or non-numeric extra throws NumberFormatException here.
			int gameId = Integer.parseInt(intent.getStringExtra("gId"));
			long messageId = Long.parseLong(intent.getStringExtra("msgId"));
			int senderId = Integer.parseInt(intent.getStringExtra("rId"));
			// Reports the install, then drops the game's pending referral, so the check alarm does
			// not report it a second time.
			updateAndSendInviteReferralStatus(senderId,messageId,"installedWithReferral");
			removeInviteReferralsOfGameFromList(gameId);
		}
		if(intent != null && intent.hasExtra("customDorreTixInvireReferral"))
		{
			Bundle extras = intent.getExtras();
			for (String key: extras.keySet()) 
			{
				Object obj = extras.get(key);
				data += String.format("%s %s (%s)", key,  
						obj.toString(), obj.getClass().getName());
			}
			handler.post(new Runnable() 
								{
									@Override
									public void run() 
									{
										Toast.makeText(getApplicationContext(), 
												"DorreTix Game Installed Through Custom DorreTix Invite Referral with data "+data,
												Toast.LENGTH_LONG).show();

									}
								});
			int gameId = intent.getIntExtra("gId",0);
			long messageId = intent.getLongExtra("msgId",0);
			int senderId = intent.getIntExtra("rId",0);
			updateAndSendInviteReferralStatus(senderId,messageId,"installed");
			removeInviteReferralsOfGameFromList(gameId);			
		}

		return START_STICKY;
	}
	

	public void sendExtensionRequestInternal(String request,String jsonData,boolean roomLevel,int typeOfDataToSend) throws RemoteException {
		
		// An idle disconnect is undone on demand: the next outgoing request starts a reconnect
		// before sending.
		if (!sfsClient.isConnected() && disconnectReason.equals("idle")) {
			reconnectInternal();
		}
			
		// typeOfDataToSend picks the payload: 1 parses an int into "v", 2 a long into "v", 3 sends
		// the text as "requestData", 4 decodes Base64 into a byte array "v". Any other value sends
		// nothing; non-numeric text with 1 or 2 throws NumberFormatException.
		if(typeOfDataToSend==1){
			int dataToSend = Integer.parseInt(jsonData); // convert json data to int 
			sendExtensionRequestInt(request, dataToSend, roomLevel);
		}else if(typeOfDataToSend==2){
			long dataToSend = Long.parseLong(jsonData); // convert json data to long 
			sendExtensionRequestLong(request, dataToSend, roomLevel);
		} else if(typeOfDataToSend==3){
			sendExtensionRequestString(request, jsonData, roomLevel); // send extension request with string data 
		} else if(typeOfDataToSend==4){
			System.out.println("Came for sending byte array");
			sendExtensionRequestByteArray(request, jsonData, roomLevel); // send extension request with byte array data
		}
		

	}

	
	public void reconnectInternal() throws RemoteException {
		
		// Reconnects to the fixed message server; the login follows from the CONNECTION event
		// through doLoginWithPreferences.
		sfsClient.connect(msgServerAddress, Integer.parseInt("9933"));
		
	}

	
	
	public void doLoginInternal(String userName, String password, int userId,
			String loginId, String emailId, String facebookId, String googleId, int loginType,
			String gameZone) throws RemoteException {
		
		// The device id is the cached preference, seeded by loginId only the first time. The
		// SmartFox user name is userName and userId joined by "_", for example "Guest_42".
		String deviceUniqueId = getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(),loginId);
		
		ISFSObject data = new SFSObject();

		data.putInt("user_id", userId);
		data.putUtfString("login_id", loginId);
		data.putUtfString("device_id", deviceUniqueId);

		// The login data carries the ids, the password run through CipherUtil built with the
		// session token, the stored loginToken and this app's version code.
		CipherUtil cipherUtil = new CipherUtil(sfsClient.getSessionToken());
		data.putUtfString("pwd", cipherUtil.encrypt(password));
		data.putUtfString("login_token", getDataFromLoginPreferences("loginToken"));

        try {
            data.putInt("ver_code", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		
		sfsClient.send(new LoginRequest(userName+"_"+userId, password, gameZone, data));
	}
	
	
	public String getmPlayUserDetailsInternal(String requiredDetail)  throws RemoteException
	{
		String userDetail = "";
		// Dispatches on the key: room and game keys read live client state, URL and path keys
		// build strings, "inventory&gameId&invId" reads one inventory row as JSON, and any other
		// key goes to getDataFromLoginPreferences, which throws IllegalArgumentException for names
		// outside Utils.preferences.
		if (requiredDetail.equals("isLobby"))
		{
			if (sfsClient.getLastJoinedRoom().isGame()) {
				userDetail += "0";
			} else {
				userDetail += "1";
			}
			System.out.println("isLobby : " +userDetail);
		} 
		else if (requiredDetail.equals("gameId"))
		{
			userDetail += application.getSelectedGame().getGameId();

		}
		else if (requiredDetail.equals("levelNo"))
		{
			if(application.getSelectedGame().getChallengeLevel()==0){
				userDetail += application.getSelectedGame().getCurrentLevel();
			}else{
				userDetail += application.getSelectedGame().getChallengeLevel();
			}
			
		}
		else if (requiredDetail.equals("levelNoFromRoom"))
		{
			Room room = sfsClient.getLastJoinedRoom();

			RoomVariable levelNoVar = room.getVariable("levelNo");
			int levelNo = levelNoVar!=null?levelNoVar.getIntValue():0;
			
			userDetail = ""+levelNo;

		}

		else if (requiredDetail.equals("groupPlayerCount"))
		{
			// Returns "" and instead stores a count on each cached game: the users in that game's
			// group rooms that are game rooms. A count under 10 for a game type other than -2 is
			// replaced by a random value from 10 to 15, nextInt(6) plus 10.
			List<GameDetails> gamesList = application.getGamesList();
			for (int i=0; i< gamesList.size(); i++) {
				GameDetails game = gamesList.get(i);
				Room room;
				int playersCount = 0;
				List<Room> rList = sfsClient.getRoomListFromGroup(game.getGameName());
				for (int j = 0; j < rList.size(); j++) {
					room = rList.get(j);
					if (room.isGame()) {
						playersCount += room.getUserCount();
					}
				}
				if (playersCount < 10 && game.getGameType()!=-2)
				{
					Random r = new Random();
					playersCount = r.nextInt(16 - 10) + 10;
				}
				game.setInProgress(playersCount);
			}

		}
		else if (requiredDetail.equals("serverProfilePicsURL"))
		{
			userDetail = getDataFromLoginPreferences("profilePicUrl") + "DorreTix/mPlayProfileImages/";
			
		}
		else if (requiredDetail.equals("serverCountryPicsURL"))
		{
			userDetail = getDataFromLoginPreferences("profilePicUrl") + "DorreTix/CountryImages/";
			
		}
		else if (requiredDetail.equals("localProfilePicsPath"))
		{					
			userDetail = getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Profile Pictures/";
			
		}
		else if (requiredDetail.equals("localCountryPicsPath"))
		{
			userDetail = getApplicationContext().getExternalFilesDir(null).getPath()+"/mPlay/Country Flags/";
			
		}
		else if(requiredDetail.equals("lastJoinedRoom")){
			// Returns the stored room name only while the client still knows that room, else "".
			String roomName = getDataFromLoginPreferences("lastJoinedRoom");
			if(sfsClient.getRoomByName(roomName)!=null){
				userDetail = roomName;
			}

		} else if(requiredDetail.equals("lastJoinedRoomGroup")){
			String roomName = getDataFromLoginPreferences("lastJoinedRoom");
			if(sfsClient.getRoomByName(roomName)!=null){
				userDetail = getGameNameFromRoom(sfsClient.getRoomByName(roomName));
			}

		} else if(requiredDetail.startsWith("inventory")){

			// Example key "inventory&7&1" reads game 7, inventory 1 of the logged-in user; a
			// missing row gives "".
			String[] data = requiredDetail.split("&");
			Inventory inventory = inventoryDAO.getUserInventory(Integer.parseInt(mPlayPref.getString("userId", "0")), Integer.parseInt(data[1]), Integer.parseInt(data[2]));
			if(inventory!=null){
				userDetail = inventory.toJsonObject().toString();
			}

		} else
		{
			userDetail = getDataFromLoginPreferences(requiredDetail);
		}
		
		return userDetail;
	}

	public void getGamesListInternal() throws RemoteException {
		
		JSONObject json = new JSONObject();

		// Sends the country code from getUserCountry as the "getGames" string request.
		try {
			json.put("country",  getUserCountry(getApplicationContext()));
			sendExtensionRequestString("getGames", json.toString(), false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public void sendRequestForGameDetails(int gameId)
	{
		// Asks for one game's details; dispatch handles "gameDetails" by updating that game and
		// setting the verification status to 1.
		JSONObject json = new JSONObject();

		try
		{
			json.put("gId", gameId);
			json.put("country",  getUserCountry(getApplicationContext()));
			sendExtensionRequestString("getGameDetails", json.toString(), false);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void joinRoomInternal(String roomName) throws RemoteException {
		// Password-protected rooms are joined with the room name as password; an unknown name
		// sends nothing. The trim applies to the lookup only, the request uses the name as given.
		Room roomToJoin = sfsClient.getRoomByName(roomName.trim());
		if (roomToJoin != null) {
			if(roomToJoin.isPasswordProtected()){
				sfsClient.send(new JoinRoomRequest(roomName, roomName));
			}else{
				sfsClient.send(new JoinRoomRequest(roomName));
			}
		}
	}

	public void joinRoomAsSpectatorInternal(String roomName) throws RemoteException {
		// Same lookup and password rules as joinRoomInternal, with the spectator flag set on the
		// request.
		Room roomToJoin = sfsClient.getRoomByName(roomName.trim());
		if (roomToJoin != null) {
			if(roomToJoin.isPasswordProtected()){
				sfsClient.send(new JoinRoomRequest(roomName, roomName, 0, true));
			}else{
				sfsClient.send(new JoinRoomRequest(roomName, null, 0, true));
			}
		}
	}
	
	

		public void setMplayPhoneContactsInternal(String mplayContactsString) throws RemoteException {

		application.setMplayPhoneContacts(ServiceDataConvertions.convertStringToContactsList(mplayContactsString));
	}


	public void setPhoneContactsInternal(String phoneContactsString) throws RemoteException {

		application.setPhoneContacts(ServiceDataConvertions.convertStringToContactsList(phoneContactsString));
	}


	public void setNonMplayphoneContactsInternal(String nonMPlayContactsString) throws RemoteException {

		application.setNonMplayphoneContacts(ServiceDataConvertions.convertStringToContactsList(nonMPlayContactsString));
	}

	

	public String getGamesListFromApplicationInternal(String jsonData) throws RemoteException {
		String gamesListJSONString = "";
		List<GameDetails> gamesList = application.getGamesList();

		gamesListJSONString = ServiceDataConvertions.convertGamesListToString(gamesList);
	
		return gamesListJSONString;
	}

	
	public boolean checkValidGameRequest(String gameKey, String packageName, int gameId, int pzAccessToken){
		Log.d("SFSService", "Game Id: "+gameId);
		Log.d("SFSService", "DorreTix Access Token Id: "+pzAccessToken);
		// A token equal to the map entry for gameId passes at once. Otherwise a fresh key check
		// runs, blocking like initPZServiceConnection, and on success the token passed in becomes
		// the entry for that game id.
		if(gameAccessTokensMap.get(gameId)!=null){
			int token = gameAccessTokensMap.get(gameId);
			if(pzAccessToken==token){
				return true;
			}
		}
		dorreTixGameVerificationStatus = 0;
		redisConnectCounter = 0;
		new RedisConnectionTask(SFSService.this).execute(gameKey, "android", packageName, getDeviceUniqueIdentifierForGameAuthentication(gameKey), ""+buildType);
		String responseFromServer = getResponseFromRedisTask();
			if(responseFromServer.equals("failure"))
			{
				return false;
			}
			else
			{
				Log.d("checkValidGameRequest","Success");
				Log.d("SFSService", "Reasign Game Id: "+gameId);
				Log.d("SFSService", "Reasign DorreTix Access Token Id: "+pzAccessToken);
				gameAccessTokensMap.put(gameId, pzAccessToken);
				return true;
			}
	}
	
	public String getResponseFromRedisTask()
	{
		Log.d("SFSSERVICE", "Came to getResponseFromRedisTask");
		// Polls by calling itself: each call adds one to the counter, sleeps 1 s, then returns
		// "success" for status 1, "failure" for 2, or "failure" once the counter passes 180.
		// Callers reset the counter to 0, so the wait ends after at most 181 calls, about three
		// minutes, on the calling thread.
		String response="failure";
		redisConnectCounter = redisConnectCounter + 1;
		Log.d("SFSSERVICE", "Came to redisConnectCounter : "+redisConnectCounter);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (dorreTixGameVerificationStatus == 1) // Success: 1, Failure: 2
		{
			response = "success";
		} else if (dorreTixGameVerificationStatus == 2) {
			// access is denied
			response = "failure";
		} else if (redisConnectCounter > 180 )
		{
			response = "failure";
		} else
		{
			// poll again after another second
			response = getResponseFromRedisTask();
		}
		return response;
	}
	
	
	
	public void sendExtensionRequestInt(String request,int dataToSend,boolean roomLevel){

		// Room-level requests go to the last joined room and are dropped when there is none;
		// zone-level ones always go out. The variants below differ only in payload type and key.
		ISFSObject extData = new SFSObject();
		extData.putInt("v", dataToSend);

		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}
	
	public void sendExtensionRequestLong(String request,long dataToSend,boolean roomLevel){

		ISFSObject extData = new SFSObject();
		extData.putLong("v", dataToSend);

		
		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}
	
	public void sendExtensionRequestString(String request,String dataToSend,boolean roomLevel){

		ISFSObject extData = new SFSObject();
		// String payloads use the key "requestData" instead of "v".
		extData.putUtfString("requestData", dataToSend);
		
		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}

	public void sendExtensionRequestByteArray(String request,String dataToSend,boolean roomLevel){

		
		// NO_WRAP matches the single-line Base64 that updateInventoryData and
		// sendRequestoSaveInventoryData produce.
		byte[] byteArrayToSend = Base64.decode(dataToSend, Base64.NO_WRAP);
		System.out.println("ByteArrayToSend Length  "+byteArrayToSend.length);
		ISFSObject extData = new SFSObject();
		extData.putByteArray("v", byteArrayToSend);

		if(roomLevel){
			if(sfsClient.getLastJoinedRoom()!=null){
				sfsClient.send(new ExtensionRequest(request, extData, sfsClient.getLastJoinedRoom()));
			}
		}else{
			sfsClient.send(new ExtensionRequest(request, extData));
		}

	}

	
	public boolean isHavingEnoughVCToPlayGame(GameDetails challengedGame){
		boolean bolHavingEnough = true;
		// Compares the cached "coins" preference with the game's bet amount; an equal amount is
		// enough, so 100 coins for a 100 bet passes.
		SharedPreferences loginPreftemp = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
		long vc = loginPreftemp.getLong("coins", 0);
		if(vc < challengedGame.getBetAmnt()){
			bolHavingEnough = false;
		}
		return bolHavingEnough;
	}	

	public boolean isHavingEnoughGameCoinsToPlayGame(GameDetails challengedGame){
		boolean bolHavingEnough = true;
		// Game coins are inventory id 1 of that game for the logged-in user; no row counts as 0,
		// so any positive level-1 bet then fails.
		Inventory inventory = inventoryDAO.getUserInventory(Integer.parseInt(getDataFromLoginPreferences("userId")), challengedGame.getGameId(), 1);
		int gc = 0;
		if(inventory!=null){
			 gc = inventory.getValue();
		}
			
		if(gc < challengedGame.getBetLevel1Amt()){
			bolHavingEnough = false;
		}
		return bolHavingEnough;
	}

	
	public void initSmartFox()
	{
		// The constructor flag is the library's debug switch, and BlueBox, its HTTP tunnelling
		// fallback, is turned off.
		sfsClient = new SmartFox(true);
		sfsClient.setUseBlueBox(false);

		// Each listed event type is delivered to dispatch; types not registered here do not reach
		// it through this client.
		sfsClient.addEventListener("connection", this);
		sfsClient.addEventListener("connectionLost", this);
		sfsClient.addEventListener("login", this);
		sfsClient.addEventListener("loginError", this);
		sfsClient.addEventListener("logout", this);
		sfsClient.addEventListener("roomJoin", this);
		sfsClient.addEventListener("userEnterRoom", this);
		sfsClient.addEventListener("userExitRoom", this);
		sfsClient.addEventListener("userCountChange", this);
		sfsClient.addEventListener("userVariablesUpdate", this);
		sfsClient.addEventListener("roomVariablesUpdate", this);
		sfsClient.addEventListener("roomAdd", this);
		sfsClient.addEventListener("roomRemove", this);
		sfsClient.addEventListener("pingPong", this);
		sfsClient.addEventListener("extensionResponse", this);
		sfsClient.addEventListener("connectionAttemptHttp", this);
		sfsClient.addEventListener("connectionResume", this);
		sfsClient.addEventListener("connectionRetry", this);
		sfsClient.addEventListener("handshake", this);
		sfsClient.addEventListener("socketError", this);


	}
	
	public void updateConnectionStatus(ConnectionStatus status)
	{
		// Keeps connectionStatusMsg and GameApplication's status text equal.
		switch (status)
		{
			case CONNECTED:
				connectionStatusMsg = "CONNECTED";
				((GameApplication)getApplication()).setConnStatus("CONNECTED");					
				break;
	
			case LOGGED_IN:
				connectionStatusMsg = "LOGGED_IN";
				((GameApplication)getApplication()).setConnStatus("LOGGED_IN");				
				break;
	
			case DISCONNECTED:
				connectionStatusMsg = "DISCONNECTED";
				((GameApplication)getApplication()).setConnStatus("DISCONNECTED");				
				break;
	
			default:
				connectionStatusMsg = "";
				break;
		}
	
		
	}

    public void updateUser(String username){
		((GameApplication)getApplication()).setUser(username);
	}
	
	public void doLoginWithPreferences() {
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		// Runs after every successful connection, but logs in only when the stored profile is both
		// activated and given. loginId gets the prefix of the stored category, for example the
		// phone prefix plus phoneNum; an unknown category keeps the previous loginId.
		boolean isActvated = loginPrefs.getBoolean("isActivated", false);
		boolean isProfiledGiven = loginPrefs.getBoolean("isProfileGiven", false);
		if(isActvated && isProfiledGiven){
		    userName = loginPrefs.getString("userName", "");
		    password = loginPrefs.getString("password", "");
		    userId = Integer.parseInt(loginPrefs.getString("userId", "0" ));
		    phoneNum = loginPrefs.getString("phoneNum", "");
		    emailId = loginPrefs.getString("emailId", "");
		    facebookId = loginPrefs.getString("facebookId", "");
		    googleId = loginPrefs.getString("googleId", "");
			loginType = Integer.parseInt(loginPrefs.getString("category", "0"));
			loginType = Integer.parseInt(getDataFromLoginPreferences("category"));
			if (loginType == Utils.PHONE_NO_CATEGORY) {
				loginId =  Utils.PHONE_NO_LOGIN_ID_FREFIX + getDataFromLoginPreferences("phoneNum");
			} else if (loginType == Utils.GOOGLE_CATEGORY) {
				loginId =  Utils.GPLUS_LOGIN_ID_FREFIX + getDataFromLoginPreferences("googleId");
			} else if (loginType == Utils.FACEBOOK_CATEGORY) {
				loginId =  Utils.FACEBOOK_LOGIN_ID_FREFIX + getDataFromLoginPreferences("facebookId");
			}else if (loginType == Utils.EMAIL_ID_CATEGORY) {
				loginId =  Utils.EMAIL_LOGIN_ID_FREFIX + getDataFromLoginPreferences("emailId");
			}else if (loginType == Utils.RSPORTZ_ID_CATEGORY) {
				loginId =  Utils.RSPORTZ_LOGIN_ID_FREFIX + getDataFromLoginPreferences("rSportzId");
			}
		    try {
                doLoginInternal(userName, password, userId, loginId, emailId, facebookId, googleId, loginType,"DorreTix");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
		}
	}
	
	public void sendRequestForOfflineMessagegs() {
		// Asks for messages after the stored sequence number; MessagesHandler saves "seqNum" as
		// text on each received message and each offline batch.
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
		long seqNum = Long.parseLong(loginPrefs.getString("seqNum", "0"));
		JSONObject reqJson = new JSONObject();
		try {
			reqJson.put("userId", userId);
			reqJson.put("seqNum", seqNum);
			sendExtensionRequestInternal("getOfflineMessages", reqJson.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForGroups() {
		try {
			// Sent with an empty string payload; the "userGroupList" reply is stored by
			// updateGroupsDataInLocalDB.
			sendExtensionRequestInternal("getMyGroups", "", false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForPublicGroups() {
		try {
			// An empty search string asks for the public groups without a filter term.
			JSONObject json = new JSONObject();
			json.put("grpStrToSearch", "");
			sendExtensionRequestInternal("getPublicGroups", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendOfflineMessagesToServer() {
		// Resends every stored message still in "serverNotReceived": images are uploaded again
		// only if their file is still in the shared media folder, and other types go out as
		// "sendMessage" with their stored id.
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		int userId = Integer.parseInt(loginPrefs.getString("userId", null));
		List<Message> offlineMessages = messageDAO.getOfflineMessages(userId, "serverNotReceived");
		for (int i = 0; i < offlineMessages.size(); i++) {
			Message message = offlineMessages.get(i);
			if (message.getMsgType().equals("IMAGE")) {
				if (checkFileExistsInSDCard(message.getMessage()+".jpg", "/mPlay/Media/mPlay Images/")) {
					Uri uri = getFileURIFromSDCardPath(message.getMessage()+".jpg", "/mPlay/Media/mPlay Images/");
					UploadImageTask uploadImage = new UploadImageTask(this, application.getPzIRemote(),message);
					uploadImage.execute(uri.toString());
				}
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("messageId", message.getMessageId());
					json.put("message", message.getMessage());
					json.put("senderId", message.getSenderId());
					json.put("receiverId", message.getReceiverId());
					json.put("messageType", message.getMsgType());
					json.put("groupId", message.getGroupId());
					sendExtensionRequestInternal("sendMessage", json.toString(), false, 3);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void sendRequestForUserName(int userId) {
		try {
			// Sends the user id as an int payload under "v".
			sendExtensionRequestInternal("getUser", ""+userId, false, 1);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void addUserDetailsToDB(int userId, String userName, int friendType) {
		// Adds only unknown users. friendType 1 also puts the user into the in-memory contacts
		// unless it is the logged-in user; the table row is written either way.
		if (!contactDAO.checkUserExists(userId)) {
			contactDAO.addUserToUserTable(userId, userName, "", "", "", friendType, 0, "");
			if (friendType == 1 && userId != Integer.parseInt(mPlayPref.getString("userId", "0"))) {
				Contact contact = new Contact();
				contact.setUserId(userId);
				contact.setDisplayName(userName);
				application.getmPlayContacts().add(contact);
			}
		}
	}
	
	public void addGroupToDB(int groupId, int groupType, String groupName, int groupAdmin, int isJoined, int canSendMsgs, int canCreateTrn) {
		// New groups are inserted and added to the in-memory groups. Known public forum or
		// official groups get name and flags refreshed in both places; other known groups are left
		// unchanged.
		if (!groupDAO.checkGroupExists(groupId)) {
			groupDAO.addGroupToGroupTable(groupId, groupType, groupName, groupAdmin, canSendMsgs, canCreateTrn, isJoined);
			if (application != null) {
				Contact contact = new Contact();
				contact.setGroupId(groupId);
				contact.setGroupType(groupType);
				contact.setIsJoined(isJoined);
				contact.setCanSendMsgs(canSendMsgs);
				contact.setCanCreateTrn(canCreateTrn);
				contact.setGroupName(groupName);
				contact.setGroupAdminId(groupAdmin);
				contact.setGroup(true);
				application.getmPlayGroups().add(contact);
			} 
		} else if (groupType == GroupDetails.PUBLIC_GROUP_FORUM_TYPE_ID || groupType == GroupDetails.PUBLIC_GROUP_OFFICIAL_ACCOUNT_TYPE_ID) {
			groupDAO.updateGroup(groupId, groupName, isJoined, canSendMsgs, canCreateTrn);
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == groupId) {
						groupList.get(i).setGroupName(groupName);
						groupList.get(i).setIsJoined(isJoined);
						groupList.get(i).setCanSendMsgs(canSendMsgs);
						groupList.get(i).setCanCreateTrn(canCreateTrn);
						return;
					}
				}
			}
		}
	}
	
	public void joinedIntoGroup(String responseData) {
		try {
			// Marks the user as joined with the server's send permission, in the table and in
			// memory.
			JSONObject json = new JSONObject(responseData);
			groupDAO.updateUserJoined(json.getInt("groupId"), json.getInt("canSend"));
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == json.getInt("groupId")) {
						groupList.get(i).setIsJoined(1);
						groupList.get(i).setCanSendMsgs(json.getInt("canSend"));
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateUserSettingInGroup(String responseData) {
		try {
			// Applies the new send and tournament rights for this user in the group, in the table
			// and in memory.
			JSONObject json = new JSONObject(responseData);
			groupDAO.updateUserSettingInGroup(json.getInt("grpId"), json.getInt("canSend"), json.getInt("canCreateTrn"));
			if (application != null && application.getmPlayGroups() != null) {
				List<Contact> groupList = application.getmPlayGroups();
				for (int i = 0; i < groupList.size(); i++) {
					if (groupList.get(i).getGroupId() == json.getInt("grpId")) {
						groupList.get(i).setCanSendMsgs(json.getInt("canSend"));
						groupList.get(i).setCanCreateTrn(json.getInt("canCreateTrn"));
						return;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatePublicGroupStatusOnLeaving(int groupId) {
		// Leaving a public group keeps the group but clears all three membership flags.
		groupDAO.updateUserLeftFromPublicGroup(groupId);
		if (application != null && application.getmPlayGroups() != null) {
			List<Contact> groupList = application.getmPlayGroups();
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getGroupId() == groupId) {
					groupList.get(i).setIsJoined(0);
					groupList.get(i).setCanSendMsgs(0);
					groupList.get(i).setCanCreateTrn(0);
					return;
				}
			}
		}
	}
	
	public void addGroupUsersToDB(int groupId, int[] users) {
		// Adds each missing membership; a member unknown to the users table also triggers a name
		// request so its row can be filled later.
		for (int i = 0; i < users.length; i++) {
			if (!groupDAO.checkUserExistsInGroup(groupId, users[i])) {
				if (!contactDAO.checkUserExists(users[i])) {
					sendRequestForUserName(users[i]);
				}
				groupDAO.addUsersToGroupUsersTable(groupId, users[i]);
			}
		}
	}
	
	public void addGroupUserToDB(int groupId, int user) {
		if (!groupDAO.checkUserExistsInGroup(groupId, user)) {
			if (!contactDAO.checkUserExists(user)) {
				sendRequestForUserName(user);
			}
			groupDAO.addUsersToGroupUsersTable(groupId, user);
		}
	}
	
	public void removeGroupUsersFromDB(int groupId, int users) {
		// Removes one membership row; the users row stays.
		groupDAO.removeUsersFromGroupUsersTable(groupId, users);
	}
	
	public void updateProfileDataInLocalDB(int userId, String userName) {
		// Empty names are ignored. A change to the logged-in user's own name is saved and
		// announced to contacts as update type 2, "2#<userId>", with receiver 0; another user's
		// name is changed in the table and in memory.
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
		SharedPreferences.Editor editor = loginPrefs.edit();
		if (!userName.equals("")) {
			if (Integer.parseInt(getDataFromLoginPreferences("userId")) == userId) {
				editor.putString("userName", userName);
				editor.commit();
				String message = "2#"+userId;
				sendUpdateMessage(message, 0, "",2);
			}else {
				contactDAO.updateUserNameToUserTable(userId, userName);
				if (application != null) {
					for (int i = 0; i < application.getmPlayContacts().size(); i++) {
						if (application.getmPlayContacts().get(i).getUserId() == userId) {
							application.getmPlayContacts().get(i).setDisplayName(userName);
							return;
						}
					}
				}
			}
		}
	}
	
	public void updateGroupDataInLocalDB(String groupData) {
		try {
			JSONObject json = new JSONObject(groupData);
			// Expects groupId, groupName, usersToAdd and usersToDelete. A new name renames the
			// group and sends "3#id&admin" to it. For each added user the group gets
			// "4#id&admin&user" and the membership is stored; for each removed user it gets
			// "5#id&admin&user" and the membership is deleted. Example: adding user 42 to group 25
			// with admin 7 sends "4#25&7&42" to group 25.
			int groupId = json.getInt("groupId");
			String groupName = json.getString("groupName");
			JSONArray usersToAdd = (JSONArray) json.get("usersToAdd");
			JSONArray usersToDelete = (JSONArray) json.get("usersToDelete");
			GroupDetails groupDetails = groupDAO.getGroupDetails(groupId); 
			if (!groupName.equals("")) {
				updateGroupName(groupId, groupName);
				groupDetails.setName(groupName);
				String message = "3#"+groupDetails.getId()+"&"+groupDetails.getAdmin();
				sendUpdateMessageToGroup(message, groupId, groupId, groupName, 3);
			}
			String message = "3#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+groupDetails.getUsersString();
			for (int i = 0; i < usersToAdd.length(); i++) {
				sendUpdateMessage(message, usersToAdd.getInt(i), groupDetails.getName(), 3);
				message = "4#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+ usersToAdd.getInt(i);
				sendUpdateMessageToGroup(message, groupId, groupId, groupDetails.getName(), 4);
				addGroupUserToDB(groupId, usersToAdd.getInt(i));
			}
			for (int i = 0; i < usersToDelete.length(); i++) {
				message = "4#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+groupDetails.getUsersString();
				sendUpdateMessage(message, usersToDelete.getInt(i), groupDetails.getName(), 4);
				message = "5#"+groupDetails.getId()+"&"+groupDetails.getAdmin()+"&"+ usersToDelete.getInt(i);
				sendUpdateMessageToGroup(message, groupId, groupId, groupDetails.getName(), 5);
				removeGroupUsersFromDB(groupId, usersToDelete.getInt(i));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatePublicGroupInLocalDB(String groupData) {
		try {
			// Public group updates change only the name here.
			JSONObject json = new JSONObject(groupData);
			int groupId = json.getInt("grpId");
			String groupName = json.getString("grpName");
			if (!groupName.equals("")) {
				updateGroupName(groupId, groupName);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateGroupsDataInLocalDB(String groupsData) {
		// Private groups, grpType 1, are stored with full rights and their member lists; other
		// types take isJoined, canSendMsg and canCreateTrn from the data. The groupsUpdated flag
		// then stops later logins from asking for groups again.
		SharedPreferences.Editor editor = mPlayPref.edit();
		try {
			JSONObject json = new JSONObject(groupsData);
			JSONArray groups = (JSONArray) json.get("userGroups");
			JSONObject temp;
			JSONArray groupUsers;
			for (int i = 0; i < groups.length(); i++) {
				temp = (JSONObject) groups.get(i);
				groupUsers = temp.getJSONArray("groupUsers");
				if (temp.getInt("grpType") == 1) {
					addGroupToDB(temp.getInt("groupId"), 1, temp.getString("groupName"), temp.getInt("groupAdmin"), 1, 1, 1);
					for (int j = 0; j < groupUsers.length(); j++) {
						addGroupUserToDB(temp.getInt("groupId"), groupUsers.getInt(j));
					}
				}else {
					addGroupToDB(temp.getInt("groupId"), temp.getInt("grpType"), temp.getString("groupName"), temp.getInt("groupAdmin"), 
							temp.getInt("isJoined"), temp.getInt("canSendMsg"), temp.getInt("canCreateTrn"));
				}
			}
			editor.putBoolean("groupsUpdated",true);
			editor.commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateGroupName(int groupId, String groupName) {
		// Renames the group in the table and in memory, stopping at the first matching entry.
		groupDAO.updateGroupName(groupId, groupName);
		if (application != null) {
			for (int i = 0; i < application.getmPlayGroups().size(); i++) {
				if (application.getmPlayGroups().get(i).getGroupId() == groupId) {
					application.getmPlayGroups().get(i).setGroupName(groupName);
					return;
				}
			}
		}
	}
	
	public void deleteGroupFromLocalDB(int groupId) {
		// Members are removed before the group row; the in-memory entry is removed by index at the
		// first match.
		groupDAO.removeAllUsersFromGroupUsersTable(groupId);
		groupDAO.removeGroupFromGroupTable(groupId);
		if (application != null) {
			for (int i = 0; i < application.getmPlayGroups().size(); i++) {
				if (application.getmPlayGroups().get(i).getGroupId() == groupId) {
					application.getmPlayGroups().remove(i);
					return;
				}
			}
		}
	}
	
	public void updateAvailableGames(String gamesData) {
		List<GameDetails> gameList = new ArrayList<GameDetails>();
		try {
			// A bad entry or a missing "games" array is caught, keeping the games parsed so far.
			JSONArray arr = (JSONArray) (new JSONObject(gamesData)).get("games");
			for (int i = 0; i < arr.length(); i++) {
				GameDetails gameDetails = new GameDetails();
				gameDetails.fromString(arr.getString(i));
				gameList.add(gameDetails);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		List<GameDetails> adminGameList = new ArrayList<GameDetails>();
		// For user group 2, each game of type 1 gets a copy named with an "Admin" suffix, for
		// example "CardsAdmin", marked as app type 1 and added at the end.
		if (Integer.parseInt(getDataFromLoginPreferences("userGrp")) == 2) {
			for (int i = 0; i < gameList.size(); i++) {
				if(gameList.get(i).getGameType() == 1) {
					GameDetails adminGame = new GameDetails();
					adminGame.setDisplayGameName(gameList.get(i).getDisplayGameName()+"Admin");
					adminGame.setGameName(gameList.get(i).getGameName()+"Admin");
					adminGame.setGameApkUrl(gameList.get(i).getGameApkUrl());
					adminGame.setImageUrl(gameList.get(i).getImageUrl());
					adminGame.setGameType(gameList.get(i).getGameType());
					adminGame.setAppType(1);
					adminGame.setDescription("Admin application for creating and managing events for "+gameList.get(i).getDisplayGameName()+".");
					adminGameList.add(adminGame);
				}
			}
			for(int i = 0; i < adminGameList.size(); i++) {
				gameList.add(adminGameList.get(i));
			}
		}
		// Logos are "<gameName>_Logo.png" in the game pictures folder; missing ones are
		// downloaded, present ones are decoded into the game object.
		for (int i = 0; i < gameList.size(); i++) {
			String gamePicName = gameList.get(i).getGameName();
			String gamePicUrl = mPlayPref.getString("profilePicUrl", "")+"DorreTix/mPlayGameImages/"+gamePicName+"_Logo.png";
			if(!checkFileExists(gamePicName + "_Logo.png", "/mPlay/Game Pictures/")) {
				DownloadPictureTask downloadPicture = new DownloadPictureTask(getApplicationContext(), null,this);
				downloadPicture.execute(gamePicUrl,gamePicName+"_Logo"+".png","/mPlay/Game Pictures/");
			}else{
				Uri fileUri = getFileURIFromPath(gamePicName + "_Logo.png", "/mPlay/Game Pictures/");
				Uri myUri = Uri.parse("file://" + fileUri.toString());
				  try {
		                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), myUri);
		                gameList.get(i).setGameImage(bitmap);
		          } 
				  catch (FileNotFoundException e) {
		                e.printStackTrace();
		          }catch (IOException e) {
		                e.printStackTrace();
		          }
			}  
		}
		// The new list replaces the old one before the player counts are filled in.
		application.setGamesList(gameList);
		try {
			getmPlayUserDetailsInternal("groupPlayerCount");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void updateGameListWithThisGameDetails(String gameData) {
		// Replaces the cached game with the same id, or appends it when none matches.
		GameDetails thisGame = new GameDetails();
		thisGame.fromString(gameData);
		List<GameDetails> gameList = application.getGamesList();
		for (int i = 0; i < gameList.size(); i++) {
			if (gameList.get(i).getGameId() == thisGame.getGameId()) {
				gameList.set(i, thisGame);
				return;
			}
		}
		gameList.add(thisGame);
	}
	
	public void updateConatctsWithShareOption() {
		// Refreshes the share flag of each contact from its first installed game.
		List<Contact> contacts = application.getmPlayContacts();
		for (int i = 0; i < contacts.size(); i++) {
			Contact contact = contacts.get(i);
			contact.setCanShareToOtherGames(isThisGameUserCanBeShared(contact.getFirstInstalledGame()));
		}
	}

	/*
	 *  return type : boolean 
	 *  The Method which checks is 
	 *  user can be shared in this game or not 
	 *  returns true if it is sharable, or else - false
	 */
	public boolean isThisGameUserCanBeShared(int gameId){
		// Games not in the list count as shareable.
		boolean isUserSharable = true;
		List<GameDetails> gameList = application.getGamesList();
		for(int i=0;i<gameList.size(); i++){
			GameDetails gameDetails = gameList.get(i);
			if(gameDetails.getGameId() == gameId){
				if(gameDetails.getCanShareUser() == 1){
					isUserSharable=true;
				}else{
					isUserSharable=false;
				}
				break;
			}
		}
		return isUserSharable;
	}
	
	/*
	 * This Method will update the game with upgraded Level
	 */
	public void updateTheGameWithUpgradedLevel(int gameId,int upgradedLevelNo){
		List<GameDetails> gameList = application.getGamesList();
		for(int i=0;i<gameList.size(); i++){
			if(gameList.get(i).getGameId() == gameId){
				gameList.get(i).setCurrentLevel(upgradedLevelNo);
				break;
			}				
		}	
		application.setGamesList(gameList);
	}
	
	/*
	 *  fileName -> Input is file name
	 *  storagePath -> Input is storage path
	 *  The method which delete the file from storage
	 */
	public void deleteFile(String fileName,String storagePath) {
		// Same path rule as checkFileExists; a missing file is ignored.
		File file = new File(getApplicationContext().getExternalFilesDir(null).getPath() + 
				storagePath+ fileName);
		if(file.isFile()){
			file.delete();
		}
	}
	
	/*
	 * msg -> is input, the update message text
	 * reciverId -> the recipient for whom the update is sent
	 * groupId, groupName -> the group the update belongs to
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendUpdateMessageToGroup(String msg, int reciverId, int groupId,String groupName, int updateType){	
		// Stores an UPDATE message marked read with status "serverNotReceived", sends it with the
		// stored row id as messageId, and then updates the stored row once more after sending.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(d);
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		Message message = new Message();
		message.setMessage(msg);
		message.setMessageId(-1L);
		message.setMsgType("UPDATE");
		message.setUpdateType(updateType);
		message.setStatus("serverNotReceived");
		message.setSenderId(Integer.parseInt(loginPrefs.getString("userId", null)));
		message.setReceiverId(reciverId);
		message.setSentDate(currentDate);
		message.setIsRead("T");
		message.setGroupId(groupId);
		message.setGroupName(groupName);
		long msgId = messageDAO.addToMessageStore(message);
		message.setMessageId(msgId);
		JSONObject json= new JSONObject();
		try {
			json.put("messageId", message.getMessageId());
			json.put("messageType", message.getMsgType());
			json.put("updateType", message.getUpdateType());
			json.put("message", message.getMessage());
			json.put("senderId", message.getSenderId());
			json.put("receiverId", message.getReceiverId());
			json.put("groupId", message.getGroupId());
			json.put("groupName", message.getGroupName());
			sendExtensionRequestInternal("sendMessage",json.toString(),false, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (RemoteException e)
		{
			e.printStackTrace();
		}
		messageDAO.updateMessage(msgId, dm.converMessageToDisplayMessage(message));
	}
	
	/*
	 * msg -> is input, the update message text
	 * reciverId -> the recipient for whom the update is sent
	 * the update is not tied to a group (group id 0)
	 */
	@SuppressLint("SimpleDateFormat")
	public void sendUpdateMessage(String msg, int reciverId,String groupName, int updateType){	
		// Same as sendUpdateMessageToGroup, but with group id 0, for an update addressed to a
		// single receiver.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String currentDate = sdf.format(d);
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		Message message = new Message();
		message.setMessage(msg);
		message.setMessageId(-1L);
		message.setMsgType("UPDATE");
		message.setUpdateType(updateType);
		message.setStatus("serverNotReceived");
		message.setSenderId(Integer.parseInt(loginPrefs.getString("userId", null)));
		message.setReceiverId(reciverId);
		message.setSentDate(currentDate);
		message.setIsRead("T");
		message.setGroupId(0);
		message.setGroupName(groupName);
		long msgId = messageDAO.addToMessageStore(message);
		message.setMessageId(msgId);
		JSONObject json= new JSONObject();
		try {
			json.put("messageId", message.getMessageId());
			json.put("messageType", message.getMsgType());
			json.put("updateType", message.getUpdateType());
			json.put("message", message.getMessage());
			json.put("senderId", message.getSenderId());
			json.put("receiverId", message.getReceiverId());
			json.put("groupId", message.getGroupId());
			json.put("groupName", message.getGroupName());
			sendExtensionRequestInternal("sendMessage",json.toString(),false, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (RemoteException e)
		{
			e.printStackTrace();
		}
		messageDAO.updateMessage(msgId, dm.converMessageToDisplayMessage(message));
	}
	/*
	 * responseData -> The String data from which the Group Object is set
	 */
	public void addGroupDatainLocalDB(String responseData) {
		// Stores the group; for a private group it then announces creation as "1#id&admin&users"
		// and each member as "4#id&admin&user" to the group, storing each membership.
		GroupDetails groupDetails = new GroupDetails();
		groupDetails.fromString(responseData);
		addGroupToDB(groupDetails.getId(),
				groupDetails.getGrpType(),
				groupDetails.getName(),
				groupDetails.getAdmin(),
				groupDetails.getIsJoined(),
				groupDetails.getCanSendMsgs(),
				groupDetails.getCanCreateTrn());		
		if(groupDetails.getGrpType() == GroupDetails.PRIVATE_GROUP_TYPE_ID){
			String updateMessage = "1#" + groupDetails.getId() + "&" + groupDetails.getAdmin() + "&" + groupDetails.getUsersString();
			sendUpdateMessageToGroup(updateMessage, groupDetails.getId(),groupDetails.getId(),groupDetails.getName(),1);

			for(int i=0;i<groupDetails.getUsers().length;i++){
				updateMessage = "4#" + groupDetails.getId() + "&" + groupDetails.getAdmin() + "&" + groupDetails.getUsers()[i];
				sendUpdateMessageToGroup(updateMessage, groupDetails.getId(),groupDetails.getId(),groupDetails.getName(),4);
				addGroupUserToDB(groupDetails.getId(),groupDetails.getUsers()[i]);
			}
		}
	}
	public void clearAppPreferences()
	{  
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		// splashCounter is read before the clear and written back with buildType, so these two
		// values survive the wipe.
		int splashCounter = loginPrefs.getInt("splashCounter", 0);

		SharedPreferences.Editor editor = loginPrefs.edit();
		editor.clear();		
		editor.commit(); 
		
		// Signs out of the games API only while its client is connected.
		if(mGoogleApiClient.isConnected())
		{
			Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
		}
		
		editor = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE).edit();
		editor.putInt("buildType", this.buildType);
		editor.putInt("splashCounter", splashCounter);
		editor.commit(); 
	}
	
	public void clearAppDb()
	{
		// Empties the tables of six of the DAOs; the skin pack table is left as it is.
		contactDAO.deleteUserTableData();
		groupDAO.deleteGroupTableData();
		inventoryDAO.deleteInventoryTableData();
		messageDAO.deleteMessageTableData();
		invitationDAO.deleteInvitationTableData();
		tournamentDAO.deleteTournamentTablesData();
	}
	/* When the mobile user logins successfully , his profile details are set into the preference file
	 * Also sets the xp,leaguename and noOfCoins of a particular user. 
	 * 
	 * responeData- response data received from the extension/server
	 * * */
	public void mPlayLoginSuccess(String responseData)
	{
		
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
					
		
		final UserDetails userDetails = new UserDetails();
		userDetails.fromString(responseData);
		// A positive maxNoPings from the server changes the static ping limit.
		if(userDetails.getMaxNoPings()>0)
		MAX_NO_PINGS = userDetails.getMaxNoPings();
		/**************Subscription expiry check**************************/
		try
		{
			// Only dates are compared, so an end date of today still counts as active, and an end
			// date before today sets membership state 3. A missing or unparsable date leaves the
			// state as received.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			
			String date=sdf.format(c.getTime());
		    Date currentDate = sdf.parse(date);
		    Date subscriptionEndDate = sdf.parse(userDetails.getEndDate());
			if(currentDate.compareTo(subscriptionEndDate) > 0){
				userDetails.setMembershipState(3);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		editor.putString("userName", userDetails.getUserName());
		editor.putString("password", userDetails.getPassword());
		editor.putString("clubName", userDetails.getClubName());
		editor.putLong("clubId", userDetails.getClubId());
		editor.putString("cityName", userDetails.getCityName());
		editor.putLong("cityId", userDetails.getCityId());
		editor.putString("countryName", userDetails.getCountryName());
		editor.putInt("countryId", userDetails.getCountryId());
		editor.putString("countryFipsCode", userDetails.getCountryFipsCode());
		editor.putString("leagueName", userDetails.getLeagueName());
		editor.putLong("leagueId", userDetails.getLeagueId());
		editor.putInt("membership", userDetails.getMembershipState());
		editor.putString("profilePicUrl", userDetails.getProfilePicUrl());
		editor.putInt("userGrp", userDetails.getGroupId());
		editor.putBoolean("canCreatePublicGrp", userDetails.isCanCreatePublicGrp());
		editor.putLong("giftRefreshInterval", userDetails.getGiftRefreshInterval());
		editor.putInt("maxInventoryId", userDetails.getMaxInventoryId());
		editor.putLong("gamesPlayedCnt", userDetails.getTotalGamesPlayed());
		editor.putLong("gamesWonCnt", userDetails.getTotalGamesWon());
		editor.putInt("fixedHourlyBonus", userDetails.getFixedHourlyBonus());
		editor.putInt("bonusForEachOnlineFrnd", userDetails.getBonusForEachOnlineFrnd());
		editor.putInt("bonusIntervalInMillis", userDetails.getBonusIntervalInMillis());
		editor.putInt("socialConnectReward", userDetails.getSocialConnectReward());
		editor.putString("startDate", userDetails.getStartDate());
		editor.putString("endDate", userDetails.getEndDate());
		
		editor.commit();
		
		// Coins are set through the pending mechanism: with 500 stored and 650 from the server,
		// updatePendingVC stores 150, and resetPendingVC makes coins 650 and sends
		// "MP_updateUserVC".
		updateXP(userDetails.getXpLevel());
		updatePendingVC(userDetails.getCoinsCount());
		resetPendingVC();
		updateLeague(userDetails.getLeagueId(), userDetails.getLeagueName());
		// The support friend is added as a friend contact if not already known.
		addUserDetailsToDB(userDetails.getSupportFriendId(), userDetails.getSupportFriendName(), 1);
	}
	/* The user's extended data properties and rating need to be stored in the preferences after successful login
	 * 
	 * extendedUserData- The user data received from the game server
	 * rating-the user rating 
	 * * */
	public void loadExtendedUserDataAndRating(String extendedUserData,int rating){
		// Each extended item becomes a string preference "extended_<paramId>"; a parse error keeps
		// the items put so far and still stores the rating.
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		try
		{
			JSONArray jsonArray = new JSONArray(extendedUserData);
			for (int i =0; i<jsonArray.length();i++)
			{
				ExtendedUserGameData extendedUserGameData = new ExtendedUserGameData();
				extendedUserGameData.fromJSonString(jsonArray.get(i).toString());
				editor.putString("extended_"+extendedUserGameData.getParamId(), extendedUserGameData.getValue());
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		editor.putInt("rating", rating);
		editor.commit();
	}
	/* Sets the number of users playing 
	 * 
	 * gameid- The id of the game which needs to be updated with the no of players playing it
	 * playerscount-the count of players
	 * * */
	public void setPlayerCountForGame(int gameId,long playersCount){
		/* Update the player count in List<GameDetails> present in application. 
		 */
		
		List<GameDetails> games = application.getGamesList();
		// Updates every cached game with that id.
		for(int i=0;i<games.size();i++){
			GameDetails game = games.get(i);
			if(game.getGameId() == gameId){
				game.setPlayed(playersCount);
			}
		}
	}
	
	/*
	 * Updates the xp of friends in contacts Table in local database
	 * responseData -> Takes String data
	 */	
				public void updateFriendsXP(String responseData){
					// xpData holds "id:xp" pairs joined by "&", so "12:300&34:50" sets user 12 to
					// 300 and user 34 to 50.
					String friendsXP="";
					try {
						friendsXP = new JSONObject(responseData).getString("xpData");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(friendsXP != null && !friendsXP.equals("")){
						String[] messageData = friendsXP.split("&");
						for(int i=0;i<messageData.length; i++){
							String[] userXPData = messageData[i].split(":");
							contactDAO.updateXPToUserTable(Integer.parseInt(userXPData[0]), Integer.parseInt(userXPData[1]));
						}
					}
				}
				/**
				 * Set the xp value in the Preference file
				 */
	public void updateXP(int xp)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		// Stores the raw value; reason 4 in doActionBasedOnVCUpdateReason divides it by 10000.
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putInt("xpLevel", xp);
		editor.commit();
	}
	/**
	 * Set the league details in the Preference file
	 */
	public void updateLeague(long leagueId,String leagueName)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putString("leagueName", leagueName);
		editor.putLong("leagueId", leagueId);
		editor.commit();
	}
	/**
	 * Set the number of coins in the Preference file  
	 */
	public void updateCoins(long coins)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putLong("coins", coins);
		editor.commit();

	}
	public void updateGamesPlayedAndWonCount(long gamesPlayedCnt,long gamesWonCnt)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		editor.putLong("gamesPlayedCnt", gamesPlayedCnt);
		editor.putLong("gamesWonCnt", gamesWonCnt);
		editor.commit();
	}
	
	public void incrementUserGamesWonCount ()
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		long gamesWonCnt = loginPrefs.getLong("gamesWonCnt", 0);
		editor.putLong("gamesWonCnt", ++gamesWonCnt);
		editor.commit();
		
	}
	
	/**
	 * Count the difference between the current vc and the updated vc and update the same in the Preference file
	 * 
	 * updatedVC- number of updated vc
	 */
	public void updatePendingVC(long updatedVC)
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		// Stores the difference to the cached coins, which may be negative: an update to 650 with
		// 500 cached gives 150, one to 400 gives -100.
		long currentVC = loginPrefs.getLong("coins", 0);	
		long pendingVC = updatedVC - currentVC;
		editor.putLong("pendingVC", pendingVC);
		editor.commit();
	}
	
	/* Runs the follow-up action for a VC update
	 * 
	 * reasonToUpdateVC  - the reason for which the VC was updated
	 * 
	 * * */
	public void doActionBasedOnVCUpdateReason(int reasonToUpdateVC)
	{
		String lastJoinedRoom;
		Room joinedRoom;
		Intent intent;
		// Reason 1 sends "MP_launchGameApp" with the room data of the last joined room to that
		// room's game; 4 broadcasts xp and pending coins without applying them; 3, 7, 8, 9 and 10
		// apply the pending coins. Other reasons leave the pending amount stored.
		switch(reasonToUpdateVC)
		{
		case 1: 
			// relaunch the game of the last joined room
			lastJoinedRoom = getDataFromLoginPreferences("lastJoinedRoom");
		    joinedRoom = sfsClient.getRoomByName(lastJoinedRoom);
		    
		    intent =getRoomDataIntent(getGameNameFromRoom(joinedRoom), joinedRoom); 
			intent.setAction("MP_launchGameApp");
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			sendBroadcastExtensionResponseToJoinedRoomGame(intent);
			break;

		case 3:
			resetPendingVC();
			break;
			
		case 4: {
					// broadcast the xp and pending vc
					int xpValue = mPlayPref.getInt("xpLevel", 0);
					// xp is the stored level divided by 10000 in integer math, so 25000 gives 2.
					int xp = xpValue/10000;
					long vc = mPlayPref.getLong("pendingVC", 0);
					intent=new Intent();
					intent.setAction("MP_xpIncreased");
					intent.putExtra("xp", xp);
					intent.putExtra("vc", vc);
					intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
					intent.putExtra("buildType", buildType);
					sendBroadcast(intent);
					break;
				}
		
		case 7:
			resetPendingVC();
			break;
			
		case 8:
			resetPendingVC();
			break;
		
		case 9:
			resetPendingVC();
			break;
		
		case 10:
			resetPendingVC();
			break;
		}
		
	}
	
	/**
	 * Add the pending vc into the coins and save the same in the File
	 * send the broadcast to update the vc
	 */
	public void resetPendingVC()
	{
		SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = loginPrefs.edit();
		
		// Applies the pending amount: 500 coins with 150 pending become 650, and pending drops to
		// 0 before the update broadcast.
		long currentVC = loginPrefs.getLong("coins", 0);
		long pendingVC = loginPrefs.getLong("pendingVC", 0);
		long updatedVC = currentVC + pendingVC;
		editor.putLong("coins", updatedVC);
		editor.putLong("pendingVC", 0);
		editor.commit();
		
		Intent intent = new Intent("MP_updateUserVC");
		intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		intent.putExtra("buildType", buildType);
		sendBroadcast(intent);
		
	}	
	
	public void updateUserGamesRelatedData(String gameResultData)
	{
		// winner lists ids separated by commas; the won count rises by one when the logged-in
		// user's id is among them, for example "12,42" with user 42.
		int mPlayId = Integer.parseInt(getDataFromLoginPreferences("userId"));
		try
		{
			String [] winnerIds = new JSONObject(gameResultData).getString("winner").split(",");
			for(int i=0; i< winnerIds.length;i++)
			{
				if (Integer.parseInt(winnerIds[i]) == mPlayId)
				{
					incrementUserGamesWonCount();
					break;
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@SuppressLint({ "NewApi", "SimpleDateFormat" })
	public void dispatch(BaseEvent event) throws SFSException {

		// CONNECTION: success sets connected to 1 and the state to CONNECTED, broadcasts, and
		// starts the stored-credential login; failure sets -1 and DISCONNECTED without touching
		// the status text.
		if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION)) {
			if(event.getArguments().get("success").equals(true)){
				connected = 1;

				currentStatus = ConnectionStatus.CONNECTED;
				updateConnectionStatus(currentStatus);
				Intent i = new Intent("MP_"+event.getType());
				i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				i.putExtra("buildType", buildType);
				i.putExtra("success", true);
				sendBroadcast(i);
				
				doLoginWithPreferences();
				
			}
			else {
				
				currentStatus = ConnectionStatus.DISCONNECTED;
				connected = -1;			
				Intent i = new Intent("MP_"+event.getType());
				i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				i.putExtra("buildType", buildType);
				i.putExtra("success", false);
				sendBroadcast(i);
				
			}
		}else if (event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_LOST)) {
			// The reason is kept for the reconnect logic, where "idle" stops the periodic
			// reconnect; the ping alarm stops with the connection.
			disconnectReason = (String)event.getArguments().get("reason");
			Log.d("CONNECTION_LOST Reason", disconnectReason);
			connected = 0;
			currentStatus = ConnectionStatus.DISCONNECTED;
			updateConnectionStatus(currentStatus);
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
			stopPingCheckTimer();
			
			// Reconnect to the challenge server of the game named in the accepted message
			if(acceptedMessageJson != null){
				try{
					// The stored message gives the game by its display name before "&", and the
					// same client connects to that game's challenge server; the CONNECTION event
					// that follows logs in, and the LOGIN handler sends the pending "createRoom".
					GameDetails gameDet = getGameDetails(messageDAO.getMessageByIdBySender(acceptedMessageJson.getInt("messageId"),acceptedMessageJson.getInt("senderId")).getMessage().split("&")[0]);
					sfsClient.connect(gameDet.getChllngeServerIp(),gameDet.getChllngeServerPort());
					Log.e("acceptedMessageJson Server Ip & Port : ", gameDet.getChllngeServerIp()+" "+gameDet.getChllngeServerPort());
				}catch(Exception e){e.printStackTrace();}
			}
		}else if(event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_ATTEMPT_HTTP) ||
				event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_RESUME)||
				event.getType().equalsIgnoreCase(SFSEvent.CONNECTION_RETRY)){
			//Ignored
		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGIN)){

			// A login in the zone that doLoginWithPreferences uses starts the full session below;
			// any other zone is the registration path further down.
			Intent i = new Intent("MP_"+event.getType());

			i.putExtra("curZone", sfsClient.getCurrentZone());

			if(sfsClient.getCurrentZone().equals("DorreTix")){

				// A challenge accepted before the reconnect now becomes a "createRoom" request,
				// and it is cleared even when sending fails.
				if(acceptedMessageJson != null){
					try {
						sendExtensionRequestInternal("createRoom", acceptedMessageJson.toString(), false, 3);
						acceptedMessageJson = null;
					} catch (RemoteException e) {
						acceptedMessageJson = null;
						e.printStackTrace();
					}
				}

				updateConnectionStatus(ConnectionStatus.LOGGED_IN);
				updateUser(sfsClient.getMySelf().getName());
				// The activity transition receivers are registered here, at login, rather than in
				// onCreate.
				registerReceiver(startActivityTransitionReciver, new IntentFilter("activityOnPauseIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
				registerReceiver(stopActivityTransitionReciver, new IntentFilter("activityOnResumeIntent"), Utils.SERVICE_BROADCAST_PERMISSION, null);
				startPingCheckTimer();

				// A stored status of 1 is reported as 4; any other stored status is sent again
				// unchanged.
				if(Integer.parseInt(getDataFromLoginPreferences("status")) == 1){
					sendUserStatus(4);
				}else
					sendUserStatus(Integer.parseInt(getDataFromLoginPreferences("status")));

				// responseData holds the user JSON that mPlayLoginSuccess saves; extUserData and
				// rating go to loadExtendedUserDataAndRating.
				serverResultObj = (ISFSObject) event.getArguments().get("data");

				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				i.putExtra("isLoginTomPlay", true);
				mPlayLoginSuccess(jsonResp);

				String userHashIDStr = serverResultObj.getUtfString("extUserData");
				int userRatings = serverResultObj.getInt("rating");
				loadExtendedUserDataAndRating(userHashIDStr, userRatings);
				
				// Presence of isNameChngd or isAvatarChngd announces the change to contacts: a
				// name change sends "2#<userId>", an avatar change deletes both cached pictures
				// and sends "1#<userId>".
				if(serverResultObj.containsKey("isNameChngd")){
					String nameUpdateMsg = "2#"+Integer.parseInt(getDataFromLoginPreferences("userId"));
					sendUpdateMessage(nameUpdateMsg,0,"",2);
				}
				if(serverResultObj.containsKey("isAvatarChngd")){
					deleteFile("Large_"+Integer.parseInt(getDataFromLoginPreferences("userId"))+".jpg", "/mPlay/Profile Pictures/");
					deleteFile(Integer.parseInt(getDataFromLoginPreferences("userId"))+".jpg", "/mPlay/Profile Pictures/");
					String avatarUpdateMsg = "1#"+Integer.parseInt(getDataFromLoginPreferences("userId"));
					sendUpdateMessage(avatarUpdateMsg,0,"",1);
				}

				boolean isGameServer = serverResultObj.getBool("isGameServer");
				boolean isTourneyEnable = serverResultObj.getBool("isTrnEnbld");

				SharedPreferences.Editor loginPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE).edit();
				
				if(serverResultObj.containsKey("pckId") && serverResultObj.containsKey("revNo")){
					packId = serverResultObj.getInt("pckId");
					serverRevNo = serverResultObj.getInt("revNo");
					loginPref.putInt("packId", packId);
					loginPref.putInt("serverRevNo", serverRevNo);
				}

				if(serverResultObj.containsKey("levelHands")){
					try {

						// levelHands is a JSON array; entry k is saved as hands_for_level(k+1), so
						// [10,20] gives hands_for_level1 = 10 and hands_for_level2 = 20, plus
						// qual_hands.
						JSONArray handsPerLevel = new JSONArray(serverResultObj.getUtfString("levelHands"));

						for(int k = 0; k < handsPerLevel.length(); k++)
						{
							loginPref.putInt("hands_for_level"+(k+1), handsPerLevel.getInt(k));
						}

						loginPref.putInt("qual_hands", serverResultObj.getInt("qualHands"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(serverResultObj.containsKey("paymentPortalIP")){
					loginPref.putString("paymentPortalIP", serverResultObj.getUtfString("paymentPortalIP"));
				}

				loginPref.putBoolean("isTryEnable",isTourneyEnable);
				loginPref.commit();

				// Only a login to a server that is not a game server triggers the data refresh:
				// inventories, friends' games, the games list, the pending inventory, offline
				// messages in both directions, groups if never loaded, public groups and, if
				// allowed, contacts.
				if(!isGameServer){
					sendRequestForPlayerInventories();
					sendRequestForFriendsInstalledGames();
					try {
						getGamesListInternal();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					sendPendingInventoryData();
					sendRequestForOfflineMessagegs();
					sendOfflineMessagesToServer();
					
					if(!mPlayPref.getBoolean("groupsUpdated", false))
						sendRequestForGroups();
					sendRequestForPublicGroups();

					if (sendContacts) {

						mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
						long lastContactsUpdatedTime = mPlayPref.getLong("contactsUpdatedTime", 0);

						// Contacts go out only with READ_CONTACTS granted; above API 17 every such
						// login uploads them, at or below it at most once per 2 hours, 7,200,000
						// ms after contactsUpdatedTime, which the "mplayPhoneContats" response
						// refreshes.
						if (hasPermission(Manifest.permission.READ_CONTACTS)) {
							if (Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
								new SendPhoneContactsToServerTask(application,getApplicationContext(),this,lastContactsUpdatedTime).execute();
								contactsSentToServer = true;
							}else if(((new Date()).getTime()) >= (lastContactsUpdatedTime+(60*60*2*1000))){ // on API 17 and below, contacts are sent at most every 2 hours
								new SendPhoneContactsToServerTask(application, getApplicationContext(),this,lastContactsUpdatedTime).execute();
								contactsSentToServer = true;
							}
						}
					}
					if(contactsSentToServer){
						try {
							sendExtensionRequestInternal("contactsSent", "0", false, 1);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}
				// The lag monitor's results arrive as pingPong events, handled below.
				sfsClient.enableLagMonitor(true, 4, 30);

			}else{

				// Registration zone: the login token returned here is what doLoginInternal later
				// sends as login_token, and isFirstTime is passed on as a flag.
				serverResultObj = (ISFSObject) event.getArguments().get("data");
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				i.putExtra("isLoginTomPlay", false);

				boolean isFirstLogin = serverResultObj.containsKey("isFirstTime");
				i.putExtra("isFirstTime", isFirstLogin);
				
				mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
				SharedPreferences.Editor loginPref = mPlayPref.edit();
				
				if(serverResultObj.containsKey("paymentPortalIP")){
					loginPref.putString("paymentPortalIP", serverResultObj.getUtfString("paymentPortalIP"));
				}

				if(serverResultObj.containsKey("loginToken")){
					String loginToken = serverResultObj.getUtfString("loginToken");
					loginPref.putString("loginToken", loginToken);
				}
				
				loginPref.commit();
			}

			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);	

		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGIN_ERROR)){
			// Any login error clears the stored login data; code 204 also empties the database.
			// The error text and code go out as extras first.
			String errMsg = (String)event.getArguments().get("errorMessage");
			short errCode = (Short)event.getArguments().get("errorCode");

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra(SFSEvent.LOGIN_ERROR, errMsg);
			i.putExtra("errorCode", errCode);

			sendBroadcast(i);
			clearAppPreferences();
			if(errCode == 204){
				clearAppDb();
			}
		}else if(event.getType().equalsIgnoreCase(SFSEvent.LOGOUT)){

			// Stops pinging, reports status 1, and clears the user held by GameApplication.
			stopPingCheckTimer();

			sendUserStatus(1);
			updateUser(null);

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);

		}else if ( event.getType().equalsIgnoreCase(SFSEvent.ROOM_JOIN))
		{
			// The room name is saved as lastJoinedRoom, which the routing of game-bound broadcasts
			// reads later.
			Room joinedRoom = (Room) event.getArguments().get("room");

			mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPlayPref.edit();
			editor.putString("lastJoinedRoom", joinedRoom.getName());
			editor.commit();

			// Each room variable is read with a default when absent: 0 for numbers, port 9933 for
			// nonLoadBalancedPort, a fixed name for tourneyName, and "" for the stream URLs. cash
			// and tourneyId are read as doubles and cash is cut to a long, so 1500.9 gives 1500.
			int tableNo = 0, noOfHands = 0, gameMode = 0, sessionNo = 0, gameType = 0, pingIntervalTime = 0,maxNoMsgRecvedCntrForDisconnect = 0, timePerActionInMillis = 0, skinPackId = 0, skinPackRevId = 0,tourneyLevel = 0,
					det1InMillis = 0, det2InMillis = 0, det3InMillis = 0, nonLoadBalancedPort = Integer.parseInt("9933");
			double tryId = 0;
			String tourneyName = "";
			String defaultTvURL = "",streamingURL = "";

			RoomVariable roomVar = joinedRoom.getVariable("tableNo");
			if(roomVar==null){
				tableNo = 0;
			}else{
				tableNo = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("noOfHands");
			if(roomVar==null){
				noOfHands = 0;
			}else{
				noOfHands = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("cash");
			long defaultCash =(long) ((roomVar==null)?0:((double)roomVar.getDoubleValue()));

			roomVar = joinedRoom.getVariable("gameMode");
			if(roomVar==null){
				gameMode = 0;
			}else{
				gameMode = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("sessionNo");
			if(roomVar==null){
				sessionNo = 0;
			}else{
				sessionNo = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("gameType");
			if(roomVar==null){
				gameType = 0;
			}else{
				gameType = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("nonLoadBalancedPort");
			if(roomVar==null){
				nonLoadBalancedPort = Integer.parseInt("9933");
			}else{
				nonLoadBalancedPort = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("pingIntervalTime");
			if(roomVar==null){
				pingIntervalTime = 0;
			}else{
				pingIntervalTime = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("maxNoMsgRecvedCntrForDisconnect");
			if(roomVar==null){
				maxNoMsgRecvedCntrForDisconnect = 0;
			}else{
				maxNoMsgRecvedCntrForDisconnect = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("timePerActionInMillis");
			if(roomVar==null){
				timePerActionInMillis = 0;
			}else{
				timePerActionInMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det1InMillis");
			if(roomVar==null){
				det1InMillis = 0;
			}else{
				det1InMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det2InMillis");
			if(roomVar==null){
				det2InMillis = 0;
			}else{
				det2InMillis = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("det3InMillis");
			if(roomVar==null){
				det3InMillis = 0;
			}else{
				det3InMillis = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("skinPackId");
			if(roomVar==null){
				skinPackId = 0;
			}else{
				skinPackId = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("skinPackRev");
			if(roomVar==null){
				skinPackRevId = 0;
			}else{
				skinPackRevId = roomVar.getIntValue();
			}

			roomVar = joinedRoom.getVariable("tourneyName");
			if(roomVar==null){
				tourneyName = "Match IPL Final Event";
			}else{
				tourneyName = roomVar.getStringValue();
			}

			roomVar = joinedRoom.getVariable("tourneyId");
			tryId = ((roomVar==null)?0:((double)roomVar.getDoubleValue()));

			roomVar = joinedRoom.getVariable("tourneyLevel");
			if(roomVar==null){
				tourneyLevel = 0;
			}else{
				tourneyLevel = roomVar.getIntValue();
			}
			
			roomVar = joinedRoom.getVariable("defaultYoutubeStreamURL");
			if(roomVar==null){
				defaultTvURL = "";
			}else{
				defaultTvURL = roomVar.getStringValue();
			}

			roomVar = joinedRoom.getVariable("youtubestreamURL");
			if(roomVar==null){
				streamingURL = "";
			}else{
				streamingURL = roomVar.getStringValue();
			}

			Intent roomJoinedIntent = new Intent();
			roomJoinedIntent.setAction("MP_"+event.getType());
			roomJoinedIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			roomJoinedIntent.putExtra("buildType", buildType);
			roomJoinedIntent.putExtra("tSize",joinedRoom.getMaxUsers());
			roomJoinedIntent.putExtra("tableNo",tableNo);
			roomJoinedIntent.putExtra("noOfHands", noOfHands);
			roomJoinedIntent.putExtra("cash",defaultCash);
			roomJoinedIntent.putExtra("gameMode",gameMode);
			roomJoinedIntent.putExtra("nonLoadBalancedPort",nonLoadBalancedPort);
			roomJoinedIntent.putExtra("sessionNo",sessionNo);
			roomJoinedIntent.putExtra("gameType",gameType);
			roomJoinedIntent.putExtra("pingIntervalTime",pingIntervalTime);
			roomJoinedIntent.putExtra("maxNoMsgRecvedCntrForDisconnect",maxNoMsgRecvedCntrForDisconnect);
			roomJoinedIntent.putExtra("timePerActionInMillis",timePerActionInMillis);
			roomJoinedIntent.putExtra("det1InMillis",det1InMillis);
			roomJoinedIntent.putExtra("det2InMillis",det2InMillis);
			roomJoinedIntent.putExtra("det3InMillis",det3InMillis);
			roomJoinedIntent.putExtra("skinPackId",skinPackId);
			roomJoinedIntent.putExtra("skinPackRev",skinPackRevId);

			roomJoinedIntent.putExtra("tourneyId",tryId);
			roomJoinedIntent.putExtra("tourneyLevel",tourneyLevel);
			roomJoinedIntent.putExtra("tourneyName",tourneyName);
			
			roomJoinedIntent.putExtra("defaultYoutubeStreamURL",defaultTvURL);
			roomJoinedIntent.putExtra("youtubestreamURL",streamingURL);

			sendBroadcast(roomJoinedIntent);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_ENTER_ROOM))
		{			
			// Goes only to the game of the last joined room, and nowhere when there is none.
			Intent i = new Intent();
			i.setAction("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcastExtensionResponseToJoinedRoomGame(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_EXIT_ROOM))
		{
			User leavingUser = (User) event.getArguments().get("user");

			// Reference comparison: true only when the leaving user is this client's own user
			// object.
			boolean amIExited = sfsClient.getMySelf() == leavingUser;

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("amIExited", amIExited);

			sendBroadcastExtensionResponseToJoinedRoomGame(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.USER_COUNT_CHANGE))
		{
			// Refreshes the per-game player counts before telling the app; ROOM_ADD and
			// ROOM_REMOVE do the same.
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);
		}
		else if (event.getType().equalsIgnoreCase(SFSEvent.USER_VARIABLES_UPDATE)) {
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
		else if (event.getType().equalsIgnoreCase(SFSEvent.ROOM_VARIABLES_UPDATE)) {


			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);		
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.ROOM_ADD))
		{
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);

			sendBroadcast(i);
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.ROOM_REMOVE))
		{
			try {
				getmPlayUserDetailsInternal("groupPlayerCount");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// isMyRoom compares object identity with the room named by lastJoinedRoom; when they
			// match, the stored name is cleared after the broadcast.
			Room removedRoom = (Room) event.getArguments().get("room");
			Room myReAllocatedRoom=null;
			myReAllocatedRoom = sfsClient.getRoomByName(getDataFromLoginPreferences("lastJoinedRoom"));

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("removedRoomName", removedRoom.getName());
			i.putExtra("isMyRoom", removedRoom == myReAllocatedRoom);

			sendBroadcast(i);

			if(removedRoom == myReAllocatedRoom)
			{
				mPlayPref = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putString("lastJoinedRoom", "");
				editor.commit();
			}
		}
		else if( event.getType().equalsIgnoreCase(SFSEvent.PING_PONG))
		{
			// The lag value comes from the monitor enabled at login and is passed on as
			// "lagValue".
			int lagValue = (Integer)event.getArguments().get("lagValue");
			Log.d("SFSService","Ping time:  "+lagValue+"ms.");

			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			i.putExtra("lagValue", lagValue);

			sendBroadcast(i);

		}else if(event.getType().equalsIgnoreCase(SFSEvent.EXTENSION_RESPONSE)){
			String cmd = event.getArguments().get("cmd").toString();
			serverResultObj = (ISFSObject)event.getArguments().get("params");
			Intent i = new Intent();
			i.putExtra("buildType", buildType);

			i.putExtra("cmd", cmd);
			// Activity only moves upward within a ping interval: a command other than "pr" sets
			// MSG_RECVED, and "pr" sets PING_ONLY_RECVED only from NO_MSG_RECVED.
			if(conActivityStatus != MSG_RECVED)
			{
				if(!cmd.equals("pr"))
				{
					conActivityStatus = MSG_RECVED;
				}
				else
				{
					conActivityStatus = PING_ONLY_RECVED;
				}
			}

			// Prefixes are tested before exact names: "I" commands carry an int "v", "BA" a byte
			// array "v", "L" a long "v". A command starting with one of these capitals never
			// reaches the later name checks.
			if(cmd.startsWith("I")){			
				int val = serverResultObj.getInt("v");
				i.putExtra("value", val);

				if(cmd.equals("IXP"))
				{
					i.putExtra("value", val);
					updateXP(val);
				}		
			}else if(cmd.startsWith("BA")){
				byte[] bytearray = serverResultObj.getByteArray("v");
				i.putExtra("v", bytearray);
				if(cmd.equals("BAGPC"))
				{	
					// BAGPC holds a two-byte game id and then a four-byte count, big-endian.
					// Example: 00 05 00 00 01 2C gives game 5 with 300 players.
					int gameId = bytearray[0] & LAST_BYTE_MASK;
					gameId = gameId << 8;
					gameId = gameId | (bytearray[1] & LAST_BYTE_MASK);
					long gamePlayerCount = (bytearray[2] & LAST_BYTE_MASK) << 24;
					gamePlayerCount = gamePlayerCount | ((bytearray[3] & LAST_BYTE_MASK)<<16);
					gamePlayerCount = gamePlayerCount | ((bytearray[4] & LAST_BYTE_MASK)<<8);
					gamePlayerCount = gamePlayerCount | (bytearray[5] & LAST_BYTE_MASK);

					setPlayerCountForGame(gameId,gamePlayerCount);

				}
				else if (cmd.equals("BAUserData")) {
					// BAUserData holds a four-byte user id, then the name bytes decoded with the
					// platform default charset, UTF-8 on Android; the user is stored with friend
					// type 0.
					long usrId = bytearray[0] & LAST_BYTE_MASK;
					usrId = usrId << 8;
					usrId = usrId | (bytearray[1] & LAST_BYTE_MASK);
					usrId = usrId << 8;
					usrId = usrId | (bytearray[2] & LAST_BYTE_MASK);
					usrId = usrId << 8;
					usrId = usrId | (bytearray[3] & LAST_BYTE_MASK);

					int i2 = 4;
					byte[] bytes = new byte[bytearray.length - 4];
					for(int k=0; k < bytes.length; k++)
						bytes[k] = bytearray[i2++];

					String usrName = new String(bytes);
					//Add User Details to DB
					addUserDetailsToDB((int)usrId, usrName, 0);
				}
				else if(cmd.equals("BAUID")){
					// BAUID stores an inventory list; BAUIDU does the same and also puts the last
					// parsed record's id and value into the broadcast.
					updateUsersInventoryDataIntoDB(bytearray,1);
				}
				else if(cmd.equals("BAUIDU")){
					Inventory inv = updateUsersInventoryDataIntoDB(bytearray,2);
					try{
						JSONObject jobj = new JSONObject();
						jobj.put("inventoeyId", inv.getInventoryId());
						jobj.put("inventoryValue", inv.getValue());
						i.putExtra("jsonString", jobj.toString());
					}catch(JSONException e){
						e.printStackTrace();
					}
				}
				else if(cmd.equals("BAUS")){
					usrStatus.updateFriendsStatus(bytearray);
				}
			}else if(cmd.startsWith("L")){
				long val = serverResultObj.getLong("v");
				i.putExtra("value", val);
			}else if(cmd.equals("appCurVer")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					// Updates the version data of the cached game from gId, ver, isFrcFlg and
					// reqMinVer.
					JSONObject json = new JSONObject(jsonResp);
					int gId = json.getInt("gId");
					int ver = json.getInt("ver");
					boolean isFrcFlg = json.getBoolean("isFrcFlg");
					int reqminver = json.getInt("reqMinVer");

					updateAppVersionForGivenGame(gId,ver,isFrcFlg,reqminver);

				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("updatedVC")){				
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					// The new coin total becomes pending, then the reason decides whether it is
					// applied.
					JSONObject json = new JSONObject(jsonResp);
					long vc = json.getLong("vc");
					int reason = json.getInt("reason");
					updatePendingVC(vc);
					doActionBasedOnVCUpdateReason(reason);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("serverTime")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				Date serverTime = null;
				// st is parsed in the device time zone and fixes differenceInMilliSec.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try{
					JSONObject json = new JSONObject(jsonResp);
					serverTime = dateFormat.parse(json.getString("st"));
				}catch(JSONException e){
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if(serverTime != null){
					updateTimeDifferenceBetweenServerAndClient(serverTime.getTime());
				}
			}else if(cmd.equals("nextBonusTime")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				Date nxtBonusColTime = null;
				// nbt marks the current bonus collected and sets the next alarm.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try{
					JSONObject json = new JSONObject(jsonResp);
					nxtBonusColTime = dateFormat.parse(json.getString("nbt"));
				}catch(JSONException e){
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if(nxtBonusColTime != null){
					updateNextHourlyBonusAlarm(nxtBonusColTime.getTime());
				}
			}else if(cmd.equals("leagueUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}
			else if(cmd.equals("noOfflineData")){
				//Do Nothing
			}else if(cmd.equals("noEnoughVC")){
				Toast.makeText(getApplicationContext(), getString(R.string.not_having_enough_vc), Toast.LENGTH_LONG).show();
			}else if(cmd.equals("noEnoughCoins")){
				Toast.makeText(getApplicationContext(), getString(R.string.not_having_enough_gc), Toast.LENGTH_LONG).show();
			}else if(cmd.equals("userGroupList")){
				// The stored groups are updated before the broadcast, so the app reads the new
				// data when it handles it.
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGroupsDataInLocalDB(jsonResp);
			}
			else if(cmd.equals("newGroupCreated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				addGroupDatainLocalDB(jsonResp);
			}
			else if(cmd.equals("groupUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGroupDataInLocalDB(jsonResp);
			}else if(cmd.equals("publicGrpUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updatePublicGroupInLocalDB(jsonResp);
			}else if(cmd.equals("profileUpdated")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					JSONObject json = new JSONObject(jsonResp);
					int userId = json.getInt("userId");
					String userName = json.getString("userName");
					updateProfileDataInLocalDB(userId,userName);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("joinedGroup")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				joinedIntoGroup(jsonResp);
			}else if(cmd.equals("userSettingUpdatedInGrp")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateUserSettingInGroup(jsonResp);
			}else if(cmd.equals("leftGroup")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				// Leaving a public group only clears the membership flags; leaving any other group
				// deletes it locally and tells the group "6#groupId&userId".
				try{
					JSONObject json = new JSONObject(jsonResp);
					GroupDetails grp = groupDAO.getGroupDetails(json.getInt("groupId"));

					if((grp.getGrpType() == GroupDetails.PUBLIC_GROUP_FORUM_TYPE_ID) || (grp.getGrpType() == GroupDetails.PUBLIC_GROUP_OFFICIAL_ACCOUNT_TYPE_ID)){
						updatePublicGroupStatusOnLeaving(json.getInt("groupId"));
					}else{
						deleteGroupFromLocalDB(json.getInt("groupId"));
						String groupDelMsg = "6#"+json.getInt("groupId")+"&"+getDataFromLoginPreferences("userId");
						sendUpdateMessageToGroup(groupDelMsg, json.getInt("groupId"),json.getInt("groupId"),json.getString("groupName"),6);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("groupDeleted")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				try{
					// Deletes the group, then sends "5#groupId" to each former member, one message
					// per member.
					JSONObject json = new JSONObject(jsonResp);
					JSONArray users =  json.getJSONArray("users");
					deleteGroupFromLocalDB(json.getInt("groupId"));
					String groupDelMsg = "5#"+json.getInt("groupId");

					for(int k = 0; k < users.length(); k++){
						sendUpdateMessage(groupDelMsg,users.getInt(k),json.getString("groupName"),5);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("tourneyCreated")){
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("joinedTourney")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("leftTourney")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("levelUpgraded")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				try{
					JSONObject json = new JSONObject(jsonResp);
					int gId = json.getInt("gId");
					int ulNo = json.getInt("ulNo");

					updateTheGameWithUpgradedLevel(gId,ulNo);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			else if(cmd.equals("gameResult")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				// Applies pending coins, then counts a win when the user is among the winners.
				resetPendingVC();
				updateUserGamesRelatedData(jsonResp);
			}else if(cmd.equals("friendsXP")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				updateFriendsXP(jsonResp);
			}else if(cmd.equals("startGame")){
				// The broadcast intent is replaced by the room data intent of the last joined
				// room, so only cmd is carried over; buildType is added again when it is sent.
				Room myNewJoinedRoom = sfsClient.getRoomByName(getDataFromLoginPreferences("lastJoinedRoom"));
				String gamePackName = getGameNameFromRoom(myNewJoinedRoom);
				i = getRoomDataIntent(gamePackName, myNewJoinedRoom);
				i.putExtra("cmd", cmd);
			}else if(cmd.equals("gifts")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
			}else if(cmd.equals("rewardUpdate")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				resetPendingVC();
			}
			else if(cmd.equals("leftRoom")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				String room = "";
				try{
					JSONObject json = new JSONObject(jsonResp);
					room = json.getString("room");
				}catch(JSONException e){
					e.printStackTrace();
				}
				// Same as "startGame", but for the room named in the response.
				Room myReAllocatedRoom = sfsClient.getRoomByName(room);
				String gamePackName = getGameNameFromRoom(myReAllocatedRoom);

				i = getRoomDataIntent(gamePackName, myReAllocatedRoom);
				i.putExtra("cmd", cmd);
			}else if(cmd.equals("mplayPhoneContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				// Stores the upload time that limits contact uploads at login on older API levels.
				SharedPreferences.Editor editor = mPlayPref.edit();
				editor.putLong("contactsUpdatedTime", (new Date()).getTime());
				editor.commit();
				updatePhoneMplayContacts(jsonResp);
			}else if(cmd.equals("mplayGoogleContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				updateGoogleMplayContacts(jsonResp);
			}else if(cmd.equals("mplayFacebookContats")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);

				updateFacebookMplayContacts(jsonResp);
			}else if(cmd.equals("frndsGames")){
				String jsonResp = serverResultObj.getUtfString("responseData");

				updateFriendsInstalledGames(jsonResp);
			}else if(cmd.equals("frndGames")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				try{
					JSONObject json = new JSONObject(jsonResp);
					updateFriendInstalledGames(json);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}else if(cmd.equals("joinIntoTrnSesRoom")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				try{
					// Acts only with status 4: without a server address the local room is joined,
					// otherwise the remote room data is handed on as "joinIntoRemoteRoom".
					JSONObject json = new JSONObject(jsonResp);
					String room = json.getString("roomName");
					String remoteSFSIP = null;
					if(json.has("sIP"))
						remoteSFSIP = json.getString("sIP").trim();
					int status = Integer.parseInt(getDataFromLoginPreferences("status"));
					if(status == 4){
						if((remoteSFSIP==null)||(remoteSFSIP.trim().equals(""))){
							joinRoomInternal(room);
						}else{
							sendRemoteRoomDataToPlugin(json);
						}
					}
				}catch(JSONException e){
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}

			}
			else if(cmd.equals("plrData"))
			{
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);

				Log.d("SFSServerDev","Came to Player Data");

				try {
					// The response is parsed only so that a JSON error is printed; the text is
					// forwarded unchanged.
					new JSONObject(jsonResp);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			else if(cmd.equals("plrsData"))
			{
				String jsonResp = serverResultObj.getUtfString("responseData");

				i.putExtra("jsonString", jsonResp);

				Log.d("SFSServerDev","Came to Players Data");

				try {
					new JSONObject(jsonResp);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else if(cmd.equals("updateMembershipStatus")){
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);
				SharedPreferences.Editor editor = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE).edit();
				// The membership state and dates are parsed from the response and saved to the
				// preferences.
				UserDetails userDet = new UserDetails();
				userDet.updateMemberShipState(jsonResp);
				editor.putInt("membership", userDet.getMembershipState());
				editor.putString("startDate", userDet.getStartDate());
				editor.putString("endDate", userDet.getEndDate());
				editor.commit();
			}else if(cmd.equals("hbr")||cmd.equals("pr")){
				// No extra handling before the broadcast for these
			}else{
				// Other commands carry responseData and also go through handleChatMessage, which
				// ignores names outside Utils.serverCommands.
				String jsonResp = serverResultObj.getUtfString("responseData");
				i.putExtra("jsonString", jsonResp);


				messagesHandler.handleChatMessage(cmd, jsonResp);
				if(cmd.equals("gameList")){

					updateAvailableGames(jsonResp);
					updateConatctsWithShareOption();
				}else if(cmd.equals("gameDetails")){
					updateGameListWithThisGameDetails(jsonResp);
					// A game details reply also counts as a successful key check and releases a
					// waiting getResponseFromRedisTask.
					dorreTixGameVerificationStatus=1;
					updateConatctsWithShareOption();
				}
			}
			// All extension responses share the action "MP_extensionResponse"; cmd tells them
			// apart.
			i.setAction("MP_extensionResponse");
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);		

			sendBroadcastExtensionResponse(cmd, i);

		}else{
			// Registered events without a case of their own, such as handshake or socketError, are
			// broadcast as "MP_" plus the type.
			Intent i = new Intent("MP_"+event.getType());
			i.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			i.putExtra("buildType", buildType);
			sendBroadcast(i);
		}
	}

	public void sendBroadcastExtensionResponse(String serverCmd, Intent intent) {
		try {
			// valueOf throws IllegalArgumentException for a command outside MainActivity.commands,
			// and the catch below then broadcasts it like the default case. Game commands go only
			// to the joined room's game; room join commands need a known gameName and are dropped
			// otherwise.
			switch (MainActivity.commands.valueOf(serverCmd)) {
			case gameResult:
			case reconnect:

			case BAS:
			case start:
			case ISc:
			case BAI:
			case sVal:
			case BAO:
			case win:
			case lost:
			case tmUp:
			case dead:
			case gameCompleted:
			case hbr:
			case oppPlrLeft:
				intent.putExtra("buildType", this.buildType);
				sendBroadcastExtensionResponseToJoinedRoomGame(intent);
				break;
			case joinIntoCreatedRoom:
			case joinIntoRemoteRoom:
				String serverResponse = intent.getStringExtra("jsonString");
				try {
					JSONObject jsonObject = new JSONObject(serverResponse);
					String gameName = jsonObject.getString("gameName");
					
					Log.e("joinIntoRemoteRoom", "gameName :" + gameName);
					GameDetails gameDetails = getGameDetailsByGameName(gameName);
					if(gameDetails!=null){
						intent.putExtra("joinedGameId", gameDetails.getGameId());
						intent.putExtra("buildType", this.buildType);
						sendBroadcast(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				intent.putExtra("buildType", this.buildType);
				sendBroadcast(intent);
				break;
			}
		} catch (Exception e) {
			intent.putExtra("buildType", this.buildType);
			sendBroadcast(intent);
		}
	}

	public void sendBroadcastExtensionResponseToJoinedRoomGame(Intent intent) {
		// Adds the joined game's id, found through the room's gameName variable; nothing is sent
		// when the stored room is no longer known to the client.
		String lastJoinedRoomName = getDataFromLoginPreferences("lastJoinedRoom");
		Room lastJoinedRoom = sfsClient.getRoomByName(lastJoinedRoomName);
		if(lastJoinedRoom!=null){
			intent.putExtra("joinedGameId", getGameDetailsByGameName(getGameNameFromRoom(lastJoinedRoom)).getGameId());
			intent.putExtra("buildType", this.buildType);
			sendBroadcast(intent);
		}
	}

	public String getDataFromLoginPreferences(String preference) {
		SharedPreferences loginPref = getSharedPreferences(
				"mPlayloginPrefFile", MODE_PRIVATE);
		String value;

		// Every value comes back as text, with numbers and booleans turned into strings: coins 650
		// gives "650", isActivated gives "true" or "false". Defaults are "0" for userId and
		// category and "-1" for status and userGrp; a key outside Utils.preferences throws
		// IllegalArgumentException.
		switch (Utils.preferences.valueOf(preference)) {
		case userId:
			value = loginPref.getString("userId", "0");
			break;
		case userName:
			value = loginPref.getString("userName", "");
			break;
		case password:
			value = loginPref.getString("password", "");
			break;
		case phoneNum:
			value = loginPref.getString("phoneNum", "");
			break;
		case category:
			value = loginPref.getString("category", "0");
			break;
		case emailId:
			value = loginPref.getString("emailId", "");
			break;
		case facebookId:
			value = loginPref.getString("facebookId", "");
			break;
		case facebookEmail:
			value = loginPref.getString("facebookEmail", "");
			break;
		case googleId:
			value = loginPref.getString("googleId", "");
			break;
		case gameId:
			value = loginPref.getInt("gameId", 0) + "";
			break;
		case status:
			value = loginPref.getString("status", "-1");
			break;
		case userGrp:
			value = loginPref.getInt("userGrp", -1) + "";
			break;
		case profilePicUrl:
			value = loginPref.getString("profilePicUrl", "");
			break;
		case lastJoinedRoom:
			value = loginPref.getString("lastJoinedRoom", "");
			break;
		case pendingVC:
			value = loginPref.getLong("pendingVC", 0) + "";
			break;
		case isProfileGiven:
			value = loginPref.getBoolean("isProfileGiven", false) + "";
			break;
		case isActivated:
			value = loginPref.getBoolean("isActivated", false) + "";
			break;
		case canCreatePublicGrp:
			value = loginPref.getBoolean("canCreatePublicGrp", false) + "";
			break;
		case coins:
			value = loginPref.getLong("coins", 0) + "";
			break;
		case challengeId:
			value = loginPref.getInt("challengeId", 0) + "";
			break;
		case gamesPlayedCnt:
			value = loginPref.getLong("gamesPlayedCnt", 0) + "";
			break;
		case hourlyBonus:
			value = loginPref.getInt("hourlyBonus", 0) + "";
			break;
		case bonusForEachOnlineFrnd:
			value = loginPref.getInt("bonusForEachOnlineFrnd", 0) + "";
			break;
		case nextBonusCollectTime:
			value = loginPref.getLong("nextBonusCollectTime", 0) + "";
			break;
		case countryCodeVal:
			value = loginPref.getString("countryCodeVal", "");
			break;
		case leadPkgName:
			value = loginPref.getString("leadPkgName", "");
			break;
		case storagePath:
			// Not a preference: the app's external files directory path.
			value = getApplicationContext().getExternalFilesDir(null).getPath();
			break;
		case socialConnectReward:
			value = loginPref.getInt("socialConnectReward", 0) + "";
			break;
		case deviceUniqueId:
			value = loginPref.getString("deviceUniqueId", "");
			break;
		case rSportzId:
			value = loginPref.getString("rSportzId", "");
			break;
		case clubName:
			value = loginPref.getString("clubName", "");
			break;
		case loginToken:
			value = loginPref.getString("loginToken", "");
			break;
		default:
			value = null;
			break;
		}

		return value;
	}

	public void setDataToLoginPreferences(String preference, String value) {
		SharedPreferences loginPref = getSharedPreferences(
				"mPlayloginPrefFile", MODE_PRIVATE);
		SharedPreferences.Editor edit = loginPref.edit();

		// Only phoneNum, lastJoinedRoom, challengeId and gamesPlayedCnt are written; other known
		// keys commit an empty edit, and challengeId or gamesPlayedCnt need numeric text.
		switch (Utils.preferences.valueOf(preference)) {
		case phoneNum:
			edit.putString("phoneNum", value);
			break;
		case lastJoinedRoom:
			edit.putString("lastJoinedRoom", value);
			break;
		case challengeId:
			edit.putInt("challengeId", Integer.parseInt(value));
			break;
		case gamesPlayedCnt:
			edit.putLong("gamesPlayedCnt", Long.parseLong(value));
			break;
		default:
			break;
		}

		edit.commit();
	}

	private void disconnect() {
		// Used by the ping watchdog and the challenge accept flow; disconnecting a connected
		// client produces CONNECTION_LOST.
		if (sfsClient.isConnected()) {
			sfsClient.disconnect();
		}
	}

	public void joinIntoCreatedRoom(String data) {
		JSONObject jsonObject;
		try {
			// Sends the join, then removes the game's pending challenge from the challenge map;
			// the game name comes from the local room's gameName variable.
			jsonObject = new JSONObject(data);
			String roomName =jsonObject.getString("roomName"); 
			joinRoomInternal(roomName);
			Room newCreatedRoom = sfsClient.getRoomByName(roomName);
			
			String gameName = getGameNameFromRoom(newCreatedRoom);
			
			Map<String,Challenge> chMap = application.getChallengeMap();
			chMap.remove(gameName);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	public void checkForUsersInventoryData() {

		int maxInventoryId = mPlayPref.getInt("maxInventoryId", 0);
		for (int i = 1; i <= maxInventoryId; i++) {

		}
	}

	public void sendRequestForPlayerInventories() {
		try {
			
			sendExtensionRequestInternal("getInv", "", false,
					3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public Inventory updateUsersInventoryDataIntoDB(
			byte[] userInventoryToBeParsed, int typeOfAction) {
		Inventory inv = null;
		int userId = 0;
		int start = 0;

		// Layout: a leading byte, a four-byte user id, a one-byte record step, then records from
		// offset 6, each with gameId in four bytes, inventoryId in two and value in four. Input
		// under 6 bytes or a step of 0 returns null.
		if (userInventoryToBeParsed == null || userInventoryToBeParsed.length < 6) {
			return inv;
		}

		int leadingByte = userInventoryToBeParsed[0] & LAST_BYTE_MASK;
		int first_byte = (userInventoryToBeParsed[1] & LAST_BYTE_MASK);
		int second_byte = (userInventoryToBeParsed[2] & LAST_BYTE_MASK);
		int third_byte = (userInventoryToBeParsed[3] & LAST_BYTE_MASK);
		int fourth_byte = (userInventoryToBeParsed[4] & LAST_BYTE_MASK);

		userId = (first_byte << 24) | (second_byte << 16) | (third_byte << 8)
				| fourth_byte;

		int recInterval = (userInventoryToBeParsed[5] & LAST_BYTE_MASK);
		if (recInterval <= 0) {
			return inv;
		}
		start += 6;
		// Records are read while ten bytes remain from i. Example: 16 bytes with step 10 read one
		// record at offset 6, since 6 + 9 < 16, and stop at 16; 26 bytes read a second record at
		// 16.
		for (int i = start; i + 9 < userInventoryToBeParsed.length; i += recInterval) {
			inv = new Inventory();

			/* Each record: gameId (4 bytes), inventoryId (2 bytes), value (4 bytes) */
			third_byte = (userInventoryToBeParsed[i] & LAST_BYTE_MASK);
			fourth_byte = (userInventoryToBeParsed[i + 1] & LAST_BYTE_MASK) << 16;
			first_byte = (userInventoryToBeParsed[i + 2] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 3] & LAST_BYTE_MASK);

			int gameId = third_byte << 24 | fourth_byte | first_byte
					| second_byte;

			first_byte = (userInventoryToBeParsed[i + 4] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 5] & LAST_BYTE_MASK);
			int inventoryId = first_byte | second_byte;

			third_byte = (userInventoryToBeParsed[i + 6] & LAST_BYTE_MASK);
			fourth_byte = (userInventoryToBeParsed[i + 7] & LAST_BYTE_MASK) << 16;
			first_byte = (userInventoryToBeParsed[i + 8] & LAST_BYTE_MASK) << 8;
			second_byte = (userInventoryToBeParsed[i + 9] & LAST_BYTE_MASK);

			int val = third_byte << 24 | fourth_byte | first_byte | second_byte;

			// Each record is inserted or updated; the last one parsed is returned.
			inv.setUserId(userId);
			inv.setGameId(gameId);
			inv.setInventoryId(inventoryId);
			inv.setValue(val);
			if (!inventoryDAO.checkInventoryExists(inv.getUserId(),
					inv.getGameId(), inv.getInventoryId())) {
				inventoryDAO.addInventory(inv);
			} else {
				inventoryDAO.updateUserInventory(inv);
			}
		}
		return inv;
	}

	public void saveUserInventoryDataIntoDB(Inventory inventoryToSave) {
		// Inserts the row when no row exists for user, game and inventory id, otherwise updates
		// it.
		if (!inventoryDAO.checkInventoryExists(inventoryToSave.getUserId(),
				inventoryToSave.getGameId(), inventoryToSave.getInventoryId())) {
			inventoryDAO.addInventory(inventoryToSave);
		} else {
			inventoryDAO.updateUserInventory(inventoryToSave);
		}
	}

	public void sendPendingInventoryData() {
		// Sends the one inventory saved while offline; the pending keys are reset to -1 before the
		// send.
		try {
			int pendingInventoryId = mPlayPref.getInt("pendingInventoryToSend",
					-1);
			int pendingInventoryGameId = mPlayPref.getInt(
					"pendingInventoryGameId", -1);
			if (pendingInventoryId > 0) {
				Inventory pendingInventoryData = inventoryDAO
						.getUserInventory(Integer.parseInt(mPlayPref.getString(
								"userId", "0")), pendingInventoryGameId,
								pendingInventoryId);
				if (pendingInventoryData != null && sfsClient.isConnected()) {
					SharedPreferences mPlayPref = getSharedPreferences(
							"mPlayloginPrefFile", MODE_PRIVATE);
					SharedPreferences.Editor editor = mPlayPref.edit();
					editor.putInt("pendingInventoryToSend", -1);
					editor.putInt("pendingInventoryGameId", -1);
					editor.commit();
					sendRequestoSaveInventoryData(pendingInventoryData);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void sendRequestoSaveInventoryData(Inventory userInventoryData) {
		// Same ten-byte big-endian layout as updateInventoryData.
		int finalResByteArrayLength = 10;
		byte[] finalResByteArray = new byte[finalResByteArrayLength];
		int currentByte = 0;
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 24) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 16) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getGameId() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData.getGameId() & 0xFF);

		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getInventoryId() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData
				.getInventoryId() & 0xFF);

		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 24) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 16) & 0xFF);
		finalResByteArray[currentByte++] = (byte) ((userInventoryData
				.getValue() >> 8) & 0xFF);
		finalResByteArray[currentByte++] = (byte) (userInventoryData.getValue() & 0xFF);
		try {
			sendExtensionRequestInternal("saveInv",
					new String(Base64.encode(finalResByteArray,Base64.NO_WRAP)), false, 4);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Below method send the Request to server to get the Friends Installed Games Data
	 */
	public void sendRequestForFriendsInstalledGames() {
		// Sends the time of the last update, "" before the first; updateFriendsInstalledGames
		// stores the new time.
		String lastUpdatedTimeForFrndsInstGames = mPlayPref.getString("lastUpdatedTimeOfFriendsInstalledGames", "");
		try {
			sendExtensionRequestInternal("getFrndsGames",lastUpdatedTimeForFrndsInstGames, false,3);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void updateFriendInstalledGames(JSONObject friendsInstalledGamesJson) {
		// v is a comma-separated list of game ids; its first id, 3 in "3,7", becomes the contact's
		// first installed game and decides its share flag.
		try {
			contactDAO.updateInstalledGamesDataForUser(friendsInstalledGamesJson.getInt("id"),friendsInstalledGamesJson.getString("v"));
			int frndsUserId=friendsInstalledGamesJson.getInt("id");
			String frndsInstalledGames=friendsInstalledGamesJson.getString("v");
			List<Contact> mPlayContactsLists =application.getmPlayContacts();
			for (int j = 0; j < mPlayContactsLists.size(); j++) {
				Contact contact = mPlayContactsLists.get(j);
				if(contact.getUserId()==frndsUserId){
					contact.setInstalledGames(frndsInstalledGames);
					if(frndsInstalledGames.trim().length()>0){
						contact.setFirstInstalledGame(Integer.parseInt(frndsInstalledGames.split(",")[0]));
						contact.setCanShareToOtherGames(isThisGameUserCanBeShared(contact.getFirstInstalledGame()));
					}
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateFriendsInstalledGames(String uPdData) {
		// The time is saved before the list is applied, and one bad entry ends processing of the
		// rest.
		try {			
			JSONObject jsonObj=new JSONObject(uPdData);
			String lastUpdatedTimeForFrndsInstGames=jsonObj.getString("time");
			mPlayPref = getSharedPreferences(	"mPlayloginPrefFile", MODE_PRIVATE);
			SharedPreferences.Editor editor = mPlayPref.edit();
			editor.putString("lastUpdatedTimeOfFriendsInstalledGames", lastUpdatedTimeForFrndsInstGames);
			editor.commit();

			JSONArray jsonArr=jsonObj.getJSONArray("data");
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject friendsInstalledGamesJson=jsonArr.getJSONObject(i);
				updateFriendInstalledGames(friendsInstalledGamesJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getGameNameFromRoom(Room room){
		// Empty string when the room has no gameName variable.
		String gameName = "";
		RoomVariable roomVariable = room.getVariable("gameName");
		if(roomVariable==null){
			gameName = ""; 
		}else{
			gameName = roomVariable.getStringValue();
		}
		return gameName;
	}

    public Intent getRoomDataIntent(String challengedGame, Room joinedRoom) {

        Intent intent = new Intent();

        GameDetails gameDetails = null;

        // Admin builds look up the game named with the "Admin" suffix.
        application = (GameApplication) getApplication();
        if (application.isAdminApp()) {
            challengedGame = challengedGame + "Admin";
        }

        String userIds = "";

        int levelNo = 0;

        String displayGameName;

        int isLobbyExists;

        int gameType = 0;
        int gamePlayType = 0;
        String gameState = "";
        int betAmnt;

        boolean isBetMatch = false;
        int betCoins = 0;

        int currentLevelNo;

        JSONObject usersDataJson = new JSONObject();

        /* For a game room the data comes from the room variables and the matching game details,
        otherwise from the selected game
        */
        if (joinedRoom.isGame()) {
            RoomVariable levelNoVar = joinedRoom.getVariable("levelNo");
            RoomVariable userIdsVar = joinedRoom.getVariable("userIds");
            RoomVariable gameTypeVariable = joinedRoom.getVariable("gameType");
            RoomVariable gamePlayTypeVariable = joinedRoom.getVariable("gamePlayType");
            RoomVariable gameStateVariable = joinedRoom.getVariable("gameState");
            RoomVariable usersDataVar = joinedRoom.getVariable("usersData");

            RoomVariable isBetMatchVar = joinedRoom.getVariable("isBetMatch");
            RoomVariable betCoinsVar = joinedRoom.getVariable("betCoins");

            if (levelNoVar != null) {
                levelNo = levelNoVar.getIntValue();
            }
            if (userIdsVar != null) {
                userIds = userIdsVar.getStringValue();
            }

            if (gameTypeVariable != null) {
                gameType = gameTypeVariable.getIntValue();
            }

            // gamePlayType defaults to gameType when the room lacks that variable.
            if (gamePlayTypeVariable == null) {
                gamePlayType = gameType;
            } else {
                gamePlayType = gamePlayTypeVariable.getIntValue();
            }

            if (gameStateVariable != null) {
                gameState = gameStateVariable.getStringValue();
            }

            // isBetMatch is true whenever the variable exists, whatever its value.
            if (isBetMatchVar == null) {
                isBetMatch = false;
            } else {
                isBetMatch = true;
            }

            if (betCoinsVar == null) {
                betCoins = 0;
            } else {
                betCoins = betCoinsVar.getIntValue();
            }

            /**
             * Adding UserDetails object here
             */

            if (usersDataVar != null) {

                try {
                    // usersData is keyed by user id; for userIds "12,34" the result is
                    // {"12":{"xp":..,"name":..},"34":{...}}, skipping ids without an entry.
                    String[] userIdArray = userIds.split(",");
                    ISFSObject usersData = usersDataVar.getSFSObjectValue();

                    for (int j = 0; j < userIdArray.length; j++) {

                        if (usersData.containsKey(userIdArray[j])) {
                            ISFSObject userData = usersData.getSFSObject(userIdArray[j]);
                            JSONObject userDataJson = new JSONObject();
                            userDataJson.put("xp", userData.getInt("xp"));
                            userDataJson.put("name", userData.getUtfString("name"));
                            usersDataJson.put(userIdArray[j], userDataJson);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            //Getting the GameDetails based on the game name for intent Data
            for (int i = 0; i < application.getGamesList().size(); i++) {

                if (application.getGamesList().get(i).getGameName().equals(challengedGame)) {

                    gameDetails = application.getGamesList().get(i);
                    break;
                }
            }

            // The game must be in the cached list; the level, display name, lobby flag and bet
            // come from it.
            currentLevelNo = gameDetails.getCurrentLevel();
            displayGameName = gameDetails.getDisplayGameName();
            isLobbyExists = gameDetails.getIsLobbyExist();
            betAmnt = gameDetails.getBetAmnt();

        } else {
            // Outside a game room the data comes from the game selected in GameApplication.
            levelNo = application.getSelectedGame().getChallengeLevel();
            currentLevelNo = application.getSelectedGame().getCurrentLevel();
            displayGameName = application.getSelectedGame().getDisplayGameName();
            isLobbyExists = application.getSelectedGame().getIsLobbyExist();
            betAmnt = application.getSelectedGame().getBetAmnt();
        }

        intent.putExtra("levelNo", levelNo);
        intent.putExtra("curLevelNo", currentLevelNo);
        intent.putExtra("userIds", userIds);
        intent.putExtra("usersDataJsonString", usersDataJson.toString());
        intent.putExtra("gameType", gameType);
        intent.putExtra("gamePlayType", gamePlayType);
        intent.putExtra("gameName", challengedGame);
        intent.putExtra("gameState", gameState);
        intent.putExtra("isGameRoom", joinedRoom.isGame());
        intent.putExtra("joinedRoomName", joinedRoom.getName());
        intent.putExtra("betAmt", betAmnt);
        intent.putExtra("isLobbyExists", isLobbyExists);
        intent.putExtra("isBetMatch", isBetMatch);
        intent.putExtra("betCoins", betCoins);

        return intent;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Timers are stopped before their receivers are unregistered. The activity-transition
        // receivers are registered only at a login, so before one there are none to unregister.
        stopConnectionCheckTimer();
        stopPingCheckTimer();
        stopHourlyBonusAlarm();

        unregisterReceiver(connectionCheckAlarm);
        unregisterReceiver(pingingCheckAlarm);
        unregisterReceiver(hourlyBonusAlarmReceiver);
        unregisterReceiver(installReferralCheckAlarmReceiver);
        unregisterReceiver(reconnectToServerReceiver);
        try {
            unregisterReceiver(startActivityTransitionReciver);
            unregisterReceiver(stopActivityTransitionReciver);
        } catch (IllegalArgumentException e) {
            Log.d("SFSService", "No login registered the activity-transition receivers");
        }

        // Disconnects before the listeners are removed, and sfsClient becomes null last.
        disconnect();

        sfsClient.removeAllEventListeners();
        sfsClient = null;
    }


    public GameDetails getGameDetails(String displayGameName) {
        // Linear search by display name; null when absent.
        List<GameDetails> gameDetails = application.getGamesList();
        GameDetails gameData = null;

        for (int j = 0; j < gameDetails.size(); j++) {
            if (gameDetails.get(j).getDisplayGameName().equals(displayGameName)) {
                gameData = gameDetails.get(j);
                break;
            }
        }

        return gameData;
    }

    public void updatePhoneMplayContacts(String res) {

        // Entries are separated by ":" with "/" between fields: phone, user id, name, status,
        // installed games. Example "111/42/Guest/null/3,7" gives user 42, status 2 in place of
        // "null", and games "3,7".
        String[] phoneNubersWithUserIdArray = res.split(":");
        String name = "";
        int mPlayID = 0;
        int xp = 0;
        List<Contact> mplayPhoneContacts = application.getMplayPhoneContacts();

        boolean isMplayContactsUpdated = false;

        for (int i = 0; i < phoneNubersWithUserIdArray.length; i++) {
            // The flag is reset for every entry, so the check at the end of each iteration adds
            // a contact with that entry's id and name.
            isMplayContactsUpdated = false;
            String phoneNumberWithUserId = phoneNubersWithUserIdArray[i];
            String[] phoneNubersWithUserId = phoneNumberWithUserId.split("/");
            String phonenumber = phoneNubersWithUserId[0];
            mPlayID = Integer.parseInt(phoneNubersWithUserId[1]);
            name = phoneNubersWithUserId[2];
            String installedGames = phoneNubersWithUserId[4];

            // A known non-friend becomes a friend with its games and status; a new phone number
            // for a known user is saved and copied to the in-memory contact; an unknown user is
            // inserted as a friend.
            if (contactDAO.checkUserExists(mPlayID)) {

                Contact userData = contactDAO.getUserDetails(mPlayID);
                if (userData.getType() != 1) {

                    contactDAO.updateUserFriendFlag(mPlayID);//Updating the Flag
                    contactDAO.updateInstalledGamesDataForUser(mPlayID, installedGames);//Updating Installed games data


                    int status = Integer.parseInt(phoneNubersWithUserId[3].equals("null") ? "2" : phoneNubersWithUserId[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayID, name, phonenumber, "", "", status, installedGames);
                    isMplayContactsUpdated = true;
                }

                if (!contactDAO.checkUserWithPhoneNumExists(mPlayID, phonenumber)) {

                    contactDAO.updateUserPhoneNumToUserTable(mPlayID, phonenumber);
                    updatePhoneDetailsToMPlayContacts(mPlayID, phonenumber);

                    isMplayContactsUpdated = true;
                }
            } else {

                contactDAO.addUserToUserTable(mPlayID, name, phonenumber, "", "", 1, xp, installedGames);

                int status = Integer.parseInt(phoneNubersWithUserId[3].equals("null") ? "2" : phoneNubersWithUserId[3]);

                addUserToMPlayContacts(mPlayID, name, phonenumber, "", "", status, installedGames);

                isMplayContactsUpdated = true;
            }

            // Any change also appends a phone-category entry to the in-memory phone contacts list.
            if (isMplayContactsUpdated) {
                Contact userToAdd = new Contact();
                userToAdd.setmPlayFlag(true);
                userToAdd.setType(Utils.PHONE_NO_CATEGORY);
                userToAdd.setUserId(mPlayID);
                userToAdd.setDisplayName(name);
                mplayPhoneContacts.add(userToAdd);
                application.setMplayPhoneContacts(mplayPhoneContacts);
            }
        }

    }

    public void updatePhoneDetailsToMPlayContacts(int mPlayID, String phoneNumber) {

        List<Contact> mplayContacts = application.getmPlayContacts();
        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setContactNumber(phoneNumber);
                break;
            }
        }
    }

    public void updateGoogleMplayContacts(String res) {

        try {

            // Same entry format inside the "contacts" field, with a Google id first; unlike the
            // phone version, nothing is added to the phone contacts list.
            JSONObject resJson = new JSONObject(res);
            String data = resJson.getString("contacts");
            String[] googleContactsWithUserIdArray = data.split(":");

            int xp = 0;

            for (int i = 0; i < googleContactsWithUserIdArray.length; i++) {

                String googleContactWithUserId = googleContactsWithUserIdArray[i];
                String[] googleCountactArray = googleContactWithUserId.split("/");
                String googleId = googleCountactArray[0];
                int mPlayId = Integer.parseInt(googleCountactArray[1]);
                String name = googleCountactArray[2];
                String installedGames = googleCountactArray[4];

                if (contactDAO.checkUserExists(mPlayId)) {

                    Contact userData = contactDAO.getUserDetails(mPlayId);
                    if (userData.getType() != 1) {

                        contactDAO.updateUserFriendFlag(mPlayId);
                        contactDAO.updateInstalledGamesDataForUser(mPlayId, installedGames);

                        int status = Integer.parseInt(googleCountactArray[3].equals("null") ? "2" : googleCountactArray[3]);

                        //Add userId to contacts
                        addUserToMPlayContacts(mPlayId, name, "", "", googleId, status, installedGames);

                    }

                    if (!contactDAO.checkUserWithGoogleIdExists(mPlayId, googleId)) {

                        contactDAO.updateUserGoogleIdToUserTable(mPlayId, googleId);
                        updateGoogleDetailsToMPlayContacts(mPlayId, googleId);

                    }
                } else {

                    contactDAO.addUserToUserTable(mPlayId, name, "", "", googleId, 1, xp, installedGames);

                    int status = Integer.parseInt(googleCountactArray[3].equals("null") ? "2" : googleCountactArray[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayId, name, "", "", googleId, status, installedGames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateGoogleDetailsToMPlayContacts(int mPlayID, String googleId) {

        List<Contact> mplayContacts = application.getmPlayContacts();

        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setGoogleId(googleId);
                break;
            }
        }
    }

    public void updateFacebookMplayContacts(String res) {

        try {

            // Same as the Google version, with a Facebook id as the first field.
            JSONObject jsonObject = new JSONObject(res);
            String data = jsonObject.getString("contacts");
            String[] fbContactsWithUserIdArray = data.split(":");

            int xp = 0;

            for (int i = 0; i < fbContactsWithUserIdArray.length; i++) {

                String fbContactWithUserId = fbContactsWithUserIdArray[i];
                String[] fbContactWithUserIdArray = fbContactWithUserId.split("/");
                String facebookId = fbContactWithUserIdArray[0];
                int mPlayId = Integer.parseInt(fbContactWithUserIdArray[1]);
                String name = fbContactWithUserIdArray[2];
                String installedGames = fbContactWithUserIdArray[4];

                if (contactDAO.checkUserExists(mPlayId)) {

                    Contact userData = contactDAO.getUserDetails(mPlayId);
                    if (userData.getType() != 1) {

                        contactDAO.updateUserFriendFlag(mPlayId);
                        contactDAO.updateInstalledGamesDataForUser(mPlayId, installedGames);

                        int status = Integer.parseInt(fbContactWithUserIdArray[3].equals("null") ? "2" : fbContactWithUserIdArray[3]);

                        //Add userId to contacts
                        addUserToMPlayContacts(mPlayId, name, "", facebookId, "", status, installedGames);
                    }


                    if (!contactDAO.checkUserWithFacebookIdExists(mPlayId, facebookId)) {
                        contactDAO.updateUserFacebookIdToUserTable(mPlayId, facebookId);
                        updateFacebookDetailsToMPlayContacts(mPlayId, facebookId);

                    }
                } else {
                    contactDAO.addUserToUserTable(mPlayId, name, "", facebookId, "", 1, xp, installedGames);

                    int status = Integer.parseInt(fbContactWithUserIdArray[3].equals("null") ? "2" : fbContactWithUserIdArray[3]);

                    //Add userId to contacts
                    addUserToMPlayContacts(mPlayId, name, "", facebookId, "", status, installedGames);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateFacebookDetailsToMPlayContacts(int mPlayID, String facebookId) {

        List<Contact> mplayContacts = application.getmPlayContacts();

        for (int m = 0; m < mplayContacts.size(); m++) {
            Contact userData = mplayContacts.get(m);
            if (userData.getUserId() == mPlayID) {
                userData.setFacebookId(facebookId);
                break;
            }
        }
    }

    public void addUserToMPlayContacts(int mPlayID, String name, String contactNo, String fbId, String gpId, int status, String installedGames) {

        // Appends without checking for an existing entry with the same id.
        List<Contact> mplayContacts = application.getmPlayContacts();

        Contact userData = new Contact();
        userData.setUserId(mPlayID);
        userData.setDisplayName(name);
        userData.setContactNumber(contactNo);
        userData.setFacebookId(fbId);
        userData.setGoogleId(gpId);
        userData.setStatus(status);
        userData.setInstalledGames(installedGames);
        if (installedGames.trim().length() > 0) {
            userData.setFirstInstalledGame(Integer.parseInt(installedGames.split(",")[0]));
            userData.setCanShareToOtherGames(isThisGameUserCanBeShared(userData.getFirstInstalledGame()));
        }

        mplayContacts.add(userData);
        application.setmPlayContacts(mplayContacts);
    }




    private GoogleApiClient buildGoogleApiClient() {

        // This service receives the connection callbacks, and all three are empty.
        return new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }



    public int getOrientation() {
        // Returns the display rotation, 0 to 3 for 0, 90, 180 and 270 degrees.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        int displayrotation = display.getRotation();
        return displayrotation;
    }

    public boolean canCheckForPermissions() {
        // Runtime permissions exist from API 23, so hasPermission treats older versions as
        // granted.
        return Build.VERSION.SDK_INT > 22;
    }

    public boolean hasPermission(String permission) {
        return !canCheckForPermissions() || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void updateTimeDifferenceBetweenServerAndClient(long startTime) {

        // startTime is a server time in ms; the difference feeds both conversions below.
        long currentTime = new Date().getTime();
        differenceInMilliSec = startTime - currentTime;
    }

    public long getCurrentEquivalantServerTime() {
        return new Date().getTime() + differenceInMilliSec;
    }

    public long getEquivalantLocalTime(long startTime) {
        return startTime - differenceInMilliSec;
    }


    public void sendRemoteRoomDataToPlugin(JSONObject receivedRoomDataJson) {

        try {
            // Maps sIP, sPort and roomName from the server data, adds the game name for gId, and
            // routes it as a "joinIntoRemoteRoom" response, which is sent only when that name is
            // in the cached list.
            int gameId = receivedRoomDataJson.getInt("gId");


            JSONObject remoteRoomJsonToSend = new JSONObject();
            remoteRoomJsonToSend.put("remoteSFSIp", receivedRoomDataJson.getString("sIP").trim());
            remoteRoomJsonToSend.put("sfsNonLoadBalPort", receivedRoomDataJson.getInt("sPort"));
            remoteRoomJsonToSend.put("roomName", receivedRoomDataJson.getString("roomName"));
            remoteRoomJsonToSend.put("gameName", getGameDetailsByGameId(gameId).getGameName());


            Intent intent = new Intent("MP_extensionResponse");
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.putExtra("jsonString", remoteRoomJsonToSend.toString());
            intent.putExtra("cmd", "joinIntoRemoteRoom");

            sendBroadcastExtensionResponse("joinIntoRemoteRoom", intent);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public boolean checkSkinPackExists(int skinPackFileName) {

        boolean fileExists;
        File dir;

        try {

            // The pack is a directory named by the id under the skin packs folder; any error
            // counts as absent.
            dir = new File(getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + skinPackFileName);

            if (dir.isDirectory()) {
                fileExists = true;
            } else {
                fileExists = false;
            }


        } catch (Exception e) {
            fileExists = false;
            e.printStackTrace();

        }


        return fileExists;
    }

    public class MessagesHandler {

        /**
         * messageStatus includes the status, acknowledgementReceived omits it, and another command
         * name sends an empty object.
         */
        public void sendAcknowledgementToServer(String aknCmd, Message data) {

            try {
                JSONObject jsonObject = new JSONObject();

                if (aknCmd.equals("messageStatus")) {

                    jsonObject.put("messageId", data.getMessageId());
                    jsonObject.put("senderId", data.getSenderId());
                    jsonObject.put("messageStatus", data.getStatus());
                    jsonObject.put("messageType", data.getMsgType());


                } else if (aknCmd.equals("acknowledgementReceived")) {

                    jsonObject.put("messageId", data.getMessageId());
                    jsonObject.put("senderId", data.getSenderId());
                    jsonObject.put("messageType", data.getMsgType());

                }

                sendExtensionRequestInternal(aknCmd, jsonObject.toString(), false, 3);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public int updateMessageStatus(Message data) {

            int rowsUpadted = messageDAO.updateMessageStatus(data.getMessageId(), data.getStatus(), data.getSenderId());

            return rowsUpadted;
        }

        public void updateXPValue(int userId, int xpValue) {

            if (application != null) {
                for (int n = 0; n < application.getmPlayContacts().size(); n++) {
                    Contact temp = application.getmPlayContacts().get(n);
                    if (temp.getUserId() == userId) {
                        temp.setXpValue(xpValue);
                        break;
                    }
                }
            }
        }

        public Message getMessageFromStore(long messageId, int senderId) {

            Message messageData=messageDAO.getMessageByIdBySender(messageId,senderId);

            return messageData;
        }

        public long addToMessageStore(Message data) {

            // Incoming messages are stored unread, as "F".
            data.setIsRead("F");

            long messageSlNo = messageDAO.addToMessageStore(data);

            return messageSlNo;
        }

        public void updateOfflineMessages(String serverResponse) {

            SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
            try {

                // The new sequence number is saved before the batch is processed, so the next
                // offline request starts after this batch even if processing fails part way.
                JSONObject jsonObject = new JSONObject(serverResponse);
                JSONArray jsonArray = (JSONArray) jsonObject.get("offlineMessages");
                long updatedSeqNum = jsonObject.getLong("updatedSeqNo");
                int lastMessageRecvd = -1;
                SharedPreferences.Editor editor;
                editor = loginPrefs.edit();
                editor.putString("seqNum", "" + updatedSeqNum);
                editor.commit();

                for (int i = 0; i < jsonArray.length(); i++) {
                    Message msg = new Message();
                    msg.fromString(jsonArray.getString(i));

                    /***********************************************************************************************************************************
                     *                                                  Single Message
                     **************************************************************************************************************************************/
                    if (msg.getGroupId() == 0) {	//single message

                        //send status received to server or store it in phone
                        if(msg.getStatus().equals("serverReceived") && (msg.getReceiverId() == Integer.parseInt(getDataFromLoginPreferences("userId")))){

                            // A message to this user in "serverReceived" state is taken in: marked
                            // "clientReceived", the "grp_" prefix dropped, unknown senders added
                            // as friends, challenges enriched from "name&level", stored unless
                            // UPDATE or TOURNEY, and acknowledged; its index is kept for the
                            // notification.
                            AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                            msg.setStatus("clientReceived");
                            msg.setMsgType(msg.getMsgType().replaceFirst("grp_", ""));

                            boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                            if(isAnonymousUser){
                                sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                            }

                            if(msg.getMsgType().equals("CHALLENGE")){
                                String[] data = msg.getMessage().split("&");
                                GameDetails game = getGameDetails(data[0]);
                                msg.setGameId(game.getGameId());
                                msg.setGameName(game.getDisplayGameName());
                                msg.setLevelNumber(Integer.parseInt(data[1]));
                            }

                            if(!msg.getMsgType().equals("UPDATE") && !msg.getMsgType().equals("TOURNEY")){
                                addToMessageStore(msg);
                            }

                            if(msg.getGroupId() == 0){
                                // Senders above 100 get a "messageStatus" reply carrying the new
                                // status, others only "acknowledgementReceived".
                                if(msg.getSenderId() > 100){
                                    sendAcknowledgementToServer("messageStatus", msg);
                                }else{
                                    sendAcknowledgementToServer("acknowledgementReceived", msg);
                                }
                            }

                            lastMessageRecvd = i;
                        }else if(msg.getStatus().equals("clientReceived") && (msg.getSenderId() == Integer.parseInt(getDataFromLoginPreferences("userId")))){
                            updateMessageStatus(msg);
                            sendAcknowledgementToServer("acknowledgementReceived", msg);
                        }

                        if(msg.getMsgType().equals("UPDATE")){

                            // UPDATE text is "<type>#<fields>" with "&" between the fields; type 4
                            // and 5 use the first field as the group id.
                            String[] msgData = msg.getMessage().split("#");
                            int cmd = Integer.parseInt(msgData[0]);
                            String[] data = msgData[1].split("&");
                            msg.setUpdateType(cmd);

                            if(cmd==1){
                                //delete file with this user id. [usefull when other user changes profile picture]
                                deleteFile(msg.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
                            }else if(cmd==2){
                                //update user in local database
                                updateProfileDataInLocalDB(msg.getSenderId(), msg.getSenderName());
                            }else if(cmd==3){
                                //this is a create group message
                                GroupDetails groupDetails = new GroupDetails();
                                groupDetails.convertMessageToGroupDetails(msg);

                                //adding the group to database
                                addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);
                                addGroupUsersToDB(groupDetails.getId(), groupDetails.getUsers());
                            }else if(cmd==4){
                                //delete group from db
                                deleteGroupFromLocalDB(Integer.parseInt(data[0]));
                            }else if(cmd==5){
                                //delete group from db
                                deleteGroupFromLocalDB(Integer.parseInt(data[0]));

                            }

                        }else if(msg.getMsgType().equals("TOURNEY")){
                            //handle joining tournament and starting tournament and updating top three
                        }


                        //update display text
                        if(msg.getMsgType().equals("UPDATE") || msg.getMsgType().equals("TOURNEY")){
                            // UPDATE and TOURNEY messages are stored here instead, after their
                            // text is replaced.
                            String displayMessage = dm.converMessageToDisplayMessage(msg);
                            msg.setMessage(displayMessage);
                            addToMessageStore(msg);
                        }


                        /***********************************************************************************************************************************
                         *                                                  Group Message
                         **************************************************************************************************************************************/
                    }else if(msg.getGroupId() > 100){

                        // Group ids above 100 are group messages; ids from 1 to 100 match neither
                        // branch and are skipped.
                        AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                        msg.setStatus("clientReceived");
                        boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                        if(isAnonymousUser){
                            sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                        }

                        if(msg.getMsgType().equals("TOURNEY")){
                            // handle tournament messages
                        }else if(msg.getMsgType().equals("UPDATE")){

                            // Group UPDATE fields: for "4#25&7&42" the added user is 42, the third
                            // field, and the group comes from the receiver id.
                            String[] msgData = msg.getMessage().split("#");
                            int cmd = Integer.parseInt(msgData[0]);
                            String[] data = msgData[1].split("&");
                            msg.setUpdateType(cmd);

                            if(cmd==1){
                                //new group create.

                                GroupDetails groupDetails = new GroupDetails();
                                groupDetails.convertGroupMessageToGroupDetails(msg);

                                //add to db
                                addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);

                            }else if(cmd==2){
                                //change of group pic. delete already present group pic.
                                deleteFile("grp_"+msg.getReceiverId()+".jpg", "/mPlay/Profile Pictures/");
                            }else if(cmd==3){
                                //change of group name.
                                updateGroupName(msg.getReceiverId(), msg.getGroupName());
                            }else if(cmd==4){
                                //group user added. add new user to local db
                                addGroupUserToDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                            }else if(cmd==5){
                                //group user removed. remove user from local db
                                removeGroupUsersFromDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                            }else if(cmd==6){
                                //group user left. remove user from local db
                                removeGroupUsersFromDB(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
                            }

                            //get the display message
                            String displayMessage = dm.converMessageToDisplayMessage(msg);
                            msg.setMessage(displayMessage);

                        }

                        //finally add to message store
                        addToMessageStore(msg);
                    }
                }

                // Only the last taken-in message of the batch raises a notification, re-read from
                // the raw JSON, and only for TEXT, CHALLENGE or IMAGE while the coach preference
                // is not "1".
                if(lastMessageRecvd != -1){
                    //send notification to user about the last offline message received.
                    Message msg = new Message();
                    msg.fromString(jsonArray.getString(lastMessageRecvd));

                    if(msg.getMsgType().equals("CHALLENGE")){
                        String[] data = msg.getMessage().split("&");
                        GameDetails game = getGameDetails(data[0]);
                        msg.setGameId(game.getGameId());
                        msg.setGameName(game.getDisplayGameName());
                        msg.setLevelNumber(Integer.parseInt(data[1]));
                    }

                    if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("IMAGE")){

                        if(!mPlayPref.getString("coach", "0").equals("1")){
                            if (sfsClient.getJoinedRooms().size() == 0) {
                                // The second argument is true while the client is in a room.
                                mplayNotifcMngr.createNotification(msg, false);
                            } else {
                                mplayNotifcMngr.createNotification(msg, true);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public void handleChatMessage(String cmnd, String messageData) {

            SharedPreferences loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);

            try {
                // valueOf throws for commands outside Utils.serverCommands, and the catch at the
                // end prints it; that is how other extension responses pass through here without
                // effect.
                Utils.serverCommands requestType = Utils.serverCommands.valueOf(cmnd);

                switch (requestType) {
                    case messageReceived: {

                        AnonymousUsers anonymousUser = new AnonymousUsers(application, getApplicationContext());

                        Message msg = new Message();
                        msg.fromString(messageData);

                        msg.setStatus("clientReceived");
                        msg.setMsgType(msg.getMsgType().replaceFirst("grp_", ""));

                        boolean isAnonymousUser = anonymousUser.checkForAnonymousUser(msg);
                        if(isAnonymousUser){
                            sendAnonymousUserAsmPlayFrnd(msg.getSenderId());
                        }

                        //update last recvd seq num in shared preference;
                        SharedPreferences.Editor editor;
                        // The message serial number is saved as the new sequence number before any
                        // other processing.
                        editor = loginPrefs.edit();
                        editor.putString("seqNum", "" + msg.getMessageSlNo());
                        editor.commit();

                        /***********************************************************************************************************************************
                         *                                                  Single Message
                         **************************************************************************************************************************************/
                        if(msg.getMsgType().equals("UPDATE")){

                            if(msg.getGroupId() == 0){
                                String[] msgData = msg.getMessage().split("#");
                                int cmd = Integer.parseInt(msgData[0]);
                                String[] data = msgData[1].split("&");
                                msg.setUpdateType(cmd);

                                if(cmd==1){
                                    //delete file with this user id. [usefull when other user changes profile picture]
                                    deleteFile(msg.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
                                }else if(cmd==2){
                                    //update user in local database
                                    updateProfileDataInLocalDB(msg.getSenderId(), msg.getSenderName());
                                }else if(cmd==3){
                                    //this is a create group message
                                    GroupDetails groupDetails = new GroupDetails();
                                    groupDetails.convertMessageToGroupDetails(msg);

                                    //adding the group to database
                                    addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);
                                    addGroupUsersToDB(groupDetails.getId(), groupDetails.getUsers());
                                }else if(cmd==4){
                                    //delete group from db
                                    deleteGroupFromLocalDB(Integer.parseInt(data[0]));
                                }else if(cmd==5){
                                    //delete group from db
                                    deleteGroupFromLocalDB(Integer.parseInt(data[0]));

                                }
                            }else if(msg.getGroupId() > 100){
                                String[] msgData = msg.getMessage().split("#");
                                int cmd = Integer.parseInt(msgData[0]);
                                String[] data = msgData[1].split("&");
                                msg.setUpdateType(cmd);


                                if(cmd==1){
                                    //new group create.

                                    GroupDetails groupDetails = new GroupDetails();
                                    groupDetails.convertGroupMessageToGroupDetails(msg);

                                    //add to db
                                    addGroupToDB(groupDetails.getId(), 1, groupDetails.getName(), groupDetails.getAdmin(), 1, 1, 1);

                                }else if(cmd==2){
                                    //change of group pic. delete already present group pic.
                                    deleteFile("grp_"+msg.getReceiverId()+".jpg", "/mPlay/Profile Pictures/");
                                }else if(cmd==3){
                                    //change of group name.
                                    updateGroupName(msg.getReceiverId(), msg.getGroupName());
                                }else if(cmd==4){
                                    //group user added. add new user to local db
                                    addGroupUserToDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                                }else if(cmd==5){
                                    //group user removed. remove user from local db
                                    removeGroupUsersFromDB(msg.getReceiverId(), Integer.parseInt(data[2]));
                                }else if(cmd==6){
                                    //group user left. remove user from local db
                                    removeGroupUsersFromDB(Integer.parseInt(data[0]), Integer.parseInt(data[1]));
                                }
                            }
                        }else if(msg.getMsgType().equals("TOURNEY")){
                            //handle joining tournament and starting tournament and updating top three
                        }

                        if(msg.getMsgType().equals("UPDATE") || msg.getMsgType().equals("TOURNEY")){

                        }else if(msg.getMsgType().equals("TOURNEY")){

                        }

                        //get game name and game id from message
                        if(msg.getMsgType().equals("CHALLENGE")){
                            // Challenge text "name&level" and invite text "name&rest" give the
                            // game by display name; "Cards&2" sets level 2.
                            String[] data = msg.getMessage().split("&");
                            GameDetails game = getGameDetails(data[0]);
                            msg.setGameId(game.getGameId());
                            msg.setGameName(game.getDisplayGameName());
                            msg.setLevelNumber(Integer.parseInt(data[1]));
                        }else if(msg.getMsgType().equals("GAME_INVITE")){
                            String[] data = msg.getMessage().split("&", 2);
                            GameDetails game = getGameDetails(data[0]);
                            msg.setGameId(game.getGameId());
                            msg.setGameName(game.getDisplayGameName());
                        }


                        //finally add to message store
                        long msgSlNo = addToMessageStore(msg);
                        // The row id returned by the store replaces the serial number on the
                        // object used for the notification.
                        msg.setMessageSlNo(msgSlNo);


                        if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("GAME_INVITE") || msg.getMsgType().equals("IMAGE")){

                            if(!mPlayPref.getString("coach", "0").equals("1")){
                                if (sfsClient.getJoinedRooms().size() == 0) {
                                    mplayNotifcMngr.createNotification(msg, false);
                                } else {
                                    mplayNotifcMngr.createNotification(msg, true);
                                }
                            }

                            // Outside rooms, a challenge or invite also shows the overlay header
                            // and, when none is pending, starts a 180000 ms, three-minute, refresh
                            // timer.
                            if(msg.getMsgType().equals("CHALLENGE") || msg.getMsgType().equals("GAME_INVITE")){
                                if (sfsClient.getJoinedRooms().size() == 0) {
                                    displayChallengeHeader(msg);
                                    if (!challengeRefreshTimerRunning) {
                                        challengeRefreshTimerRunning = true;
                                        runTimerToRefreshChallengeHeader(180000);
                                    }
                                }
                            }

                            //update the Contact or Group with last message
                            if(msg.getMsgType().equals("TEXT") || msg.getMsgType().equals("CHALLENGE")){
                                updateLastMessageForSenderOrGroup(msg);
                            }
                        }


                        if(msg.getGroupId() == 0){
                            if(msg.getSenderId() > 100){
                                sendAcknowledgementToServer("messageStatus", msg);
                            }else{
                                sendAcknowledgementToServer("acknowledgementReceived", msg);
                            }
                        }

                        break;
                    }
                    // After the batch, each contact and group gets its last message reattached
                    // from the database.
                    case offlineMessageList:
                        updateOfflineMessages(messageData);
                        updatemPlayContactsAndGroupsWithLastMsg(application.getmPlayContacts());
                        updatemPlayContactsAndGroupsWithLastMsg(application.getmPlayGroups());
                        break;
                    case messageStatus:     //from sfs
                        try {

                            JSONObject json = new JSONObject(messageData);
                            long messageId = json.getLong("messageId");
                            int senderId = json.getInt("senderId");
                            String messageStatus = json.getString("messageStatus");

                            // The stored message is found by id and sender and takes the new
                            // status; clientReceived is acknowledged, sendingFailed and
                            // acceptFailed show the reason, and accepted starts the room setup.
                            Message msg = getMessageFromStore(messageId, senderId);
                            msg.setStatus(messageStatus);
                            updateMessageStatus(msg);

                            if(messageStatus.equals("clientReceived")){
                                sendAcknowledgementToServer("acknowledgementReceived", msg);
                            }else if(messageStatus.equals("sendingFailed")){
                                int sendingFailureReason = json.getInt("reason");
                                showChallengeFailedReason(sendingFailureReason);
                            }else if(messageStatus.equals("acceptFailed")){
                                int acceptFailureReason = json.getInt("reason");
                                showChallengeFailedReason(acceptFailureReason);
                            }else if(messageStatus.equals("accepted")){

                                // Accepting needs status 4 and no game room: the accept data is
                                // then kept with this user as sender and the connection dropped,
                                // so CONNECTION_LOST connects to the game's challenge server and
                                // the next login sends "createRoom".
                                int status = Integer.parseInt(getDataFromLoginPreferences("status"));
                                if(status==4 && ((sfsClient.getJoinedRooms().size() == 0) || (sfsClient.getLastJoinedRoom() != null && !sfsClient.getLastJoinedRoom().isGame()))){

                                    // keep the accept message and disconnect
                                    acceptedMessageJson = new JSONObject();
                                    acceptedMessageJson.put("messageId", messageId);
                                    acceptedMessageJson.put("senderId", Integer.parseInt(getDataFromLoginPreferences("userId")));
                                    acceptedMessageJson.put("receiverId", msg.getReceiverId());

                                    if(json.has("isBetMatch")){
                                        acceptedMessageJson.put("isBetMatch", true);
                                    }

                                    disconnect();

                                }else{

                                    // Otherwise acceptFailed goes back with reason 5 for status 3,
                                    // 4 when already in a room, else 0.
                                    int acceptFailureReason = 0;

                                    if(status==3){ //not allowing him to enter a challenge room
                                        acceptFailureReason = 5;
                                    }else if(sfsClient.getJoinedRooms().size() > 0){//already in a room
                                        acceptFailureReason = 4;
                                    }

                                    JSONObject json1 = new JSONObject();
                                    json1.put("messageId", msg.getMessageId());
                                    json1.put("senderId", msg.getSenderId());
                                    json1.put("messageStatus", "acceptFailed");
                                    json1.put("messageType", msg.getMsgType());
                                    json1.put("reason", acceptFailureReason);
                                    sendExtensionRequestInternal("messageStatus", json1.toString(), false, 3);
                                }


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case joinIntoCreatedRoom:
                        // Joins the room named in the response and removes that game's pending
                        // challenge.
                        roomCreated(messageData);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
    }
}

package com.sylalix.sfsservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.DisplayMessage;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.UserStatus;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dao.InvitationDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dao.SkinPackDAO;
import com.dorretix.plugin.dao.TournamentDAO;
import com.dorretix.plugin.dto.InviteReferral;
import com.dorretix.plugin.notifications.MPlayNotificationManager;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;

public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {
    // there are three network connection conditions
    private enum ConnectionStatus {DISCONNECTED , CONNECTED , LOGGED_IN};

    /**
     * The codes rise with how much was received: nothing, then only pings, then real messages.
     */
    static int NO_MSG_RECVED = 0;           // no response at all
    static int PING_ONLY_RECVED = 1;        // only response is ping
    static int MSG_RECVED = 2;              // other than ping
    
    /**
     * 30000 ms is 30 s, so three unanswered pings (MAX_NO_RESPONSE_INTERVAL) span 90 s, and 120
     * pings (MAX_NO_PINGS) span 3600000 ms, one hour.
     */
    static long PING_INTERVAL = 30000;      // ping interval in ms
    static int MAX_NO_RESPONSE_INTERVAL = 3; // max pings with no response from server
    static int MAX_NO_PINGS = 120;            // max number of ping messages
    /**
     * 300000 ms is 5 minutes. The shorter check below, at 5000 ms, is 60 times sooner.
     */
    static long CONNECTION_CHECK_INTERVAL = 300000;// max length between connection checks in ms
    static long CONNECTION_CHECK_SHORTER_INTERVAL = 5000;// length for second connection check
    /**
     * ANDing an int with 0x00FF keeps only its low 8 bits, giving 0..255. For example, -1 & 0x00FF
     * is 255.
     */
    static int LAST_BYTE_MASK = 0x00FF;
    RelativeLayout.LayoutParams cparams;
    RelativeLayout.LayoutParams hparams;
    GameApplication application;
    View notificationView;
    RelativeLayout notificationHeaderLayout;
    RelativeLayout notificationCloseLayout;
    public boolean appWasInBackground = true;
    public boolean sendContacts = false;
    public boolean contactsSentToServer = false;
    public GoogleApiClient mGoogleApiClient;
    WindowManager.LayoutParams params;
    int dWidth;
    int dHeight;
    View challengesView;
    private Timer mActivityTransitionTimer;
    /**
     * A final field with no initializer here must be assigned exactly once in every constructor,
     * or the class will not compile.
     */
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS;
    public int curScreen; 
    MessagesHandler messagesHandler;
    String disconnectReason;
    String connectionStatusMsg;
    
    // the local and server revision numbers
    int localRevNo;
    int serverRevNo;
    
    String data;
    
    ISFSObject serverResultObj;
    
    String challengeFailureReason;
    
    //SmartFox client
    SmartFox sfsClient;
    
    // room for current client
    Room room;
    
    int conActivityStatus;              // status of last activity
    boolean sendPing;                // should any ping messages be sent
    int no_response_intervals;       // pings with no response from server
    int pingCounter;                 // total no of ping messages sent to server
    Handler handler;
    List<InviteReferral> inviteReferralList;
    /**
     * The annotation only silences the lint check on this field's locale. It has no runtime
     * effect.
     */
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter;
    WindowManager windowManager;
    /**
     * Each java.util.Timer runs its tasks on one background thread of its own, not the main
     * thread.
     */
    Timer pingTimer;
    Timer connectionTimer;
    Timer notificationTimer;
    MPlayNotificationManager mplayNotifcMngr;
    GroupDAO groupDAO;
    MessageDAO messageDAO;
    SkinPackDAO skinPackDAO;
    ContactsDAO contactDAO;
    InventoryDAO inventoryDAO;
    InvitationDAO invitationDAO;
    boolean isConnectionRequestSent;
    int userId;
    String userName;
    UserStatus usrStatus;
    int gameId;
    int loginType;
    String loginId;
    String password;
    String emailId;
    String phoneNum;
    String googleId;
    String facebookId;
    String serviceRestartIntent;
    ConnectionStatus currentStatus;
    TournamentDAO tournamentDAO;

    SharedPreferences mPlayPref;
    
    int packId;
    
    int dorreTixGameVerificationStatus;
    
    int connected;
    
    //No of redis connect retries
    int redisConnectCounter;
    boolean challengeRefreshTimerRunning;
    Timer challengeRefreshTimer;
    JSONObject acceptedMessageJson;
    Map<Integer, Integer> gameAccessTokensMap;
    LayoutInflater inflater;
    DisplayMessage dm;
    int buildType;
    
    
    String msgServerAddress;
    
    public long differenceInMilliSec;
    Timer giftsRefreshTimer;

    BroadcastReceiver startActivityTransitionReciver;
    BroadcastReceiver stopActivityTransitionReciver;
    GestureDetector.SimpleOnGestureListener simpleOnGestureListener;
    public GestureDetector gestureDetector;

    BroadcastReceiver connectionCheckAlarm;      // Alarm to check connection status
    BroadcastReceiver pingingCheckAlarm;         // Alarm to start pinging the server
    BroadcastReceiver hourlyBonusAlarmReceiver;
    BroadcastReceiver reconnectToServerReceiver; // Receiver to reconnect to the server with the already existing login details
    BroadcastReceiver installReferralCheckAlarmReceiver;
    /**
     * Like the timeout above, this final binder must be assigned in each constructor.
     */
    private final IRemote.Stub mBinder;
}

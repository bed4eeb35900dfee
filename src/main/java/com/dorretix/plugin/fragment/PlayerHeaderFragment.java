/*
 * Draws a header bar shared by many activities and drives its share button, back button, logo
 * toggle and connection indicator. onCreate reads the factory arguments and the user group.
 * onCreateView inflates the layout, and onActivityCreated then runs initUI before initConnection,
 * so the views exist before any service callback touches them. initConnection binds to a remote
 * service and registers one receiver for many broadcast actions. Those broadcasts, plus onResume,
 * recolour the header from the connection status and set the signal bars from the reported ping
 * time. Two dialogs flip integer display-mode preferences, and the player dialog also disconnects
 * from the server.
 */
package com.dorretix.plugin.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.BotResultsActivity;
import com.dorretix.plugin.BotTournamentActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LeaderBoardActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.PaymentActivity;
import com.dorretix.plugin.ProfileSettingsActivity;
import com.dorretix.plugin.R;
import com.dorretix.plugin.SpectatorTournamentActivity;
import com.dorretix.plugin.SpectatorTournamentInfoActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.TournamentInfoActivity;
import com.dorretix.plugin.common.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handlers below cast the host activity to the callback interfaces at the end of this class.
 * A host whose click path reaches one of those casts must implement that interface, or the click
 * throws ClassCastException.
 */
public class PlayerHeaderFragment extends BaseFragment {

    /**
     * Sets no arguments, so onCreate skips its argument block and comingFrom keeps its initial
     * empty string.
     */
    public static PlayerHeaderFragment newInstance() {
        return new PlayerHeaderFragment();
    }


    /**
     * These are looked up from the inflated view in initUI, so they are null until
     * onActivityCreated has run.
     */
    RelativeLayout playerHeaderLayout, gameLogo,shareEnable, shareDisable, back, switchGameMode;

    TextView networkStrengthIcon, switchMode;

    /**
     * status holds the last string returned by the service. comingFrom holds the "value" argument,
     * which the click and visibility chains compare against fixed phrases.
     */
    String status = "", comingFrom = "";

    /**
     * Static, so every instance of this fragment sees and flips the same drawer flag, even across
     * different host activities.
     */
    public static boolean isDrawerVisible = false;


    /**
     * Argument bundle keys. The strings must match between the factories and onCreate, because a
     * mismatch silently yields the default values there.
     */
    private static final String BUNDLE_VALUE_KEY = "value";
    private static final String BUNDLE_TOURNEY_ID_KEY = "tourneyid";
    private static final String BUNDLE_TOURNEY_NAME_KEY = "torneyname";
    /**
     * No factory in this class stores the two bot keys, so onCreate reads them as 0 unless the
     * arguments bundle was filled by other code.
     */
    private static final String BUNDLE_BOT_USER_ID_KEY = "botuserid";
    private static final String BUNDLE_BOT_SESSION_ID_KEY = "botsessionid";
    @NonNull
    public static PlayerHeaderFragment newInstance(@NonNull String yourValue) {
        PlayerHeaderFragment instance = new PlayerHeaderFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_VALUE_KEY, yourValue);
        instance.setArguments(args);
        return instance;
    }

    long tourneyId;
    String tourneyName;

    int botUserId, botSessionId;

    @NonNull
    public static PlayerHeaderFragment newInstance(@NonNull String yourValue, long tourneyId, String tourneyName) {
        PlayerHeaderFragment instance = new PlayerHeaderFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_VALUE_KEY, yourValue);
        args.putLong(BUNDLE_TOURNEY_ID_KEY, tourneyId);
        args.putString(BUNDLE_TOURNEY_NAME_KEY, tourneyName);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Read from the "userGrp" preference, default 0. Groups 2 and 3 send the back button to the
     * spectator tournament screen instead of the lobby or tournament screen.
     */
    int userGroup;

    public PlayerHeaderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginPrefs comes from the base class. It is read before the arguments so userGroup is
        // set even when no arguments were given.
        userGroup = loginPrefs.getInt("userGrp", 0);
        Bundle args = getArguments();
        if (args != null) {
            // The empty-string default keeps comingFrom non-null, so the later comingFrom.equals
            // calls cannot throw a NullPointerException on a missing key.
            comingFrom = args.getString(BUNDLE_VALUE_KEY, "");
            tourneyId = args.getLong(BUNDLE_TOURNEY_ID_KEY, 0);
            tourneyName = args.getString(BUNDLE_TOURNEY_NAME_KEY, "");
            botUserId = args.getInt(BUNDLE_BOT_USER_ID_KEY, 0);
            botSessionId = args.getInt(BUNDLE_BOT_SESSION_ID_KEY, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in the base-class view field because initUI finds every child through it. The false
        // argument leaves attaching the view to the fragment machinery.
        view = inflater.inflate(R.layout.player_header, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must come first. The service callback started by initConnection calls
        // updateGameModeSwitchButton, which dereferences switchMode without a null check.
        initUI();
        initConnection(null);
        // Both restart actions are registered. The receiver later keeps only the one whose name
        // matches the current buildType.
        activity.registerReceiver(serviceResponse, new IntentFilter(
                "MP_DORRETIX_SERVICE_RESTARTED"));
        activity.registerReceiver(serviceResponse, new IntentFilter(
                "MP_DORRETIX_SERVICE_RESTARTED_DEV"));
    }

    @Override
    public void onDestroyView() {
        // One unregister covers this receiver even though it was registered under many filters in
        // onActivityCreated and initConnection.
        activity.unregisterReceiver(serviceResponse);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header colour from the service's current status each time the fragment
        // resumes, independent of any broadcast.
        updateConnectionStatus();
        updateGameModeSwitchButton();
    }

    public void initUI() {
        playerHeaderLayout = (RelativeLayout) view.findViewById(R.id.player_header_layout);
        gameLogo = (RelativeLayout) view.findViewById(R.id.match_poker_logo);
        shareEnable = (RelativeLayout) view.findViewById(R.id.share_enable);
        shareDisable = (RelativeLayout) view.findViewById(R.id.share_disable);
        networkStrengthIcon = (TextView) view.findViewById(R.id.network_signal_icon);
        back = (RelativeLayout) view.findViewById(R.id.back);
        switchMode = (TextView) view.findViewById(R.id.switch_game_mode);

        // Flips the shared static flag and passes the new value to the host. For example, a false
        // flag becomes true and the host receives true.
        gameLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDrawerVisible) {
                    isDrawerVisible = false;
                    ((PlayerHeaderFragmentCallBack) activity).matchPokerIconClicked(isDrawerVisible);
                } else {
                    isDrawerVisible = true;
                    ((PlayerHeaderFragmentCallBack) activity).matchPokerIconClicked(isDrawerVisible);
                }
            }
        });

        // The first matching branch wins, and activity types are tested before the comingFrom
        // phrases. A TournamentActivity host therefore hides share even when comingFrom is "coming
        // from app results". When no branch matches, both share views keep the visibility set in
        // the layout.
        if (getActivity() instanceof TournamentActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (getActivity() instanceof TournamentInfoActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (getActivity() instanceof LeaderBoardActivity) {
            shareEnable.setVisibility(View.VISIBLE);
            shareDisable.setVisibility(View.GONE);
        }
        else if (getActivity() instanceof BotResultsActivity) {
            shareEnable.setVisibility(View.VISIBLE);
            shareDisable.setVisibility(View.GONE);
        }
        else if (getActivity() instanceof BotTournamentActivity) {
            shareEnable.setVisibility(View.VISIBLE);
            shareDisable.setVisibility(View.GONE);
        }
        else if (getActivity() instanceof ProfileSettingsActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (getActivity() instanceof PaymentActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (comingFrom.equals("coming from app results")) {
            shareEnable.setVisibility(View.VISIBLE);
            shareDisable.setVisibility(View.GONE);
        }
        else if (comingFrom.equals("coming from game replay")) {
            shareEnable.setVisibility(View.VISIBLE);
            shareDisable.setVisibility(View.GONE);
        }
        else if (getActivity() instanceof AboutActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (getActivity() instanceof SpectatorTournamentActivity) {
            // Only the spectator tournament host also hides the back button.
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
            back.setVisibility(View.GONE);
        }
        else if (getActivity() instanceof SpectatorTournamentInfoActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }
        else if (getActivity() instanceof HelpActivity) {
            shareEnable.setVisibility(View.GONE);
            shareDisable.setVisibility(View.VISIBLE);
        }

        // The comingFrom "coming from app results" test runs before any activity test, so it takes
        // priority over the host type. When nothing matches, the click does nothing.
        shareEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comingFrom.equals("coming from app results")) {
                    ((PlayerHeaderFragmentCallBackForResults) activity).resultsShare();
                }
                else if (getActivity() instanceof BotTournamentActivity) {
                    ((BotTournamentActivity) getActivity()).botTourneyShare();
                }
                else if (getActivity() instanceof BotResultsActivity) {
                    ((BotResultsActivity) getActivity()).botResultsShare();
                }
                else if (getActivity() instanceof LeaderBoardActivity) {
                    ((LeaderBoardActivity) getActivity()).leaderboardShare();
                }
                else if (comingFrom.equals("coming from game replay")) {
                    ((PlayerHeaderFragmentCallBack1) activity).replayHandShare();
                }
            }
        });

        // Back navigation either starts a new activity, forwards to the host's own gotoBack or
        // callback method, or sends the lobby command through gotoGameLobbyScreen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof TournamentActivity) {
                    gotoGameLobbyScreen();
                }
                else if (getActivity() instanceof BotTournamentActivity) {
                    gotoGameLobbyScreen();
                }
                else if (getActivity() instanceof BotResultsActivity) {
                    gotoBotTournamentScreen();
                }
                else if (getActivity() instanceof LeaderBoardActivity) {
                    ((LeaderBoardActivity) getActivity()).gotoBack();
                }
                else if (getActivity() instanceof TournamentInfoActivity) {
                    ((TournamentInfoActivity) getActivity()).gotoBack();
                }
                else if (comingFrom.equals("coming from app results")) {
                    // For example, userGroup 3 opens SpectatorTournamentActivity, while group 0 or
                    // 1 opens TournamentActivity.
                    if (userGroup == 2 || userGroup == 3) {
                        gotoSpectatorTournamentScreen();
                    }
                    else {
                        gotoTournamentScreen();
                    }
                }
                else if (comingFrom.equals("coming from game replay")) {
                    ((PlayerHeaderFragmentCallBack1) activity).backButtonClicked();
                }
                else if (getActivity() instanceof ProfileSettingsActivity) {
                    ((ProfileSettingsActivity) getActivity()).gotoBack();
                }
                else if (getActivity() instanceof PaymentActivity) {
                    ((PaymentActivity) getActivity()).gotoBack();
                }
                else if (getActivity() instanceof AboutActivity) {
                    if (userGroup == 2 || userGroup == 3) {
                        gotoSpectatorTournamentScreen();
                    }
                    else {
                        gotoGameLobbyScreen();
                    }
                }
                else if (getActivity() instanceof SpectatorTournamentInfoActivity) {
                    gotoSpectatorTournamentScreen();
                }
                // This is a separate if, not part of the chain above, so it is evaluated after the
                // chain on every back click; only a HelpActivity host passes it.
                if (getActivity() instanceof HelpActivity) {
                    if (userGroup == 2 || userGroup == 3) {
                        gotoSpectatorTournamentScreen();
                    }
                    else {
                        gotoGameLobbyScreen();
                    }
                }
            }
        });

        // This is looked up from the fragment view like the others, but after the listeners are
        // attached.
        switchGameMode = (RelativeLayout) view.findViewById(R.id.switch_game_mode_layout);

    }

    /**
     * pkgName is null when called from onActivityCreated. It is the package name sent in a restart
     * broadcast when called from the receiver, and it is passed to the explicit-intent helper.
     */
    void initConnection(String pkgName){
        // A new connection object is created on every call, including when iRemote is already set
        // and no bind follows.
        mServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                iRemote = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Wraps the binder as the remote interface, fetches mService from the application
                // on first use, and hands it the interface. The header is then refreshed right
                // away instead of waiting for a broadcast.
                iRemote = IRemote.Stub.asInterface(service);
                if(mService == null) {
                    mService = application.getPzIRemote();
                }
                mService.setiRemote(iRemote);



                updateConnectionStatus();
                updateGameModeSwitchButton();
            }
        };
        // Binding and receiver registration happen only while no remote interface is held.
        // onServiceDisconnected clears it, which allows a later rebind.
        if(iRemote == null){
            Intent it = new Intent();
            // buildType 1 picks the dev action and 2 the production action. Any other value leaves
            // the intent without an action.
            if (buildType == 1) {
                it.setAction("com.tellelio.service.MPServiceConnectionDev");
            } else if (buildType == 2) {
                it.setAction("com.tellelio.service.MPServiceConnection");
            }
            // When the helper returns null, nothing is bound and none of the service broadcast
            // receivers below are registered.
            Intent explicitIntent = BaseActivity.createExplicitFromImplicitIntent(context, it, pkgName);
            if (explicitIntent != null) {
                // These extras tell the service which game key and which client package are
                // binding.
                explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
                explicitIntent.putExtra("packageName", application.getPackageName());
                activity.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

                // Register for connection check
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_connection"));

                // Register for connection lost check
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost"));

                // Register for Login details from Service
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_login"));

                // Register for Logout details from Service
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_logout"));

                // Register for Room joined details from Service
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));

                // Register for OnRoom variables update
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));

                // Register for pingpong time from Service
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_pingPong"));

                // Register for extension response from Server
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));

                // The same receiver handles every action and dispatches by comparing the action
                // string.
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_updateUserVC"));

                activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusReady"));

                activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusCollected"));
            }
        }
    }

    /**
     * Routes service broadcasts by action name. Several actions reach empty branches and are
     * accepted but ignored.
     */
    private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a buildType extra, or from another build, are dropped. For example,
            // with buildType 2, an intent carrying buildType 1 does nothing.
            if(intent.hasExtra("buildType") &&
                    buildType == intent.getIntExtra("buildType", 0)) {
                String serviceRestartedIntent = "";
                if (buildType == 1) {
                    serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
                } else if (buildType == 2) {
                    serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
                }
                // The expected action is "MP_" plus the build-specific name. For buildType 1 this
                // gives "MP_DORRETIX_SERVICE_RESTARTED_DEV", the second action registered in
                // onActivityCreated.
                if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
                    Log.d("Main Activity Receiver", "DorreTix Service Restarted");
                    // Rebinds only while mService was never obtained, using the service package
                    // name carried in the broadcast.
                    if (mService == null) {
                        String dorreTixServicePkgName = intent.getStringExtra("pkgName");
                        initConnection(dorreTixServicePkgName);
                    }
                }
                else if (intent.getAction().equals("MP_connection")) {
                    updateConnectionStatus();
                }
                else if (intent.getAction().equals("MP_connectionLost")) {
                    updateConnectionStatus();
                } else if (intent.getAction().equals("MP_login")) {
                    updateConnectionStatus();
                    String curRoom = intent.getStringExtra("curZone");
                    if (curRoom.equals("DorreTix")) {

                    }
                }
                else if (intent.getAction().equals("MP_logout")) {

                }
                else if (intent.getAction().equals("MP_roomJoin")) {

                }
                else if (intent.getAction().equals("MP_pingPong")) {
                    // A missing lagValue reads as 0, which updateSignalStrength shows as full
                    // signal.
                    int pingTime = intent.getIntExtra("lagValue", 0);
                    updateSignalStrength(pingTime);
                    Log.d("PlayerHeader", "Ping time: " +  " " + pingTime + "ms.");
                }
                else if (intent.getAction().equals("MP_extensionResponse")) {
                    // serverCmd is a base-class field. valueOf throws for a null or unknown
                    // command name, and the catch swallows that.
                    serverCmd = intent.getStringExtra("cmd");
                    try {
                        Utils.serverCommands value = Utils.serverCommands.valueOf(serverCmd);
                        switch (value) {
                            default:
                                break;
                        }
                    } catch (Exception e) {
                    }
                }
                else if (intent.getAction().equals("MP_updateUserVC")) {

                }
                else if (intent.getAction().equals("MP_bonusReady")) {

                }
                else if (intent.getAction().equals("MP_bonusCollected")) {

                }
                else if (intent.getAction().equals("MP_BAUIDU")) {

                }
            }
        }
    };


    /**
     * Only "LOGGED_IN" turns the header to the connected colour. "CONNECTED", any other string, a
     * RemoteException (status reset to "") and a null mService all show the disconnected look.
     */
    public void updateConnectionStatus() {
        if (mService != null) {
            try {
                status = mService.getConnectionStatus();
            } catch (RemoteException e) {
                status = "";
                e.printStackTrace();
            }
            if (status.equals("LOGGED_IN")) {
                showConnectStatus();
            }
            else if (status.equals("CONNECTED")) {
                showDisconnectStatus();
            }
            else {
                showDisconnectStatus();
            }
        }
        else {
            showDisconnectStatus();
        }

    }

    /**
     * The null check on playerHeaderLayout makes this a no-op before initUI has run. The signal
     * icon is also reset to zero bars.
     */
    public void showDisconnectStatus() {
        if (playerHeaderLayout != null) {
            playerHeaderLayout.setBackgroundColor(Color.parseColor("#F14040"));
            networkStrengthIcon.setText(R.string.icon_signal_0);
            networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Changes only the background, so the signal icon keeps whatever updateSignalStrength last
     * set.
     */
    public void showConnectStatus() {
        if (playerHeaderLayout != null) {
            playerHeaderLayout.setBackgroundColor(Color.parseColor("#2996d7"));
        }
    }

    public void gotoTournamentScreen() {
        Intent intent = new Intent(getActivity(), TournamentActivity.class);
        startActivity(intent);
    }

    public void gotoBotTournamentScreen() {
        Intent intent = new Intent(getActivity(), BotTournamentActivity.class);
        startActivity(intent);
    }

    public void gotoSpectatorTournamentScreen() {
        Intent intent = new Intent(getActivity(), SpectatorTournamentActivity.class);
        startActivity(intent);
    }

    /**
     * Sends the JSON text {"cmd":55} through MainActivity's static interface with 0 as the first
     * argument, without starting an activity.
     */
    public void gotoGameLobbyScreen() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 55);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.dorreTixInterface.receiveString(0, json.toString());
    }

    /**
     * Ping in milliseconds maps to bars. At most 200 gives 3 bars, 201–300 gives 2, 301–600 gives
     * 1, and above 600 gives 0. For example, 250 shows icon_signal_2, and a negative or zero value
     * shows 3 bars.
     */
    public void updateSignalStrength(int signalValue) {
        if (signalValue <= 200) {
            networkStrengthIcon.setText(R.string.icon_signal_3);
            networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if (200 < signalValue && signalValue <= 300) {
            networkStrengthIcon.setText(R.string.icon_signal_2);
            networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else if (300 < signalValue && signalValue <= 600) {
            networkStrengthIcon.setText(R.string.icon_signal_1);
            networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }
        else {
            networkStrengthIcon.setText(R.string.icon_signal_0);
            networkStrengthIcon.setTextColor(Color.parseColor("#FFFFFF"));
        }
    }

    /**
     * Always sets the switch label to white with alpha 0x40 (about 25 percent opacity), whatever
     * the current mode is.
     */
    public void updateGameModeSwitchButton() {
        switchMode.setTextColor(Color.parseColor("#40ffffff"));
    }

    /**
     * This single field is shared by both dialog methods, so opening one replaces the reference to
     * the other.
     */
    Dialog gameModeSwitchDialog = null;

    /**
     * Dismisses any dialog still referenced before building a new one, so repeated calls leave
     * only one visible.
     */
    public void showPlayerGameModeSwitchDialog() {
        if (gameModeSwitchDialog != null) {
            gameModeSwitchDialog.dismiss();
        }
        gameModeSwitchDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        gameModeSwitchDialog.setContentView(R.layout.app_game_mode_switch_dialog);
        gameModeSwitchDialog.setCancelable(false);


        // This local variable shadows the loginPrefs field and reads the "mPlayloginPrefFile"
        // store directly. The click listener below uses this local.
        SharedPreferences loginPrefs = activity.getSharedPreferences(("mPlayloginPrefFile"), 0);

        final RelativeLayout cancelLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.cancel_layout);
        final RelativeLayout switchLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.switch_layout);

        final TextView gameModeSwitchText = (TextView) gameModeSwitchDialog.findViewById(R.id.game_mode_change_txt);
        // A missing "gameDisplayMode" reads as 2, so the regular-mode text is shown.
        if (loginPrefs.getInt("gameDisplayMode", 2) == 1) {
            gameModeSwitchText.setText(R.string.cd_mode_change_txt);
        }
        else {
            gameModeSwitchText.setText(R.string.regular_mode_change_txt);
        }


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameModeSwitchDialog.dismiss();
            }
        });

        // Swaps the pressed and normal backgrounds. Returning false lets the click listener still
        // receive the tap.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    cancelLayout.setBackgroundResource(R.drawable.pink_button);
                }
                return false;
            }
        });

        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between 1 and 2; for example, stored 2, or no value, writes 1. commit
                // writes synchronously before the dialog closes and the server disconnect is
                // requested.
                SharedPreferences.Editor editor = loginPrefs.edit();
                if (loginPrefs.getInt("gameDisplayMode", 2) == 1) {
                    editor.putInt("gameDisplayMode", 2);
                }
                else {
                    editor.putInt("gameDisplayMode", 1);
                }
                editor.commit();
                gameModeSwitchDialog.dismiss();
                try {
                    mService.disconnectFromServer();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });

        // Same press feedback as the cancel button, with the blue drawables.
        switchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    switchLayout.setBackgroundResource(R.drawable.blue_button_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    switchLayout.setBackgroundResource(R.drawable.blue_button);
                }
                return false;
            }
        });

        gameModeSwitchDialog.show();
    }


    /**
     * Uses the same dialog layout and shared field as the player dialog but flips the
     * "communityMode" preference instead.
     */
    public void showCommunityGameModeSwitchDialog() {

        gameModeSwitchDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        gameModeSwitchDialog.setContentView(R.layout.app_game_mode_switch_dialog);
        gameModeSwitchDialog.setCancelable(false);


        SharedPreferences loginPrefs = activity.getSharedPreferences(("mPlayloginPrefFile"), 0);

        final RelativeLayout cancelLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.cancel_layout);
        final RelativeLayout switchLayout = (RelativeLayout) gameModeSwitchDialog.findViewById(R.id.switch_layout);

        final TextView gameModeSwitchText = (TextView) gameModeSwitchDialog.findViewById(R.id.game_mode_change_txt);
        // A missing "communityMode" reads as 1, which shows the "old mode" text.
        if (loginPrefs.getInt("communityMode", 1) == 0) {
            gameModeSwitchText.setText("Switching will change the community device new mode");
        }
        else {
            gameModeSwitchText.setText("Switching will change the community device old mode");
        }


        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gameModeSwitchDialog.dismiss();
            }
        });

        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    cancelLayout.setBackgroundResource(R.drawable.pink_button_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    cancelLayout.setBackgroundResource(R.drawable.pink_button);
                }
                return false;
            }
        });

        // Toggles between 0 and 1; for example, stored 1 writes 0. Unlike the player dialog, this
        // does not call the service.
        switchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = loginPrefs.edit();
                if (loginPrefs.getInt("communityMode", 1) == 0) {
                    editor.putInt("communityMode", 1);
                }
                else {
                    editor.putInt("communityMode", 0);
                }
                editor.commit();
                gameModeSwitchDialog.dismiss();

            }
        });

        switchLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    switchLayout.setBackgroundResource(R.drawable.blue_button_pressed);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    switchLayout.setBackgroundResource(R.drawable.blue_button);
                }
                return false;
            }
        });

        gameModeSwitchDialog.show();
    }

    /**
     * The callback interface
     */
    public interface PlayerHeaderFragmentCallBack {
        /**
         * Called by the logo click with the drawer flag's new value.
         */
        void matchPokerIconClicked(boolean value);
    }
    public interface PlayerHeaderFragmentCallBack1 {
        /**
         * Used only when comingFrom is "coming from game replay": backButtonClicked for back and
         * replayHandShare for share.
         */
        void backButtonClicked();
        void replayHandShare();
    }

    public interface PlayerHeaderFragmentCallBackForResults {
        /**
         * Called by share when comingFrom is "coming from app results".
         */
        void resultsShare();
    }


    public interface PlayerHeaderFragmentCallBack2 {
        void backButtonClicked();
    }

}

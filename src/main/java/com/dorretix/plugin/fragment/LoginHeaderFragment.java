/*
 * Colors a header to show whether the remote multiplayer service is connected, and offers a back
 * button whose action depends on the host activity. Once the host activity exists, initConnection
 * turns a build-specific action into an explicit intent, binds it and passes the resulting IRemote
 * to the application's mService. The one serviceResponse receiver handles the service's broadcasts
 * for the current buildType. Connection, login and room events recolor playerHeaderLayout, either
 * by querying mService through updateConnectionStatus or directly. onResume refreshes the color as
 * well, so it is re-read whenever the fragment returns.
 */
package com.dorretix.plugin.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LoginActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.R;
import com.dorretix.plugin.common.Utils;

public class LoginHeaderFragment extends BaseFragment {
    RelativeLayout backBtn;
    /**
     * Holds the last status string read from the service; it is reset to empty when the remote
     * call fails.
     */
    String status = "";
    RelativeLayout playerHeaderLayout;
    RelativeLayout networkEnable;
    RelativeLayout shareEnable;
    RelativeLayout networkDisable;
    RelativeLayout shareDisable;

    /**
     * Creates a new fragment.
     */
    public LoginHeaderFragment() {

    }

    /**
     * The inflated header is kept in the inherited view field, where initUI looks up the header
     * layout and the back button.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // inflate the layout for the fragment
        view = inflater.inflate(R.layout.connection_header, container, false);
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initUI must run before any status update, because the color methods do nothing while
        // playerHeaderLayout is null.
        initUI();

        // The first bind has no package name. The two restart filters are registered for every
        // build, and the receiver's buildType check picks the one that counts.
        initConnection(null);
        activity.registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
        activity.registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
    }

    @Override
    public void onDestroyView() {
        // Unregistering removes every filter registered for serviceResponse, including those added
        // in initConnection.
        activity.unregisterReceiver(serviceResponse);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the status from mService on each resume, so the color matches the service's
        // current state.
        updateConnectionStatus();
    }

    /**
     * Initialize the UI on the toolbar layout
     */
    public void initUI() {

        playerHeaderLayout = (RelativeLayout) view.findViewById(R.id.player_header_layout);

        backBtn = (RelativeLayout) view.findViewById(R.id.back);
        // Back closes AboutActivity or HelpActivity, asks LoginActivity to handle it through
        // onBack, and does nothing in any other host.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof AboutActivity) {
                    getActivity().finish();
                } else if (getActivity() instanceof LoginActivity) {
                    ((LoginActivity)getActivity()).onBack();
                } else if (getActivity() instanceof HelpActivity) {
                    getActivity().finish();
                }
            }
        });

    }


    /**
     * Initialize the connection and register for receiver to get the update about connection
     */
    void initConnection(String pkgName) {

        // Each call installs a new callback. On connect it wraps the binder, fetches mService from
        // the application if none is held, hands it the IRemote, then recolors the header from the
        // new status.
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only iRemote is cleared; mService stays set, so the header keeps its color until
                // the next status update.
                iRemote = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {

                iRemote = IRemote.Stub.asInterface(service);
                if(mService == null) {
                    mService = application.getPzIRemote();
                }
                mService.setiRemote(iRemote);
                updateConnectionStatus();
            }


        };

        if (iRemote == null) {

            Intent it = new Intent();
            // buildType 1 picks the dev service action and 2 the release one; other values leave
            // the action unset.
            if (buildType == 1) {
                it.setAction("com.tellelio.service.MPServiceConnectionDev");
            } else if (buildType == 2) {
                it.setAction("com.tellelio.service.MPServiceConnection");
            }

            // This overload also receives buildType. A null result means nothing is bound and none
            // of the MP_ filters below are registered.
            Intent explicitIntent = BaseActivity.createExplicitFromImplicitIntent(context, it, pkgName, buildType);
            if (explicitIntent != null) {
                explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
                explicitIntent.putExtra("packageName", application.getPackageName());
                activity.bindService(explicitIntent,
                        mServiceConnection, Context.BIND_AUTO_CREATE);

                activity.registerReceiver(serviceResponse, new IntentFilter("MP_connection"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_login"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_logout"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));
                // MP_userExitRoom is registered here so the header can turn to the disconnected
                // color when this user leaves a room.
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_userExitRoom"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_roomVariablesUpdate"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_updateUserVC"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusReady"));
                activity.registerReceiver(serviceResponse, new IntentFilter("MP_bonusCollected"));

            }
        }
    }

    private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            // Broadcasts are ignored if they lack a buildType extra or carry another build's
            // value; the default 0 matches neither 1 nor 2.
            if (intent.hasExtra("buildType")) {
                if (buildType == intent.getIntExtra("buildType", 0)) {


                    // Yields "MP_DORRETIX_SERVICE_RESTARTED_DEV" for buildType 1 or
                    // "MP_DORRETIX_SERVICE_RESTARTED" for 2; for other values only an action of
                    // "MP_" alone would match.
                    String serviceRestartedIntent = "";
                    if (buildType == 1) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
                    } else if (buildType == 2) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
                    }

                    if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
                        Log.d("Main Activity Receiver", "DorreTix Service Restarted");
                        // Rebinds, to the package the restarted service names, only while no
                        // mService is held.
                        if (mService == null) {
                            String dorreTixServicePkgName = intent.getStringExtra("pkgName");
                            initConnection(dorreTixServicePkgName);
                        }
                    } else if (intent.getAction().equals("MP_connection")) {
                        // Connection changes are not read from the broadcast itself; the status is
                        // queried again from mService.
                        updateConnectionStatus();
                    } else if (intent.getAction().equals("MP_connectionLost")) {
                        updateConnectionStatus();
                    } else if (intent.getAction().equals("MP_login")) {
                        updateConnectionStatus();
                        String curZone = intent.getStringExtra("curZone");

                        // Comparing from the literal side means a missing curZone extra gives
                        // false instead of an exception.
                        if ("DorreTix".equals(curZone)) {
                        }

                    } else if (intent.getAction().equals("MP_logout")) {

                    } else if (intent.getAction().equals("MP_roomJoin")) {

                        // Joining a room sets the connected color directly, without querying
                        // mService.
                        showConnectStatus();
                    } else if (intent.getAction().equals("MP_userExitRoom")) {

                        // Only this user's own exit sets the disconnected color. The extra
                        // defaults to false, so a broadcast without it leaves the header
                        // unchanged.
                        boolean amIExited = intent.getBooleanExtra("amIExited", false);
                        if (amIExited) {
                            showDisconnectStatus();
                        }
                    } else if (intent.getAction().equals("MP_extensionResponse")) {

                        // valueOf throws for a null or unknown command name, and the catch
                        // swallows that.
                        serverCmd = intent.getStringExtra("cmd");

                        try {
                            switch (Utils.serverCommands.valueOf(serverCmd)) {


                            }
                        } catch (Exception e) {/*no enum*/}
                    } else if (intent.getAction().equals("MP_updateUserVC")) {
                    } else if (intent.getAction().equals("MP_bonusReady")) {
                    } else if (intent.getAction().equals("MP_bonusCollected")) {
                    } else if (intent.getAction().equals("MP_BAUIDU")) {
                    }
                }
            }
        }
    };


    /**
     * Maps the service status to a color. "LOGGED_IN" and "CONNECTED" give the connected color;
     * any other string, including the value left after a RemoteException, gives the disconnected
     * color, as does having no mService.
     */
    public void updateConnectionStatus() {
        if (mService != null) {

            try {
                status = mService.getConnectionStatus();
            } catch (RemoteException e) {
                e.printStackTrace();
                status = "";
            }

            if (status.equals("LOGGED_IN")) {
                showConnectStatus();
            } else if (status.equals("CONNECTED")) {
                showConnectStatus();
            } else {
                showDisconnectStatus();
            }
        } else {
            showDisconnectStatus();
        }
    }


    public void showDisconnectStatus() {


        // Does nothing until initUI has found the layout.
        if (playerHeaderLayout != null) {
            // A red background marks the disconnected state.
            playerHeaderLayout.setBackgroundColor(Color.parseColor("#F14040"));
        }
    }

    public void showConnectStatus() {
        if (playerHeaderLayout != null) {
            // A blue background marks a connected or logged-in state.
            playerHeaderLayout.setBackgroundColor(Color.parseColor("#2996d7"));
        }
    }


}

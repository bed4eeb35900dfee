/*
 * Shows a rating leaderboard for the selected game, filtered by a level tab, a country and a
 * league, and loads it one page at a time through the remote service held in mService. Requests go
 * out as JSON extension commands, and answers come back as broadcasts to serviceResponse, which
 * dispatches on the command name. Those handlers rebuild the country, league, leaderboard and
 * payment-reason lists in place and tell their adapters to redraw. The shared flag isEndLessScroll
 * and the last-row cursor fields decide whether a leaderboard answer replaces the list or extends
 * it. Once the service binds, the connection callback starts the country and league lookups and,
 * unless the membership value is 1, either a club prompt or a payment-reason lookup that leads to
 * an in-app purchase dialog.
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
import android.graphics.Color;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.adapter.CountrySpinnerAdapter;
import com.dorretix.plugin.adapter.LeaderBoardAdapter;
import com.dorretix.plugin.adapter.LeagueSpinnerAdapter;
import com.dorretix.plugin.adapter.PaymentReasonsDialogAdapter;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.Country;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.LeaderBoardData;
import com.dorretix.plugin.dto.League;
import com.dorretix.plugin.dto.PaymentReason;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.dorretix.plugin.style.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-to-refresh listener and as the callback the payment-reason adapter calls
 * when a row is tapped; everything else is driven by the lifecycle methods and the broadcast
 * receiver below.
 */
public class LeaderBoardActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        PaymentReasonsDialogAdapter.PaymentReasonsDialogCallBack {

    /**
     * Static, so every instance of this activity shares it; onCreate assigns it from
     * getApplication() before anything else reads it.
     */
    static GameApplication application;
    private SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView leaderBoardListView;
    RelativeLayout tab1Layout, tab2Layout, countrySelectionLayout, leagueSelectionLayout;
    ListView countryListView, leagueListView, paymentReasonsListView;
    LinearLayout spinnerLayout;
    TextView tab1Text, tab2Text, tab1Image, tab2Image, countryName, leagueName, countryIcon, leagueIcon, countryDropdownIcon, leagueDropdownIcon, noLbData;
    /**
     * The same list object is handed to LeaderBoardAdapter and is never reassigned in this class;
     * it is only cleared and refilled, so the adapter always sees the current rows.
     */
    List<LeaderBoardData> leaderBoardDataList = new ArrayList<LeaderBoardData>();
    /**
     * Passed to CountrySpinnerAdapter and, like the leaderboard list, only cleared and refilled in
     * place.
     */
    List<Country> countriesList = new ArrayList<Country>();
    /**
     * Passed to LeagueSpinnerAdapter; updateLeagueData always puts a synthetic 'All Leagues' row
     * with id 0 at index 0.
     */
    List<League> leaguesList = new ArrayList<League>();
    LeaderBoardAdapter leaderBoardAdapter = null;
    /**
     * Scratch reference: setLeaderBoardData points it at each parsed row, and onLoadMore points it
     * at the last row to read the paging cursor.
     */
    LeaderBoardData leaderBoardData;
    /**
     * Sent to the server as 'level' and placed in the share link. initUI replaces this default
     * with 2 or 3 based on the inventory value, and the tab listeners switch between those two
     * values.
     */
    int selectedTab = 2;
    String selectedCountryName = "";
    String selectedLeagueName = "";
    String selectedCountryFipsCode = "";
    int selectedCountryId = 0;
    /**
     * League id 0 is the 'All Leagues' entry, so a request with league 0 carries no league filter
     * value of its own.
     */
    long selectedLeagueId = 0;
    CountrySpinnerAdapter countrySpinnerAdapter;
    LeagueSpinnerAdapter leagueSpinnerAdapter;
    SharedPreferences loginPrefs;
    GameDetails selectedGame;
    /**
     * True while the most recent request sent was a next-page request. setLeaderBoardData reads it
     * to choose between appending and replacing, so it reflects the last request sent, not the one
     * being answered.
     */
    boolean isEndLessScroll;
    /**
     * Cursor copied from the last loaded row in onLoadMore and sent as lDSNo, lDUId and lDRating,
     * so the next page starts after that row.
     */
    int lastRecordSno, lastRecordUserId, lastRecordUserRating;
    /**
     * userId is parsed from preferences and passed to LeaderBoardAdapter; comingFrom holds the
     * fromMainMenu extra read in onBack.
     */
    int userId, comingFrom = 0;
    Bundle extras;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Null until the billing service binds and again after it disconnects. onDestroy uses that to
     * decide whether to unbind, and showDialogForPayment calls through it.
     */
    public IInAppBillingService iapBillingService;
    /**
     * annoyingDialog is shared by showDialogForPayment and showDialogForClub; each show method
     * builds a fresh Dialog and stores it here.
     */
    Dialog paymentReasonsDialog, bronzeDialog, annoyingDialog;
    PlayerHeaderFragment playerHeader;
    /**
     * Filled by updatePaymentReasons. showDialogForPayment buys only the first entry's product,
     * while the reasons dialog adapter shows the whole list.
     */
    List<PaymentReason> paymentReasonList = new ArrayList<PaymentReason>();
    PaymentReasonsDialogAdapter paymentReasonsDialogAdapter;
    /**
     * Reason id passed to PaymentActivity; set to the first reason when the list loads and moved
     * by updatePaymentReason.
     */
    int selectedReasonId = 0;

    /**
     * Connection for the in-app billing service bound at the end of onCreate; it only stores or
     * clears the binder proxy.
     */
    ServiceConnection iapBillingServiceConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            iapBillingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface wraps the raw binder in the generated AIDL proxy so billing calls can be
            // made on it.
            iapBillingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        application = (GameApplication) getApplication();
        // mService comes from the application object. The leaderboard requests are skipped while
        // it is null, and the service-restart broadcast rebinds only while it is null.
        mService = application.getPzIRemote();

        // Inflates into framelayout, a container held by the base activity, so every findViewById
        // call in initUI must come after this line.
        getLayoutInflater().inflate(R.layout.leader_board, framelayout);

        // Points the shared controller at this activity; onResume repeats the first two calls each
        // time the screen comes back to the front.
        MPlayController.setContext(getApplicationContext());
        MPlayController.setActivity(this);
        MPlayController.application = application;

        // The transaction begun here is committed in initPlayerHeaderUI, and a FragmentTransaction
        // can be committed only once.
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();

        loginPrefs = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);
        // Stored as a string. The default "0" gives user id 0, and a non-numeric value would throw
        // NumberFormatException here.
        userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
        selectedCountryName = loginPrefs.getString("countryName", "");

        // With no saved country the label reads '-Select-', and selectedCountryId falls back to 0
        // two lines below.
        if (selectedCountryName.equals("")) {
            selectedCountryName = "-Select-";
        }

        selectedLeagueName = loginPrefs.getString("leagueName", "");
        // The saved league name is read and then overwritten, so the screen always opens on 'All
        // Leagues' with league id 0.
        selectedLeagueName = "All Leagues";
        selectedCountryFipsCode = loginPrefs.getString("countryFipsCode", "");
        selectedCountryId = loginPrefs.getInt("countryId", 0);

        // Null when the activity was started without extras; onBack handles that case.
        extras = getIntent().getExtras();

        // initUI must run before initConnection and displayLeaderBoardData, because the connection
        // callback and the adapter setup both use views and adapters that initUI creates.
        initUI();

        initConnection(null);

        initPlayerHeaderUI();

        displayLeaderBoardData();
        // Both restart actions are registered. The receiver compares the buildType extra with this
        // build and builds the expected action name, so only the matching variant is acted on.
        registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
        registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
        // Swipe gestures call onRefresh, which reloads the first page.
        swipeRefreshLayout.setOnRefreshListener(this);

        /** Code for InAppBilling Support **/
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Since Android 5.0, bindService rejects implicit service intents, so the package is set
        // explicitly.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, iapBillingServiceConn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {

        // activityName is what the receiver compares against the controller's current activity
        // before it handles logout, payment reasons and medal updates.
        application.setCurrentActivity(10);
        activityName = getClass().getName();
        MPlayController.setContext(getApplicationContext());
        MPlayController.setActivity(this);

        super.onResume();
        // Rebuilds the adapter and scroll listener. displayLeaderBoardData removes the previous
        // scroll listener first, so the call from onCreate does not leave a duplicate.
        displayLeaderBoardData();
        // Posting defers the work until the layout has run, so the refresh spinner is set on a
        // laid-out view. The spinner is cleared in setLeaderBoardData, in the noLBData branch or
        // in displayLeaderBoardData.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        // Resetting the scroll listener before a first-page
                                        // request lets onLoadMore fire again from the top of the
                                        // list.
                                        scrollListener.resetState();
                                        sendRequestForLeaderBoardData();
                                    }
                                }
        );
    }

    @Override
    protected void onDestroy() {
        /** Code for InAppBilling Support **/
        if (iapBillingService != null) {
            unbindService(iapBillingServiceConn);
        }
        // One call drops every filter registered for serviceResponse, including those added in
        // initConnection.
        unregisterReceiver(serviceResponse);
        super.onDestroy();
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

    /**
     * Looks up the views, picks the starting level tab from the remote inventory value, and wires
     * the tab, dropdown and list-item listeners. It reads application.getSelectedGame() and
     * mService directly, so both must be non-null when onCreate calls it.
     */
    private void initUI() {

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        leaderBoardListView = (RecyclerView) findViewById(R.id.leader_board_data_list);
        countrySelectionLayout = (RelativeLayout) findViewById(R.id.country_selection_layout);
        noLbData = (TextView) findViewById(R.id.no_lb_data);
        countryName = (TextView) findViewById(R.id.country_name);
        countryIcon = (TextView) findViewById(R.id.country_icon);
        countryDropdownIcon = (TextView) findViewById(R.id.country_name_down_arrow);
        leagueSelectionLayout = (RelativeLayout) findViewById(R.id.league_selection_layout);
        leagueName = (TextView) findViewById(R.id.league_name);
        leagueIcon = (TextView) findViewById(R.id.league_icon);
        leagueDropdownIcon = (TextView) findViewById(R.id.league_name_down_arrow);
        countryListView = (ListView) findViewById(R.id.country_list_view);
        leagueListView = (ListView) findViewById(R.id.league_list_view);
        spinnerLayout = (LinearLayout) findViewById(R.id.spinner_layout);
        tab1Layout = (RelativeLayout) findViewById(R.id.tab_1);
        tab1Text = (TextView) findViewById(R.id.tab_1_text);
        tab1Image = (TextView) findViewById(R.id.tab_1_icon);
        tab2Image = (TextView) findViewById(R.id.tab_2_icon);
        tab2Layout = (RelativeLayout) findViewById(R.id.tab_2);
        tab2Text = (TextView) findViewById(R.id.tab_2_text);

        int playerXp = 0;
        try {
            // On RemoteException playerXp stays 0, which falls into the final branch below.
            playerXp = mService.getInventoryData(2, application.getSelectedGame().getGameId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // Value 2 starts on level 2 with tab2Layout filled. Any other value, including 3 and the 0
        // left by a failed call, starts on level 3 with tab1Layout filled.
        if (playerXp == 2) {
            tab1Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab2Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab1Layout.setBackgroundColor(Color.parseColor("#00000000"));
            tab2Layout.setBackgroundColor(Color.parseColor("#2996d7"));
            selectedTab = 2;
            tab1Image.setTextColor(Color.parseColor("#868686"));
            tab2Image.setTextColor(Color.parseColor("#241e20"));
            countryIcon.setTextColor(Color.parseColor("#868686"));
            leagueIcon.setTextColor(Color.parseColor("#868686"));
        } else if (playerXp == 3) {
            tab1Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab2Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab1Layout.setBackgroundColor(Color.parseColor("#2996d7"));
            tab2Layout.setBackgroundColor(Color.parseColor("#00000000"));
            selectedTab = 3;
            tab1Image.setTextColor(Color.parseColor("#241e20"));
            tab2Image.setTextColor(Color.parseColor("#dea124"));
            countryIcon.setTextColor(Color.parseColor("#dea124"));
            leagueIcon.setTextColor(Color.parseColor("#dea124"));
        } else {
            tab1Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab2Text.setTextColor(Color.parseColor("#FFFFFF"));
            tab1Layout.setBackgroundColor(Color.parseColor("#2996d7"));
            tab2Layout.setBackgroundColor(Color.parseColor("#00000000"));
            selectedTab = 3;
            tab1Image.setTextColor(Color.parseColor("#241e20"));
            tab2Image.setTextColor(Color.parseColor("#dea124"));
            countryIcon.setTextColor(Color.parseColor("#dea124"));
            leagueIcon.setTextColor(Color.parseColor("#dea124"));
        }

        // Switches to level 2. The colours are reapplied on every tap, but the list is cleared and
        // refetched only when the level actually changes, so a repeated tap sends no request.
        View.OnClickListener tab1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Text.setTextColor(Color.parseColor("#FFFFFF"));
                tab2Text.setTextColor(Color.parseColor("#FFFFFF"));
                tab1Layout.setBackgroundColor(Color.parseColor("#00000000"));
                tab2Layout.setBackgroundColor(Color.parseColor("#2996d7"));
                tab1Image.setTextColor(Color.parseColor("#868686"));
                tab2Image.setTextColor(Color.parseColor("#241e20"));
                countryIcon.setTextColor(Color.parseColor("#868686"));
                leagueIcon.setTextColor(Color.parseColor("#868686"));
                if (selectedTab != 2) {
                    // The list is emptied before the adapter is notified, so old rows disappear
                    // before the new first page arrives.
                    leaderBoardDataList.clear();
                    selectedTab = 2;
                    leaderBoardDataList.clear();
                    // Click handlers already run on the UI thread, so runOnUiThread executes this
                    // Runnable at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leaderBoardAdapter != null) {
                                leaderBoardAdapter.notifyDataSetChanged();
                                leaderBoardListView.invalidate();
                            }
                        }
                    });
                    // A fresh level starts paging again from the top; the open dropdowns are
                    // closed afterwards.
                    scrollListener.resetState();
                    sendRequestForLeaderBoardData();
                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);
                }
            }
        };
        tab1Layout.setOnClickListener(tab1Listener);
        tab1Text.setOnClickListener(tab1Listener);

        // Mirror of tab1Listener for level 3, with tab1Layout filled and the other icon colour
        // set.
        View.OnClickListener tab2Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tab1Text.setTextColor(Color.parseColor("#FFFFFF"));
                tab2Text.setTextColor(Color.parseColor("#FFFFFF"));
                tab1Layout.setBackgroundColor(Color.parseColor("#2996d7"));
                tab2Layout.setBackgroundColor(Color.parseColor("#00000000"));
                tab1Image.setTextColor(Color.parseColor("#241e20"));
                tab2Image.setTextColor(Color.parseColor("#dea124"));
                countryIcon.setTextColor(Color.parseColor("#dea124"));
                leagueIcon.setTextColor(Color.parseColor("#dea124"));
                if (selectedTab != 3) {
                    leaderBoardDataList.clear();
                    selectedTab = 3;
                    leaderBoardDataList.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leaderBoardAdapter != null) {
                                leaderBoardAdapter.notifyDataSetChanged();
                                leaderBoardListView.invalidate();
                            }
                        }
                    });
                    scrollListener.resetState();
                    sendRequestForLeaderBoardData();
                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);
                }
            }
        };
        tab2Layout.setOnClickListener(tab2Listener);
        tab2Text.setOnClickListener(tab2Listener);

        // Toggles the country dropdown. An open country list closes the whole spinner area;
        // otherwise the country list opens and the league list hides, so at most one list shows at
        // a time.
        View.OnClickListener countrySelectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countryListView.getVisibility() == View.VISIBLE) {
                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);
                } else {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    countryListView.setVisibility(View.VISIBLE);
                    leagueListView.setVisibility(View.GONE);
                }
            }
        };
        countrySelectionLayout.setOnClickListener(countrySelectionListener);
        countryName.setOnClickListener(countrySelectionListener);
        countryDropdownIcon.setOnClickListener(countrySelectionListener);

        // Same toggle for the league list. Opening it hides the country list.
        View.OnClickListener leagueSelectionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leagueListView.getVisibility() == View.VISIBLE) {
                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);
                } else {
                    spinnerLayout.setVisibility(View.VISIBLE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.VISIBLE);
                }
            }
        };
        leagueSelectionLayout.setOnClickListener(leagueSelectionListener);
        leagueName.setOnClickListener(leagueSelectionListener);
        leagueDropdownIcon.setOnClickListener(leagueSelectionListener);

        // The adapters are built on the same list objects that the update methods clear and refill
        // in place.
        countrySpinnerAdapter = new CountrySpinnerAdapter(this, countriesList);
        leagueSpinnerAdapter = new LeagueSpinnerAdapter(this, leaguesList);
        countryListView.setAdapter(countrySpinnerAdapter);
        countryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Picking the country already selected does nothing. The comparison is by name, so
                // two entries with the same name count as the same choice.
                Country country = countriesList.get(position);
                if (!selectedCountryName.equals(country.getCountryName())) {
                    selectedCountryName = country.getCountryName();
                    selectedCountryFipsCode = country.getFipsCode();
                    selectedCountryId = country.getCountryId();
                    countryName.setText(selectedCountryName);
                    // The selection flags are rewritten on a copy, which is then copied back into
                    // countriesList, so exactly one entry, the clicked one, ends up flagged.
                    List<Country> cList = new ArrayList<Country>();
                    cList.addAll(countriesList);
                    for (int i = 0; i < cList.size(); i++) {
                        cList.get(i).setIsSelected(false);
                    }
                    cList.get(position).setIsSelected(true);
                    countriesList.clear();
                    countriesList.addAll(cList);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (countrySpinnerAdapter != null) {
                                countrySpinnerAdapter.notifyDataSetChanged();
                                countryListView.invalidate();
                            }
                        }
                    });

                    // A new country resets the league to 'All Leagues' with id 0 and empties the
                    // league list until getSearchedLeagues answers for the new FIPS code.
                    selectedLeagueName = "All Leagues";
                    selectedLeagueId = 0;
                    leagueName.setText(selectedLeagueName);
                    leaguesList.clear();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leagueSpinnerAdapter != null) {
                                leagueSpinnerAdapter.notifyDataSetChanged();
                                leagueListView.invalidate();
                            }
                        }
                    });

                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);

                    // The league lookup and the leaderboard request are both sent here. Their
                    // answers arrive separately through the receiver, in whatever order the
                    // service delivers them.
                    sendRequestForLeagueSearch("", selectedCountryFipsCode);
                    leaderBoardDataList.clear();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leaderBoardAdapter != null) {
                                leaderBoardAdapter.notifyDataSetChanged();
                                leaderBoardListView.invalidate();
                            }
                        }
                    });
                    // This first-page request carries the new country id with league 0.
                    sendRequestForLeaderBoardData();
                }
            }
        });

        leagueListView.setAdapter(leagueSpinnerAdapter);
        leagueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Uses the same name-based guard as the country list. The 'All Leagues' row
                // carries id 0, which the request then sends as the league.
                League league = leaguesList.get(position);
                if (!selectedLeagueName.equals(league.getLeagueName())) {
                    selectedLeagueName = league.getLeagueName();
                    selectedLeagueId = league.getLeagueId();
                    leagueName.setText(selectedLeagueName);
                    leaderBoardDataList.clear();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leaderBoardAdapter != null) {
                                leaderBoardAdapter.notifyDataSetChanged();
                                leaderBoardListView.invalidate();
                            }
                        }
                    });
                    // Sent before the selection flags change. The request reads only
                    // selectedLeagueId and the other filter fields, so this order does not affect
                    // what is sent.
                    sendRequestForLeaderBoardData();

                    List<League> lList = new ArrayList<League>();
                    lList.addAll(leaguesList);

                    for (int i = 0; i < lList.size(); i++) {
                        lList.get(i).setIsSelected(false);
                    }
                    // As with countries, exactly one league, the tapped one, ends up flagged.
                    lList.get(position).setIsSelected(true);
                    leaguesList.clear();
                    leaguesList.addAll(lList);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leagueSpinnerAdapter != null) {
                                leagueSpinnerAdapter.notifyDataSetChanged();
                                leagueListView.invalidate();
                            }
                        }
                    });

                    spinnerLayout.setVisibility(View.GONE);
                    countryListView.setVisibility(View.GONE);
                    leagueListView.setVisibility(View.GONE);
                }
            }
        });

        countryName.setText(selectedCountryName);
        leagueName.setText(selectedLeagueName);
    }

    /**
     * Shares a link that carries the current filters as query parameters, titled with the user
     * name followed by "'s Leader Board". For userId 42, country 5, league 0, level 3 and game 7
     * the query is userId=42&country=5&league=0&level=3&gameId=7. buildType 2 and 1 pick different
     * hosts; any other value shares nothing.
     */
    public void leaderboardShare() {
        int userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
        String userName = loginPrefs.getString("userName", "");

        if (buildType == 2) {
            shareTextIntent(new StringBuffer("portal.example/ClubAdminPortal/mp-results-rating-leader-bord.html?").append("userId=").append(userId).append("&country=").append(selectedCountryId).append("&league=").append(selectedLeagueId).append("&level=").append(selectedTab).append("&gameId=").append(application.getSelectedGame().getGameId()).toString(), new StringBuffer(userName).append("'s Leader Board").toString());
        } else if (buildType == 1) {
            shareTextIntent(new StringBuffer("portal-dev.example/ClubAdminPortal/mp-results-rating-leader-bord.html?").append("userId=").append(userId).append("&country=").append(selectedCountryId).append("&league=").append(selectedLeagueId).append("&level=").append(selectedTab).append("&gameId=").append(application.getSelectedGame().getGameId()).toString(), new StringBuffer(userName).append("'s Leader Board").toString());
        }
    }


    /**
     * Shows the membership prompt. A tap on the payment area starts an in-app purchase of the
     * first payment reason's product, or opens profile settings when no club is saved.
     * updatePaymentReasons calls it once at least one reason has arrived.
     */
    public void showDialogForPayment() {

        annoyingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        annoyingDialog.setContentView(R.layout.annoying_popup);
        annoyingDialog.setCancelable(true);

        final RelativeLayout paymentLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.payment_layout);
        TextView joinLabel = (TextView) annoyingDialog.findViewById(R.id.join_label);
        joinLabel.setText(getString(R.string.annoying_popup_leaderboard));
        TextView statusText = (TextView) annoyingDialog.findViewById(R.id.status_text);

        // Membership value 2 shows the join text; every other value, including the default 0,
        // shows the renew text.
        if (loginPrefs.getInt("membership", 0) == 2) {
            statusText.setText(getString(R.string.join_now));
        } else {
            statusText.setText(getString(R.string.renew_now));
        }

        paymentLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The prompt closes before any purchase step, so a failure below leaves no
                        // dialog open.
                        annoyingDialog.dismiss();

                        // With no reasons loaded, the tap only closes the dialog.
                        if (paymentReasonList.size() > 0) {
                            final String selectedClub = loginPrefs.getString("clubName", "");
                            // A saved club name is required to buy. An empty name or '--' sends
                            // the user to profile settings instead.
                            if (selectedClub != null && !selectedClub.equals("") && !selectedClub.equals("--")) {
                                try {
                                    Bundle skuBundle = new Bundle();
                                    ArrayList<String> skuList = new ArrayList<String>();
                                    // Only the first reason's product id is queried and bought.
                                    skuList.add(paymentReasonList.get(0).getGoogleProductId());
                                    skuBundle.putStringArrayList("ITEM_ID_LIST", skuList);
                                    // Billing API version 3, item type 'inapp'. If the billing
                                    // service has not bound yet, iapBillingService is null, and
                                    // the resulting exception is caught below, so the tap does
                                    // nothing more.
                                    Bundle skuDetailsBundle = iapBillingService.getSkuDetails(3, getPackageName(), "inapp", skuBundle);
                                    int skuResponseCode = skuDetailsBundle.getInt("RESPONSE_CODE");
                                    // Response code 0 means success in the billing API; any other
                                    // code shows the no-product toast.
                                    if (skuResponseCode == 0) {
                                        String skuDetails = skuDetailsBundle.getStringArrayList("DETAILS_LIST").get(0);
                                        JSONObject skuDetailsJson = new JSONObject(skuDetails);
                                        // Micros are turned into whole units by long division,
                                        // which drops the fraction: 4990000 micros gives 4.
                                        // amount, currency and reasonId are fields of the base
                                        // activity.
                                        amount = skuDetailsJson.getLong("price_amount_micros") / 1000000;
                                        currency = skuDetailsJson.getString("price_currency_code");
                                        reasonId = paymentReasonList.get(0).getReasonId();

                                        Bundle buyIntentBundle = iapBillingService.getBuyIntent(3, getPackageName(), paymentReasonList.get(0).getGoogleProductId(), "inapp", "");

                                        int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
                                        if (responseCode == 0) {
                                            // The pending intent in BUY_INTENT opens the store's
                                            // purchase screen.
                                            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                                            // Request code 1001 tags the purchase result when it
                                            // is delivered back to onActivityResult.
                                            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0),
                                                    Integer.valueOf(0), Integer.valueOf(0));
                                        } else if (responseCode == 7) {
                                            // Item already owned: report existing purchases of this product to the server
                                            Toast.makeText(LeaderBoardActivity.this, R.string.product_already_purchased, Toast.LENGTH_SHORT).show();

                                            // A null continuation token asks for the first page of
                                            // owned items. The returned token is read but not
                                            // followed, so only that page is scanned.
                                            Bundle ownedItems = iapBillingService.getPurchases(3, getPackageName(), "inapp", null);

                                            if (ownedItems.getInt("RESPONSE_CODE") == 0) {
                                                ArrayList<String> ownedSkus = ownedItems
                                                        .getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                                                ArrayList<String> purchaseDataList = ownedItems
                                                        .getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                                                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                                                ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                                                // The three lists are aligned by index, so entry i
                                                // of each describes the same purchase. Every owned
                                                // purchase of this product is sent to the server
                                                // with its signature and the game id.
                                                for (int i = 0; i < purchaseDataList.size(); ++i) {
                                                    String purchaseData = purchaseDataList.get(i);
                                                    String signature = signatureList.get(i);
                                                    String sku = ownedSkus.get(i);
                                                    if (sku.equals(paymentReasonList.get(0).getGoogleProductId())) {
                                                        sendRequestForPaymentMade(purchaseData, signature, application.getSelectedGame().getGameId());
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        Toast.makeText(LeaderBoardActivity.this, "There is no product with given sku.", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Intent intent = new Intent(LeaderBoardActivity.this, ProfileSettingsActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                });

        // Swaps only the pressed and normal backgrounds. Returning false leaves the event
        // unconsumed, so the click listener still fires.
        paymentLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    paymentLayout.setBackgroundResource(R.drawable.green_button_pressed);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    paymentLayout.setBackgroundResource(R.drawable.green_button);
                }
                return false;
            }
        });

        // Both the close area and the close icon below just dismiss the prompt.
        RelativeLayout closeIconLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.close_icon_layout);
        closeIconLayout.setOnClickListener(
                new View.OnClickListener() {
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


    /**
     * Prompt shown from the connection callback when membership is not 1 and no club is saved. Its
     * button dismisses the prompt and opens profile settings.
     */
    public void showDialogForClub() {

        annoyingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        annoyingDialog.setContentView(R.layout.annoying_popup_club);
        annoyingDialog.setCancelable(true);
        TextView cancelDialog = (TextView) annoyingDialog.findViewById(R.id.close_icon);
        final RelativeLayout profileLayout = (RelativeLayout) annoyingDialog.findViewById(R.id.profile_layout);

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

        // Pressed-state feedback only; returning false lets the click through.
        profileLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    profileLayout.setBackgroundResource(R.drawable.blue_button_pressed);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    profileLayout.setBackgroundResource(R.drawable.blue_button);
                }
                return false;
            }
        });

        annoyingDialog.show();

    }

    public void startProfileActivity() {
        Intent intent = new Intent(this, ProfileSettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Lists paymentReasonList, with this activity as the adapter's selection callback. Confirm
     * dismisses and opens PaymentActivity with selectedReasonId; cancel only dismisses. It must
     * run before updatePaymentReason, which uses the list view and adapter created here.
     */
    public void showPaymentReasonsDialog() {

        paymentReasonsDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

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
     * The reason id travels as the int extra 'reasonId'.
     */
    public void startPaymentActivity() {
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("reasonId", selectedReasonId);
        startActivity(intent);
    }

    /**
     * Builds a new adapter and layout manager on each call and attaches a new scroll listener tied
     * to that layout manager. The old listener is removed first, so onCreate followed by onResume
     * does not leave two listeners that each request the next page.
     */
    public void displayLeaderBoardData() {
        leaderBoardAdapter = new LeaderBoardAdapter(this, application, mService, leaderBoardDataList, userId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        leaderBoardListView.setLayoutManager(linearLayoutManager);
        leaderBoardListView.setItemAnimator(new DefaultItemAnimator());
        if (scrollListener != null) {
            leaderBoardListView.removeOnScrollListener(scrollListener);
        }
        scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The last loaded row is the paging cursor: its serial number, user id and rating
                // go into the next-page request.
                leaderBoardData = leaderBoardDataList.get(leaderBoardDataList.size() - 1);
                lastRecordSno = leaderBoardData.getsNo();
                lastRecordUserId = leaderBoardData.getUserId();
                lastRecordUserRating = leaderBoardData.getRating();
                sendRequestForLeaderBoardDataOnScroll();
            }
        };

        leaderBoardListView.addOnScrollListener(scrollListener);
        leaderBoardListView.setAdapter(leaderBoardAdapter);
        // Clears any spinner left from an earlier load, since a fresh adapter has been attached.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Adds the player header fragment to player_header_layout using the transaction begun in
     * onCreate. A second call would commit that transaction again, which throws
     * IllegalStateException.
     */
    @SuppressLint("NewApi")
    public void initPlayerHeaderUI() {
        playerHeaderLayout = (RelativeLayout) findViewById(R.id.player_header_layout);
        playerHeader = new PlayerHeaderFragment();
        fr = playerHeader;
        fragmentTransaction.add(R.id.player_header_layout, fr);
        fragmentTransaction.commit();
    }

    /**
     * Back goes through onBack instead of the default finish.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    public void gotoBack() {
        onBack();
    }

    /**
     * getInt returns 0 when fromMainMenu is absent, so only an explicit 1 goes to the game lobby.
     * Every other case, including missing extras, opens BotTournamentActivity without calling
     * finish().
     */
    public void onBack() {
        if (extras != null) {
            comingFrom = extras.getInt("fromMainMenu");
            if (comingFrom == 1) {
                gotoGameLobbyScreen();
            } else {
                Intent intent = new Intent(this, BotTournamentActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, BotTournamentActivity.class);
            startActivity(intent);
        }
    }

    /**
     * First-page request: it clears the scroll flag so the answer replaces the list, and sends the
     * current game, country, league and level with es=false. Nothing is sent while no game is
     * selected or the service is null.
     */
    public void sendRequestForLeaderBoardData() {

        selectedGame = application.getSelectedGame();

        isEndLessScroll = false;

        if (selectedGame != null && mService != null) {
            JSONObject reqJson = new JSONObject();
            try {
                reqJson.put("gameId", selectedGame.getGameId());
                reqJson.put("country", selectedCountryId);
                reqJson.put("league", selectedLeagueId);
                reqJson.put("level", selectedTab);
                reqJson.put("es", false);
                mService.sendExtensionRequest("getRatingLBData", reqJson.toString(), false, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Next-page request: it sets the scroll flag so the answer is appended, and adds the last
     * row's user id, rating and serial number as lDUId, lDRating and lDSNo with es=true. It uses
     * the same command name as the first-page request; only es and the cursor fields differ.
     */
    public void sendRequestForLeaderBoardDataOnScroll() {

        selectedGame = application.getSelectedGame();

        isEndLessScroll = true;

        if (selectedGame != null && mService != null) {
            JSONObject reqJson = new JSONObject();
            try {
                reqJson.put("gameId", selectedGame.getGameId());
                reqJson.put("country", selectedCountryId);
                reqJson.put("league", selectedLeagueId);
                reqJson.put("level", selectedTab);
                reqJson.put("lDUId", lastRecordUserId);
                reqJson.put("lDRating", lastRecordUserRating);
                reqJson.put("lDSNo", lastRecordSno);
                reqJson.put("es", true);
                mService.sendExtensionRequest("getRatingLBData", reqJson.toString(), false, 3);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects a JSON array of country objects. The entry whose name equals selectedCountryName is
     * flagged. If parsing fails part way, the countries read so far still replace the list.
     */
    public void updateCountryData(String countriesJsonString) {
        List<Country> countryList = new ArrayList<Country>();
        try {
            JSONArray jsonArray = new JSONArray(countriesJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                Country country = new Country();
                country.fromJsonString(jsonArray.getJSONObject(i).toString());

                if (country.getCountryName().equals(selectedCountryName)) {
                    country.setIsSelected(true);
                } else {
                    country.setIsSelected(false);
                }
                countryList.add(country);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        countriesList.clear();
        countriesList.addAll(countryList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (countrySpinnerAdapter != null) {
                    countrySpinnerAdapter.notifyDataSetChanged();
                    countryListView.invalidate();
                }
            }
        });
    }

    /**
     * Expects an object with a 'leagues' array. A synthetic 'All Leagues' entry with id 0 and the
     * current FIPS code always comes first, so the list is never empty even when parsing fails:
     * two leagues from the server give three rows.
     */
    public void updateLeagueData(String leaguesJsonString) {
        List<League> leagueList = new ArrayList<League>();
        League league = new League();
        league.setLeagueName("All Leagues");
        league.setLeagueId(0);
        league.setFipsCode(selectedCountryFipsCode);

        leagueList.add(league);
        try {
            JSONObject jsonObject = new JSONObject(leaguesJsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("leagues");
            for (int i = 0; i < jsonArray.length(); i++) {
                League league1 = new League();
                league1.fromJsonString(jsonArray.getJSONObject(i).toString());
                // The saved league is recognised by name, the same rule the league click handler
                // uses.
                if (league1.getLeagueName().equals(selectedLeagueName)) {
                    league1.setIsSelected(true);
                } else {
                    league1.setIsSelected(false);
                }
                leagueList.add(league1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        leaguesList.clear();
        leaguesList.addAll(leagueList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leagueSpinnerAdapter != null) {
                    leagueSpinnerAdapter.notifyDataSetChanged();
                    leagueListView.invalidate();
                }
            }
        });
    }

    /**
     * The answer arrives as the searchedCountries command and lands in updateCountryData.
     */
    public void sendRequestForCountrySearch(String countryName) {
        JSONObject json = new JSONObject();
        try {
            json.put("srchStr", countryName);
            mService.sendExtensionRequest("getSearchedCountries", json.toString(), false, 3);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The answer arrives as the leagues command and lands in updateLeagueData. The FIPS code is
     * sent under the key ifpsCode.
     */
    public void sendRequestForLeagueSearch(String leagueName, String ifpsCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("srchStr", leagueName);
            json.put("ifpsCode", ifpsCode);
            mService.sendExtensionRequest("getSearchedLeagues", json.toString(), false, 3);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a JSON array of rows, then replaces or appends according to isEndLessScroll. A first
     * page of 20 rows leaves 20; a next-page answer of 20 more gives 40. On a parse error the rows
     * read before it are still used.
     */
    public void setLeaderBoardData(String serverResponse) {
        swipeRefreshLayout.setRefreshing(false);
        List<LeaderBoardData> leaderBoardList = new ArrayList<LeaderBoardData>();
        try {
            JSONArray jsonArray = new JSONArray(serverResponse);
            for (int i = 0; i < jsonArray.length(); i++) {
                leaderBoardData = new LeaderBoardData();
                leaderBoardData.fromJSonString(jsonArray.getString(i));
                leaderBoardList.add(leaderBoardData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A first-page answer drops every older row; a next-page answer keeps them.
        if (!isEndLessScroll) {
            leaderBoardDataList.clear();
        }

        leaderBoardDataList.addAll(leaderBoardList);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (leaderBoardAdapter != null) {
                    leaderBoardAdapter.notifyDataSetChanged();
                    leaderBoardListView.invalidate();
                }
            }
        });
    }

    /**
     * The answer arrives as paymentReasons and is handled only while this activity is the
     * controller's current activity.
     */
    public void sendRequestForPaymentReasons() {
        try {
            mService.sendExtensionRequest("getPaymentReasons", "", false, 3);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the reasons list, marking the first reason selected and storing its id. The payment
     * prompt opens only when at least one reason was parsed and no JSON error was thrown; after an
     * error the reasons read so far stay in the list, but no prompt opens.
     */
    public void updatePaymentReasons(String paymentReasonJsonString) {
        paymentReasonList.clear();
        try {
            JSONArray jsonArray = new JSONArray(paymentReasonJsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                PaymentReason paymentReason = new PaymentReason();
                paymentReason.fromJSONObject(jsonArray.getJSONObject(i));
                if (i == 0) {
                    selectedReasonId = paymentReason.getReasonId();
                    paymentReason.setSelected(true);
                }
                paymentReasonList.add(paymentReason);
            }

            if (paymentReasonList.size() != 0) {
                showDialogForPayment();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the reasons dialog adapter with the tapped row's position. It moves the single
     * selection flag to that row and records its reason id for startPaymentActivity.
     */
    @Override
    public void updatePaymentReason(int position) {
        List<PaymentReason> reasonsList = new ArrayList<PaymentReason>();
        reasonsList.addAll(paymentReasonList);

        for (int i = 0; i < reasonsList.size(); i++) {
            reasonsList.get(i).setSelected(false);
        }

        selectedReasonId = reasonsList.get(position).getReasonId();
        reasonsList.get(position).setSelected(true);
        paymentReasonList.clear();
        paymentReasonList.addAll(reasonsList);
        paymentReasonsListView.invalidate();
        paymentReasonsDialogAdapter.notifyDataSetChanged();
    }


    /**
     * One receiver handles service restarts, logout and extension responses. Every branch needs a
     * buildType extra equal to this build's value, so broadcasts for the other build variant are
     * ignored.
     */
    private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra("buildType")) {
                if (buildType == intent.getIntExtra("buildType", 0)) {
                    String serviceRestartedIntent = "";

                    // For buildType 1 the expected restart action is
                    // MP_DORRETIX_SERVICE_RESTARTED_DEV; for 2 it is
                    // MP_DORRETIX_SERVICE_RESTARTED.
                    if (buildType == 1) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
                    } else if (buildType == 2) {
                        serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
                    }

                    if (intent.getAction().equals("MP_" + serviceRestartedIntent)) {
                        Log.d("Main Activity Receiver", "DorreTix Service Restarted");
                        // Rebinds only while there is no service object, passing along the package
                        // name carried by the broadcast.
                        if (mService == null) {
                            String pkgName = intent.getStringExtra("pkgName");
                            initConnection(pkgName);
                        }
                    } else if (intent.getAction().equals("MP_connection")) {

                    } else if (intent.getAction().equals("MP_connectionLost")) {

                    } else if (intent.getAction().equals("MP_login")) {

                    } else if (intent.getAction().equals("MP_logout")) {

                        // Logout is handled only when the controller's current activity is this
                        // class, so only the screen in front clears the login data and opens
                        // LoginActivity; finish() then removes this screen.
                        if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
                            try {
                                deleteIfFileExist("temp_user.jpg", "/mPlay/Profile Pictures/");
                                mService.performAction("clearLoginData", "");

                                Intent login = new Intent(LeaderBoardActivity.this, LoginActivity.class);
                                startActivity(login);
                                finish();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (intent.getAction().equals("MP_roomJoin")) {
                    } else if (intent.getAction().equals("MP_userEnterRoom")) {

                    } else if (intent.getAction().equals("MP_extensionResponse")) {
                        // serverCmd and serverResponse are fields of the base activity,
                        // overwritten by each extension response.
                        serverCmd = intent.getStringExtra("cmd");
                        serverResponse = intent.getStringExtra("jsonString");

                        try {
                            // valueOf throws for a null command or a name that is not a
                            // Utils.serverCommands constant, and the catch below swallows it, so
                            // unknown commands are ignored.
                            switch (Utils.serverCommands.valueOf(serverCmd)) {
                                case ratingLBData:
                                    // An empty or missing payload leaves the current list and
                                    // spinner as they are.
                                    if (serverResponse != null && !serverResponse.equals("")) {
                                        swipeRefreshLayout.setVisibility(View.VISIBLE);
                                        noLbData.setVisibility(View.GONE);
                                        setLeaderBoardData(serverResponse);
                                    }
                                    break;
                                // Hides the list, stops the spinner and shows the server's
                                // 'reason' text in its place; a later ratingLBData answer makes
                                // the list visible again.
                                case noLBData:
                                    swipeRefreshLayout.setRefreshing(false);
                                    swipeRefreshLayout.setVisibility(View.GONE);
                                    noLbData.setVisibility(View.VISIBLE);
                                    JSONObject json = new JSONObject(serverResponse);
                                    String reason = json.getString("reason");
                                    noLbData.setText(reason);
                                    break;
                                case searchedCountries:
                                    updateCountryData(serverResponse);
                                    break;
                                case leagues:
                                    updateLeagueData(serverResponse);
                                    break;
                                case paymentReasons:
                                    // Handled only while this screen is the controller's current
                                    // activity, so a background instance does not open its own
                                    // payment prompt.
                                    if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
                                        updatePaymentReasons(serverResponse);
                                    }
                                    break;
                                case BAUIDU:
                                    if (MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)) {
                                        updateUserMedal(serverResponse);
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    };

    /**
     * Reads the key 'inventoeyId' exactly as spelled. The bronze dialog appears only for inventory
     * id 2 with value 1.
     */
    public void updateUserMedal(String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            int inventoryId = json.getInt("inventoeyId");
            int inventoryValue = json.getInt("inventoryValue");
            if (inventoryId == 2 && inventoryValue == 1) {
                showDialogForBronze();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the level thresholds from preferences as hand ranges. With hands_for_level2 = 50 and
     * hands_for_level3 = 200, the rows read '1-49 Hands', '50-199 Hands' and '200+ Hands';
     * qual_hands fills the keep-it-up text.
     */
    public void showDialogForBronze() {

        bronzeDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

        bronzeDialog.setContentView(R.layout.annoying_popup_broze);
        bronzeDialog.setCancelable(true);
        TextView cancelDialog = (TextView) bronzeDialog.findViewById(R.id.close_icon);
        final RelativeLayout continueLayout = (RelativeLayout) bronzeDialog.findViewById(R.id.payment_layout);
        TextView bronze_hands_number = (TextView) bronzeDialog.findViewById(R.id.bronze_hands_number);
        TextView silver_hands_number = (TextView) bronzeDialog.findViewById(R.id.silver_hands_number);
        TextView gold_hands_number = (TextView) bronzeDialog.findViewById(R.id.gold_hands_number);
        TextView keep_it_up_label = (TextView) bronzeDialog.findViewById(R.id.keep_it_up_label);

        // Re-reads the same preference file that onCreate opened.
        loginPrefs = getSharedPreferences("mPlayloginPrefFile", MODE_PRIVATE);

        int silverHands = loginPrefs.getInt("hands_for_level2", 0);
        int goldHands = loginPrefs.getInt("hands_for_level3", 0);
        int handsToQualify = loginPrefs.getInt("qual_hands", 0);

        bronze_hands_number.setText(new StringBuffer("1-").append((silverHands - 1)).append(" Hands").toString());
        silver_hands_number.setText(new StringBuffer().append(silverHands).append("-").append((goldHands - 1)).append(" Hands").toString());
        gold_hands_number.setText(new StringBuffer().append(goldHands).append("+ Hands").toString());
        keep_it_up_label.setText(getString(R.string.keep_it_up_text_bronze, handsToQualify));

        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bronzeDialog.dismiss();
            }
        });

        // Both the close icon and the continue button only dismiss the dialog.
        continueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bronzeDialog.dismiss();
            }
        });

        // Pressed-state feedback only; returning false leaves the click listener in charge.
        continueLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    continueLayout.setBackgroundResource(R.drawable.blue_button_pressed);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    continueLayout.setBackgroundResource(R.drawable.blue_button);
                }
                return false;
            }
        });
        bronzeDialog.show();

    }


    /**
     * Creates the connection to the remote service and, while no binder is held, binds to it and
     * registers serviceResponse for the service's broadcasts. pkgName is null from onCreate and
     * comes from the broadcast on a restart.
     */
    void initConnection(String pkgName) {

        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Clearing iRemote lets the next initConnection call bind again.
                iRemote = null;
                isServiceDisconnected = true;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {

                isServiceDisconnected = false;
                iRemote = IRemote.Stub.asInterface(service);
                // The fresh binder is handed to mService, which all the request methods go
                // through.
                mService.setiRemote(iRemote);

                // Countries are always requested; leagues only when a FIPS code was saved, since
                // the league search is keyed by it.
                sendRequestForCountrySearch("");

                if (!selectedCountryFipsCode.equals("")) {
                    sendRequestForLeagueSearch("", selectedCountryFipsCode);
                }

                int membershipStatus = loginPrefs.getInt("membership", 0);

                String selectedClub = loginPrefs.getString("clubName", "");

                // Membership value 1 skips both prompts. Otherwise a saved club leads to a
                // payment-reason request, whose answer opens the payment prompt, and no club opens
                // the club prompt.
                if (membershipStatus != 1) {
                    if (selectedClub != null && !selectedClub.equals("") && !selectedClub.equals("--")) {
                        sendRequestForPaymentReasons();
                    } else {
                        showDialogForClub();
                    }

                }
            }
        };

        // Binds only while no binder is held.
        if (iRemote == null) {

            Intent it = new Intent();

            // buildType 1 picks the action ending in Dev and 2 the other one; any other value
            // leaves the action unset.
            if (buildType == 1) {
                it.setAction("com.tellelio.service.MPServiceConnectionDev");
            } else if (buildType == 2) {
                it.setAction("com.tellelio.service.MPServiceConnection");
            }

            // Everything below runs only when an explicit intent was built. Without one, nothing
            // is bound, and serviceResponse still hears the two restart actions registered in
            // onCreate.
            Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);
            if (explicitIntent != null) {

                // Send the game key and package name to the service
                explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
                explicitIntent.putExtra("packageName", getApplication().getPackageName());

                bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

                // Registering the same receiver again adds these actions to it, and onDestroy's
                // single unregisterReceiver removes them all.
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

                IntentFilter filter = new IntentFilter();
                filter.addAction("android.provider.Telephony.SMS_RECEIVED");
                filter.setPriority(999);
                registerReceiver(serviceResponse, new IntentFilter(filter));
            }
        }
    }

    /**
     * Swipe-to-refresh reloads the first page from the top. The spinner the layout turns on is
     * cleared when the answer arrives.
     */
    @Override
    public void onRefresh() {
        scrollListener.resetState();
        sendRequestForLeaderBoardData();
    }
}

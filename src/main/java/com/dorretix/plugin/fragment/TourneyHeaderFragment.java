/*
 * Shows a tournament header with a search panel that opens and closes, and links the fragment to a
 * remote service while listening for that service's broadcasts. Tapping the icon toggles the
 * panel. Submitting non-empty text, from either search button or the keyboard's Go/Done action,
 * stores it in searchString, sets isSearchEnable and reports both to the host activity through
 * TournamentHeaderFragmentCallBack. onActivityCreated builds the UI first and then calls
 * initConnection. initConnection binds a ServiceConnection that hands the IRemote binder to
 * mService, and registers serviceResponse for the service's actions. The receiver acts only on
 * broadcasts whose buildType matches, and on a restart broadcast it binds again while mService is
 * still null.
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
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylalix.sfsservice.IRemote;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.MainActivity;
import com.dorretix.plugin.R;
import com.dorretix.plugin.common.Utils;

public class TourneyHeaderFragment extends BaseFragment {

	/**
	 * Last submitted text; it is kept after the panel closes, so closing reports the previous
	 * query along with the cleared flag.
	 */
	String searchString;

	/**
	 * True from a non-empty submission until the panel closes; closing notifies the activity only
	 * while it is true.
	 */
	private boolean isSearchEnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inherited view field is what initUI searches, so onCreateView must run before
		// onActivityCreated calls initUI.
		view = inflater.inflate(R.layout.tourney_header, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initUI();
		initConnection(null);
		// The receiver is registered for both restart actions whatever the build, and onReceive
		// then keeps only the action that matches buildType.
		activity.registerReceiver(serviceResponse, new IntentFilter(
				"MP_DORRETIX_SERVICE_RESTARTED"));
		activity.registerReceiver(serviceResponse, new IntentFilter(
				"MP_DORRETIX_SERVICE_RESTARTED_DEV"));
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// unregisterReceiver removes every filter this receiver was registered with, including
		// those added in initConnection.
		activity.unregisterReceiver(serviceResponse);
		super.onDestroyView();
	}

	/**
	 * Listeners capture the views as final locals and share state only through searchString and
	 * isSearchEnable.
	 */
	public void initUI() {
		final RelativeLayout searchIconLayout = (RelativeLayout) view
				.findViewById(R.id.search_icon_layout);
		final RelativeLayout searchLayout = (RelativeLayout) view
				.findViewById(R.id.search_layout);
		final TextView search = (TextView) view.findViewById(R.id.search);
		final RelativeLayout btnSearchLayout = (RelativeLayout) view
				.findViewById(R.id.btn_search_layout);
		final TextView btnSearch = (TextView) view
				.findViewById(R.id.btn_search);
		final EditText edtSearchHands = (EditText) view
				.findViewById(R.id.edt_search_hands);

		searchIconLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A visible panel means it is open, so this click closes it; otherwise the click
				// opens it.
				if (searchLayout.getVisibility() == View.VISIBLE) {
					// Sends the previous searchString with false, so the activity can drop an
					// active filter; nothing is sent if no search was active.
					if (isSearchEnable == true) {
						isSearchEnable = false;
						TournamentHeaderFragmentCallBack call = (TournamentHeaderFragmentCallBack) activity;
						call.clickedOnSearchButton(searchString, isSearchEnable);
					}
					// Clearing the field means the panel reopens empty.
					edtSearchHands.setText("");
					searchLayout.setVisibility(View.GONE);
					searchIconLayout.setBackgroundColor(Color
							.parseColor("#2996d7"));
					search.setText(R.string.icon_magnifyingglass);
					search.setTextColor(Color.parseColor("#ffffff"));

					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edtSearchHands.getWindowToken(),
							0);
				} else {
					searchLayout.setVisibility(View.VISIBLE);
					searchIconLayout.setBackgroundColor(Color
							.parseColor("#ffffff"));
					search.setText(R.string.icon_close_x);
					search.setTextColor(Color.parseColor("#2996d7"));

					// The field is made focusable first so that requestFocus can succeed and the
					// keyboard can attach to it.
					edtSearchHands.setFocusableInTouchMode(true);
					edtSearchHands.setFocusable(true);
					edtSearchHands.requestFocus();
					// The keyboard is requested only when the field actually gains focus.
					if (edtSearchHands.requestFocus()) {
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(edtSearchHands,
								InputMethodManager.SHOW_IMPLICIT);
					}
				}
			}
		});

		// This button and btnSearchLayout carry the same handler, so tapping the label or the area
		// around it submits the same way.
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edtSearchHands.getText().toString() != null) {
					searchString = edtSearchHands.getText().toString();
					// Empty text changes searchString to "" but leaves isSearchEnable alone and
					// sends no callback; typing "ace" and tapping sends ("ace", true) and hides
					// the keyboard.
					if (edtSearchHands.getText().toString().length() != 0) {
						isSearchEnable = true;
						// The host activity must implement TournamentHeaderFragmentCallBack, or
						// this cast throws ClassCastException.
						TournamentHeaderFragmentCallBack call = (TournamentHeaderFragmentCallBack) activity;
						call.clickedOnSearchButton(searchString, isSearchEnable);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								edtSearchHands.getWindowToken(), 0);
					}

				}
			}
		});

		btnSearchLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (edtSearchHands.getText().toString() != null) {
					searchString = edtSearchHands.getText().toString();
					if (edtSearchHands.getText().toString().length() != 0) {
						isSearchEnable = true;
						TournamentHeaderFragmentCallBack call = (TournamentHeaderFragmentCallBack) activity;
						call.clickedOnSearchButton(searchString, isSearchEnable);
						InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								edtSearchHands.getWindowToken(), 0);
					}

				}
			}
		});

		edtSearchHands.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				// Only Go and Done submit; other actions return false so the system handles them.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					if (edtSearchHands.getText().toString() != null) {
						searchString = edtSearchHands.getText().toString();
						if (edtSearchHands.getText().toString().length() != 0) {
							isSearchEnable = true;
							TournamentHeaderFragmentCallBack call = (TournamentHeaderFragmentCallBack) activity;
							call.clickedOnSearchButton(searchString,
									isSearchEnable);
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									edtSearchHands.getWindowToken(), 0);
						}

					}
					// Go or Done counts as handled even when the text is empty, so the key is
					// consumed without a search.
					handled = true;
				}
				return handled;
			}
		});

	}

	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without a buildType extra, or from a different build, are ignored.
			if (intent.hasExtra("buildType")) {
				if (buildType == intent.getIntExtra("buildType", 0)) {
					String action = "";
					// buildType 1 maps to the dev restart action and 2 to the release one; any
					// other value leaves action empty, so the check compares against "MP_" alone.
					if (buildType == 1) {
						action = "DORRETIX_SERVICE_RESTARTED_DEV";
					} else if (buildType == 2) {
						action = "DORRETIX_SERVICE_RESTARTED";
					}
					if (intent.getAction().equals("MP_" + action)) {
						Log.d("Main Activity Receiver",
								"DorreTix Service Restarted");
						// Binds again only when no service wrapper exists yet, using the package
						// name carried by the broadcast.
						if (mService == null) {
							String pkgName = intent.getStringExtra("pkgName");
							initConnection(pkgName);
						}

					} else if (intent.getAction().equals("MP_connection")) {

					} else if (intent.getAction().equals("MP_connectionLost")) {

					} else if (intent.getAction().equals("MP_login")) {
						if (intent.getStringExtra("curZone").equals("DorreTix")) {

						}
					} else if (intent.getAction().equals("MP_logout")) {

					} else if (intent.getAction().equals("MP_roomJoin")) {

					} else if (intent.getAction().equals("MP_extensionResponse")) {
						// valueOf throws for a cmd that names no enum constant; the catch swallows
						// that, so unknown commands are silently ignored.
						serverCmd = intent.getStringExtra("cmd");
						try {
							Utils.serverCommands command = Utils.serverCommands
									.valueOf(serverCmd);
							switch (command) {
							}

						} catch (Exception obj) {

						}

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
	 * A new ServiceConnection is created on every call, but the bind is attempted only while
	 * iRemote is null.
	 */
	void initConnection(String pkgName) {
		// This function initializes the SFS Connection
		mServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// Clearing iRemote lets the next initConnection call bind again.
				iRemote = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				iRemote = IRemote.Stub.asInterface(service);
				// mService is fetched from the application once and then given each new binder as
				// it connects.
				if (mService == null) {
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);
			}
		};

		if (iRemote == null) {
			Intent it = new Intent();
			// The action follows buildType; any other value leaves the intent without an action.
			if (buildType == 1) {
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			} else if (buildType == 2) {
				it.setAction("com.tellelio.service.MPServiceConnection");
			}
			// Turns the implicit intent into an explicit one aimed at pkgName; a null result skips
			// both the bind and the receiver registrations below.
			Intent eintent = BaseActivity.createExplicitFromImplicitIntent(
					context, it, pkgName);
			if (eintent != null) {
				// These extras tell the service which game and which calling package are binding.
				eintent.putExtra("gameKey", MainActivity.GAME_KEY);
				eintent.putExtra("packageName", application.getPackageName());
				// BIND_AUTO_CREATE starts the service if it is not running; onServiceConnected
				// arrives later, on its own.
				activity.bindService(eintent, mServiceConnection,
						Context.BIND_AUTO_CREATE);

				// These receivers are registered only when an explicit intent was found and a bind
				// was attempted.
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_connection"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_connectionLost"));

				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_login"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_logout"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_roomJoin"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_roomVariablesUpdate"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_extensionResponse"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_updateUserVC"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_bonusReady"));
				activity.registerReceiver(serviceResponse, new IntentFilter(
						"MP_bonusCollected"));
			}
		}
	}

	/**
	 * Implemented by the host activity; a true flag means filter by the string, and false means
	 * clear the search.
	 */
	public interface TournamentHeaderFragmentCallBack {
		public void clickedOnSearchButton(String searchString,
				boolean isSearchEnable);
	}

}

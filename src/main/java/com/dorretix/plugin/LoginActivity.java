/*
 * Runs the app's sign-in and profile setup. It binds to a remote game service and shows a splash
 * sequence. It then takes email sign-up, login and forgotten-password requests, and leads the user
 * through password change, profile creation, country/league/club selection and membership payment.
 * Requests go out through mService as login calls or named extension requests. Every answer comes
 * back as a broadcast, which serviceResponse routes by action and command name to the matching
 * update method. The private preferences file "mPlayloginPrefFile" is the state shared between
 * these steps: its isActivated and isProfileGiven flags decide which screen comes next, and
 * checkForSignUpPreferences only runs once the service binding from initConnection has connected.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.sylalix.sfsservice.IRemote;
import com.sylalix.sfsservice.SFSService;
import com.sylalix.sfsservice.SFSServiceDev;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.onesignal.OneSignal;
import com.dorretix.plugin.adapter.ClubSelectionAdapter;
import com.dorretix.plugin.adapter.CountrySelectionAdapter;
import com.dorretix.plugin.adapter.LeagueSelectionAdapter;
import com.dorretix.plugin.adapter.PaymentReasonsDialogAdapter;
import com.dorretix.plugin.common.CopyProfilePic;
import com.dorretix.plugin.common.DownloadProfileImageTask;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.MPlayController;
import com.dorretix.plugin.common.UploadProfilePictureTask;
import com.dorretix.plugin.common.Utility;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.Club;
import com.dorretix.plugin.dto.Country;
import com.dorretix.plugin.dto.League;
import com.dorretix.plugin.dto.PaymentReason;
import com.dorretix.plugin.dto.UserDetails;
import com.dorretix.plugin.fragment.LoginHeaderFragment;
import com.dorretix.plugin.imagecrop.CropImage;
import com.dorretix.plugin.style.CustomEditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ViewPager.OnPageChangeListener, CustomEditText.EditTextImeBackListener, PaymentReasonsDialogAdapter.PaymentReasonsDialogCallBack{
	
	/**
	 * Full phone number in "+<dialling code><number>" form, built by confirmMobileNumber and
	 * handed to the service when the server reports that the verification SMS was sent.
	 */
	String phoneNum = "";
	
	/**
	 * Passed as-is to mService.doLogin in doLoginMplay. The methods that read or show an email
	 * (checkForSignUpPreferences, forgotPasswordEmailSent, signUpSuccessful) declare local
	 * variables of the same name instead of writing this field.
	 */
	String emailId = "";
		
	String facebookId = "";
	
	/**
	 * Google account name set in getGPlusUserDetails; it is also passed along in doLoginMplay.
	 */
	String googleId = "";
	
	/**
	 * Identifier sent to the server. The registration flows use a category prefix from Utils, then
	 * the service's game id, an '&' and the email, phone number or Google account. For example,
	 * the email flow gives EMAIL_LOGIN_ID_FREFIX + gameId + "&" + address. doLoginMplay instead
	 * uses prefix + stored value, with no game id.
	 */
	String loginId = "";
	
	/**
	 * Request code for the Google sign-in resolution started in onConnectionFailed; the first case
	 * of onActivityResult matches it.
	 */
	private static final int RC_SIGN_IN = 0;
	
	/**
	 * Holds at most one progress dialog, because showProgressDialog closes the previous one before
	 * opening a new one.
	 */
	ProgressDialog progressBar;
	
	boolean signout = true;
	
	Intent calledIntent;
	
	LinearLayout profileSettingsLayout;
	
	LoginHeaderFragment playerHeader;
	
	LinearLayout playerHeaderLayout;

	ImageView profilePic;
	
	/**
	 * Replaced at every splash step. SplashTimerTask cancels the current timer and schedules the
	 * next step on a fresh Timer, because a cancelled java.util.Timer accepts no new tasks.
	 */
	Timer splashTimer;
	
	/**
	 * Cancelled in mPlayLoginSuccess when it is non-null.
	 */
	Timer requestStatusTimer;
	
	RelativeLayout buildVersionLayout;
	
	RelativeLayout matchPokerAboutLayout;

	RelativeLayout logoLayout;

	RelativeLayout helpLayout;

	RelativeLayout loginWelcomeLayout;
	
	LinearLayout aboutMPPagerIndicator;

	Animation animFadein;

	Animation welcomeLayoutAnimation;

	Animation blueBarAnimation;
	
	Animation passWordFadeIn;

	Animation passWordFadeOut;
	
	boolean autoLogin = false;

	Button googlePrflBtn;

	Button customPrflBtn;

	EditText countryCodeTxt;
	
	EditText txtPhoneNo;
	
	TextView medalImage;
	
	RelativeLayout firstLabel;
	
	RelativeLayout secondLabel;

	RelativeLayout thirdLabel;
	
	RelativeLayout fourthLabel;
	
	boolean newUser = false;

	Button createPrflBtn;

	Button createPrflBtnDisable;
	
	TextView editPassword;
	
	LinearLayout noClubResultsFoundLayout;

	/**
	 * Source of the page count for setUiPageViewController, which adds one indicator dot per page.
	 */
	ViewPagerAdapter aboutMPPagerAdapter;

	ScrollView scroller;

	/**
	 * Numeric user id parsed from the "userId" preference string. It is re-read just before each
	 * request that sends it.
	 */
	int userId;

	String userName;

	CustomEditText displayName;
	
	/**
	 * Server URL of the large profile picture, built in displayUserProfileScreen from the stored
	 * profilePicUrl base.
	 */
	String imageUrl;

	TextView displayNameTxt;

	TextView selectedClubName;

	TextView membershipStatusTxt;

	RelativeLayout paymentLayout;
	
	RelativeLayout paymentIcon;
	
	TextView statusText;

	ImageView paymentLogo;
	
	RelativeLayout relBtnLayout;

	TextView passwordTxt;

	TextView oldProfilePassword;

	TextView newProfilePassword;

	TextView confirmProfilePassword;

	EditText oldPassword;

	EditText newPassword;

	EditText confirmPassword;

	Button changePwdBtn;

	Button changePasswordBack;

	Button changePasswordConfirm;

	RelativeLayout changePasswordLayout;

	RelativeLayout changeClubLayout;
	
	/**
	 * Shared by sendRequestForChangePasswordToServer and checkSMSCodeVerificationStatus; other
	 * methods build local JSONObjects of the same name.
	 */
	JSONObject json;
	
	RelativeLayout loadingProgressBar;

	TextView pleaseLogin;

	RelativeLayout existingUserLayout;

	LinearLayout forgotPasswordLayout;

	LinearLayout passwordLayout;

	TextView signUpText;

	TextView existingUser;

	RelativeLayout loginOrSignupLayout;

	EditText userEmail;

	EditText passWord;

	TextView matchPokerAbout;

	/**
	 * Handle on the login preferences file. Several methods reassign it before use, and the row
	 * handlers in the selection screen rely on displayClubSelectionScreen having set it.
	 */
	SharedPreferences loginPrefs;

	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Outcome of Utility.checkPermission for the picture pickers. When false, the click does not
	 * open the gallery.
	 */
	boolean result;

	/**
	 * Parsed server account data. createLoginPreferences reads every stored value from it, so it
	 * must be assigned before that call.
	 */
	UserDetails userDetails;

	boolean login = false;

	/**
	 * Receives the league dialog kept by the application while userLeagueUpdated dismisses it.
	 */
	Dialog dialog = null;

	TelephonyManager tpMngr = null;

	/**
	 * SIM country ISO code read from TelephonyManager in onCreate.
	 */
	String countryCode = null;

	/**
	 * Dialling code text without its first character, taken by confirmMobileNumber. It is stored
	 * by createLoginPreferences and used again to rebuild the phone number sent with the SMS code.
	 */
	String countryCodeVal = null;

	String phoneNumVal = null;

	/**
	 * Billing service stub. It is non-null only between onServiceConnected and
	 * onServiceDisconnected of iapBillingServiceConn, and onDestroy unbinds only when it is set.
	 */
	public IInAppBillingService iapBillingService;	
	
	/**
	 * Bound in onCreate with BIND_AUTO_CREATE to the Play Store billing service. The payment
	 * button and the purchase result in onActivityResult use the stub it provides.
	 */
	ServiceConnection iapBillingServiceConn = new ServiceConnection() {
	
		@Override
		public void onServiceDisconnected(ComponentName name) {
			iapBillingService = null;
		}
	
		@Override
		public void onServiceConnected(ComponentName name,IBinder service) {
			// Wraps the raw binder in the AIDL interface used for SKU details, buy intents and
			// owned purchases.
			iapBillingService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Pager adapter showing one inflated page per drawable id in mResources. Each page holds a
	 * single ImageView.
	 */
	public class ViewPagerAdapter extends PagerAdapter {
		
		private Context mContext;
		
		private int[] mResources;

		public ViewPagerAdapter(Context context, int[] resources) {
			this.mContext = context;
			this.mResources = resources;
		}

		@Override
		public int getCount() {
			// One page per resource id; an empty array gives a pager with no pages.
			return mResources.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are exactly the objects returned by instantiateItem, so an identity comparison
			// is enough. The cast expects the inflated item root to be a LinearLayout.
			return view == ((LinearLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with attachToRoot false so that the addView call below attaches the page
			// exactly once.
			View itemView = LayoutInflater.from(mContext).inflate(R.layout.app_about_mp_item, container, false);
			ImageView imageView = (ImageView) itemView.findViewById(R.id.about_mp_item);
			imageView.setImageResource(mResources[position]);
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view of a page the pager has dropped; it is the same object
			// instantiateItem returned.
			container.removeView((LinearLayout) object);
		}
	}
	
	/**
	 * Single receiver for all service broadcasts and for incoming SMS. Service broadcasts carry a
	 * buildType extra and are acted on only when it equals this build's buildType. Broadcasts
	 * without that extra are checked only for the SMS action. Most branches also require this
	 * activity to be the one MPlayController tracks.
	 */
	private BroadcastReceiver serviceResponse = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent i) {
			if (i.hasExtra("buildType")) {
				// Drops broadcasts meant for the other build, for example those of a development
				// service when buildType is 2.
				if (buildType == i.getIntExtra("buildType", 0)) {
					// Restart action name for this build: 1 selects the DEV-suffixed name, 2 the
					// plain one, and any other value leaves it empty so no restart broadcast
					// matches.
					String serviceRestartedIntent = "";
					if (buildType == 1) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED_DEV";
					} else if (buildType == 2) {
						serviceRestartedIntent = "DORRETIX_SERVICE_RESTARTED";
					}
					if (i.getAction().equals("MP_" + serviceRestartedIntent)) {					
						Log.d("Main Activity Receiver", "DorreTix Service Restarted");
						// Rebinds only when the service handle is gone. pkgName lets
						// initConnection target the package whose service restarted.
						if (mService == null) {
							String dorreTixServicePkgName = i.getStringExtra("pkgName");
							initConnection(dorreTixServicePkgName);
						}
					} else if (i.getAction().equals("MP_connection")) {
						// Acts only when MPlayController's current activity is this class, so an
						// instance that is not in front does not repeat the login.
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							boolean isConnectionSuccess = i.getBooleanExtra("success", false);
							if (isConnectionSuccess) {
								// A successful reconnection replays the stored-account decision,
								// which either returns to the registration zone or starts the full
								// login.
								doLoginIntoRegistrationZoneIfReconnected();
							}
						}
					} else if (i.getAction().equals("MP_connectionLost")) {					
						// Nothing to do when the connection is lost
					} else if (i.getAction().equals("MP_login")) {
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							// A login into the "Registration" zone hands its JSON to
							// registrationZoneLoginSucsessful. Any other zone is the full login:
							// it stores user details, then opens profile creation on a first entry
							// or goes to the main activity.
							if(i.getStringExtra("curZone").equals("Registration")) {
								closeProgressDialog();
								serverResponse = i.getStringExtra("jsonString");
								// Kept in a field because the decision is made later, when the
								// non-registration login arrives in the else branch below.
								isFirstTimeIntoDorreTix = i.getBooleanExtra("isFirstTime", false);
								registrationZoneLoginSucsessful(serverResponse);
							} else {
								serverResponse = i.getStringExtra("jsonString");
								mPlayLoginSuccess();
								if(isFirstTimeIntoDorreTix) {
									initCreatemPlayProfileUI();
								} else {
									gotoMainActivity();
								}
							}
						}
					} else if (i.getAction().equals("MP_loginError")) {
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							closeProgressDialog();
							String errorMessage = i.getStringExtra("loginError");
							// The server's error code picks the reaction. 201 counts as a
							// completed sign-up, 205 as a sent reset email, 200, 202 and 203 show
							// fixed messages, 204 is ignored, and any other code shows the
							// server's message text.
							short errorCode = i.getShortExtra("errorCode", (short) 0);
							Log.e("Login Activity", "Login Error Error Code : " + errorCode);
							// Code 201 is not treated as a failure: signUpSuccessful switches the
							// screen into login mode with the typed email kept.
							if(errorCode == 201) {
								signUpSuccessful();
							} else if(errorCode == 200) {
								Toast.makeText(getApplicationContext(),getString(R.string.user_already_registered),Toast.LENGTH_LONG).show();
							} else if(errorCode == 202) {
								Toast.makeText(getApplicationContext(),getString(R.string.unknown_login_error),Toast.LENGTH_LONG).show();
							} else if(errorCode == 203) {
								Toast.makeText(getApplicationContext(),getString(R.string.unable_to_reach_rsportz_server),Toast.LENGTH_LONG).show();
							} else if(errorCode != 204) {
								// Error code 204 is ignored
								if(errorCode == 205) {
									forgotPasswordEmailSent();
								} else {
									Toast.makeText(getApplicationContext(),errorMessage,Toast.LENGTH_LONG).show();
								}
							}
						}
					} else if (i.getAction().equals("MP_logout")) {
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							// After a logout, logs in again with the stored account, but only when
							// it is both activated and has a profile. autoLoginToMPlay only logs
							// out, and this branch performs the full login that follows.
							SharedPreferences prefs = getApplicationContext().getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
							boolean isProfileGiven = prefs.getBoolean("isProfileGiven", false);
							boolean isActivated = prefs.getBoolean("isActivated", false);
							if(isActivated && isProfileGiven) {
								doLoginMplay();
							}
						}
					} else if (i.getAction().equals("MP_roomJoin")) {		
						// Nothing to do when a room is joined
					} else if(i.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
						if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
							// The SMS is handled only while this activity is in front;
							// getSMSCodeFromInbox looks for the verification code.
							getSMSCodeFromInbox(i);
						}
					} else if (i.getAction().equals("MP_extensionResponse")) {
						// Extension responses carry a command name and a JSON body. Both go into
						// fields because several handlers read serverResponse rather than a
						// parameter.
						serverCmd = i.getStringExtra("cmd");
						serverResponse = i.getStringExtra("jsonString");
						try {
							// valueOf throws for a name missing from Utils.serverCommands. The
							// empty catch at the end takes that and any exception from a handler,
							// so an unknown command leads to no action.
							switch (Utils.serverCommands.valueOf(serverCmd)) {
								case profileCreated : {
									// profileCreated: records the profile locally, then logs out
									// of the registration zone so that the MP_logout branch
									// performs the full login.
									updateLoginPreferences("isProfileGiven", "true");
									logoutFromRegistrationZone();
									firstLogin = true;
									endSetUserProfileEventToFlurry();
									break;
								}
								case smsSend : {
									// smsSend: shows progress while the SMS is awaited and gives
									// the service the phone number built in confirmMobileNumber.
									showProgressDialog("Verification code send to the user..");
									mService.setmPlayUserDetails("phoneNum", phoneNum);
									break;
								}
								case smsVerified : {
									// smsVerified: the verdict is in serverResponse, which
									// checkSMSCodeVerificationStatus parses.
									checkSMSCodeVerificationStatus();
									break;
								}
								case gameResult : {
									if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
									}
									break;
								}
								case leagueUpdated : {
									if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
										// League changes rebuild the profile screen only when this
										// activity is in front.
										userLeagueUpdated(serverResponse);
									}
									break;
								}
								case pwdChngd : {
									// Handled whichever activity is current, since
									// updatingUserPassword only touches preferences and this
									// activity's own views.
									updatingUserPassword(serverResponse);
									break;
								}
								case searchedClubs : {
									// Search results for clubs, countries and leagues refill both
									// the shown list and the unfiltered copy that the search boxes
									// filter.
									updateClubsData(serverResponse);
									break;
								}
								case searchedCountries : {
									updateCountryData(serverResponse);
									break;
								}
								case leagues : {
									updateLeagueData(serverResponse);
									break;
								}
								case userClubUpdated : {
									updateSelectedClubData(serverResponse);
									break;
								}
								case paymentReasons : {
									// Payment reasons decide whether the payment controls are
									// shown at all.
									updatePaymentReasons(serverResponse);
									break;
								}
								case updateMembershipStatus : {
									if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
										// Membership changes redraw the profile panel only when
										// this activity is in front.
										showProfileScreenLayouts();
									}
									break;
								}
								case BAUIDU : {
									if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
										// Passed to updateUserMedal, which opens the bronze dialog
										// only for inventory id 2 with value 1.
										updateUserMedal(serverResponse);
									}
									break;
								}
								default:
									break;
							}
						} catch (Exception e) { }
					} 
				}
			} else {
				// Without a buildType extra only the SMS action is handled; any other broadcast of
				// that kind is ignored.
				if (i.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
					if(MPlayController.getmActivity().getComponentName().getClassName().equals(activityName)){
						getSMSCodeFromInbox(i);
					}
				}
			}

			
		}
	};
	
	/**
	 * Reset to false before each phone registration attempt in confirmMobileNumber.
	 */
	boolean mobileRegistrationFailed = false;
	
	/**
	 * When true, userLeagueUpdated dismisses the league dialog held by the application, releases
	 * it and clears this flag.
	 */
	public boolean leagueNamesScreen = false;
		
	boolean isProfileGiven = false;
	
	RelativeLayout editCountry;
	
	RelativeLayout editLeague;
	
	RelativeLayout editClubName;
	
	TextView editIcon;
	
	TextView editClub;
	
	TextView editDisplayName;
	
	TextView editMembership;
	
	EditText countrySearch;
	
	EditText clubSearch;
	
	EditText leagueSearch;
	
	/**
	 * True while the change-password panel was opened from the profile screen.
	 * updatingUserPassword then returns to that panel instead of rebuilding the screen, and
	 * showProfileScreenLayouts resets it.
	 */
	boolean cameFromProfileSettings = false;

	RelativeLayout clubHeader;

	RelativeLayout countryHeader;

	RelativeLayout leagueHeader;

	TextView clubNameTxt;

	TextView leagueNameTxt;
	
	TextView countryNameTxt;

	ImageView countryFlagIcon;
	
	RelativeLayout clubSelectionConfirm;
	
	RelativeLayout clubSelectionCancel;
	
	ListView clubsListView;
	
	ListView countrysListView;
	
	ListView leaguesListView;
	
	LinearLayout clubsListViewLayout;
	
	LinearLayout countrysListViewLayout;
	
	LinearLayout leaguesListViewLayout;

	/**
	 * Set from the registration-zone login broadcast and read when the later full login arrives,
	 * to choose profile setup or the main screen.
	 */
	boolean isFirstTimeIntoDorreTix = false;

	/**
	 * Names currently chosen in the club picker. selectedCountryStatus, selectedLeagueStatus and
	 * this field are the keys and value of the country → league → club maps in
	 * displayClubSelectionScreen.
	 */
	String selectedClubStatus;

	String selectedCountryStatus;

	/**
	 * Country code sent as ifpsCode in league searches. It comes from the stored country, the
	 * device locale, a tapped country row or a league response carrying "fips".
	 */
	String selectedCountryIfpsCode;

	String selectedLeagueStatus;
	/**
	 * Stored club id, resent by the confirm button when no club row was tapped (selectedClubIndex
	 * is -1).
	 */
	long selectedClubId;

	/**
	 * League id sent as lId in every club search.
	 */
	long selectedLeagueId;

	/**
	 * List the club adapter shows. The search box filters it from clubsTempList, so typing needs
	 * no server request.
	 */
	List<Club> clubsList = new ArrayList<Club>();
	
	/**
	 * Full copy of the last club search result, kept apart from the filtered clubsList.
	 */
	List<Club> clubsTempList = new ArrayList<Club>();
	
	/**
	 * Country rows shown by the adapter; filtered from countrysTempList as the user types.
	 */
	List<Country> countrysList = new ArrayList<Country>();
	
	List<Country> countrysTempList = new ArrayList<Country>();
	
	List<League> leaguesTempList = new ArrayList<League>();
	
	/**
	 * League rows shown by the adapter; filtered from leaguesTempList as the user types.
	 */
	List<League> leaguesList = new ArrayList<League>();
	
	ClubSelectionAdapter clubSelectionAdapter;
	
	CountrySelectionAdapter countrySelectionAdapter;
	
	String countryImageUrl;
	
	LeagueSelectionAdapter leagueSelectionAdapter;
	
	/**
	 * Index into clubsList of the tapped club, or -1 when none. It is reset each time the
	 * selection screen opens.
	 */
	int selectedClubIndex = -1;
	
	int selectedCountryIndex = -1;
	
	int selectedLeagueIndex = -1;
	
	TextView noOfRatedHands;
	
	TextView playerRank;
	
	TextView playerRating;

	ImageView countryFlag;
	
	/**
	 * Set when the server confirms profile creation.
	 */
	boolean firstLogin = false;

	/**
	 * Display name of the device locale's country, shown when no country is stored.
	 */
	String defaultCountry;
	
	/**
	 * Application object cast in onCreate. It supplies the service wrapper, the league dialog and
	 * current-activity tracking.
	 */
	static GameApplication application;
	
	/**
	 * Default bitmap given to the three selection adapters; it stays null if decoding fails.
	 */
	Bitmap groupDefaultImage = null;

	TextView membershipEndDate;

	/**
	 * One indicator ImageView per pager page; onPageSelected gives the current page's dot the
	 * selected drawable.
	 */
	private ImageView[] dots;

	private int dotsCount;
	
	/**
	 * Handed to application.setOneSignal in connectToOneSignal; this class does not assign it.
	 */
	OneSignal oneSignal;

	/**
	 * Id of the selected payment reason. It is set to the first reason on every refresh, changed
	 * by updatePaymentReason and sent to PaymentActivity.
	 */
	int selectedReasonId = 0;
	
	ListView paymentReasonsListView;
	
	PaymentReasonsDialogAdapter paymentReasonsDialogAdapter;
	
	Dialog paymentReasonsDialog;
	
	Dialog paymentSuccessDialog;
	
	Dialog paymentFailureDialog;
	
	/**
	 * Reasons from the last server reply. While it is empty the payment controls stay hidden and
	 * the payment button does nothing. Only the first entry's product is bought.
	 */
	List<PaymentReason> paymentReasonList = new ArrayList<PaymentReason>();
	
	RelativeLayout paymentDisableIcon;

	/**
	 * Connected in onStart and disconnected in onStop. A successful connection leads, through
	 * onConnected, to a registration login with the Google account.
	 */
	public GoogleApiClient mGoogleApiClient;

	// Whether a connection failure is currently being resolved.
	private boolean mResolvingConnectionFailure = false;
	// specifies whether the automatic sign in flow should be started.
	private boolean mAutoStartSignInFlow = false;
	// This specifies whether a sign-in button click is being handled.
	private boolean mSignInClicked = false;
	
	/**
	 * Login category read from preferences and compared with the Utils category constants to
	 * choose a login id prefix or Google-specific setup.
	 */
	private int loginType;

	// Sets up the service connection, the Google API client, the receivers and in-app billing.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calledIntent = getIntent();
		application = (GameApplication) this.getApplication();
		// Takes the service wrapper held by the application, so the same wrapper is used by every
		// activity that reads it from there.
		mService = application.getPzIRemote();
		MPlayController.setContext(this.getApplicationContext());
		// Registers this activity with MPlayController. The receiver compares the controller's
		// activity with activityName to act only when this screen is current.
		MPlayController.setActivity(this);
		MPlayController.application = application;
		// Binds the remote service. Its onServiceConnected calls checkForSignUpPreferences, which
		// sets the first content view, so no layout is set here.
		initConnection(null);
		// Build the GoogleApiClient used for Google sign-in.
		mGoogleApiClient = buildGoogleApiClient();
		
		tpMngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		countryCode = tpMngr.getSimCountryIso();
		
		// Both restart actions are registered; the receiver then keeps only the one matching
		// buildType.
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED"));
		registerReceiver(serviceResponse, new IntentFilter("MP_DORRETIX_SERVICE_RESTARTED_DEV"));
		
		try {
			// Default image for list rows; a failure leaves groupDefaultImage null.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.group_icon);
			groupDefaultImage = bitmap;
		} catch(Exception e) {}
		
		// Handles a launch that returns from the payment flow with orderId and status extras.
		checkForPaymentIntentData(getIntent());
		
		
		// Obtaining the Firebase Analytics Instance
		Log.e("Login Activity","Came to send an Firebaseevent");
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putInt("Screen",1);		
		// Analytics event with Screen=1, logged each time this activity is created.
		mFirebaseAnalytics.logEvent("LoginActivity_OnCreate", bundle);
		
		// The package is set explicitly because Android rejects binding a service with an implicit
		// intent on newer versions.
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, iapBillingServiceConn, BIND_AUTO_CREATE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A running instance gets the payment result here instead of in onCreate; the default
		// image is decoded again before the same check.
		super.onNewIntent(intent);
		try {
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.group_icon);
			groupDefaultImage = bitmap;
		} catch(Exception e) {}
		
		checkForPaymentIntentData(intent);
	}
			
	public void checkForPaymentIntentData(Intent intent) {
		// Acts only when both extras exist. The profile screen is built first because both dialogs
		// below call showProfileScreenLayouts, which needs that screen's views. Any status other
		// than exactly "Success" counts as failure.
		if(intent.hasExtra("orderId") && intent.hasExtra("status")) {
			initCreatemPlayProfileUI();
			
			String orderId = intent.getStringExtra("orderId");
			String status = intent.getStringExtra("status");
			Toast.makeText(LoginActivity.this, "Payment is " +status+" for orderId : "+orderId, Toast.LENGTH_LONG).show();
			
			if(status.equals("Success")) {
				showPaymentSuccessDialog(orderId,status);
			} else {
				showPaymentFailureDialog(orderId,status);
			}
		}
	}
	
	public void showPaymentSuccessDialog(String orderId, String status) {
		// Translucent full-screen dialog that the user may cancel or close through close_layout.
		paymentSuccessDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		paymentSuccessDialog.setContentView(R.layout.payment_success_dialog);
		paymentSuccessDialog.setCancelable(true);
		RelativeLayout cancelLayout = (RelativeLayout)paymentSuccessDialog.findViewById(R.id.close_layout);
        TextView successMessage = (TextView) paymentSuccessDialog.findViewById(R.id.payment_success_message);
        successMessage.setText("Payment with order id "+orderId+" is successful please check in profile screen.");
        
        cancelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paymentSuccessDialog.dismiss();
			}
		});

        paymentSuccessDialog.show();
        
		// Writes membership 1 at once, the value the profile panel shows as paid, then redraws the
		// panel from preferences.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("membership", 1);
		editor.commit();
        
		showProfileScreenLayouts();
	}
	
	public void showPaymentFailureDialog(String orderId, String status) {
		// Translucent full-screen dialog that the user may cancel or close through close_layout.
		paymentFailureDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		paymentFailureDialog.setContentView(R.layout.payment_failed_dialog);
		paymentFailureDialog.setCancelable(true);
		RelativeLayout cancelLayout = (RelativeLayout)paymentFailureDialog.findViewById(R.id.close_layout);
        TextView failureMessage = (TextView) paymentFailureDialog.findViewById(R.id.payment_failure_message);
        failureMessage.setText("Payment with order id "+orderId+" is un successful please try again.");
        
        cancelLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				paymentFailureDialog.dismiss();
			}
		});

        paymentFailureDialog.show();
        
		// Writes membership 2, shown as not paid, then redraws the panel so the payment button can
		// be used again.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("membership", 2);
		editor.commit();
		
		showProfileScreenLayouts();
	}
	
	/* Create a GoogleApiClient object to access the Google+ and
	 * Google Play Games APIs.*/
	private GoogleApiClient buildGoogleApiClient() {
		// Registers this activity for both connection callbacks and requests the Plus profile and
		// Games scopes. The Games API supplies the account name in getGPlusUserDetails, and Plus
		// supplies the profile in initCreatemPlayProfileUI.
		return new GoogleApiClient.Builder(this)
									.addConnectionCallbacks(this)
									.addOnConnectionFailedListener(this)
									// Option to request a Google+ user profile
									.addApi(Plus.API)
									.addScope(Plus.SCOPE_PLUS_LOGIN)
									// Option to request Google Play Games info
									.addApi(Games.API)
									.addScope(Games.SCOPE_GAMES)
									.build(); 
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Connecting on each start means onConnected, and with it a registration login with the
		// Google account, runs whenever an earlier Google sign-in can be restored.
		mGoogleApiClient.connect();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with the connect in onStart, so the client is only connected while the activity
		// is visible.
		mGoogleApiClient.disconnect();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@SuppressLint("NewApi")
	public void initPlayerHeaderUI() {
		try {
			fm = getSupportFragmentManager();
			fragmentTransaction = fm.beginTransaction();
			playerHeaderLayout = (LinearLayout)findViewById(R.id.player_header_layout);
			playerHeader = new LoginHeaderFragment();
			fr = playerHeader;
			fragmentTransaction.add(R.id.player_header_layout, fr);
			fragmentTransaction.commitAllowingStateLoss();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void doLoginMplay() {
		try {
			// Logs in only when isConnected() reports 1; otherwise nothing happens and no message
			// is shown.
			if(mService.isConnected() == 1) {
				// The category stored as text chooses the prefix. For example GOOGLE_CATEGORY
				// gives GPLUS_LOGIN_ID_FREFIX + stored googleId. A category with no branch leaves
				// loginId as it was.
				loginType = Integer.parseInt(getDataFromLoginPreferences("category"));					
				if(loginType == Utils.PHONE_NO_CATEGORY) {
					loginId = Utils.PHONE_NO_LOGIN_ID_FREFIX+ getDataFromLoginPreferences("phoneNum");
				} else if(loginType == Utils.GOOGLE_CATEGORY) {
					loginId = Utils.GPLUS_LOGIN_ID_FREFIX+ getDataFromLoginPreferences("googleId");
				} else if(loginType == Utils.FACEBOOK_CATEGORY) {
					loginId = Utils.FACEBOOK_LOGIN_ID_FREFIX+ getDataFromLoginPreferences("facebookId");
				} else if(loginType == Utils.EMAIL_ID_CATEGORY) {
					loginId = Utils.EMAIL_LOGIN_ID_FREFIX+ getDataFromLoginPreferences("emailId");
				} else if(loginType == Utils.RSPORTZ_ID_CATEGORY) {
					loginId = Utils.RSPORTZ_LOGIN_ID_FREFIX+ getDataFromLoginPreferences("rSportzId");
				}
				// Sends the stored name, password and numeric user id together with the login id
				// and category.
				mService.doLogin(getDataFromLoginPreferences("userName"), getDataFromLoginPreferences("password"), Integer.parseInt(getDataFromLoginPreferences("userId")), loginId, emailId, facebookId, googleId, loginType, "DorreTix");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void doLoginForRegister(String loginId) {
		try {
			// When the service is disconnected, this also signs out of Games and disconnects the
			// Google client, then only shows a network error.
			if(mService.getConnectionStatus().equals("DISCONNECTED")) {
				if(mGoogleApiClient.isConnected()) {
					Games.signOut(mGoogleApiClient);
					mGoogleApiClient.disconnect();
				}
				throwConnectionError(getString(R.string.network_error));
			} else {
				// Registration-zone login with an empty password, used for phone and Google ids.
				mService.doLoginForRegister(loginId, "", "Registration");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void doLoginIntoRegistrationZone(String loginId, String password) {
		try {
			// Same disconnected handling as doLoginForRegister.
			if(mService.getConnectionStatus().equals("DISCONNECTED")) {
				if(mGoogleApiClient.isConnected()) {
					Games.signOut(mGoogleApiClient);
					mGoogleApiClient.disconnect();
				}
				throwConnectionError(getString(R.string.network_error));
			} else {
				// The progress dialog stays up until the MP_login or MP_loginError broadcast
				// closes it.
				mService.doLoginForRegister(loginId, password, "Registration");
				showProgressDialog(getString(R.string.authenticating_with_rsportz_server));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Marks this as the current activity (id 1) for the application and MPlayController, and
		// stores the class name that the receiver compares against.
		login = false;
		application.setCurrentActivity(1);
		this.activityName = getClass().getName();
		MPlayController.setContext(this.getApplicationContext());
		MPlayController.setActivity(this);
	}

	public void throwConnectionError(final String errorMsg) {
		// Posts the toast to the UI thread, so it may be called from any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Unbinds billing only when its service connected, then removes the receiver that onCreate
		// and initConnection registered.
		if(iapBillingService != null) {
			unbindService(iapBillingServiceConn);
		}
		unregisterReceiver(serviceResponse);
		super.onDestroy();
	}
	
	public void initSplashScreenUI() {
		// Short splash: the first of four labels turns white at once, and each SplashTimerTask one
		// second later moves the white to the next label. Screen count 4 ends on the login screen.
		setContentView(R.layout.app_splash_screen_1);
		firstLabel = (RelativeLayout) findViewById(R.id.first_label);
		secondLabel = (RelativeLayout) findViewById(R.id.second_label);
		thirdLabel = (RelativeLayout) findViewById(R.id.third_label);
		fourthLabel = (RelativeLayout) findViewById(R.id.fourth_label);
		firstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(1, 4), 1000);
	}
	
	public void initFirstSplashScreenUI() {
		// First screen of the first-run chain. Screen count 1 leads to initSecondSplashScreenUI
		// after the fourth label.
		setContentView(R.layout.app_splash_screen_1);
		firstLabel = (RelativeLayout) findViewById(R.id.first_label);
		secondLabel = (RelativeLayout) findViewById(R.id.second_label);
		thirdLabel = (RelativeLayout) findViewById(R.id.third_label);
		fourthLabel = (RelativeLayout) findViewById(R.id.fourth_label);
		firstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(1, 1), 1000);
	}
	
	public void initSecondSplashScreenUI() {
		// Second first-run screen; screen count 2 leads to the third.
		setContentView(R.layout.app_splash_screen_2);
		firstLabel = (RelativeLayout) findViewById(R.id.first_label);
		secondLabel = (RelativeLayout) findViewById(R.id.second_label);
		thirdLabel = (RelativeLayout) findViewById(R.id.third_label);
		fourthLabel = (RelativeLayout) findViewById(R.id.fourth_label);
		firstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(1, 2), 1000);
	}
	
	public void initThirdSplashScreenUI() {
		// Third first-run screen; screen count 3 leads on to initSplashScreenUI and from there to
		// the login screen.
		setContentView(R.layout.app_splash_screen_3);
		firstLabel = (RelativeLayout) findViewById(R.id.first_label);
		secondLabel = (RelativeLayout) findViewById(R.id.second_label);
		thirdLabel = (RelativeLayout) findViewById(R.id.third_label);
		fourthLabel = (RelativeLayout) findViewById(R.id.fourth_label);
		firstLabel.setBackgroundColor(Color.parseColor("#ffffff"));
		splashTimer = new Timer();
		splashTimer.schedule(new SplashTimerTask(1, 3), 1000);
		// splashCounter 1 makes later launches skip the first-run chain in
		// checkForSignUpPreferences.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("splashCounter", 1);
		editor.commit();
	}
	
	// Decides between the splash screens, the sign up screen and logging in with the stored account.
	public void checkForSignUpPreferences() {
		// Picks the first screen from stored state. With no stored email it shows the first-run
		// splash chain (splashCounter 0), the short splash when the launch intent has
		// isAppLaunched, or the login screen directly.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		boolean isActivated = prefs.getBoolean("isActivated", false);
		boolean isProfileGiven = prefs.getBoolean("isProfileGiven", false);
		String emailId = getDataFromLoginPreferences("emailId");
		int splashCounter = prefs.getInt("splashCounter", 0);
		if(emailId.trim().equals("")) {
			if(splashCounter > 0) {
				if(getIntent().hasExtra("isAppLaunched")) {
					initSplashScreenUI();
				} else {
					setContentView(R.layout.login_screen);
					initPlayerHeaderUI();
					initSignUpScreenUI();
				}
			} else {
				initFirstSplashScreenUI();
			}
		} else if(!isActivated) {
			// Same login id that validationForLogin builds, with the stored password.
			loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+emailId;
			doLoginIntoRegistrationZone(loginId, getDataFromLoginPreferences("password"));
		} else if(!isProfileGiven) {
			loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+emailId;
			doLoginIntoRegistrationZone(loginId, getDataFromLoginPreferences("password"));
		} else {
			autoLoginToMPlay();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,Intent data) {
		// Request codes: RC_SIGN_IN is the Google resolution, 6 the gallery picker, 7 the crop
		// screen and 1001 the billing purchase, each started elsewhere in this class.
		switch(requestCode){
			case RC_SIGN_IN :{
				// Both flags are cleared so that onConnectionFailed may start a new resolution
				// later.
				mSignInClicked = false;
				mResolvingConnectionFailure = false;
				if (resultCode == RESULT_OK) {
					// After a successful resolution the client reconnects, and onConnected then
					// starts the registration login.
					mGoogleApiClient.connect();
				} else {
					BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.signin_failure);
				}
				break;
			}
			case 6: {
				if (resultCode == RESULT_OK) {
					// The picked image is copied into mFileTemp first, because the crop screen
					// receives a file path rather than the content URI.
					mImageCaptureUri = data.getData();
					try {
						InputStream inputStream = getContentResolver().openInputStream(data.getData());
						FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
						copyStream(inputStream, fileOutputStream);
						fileOutputStream.close();
						inputStream.close();
						startCropImage();
					} catch (Exception e) {
						Log.e("Dorretix", "Error while creating temp file", e);
					}
				}
				break;
			} 
			case 7: {
				if (resultCode == RESULT_OK) {
					String path = data.getStringExtra("image-path");
					if (path != null) {
						// The cropped image is read back from mFileTemp; the returned path is only
						// checked for null. CopyProfilePic receives temp_user.jpg in the profile
						// pictures folder, the file isProfilePicGiven looks for.
						Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
						new CopyProfilePic(this, bitmap,mService,profilePic,loadingProgressBar).execute(new String[]{"temp_user.jpg","/mPlay/Profile Pictures/"});
					}
				}
				break;
			}	
			case 1001 : {
				// Extras defined by the billing API. Only a RESULT_OK result sends the purchase
				// data and signature to the server with the game id.
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				
				if(resultCode == RESULT_OK){
					sendRequestForPaymentMade(purchaseData, dataSignature,mService.getGameId());					
				}
				break;
			}
			default:
				break;
		}
	}
	
	
	public void doLoginUsingFaceBook() {
		
	}
	
	public void doLoginUsingGPlus() {
		// Marks the connect as user-started, so onConnectionFailed may open a resolution dialog.
		mSignInClicked = true;
		mGoogleApiClient.connect();
	}
	
	public void getFacebookUserDetails() {
		
	}
	
	public void getGPlusUserDetails() {
		// Account name from the Games API; it becomes the last part of the Google login id.
		googleId = Games.getCurrentAccountName(mGoogleApiClient);
		loginId = Utils.GPLUS_LOGIN_ID_FREFIX+mService.getGameId()+"&"+googleId;
		Log.e("Login Activity Gmail Address is : ", googleId);
		doLoginForRegister(loginId);
	}

	public void closeProgressDialog(){
		// Does nothing when no dialog exists or it is already hidden.
		if(progressBar != null && progressBar.isShowing()){
			progressBar.dismiss();
		}
	}
	
	public void showProgressDialog(String message) {
		// Closes any current dialog first, so at most one is open.
		closeProgressDialog();
		progressBar = ProgressDialog.show(this, "", message);
	}
	
	private void startCropImage(){
		// The crop screen reads and writes mFileTemp and crops at a 3:2 ratio with scaling. Its
		// result comes back as request code 7.
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("image-path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		startActivityForResult(intent, 7);
	}

	public void doLogoutFromSocialNetwork(){

	}

	// Stores the user details received from the server in the login preferences
	public void createLoginPreferences() {
		// Overwrites the whole stored account from userDetails and resets local counters, bonus
		// values and coach flags to their start values, so userDetails must be set first.
		// countryCodeVal and phoneNumVal come from this activity's fields, not from the server.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("userId", userDetails.getUserId() + "");
		editor.putString("userName", userDetails.getUserName());
		editor.putString("phoneNum", userDetails.getPhnNumber());
		editor.putString("rSportzId", userDetails.getrSportzId());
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
		editor.putString("startDate", userDetails.getStartDate());
		editor.putString("endDate", userDetails.getEndDate());
		editor.putString("countryCodeVal", countryCodeVal);
		editor.putString("phoneNumVal", phoneNumVal);
		editor.putString("password", userDetails.getPassword());
		editor.putString("category", userDetails.getCategory() + "");
		editor.putString("emailId", userDetails.getEmailId());
		editor.putString("facebookId", userDetails.getFacebokId());
		editor.putString("facebookEmail", userDetails.getFacebookEmail());
		editor.putString("googleId", userDetails.getGoogleId());
		
		editor.putInt("gameId", userDetails.getGameId());
		
		editor.putBoolean("isProfileGiven", userDetails.isPrflGiven());
		editor.putBoolean("isActivated", userDetails.isActivated());
		// A fresh login counts as signed in.
		editor.putBoolean("signout", false);
		editor.putBoolean("mobileVerification", false);
		editor.putBoolean("groupsUpdated", false);
		
		editor.putString("profilePicUrl", userDetails.getProfilePicUrl());
		
		editor.putInt("xpLevel", userDetails.getXpLevel());
		
		editor.putLong("coins", userDetails.getCoinsCount());
		// Pending values start at zero on every login; only coins and game counts come from the
		// server.
		editor.putLong("pendingVC", 0);
		editor.putLong("gamesPlayedCnt", userDetails.getTotalGamesPlayed());
		editor.putLong("gamesWonCnt", userDetails.getTotalGamesWon());
		
		editor.putInt("hourlyBonus",  0);
		editor.putLong("nextBonusCollectTime", 0);
		editor.putInt("fixedHourlyBonus", 0);
		editor.putInt("bonusForEachOnlineFrnd", 0);
		editor.putInt("bonusIntervalInMillis", 0);
		
		// Each screen group has Entering, Exiting, Received, System and Message flags, and all of
		// them start false.
		editor.putBoolean("mainEntering", false);
		editor.putBoolean("mainExiting", false);
		editor.putBoolean("mainReceived", false);
		editor.putBoolean("mainSystem", false);
		editor.putBoolean("mainMessage", false);
		
		editor.putBoolean("loginEntering", false);
		editor.putBoolean("loginExiting", false);
		editor.putBoolean("loginReceived", false);
		editor.putBoolean("loginSystem", false);
		editor.putBoolean("loginMessage", false);
		
		editor.putBoolean("gamesEntering", false);
		editor.putBoolean("gamesExiting", false);
		editor.putBoolean("gamesReceived", false);
		editor.putBoolean("gamesSystem", false);
		editor.putBoolean("gamesMessage", false);
		
		editor.putBoolean("lobbyEntering", false);
		editor.putBoolean("lobbyExiting", false);
		editor.putBoolean("lobbyReceived", false);
		editor.putBoolean("lobbySystem", false);
		editor.putBoolean("lobbyMessage", false);
		
		editor.putBoolean("chatEntering", false);
		editor.putBoolean("chatExiting", false);
		editor.putBoolean("chatReceived", false);
		editor.putBoolean("chatSystem", false);
		editor.putBoolean("chatMessage", false);
		
		editor.putBoolean("mplayFriendsEntering", false);
		editor.putBoolean("mplayFriendsExiting", false);
		editor.putBoolean("mplayFriendsReceived", false);
		editor.putBoolean("mplayFriendsSystem", false);
		editor.putBoolean("mplayFriendsMessage", false);
		
		editor.putBoolean("nonMPlayFriendsEntering", false);
		editor.putBoolean("nonMPlayFriendsExiting", false);
		editor.putBoolean("nonMPlayFriendsReceived", false);
		editor.putBoolean("nonMPlayFriendsSystem", false);
		editor.putBoolean("nonMPlayFriendsMessage", false);
		
		editor.putBoolean("sfsServiceEntering", false);
		editor.putBoolean("sfsServiceExiting", false);
		editor.putBoolean("sfsServiceReceived", false);
		editor.putBoolean("sfsServiceSystem", false);
		editor.putBoolean("sfsServiceMessage", false);
		
		editor.putBoolean("mplayControllerEntering", false);
		editor.putBoolean("mplayControllerExiting", false);
		editor.putBoolean("mplayControllerReceived", false);
		editor.putBoolean("mplayControllerSystem", false);
		editor.putBoolean("mplayControllerMessage", false);
		
		// Coach and sequence values are stored as strings and reset on every login.
		editor.putString("seqNum", "0");
		editor.putString("currentCoach", "1");
		editor.putString("coach", "0");
		editor.putString("lbCoach", "1");
		editor.putString("gamesCoach", "1");
		editor.putString("wallCoach", "1");		
		editor.putString("loadingFriends", "1");		
		editor.putString("friendsCoach", "1");
		editor.putString("groupsCoach", "1");
		editor.putString("chatCoach", "1");
		editor.putString("senderName", "");
		editor.putString("senderId", "");
		editor.putInt("challengeId", 0);
		editor.putLong("giftRefreshInterval", 0);
		editor.putInt("maxInventoryId", 0);
		// commit writes synchronously, so the next screen reads the new values at once.
		editor.commit();
	}

	public void updateLoginPreferences(String tag, String value) {
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// The tag must name a Utils.preferences constant or valueOf throws
		// IllegalArgumentException. Tags without a case are accepted but write nothing.
		switch (Utils.preferences.valueOf(tag)) {
			case userId: {
				editor.putString("userId", value);
				break;
			}
			case userName: {
				editor.putString("userName", value);
				break;
			}
			case password: {
				editor.putString("password", value);
				break;
			}
			case phoneNum: {
				editor.putString("phoneNum", value);
				break;
			}
			case category: {
				editor.putString("category", value);
				break;
			}
			case emailId: {
				editor.putString("emailId", value);
				break;
			}
			case facebookId: {
				editor.putString("facebookId", value);
				break;
			}
			case googleId: {
				editor.putString("googleId", value);
				break;
			}
			case signout: {
				// Flag tags ignore value: signout stores true and signin stores false under the
				// same "signout" key.
				editor.putBoolean("signout", true);
				break;
			}
			case signin: {
				editor.putBoolean("signout", false);
				break;
			}
			case mobileVerified: {
				// mobileVerified, isProfileGiven and isActivated only ever set their flags to true
				// here.
				editor.putBoolean("mobileVerification", true);
				break;
			}
			case isProfileGiven: {
				editor.putBoolean("isProfileGiven", true);
				break;
			}
			case isActivated: {
				editor.putBoolean("isActivated", true);
				break;
			}
			case profilePicUrl: {
				editor.putString("profilePicUrl", value);
				break;
			} 
			case coins: {
				// coins and xpLevel parse value, so it must be numeric text.
				editor.putLong("coins", Long.parseLong(value));
				break;
			}
			case xpLevel: {
				editor.putInt("xpLevel", Integer.parseInt(value));
				break;
			}
			case countryCodeVal: {
				editor.putString("countryCodeVal", value);
				break;
			}
			default:
				break;
		}
		// commit runs even when no key was written.
		editor.commit();
	}

	public String getDataFromLoginPreferences(String tag) {
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		String value = null;
		// Returns text with a per-key default: "-1" for userId and category, "0" for gameId and
		// membership (both stored as ints), and "" otherwise. A tag without a case returns null.
		switch (Utils.preferences.valueOf(tag)) {
			case userId: {
				value = prefs.getString("userId", "-1");
				break;
			}
			case userName: {
				value = prefs.getString("userName", "");
				break;
			}
			case password: {
				value = prefs.getString("password", "");
				break;
			}
			case phoneNum: {
				value = prefs.getString("phoneNum", "");
				break;
			}
			case category: {
				value = prefs.getString("category", "-1");
				break;
			}
			case emailId: {
				value = prefs.getString("emailId", "");
				break;
			}
			case facebookId: {
				value = prefs.getString("facebookId", "");
				break;
			}
			case googleId: {
				value = prefs.getString("googleId", "");
				break;
			}
			case profilePicUrl: {
				value = prefs.getString("profilePicUrl", "");
				break;
			}
			case facebookEmail: {
				value = prefs.getString("facebookEmail", "");
				break;
			}
			case gameId: {
				value = prefs.getInt("gameId", 0) + "";
				break;
			}
			case rSportzId: {
				value = prefs.getString("rSportzId", "");
				break;
			}    
			case clubName: {
				value = prefs.getString("clubName", "");
				break;
			}
			case membership: {
				value = prefs.getInt("membership", 0) + "";
				break;
			}  
			default:
				break;
		}
		return value;
	}
	
	// Sets up the sign up / login screen.
	public void initSignUpScreenUI() {
		// Animations for the entrance chain: the header bar slides in, then logo and help fade in,
		// then the welcome area.
		animFadein = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		welcomeLayoutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		blueBarAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.bluebaranimation);
		passWordFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_in);
		passWordFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fade_out);
		TextView buildTypeTxt = (TextView) findViewById(R.id.build_type);
		TextView versionNoTxt = (TextView) findViewById(R.id.version_number);
		PackageInfo pInfo = null;
		try {
			// Package info supplies the version name shown on the screen.
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = pInfo.versionName;
		versionNoTxt.setText(version);
		// Build type 1 shows the development label in red; 2 shows no label.
		if(buildType == 1) {
			buildTypeTxt.setText(getString(R.string.development));
			buildTypeTxt.setTextColor(Color.parseColor("#D2335C"));
		} else if(buildType == 2) {
			buildTypeTxt.setText("");
			buildTypeTxt.setTextColor(Color.parseColor("#2996d7"));
		}
		pleaseLogin = (TextView) findViewById(R.id.please_login);
		existingUserLayout = (RelativeLayout) findViewById(R.id.existing_user_layout);
		forgotPasswordLayout = (LinearLayout) findViewById(R.id.forgot_pwd_layout);
		passwordLayout = (LinearLayout) findViewById(R.id.password_layout);
		signUpText = (TextView) findViewById(R.id.signup_or_login_text);
		existingUser = (TextView) findViewById(R.id.existinguser);
		loginOrSignupLayout = (RelativeLayout) findViewById(R.id.login_or_signup_layout);
		userEmail = (EditText) findViewById(R.id.user_email);
		passWord = (EditText) findViewById(R.id.password);
		matchPokerAbout = (TextView) findViewById(R.id.match_poker_about_txt);
		buildVersionLayout = (RelativeLayout) findViewById(R.id.build_version_layout);
		matchPokerAboutLayout = (RelativeLayout) findViewById(R.id.match_poker_about_layout);
		helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
		logoLayout = (RelativeLayout) findViewById(R.id.logo_layout);
		loginWelcomeLayout = (RelativeLayout) findViewById(R.id.login_welcome_layout);
		playerHeaderLayout = (LinearLayout)findViewById(R.id.player_header_layout);
		// The blue bar animation's end fades in logo and help, and the end of that fade reveals
		// the welcome layout.
		playerHeaderLayout.startAnimation(blueBarAnimation);
		blueBarAnimation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				logoLayout.setVisibility(View.VISIBLE);
				helpLayout.setVisibility(View.VISIBLE);
				logoLayout.startAnimation(animFadein);
				helpLayout.startAnimation(animFadein);
			}
		});

		animFadein.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				loginWelcomeLayout.setVisibility(View.VISIBLE);
				loginWelcomeLayout.startAnimation(welcomeLayoutAnimation);
			}
		});

		existingUserLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The mode lives only in the labels. "Existing user" text switches to login mode
				// and shows the password field; "new user" text switches back to sign-up and hides
				// it. The texts are compared with the localised strings.
				if (existingUser.getText().toString().equals(getResources().getString(R.string.existinguser))) {
					signUpText.setText(getString(R.string.login));
					existingUser.setText(getString(R.string.newuser));
					userEmail.setText("");
					userEmail.setHint(getResources().getString(R.string.email));
					passwordLayout.setVisibility(View.VISIBLE);
					passwordLayout.startAnimation(passWordFadeIn);
					pleaseLogin.setText(getString(R.string.please_login));
				} else if (existingUser.getText().toString().equals(getResources().getString(R.string.newuser))) {
					signUpText.setText(getString(R.string.signup));
					existingUser.setText(getString(R.string.existinguser));
					passwordLayout.setVisibility(View.INVISIBLE);
					passwordLayout.startAnimation(passWordFadeOut);
					pleaseLogin.setText(getString(R.string.please_signup));
				}
				// The forgot-password link is shown again in both cases because the
				// forgot-password mode hides it.
				forgotPasswordLayout.setVisibility(View.VISIBLE);
			}
		});

		existingUserLayout.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 // Only swaps the pressed and normal backgrounds. Returning false lets the click
				 // listener still get the event.
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 existingUserLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 existingUserLayout.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});

		forgotPasswordLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Forgot-password mode: the action text becomes forgotpassword, which the action
				// button uses to call validationForForgotPassword.
				existingUser.setText(getString(R.string.existinguser));
				signUpText.setText(getString(R.string.forgotpassword));
				passwordLayout.setVisibility(View.INVISIBLE);
				passwordLayout.startAnimation(passWordFadeOut);
				forgotPasswordLayout.setVisibility(View.INVISIBLE);
			}
		});

		loginOrSignupLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Dispatches on the action button's current text, which the mode switches above
				// set.
				if (signUpText.getText().toString().equals(getResources().getString(R.string.signup))) {
					validationForSignUp();
				} else if (signUpText.getText().toString().equals(getResources().getString(R.string.login))) {
					validationForLogin();
				} else if (signUpText.getText().toString().equals(getResources().getString(R.string.forgotpassword))) {
					validationForForgotPassword();
				}
			}
		});

		loginOrSignupLayout.setOnTouchListener(new OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 loginOrSignupLayout.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 loginOrSignupLayout.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		matchPokerAbout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Both links open their screen with isFromLogin set.
				Intent about = new Intent(LoginActivity.this,AboutActivity.class);
				about.putExtra("isFromLogin", true);
				startActivity(about);
			}
		});

		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent about = new Intent(LoginActivity.this,HelpActivity.class);
				about.putExtra("isFromLogin", true);
				startActivity(about);
			}
		});
		
	}

	public void validationForSignUp() {
		// Sign-up needs only an email. Empty or invalid addresses show a toast, and the request is
		// sent only while connected and isUserExist() returns 0. The reply comes as MP_loginError,
		// where code 201 marks success.
		if (userEmail.getText().toString().equals("")) {
			Toast.makeText(this,getResources().getString(R.string.enter_email), Toast.LENGTH_LONG).show();
		} else if (isValidEmail(userEmail.getText().toString())) {
			try {
				if(mService.getConnectionStatus().equals("DISCONNECTED")) {
					throwConnectionError(getString(R.string.network_error));
				} else {
					if(mService.isUserExist() == 0) {
						loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+userEmail.getText().toString();
						// Only the login id carries data; the other arguments are empty, zero or
						// null.
						mService.doSignUp(loginId, "" , null, 0, null, null, null);
					} else {
						Toast.makeText(LoginActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
					}
				}
 			} catch (RemoteException e) {
				e.printStackTrace();
			} 
		} else {
			Toast.makeText(this,getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
		}
	}

	public void validationForForgotPassword() {
		// Sends sendForgotPasswordRequest with the login id and an empty password under the same
		// checks as sign-up. A reply with code 205 returns to login mode through
		// forgotPasswordEmailSent.
		if (userEmail.getText().toString().equals("")) {
			Toast.makeText(this,getResources().getString(R.string.enter_email), Toast.LENGTH_LONG).show();
		} else if (isValidEmail(userEmail.getText().toString())) {
			try {
				if(mService.getConnectionStatus().equals("DISCONNECTED")) {
					throwConnectionError(getString(R.string.network_error));
				} else {
					if(mService.isUserExist() == 0) {
						loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+userEmail.getText().toString();
						JSONObject forgotPasswordJson = new JSONObject();
						forgotPasswordJson.put("userName", loginId);
						forgotPasswordJson.put("password", "");
						mService.performAction("sendForgotPasswordRequest", forgotPasswordJson.toString());
					} else {
						Toast.makeText(LoginActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
					}
				}
 			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this,getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
		}
	}
	
	public void validationForLogin() {
		// Checks run in order (empty email, invalid email, empty password) and only the first
		// failure shows. The connection check happens in doLoginIntoRegistrationZone.
		if (userEmail.getText().toString().equals("")) {
			Toast.makeText(this,getResources().getString(R.string.enter_email), Toast.LENGTH_LONG).show();
		} else if (!isValidEmail(userEmail.getText().toString())) {
			Toast.makeText(this,getResources().getString(R.string.enter_valid_email), Toast.LENGTH_LONG).show();
		} else if (passWord.getText().toString().equals("")) {
			Toast.makeText(this,getResources().getString(R.string.enter_password), Toast.LENGTH_LONG).show();
		} else {
			loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+userEmail.getText().toString();
			doLoginIntoRegistrationZone(loginId, passWord.getText().toString());
		}
	}
	
	public static final boolean isValidEmail(CharSequence target) {
	    if (TextUtils.isEmpty(target)) {
	        return false;
	    } else {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	  
	private void setUiPageViewController() {
		
		// Adds one unselected dot per page to aboutMPPagerIndicator and selects the first. It
		// needs the adapter and indicator set and at least one page, and each call adds another
		// set of dots.
		dotsCount = aboutMPPagerAdapter.getCount();
		dots = new ImageView[dotsCount];
		
		for(int itemCounter = 0; itemCounter < dotsCount; itemCounter++){
			dots[itemCounter] = new ImageView(this);
			dots[itemCounter].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		            LinearLayout.LayoutParams.WRAP_CONTENT, 
		            LinearLayout.LayoutParams.WRAP_CONTENT
		    	);
			
			// Margins in raw pixels: 4 on each side, none above or below.
			params.setMargins(4, 0, 4, 0);
			aboutMPPagerIndicator.addView(dots[itemCounter], params);
		}

		dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Resets every dot, then highlights the selected page's. With 3 pages, selecting page 2
		// leaves dots 0 and 1 unselected.
		for (int i = 0; i < dotsCount; i++) {
			dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
		}
		dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}
	
	public void confirmMobileNumber() {
		// Builds "+" + dialling code without its first character + number. For example "+1" and
		// "5550100999" give "+15550100999", 12 characters, which is accepted. One digit fewer
		// gives 11 characters, which is rejected with a format toast.
		countryCodeVal = countryCodeTxt.getText().toString().substring(1);
		phoneNumVal = txtPhoneNo.getText().toString();
		phoneNum = "+" + countryCodeVal + phoneNumVal;
		try {
			if(mService.getConnectionStatus().equals("DISCONNECTED")) {
				throwConnectionError(getString(R.string.network_error));
			} else {
				if(mService.isUserExist() == 0) {
					// phoneNum always starts with '+' here, so the length of at least 12 is what
					// decides.
					if(phoneNum.length() > 0 && phoneNum.charAt(0) == '+' && phoneNum.length() >= 12) {
						mobileRegistrationFailed = false;
						// Phone registration id: prefix + game id + "&" + full number. The
						// registration-zone login then leads to the SMS verification steps.
						loginId = Utils.PHONE_NO_LOGIN_ID_FREFIX+mService.getGameId()+"&"+phoneNum;
						doLoginForRegister(loginId);
						
						// Flurry Event for send Mobile Registration
						sendMobileRegistrationEventToFlurry();
						
					} else {
						Toast.makeText(LoginActivity.this,R.string.invalid_phn_num_format, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendCreateProfileRequest(int uId, String username, String profileType) {
		// Sends createProfile with the user id and chosen name; the server answers with
		// profileCreated, handled in the receiver.
		JSONObject json = new JSONObject();
		try {
			json.put("userId", uId);
			json.put("username", username);
			mService.sendExtensionRequest("createProfile", json.toString(),false, 3);
			
			// creating flurry event for setting a user profile
			sendSetUserProfileEventToFlurry(profileType);
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public void sendSMSCodeToServer(String smsCode) {
		JSONObject jsonObject = new JSONObject();
		// This local buildType is read from preferences and shadows the field of the same name.
		// For values other than 1 or 2 the device id stays empty.
		int buildType = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE).getInt("buildType", 0);
		String deviceId="";
		if(buildType == 1) {
			deviceId = SFSServiceDev.getDeviceUniqueIdentifierForDorreTixLogin(this, "+"+countryCodeVal + phoneNumVal);				
		} else if(buildType == 2) {
			deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(this, "+"+countryCodeVal + phoneNumVal);				
		}
		try {
			// The same "+code+number" string as in confirmMobileNumber; the code is trimmed, so "
			// 123456" is sent as "123456".
			jsonObject.put("phoneNumber", "+"+countryCodeVal + phoneNumVal);
			jsonObject.put("smsCode",smsCode.trim());
			jsonObject.put("game_id",mService.getGameId());
			jsonObject.put("device_id", deviceId);
			mService.sendExtensionRequest("verifySMSCode", jsonObject.toString(), false, 3);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		} 
	}
	
	public void toggleLoginButtonClicks(boolean doEnable) {
		// Both buttons change only when googlePrflBtn exists.
		if(googlePrflBtn != null) {
			googlePrflBtn.setEnabled(doEnable);
			customPrflBtn.setEnabled(doEnable);
		}
	}
	
	public void userLeagueUpdated(final String serverResponse) {
		// Marks a league as given. For a newly created league it uploads temp_group.jpg as
		// grp_<id>.jpg (grp_42.jpg for grp_id 42). An open league dialog is dismissed and
		// released, and the method ends by rebuilding the profile screen.
		try {
			SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isLeagueGiven", true);
			editor.commit();
			JSONObject json = new JSONObject(serverResponse);
			boolean isNewLeague = json.getBoolean("isNew");
			int leagueGrpId = json.getInt("grp_id");
			if(isNewLeague) {
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/mPlay/Profile Pictures/", "temp_group.jpg");
				Uri groupPicUri = getFileURIFromPath("temp_group.jpg","/mPlay/Profile Pictures/");
				if(groupPicUri != null)
					new UploadProfilePictureTask(this,application,null, "grp_"+leagueGrpId+".jpg", file, activityName).execute(new String[]{groupPicUri.toString()});
			}
			if(leagueNamesScreen) {
				leagueNamesScreen = false;
				dialog = application.getLeagueDialog();
				dialog.dismiss();
				application.setLeagueDialog(null);
			}
			initCreatemPlayProfileUI();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatingUserPassword(String serverResponse) {
		// Stores the activation flag and new password from the reply. It returns to the profile
		// panel when the change started there; otherwise, as after the change screen shown to a
		// not yet activated account, it builds the profile screen.
		try {
			JSONObject json = new JSONObject(serverResponse);
			SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("isActivated", json.getBoolean("isActivated"));
			editor.putString("password", json.getString("newPwd"));
			editor.commit();
			if(cameFromProfileSettings) {
				showProfileScreenLayouts();
			} else {
				initCreatemPlayProfileUI();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void initCreatemPlayProfileUI() {
		// The stored category is parsed to an int; the default "-1" stands for no stored category.
		loginType = Integer.parseInt(getDataFromLoginPreferences("category"));	
		closeProgressDialog(); 
		// setContentView replaces the whole screen, so every view field below is looked up again
		// and earlier panel state is lost on each call.
		setContentView(R.layout.create_custom_profile);
		initPlayerHeaderUI();
		profileSettingsLayout = (LinearLayout) findViewById(R.id.create_custom_profile_layout);
		changePasswordLayout = (RelativeLayout) findViewById(R.id.change_password_layout);
		relBtnLayout = (RelativeLayout) findViewById(R.id.rel_btn_layout);
		scroller = (ScrollView) findViewById(R.id.scroller);
		changeClubLayout = (RelativeLayout) findViewById(R.id.club_selection_layout);
		loadingProgressBar = (RelativeLayout) findViewById(R.id.loadingProgressBar);
		profilePic = (ImageView) findViewById(R.id.profile_pic);
		displayName = (CustomEditText) findViewById(R.id.display_name);
		displayNameTxt = (TextView) findViewById(R.id.display_name_txt);
		selectedClubName = (TextView) findViewById(R.id.club_name);
		membershipStatusTxt = (TextView) findViewById(R.id.membership_status);
		membershipEndDate = (TextView) findViewById(R.id.membership_end_date);
		paymentLayout = (RelativeLayout) findViewById(R.id.payment_layout);
		paymentIcon = (RelativeLayout) findViewById(R.id.payment_edit_icon);
		statusText = (TextView) findViewById(R.id.status_text); 
		paymentDisableIcon = (RelativeLayout) findViewById(R.id.payment_disable_icon);
		paymentLogo = (ImageView) findViewById(R.id.payment_logo);
		passwordTxt = (TextView) findViewById(R.id.password);
		editIcon = (TextView) findViewById(R.id.edit_icon);
		createPrflBtn = (Button) findViewById(R.id.proceed);
		createPrflBtnDisable = (Button) findViewById(R.id.proceed_disable);
		editDisplayName = (TextView) findViewById(R.id.display_edit_icon);
		editClub = (TextView) findViewById(R.id.club_edit_icon);
		editMembership = (TextView) findViewById(R.id.membership_edit_icon);
		editPassword = (TextView) findViewById(R.id.password_edit_icon);
		oldProfilePassword = (TextView) findViewById(R.id.old_password);
		newProfilePassword = (TextView) findViewById(R.id.new_password);
		confirmProfilePassword = (TextView) findViewById(R.id.confirm_password);
		changePasswordBack = (Button) findViewById(R.id.back_btn);
		changePasswordConfirm = (Button) findViewById(R.id.change_pwd_btn);
		createPrflBtn.setVisibility(View.VISIBLE);
		createPrflBtnDisable.setVisibility(View.GONE);
		noClubResultsFoundLayout = (LinearLayout) findViewById(R.id.no_club_results_layout);
		clubsListView = (ListView) findViewById(R.id.clubs_list_view);
		countrysListView = (ListView) findViewById(R.id.country_list_view);
		leaguesListView = (ListView) findViewById(R.id.league_list_view);
		clubSelectionCancel = (RelativeLayout) findViewById(R.id.cancel_button_layout);
		clubSelectionConfirm = (RelativeLayout) findViewById(R.id.ok_button_layout);
		clubsListViewLayout = (LinearLayout) findViewById(R.id.clubs_list_view_layout);
		countrysListViewLayout = (LinearLayout) findViewById(R.id.country_list_view_layout);
		leaguesListViewLayout = (LinearLayout) findViewById(R.id.league_list_view_layout);
		clubHeader = (RelativeLayout) findViewById(R.id.select_club_header_layout);
		countryHeader = (RelativeLayout) findViewById(R.id.select_country_header);
		leagueHeader = (RelativeLayout) findViewById(R.id.select_league_header);
		editCountry = (RelativeLayout) findViewById(R.id.country_edit_icon_layout);
		editLeague = (RelativeLayout) findViewById(R.id.league_edit_icon_layout);
		editClubName = (RelativeLayout) findViewById(R.id.club_edit_icon_layout);
		countrySearch = (CustomEditText) findViewById(R.id.edt_country_search);
		leagueSearch = (CustomEditText) findViewById(R.id.edt_league_search);
		clubSearch = (CustomEditText) findViewById(R.id.edt_club_search);
		countryNameTxt = (TextView) findViewById(R.id.country_name_txt);
		countryFlagIcon = (ImageView) findViewById(R.id.country_flag_icon);
		leagueNameTxt = (TextView) findViewById(R.id.league_name_txt);
		clubNameTxt = (TextView) findViewById(R.id.club_name_txt);
		
		// Reasons arrive later through the paymentReasons command; until then the list may be
		// empty and the payment controls stay hidden.
		sendRequestForPaymentReasons();
		
		editCountry.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
				int membershipStatus = loginPrefs.getInt("membership", 0);
				// Membership 1 locks the country choice; other values open the country list and
				// fetch all countries.
				if(membershipStatus == 1) {
					Toast.makeText(LoginActivity.this, getString(R.string.country_selection_disabled), Toast.LENGTH_LONG).show();
				} else {
					countrysListViewLayout.setVisibility(View.VISIBLE);
					leaguesListViewLayout.setVisibility(View.GONE);
					clubsListViewLayout.setVisibility(View.GONE);
					clubHeader.setVisibility(View.GONE);
					leagueHeader.setVisibility(View.GONE);
					countryHeader.setVisibility(View.VISIBLE);
					sendRequestForCountrySearch("");
				}
			}
		});
		
		editLeague.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A country must be shown before leagues can be listed; the search is scoped by
				// selectedCountryIfpsCode.
				if(countryNameTxt.getText().toString() != null && !countryNameTxt.getText().toString().equals("")) {
					countrysListViewLayout.setVisibility(View.GONE);
					leaguesListViewLayout.setVisibility(View.VISIBLE);
					clubsListViewLayout.setVisibility(View.GONE);
					clubHeader.setVisibility(View.GONE);
					leagueHeader.setVisibility(View.VISIBLE);
					countryHeader.setVisibility(View.GONE);
					sendRequestForLeagueSearch("", selectedCountryIfpsCode);
				} else {
					Toast.makeText(LoginActivity.this, getString(R.string.country_selection_validation), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		editClubName.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clubs need both a country and a league, and the search is scoped by
				// selectedLeagueId.
				if(countryNameTxt.getText().toString() != null && !countryNameTxt.getText().toString().equals("")) {
					if(leagueNameTxt.getText().toString() != null && !leagueNameTxt.getText().toString().equals("")) {
						countrysListViewLayout.setVisibility(View.GONE);
						leaguesListViewLayout.setVisibility(View.GONE);
						clubsListViewLayout.setVisibility(View.VISIBLE);
						clubHeader.setVisibility(View.VISIBLE);
						leagueHeader.setVisibility(View.GONE);
						countryHeader.setVisibility(View.GONE);
						sendRequestForClubsSearch("",selectedLeagueId);
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.league_selection_validation), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, getString(R.string.country_selection_validation), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		countrySearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Local filter: clears the shown list, then re-adds entries of countrysTempList
				// whose name contains the text, ignoring case. "an" matches "France" and "Japan".
				// An emptied box asks the server for the full list again.
				countrysList.clear();
				countrySelectionAdapter.notifyDataSetChanged();
				if(countrySearch.getText().length() != 0) {
					String searchString = countrySearch.getText().toString();
					for (Country temp : countrysTempList) {
						if (temp.getCountryName().toLowerCase().contains(searchString.toLowerCase())) {
							countrysList.add(temp);
							countrysListView.invalidate();
							countrySelectionAdapter.notifyDataSetChanged();
						} 
					}
				} else {
					sendRequestForCountrySearch("");
				}
			}
		});
		
		leagueSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same local filter over leaguesTempList; an empty box refetches the leagues of
				// the selected country.
				leaguesList.clear();
				leagueSelectionAdapter.notifyDataSetChanged();
				if(leagueSearch.getText().length() != 0) {
					String searchString = leagueSearch.getText().toString();
					for (League temp : leaguesTempList) {
						if (temp.getLeagueName().toLowerCase().contains(searchString.toLowerCase())) {
							leaguesList.add(temp);
							leaguesListView.invalidate();
							leagueSelectionAdapter.notifyDataSetChanged();
						} 
					}
				} else {
					sendRequestForLeagueSearch("", selectedCountryIfpsCode);
				}
			}
		});
		
		clubSearch.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Same local filter over clubsTempList; an empty box refetches the clubs of
				// selectedLeagueId.
				clubsList.clear();
				clubSelectionAdapter.notifyDataSetChanged();
				if(clubSearch.getText().length() != 0) {
					String searchString = clubSearch.getText().toString();
					for (Club temp : clubsTempList) {
						if (temp.getClubName().toLowerCase().contains(searchString.toLowerCase())) {
							clubsList.add(temp);
							clubsListView.invalidate();
							clubSelectionAdapter.notifyDataSetChanged();
						} 
					}
				} else {
					sendRequestForClubsSearch("",selectedLeagueId);
				}
			}
		});
		
		editDisplayName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Swaps the label for the editable field and asks for the soft keyboard. IME done
				// and IME back swap them back.
				displayNameTxt.setVisibility(View.GONE);
				displayName.setVisibility(View.VISIBLE);
				displayName.setFocusable(true);
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(displayName, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		
		editClub.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				displayClubSelectionScreen();
			}
		});
		
		statusText.setText(getString(R.string.join_now));
		
		paymentIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Buys the first reason's product only when reasons exist and a club is chosen
				// ("--" means none). A missing club shows a toast, and an empty reason list makes
				// the tap do nothing.
				if(paymentReasonList.size() > 0) {
					final String selectedClub = selectedClubName.getText().toString();
					if(selectedClub != null && !selectedClub.equals("") && !selectedClub.equals("--")) {
						try {
		                    Bundle bundle = new Bundle();
		                    final ArrayList<String> skuList = new ArrayList<String> ();
		                    skuList.add(paymentReasonList.get(0).getGoogleProductId());	                    
		                    bundle.putStringArrayList("ITEM_ID_LIST", skuList);
		                    
		                    // RESPONSE_CODE 0 is the billing API's success value. The price in
		                    // micros is divided by 1,000,000 in long arithmetic, so 4990000 gives
		                    // 4.
		                    Bundle skuDetailsBundle = iapBillingService.getSkuDetails(3, getPackageName(),"inapp", bundle);
		                    int skuResponseCode = skuDetailsBundle.getInt("RESPONSE_CODE");
		                    
		                    if(skuResponseCode == 0){
		                    	String skuDetails = skuDetailsBundle.getStringArrayList("DETAILS_LIST").get(0);
		                    	JSONObject skuDetailsJson = new JSONObject(skuDetails);
		                    	amount = skuDetailsJson.getLong("price_amount_micros")/1000000;
		                    	currency = skuDetailsJson.getString("price_currency_code");
		                    	
		                    	reasonId = paymentReasonList.get(0).getReasonId();
		                    	
		                    	// A buy intent with code 0 starts the store's purchase screen,
		                    	// whose result comes back to onActivityResult as request code
		                    	// 1001.
		                    	Bundle buyIntentBundle = iapBillingService.getBuyIntent(3, getPackageName(),paymentReasonList.get(0).getGoogleProductId(), "inapp", "");
		                    	int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
		                    	if(responseCode == 0){
		                    		
		                    	    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		                    	    startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		                    	    
		                    	}  else if(responseCode == 7){
		                    		// The product is already owned, so resend its purchases to the server
		                    		Toast.makeText(LoginActivity.this, R.string.product_already_purchased, Toast.LENGTH_SHORT).show();
		                    		
		                    		 // Response 7 means the item is already owned. The owned lists
		                    		 // are index-aligned, and each purchase of this product id is
		                    		 // sent to the server again.
		                    		 Bundle ownedItems = iapBillingService.getPurchases(3, getPackageName(), "inapp", null);
		                    		 int response = ownedItems.getInt("RESPONSE_CODE");
		                    		    if (response == 0) {
		                    		       ArrayList<String> ownedSkus =  ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		                    		       ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		                    		       ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
		                    		       String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		                    		       
		                    		       for (int i = 0; i < purchaseDataList.size(); ++i) {
		                    		          String purchaseData = purchaseDataList.get(i);
		                    		          String signature = signatureList.get(i);
		                    		          String sku = ownedSkus.get(i);
		                    		          
		                    		          if(sku.equals(paymentReasonList.get(0).getGoogleProductId())){
		                    		        	  sendRequestForPaymentMade(purchaseData, signature,mService.getGameId());
		                    		          }
		                    		       }
		                    		    } 
		                    	}
		                    } else {
	                            // A non-zero SKU response means the store knows no product with
	                            // that id.
	                            Toast.makeText(LoginActivity.this, "There is no product with given sku.", Toast.LENGTH_SHORT).show();
	                        }
	                        
		                
		                } catch (Exception e) {
		                    e.printStackTrace();
		                }
						
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.select_club_message), Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		paymentIcon.setOnTouchListener(new OnTouchListener() {
		
			@Override
			public boolean onTouch(View v, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 paymentIcon.setBackgroundResource(R.drawable.green_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 paymentIcon.setBackgroundResource(R.drawable.green_button);
				 }
				return false;
			}
		});
		
		editPassword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				displayChangePasswordScreen();
			}
		});

		// Fills the name and picture from preferences and shows the main panel.
		displayUserProfileScreen();
		
		// For Google logins with a connected client, the Plus profile overrides the stored name,
		// and its photo is downloaded with temp_user.jpg as the file name.
		if(mGoogleApiClient.isConnected() && loginType == Utils.GOOGLE_CATEGORY) {
			Person userGPlusProfile = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
			if(userGPlusProfile != null) {
				displayName.setText(userGPlusProfile.getDisplayName());
				String profilePicImageUrl = userGPlusProfile.getImage().getUrl();
				new DownloadProfileTask(getApplicationContext(),application,mService,profilePic, null, null).execute(new String[]{profilePicImageUrl,"temp_user.jpg","/mPlay/Profile Pictures/"});
			}
		}
		
		profilePic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes any earlier temp_photo.jpg, then opens the gallery only if the
				// permission check passes. The pick returns as request code 6.
				deleteIfFileExistInSDCard("temp_photo.jpg");
				result=Utility.checkPermission(LoginActivity.this);
				if(result) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, 6);
				}
			}
		});

		editIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same picker start as a tap on the picture itself.
				deleteIfFileExistInSDCard("temp_photo.jpg");
				result=Utility.checkPermission(LoginActivity.this);
				if(result) {
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, 6);
				}
			}
		});

		createPrflBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Requires, in order, a trimmed display name of at least 6 characters, an existing
				// temp_user.jpg and a chosen club. It then swaps in the disabled button, stores
				// the name, sends createProfile and uploads the picture as <userId>.jpg.
				if(isValidDisplayName(displayName.getText().toString())) {
					if(isProfilePicGiven()) {
						if(!selectedClubName.getText().toString().equals("") && !selectedClubName.getText().toString().equals("--")) {
							try {
								if(mService.getConnectionStatus().equals("DISCONNECTED")) {
									throwConnectionError(getString(R.string.network_error));
								} else {
									createPrflBtn.setVisibility(View.GONE);
									createPrflBtnDisable.setVisibility(View.VISIBLE);
									updateLoginPreferences("userName", displayName.getText().toString());
									sendCreateProfileRequest(Integer.parseInt(getDataFromLoginPreferences("userId")),displayName.getText().toString(),Utils.CUSTOM_PROFILE);
									if (checkFileExists("temp_user.jpg", "/mPlay/Profile Pictures/")) {
										File file = new File(mService.getmPlayUserDetails("storagePath") + "/mPlay/Profile Pictures/", "temp_user.jpg");
										new UploadProfilePictureTask(LoginActivity.this,application,mService, getDataFromLoginPreferences("userId") + ".jpg", file, activityName).execute(new String[]{getFileURIFromPath("temp_user.jpg","/mPlay/Profile Pictures/").toString()});
									} 
								}
							} catch (RemoteException e) {
								e.printStackTrace();
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(LoginActivity.this, getString(R.string.select_club_message), Toast.LENGTH_SHORT).show();
						}
					} 
				} 
			}
		});
		
		createPrflBtn.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 createPrflBtn.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 createPrflBtn.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		changePasswordBack.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back from the change-password panel redraws the profile panel and clears
				// cameFromProfileSettings.
				showProfileScreenLayouts();
			}
		});
		
		changePasswordBack.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 changePasswordBack.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 changePasswordBack.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		changePasswordConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uses the profile panel's password fields with the same checks as the stand-alone
				// screen.
				validationForChangePassword(oldProfilePassword,newProfilePassword,confirmProfilePassword);
			}
		});
		
		changePasswordConfirm.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 changePasswordConfirm.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 changePasswordConfirm.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		clubSelectionCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel leaves the picker without sending anything; labels changed in the picker
				// are not stored.
				showProfileScreenLayouts();
			}
		});
		
		clubSelectionCancel.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 clubSelectionCancel.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 clubSelectionCancel.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		clubSelectionConfirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Confirm needs country, league and club labels. With no row tapped (index -1) it
				// resends the stored club id, otherwise it sends the tapped row's id.
				if(countryNameTxt.getText().toString() != null && !countryNameTxt.getText().toString().equals("")) {
					if(leagueNameTxt.getText().toString() != null && !leagueNameTxt.getText().toString().equals("")) {
						if(clubNameTxt.getText().toString() != null && !clubNameTxt.getText().toString().equals("")) {
							if(selectedClubIndex == -1) {
								sendRequestForClubSelection(selectedClubId);
							} else {
								sendRequestForClubSelection(clubsList.get(selectedClubIndex).getClubId());
							}
						} else {
							Toast.makeText(LoginActivity.this, getString(R.string.club_selection_validation), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(LoginActivity.this, getString(R.string.league_selection_validation), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, getString(R.string.country_selection_validation), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		clubSelectionConfirm.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 clubSelectionConfirm.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 clubSelectionConfirm.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		
		// The adapters wrap the same list objects this class clears and refills, so
		// notifyDataSetChanged is enough to refresh them.
		clubSelectionAdapter = new ClubSelectionAdapter(this, application,mService, clubsList,groupDefaultImage);
		displayName.setOnEditTextImeBackListener(this);
		countrySelectionAdapter = new CountrySelectionAdapter(this, application,mService, countrysList,groupDefaultImage);
		leagueSelectionAdapter = new LeagueSelectionAdapter(this, application,mService, leaguesList,groupDefaultImage);
		
		displayName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			  // IME done copies the typed name into the label and shows the label again.
			  if (actionId == EditorInfo.IME_ACTION_DONE) {
				displayNameTxt.setText(displayName.getText().toString());
				displayName.setVisibility(View.INVISIBLE);
				displayNameTxt.setVisibility(View.VISIBLE);
			  }
			  return false;
			}
		});
		
		noOfRatedHands = (TextView) findViewById(R.id.no_of_hands);
		playerRank = (TextView) findViewById(R.id.player_rank);
		playerRating = (TextView) findViewById(R.id.player_rating);
		countryFlag = (ImageView) findViewById(R.id.country_pic);
		medalImage = (TextView)findViewById(R.id.user_type);
		medalImage.setTextColor(Color.parseColor("#241e20"));
		noOfRatedHands.setTextColor(Color.parseColor("#FFFFFF"));
	}
	
	public void showPaymentReasonsDialog() {
		// Lists paymentReasonList; row taps come back through updatePaymentReason. Confirm closes
		// the dialog and opens PaymentActivity with selectedReasonId, while cancel only closes it.
		paymentReasonsDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		paymentReasonsDialog.setContentView(R.layout.payment_reasons_dialog);
		paymentReasonsDialog.setCancelable(true);
		paymentReasonsListView = (ListView) paymentReasonsDialog.findViewById(R.id.payment_reasons_listview);
		paymentReasonsDialogAdapter = new PaymentReasonsDialogAdapter(this,paymentReasonList);
		paymentReasonsListView.setAdapter(paymentReasonsDialogAdapter);
		
		RelativeLayout cancelLayout = (RelativeLayout)paymentReasonsDialog.findViewById(R.id.cancel_button_layout);
        TextView cancelTxt = (TextView) paymentReasonsDialog.findViewById(R.id.cancel_button);
        OnClickListener cancelPaymentListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                	paymentReasonsDialog.dismiss();
                }
            };

        cancelLayout.setOnClickListener(cancelPaymentListener);
        cancelTxt.setOnClickListener(cancelPaymentListener);
        
        RelativeLayout confirmLayout = (RelativeLayout)paymentReasonsDialog.findViewById(R.id.confirm_button_layout);
        TextView confirmTxt = (TextView) paymentReasonsDialog.findViewById(R.id.confirm_button);
        OnClickListener confirmPaymentListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
            	paymentReasonsDialog.dismiss();
            	startPaymentActivity();
            }
        };
        
        confirmLayout.setOnClickListener(confirmPaymentListener);
        confirmTxt.setOnClickListener(confirmPaymentListener);
        
        paymentReasonsDialog.show();
	}

	public void startPaymentActivity() {
		// isLogin tells PaymentActivity that it was opened from this screen.
		Intent intent = new Intent(LoginActivity.this,PaymentActivity.class);
        intent.putExtra("reasonId", selectedReasonId);
        intent.putExtra("isLogin", true);
        startActivity(intent);
	}
	
	public void displayUserProfileScreen() {
		// The picture URL is the stored base plus a fixed folder and Large_<userId>.jpg, such as
		// Large_42.jpg for user 42. A local file of that name is shown directly, otherwise it is
		// downloaded.
		showProfileScreenLayouts();
		loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		userName = loginPrefs.getString("userName", "");
		userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
		displayName.setText(userName);
		displayNameTxt.setText(userName);
		// Set the EditText and TextView
		displayName.setVisibility(View.INVISIBLE);
		displayNameTxt.setVisibility(View.VISIBLE);
		// Set the profile pic
		imageUrl = loginPrefs.getString("profilePicUrl","")+ "DorreTix/mPlayProfileImages/Large_"+ userId+".jpg";
		if(!checkFileExists("Large_"+userId+".jpg", "/mPlay/Profile Pictures/"))
		{
		new DownloadProfileTask(this,application,mService,profilePic,null, activityName).execute(new String[]{imageUrl,"Large_"+userId+".jpg","/mPlay/Profile Pictures/"});
		}else{
			profilePic.setImageURI(getFileURIFromPath("Large_"+userId+".jpg","/mPlay/Profile Pictures/"));
		}
	}
	
	public void showProfileScreenLayouts() {
		
		// Show the profile settings and hide the other panels.
		profileSettingsLayout.setVisibility(View.VISIBLE);
		relBtnLayout.setVisibility(View.VISIBLE);
		scroller.setVisibility(View.VISIBLE);
		changePasswordLayout.setVisibility(View.GONE);
		changeClubLayout.setVisibility(View.GONE);
		paymentLayout.setVisibility(View.GONE);
		loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		String password = loginPrefs.getString("password", "");
		passwordTxt.setText(password);
		cameFromProfileSettings = false;
		userName = loginPrefs.getString("userName", "");
		
		String clubName = loginPrefs.getString("clubName", "");

		int membershipStatus = loginPrefs.getInt("membership", 0);
		loginPrefs.getString("startDate", "");
		String endDate = loginPrefs.getString("endDate", "");
		
		// Membership 1 compares today with the stored end date (yyyy-MM-dd). More than 15 days
		// before the end it shows paid with the end date. From 15 days before, the payment button
		// also appears when reasons exist. After the end date it shows expired and stores
		// membership 3.
		if(membershipStatus == 1) {
			membershipStatusTxt.setText(getString(R.string.subscription_paid));
			membershipStatusTxt.setTextColor(Color.parseColor("#2996d7"));
			
			if(endDate != null && !endDate.equals("")) {
				SimpleDateFormat sdf = new  SimpleDateFormat("yyyy-MM-dd");
				try {
				
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar c = Calendar.getInstance();
					System.out.println(dateFormat.format(c.getTime()));
					String date = dateFormat.format(c.getTime());

					// Today is formatted and parsed back so both dates are at midnight and compare
					// by calendar day.
					Date currentDate = sdf.parse(date);
					Date subscriptionEndDate = sdf.parse(endDate);
					
					// Date 15 days before the subscription ends
					GregorianCalendar cal = new GregorianCalendar();
					cal.setTime(subscriptionEndDate);
					cal.add(Calendar.DATE, -15);
					Date newDate = cal.getTime();
					
					// Exactly 15 days before the end is treated like the days after that point.
					if(currentDate.compareTo(newDate) == 0) {
						if(paymentReasonList.size() != 0) {
							
	                		membershipStatusTxt.setText(getString(R.string.subscription_paid));
	                		membershipStatusTxt.setTextColor(Color.parseColor("#2996d7"));
                			
	                		membershipEndDate.setVisibility(View.VISIBLE);
							if(endDate != null && !endDate.equals("")) {
								DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
								DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
								String inputDateStr= endDate;
								Date newOutPutDate = null;
								try {
									newOutPutDate = inputFormat.parse(inputDateStr);
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								// End date shown as dd MMM yyyy, the month as a short name.
								String outputDateStr = outputFormat.format(newOutPutDate);
								membershipEndDate.setText("till " + outputDateStr);
							}
	                		
							paymentLayout.setVisibility(View.VISIBLE);
							paymentDisableIcon.setVisibility(View.GONE);
							paymentIcon.setVisibility(View.VISIBLE);
						}
					} else if(currentDate.compareTo(newDate) > 0) {
						if(paymentReasonList.size() != 0) {
							if(currentDate.compareTo(subscriptionEndDate) > 0) {
								paymentLayout.setVisibility(View.VISIBLE);
								paymentDisableIcon.setVisibility(View.GONE);
								paymentIcon.setVisibility(View.VISIBLE);
								long delta = currentDate.getTime() - subscriptionEndDate.getTime();
								long daysExpired = delta / (1000 * 60 * 60 * 24);
								membershipStatusTxt.setText(getString(R.string.payment_expired_txt));
								SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								// Membership 3 is written so that, on a later redraw, the value
								// falls into the last branch below.
								editor.putInt("membership", 3);
								editor.commit();
								membershipStatusTxt.setTextColor(Color.parseColor("#d2335c"));
								membershipEndDate.setVisibility(View.GONE);
							} else {
								
								membershipStatusTxt.setText(getString(R.string.subscription_paid));
								membershipStatusTxt.setTextColor(Color.parseColor("#2996d7"));
		                			
								membershipEndDate.setVisibility(View.VISIBLE);
								if(endDate != null && !endDate.equals("")) {
									DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
									DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
									String inputDateStr= endDate;
									Date newOutPutDate = null;
									try {
										newOutPutDate = inputFormat.parse(inputDateStr);
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
									String outputDateStr = outputFormat.format(newOutPutDate);
									membershipEndDate.setText("till " + outputDateStr);
								}
		                			
								paymentLayout.setVisibility(View.VISIBLE);
								paymentDisableIcon.setVisibility(View.GONE);
								paymentIcon.setVisibility(View.VISIBLE);
							}
						}
					} else {
						membershipStatusTxt.setText(getString(R.string.subscription_paid));
						membershipStatusTxt.setTextColor(Color.parseColor("#2996d7"));
                			
						membershipEndDate.setVisibility(View.VISIBLE);
						if(endDate != null && !endDate.equals("")) {
							DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
							DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
							String inputDateStr= endDate;
							Date newOutPutDate = null;
							try {
								newOutPutDate = inputFormat.parse(inputDateStr);
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							String outputDateStr = outputFormat.format(newOutPutDate);
							membershipEndDate.setText("till " + outputDateStr);
						}
					}
					
				} catch(ParseException e) {
					e.printStackTrace();
				}
			}
			
		} else if(membershipStatus == 2) {
			// Membership 2 shows not paid, and the payment button when reasons exist.
			membershipStatusTxt.setText(getString(R.string.subscription_not_paid));
			membershipStatusTxt.setTextColor(Color.parseColor("#d2335c"));
			if(paymentReasonList.size() != 0) {
				paymentLayout.setVisibility(View.VISIBLE);
				paymentDisableIcon.setVisibility(View.GONE);
				paymentIcon.setVisibility(View.VISIBLE);
				PaymentReason paymentReason = paymentReasonList.get(0);
				String imageUrl = loginPrefs.getString("profilePicUrl","")+ "DorreTix/PaymentImages/"+ paymentReason.getPaymentId()+".png";
			}
		} else {
			// Any other value, including 0 and 3, shows the unknown status, and the payment button
			// when reasons exist.
			membershipStatusTxt.setText(getString(R.string.subscription_unknown));
			membershipStatusTxt.setTextColor(Color.parseColor("#d2335c"));
			if(paymentReasonList.size() != 0) {
				paymentLayout.setVisibility(View.VISIBLE);
				paymentDisableIcon.setVisibility(View.GONE);
				paymentIcon.setVisibility(View.VISIBLE);
				PaymentReason paymentReason = paymentReasonList.get(0);
				String imageUrl = loginPrefs.getString("profilePicUrl","")+ "DorreTix/PaymentImages/"+ paymentReason.getPaymentId()+".png";
			}
		}
		
		// An empty club name is shown as "--", the text the payment and creation checks read as no
		// club.
		if(clubName == null || clubName.equals("")) {
			clubName = "--";
		}
		selectedClubName.setText(clubName);
	}
	
	public void sendRequestForPaymentReasons() {
		try {
			loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
			// Asks getPaymentReasons for the stored user; the reply reaches updatePaymentReasons
			// through the paymentReasons command.
			userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
			JSONObject json = new JSONObject();
			json.put("uId", userId);
			mService.sendExtensionRequest("getPaymentReasons", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isValidDisplayName(String userName) {
		boolean isValidUserName = true;
		// Trimmed length must be at least 6: "  abcde " trims to 5 characters and is rejected with
		// a toast.
		if(userName.trim().length() < 6) {
			isValidUserName = false;
			Toast.makeText(this,getString(R.string.display_name_error_message), Toast.LENGTH_LONG).show();
		}
		return isValidUserName;
	}
	
	public boolean isProfilePicGiven() {
		boolean isProfilePicGiven = true;
		// A picture counts as given only when temp_user.jpg exists in the profile pictures folder,
		// written after cropping.
		if(!checkFileExists("temp_user.jpg", "/mPlay/Profile Pictures/")) {
			isProfilePicGiven = false;
			Toast.makeText(this,getString(R.string.profile_pic_error_message), Toast.LENGTH_LONG).show();
		}
		return isProfilePicGiven;
	}
	
	public void displayChangePasswordScreen() {
		// Shows the change-password panel with empty fields, and marks that it came from the
		// profile so updatingUserPassword returns here.
		relBtnLayout.setVisibility(View.GONE);
		scroller.setVisibility(View.GONE);
		changePasswordLayout.setVisibility(View.VISIBLE);
		changeClubLayout.setVisibility(View.GONE);
		oldProfilePassword.setText("");
		newProfilePassword.setText("");
		confirmProfilePassword.setText("");
		cameFromProfileSettings = true;
	}
	/**
	 * League-to-club map of the country last picked in the country list.
	 */
	HashMap<String, String> tempMap;
		
	
	public void displayClubSelectionScreen() {
		// Opens the country → league → club picker. leagueMap (league → club) and countryMap
		// (country → leagueMap) keep one chosen combination, so picking that country or league
		// again restores its league and club labels.
		profileSettingsLayout.setVisibility(View.GONE);
		changePasswordLayout.setVisibility(View.GONE);
		changeClubLayout.setVisibility(View.VISIBLE);
		final HashMap<String, String> leagueMap = new HashMap<String, String>();
		tempMap = new HashMap<String, String>();
		final HashMap<String, HashMap<String,String>> countryMap = new HashMap<String,HashMap<String,String>>();
		// Clears all lists and attaches the adapters so no rows from an earlier visit remain.
		selectedClubIndex = -1;
		clubsList.clear();
		leaguesList.clear();
		countrysList.clear();
		countrysTempList.clear();
		leaguesTempList.clear();
		clubsTempList.clear();
		clubsListView.setAdapter(clubSelectionAdapter);
		countrysListView.setAdapter(countrySelectionAdapter);
		leaguesListView.setAdapter(leagueSelectionAdapter);
		
		clubsListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Selection flags live on the Club objects. Only the tapped row is marked, and
				// clubsList is refilled in place because the adapter holds that list object.
				final Club club = clubsList.get(position);
				selectedClubIndex = position;
				
				List<Club> clubList = new ArrayList<Club>();
				clubList.addAll(clubsList);
				for(int i = 0; i < clubList.size(); i++) {
					clubList.get(i).setSelected(false);
				}
				clubList.get(selectedClubIndex).setSelected(true);
				clubsList.clear();
				clubsList.addAll(clubList);

				runOnUiThread(new Runnable() {
					
					public void run() {
						clubNameTxt.setText(club.getClubName());
						selectedClubStatus = club.getClubName();
						leagueMap.clear();
						countryMap.clear();
						// The maps are cleared first, so only the newest country, league and club
						// combination is kept.
						leagueMap.put(selectedLeagueStatus, selectedClubStatus);
						countryMap.put(selectedCountryStatus, leagueMap);
						clubsListView.invalidate();
						clubSelectionAdapter.notifyDataSetChanged();	
					}
				});
			}
		});
		
		countrysListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// Picking a country stores its fips code, marks its row, shows its flag and moves
				// straight on to that country's leagues.
				final Country country = countrysList.get(position);
				selectedCountryIndex = position;
				
				List<Country> countryList = new ArrayList<Country>();
				countryList.addAll(countrysList);
				for(int i = 0; i < countryList.size(); i++) {
					countryList.get(i).setIsSelected(false);
				}
				selectedCountryIfpsCode = country.getFipsCode();
				countryList.get(selectedCountryIndex).setIsSelected(true);
				countrysList.clear();
				countrysList.addAll(countryList);
				// Show the selected country, its stored league and club and its flag
				runOnUiThread(new Runnable() {
					
					public void run() {
						countryNameTxt.setVisibility(View.VISIBLE);
						if(countryNameTxt.getText().toString() != null) {
							selectedCountryStatus = country.getCountryName();
							// The country kept in countryMap gets its league and club labels back;
							// any other country clears them.
							if(countryMap.containsKey(selectedCountryStatus)) {
								countryNameTxt.setText(selectedCountryStatus);
								tempMap = countryMap.get(selectedCountryStatus);
								
								Set<String> keys = tempMap.keySet();
								for(String key: keys) {
									leagueNameTxt.setText(key);
									clubNameTxt.setText(tempMap.get(key));
								}
							} else {
								countryNameTxt.setText(country.getCountryName());						
								selectedCountryStatus = country.getCountryName();
								leagueNameTxt.setText("");
								clubNameTxt.setText("");
							}
						} else {
							selectedCountryStatus = country.getCountryName();
							countryNameTxt.setText(country.getCountryName());
						}
						
						// Flag URL from the stored base and the lower-cased country name, such as
						// spain.png for "Spain". The file is downloaded once and then read from
						// the country flags folder.
						countryImageUrl = loginPrefs.getString("profilePicUrl","") + "DorreTix/CountryImages/"+selectedCountryStatus.toLowerCase()+".png";
						if(!checkFileExists(selectedCountryStatus.toLowerCase()+".png", "/mPlay/Country Flags/")){
							new DownloadProfileTask(LoginActivity.this,application,mService,countryFlagIcon,null, activityName).execute(new String[]{countryImageUrl,selectedCountryStatus.toLowerCase()+".png","/mPlay/Country Flags/"});
						} else {
							countryFlagIcon.setImageURI(getFileURIFromPath(selectedCountryStatus.toLowerCase()+".png", "/mPlay/Country Flags/"));
						}
						countrysListView.invalidate();
						countrySelectionAdapter.notifyDataSetChanged();	
					}
				});
				// Send the Request for League Selection
				sendRequestForLeagueSearch("",selectedCountryIfpsCode);
				
				countrysListViewLayout.setVisibility(View.GONE);
				leaguesListViewLayout.setVisibility(View.VISIBLE);
				clubsListViewLayout.setVisibility(View.GONE);
				clubHeader.setVisibility(View.GONE);
				leagueHeader.setVisibility(View.VISIBLE);
				countryHeader.setVisibility(View.GONE);				
			}
		});
		
		leaguesListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Picking a league stores its id, restores a remembered club for that league or
				// clears the club label, and moves on to its clubs.
				final League league = leaguesList.get(position);
				selectedLeagueIndex = position;
				List<League> leagueList = new ArrayList<League>();
				leagueList.addAll(leaguesList);
				for(int i = 0; i < leagueList.size(); i++) {
					leagueList.get(i).setIsSelected(false);
				}
				leagueList.get(selectedLeagueIndex).setIsSelected(true);
				selectedLeagueId = league.getLeagueId();
				leaguesList.clear();
				leaguesList.addAll(leagueList);

				runOnUiThread(new Runnable() {
					public void run() {
						if(leagueNameTxt.getText().toString() != null) {
							selectedLeagueStatus = league.getLeagueName();
							if(leagueMap.containsKey(selectedLeagueStatus)) {
								Set<String> keys = leagueMap.keySet();
								for(String key: keys) {
									leagueNameTxt.setText(key);
									clubNameTxt.setText(leagueMap.get(key));
								}
							} else {
								leagueNameTxt.setText(league.getLeagueName());
								selectedLeagueStatus = league.getLeagueName();
								clubNameTxt.setText("");
							}
						} else {
							leagueNameTxt.setText(league.getLeagueName());
						}
						leaguesListView.invalidate();
						leagueSelectionAdapter.notifyDataSetChanged();	
					}
				});
				
				sendRequestForClubsSearch("",selectedLeagueId);
				
				countrysListViewLayout.setVisibility(View.GONE);
				leaguesListViewLayout.setVisibility(View.GONE);
				clubsListViewLayout.setVisibility(View.VISIBLE);
				clubHeader.setVisibility(View.VISIBLE);
				leagueHeader.setVisibility(View.GONE);
				countryHeader.setVisibility(View.GONE);				
				
			}
		});
		// Device locale country code and name, used when no country is stored.
		String countryFipsCode = getResources().getConfiguration().locale.getCountry();
		defaultCountry = getResources().getConfiguration().locale.getDisplayCountry();
		
		loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		
		String clubName = loginPrefs.getString("clubName", "");
		String countryName = loginPrefs.getString("countryName", "");
		String leagueName = loginPrefs.getString("leagueName", "");
		long leagueId = loginPrefs.getLong("leagueId", 0);
		long clubId = loginPrefs.getLong("clubId", 0);
		String fipsCode = loginPrefs.getString("countryFipsCode", "");
		
		// A stored country is shown with its flag. Otherwise the locale's country is shown and its
		// leagues are requested immediately.
		if(countryName != null && !countryName.equals("")) {
			countryNameTxt.setText(countryName);
			selectedCountryStatus = countryName;
			selectedCountryIfpsCode = fipsCode;
			countryImageUrl = loginPrefs.getString("profilePicUrl","")+ "DorreTix/CountryImages/"+countryName.toLowerCase()+".png";
			if(!checkFileExists(countryName.toLowerCase()+".png", "/mPlay/Country Flags/")){
				new DownloadProfileTask(LoginActivity.this,application,mService,countryFlagIcon,null, activityName).execute(new String[]{countryImageUrl,countryName.toLowerCase()+".png","/mPlay/Country Flags/"});
			} else {
				countryFlagIcon.setImageURI(getFileURIFromPath(countryName.toLowerCase()+".png", "/mPlay/Country Flags/"));
			}
		} else {
			countryNameTxt.setText(defaultCountry);
			selectedCountryIfpsCode = countryFipsCode;
			
			countrysListViewLayout.setVisibility(View.GONE);
			leaguesListViewLayout.setVisibility(View.VISIBLE);
			clubsListViewLayout.setVisibility(View.GONE);
			clubHeader.setVisibility(View.GONE);
			leagueHeader.setVisibility(View.VISIBLE);
			countryHeader.setVisibility(View.GONE);
			
			sendRequestForLeagueSearch("", selectedCountryIfpsCode);
			
		}
		
		if(leagueName != null && !leagueName.equals("")) {
			leagueNameTxt.setText(leagueName);
			selectedLeagueStatus = leagueName;
		}
		
		// A stored club seeds the maps and opens the club list for the stored league, so
		// confirming at once resends the stored club id.
		if(clubName != null && !clubName.equals("")) {
			clubNameTxt.setText(clubName);
			selectedClubStatus = clubName;
			selectedLeagueId = leagueId;
			selectedClubId = clubId;
			
			leagueMap.put(selectedLeagueStatus, selectedClubStatus);
			countryMap.put(selectedCountryStatus, leagueMap);
			
			clubsListViewLayout.setVisibility(View.VISIBLE);
			countrysListViewLayout.setVisibility(View.GONE);
			leaguesListViewLayout.setVisibility(View.GONE);
			clubHeader.setVisibility(View.VISIBLE);
			leagueHeader.setVisibility(View.GONE);
			countryHeader.setVisibility(View.GONE);
			
			sendRequestForClubsSearch("", selectedLeagueId);

		}
		
		noClubResultsFoundLayout.setVisibility(View.GONE);
		
		editCountry.setVisibility(View.VISIBLE);
		editLeague.setVisibility(View.VISIBLE);
		editClubName.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Every caller passes an empty srchStr; results come back as searchedClubs.
	 */
	public void sendRequestForClubsSearch(String clubName,long selectedLeagueId) {
		JSONObject json = new JSONObject();
		try {
			json.put("srchStr", clubName);
			json.put("lId", selectedLeagueId);
			mService.sendExtensionRequest("getSearchedClubs", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForCountrySearch(String countryName) {
		JSONObject json = new JSONObject();
		try {
			json.put("srchStr", countryName);
			// The reply comes back as searchedCountries.
			mService.sendExtensionRequest("getSearchedCountries", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void sendRequestForLeagueSearch(String leagueName,String ifpsCode) {
		JSONObject json = new JSONObject();
		try {
			json.put("srchStr", leagueName);
			// The reply comes back as leagues, handled by updateLeagueData.
			json.put("ifpsCode", ifpsCode);
			mService.sendExtensionRequest("getSearchedLeagues", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updatePaymentReasons(String paymentReasonJsonString) {
		// Replaces the list from a JSON array. The first reason is marked selected and its id
		// stored, and a parse error keeps the reasons read up to that point. The panel is redrawn
		// only when a club is chosen.
		paymentReasonList.clear();
		PaymentReason paymentReason;
		try {
			JSONArray jsonArray = new JSONArray(paymentReasonJsonString);
			for(int i = 0; i < jsonArray.length(); i++) {
				paymentReason = new PaymentReason();
				paymentReason.fromJSONObject(jsonArray.getJSONObject(i));
				if(i == 0) {
					selectedReasonId = paymentReason.getReasonId();
					paymentReason.setSelected(true);
				}
				paymentReasonList.add(paymentReason);
			}
			if(paymentReasonList.size() != 0) {
				String selectedClub = selectedClubName.getText().toString();
				if(selectedClub != null && !selectedClub.equals("") && !selectedClub.equals("--")) {
					showProfileScreenLayouts();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void updateSelectedClubData(String clubJsonString) {
		// Stores the club reply, including membership from membShip and the optional
		// paymentPortalIP, then refreshes reasons from its reasons array.
		Club userClub = null;
		try {
			JSONObject json = new JSONObject(clubJsonString);
			userClub = new Club();
			userClub.updateFromJsonString(json.toString());
			
			SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("clubName", userClub.getClubName());
			editor.putLong("clubId", userClub.getClubId());
			editor.putString("cityName", userClub.getCityName());
			editor.putLong("cityId", userClub.getCityId());
			editor.putString("countryName", userClub.getCountryName());
			editor.putInt("countryId", userClub.getCountryId());
			editor.putString("leagueName", userClub.getLeagueName());
			editor.putLong("leagueId", userClub.getLeagueId());
			editor.putInt("membership", json.getInt("membShip"));
			
			editor.putString("countryFipsCode", userClub.getCountryFipsCode());
			
			if(json.has("paymentPortalIP")) {
				editor.putString("paymentPortalIP", json.getString("paymentPortalIP"));
			}
			
			editor.commit();
			
			// Reasons
			updatePaymentReasons(json.getJSONArray("reasons").toString());
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		// packId and serverRevNo go in a second commit before the profile panel is redrawn.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.putInt("packId", userClub.getPackId());
		editor.putInt("serverRevNo", userClub.getRevNo());
		editor.commit();
		showProfileScreenLayouts();
	}
	
	public void updateClubsData(String clubsJsonString) {
		List<Club> clubList = new ArrayList<Club>();
		// The club whose name equals the current label is marked selected; both lists are then
		// replaced with the new result.
		selectedClubStatus = clubNameTxt.getText().toString();
		try {
			JSONArray jsonArray = new JSONArray(clubsJsonString);
			for(int i = 0; i < jsonArray.length(); i++) {
				Club club = new Club();
				club.fromJsonString(jsonArray.getJSONObject(i).toString());
				if(club.getClubName().equals(selectedClubStatus)) {
					club.setSelected(true);
				} else {
					club.setSelected(false);					
				}
				clubList.add(club);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		clubsList.clear();
		clubsTempList.clear();
		clubsList.addAll(clubList);
		clubsTempList.addAll(clubList);
		clubsListView.invalidate();
		clubSelectionAdapter.notifyDataSetChanged();
		// A single result is selected automatically and its name shown; no results shows the
		// empty-results view.
		if(clubsList.size() > 0) {
			clubsListViewLayout.setVisibility(View.VISIBLE);
			clubHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.GONE);
			
			// A single club is selected automatically
			if(clubsList.size() == 1) {
				final Club clubNew = clubsList.get(0);
				selectedClubIndex = 0;
				// clubList and clubsList hold the same Club objects, so flags set through clubList
				// show through clubsList.
				for(int i = 0; i < clubList.size(); i++) {
					clubList.get(i).setSelected(false);
				}
				clubList.get(selectedClubIndex).setSelected(true);
				clubsList.clear();
				clubsList.addAll(clubList);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						clubNameTxt.setText(clubNew.getClubName());
						clubsListView.invalidate();
						clubSelectionAdapter.notifyDataSetChanged();	
					}
				});
			}
		} else {
			clubsListViewLayout.setVisibility(View.INVISIBLE);
			clubHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateCountryData(String clubsJsonString) {
		List<Country> countryList = new ArrayList<Country>();
		// The country whose name equals the label is marked selected; an empty result shows the
		// shared empty-results view.
		selectedCountryStatus = countryNameTxt.getText().toString();
		try {
			JSONArray jsonArray = new JSONArray(clubsJsonString);
			for(int i = 0; i < jsonArray.length(); i++) {
				Country country = new Country();
				country.fromJsonString(jsonArray.getJSONObject(i).toString());
				if(country.getCountryName().equals(selectedCountryStatus)) {
					country.setIsSelected(true);
				} else {
					country.setIsSelected(false);					
				} 
				countryList.add(country);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		countrysList.clear();
		countrysTempList.clear();
		countrysList.addAll(countryList);
		countrysTempList.addAll(countryList);
		countrysListView.invalidate();
		countrySelectionAdapter.notifyDataSetChanged();
		if(countrysList.size() > 0) {
			countrysListViewLayout.setVisibility(View.VISIBLE);
			countryHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.GONE);
		} else {
			countrysListViewLayout.setVisibility(View.INVISIBLE);
			countryHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateLeagueData(String clubsJsonString) {
		List<League> leagueList = new ArrayList<League>();
		// The reply is an object with a leagues array and, optionally, a country name and fips
		// code that replace the shown country and the code used in later searches.
		selectedLeagueStatus = leagueNameTxt.getText().toString();
		try {
			JSONObject jsonObject = new JSONObject(clubsJsonString);
			JSONArray jsonArray = jsonObject.getJSONArray("leagues");
			if(jsonObject.has("name")) {
				countryNameTxt.setText(jsonObject.getString("name"));
				selectedCountryIfpsCode =  jsonObject.getString("fips");
			}
			for(int i = 0; i < jsonArray.length(); i++) {
				League league = new League();
				league.fromJsonString(jsonArray.getJSONObject(i).toString());
				if(league.getLeagueName().equals(selectedLeagueStatus)) {
					league.setIsSelected(true);
				} else {
					league.setIsSelected(false);					
				}
				leagueList.add(league);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		leaguesList.clear();
		leaguesTempList.clear();
		leaguesList.addAll(leagueList);
		leaguesTempList.addAll(leagueList);
		leaguesListView.invalidate();
		leagueSelectionAdapter.notifyDataSetChanged();
		if(leaguesList.size() > 0) {
			leaguesListViewLayout.setVisibility(View.VISIBLE);
			leagueHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.GONE);
		} else {
			leaguesListViewLayout.setVisibility(View.INVISIBLE);
			leagueHeader.setVisibility(View.VISIBLE);
			noClubResultsFoundLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void sendRequestForClubSelection(long clubId) {		
		// Sends updateUserClub for the stored user; the userClubUpdated reply is stored by
		// updateSelectedClubData.
		loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		userId = Integer.parseInt(loginPrefs.getString("userId", "0"));
		JSONObject json = new JSONObject();
		try {
			json.put("cId", clubId);
			json.put("userId", userId);
			mService.sendExtensionRequest("updateUserClub", json.toString(), false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void doLoginIntoRegistrationZoneIfReconnected(){
		// Same decision as checkForSignUpPreferences for a stored email. Without one it does
		// nothing, so a reconnect never rebuilds the splash or login screen.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		boolean isActivated = prefs.getBoolean("isActivated", false);
		boolean isProfileGiven = prefs.getBoolean("isProfileGiven", false);
		String emailId = getDataFromLoginPreferences("emailId");
		if(!emailId.trim().equals("")){
			if(!isActivated) {
				loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+getDataFromLoginPreferences("emailId");
				doLoginIntoRegistrationZone(loginId, getDataFromLoginPreferences("password"));
			} else if(!isProfileGiven) {
				loginId = Utils.EMAIL_LOGIN_ID_FREFIX+mService.getGameId()+"&"+getDataFromLoginPreferences("emailId");
				doLoginIntoRegistrationZone(loginId, getDataFromLoginPreferences("password"));
			} else {
				autoLoginToMPlay();
			}
		}
	}
	
	//  Called when a user registers himself in Registration Zone
	public void setUserInformationOnRegistering() {
		// Parses serverResponse rather than a parameter, then overwrites the stored account.
		userDetails = new UserDetails();
		userDetails.fromString(serverResponse);
		createLoginPreferences();
		newUser = false;
	}
	
	// Called when a user logs into RegistrationZone Successfully
	public void registrationZoneLoginSucsessful(String loginData) {
		// Stores the login data, then routes. Not activated leads to the change-password screen,
		// activated without a profile to profile setup, and activated with a profile to
		// autoLoginToMPlay.
		userDetails = new UserDetails();
		userDetails.fromString(loginData);
		createLoginPreferences();
		if(userDetails.isActivated()) {
			if(userDetails.isPrflGiven()) {
				autoLoginToMPlay();
			} else {
				initCreatemPlayProfileUI();				
			}
		} else {
			initChangePasswordUI();
		}
	}
	
	public void initChangePasswordUI() {
		// Prefills the old password with the stored one, so the user only types the new password
		// twice.
		setContentView(R.layout.change_password);
		initPlayerHeaderUI();
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
		String password = prefs.getString("password", "");
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		changePwdBtn = (Button) findViewById(R.id.change_pwd_btn);
		changePwdBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validationForChangePassword(oldPassword,newPassword,confirmPassword);
			}
		});
		
		changePwdBtn.setOnTouchListener(new OnTouchListener() {
			 @SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				 if (motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					 changePwdBtn.setBackgroundResource(R.drawable.blue_button_pressed);
				 } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_POINTER_UP) {
					 changePwdBtn.setBackgroundResource(R.drawable.blue_button);
				 }
				return false;
			}
		});
		oldPassword.setText(password);
	}
	
	public void validationForChangePassword(TextView oldPassword,TextView newPassword,TextView confirmPassword) {
		// Checks, in order, that all three fields are filled, that the old password equals the
		// stored one, and that new equals confirm; only the first failure shows. It takes
		// TextViews so both password forms can use it.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		String password = prefs.getString("password", "");
		String userId = prefs.getString("userId", "");
		if(oldPassword.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.please_enter_old_password), Toast.LENGTH_LONG).show();
		} else if(newPassword.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.please_enter_new_password), Toast.LENGTH_LONG).show();
		} else if(confirmPassword.getText().toString().equals("")) {
			Toast.makeText(this, getString(R.string.please_enter_confirm_password), Toast.LENGTH_LONG).show();
		} else if(!oldPassword.getText().toString().equals(password)) {
			Toast.makeText(this, getString(R.string.please_enter_correct_old_password), Toast.LENGTH_LONG).show();
		} else if(!newPassword.getText().toString().equals(confirmPassword.getText().toString())) {
			Toast.makeText(this, getString(R.string.new_password_and_confirm_password_must_be_same), Toast.LENGTH_LONG).show(); 
		} else {
			sendRequestForChangePasswordToServer(userId,oldPassword.getText().toString(),newPassword.getText().toString());
		}
	}
	
	public void sendRequestForChangePasswordToServer(String userId,String oldPassword,String newPassword) {
		// userId must be numeric text for parseInt. The pwdChngd reply is handled by
		// updatingUserPassword.
		json = new JSONObject();
		try {
			json.put("userId", Integer.parseInt(userId));
			json.put("oldPwd", oldPassword);
			json.put("newPwd", newPassword);
			mService.sendExtensionRequest("changePassword", json.toString(),false, 3);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void forgotPasswordEmailSent() {
		// Back to login mode, keeping the typed email. The forgot-password link is also shown
		// again.
		Toast.makeText(LoginActivity.this, getString(R.string.forgot_password_email_sent), Toast.LENGTH_LONG).show();
		String emailId = userEmail.getText().toString();
		signUpText.setText(getString(R.string.login));
		existingUser.setText(getString(R.string.newuser));
		userEmail.setText(emailId);
		userEmail.setHint(getResources().getString(R.string.email));
		passwordLayout.setVisibility(View.VISIBLE);
		forgotPasswordLayout.setVisibility(View.VISIBLE);
		passwordLayout.startAnimation(passWordFadeIn);
	}
	
	public void signUpSuccessful() {
		// Same switch to login mode, with the prompt changed to ask for login.
		Toast.makeText(LoginActivity.this, getString(R.string.sign_up_success), Toast.LENGTH_LONG).show();
		String emailId = userEmail.getText().toString();
		signUpText.setText(getString(R.string.login));
		existingUser.setText(getString(R.string.newuser));
		userEmail.setText(emailId);
		userEmail.setHint(getResources().getString(R.string.email));
		passwordLayout.setVisibility(View.VISIBLE);
		passwordLayout.startAnimation(passWordFadeIn);
		pleaseLogin.setText(getString(R.string.please_login));
	}
	
	public void smsCodeVerificationSucessful() {
		// Records the verification, then opens profile setup if no profile is stored. Otherwise it
		// starts the automatic login and resets coach to "0".
		closeProgressDialog();
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		updateLoginPreferences("mobileVerified", "");
		isProfileGiven = prefs.getBoolean("isProfileGiven", false);
		if(!isProfileGiven) {
			initCreatemPlayProfileUI();
		} else {
			autoLoginToMPlay();
			editor.putString("coach", "0");
			editor.commit();
		}
	}
	
	// Continues the pending action once the requested permission has been granted
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Codes 123, 202 and 204 resume the photo picker, the phone confirmation and the Google
		// sign-in after a grant; a denial shows why the permission is needed. Only the first grant
		// result is checked.
		switch (requestCode) {
			case 123:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {		
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					startActivityForResult(photoPickerIntent, 6);
				} else{
					Toast.makeText(LoginActivity.this, "Permission for External Storage is required to upload the Profile Picture.", Toast.LENGTH_LONG).show();
				}
			break;
			case 202:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {		
					confirmMobileNumber();
				} else{
					Toast.makeText(LoginActivity.this, "Permission for RECEIVE & READ MESSAGE is required to verify your Mobile Number.", Toast.LENGTH_LONG).show();
				}
			break;
			case 204:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					doLoginUsingGPlus();
				} else{
					Toast.makeText(LoginActivity.this, "Permission for GET ACCOUNTS is required to show you the list of Google accounts to use.", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
		}
	}
	
	public void getSMSCodeFromInbox(Intent intent) {
		// Turns each PDU of the SMS broadcast into a message and passes sender and body to
		// checkForMPlayCode. Each body is also shown in a toast.
		Bundle bundle = intent.getExtras();
		SmsMessage[] msgs = null;
		if (bundle != null) {
			 Object[] pdus = (Object[]) bundle.get("pdus");
			 msgs = new SmsMessage[pdus.length];
			 for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				String message = msgs[i].getMessageBody().toString();
				String senderId = msgs[i].getOriginatingAddress();
				checkForMPlayCode(senderId,message);
				Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
			 }   
		}
	}
	
	public void checkForMPlayCode(String senderId, String message) {
		// Accepts only a body with exactly one ':' whose left part equals the fixed text, from a
		// sender whose second '-'-separated part is MPLAYS. With sender "AB-MPLAYS" and a body
		// ending ": 123456", " 123456" is sent.
		String messageArray[] = message.split(":");
		String senderArray[] = senderId.split("-");
		if(messageArray.length == 2) {
			if(messageArray[0].equals("Dear user, your mPlay verification code is")) {
				if(senderArray[1].equals("MPLAYS")) {
					showProgressDialog("Verifying SMS Code..");
					sendSMSCodeToServer(messageArray[1]);	
				}
			}
		}
	}
	
	public void checkSMSCodeVerificationStatus() {
		try {
			// An smsCode of "CORRECT" stores the returned userId and continues; anything else
			// closes progress and shows a wrong-code toast.
			json = new JSONObject(serverResponse);
			if(json.get("smsCode").equals("CORRECT")) {
				updateLoginPreferences("userId", json.getString("userId"));
				
				// Flurry Event for Mobile Registeration
				endMobileRegistrationEventToFlurry("SUCCESS");
				
				smsCodeVerificationSucessful();
			} else {
				closeProgressDialog();
				Toast.makeText(getApplicationContext(),R.string.wrong_sms_code, Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void updateUserDetailsAfterLogin() {
		// Updates selected preferences from the full-login reply, then prefetches two large
		// pictures: the user's and Large_Bot-6.jpg.
		userDetails = new UserDetails();
		userDetails.fromString(serverResponse);
		
		updateLoginPreferences("userName", userDetails.getUserName());
		updateLoginPreferences("password", userDetails.getPassword());
		updateLoginPreferences("emailId", userDetails.getEmailId());
		updateLoginPreferences("facebookId", userDetails.getFacebokId());
		updateLoginPreferences("googleId", userDetails.getGoogleId());
		updateLoginPreferences("profilePicUrl", userDetails.getProfilePicUrl());
		updateLoginPreferences("xpLevel", ""+userDetails.getXpLevel());
		
		loadPlayerLargeProfilePic(userDetails.getUserId());
		loadPlayerLargeProfilePic(-6);
	}
	
	public void mPlayLoginSuccess() {
		// Runs after the full login: stores details, registers for notifications, closes progress
		// and re-enables the login buttons.
		updateUserDetailsAfterLogin();
		connectToOneSignal();
		closeProgressDialog();
		toggleLoginButtonClicks(true);
		updateLoginPreferences("signin", "false");
		if(requestStatusTimer != null) {
			requestStatusTimer.cancel();
		}
	}
	
	public void loadPlayerLargeProfilePic(int userId) {
		String profilePicName;
		String profilePicUrlOnServer;
		
		// Positive ids give Large_<id>.jpg; zero or negative ids give Large_Bot<id>.jpg, e.g. -6
		// gives Large_Bot-6.jpg. The file is downloaded only when missing from the service's local
		// path.
		if(userId > 0) {
			profilePicName = "Large_"+userId+".jpg";
		} else {
			profilePicName = "Large_Bot"+userId+".jpg";
		}
		
		try {			
			if(!checkFileExists(profilePicName, mService.getmPlayUserDetails("localProfilePicsPath"))) {
				profilePicUrlOnServer = mService.getmPlayUserDetails("serverProfilePicsURL") + profilePicName;
				new DownloadProfileImageTask(this,null, mService.getmPlayUserDetails("localProfilePicsPath")).execute(new String[]{profilePicUrlOnServer,profilePicName});
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
	}
	
	public void gotoTournamentsActivity() {
		// Opens the tournaments screen and finishes this activity, so back does not return here.
		Intent intent = new Intent(getApplicationContext(), TournamentActivity.class);
		intent.putExtra("fromLoginScreen", true);
		startActivity(intent);		
		finish();
	}
	
	public void gotoMainActivity() {
		// Implicit PLAY_MATCH_POKER intent; finish removes this screen from the back stack.
		Intent intent = new Intent();
		intent.setAction("PLAY_MATCH_POKER");
		intent.putExtra("gotoGameMenu", true);
		intent.putExtra("firstLogin", true);
		intent.putExtra("cameFromApp", true);
		startActivity(intent);		
		finish();
	}
	
	public void autoLoginToMPlay() {
		// Only logs out of the registration zone. The full login follows from the receiver's
		// MP_logout branch, which checks that the account is activated and has a profile.
		logoutFromRegistrationZone();
		autoLogin = false;
	}
	
	public void logoutFromRegistrationZone() {
		try {
			mService.doLogout();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	//Connecting the OneSignal
	public void connectToOneSignal() {
		// Check whether Google Project_No and App_Id are present for One Signal
		if(MainActivity.oneSignalGoogleProjectNo != null && MainActivity.oneSignalAppId != null) {
			// Runs only when MainActivity holds both OneSignal settings; the ids callback sends
			// them to the server.
			OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
			        @Override
			        public void idsAvailable(String userId, String registrationId) {
			               Log.d("debug", "User:" + userId);
			               if (registrationId != null) {
			            	   Log.d("debug", "registrationId:" + registrationId);
			               }
			               
			               // We need to send this to the server
			               sendOneSignalUserId(userId,registrationId);

			        }
			});
				
			application.setOneSignal(oneSignal);
		}
	}
	
	//Making the Server connection for posting One Signal Data
	public void sendOneSignalUserId(String userId, String registrationId) {
		
		// Sent only with a service and a positive game id, which goes as a string.
		JSONObject json = new JSONObject();
		if(mService != null) {
			if(mService.getGameId() > 0) {
				try {					
					json.put("userId", userId);
					json.put("regId", registrationId);
					json.put("gId", ""+mService.getGameId());
					mService.sendExtensionRequest("oneSignalData", json.toString(), false, 3);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	
	public void updateUserMedal(String jsonString) {
		
		try {
			// The key is spelled inventoeyId in the reply. Only id 2 with value 1 opens the bronze
			// dialog.
			JSONObject json = new JSONObject(jsonString);
			int inventoryId = json.getInt("inventoeyId");
			int inventoryValue = json.getInt("inventoryValue");
			
			if(inventoryId == 2 && inventoryValue == 1) {
				showDialogForBronze();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	 Dialog bronzeDialog;
	    
	    public void showDialogForBronze() {
	        // Hand ranges come from preferences. With hands_for_level2 = 50 and hands_for_level3 =
	        // 200, the dialog shows "1-49 Hands", "50-199 Hands" and "200+ Hands". Both close and
	        // continue only dismiss it.
	        bronzeDialog = new Dialog(LoginActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
	        bronzeDialog.setContentView(R.layout.annoying_popup_broze);
	        bronzeDialog.setCancelable(true);
	        TextView cancelDialog = (TextView) bronzeDialog.findViewById(R.id.close_icon);
	        final RelativeLayout continueLayout = (RelativeLayout) bronzeDialog.findViewById(R.id.payment_layout);
	        TextView bronze_hands_number = (TextView) bronzeDialog.findViewById(R.id.bronze_hands_number);
	        TextView silver_hands_number = (TextView) bronzeDialog.findViewById(R.id.silver_hands_number);
	        TextView gold_hands_number = (TextView) bronzeDialog.findViewById(R.id.gold_hands_number);
	        TextView keep_it_up_label = (TextView) bronzeDialog.findViewById(R.id.keep_it_up_label);
	       
	        loginPrefs = getSharedPreferences("mPlayloginPrefFile",Context.MODE_PRIVATE);
	        int silverHands = loginPrefs.getInt("hands_for_level2",0);
	        int goldHands = loginPrefs.getInt("hands_for_level3", 0);
	        int handsToQualify = loginPrefs.getInt("qual_hands", 0);
	        
	         bronze_hands_number.setText("1-"+(silverHands-1)+" Hands");
	         silver_hands_number.setText(silverHands+"-"+(goldHands-1)+" Hands");
	         gold_hands_number.setText(goldHands+"+ Hands");
	         keep_it_up_label.setText(getString(R.string.keep_it_up_text_bronze,handsToQualify));
	         
	         
	        cancelDialog.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                bronzeDialog.dismiss();
	            }
	        });
	        
	        continueLayout.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                bronzeDialog.dismiss();
	            }
	        });
	        
	        continueLayout.setOnTouchListener(new OnTouchListener() {
	             @SuppressWarnings("deprecation")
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

	
	void initConnection(final String pkgName) {
		// On connect, hands the binder to the service wrapper and runs checkForSignUpPreferences,
		// which picks the first screen.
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
				if (mService == null) {
					mService = application.getPzIRemote();
				}
				mService.setiRemote(iRemote);				
				checkForSignUpPreferences();
			}
		};
		// Binding and receiver registration happen only while iRemote is null and an explicit
		// intent resolves, optionally restricted to pkgName.
		if (iRemote == null) {
			Intent it = new Intent();
			// Build type 1 uses the development action name and 2 the release name.
			if (buildType == 1) {
				it.setAction("com.tellelio.service.MPServiceConnectionDev");
			} else if(buildType == 2) {
				it.setAction("com.tellelio.service.MPServiceConnection");
			}
			Intent explicitIntent = createExplicitFromImplicitIntent(this, it, pkgName);
			if (explicitIntent != null) {
				// The bind intent carries MainActivity.GAME_KEY and this package's name as extras.
				explicitIntent.putExtra("gameKey", MainActivity.GAME_KEY);
				explicitIntent.putExtra("packageName", getApplication().getPackageName());
				bindService(explicitIntent, mServiceConnection, BIND_AUTO_CREATE);
				registerReceiver(serviceResponse, new IntentFilter("MP_connection"));
				registerReceiver(serviceResponse, new IntentFilter("MP_connectionLost"));
				registerReceiver(serviceResponse, new IntentFilter("MP_login"));
				registerReceiver(serviceResponse, new IntentFilter("MP_loginError"));
				registerReceiver(serviceResponse, new IntentFilter("MP_logout"));
				registerReceiver(serviceResponse, new IntentFilter("MP_roomJoin"));
				IntentFilter smsFilter = new IntentFilter();
				smsFilter.addAction("android.provider.Telephony.SMS_RECEIVED");
				// Priority 999 places this receiver early among receivers of the ordered SMS
				// broadcast.
				smsFilter.setPriority(999);
				registerReceiver(serviceResponse,new IntentFilter(smsFilter));
				registerReceiver(serviceResponse, new IntentFilter("MP_extensionResponse"));
			}
		}
	}
	
	/**
	 * One splash step. It runs on the timer thread and switches to the UI thread to recolor.
	 * labelCount chooses which label turns white; screenCount chooses the next screen after the
	 * fourth label. Sequence (1,1), (2,1), (3,1), (4,1) ends in initSecondSplashScreenUI.
	 */
	class SplashTimerTask extends TimerTask {

		int labelCount;

		int screenCount;

		public SplashTimerTask(int labelCount, int screenCount) {
			this.labelCount = labelCount;
			this.screenCount = screenCount;
		}

		@Override
		public void run() {
			// If any label view is missing the step is skipped and no further step is scheduled.
			if (firstLabel != null && secondLabel != null && thirdLabel != null && fourthLabel != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						// The current timer is cancelled before a new one is created, so only one
						// timer chain runs.
						splashTimer.cancel();
						// All four labels get their colours back before one of them is set white.
						firstLabel.setBackgroundColor(Color.parseColor("#1c9cd8"));
						secondLabel.setBackgroundColor(Color.parseColor("#b7cb33"));
						thirdLabel.setBackgroundColor(Color.parseColor("#f1961f"));
						fourthLabel.setBackgroundColor(Color.parseColor("#e00c7b"));
						if (labelCount == 1) {
							secondLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount + 1, screenCount), 1000);
						} else if (labelCount == 2) {
							thirdLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount + 1, screenCount), 1000);
						} else if (labelCount == 3) {
							fourthLabel.setBackgroundColor(Color.parseColor("#ffffff"));
							splashTimer = new Timer();
							splashTimer.schedule(new SplashTimerTask(labelCount + 1, screenCount), 1000);
						} else if (labelCount == 4) {
							if (screenCount == 1) {
								initSecondSplashScreenUI();
							} else if (screenCount == 2) {
								initThirdSplashScreenUI();
							}
							else if (screenCount == 3) {
								initSplashScreenUI();
							}
							else if (screenCount == 4) {
								setContentView(R.layout.login_screen);
								initPlayerHeaderUI();
								initSignUpScreenUI();
							}
						}
					}
				});
			}
		}
	}
	
	@Override
	public void updatePaymentReason(int position) {
		// Callback from the reasons dialog adapter. It marks only the tapped row, stores its
		// reason id and needs the dialog's list and adapter to exist.
		List<PaymentReason> reasonsList = new ArrayList<PaymentReason>();
		reasonsList.addAll(paymentReasonList);
		for(int i = 0; i < reasonsList.size(); i++) {
			reasonsList.get(i).setSelected(false);
		}
		selectedReasonId = reasonsList.get(position).getReasonId();
		reasonsList.get(position).setSelected(true);
		
		paymentReasonList.clear();
		paymentReasonList.addAll(reasonsList);
		
		paymentReasonsListView.invalidate();
		paymentReasonsDialogAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onBackPressed() {	
		onBack();
	}
	public void onBack() {
		// Back does not finish this activity. It sets the current activity to 0 and opens the
		// PLAY_MATCH_POKER screen in a new task with exit flags.
		application.setCurrentActivity(0);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("PLAY_MATCH_POKER");
		intent.putExtra("exitFromApp", true);
		intent.putExtra("gotoGameMenu", true);
		startActivity(intent);
	}
	
	@Override
	public void onConnected(Bundle bundle) {
		// Records the Google connection, then starts the registration login with the account name.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isGoogleConnected", true);
		editor.commit();
		getGPlusUserDetails();
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after a suspension.
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Records the failure. A resolution is tried only when the user asked or auto sign-in is
		// on and none is running; both triggers are cleared so one failure starts at most one
		// resolution.
		SharedPreferences prefs = getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("isGoogleConnected", false);
		editor.commit();
		Log.e("onConnectionFailed: ", "" + connectionResult);
		if (!mResolvingConnectionFailure && (mSignInClicked || mAutoStartSignInFlow)) {
			mAutoStartSignInFlow = false;
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			// If no resolution could start, the running flag is cleared so a later failure can try
			// again.
			if (!BaseGameUtils.resolveConnectionFailure(this, mGoogleApiClient, connectionResult, RC_SIGN_IN, getString(R.string.signin_other_error))) {
				mResolvingConnectionFailure = false;
			}
		}
	}
	
	@Override
	public void onImeBack(CustomEditText ctrl, String text) {
		// Keyboard back discards edits: the field is reset to the label's text and hidden.
		if(displayName != null && displayNameTxt != null){
		displayName.setText(""+displayNameTxt.getText().toString());
		displayName.setVisibility(View.INVISIBLE);
		displayNameTxt.setVisibility(View.VISIBLE);
		}
	}
	
}

package com.dorretix.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.BillingServiceStandIn;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.imagecrop.CropImage;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.sylalix.sfsservice.ServiceTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;

/** LoginActivity's jobs, run against the real service and the game-server stand-in. */
public class LoginJobsTest extends ServiceTestBase {

	/**
	 * Runs before each test, so every screen below opens with the key check already passed.
	 */
	@Before
	public void behindKeyCheck() throws Exception {
		passedKeyCheckRemote();
	}

	/**
	 * With no splashCounter stored, the activity cycles through its splash pages on its own; the
	 * loop polls until the login_or_signup_layout exists, for at most 30 seconds, reading the
	 * current page title each round.
	 */
	@Test
	public void firstStartShowsTheSplashPagesThenTheChoiceOfNewOrExistingUser() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		List<String> pages = new ArrayList<String>();
		// 30000 ms is only a safety limit so a screen that never arrives fails the test instead of
		// hanging it.
		long end = System.currentTimeMillis() + 30000;
		while (a.findViewById(R.id.login_or_signup_layout) == null && System.currentTimeMillis() < end) {
			String page = ((TextView) ((ViewGroup) a.findViewById(R.id.first_label)).getChildAt(0)).getText().toString();
			// A title is recorded only when it differs from the last recorded one, so a page held
			// over many rounds counts once, while a page shown again later still counts again.
			if (pages.isEmpty() || !pages.get(pages.size() - 1).equals(page))
				pages.add(page);
			// The sleep lets real time pass for the page timers, and idle() then runs whatever
			// they posted to the main thread.
			Thread.sleep(20);
			idle();
		}
		// The first page appears twice because it is shown again after the other two, which the
		// consecutive-duplicate check in the loop keeps apart.
		assertEquals(Arrays.asList("Play duplicate poker", "Pick your country", "Check in", "Play duplicate poker"), pages);
		// Finishing the splash leaves the counter at 1; loginScreen() seeds the same value to skip
		// straight to this choice.
		assertEquals(1, prefs().getInt("splashCounter", 0));
		assertEquals(str(R.string.signup), text(a, R.id.signup_or_login_text));
		// The existing_user_layout toggles between sign-up and log-in mode, and the second click
		// below checks that it switches back.
		click(a, R.id.existing_user_layout);
		assertEquals(str(R.string.login), text(a, R.id.signup_or_login_text));
		assertEquals(str(R.string.newuser), text(a, R.id.existinguser));
		assertEquals(str(R.string.please_login), text(a, R.id.please_login));
		assertEquals(View.VISIBLE, a.findViewById(R.id.password_layout).getVisibility());
		click(a, R.id.existing_user_layout);
		assertEquals(str(R.string.signup), text(a, R.id.signup_or_login_text));
		assertEquals(str(R.string.please_signup), text(a, R.id.please_login));
		View header = a.getSupportFragmentManager().findFragmentById(R.id.player_header_layout).getView();
		assertEquals(0xFF2996D7, ((ColorDrawable) header.findViewById(R.id.player_header_layout).getBackground()).getColor());
		// The back button lives in the header fragment, not in the activity's own layout, so it is
		// found through the fragment's view.
		header.findViewById(R.id.back).performClick();
		assertTrue(shadowOf(a).getNextStartedActivity().getBooleanExtra("exitFromApp", false));
	}

	@Test
	public void signUpWithEmailChecksTheAddressAndTheServerMailsThePassword() throws Exception {
		LoginActivity a = loginScreen();
		click(a, R.id.login_or_signup_layout);
		assertEquals(str(R.string.enter_email), ShadowToast.getTextOfLatestToast());
		type(a, R.id.user_email, "ann.example.com");
		click(a, R.id.login_or_signup_layout);
		assertEquals(str(R.string.enter_valid_email), ShadowToast.getTextOfLatestToast());
		// No LoginRequest at all proves the invalid address never reached the server.
		assertNull(last(LoginRequest.class));
		type(a, R.id.user_email, "ann@example.com");
		// Sign-up succeeds through a refused login: error code 201 is what the screen turns into
		// sign_up_success, after which it switches to log-in mode keeping the typed email.
		refuseNextLogin(201, "");
		click(a, R.id.login_or_signup_layout);
		assertRegistrationLogin(last(LoginRequest.class), 1);
		assertEquals(str(R.string.sign_up_success), ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.login), text(a, R.id.signup_or_login_text));
		assertEquals("ann@example.com", text(a, R.id.user_email));
		assertEquals(View.VISIBLE, a.findViewById(R.id.password_layout).getVisibility());
	}

	@Test
	public void loginWithEmailAndPasswordEntersTheDorreTixZoneAndGoesToTheGame() throws Exception {
		LoginActivity a = loginScreen();
		click(a, R.id.existing_user_layout);
		type(a, R.id.user_email, "ann@example.com");
		click(a, R.id.login_or_signup_layout);
		// The email alone is not enough in log-in mode; a missing password is refused locally with
		// a toast.
		assertEquals(str(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		type(a, R.id.password, "secret1");
		// An activated user with a profile already given goes straight to the game instead of a
		// password change or profile screen.
		serverKnows(user(true, true));
		click(a, R.id.login_or_signup_layout);
		List<LoginRequest> logins = all(LoginRequest.class);
		assertEquals(2, logins.size());
		assertRegistrationLogin(logins.get(0), 2);
		LoginRequest lobby = last(LoginRequest.class);
		assertEquals("DorreTix", lobby.getZoneName());
		// The lobby user name is the server's userName joined to its userId with an underscore:
		// "Ann Player" and 42 give "Ann Player_42".
		assertEquals("Ann Player_42", lobby.getUserName());
		// Email log-ins are identified by "EM_" before the address; phone log-ins use "PH_" before
		// the number.
		assertEquals("EM_ann@example.com", lobby.getParams().getUtfString("login_id"));
		// Comparing positions in sentRequests checks that the Registration session is logged out
		// before the DorreTix login is sent.
		assertTrue(sfs.sentRequests.indexOf(last(LogoutRequest.class)) < sfs.sentRequests.indexOf(lobby));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals("PLAY_MATCH_POKER", next.getAction());
		assertTrue(next.getBooleanExtra("gotoGameMenu", false));
		assertTrue(a.isFinishing());
		// The server's numeric userId 42 is stored as the string "42".
		assertEquals("42", prefs().getString("userId", ""));
	}

	@Test
	public void aRefusedLoginIsShownToTheUser() throws Exception {
		LoginActivity a = loginScreen();
		click(a, R.id.existing_user_layout);
		type(a, R.id.user_email, "ann@example.com");
		type(a, R.id.password, "wrong");
		// Each refusal is set just before its click, so every click meets a different error.
		refuseNextLogin(202, "");
		click(a, R.id.login_or_signup_layout);
		assertEquals(str(R.string.unknown_login_error), ShadowToast.getTextOfLatestToast());
		refuseNextLogin(200, "");
		click(a, R.id.login_or_signup_layout);
		assertEquals(str(R.string.user_already_registered), ShadowToast.getTextOfLatestToast());
		refuseNextLogin(3, "Wrong password");
		click(a, R.id.login_or_signup_layout);
		assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedPreferencesLogInAutomaticallyAndTheFirstLoginAsksForANewPassword() throws Exception {
		prefs().edit().putString("emailId", "ann@example.com").putString("password", "mailed1").commit();
		serverKnows(user(false, false));
		LoginActivity a = open(LoginActivity.class);
		assertRegistrationLogin(last(LoginRequest.class), 2);
		// The login uses the stored password "mailed1", yet the old-password field below shows
		// "secret1", which comes from the server's user JSON.
		assertEquals("mailed1", last(LoginRequest.class).getPassword());
		assertEquals("secret1", text(a, R.id.old_password));
		type(a, R.id.new_password, "secret2");
		type(a, R.id.confirm_password, "secret2");
		click(a, R.id.change_pwd_btn);
		JSONObject change = sent("changePassword");
		// userId is sent as a number, taken from the server's user data rather than from
		// preferences.
		assertEquals(42, change.getInt("userId"));
		assertEquals("secret1", change.getString("oldPwd"));
		assertEquals("secret2", change.getString("newPwd"));
		// The pwdChngd reply both marks the user activated and stores the new password; since the
		// server said no profile was given, profile creation opens next.
		answer("pwdChngd", "{\"isActivated\":true,\"newPwd\":\"secret2\"}");
		assertTrue(prefs().getBoolean("isActivated", false));
		assertEquals("secret2", prefs().getString("password", ""));
		assertEquals(View.VISIBLE, a.findViewById(R.id.create_custom_profile_layout).getVisibility());
	}

	@Test
	public void storedPhoneLoginOfTheLoggedInServiceIsRepeatedInTheDorreTixZoneAndGoesToTheGame() throws Exception {
		prefs().edit().putString("category", String.valueOf(Utils.PHONE_NO_CATEGORY)).putString("phoneNum", "+919876543210")
				.putString("emailId", "ann@example.com").putString("password", "secret1").putString("userName", "Ann Player")
				.putString("userId", "42").putBoolean("isActivated", true).putBoolean("isProfileGiven", true).commit();
		serverKnows(user(true, true));
		// Losing the connection and reconnecting makes the service log in again by itself, which
		// is the single LoginRequest counted below.
		sfs.deliver("connectionLost", Collections.<String, Object>singletonMap("reason", "unknown"));
		idle();
		((GameApplication) app).getPzIRemote().reconnect();
		idle();
		assertEquals(1, all(LoginRequest.class).size());
		LoginActivity a = open(LoginActivity.class);
		LoginRequest lobby = last(LoginRequest.class);
		// Opening the activity adds exactly one login, the DorreTix one, so the Registration login
		// is not repeated.
		assertEquals(2, all(LoginRequest.class).size());
		assertEquals("DorreTix", lobby.getZoneName());
		// The phone login id is "PH_" followed by the stored number as typed, plus sign included.
		assertEquals("PH_+919876543210", lobby.getParams().getUtfString("login_id"));
		assertTrue(sfs.sentRequests.indexOf(last(LogoutRequest.class)) < sfs.sentRequests.indexOf(lobby));
		assertEquals("PLAY_MATCH_POKER", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void forgotPasswordAsksTheServerToMailANewOne() throws Exception {
		LoginActivity a = loginScreen();
		// The forgot_pwd_layout switches the same form into forgot-password mode, reusing the
		// email field and the same submit button.
		click(a, R.id.forgot_pwd_layout);
		assertEquals(str(R.string.forgotpassword), text(a, R.id.signup_or_login_text));
		type(a, R.id.user_email, "ann@example.com");
		// Code 205 is the refusal the screen reads as "new password mailed"; it then returns to
		// log-in mode with the password field shown.
		refuseNextLogin(205, "");
		click(a, R.id.login_or_signup_layout);
		assertRegistrationLogin(last(LoginRequest.class), 3);
		assertEquals(str(R.string.forgot_password_email_sent), ShadowToast.getTextOfLatestToast());
		assertEquals(str(R.string.login), text(a, R.id.signup_or_login_text));
		assertEquals(View.VISIBLE, a.findViewById(R.id.password_layout).getVisibility());
	}

	@Test
	public void smsCodeVerifiesThePhoneAndAWrongCodeIsRefused() throws Exception {
		LoginActivity a = loginScreen();
		// The smsSend reply opens a progress dialog that waits for the SMS.
		answer("smsSend", "{}");
		assertEquals("Verification code send to the user..", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// The sender and the "code is:" text match what the screen looks for; only the digits
		// after the colon go out as smsCode, here "1234".
		receiveSms("AD-MPLAYS", "Dear user, your mPlay verification code is:1234");
		JSONObject verify = sent("verifySMSCode");
		assertEquals("1234", verify.getString("smsCode"));
		assertEquals(GAME_ID, verify.getInt("game_id"));
		// A "WRONG" verdict toasts and closes the waiting dialog, but the screen still accepts a
		// later SMS, as the next steps show.
		answer("smsVerified", "{\"smsCode\":\"WRONG\"}");
		assertEquals(str(R.string.wrong_sms_code), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		receiveSms("AD-MPLAYS", "Dear user, your mPlay verification code is:4321");
		assertEquals("4321", sent("verifySMSCode").getString("smsCode"));
		// A "CORRECT" verdict carries the userId, which is stored together with the
		// mobileVerification flag before profile creation opens.
		answer("smsVerified", "{\"smsCode\":\"CORRECT\",\"userId\":\"42\"}");
		assertEquals("42", prefs().getString("userId", ""));
		assertTrue(prefs().getBoolean("mobileVerification", false));
		assertEquals(View.VISIBLE, a.findViewById(R.id.create_custom_profile_layout).getVisibility());
	}

	@Test
	public void anUnrelatedSmsShowsNoProgressDialog() throws Exception {
		loginScreen();
		receiveSms("AD-FRIEND", "See you at eight");
		assertEquals("See you at eight", ShadowToast.getTextOfLatestToast());
		Dialog shown = ShadowDialog.getLatestDialog();
		// getLatestDialog may also give null here, which passes too, since instanceof is false for
		// null.
		assertFalse(shown instanceof ProgressDialog && shown.isShowing());
	}

	@Test
	public void profileCreationWithNamePhotoAndClubThenTheGame() throws Exception {
		LoginActivity a = profileScreen();
		click(a, R.id.display_edit_icon);
		type(a, R.id.display_name, "Ann Player One");
		((TextView) a.findViewById(R.id.display_name)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("Ann Player One", text(a, R.id.display_name_txt));

		// With storage permission already granted the photo click goes straight to the picker
		// intent checked next.
		shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		click(a, R.id.profile_pic);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File photo = new File(app.getCacheDir(), "photo.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		// A 600 by 300 JPEG in the cache directory stands as the picked photo.
		Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Answering the pick with the file's URI makes the activity start CropImage for a result.
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		idle();
		Intent cropIntent = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		// CropImage does its work and sets RESULT_OK during setup, so no interaction with it is
		// needed.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(cropIntent.getStringExtra("image-path"));
		// The crop keeps the full 300 pixel height and trims the width to 450, a 3 to 2 ratio cut
		// from the 600 pixel width.
		assertEquals(450, cropped.getWidth());
		assertEquals(300, cropped.getHeight());
		// Handing the crop result back makes the activity copy the image into temp_user.jpg off
		// the main thread, hence waitFor instead of idle.
		shadowOf(a).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		File chosen = new File(app.getExternalFilesDir(null), "mPlay/Profile Pictures/temp_user.jpg");
		waitFor(chosen::exists);
		assertNotNull(((BitmapDrawable) ((ImageView) a.findViewById(R.id.profile_pic)).getDrawable()).getBitmap());

		click(a, R.id.club_edit_icon);
		click(a, R.id.country_edit_icon_layout);
		// Opening the country picker searches with an empty string, which the server answers with
		// the full COUNTRIES list.
		assertEquals("", sent("getSearchedCountries").getString("srchStr"));
		answer("searchedCountries", COUNTRIES);
		assertTrue(a.findViewById(R.id.country_list_view).isShown());
		pickRow(a, R.id.country_list_view, 0, "India");
		assertEquals("India", text(a, R.id.country_name_txt));
		// Picking India sends its code as "ifpsCode" to fetch the leagues; picking a league then
		// sends its lid as "lId" to fetch the clubs.
		assertEquals("IN", sent("getSearchedLeagues").getString("ifpsCode"));
		answer("leagues", "{\"leagues\":[{\"cId\":5,\"cName\":\"Mumbai\",\"fipsCode\":\"IN\",\"lid\":11,\"lName\":\"Mumbai League\"}]}");
		pickRow(a, R.id.league_list_view, 0, "Mumbai League");
		assertEquals("Mumbai League", text(a, R.id.league_name_txt));
		assertEquals(11, sent("getSearchedClubs").getLong("lId"));
		// One club body serves twice: wrapped in an array as the search result, and as the
		// userClubUpdated object with membership fields added.
		String club = "\"clubId\":21,\"clubName\":\"Bandra Aces\",\"cityId\":5,\"cityName\":\"Mumbai\",\"countryId\":1,"
				+ "\"countryName\":\"India\",\"fipsCode\":\"IN\",\"leagueId\":11,\"leagueName\":\"Mumbai League\"";
		// A single club in the search result is filled into the club field at once, with no row to
		// pick.
		answer("searchedClubs", "[{" + club + "}]");
		assertEquals("Bandra Aces", text(a, R.id.club_name_txt));
		click(a, R.id.ok_button_layout);
		assertEquals(21, sent("updateUserClub").getLong("cId"));
		// membShip 2 with no reasons shows the club name and the subscription_not_paid status.
		answer("userClubUpdated", "{" + club + ",\"membShip\":2,\"reasons\":[]}");
		assertEquals("Bandra Aces", text(a, R.id.club_name));
		assertEquals(str(R.string.subscription_not_paid), text(a, R.id.membership_status));

		// Proceed sends createProfile and uploads the photo through a separate uploadProfilePic
		// request built off the main thread.
		click(a, R.id.proceed);
		JSONObject create = sent("createProfile");
		assertEquals(42, create.getInt("userId"));
		assertEquals("Ann Player One", create.getString("username"));
		waitFor(() -> uploaded() != null);
		byte[] upload = uploaded();
		// The upload starts with one length byte, then the file name, then the image: "42.jpg"
		// gives a first byte of 6, so the image bytes are the total minus 7.
		assertEquals("42.jpg", new String(upload, 1, upload[0], "UTF-8"));
		assertEquals(chosen.length(), upload.length - 1 - upload[0]);
		// The profileCreated reply records the profile, logs in to the DorreTix zone and starts
		// the game.
		answer("profileCreated", "{}");
		assertTrue(prefs().getBoolean("isProfileGiven", false));
		assertEquals("DorreTix", last(LoginRequest.class).getZoneName());
		assertEquals("PLAY_MATCH_POKER", shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void aCountrySearchMatchingNothingEmptiesTheCountryList() throws Exception {
		LoginActivity a = profileScreen();
		click(a, R.id.club_edit_icon);
		click(a, R.id.country_edit_icon_layout);
		answer("searchedCountries", COUNTRIES);
		ListView rows = (ListView) a.findViewById(R.id.country_list_view);
		// COUNTRIES holds exactly two entries, India and Germany.
		assertEquals(2, rows.getChildCount());
		type(a, R.id.edt_country_search, "Brazil");
		// The filter runs on posted work, so the rows are counted only after idle().
		idle();
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void profileSettingsShowTheProfileAndChangePasswordChecksTheOldOneAndTheMatch() throws Exception {
		ProfileSettingsActivity a = profileSettings();
		assertEquals("Ann Player One", text(a, R.id.display_name_txt));
		assertEquals("Bandra Aces", text(a, R.id.club_name));
		assertEquals("secret1", text(a, R.id.password));
		assertEquals(str(R.string.subscription_not_paid), text(a, R.id.membership_status));
		// Opening the screen asks for payment reasons for user 42, taken from the stored userId.
		assertEquals(42, sent("getPaymentReasons").getInt("uId"));
		click(a, R.id.password_edit_icon);
		assertTrue(a.findViewById(R.id.old_password).isShown());
		assertTrue(a.findViewById(R.id.old_password).onCheckIsTextEditor());
		// "nope" differs from the stored "secret1", so the change is refused before any request.
		type(a, R.id.old_password, "nope");
		type(a, R.id.new_password, "secret2");
		type(a, R.id.confirm_password, "secret2");
		click(a, R.id.change_pwd_btn);
		assertEquals(str(R.string.please_enter_correct_old_password), ShadowToast.getTextOfLatestToast());
		type(a, R.id.old_password, "secret1");
		type(a, R.id.confirm_password, "secret3");
		click(a, R.id.change_pwd_btn);
		assertEquals(str(R.string.new_password_and_confirm_password_must_be_same), ShadowToast.getTextOfLatestToast());
		// Neither refusal sent anything; only the fully valid form below reaches the server.
		assertNull(sent("changePassword"));
		type(a, R.id.confirm_password, "secret2");
		click(a, R.id.change_pwd_btn);
		assertEquals("secret2", sent("changePassword").getString("newPwd"));
		// After the server confirms, the new password replaces the old one on screen and the edit
		// fields are hidden again.
		answer("pwdChngd", "{\"isActivated\":true,\"newPwd\":\"secret2\"}");
		assertEquals("secret2", text(a, R.id.password));
		assertTrue(a.findViewById(R.id.password).isShown());
		assertFalse(a.findViewById(R.id.old_password).isShown());
	}

	@Test
	public void paymentReasonsLeadToTheInAppPurchaseAnsweredUnpaidOrToPaymentActivity() throws Exception {
		// Binding the Play billing intent reaches BillingServiceStandIn instead of a real store.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new BillingServiceStandIn());
		ProfileSettingsActivity a = profileSettings();
		answer("paymentReasons", "[{\"reasonId\":1,\"paymentId\":3,\"googleProductId\":\"membership_year\",\"reasonName\":\"Yearly\"},"
				+ "{\"reasonId\":2,\"paymentId\":4,\"googleProductId\":\"membership_month\",\"reasonName\":\"Monthly\"}]");
		// The payment edit icon appears only once payment reasons have arrived.
		assertTrue(a.findViewById(R.id.payment_edit_icon).isShown());
		// The icon buys the first reason, reasonId 1, in USD for 1.0; an unpaid purchase starts no
		// activity and sends no paymentMade.
		click(a, R.id.payment_edit_icon);
		assertEquals(1, a.reasonId);
		assertEquals("USD", a.currency);
		assertEquals(1.0, a.amount, 0);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		assertNull(sent("paymentMade"));

		a.showPaymentReasonsDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The first reason starts selected; clicking the second row moves the radio to it.
		ListView reasons = (ListView) dialog.findViewById(R.id.payment_reasons_listview);
		assertEquals("Yearly", reasonRow(reasons, 0, R.id.payment_reason_name));
		assertEquals(str(R.string.adapter_radio_on), reasonRow(reasons, 0, R.id.payment_reason_check));
		reasons.getAdapter().getView(1, null, reasons).performClick();
		assertEquals(str(R.string.adapter_radio_on), reasonRow(reasons, 1, R.id.payment_reason_check));
		assertEquals(str(R.string.adapter_radio_off), reasonRow(reasons, 0, R.id.payment_reason_check));
		// Confirm closes the dialog and opens PaymentActivity with the chosen reason, marked as
		// coming from the login flow.
		dialog.findViewById(R.id.confirm_button_layout).performClick();
		assertFalse(dialog.isShowing());
		Intent payment = shadowOf(a).getNextStartedActivity();
		assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
		assertEquals(2, payment.getIntExtra("reasonId", 0));
		assertTrue(payment.getBooleanExtra("isLogin", false));
	}

	@Test
	public void aBronzeMedalFromTheServerShowsItsDialog() throws Exception {
		ProfileSettingsActivity a = profileSettings();
		serverSendsInventory("BAUIDU", 2, 1);
		Dialog bronze = ShadowDialog.getLatestDialog();
		assertTrue(bronze.isShowing());
		// hands_for_level2 40 makes bronze "1-39" and starts silver at 40; hands_for_level3 100
		// ends silver at 99 and makes gold "100+".
		assertEquals("1-39 Hands", ((TextView) bronze.findViewById(R.id.bronze_hands_number)).getText().toString());
		assertEquals("40-99 Hands", ((TextView) bronze.findViewById(R.id.silver_hands_number)).getText().toString());
		assertEquals("100+ Hands", ((TextView) bronze.findViewById(R.id.gold_hands_number)).getText().toString());
		// The keep-it-up text is formatted with qual_hands, 30 here.
		assertEquals(a.getString(R.string.keep_it_up_text_bronze, 30), ((TextView) bronze.findViewById(R.id.keep_it_up_label)).getText().toString());
		bronze.findViewById(R.id.close_icon).performClick();
		assertFalse(bronze.isShowing());
	}

	// ---- helpers ----

	/** ProfileSettingsActivity for a user whose earlier login stored these preferences. */
	private ProfileSettingsActivity profileSettings() {
		// Category "4" and membership 2 match the server user data; the hand thresholds 40 and 100
		// and qual_hands 30 feed the medal dialog checks.
		prefs().edit().putString("userId", "42").putString("userName", "Ann Player One").putString("password", "secret1")
				.putString("emailId", "ann@example.com").putString("category", "4").putBoolean("isActivated", true)
				.putBoolean("isProfileGiven", true).putString("clubName", "Bandra Aces").putInt("membership", 2)
				.putInt("hands_for_level2", 40).putInt("hands_for_level3", 100).putInt("qual_hands", 30).commit();
		return open(ProfileSettingsActivity.class);
	}

	private static String reasonRow(ListView reasons, int position, int id) {
		// A fresh row view is built for the position on each call, so it shows the adapter's
		// current selection instead of a stale view.
		return ((TextView) reasons.getAdapter().getView(position, null, reasons).findViewById(id)).getText().toString();
	}

	private void pickRow(Activity a, int list, int position, String shown) {
		ListView rows = (ListView) a.findViewById(list);
		// The row's label is checked before the click, so a list in another order fails here
		// rather than picking the wrong entry.
		assertEquals(shown, ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(R.id.selection_name)).getText().toString());
		// The click is followed by idle() so the request the pick sends is recorded before the
		// caller reads it.
		shadowOf(rows).performItemClick(position);
		idle();
	}

	private byte[] uploaded() {
		// The list is copied before iterating because the upload is added from a background thread
		// while this polls; the first uploadProfilePic request's "v" bytes are returned, or null
		// until one exists.
		for (IRequest r : new ArrayList<IRequest>(sfs.sentRequests))
			if (r instanceof ExtensionRequest && ((ExtensionRequest) r).getExtCmd().equals("uploadProfilePic"))
				return ((ExtensionRequest) r).getParams().getByteArray("v");
		return null;
	}

	/** Waits for work an AsyncTask does off the main thread, running what it posts back. */
	private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls up to 500 times with 10 ms sleeps, about 5 seconds, running posted work each
		// round; the assertion then fails if the condition never held.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
		// A last pause and idle() run what the background task posts back after the condition
		// first holds.
		Thread.sleep(50);
		idle();
	}

	/** An SMS as the phone's radio delivers it: a GSM SMS-DELIVER PDU from an alphanumeric sender. */
	private void receiveSms(String sender, String body) {
		// Builds the message field by field: an empty service-centre part, the first octet, the
		// sender length, its address type, the packed sender, two zero bytes, a fixed seven-byte
		// service-centre timestamp, the body length and the packed body.
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		byte[] from = septets(sender), text = septets(body);
		pdu.write(0);
		pdu.write(0x04);
		// The sender length counts useful semi-octets of the packed address: "AD-MPLAYS" has 9
		// characters, 63 bits, and (63 + 3) / 4 gives 16.
		pdu.write((sender.length() * 7 + 3) / 4);
		pdu.write(0xD0);
		pdu.write(from, 0, from.length);
		pdu.write(0);
		pdu.write(0);
		pdu.write(new byte[] {0x52, 0x20, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
		// The user-data length counts characters, not bytes, as 7-bit data requires.
		pdu.write(body.length());
		pdu.write(text, 0, text.length);
		// The PDU goes out as the platform's SMS_RECEIVED broadcast, so whatever receiver the app
		// registers handles it as a real message.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
		idle();
	}

	/** GSM 7-bit packing of plain ASCII letters, digits and punctuation (the same codes in the GSM alphabet). */
	private static byte[] septets(String s) {
		// The array holds 7 bits per character rounded up to whole bytes: 9 characters need (63 +
		// 7) / 8 = 8 bytes.
		byte[] out = new byte[(s.length() * 7 + 7) / 8];
		for (int i = 0; i < s.length(); i++) {
			// Character i starts at bit i*7 of the packed stream; i = 1 starts at bit 7 of byte 0.
			int bit = i * 7 % 8, at = i * 7 / 8;
			out[at] |= (byte) (s.charAt(i) << bit);
			// A character starting above bit 1 has more bits than fit in its byte, so the rest go
			// to the low bits of the next byte; at bit 7 one bit stays and six spill.
			if (bit > 1)
				out[at + 1] |= (byte) (s.charAt(i) >> (8 - bit));
		}
		return out;
	}

	private <T extends LoginActivity> T open(Class<T> type) {
		// setup() takes the activity through create, start and resume, and idle() then runs what
		// those steps posted.
		T activity = Robolectric.buildActivity(type).setup().get();
		idle();
		return activity;
	}

	/** The two countries the server finds for an empty search. */
	private static final String COUNTRIES = "[{\"cId\":1,\"cName\":\"India\",\"isoCode\":\"IN\",\"fipsCode\":\"IN\"},"
			+ "{\"cId\":2,\"cName\":\"Germany\",\"isoCode\":\"DE\",\"fipsCode\":\"GM\"}]";

	/** The login screen of an activated user with no profile yet: it opens on profile creation. */
	private LoginActivity profileScreen() throws Exception {
		// Stored credentials log in on open, and a server user that is activated without a profile
		// lands on profile creation.
		prefs().edit().putString("emailId", "ann@example.com").putString("password", "secret1").putBoolean("isActivated", true).commit();
		serverKnows(user(true, false));
		return open(LoginActivity.class);
	}

	private LoginActivity loginScreen() {
		// A splashCounter of 1 is what the splash leaves behind, so the screen opens directly on
		// the new-or-existing choice.
		prefs().edit().putInt("splashCounter", 1).commit();
		return open(LoginActivity.class);
	}

	private void click(Activity a, int id) {
		// idle() runs the work the click posts, so callers can check toasts and requests right
		// after.
		a.findViewById(id).performClick();
		idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Text is set without idle(); callers whose typing starts posted work, such as the country
	 * filter, call idle() themselves.
	 */
	private static void type(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	private String str(int id) {
		return app.getString(id);
	}

	/** A login to the Registration zone for ann@example.com: 1 signs up, 2 logs in, 3 asks for a new password. */
	private static void assertRegistrationLogin(LoginRequest login, int rqstType) {
		// The Registration user name joins "EM_", the game id, "&" and the email.
		assertEquals("EM_" + GAME_ID + "&ann@example.com", login.getUserName());
		assertEquals("Registration", login.getZoneName());
		// rqstType is read as an Integer and unboxed, so a login without that parameter fails here
		// with an exception rather than a mismatch.
		assertEquals(rqstType, (int) login.getParams().getInt("rqstType"));
	}

	private void refuseNextLogin(int code, String message) {
		Map<String, Object> refusal = new HashMap<String, Object>();
		refusal.put("errorCode", (short) code);
		refusal.put("errorMessage", message);
		sfs.nextLoginRefusal = refusal;
	}

	/** What the server answers both logins with. */
	private void serverKnows(String userJson) {
		sfs.loginData.putUtfString("responseData", userJson);
		sfs.loginData.putUtfString("extUserData", "[]");
		sfs.loginData.putInt("rating", 1200);
		sfs.loginData.putBool("isGameServer", false);
		sfs.loginData.putBool("isTrnEnbld", true);
	}

	private static String user(boolean activated, boolean profileGiven) throws Exception {
		// Only activation and profile-given differ between users; user id 42, name "Ann Player"
		// and password "secret1" are what the other tests expect.
		JSONObject u = new JSONObject();
		u.put("userId", 42).put("userName", "Ann Player").put("password", "secret1").put("profilePicUrl", "")
				.put("coinsCount", 0).put("giftInterval", 0).put("xpLevel", 1).put("phoneNum", "")
				.put("isPrflGiven", profileGiven).put("isActivated", activated).put("category", 4)
				.put("emailId", "ann@example.com").put("facebookId", "").put("facebookEmail", "").put("googleId", "")
				.put("gameId", GAME_ID).put("groupId", 0).put("supportId", 0).put("supportName", "")
				.put("maxInventoryId", 0).put("gamesPlayed", 0).put("gamesWon", 0).put("leagueId", 0)
				.put("leagueName", "").put("fixedHourlyBonus", 0).put("bonusForEachOnlineFrnd", 0)
				.put("bonusIntervalInMillis", 0).put("socialConnectReward", 0).put("maxNoPings", 5)
				.put("canCreatePublicGrp", false).put("rSportzId", "").put("clubName", "").put("clubId", 0)
				.put("ctyName", "").put("ctyId", 0).put("cntryName", "").put("cntryId", 0).put("fipsCode", "")
				.put("memState", 2).put("memSubSdate", "").put("memSubEdate", "");
		return u.toString();
	}

	private <R extends IRequest> List<R> all(Class<R> type) {
		List<R> found = new ArrayList<R>();
		// Requests come back in the order they were sent, filtered by class.
		for (IRequest r : sfs.sentRequests)
			if (type.isInstance(r))
				found.add(type.cast(r));
		return found;
	}

	private <R extends IRequest> R last(Class<R> type) {
		List<R> found = all(type);
		// null when no request of the type was sent.
		return found.isEmpty() ? null : found.get(found.size() - 1);
	}

	/** The data of the last extension request with this command, or null. */
	private JSONObject sent(String cmd) throws Exception {
		// null when no request with this command was sent; otherwise its "requestData" string is
		// parsed as JSON.
		return lastParamsSent(cmd) == null ? null : new JSONObject(lastParamsSent(cmd).getUtfString("requestData"));
	}

	private void answer(String cmd, String json) {
		SFSObject params = new SFSObject();
		// Replies are always wrapped under "responseData", the same key the server uses for login
		// data.
		params.putUtfString("responseData", json);
		serverAnswers(cmd, params);
	}
}

package com.dorretix.plugin;

/**
 * The signed-in user's profile settings: LoginActivity's profile screen (display name and photo,
 * club, password, membership and payment), opened on it once the service is connected.
 */
public class ProfileSettingsActivity extends LoginActivity {

	@Override
	public void checkForSignUpPreferences() {
		initCreatemPlayProfileUI();
		showProfileScreenLayouts();
	}

	public void gotoBack() {
		finish();
	}
}

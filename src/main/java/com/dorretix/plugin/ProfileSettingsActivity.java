package com.dorretix.plugin;

import com.dorretix.plugin.fragment.PlayerHeaderFragment;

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

	@Override
	public void initPlayerHeaderUI() {
		fm = getSupportFragmentManager();
		fragmentTransaction = fm.beginTransaction();
		fr = new PlayerHeaderFragment();
		fragmentTransaction.add(R.id.player_header_layout, fr);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBack() {
		gotoBack();
	}

	public void gotoBack() {
		finish();
	}
}

// Stand-in for Google Play Games' Games entry point. There is no Games service here: the account name
// is the one a test gave GoogleApiClient.setSignedInAccount(..), read from a connected client, and
// signOut forgets that account, so the next connect() needs sign-in again.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class Games {
	public static final Api API = new Api();
	public static final Scope SCOPE_GAMES = new Scope();

	private Games() {
	}

	public static void signOut(GoogleApiClient client) {
		GoogleApiClient.setSignedInAccount(null, null);
	}

	public static String getCurrentAccountName(GoogleApiClient client) {
		return client.getAccountName();
	}
}

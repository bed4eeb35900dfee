// Stand-in for Firebase's FirebaseApp: initializeApp only returns a new app; it contacts no Firebase
// backend.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	private FirebaseApp() {
	}

	public static FirebaseApp initializeApp(Context context, FirebaseOptions options, String name) {
		return new FirebaseApp();
	}
}

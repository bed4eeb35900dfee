// Stand-in for Google Play services' GoogleApiClient. There is no Play services and no Google account
// here: sign-in holds no account unless a test gives it one with setSignedInAccount(..). Without one,
// connect() stays unconnected and reports onConnectionFailed (SIGN_IN_REQUIRED) to the listeners;
// with one, connect() connects and reports onConnected to the callbacks, and Games and Plus then
// answer with that account name and person.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	private static String signedInAccountName;
	private static Person signedInPerson;

	/** Test hook: the account that sign-in finds from the next connect() on; a null name means none. */
	public static void setSignedInAccount(String accountName, Person person) {
		signedInAccountName = accountName;
		signedInPerson = person;
	}

	private final List<ConnectionCallbacks> connectionCallbacks;
	private final List<OnConnectionFailedListener> connectionFailedListeners;
	private boolean connected;
	private String accountName;
	private Person person;

	private GoogleApiClient(Builder builder) {
		connectionCallbacks = new ArrayList<ConnectionCallbacks>(builder.connectionCallbacks);
		connectionFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.connectionFailedListeners);
	}

	public void connect() {
		if (connected) {
			return;
		}
		if (signedInAccountName == null) {
			for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(connectionFailedListeners)) {
				listener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
			}
			return;
		}
		connected = true;
		accountName = signedInAccountName;
		person = signedInPerson;
		for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
			callbacks.onConnected(null);
		}
	}

	public void disconnect() {
		connected = false;
		accountName = null;
		person = null;
	}

	public boolean isConnected() {
		return connected;
	}

	/** For the Games stand-in: the account this client connected with, or null when not connected. */
	public String getAccountName() {
		return accountName;
	}

	/** For the Plus stand-in: the person this client connected with, or null when not connected. */
	public Person getPerson() {
		return person;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
		private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<OnConnectionFailedListener>();

		public Builder(Context context) {
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			connectionFailedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			return this;
		}

		public Builder addScope(Scope scope) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(this);
		}
	}
}

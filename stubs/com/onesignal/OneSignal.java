// Stand-in for the OneSignal 3.x push SDK. There is no push service here: init() registers nothing,
// and idsAvailable does nothing, since no user id or registration id ever becomes available (the
// handler is never called). sendTag records the tag in memory; a test reads them with getSentTags().
package com.onesignal;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class OneSignal {
	private static final Map<String, String> sentTags = new LinkedHashMap<String, String>();

	public enum OSInFocusDisplayOption {
		Notification
	}

	public interface IdsAvailableHandler {
		void idsAvailable(String userId, String registrationId);
	}

	public static class Builder {
		private Builder() {
		}

		public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
			return this;
		}

		public void init() {
		}
	}

	public static Builder startInit(Context context) {
		return new Builder();
	}

	public static void idsAvailable(IdsAvailableHandler handler) {
	}

	public static void sendTag(String key, String value) {
		sentTags.put(key, value);
	}

	/** Test hook: the tags sent so far (key to last value); the map is live and may be cleared. */
	public static Map<String, String> getSentTags() {
		return sentTags;
	}
}

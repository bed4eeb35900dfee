package com.dorretix.plugin.common;

import android.content.Context;

import com.dorretix.plugin.dto.Contact;

import java.util.List;

/**
 * Applies the friends' statuses the server sends as "BAUS" to the mPlay contacts the application
 * keeps. The byte array holds records of 5 bytes: userId (4 bytes, high byte first) and status
 * (1 byte).
 */
public class UserStatus {

	static int LAST_BYTE_MASK = 0xff;
	GameApplication application;
	Context context;

	public UserStatus(GameApplication application, Context context) {
		this.application = application;
		this.context = context;
	}

	public void updateFriendsStatus(byte[] statusBytes) {
		List<Contact> contacts = application.getmPlayContacts();
		// A trailing partial record is ignored.
		for (int i = 0; i + 4 < statusBytes.length; i += 5) {
			int userId = (statusBytes[i] & LAST_BYTE_MASK) << 24
					| (statusBytes[i + 1] & LAST_BYTE_MASK) << 16
					| (statusBytes[i + 2] & LAST_BYTE_MASK) << 8
					| (statusBytes[i + 3] & LAST_BYTE_MASK);
			int status = statusBytes[i + 4] & LAST_BYTE_MASK;
			for (int n = 0; n < contacts.size(); n++) {
				if (contacts.get(n).getUserId() == userId) {
					contacts.get(n).setStatus(status);
				}
			}
		}
	}
}

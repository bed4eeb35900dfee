/*
 * Registers the sender of an incoming message in the local user records, and sometimes in the
 * in-memory contact list. checkForAnonymousUser returns true only when the sender was added to
 * that contact list. This happens when a known group friend messages directly, or when an unknown
 * sender with an id above 100 messages directly. Messages from the signed-in user, whose id is
 * read from the login preferences, are skipped, and any exception is printed and yields false.
 */
package com.dorretix.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.Message;

public class AnonymousUsers {
	Context context;
	GameApplication application;
	Contact contact;
	SharedPreferences loginPrefs;

	public AnonymousUsers(GameApplication application, Context context) {
		this.application = application;
		this.context = context;
		loginPrefs = this.context.getSharedPreferences(
				"mPlayloginPrefFile", Context.MODE_PRIVATE);
	}

	public boolean checkForAnonymousUser(Message message) {
		boolean isAnonymous = false;
		try {
			if (application.getPzIRemote().checkUserExists(message.getSenderId())) {
				if (application.getPzIRemote().checkUserIsGroupFriend(message.getSenderId())
						&& Integer.parseInt(loginPrefs.getString("userId", "0")) != message.getSenderId()
						&& message.getGroupId() == 0) {
					// The service updates the user's friend flag before the sender is added to the
					// contacts.
					application.getPzIRemote().updateUserFriendFlag(message.getSenderId());
					contact = new Contact();
					contact.setUserId(message.getSenderId());
					contact.setDisplayName(message.getSenderName());
					application.getmPlayContacts().add(contact);
					isAnonymous = true;
				}
			} else {
				if(Integer.parseInt(loginPrefs.getString("userId", "0")) != message.getSenderId()) {
					if(message.getGroupId() == 0) {
						// Unknown direct senders with an id above 100 are stored with flag 1 and
						// added to the contacts; other unknown direct senders get flag 2, and
						// senders of group messages get flag 0, both without a contact.
						if(message.getSenderId() > 100) {
							application.getPzIRemote().addUserToUserTable(message.getSenderId(),
									message.getSenderName(), "", "", "", 1, 0);
							contact = new Contact();
							contact.setUserId(message.getSenderId());
							contact.setDisplayName(message.getSenderName());
							application.getmPlayContacts().add(contact);
							isAnonymous = true;
						} else {
							application.getPzIRemote().addUserToUserTable(message.getSenderId(),
									message.getSenderName(), "", "", "", 2, 0);
						}
					} else {
						application.getPzIRemote().addUserToUserTable(message.getSenderId(),
								message.getSenderName(), "", "", "", 0, 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return isAnonymous;
	}
}

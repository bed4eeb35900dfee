/*
 * Tests the chat store: offline messages fetched at login and acknowledged, pending outgoing
 * messages resent, group messages and group updates applied, read marks, and conversations read
 * back. Server messages are built as JSON strings by msg and fed in with answer. The results come
 * back as JSON through the PZIRemote, and item picks one entry out of a returned list.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;

import org.json.JSONObject;
import org.junit.Test;

public class ServiceChatTest extends ServiceJobsBase {

	/** A message as the server sends it, from Bob unless from is 501 (the user). */
	static String msg(long id, int from, int to, int group, String type, String text) {
		// Builds the JSON by concatenation, so text must hold no quote or backslash. messageId and
		// msgSlNo both take id, while the status, names and sent date are fixed.
		return "{\"messageId\":" + id + ",\"msgSlNo\":" + id + ",\"messageType\":\"" + type + "\",\"message\":\"" + text
				+ "\",\"senderId\":" + from + ",\"receiverId\":" + to + ",\"groupId\":" + group + ",\"status\":\"serverReceived\","
				+ "\"senderName\":\"Bob\",\"groupName\":\"Team\",\"sentDate\":\"2024-05-01 10:00:00\"}";
	}

	/**
	 * Wraps the messages into one offline list with an updated sequence number of 12, which the
	 * service is expected to store as the seqNum pref.
	 */
	private void offline(String... messages) {
		answer("offlineMessageList", "{\"updatedSeqNo\":12,\"offlineMessages\":[" + TextUtils.join(",", messages) + "]}");
	}

	@Test
	public void offlineMessagesAreFetchedAndStored() throws Exception {
		login(user());
		assertEquals(501, sentJson("getOfflineMessages").getInt("userId"));
		// seqNum is 0 because the fresh prefs hold no earlier sequence number.
		assertEquals(0, sentJson("getOfflineMessages").getLong("seqNum"));
		offline(msg(33, 601, 501, 0, "TEXT", "hi"));
		assertEquals("12", prefs().getString("seqNum", ""));
		assertEquals("hi", item(remote.getAllPrivateMessages(601), 0).getString("message"));
		// The received message is acknowledged back with status clientReceived under its own
		// messageId.
		assertEquals(33, sentJson("messageStatus").getLong("messageId"));
		assertEquals("clientReceived", sentJson("messageStatus").getString("messageStatus"));
	}

	@Test
	public void pendingMessagesAreResentAtLogin() throws Exception {
		// The message is stored before any login with id -1 and status serverNotReceived, so login
		// is expected to resend it.
		remote.addToMessageStore(-1, "TEXT", "later", 501, 601, 0, "", 0, "", 0, 0, "2024-05-01 09:00:00", "",
				"serverNotReceived", "T");
		login(user());
		JSONObject resent = sentJson("sendMessage");
		assertEquals("later", resent.getString("message"));
		assertEquals(601, resent.getInt("receiverId"));
		// The server's acknowledgement names the messageId that the resend used, and the stored
		// status then becomes serverReceived.
		answer("messageStatus", "{\"messageId\":" + resent.getLong("messageId") + ",\"senderId\":501,\"messageStatus\":\"serverReceived\"}");
		assertEquals("serverReceived", item(remote.getAllPrivateMessages(601), 0).getString("status"));
	}

	@Test
	public void groupMessagesAndGroupUpdatesAreKept() throws Exception {
		login(user());
		// The UPDATE messages carry their content in the message text. The later update comes with
		// a changed group name, which must replace the stored one in both the group details and
		// the group list.
		answer("messageReceived", msg(40, 601, 150, 150, "UPDATE", "1#150&601&501:601"));
		answer("messageReceived", msg(41, 601, 150, 150, "TEXT", "hello all"));
		answer("messageReceived", msg(42, 601, 150, 150, "UPDATE", "3#150&601").replace("Team", "Team2"));
		assertEquals("hello all", new JSONObject(remote.getLastConversationByGroup(150)).getString("message"));
		assertEquals("Team2", new JSONObject(remote.getGroupDetails(150)).getString("groupName"));
		assertEquals("Team2", item(remote.getmPlayGroups(""), 0).getString("groupName"));
	}

	@Test
	public void messagesAreMarkedRead() throws Exception {
		login(user());
		offline(msg(33, 601, 501, 0, "TEXT", "one"), msg(34, 601, 501, 0, "TEXT", "two"));
		assertEquals("F", new JSONObject(remote.getLastConversation(601)).getString("isRead"));
		// updateAllMessagesAsRead returns how many messages it changed: 2 the first time, then 0
		// because both are already read.
		assertEquals(2, remote.updateAllMessagesAsRead(601));
		assertEquals("T", new JSONObject(remote.getLastConversation(601)).getString("isRead"));
		assertEquals(0, remote.updateAllMessagesAsRead(601));
	}

	@Test
	public void aConversationIsReadBackThroughTheRemote() throws Exception {
		login(user());
		remote.addToMessageStore(-1, "TEXT", "hi Bob", 501, 601, 0, "", 0, "", 0, 0, "2024-05-01 09:00:00", "",
				"serverReceived", "T");
		offline(msg(33, 601, 501, 0, "TEXT", "hi Ann"));
		String conversation = remote.getAllPrivateMessages(601);
		// The conversation lists the local message before the received one, and the received one
		// keeps the sender name the server gave.
		assertEquals("hi Bob", item(conversation, 0).getString("message"));
		assertEquals("hi Ann", item(conversation, 1).getString("message"));
		assertEquals("Bob", item(conversation, 1).getString("senderName"));
		assertEquals("hi Ann", new JSONObject(remote.getLastConversation(601)).getString("message"));
	}
}

/*
 * Adds rows to msg_store through MessageDAO and checks the reads built on them: private versus
 * group messages, serial numbers for messages added with id -1, status and text updates matched by
 * id and sender, unread challenge counts and the latest conversation. The add helper fixes game id
 * 3 and dates 10 seconds old, so tests vary only ids, type, text, sender, receiver, group, status
 * and read flag.
 */
package com.dorretix.plugin.dao;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorretix.plugin.dto.Message;

/** msg_store written and read back through MessageDAO over the real "mplay" database. */
@RunWith(RobolectricTestRunner.class)
public class MessageDAOTest {

	private MessageDAO dao;

	@Before
	public void setUp() {
		dao = new MessageDAO(RuntimeEnvironment.getApplication());
	}

	private static String now(int secondsAgo) {
		// Formats the local time secondsAgo seconds back in the pattern the DAO stores.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - secondsAgo * 1000L));
	}

	/**
	 * Returns what addToMessageStore returns; for a message added with id -1 that is the row's
	 * serial number.
	 */
	private long add(long id, String type, String text, int sender, int receiver, int group, String status, String isRead) {
		Message m = new Message();
		m.setMessageId(id);
		m.setMsgType(type);
		m.setMessage(text);
		m.setSenderId(sender);
		m.setReceiverId(receiver);
		m.setGroupId(group);
		m.setGameId(3);
		m.setStatus(status);
		m.setIsRead(isRead);
		m.setSentDate(now(10));
		m.setReceivedDate(now(10));
		return dao.addToMessageStore(m);
	}

	@Test
	public void privateAndGroupReadsKeepToTheirOwnRows() {
		// User 5 is stored so that reads can fill in the sender's name.
		new ContactsDAO(RuntimeEnvironment.getApplication()).addUserToUserTable(5, "Ann", "", "", "", 1, 0, "");
		add(1, "TEXT", "hi", 5, 7, 0, "SENT", "F");
		add(2, "TEXT", "club", 5, 120, 120, "SENT", "F");
		add(3, "TEXT", "small", 5, 50, 50, "SENT", "F");

		// For receiver 7 only the group-0 message comes back, with the sender name filled in from
		// the user table.
		List<Message> privates = dao.getAllPrivateMessages(7);
		assertEquals(1, privates.size());
		assertEquals("hi", privates.get(0).getMessage());
		assertEquals("Ann", privates.get(0).getSenderName());

		List<Message> group = dao.getAllGroupMessages(120);
		assertEquals(1, group.size());
		assertEquals("club", group.get(0).getMessage());
		// group ids up to 100 are not read as groups
		assertTrue(dao.getAllGroupMessages(50).isEmpty());
	}

	@Test
	public void messageWithoutIdTakesItsSerialNumberAndItsStatusIsUpdated() {
		// With id -1 the store hands back a positive serial number, which is then used as the
		// message id.
		long slNo = add(-1, "TEXT", "hi", 5, 7, 0, "SENDING", "F");
		assertTrue(slNo > 0);

		assertEquals(1, dao.updateMessageStatus(slNo, "DELIVERED", 5));
		Message stored = dao.getMessageByIdBySender(slNo, 5);
		assertEquals(slNo, stored.getMessageId());
		assertEquals("DELIVERED", stored.getStatus());
		assertEquals(1, dao.updateMessage(slNo, "edited"));
		assertEquals("edited", dao.getMessageByIdBySender(slNo, 5).getMessage());

		// the same id from another sender, or an id not stored, matches no row
		assertEquals(0, dao.updateMessageStatus(slNo, "READ", 6));
		assertEquals(0, dao.updateMessageStatus(slNo + 99, "READ", 5));
		assertNull(dao.getMessageByIdBySender(slNo + 99, 5));
	}

	@Test
	public void unreadChallengesCountPerSenderAndGameUntilMarkedRead() {
		add(1, "CHALLENGE", "c1", 5, 7, 0, "PENDING", "F");
		add(2, "CHALLENGE", "c2", 5, 7, 0, "PENDING", "F");
		add(3, "CHALLENGE", "c3", 6, 7, 0, "PENDING", "F");
		add(4, "CHALLENGE", "c4", 8, 7, 0, "PENDING", "T");
		add(5, "CHALLENGE", "own", 7, 5, 0, "PENDING", "F");

		// Five rows: two unread from sender 5, one unread from sender 6, one already read from
		// sender 8 and one sent by 7. The count is 2, one per sender and game pair (5,3) and
		// (6,3), not one per row.
		assertEquals(2, dao.getCountOfUnReadChallenges(7, "PENDING"));
		assertEquals(2, dao.getUnReadChallenges(7, "PENDING", 10).size());

		// Marks the two rows from sender 5 as read, leaving only sender 6's challenge unread.
		assertEquals(2, dao.updateAllMessagesAsRead(5));
		assertEquals(1, dao.getCountOfUnReadChallenges(7, "PENDING"));
		// A status no row has counts 0.
		assertEquals(0, dao.getCountOfUnReadChallenges(7, "DONE"));
	}

	@Test
	public void lastConversationIsTheNewestPrivateChatOrGroupChat() {
		new ContactsDAO(RuntimeEnvironment.getApplication()).addUserToUserTable(5, "Ann", "", "", "", 1, 0, "");
		add(1, "TEXT", "first", 5, 7, 0, "SENT", "F");
		add(2, "CHALLENGE", "second", 7, 5, 0, "SENT", "F");
		add(3, "TEXT", "in club", 5, 120, 120, "SENT", "F");
		add(4, "UPDATE", "joined", 5, 7, 0, "SENT", "F");

		// For user 5 the UPDATE row and the group row are passed over, leaving the CHALLENGE row,
		// which was added after the TEXT row.
		Message last = dao.getLastConversation(5);
		assertEquals("second", last.getMessage());
		assertEquals("CHALLENGE", last.getMsgType());

		Message lastInGroup = dao.getLastConversationByGroup(120);
		assertEquals("in club", lastInGroup.getMessage());
		assertEquals("Ann", lastInGroup.getSenderName());

		assertEquals(1, dao.updateAllGroupMessagesAsRead(120));
		// A user with no conversation still gets a Message object, with null text.
		assertNull(dao.getLastConversation(99).getMessage());
	}
}

/*
 * Writes users and groups through ContactsDAO and GroupDAO on the application context and reads
 * them back, checking the return values of adds and updates. It covers the friend flag that
 * decides which users getMPlayUsers lists, the refusal to store the logged-in user, member lists
 * kept in their own table, and group rows that ContactsDAO also reads as contacts.
 */
package com.dorretix.plugin.dao;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GroupDetails;

/** The user, group_table and group_users_table tables through ContactsDAO and GroupDAO. */
@RunWith(RobolectricTestRunner.class)
public class ContactsAndGroupDAOTest {

	private Context context;
	private ContactsDAO contacts;
	private GroupDAO groups;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		contacts = new ContactsDAO(context);
		groups = new GroupDAO(context);
	}

	@Test
	public void userIsWrittenUpdatedAndReadBack() {
		// An add returns the user id it stored, and each update returns the number of rows
		// changed, here 1.
		assertEquals(11, contacts.addUserToUserTable(11, "Ann", "555", "fb11", "g11", 1, 40, "12,7"));
		assertEquals(1, contacts.updateUserFavouriteFlag(11, true));
		assertEquals(1, contacts.updateXPToUserTable(11, 55));

		Contact ann = contacts.getUserDetails(11);
		assertEquals("Ann", ann.getDisplayName());
		assertEquals("555", ann.getContactNumber());
		// The first installed game is the first id of the comma list: "12,7" gives 12, and after
		// the update to "30" it gives 30.
		assertEquals(12, ann.getFirstInstalledGame());
		assertEquals("12,7", ann.getInstalledGames());
		assertTrue(ann.isFavourite());
		assertEquals(55, contacts.getUserXPLevel(11));
		// The Facebook id check needs the user id and the Facebook id to match the same row.
		assertTrue(contacts.checkUserWithFacebookIdExists(11, "fb11"));
		assertFalse(contacts.checkUserWithFacebookIdExists(11, "fb12"));

		assertEquals(1, contacts.updateInstalledGamesDataForUser(11, "30"));
		assertEquals(30, contacts.getUserDetails(11).getFirstInstalledGame());
	}

	@Test
	public void onlyFriendsAreListedUntilFlagged() {
		// Only the row with 1 as its sixth argument is listed by getMPlayUsers; the row with 0
		// counts as a group friend until updateUserFriendFlag changes it.
		contacts.addUserToUserTable(11, "Ann", "", "", "", 1, 0, "");
		contacts.addUserToUserTable(12, "Bob", "", "", "", 0, 0, "");

		List<Contact> users = contacts.getMPlayUsers();
		assertEquals(1, users.size());
		assertEquals(11, users.get(0).getUserId());
		assertTrue(contacts.checkUserIsGroupFriend(12));

		assertEquals(1, contacts.updateUserFriendFlag(12));
		assertEquals(2, contacts.getMPlayUsers().size());
	}

	@Test
	public void loggedInUserIsNotStoredAndMissingRowsAreNotUpdated() {
		// Stores user id 11 as the logged-in user, then builds a new DAO so it reads the updated
		// preferences.
		context.getSharedPreferences("mPlayloginPrefFile", Context.MODE_PRIVATE).edit()
				.putString("userId", "11").putString("userName", "Me").commit();
		contacts = new ContactsDAO(context);

		// Adding the logged-in user's own id stores nothing and returns 0, while getUserName for
		// that id answers with the name from preferences.
		assertEquals(0, contacts.addUserToUserTable(11, "Ann", "", "", "", 1, 0, ""));
		assertFalse(contacts.checkUserExists(11));
		assertEquals("Me", contacts.getUserName(11));
		// An update for an id with no row changes 0 rows, and the name of an unknown user is an
		// empty string.
		assertEquals(0, contacts.updateUserNameToUserTable(99, "Nobody"));
		assertEquals("", contacts.getUserName(99));
	}

	@Test
	public void groupWithItsUsersIsWrittenAndReadBack() {
		// Returns the group id; 11 is the group's admin, as getAdmin shows below.
		assertEquals(120, groups.addGroupToGroupTable(120, 1, "Club", 11, 1, 0, 1));
		groups.addUsersToGroupUsersTable(120, 11);
		groups.addUsersToGroupUsersTable(120, 12);
		assertEquals(1, groups.updateGroup(120, "Club 2", 1, 1, 1));

		GroupDetails club = groups.getGroupDetails(120);
		assertEquals("Club 2", club.getName());
		assertEquals(11, club.getAdmin());
		assertEquals(1, club.getCanCreateTrn());
		// Member ids are joined with ':' in the order they were added.
		assertEquals("11:12", club.getUsersString());
		assertTrue(groups.checkUserExistsInGroup(120, 12));

		assertEquals(1, groups.removeUsersFromGroupUsersTable(120, 12));
		assertArrayEquals(new int[]{11}, groups.getGroupUsersIds(120));

		// The group also appears through ContactsDAO as a contact with isGroup set, so both DAOs
		// read the same group data.
		Contact asContact = contacts.getMPlayGroups().get(0);
		assertTrue(asContact.isGroup());
		assertEquals("Club 2", asContact.getGroupName());
		// Admin teams are found by admin id: user 11 has one, user 12 none.
		assertEquals(1, contacts.getAllMyAdminTeams(11).size());
		assertTrue(contacts.getAllMyAdminTeams(12).isEmpty());
	}

	@Test
	public void leftAndRemovedGroupKeepsItsUsersUntilTheyAreRemoved() {
		groups.addGroupToGroupTable(120, 2, "Forum", 11, 1, 1, 1);
		groups.addUsersToGroupUsersTable(120, 11);

		// Leaving the group sets both its joined and can-send-messages flags to 0.
		assertEquals(1, groups.updateUserLeftFromPublicGroup(120));
		GroupDetails left = groups.getGroupList().get(0);
		assertEquals(0, left.getIsJoined());
		assertEquals(0, left.getCanSendMsgs());

		// Removing the group row leaves its member rows in place, so one member id is still
		// returned until removeAllUsersFromGroupUsersTable clears them.
		assertEquals(1, groups.removeGroupFromGroupTable(120));
		assertFalse(groups.checkGroupExists(120));
		assertNull(groups.getGroupDetails(120));
		assertEquals(1, groups.getGroupUsersIds(120).length);
		assertEquals(1, groups.removeAllUsersFromGroupUsersTable(120));
		// Renaming a group that no longer has a row changes nothing and returns 0.
		assertEquals(0, groups.updateGroupName(120, "gone"));
	}
}

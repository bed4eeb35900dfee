/*
 * Tests contact syncing. Phone contacts changed since the last upload are sent at login, and
 * contacts from a feed are filtered and sent. The server's answers about known contacts and groups
 * are stored and read back through the remote. Phone contacts come from a ContentProvider
 * registered in Robolectric under the contacts authority, and AsyncTasks run inline so that
 * sending finishes within login.
 */
package com.sylalix.sfsservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.dorretix.plugin.common.SendGmailContactsToServerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class ServiceContactsTest extends ServiceJobsBase {

	/** The phone's contacts: Bob changed since the last upload (at 0), Old not. */
	public static class Phones extends ContentProvider {
		/**
		 * Returns the same two rows for any query and ignores the projection, selection and order.
		 * The last-updated timestamps 5 and 0 make one row newer than a last upload at 0 and the
		 * other not newer.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor phones = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_LAST_UPDATED_TIMESTAMP});
			phones.addRow(new Object[] {"Bob", "+1 (555) 123", 5L});
			phones.addRow(new Object[] {"Old", "777", 0L});
			return phones;
		}

		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void changedPhoneContactsAreSentAtLogin() throws Exception {
		// The provider must be registered and READ_CONTACTS granted before login, because the
		// contacts are read during login.
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Phones());
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// Makes AsyncTasks run on the calling thread, so the upload has finished when login
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		login(user());
		// Only the changed contact is sent, and its number loses spaces and brackets: "+1 (555)
		// 123" becomes "+1555123".
		assertEquals("+1555123", sentJson("phoneContacts").getString("contacts"));
		assertTrue(sent("contactsSent") != null);
		// Both contacts still appear in the stored phone contacts list, with the unchanged one at
		// index 1.
		assertEquals("Old", item(remote.getPhoneContacts(""), 1).getString("displayName"));
	}

	@Test
	public void googleContactsOfAFeedAreSent() throws Exception {
		final JSONObject feed = new JSONObject("{\"feed\":{\"updated\":{\"$t\":\"2024-05-01T10:00:00Z\"},\"entry\":["
				+ "{\"gd$email\":[{\"address\":\"gil@gmail.com\"}]},{\"gd$email\":[{\"address\":\"x@work.com\"}]},{}]}}");
		// An anonymous subclass calls the protected onPostExecute from its instance initializer.
		// This runs the task's result handling on the given feed without running its background
		// part.
		new SendGmailContactsToServerTask(app, remote, "token", 1, null) {
			{
				onPostExecute(feed);
			}
		};
		JSONObject sent = sentJson("googleContacts");
		// Only the first entry's address is expected; the second entry has another domain and the
		// third has no email at all.
		assertEquals("gil@gmail.com", sent.getString("contacts"));
		assertEquals(GAME_ID, sent.getInt("gameId"));
		// lut is the feed's updated time, passed on unchanged.
		assertEquals("2024-05-01T10:00:00Z", sent.getString("lut"));
	}

	@Test
	public void serversMPlayContactsAreStoredAndGivenBack() throws Exception {
		// These answers need only a listed game, not a login.
		game(GAME_ID, "match_poker");
		// A phone contact answer is plain slash-separated fields, while the feed and social
		// contact answers come wrapped in JSON under "contacts".
		answer("mplayPhoneContats", "555123/600/Bob/1/7");
		answer("mplayGoogleContats", "{\"contacts\":\"gil@gmail.com/601/Gil/null/7,9\"}");
		String contacts = remote.getmPlayContacts();
		assertEquals("Bob", item(contacts, 0).getString("displayName"));
		assertEquals("gil@gmail.com", item(contacts, 1).getString("googleId"));
		assertEquals(2, item(contacts, 1).getInt("status"));
		assertEquals(600, item(remote.getMplayPhoneContacts(""), 0).getInt("userId"));
		assertEquals("555123", new JSONObject(remote.getUserDetails(600)).getString("contactNumber"));
		assertTrue(remote.checkUserExists(601));
		answer("mplayFacebookContats", "{\"contacts\":\"fb.ines.55/55/Ines/1/7\"}");
		assertTrue(remote.checkUserWithFacebookIdExists(55, "fb.ines.55"));
	}

	@Test
	public void serversGroupsAreStoredAndGivenBack() throws Exception {
		login(user());
		assertTrue(sent("getMyGroups") != null);
		// The answer holds two groups, one with two users and one with no users but explicit
		// flags. Storing them should set groupsUpdated and ask the server with getUser for user
		// 600, the member other than the logged-in user 501.
		answer("userGroupList", "{\"userGroups\":[{\"grpType\":1,\"groupId\":150,\"groupName\":\"Team\",\"groupAdmin\":501,"
				+ "\"groupUsers\":[501,600]},{\"grpType\":2,\"groupId\":160,\"groupName\":\"Fans\",\"groupAdmin\":1,\"isJoined\":0,"
				+ "\"canSendMsg\":0,\"canCreateTrn\":1,\"groupUsers\":[]}]}");
		assertTrue(prefs().getBoolean("groupsUpdated", false));
		assertEquals("501&600", remote.getGroupUsersIds(150));
		assertEquals(600, (int) sent("getUser").getInt("v"));
		assertEquals(1, new JSONObject(remote.getGroupDetails(160)).getInt("canCreateTrn"));
		assertEquals(2, new JSONArray(remote.getmPlayGroups("")).length());
	}

	@Test
	public void everyPhoneContactOfOneAnswerIsKept() throws Exception {
		game(GAME_ID, "match_poker");
		// Several phone contacts in one answer are separated by colons, and every one of them must
		// be stored, not only the first.
		answer("mplayPhoneContats", "555123/600/Bob/1/7:555124/602/Cy/1/7");
		assertEquals(2, new JSONArray(remote.getMplayPhoneContacts("")).length());
		assertEquals("Cy", item(remote.getMplayPhoneContacts(""), 1).getString("displayName"));
	}
}

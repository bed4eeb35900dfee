/*
 * Round-trips lists of messages, contacts and games and a map of challenges through
 * ServiceDataConvertions' to-text and from-text methods and checks which fields survive. It also
 * checks that contacts are marked by whether their installed-games list holds a game's id, that
 * unparsable text gives an empty list, and that Message.fromString reads the server's own key
 * names. Each test builds its objects in memory; nothing is stored.
 */
package com.dorretix.plugin.common;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Message;

/** The service's JSON text for messages, contacts, games and challenges, both ways. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDataConvertionsTest {

	/**
	 * installedGames is a comma-separated list of game ids, as in "12,3".
	 */
	private static Contact contact(int userId, String name, String installedGames) {
		Contact contact = new Contact();
		contact.setUserId(userId);
		contact.setDisplayName(name);
		contact.setInstalledGames(installedGames);
		return contact;
	}

	@Test
	public void messagesListRoundTrip() {
		Message message = new Message();
		message.setMessageId(42);
		message.setMsgType("CHALLENGE");
		message.setMessage("play?");
		message.setSenderId(5);
		message.setGroupId(120);
		message.setIsRead("F");
		message.setReceivedDate("2024-05-01 18:00:00");

		// The second Message is blank; the round trip must keep it as its own entry.
		List<Message> back = ServiceDataConvertions.convertStringToMessagesList(
				ServiceDataConvertions.convertMessagesListToString(Arrays.asList(message, new Message())));
		assertEquals(2, back.size());
		assertEquals(42, back.get(0).getMessageId());
		assertEquals("CHALLENGE", back.get(0).getMsgType());
		assertEquals("play?", back.get(0).getMessage());
		assertEquals(5, back.get(0).getSenderId());
		assertEquals(120, back.get(0).getGroupId());
		assertEquals("F", back.get(0).getIsRead());
		assertEquals("2024-05-01 18:00:00", back.get(0).getReceivedDate());
		// An unset message text comes back as null, not as an empty string.
		assertNull(back.get(1).getMessage());
		// Text that is not JSON gives an empty list instead of throwing.
		assertTrue(ServiceDataConvertions.convertStringToMessagesList("not json").isEmpty());
	}

	@Test
	public void contactsListRoundTrip() {
		Contact ann = contact(11, "Ann", "3");
		ann.setFavourite(true);
		ann.setXpValue(40);
		// A group entry carries only group fields, no user id or display name.
		Contact club = new Contact();
		club.setGroup(true);
		club.setGroupId(120);
		club.setGroupName("Club");

		List<Contact> back = ServiceDataConvertions.convertStringToContactsList(
				ServiceDataConvertions.convertContactsListToString(Arrays.asList(ann, club)));
		assertEquals(2, back.size());
		assertEquals(11, back.get(0).getUserId());
		assertEquals("Ann", back.get(0).getDisplayName());
		assertTrue(back.get(0).isFavourite());
		assertEquals(40, back.get(0).getXpValue());
		assertTrue(back.get(1).isGroup());
		assertEquals("Club", back.get(1).getGroupName());
	}

	@Test
	public void contactKeepsItsNameAndGoogleId() {
		Contact ann = contact(11, "Ann", "3");
		ann.setContactName("Ann Lee");
		ann.setGoogleId("ann@gmail.com");
		Contact back = ServiceDataConvertions.convertStringToContactsList(
				ServiceDataConvertions.convertContactsListToString(Arrays.asList(ann))).get(0);
		assertEquals("Ann Lee", back.getContactName());
		assertEquals("ann@gmail.com", back.getGoogleId());
	}

	@Test
	public void contactsMarkedByWhetherTheyHaveTheGame() {
		GameDetails game = new GameDetails();
		game.setGameId(3);
		// The contact with "13,30" holds "3" only inside longer ids, and the one with null has no
		// list at all.
		List<Contact> contacts = Arrays.asList(contact(1, "a", "12,3"), contact(2, "b", "13,30"), contact(3, "c", null));

		List<Contact> back = ServiceDataConvertions.convertStringToContactsList(
				ServiceDataConvertions.convertContactsListToStringBasedOnGame(contacts, game));
		// "12,3" holds 3 as a whole id, so it is marked 1; "13,30" is marked 0, which shows
		// matching is by whole id and not by substring; null is also 0.
		assertEquals(1, back.get(0).getIsGameInstalled());
		assertEquals(0, back.get(1).getIsGameInstalled());
		assertEquals(0, back.get(2).getIsGameInstalled());
		// Marking leaves the other contact fields as they were.
		assertEquals("a", back.get(0).getDisplayName());
	}

	@Test
	public void gamesListRoundTrip() throws Exception {
		GameDetails game = new GameDetails();
		game.setGameId(3);
		game.setGameName("Tellelio");
		game.setMaxPlayers(4);
		game.setPackageName("com.tellelio.player");

		String text = ServiceDataConvertions.convertGamesListToString(Arrays.asList(game));
		// The text is a JSON array with one element per game.
		assertEquals(1, new JSONArray(text).length());
		List<GameDetails> back = ServiceDataConvertions.convertStringToGamesList(text);
		assertEquals(1, back.size());
		assertEquals(3, back.get(0).getGameId());
		assertEquals("Tellelio", back.get(0).getGameName());
		assertEquals(4, back.get(0).getMaxPlayers());
		assertEquals("com.tellelio.player", back.get(0).getPackageName());
	}

	@Test
	public void gameWithoutStoreUrlsKeepsItsLaterFields() {
		GameDetails game = new GameDetails();
		// Only a field that comes late in the game's data is set; it must still come back with no
		// store URLs present.
		game.setBetLevel1Amt(100);
		List<GameDetails> back = ServiceDataConvertions.convertStringToGamesList(
				ServiceDataConvertions.convertGamesListToString(Arrays.asList(game)));
		assertEquals(100, back.get(0).getBetLevel1Amt());
	}

	@Test
	public void challengeMapRoundTrip() {
		Challenge challenge = new Challenge();
		challenge.setGameName("Tellelio");
		challenge.setChallengeId(77);
		challenge.setGamePlayType(2);
		challenge.setChallengeTime("2024-05-01 18:00:00");
		Map<String, Challenge> map = new HashMap<String, Challenge>();
		map.put("5", challenge);
		// An empty Challenge stored under key "6" checks the defaults that come back.
		map.put("6", new Challenge());

		Map<String, Challenge> back = ServiceDataConvertions.convertStringToChallengeMap(
				ServiceDataConvertions.convertChallengeMapToString(map));
		assertEquals(map.keySet(), back.keySet());
		assertEquals(77, back.get("5").getChallengeId());
		assertEquals("Tellelio", back.get("5").getGameName());
		assertEquals(2, back.get("5").getGamePlayType());
		assertEquals("2024-05-01 18:00:00", back.get("5").getChallengeTime());
		// An unset challenge game name comes back as an empty string, unlike the null text of an
		// unset Message.
		assertEquals("", back.get("6").getGameName());
	}

	@Test
	public void messageReadFromTheServersKeys() {
		Message message = new Message();
		// The server's keys differ from the getter names: messageType is read by getMsgType,
		// leveNum by getLevelNumber and msgSlNo by getMessageSlNo.
		message.fromString("{\"messageId\":42,\"messageType\":\"CHALLENGE\",\"message\":\"play?\",\"senderId\":5,"
				+ "\"receiverId\":7,\"groupId\":120,\"gameId\":3,\"gameName\":\"Tellelio\",\"leveNum\":2,"
				+ "\"msgSlNo\":9,\"status\":\"SENT\"}");
		assertEquals(42, message.getMessageId());
		assertEquals("CHALLENGE", message.getMsgType());
		assertEquals("play?", message.getMessage());
		assertEquals(5, message.getSenderId());
		assertEquals(7, message.getReceiverId());
		assertEquals(120, message.getGroupId());
		assertEquals(3, message.getGameId());
		assertEquals("Tellelio", message.getGameName());
		assertEquals(2, message.getLevelNumber());
		assertEquals(9, message.getMessageSlNo());
		assertEquals("SENT", message.getStatus());
	}
}

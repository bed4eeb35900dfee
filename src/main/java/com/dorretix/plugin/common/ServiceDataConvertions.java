package com.dorretix.plugin.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.Message;

/**
 * Converts the service's lists and maps to JSON text and back, for passing them through IRemote.
 * A list is a JSON array of each item's toJsonString; the challenge map is a JSON object of them.
 * Text that is not JSON gives an empty list or map.
 */
public class ServiceDataConvertions {

	public static String convertMessagesListToString(List<Message> messages) {
		JSONArray array = new JSONArray();
		for (Message message : messages) {
			array.put(message.toJsonString());
		}
		return array.toString();
	}

	public static List<Message> convertStringToMessagesList(String messagesString) {
		List<Message> messages = new ArrayList<Message>();
		try {
			JSONArray array = new JSONArray(messagesString);
			for (int i = 0; i < array.length(); i++) {
				Message message = new Message();
				message.fromJsonString(array.getString(i));
				messages.add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return messages;
	}

	public static String convertContactsListToString(List<Contact> contacts) {
		JSONArray array = new JSONArray();
		for (Contact contact : contacts) {
			array.put(contact.toJsonString());
		}
		return array.toString();
	}

	/** Each contact marked with isGameInstalled 1 when the game is among its installed games, else 0. */
	public static String convertContactsListToStringBasedOnGame(List<Contact> contacts, GameDetails game) {
		JSONArray array = new JSONArray();
		for (Contact contact : contacts) {
			Contact gameContact = (Contact) contact.clone();
			String installedGames = contact.getInstalledGames();
			boolean installed = game != null && installedGames != null
					&& Arrays.asList(installedGames.split(",")).contains(String.valueOf(game.getGameId()));
			gameContact.setIsGameInstalled(installed ? 1 : 0);
			array.put(gameContact.toJsonString());
		}
		return array.toString();
	}

	public static List<Contact> convertStringToContactsList(String contactsString) {
		List<Contact> contacts = new ArrayList<Contact>();
		try {
			JSONArray array = new JSONArray(contactsString);
			for (int i = 0; i < array.length(); i++) {
				Contact contact = new Contact();
				contact.fromJsonString(array.getString(i));
				contacts.add(contact);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return contacts;
	}

	public static String convertGamesListToString(List<GameDetails> games) {
		JSONArray array = new JSONArray();
		for (GameDetails game : games) {
			array.put(game.toJsonString());
		}
		return array.toString();
	}

	public static List<GameDetails> convertStringToGamesList(String gamesString) {
		List<GameDetails> games = new ArrayList<GameDetails>();
		try {
			JSONArray array = new JSONArray(gamesString);
			for (int i = 0; i < array.length(); i++) {
				GameDetails game = new GameDetails();
				game.fromJsonString(array.getString(i));
				games.add(game);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return games;
	}

	public static String convertChallengeMapToString(Map<String, Challenge> challengeMap) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Challenge> entry : challengeMap.entrySet()) {
				json.put(entry.getKey(), entry.getValue().toJsonString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public static Map<String, Challenge> convertStringToChallengeMap(String challengeMapString) {
		Map<String, Challenge> challengeMap = new HashMap<String, Challenge>();
		try {
			JSONObject json = new JSONObject(challengeMapString);
			JSONArray keys = json.names();
			for (int i = 0; keys != null && i < keys.length(); i++) {
				Challenge challenge = new Challenge();
				challenge.fromJsonString(json.getString(keys.getString(i)));
				challengeMap.put(keys.getString(i), challenge);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return challengeMap;
	}
}

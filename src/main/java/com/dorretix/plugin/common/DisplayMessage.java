/*
 * Turns a stored Message into one line of readable notification text. The message body has the
 * form "<command>#<arg>&<arg>&...". The message type ("TOURNEY" or "UPDATE") and, for updates, the
 * group id pick the template. Helper lookups turn ids into names: player names come from the login
 * preferences for the current user and from ContactsDAO for anyone else, group names from
 * GroupDAO, and game names from the application's game list. The constructor sets up all of these
 * sources, so it must run before any conversion.
 */
package com.dorretix.plugin.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Message;

import java.util.List;

public class DisplayMessage {

	public Context curContext;
	public ContactsDAO contactDAO;
	public GroupDAO groupDAO;
	public GameApplication application;
	public SharedPreferences loginPrefs;

	public DisplayMessage(Context context, GameApplication gameApplication) {
		curContext = context;
		contactDAO = new ContactsDAO(curContext);
		groupDAO = new GroupDAO(curContext);
		this.application = gameApplication;
		// The "userId" and "userName" entries that getplayerName reads come from this preference
		// file.
		loginPrefs = curContext.getSharedPreferences("mPlayloginPrefFile",
				Context.MODE_PRIVATE);
	}

	/**
	 * Returns "" when the type, the command or the group id matches no branch. The body must
	 * contain '#' followed by a numeric command, and each branch's argument indexes must exist, or
	 * parseInt or the array index throws.
	 */
	public String converMessageToDisplayMessage(Message message) {
		String displayMessage = "";

		String tempMessage[] = null;
		int cmd;
		String arguments[] = null;

		if (message.getMsgType().equals("TOURNEY")) {

			// Example: "5#12&1&x&7:9;4" gives cmd 5 and arguments ["12","1","x","7:9;4"].
			tempMessage = message.getMessage().split("#");
			cmd = Integer.parseInt(tempMessage[0]);
			arguments = tempMessage[1].split("&");

			if (cmd == 1) {
				// Command 1 reads only arguments 0, 2 and 4, so the odd positions are skipped.
				displayMessage = getTournamentName(arguments[0])
						+ " tournament created with "
						+ getGameName(arguments[2]) + " game by "
						+ getplayerName(arguments[4]);
			} else if (cmd == 2) {
				displayMessage = getplayerName(arguments[1]) + " joined to "
						+ getTournamentName(arguments[0]) + " tournament.";
			} else if (cmd == 3) {
				displayMessage = getplayerName(arguments[1]) + " left from "
						+ getTournamentName(arguments[0]) + " tournament.";
			} else if (cmd == 4) {
				displayMessage = getTournamentName(arguments[0])
						+ " tournament making fixtures for Round"
						+ arguments[1];
			} else if (cmd == 5) {

				displayMessage = "Fixtures for "
						+ getTournamentName(arguments[0]) + " tournament.\n";

				// Fixtures are separated by ';'. An "a:b" item is a match, and a lone id is a bye.
				// In the example above, "7:9" becomes "<name7> vs <name9>" and "4" becomes
				// "<name4> got bye.".
				String fixtureArray[] = arguments[3].split(";");
				for (int i = 0; i < fixtureArray.length; i++) {
					if (fixtureArray[i].contains(":")) {
						String fixture[] = fixtureArray[i].split(":");
						displayMessage += getplayerName(fixture[0])+ " vs "
								+ getplayerName(fixture[1])+ "\n";
					} else {
						displayMessage += getplayerName(fixtureArray[i]) + " got bye.\n";
					}
				}

			} else if (cmd == 7) {
				displayMessage = "Round" + arguments[1] + " started in "
						+ getTournamentName(arguments[0]) + " tournament.";
			} else if (cmd == 8) {

				String matchResult = "Result for "
						+ getTournamentName(arguments[0]) + " tournament.\n";

				// arguments[2] holds the pair "p1:p2", and arguments[3] holds the winner's id,
				// where 0 means a draw. arguments[3] must parse as an int.
				String players[] = arguments[2].split(":");

				if (Integer.parseInt(arguments[3]) == 0) {
					displayMessage = "Match became draw for "
							+ getplayerName(players[0]) + " vs "
							+ getplayerName(players[1]) + " match\n";
				} else {
					displayMessage = getplayerName(arguments[3]) + " won for "
							+ getplayerName(players[0]) + " vs "
							+ getplayerName(players[1]) + " match\n";
				}

			} else if (cmd == 9) {
				displayMessage = "Round" + arguments[1] + " completed in "
						+ getTournamentName(arguments[0]) + " tournament.";
			} else if (cmd == 10) {
				displayMessage = getplayerName(arguments[1]) + " won the "
						+ getTournamentName(arguments[0]) + " tournament.";
			}

		} else if (message.getMsgType().equals("UPDATE")) {
			tempMessage = message.getMessage().split("#");
			cmd = Integer.parseInt(tempMessage[0]);
			arguments = tempMessage[1].split("&");

			// Group id 0 marks a personal update and ids above 100 mark group updates. Any other
			// id leaves the text empty.
			if (message.getGroupId() == 0) {

				if (cmd == 1) {
					displayMessage = getplayerName(arguments[0])
							+ " updated his/her Profile pic!";
				} else if (cmd == 2) {
					displayMessage = getplayerName(arguments[0])
							+ " updated his/her Display name!";
				} else if (cmd == 4) {
					displayMessage = "You are  removed from "
							+ message.getGroupName() + " group!";
				} else if (cmd == 5) {
					displayMessage = message.getGroupName()
							+ " group has deleted!";
				} else if (cmd == 6) {
					// Command 6 shows the whole raw argument text, including any '&' separators,
					// because it uses the unsplit part.
					displayMessage = tempMessage[1];
				}

			} else if (message.getGroupId() > 100) {

				if (cmd == 2) {
					displayMessage = getGroupName(arguments[0])
							+ " group's Profile pic has been updated!";
				} else if (cmd == 3) {
					displayMessage = getGroupName(arguments[0])
							+ " group's Display name has been changed!";
				} else if (cmd == 4) {
					displayMessage = getplayerName(arguments[2]) + " added to "
							+ message.getGroupName() + " group!";
				} else if (cmd == 5) {
					displayMessage = getplayerName(arguments[2])
							+ " removed from " + message.getGroupName()
							+ " group!";
				} else if (cmd == 6) {
					displayMessage = getplayerName(arguments[1])
							+ " has left from " + message.getGroupName()
							+ " group!";
				}
			}
		}

		return displayMessage;
	}

	/**
	 * The id is compared as a string with the stored "userId", which defaults to "0". A match
	 * returns the stored name. Any other id must be numeric and is passed to ContactsDAO, whose
	 * result is used without a null check.
	 */
	public String getplayerName(String playerId) {
		String playerName = "";
		if (loginPrefs.getString("userId", "0").equals(playerId)) {
			playerName = loginPrefs.getString("userName", "");
		} else {
			playerName = contactDAO.getUserDetails(Integer
					.parseInt(playerId)).getDisplayName();
		}
		return playerName;
	}

	/**
	 * Returns "" when GroupDAO finds no group. A non-numeric id throws before the lookup.
	 */
	public String getGroupName(String groupId) {
		String groupName = "";
		GroupDetails group = groupDAO.getGroupDetails(Integer
				.parseInt(groupId));
		if (group != null) {
			groupName = group.getName();
		}
		return groupName;
	}

	public String getTournamentName(String tourneyId) {
		// need to add logic to get tournament name
		return null;
	}

	/**
	 * Scans linearly and takes the first game whose id equals the parsed gameId. Returns "" when
	 * none matches. gameId is parsed once per list item, so it throws on a non-numeric id only
	 * when the list is not empty.
	 */
	public String getGameName(String gameId) {
		String gameName = "";
		List<GameDetails> gamesList = application.getGamesList();

		GameDetails game;
		for (int i = 0; i < gamesList.size(); i++) {
			game = gamesList.get(i);
			if (game.getGameId() == Integer.parseInt(gameId)) {
				gameName = game.getDisplayGameName();
				break;
			}
		}

		return gameName;
	}
}

// Stand-in for the SmartFox 2X client API: a Room held by the in-memory server in SmartFox. Its
// variables are set by the server side; a test sets them with setVariable.
package sfs2x.client.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sfs2x.client.entities.variables.RoomVariable;

public class Room {

	private final int id;
	private final String name;
	private final String groupId;
	private final boolean game;
	private final int maxUsers;
	private final String password;
	private final List<User> players = new ArrayList<User>();
	private final Map<String, RoomVariable> variables = new HashMap<String, RoomVariable>();
	private boolean joined;

	public Room(int id, String name, String groupId, boolean game, int maxUsers, String password) {
		this.id = id;
		this.name = name;
		this.groupId = groupId;
		this.game = game;
		this.maxUsers = maxUsers;
		this.password = password;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGroupId() {
		return groupId;
	}

	public boolean isGame() {
		return game;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public boolean isPasswordProtected() {
		return password != null && password.length() > 0;
	}

	/** The players in the room (spectators are not listed); SmartFox adds and removes them. */
	public List<User> getPlayerList() {
		return players;
	}

	public int getUserCount() {
		return players.size();
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	/** Null when the room has no variable of that name. */
	public RoomVariable getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(String name, Object value) {
		variables.put(name, new RoomVariable(value));
	}
}

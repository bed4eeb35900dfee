// Stand-in for the SmartFox 2X client API: a logged-in user, with the player id the in-memory server
// gave it in the last Room it joined and the variables set through SetUserVariablesRequest.
package sfs2x.client.entities;

import java.util.HashMap;
import java.util.Map;

import sfs2x.client.entities.variables.UserVariable;

public class User {

	private final String name;
	private int playerId;
	private final Map<String, UserVariable> variables = new HashMap<String, UserVariable>();

	public User(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public UserVariable getVariable(String name) {
		return variables.get(name);
	}

	public void setVariable(UserVariable variable) {
		variables.put(variable.getName(), variable);
	}
}

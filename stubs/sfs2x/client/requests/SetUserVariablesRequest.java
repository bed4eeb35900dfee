// Stand-in for the SmartFox 2X client API: sets variables on the logged-in user.
package sfs2x.client.requests;

import java.util.List;

import sfs2x.client.entities.variables.UserVariable;

public class SetUserVariablesRequest implements IRequest {

	private final List<UserVariable> userVariables;

	public SetUserVariablesRequest(List<UserVariable> userVariables) {
		this.userVariables = userVariables;
	}

	public List<UserVariable> getUserVariables() {
		return userVariables;
	}
}

// Stand-in for the SmartFox 2X client API: logs a user into a zone; the in-memory server in
// SmartFox accepts every login a test has not set it to refuse.
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class LoginRequest implements IRequest {

	private final String userName;
	private final String password;
	private final String zoneName;
	private final ISFSObject params;

	public LoginRequest(String userName, String password, String zoneName, ISFSObject params) {
		this.userName = userName;
		this.password = password;
		this.zoneName = zoneName;
		this.params = params;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getZoneName() {
		return zoneName;
	}

	public ISFSObject getParams() {
		return params;
	}
}

// Stand-in for the SmartFox 2X client API: a command for the server's extension, kept by SmartFox;
// the extension's answer is delivered by a test (SmartFox.deliver "extensionResponse").
package sfs2x.client.requests;

import com.smartfoxserver.v2.entities.data.ISFSObject;

import sfs2x.client.entities.Room;

public class ExtensionRequest implements IRequest {

	private final String extCmd;
	private final ISFSObject params;
	private final Room room;

	public ExtensionRequest(String extCmd, ISFSObject params) {
		this(extCmd, params, null);
	}

	public ExtensionRequest(String extCmd, ISFSObject params, Room room) {
		this.extCmd = extCmd;
		this.params = params;
		this.room = room;
	}

	public String getExtCmd() {
		return extCmd;
	}

	public ISFSObject getParams() {
		return params;
	}

	/** Null when the command is for the zone's extension. */
	public Room getRoom() {
		return room;
	}
}

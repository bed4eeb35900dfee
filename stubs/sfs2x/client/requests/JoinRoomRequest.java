// Stand-in for the SmartFox 2X client API: joins a Room by name; the in-memory server in SmartFox
// creates the Room when it does not know it.
package sfs2x.client.requests;

public class JoinRoomRequest implements IRequest {

	private final String roomName;
	private final String password;
	private final Integer roomIdToLeave;
	private final boolean asSpectator;

	public JoinRoomRequest(String roomName) {
		this(roomName, null);
	}

	public JoinRoomRequest(String roomName, String password) {
		this(roomName, password, null, false);
	}

	public JoinRoomRequest(String roomName, String password, Integer roomIdToLeave, boolean asSpectator) {
		this.roomName = roomName;
		this.password = password;
		this.roomIdToLeave = roomIdToLeave;
		this.asSpectator = asSpectator;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getPassword() {
		return password;
	}

	public Integer getRoomIdToLeave() {
		return roomIdToLeave;
	}

	public boolean isAsSpectator() {
		return asSpectator;
	}
}

// Stand-in for the SmartFox 2X client API: creates a Room from its settings, and joins it when asked.
package sfs2x.client.requests;

import sfs2x.client.entities.Room;

public class CreateRoomRequest implements IRequest {

	private final RoomSettings settings;
	private final boolean autoJoin;
	private final Room roomToLeave;

	public CreateRoomRequest(RoomSettings settings, boolean autoJoin, Room roomToLeave) {
		this.settings = settings;
		this.autoJoin = autoJoin;
		this.roomToLeave = roomToLeave;
	}

	public RoomSettings getSettings() {
		return settings;
	}

	public boolean isAutoJoin() {
		return autoJoin;
	}

	public Room getRoomToLeave() {
		return roomToLeave;
	}
}

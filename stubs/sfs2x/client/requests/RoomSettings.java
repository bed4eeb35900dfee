// Stand-in for the SmartFox 2X client API: the settings of a Room to create.
package sfs2x.client.requests;

/**
 * Unlike the library's RoomSettings, this stub has no setPassword, so a Room created from these
 * settings is never password protected.
 */
public class RoomSettings {

	private final String name;
	private String groupId = "default";
	private boolean game;
	private int maxUsers = 10;
	private int maxSpectators;
	private RoomExtension extension;

	public RoomSettings(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public boolean isGame() {
		return game;
	}

	public void setGame(boolean game) {
		this.game = game;
	}

	public int getMaxUsers() {
		return maxUsers;
	}

	public void setMaxUsers(int maxUsers) {
		this.maxUsers = maxUsers;
	}

	public int getMaxSpectators() {
		return maxSpectators;
	}

	public void setMaxSpectators(int maxSpectators) {
		this.maxSpectators = maxSpectators;
	}

	public RoomExtension getExtension() {
		return extension;
	}

	public void setExtension(RoomExtension extension) {
		this.extension = extension;
	}
}

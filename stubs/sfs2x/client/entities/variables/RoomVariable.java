// Stand-in for the SmartFox 2X client API: the value of one Room variable (int, double, String or
// ISFSObject), as the game server sets it; tests set them with Room.setVariable.
package sfs2x.client.entities.variables;

import com.smartfoxserver.v2.entities.data.ISFSObject;

public class RoomVariable {

	private final Object value;

	public RoomVariable(Object value) {
		this.value = value;
	}

	public Integer getIntValue() {
		return (Integer) value;
	}

	public Double getDoubleValue() {
		return (Double) value;
	}

	public String getStringValue() {
		return (String) value;
	}

	public ISFSObject getSFSObjectValue() {
		return (ISFSObject) value;
	}
}

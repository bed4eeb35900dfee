// Stand-in for the SmartFox 2X client API: names the server extension a new Room runs (the
// in-memory server runs none).
package sfs2x.client.requests;

public class RoomExtension {

	private final String id;
	private final String className;

	public RoomExtension(String id, String className) {
		this.id = id;
		this.className = className;
	}

	public String getId() {
		return id;
	}

	public String getClassName() {
		return className;
	}
}

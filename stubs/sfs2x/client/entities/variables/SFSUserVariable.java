// Stand-in for the SmartFox 2X client API: a user variable holding any value.
package sfs2x.client.entities.variables;

public class SFSUserVariable implements UserVariable {

	private final String name;
	private final Object value;

	public SFSUserVariable(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}

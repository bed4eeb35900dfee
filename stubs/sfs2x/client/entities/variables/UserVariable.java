// Stand-in for the SmartFox 2X client API: a named value set on a User.
package sfs2x.client.entities.variables;

public interface UserVariable {

	String getName();

	Object getValue();
}

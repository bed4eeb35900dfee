// Stand-in for the SmartFox 2X client API: the event types SmartFox dispatches. Each value is the
// name the service registers its listener under.
package sfs2x.client.core;

import java.util.Map;

/**
 * Only some of the library's event types are defined here. The library also has constants such as
 * ROOM_JOIN_ERROR and ROOM_CREATION_ERROR, which SmartFox posts here as plain strings.
 */
public class SFSEvent extends BaseEvent {

	public static final String CONNECTION = "connection";
	public static final String CONNECTION_LOST = "connectionLost";
	public static final String CONNECTION_ATTEMPT_HTTP = "connectionAttemptHttp";
	public static final String CONNECTION_RESUME = "connectionResume";
	public static final String CONNECTION_RETRY = "connectionRetry";
	public static final String LOGIN = "login";
	public static final String LOGIN_ERROR = "loginError";
	public static final String LOGOUT = "logout";
	public static final String ROOM_JOIN = "roomJoin";
	public static final String USER_ENTER_ROOM = "userEnterRoom";
	public static final String USER_EXIT_ROOM = "userExitRoom";
	public static final String USER_COUNT_CHANGE = "userCountChange";
	public static final String USER_VARIABLES_UPDATE = "userVariablesUpdate";
	public static final String ROOM_VARIABLES_UPDATE = "roomVariablesUpdate";
	public static final String ROOM_ADD = "roomAdd";
	public static final String ROOM_REMOVE = "roomRemove";
	public static final String PING_PONG = "pingPong";
	public static final String EXTENSION_RESPONSE = "extensionResponse";

	public SFSEvent(String type, Map<String, Object> arguments) {
		super(type, arguments);
	}
}

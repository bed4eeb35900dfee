// Stand-in for the SmartFox 2X client API: the client and, in place of the game server, a small
// server kept in memory (no network). It answers connect, login, logout and the Room requests itself,
// keeps every request sent in `sentRequests`, refuses a login when a test set `nextLoginRefusal`, and
// takes the server's other messages (extension responses, variable updates, pings, lost connections,
// login errors) from a test through deliver().
// Events are never dispatched inside the call that caused them: they are posted to the main Looper.
package sfs2x.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import android.os.Handler;
import android.os.Looper;

import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import sfs2x.client.core.IEventListener;
import sfs2x.client.core.SFSEvent;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.IRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.requests.SetUserVariablesRequest;

public class SmartFox {

	private static SmartFox lastInstance;

	/** Every request sent, in order. */
	public final List<IRequest> sentRequests = new ArrayList<IRequest>();

	/** The "data" the server answers a login with; empty unless a test fills it. */
	public ISFSObject loginData = new SFSObject();

	/** For tests: the "loginError" arguments (errorMessage, errorCode) the server refuses the next login with; null accepts it. */
	public Map<String, Object> nextLoginRefusal;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, List<IEventListener>> listeners = new HashMap<String, List<IEventListener>>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private final List<Room> joinedRooms = new ArrayList<Room>();
	private int nextRoomId = 1;
	private boolean connected;
	private String sessionToken;
	private String currentZone;
	private User mySelf;
	/** The server's side: a login accepted, not yet ended by a logout or a lost connection. */
	private boolean loggedIn;

	public SmartFox(boolean debug) {
		lastInstance = this;
	}

	/** The SmartFox most recently created. */
	public static SmartFox getLastInstance() {
		return lastInstance;
	}

	/** No network here, so there is no HTTP tunnel to choose. */
	public void setUseBlueBox(boolean useBlueBox) {
	}

	/** No network here, so no lag to measure: a test delivers "pingPong" with a "lagValue". */
	public void enableLagMonitor(boolean enabled, int interval, int queueSize) {
	}

	public void addEventListener(String type, IEventListener listener) {
		if (!listeners.containsKey(type))
			listeners.put(type, new ArrayList<IEventListener>());
		listeners.get(type).add(listener);
	}

	public void removeAllEventListeners() {
		listeners.clear();
	}

	public void connect(String host, int port) {
		connected = true;
		sessionToken = UUID.randomUUID().toString();
		post(SFSEvent.CONNECTION, "success", Boolean.TRUE);
	}

	public boolean isConnected() {
		return connected;
	}

	public void disconnect() {
		if (connected) {
			close();
			post(SFSEvent.CONNECTION_LOST, "reason", "manual");
		}
	}

	public void killConnection() {
		if (connected) {
			close();
			post(SFSEvent.CONNECTION_LOST, "reason", "unknown");
		}
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public String getCurrentZone() {
		return currentZone;
	}

	public User getMySelf() {
		return mySelf;
	}

	public Room getLastJoinedRoom() {
		return joinedRooms.isEmpty() ? null : joinedRooms.get(joinedRooms.size() - 1);
	}

	public List<Room> getJoinedRooms() {
		return new ArrayList<Room>(joinedRooms);
	}

	public Room getRoomByName(String name) {
		return rooms.get(name);
	}

	public List<Room> getRoomListFromGroup(String groupId) {
		List<Room> list = new ArrayList<Room>();
		for (Room room : rooms.values())
			if (room.getGroupId().equals(groupId))
				list.add(room);
		return list;
	}

	/**
	 * Keeps the request; the in-memory server answers it if it is connected (and logged in, but for a login).
	 * The current zone and user change when a login's or logout's answer is delivered.
	 */
	public void send(IRequest request) {
		sentRequests.add(request);
		if (!connected || (!loggedIn && !(request instanceof LoginRequest)))
			return;
		if (request instanceof LoginRequest && nextLoginRefusal != null) {
			postEvent(new SFSEvent(SFSEvent.LOGIN_ERROR, nextLoginRefusal));
			nextLoginRefusal = null;
		} else if (request instanceof LoginRequest) {
			LoginRequest login = (LoginRequest) request;
			loggedIn = true;
			post(SFSEvent.LOGIN, "data", loginData, "user", new User(login.getUserName()), "zone", login.getZoneName());
		} else if (request instanceof LogoutRequest) {
			loggedIn = false;
			post(SFSEvent.LOGOUT);
		} else if (request instanceof JoinRoomRequest) {
			JoinRoomRequest join = (JoinRoomRequest) request;
			Room room = rooms.get(join.getRoomName());
			if (room == null)
				room = addRoom(new RoomSettings(join.getRoomName()), join.getPassword());
			for (Room joined : getJoinedRooms())
				if (join.getRoomIdToLeave() != null && joined.getId() == join.getRoomIdToLeave())
					leave(joined);
			join(room, join.isAsSpectator());
		} else if (request instanceof LeaveRoomRequest) {
			if (getLastJoinedRoom() != null)
				leave(getLastJoinedRoom());
		} else if (request instanceof CreateRoomRequest) {
			CreateRoomRequest create = (CreateRoomRequest) request;
			if (rooms.containsKey(create.getSettings().getName())) {
				post("roomCreationError", "errorMessage", "Room name already taken");
				return;
			}
			Room room = addRoom(create.getSettings(), null);
			post(SFSEvent.ROOM_ADD, "room", room);
			if (create.isAutoJoin()) {
				if (create.getRoomToLeave() != null && create.getRoomToLeave().isJoined())
					leave(create.getRoomToLeave());
				join(room, false);
			}
		} else if (request instanceof SetUserVariablesRequest) {
			List<UserVariable> variables = ((SetUserVariablesRequest) request).getUserVariables();
			List<String> names = new ArrayList<String>();
			for (UserVariable variable : variables) {
				mySelf.setVariable(variable);
				names.add(variable.getName());
			}
			post(SFSEvent.USER_VARIABLES_UPDATE, "user", mySelf, "changedVars", names);
		}
	}

	/**
	 * For tests: a message from the server (e.g. "extensionResponse" with "cmd" and "params",
	 * "roomVariablesUpdate" with "room", "pingPong" with "lagValue", "loginError" with "errorMessage"
	 * and "errorCode", "connectionLost" with "reason", "roomAdd" with a "room" the server made, which
	 * the client then knows), dispatched later on the main Looper like the others.
	 */
	public void deliver(String type, Map<String, Object> arguments) {
		if (SFSEvent.CONNECTION_LOST.equals(type))
			close();
		if (SFSEvent.ROOM_ADD.equals(type))
			rooms.put(((Room) arguments.get("room")).getName(), (Room) arguments.get("room"));
		postEvent(new SFSEvent(type, arguments));
	}

	private Room addRoom(RoomSettings settings, String password) {
		Room room = new Room(nextRoomId++, settings.getName(), settings.getGroupId(), settings.isGame(),
				settings.getMaxUsers(), password);
		rooms.put(room.getName(), room);
		return room;
	}

	private void join(Room room, boolean asSpectator) {
		if (room.isJoined() || (!asSpectator && room.getUserCount() >= room.getMaxUsers())) {
			post("roomJoinError", "errorMessage", "Room " + room.getName() + " cannot be joined");
			return;
		}
		if (asSpectator) {
			mySelf.setPlayerId(-1);
		} else {
			int playerId = 1;
			for (User player : room.getPlayerList())
				if (player.getPlayerId() >= playerId)
					playerId = player.getPlayerId() + 1;
			mySelf.setPlayerId(playerId);
			room.getPlayerList().add(mySelf);
		}
		room.setJoined(true);
		joinedRooms.add(room);
		post(SFSEvent.ROOM_JOIN, "room", room);
	}

	private void leave(Room room) {
		room.getPlayerList().remove(mySelf);
		room.setJoined(false);
		joinedRooms.remove(room);
		post(SFSEvent.USER_EXIT_ROOM, "user", mySelf, "room", room);
	}

	private void leaveAll() {
		for (Room room : joinedRooms) {
			room.getPlayerList().remove(mySelf);
			room.setJoined(false);
		}
		joinedRooms.clear();
	}

	private void close() {
		leaveAll();
		connected = false;
		loggedIn = false;
		mySelf = null;
		currentZone = null;
	}

	private void post(String type, Object... keysAndValues) {
		Map<String, Object> arguments = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2)
			arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
		postEvent(new SFSEvent(type, arguments));
	}

	private void postEvent(final SFSEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (SFSEvent.LOGIN.equals(event.getType())) {
					currentZone = (String) event.getArguments().get("zone");
					mySelf = (User) event.getArguments().get("user");
				} else if (SFSEvent.LOGOUT.equals(event.getType())) {
					leaveAll();
					mySelf = null;
					currentZone = null;
				}
				List<IEventListener> forType = listeners.get(event.getType());
				if (forType == null)
					return;
				for (IEventListener listener : new ArrayList<IEventListener>(forType)) {
					try {
						listener.dispatch(event);
					} catch (SFSException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}

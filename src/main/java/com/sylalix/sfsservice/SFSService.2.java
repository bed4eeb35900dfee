package com.sylalix.sfsservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.R;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.common.CipherUtil;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.RedisConnectionTask;
import com.dorretix.plugin.common.ServiceDataConvertions;
import com.dorretix.plugin.dao.ContactsDAO;
import com.dorretix.plugin.dao.GroupDAO;
import com.dorretix.plugin.dao.InventoryDAO;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.Challenge;
import com.dorretix.plugin.dto.Contact;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.GroupDetails;
import com.dorretix.plugin.dto.Inventory;
import com.dorretix.plugin.dto.InviteReferral;
import com.dorretix.plugin.dto.Message;
import com.smartfoxserver.v2.entities.data.ISFSObject;
import com.smartfoxserver.v2.entities.data.SFSObject;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;
import sfs2x.client.entities.Room;
import sfs2x.client.entities.User;
import sfs2x.client.entities.variables.SFSUserVariable;
import sfs2x.client.entities.variables.UserVariable;
import sfs2x.client.requests.CreateRoomRequest;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.LeaveRoomRequest;
import sfs2x.client.requests.LoginRequest;
import sfs2x.client.requests.LogoutRequest;
import sfs2x.client.requests.RoomExtension;
import sfs2x.client.requests.RoomSettings;
import sfs2x.client.requests.SetUserVariablesRequest;

public class SFSService extends Service implements IEventListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, RedisDAOCallBack {

	SharedPreferences mPlayPref;

	SmartFox sfsClient;

	Handler handler;

	public boolean appWasInBackground = true;
	private Timer mActivityTransitionTimer;

	GameApplication application;
	Room room;
	private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 5000;
	public int curScreen = -1;

	// SQLite related objects
	ContactsDAO contactDAO;
	MessageDAO messageDAO;
	GroupDAO groupDAO;
	InventoryDAO inventoryDAO;

	View notificationView;

	String userName;
	String password;
	String phoneNum;
	int userId;
	String loginId;
	String emailId;
	String facebookId;
	String googleId;
	int loginType;

	String challengeFailureReason = "";
	
	String data = "";
	String disconnectReason = "";

	int connected = 0;
	String connectionStatusMsg = "DISCONNECTED";

	// Below variables used for ping implementation
	static int NO_MSG_RECVED = 0;
	static int PING_ONLY_RECVED = 1;
	static int MAX_NO_RESPONSE_INTERVAL = 3;
	static int MAX_NO_PINGS = 120;
	int conActivityStatus = NO_MSG_RECVED;
	boolean sendPing = true;
	int no_response_intervals = 0;
	int pingCounter = 0;
	/*
	 * Invite referrals whose game installation is checked periodically, so
	 * that the referral status is sent even without an install referral.
	 */
	List<InviteReferral> inviteReferralList = new ArrayList<InviteReferral>();


	private enum ConnectionStatus {
		DISCONNECTED, CONNECTED, LOGGED_IN
	};

	int dorreTixGameVerificationStatus = 0;
	int redisConnectCounter = 0;
	JSONObject acceptedMessageJson = null;
	boolean isConnectionRequestSent = false;

	Map<Integer, Integer> gameAccessTokensMap = new HashMap<Integer, Integer>(); // Maintains access tokens of all
												// the games

	int gameId = 0;
	int buildType = 0;
	String msgServerAddress = "";
	String serviceRestartIntent = "";
	ConnectionStatus currentStatus = null;
	boolean challengeRefreshTimerRunning = false;

	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public long differenceInMilliSec = 0;

	public SFSService() {

	}

	// This class will receive an intent from the App after every activity
	// transition
	BroadcastReceiver startActivityTransitionReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mActivityTransitionTimer != null) {
				mActivityTransitionTimer.cancel();
				mActivityTransitionTimer.purge();
			}
			mActivityTransitionTimer = new Timer();
			mActivityTransitionTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					appWasInBackground = true;
					curScreen = -1; // Reset the curScreen Id
					sendUserStatus(3);
				}

			}, MAX_ACTIVITY_TRANSITION_TIME_MS);
		}
	};

	BroadcastReceiver stopActivityTransitionReciver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (mActivityTransitionTimer != null) {
				mActivityTransitionTimer.cancel();
				mActivityTransitionTimer.purge();
			}
			if (appWasInBackground) {
				sendUserStatus(4);
			}
			appWasInBackground = false;

		}
	};

	// Tapping the challenge notification opens a single challenge directly,
	// or the list of all challenges when there are several
	GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			List<Message> challengesList = messageDAO.getUnReadChallenges(
					Integer.parseInt(getDataFromLoginPreferences("userId")), "clientReceived", 5);
			application.setChallengesList(challengesList);
			if (challengesList.size() == 1) {
				clickedOnGameChallenge(0);
			} else if (challengesList.size() > 1) {
				removeViewFromWindow(notificationView);
				loadAllChallenges();
			}
			return super.onSingleTapConfirmed(e);
		}
	};

	public GestureDetector gestureDetector = new GestureDetector(simpleOnGestureListener);

	// Notifies the app about a lost connection and reconnects after a delay,
	// unless a connection request was sent in the meantime
	BroadcastReceiver connectionCheckAlarm = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (currentStatus == ConnectionStatus.DISCONNECTED
					&& (!sfsClient.isConnected()) && !disconnectReason.equals("idle")) {
				Intent connectionLostIntent = new Intent("MP_connectionLost");
				connectionLostIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				connectionLostIntent.putExtra("buildType", buildType);
				sendBroadcast(connectionLostIntent);
				isConnectionRequestSent = false;
				new Timer().schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							if (!isConnectionRequestSent) {
								reconnectInternal();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 5000L);
			}
		}
	};

	// Sends keep-alive pings and disconnects after too many intervals
	// without a response
	BroadcastReceiver pingingCheckAlarm = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (conActivityStatus == NO_MSG_RECVED) {
				if (pingCounter < MAX_NO_PINGS) {
					sfsClient.send(new ExtensionRequest("ps", new SFSObject()));
					no_response_intervals++;
					pingCounter++;
				} else {
					sendPing = false;
					sendRequestForIdleTimeoutDisconnect();
				}
			} else if (conActivityStatus == PING_ONLY_RECVED) {
				if (pingCounter < MAX_NO_PINGS) {
					sfsClient.send(new ExtensionRequest("ps", new SFSObject()));
					no_response_intervals = 0;
					pingCounter++;
				} else {
					sendPing = false;
					sendRequestForIdleTimeoutDisconnect();
				}
			} else {
				pingCounter = 0;
				no_response_intervals = 0;
				sendPing = true;
			}
			if (no_response_intervals == MAX_NO_RESPONSE_INTERVAL) {
				no_response_intervals = 0;
				if (sendPing) {
					disconnect();
				}
			}
			conActivityStatus = NO_MSG_RECVED;
		}
	};

	// Checks whether invited games have been installed and forwards the
	// install referral to them
	BroadcastReceiver installReferralCheckAlarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				PackageManager pm = getPackageManager();
				Iterator<InviteReferral> itr = inviteReferralList.iterator();
				while (itr.hasNext()) {
					InviteReferral inviteReferral = itr.next();
					try {
						pm.getPackageInfo(inviteReferral.getGamePkgName(), PackageManager.GET_ACTIVITIES);
						if (inviteReferral.getStatus() == InviteReferral.NOT_INSTALLED) {
							Intent customInstallReferralIntent = new Intent("MP_com.android.vending.INSTALL_REFERRER");
							customInstallReferralIntent.putExtra("invRefSrc", "DORRETIX");
							customInstallReferralIntent.putExtra("serviceLeadPkg", getPackageName());
							customInstallReferralIntent.putExtra("rId", inviteReferral.getSenderId());
							customInstallReferralIntent.putExtra("gId", inviteReferral.getGameId());
							customInstallReferralIntent.putExtra("msgId", inviteReferral.getMsgId());
							ComponentName componentName = new ComponentName(inviteReferral.getGamePkgName(),
									"com.dorretix.plugin.common.InstallReceiver");
							customInstallReferralIntent.setComponent(componentName);
							sendBroadcast(customInstallReferralIntent);
							inviteReferral.setStatus(InviteReferral.INSTALL_COMPLETED);
							inviteReferral.setIterCnt(InviteReferral.MAX_NO_OF_INVITE_REFERRAL_CHECK_COUNT - 1);
						} else {
							inviteReferral.setIterCnt(inviteReferral.getIterCnt() + 1);
						}
					} catch (PackageManager.NameNotFoundException e) {
						inviteReferral.setIterCnt(inviteReferral.getIterCnt() + 1);
					}
					if (inviteReferral.getIterCnt() >= InviteReferral.MAX_NO_OF_INVITE_REFERRAL_CHECK_COUNT) {
						if (inviteReferral.getStatus() == InviteReferral.INSTALL_COMPLETED) {
							updateAndSendInviteReferralStatus(inviteReferral.getSenderId(),
									inviteReferral.getMsgId(), "installedWithoutReferral");
						} else {
							updateAndSendInviteReferralStatus(inviteReferral.getSenderId(),
									inviteReferral.getMsgId(), "notInstalled");
						}
						itr.remove();
					}
				}
				if (inviteReferralList.size() == 0) {
					stopInstallReferralCheckAlarm();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	// The below service IRemote.Stub implementation is used to establish
	// connection to the client
	// App(Activity/Fragment). Methods of this implementation can be accessed
	// only after binding the service.
	private final IRemote.Stub mBinder = new IRemote.Stub() {

		@Override
		public int isConnected(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int connectionStatus = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				connectionStatus = connected;
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return connectionStatus;
		}

		@Override
		public void doLogin(String gameKey, String packageName, int gameId,
				int pzAccessToken, String userName, String password,
				int userId, String loginId, String emailId,
				String facebookId, String googleId, int loginType,
				String gameZone) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				doLoginInternal(userName, password, userId, loginId, emailId,
						facebookId, googleId, loginType, gameZone);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/*
		 * Sends a registration login request (rqstType 2) with the password
		 * encrypted with the current session token.
		 */

		@Override
		public void doLoginForRegister(String gameKey, String packageName,
				int gameId, int pzAccessToken, String userName, String password,
				String registrationZone) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
				ISFSObject msgToSend = new SFSObject();
				msgToSend.putUtfString("device_id", deviceId);
				msgToSend.putInt("rqstType", 2);
				
				CipherUtil cipher = new CipherUtil(sfsClient.getSessionToken());
				String atc = password;
				String encPwd = cipher.encrypt(atc);
				msgToSend.putUtfString("pwd", encPwd);
				sfsClient.send(new LoginRequest(userName, password, registrationZone, msgToSend));

			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		/*
		 * Sends a sign up request (rqstType 1) to the "Registration" zone.
		 */

		@Override
		public void doSignUp(String gameKey, String packageName, int gameId,
				int pzAccessToken, String userName, String password,
				String phoneNum, int category, String emailId,
				String facebookId, String googleId) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
				ISFSObject msgToSend = new SFSObject();
				msgToSend.putUtfString("device_id", deviceId);
				msgToSend.putInt("rqstType", 1);
				sfsClient.send(new LoginRequest(userName, password, "Registration", msgToSend));
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public void getGamesList(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				getGamesListInternal();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}

		@Override
		public void joinRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String roomName) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				joinRoomInternal(roomName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public void joinRoomAsSpectator(String gameKey, String packageName,
				int gameId, int pzAccessToken, String roomName)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				joinRoomAsSpectatorInternal(roomName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public int canJoinRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String roomName) throws RemoteException {
			int canJoinRoom = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				Room room = sfsClient.getRoomByName(roomName);
				room.getMaxUsers();
				room.getUserCount();
				if (room.getMaxUsers() > room.getUserCount()) {
					canJoinRoom = 1;
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return canJoinRoom;

		}

		@Override
		public int isJoinedIntoRoom(String gameKey, String packageName,
				int gameId, int pzAccessToken, String roomName)
				throws RemoteException {
			int isJoined = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				Room room = sfsClient.getRoomByName(roomName);
				if (room.isJoined()) {
					isJoined = 1;
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return isJoined;
		}

		@Override
		public String getRoomList(String gameKey, String packageName,
				int gameId, int pzAccessToken, String groupName)
				throws RemoteException {
			String roomsData = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				JSONArray roomsArrObj = new JSONArray();
				List<Room> roomList = sfsClient.getRoomListFromGroup(groupName);
				for (int i = 0; i < roomList.size(); i++) {
					JSONObject room = new JSONObject();
					try {
						room.put("roomName", roomList.get(i).getName());
						room.put("plrCnt", roomList.get(i).getUserCount());
						room.put("maxUsers", roomList.get(i).getMaxUsers());
						room.put("gameState", roomList.get(i)
								.getVariable("gameState").getStringValue());
						roomsArrObj.put(room);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				roomsData = roomsArrObj.toString();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return roomsData;
		}

		@Override
		public void doLogout(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				sfsClient.send(new LogoutRequest());
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}

		}

		@Override
		public void disconnectFromServer(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				if (sfsClient.isConnected()) {
					sfsClient.disconnect();
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
	
		}

		@Override
		public void leaveRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			sfsClient.send(new LeaveRoomRequest());	}
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			


		}

		@Override
		public void createRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken, String extensionId, String extensionClass,
				String roomName, String groupId, int maxUsers, int maxSpec)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {	
			if (roomName.length() > 0) {
				RoomExtension roomExt = new RoomExtension(extensionId,
						extensionClass);
				RoomSettings rs = new RoomSettings(roomName);
				rs.setGroupId(groupId);
				rs.setGame(true);

				rs.setMaxUsers(maxUsers);
				rs.setMaxSpectators(maxSpec);

				rs.setExtension(roomExt);
				sfsClient.send(new CreateRoomRequest(rs, true, sfsClient
						.getLastJoinedRoom()));
				}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}


		@Override
		public void setUserVariableInt(String gameKey, String packageName,
				int gameId, int pzAccessToken, String varName, int value)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<UserVariable> userVarList = new ArrayList<UserVariable>();
			userVarList.add(new SFSUserVariable(varName, value));
			sfsClient.send(new SetUserVariablesRequest(userVarList));

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void setUserVariableString(String gameKey, String packageName,
				int gameId, int pzAccessToken, String varName, String value)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<UserVariable> userVarList = new ArrayList<UserVariable>();
			userVarList.add(new SFSUserVariable(varName, value));
			sfsClient.send(new SetUserVariablesRequest(userVarList));
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		/*
		 * This function is used to send the extension requests, either at
		 * room level or at zone level.
		 */
		@Override
		public void sendExtensionRequest(String gameKey, String packageName,
				int gameId, int pzAccessToken, String reqID, String json,
				boolean isRoom, int inType) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			sendExtensionRequestInternal(reqID, json, isRoom, inType);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void sendGameChallengeRequest(String gameKey, String packageName,
				int gameId, int pzAccessToken,
				String challengeInfoJson) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, SFSService.this.gameId,
					pzAccessToken)) {
			try {
				JSONObject challengeInfoJsonObj = new JSONObject(
						challengeInfoJson);
				int challengeGameId = challengeInfoJsonObj.getInt("gameId");
				int betLevel = challengeInfoJsonObj.getInt("levelId");
				int receiverId = challengeInfoJsonObj.getInt("receiverId");
				GameDetails gameDetails = null;

				for (int i = 0; i < application.getGamesList().size(); i++) {
					gameDetails = application.getGamesList().get(i);
					if (gameDetails.getGameId() == challengeGameId) {
						break;
					}
				}

				if (!isHavingEnoughVCToPlayGame(gameDetails)) {
					Toast.makeText(
							getApplicationContext(),
							String.format(getString(R.string.not_having_enough_vc_to_challenge)),
							Toast.LENGTH_LONG).show();
					return;
				}

				if (!isHavingEnoughGameCoinsToPlayGame(gameDetails)) {
					Toast.makeText(
							getApplicationContext(),
							String.format(getString(R.string.not_having_enough_gc_to_challenge))
									+ " You need a minimum of "
									+ gameDetails.getBetLevel1Amt() + " coins.",
							Toast.LENGTH_LONG).show();
					return;

				}

				Date d = new Date();

				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String validtill = sdf.format(d);

				Message message = new Message();
				message.setMessage(gameDetails.getDisplayGameName() + "&"
						+ betLevel);
				message.setMessageId(-1);
				message.setMsgType("CHALLENGE");
				message.setStatus("serverNotReceived");
				message.setSenderId(Integer
						.parseInt(getDataFromLoginPreferences("userId")));
				message.setReceiverId(receiverId);
				message.setSentDate(validtill);
				message.setIsRead("T");
				message.setGroupId(0);
				message.setGameId(gameDetails.getGameId());
				message.setGameName(gameDetails.getDisplayGameName());
				message.setLevelNumber(betLevel);

				long msgId = messageDAO.addToMessageStore(message);
				message.setMessageId(msgId);
				JSONObject messageDataJson = new JSONObject();
				messageDataJson.put("messageId", message.getMessageId());
				messageDataJson.put("messageType", message.getMsgType());
				messageDataJson.put("message", message.getMessage());
				messageDataJson.put("senderId", message.getSenderId());
				messageDataJson.put("receiverId", message.getReceiverId());
				messageDataJson.put("groupId", message.getGroupId());

				messageDataJson.put("gameId", message.getGameId());
				messageDataJson.put("gameName", message.getGameName());
				messageDataJson.put("leveNum", message.getLevelNumber());
				sendExtensionRequest(gameKey, packageName, gameId, pzAccessToken, "sendMessage", messageDataJson.toString(), false, 3);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String updatePlrStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String plrStatus = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject plrStatusJson = new JSONObject();

			room = sfsClient.getLastJoinedRoom();
			if (room.getUserCount() == 1) {
				try {
					plrStatusJson.put("opp_name", "");
					plrStatusJson.put("left", 0);
					plrStatusJson.put("top", 0);
					plrStatusJson.put("right", 0);
					plrStatusJson.put("bottom", 0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				List<User> plrList = room.getPlayerList();
				for (int plr = 0; plr < plrList.size(); plr++) {
					if (plrList.get(plr).getPlayerId() != sfsClient
							.getMySelf().getPlayerId()) {
						String oppName = plrList.get(plr).getName();
						int oppPlrId = plrList.get(plr).getPlayerId();

						try {
							plrStatusJson.put("opp_name", oppName);
							plrStatusJson.put("left", 0);
							plrStatusJson.put("top", 0);
							plrStatusJson.put("right", oppPlrId);
							plrStatusJson.put("bottom", 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			plrStatus = plrStatusJson.toString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return plrStatus;
		}

		@Override
		public String getPlayerDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String plrData = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject plrJson = new JSONObject();
			try {
				plrJson.put("plrId", sfsClient.getMySelf().getPlayerId());
				plrJson.put("plrName", sfsClient.getMySelf().getName());
				plrJson.put(
						"rmId",
						sfsClient.getLastJoinedRoom() == null ? 0 : sfsClient
								.getLastJoinedRoom().getId());
				plrJson.put(
						"rmName",
						sfsClient.getLastJoinedRoom() == null ? "" : sfsClient
								.getLastJoinedRoom().getName());

			} catch (JSONException e) {
				e.printStackTrace();
			}
			plrData = plrJson.toString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return plrData;
		}

		@Override
		public int isUserExist(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int isExist = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			User plr = sfsClient.getMySelf();
			if (plr != null) {
				isExist = 1;
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isExist;
		}

		@Override
		public int isUserInRoom(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			int isUserInRoom = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Room room = sfsClient.getLastJoinedRoom();
			if (room != null) {
				isUserInRoom = 1;
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isUserInRoom;
		}

		@Override
		public int joinedRoomsCount(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			int joinedRoomsCount = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				joinedRoomsCount = sfsClient.getJoinedRooms().size();
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return joinedRoomsCount;
		}

		@SuppressLint("SimpleDateFormat")
		@Override
		public void joinUser(String gameKey, String packageName, int gameId,
				int pzAccessToken, String extensionId, String extensionClass,
				String roomName, String groupId, int maxUsers, int maxSpec)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Room> rList = sfsClient.getRoomListFromGroup(groupId);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String currentDateandTime = sdf.format(new Date());
			Room room = null;
			for (int i = 0; i < rList.size(); i++) {
				if (rList.get(i).getMaxUsers() != rList.get(i).getUserCount()) {
					room = rList.get(i);
					if (!room.isPasswordProtected()) {
						break;
					}
				}
			}
			if (room == null) {
				String randomRoomNum = "Room_" + currentDateandTime;
				if (roomName != null) {
					randomRoomNum = roomName;
				}
				createRoom(gameKey, packageName, gameId, pzAccessToken, extensionId, extensionClass, randomRoomNum, groupId, maxUsers, maxSpec);
			} else {
				joinRoom(gameKey, packageName, gameId, pzAccessToken, room.getName());
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void killConnection(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			sfsClient.killConnection();
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		/*
		 * Reconnects to the server and marks that a connection request has
		 * been sent.
		 */
		@Override
		public void reconnect(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			reconnectInternal();
			isConnectionRequestSent = true;
			} else {
			
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getConnectionStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String connectionStatus = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			connectionStatus = connectionStatusMsg;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return connectionStatus;
		}

		@Override
		public void updateCurrentScreen(String gameKey, String packageName,
				int gameId, int pzAccessToken, int curScreen)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			SFSService.this.curScreen = curScreen;
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getmPlayUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, String gameName)
				throws RemoteException {
			String mPlayUserDetails = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				mPlayUserDetails = getmPlayUserDetailsInternal(gameName);
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return mPlayUserDetails;
		}


		@Override
		public void performAction(String gameKey, String packageName, int gameID,
				int pzAccessToken, String actionName, String data)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameID,
					pzAccessToken)) {
			if (actionName.equals("resetPendingVC")) {
				resetPendingVC();
			} else if (actionName.equals("saveInventoryData")) {
				try {
					JSONObject jsonData = new JSONObject(data);
					int invGameId = jsonData.getInt("gameId");
					int invId = jsonData.getInt("invId");
					int value = jsonData.getInt("invData");
					Inventory inventory = new Inventory();
					inventory.setUserId(Integer.parseInt(mPlayPref.getString(
							"userId", "0")));
					inventory.setGameId(invGameId);
					inventory.setInventoryId(invId);
					inventory.setValue(value);
					saveUserInventoryDataIntoDB(inventory);
					boolean tutCompleted = mPlayPref.getBoolean(invGameId+"_isTutorialCompleted", false);
					if (!tutCompleted) {
						SharedPreferences.Editor editor = mPlayPref.edit();
						editor.putBoolean(invGameId+"_isTutorialCompleted", true);
						editor.commit();
					}
					if (sfsClient.isConnected()) {
						sendRequestoSaveInventoryData(inventory);
					} else {
						SharedPreferences mPlayloginPreferences = getSharedPreferences(
								"mPlayloginPrefFile", 0);
						SharedPreferences.Editor loginPrefEditor = mPlayloginPreferences.edit();
						loginPrefEditor.putInt("pendingInventoryToSend", invId);
						loginPrefEditor.putInt("pendingInventoryGameId",	invGameId);
						loginPrefEditor.commit();
					}
				} catch (Exception e) {
				}
			} else if (actionName.equals("sendGoogleAccessToken")) {
			} else if (actionName.equals("connectToRemoteServer")) {
				try {
					JSONObject jsonData = new JSONObject(data);
					String mpIp = jsonData.getString("SFSIp");
					String mpPort = jsonData.getString("SFSPort");
					sfsClient.connect(mpIp, Integer.parseInt(mpPort));
					isConnectionRequestSent = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(actionName.equals("clearLoginData")) {
				clearAppPreferences();
				clearAppDb();
			}
			  else if(actionName.equals("sendRemoteRoomDataToPlugin")) {
					try {
						JSONObject jsonData = new JSONObject(data);
						sendRemoteRoomDataToPlugin(jsonData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if(actionName.equals("trackDorreTixInvites")) {
					try {
						JSONObject inviteDataJson = new JSONObject(data);
						int gameId = inviteDataJson.getInt("gameId");
						GameDetails gameDetails = getGameDetailsByGameId(gameId);
						gotoPlayStoreOfInvitedGame(gameDetails, 1, -1);		

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if(actionName.equals("sendForgotPasswordRequest")) {
					try {
						JSONObject signUpJson = new JSONObject(data);
						String userName = signUpJson.getString("userName");
						String password = signUpJson.getString("password");
						String deviceId = SFSService.getDeviceUniqueIdentifierForDorreTixLogin(getApplicationContext(), userName);
						ISFSObject msgToSend = new SFSObject();
						msgToSend.putUtfString("device_id", deviceId);
						msgToSend.putInt("rqstType", 3);
						sfsClient.send(new LoginRequest(userName, password, "Registration", msgToSend));

					} catch (Exception e) {
						e.printStackTrace();
					}
				} 
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}
		
		@Override
		public String getUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			String userDetails = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Contact contact = contactDAO.getUserDetails(userId);
			userDetails = contact.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userDetails;
		}

		@Override
		public String getUserName(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			String userName = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userName = contactDAO.getUserName(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userName;
		}

		@Override
		public int getUserXPLevel(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			int xpLevel =0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			xpLevel =  contactDAO.getUserXPLevel(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return xpLevel;
		}

		@Override
		public long addUserToUserTable(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId, String userName,
				String phoneNumber, String facebookId, String googleId,
				int isFriend, int xpLevel) throws RemoteException {
			long rowCount = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowCount =  contactDAO.addUserToUserTable(userId, userName,
					phoneNumber, facebookId, googleId, isFriend, xpLevel, "");
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowCount;
		}

		@Override
		public int updateUserPhoneNumToUserTable(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String phoneNum) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated =  contactDAO.updateUserPhoneNumToUserTable(userId, phoneNum);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public int updateUserFacebookIdToUserTable(String gameKey,	String packageName, int gameId, int pzAccessToken, int userId,
				String facebookId) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = contactDAO.updateUserFacebookIdToUserTable(userId,facebookId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public void updateUserFavouriteFlag(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId, boolean isFavourite)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			contactDAO.updateUserFavouriteFlag(userId, isFavourite);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public int updateUserFriendFlag(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			int rowsUpdated = 0;
			
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = contactDAO.updateUserFriendFlag(userId);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public boolean checkUserExists(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserExists(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userExists;
		}

		@Override
		public boolean checkUserIsGroupFriend(String gameKey, String packageName,
				int gameId, int pzAccessToken, int userId)
				throws RemoteException {
			boolean userIsGroupFriend = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userIsGroupFriend = contactDAO.checkUserIsGroupFriend(userId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userIsGroupFriend;
		}

		@Override
		public boolean checkUserWithPhoneNumExists(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String phoneNo) throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserWithPhoneNumExists(userId, phoneNo);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return userExists;
		}

		@Override
		public boolean checkUserWithFacebookIdExists(String gameKey,
				String packageName, int gameId, int pzAccessToken, int userId,
				String facebookId) throws RemoteException {
			boolean userExists = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			userExists = contactDAO.checkUserWithFacebookIdExists(userId, facebookId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return userExists;
		}

		@Override
		public long addToMessageStore(String gameKey, String packageName, int gameID, int pzAccessToken, long messageId,
				String messageType, String message, int senderId,
				int receiverId, int groupId, String groupName, String gameName,
				int gameId, int levelNumber, int updateType, String sentDate,
				String receivedDate, String status, String isRead)
				throws RemoteException {
			long messageSlNo = 0;
			if (checkValidGameRequest(gameKey, packageName, gameID,
					pzAccessToken)) {
				Message message1 = new Message();

				message1.setMessageId(messageId);
				message1.setMsgType(messageType);
				message1.setMessage(message);
				message1.setSenderId(senderId);
				message1.setReceiverId(receiverId);
				message1.setGroupId(groupId);
				message1.setGroupName(groupName);
				message1.setGameId(gameId);
				message1.setGameName(gameName);
				message1.setLevelNumber(levelNumber);
				message1.setUpdateType(updateType);
				message1.setSentDate(sentDate);
				message1.setReceivedDate(receivedDate);
				message1.setStatus(status);
				message1.setIsRead(isRead);

				messageSlNo = messageDAO.addToMessageStore(message1);
				message1.setMessageSlNo(messageSlNo);

				if (message1.getMsgType().equals("TEXT") || message1.getMsgType().equals("CHALLENGE")) {
					updateLastSentMessageForSenderOrGroup(message1);
				}

			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}


			return messageSlNo;
		}

		@Override
		public String getAllPrivateMessages(String gameKey, String packageName, int gameId, int pzAccessToken, int contactsId)
				throws RemoteException {
			String privateMessages = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = messageDAO.getAllPrivateMessages(contactsId);
			privateMessages = ServiceDataConvertions.convertMessagesListToString(messagesList);

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return privateMessages;
		}

		@Override
		public String getAllGroupMessages(String gameKey, String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			String groupMessages = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = messageDAO.getAllGroupMessages(groupId);
			groupMessages = ServiceDataConvertions.convertMessagesListToString(messagesList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return groupMessages;
		}

		@Override
		public int updateMessageStatus(String gameKey, String packageName,
				int gameId, int pzAccessToken, long messageId, String status,
				int senderId) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			rowsUpdated = messageDAO.updateMessageStatus(messageId, status, senderId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public String getLastConversation(String gameKey, String packageName,
				int gameId, int pzAccessToken, int contactsId)
				throws RemoteException {
			String lastConversationString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Message messageObject = messageDAO.getLastConversation(contactsId);
			lastConversationString = messageObject.toJsonString();
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return lastConversationString;
		}

		@Override
		public String getLastConversationByGroup(String gameKey,
				String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			String lastConversationByGroupString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Message messageObject = messageDAO.getLastConversationByGroup(userId);
			lastConversationByGroupString = messageObject.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return lastConversationByGroupString;
		}

		@Override
		public int updateAllMessagesAsRead(String gameKey, String packageName,
				int gameId, int pzAccessToken, int senderId)
				throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			updateAllMessagesAsReadForSenderOrGroup(senderId, false);
			rowsUpdated = messageDAO.updateAllMessagesAsRead(senderId);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}

		@Override
		public int updateAllGroupMessagesAsRead(String gameKey,
				String packageName, int gameId, int pzAccessToken, int groupId)
				throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			updateAllMessagesAsReadForSenderOrGroup(groupId, true);
			rowsUpdated = messageDAO.updateAllGroupMessagesAsRead(groupId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return rowsUpdated;
		}

		@Override
		public String getmPlayContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken) throws RemoteException {
			String mPlayContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mPlayContactsList = application.getmPlayContacts();
			mPlayContactsString = ServiceDataConvertions.convertContactsListToString(mPlayContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return mPlayContactsString;
		}

		@Override
		public String getGameContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String mPlayContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				try {
					JSONObject json = new JSONObject(jsonData);
					List<GameDetails> gamesList = application.getGamesList();
					GameDetails game = null;
					for (int i = 0; i < gamesList.size(); i++) {
						if (gamesList.get(i).getGameId() == json.getInt("gId")) {
							game = gamesList.get(i);
							break;
						}
					}
					List<Contact> mPlayContactsList = application.getmPlayContacts();
					mPlayContactsString = ServiceDataConvertions.convertContactsListToStringBasedOnGame(mPlayContactsList, game);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
			return mPlayContactsString;
		}

		@Override
		public String getmPlayGroups(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData) throws RemoteException {
			String mPlayGroupsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mPlayGroupsList = application.getmPlayGroups();
			mPlayGroupsString = ServiceDataConvertions.convertContactsListToString(mPlayGroupsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return mPlayGroupsString;
		}

		@Override
		public void setmPlayContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String mPlayContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mPlayContactsList = ServiceDataConvertions
					.convertStringToContactsList(mPlayContactsString);
			application.setmPlayContacts(mPlayContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getMplayPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String mplayPhoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> mplayPhoneContactsList = application.getMplayPhoneContacts();
			mplayPhoneContactsString = ServiceDataConvertions.convertContactsListToString(mplayPhoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return mplayPhoneContactsString;
		}

		@Override
		public void setMplayPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String mplayPhoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
				setMplayPhoneContactsInternal(mplayPhoneContactsString);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getPhoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String phoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> phoneContactsList = application.getPhoneContacts();
			phoneContactsString = ServiceDataConvertions.convertContactsListToString(phoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return phoneContactsString;
		}

		@Override
		public void setPhoneContacts(String gameKey, String packageName, int gameId,
				int pzAccessToken, String phoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setPhoneContactsInternal(phoneContactsString);
		}
		else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getNonMplayphoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String nonMplayPhoneContactsString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Contact> nonMplayPhoneContactsList = application.getNonMplayphoneContacts();
			nonMplayPhoneContactsString = ServiceDataConvertions.convertContactsListToString(nonMplayPhoneContactsList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return nonMplayPhoneContactsString;
		}

		@Override
		public void setNonMplayphoneContacts(String gameKey, String packageName,
				int gameId, int pzAccessToken, String nonMplayPhoneContactsString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setNonMplayphoneContactsInternal(nonMplayPhoneContactsString);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void setChallengeMap(String gameKey, String packageName, int gameId,
				int pzAccessToken, String challengeMapString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Map<String, Challenge> challengeMap = ServiceDataConvertions.convertStringToChallengeMap(challengeMapString);
			application.setChallengeMap(challengeMap);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String getChallengeMap(String gameKey, String packageName, int gameId,
				int pzAccessToken, String jsonData) throws RemoteException {
			String challengeMapString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Map<String, Challenge> challengeMap = application.getChallengeMap();
			challengeMapString = ServiceDataConvertions.convertChallengeMapToString(challengeMap);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return challengeMapString;
		}

		@Override
		public String getGamesListFromApplication(String gameKey, String packageName,
				int gameId, int pzAccessToken, String jsonData)
				throws RemoteException {
			String gamesListString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			gamesListString = getGamesListFromApplicationInternal(jsonData);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return gamesListString;
		}

		@Override
		public String getReceivingUser(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			String contactString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Contact contact = application.getReceivingUser();
			contactString = contact.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return contactString;
		}

		@Override
		public void setReceiverUserId(String gameKey, String packageName, int gameId,
				int pzAccessToken, int receivingUserId) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			application.setReceiverUserId(receivingUserId);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			
		}

		@Override
		public void setReceivingUser(String gameKey, String packageName, int gameId,
				int pzAccessToken, String receivingUserString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Contact contact = new Contact();
			contact.fromJsonString(receivingUserString);
			application.setReceivingUser(contact);
			} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}


		}

		@Override
		public String getChatHistory(String gameKey, String packageName, int gameId,
				int pzAccessToken, String jsonData) throws RemoteException {
			String chatHistoryString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messagesList = application.getChatHistory();
			chatHistoryString = ServiceDataConvertions.convertMessagesListToString(messagesList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return chatHistoryString;
		}

		@Override
		public void setChatHistory(String gameKey, String packageName, int gameId,
				int pzAccessToken, String chatHistoryString)
				throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			List<Message> messageList = ServiceDataConvertions.convertStringToMessagesList(chatHistoryString);
			application.setChatHistory(messageList);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void setMplayPhone(String gameKey, String packageName, int gameId,
				int pzAccessToken, boolean isMplayPhone) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			application.setMplayPhone(isMplayPhone);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public boolean isMplayPhone(String gameKey, String packageName, int gameId,
				int pzAccessToken) throws RemoteException {
			boolean isMplayPhone = false;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			isMplayPhone = application.isMplayPhone();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return isMplayPhone;
		}

		@Override
		public void setmPlayUserDetails(String gameKey, String packageName,
				int gameId, int pzAccessToken, String key, String value) throws RemoteException {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			setDataToLoginPreferences(key, value);
		}
			else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		}

		@Override
		public int updateGameChallengeStatus(String gameKey, String packageName, int gameId,
				int pzAccessToken, long messageId, int senderId,
				String messageStatus, String messageType) throws RemoteException {
			int rowsUpdated = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject messageStatusJson = new JSONObject();

				rowsUpdated = messageDAO.updateMessageStatus(messageId,
						messageStatus, senderId);
			
			try {
				messageStatusJson.put("messageId", messageId);
				messageStatusJson.put("senderId", senderId);
				messageStatusJson.put("messageStatus", messageStatus);
				messageStatusJson.put("messageType", messageType);
				messageStatusJson.put("isBetMatch", true);

				sendExtensionRequestInternal("messageStatus", messageStatusJson.toString(), false, 3);

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (RemoteException e) {
				e.printStackTrace();
			}

		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

			return rowsUpdated;
		}


		@Override
		public int getInventoryData(String gameKey, String packageName, int gameId,
				int pzAccessToken, int inventoryId) {
			int invData = 0;
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			Inventory inventoryData = inventoryDAO.getUserInventory(Integer
					.parseInt(getDataFromLoginPreferences("userId")),
					gameId, inventoryId);
			if (inventoryData != null) {
				invData = inventoryData.getValue();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return invData;
		}

		@Override
		public void updateInventoryData(String gameKey, String packageName, int gameId,
				int pzAccessToken,int invId, int invData) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			int i = 0;
			byte[] finalResByteArray = new byte[10];
			finalResByteArray[i++] = (byte) ((gameId >> 24) & 0xff);
			finalResByteArray[i++] = (byte) ((gameId >> 16) & 0xff);
			finalResByteArray[i++] = (byte) ((gameId >> 8) & 0xff);
			finalResByteArray[i++] = (byte) (gameId & 0xff);
			finalResByteArray[i++] = (byte) ((invId >> 8) & 0xff);
			finalResByteArray[i++] = (byte) (invId & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 24) & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 16) & 0xff);
			finalResByteArray[i++] = (byte) ((invData >> 8) & 0xff);
			finalResByteArray[i] = (byte) (invData & 0xff);

			try {
				sendExtensionRequestInternal("saveInv", new String(Base64.encode(finalResByteArray, Base64.NO_WRAP)), false, 4);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public void buyTicketsWithCash(String gameKey, String packageName, int gameId,
				int pzAccessToken, int ticketsCount) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject json = new JSONObject();
				try {
					json.put("type", 1);
					json.put("gameId", gameId);
					json.put("tickets", ticketsCount);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			try {
				sendExtensionRequestInternal("buyTickets", json.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public void buyTicketsWithCoins(String gameKey, String packageName, int gameId,
				int pzAccessToken, int ticketsCount, int coins) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			JSONObject json = new JSONObject();
			try {
				json.put("type", 2);
				json.put("gameId", gameId);
				json.put("tickets", ticketsCount);
				json.put("coins", coins);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				sendExtensionRequestInternal("buyTickets", json.toString(), false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
		}

		@Override
		public String getGroupDetails(String gameKey, String packageName, int gameId,
				int pzAccessToken, int groupId) {
			String groupDetailsJsonString = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			GroupDetails groupDetails = groupDAO.getGroupDetails(groupId);
			groupDetailsJsonString = groupDetails.toJsonString();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return groupDetailsJsonString;
		}

		@Override
		public String getGroupUsersIds(String gameKey, String packageName, int gameId,
				int pzAccessToken, int groupId) {
			String plrIds = "";
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			int[] usersList = groupDAO.getGroupUsersIds(groupId);
			for (int i = 0; i < usersList.length; i++) {
				if (i == 0) {
					plrIds = plrIds + usersList[i];
				} else {
					plrIds = plrIds + "&" + usersList[i];
				}
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return plrIds;
		}

		@Override
		public void updateLeaderBoardData(String gameKey, String packageName, int gameId,
				int pzAccessToken, String lbData) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			try {
				sendExtensionRequestInternal("updateLBData", lbData, false, 3);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}

		}

		@Override
		public String initPZServiceConnection(String gameKey, String packageName) {
			Log.d("initPZServiceConnection", "Game Key: " + gameKey);
			Log.d("initPZServiceConnection", "Package Name: " + packageName);

			dorreTixGameVerificationStatus = 0;
			redisConnectCounter = 0;

			RedisConnectionTask redisConnection = new RedisConnectionTask(SFSService.this);

			redisConnection.execute(gameKey, "android", packageName, getDeviceUniqueIdentifierForGameAuthentication(gameKey), 
					"" + buildType);
			
			String serviceConnectionResponse = getResponseFromRedisTask();
			
			if (serviceConnectionResponse
					.equals("failure")) {
				handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SFSService.this,
								getString(R.string.unauthorized_game),
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				Log.d("initPZServiceConnection", "Success");

				// For each game id, dorreTix access token is maintained in a
				// map and used to
				// validate the method calls
				Random token = new SecureRandom();
				int dorreTixAccessTokenId = token.nextInt();

				Log.d("SFSService", "Game Id: " + gameId);

				gameAccessTokensMap.put(gameId, dorreTixAccessTokenId);

				JSONObject json = new JSONObject();
				try {
					json.put("gameId", gameId);
					json.put("token", dorreTixAccessTokenId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return json.toString();
			}

			return serviceConnectionResponse;
		}

		@Override
		public long getServerEquivalantLocalTime(String gameKey, String packageName,
				int gameId, int pzAccessToken, long serverTime) {
			if (checkValidGameRequest(gameKey, packageName, gameId,
					pzAccessToken)) {
			return getEquivalantLocalTime(serverTime);
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(),
							getString(R.string.unauthorized_game),
							Toast.LENGTH_LONG).show();
				}
			});
		}
			return 0;
		}

	};

	BroadcastReceiver hourlyBonusAlarmReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			setHourlyBonusReadyToCollect();
		}
	};

	// Reconnection Alarm receiver to reconnect on connection loss
	BroadcastReceiver reconnectToServerReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (currentStatus == ConnectionStatus.DISCONNECTED
						&& (!sfsClient.isConnected())) {
					reconnectInternal();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};

}

package com.sylalix.sfsservice;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.common.api.GoogleApiClient;
import com.dorretix.plugin.R;
import com.dorretix.plugin.RedisDAOCallBack;
import com.dorretix.plugin.adapter.ChallengeAdapter;
import com.dorretix.plugin.common.APKManagement;
import com.dorretix.plugin.common.DownloadProfilePicTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dao.MessageDAO;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.dto.InviteReferral;
import com.dorretix.plugin.dto.Message;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.IEventListener;

public class SFSService extends Service implements IEventListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,RedisDAOCallBack {
    SmartFox sfsClient;
    Handler handler;
    String challengeFailureReason;
    GameApplication application;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    RelativeLayout.LayoutParams hparams, cparams;
    public GestureDetector gestureDetector;
    int dWidth, dHeight;
    LayoutInflater inflater;
    View notificationView, challengesView;
    RelativeLayout notificationHeaderLayout, notificationCloseLayout;
    SharedPreferences mPlayPref;
    Timer notificationTimer, challengeRefreshTimer;
    MessageDAO messageDAO;
    boolean challengeRefreshTimerRunning;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter;
    List<InviteReferral> inviteReferralList;
    int gameId, dorreTixGameVerificationStatus;
    int buildType;
    String msgServerAddress, serviceRestartIntent;

    private final IRemote.Stub mBinder;

    @Override
    public void setDorreTixKeyVerificationStatus(String response) {

        Log.d("SFSSERVICE", "Came to setDorreTixKeyVerificationStatus");
        try {
            gameId = new JSONObject(response).getInt("gameId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (gameId > 0) {
            if (isDorreTixUserExist() && sfsClient.isConnected()) {
                Log.d("SFSSERVICEDEV", "Came to sfs Connected");
                dorreTixGameVerificationStatus = 1;
                sendRequestForGameDetails(gameId);
            } else {
                Log.d("SFSSERVICEDEV", "Came to sfs not Connected");
                dorreTixGameVerificationStatus = 1;
            }
        } else {
            dorreTixGameVerificationStatus = 2;
        }
    }

    /*
     * returns the binder when a client binds to this service
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * initializes the window manager and calculates the user device dimensions
     */
    public void initWindowManager() {
        // The handler is bound to the main looper so timer threads can post window changes. This
        // method must run before any overlay method, because they use handler, inflater and
        // windowManager.
        handler = new Handler(Looper.getMainLooper());
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        windowManager = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
        // The size is captured once, in the orientation current at this call. The drag code swaps
        // the two values when the orientation differs.
        dWidth = getResources().getDisplayMetrics().widthPixels;
        dHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * displays the challenge notification header
     *
     * @param message
     */
    public void displayChallengeHeader(Message message) {

        // Both removals go through the same main-thread handler as the addView posted below, so
        // they run first and in order. Each runnable captures the old view passed in, so
        // reassigning notificationView afterwards does not change what gets removed.
        removeViewFromWindow(notificationView);
        removeViewFromWindow(challengesView);
        // FLAG_NOT_FOCUSABLE leaves key input and focus with the app underneath the overlay.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.TOP | Gravity.LEFT;

        notificationView = inflater.inflate(R.layout.window_challenge_notification, null);
        notificationHeaderLayout = (RelativeLayout) notificationView.findViewById(R.id.notification_header);
        // Copied into RelativeLayout.LayoutParams so the drag can move the header by changing its
        // margins.
        hparams = new RelativeLayout.LayoutParams(notificationHeaderLayout.getLayoutParams());
        notificationHeaderLayout.setLayoutParams(hparams);
        notificationCloseLayout = (RelativeLayout) notificationView.findViewById(R.id.notification_close);
        cparams = new RelativeLayout.LayoutParams(notificationCloseLayout.getLayoutParams());
        cparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        notificationCloseLayout.setLayoutParams(cparams);

        ImageView userPic = (ImageView) notificationView.findViewById(R.id.challenge_notification_user_pic);

        TextView convMessage = (TextView) notificationView.findViewById(R.id.message);
        convMessage.setText(message.getMessage());

        TextView convMessageId = (TextView) notificationView.findViewById(R.id.message_id);
        convMessageId.setText("" + message.getMessageId());

        TextView convSenderId = (TextView) notificationView.findViewById(R.id.sender_id);
        convSenderId.setText("" + message.getSenderId());

        TextView convGroupId = (TextView) notificationView.findViewById(R.id.group_id);
        convGroupId.setText("" + message.getGroupId());

        TextView convMessageType = (TextView) notificationView.findViewById(R.id.message_type);
        convMessageType.setText(message.getMsgType());

        RelativeLayout challengeCountLayout = (RelativeLayout) notificationView.findViewById(R.id.challenge_count_layout);
        TextView challengesCount = (TextView) notificationView.findViewById(R.id.challenges_count);
        // The "userId" preference must hold a decimal integer, or parseInt throws
        // NumberFormatException.
        int count = messageDAO.getCountOfUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")), "clientReceived");
        challengesCount.setText("" + count);
        // The badge appears only for two or more unread challenges. A count of 1 is the one
        // already shown.
        if (count > 1) {
            challengeCountLayout.setVisibility(View.VISIBLE);
        }

        TextView userName = (TextView) notificationView.findViewById(R.id.user_name);
        // Only the first word of the sender name is shown: "Ann Lee" gives "Ann", and a name
        // without spaces is shown whole.
        userName.setText(message.getSenderName().split(" ")[0]);

        ImageView gameImage = (ImageView) notificationView.findViewById(R.id.game_image);
        // The game name is the text before the first "&": "chess&42" gives "chess".
        GameDetails game = getGameDetails(message.getMessage().split("&")[0]);
        final String gameName = game.getGameName();
        String imageUrl = mPlayPref.getString("profilePicUrl", "") + "DorreTix/mPlayGameImages/" + gameName + ".png";

        // A cached file under the pictures folder is used when present. Otherwise the image is
        // downloaded from the profilePicUrl preference prefix.
        if (!checkFileExists(gameName + ".png", "/mPlay/Game Pictures/")) {
            new DownloadProfilePicTask(getApplicationContext(), application, application.getPzIRemote(), gameImage, null, null).execute(imageUrl, gameName + ".png", "/mPlay/Game Pictures/");
        } else {
            gameImage.setImageURI(getFileURIFromPath(gameName + ".png", "/mPlay/Game Pictures/"));
        }

        imageUrl = mPlayPref.getString("profilePicUrl", "") + "DorreTix/mPlayProfileImages/" + message.getSenderId() + ".jpg";
        if (!checkFileExists(message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/")) {
            new DownloadProfilePicTask(getApplicationContext(), application, application.getPzIRemote(), userPic, null, null).execute(imageUrl, message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/");
        } else {
            userPic.setImageURI(getFileURIFromPath(message.getSenderId() + ".jpg", "/mPlay/Profile Pictures/"));
        }

        // A failure to add the overlay is printed, and the header is simply not shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    windowManager.addView(notificationView, params);
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
            }
        });

        notificationHeaderLayout.setOnTouchListener(new View.OnTouchListener() {
            private int hWidth = hparams.width;
            private int hHeight = hparams.height;
            private int cWidth = cparams.width;
            private int cHeight = cparams.height;
            private int x, y;
            private float initialTouchX, initialTouchY;
            private int initialX, initialY;
            int orientation = 1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Every event reaches gestureDetector before the switch, so it must be set before
                // the first touch.
                gestureDetector.onTouchEvent(event);
                // Orientation 0 or 2 uses the captured width and height. Any other value swaps
                // them.
                orientation = getOrientation();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        notificationCloseLayout.setVisibility(View.VISIBLE);
                        // Start margins and the raw touch point are recorded so moves are
                        // relative, and the header does not jump to the finger.
                        initialX = hparams.leftMargin;
                        initialY = hparams.topMargin;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        notificationCloseLayout.setVisibility(View.GONE);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // With initialX 10 and the finger moving from 100 to 160, x becomes 70.
                        x = initialX + (int) (event.getRawX() - initialTouchX);
                        y = initialY + (int) (event.getRawY() - initialTouchY);

                        int tempDWidth, tempDHeight;
                        if (orientation == 0 || orientation == 2) {
                            tempDWidth = dWidth;
                            tempDHeight = dHeight;
                        } else {
                            tempDWidth = dHeight;
                            tempDHeight = dWidth;
                        }
                        // Margins are clamped to the screen. With width 1080, header 300 and x
                        // 900, leftMargin becomes 780.
                        if (x < 0)
                            hparams.leftMargin = 0;
                        else if (x + hWidth > tempDWidth)
                            hparams.leftMargin = tempDWidth - hWidth;
                        else
                            hparams.leftMargin = x;
                        if (y < 0)
                            hparams.topMargin = 0;
                        else if (y + hHeight > tempDHeight)
                            hparams.topMargin = tempDHeight - hHeight;
                        else
                            hparams.topMargin = y;
                        // The close test below uses the raw x and y, not the clamped margins. With
                        // width 1080, close area 200 and header 300, x from 140 up to 639 counts
                        // as over it. The header must also reach below height minus close height
                        // minus header height.
                        notificationHeaderLayout.setLayoutParams(hparams);
                        // header dragged onto the close area at the bottom centre
                        if (x >= ((tempDWidth - cWidth) / 2) - hWidth && x < ((tempDWidth + cWidth) / 2))
                            if (y > (tempDHeight - cHeight - hHeight)) {
                                removeViewFromWindow(notificationView);
                            }
                        return true;
                }
                return false;
            }
        });

    }

    /**
     * sets the build type, message server address and service restart intent action
     */
    public void setBuildVariables() {

        buildType = 2;
        msgServerAddress = "msgserver.example";
        serviceRestartIntent = "DORRETIX_SERVICE_RESTARTED";

    }

    /**
     * Shows up to 5 unread challenges in received state. A null list leaves the ListView without
     * an adapter, but the window is still added. It is removed after 10 s.
     */
    public void loadAllChallenges() {
        challengesView = inflater.inflate(R.layout.window_challenges, null);
        ListView challengesListView = (ListView) challengesView.findViewById(R.id.challenges_view);
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        params.gravity = Gravity.BOTTOM;


        // fetch all unread challenges from received state
        List<Message> challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                "clientReceived", 5
        );
        // Stored so clickedOnGameChallenge(position) indexes the same list the adapter displays.
        application.setChallengesList(challengesList);
        ChallengeAdapter arra;

        if (challengesList != null) {
            arra = new ChallengeAdapter(this, application,
                    challengesList);

            challengesListView.setAdapter(arra);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                windowManager.addView(challengesView, params);
            }
        });


        runTimerToRemoveChallengesFromWindow();


    }

    /**
     * Removal of a view that is not attached throws IllegalArgumentException, which is caught. So
     * calling this twice, or for a view never added, only prints.
     */
    public void removeViewFromWindow(final View view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(view);
                    }
                } catch (IllegalArgumentException i) {
                    System.out.println("IllegalArgumentException in detach window");
                } catch (Exception e) {
                    System.out.println("Exception in detach window");
                }
            }
        });
    }

    /**
     * Unlike removeViewFromWindow, this reads the challengesView field when the posted runnable
     * runs, not when the method is called. A list inflated in between is the one removed.
     */
    public void removeChallengesViewFromWindow() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (windowManager != null) {
                        windowManager.removeView(challengesView);
                    }
                } catch (IllegalArgumentException i) {
                    System.out.println("IllegalArgumentException in detach window");
                } catch (Exception e) {
                    System.out.println("Exception in detach window");
                }
            }
        });
    }

    /**
     * The task runs after 10 000 ms on the Timer's own thread. Each call creates a new Timer.
     */
    public void runTimerToRemoveChallengesFromWindow() {
        notificationTimer = new Timer();
        notificationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                removeViewFromWindow(challengesView);
                // after hiding the challenges list, display the latest challenge if any is present at received state in DB
                List<Message> challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                        "clientReceived", 1);
                if (challengesList != null && challengesList.get(0) != null) { // only the latest message is fetched, so it is at the 0th index
                    displayChallengeHeader(challengesList.get(0));
                }
            }

        }, 10000L);


    }

    /**
     * used to run a timer to display a challenge header again based on the latest messages in DB.
     * <p/>
     * When more than one challenge is present at received state in DB, the latest one is displayed
     * in the challenge header and the timer is scheduled again.
     * Otherwise the challenge header is removed from the window.
     *
     * @param interval
     */
    public void runTimerToRefreshChallengeHeader(long interval) {

        // Each run clears the flag first and sets it again only when it schedules a follow-up. So
        // the flag is true only while another refresh is pending.
        challengeRefreshTimer = new Timer();
        challengeRefreshTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                challengeRefreshTimerRunning = false;
                List<Message> challengesList;
                challengesList = messageDAO.getUnReadChallenges(Integer.parseInt(getDataFromLoginPreferences("userId")),
                        "clientReceived", 1);
                if (challengesList != null && challengesList.size() > 1) {

                    displayChallengeHeader(challengesList.get(0));
                    Message message = challengesList.get(challengesList.size() - 1);

                    Date serverMessageDate = null, messageDate = null;

                    try {
                        serverMessageDate = formatter.parse(message.getSentDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // The server sent date is converted to local time before it is compared with
                    // the device clock.
                    messageDate = new Date(getEquivalantLocalTime(serverMessageDate.getTime()));

                    Date currentDate = new Date();
                    // The next delay equals the age of the message. A message sent 30 000 ms ago
                    // schedules the next refresh in 30 s. A zero or negative age, such as a sent
                    // date ahead of the device clock, stops the rescheduling.
                    long timeDiff = (currentDate.getTime() - messageDate.getTime());

                    if (timeDiff > 0) {
                        challengeRefreshTimerRunning = true;
                        runTimerToRefreshChallengeHeader(timeDiff);
                    }
                } else {
                    removeViewFromWindow(notificationView);
                }
            }
        }, interval);

    }

    /**
     * Codes 2 to 8 map to message strings, and any other code gives empty toast text. The toast
     * reads the field when it runs, so another call made before then changes its text.
     */
    public void showChallengeFailedReason(int challengeFailureReasonInt) {

        switch (challengeFailureReasonInt) {

            case 2: // challenge_got_expired
                challengeFailureReason = getString(R.string.challenge_got_expired);
                break;
            case 3: // challenge_sender_is_offline
                challengeFailureReason = getString(R.string.challenge_sender_is_offline);
                break;
            case 4: // challenge _sender_is_in_game
                challengeFailureReason = getString(R.string.challenge_sender_is_in_game);
                break;
            case 5: //  challenge_sender_is_not_active
                challengeFailureReason = getString(R.string.challenge_sender_is_not_active);
                break;
            case 6: //  not_having_enough_vc_to_accept
                challengeFailureReason = getString(R.string.not_having_enough_vc_to_accept);
                break;
            case 7: //  room_is_full
                challengeFailureReason = getString(R.string.room_is_full);
                break;
            case 8: //  Not having enough game coins to accept
                challengeFailureReason = getString(R.string.not_having_enough_gc_to_accept);
                break;
            default:
                challengeFailureReason = "";
                break;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), challengeFailureReason, Toast.LENGTH_LONG).show();
            }
        });
    }


    public void startWallActivity() {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void startWallActivityForChallengeAccept(long messageId, int senderId, String msgType, String message) {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // chlgType tells the target which extras follow: 1 carries msgId, senderId, msgType and
        // msg, and 2 carries msgData.
        intent.putExtra("chlgType", 1); // 1: challenge
        intent.putExtra("msgId", messageId);
        intent.putExtra("senderId", senderId);
        intent.putExtra("msgType", msgType);
        intent.putExtra("msg", message);
        startActivity(intent);
    }

    public void startWallActivityForChallengeRoom(String messageData) {
        Intent intent;
        intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("chlgType", 2); // 2: room
        intent.putExtra("msgData", messageData);
        startActivity(intent);
    }


    /**
     * Position is an index into the list stored by loadAllChallenges. Both overlay windows are
     * closed before acting. For either type, the text before the first "&" names the game. Other
     * message types only close the windows.
     */
    public void clickedOnGameChallenge(int position) {
        List<Message> challengesList = application.getChallengesList();
        Message message = challengesList.get(position);

        removeChallengesViewFromWindow();
        removeViewFromWindow(notificationView);
        Integer.parseInt(getDataFromLoginPreferences("status"));
        if (message.getMsgType().equals("GAME_INVITE")) {
            // Limit 2 splits at the first "&" only: "Chess&a&b" gives "Chess" and "a&b".
            String[] invitedGameMsgArr = message.getMessage().split("&", 2);
            GameDetails invitedGame = getGameDetailsByDisplayName(invitedGameMsgArr[0]);
            gotoPlayStoreOfInvitedGame(invitedGame, message.getSenderId(), message.getMessageId());
        } else if (message.getMsgType().equals("CHALLENGE")) {
            acceptChallenge(message.getMessageId(), message.getSenderId(), message.getMsgType(), message.getMessage().split("&")[0]);
        }

    }

    public void gotoPlayStoreOfInvitedGame(GameDetails invitedGame, int senderId, long messageId) {
        String playStoreInvitationUrl = invitedGame.getPlayStoreURL() + "&referrer=rId%3D" + senderId + "%26gId%3D"
                + invitedGame.getGameId() + "%26msgId%3D" + messageId + "%26gCode%3D" + invitedGame.getPackageName();
        String trackedPlayStoreUrl = playStoreInvitationUrl + "%26invRefSrc%3DPLAYZAPP%26serviceLeadPkg%3D" + getPackageName();

        // When nothing can open the Play Store URL, a toast is posted to the main looper.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(invitedGame.getPlayStoreURL()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Can not find the App on play store", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The first referral stored for a game wins, and later referrals with the same gameId are
     * ignored.
     */
    public void checkAndAddGameInviteReferral(InviteReferral inviteReferral) {

        boolean inviteForGameIsThere = false;
        for (int j = 0; j < inviteReferralList.size(); j++) {
            if (inviteReferralList.get(j).getGameId() == inviteReferral.getGameId()) {
                inviteForGameIsThere = true;
                break;
            }
        }

        if (!inviteForGameIsThere) {
            inviteReferralList.add(inviteReferral);
        }
    }

    /**
     * The local status is updated first, then sent as a GAME_INVITE status update.
     */
    public void updateAndSendInviteReferralStatus(int senderId, long msgId, String referralStatus) {
        messageDAO.updateMessageStatus(msgId, referralStatus, senderId);
        updateMessageStatus(msgId, senderId, referralStatus, "GAME_INVITE");
    }

    /**
     * Only the first referral with the given gameId is removed. checkAndAddGameInviteReferral
     * keeps at most one per game, so one removal clears it.
     */
    public void removeInviteReferralsOfGameFromList(int gameId) {
        for (int j = 0; j < inviteReferralList.size(); j++) {
            InviteReferral inviteReferral = inviteReferralList.get(j);
            if (inviteReferral.getGameId() == gameId) {
                inviteReferralList.remove(j);
                break;
            }
        }

    }

    /**
     * The game is found by display name, and the first match supplies the APK name. The checks run
     * in order: not in a room, installed, enough VC, enough game coins. The game starts as
     * "accepted" only when all of them pass, and each failure shows its own toast.
     */
    public void acceptChallenge(long messageId, int senderId, String messageType, final String gameName) {
        String gameApkName = "";
        GameDetails gameDetails = null;
        APKManagement apkManagement = new APKManagement(null, getApplicationContext());

        for (int i = 0; i < application.getGamesList().size(); i++) {
            if (((GameDetails) application.getGamesList().get(i)).getDisplayGameName().equals(gameName)) {
                gameDetails = (GameDetails) application.getGamesList().get(i);
                gameApkName = gameDetails.getGameName();
                break;
            }
        }

        if (sfsClient.getJoinedRooms().size() == 0) {     // only allow to accept the challenge, if the user is not currently playing a game.
            if (apkManagement.checkGameExists(gameApkName)) {
                // Final so the posted runnable can quote the bet level 1 amount as the minimum
                // coins needed.
                final int minAmount = gameDetails.getBetLevel1Amt();
                if (!isHavingEnoughVCToPlayGame(gameDetails)) {
                    // Toasts are posted to the main looper because this method can run from timer
                    // threads, which have no Looper.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), String.format(getString(R.string.not_having_enough_vc_to_accept)), Toast.LENGTH_LONG).show();
                        }
                    });
                } else if (!isHavingEnoughGameCoinsToPlayGame(gameDetails)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), String.format(getString(R.string.not_having_enough_gc_to_accept)) + " You need a minimum of " + minAmount + " coins.", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    startGameActivity(gameApkName, messageId, senderId, "accepted", messageType);
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), String.format(getString(R.string.accepted_game_not_installed), gameName), Toast.LENGTH_LONG).show();
                    }
                });
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), String.format(getString(R.string.accepted_game_when_palying_another_game)), Toast.LENGTH_LONG).show();
                }
            });
        }

    }
}

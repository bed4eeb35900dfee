/*
 * Serves as the common base for the app's screens. On creation it reads a stored build type and
 * user group, applies a theme and immersive full-screen mode, measures the display, picks a temp
 * photo file, and wires a slide-in navigation drawer whose entries open other screens or ask to
 * log out. The header fragment callback shows or hides the drawer, and each entry hides it again
 * and clears the fragment's static visibility flag before acting. Helpers build file paths from a
 * storage root fetched through mService, decode scaled profile pictures, and launch tournament,
 * replay, leaderboard and share screens. The static buildType, loaded in onCreate, selects the
 * service class that createExplicitFromImplicitIntent targets.
 */
package com.tellelio.player.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalix.sfsservice.IRemote;
import com.tellelio.player.R;
import com.tellelio.player.fragment.PlayerLandingHeaderFragment;
import com.onesignal.OneSignal;
import com.dorretix.plugin.AboutActivity;
import com.dorretix.plugin.BaseActivity;
import com.dorretix.plugin.BotTournamentActivity;
import com.dorretix.plugin.HelpActivity;
import com.dorretix.plugin.LeaderBoardActivity;
import com.dorretix.plugin.ProfileSettingsActivity;
import com.dorretix.plugin.SpectatorTournamentActivity;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.TournamentInfoActivity;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.Tourney;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;
import com.dorretix.plugin.style.RoundImage;

import java.io.File;
import java.util.List;

public class AppBaseActivity extends FragmentActivity implements PlayerHeaderFragment.PlayerHeaderFragmentCallBack {

    GameApplication application;
    /**
     * Remote interface obtained from the application object in onCreate; every file helper below
     * asks it for the "storagePath" root, so those helpers only work after onCreate has run.
     */
    protected PZIRemote mService;
    protected IRemote iRemote;
    protected Point mDisplaySize = new Point();
    /**
     * Half of mDisplaySize, computed once in onCreate; for a 1080x1920 display this holds 540x960.
     */
    protected Point mDisplaySizeDiv2 = new Point();
    Fragment fr;
    FragmentManager fm;
    FragmentTransaction fragmentTransaction;
    FrameLayout framelayout;
    OneSignal oneSignal;
    /**
     * Static, so it is shared by all screens and by the static createExplicitFromImplicitIntent;
     * each onCreate overwrites it from the login preferences (0 when the key is absent).
     */
    public static int buildType = 0;
    /**
     * Temp photo file, placed on external storage when it is mounted and in the app's internal
     * files directory otherwise.
     */
    File mFileTemp;
    //Custom navigation Drawer variables
    RelativeLayout drawerLayout;
    RelativeLayout lobbyLayout;
    RelativeLayout leaderboardLayout;
    RelativeLayout botSessionLayout;
    RelativeLayout playerHeaderLayout;
    RelativeLayout settingsLayout;
    RelativeLayout aboutLayout;
    RelativeLayout logoutLayout;
    RelativeLayout helpLayout;
    Animation drawerVisibleAnimation, drawerGoneAnimation;
    ImageView countryPic, medalPic;
    TextView playerName;
    ImageView profilePic;
    /**
     * User group read from the login preferences: 1 unlocks lobby, leaderboard, bot sessions and
     * settings, 2 or 3 gets a "not accessible" toast, and any other value, including the default
     * 0, makes those entries do nothing.
     */
    int userGroup;
    boolean isServiceDisconnected = false;
    ServiceConnection mServiceConnection;
    String activityName, serverCmd;
    RoundImage roundedImage = null;
    SharedPreferences loginPrefs = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences must be loaded first because both buildType here and userGroup in
        // initNavigationSliderUI are read from them.
        loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
        buildType = loginPrefs.getInt("buildType", 0);
        // Window features must be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//Remove title bar

        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        this.setDorreTixTheme(this);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_navigation_drawer_layout);
        application = (GameApplication) getApplication();
        mService = application.getPzIRemote();

        DisplayMetrics metrics = this.getResources().getDisplayMetrics();
        mDisplaySize.x = metrics.widthPixels;
        mDisplaySize.y = metrics.heightPixels;
        mDisplaySizeDiv2.x = mDisplaySize.x / 2;
        mDisplaySizeDiv2.y = mDisplaySize.y / 2;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
        }

        oneSignal = application.getOneSignal();
        // Runs after setContentView because it looks up every drawer view by id; before that,
        // findViewById would return null.
        initNavigationSliderUI();
    }

    public void initNavigationSliderUI() {
        drawerVisibleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drawervisible);
        drawerGoneAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drawergone);
        framelayout = (FrameLayout) findViewById(R.id.content_frame);
        helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        lobbyLayout = (RelativeLayout) findViewById(R.id.lobby_layout);
        leaderboardLayout = (RelativeLayout) findViewById(R.id.leaderboard_layout);
        botSessionLayout = (RelativeLayout) findViewById(R.id.bot_tournaments_layout);
        settingsLayout = (RelativeLayout) findViewById(R.id.settings_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        logoutLayout = (RelativeLayout) findViewById(R.id.logout_layout);
        profilePic = (ImageView) findViewById(R.id.player_profile_pic);
        countryPic = (ImageView) findViewById(R.id.player_country);
        medalPic = (ImageView) findViewById(R.id.player_level);
        playerName = (TextView) findViewById(R.id.player_name);

        // Read once when the drawer is built, so a group change saved later reaches the listeners
        // only when the screen is created again.
        userGroup = loginPrefs.getInt("userGrp",0);

        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);
                Intent about = new Intent(AppBaseActivity.this, HelpActivity.class);
                startActivity(about);
            }
        });
        // Group 1 sends an implicit "PLAY_MATCH_POKER" intent marked as coming from the app. It
        // does so only when the application's current-activity code is not already 14, and it
        // records 14 first, so a second tap on the lobby screen only clears the landing header's
        // drawer flag.
        View.OnClickListener lobbyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(AppBaseActivity.this, getString(R.string.lobby_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    // The value 14 is compared and stored as the code reported by
                    // getCurrentActivity; it is not explained further here.
                    if(application.getCurrentActivity() != 14) {
                        application.setCurrentActivity(14);
                        Intent intent = new Intent();
                        // FLAG_ACTIVITY_NEW_TASK lets the action-based intent start outside this
                        // task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("PLAY_MATCH_POKER");
                        intent.putExtra("gotoGameMenu", true);
                        intent.putExtra("cameFromApp", true);
                        startActivity(intent);
                    }else{
                       PlayerLandingHeaderFragment.isDrawerVisible = false;
                    }

                }
            }
        };
        lobbyLayout.setOnClickListener(lobbyListener);
        View.OnClickListener leaderboardListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(AppBaseActivity.this, getString(R.string.leaderboard_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {

                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Intent intent = new Intent(AppBaseActivity.this, LeaderBoardActivity.class);
                    startActivity(intent);
                }
            }
        };
        leaderboardLayout.setOnClickListener(leaderboardListener);
        botSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(AppBaseActivity.this, getString(R.string.bot_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Intent intent = new Intent(AppBaseActivity.this, BotTournamentActivity.class);
                    startActivity(intent);
                }
            }
        });
        View.OnClickListener settingsListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(AppBaseActivity.this, getString(R.string.setting_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {

                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Intent intent = new Intent(AppBaseActivity.this, ProfileSettingsActivity.class);
                    startActivity(intent);
                }
            }
        };
        settingsLayout.setOnClickListener(settingsListener);
        View.OnClickListener aboutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);
                Intent intent = new Intent(AppBaseActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        };
        aboutLayout.setOnClickListener(aboutListener);

        View.OnClickListener logoutListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);
                // The drawer is hidden before the confirmation dialog opens, so cancelling the
                // logout leaves the drawer closed.
                initDialogForLogOut();
            }
        };
        logoutLayout.setOnClickListener( logoutListener);
    }

    /**
     * Builds a Yes/No confirmation. Yes calls doLogout on the remote service and only logs a
     * RemoteException, so a failed call leaves the user logged in with no message. The builder
     * closes the dialog itself after either button, and No also dismisses it explicitly.
     */
    private void initDialogForLogOut() {
        //Create dialogwindow
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            mService.doLogout();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, you want to logout?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    @Override
    protected void onResume() {
        // Broadcasts "activityOnResumeIntent" before super.onResume, so any receiver hears of the
        // resume before the activity finishes resuming.
        Intent onResumeIntent = new Intent("activityOnResumeIntent");
        sendBroadcast(onResumeIntent);
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Likewise broadcasts "activityOnPauseIntent" before super.onPause runs.
        Intent onPauseIntent = new Intent("activityOnPauseIntent");
        sendBroadcast(onPauseIntent);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The connection a screen binds in its initConnection is released with the screen.
        if (iRemote != null) {
            // Unbinds through mServiceConnection, so a screen that sets iRemote must also have set
            // that connection field.
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void setDorreTixTheme(Activity activity) {
        activity.setTheme(R.style.Theme_MatchPoker);
    }

    /**
     * The service's broadcasts (actions "MP_...") reach a screen only from apps that hold the
     * plug-in's signature permission, as in BaseActivity.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The four-argument overload with a null handler delivers onReceive on the main thread, as
        // the two-argument form does.
        return super.registerReceiver(receiver, filter, BaseActivity.broadcastPermissionFor(filter), null);
    }

    /**
     * Turns an implicit service intent into an explicit one. buildType 1 or 2 picks the service
     * class name; any other value leaves it empty. With no pkgName, the running services are
     * scanned for that class name and the first match supplies the package. The method returns a
     * copy of the intent with the component set, or null after a toast when no package is found,
     * so callers must check for null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent, String pkgName) {
        String servicePkgName = null;
        String serviceName = "";
        if (buildType == 1) {
            serviceName = "com.sylalix.sfsservice.MPSFSServiceDev";
        } else if (buildType == 2) {
            serviceName = "com.sylalix.sfsservice.MPSFSService";
        }
        if (pkgName == null) {
            ActivityManager.RunningServiceInfo dorreTixService = null;
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Integer.MAX_VALUE asks for every running service so that the search cannot miss the
            // target because of a cap.
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);

            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceName.equals(service.service.getClassName())) {
                    dorreTixService = service;
                    break;
                }
            }

            if (dorreTixService != null) {
                servicePkgName = dorreTixService.service.getPackageName();
            }

        } else {
            servicePkgName = pkgName;
        }
        Intent intent;
        if (servicePkgName != null) {
            ComponentName component = new ComponentName(servicePkgName, serviceName);
            intent = new Intent(implicitIntent);
            intent.setComponent(component);
        } else {
            intent = null;
            Toast.makeText(context, "Error in creating Service Connection", Toast.LENGTH_LONG).show();
        }

        return intent;
    }

    /**
     * Resolves a theme attribute to the resource id it points at. It returns 0 when the current
     * theme does not define the attribute, and it recycles the TypedArray before returning.
     */
    public int getResourceFromAttr(int resId) {

        TypedArray attributeArray = this.obtainStyledAttributes(new int[]{resId});

        int resource = attributeArray.getResourceId(0, 0);

        attributeArray.recycle();
        return resource;
    }


    /**
     * The path is plain string concatenation of the service's storage root, storagePath and
     * fileName, so storagePath must carry its own leading and trailing slashes. If the remote call
     * fails, file stays null and the result is false; a directory at that path also gives false.
     */
    public boolean checkFileExists(String fileName, String storagePath) {
        File file = null;
        try {
            file = new File(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return file != null && file.isFile();

    }

    /**
     * Parses a plain file path with no scheme, so the Uri's string form is the same path again,
     * which loadPlayerProfilePic relies on when it decodes from uri.toString(). Returns null if
     * the remote call fails.
     */
    public Uri getFileURIFromPath(String fileName, String storagePath) {
        Uri uri = null;
        try {
            uri = Uri.parse(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uri;
    }


    /**
     * Decodes in two passes: the first, with inJustDecodeBounds, reads only the image size into
     * options; the sample size is then derived from it, and the second pass decodes the scaled
     * bitmap. Returns null when the file is missing or not decodable.
     */
    public static Bitmap decodeSampledBitmapForGivenFile(String filePath, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public void loadPlayerProfilePic(long userId, ImageView userImage) {
        Uri uri = getFileURIFromPath(userId + ".jpg", "/mPlay/Profile Pictures/");
        // A requested size of 60x60 keeps the decoded bitmap small. A null Uri or a failed decode
        // falls through to the default contact icon below.
        Bitmap bm = uri == null ? null : decodeSampledBitmapForGivenFile(uri.toString(), 60, 60);
        if (bm == null) {
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.contact_icon);
            // The RoundImage is kept in the roundedImage field, and each call replaces it.
            roundedImage = new RoundImage(bm);
            userImage.setImageDrawable(roundedImage);
        } else {
            roundedImage = new RoundImage(bm);
            userImage.setImageDrawable(roundedImage);
        }
    }

    /**
     * Returns the largest power of two that still leaves both halved dimensions above the request.
     * Example: a 400x400 image with a 60x60 request gives halves of 200; 200/1 and 200/2 both
     * exceed 60, so the size doubles to 4; 200/4 = 50 does not, so it returns 4 and the image
     * decodes at about 100x100. An image already within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Both halves must stay above the request, so the result never shrinks either side
            // below the requested size.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Parses the tournament JSON into a Tourney and copies its fields into extras under short keys
     * ("tId", "sTime", "chkInCode" and so on); TournamentInfoActivity has to read the same keys.
     */
    public void gotoTournamentsScreen(String tourneyInfo) {
        Tourney tourney = new Tourney();
        tourney.fromJsonString(tourneyInfo);

        Intent intent = new Intent(this, TournamentInfoActivity.class);
        intent.putExtra("tId", tourney.getTourneyId());
        intent.putExtra("tName", tourney.getTourneyName());
        intent.putExtra("sTime", tourney.getStartTime());
        intent.putExtra("status", tourney.getStatus());
        intent.putExtra("teamSize", tourney.getTeamSize());
        intent.putExtra("subSize", tourney.getSubstituteSize());
        intent.putExtra("gameMode", tourney.getGameMode());
        intent.putExtra("isJoined", tourney.isJoined());
        intent.putExtra("sId", tourney.getSquadId());
        intent.putExtra("sName", tourney.getSquadName());
        intent.putExtra("isCptn", tourney.getIsSquadCaptain());
        intent.putExtra("chkInCode", tourney.getCheckInCode());
        intent.putExtra("isChkdIn", tourney.getIsCheckedIn());
        intent.putExtra("curSesNo", tourney.getCurrentSession());
        intent.putExtra("compSesCnt", tourney.getCompletedSessionsCount());
        intent.putExtra("tablNo", tourney.getTableNo());
        intent.putExtra("seatNo", tourney.getSeatNo());
        intent.putExtra("roomName", tourney.getRoomName());
        intent.putExtra("eType", tourney.getEntryType());
        intent.putExtra("sLevel", tourney.getSquadLevel());
        intent.putExtra("sRange", tourney.getSquadRange());
        intent.putExtra("serverIP", tourney.getServerIP());
        intent.putExtra("serverPort", tourney.getServerPort());
        startActivity(intent);
    }

    /**
     * Passes the ids unchanged under the keys "tId", "sNo", "hNo", "s" and "t" for
     * AppGameReplayActivity.
     */
    public void gotoGameReplayScreen(long tId,int sNo,int hNo,int s,int t){
        Intent intent = new Intent(this, AppGameReplayActivity.class);
        intent.putExtra("tId", tId);
        intent.putExtra("sNo", sNo);
        intent.putExtra("hNo", hNo);
        intent.putExtra("s", s);
        intent.putExtra("t", t);
        startActivity(intent);
    }

    public void shareTextIntent(String linkCode, String sharePrompt){
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The link code is sent as text with a plain-HTTP scheme prefixed, and the chooser shows
        // sharePrompt as its title.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://" + linkCode);
        startActivity(Intent.createChooser(sharingIntent, sharePrompt));
    }

    @Override
    public void matchPokerIconClicked(boolean isDrawerVisible) {
        if (isDrawerVisible) {
            drawerLayout.setVisibility(View.VISIBLE);
            drawerLayout.startAnimation(drawerVisibleAnimation);
        } else {
            drawerLayout.setVisibility(View.GONE);
            drawerLayout.startAnimation(drawerGoneAnimation);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The immersive flags are applied again each time the window regains focus, so the bars
        // stay hidden after dialogs or other screens return focus.
        if(hasFocus) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Checks for a directory named after the numeric pack id under the app's external files
     * directory. Any exception, such as a null result from getExternalFilesDir when storage is
     * unavailable, is logged and gives false.
     */
    public boolean checkSkinPackExists(int fileName) {
        File f;
        boolean isPackExist = false;
        try {
            f = new File(getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + fileName);
            if (f.isDirectory()) {
                isPackExist = true;
            } else {
                isPackExist = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPackExist;
    }

    /**
     * Builds the path the same way as checkFileExists; a failed remote call means nothing is
     * deleted, and the result of delete is not checked.
     */
    public void deleteIfFileExist(String fileName, String storagePath) {
        File file = null;
        try {
            file = new File(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public void gotoTournamentScreen() {
        Intent relaunch = new Intent(this, TournamentActivity.class);
        startActivity(relaunch);
    }

    public void gotoSpectatorTournamentScreen() {
        Intent relaunch = new Intent(this, SpectatorTournamentActivity.class);
        startActivity(relaunch);
    }

    public void gotoLeaderBoardScreen() {
        Intent intent = new Intent(this, LeaderBoardActivity.class);
        // Unlike the drawer's leaderboard entry, this path marks the launch with "fromMainMenu"
        // set to 1.
        intent.putExtra("fromMainMenu", 1);
        startActivity(intent);
    }

    public void gotoProfileSettingsScreen() {
        Intent relaunch = new Intent(this, ProfileSettingsActivity.class);
        startActivity(relaunch);
    }

}

/*
 * Shared base for the plug-in's screens, built on the support-library FragmentActivity. onCreate
 * reads the saved login preferences, applies the theme and drawer layout, takes the remote service
 * handle from the GameApplication, and records the display size. The drawer rows check the saved
 * user group before opening other screens. The lifecycle callbacks send resume and pause
 * broadcasts and start and end Flurry sessions. The remaining helpers handle bitmaps, files below
 * the service-reported storage path, purchase reporting, sharing and explicit service intents, and
 * most of them read the shared mService handle and loginPrefs.
 */
package com.dorretix.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylalix.sfsservice.IRemote;
import com.flurry.android.FlurryAgent;
import com.onesignal.OneSignal;
import com.dorretix.plugin.common.APKManagement;
import com.dorretix.plugin.common.CopyProfilePicTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.common.ServiceDataConvertions;
import com.dorretix.plugin.common.Utils;
import com.dorretix.plugin.dto.GameDetails;
import com.dorretix.plugin.fragment.PlayerHeaderFragment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses inherit the drawer, the lifecycle hooks and the helpers, and they also receive the
 * drawer-toggle callback from PlayerHeaderFragment through matchPokerIconClicked.
 */
public abstract class BaseActivity extends FragmentActivity implements PlayerHeaderFragment.PlayerHeaderFragmentCallBack {
    /**
     * Reason code passed to gotoGameMenu from onResume when the service handle is gone.
     */
    public static final int SERVICE_DISCONNECTED = 1;
    /**
     * Holds reference to service remote interface
     */
    protected PZIRemote mService;
    /**
     * Application object filled with game objects
     */
    public GameApplication application;
    /**
     * Rebuilt on every onResume, so it is null until the first resume.
     */
    public APKManagement apkManagement;
    /**
     * Full display size in pixels, filled in onCreate from the display metrics.
     */
    protected Point mDisplaySize = new Point();
    /**
     * Half of mDisplaySize on each axis, using integer division, so a width of 1081 gives 540.
     */
    protected Point mDisplaySizeDiv2 = new Point();
    /**
     * Read only in onResume, where it takes part in deciding whether to return to the game menu.
     */
    boolean isServiceDisconnected = false;
    /**
     * Opened in onCreate from the "mPlayloginPrefFile" preferences, so it is null until then.
     */
    public SharedPreferences loginPrefs = null;
    /**
     * The remote handle that decides whether onDestroy unbinds mServiceConnection. A screen that
     * sets it must also set mServiceConnection.
     */
    protected IRemote iRemote;
    /**
     * Static, so one value is shared by every screen and every static call. onCreate and the
     * four-argument createExplicitFromImplicitIntent both overwrite it.
     */
    public static int buildType;
    OneSignal oneSignal;
    FragmentTransaction fragmentTransaction;
    FragmentManager fm;
    Fragment fr;
    PlayerHeaderFragment playerHeader;
    ServiceConnection mServiceConnection;
    /**
     * Both progress dialogs are recreated in each onResume, so references held from an earlier
     * resume point to stale dialogs.
     */
    ProgressDialog connectingToGameBar;
    ProgressDialog progressBar;
    @SuppressLint("SimpleDateFormat")
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String serverCmd;
    /**
     * reasonId, currency and amount are copied unchanged into the paymentMade request, so a
     * subclass must set them before the purchase result arrives.
     */
    protected int reasonId;
    protected String currency;
    protected double amount;
    FrameLayout framelayout;
    RelativeLayout drawerLayout;
    RelativeLayout helpLayout;
    RelativeLayout lobbyLayout;
    RelativeLayout playerHeaderLayout;
    RelativeLayout leaderboardLayout;
    RelativeLayout settingsLayout;
    RelativeLayout aboutLayout;
    RelativeLayout logoutLayout;
    RelativeLayout botSessionLayout;
    ImageView profilePic;
    ImageView countryPic;
    ImageView medalPic;
    TextView playerName;
    String imageUrl;
    File mFileTemp;
    Uri mImageCaptureUri;
    static String serverResponse;
    String activityName;
    /**
     * Read from preferences in initNavigationSliderUI. Only the values 1, 2 and 3 lead to any
     * action in the drawer handlers.
     */
    int userGroup;
    int userId;
    Animation drawerVisibleAnimation;
    Animation drawerGoneAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d("BaseActivity Create", "Came to OnCreate of BaseActivity");
        loginPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
        // Unless a later call overwrites it, this sets the static buildType that
        // createExplicitFromImplicitIntent uses to pick a service class name.
        buildType = loginPrefs.getInt("buildType", 0);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setDorreTixTheme(this);
        super.onCreate(savedInstanceState);
        // loadLayout calls setContentView, so it has to run after requestWindowFeature and
        // setTheme above.
        loadLayout();
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        application = (GameApplication) this.getApplication();
        // The handle may still be null here, and the helpers that call mService assume it has been
        // set.
        mService = application.getPzIRemote();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDisplaySize.x = metrics.widthPixels;
        mDisplaySize.y = metrics.heightPixels;
        mDisplaySizeDiv2.x = mDisplaySize.x / 2;
        mDisplaySizeDiv2.y = mDisplaySize.y / 2;

        String state = Environment.getExternalStorageState();

        // The temporary photo file is placed on external storage only when it is mounted
        // read-write. Otherwise it goes into the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // The file location on SD Card
            mFileTemp = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
        } else {
            mFileTemp = new File(getFilesDir(), "temp_photo.jpg");
        }
        // This can be null. sendTagToOneSignal checks for null before sending, so the call below
        // is skipped in that case.
        oneSignal = application.getOneSignal();

        // To add users for testing
        sendTagToOneSignal("TEST_USER");
    }

    /**
     * Each call starts a new fragment transaction and reloads the drawer layout, which replaces
     * any content view set before it.
     */
    public void loadLayout() {
        fm = getSupportFragmentManager();
        fragmentTransaction = fm.beginTransaction();
        setContentView(R.layout.navigation_drawer_layout);
        initNavigationSliderUI();
    }

    /**
     * Loads the two drawer animations, binds every drawer row and header view from the layout just
     * set, and attaches the click handlers. The userGroup value read here is kept for all later
     * clicks, so a change in preferences takes effect only after the next call.
     */
    public void initNavigationSliderUI() {
        drawerVisibleAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drawervisible);
        drawerGoneAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.drawergone);
        framelayout = (FrameLayout) findViewById(R.id.content_frame);
        drawerLayout = (RelativeLayout) findViewById(R.id.drawer_layout);
        helpLayout = (RelativeLayout) findViewById(R.id.help_layout);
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
        userGroup = loginPrefs.getInt("userGrp", 0);

        // Hides the drawer and plays the hide animation. Users in group 2 or 3 only get a toast.
        // Group 1 goes to the lobby. For any other group the row hides nothing and does nothing.
        lobbyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // If user is guest, then dont allow access to the lobby.
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(BaseActivity.this, getString(R.string.lobby_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    gotoGameLobbyScreen();
                }
            }
        });

        // Help has no group check, so every user can open it. The same applies to the about and
        // logout rows.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);

                Intent about = new Intent(BaseActivity.this, HelpActivity.class);
                startActivity(about);
            }
        });

        // The leaderboard, bot tournaments and settings rows follow the same rules as the lobby
        // row. Group 2 or 3 gets a toast, group 1 opens the screen, and any other value ignores
        // the click.
        leaderboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // If user is guest, then dont allow access to the leaderboard.
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(BaseActivity.this, getString(R.string.leaderboard_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {

                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Intent intent = new Intent(BaseActivity.this, LeaderBoardActivity.class);
                    startActivity(intent);
                }
            }
        });


        botSessionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // If user is guest, then dont allow access to the bot tournaments.
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(BaseActivity.this, getString(R.string.bot_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {

                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);

                    Intent intent = new Intent(BaseActivity.this, BotTournamentActivity.class);
                    startActivity(intent);
                }
            }
        });


        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // If user is guest, then dont access the profile settings.
                if (userGroup == 2 || userGroup == 3) {
                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Toast.makeText(BaseActivity.this, getString(R.string.setting_not_accessible), Toast.LENGTH_LONG).show();
                } else if (userGroup == 1) {

                    PlayerHeaderFragment.isDrawerVisible = false;
                    drawerLayout.setVisibility(View.GONE);
                    drawerLayout.startAnimation(drawerGoneAnimation);
                    Intent intent = new Intent(BaseActivity.this, ProfileSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });


        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {


                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);


                Intent intent = new Intent(BaseActivity.this, AboutActivity.class);
                startActivity(intent);

            }
        });

        // Hides the drawer first and only then asks for confirmation, so choosing "No" leaves the
        // drawer closed.
        logoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PlayerHeaderFragment.isDrawerVisible = false;
                drawerLayout.setVisibility(View.GONE);
                drawerLayout.startAnimation(drawerGoneAnimation);

                initDialogForLogOut();
            }
        });
    }

    /**
     * Sends a JSON object whose only key is "cmd", with the value 55, through the static interface
     * on MainActivity. That interface must already be set when this runs.
     */
    public void gotoGameLobbyScreen() {
        JSONObject json = new JSONObject();
        try {
            json.put("cmd", 55);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainActivity.dorreTixInterface.receiveString(0, json.toString());
    }

    /**
     * The positive button asks the remote service to log out, and any RemoteException is only
     * printed. The negative button just dismisses the dialog. The activity does not change screen
     * here.
     */
    public void initDialogForLogOut() {

        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        try {
                            // Assumes mService is not null. A null handle would throw outside the
                            // RemoteException catch.
                            mService.doLogout();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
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
    protected void onDestroy() {
        // The connection a screen binds in its initConnection is released with the screen.
        if (iRemote != null) {
            // Runs before super.onDestroy, while the connection is still bound to this activity.
            unbindService(mServiceConnection);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("BaseActivity onResume", "Came to onResume of BaseActivity");
        // Goes back to the game menu only when the service handle is missing and the disconnected
        // flag is set. A null handle on its own does not trigger it.
        if (mService == null && isServiceDisconnected) {
            gotoGameMenu(SERVICE_DISCONNECTED);
        }
        // This action string and "activityOnPauseIntent" in onPause are sent without a permission
        // or target package.
        Intent onResumeIntent = new Intent("activityOnResumeIntent");
        sendBroadcast(onResumeIntent);
        apkManagement = new APKManagement(this, getApplicationContext());


        progressBar = new ProgressDialog(this);
        progressBar.setIndeterminate(true);
        progressBar.setCanceledOnTouchOutside(false);
        progressBar.setCancelable(true);

        connectingToGameBar = new ProgressDialog(this);
        // The dialogs are only configured here. Subclasses show and dismiss them.
        connectingToGameBar.setProgressStyle(R.drawable.preloader);
        Drawable draw = getResources().getDrawable(R.drawable.progressbar);
        connectingToGameBar.setIndeterminateDrawable(draw);
        connectingToGameBar.setCancelable(false);


        Log.d("BaseActivity onResume", "Came to onResume of BaseActivity end");
        super.onResume();
    }

    /**
     * The reason argument is not read. CLEAR_TOP together with NEW_TASK returns to an existing
     * TournamentActivity and finishes the screens above it, and NO_ANIMATION suppresses the
     * transition.
     */
    public void gotoGameMenu(int reason) {
        Intent intent = new Intent(this, TournamentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }


    /**
     * Runtime permissions exist from API 23, which is the first level above LOLLIPOP_MR1 (22).
     */
    public boolean canCheckForPermissions() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * On API 22 and below this always returns true, because permissions there are granted at
     * install. From API 23 it returns the current grant state.
     */
    public boolean hasPermission(String permission) {
        return (!canCheckForPermissions() ||
                this.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so that later getIntent calls see the newest launch data, not
        // the one that first created the activity.
        setIntent(intent);
        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        Log.d("BaseActivity onPause", "Came to onPause of BaseActivity");
        Intent onPauseIntent = new Intent("activityOnPauseIntent");
        sendBroadcast(onPauseIntent);

        super.onPause();
    }

    @Override
    protected void onStart() {
        // Called before super.onStart so that no transition animation plays when this screen
        // starts.
        overridePendingTransition(0, 0);
        super.onStart();
        SharedPreferences pzAppPrefs = getSharedPreferences("mPlayloginPrefFile", 0);
        // A missing userId is passed to Flurry as null. onStop ends the session opened here.
        String userId = pzAppPrefs.getString("userId", null);
        FlurryAgent.setUserId(userId);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Only request code 1001 is handled, and every other code goes straight to super. The
            // code reads the extras before checking resultCode, so data must not be null for this
            // request code.
            case 1001:
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
                if (resultCode == RESULT_OK) {
                    // Reports the purchase only when the result is RESULT_OK, and does so for the
                    // currently selected game. The response code read above is not used in that
                    // decision.
                    sendRequestForPaymentMade(purchaseData, dataSignature, application.getSelectedGame().getGameId());
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the paymentMade payload from the purchase extras, the stored userId (or "0" when
     * there is none) and the reason, amount and currency fields. It then sends the payload through
     * the remote service. A JSON failure shows a toast, while a remote failure is only printed.
     */
    public void sendRequestForPaymentMade(String purchaseData, String dataSignature, int gameId) {
        try {
            JSONObject jsonToSend = new JSONObject();
            jsonToSend.put("platform", 1);
            jsonToSend.put("userId", loginPrefs.getString("userId", "0"));
            jsonToSend.put("duration", 1);
            jsonToSend.put("data", purchaseData);
            jsonToSend.put("sign", dataSignature);
            jsonToSend.put("gId", gameId);
            jsonToSend.put("reason", reasonId);
            jsonToSend.put("amount", amount);
            jsonToSend.put("currency", currency);
            mService.sendExtensionRequest("paymentMade", jsonToSend.toString(), false, 3);
        } catch (JSONException e) {
            Toast.makeText(this, "Failed to parse purchase data.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is a two-pass decode. The first pass reads only the image bounds into options, and the
     * second pass decodes at the power-of-two scale chosen from those bounds, which avoids loading
     * the full-size bitmap into memory.
     */
    public static Bitmap decodeSampledBitmapForGivenFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * Returns 1 when the image already fits. Otherwise the sample size doubles while both halves
     * still exceed the request. For example, with a 4000x3000 image and a 500x500 request, the
     * halves are 2000x1500, the size goes 1 to 2 to 4, then 2000/4 = 500 is not above 500, so it
     * returns 4 and the decode is 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    /**
     * The full path joins the service's storage path, storagePath and fileName with no separators
     * added, so callers must include the slashes. The method returns true only for an existing
     * regular file and false if the remote call fails.
     */
    public boolean checkFileExists(String fileName, String storagePath) {
        File file;
        boolean isFileExist = false;
        try {
            file = new File(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
            if (file.isFile()) {
                isFileExist = true;
            } else {
                isFileExist = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return isFileExist;
    }

    public Uri getFileURIFromPath(String fileName, String storagePath) {
        Uri uri = null;
        try {
            uri = Uri.parse(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uri;
    }

    public Uri getFileURIFromFile(String fileName, String storagePath) {
        File file = null;
        try {
            file = new File(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Unlike the methods above, this one builds the path from the external storage root instead of
     * the service's storage path.
     */
    public Uri getFileURIFromSDCardPath(String fileName, String storagePath) {
        return Uri.parse(Environment.getExternalStorageDirectory().getPath() + storagePath + fileName);
    }

    /**
     * Returns the display name of the first game whose id matches. It returns an empty string if
     * the list cannot be fetched or no game matches.
     */
    public String getGameName(int gameId) {
        List<GameDetails> gamesList = null;
        try {
            gamesList = ServiceDataConvertions
            .convertStringToGamesList(mService.getGamesListFromApplication(""));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String gameName = "";
        for (int i = 0; gamesList != null && i < gamesList.size(); i++) {
            if (gamesList.get(i).getGameId() == gameId) {
                gameName = gamesList.get(i).getDisplayGameName();
                break;
            }
        }

        return gameName;
    }

    public void setDorreTixTheme(Activity activity) {
        activity.setTheme(R.style.Theme_DorreTix);
    }

    // Get the resource id referenced by a theme attribute
    public int getResourceFromAttr(int attr) {
        TypedArray a = this.obtainStyledAttributes(new int[]{
        attr});
        int resource = a.getResourceId(0, 0);
        a.recycle();
        return resource;
    }

    /**
     * The service's broadcasts (actions "MP_...") reach a screen only from apps that hold the
     * plug-in's signature permission; other filters, such as the system's SMS one, register as given.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Every registerReceiver call from a screen comes through this method, so the sender
        // permission is decided in one place.
        return super.registerReceiver(receiver, filter, broadcastPermissionFor(filter), null);
    }

    /** The permission a screen's filter asks of the sender: the plug-in's for an "MP_..." action, else none. */
    public static String broadcastPermissionFor(IntentFilter filter) {
        // A permission is required only when the filter has exactly one action and that action
        // starts with "MP_". A filter with two actions, even if both start with "MP_", gets no
        // permission.
        return filter.countActions() == 1 && filter.getAction(0).startsWith("MP_") ? Utils.SERVICE_BROADCAST_PERMISSION : null;
    }

    /**
     * Stores type in the static buildType before resolving the intent, so it also changes the
     * result of every later three-argument call.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent, String pkgName, int type) {
        buildType = type;
        return createExplicitFromImplicitIntent(context, implicitIntent, pkgName);
    }

    /**
     * buildType 1 and 2 each select a fixed service class name, and any other value leaves the
     * name empty. When pkgName is null, the package is taken from the first running service whose
     * class name matches. If no package is found, the method shows a toast and returns null.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent, String pkgName) {
        String servicePkgName = null;
        String serviceName = "";

        // check what build is currently running
        if (buildType == 1) {
            serviceName = "com.sylalix.sfsservice.MPSFSServiceDev";
        } else if (buildType == 2) {
            serviceName = "com.sylalix.sfsservice.MPSFSService";
        }

        if (pkgName == null) {
            // get running service information
            ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
            ActivityManager.RunningServiceInfo myService = null;
            for (ActivityManager.RunningServiceInfo service : services) {
                if (serviceName.equals(service.service.getClassName())) {
                    myService = service;
                    break;
                }
            }
            if (myService != null) {
                servicePkgName = myService.service.getPackageName();
            }
        } else {
            servicePkgName = pkgName;
        }

        Intent explicitIntent = null;
        if (servicePkgName != null) {
            // Make an explicit Intent from implicit Intent
            ComponentName component = new ComponentName(servicePkgName, serviceName);
            // Copies the implicit intent, keeping its action and extras, and then pins it to the
            // resolved component.
            explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(component);
        } else {
            Toast.makeText(context, "Error in creating Service Connection", Toast.LENGTH_LONG).show();
        }

        return explicitIntent;
    }

    /**
     * Both this method and sendSetUserProfileEventToFlurry route through sendEventToFlurry as
     * timed events. Their end methods pass the same event names to endTimedEvent.
     */
    public static void sendMobileRegistrationEventToFlurry() {
        sendEventToFlurry("Mobile_Registration", null, true);
    }

    public static void endMobileRegistrationEventToFlurry(String registrationStatus) {
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("Status", registrationStatus);
        endTimedEvent("Mobile_Registration", eventData);
    }

    public static void sendSetUserProfileEventToFlurry(String profileType) {
        Map<String, String> eventData = new HashMap<String, String>();
        eventData.put("Profile_Type", profileType);
        sendEventToFlurry("Set_Profile", eventData, true);
    }

    public static void endSetUserProfileEventToFlurry() {
        endTimedEvent("Set_Profile", null);
    }

    // Flurry event logging is disabled; this is a no-op
    public static void sendEventToFlurry(String eventName, Map<String, String> eventData, boolean isTimedEvent) {
    }

    // Flurry event logging is disabled; this is a no-op
    public static void endTimedEvent(String eventName, Map<String, String> eventData) {
    }

    /**
     * A null or empty code falls back to the device's default locale. Otherwise the code is used
     * as the region of a language-less Locale, and the resulting country name is trimmed and
     * passed through toDisplayCase.
     */
    public String getCountryDisplayName(String ssid) {
        Locale loc;
        if (ssid == null || ssid.equals("")) {
            loc = Locale.getDefault();
        } else {
            loc = new Locale("", ssid);
        }
        return toDisplayCase(loc.getDisplayCountry().trim());
    }

    /**
     * Uses the same fallback as getCountryDisplayName but returns the trimmed region code rather
     * than a name.
     */
    public String getCountryCode(String ssid) {
        Locale loc;
        if (ssid == null || ssid.equals("")) {
            loc = Locale.getDefault();
        } else {
            loc = new Locale("", ssid);
        }
        return loc.getCountry().trim();
    }

    // Capitalize each word of the string, words being separated by whitespace, apostrophe, hyphen or forward slash

    public static String toDisplayCase(String s) {
        // Every letter is lowercased except the first one and any letter that follows one of these
        // four characters. For example, "guinea-bissau" becomes "Guinea-Bissau" and "COTE
        // D'IVOIRE" becomes "Cote D'Ivoire".
        final String ACTIONABLE_DELIMITERS = " '-/"; // these cause the character following to be capitalized

        StringBuilder sb = new StringBuilder();
        boolean capNext = true;

        for (char c : s.toCharArray()) {
            c = capNext ? Character.toUpperCase(c) : Character.toLowerCase(c);
            sb.append(c);
            // The check uses the character after case conversion, and case conversion leaves the
            // delimiters unchanged.
            capNext = (ACTIONABLE_DELIMITERS.indexOf((int) c) >= 0);
        }
        return sb.toString();
    }

    /**
     * Copies the decor view's drawing cache into a new bitmap before turning the cache off,
     * because the cached bitmap is not kept once the cache is disabled. The file is named from the
     * current time in milliseconds plus ".jpg".
     */
    public void captureScreenShot() {
        Date d = new Date();
        View v = getWindow().getDecorView().getRootView();
        v.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        v.setDrawingCacheEnabled(false);
        final String imageName = d.getTime() + ".jpg";

        new CopyProfilePicTask(this, bitmap, mService).execute(imageName, "/mPlay/Media/mPlay Images/");
        // The share runs 500 ms after the copy task starts and does not wait for that task to
        // finish. The URI is rebuilt from the same name and folder that were handed to the task.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = getFileURIFromFile(imageName, "/mPlay/Media/mPlay Images/");
                shareScreenShot(imageUri);
            }
        }, 500);
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. Neither stream is closed or
     * flushed, so the caller keeps that responsibility.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    public void shareScreenShot(Uri uriToImage) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        // The message text uses the selected game's display name and store URL, so a game must
        // already be selected.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "\nDownload " + application.getSelectedGame().getDisplayGameName() + " : \n\n" + application.getSelectedGame().getPlayStoreURL() + "\n\n");
        shareIntent.setType("image/*");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.captured_screen_shot)));
    }

    /**
     * The tag's value is the current time in milliseconds, as a string. When no OneSignal instance
     * is available, nothing is sent.
     */
    public void sendTagToOneSignal(String tag) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (oneSignal != null) {
            oneSignal.sendTag(tag, date.getTime() + "");
        }
    }

    public void hideSoftKeyBoard(View view) {
        // Works from the view that currently has focus rather than the view argument. If nothing
        // has focus, the keyboard is left alone.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }

    /**
     * Draws the whole source, scaled, into a w-by-w square clipped to a circle centred at
     * ((w-1)/2, (w-1)/2) with radius w/2. For w = 100 that is centre 49.5 and radius 50. A
     * non-square source is stretched to fit the square.
     */
    public static Bitmap getRoundedShape(Bitmap scaleBitmapImage, int w) {
        int targetWidth = w;
        int targetHeight = w;
        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth,
        targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(targetBitmap);
        Path path = new Path();
        path.addCircle(((float) targetWidth - 1) / 2,
                ((float) targetHeight - 1) / 2,
                (Math.min(((float) targetWidth),
                        ((float) targetHeight)) / 2),
                Path.Direction.CCW);

        canvas.clipPath(path);
        Bitmap sourceBitmap = scaleBitmapImage;
        canvas.drawBitmap(sourceBitmap,
                new Rect(0, 0, sourceBitmap.getWidth(),
                        sourceBitmap.getHeight()),
                new Rect(0, 0, targetWidth,
                        targetHeight), null);
        return targetBitmap;
    }

    public void deleteIfFileExistInSDCard(String fileName) {
        // The name is resolved against the external storage root, not the service's storage path.
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public void shareTextIntent(String text, String label) {
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        text = "http://" + text;
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, label));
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

    /**
     * Checks for a directory named after the number under "/mPlay/Skin Packs/" in the app's
     * external files directory. Any exception, including a null external directory, leads to a
     * false result.
     */
    public boolean checkSkinPackExists(int fileName) {
        File file;
        boolean isPackExist = false;
        try {

            file = new File(getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + fileName);

            if (file.isDirectory()) {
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
     * Builds the path the same way as checkFileExists, from the service path, storagePath and
     * fileName joined without separators. If the remote call fails, nothing is deleted, and the
     * result of delete is ignored.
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

}

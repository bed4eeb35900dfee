/*
 * Fills RecyclerView rows with Tourney data, alternating row colours and drawing each tournament's
 * skin-pack logo from external storage, with a bundled image as fallback. onBindViewHolder colours
 * the row and stores the item in the shared tourney field. It attaches a tap handler that passes
 * the position to the hosting TournamentActivity and a touch handler that swaps the arrow's
 * pressed background, then calls initTournament. initTournament loads the logo, converts the
 * server start time through the PZIRemote service, and shows it as a date or, for status 1, as a
 * countdown. Other helpers decode a pack logo into a bitmap field, map content URIs to file paths,
 * build storage paths and resolve theme attributes.
 */
package com.dorretix.plugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.TournamentActivity;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.Tourney;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TournamentAdapter extends RecyclerView.Adapter<TournamentAdapter.MyViewHolder> {

    List<Tourney> tourneyList;
    Tourney tourney;
    View listView;
    LayoutInflater inflater;
    PZIRemote mService;
    SimpleDateFormat sdf;
    SimpleDateFormat sdfOutPut;
    /**
     * Holds the last logo decoded by reloadSkinPacks; it stays null until a call finds the file.
     */
    Bitmap tourneyImage;
    private Context context;
    private Activity activity;
    private GameApplication application;

    /**
     * The context must be an Activity, and for arrow taps a TournamentActivity, since both are
     * cast from it. The list is kept by reference, not copied.
     */
    public TournamentAdapter(Context context, GameApplication application, PZIRemote mService, List<Tourney> tourneyList) {
        this.tourneyList = tourneyList;
        this.mService = mService;
        this.context = context;
        this.activity = (Activity) context;
        this.application = application;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfOutPut = new SimpleDateFormat("d MMM yyyy HH:mm");

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tourney_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Even positions get the darker shade and odd ones the lighter, so rows 0, 1 and 2 get
        // #212121, #2f2f2f and #212121. A colour is set on every bind because a recycled row keeps
        // its old background.
        if (position % 2 == 0) {
            holder.tourneyRowLayout.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.tourneyRowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
        }
        tourney = tourneyList.get(position);
        holder.downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TournamentActivity) context).checkForSubscriptionStatus(position);
            }
        });

        // Returning false leaves the event unconsumed, so the click listener above still gets the
        // tap. ACTION_MOVE keeps the pressed look while the finger slides, and up or cancel events
        // restore the normal one.
        holder.downArrow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    // pressed state
                    holder.downArrow.setBackgroundResource(R.drawable.blue_button_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
                    // back to normal state
                    holder.downArrow.setBackgroundResource(R.drawable.blue_button);
                }
                return false;
            }
        });
        initTournament(tourney, holder);
    }

    @Override
    public int getItemCount() {
        return tourneyList.size();

    }

    /**
     * For pack 7 the path ends in "/mPlay/Skin Packs/7/tourney_logo.png" under the app's external
     * files directory. A missing file keeps the earlier bitmap. Any exception, including a null
     * external directory, is printed and otherwise ignored.
     */
    public void reloadSkinPacks(int packId) {
        try {
            File tourneyImageFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + packId + "/tourney_logo.png");
            if (tourneyImageFile.exists()) {

                tourneyImage = BitmapFactory.decodeFile(tourneyImageFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the URI's own path when the resolver returns no cursor; otherwise it reads the
     * image DATA column from the first row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = context.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.getString(idx);
        }
        return result;
    }

    /**
     * Inits tournament data in tournament row
     *
     * @param tourney data to populate tournament row
     */
    private void initTournament(final Tourney tourney, MyViewHolder holder) {
        holder.tourneyName.setText(tourney.getTourneyName());
        holder.playersCount.setText(tourney.getTeamSize() + "");

        try {
            // Uses the same path scheme as reloadSkinPacks, but with this tourney's pack id, and
            // creates a fresh drawable from the file on every bind. A missing file shows the
            // bundled tournament picture instead.
            File tourneyImageFile = new File(activity.getApplicationContext().getExternalFilesDir(null).getPath() + "/mPlay/Skin Packs/" + tourney.getPackId() + "/tourney_logo.png");
            if (tourneyImageFile.exists()) {

                Drawable d = Drawable.createFromPath(tourneyImageFile.getAbsolutePath());
                holder.tourneyImageLayout.setBackground(d);
            } else {
                holder.tourneyImageLayout.setBackgroundResource(R.drawable.tournament_pic);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays null when parsing or the remote call fails. That leaves the date cell empty and
        // ends the method after the entry label is set.
        Date clientStartDate = null;

        try {
            // sdf parses in the device's default time zone, and the service converts that server
            // instant to local milliseconds.
            Date serverStartDate = sdf.parse(tourney.getStartTime());
            clientStartDate = new Date(mService.getServerEquivalantLocalTime(serverStartDate.getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        holder.dateTime.setText(clientStartDate != null ? sdfOutPut.format(clientStartDate) : "");
        // Types 1 to 3 map to the open label and 4 to the invitational label; any other type sets
        // no label here.
        if (tourney.getEntryType() == 1 || tourney.getEntryType() == 2 || tourney.getEntryType() == 3) {
            holder.tourneyType.setText(context.getString(R.string.open));
        } else if (tourney.getEntryType() == 4) {
            holder.tourneyType.setText(context.getString(R.string.invitational));
        }
        if (clientStartDate == null) {
            return;
        }
        // Status 2 keeps the date written above, while 3 and 4 rewrite the same formatted date.
        // Statuses outside 1 to 4 also keep it.
        if (tourney.getStatus() == 2 || tourney.getStatus() == 3) {
            if (tourney.getStatus() != 2) {
                holder.dateTime.setText(sdfOutPut.format(clientStartDate) + "");
            }
        } else if (tourney.getStatus() == 1 || tourney.getStatus() == 4) {
            if (tourney.getStatus() == 1) {
                // countdown until the tournament starts
                long difference = clientStartDate.getTime() - new Date().getTime();
                // Each division truncates. 172,800,000 ms gives 2880 minutes and 48 hours, so it
                // shows "2d 0h". 3,720,000 ms gives 62 minutes and 1 hour, under 24, so it shows
                // "1h 2m".
                long minutesFromCurTime = difference / (1000 * 60);
                long hoursDiff = minutesFromCurTime / 60;
                if (hoursDiff >= 24) {
                    int daysFromCurTime = (int) (hoursDiff / 24);
                    int hoursFromCurTime = (int) (hoursDiff % 24);
                    holder.dateTime.setText(daysFromCurTime + "d " + hoursFromCurTime + "h");
                } else {
                    int hoursFromCurTime = (int) (minutesFromCurTime / 60);
                    int minutes = (int) (minutesFromCurTime % 60);
                    holder.dateTime.setText(hoursFromCurTime + "h " + minutes + "m");
                }
            } else {
                holder.dateTime.setText(sdfOutPut.format(clientStartDate) + "");
            }

        }
    }

    /**
     * Checks if file exists
     *
     * @param fileName    name of file with extension
     * @param storagePath path inside storage
     * @return true if file exist else false
     */
    public boolean checkFileExists(String fileName, String storagePath) {
        File file = null;
        try {
            // The parts are concatenated without separators, so the arguments must supply any
            // slashes. A RemoteException leaves file null, and the result is false.
            file = new File(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return file != null && file.isFile();
    }

    /**
     * Gets URI of a file from its path
     *
     * @param fileName    name of file with extension
     * @param storagePath path inside storage
     * @return Uri of a file
     */
    public Uri getFileURIFromPath(String fileName, String storagePath) {
        Uri uri = null;
        try {
            // The path is built as in checkFileExists; the result is null when the remote call
            // fails.
            uri = Uri.parse(mService.getmPlayUserDetails("storagePath") + storagePath + fileName);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Gets a resId using custom attribute
     *
     * @param attr custom attribute for which resId is needed
     * @return resId of attr
     */
    public int getResourceFromAttr(int attr) {
        int resource = 0;

        int[] attrId = {attr};
        // The attribute is resolved through the context's theme, and 0 is returned when it names
        // no resource. The array is recycled after the id is read.
        TypedArray ta = context.obtainStyledAttributes(attrId);
        resource = ta.getResourceId(0, 0);
        ta.recycle();

        return resource;
    }

    /**
     * Looks up each row view once per inflation. The two layouts are public so that code outside
     * the adapter can reach them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout tourneyRowLayout, tourneyImageLayout;
        TextView tourneyName, playersCount, dateTime, tourneyType;

        RelativeLayout downArrow;

        public MyViewHolder(View itemView) {
            super(itemView);

            tourneyName = (TextView) itemView.findViewById(R.id.tourney_name);
            playersCount = (TextView) itemView.findViewById(R.id.players_count);
            dateTime = (TextView) itemView.findViewById(R.id.tourney_start_date);
            tourneyType = (TextView) itemView.findViewById(R.id.tourney_type);
            downArrow = (RelativeLayout) itemView.findViewById(R.id.downarrow_layout);
            tourneyRowLayout = (RelativeLayout) itemView.findViewById(R.id.tourney_row_layout);
            tourneyImageLayout = (RelativeLayout) itemView.findViewById(R.id.tourney_image_layout);


        }


    }
}

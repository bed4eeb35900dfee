/*
 * Binds a list of team results to rows showing rank, name, score and, depending on the tournament
 * level, one flag image. onBindViewHolder fills the text fields and chooses which flag to show:
 * level 2 shows a club flag and level 3 a country flag. Each flag is loaded from a device folder
 * when the file is already there. Otherwise it is fetched by a DownloadProfileTask, which is given
 * the row's ImageView and the folder to store into. A started download is marked on the TeamResult
 * and reported to the host through AppTeamScoreAdapterCallBacks, and local bitmaps are decoded
 * with a power-of-two sample size aimed at about 60 by 60 pixels.
 */
package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.util.DownloadProfileTask;
import com.dorretix.plugin.dto.TeamResult;

import java.io.File;
import java.util.List;

/**
 * This class is responsible for binding data to team score recycler view elements
 */
public class AppTeamScoreAdapter extends RecyclerView.Adapter<AppTeamScoreAdapter.MyViewHolder> {

    private Context context;
    private Activity activity;
    List<TeamResult> teamResultList;
    /**
     * Holds the result of the most recent bind; each bind overwrites it, so it only reflects the
     * last row bound.
     */
    TeamResult teamResult = null;

    /**
     * These base paths are joined directly with file names, so any separator the names need must
     * already be at the end of each path.
     */
    String serverProfilePicUrlPath;
    String deviceProfilePicBaseUrlPath;
    String serverCountryPicUrlPath;
    String deviceCountryPicBaseUrlPath;
    /**
     * Server URL of the last download started, rewritten by every load that starts one.
     */
    String profilePicUrlOnServer;

    int curUserId;

    /**
     * Selects the flag shown: 2 for the club flag, 3 for the country flag, any other value for
     * none; it also picks the device folder in checkFlagExists and getFlagURIFromPath.
     */
    int tourneyLevel;

    public AppTeamScoreAdapter(Context context, List<TeamResult> teamResultList, String serverProfilePicUrlPath, String deviceProfilePicBaseUrlPath, String serverCountryPicUrlPath, String deviceCountryPicBaseUrlPath, int curUserId, int tourneyLevel) {
        this.context = context;
        // The cast throws ClassCastException if the context is not an Activity.
        this.activity = (Activity)context;
        this.teamResultList = teamResultList;

        this.serverProfilePicUrlPath = serverProfilePicUrlPath;
        this.deviceProfilePicBaseUrlPath = deviceProfilePicBaseUrlPath;

        this.serverCountryPicUrlPath = serverCountryPicUrlPath;
        this.deviceCountryPicBaseUrlPath = deviceCountryPicBaseUrlPath;

        this.curUserId = curUserId;
        this.tourneyLevel = tourneyLevel;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView teamRank;
        public TextView teamName;
        public TextView teamScore;
        public TextView separator;

        public ImageView teamCountryFlag;
        public ImageView teamLeagueFlag;

        public MyViewHolder(View view) {
            super(view);

            teamRank = (TextView)view.findViewById(R.id.team_rank);
            teamName = (TextView)view.findViewById(R.id.team_name);
            teamScore = (TextView)view.findViewById(R.id.team_score);
            separator = (TextView)view.findViewById(R.id.team_score_separator);

            teamCountryFlag =  (ImageView)view.findViewById(R.id.team_country_flag);
            teamLeagueFlag =  (ImageView)view.findViewById(R.id.team_league_flag);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_team_score_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        teamResult = teamResultList.get(position);
        // The empty-string prefix turns the rank into text; an int passed straight to setText
        // would be read as a string resource id.
        holder.teamRank.setText(""+teamResult.getRank());
        holder.teamName.setText(""+teamResult.getTeamName());

        // Truncates the points so whole values show without a fraction: 12.0 is shown as 12, while
        // 12.5 fails the check below and is shown as 12.5.
        int score = (int)teamResult.getPoints();

        if(teamResult.getPoints() > score){
            holder.teamScore.setText(""+teamResult.getPoints());
        }
        else{
            holder.teamScore.setText(""+score);
        }

        //set flag image
        if(tourneyLevel == 1){
            holder.teamCountryFlag.setVisibility(View.GONE);
            holder.teamLeagueFlag.setVisibility(View.GONE);
        }
        else if(tourneyLevel == 2){
            holder.teamCountryFlag.setVisibility(View.GONE);
            holder.teamLeagueFlag.setVisibility(View.VISIBLE);
            loadClubProfilePic(teamResult, holder.teamLeagueFlag);
        }
        else if(tourneyLevel == 3){
            holder.teamCountryFlag.setVisibility(View.VISIBLE);
            holder.teamLeagueFlag.setVisibility(View.GONE);
            loadCountryProfilePic(teamResult, holder.teamCountryFlag);
        }
        else{
            holder.teamCountryFlag.setVisibility(View.GONE);
            holder.teamLeagueFlag.setVisibility(View.GONE);
        }

        // Only the last row gets an empty separator, so with three teams rows 0 and 1 show a comma
        // and row 2 shows nothing.
        if(position < (teamResultList.size() - 1)){
            holder.separator.setText(",");
        }
        else{
            holder.separator.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return teamResultList.size();
    }

    public int getResourceFromAttr(int attr)
    {
        // Resolves a theme attribute to its resource id, yielding 0 when the attribute is missing
        // or not a resource; recycle hands the TypedArray back for reuse.
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        int resource = a.getResourceId(0, 0);
        a.recycle();
        return resource;
    }

    /**
     * checks whether the flag image with the file name already exists in device
     */
    public boolean checkFlagExists(String fileName) {
        // Level 2 looks in the club folder and level 3 in the country folder; any other level
        // leaves the prefix empty, so the bare file name is checked.
        String urlPath = "";
        if(tourneyLevel == 2){
            urlPath = deviceProfilePicBaseUrlPath;
        }
        else if(tourneyLevel == 3){
            urlPath = deviceCountryPicBaseUrlPath;
        }
        File file = new File(urlPath + fileName);
        // isFile is false for a directory as well as for a missing path.
        return file.isFile();
    }

    /**
     * gets flag image URI from device path
     */
    public Uri getFlagURIFromPath(String fileName) {
        String urlPath = "";
        if(tourneyLevel == 2){
            urlPath = deviceProfilePicBaseUrlPath;
        }
        else if(tourneyLevel == 3){
            urlPath = deviceCountryPicBaseUrlPath;
        }
        // Uses the same folder choice as checkFlagExists, so a file found there is the one
        // decoded.
        return Uri.parse(urlPath + fileName);
    }

    /**
     * loads country profile pic image
     */
    public void loadCountryProfilePic(TeamResult teamResult, ImageView teamFlagImage){
        //load from device if it already exists
        String flagPicName = teamResult.getFlagImageName().toLowerCase() + ".png";
        // The device copy is the lowercased name with .png, while the server URL built below uses
        // the same lowercased name with .jpg.
        String serverFlagPicName = "" + teamResult.getFlagImageName().toLowerCase();
        // Tags the row's image with its flag, so a download for a team the row no longer shows leaves it alone.
        teamFlagImage.setTag(flagPicName);

        if (checkFlagExists(flagPicName)) {
            Bitmap bm = null;
            String path = getFlagURIFromPath(flagPicName).toString();
            bm = decodeSampledBitmapForGivenFile(path, 60, 60);
            // A null bitmap means the file could not be decoded, so the image is cleared rather
            // than left showing an earlier row's flag.
            if(bm == null){
                teamFlagImage.setImageResource(0);
            }
            else{
                teamFlagImage.setImageBitmap(bm);
            }
        }

        //load from server and store in device if its doesn't exist in device
        else {
            teamFlagImage.setImageResource(0);   //reset the image
            // The downloading flag on the TeamResult lets only the first bind of a team without a
            // local file start a download; later binds of the same object just show the cleared
            // image.
            if(!teamResult.isTeamPicDownloading()) {
                profilePicUrlOnServer = serverCountryPicUrlPath + serverFlagPicName + ".jpg";
                DownloadProfileTask downloadProfileTask = new DownloadProfileTask(context, teamFlagImage, deviceCountryPicBaseUrlPath);
                downloadProfileTask.execute(profilePicUrlOnServer, flagPicName);

                ((AppTeamScoreAdapterCallBacks)context).setTeamPicDownloaded(teamResult.getTeamId());
                // Set after the host is notified through the context, which must implement
                // AppTeamScoreAdapterCallBacks for that cast to succeed.
                teamResult.setTeamPicDownloading(true);
            }
        }
    }

    /**
     * loads club profile pic image.
     */
    public void loadClubProfilePic(TeamResult teamResult, ImageView teamFlagImage){

        //load from device if it already exists
        String flagPicName = "grp_" + teamResult.getFlagImageName() + ".jpg";
        // Club files keep the name's case and use .jpg both on the device and on the server,
        // unlike country flags.
        String serverFlagPicName = "grp_" + teamResult.getFlagImageName();
        teamFlagImage.setTag(flagPicName);

        if (checkFlagExists(flagPicName)) {
            Bitmap bm = null;
            String path = getFlagURIFromPath(flagPicName).toString();
            bm = decodeSampledBitmapForGivenFile(path, 60, 60);
            if(bm == null){
                teamFlagImage.setImageResource(0);
            }
            else{
                teamFlagImage.setImageBitmap(bm);
            }
        }

        //load from server and store in device if its doesn't exist in device
        else {
            teamFlagImage.setImageResource(0);   //reset the image
            if(!teamResult.isTeamPicDownloading()) {
                // Club pictures come from the profile path and are stored in the device profile
                // folder, the same folder checkFlagExists uses for level 2.
                profilePicUrlOnServer = serverProfilePicUrlPath + serverFlagPicName + ".jpg";
                DownloadProfileTask downloadProfileTask = new DownloadProfileTask(context, teamFlagImage, deviceProfilePicBaseUrlPath);
                downloadProfileTask.execute(profilePicUrlOnServer, flagPicName);

                ((AppTeamScoreAdapterCallBacks)context).setTeamPicDownloaded(teamResult.getTeamId());
                teamResult.setTeamPicDownloading(true);
            }
        }
    }

    /**
     * Decodes and scales the image to reduce size
     */
    public static Bitmap decodeSampledBitmapForGivenFile(String path, int reqWidth, int reqHeight){

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the size into outWidth and outHeight
        // and returns null, so no pixels are loaded yet.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        // Returns null if the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Calculates the scale for image with the given required width and height
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){

        // Raw height and width of image
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        // For a 240 by 240 image and a 60 by 60 request the halves are 120; 120/1 exceeds 60, so
        // the size becomes 2, then 120/2 is 60, not above 60, so 2 is returned and the image
        // decodes at 120 by 120; an image no larger than the request keeps 1.
        int inSampleSize = 1;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {

            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Implemented by the hosting context to learn which team's picture download has started.
     */
    public interface AppTeamScoreAdapterCallBacks{
        public void setTeamPicDownloaded(long teamId);
    }
}

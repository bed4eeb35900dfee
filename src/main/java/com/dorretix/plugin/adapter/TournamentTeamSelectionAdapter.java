/*
 * Feeds a list view with one row per team player of a tournament, so the user can mark each player
 * as playing or substitute. getView picks a highlighted row layout for the current user and loads
 * the profile picture from the local storage folder. If the file is missing, it shows a
 * placeholder and starts a download. It then sets the two radio icons from the player's type. Taps
 * do not change the list here; they call updateTeamPlayerType on the hosting activity, which must
 * implement TournamentTeamSelectionCallBack. The storage root and the current user id both come
 * from the remote service through getmPlayUserDetails.
 */
package com.dorretix.plugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.TeamPlayer;
import com.dorretix.plugin.dto.Tourney;

import java.io.File;
import java.util.List;

public class TournamentTeamSelectionAdapter extends BaseAdapter {

	private Context context;
	Activity activity;
	private List<TeamPlayer> teamPlayersList = null;
	private TeamPlayer teamPlayer = null;
	/**
	 * Id of the signed-in user, read once in the constructor.
	 */
	int curUserId;
	/**
	 * Rebuilt for each row in getView; null when the remote lookup fails, which skips the
	 * download.
	 */
	String profilePicUrlOnServer;
	Tourney tourney;
	private GameApplication application;
	private PZIRemote mService;

	public TournamentTeamSelectionAdapter(Context context,
			GameApplication application, PZIRemote mService,
			List<TeamPlayer> teamPlayerList, Tourney tourney) {
		this.application = application;
		this.context = context;
		// The context must be an Activity, because the click handlers later cast this same object
		// to the callback interface.
		this.activity = (Activity) context;
		this.mService = mService;
		this.teamPlayersList = teamPlayerList;

		try {
			// On RemoteException the id keeps its default of 0, so only a player with id 0 would
			// then match the current user.
			curUserId = Integer.parseInt(mService.getmPlayUserDetails("userId"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		this.tourney = tourney;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View tourneyListItemView = new View(context);

		// This field is overwritten on every call, so the click listeners below capture the final
		// position instead of the player.
		teamPlayer = teamPlayersList.get(position);
		if(teamPlayer.getPlayerId()==curUserId)
			tourneyListItemView = inflater.inflate(
					R.layout.tournament_team_player_user_row, null);
		else
			tourneyListItemView = inflater.inflate(
					R.layout.tournament_team_player_row, null);
		TextView playerName = (TextView) tourneyListItemView
				.findViewById(R.id.player_name);
		playerName.setText(teamPlayer.getPlayerName());

		final ImageView prflPic = (ImageView) tourneyListItemView
				.findViewById(R.id.mplay_profile_pic);
		profilePicUrlOnServer = null;
		try {
			// The server base from the user details is followed by a fixed folder and the player
			// id; for example, id 42 gives base + DorreTix/mPlayProfileImages/42.jpg.
			profilePicUrlOnServer = mService.getmPlayUserDetails("profilePicUrl")
					+ "DorreTix/mPlayProfileImages/" + teamPlayer.getPlayerId()
					+ ".jpg";
		} catch (RemoteException e1) {
			e1.printStackTrace();
		}
		String profilePicFileName = "";
		String serverProfilePicFileName = "";
		// The current user's own picture is saved locally as <id>.jpg, and other real players add
		// their revision, so id 42 at revision 3 gives 42_3.jpg. Ids of zero or below are bots,
		// saved as Bot<id>.jpg. serverProfilePicFileName is the same name without revision or
		// extension and serves as the prefix when deleting.
		if (teamPlayer.getPlayerId() > 0) {
			if(teamPlayer.getPlayerId()==curUserId)
				profilePicFileName = teamPlayer.getPlayerId() + ".jpg";
			else
				profilePicFileName = teamPlayer.getPlayerId() + "_"
					+ teamPlayer.getRevisionNumber() + ".jpg";
			serverProfilePicFileName = "" + teamPlayer.getPlayerId();
		} else {
			profilePicFileName = "Bot" + teamPlayer.getPlayerId() + ".jpg";
			serverProfilePicFileName = "Bot" + teamPlayer.getPlayerId();
		}

		if (!checkFileExists(profilePicFileName,
				"/mPlay/Profile Pictures/")) {

			// When another real player's current revision is not on disk, that player's older
			// copies are removed before the new download; the current user's file and bot files
			// are left alone.
			if(teamPlayer.getPlayerId()!=curUserId && teamPlayer.getPlayerId() >0)
				deleteOldVersionFiles(serverProfilePicFileName,
						"/mPlay/Profile Pictures/");
			// The placeholder is set first; the ImageView is then handed to DownloadProfileTask
			// together with the URL, the local file name and the folder.
			prflPic.setImageResource(R.drawable.contact_icon);

			if (profilePicUrlOnServer != null)
				new DownloadProfileTask(context, application, mService, prflPic,
					null, null).execute(new String[] { profilePicUrlOnServer, profilePicFileName,
					"/mPlay/Profile Pictures/" });
		} else {
			Uri fileUri = getFileURIFromPath(profilePicFileName,
					"/mPlay/Profile Pictures/");
			// The picture is decoded down to roughly 60x60. A null URI or a failed decode falls
			// back to the placeholder.
			Bitmap bm = fileUri == null ? null : TournamentTeamSelectionAdapter.decodeSampledBitmapForGivenFile(
					fileUri.toString(), 60, 60);

			if (bm == null)
				prflPic.setImageResource(R.drawable.contact_icon);
			else {
				prflPic.setImageBitmap(bm);
			}
		}

		TextView playingPlayerCheckBox = (TextView) tourneyListItemView
				.findViewById(R.id.playing_player_check_box);
		playingPlayerCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TournamentTeamSelectionCallBack fragmentCallBack = (TournamentTeamSelectionCallBack) activity;
				// 2 marks a playing player and the substitute box sends 1; the captured position
				// tells the activity which row was tapped.
				fragmentCallBack.updateTeamPlayerType(position, 2);
			}
		});
		TextView substitutePlayerCheckBox = (TextView) tourneyListItemView
				.findViewById(R.id.substitute_player_check_box);
		substitutePlayerCheckBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TournamentTeamSelectionCallBack fragmentCallBack = (TournamentTeamSelectionCallBack) activity;
				fragmentCallBack.updateTeamPlayerType(position, 1);
			}
		});
		// Type 2 lights the playing icon and 1 lights the substitute icon; any other value leaves
		// both off.
		if (teamPlayer.getPlayerType() == 2) {
			playingPlayerCheckBox.setText(R.string.icon_radiobut_on);
			substitutePlayerCheckBox.setText(R.string.icon_radiobut_off);
		} else if (teamPlayer.getPlayerType() == 1) {
			playingPlayerCheckBox.setText(R.string.icon_radiobut_off);
			substitutePlayerCheckBox.setText(R.string.icon_radiobut_on);
		} else {
			playingPlayerCheckBox.setText(R.string.icon_radiobut_off);
			substitutePlayerCheckBox.setText(R.string.icon_radiobut_off);
		}

		return tourneyListItemView;
	}

	@Override
	public int getCount() {
		return teamPlayersList.size();
	}

	@Override
	public Object getItem(int iteam) {
		return teamPlayersList.get(iteam);
	}

	@Override
	public long getItemId(int iteam) {
		// The row position doubles as the id, so an id follows the position and not the player
		// when the list changes.
		return iteam;
	}

	/**
	 * Returns true only when storage root + storagePath + filename names an existing regular file;
	 * a RemoteException gives false.
	 */
	public boolean checkFileExists(String filename, String storagePath) {
		File file = null;
		try {
			file = new File(mService.getmPlayUserDetails("storagePath")+storagePath + filename);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return file != null && file.isFile();
	}

	/**
	 * Deletes every file in the folder whose name starts with filename + "_" or equals filename +
	 * ".jpg". For filename 42 it removes 42_1.jpg, 42_2.jpg and 42.jpg but keeps 421_1.jpg,
	 * because of the underscore. Delete results are not checked.
	 */
	public void deleteOldVersionFiles(String filename, String storagePath) {
		try {
			File d = new File(mService.getmPlayUserDetails("storagePath") + storagePath);

			File[] files = d.listFiles();
			// The directory may not exist yet
			if (files == null)
				return;
			for (File f : files) {
				if (f.getName().startsWith(filename + "_")
						|| f.getName().equals(filename + ".jpg"))
					f.delete();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the path by plain concatenation; getView passes its toString to
	 * BitmapFactory.decodeFile as a file path. Returns null when the remote call fails.
	 */
	private Uri getFileURIFromPath(String fileName, String storagePath) {
		Uri fileUri = null;
		try {
			fileUri = Uri.parse(mService.getmPlayUserDetails("storagePath") +
					storagePath + fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return fileUri;
	}
	
	/**
	 * Decodes in two passes. The first, with inJustDecodeBounds, reads only the image size to pick
	 * a power-of-two sample size; the second decodes the reduced bitmap, which is null when the
	 * file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String fileUri,
			int reqWidth, int reqHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileUri, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(fileUri, options);

	}

	/**
	 * Finds the largest power of two that keeps both halved dimensions above the request. For
	 * 1000x800 and 60x60 the halves are 500 and 400: the factor doubles 1→2→4→8, then stops
	 * because 400/8 = 50 is not above 60. The result is 8, giving 125x100. Images no larger than
	 * the request get 1.
	 */
	public static int calculateInSampleSize(

	BitmapFactory.Options options, int reqWidth, int reqHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Implemented by the hosting activity; it receives the row position and the chosen type, 2 for
	 * playing and 1 for substitute.
	 */
	public interface TournamentTeamSelectionCallBack {
		public void updateTeamPlayerType(int position, int playerType);
	}
}

/*
 * Backs an expandable list of tournament joiners in which each group is either a squad (TeamDTO)
 * or a single player (PlayerDTO), and only squads have children: the TeamPlayer list stored in
 * squadPlayersMap under the squad's team id. Each row is inflated fresh, with a highlighted layout
 * for the current user or their squad, and its picture comes from local storage when the file
 * exists, scaled to about 120 px. Otherwise a default icon is shown and DownloadProfileTask is
 * started. Tapping a squad's arrow calls the host activity, which must implement
 * TournamentJoinersCallBack because the context is cast to it. Fields such as teamDTO and
 * profilePicUrlOnServer are scratch values overwritten on every row build.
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
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.DownloadProfileTask;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.PlayerDTO;
import com.dorretix.plugin.dto.TeamDTO;
import com.dorretix.plugin.dto.TeamPlayer;
import com.dorretix.plugin.dto.Tourney;

import java.io.File;
import java.util.List;
import java.util.Map;

public class TournamentSquadAndPlayersJoiningAdapter extends BaseExpandableListAdapter {

	/**
	 * Mixed list of TeamDTO and PlayerDTO entries; any entry that is not a TeamDTO is cast to
	 * PlayerDTO when its row is built.
	 */
	private List<Object> tourneyJoinersList;
	/**
	 * Keyed by team id; a missing key or an empty list means the squad shows no arrow and reports
	 * zero children.
	 */
	Map<Integer, List<TeamPlayer>> squadPlayersMap;
	private Context context;
	Activity activity;
	/**
	 * Holds the value from the most recent getChildrenCount call. initTournamentJoiningSquads
	 * reads the squad's own player list to decide whether to show an arrow.
	 */
	int childrenCount = 0;
	private TeamDTO teamDTO;
	private PlayerDTO playerDTO;
	private PZIRemote mService;
	private GameApplication application;
	String profilePicUrlOnServer;
	Tourney tourney;
	/**
	 * Stays 0 if the remote lookup in the constructor fails, so no positive player id is then
	 * treated as the current user.
	 */
	int curUserId;
	Object tourneyObject;
	TeamPlayer teamPlayer;

	public TournamentSquadAndPlayersJoiningAdapter(Context context,
			GameApplication application, PZIRemote mService,
			List<Object> tourneyJoinersList,
			Map<Integer, List<TeamPlayer>> squadPlayersMap, Tourney tourney) {
		this.application = application;
		this.context = context;
		// The context must be an Activity that implements TournamentJoinersCallBack, since the
		// click handlers cast it to that interface.
		activity = (Activity) this.context;
		this.mService = mService;
		this.tourneyJoinersList = tourneyJoinersList;
		this.squadPlayersMap = squadPlayersMap;
		this.tourney = tourney;
		try {
			// Read once here and reused by every row to pick the highlighted layout and the local
			// picture name.
			curUserId = Integer.parseInt(mService.getmPlayUserDetails("userId"));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implemented by the host activity: expand and collapse taps on a squad arrow, and the squad's
	 * select-players button, are routed to it.
	 */
	public interface TournamentJoinersCallBack {
		void squadListExpanded(int groupPosition);
		void squadListCollapsed(int groupPosition);
		void displayPlayersSelectionScreen();
	}

	@Override
	public int getGroupCount() {
		return tourneyJoinersList.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		Object tourneyObject = tourneyJoinersList.get(groupPosition);
		Object childObject = null;
		if (tourneyObject instanceof TeamDTO) {
			teamDTO = (TeamDTO) tourneyObject;
			// Assumes the squad's list is present in the map, which holds when getChildrenCount
			// reported a non-zero count for this group.
			childObject = squadPlayersMap.get(teamDTO.getTeamId()).get(
					childPosition);
		}
		return childObject;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return tourneyJoinersList.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For a PlayerDTO group, childrenCount is reset to zero.
		Object tourneyObject = tourneyJoinersList.get(groupPosition);
		if (tourneyObject instanceof TeamDTO) {
			teamDTO = (TeamDTO) tourneyObject;
			List<TeamPlayer> childList = squadPlayersMap.get(teamDTO
					.getTeamId());
			if ((childList == null)) {
				childrenCount = 0;
			} else {
				childrenCount = childList.size();
			}
		} else {
			childrenCount = 0;
		}
		return childrenCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		tourneyObject = tourneyJoinersList.get(groupPosition);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View convertView1;
		if (tourneyObject instanceof TeamDTO) {
			teamDTO = (TeamDTO) tourneyObject;
			convertView1 = initTournamentJoiningSquads(inflater, convertView,
					teamDTO, isExpanded);
			RelativeLayout downArrowLayout = (RelativeLayout) convertView1
					.findViewById(R.id.downarrow_layout);
			downArrowLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isExpanded is the value captured when this row was built; since getGroupView
					// runs again after an expand or collapse, the listener always matches the
					// state the row shows.
					teamDTO = (TeamDTO) tourneyJoinersList.get(groupPosition);
					if (isExpanded) {
						((TournamentJoinersCallBack) activity).squadListCollapsed(groupPosition);
						((ExpandableListView) parent).collapseGroup(groupPosition);
					} else {
						// Drops every squad's cached players, not just this one's, before the
						// activity is told to expand, so only lists added back to the map
						// afterwards are shown.
						squadPlayersMap.clear();
						((TournamentJoinersCallBack) activity).squadListExpanded(groupPosition);
						((ExpandableListView) parent).expandGroup(groupPosition);
					}
				}
			});
		} else {
			playerDTO = (PlayerDTO) tourneyObject;
			convertView1 = initTournamentJoiningPlayers(inflater, convertView,
					playerDTO);
		}
		return convertView1;
	}

	public View initTournamentJoiningSquads(LayoutInflater inflater,
			View listView, TeamDTO teamDTO, boolean isExpanded) {
		// The user's own squad is recognised only when the tourney carries a positive squad id
		// that equals this team's id.
		if (tourney.getSquadId() > 0
				&& tourney.getSquadId() == teamDTO.getTeamId()) {
			// A new row is inflated on every call; the passed-in view is not reused, so no state
			// carries over from an earlier row.
			listView = inflater.inflate(R.layout.tournament_team_join_user_row,
					null);
		} else {
			listView = inflater.inflate(R.layout.tournament_team_join_row, null);
		}

		TextView teamName = (TextView) listView.findViewById(R.id.team_name);
		teamName.setText(teamDTO.getTeamName());

		TextView teamCount = (TextView) listView.findViewById(R.id.team_count);

		ImageView prflPic = (ImageView) listView
				.findViewById(R.id.mplay_profile_pic);

		TextView arrowPic = (TextView) listView.findViewById(R.id.arrow);

		Button selectPlayers = (Button) listView
				.findViewById(R.id.select_players);

		// If the remote call fails, no URL is set and no download is started.
		try {
			profilePicUrlOnServer = mService.getmPlayUserDetails("profilePicUrl")
					+ "DorreTix/mPlayProfileImages/grp_"
					+ teamDTO.getTeamId() + ".jpg";
		} catch (RemoteException e1) {
			profilePicUrlOnServer = null;
			e1.printStackTrace();
		}
		
		
		// Squad pictures are stored as "grp_<teamId>.jpg" under the profile pictures folder, e.g.
		// team 17 becomes "grp_17.jpg", and this name has no revision part.
		if (!checkFileExists("grp_" + teamDTO.getTeamId() + ".jpg",
				"/mPlay/Profile Pictures/")) {
			prflPic.setImageResource(R.drawable.group_icon);			
			if (profilePicUrlOnServer != null) {
				new DownloadProfileTask(context, application,mService, prflPic, null,
						null).execute(new String[] {
						profilePicUrlOnServer, "grp_" + teamDTO.getTeamId() + ".jpg","/mPlay/Profile Pictures/" });
			}
		} else {			
			Bitmap bm = decodeSampledBitmapForGivenFile(getFileURIFromPath(
					"grp_" + teamDTO.getTeamId() + ".jpg",
					"/mPlay/Profile Pictures/").toString(), 120, 120);			
			if (bm == null){
				prflPic.setImageResource(R.drawable.group_icon);
			}else{
				prflPic.setImageBitmap(bm);
			}
		}

		// With a count of zero the layout's default text is left in place.
		if (teamDTO.getPlayersCount() != 0) {
			teamCount.setText(teamDTO.getPlayersCount() + "");
		}

		List<TeamPlayer> squadPlayers = squadPlayersMap.get(teamDTO.getTeamId());
		if (squadPlayers != null && !squadPlayers.isEmpty()) {
			if (isExpanded) {
				arrowPic.setText(R.string.icon_up_arrow);
			} else {
				arrowPic.setText(R.string.icon_down_arrow);
			}
		}
		
		selectPlayers.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 ((TournamentJoinersCallBack) activity).displayPlayersSelectionScreen();
			}
		});
		
		// Allowed actions are comma-separated "action&state" pairs; action 5 is player selection
		if(tourney.getAllowedActions()!=null){
			// The select-players button is only considered for the user's own squad when they are
			// its captain; every other squad row hides it.
			if(tourney.getSquadId() > 0
					&& tourney.getSquadId() == teamDTO.getTeamId() && tourney.getIsSquadCaptain()==1) {
				String[] allowedActions	=tourney.getAllowedActions().split(",");
				for(int i=0;i< allowedActions.length;i++){
					String[] action = allowedActions[i].split("&");
					// The scan ends at the first action 5 entry, so earlier entries that hid the
					// button are overridden: "3&1,5&0" makes it visible with a grey background,
					// and "3&1,,4&1" leaves it hidden.
					if(!allowedActions[i].equals("")){
						if(action[0].equals("5")){
							selectPlayers.setVisibility(View.VISIBLE);
							if(action[1].equals("1")){
								selectPlayers.setBackgroundResource(R.drawable.blue_button);
							}else{
								selectPlayers.setBackgroundResource(R.drawable.grey_button);
							}
							break;
						}else{
							selectPlayers.setVisibility(View.INVISIBLE);
						}
					}else{
						selectPlayers.setVisibility(View.INVISIBLE);
					}
				}
			}else{
				selectPlayers.setVisibility(View.INVISIBLE);
			}
		}else{
			selectPlayers.setVisibility(View.INVISIBLE);
		}

		return listView;
	}
	
	public View initTournamentJoiningPlayers(LayoutInflater inflater,View convertView, PlayerDTO playerDTO) {
		
		// Same pattern as the squad rows: a fresh inflate, with a highlighted layout when the
		// player is the current user.
		if (playerDTO.getPlayerId() == curUserId) {
			convertView = inflater.inflate(R.layout.tournament_join_user_row,null);
		} else {
			convertView = inflater.inflate(R.layout.tournament_join_row,null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.player_name);
		TextView playerStatus = (TextView) convertView.findViewById(R.id.player_status);
		ImageView prflPic = (ImageView) convertView.findViewById(R.id.mplay_profile_pic);

		name.setText(playerDTO.getPlayerName());

		String serverProfilePicName;

		String profilePicName;
		try {
			profilePicUrlOnServer = mService.getmPlayUserDetails("profilePicUrl") + "DorreTix/mPlayProfileImages/"
					+ playerDTO.getPlayerId() + ".jpg";
		} catch (RemoteException e1) {
			profilePicUrlOnServer = null;
			e1.printStackTrace();
		}
		

		// Ids of zero or below are treated as bots. Player 42 becomes "42.jpg" for the current
		// user or "42_3.jpg" at revision 3 for anyone else, and id -5 becomes "Bot-5.jpg" with
		// server name "Bot-5".
		if(playerDTO.getPlayerId() >0){
			if (playerDTO.getPlayerId() == curUserId) {
				profilePicName =  playerDTO.getPlayerId() + ".jpg";
			} else {
				profilePicName =  playerDTO .getPlayerId() + "_"+ playerDTO.getRevisionNumber() + ".jpg";
			}
			serverProfilePicName =  playerDTO.getPlayerId()+"";
		}else{
			profilePicName = "Bot" + playerDTO.getPlayerId() + ".jpg";
			serverProfilePicName = "Bot" + playerDTO.getPlayerId();
		}		

		if (!checkFileExists(profilePicName,"/mPlay/Profile Pictures/")) {

			// When another player's current revision file is missing, their older files are
			// removed first, so a revision change replaces the cached picture rather than adding a
			// second copy.
			if (playerDTO.getPlayerId() != curUserId && playerDTO.getPlayerId() >0) {
				deleteOldVersionFiles(serverProfilePicName,"/mPlay/Profile Pictures/");
			}
			prflPic.setImageResource(R.drawable.contact_icon);

			new DownloadProfileTask(context, application, mService, prflPic,
					null, null).execute(new String[] { profilePicUrlOnServer,
					profilePicName, "/mPlay/Profile Pictures/" });


		} else {

			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(profilePicName,"/mPlay/Profile Pictures/").toString(), 120, 120);
			if (bm == null){
				prflPic.setImageResource(R.drawable.contact_icon);
			}else{
				prflPic.setImageBitmap(bm);
			}
		}

		// Any value other than 1 is shown as joined.
		if(playerDTO.getIsCheckedIn()==1){
			playerStatus.setText(context.getString(R.string.checked_in_));
		}else{
			playerStatus.setText(context.getString(R.string.joined));
		}

		return convertView;
	}
	
	

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Object parentObject = tourneyJoinersList.get(groupPosition);
		// Only squad groups have children, so for a player group the passed-in view is returned
		// unchanged.
		if (parentObject instanceof TeamDTO) {
			teamDTO = (TeamDTO) parentObject;
			teamPlayer = squadPlayersMap.get(
					((TeamDTO) parentObject).getTeamId()).get(childPosition);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = initSquadPlayersList(inflater, convertView,
					teamPlayer, teamDTO);

		}
		return convertView;
	}

	private View initSquadPlayersList(LayoutInflater inflater,
			View convertView, TeamPlayer teamPlayer, TeamDTO teamDTO) {
		if (teamPlayer.getPlayerId() == curUserId) {
			convertView = inflater.inflate(R.layout.squard_players_user_row,
					null);
		} else {
			convertView = inflater.inflate(R.layout.squard_players_row, null);
		}

		TextView name = (TextView) convertView.findViewById(R.id.player_name);
		TextView playerStatus = (TextView) convertView
				.findViewById(R.id.player_status);

		ImageView prflPic = (ImageView) convertView
				.findViewById(R.id.mplay_profile_pic);
		
		TextView squadCaptain = (TextView) convertView
				.findViewById(R.id.squad_captain);

		name.setText(teamPlayer.getPlayerName());

		String serverProfilePicName;

		String profilePicName;

		// Type 2 means playing and type 1 means substitute; any other type leaves the layout's
		// default status text.
		if (teamPlayer.getPlayerType() == 2) {
			playerStatus.setText(context.getString(R.string.playing));
		} else if (teamPlayer.getPlayerType() == 1) {
			playerStatus.setText(context.getString(R.string.substitute));
		}
		try {
			profilePicUrlOnServer = mService.getmPlayUserDetails("profilePicUrl")
					+ "DorreTix/mPlayProfileImages/"
					+ teamPlayer.getPlayerId() + ".jpg";
		} catch (RemoteException e1) {
			profilePicUrlOnServer = null;
			e1.printStackTrace();
		}


		// Uses the same naming scheme as initTournamentJoiningPlayers, so a squad member and a
		// solo player with the same id and revision share one local file.
		if(teamPlayer.getPlayerId() > 0){
			if (teamPlayer.getPlayerId() == curUserId) {
				profilePicName = teamPlayer.getPlayerId() + ".jpg";
			} else {
				profilePicName = teamPlayer.getPlayerId() + "_"
						+ teamPlayer.getRevisionNumber() + ".jpg";
			}
			serverProfilePicName = teamPlayer.getPlayerId()+"";
		}else{
			profilePicName = "Bot" + teamPlayer.getPlayerId() + ".jpg";
			serverProfilePicName = "Bot" + teamPlayer.getPlayerId();
		}		

		if (!checkFileExists(profilePicName,"/mPlay/Profile Pictures/")) {

			if (teamPlayer.getPlayerId() != curUserId && teamPlayer.getPlayerId() >0) {
				deleteOldVersionFiles(serverProfilePicName,"/mPlay/Profile Pictures/");
			}
			prflPic.setImageResource(R.drawable.contact_icon);

			new DownloadProfileTask(context, application, mService, prflPic,
					null, null).execute(new String[] { profilePicUrlOnServer,
					profilePicName, "/mPlay/Profile Pictures/" });


		} else {

			Bitmap bm = decodeSampledBitmapForGivenFile(
					getFileURIFromPath(profilePicName,"/mPlay/Profile Pictures/").toString(), 120, 120);
			if (bm == null){
				prflPic.setImageResource(R.drawable.contact_icon);
			}else{
				prflPic.setImageBitmap(bm);
			}
		}		
		
		// The captain badge is only ever made visible, never hidden; the freshly inflated layout
		// provides the default.
		if(teamPlayer.getPlayerId() == tourney.getSquadCaptainId()){
			squadCaptain.setVisibility(View.VISIBLE);
		}		

		return convertView;
	}
	/**
	 * Removes the files for one player before a new revision is downloaded. For fileName "42" it
	 * deletes "42.jpg" and every "42_<rev>.jpg", but not "421_2.jpg", because the underscore must
	 * follow directly after the id.
	 */
	public void deleteOldVersionFiles(String fileName, String storagePath) {
		try {
			File directory = new File(mService.getmPlayUserDetails("storagePath") + storagePath);
			File[] files = directory.listFiles();
			// listFiles gives null when the directory is missing or unreadable, in which case
			// there is nothing to delete.
			if (files == null) {
				return;
			}
			for (File f : files) {
				if (f.getName().startsWith(fileName + "_") || f.getName().equals(fileName + ".jpg")) {
					f.delete();
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * The path is built from the service's storage root, the subfolder and the file name, and the
	 * result is false when the remote lookup fails or the path is not a regular file.
	 */
	public boolean checkFileExists(String fileName, String storagePath) {
		File file = null;
		try {
			file = new File(mService.getmPlayUserDetails("storagePath") + storagePath+ fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return file != null && file.isFile();
	}


	/** Empty when the lookup fails, so callers decode no bitmap and show the default icon. */
	private Uri getFileURIFromPath(String fileName, String storagePath) {
		Uri uri = Uri.EMPTY;
		try {
			uri = Uri.parse(mService.getmPlayUserDetails("storagePath")+ storagePath + fileName);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return uri;
	}


	/**
	 * Decodes in two passes: the first, with inJustDecodeBounds, reads only the image dimensions
	 * and returns no bitmap. The second decodes pixels at the sample size chosen from those
	 * dimensions, which keeps large pictures from being loaded at full size.
	 */
	public static Bitmap decodeSampledBitmapForGivenFile(String filePath,
			int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Picks the largest power of two that keeps both halved dimensions above the request. For a
	 * 1000x800 image and a 120x120 request, halves are 500 and 400; sizes 2 and 4 pass (250/200
	 * then 125/100 checked), so the result is 4 and the decoded image is 250x200.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// Images no larger than the request in either dimension are decoded at full size, with a
		// sample size of 1.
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

}

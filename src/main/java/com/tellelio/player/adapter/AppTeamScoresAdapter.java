/*
 * Binds team results to rows of rank, team name, chip gain and points, striping the rows with two
 * dark background colours by position.
 */
package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellelio.player.R;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.dto.TeamResult;

import java.util.List;

/**
 * This class binds the data to result team score recycler view elements.
 */
public class AppTeamScoresAdapter extends RecyclerView.Adapter<AppTeamScoresAdapter.MyViewHolder> {

    List<TeamResult> teamResultsList;
    /**
     * Set anew on each bind, so it only holds the last row bound.
     */
    TeamResult teamResult;
    private Context context;
    private Activity activity;
    private GameApplication application;

    public AppTeamScoresAdapter(Context context, GameApplication application, List<TeamResult> teamResultsList) {
        this.teamResultsList = teamResultsList;
        this.context = context;
        // The cast throws ClassCastException unless the context is an Activity.
        this.activity = (Activity)context;
        this.application = application;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView rank;
        TextView teamName;
        TextView chips;
        TextView points;
        LinearLayout teamScoreLayout;

        public MyViewHolder(View itemView){
            super(itemView);

            rank = (TextView)itemView.findViewById(R.id.rank);
            teamName = (TextView)itemView.findViewById(R.id.team_name);
            chips = (TextView)itemView.findViewById(R.id.chips);
            points = (TextView)itemView.findViewById(R.id.points);
            teamScoreLayout = (LinearLayout)itemView.findViewById(R.id.team_score_layout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.app_results_team_score_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // Even positions get #202020 and odd positions #191919; the colour is set on every bind
        // because holders are recycled across positions.
        if(position % 2 == 0){
            holder.teamScoreLayout.setBackgroundColor(Color.parseColor("#202020"));
        }
        else{
            holder.teamScoreLayout.setBackgroundColor(Color.parseColor("#191919"));
        }

        teamResult = teamResultsList.get(position);

        // The empty-string prefix turns each value into text, so setText does not take a number as
        // a string resource id.
        holder.rank.setText("" + teamResult.getRank());
        holder.teamName.setText("" + teamResult.getTeamName());
        holder.chips.setText("" + teamResult.getChipGain());
        holder.points.setText("" + teamResult.getPoints());
    }

    @Override
    public int getItemCount() {
        return teamResultsList.size();
    }
}

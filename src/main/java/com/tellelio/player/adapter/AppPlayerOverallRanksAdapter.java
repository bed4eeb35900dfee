/*
 * Binds a list of PlayerSessionRank entries to RecyclerView rows, one row per element in list
 * order, using the overall-results row layout. Each holder looks up its eight text views and its
 * container once, and each bind fills them from the entry at that position, with backgrounds that
 * alternate by position.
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
import com.dorretix.plugin.dto.PlayerSessionRank;

import java.util.List;

public class AppPlayerOverallRanksAdapter extends RecyclerView.Adapter<AppPlayerOverallRanksAdapter.MyViewHolder> {

    private Context context;
    private Activity activity;
    private GameApplication application;
    /**
     * Held by reference, not copied, and read directly by getItemCount and onBindViewHolder. It
     * must be non-null, and changes to it show only after the adapter is notified.
     */
    List<PlayerSessionRank> playerOverallSeatRankList;
    /**
     * Overwritten on each bind, so it holds only the last bound entry and carries nothing between
     * rows.
     */
    PlayerSessionRank playerSessionRank;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView relativeRank;
        TextView playerName;
        TextView teamName;
        TextView seatNo;
        TextView absoluteRank;
        TextView chips;
        TextView opponentAverage;
        TextView adjacentAverage;
        LinearLayout playerOverallLayout;

        /**
         * Views are looked up once here, so a recycled row is rebound without searching its layout
         * again.
         */
        public MyViewHolder(View view) {
            super(view);

            relativeRank = (TextView) view.findViewById(R.id.rel_rank);
            playerName = (TextView) view.findViewById(R.id.player_name);
            teamName = (TextView) view.findViewById(R.id.team_name);
            seatNo = (TextView) view.findViewById(R.id.seat_no);
            absoluteRank = (TextView) view.findViewById(R.id.abs_rank);
            chips = (TextView) view.findViewById(R.id.chips);
            opponentAverage = (TextView) view.findViewById(R.id.opp_avg);
            adjacentAverage = (TextView) view.findViewById(R.id.adj_chips);
            playerOverallLayout = (LinearLayout) view.findViewById(R.id.player_overall_layout);
        }
    }

    public AppPlayerOverallRanksAdapter(Context context, GameApplication application, List<PlayerSessionRank> playerOverallSeatRankList) {
        this.playerOverallSeatRankList = playerOverallSeatRankList;
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.application=application;
    }

    @Override
    public AppPlayerOverallRanksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_results_player_overall_row, parent, false);
        return new AppPlayerOverallRanksAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppPlayerOverallRanksAdapter.MyViewHolder holder, int position) {
        // The colour follows the row position, not the entry: position 0 gets #202020, position 1
        // gets #191919 and position 2 gets #202020 again.
        if(position%2==0) {
            holder.playerOverallLayout.setBackgroundColor(Color.parseColor("#202020"));
        } else {
            holder.playerOverallLayout.setBackgroundColor(Color.parseColor("#191919"));
        }
        playerSessionRank = playerOverallSeatRankList.get(position);
        
        // Each value is joined to an empty string to turn it into text, so a null name would
        // appear as the word null.
        holder.relativeRank.setText(""+playerSessionRank.getRelativeRank());
        holder.playerName.setText(""+playerSessionRank.getPlayerName());
        holder.teamName.setText(""+playerSessionRank.getTeamName());
        // A seat number of 0 is shown as a dash: seat 0 displays "-", while seat 3 displays "3".
        holder.seatNo.setText(""+ (playerSessionRank.getSeatNo() == 0 ? "-" : playerSessionRank.getSeatNo()));
        holder.absoluteRank.setText(""+playerSessionRank.getAbsoluteRank());
        holder.chips.setText(""+playerSessionRank.getChips());
        holder.opponentAverage.setText(""+playerSessionRank.getOpponentAvg());
        holder.adjacentAverage.setText(""+playerSessionRank.getAdjustedChips());
    }

    @Override
    public int getItemCount() {
        return playerOverallSeatRankList.size();
    }
}

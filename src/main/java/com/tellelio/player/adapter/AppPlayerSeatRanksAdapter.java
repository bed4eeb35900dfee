/*
 * Binds a list of PlayerSeatRank entries to RecyclerView rows, one per element in list order,
 * using the seat-results row layout. Each holder looks up its five text views and its container
 * once, and each bind fills them from the entry at that position, with backgrounds that alternate
 * by position parity.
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
import com.dorretix.plugin.dto.PlayerSeatRank;

import java.util.List;

public class AppPlayerSeatRanksAdapter extends RecyclerView.Adapter<AppPlayerSeatRanksAdapter.MyViewHolder> {

    private Context context;
    private Activity activity;
    private GameApplication application;
    /**
     * Held by reference; it must be non-null, and its size is the row count.
     */
    List<PlayerSeatRank> playerSeatRankList;
    /**
     * Reused on every bind, so it holds only the most recently bound entry.
     */
    PlayerSeatRank playerSeatRank;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView relativeRank;
        TextView playerName;
        TextView teamName;
        TextView chips;
        TextView absoluteRank;
        LinearLayout playerSeatLayout;

        public MyViewHolder(View view) {
            super(view);

            relativeRank = (TextView) view.findViewById(R.id.rel_rank);
            playerName = (TextView) view.findViewById(R.id.player_name);
            teamName = (TextView) view.findViewById(R.id.team_name);
            chips = (TextView) view.findViewById(R.id.chips);
            absoluteRank = (TextView) view.findViewById(R.id.abs_rank);
            playerSeatLayout = (LinearLayout) view.findViewById(R.id.player_seat_layout);
        }
    }

    public AppPlayerSeatRanksAdapter(Context context, GameApplication application, List<PlayerSeatRank> playerSeatRankList) {
        this.playerSeatRankList = playerSeatRankList;
        this.context = context;
        // Throws ClassCastException unless the context passed in is an Activity.
        this.activity = (Activity) context;
        this.application=application;
    }

    @Override
    public AppPlayerSeatRanksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_results_player_seat_row, parent, false);
        return new AppPlayerSeatRanksAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(AppPlayerSeatRanksAdapter.MyViewHolder holder, int position) {
        // Even positions get #202020 and odd ones get #191919, so rows 0, 1 and 2 go dark, darker,
        // dark, whatever entry they show.
        if(position%2==0) {
            holder.playerSeatLayout.setBackgroundColor(Color.parseColor("#202020"));
        } else {
            holder.playerSeatLayout.setBackgroundColor(Color.parseColor("#191919"));
        }
        playerSeatRank = playerSeatRankList.get(position);

        // Unlike the overall adapter, these rows show no seat number, so there is no zero-to-dash
        // step; values become text by joining them to an empty string.
        holder.relativeRank.setText(""+playerSeatRank.getRelativeRank());
        holder.playerName.setText(""+playerSeatRank.getPlayerName());
        holder.teamName.setText(""+playerSeatRank.getTeamName());
        holder.chips.setText(""+playerSeatRank.getChips());
        holder.absoluteRank.setText(""+playerSeatRank.getAbsoluteRank());
    }

    @Override
    public int getItemCount() {
        return playerSeatRankList.size();
    }
}

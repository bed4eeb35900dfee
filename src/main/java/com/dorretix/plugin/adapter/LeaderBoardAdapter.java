package com.dorretix.plugin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorretix.plugin.R;
import com.dorretix.plugin.common.GameApplication;
import com.dorretix.plugin.common.PZIRemote;
import com.dorretix.plugin.dto.LeaderBoardData;

import java.util.List;

/**
 * Binds each LeaderBoardData to a leader_board_row view with rank, name, rating and rated hands.
 * Rows alternate in colour; the row of the given userId (the signed-in player) is highlighted.
 */
public class LeaderBoardAdapter extends RecyclerView.Adapter<LeaderBoardAdapter.MyViewHolder> {

    List<LeaderBoardData> leaderBoardDataList;
    PZIRemote mService;
    int userId;
    private Context context;
    private Activity activity;
    private GameApplication application;

    public LeaderBoardAdapter(Context context, GameApplication application, PZIRemote mService, List<LeaderBoardData> leaderBoardDataList, int userId) {
        this.leaderBoardDataList = leaderBoardDataList;
        this.mService = mService;
        this.context = context;
        this.activity = (Activity) context;
        this.application = application;
        this.userId = userId;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.leader_board_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LeaderBoardData leaderBoardData = leaderBoardDataList.get(position);
        if (leaderBoardData.getUserId() == userId) {
            holder.leaderBoardRowLayout.setBackgroundColor(Color.parseColor("#2996d7"));
        } else if (position % 2 == 0) {
            holder.leaderBoardRowLayout.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.leaderBoardRowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
        }
        holder.rank.setText(leaderBoardData.getRank() + "");
        holder.name.setText(leaderBoardData.getUserName());
        holder.rating.setText(leaderBoardData.getRating() + "");
        holder.hands.setText(context.getString(R.string.adapter_hands_count, leaderBoardData.getTotalRatedHands()));
    }

    @Override
    public int getItemCount() {
        return leaderBoardDataList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout leaderBoardRowLayout;
        TextView rank, name, rating, hands;

        public MyViewHolder(View itemView) {
            super(itemView);

            leaderBoardRowLayout = (LinearLayout) itemView.findViewById(R.id.leader_board_row_layout);
            rank = (TextView) itemView.findViewById(R.id.leader_board_rank);
            name = (TextView) itemView.findViewById(R.id.leader_board_name);
            rating = (TextView) itemView.findViewById(R.id.leader_board_rating);
            hands = (TextView) itemView.findViewById(R.id.leader_board_hands);
        }
    }
}

/*
 * Holds a list of BotTourney and renders one row per bot session. onCreateViewHolder inflates a
 * row and looks up its views once; onBindViewHolder fills them for a position, converting the
 * session date between two patterns and formatting the counts through string resources. Row
 * shading alternates by position, and a tap anywhere on the row is passed to the hosting activity
 * with that position.
 */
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
import com.dorretix.plugin.dto.BotTourney;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Binds each BotTourney (one bot session) to a bot_tourney_row view with alternating row colours.
 * The context must implement BotTournamentAdapterCallBack: a row tap calls clickedOnPlayButton.
 */
public class BotTournamentAdapter extends RecyclerView.Adapter<BotTournamentAdapter.MyViewHolder> {

    List<BotTourney> botTourneyList;
    PZIRemote mService;
    /**
     * Parses the incoming date pattern; sdfOutPut formats it as day/month/two-digit year.
     */
    SimpleDateFormat sdf;
    SimpleDateFormat sdfOutPut;
    private Context context;
    private Activity activity;
    private GameApplication application;

    public BotTournamentAdapter(Context context, GameApplication application, PZIRemote mService, List<BotTourney> botTourneyList) {
        this.botTourneyList = botTourneyList;
        this.mService = mService;
        this.context = context;
        // The context must be an Activity, or construction throws ClassCastException; it must also
        // implement BotTournamentAdapterCallBack, or a row tap throws.
        this.activity = (Activity) context;
        this.application = application;
        // Session dates arrive as "pDate" in this pattern, as BotResultsActivity reads them.
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdfOutPut = new SimpleDateFormat("dd/MM/yy");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bot_tourney_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Even positions are #212121 and odd positions #2f2f2f; both branches set it because rows
        // are reused.
        if (position % 2 == 0) {
            holder.botTourneyRowLayout.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.botTourneyRowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
        }
        BotTourney botTourney = botTourneyList.get(position);
        holder.botName.setText(botTourney.getBotName());
        // The raw date is set first so that it stays visible when parsing fails and the formatted
        // text is never set.
        holder.date.setText(botTourney.getDate());
        try {
            holder.date.setText(sdfOutPut.format(sdf.parse(botTourney.getDate())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Counts go through string resources, which also avoids setText treating an int as a
        // resource id.
        holder.hands.setText(context.getString(R.string.adapter_hands_count, botTourney.getNoOfHands()));
        holder.chipDiff.setText(context.getString(R.string.adapter_bot_tourney_chips, botTourney.getChipDiff()));
        holder.score.setText(context.getString(R.string.adapter_bot_tourney_score, botTourney.getScore()));

        // The whole row is the click target, and the listener is replaced on every bind so it
        // reports the current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BotTournamentAdapterCallBack) activity).clickedOnPlayButton(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return botTourneyList.size();
    }

    public interface BotTournamentAdapterCallBack {
        public void clickedOnPlayButton(int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout botTourneyRowLayout;
        TextView botName, date, hands, chipDiff, score;

        public MyViewHolder(View itemView) {
            super(itemView);

            botTourneyRowLayout = (LinearLayout) itemView.findViewById(R.id.bot_tourney_row_layout);
            botName = (TextView) itemView.findViewById(R.id.bot_tourney_bot_name);
            date = (TextView) itemView.findViewById(R.id.bot_tourney_date);
            hands = (TextView) itemView.findViewById(R.id.bot_tourney_hands);
            chipDiff = (TextView) itemView.findViewById(R.id.bot_tourney_chip_diff);
            score = (TextView) itemView.findViewById(R.id.bot_tourney_score);
        }
    }
}

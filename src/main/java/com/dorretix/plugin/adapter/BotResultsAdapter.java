/*
 * Holds a list of BotHandResult and renders one row per hand. RecyclerView calls
 * onCreateViewHolder to inflate a row and look up its views once, then onBindViewHolder to fill
 * them for a position. Row shading alternates by position and the chip colour follows the hand's
 * winner status. The replay tap is passed back to the hosting activity with the bound position.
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
import com.dorretix.plugin.dto.BotHandResult;

import java.util.List;

/**
 * Binds each hand of a bot session to a bot_result_row view: the player's, the bot's and the
 * community cards and the chips won or lost. The context must implement BotResultsAdapterCallBack:
 * a tap on the replay link calls clickedOnReplayLink.
 */
public class BotResultsAdapter extends RecyclerView.Adapter<BotResultsAdapter.MyViewHolder> {

    List<BotHandResult> botHandResultList;
    PZIRemote mService;
    private Context context;
    private Activity activity;
    private GameApplication application;

    public BotResultsAdapter(Context context, GameApplication application, PZIRemote mService, List<BotHandResult> botHandResultList) {
        this.botHandResultList = botHandResultList;
        this.mService = mService;
        this.context = context;
        // The cast requires the context to be an Activity, otherwise construction throws
        // ClassCastException; the same object must also implement BotResultsAdapterCallBack, or a
        // replay tap throws.
        this.activity = (Activity) context;
        this.application = application;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bot_result_row, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Even positions get the darker shade and odd ones the lighter: position 0 is #212121,
        // position 1 is #2f2f2f. Both branches set it because rows are reused.
        if (position % 2 == 0) {
            holder.botResultRowLayout.setBackgroundColor(Color.parseColor("#212121"));
        } else {
            holder.botResultRowLayout.setBackgroundColor(Color.parseColor("#2f2f2f"));
        }
        BotHandResult botHandResult = botHandResultList.get(position);
        // The serial number is formatted into a string resource rather than shown bare.
        holder.handNo.setText(context.getString(R.string.adapter_bot_result_hand, botHandResult.getSerialNo()));
        holder.playerCards.setText(botHandResult.getPlayerHoleCard1() + " " + botHandResult.getPlayerHoleCard2());
        holder.botCards.setText(botHandResult.getBotHoleCard1() + " " + botHandResult.getBotHoleCard2());
        holder.communityCards.setText(botHandResult.getCommunityCard1() + " " + botHandResult.getCommunityCard2() + " "
                + botHandResult.getCommunityCard3() + " " + botHandResult.getCommunityCard4() + " "
                + botHandResult.getCommunityCard5());
        // Appending "" turns the number into text; calling setText with an int would treat it as a
        // resource id.
        holder.chipsGain.setText(botHandResult.getChipsGain() + "");
        // Both branches set a colour because holders are recycled.
        if (botHandResult.isWinnerStatus()) {
            holder.chipsGain.setTextColor(Color.parseColor("#4caf50"));
        } else {
            holder.chipsGain.setTextColor(Color.parseColor("#d2335c"));
        }

        // A fresh listener is set on every bind because holders are reused; it reports the
        // position captured at bind time.
        holder.replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BotResultsAdapterCallBack) activity).clickedOnReplayLink(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return botHandResultList.size();
    }

    public interface BotResultsAdapterCallBack {
        public void clickedOnReplayLink(int position);
    }

    /**
     * The views are found once per inflated row, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout botResultRowLayout;
        TextView handNo, playerCards, botCards, communityCards, chipsGain, replay;

        public MyViewHolder(View itemView) {
            super(itemView);

            botResultRowLayout = (LinearLayout) itemView.findViewById(R.id.bot_result_row_layout);
            handNo = (TextView) itemView.findViewById(R.id.bot_result_hand_no);
            playerCards = (TextView) itemView.findViewById(R.id.bot_result_player_cards);
            botCards = (TextView) itemView.findViewById(R.id.bot_result_bot_cards);
            communityCards = (TextView) itemView.findViewById(R.id.bot_result_community_cards);
            chipsGain = (TextView) itemView.findViewById(R.id.bot_result_chips_gain);
            replay = (TextView) itemView.findViewById(R.id.bot_result_replay);
        }
    }
}

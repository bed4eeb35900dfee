/*
 * Fills a ListView with news items, showing each one's title and date in a row inflated from
 * app_update_list_item.
 */
package com.tellelio.player.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tellelio.player.R;
import com.tellelio.player.dto.News;

import java.util.List;

/**
 * This class binds data to the updates list view elements.
 */
public class AppUpdatesAdapter extends BaseAdapter  {
    List<News> newsList;
    News news;
    private Context context;
    private Activity activity;

    public AppUpdatesAdapter(Context context, List<News> newsList){
        this.context = context;
        this.activity = (Activity)context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the News object, and getItemId below returns 0
        // for every row.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = new View(context);
        // A new row is inflated on every call with no parent, so convertView is never reused and
        // the View created on the line above is replaced.
        rowView = inflater.inflate(R.layout.app_update_list_item, null);

        news = newsList.get(position);

        TextView newsHeader = (TextView)rowView.findViewById(R.id.news_header);
        TextView newsDate = (TextView)rowView.findViewById(R.id.news_date);

        newsHeader.setText(news.getTitle());
        // The date is shown exactly as getDate returns it, with no formatting here.
        newsDate.setText(news.getDate());

        return rowView;
    }
}

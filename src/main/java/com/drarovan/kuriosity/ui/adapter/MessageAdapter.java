/*
 * Shows a list of messages, each a map with title, content, read and pubDate values, in a
 * ListView. Rows reuse a tagged ViewHolder. Each row's colours depend on the read flag, and its
 * time is pubDate reformatted for display.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MessageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HashMap<String, Object>> data;

    public MessageAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the given list by reference and redraws every row.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Returns null for every position, and getItemId returns 0, so callers get row data only
     * through the list the adapter was given.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row view is inflated only when none is given to recycle. Its holder travels in the
        // tag, so recycled rows reuse the looked-up views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, null);
            viewHolder.message_title_Txt = (TextView) convertView.findViewById(R.id.message_title_Txt);
            viewHolder.message_time_Txt = (TextView) convertView.findViewById(R.id.message_time_Txt);
            viewHolder.message_content_Txt = (TextView) convertView.findViewById(R.id.message_content_Txt);
            viewHolder.message_back = (LinearLayout) convertView.findViewById(R.id.message_back);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Boolean.valueOf is true only for the text "true" in any case. Read rows get a light grey
        // background and grey text, and any other value gets white with black text. Both branches
        // set all three colours, so a recycled row never keeps the previous row's look.
        if (Boolean.valueOf(data.get(position).get("read").toString())) {
            viewHolder.message_back.setBackgroundColor(Color.parseColor("#fafafa"));
            viewHolder.message_title_Txt.setTextColor(Color.parseColor("#6c6c6c"));
            viewHolder.message_content_Txt.setTextColor(Color.parseColor("#6c6c6c"));
        } else {
            viewHolder.message_back.setBackgroundColor(Color.parseColor("#ffffff"));
            viewHolder.message_title_Txt.setTextColor(Color.parseColor("#000000"));
            viewHolder.message_content_Txt.setTextColor(Color.parseColor("#000000"));
        }

        viewHolder.message_title_Txt.setText(data.get(position).get("title").toString());
        viewHolder.message_content_Txt.setText(data.get(position).get("content").toString());

        // pubDate is parsed as year-month-day, a literal T, then hours, minutes and seconds. It is
        // written back out with dots between the date parts and without seconds.
        // DateFormat.parse(String) can stop before the end of the text, so trailing text after the
        // seconds does not cause a failure.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date pubDate = null;
        try {
            pubDate = sdf.parse(data.get(position).get("pubDate").toString());
            viewHolder.message_time_Txt.setText(simpleDateFormat.format(pubDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    class ViewHolder {
        TextView message_title_Txt, message_time_Txt, message_content_Txt;
        LinearLayout message_back;
    }

}

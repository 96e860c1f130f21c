/*
 * Lists collected articles in a ListView from a list of maps. Each map's "img" is appended to
 * UrlVO.IMG for the picture; "title" and "designer" fill the two texts. update swaps in a new list
 * and redraws.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.UrlVO;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/** Collected articles: picture, title and designer of each. */
public class Article_Adapter extends BaseAdapter {
    private final Context context;
    /**
     * May be null, which gives an empty list; update replaces it.
     */
    private ArrayList<HashMap<String, Object>> list;

    public Article_Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list itself rather than a copy, then tells the ListView to redraw.
     */
    public void update(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A recycled row is reused; a new one is inflated with the parent's layout parameters
            // but not attached, as ListView requires.
            view = LayoutInflater.from(context).inflate(R.layout.item_article, parent, false);
        }
        // Any missing key turns into the text "null" through String.valueOf and string
        // concatenation, not an exception.
        HashMap<String, Object> map = list.get(position);
        ((SimpleDraweeView) view.findViewById(R.id.article_img)).setImageURI(Uri.parse(UrlVO.IMG + map.get("img")));
        ((TextView) view.findViewById(R.id.article_title)).setText(String.valueOf(map.get("title")));
        ((TextView) view.findViewById(R.id.article_designer)).setText(String.valueOf(map.get("designer")));
        return view;
    }
}

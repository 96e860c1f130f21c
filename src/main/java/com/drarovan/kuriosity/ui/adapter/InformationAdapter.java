/*
 * Shows a product's information rows in a ListView, one String array per row. Element 0 is the
 * heading and element 1 its value; the list is fixed at construction.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovan.kuriosity.R;

import java.util.ArrayList;

/** A product's information rows, each a heading and its value. */
public class InformationAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Every array needs at least two elements, because getView reads indexes 0 and 1.
     */
    private final ArrayList<String[]> list;

    public InformationAdapter(Context context, ArrayList<String[]> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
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
        // A recycled row is reused; only the two texts are set again.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_information, parent, false);
        }
        ((TextView) view.findViewById(R.id.information_name)).setText(list.get(position)[0]);
        ((TextView) view.findViewById(R.id.information_value)).setText(list.get(position)[1]);
        return view;
    }
}

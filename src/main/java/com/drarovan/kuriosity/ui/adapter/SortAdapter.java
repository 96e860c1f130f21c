/*
 * Shows an alphabetically sorted list with section headers for a side letter bar.
 * getSectionForPosition gives a row's first letter as a char code, and getPositionForSection finds
 * the first row with that letter. getView shows a row's letter header only when the row is that
 * first row. type chooses which picture field a row loads.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.model.Bean.SortModel;
import com.drarovan.kuriosity.util.UrlVO;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Designers or brands sorted A to Z: the first row of each letter shows the letter above it, and
 * getPositionForSection finds that row for the side bar. type names what the rows are: a designer
 * shows its picture, a brand its logo.
 */
public class SortAdapter<T extends SortModel> extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<T> list;
    /**
     * "designer" loads getImg; any other value loads getLogo.
     */
    final String type;

    public SortAdapter(Context context, List<T> list, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    public void updateListView(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
        }
        T model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        // The header shows only on the first row of its letter. With letters A, A, B, rows 0 and 2
        // show a header, since section 'A' (65) maps back to row 0 and 'B' (66) to row 2.
        catalog.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        catalog.setText(model.getSortLetters());
        ((TextView) view.findViewById(R.id.sort_name)).setText(model.getName());
        String picture = type.equals("designer") ? model.getImg() : model.getLogo();
        ((SimpleDraweeView) view.findViewById(R.id.sort_img)).setImageURI(Uri.parse(UrlVO.IMG + picture));
        return view;
    }

    @Override
    public Object[] getSections() {
        // No section objects are supplied; the side bar finds rows through getPositionForSection
        // instead.
        return null;
    }

    /** The first row whose letter is section, or -1. */
    @Override
    public int getPositionForSection(int section) {
        // Linear scan from the top, so the first matching row wins; the first letter is uppercased
        // before it is compared with section.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The first character of the row's letters as an int, such as 65 for "A".
        return list.get(position).getSortLetters().charAt(0);
    }
}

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
import com.drarovan.kuriosity.model.Bean.BrandModel;
import com.drarovan.kuriosity.util.UrlVO;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Brands sorted A to Z: the first row of each letter shows the letter above it, and
 * getPositionForSection finds that row for the side bar.
 */
public class BrandAdapter extends BaseAdapter implements SectionIndexer {
    private final Context context;
    private List<BrandModel> list;

    public BrandAdapter(Context context, List<BrandModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<BrandModel> list) {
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
            view = LayoutInflater.from(context).inflate(R.layout.item_sort, parent, false);
        }
        BrandModel model = list.get(position);
        TextView catalog = (TextView) view.findViewById(R.id.catalog);
        catalog.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
        catalog.setText(model.getSortLetters());
        ((TextView) view.findViewById(R.id.sort_name)).setText(model.getName());
        ((SimpleDraweeView) view.findViewById(R.id.sort_img)).setImageURI(Uri.parse(UrlVO.IMG + model.getLogo()));
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /** The first row whose letter is section, or -1. */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }
}

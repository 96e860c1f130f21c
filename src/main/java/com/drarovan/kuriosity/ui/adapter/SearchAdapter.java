/*
 * Shows search hits in a RecyclerView from a list of maps: "logo" is appended to UrlVO.IMG for the
 * picture and "name" is the label. A tap passes the row's "id", as a string, to the registered
 * listener. setData swaps the list and redraws.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.UrlVO;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

/** The brands or designers that a search found, in a row; a tap hands on the entry's id. */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {
    /**
     * Called with the tapped row's view and the row's "id" value as text.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, String id);
    }

    private final Context context;
    private ArrayList<HashMap<String, Object>> list;
    /**
     * Null until set; taps are ignored while it is null.
     */
    private OnItemClickLitener listener;

    public SearchAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference itself and redraws every row.
     */
    public void setData(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The final map is captured by the click lambda, so a tap reports the entry bound to the
        // row at that time.
        final HashMap<String, Object> map = list.get(position);
        holder.img.setImageURI(Uri.parse(UrlVO.IMG + map.get("logo")));
        holder.name.setText(String.valueOf(map.get("name")));
        holder.itemView.setOnClickListener(v -> {
            // The listener is read when the tap happens, so one set after binding still receives
            // taps.
            if (listener != null) listener.onItemClick(v, map.get("id").toString());
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView img;
        final TextView name;

        ViewHolder(View view) {
            super(view);
            img = (SimpleDraweeView) view.findViewById(R.id.search_img);
            name = (TextView) view.findViewById(R.id.search_name);
        }
    }
}

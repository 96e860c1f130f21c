/*
 * Lists invitation records in a ListView, one row per RecordsBean showing the invitee's phone
 * number and the reward received. When rule__style is 1 the reward text names a coupon; otherwise
 * it shows a Kcoin amount.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.model.Bean.RecordsBean;

import java.util.List;

public class InvitationAdapter extends BaseAdapter {
    Context context;
    List<RecordsBean> data;

    public InvitationAdapter(Context context, List<RecordsBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the given list by reference and redraws the rows from it.
     */
    public void setData(List<RecordsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A row view is inflated only when none is given to recycle. Its holder travels in the
        // view's tag, so reused rows skip the findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invitation, null);
            viewHolder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);

            viewHolder.desc_tv = (TextView) convertView.findViewById(R.id.desc_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.phone_tv.setText(data.get(position).getInvitee__phone());
        // A rule__style of 1 shows the coupon name after the fixed prefix. Any other value shows
        // the Kcoin number followed by "K币", for example 50 gives "…50K币".
        if (data.get(position).getRule__style() == 1) {
            viewHolder.desc_tv.setText("已注册，获得" + data.get(position).getCoupon__name());
        } else {
            viewHolder.desc_tv.setText("已注册，获得" + data.get(position).getKcoin() + "K币");
        }
        return convertView;
    }

    class ViewHolder {
        TextView phone_tv, desc_tv;
    }
}

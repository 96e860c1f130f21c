/*
 * Lists orders in a ListView, one row per order, showing its code, total price, a status text and
 * a nested list of the order's brand groups. For each row, getView parses the "orderdata" JSON
 * into brand maps, passes them to an Order2_Adapter in a MyListView, and sizes that list to its
 * full content. A transparent image laid over the nested list, sized to the same height, takes
 * taps and opens OrderDetailActivity with the order's "id", launched from the fragment's activity.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;
import com.drarovan.kuriosity.ui.order_fragment.CompleteFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CompleteAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> data;
    private CompleteFragment completeFragment;
    private Context context;
    private ArrayList<HashMap<String, Object>> brandList;
    private Json json = new Json();
    private String[] brandkey = new String[]{"microbrand", "code", "price", "microbrand__name", "id", "goodsdata"};


    /**
     * The fragment is used only to reach its activity when a row is tapped, so it must be attached
     * at that point.
     */
    public CompleteAdapter(CompleteFragment completeFragment, Context context, ArrayList<HashMap<String, Object>> data) {
        this.completeFragment = completeFragment;
        this.context = context;
        this.data = data;
    }

    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused through the view's tag. A fresh view stores its holder and a recycled
        // one returns it, so view lookups run once per view.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.order_complete_item, null);
            viewHolder.order_no_tv = (TextView) convertView.findViewById(R.id.order_no_tv);
            viewHolder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
            viewHolder.pay_money_tv = (TextView) convertView.findViewById(R.id.pay_money_tv);
            viewHolder.listView = (MyListView) convertView.findViewById(R.id.listview);
            viewHolder.listview_img = (ImageView) convertView.findViewById(R.id.listview_img);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // "state" must be an Integer. Codes 3, 4 and 5 share one label, and codes outside 1 to 8
        // set no text.
        switch ((int) data.get(position).get("state")) {
            case 1:
                viewHolder.state_tv.setText("待付款");
                break;
            case 2:
                viewHolder.state_tv.setText("备货中");
                break;
            case 3:
                viewHolder.state_tv.setText("已取消");
                break;
            case 4:
                viewHolder.state_tv.setText("已取消");
                break;
            case 5:
                viewHolder.state_tv.setText("已取消");
                break;
            case 6:
                viewHolder.state_tv.setText("已发货");
                break;
            case 7:
                viewHolder.state_tv.setText("已完成");
                break;
            case 8:
                viewHolder.state_tv.setText("已签收");
                break;
        }
        // A missing "orderdata" leaves an empty brand list, so the nested list shows nothing. Each
        // brand map takes the fields named in brandkey.
        brandList = new ArrayList<>();
        Object orderdata = data.get(position).get("orderdata");
        if (orderdata != null) {
            brandList = json.getnotitleJSONArray(brandList, orderdata.toString(), brandkey);
        }
        viewHolder.listView.setAdapter(new Order2_Adapter(context, brandList));
        // Sizes the nested list to all of its children and turns off its focus, so it does not
        // take focus from the outer row.
        StaticData.setListViewHeightBasedOnChildren(context, viewHolder.listView);
        viewHolder.listView.setFocusable(false);
        // A fully transparent drawable lets the products show through while the image still takes
        // taps. Its height is read after the adapter is set, so the image covers the whole nested
        // list.
        ColorDrawable colorDrawab = new ColorDrawable(Color.argb(0, 0, 0, 0));
        viewHolder.listview_img.setImageDrawable(colorDrawab);
        ViewGroup.LayoutParams lp1 = viewHolder.listview_img.getLayoutParams();
        lp1.height = StaticData.getListViewHeightBasedOnChildren(context, viewHolder.listView);
        viewHolder.listview_img.setLayoutParams(lp1);

        viewHolder.order_no_tv.setText(data.get(position).get("code").toString());
        // The total is shown with two decimals, so "120.5" becomes "总价: ￥120.50".
        viewHolder.pay_money_tv.setText(new StringBuffer().append("总价: ").append("￥").append(String.format("%.2f", Double.valueOf(data.get(position).get("price").toString()))) + "");
        viewHolder.listview_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).get("id").toString());
                intent.setClass(completeFragment.getActivity(), OrderDetailActivity.class);
                completeFragment.getActivity().startActivity(intent);
            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView order_no_tv, state_tv, pay_money_tv;
        MyListView listView;
        ImageView listview_img;
    }
}

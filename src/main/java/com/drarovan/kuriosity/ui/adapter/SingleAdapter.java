/*
 * Shows coupons as rows with a title, a description built from the coupon style and a radio
 * button, and tracks one chosen row. setSelectedIndex records the chosen position and arms a
 * one-time toggle that getView applies when it next draws that row. Choosing the same index again
 * therefore flips it off and on. update swaps the list and redraws.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

import java.util.ArrayList;
import java.util.HashMap;

public class SingleAdapter extends BaseAdapter{

    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    /**
     * -1 means no row is chosen; no position matches it, so every row draws unchecked.
     */
    private int selectedIndex = -1;
    /** Whether the selected row shows checked, and whether it is still to be inverted on its next draw. */
    private boolean checked, invert;

    public SingleAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data=data;
    }

    //更新选中项
    public void setSelectedIndex(int ind) {
        // A newly chosen row starts unchecked so its toggle turns it on; re-choosing the same row
        // keeps checked so the toggle clears it, e.g. setSelectedIndex(2) twice draws row 2
        // checked, then unchecked.
        if (ind != selectedIndex) checked = false;
        selectedIndex = ind;
        // Set before notifyDataSetChanged so the redraw it triggers performs the toggle.
        invert = true;
        notifyDataSetChanged();
    }

    public void update(ArrayList<HashMap<String, Object>> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and reused through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.coupons_item_layout, null);
            viewHolder.coupons_item = (LinearLayout) convertView.findViewById(R.id.coupons_item);
            //设备适配
            StaticData.linearlayoutnowscale(viewHolder.coupons_item, 0, 120);
            viewHolder.coupons_title_tv = (TextView) convertView.findViewById(R.id.coupons_title_tv);
            viewHolder.coupons_describe_tv = (TextView) convertView.findViewById(R.id.coupons_describe_tv);
            viewHolder.mCheckBox = (RadioButton) convertView.findViewById(R.id.mCheckBox);
            //设备适配
            StaticData.radiobuttonnowscale(viewHolder.mCheckBox,30,30);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //优惠券标题
        viewHolder.coupons_title_tv.setText(data.get(i).get("coupon__name").toString());
        // coupon__style must be a boxed Integer and styles outside 1 to 9 set no description.
        // Styles 1, 2 and 4 start with the brand name, 5 and 6 with the product name, 1 shows
        // coupon__goodsnum, and 2, 7 and 8 show coupon__top_money, e.g. style 7 with 200 reads
        // 全场单笔消费满200元可使用.
        switch ((int)data.get(i).get("coupon__style")){
            case 1:
                viewHolder.coupons_describe_tv.setText(data.get(i).get("coupon__microbrand__name").toString() +
                        "买满"+ data.get(i).get("coupon__goodsnum").toString() +"件商品可使用");
                break;
            case 2:
                viewHolder.coupons_describe_tv.setText(data.get(i).get("coupon__microbrand__name").toString() +
                        "单笔消费满"+ data.get(i).get("coupon__top_money").toString() +"元可使用");
                break;
            case 3:
                viewHolder.coupons_describe_tv.setText("全场使用");
                break;
            case 4:
                viewHolder.coupons_describe_tv.setText(data.get(i).get("coupon__microbrand__name").toString() + "购买任何商品均可抵用");
                break;
            case 5:
                viewHolder.coupons_describe_tv.setText(data.get(i).get("coupon__goods__product__name").toString() + "单品享受折扣优惠");
                break;
            case 6:
                viewHolder.coupons_describe_tv.setText(data.get(i).get("coupon__goods__product__name").toString() + "单品享受抵扣优惠");
                break;
            case 7:
                viewHolder.coupons_describe_tv.setText("全场单笔消费满"+ data.get(i).get("coupon__top_money").toString() +"元可使用");
                break;
            case 8:
                viewHolder.coupons_describe_tv.setText("多品牌满"+ data.get(i).get("coupon__top_money").toString() +"元可使用");
                break;
            case 9:
                viewHolder.coupons_describe_tv.setText("多品牌抵用券");
                break;
        }


        // The selected row inverts its state once per setSelectedIndex, so a tap on the checked
        // row clears it, and a later redraw keeps what it shows. Every other row is cleared, so
        // at most one row shows checked.
        if (selectedIndex == i) {
            // invert stays set until the selected row is actually drawn, so a toggle armed while
            // that row is off screen waits for it.
            if (invert) {
                checked = !checked;
                invert = false;
            }
            viewHolder.mCheckBox.setChecked(checked);
        } else {
            // Clearing every other row matters because a recycled view may still hold a checked
            // state from an earlier row.
            viewHolder.mCheckBox.setChecked(false);
        }
        return convertView;
    }


    class ViewHolder {
        LinearLayout coupons_item;//优惠券布局
        TextView coupons_title_tv;//标题
        TextView coupons_describe_tv;//描述
        RadioButton mCheckBox;
    }
}

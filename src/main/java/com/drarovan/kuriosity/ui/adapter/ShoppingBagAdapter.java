/*
 * Lists shopping-bag groups in a ListView: each row shows a group's name and a check box and nests
 * a MyListView of that group's goods. getView passes the group's goods text to the Json helper
 * with the cart keys and gives the result to a new BagAdapter on every call. The isedit flag is
 * handed to each BagAdapter as it is created, so setedit only affects rows drawn after it.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingBagAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds only the BagAdapter made by the latest getView call; each nested list keeps its own
     * adapter.
     */
    private BaseAdapter adapter;
    private boolean isedit;
    private ArrayList<HashMap<String,Object>> data;

    public ShoppingBagAdapter(Context context, boolean isedit, ArrayList<HashMap<String,Object>> data) {
        this.context = context;
        this.isedit = isedit;
        this.data = data;
    }

    //更新数据
    public void update(ArrayList<HashMap<String,Object>> data){
        this.data = data;
        this.notifyDataSetChanged();
    }

    //是否可编辑
    public void setedit(boolean isedit){
        this.isedit = isedit;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shoppingbag_item, null);
            viewHolder.shoppingbag_select_btn = (CheckBox) convertView.findViewById(R.id.shoppingbag_select_btn);
            viewHolder.shoppingbag_brand_Txt = (TextView) convertView.findViewById(R.id.shoppingbag_brand_Txt);
            viewHolder.shoppingbag_listview = (MyListView) convertView.findViewById(R.id.shoppingbag_listview);
            //设备适配
            StaticData.buttonnowscale(viewHolder.shoppingbag_select_btn, 100, 90);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each group map must carry name and goods, or toString throws NullPointerException.
        viewHolder.shoppingbag_brand_Txt.setText(data.get(i).get("name").toString());

        ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
        // Keys passed with the group's goods text; the maps built from them are what BagAdapter
        // receives.
        String[] cartKey = {"goods", "goods__product__name", "goods__price", "pic", "num","goods__size"};
        Json jsonGet = new Json();
        list = jsonGet.getnotitleJSONArray(list, data.get(i).get(
                "goods").toString(), cartKey);

        // isedit is read at this moment, so a later setedit reaches this row only when it is drawn
        // again.
        adapter = new BagAdapter(context, isedit, list);
        viewHolder.shoppingbag_listview.setAdapter(adapter);
        return convertView;
    }

    class ViewHolder {
        CheckBox shoppingbag_select_btn;// 全选按钮
        TextView shoppingbag_brand_Txt;// 品牌名称
        MyListView shoppingbag_listview;// 商品列表
    }

}

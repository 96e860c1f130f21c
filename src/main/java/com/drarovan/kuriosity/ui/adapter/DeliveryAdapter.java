/*
 * Shows one row per order, with the order code, a state label, the total price and a nested list
 * of the order's items, which is built from the row's "orderdata" JSON and shown through an
 * Order2_Adapter. A transparent image is laid over the nested list at that list's height, so
 * tapping anywhere on the items opens OrderDetailActivity with the order's id, started from the
 * activity of the DeliveryFragment passed to the constructor. update swaps in a new order list and
 * redraws every row.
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
import com.drarovan.kuriosity.ui.order_fragment.DeliveryFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class DeliveryAdapter extends BaseAdapter{

    private Context context;
    private Json json = new Json();
    /**
     * Each map is one order; getView reads its "state", "orderdata", "code", "true_price" and "id"
     * entries.
     */
    private ArrayList<HashMap<String,Object>> data; //订单列表
    /**
     * Rebuilt on every getView call, so it only holds the items of the row drawn last; each row's
     * Order2_Adapter keeps its own reference to the list it was given.
     */
    private ArrayList<HashMap<String,Object>> brandList; //品牌的列表
    /**
     * Keys handed to Json when turning one order's "orderdata" string into brandList.
     */
    private String[] brandkey={"microbrand","code","price","microbrand__name","id","goodsdata"}; //品牌的key
    private DeliveryFragment deliveryFragment;

    public DeliveryAdapter(DeliveryFragment deliveryFragment,Context context,ArrayList<HashMap<String,Object>> data) {
        this.deliveryFragment = deliveryFragment;
        this.context=context;
        this.data = data;
    }

    //更新
    public void update(ArrayList<HashMap<String,Object>> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows instead of throwing.
        return data==null?0:data.size();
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
        ViewHolder viewHolder=null;
        // Views are inflated and looked up once per new row; recycled rows get the same holder
        // back from the view's tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView  =  LayoutInflater.from(context).inflate(R.layout.order_delivery_item,null);

            viewHolder.order_no_tv=(TextView)convertView.findViewById(R.id.order_no_tv);
            viewHolder.state_tv=(TextView)convertView.findViewById(R.id.state_tv);
            viewHolder.pay_money_tv=(TextView)convertView.findViewById(R.id.pay_money_tv);
            viewHolder.listView=(MyListView)convertView.findViewById(R.id.listview);
            viewHolder.listview_img=(ImageView)convertView.findViewById(R.id.listview_img);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // "state" must be stored as an Integer for this cast to succeed; codes 3, 4 and 5 all show
        // the same cancelled label, and a code outside 1 to 8 sets no text at all.
        switch ((int)data.get(position).get("state")){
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


        brandList=new ArrayList<>();
        // Without "orderdata" the nested list gets an adapter over an empty list.
        if(data.get(position).get("orderdata")!=null) { //商品列表不为空
            brandList=json.getnotitleJSONArray(brandList,data.get(position).get("orderdata").toString(),brandkey);
        }

        viewHolder.listView.setAdapter(new Order2_Adapter(context,brandList));
        // The nested list is sized after its adapter is set, so the overlay below can take the
        // height that results.
        StaticData.setListViewHeightBasedOnChildren(context,viewHolder.listView);

        //实现listview点击效果
        ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0, 0, 0, 0));
        // A fully transparent drawable keeps the overlay invisible while it still receives taps.
        viewHolder.listview_img.setImageDrawable(colorDrawable);

        ViewGroup.LayoutParams lp = viewHolder.listview_img.getLayoutParams();
        // The overlay gets the nested list's height so it covers every item row.
        lp.height= StaticData.getListViewHeightBasedOnChildren(context,viewHolder.listView);
        viewHolder.listview_img.setLayoutParams(lp);

        viewHolder.order_no_tv.setText(data.get(position).get("code").toString());

        // For example, a "true_price" of 12.5 is shown as "总价: ￥12.50".
        viewHolder.pay_money_tv.setText("总价: ￥"+String.format("%.2f",Double.valueOf(data.get(position).get("true_price").toString())));

        viewHolder.listview_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                // position is final, so each listener looks up its own row's order in the data
                // list at the moment of the tap.
                intent.putExtra("id",data.get(position).get("id").toString());
                intent.setClass(deliveryFragment.getActivity(), OrderDetailActivity.class);
                deliveryFragment.getActivity().startActivity(intent);
            }
        });

        // Keeps the nested list from taking focus.
        viewHolder.listView.setFocusable(false);
        return convertView;
    }

    class ViewHolder{
        TextView order_no_tv,state_tv,pay_money_tv;
        MyListView listView;
        ImageView listview_img;
    }
}

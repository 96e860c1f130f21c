/*
 * Sorts order rows into view types for a RecyclerView. getItemViewType reads each map's "style"
 * and "state" integers: style 2 marks a sport-event row, and any other row is sorted by order
 * state into payment, delivery, pick-up or complete. A separate holder class with its own views is
 * declared for each of the five types. The key arrays list the JSON fields of brand goods and
 * sport-event entries.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarovan.kuriosity.ui.order_fragment.AllOrderFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AllOrderAdapterRecyclerview extends RecyclerView.Adapter{
    /**
     * These constants are the values returned by getItemViewType: 0 to 3 come from the order state
     * and 4 marks event rows.
     */
    final int TYPE_Payment = 0; // 待支付
    final int TYPE_Delivery = 1;// 待发货
    final int TYPE_Recipient = 2;// 待取货
    final int TYPE_Cmplete = 3;// 已完成
    final int TYPE_Event = 4;// 运动事件ui

    private Context context;
    private ArrayList<HashMap<String,Object>> data;
    /**
     * Alpha 0 makes this drawable fully transparent.
     */
    private ColorDrawable colorDrawable = new ColorDrawable(Color.argb(0,0,0,0));
    //处理Json数据
    private Json json = new Json();
    //品牌商品列表the key
    private String[] brandkey = new String[]{"microbrand","code","price","microbrand__name","id","goodsdata"};
    //运动事件列表的key
    private String[] sportkey = new String[]{"screen__sport","code","screen__endDate","screen__sport__title", "state","screen__startDate","screen__sport__appimg","screen__name"};
    //品牌商品数据
    private ArrayList<HashMap<String,Object>> brandList;
    //运动事件
    private ArrayList<HashMap<String,Object>> eventList;
    private AllOrderFragment allOrderFragment;
    private ViewGroup.LayoutParams lp;

    /**
     * The list is kept by reference, so later changes the caller makes to it are seen here.
     */
    public AllOrderAdapterRecyclerview(Context context, ArrayList<HashMap<String,Object>> data){
        this.context=context;
        this.data=data;
    }
    //创建布局方法
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    //赋值方法
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    //有多条目的时候需要重写 方法让其判断显示什么类型的viewType
    @Override
    public int getItemViewType(int position) {
        //判断是哪个类型
        int itemtype = 0;
        //判断是否是运动事件
        if(((int) data.get(position).get("style")==2)){
            // Style 2 wins over any state, so event rows never have "state" read. Both keys are
            // cast straight to int, so each value has to be an Integer and cannot be null.
            itemtype = TYPE_Event;
            return itemtype;
        }
        // States 2 to 5 all map to delivery. A state outside 1 to 7, for example 9, matches no
        // case and keeps the starting value 0, which is TYPE_Payment.
        switch ((int)data.get(position).get("state")){
//            1等待付款  待支付
            case 1:
                itemtype = TYPE_Payment;
                break;
//            2已经支付 待发货
            case 2:
                itemtype = TYPE_Delivery;
                break;
//            3已经支付 待发货（派送中）
            case 3:
                itemtype = TYPE_Delivery;
                break;
//            4已经到柜台  待发货（到了自提柜 ）
            case 4:
                itemtype = TYPE_Delivery;
                break;
            //退款中
            case 5:
                itemtype = TYPE_Delivery;
                break;
//            6已经到柜台  待取货
            case 6:
                itemtype = TYPE_Recipient;
                break;
//            7已经完成  已完成
            case 7:
                itemtype = TYPE_Cmplete;
                break;
        }
        return itemtype;
    }

    //待支付
    class PayViewHolder extends RecyclerView.ViewHolder{
        MyListView listView;
        TextView pay_remind_tv,order_no_tv,pay_money_tv,state_tv;
        Button cancel_order_btn,pay_btn;
        ImageView listview_img;
        /**
         * This holder, like the others below, only stores the root view; its view fields start out
         * null.
         */
        public PayViewHolder(View itemView) {
            super(itemView);
        }
    }
    //待发货
    class DeliveryViewHolder extends RecyclerView.ViewHolder{
        MyListView listView;
        TextView order_no_tv,pay_money_tv,state_tv;
        ImageView listview_img;
        public DeliveryViewHolder(View itemView) {
            super(itemView);
        }
    }
    //待取货
    class RecipientViewHolder extends RecyclerView.ViewHolder{
        MyListView listView;
        TextView order_no_tv,pay_money_tv,state_tv;
        ImageView listview_img;
        Button confirm_btn;
        public RecipientViewHolder(View itemView) {
            super(itemView);
        }
    }
    //已完成
    class CompleteViewHolder extends RecyclerView.ViewHolder{
        MyListView listView;
        TextView order_no_tv,pay_money_tv,state_tv;
        ImageView listview_img;
        public CompleteViewHolder(View itemView) {
            super(itemView);
        }
    }
    //运动事件
    class EventViewHolder extends RecyclerView.ViewHolder{
        /**
         * Event rows carry more views than order rows: a commodity title, a payment reminder, pay
         * and cancel buttons, and their own layout.
         */
        MyListView listView;
        TextView order_no_tv,pay_money_tv,state_tv,commodity_title_tv,pay_remind_tv;
        Button cancel_order_btn,pay_btn;
        ImageView listview_img;
        LinearLayout order_event_layout;
        public EventViewHolder(View itemView) {
            super(itemView);
        }
    }
}

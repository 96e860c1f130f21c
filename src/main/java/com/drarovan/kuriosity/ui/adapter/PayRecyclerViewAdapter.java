/*
 * Shows the same order rows as a RecyclerView adapter. onCreateViewHolder inflates order_pay_item
 * and finds its widgets once per holder, and onBindViewHolder fills them for a position with the
 * status label, decoded nested items, total and the detail, pay and cancel actions. Cancelling
 * goes from ChargebackPopwindow's confirm callback to cancelNotPayPayOrder, which posts on a
 * worker thread and then messages handler. handler reads the reply from the shared urlclient and
 * shows a toast asking for a refresh; data is left as it is.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.ChargebackPopwindow;
import com.drarovan.kuriosity.ui.PaymentActivity;
import com.drarovan.kuriosity.ui.Personal.OrderDetailActivity;
import com.drarovan.kuriosity.ui.order_fragment.PaymentFragment;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayRecyclerViewAdapter extends RecyclerView .Adapter <PayRecyclerViewAdapter.MyViewHolder>{

    private Context context;
    /**
     * Field names passed to Json.getnotitleJSONArray when each order's "orderdata" is decoded.
     */
    private String []brandkey = {"microbrand","code","price","microbrand__name","id","goodsdata"};
    /**
     * Rebuilt on every bind, so it only holds the items of the most recently bound position.
     */
    private ArrayList<HashMap<String, Object>> brandList;
    private ArrayList<HashMap<String, Object>> data;
    private Json json = new Json();
    /**
     * Replaced by each cancel thread and read by handler, which takes the reply from whichever
     * client the field holds when the message is handled.
     */
    private UrLClient urlclient;
    private PaymentFragment paymentFragment;


    public PayRecyclerViewAdapter(PaymentFragment paymentFragment, Context context, ArrayList<HashMap<String, Object>> data) {
        this.paymentFragment = paymentFragment;
        this.context = context;
        this.data = data;
    }

    /**
     * Swaps in the new list by reference and rebinds every visible holder.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Widgets are looked up here once per holder, so onBindViewHolder only sets content.
            View view = LayoutInflater.from(context).inflate(R.layout.order_pay_item, null);
           MyViewHolder viewHolder1 = new MyViewHolder(view);
            viewHolder1.order_no_tv = (TextView) view.findViewById(R.id.order_no_tv);
            viewHolder1.state_tv = (TextView) view.findViewById(R.id.state_tv);
            viewHolder1.pay_money_tv = (TextView) view.findViewById(R.id.pay_money_tv);
            viewHolder1.pay_btn = (Button) view.findViewById(R.id.pay_btn);
            viewHolder1.listView = (MyListView) view.findViewById(R.id.listview);
            viewHolder1.listview_img = (ImageView) view.findViewById(R.id.listview_img);
            viewHolder1.cancel_order_btn = (Button) view.findViewById(R.id.cancel_order_btn);
            // The buttons are scaled once per holder; bound positions keep these sizes.
            StaticData.buttonnowscale(viewHolder1.pay_btn,160,50);
            StaticData.buttonnowscale(viewHolder1.cancel_order_btn,160,50);

        return viewHolder1;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, final int position) {
            // The "state" value must be an Integer, because the cast unboxes it. Codes 3, 4 and 5
            // each have their own cancel reason. A code outside 1 to 7, including 8, sets no text,
            // so the holder keeps the label of the position it showed before.
            switch ((int)data.get(position).get("state")){
                case 1:
                    viewHolder.state_tv.setText("待付款");
                    break;
                case 2:
                    viewHolder.state_tv.setText("备货中");
                    break;
                case 3:
                    viewHolder.state_tv.setText("用户取消");
                    break;
                case 4:
                    viewHolder.state_tv.setText("超过付款时间2小时取消");
                    break;
                case 5:
                    viewHolder.state_tv.setText("管理员取消订单");
                    break;
                case 6:
                    viewHolder.state_tv.setText("已发货");
                    break;
                case 7:
                    viewHolder.state_tv.setText("订单完成");
                    break;
            }
            // The nested list gets a fresh list and a new Order2_Adapter on each bind, because a
            // reused holder may still show another order's items.
            brandList = new ArrayList<HashMap<String, Object>>();
            brandList = json.getnotitleJSONArray( brandList, data.get(position).get("orderdata").toString(), brandkey);
            viewHolder.listView.setAdapter(new Order2_Adapter(context,brandList));
            // listview_img gets a fully transparent drawable and a height equal to the nested
            // list's height from StaticData.getListViewHeightBasedOnChildren; its click handler
            // below opens the order detail.
            ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
            viewHolder.listview_img.setImageDrawable(dw);
            ViewGroup.LayoutParams lp = viewHolder.listview_img.getLayoutParams();
            lp.height = StaticData.getListViewHeightBasedOnChildren(context, viewHolder.listView);
            viewHolder.listview_img.setLayoutParams(lp);
            // Keeps the nested list from taking focus away from the enclosing item.
            viewHolder.listView.setFocusable(false);
            viewHolder.order_no_tv.setText(data.get(position).get("code").toString());
            // The cast requires "price" to be stored as a Double; an Integer or a text value
            // throws ClassCastException. The value is shown with two decimals, so 7.0 shows as
            // 7.00.
            viewHolder.pay_money_tv.setText("总价: ￥"+String.format("%.2f", (double)data.get(position).get("price")));
            // Each listener captures the bound position and reads the row's "id" only when
            // clicked.
            viewHolder.listview_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("id",data.get(position).get("id").toString());
                    intent.setClass(paymentFragment.getActivity(), OrderDetailActivity.class);
                    paymentFragment.getActivity().startActivity(intent);
                }
            });
            viewHolder.pay_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Passes the order id under "payorderid" to PaymentActivity.
                    intent.putExtra("payorderid",data.get(position).get("id").toString());
                    intent.setClass(paymentFragment.getActivity(), PaymentActivity.class);
                    paymentFragment.getActivity().startActivity(intent);
                }
            });
            // The cancel request is sent only after the user confirms in the popup.
            viewHolder.cancel_order_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChargebackPopwindow chargebackPopwindow = new ChargebackPopwindow();
                    chargebackPopwindow.showPopWindow(view, context);
                    chargebackPopwindow.setOnClickLitener(new ChargebackPopwindow.OnClickLitener() {
                        @Override
                        public void OnClick() {
                            cancelNotPayPayOrder(data.get(position).get("id").toString());
                        }
                    });
                }
            });
    }

    @Override
    public int getItemCount() {
        return  data == null ? 0 : data.size();
    }


    public class MyViewHolder  extends RecyclerView.ViewHolder  {

        TextView order_no_tv;
        TextView state_tv;
        TextView pay_remind_tv;
        TextView pay_money_tv;
        Button pay_btn;
        Button cancel_order_btn;
        MyListView listView;
        ImageView listview_img;
        public MyViewHolder(View view) {
            super(view);
        }

    }
    /**
     * Sends the order id as a single "pk" form field on a new thread, which keeps the network call
     * off the thread that owns handler. No position is passed, because the reply never removes a
     * row.
     */
    public void cancelNotPayPayOrder(String id) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pk", id));
        new Thread() {
            @Override
            public void run() {
                // obtainMessage targets handler, so the sendMessage below queues the message on
                // handler's looper.
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.cancelNotPayPayOrder_Url,params,paymentFragment.getActivity());
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);

            }
        }.start();
    }
    /**
     * Created without a looper argument, so it is bound to the looper of the thread that builds
     * the adapter, and handleMessage runs there rather than on the worker thread.
     */
    Handler handler =  new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null reply shows no toast.
                    String httpstr = urlclient.getInput();
                    if(httpstr!=null){
                        Boolean key = json.getReturnBoolean(httpstr,"success");
                        // Both outcomes only show a toast asking the user to refresh; neither
                        // changes data or notifies the adapter.
                        if(key){
                            Toast.makeText(paymentFragment.getActivity(),"已经成功取消订单,请刷新界面",Toast.LENGTH_LONG).show();

                        } else{
                            Toast.makeText(paymentFragment.getActivity(),"已经取消了订单,请刷新界面",Toast.LENGTH_LONG).show();
                        }
                    }
            }
            super.handleMessage(msg);
        }
    };
}

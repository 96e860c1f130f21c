/*
 * Shows orders in a list. Each row has an order code, a status label, a total, a nested list of
 * items, and detail, pay and cancel actions. getView decodes the row's "orderdata" string into
 * brandList through Json and hands it to Order2_Adapter for the nested MyListView. Cancelling runs
 * from ChargebackPopwindow's confirm callback to cancelNotPayPayOrder, which posts on a worker
 * thread and then messages handler. handler reads the reply from the shared urlclient and, on
 * success, drops the row from data and redraws. The fragment's activity is used for starting
 * screens, for toasts and for the post.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.ChargebackPopwindow;
import com.drarovan.kuriosity.ui.PaySelectActivity;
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

public class PayAdapter extends BaseAdapter {

    private Context context;
    /**
     * Field names passed to Json.getnotitleJSONArray when each order's "orderdata" is decoded for
     * the nested list.
     */
    private String []brandkey = {"microbrand","code","price","microbrand__name","id","goodsdata"};
    /**
     * Rebuilt on every getView call, so it only holds the items of the most recently bound row.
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


    public PayAdapter(PaymentFragment paymentFragment, Context context, ArrayList<HashMap<String, Object>> data) {
        this.paymentFragment = paymentFragment;
        this.context = context;
        this.data = data;
    }

        /**
         * Swaps in the new list by reference and asks the list view to redraw all rows.
         */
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
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_pay_item, null);
            viewHolder.order_no_tv = (TextView) view.findViewById(R.id.order_no_tv);
            viewHolder.state_tv = (TextView) view.findViewById(R.id.state_tv);
            viewHolder.pay_money_tv = (TextView) view.findViewById(R.id.pay_money_tv);
            viewHolder.pay_btn = (Button) view.findViewById(R.id.pay_btn);
            viewHolder.listView = (MyListView) view.findViewById(R.id.listview);
            viewHolder.listview_img = (ImageView) view.findViewById(R.id.listview_img);
            viewHolder.cancel_order_btn = (Button) view.findViewById(R.id.cancel_order_btn);
            // Both buttons are scaled once, when the row view is first inflated; recycled views
            // keep these sizes.
            StaticData.buttonnowscale(viewHolder.pay_btn,160,50);
            StaticData.buttonnowscale(viewHolder.cancel_order_btn,160,50);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The "state" value must be an Integer, because the cast unboxes it. Codes 3, 4 and 5
        // share one cancelled label. A code outside 1 to 8 sets no text, so the row keeps whatever
        // the view showed before.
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
        // The nested list gets a fresh list and a new Order2_Adapter on each bind, because a
        // recycled view may still show another order's items.
        brandList = new ArrayList<HashMap<String, Object>>();
        brandList = json.getnotitleJSONArray( brandList, data.get(position).get("orderdata").toString(), brandkey);
        viewHolder.listView.setAdapter(new Order2_Adapter(context,brandList));
        // listview_img gets a fully transparent drawable and a height equal to the nested list's
        // height from StaticData.getListViewHeightBasedOnChildren; its click handler below opens
        // the order detail.
        ColorDrawable dw = new ColorDrawable(Color.argb(0, 0, 0, 0));
        viewHolder.listview_img.setImageDrawable(dw);
        ViewGroup.LayoutParams lp = viewHolder.listview_img.getLayoutParams();
        lp.height = StaticData.getListViewHeightBasedOnChildren(context, viewHolder.listView);
        viewHolder.listview_img.setLayoutParams(lp);
        // Keeps the nested list from taking focus away from the enclosing row.
        viewHolder.listView.setFocusable(false);
        viewHolder.order_no_tv.setText(data.get(position).get("code").toString());
        // "true_price" goes through toString and Double.valueOf, so numeric text works as well as
        // a number; for example 12.5 is shown as 12.50 after the currency sign.
        viewHolder.pay_money_tv.setText("总价: \uffe5"+String.format("%.2f", Double.valueOf(data.get(position).get("true_price").toString())));
        // Each listener captures position and reads the row's "id" only when clicked.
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
                intent.putExtra("payorderid",data.get(position).get("id").toString());
                intent.setClass(paymentFragment.getActivity(), PaySelectActivity.class);
                paymentFragment.getActivity().startActivity(intent);
            }
        });
        // The cancel request is sent only after the user confirms in the popup; the position
        // travels along so the row can be removed later.
        viewHolder.cancel_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChargebackPopwindow chargebackPopwindow = new ChargebackPopwindow();
                chargebackPopwindow.showPopWindow(view, context);
                chargebackPopwindow.setOnClickLitener(new ChargebackPopwindow.OnClickLitener() {
                    @Override
                    public void OnClick() {
                        cancelNotPayPayOrder(data.get(position).get("id").toString(),position);
                    }
                });
            }
        });
        return view;
    }


    class ViewHolder{
        TextView order_no_tv;
        TextView state_tv;
        TextView pay_remind_tv;
        TextView pay_money_tv;
        Button pay_btn;
        Button cancel_order_btn;
        MyListView listView;
        ImageView listview_img;
    }
    /**
     * Sends the order id as a single "pk" form field. The post runs on a new thread, which keeps
     * the network call off the thread that owns handler, and position goes into msg.arg1 so
     * handler knows which row to drop.
     */
    public void cancelNotPayPayOrder(String id, final int position) {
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
                    msg.arg1 = position;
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
                    // A null reply shows no toast and leaves data unchanged.
                    String httpstr = urlclient.getInput();
                    if(httpstr!=null){
                        // A reply without "success" reads as false.
                        Boolean key = json.getReturnBoolean(httpstr,"success");
                        if(key){
                            Toast.makeText(paymentFragment.getActivity(),"已经成功取消订单",Toast.LENGTH_LONG).show();
                            // Removes the row at the position captured when it was bound, then
                            // notifyDataSetChanged redraws the shorter list.
                            data.remove(msg.arg1);
                            notifyDataSetChanged();

                        } else{
                            Toast.makeText(paymentFragment.getActivity(),"未成功取消订单",Toast.LENGTH_LONG).show();
                        }
                    }
            }
            super.handleMessage(msg);
        }
    };
}

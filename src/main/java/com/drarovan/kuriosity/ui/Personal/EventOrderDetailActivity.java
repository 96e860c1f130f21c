/*
 * Shows one event order and its tickets. On every resume it fetches the order detail by the id
 * from the launching intent, using a background thread. The main-thread handler then parses the
 * JSON reply into eventMap and sportlist, fills the header from the order and its first ticket,
 * and passes the ticket list and total price to the inner adapter. Each ticket row can open a
 * cancel popup; confirming it posts a cancel request, and a successful reply fetches the whole
 * order again so the page redraws. Each request thread creates a new UrLClient in the shared
 * urlclient field, and the matching handler reads the reply from that field.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.poupwindow.CancelPoupWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class EventOrderDetailActivity extends Activity{
    /**
     * Header views: initUI binds them and only the handler's message 0 fills them.
     */
    TextView state_tv;
    TextView order_no_tv;
    TextView pay_method_tv;
    TextView pubDate_tv;
    TextView startDate_tv;
    TextView address_tv;
    TextView backDate_tv;
    TextView number_tv;

    MyListView order_detail_listview;

    private EventDetailAdapter adapter;

    /**
     * Order id from the intent extra "id"; it is sent as payorderid on every fetch, including the
     * fetch after a ticket is cancelled.
     */
    String order_id;
    private Json jsonGet = new Json();
    private UrLClient urlclient;

    ArrayList<HashMap<String,Object>> sportlist;

    /**
     * Keys kept from the top-level order object; "sportdata" holds the ticket array as text and is
     * parsed again with sportkey.
     */
    String[] eventkey = {"code","pubDate","sportdata","paymethod","price","state"};
    /**
     * Keys kept for each ticket entry of sportdata; the double-underscore names are used exactly
     * as they appear in the reply.
     */
    String[] sportkey = {"screen__sport","screen__startDate","screen__sport__webimg","screen__sport__place","screen__sport__startDate","screen__backDate",
            "screen__endDate","screen__sport__title","code","screen__sport__endDate","screen__sport__appimg","screen__name","id","state"};

    HashMap<String,Object> eventMap;

    /**
     * Runs on the main thread, so views can be changed here; getSportOrderDetail posts message 0
     * when its request thread ends.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Reads the reply that the fetch thread left in urlclient; if it is null, the
                    // views keep whatever they showed before.
                    String httpstr = urlclient.getInput();
                    if(httpstr!=null){
                        eventMap = new HashMap<String, Object>();
                        eventMap = jsonGet.getMap(eventMap, httpstr, eventkey);
                        // Order state codes map to three labels: 1 is awaiting payment; 2, 6 and 7
                        // are completed; 3, 4 and 5 are cancelled. Any other code leaves the
                        // previous text in place.
                        switch (Integer.valueOf(eventMap.get("state").toString())){
                            case 1:
                                state_tv.setText("待付款");
                                break;
                            case 2:
                                state_tv.setText("已完成");
                                break;
                            case 3:
                                state_tv.setText("已取消");
                                break;
                            case 4:
                                state_tv.setText("已取消");
                                break;
                            case 5:
                                state_tv.setText("已取消");
                                break;
                            case 6:
                                state_tv.setText("已完成");
                                break;
                            case 7:
                                state_tv.setText("已完成");
                                break;
                        }
                        // Payment codes 1 and 2 each have their own label, and 3, 5 and 6 share
                        // one label; code 4 or any unlisted code leaves the field unchanged.
                        switch (Integer.valueOf(eventMap.get("paymethod").toString())){
                            case 1:
                                pay_method_tv.setText("支付宝");
                                break;
                            case 2:
                                pay_method_tv.setText("微信");
                                break;
                            case 3:
                                pay_method_tv.setText("银联");
                                break;
                            case 5:
                                pay_method_tv.setText("银联");
                                break;
                            case 6:
                                pay_method_tv.setText("银联");
                                break;
                        }
                        order_no_tv.setText(eventMap.get("code").toString());
                        sportlist = new ArrayList<HashMap<String, Object>>();
                        // The ticket array arrives as a string inside the order map and is parsed
                        // into one map per ticket, in reply order.
                        sportlist = jsonGet.getnotitleJSONArray(sportlist, eventMap.get("sportdata").toString(), sportkey);
                        // The place, the event times and the return date are all taken from the
                        // first ticket only, so the reply needs at least one ticket.
                        address_tv.setText(sportlist.get(0).get("screen__sport__place").toString());

                        // Server times use the ISO-like pattern without a zone. The start time is
                        // shown with date and minutes, and the end time with hours and minutes
                        // only, joined by a separator character.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                        SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");
                        // A single try covers every parse, so an unparsable pubDate also leaves
                        // the event and return dates unset.
                        try {
                            Date date = sdf.parse(eventMap.get("pubDate").toString());
                            pubDate_tv.setText(format.format(date));
                            Date startDate = sdf.parse(sportlist.get(0).get("screen__sport__startDate").toString());
                            Date endDate = sdf.parse(sportlist.get(0).get("screen__sport__endDate").toString());
                            startDate_tv.setText(format.format(startDate)+"至"+format1.format(endDate));

                            Date backDate = sdf.parse(sportlist.get(0).get("screen__backDate").toString());
                            backDate_tv.setText(format.format(backDate));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (sportlist != null) {
                            // The ticket count is the number of entries in sportdata.
                            number_tv.setText(sportlist.size()+"");
                        }
                        // Passes the order total as text; the adapter divides it evenly among the
                        // rows.
                        adapter.uodate(sportlist,eventMap.get("price").toString());
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        getSportOrderDetail(order_id);
        // Analytics page tracking; it pairs with the page-end and pause calls in onPause.
        MobclickAgent.onPageStart("EventOrderDetailActivity");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("EventOrderDetailActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_order_detail);
        MyApplication.addActivity(this);
        order_id = getIntent().getStringExtra("id");
        initTitle();
        initUI();
        // sportlist is still null here, so the list starts empty (getCount returns 0) with price
        // "0" until the first reply calls uodate.
        adapter = new EventDetailAdapter(EventOrderDetailActivity.this,sportlist,"0");
        order_detail_listview.setAdapter(adapter);
        order_detail_listview.setFocusable(false);
    }
    /**
     * Sets up the shared title bar: the title text and a back button scaled to 110 by 88 through
     * StaticData.
     */
    void initTitle(){
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.order_detail_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        TextView view = (TextView) findViewById(R.id.common_right_btn);


        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("订单详情");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The back button behaves like the system back key.
                EventOrderDetailActivity.this.onBackPressed();
            }
        });
    }

    void initUI(){
        order_detail_listview = (MyListView) findViewById(R.id.order_detail_listview);
        state_tv = (TextView) findViewById(R.id.state_tv);
        order_no_tv = (TextView) findViewById(R.id.order_no_tv);
        pay_method_tv = (TextView) findViewById(R.id.pay_method_tv);
        pubDate_tv = (TextView) findViewById(R.id.pubDate_tv);
        startDate_tv = (TextView) findViewById(R.id.startDate_tv);
        address_tv = (TextView) findViewById(R.id.address_tv);
        backDate_tv = (TextView) findViewById(R.id.backDate_tv);
        number_tv = (TextView) findViewById(R.id.number_tv);
    }

    /**
     * Runs the GET off the main thread. The result reaches the UI only through the urlclient field
     * and message 0 on handler.
     */
    public void getSportOrderDetail(final String id){
        new Thread(){
            public void run() {
                Message msg=handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // Sends the order id as the payorderid query parameter, with cookies, through
                    // the activity context.
                    urlclient.getSendCookiesData(UrlVO.getSportOrderDetail_Url+"?payorderid="+id,EventOrderDetailActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Replaces the content with an empty layout and asks for garbage collection before the
        // normal teardown.
        setContentView(R.layout.empty);
        System.gc();
        super.onDestroy();
    }
    /**
     * Builds one row per ticket map. It reads the ticket fields by sportkey names, and its cancel
     * path uses the activity's urlclient, jsonGet and order_id.
     */
    class EventDetailAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<HashMap<String, Object>> data;
        private String price;
        /**
         * The same patterns as the activity handler, so the row times and the header times look
         * alike.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

        public EventDetailAdapter(Context context, ArrayList<HashMap<String, Object>> data,String price) {
            this.context = context;
            this.data = data;
            this.price = price;
        }
        /**
         * Replaces the ticket list and the total price, then redraws; the activity handler calls
         * it after each fetch.
         */
        public void uodate(ArrayList<HashMap<String, Object>> data,String price) {
            this.data = data;
            this.price = price;
            notifyDataSetChanged();
        }
        @Override
        public int getCount() {
            // The null check lets the adapter work before the first reply, when data is still
            // null.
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
            // View-holder reuse: the view lookups and the StaticData scaling happen only when a
            // new row is inflated, not when a recycled row is rebound.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.orderdetail_event_item, null);
                viewHolder.order_no_tv = (TextView) convertView.findViewById(R.id.order_no_tv);
                viewHolder.pay_money_tv = (TextView) convertView.findViewById(R.id.pay_money_tv);
                viewHolder.time_tv = (TextView)convertView.findViewById(R.id.time_tv);
                viewHolder.commodity_information_layout = (LinearLayout)convertView.findViewById(R.id.commodity_information_layout);
                viewHolder.commodity_img = (SimpleDraweeView)convertView.findViewById(R.id.commodity_img);
                viewHolder.commodity_information_layout1 = (RelativeLayout)convertView.findViewById(R.id.commodity_information_layout1);
                StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout, 0, 204);
                StaticData.imageviewnowscale(viewHolder.commodity_img, 144, 144);
                StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1, 0, 144);
                viewHolder.commodity_title_tv = (TextView)convertView.findViewById(R.id.commodity_title_tv);
                viewHolder.commodity_name_tv = (TextView)convertView.findViewById(R.id.commodity_name_tv);
                viewHolder.commodity_number_tv = (TextView)convertView.findViewById(R.id.commodity_number_tv);
                viewHolder.commodity_code_tv = (TextView)convertView.findViewById(R.id.commodity_code_tv);
                viewHolder.cancel_order_btn = (Button)convertView.findViewById(R.id.cancel_order_btn);
                StaticData.buttonnowscale(viewHolder.cancel_order_btn, 160, 50);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image address is the UrlVO.IMG prefix plus the ticket's appimg path. The image
            // is decoded at the scaled 144-unit size instead of its full size.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("screen__sport__appimg")))
                    .setResizeOptions(new ResizeOptions(StaticData.translate(144), StaticData.translate(144)))
                    .build();
            // Passing in the recycled view's old controller lets Fresco reuse it when a row shows
            // a different ticket.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(viewHolder.commodity_img.getController())
                    .setImageRequest(imageRequest)
                    .build();
            viewHolder.commodity_img.setController(controller);
            viewHolder.commodity_title_tv.setText(data.get(position).get("screen__sport__title").toString());
            viewHolder.commodity_code_tv.setText("票号"+data.get(position).get("code").toString());
            try {
                Date startDate = sdf.parse(data.get(position).get("screen__sport__startDate").toString());
                Date endDate = sdf.parse(data.get(position).get("screen__sport__endDate").toString());
                viewHolder.time_tv.setText(format.format(startDate)+"至"+format1.format(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Each row shows an even share of the order total. For example, a price of "300" with
            // 3 tickets gives ¥100.00. The price text must parse as a double.
            viewHolder.pay_money_tv.setText("¥"+String.format("%.2f",Double.valueOf(price)/data.size()));
                // Ticket states: 1 is unpaid, 2 is paid, 3 is refunded and 4 is cancelled. Only
                // state 2 shows the cancel button. Other values leave the name and button as the
                // recycled row had them.
                switch ((int) data.get(position).get("state")) {
                    case 1:
                        viewHolder.commodity_name_tv.setText(data.get(position).get("screen__name").toString() + "(未付款)");
                        viewHolder.cancel_order_btn.setVisibility(View.INVISIBLE);
                        break;
                    case 2:
                        viewHolder.commodity_name_tv.setText(data.get(position).get("screen__name").toString() + "(已付款)");
                        viewHolder.cancel_order_btn.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        viewHolder.commodity_name_tv.setText(data.get(position).get("screen__name").toString() + "(退票)");
                        viewHolder.cancel_order_btn.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        viewHolder.commodity_name_tv.setText(data.get(position).get("screen__name").toString() + "(取消)");
                        viewHolder.cancel_order_btn.setVisibility(View.INVISIBLE);
                        break;
                }
                // The listener is set again on every bind, so it always captures this row's
                // position.
                viewHolder.cancel_order_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CancelPoupWindow cancelPoupWindow= new CancelPoupWindow();
                        // The popup receives this position and hands it back as number, so the
                        // ticket is looked up in the adapter's current data.
                        cancelPoupWindow.showPopWindow(context, v, position);
                        cancelPoupWindow.setCancelLitener(new CancelPoupWindow.CancelLitener() {
                            @Override
                            public void cancel(int number) {
                                HashMap<String, Object> tempData = data.get(number);
                                // The ticket's id is sent as the shipid of the cancel request.
                                cancelSportScreen(tempData.get("id").toString());
                            }
                        });

                    }
                });
            return convertView;
        }
        class ViewHolder {
            TextView order_no_tv;
            TextView pay_money_tv;
            TextView time_tv;
            LinearLayout commodity_information_layout;
            SimpleDraweeView commodity_img;
            RelativeLayout commodity_information_layout1;
            TextView commodity_title_tv;
            TextView commodity_name_tv;
            TextView commodity_number_tv;
            TextView commodity_code_tv;
            Button cancel_order_btn;
        }

        /**
         * Handles the cancel reply on the main thread. On success it fetches the whole order
         * again, so the header state and every row update together.
         */
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        String httpstr = urlclient.getInput();
                        if(httpstr!=null)
                            if (jsonGet.getReturnBoolean(httpstr, "success")) {
                                getSportOrderDetail(order_id);
                                Toast.makeText(context, "已经成功退票", Toast.LENGTH_SHORT).show();
                            }else {
                                // Error codes: 1001 means unpaid, 1002 and 1003 mean already
                                // refunded, and 1004 means past the refund deadline. Any other
                                // code leaves err null.
                                int err_code = jsonGet.getReturnInt(httpstr, "err_code");
                                String err = null;
                                switch (err_code){
                                    case 1001:
                                        err = "未付款";
                                        break;
                                    case 1002:
                                        err = "已退款";
                                        break;
                                    case 1003:
                                        err = "已退款";
                                        break;
                                    case 1004:
                                        err = "超过退票日期";
                                        break;
                                }
                                Toast.makeText(context, err, Toast.LENGTH_SHORT).show();
                            }
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * Posts shipid as a form with cookies on a background thread, then posts message 0 to
         * mHandler, which reads the reply from urlclient.
         */
        public void cancelSportScreen(final String id) {
            new Thread() {
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    try {
                        List<NameValuePair> params = new ArrayList<>();
                        params.add(new BasicNameValuePair("shipid", id));
                        urlclient = new UrLClient();
                        urlclient.postFormsendCookiesData(UrlVO.cancelSportScreen_Url, params,EventOrderDetailActivity.this);
                        msg.what = 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }
}

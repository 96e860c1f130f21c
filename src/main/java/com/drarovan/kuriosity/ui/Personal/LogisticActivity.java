/*
 * Shows the tracking history and current status of one shipment, using the waybill code, query
 * mode, carrier name and order id taken from the launching Intent. onCreate starts one of two
 * lookups. The first posts a signed XML RouteService request, and markHandler turns the XML reply
 * into Route rows. The second, getKuaidi100Data, fetches JSON, and handler turns it into rows of
 * maps. Both paths fill the one LogisticAdapter, set the status label and call signOrder when the
 * state reads as signed. Each network thread stores its UrLClient in the shared urlclient field,
 * and the handler reads the reply body from that field.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.third.sf.bo.Request;
import com.drarovan.kuriosity.third.sf.bo.RequestBody;
import com.drarovan.kuriosity.third.sf.bo.Response;
import com.drarovan.kuriosity.third.sf.bo.ResponseBody;
import com.drarovan.kuriosity.third.sf.bo.Route;
import com.drarovan.kuriosity.third.sf.bo.RouteRequest;
import com.drarovan.kuriosity.third.sf.bo.RouteResponse;
import com.drarovan.kuriosity.third.sf.util.MD5CryptoServiceProvider;
import com.drarovan.kuriosity.third.sf.util.SfXmlUtil;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LogisticActivity extends BaseActivity {
    /**
     * Status, waybill and carrier labels; they are bound in initUI before any request starts,
     * because both handlers write to them.
     */
    private TextView state_tv, mailno_tv, comname_tv;
    private MyListView listView;
    private LogisticAdapter logisticAdapter;
    private UrLClient urlclient;//网络获取类
    /**
     * Route list from the latest XML reply; it is replaced on each reply and handed to the adapter
     * with style 1.
     */
    private List<Route> routes;
    //物流查询日期格式化类
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm.ss");
    String code;
    /**
     * Read from the Intent extra com, which defaults to 1 when absent; 1 selects the XML route
     * query no matter what the carrier name is.
     */
    int com_2; //物流公司查询方式
    String comname;
    /**
     * Order primary key; signOrder sends it as form field pk.
     */
    String id;
    String state;
    @SuppressLint("HandlerLeak")
    Handler markHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // The reply body is read from whichever UrLClient last went into urlclient; a
                    // null or empty body returns before any parsing.
                    String httpstr = urlclient.getInput();
                    if (httpstr == null || httpstr.equals("")) {
                        return;
                    }
                    // The raw reply goes through replaceXml before toBean maps it onto Response.
                    httpstr = SfXmlUtil.replaceXml(httpstr);
                    Response response = SfXmlUtil.toBean(httpstr, Response.class);
                    ResponseBody responseBody = response.getBody();
                    RouteResponse routeResponse = responseBody.getRouteResponse();
                    // A reply without a RouteResponse element gives a toast and leaves the
                    // previous rows in place.
                    if (routeResponse == null) {
                        Toast.makeText(LogisticActivity.this, "没有相应物流数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    routes = routeResponse.getRoutes();
                    // The adapter switches to style 1 before the empty check, so a null or empty
                    // list clears the rows and leaves the status label as it was.
                    logisticAdapter.update(routes, 1);
                    if (routes == null || routes.isEmpty()) {
                        break;
                    }
                    // The last route entry is taken as the current state, and its opcode picks the
                    // label; several opcodes share a label, and unlisted ones fall to 疑难. Only
                    // opcode 8000 also calls signOrder, while 80 shows 已签收 without calling it.
                    String opcode = routes.get(routes.size() - 1).getOpcode();
                    switch (opcode) {
                        case "50":
                            state_tv.setText("已收件");
                            break;
                        case "8000":
                            signOrder(id);
                            state_tv.setText("已签收");
                            break;
                        case "630":
                            state_tv.setText("在途中");
                            break;
                        case "30":
                            state_tv.setText("在途中");
                            break;
                        case "70":
                            state_tv.setText("疑难");
                            break;
                        case "34":
                            state_tv.setText("滞留件出仓");
                            break;
                        case "626":
                            state_tv.setText("转单");
                            break;
                        case "627":
                            state_tv.setText("转单");
                            break;
                        case "607":
                            state_tv.setText("代理收件");
                            break;
                        case "18":
                            state_tv.setText("清关进行中");
                            break;
                        case "70A":
                            state_tv.setText("疑难");
                            break;
                        case "80":
                            state_tv.setText("已签收");
                            break;
                        case "130":
                            state_tv.setText("在途中");
                            break;
                        case "651":
                            state_tv.setText("清关进行中");
                            break;
                        case "44":
                            state_tv.setText("同城派送中");
                            break;
                        case "46":
                            state_tv.setText("已收件");
                            break;
                        case "123":
                            state_tv.setText("在途中");
                            break;
                        case "14":
                            state_tv.setText("已清关");
                            break;
                        case "33":
                            state_tv.setText("疑难");
                            break;
                        case "99":
                            state_tv.setText("快件已退回/转寄");
                            break;
                        case "646":
                            state_tv.setText("在途中");
                            break;
                        case "41":
                            state_tv.setText("已收件");
                            break;
                        case "31":
                            state_tv.setText("在途中");
                            break;
                        case "631":
                            state_tv.setText("退回");
                            break;
                        default:
                            state_tv.setText("疑难");
                            break;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Target of signOrder's result message; it only passes the message to the base Handler, so
     * nothing on screen reflects whether signing worked.
     */
    Handler Orderhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
        }

    };
    //    状态查询 Handler
    Json json = new Json(); //解析json类
    String[] key = new String[]{"data", "state", "com"};
    /**
     * Fields copied from each element of the JSON data array; the adapter reads pubDate and
     * context from them.
     */
    String[] statekey = new String[]{"status", "pubDate", "areaCode", "context", "kuaidi100_id", "id", "areaName"};
    ArrayList<HashMap<String, Object>> data;//数据存储
    /**
     * Handles the JSON lookup reply. The integer state sets the label, and 3 also calls signOrder;
     * values outside 0 to 7 keep the earlier label. The data array then becomes style 2 rows.
     */
    Handler handler = new android.os.Handler() {
        public void handleMessage(android.os.Message msg) {
            String httpstr;
            switch (msg.what) {
                case 0:
                    httpstr = urlclient.getInput();
                    if (httpstr == null) {
                        return;
                    }
                    int state = json.getReturnInt(httpstr, "state");
                    switch (state) {
                        case 0:
                            state_tv.setText("在途中");
                            break;
                        case 1:
                            state_tv.setText("已揽收");
                            break;
                        case 2:
                            state_tv.setText("疑难");
                            break;
                        case 3:
                            signOrder(id);
                            state_tv.setText("已签收");
                            break;
                        case 4:
                            state_tv.setText("退签");
                            break;
                        case 5:
                            state_tv.setText("同城派送中");
                            break;
                        case 6:
                            state_tv.setText("退回");
                            break;
                        case 7:
                            state_tv.setText("转单");
                            break;
                    }
                    // The data member is taken as text and split by getnotitleJSONArray into one
                    // map per element, holding only the statekey fields.
                    String object = json.getReturnValue(httpstr, "data");
                    data = new ArrayList<>();
                    data = json.getnotitleJSONArray(data, object, statekey);
                    logisticAdapter.update(data, 2);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistic);
        MyApplication.addActivity(this);
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        com_2 = intent.getIntExtra("com", 1);
        comname = intent.getStringExtra("comname");
        id = intent.getStringExtra("id");
        initTitle();
        initUI();
        comname_tv.setText("承运公司:  " + comname);
        mailno_tv.setText("运单号:  " + code);
        Request request;
        String xml;
        String verifyCode;
        // Mode 1, or any mode with the carrier named 顺丰月结, uses the signed XML route query; every
        // other case looks the code up with getKuaidi100Data.
        if (com_2 == 1) {
            request = new Request();
            request.setService("RouteService");
            request.setHead(MD5CryptoServiceProvider.CODE);
            RequestBody body = new RequestBody();
            RouteRequest routeRequest = createRoute();
            body.setRouteRequest(routeRequest);
            request.setBody(body);
            // The XML is serialised once, and that same text is both sent and passed to
            // getVerifyData, so the verify code is computed over exactly what is posted.
            xml = SfXmlUtil.toXml(request);
            verifyCode = MD5CryptoServiceProvider.getVerifyData(xml);
            getMarkInfo(xml, verifyCode);
        } else {
            if (comname.equals("顺丰月结")) {
                request = new Request();
                request.setService("RouteService");
                request.setHead(MD5CryptoServiceProvider.CODE);
                RequestBody body = new RequestBody();
                RouteRequest routeRequest = createRoute();
                body.setRouteRequest(routeRequest);
                request.setBody(body);
                xml = SfXmlUtil.toXml(request);
                verifyCode = MD5CryptoServiceProvider.getVerifyData(xml);
                getMarkInfo(xml, verifyCode);
            } else {
                getKuaidi100Data(code);
            }
        }
    }

    void initTitle() {
        RelativeLayout logistic_title = (RelativeLayout) findViewById(R.id.logistic_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("物流信息");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Creates the adapter before any handler can call update on it, since both handlers
     * dereference logisticAdapter.
     */
    void initUI() {
        state_tv = (TextView) findViewById(R.id.state_tv);
        mailno_tv = (TextView) findViewById(R.id.mailno_tv);
        comname_tv = (TextView) findViewById(R.id.comname_tv);
        listView = (MyListView) findViewById(R.id.listview);
        logisticAdapter = new LogisticAdapter(this);
        listView.setAdapter(logisticAdapter);
        listView.setFocusable(false);
    }

    /**
     * 物流轨迹列表
     */
    class LogisticAdapter extends BaseAdapter {
        private Context context;
        /**
         * style 1 makes getCount and getView read data (Route objects); any other value makes them
         * read data1 (maps). Each update sets the list and the style together, so both methods
         * read the list from the latest update call.
         */
        private int style = 1;

        LogisticAdapter(Context context) {
            this.context = context;
        }

        private List<Route> data;

        public void update(List<Route> data, int style) {
            this.data = data;
            this.style = style;
            notifyDataSetChanged();
        }

        private ArrayList<HashMap<String, Object>> data1;

        public void update(ArrayList<HashMap<String, Object>> data1, int style) {
            this.data1 = data1;
            this.style = style;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (style == 1){
                return data != null ? data.size() : 0;
            }else {
                return data1 != null? data1.size(): 0;
            }
        }

        @Override
        public Object getItem(int position) {
            // No item object or id is exposed; getView builds each row from its position alone.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are inflated once and then recycled; the ViewHolder in the tag avoids repeating
            // findViewById for reused views.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.logistic_item, null);
                viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
                viewHolder.context_tv = (TextView) convertView.findViewById(R.id.context_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (style == 1) {
                viewHolder.date_tv.setText(data.get(position).getAcceptTime());
                // A route row shows its accept time, then the accept address in brackets followed
                // by the remark.
                viewHolder.context_tv.setText("[" + data.get(position).getAcceptAddress() + "]" + data.get(position).getRemark());
            } else {
                // If a pubDate does not match sdf, the catch only logs, so a recycled row keeps
                // its previous date text while its context is still updated.
                try {
                    Date date = sdf.parse(data1.get(position).get("pubDate").toString());
                    viewHolder.date_tv.setText(simpleDateFormat.format(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.context_tv.setText(data1.get(position).get("context").toString());
            }

            return convertView;
        }

        class ViewHolder {
            TextView date_tv, context_tv;
        }
    }

    /**
     * Builds the route query for the waybill held in code; tracking type and method type are both
     * set to the fixed value 1.
     */
    private RouteRequest createRoute() {
        RouteRequest request = new RouteRequest();
        request.setTrackingType(1);
        request.setTrackingNumber(code);
        request.setMethodType(1);
        return request;
    }

    /**
     * Posts the XML and its verify code off the main thread, then signals markHandler: what 0 when
     * getRemoteInfo returns the literal success, 1 on an exception. The reply body itself is read
     * later through urlclient.getInput.
     */
    private void getMarkInfo(final String xml, final String verifyCode) {

        new Thread() {
            public void run() {
                Message msg = markHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    String httpstr = urlclient.getRemoteInfo(xml, verifyCode);
                    if (httpstr.equals("success")) {
                        msg.what = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                markHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Posts the order id as form field pk to signOrder_Url with session cookies. Both handlers
     * call it whenever the tracking state reads as signed, so it runs on each opening of this
     * screen for a delivered shipment.
     */
    private void signOrder(final String id) {
        List<NameValuePair> params = new ArrayList();
        params.add(new BasicNameValuePair("pk", id));
        new Thread() {
            public void run() {
                Message msg = Orderhandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.postFormsendCookiesData(UrlVO.signOrder_Url, params, LogisticActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                Orderhandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Appends code to the URL as the query parameter code and fetches with session cookies;
     * handler then reads the body from urlclient.
     */
    private void getKuaidi100Data(final String code) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getKuaidi100Data_Url + "?code=" + code, LogisticActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }

        }.start();
    }
}

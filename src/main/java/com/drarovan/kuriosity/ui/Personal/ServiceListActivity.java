/*
 * Shows the user's after-sales orders in a pull-to-refresh list. Creating the activity sets up the
 * title bar and list, and autoRefresh then fires onRefreshBegin, which resets page to 1 and calls
 * getReturnOrderList. That method makes the request on a new thread and posts a message to
 * handler. handler runs on the main thread, ends the refresh and reads the response from the
 * shared urlclient field. It then parses the response into rows keyed by rerurnOrderkey and passes
 * them to the adapter.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.adapter.Service_list_Adapter;
import com.drarovan.kuriosity.ui.adapter.VerticalItem3Decoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListActivity extends BaseActivity{
    private PtrClassicFrameLayout ptr_view;
    private RecyclerView service_list_recyclerView;
    private Service_list_Adapter service_list_adapter;

    /**
     * Written on the fetch thread and read by handler on the main thread, so handler reads
     * whichever client the latest fetch stored.
     */
    private UrLClient urlclient;
    private boolean isLoading = false;
    private Json jsonGet = new Json();
    private KuriosityService kuriosityService= RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * Field names picked out of each JSON object in the response; every parsed row is a HashMap
     * keyed by these strings.
     */
    String rerurnOrderkey[] = {"goodsorder__goods__product__name", "code", "pic", "goodsorder__price",
            "goodsorder__goods__product__microbrand__name", "state", "goodsorder__true_price",
            "goodsorder__goods__erp_size__code", "id"};
    /**
     * Rows currently given to the adapter; handler clears it when page is 1 before parsing into it
     * again.
     */
    ArrayList<HashMap<String, Object>> returnList = new ArrayList<HashMap<String, Object>>();
    /**
     * Set to 1 on every pull; handler checks it to decide whether old rows are dropped.
     */
    private int page;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_list);

        MyApplication.addActivity(this);

        initTitle();
        initUI();
    }

    void initTitle() {

        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("我的售后");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    void initUI() {
        ptr_view = (PtrClassicFrameLayout) findViewById(R.id.frame);
        final CustomPtrHeader header = new CustomPtrHeader(this);
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);
        // Keeps the refresh header visible for at least 1000 ms even when the response arrives
        // sooner.
        ptr_view.setLoadingMinTime(1000);

        service_list_recyclerView=(RecyclerView) findViewById(R.id.service_list_recyclerView);
        service_list_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data; rows arrive later through setData in handler.
        service_list_adapter=new Service_list_Adapter(this,null);
        service_list_recyclerView.setAdapter(service_list_adapter);

        VerticalItem3Decoration itemDecoration = new VerticalItem3Decoration(StaticData.translate(20));
        //添加Decoration
        service_list_recyclerView.addItemDecoration(itemDecoration);

        // Every pull restarts from page 1 rather than loading a further page.
        ptr_view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                getReturnOrderList("" + page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Triggers onRefreshBegin at once, so the first page loads without a manual pull.
        ptr_view.autoRefresh();
    }

    /**
     * The page arrives as a string and is appended as the query, e.g. "1" gives "?page=1".
     */
    public void getReturnOrderList(final String page) {
        new Thread() {
            @Override
            public void run() {
                // The message is sent after the try block, so handler runs even when the request
                // throws.
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // The response is not returned here; handler reads it later through
                    // urlclient.getInput().
                    urlclient.getSendCookiesData((UrlVO.getReturnOrderList_Url + "?page=" + page), ServiceListActivity.this);
                    isLoading = true;
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }


        }.start();
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs on the UI thread
     * and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The header is collapsed first, so it closes even when the response is empty
                    // or missing.
                    ptr_view.refreshComplete();
                    String httpstr = urlclient.getInput();
                    // A null body or an empty JSON array "[]" leaves the current rows on screen
                    // unchanged.
                    if (httpstr != null && !httpstr.equals("[]")) {
                        if (returnList != null & page == 1) {
                            returnList.clear();
                        }
                        // The current list goes in and the returned list is stored back, so
                        // otherwise the new rows add to what remains.
                        returnList = jsonGet.getnotitleJSONArray(returnList, httpstr, rerurnOrderkey);
                        service_list_adapter.setData(returnList);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

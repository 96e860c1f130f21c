/*
 * Shows a paged, pull-to-refresh list of show entries from the server, with a title bar for QR
 * scanning, search and a shopping bag whose item count is fetched again on every resume. Each
 * network call runs on a new background thread that stores its UrLClient in a field and posts a
 * Message to a Handler, which reads that client's response on the fragment's thread and updates
 * the views. Pull-to-refresh resets showlist and sets page to 1, scrolling near the end requests
 * the next page, and isLoadingMore blocks overlapping page loads until the handler clears it.
 * Tapping a row opens the article screen with request code 3001, and its result patches that row's
 * isatt and col_num in place.
 */
package com.drarovan.kuriosity.ui.home_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.ArticleActivity;
import com.drarovan.kuriosity.ui.ScanActivity;
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.adapter.Ingenuity_Adapter;
import com.drarovan.kuriosity.ui.adapter.VerticalItemDecoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IngenuityFragment extends Fragment {
    private RecyclerView ingenuity_recyclerView;
    private TextView commodity_number_tv;
    private Ingenuity_Adapter adapter;

    /**
     * Rows as maps from field key to value; null until the refresh callback assigns an empty list,
     * so the adapter may be built with null.
     */
    private ArrayList<HashMap<String, Object>> showlist;
    private Json jsonGet = new Json();
    private LinearLayoutManager linearLayoutManager;
    private PtrClassicFrameLayout ptr_view;

    /**
     * The page string is appended to the query, e.g. page "3" requests getShowList_Url +
     * "?page=3"; the body stays inside urlclient for the handler to read.
     */
    private void getShowList(String page, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getShowList_Url + "?page=" + page, context);
                    // obtainMessage hands out a Message whose what is already 0, so the handler
                    // reaches case 0 even when the request throws.
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created on the thread that builds the fragment, so handleMessage runs there and can touch
     * views and urlclient's result safely after the worker posts.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ending the pull animation and clearing isLoadingMore here happens for failed
                    // requests as well, so the next pull or scroll can start another load.
                    ptr_view.refreshComplete();
                    isLoadingMore = false;
                    String httpstr = urlclient.getInput();
                    // The fourteen keys name the fields taken from each element of the returned
                    // array.
                    final String[] showlsitkey = {"f_num", "designer", "img", "title", "col_num", "f_col_num",
                            "designer__name", "isatt", "label", "num", "designer__attnum",
                            "designer__img", "id", "desc"};
                    // A null body or an empty array "[]" leaves showlist as it was; only the
                    // adapter refresh below still runs.
                    if (httpstr != null) {
                        if (!httpstr.equals("[]")) {
                            showlist = jsonGet.getnotitleJSONArray(showlist, httpstr, showlsitkey);
                        }
                    }
                    // The adapter is given the current list each time because refresh replaces
                    // showlist with a new list object.
                    adapter.update(showlist);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Holds the cart-count response between the worker thread and UserCartNumHanndler.
     */
    UrLClient urlclient4;

    /**
     * Same thread-then-handler pattern as getShowList, but with a fixed URL and no page; the
     * result goes to the badge text.
     */
    private void getUserCartNum() {
        new Thread() {
            @Override
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, getContext());
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }


    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null) {
                        try {
                            // optInt yields 0 when num__sum is absent or not numeric, so the badge
                            // then shows "0"; a body that is not a JSON object lands in the catch.
                            int bag_num = new JSONObject(httpstr).optInt("num__sum");
                            // The badge is capped: a sum of 150 shows "99+", a sum of 7 shows "7".
                            if (bag_num > 99) {
                                commodity_number_tv.setText("99+");
                            } else {
                                commodity_number_tv.setText("" + bag_num);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The cart count is requested on every resume so the badge reflects changes made on other
        // screens.
        getUserCartNum();
        MobclickAgent.onPageStart("IngenuityFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("IngenuityFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ingenuity, container, false);

        initTitle(view);
        initUi(view);
        return view;
    }

    /**
     * Builds the title bar: sizes each view through StaticData, then wires the QR, search and
     * shopping-bag buttons.
     */
    void initTitle(View view) {
        // The view with id common_back_btn is used here as the QR-scan button and gets the QR icon
        // below.
        Button qr_code_btn = (Button) view.findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) view.findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) view.findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn = (ImageView) view.findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) view.findViewById(R.id.commodity_number_tv);

        StaticData.buttonnowscale(qr_code_btn, 100, 88);
        StaticData.imageviewnowscale(logo_img, 174, 44);
        StaticData.imageviewnowscale(search_btn, 110, 88);
        StaticData.imageviewnowscale(shoppng_bag_btn, 110, 88);
        StaticData.textviewnowscale(commodity_number_tv, 70, 0);

        qr_code_btn.setBackgroundResource(R.drawable.icon_qr_code);


        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });

        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read as a stored string; only the exact value "false" shows the
                // login popup, anything else opens the bag.
                if (UrlVO.getShareData("islogin", getContext().getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(getContext(), v);
                } else {
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(getActivity(), shoppng_bag_btn);
                    // When the bag popup reports a refresh, the cart count is fetched again so the
                    // badge matches the bag.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum();
                        }
                    });
                }
            }
        });

        qr_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageManager pm = getContext().getPackageManager();
                // The CAMERA permission is checked for the package name given as a literal;
                // without it a toast is shown and ScanActivity is not started.
                boolean permission = (PackageManager.PERMISSION_GRANTED == pm.checkPermission("android.permission.CAMERA", "com.drarovan.kuriosity"));
                if (!permission) {
                    Toast.makeText(getContext(), "未获得手机相机权限", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ScanActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3001 is the request code used when a row opens ArticleActivity, so this branch receives
        // that screen's result.
        switch (requestCode) {
            case 3001:
                // Missing extras fall back to position 0, col_num 0 and isatt false.
                int position = data.getIntExtra("position", 0);
                int col_num = data.getIntExtra("col_num", 0);
                boolean isatt = data.getBooleanExtra("isatt", false);
                // The row map is changed in place and only that position is redrawn, keeping the
                // scroll position and other rows untouched.
                HashMap<String, Object> hashMap = showlist.get(position);
                hashMap.put("isatt", isatt);
                hashMap.put("col_num", col_num);
                showlist.set(position, hashMap);
                adapter.notifyItemChanged(position);
                break;
        }
    }

    /**
     * Holds the page response between the worker thread and handler.
     */
    private UrLClient urlclient;
    /**
     * Last requested page number; refresh sets it to 1 and each load-more adds one.
     */
    private int page;

    void initUi(View view) {
        ingenuity_recyclerView = (RecyclerView) view.findViewById(R.id.ingenuity_recyclerView);
        linearLayoutManager = new LinearLayoutManager(getContext());
        ingenuity_recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new Ingenuity_Adapter(getContext(), showlist);
        adapter.setOnItemClickLitener(new Ingenuity_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards taps on positions beyond the data, such as any extra item the adapter
                // shows past the list.
                if (position >= showlist.size()) {
                    return;
                }

                Intent intent = new Intent();
                // The row id is sent both as a plain "id" extra and inside the whole row map,
                // wrapped in SerializableMap under "bundle".
                intent.putExtra("id", showlist.get(position).get("id").toString());

                Bundle bundle = new Bundle();
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(showlist.get(position));
                bundle.putSerializable("bundle", serializableMap);
                intent.putExtras(bundle);
                // The position is sent so the result in onActivityResult can find the same row
                // again.
                intent.putExtra("position", position);

                Map<String, String> hashMap = new HashMap<String, String>();
                // Records an analytics event for the tapped row under the key originalityID.
                hashMap.put("originalityID", showlist.get(position).get("id").toString());
                MobclickAgent.onEvent(getContext(), "OriginalityList", hashMap);


                intent.setClass(getActivity(), ArticleActivity.class);
                // Starting through the activity on behalf of this fragment routes the result back
                // to this fragment's onActivityResult.
                getActivity().startActivityFromFragment(IngenuityFragment.this, intent, 3001);
            }
        });
        ingenuity_recyclerView.setAdapter(adapter);
        // Rows are separated by a vertical spacing of StaticData.translate(20).
        ingenuity_recyclerView.addItemDecoration(new VerticalItemDecoration(StaticData.translate(20)));

        ingenuity_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            //只要有滑动就会调用该方法
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = adapter.getItemCount();
                //判断是否滑动到了最后四项之内
                if (lastVisibleItem >= totalItemCount - 4) {
                    // With 20 items, loading starts once the last visible position reaches 16; dy
                    // > 0 limits it to downward scrolling, and isLoadingMore stops repeated
                    // requests while one is pending.
                    if (dy > 0) {
                        //加载更多数据，去网路加载
                        if (!isLoadingMore) {
                            page = page + 1;
                            getShowList("" + page, getContext());
                            // The handler that clears this flag runs on the same thread, so it
                            // cannot run before this assignment.
                            isLoadingMore = true;
                        }
                    }
                }
            }
        });
        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);

        CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);
        ptr_view.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A fresh list discards the old rows before page 1 is fetched.
                showlist = new ArrayList<HashMap<String, Object>>();
                page = 1;
                getShowList("" + page, getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pulling only when the default check says the content can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Triggers the first refresh, which leads to onRefreshBegin and the first page load.
        ptr_view.autoRefresh();
    }

    /**
     * True from a load-more request until the page handler runs; pull-to-refresh does not check or
     * set it.
     */
    private boolean isLoadingMore = false;
}

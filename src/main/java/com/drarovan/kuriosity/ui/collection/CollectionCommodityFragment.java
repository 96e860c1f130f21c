/*
 * Shows the user's collected products in a two-column grid that pull-to-refresh fills, and lets a
 * long press remove one from the collection. Each network call runs on a new worker thread. That
 * thread stores its UrLClient in a field and then posts a message. The matching Handler reads the
 * response back from that same field and updates the adapter. List loads and removals keep
 * separate client fields, so a removal response does not replace the list response that
 * productListHandler reads.
 */
package com.drarovan.kuriosity.ui.collection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.poupwindow.DeletePopWindow;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.adapter.Collection_Commodity_Adapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏商品
 */
public class CollectionCommodityFragment extends BaseFragment {

    /**
     * Shared JSON helper that both handlers use to turn response strings into row maps and to read
     * the success flag.
     */
    private Json jsonGet = new Json();

    private RecyclerView commodity_recyclerView;
    //适配器
    private Collection_Commodity_Adapter collection_Commodity_Adapter;
    //表格布局GridLayoutManager
    private GridLayoutManager gridLayoutManager;

    /**
     * The list worker thread writes this field, and productListHandler later reads the response
     * text from it through getInput.
     */
    private UrLClient urlclient;
    /**
     * Works like urlclient but for removal requests; cancelAttProductHandler reads it.
     */
    private UrLClient urlclient1;
    private DeletePopWindow deletePopWindow;

    /**
     * Holds one map per product, keyed by the names in productListkey; the adapter and both click
     * listeners index it by grid position, so it must match what the adapter shows. It is still
     * null when the adapter is built, and onRefreshBegin replaces it with an empty list before the
     * first fetch.
     */
    private ArrayList<HashMap<String, Object>> productList;
    private PtrClassicFrameLayout ptr_view;

    /**
     * Page number sent as the query parameter; only the refresh sets it, always to 1.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_commodity, container, false);

        commodity_recyclerView = (RecyclerView) view.findViewById(R.id.commodity_recyclerView);
        // Two spans per row, matching the 2 passed to SpaceItemDecoration4 on the next line.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        commodity_recyclerView.setLayoutManager(gridLayoutManager);
        commodity_recyclerView.addItemDecoration(new SpaceItemDecoration4(2, StaticData.translate(15), StaticData.translate(45)));
        collection_Commodity_Adapter = new Collection_Commodity_Adapter(getContext(), productList);

        collection_Commodity_Adapter.setOnItemClickLitener(new Collection_Commodity_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // Map values are Object, so the id is turned into a string before it goes in the
                // "product" extra.
                intent.putExtra("product", productList.get(position).get("id").toString());
                intent.setClass(getActivity(), CommodityDetailActivity.class);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                deletePopWindow = new DeletePopWindow();
                // The popup receives the row position, and deleteClick gets a position back from
                // it, which is used to look up the id to remove.
                deletePopWindow.showPopWindow(getContext(), view, position);
                deletePopWindow.setDeleteClickLitener(new DeletePopWindow.DeleteClickLitener() {
                    @Override
                    public void deleteClick(int position) {
                        // The id is read from productList when the delete is clicked, so the
                        // position refers to whatever list the field holds at that moment.
                        cancelAttProduct(productList.get(position).get("id").toString(), getContext());
                    }
                });
            }
        });
        commodity_recyclerView.setAdapter(collection_Commodity_Adapter);

        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);

        ptr_view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to page 1 and pushing an empty list to the adapter clears the grid
                // before the new page arrives; getnotitleJSONArray then receives that empty list.
                page = 1;
                productList = new ArrayList<>();
                collection_Commodity_Adapter.update(productList);
                getMyProductList(page + "", getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts a refresh from code, so the first load also goes through onRefreshBegin and the
        // list is first created there.
        ptr_view.autoRefresh();

        return view;
    }

    private boolean isLoadingMore = false;

    private void getMyProductList(final String page, final Context context) {
        // Keeps the blocking HTTP call off the UI thread; the thread only fills urlclient and
        // posts a message.
        new Thread() {
            @Override
            public void run() {
                Message msg = productListHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // The page string is appended as a query, so page "1" gives the list URL
                    // followed by ?page=1.
                    urlclient.getSendCookiesData(UrlVO.getMyProductList_Url + "?page=" + page, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent whether or not the request threw, so the handler runs either
                // way.
                productListHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor, it handles messages on the looper of the thread that
     * created the fragment, where it may touch ptr_view and the adapter.
     */
    Handler productListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    // The refresh header is released before the body is checked, so a null
                    // response still ends the pull animation.
                    ptr_view.refreshComplete();
                    isLoadingMore = false;
                    if (httpstr != null) {
                        // These keys are copied from each element of the response array into a row
                        // map; both click listeners rely on "id" being among them.
                        String[] productListkey = {"microbrand__logo", "microbrand", "name", "price", "pic", "attnum",
                                "f_attnum", "label__name", "label", "iscol", "microbrand__name", "label__color", "id", "microbrand__img"};
                        if (httpstr != null) {
                            // The current list is passed in, and the returned list replaces the
                            // field and is pushed to the adapter.
                            productList = jsonGet.getnotitleJSONArray(productList, httpstr, productListkey);
                            collection_Commodity_Adapter.update(productList);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Removes one product from the collection by posting its id as the form field "id".
     */
    private void cancelAttProduct(final String id, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttProduct_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // As with the list request, the handler is messaged even when the post threw.
                cancelAttProductHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler cancelAttProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    // getContext is null once the fragment is detached, and then the toasts and
                    // the reload are skipped.
                    if (getContext() == null) {
                        break;
                    }
                    if (httpstr != null) {
                        // Only a true "success" field counts as removed; any other body shows the
                        // failure toast and leaves the list as it is.
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
                            // After a successful delete, page 1 is fetched again into a new list
                            // instead of the row being removed locally.
                            productList = new ArrayList<>();
                            // Until productListHandler delivers the reloaded page, the adapter
                            // keeps showing the old rows.
                            getMyProductList("1", getContext());
                        } else {
                            Toast.makeText(getContext(), "删除失败", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

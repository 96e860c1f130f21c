/*
 * Shows the user's collected articles in a pull-to-refresh list and lets the user open or remove
 * them. A pull, including the automatic one at the end of initUI, starts getMyShowList on a
 * background thread. That thread leaves the response in the urlclient field and posts a message,
 * and hanndler then parses the body into myShowList using the showkey fields and hands the list to
 * the adapter. A long press opens a delete popup whose callback sends the row's id through
 * cancelAttShow, and cancelAttShowHandler reloads the current page after a successful reply. Each
 * request and handler pair shares one client field, written on the worker thread and read on the
 * looper thread.
 */
package com.drarovan.kuriosity.ui.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.Bean.SerializableMap;
import com.drarovan.kuriosity.poupwindow.DeletePopWindow;
import com.drarovan.kuriosity.ui.ArticleActivity;
import com.drarovan.kuriosity.ui.adapter.Article_Adapter;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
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

public class CollectionArticleFragment extends BaseFragment {


    /**
     * Page number sent as the page query parameter. Each pull sets it to 1 before loading, and a
     * reload after a delete reuses it.
     */
    private int page;
    /**
     * Client for the list request; the worker thread assigns it before posting, and hanndler reads
     * the response body from it.
     */
    private UrLClient urlclient;
    /**
     * Client for the delete request, read the same way by cancelAttShowHandler.
     */
    private UrLClient urlclient1;
    private Json jsonGet = new Json();

    private PtrClassicFrameLayout ptr_view;//下拉刷新布局
    private Article_Adapter article_adapter;
    private ListView article_listview;
    /**
     * Rows of the current list, one map per item keyed by the showkey names. The whole list is
     * replaced on each load, and the click handlers index into it by list position.
     */
    ArrayList<HashMap<String, Object>> myShowList;


    /**
     * Field names copied from each JSON object of the list response; the click and delete handlers
     * rely on "id".
     */
    String[] showkey = {"f_num", "designer", "img", "title", "col_num", "f_col_num",
            "designer__name", "label", "num", "designer__attnum", "designer__img","id","desc"};
    /**
     * Bound to the looper of the thread that creates the fragment, so list results are applied on
     * that thread and may touch views.
     */
    Handler hanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    // Closes the pull header first so it stops spinning even when the body is null
                    // and the list is left as it was.
                    ptr_view.refreshComplete();
                    if (httpstr != null) {
                        // Parsing starts from an empty list, so rows from an earlier load are not
                        // carried into the new one.
                        myShowList = new ArrayList<>();
                        myShowList = jsonGet.getnotitleJSONArray(myShowList, httpstr, showkey);
                        article_adapter.update(myShowList);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_article, container, false);
        initUI(view);
        return view;
    }

    /**
     * 初始化UI视图
     *
     * @param view
     */
    void initUI(View view) {

        article_listview = (ListView) view.findViewById(R.id.article_listview);
        // On first creation nothing has been loaded yet; rows reach the adapter later through
        // update.
        article_adapter = new Article_Adapter(getContext(), myShowList);
        article_listview.setAdapter(article_adapter);
        article_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Passes the row id on its own and the whole row as a SerializableMap under
                // "bundle", so ArticleActivity receives both.
                intent.putExtra("id", myShowList.get(i).get("id").toString());
                Bundle bundle = new Bundle();
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(myShowList.get(i));
                bundle.putSerializable("bundle", serializableMap);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), ArticleActivity.class);
                getActivity().startActivity(intent);
            }
        });
        article_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                final DeletePopWindow deletePopWindow = new DeletePopWindow();
                deletePopWindow.showPopWindow(getContext(), view ,i);
                deletePopWindow.setDeleteClickLitener(new DeletePopWindow.DeleteClickLitener() {
                    @Override
                    public void deleteClick(int position) {
                        // Deletes using the id of the row at the reported position in the list
                        // currently shown.
                        cancelAttShow(myShowList.get(position).get("id").toString());
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not also
                // open the article.
                return true;
            }
        });
        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);

        ptr_view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts from the first page.
                page=1;
                getMyShowList(""+page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the list is at its top and cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Triggers onRefreshBegin once, which performs the first load.
        ptr_view.autoRefresh();

    }
    /**
     * Runs the GET off the main thread and appends the page as a query parameter, for example
     * "?page=1" after a pull.
     */
    private void getMyShowList(final String page) {
        new Thread() {
            public void run() {
                Message msg = hanndler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getMyShowList_Url+"?page="+page, getContext());
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Posting through the handler moves the result back to the looper thread, where
                // views may be updated.
                hanndler.sendMessage(msg);
            }

        }.start();
    }

    Handler cancelAttShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr == null) {
                        Toast.makeText(getContext(), "没有数据", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A true "success" field counts as a successful delete; the list then reloads
                    // at the current page so the removed row disappears.
                    if (jsonGet.getReturnBoolean(httpstr, "success")) {
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                        getMyShowList(""+page);
                    } else {
                        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void cancelAttShow(final String id) {

        final List<NameValuePair> params = new ArrayList<>();
        // The article id is posted as the form field "pk".
        params.add(new BasicNameValuePair("pk", id));
        new Thread() {
            public void run() {
                Message msg = cancelAttShowHandler.obtainMessage();
                try {

                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttShow_Url, params, getContext());
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttShowHandler.sendMessage(msg);
            }

        }.start();
    }

}

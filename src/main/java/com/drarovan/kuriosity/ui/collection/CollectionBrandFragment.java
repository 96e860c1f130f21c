/*
 * Shows the brands the user has collected, merging two kinds from one response into a single list
 * sorted by initial letter, and lets the user open or un-collect each entry. getMyBrandList
 * fetches on a worker thread, stores the response in urlclient and posts to handler. The handler
 * parses the "microbrands" and "brand" arrays, and filledData turns each row into a BrandModel
 * whose sort letter comes from the name's pinyin. The list is then sorted with brandComparator and
 * passed to the adapter. The isBrand flag set during parsing decides both which screen a click
 * opens and which form field a delete sends, and a successful delete through cancelAttBrand
 * reloads the whole list.
 */
package com.drarovan.kuriosity.ui.collection;

import android.content.Context;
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
import com.drarovan.kuriosity.model.Bean.BrandModel;
import com.drarovan.kuriosity.poupwindow.DeletePopWindow;
import com.drarovan.kuriosity.ui.adapter.CollectionBrandAdapter;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.BrandComparator;
import com.drarovan.kuriosity.util.CharacterParser;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionBrandFragment extends BaseFragment {
    private UrLClient urlclient;
    private UrLClient urlclient1;
    private Json jsonGet=new Json();
    private CollectionBrandAdapter adapter;
    private ListView brand_listView;
    private ArrayList<HashMap<String,Object>> brandList;//品牌列表
    /**
     * Rows parsed from the "microbrands" array; brandList holds the rows from "brand". Both are
     * rebuilt on every load that returns a body.
     */
    private ArrayList<HashMap<String,Object>> singlebrandList;
    /**
     * Form fields of the latest delete. The list is rebuilt on each delete and passed to the
     * worker thread as an argument.
     */
    List<NameValuePair> params;

    /**
     * 用来对List集合中元素以A-Z排序
     */
    private BrandComparator brandComparator;
    private PtrClassicFrameLayout ptr_view;//下拉刷新布局

    /**
     * 将解析后的数据放在这个集合中
     */
    private List<BrandModel> SourceDateList;
    /**
     * Models built from the "brand" rows only; they are copied into SourceDateList after the
     * microbrand models.
     */
    private List<BrandModel> brandModelList;
    /**
     * Turns names into pinyin for sort letters. It must exist before the first response reaches
     * filledData, so onCreateView sets it before starting any load.
     */
    private CharacterParser characterParser;

    /**
     * Runs on the looper of the thread that built the fragment. A what of 0 carries a response to
     * parse, and a what of 1 marks a request that threw.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    // Closes the header before parsing so it stops even when the body is null or
                    // malformed.
                    ptr_view.refreshComplete();
                    if (httpstr!=null){
                        // Both arrays are read with the same four keys, so every model gets its
                        // id, img, logo and name from them.
                        String[] brandkey={"logo","id","img","name"};
                        singlebrandList =new ArrayList<HashMap<String, Object>>();
                        brandList=new ArrayList<HashMap<String,Object>>();
                        try {
                            JSONObject jsonObject = new JSONObject(httpstr);
                            // optJSONArray gives null for a missing array. That kind then adds no
                            // rows, and filledData returns an empty list for it.
                            JSONArray Singlebrand=jsonObject.optJSONArray("microbrands");
                            JSONArray Brand=jsonObject.optJSONArray("brand");
                            if (Singlebrand!=null) {
                                singlebrandList = jsonGet.getJSONArray(singlebrandList, Singlebrand, brandkey);
                            }
                            // Microbrand models go in first with isBrand false, and the loop below
                            // appends the brand models. For example, 2 microbrands and 3 brands
                            // give a 5-item list before sorting.
                            SourceDateList = filledData(singlebrandList,false);
                            if (Brand!=null) {
                                brandList = jsonGet.getJSONArray(brandList,Brand,brandkey);
                            }
                            brandModelList = filledData(brandList,true);
                            if (brandList!=null){
                                for (int i = 0; i < brandModelList.size(); i++)
                                {
                                    // Each brand model is copied field by field into a new object,
                                    // sort letter included, before it is appended.
                                    BrandModel brandModel = new BrandModel();
                                    brandModel.setIsBrand(brandModelList.get(i).isBrand());
                                    brandModel.setId(brandModelList.get(i).getId());
                                    brandModel.setImg(brandModelList.get(i).getImg());
                                    brandModel.setLogo(brandModelList.get(i).getLogo());
                                    brandModel.setName(brandModelList.get(i).getName());
                                    brandModel.setSortLetters(brandModelList.get(i).getSortLetters());
                                    SourceDateList.add(brandModel);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    /**
                     * 根据a-z进行排序
                     */
                    if (SourceDateList!=null) {
                        Collections.sort(SourceDateList, brandComparator);
                    }

                    // When the body was null, SourceDateList still holds the previous load, or
                    // null before any load, and that is what the adapter receives.
                    adapter.updateListView(SourceDateList);
                    break;
                case 1:
                    // A failed request leaves the list unchanged but still closes the pull header.
                    ptr_view.refreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Fetches the whole collection in one GET with no paging, so every call replaces the full
     * list.
     */
    private void getMyBrandList(final Context context) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getMyBrandList_Url,context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Marks the failure so the handler only closes the pull header instead of
                    // parsing.
                    msg.what=1;
                }
                handler.sendMessage(msg);
            }

        }.start();
    }
    /**
     * 删除收藏的品牌请求
     */
    Handler cancelAttBrandHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr == null) {
                        Toast.makeText(getContext(), "没有数据", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A true "success" field reloads the full list so the deleted entry drops out;
                    // any other reply leaves the list unchanged.
                    if (jsonGet.getReturnBoolean(httpstr, "success")) {
                        Toast.makeText(getContext(), "删除成功", Toast.LENGTH_LONG).show();
                        getMyBrandList(getContext());
                    } else {
                        Toast.makeText(getContext(), "删除失败", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts the prepared form fields. The caller chooses brandid or microbrandid, so one URL
     * serves both kinds.
     */
    private void cancelAttBrand(final List<NameValuePair> params,final Context context) {
        new Thread() {
            public void run() {
                Message msg = cancelAttBrandHandler.obtainMessage();
                try {

                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttBrand_Url, params,context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttBrandHandler.sendMessage(msg);
            }

        }.start();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_brand, container, false);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        // Created before the first load because the handler sorts with it.
        brandComparator = new BrandComparator();
        // The request starts while the view is still being built. Its message is handled on the
        // looper only after this method returns, by which time ptr_view and adapter are set.
        getMyBrandList(getContext());
        brand_listView = (ListView) view.findViewById(R.id.brand_listView);
        // SourceDateList may still be null here; the loaded list reaches the adapter later through
        // updateListView.
        adapter = new CollectionBrandAdapter(getContext(), SourceDateList);
        brand_listView.setAdapter(adapter);
        brand_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Rows with isBrand true open BrandActivity and microbrand rows open
                // BrandDetailActivity; both screens receive the id under "id".
                if (SourceDateList.get(i).isBrand()) {
                    intent.putExtra("id", SourceDateList.get(i).getId());
                    intent.setClass(getActivity(), BrandActivity.class);
                }else {
                    intent.putExtra("id", SourceDateList.get(i).getId());
                    intent.setClass(getActivity(), BrandDetailActivity.class);
                }
                getActivity().startActivity(intent);
            }
        });
        brand_listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                DeletePopWindow deletePopWindow = new DeletePopWindow();
                deletePopWindow.showPopWindow(getContext(), view , i);
                deletePopWindow.setDeleteClickLitener(new DeletePopWindow.DeleteClickLitener() {
                    @Override
                    public void deleteClick(int position) {
                        // A new list is made for each delete, so a request already running keeps
                        // its own fields.
                        params =new ArrayList<NameValuePair>();
                        // The field name marks which kind of collection entry to remove: brandid
                        // for brands, microbrandid for microbrands.
                        if (SourceDateList.get(position).isBrand()){
                            params.add(new BasicNameValuePair("brandid",SourceDateList.get(position).getId()));
                            cancelAttBrand(params,getContext());
                        }else {
                            params.add(new BasicNameValuePair("microbrandid",SourceDateList.get(position).getId()));
                            cancelAttBrand(params,getContext());
                        }
                    }
                });
                // Consumes the long press so the click listener does not also open a detail
                // screen.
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
                // A pull reloads the entire list.
                getMyBrandList(getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Shows the header and calls onRefreshBegin, which issues a list request of its own.
        ptr_view.autoRefresh();

        return view;
    }
    /**
     * 为ListView填充数据
     * @param date
     * @return
     */
    private List<BrandModel> filledData(ArrayList<HashMap<String, Object>> date,boolean isBrand)
    {
        // The method always returns a list, empty when date is null, so the handler can append to
        // it and sort it.
        List<BrandModel> mSortList = new ArrayList<BrandModel>();
        if (date!=null) {
            for (int i = 0; i < date.size(); i++) {
                BrandModel sortModel = new BrandModel();
                // Each row is expected to hold non-null id, img, logo and name values, because
                // toString is called on each of them.
                sortModel.setId(date.get(i).get("id").toString());
                sortModel.setImg(date.get(i).get("img").toString());
                sortModel.setLogo(date.get(i).get("logo").toString());
                sortModel.setName(date.get(i).get("name").toString());
                sortModel.setIsBrand(isBrand);


                // 汉字转换成拼音
                String pinyin = characterParser.getSelling(date.get(i).get("name").toString());
                // Uppercases the first pinyin letter. For example, a name whose pinyin begins
                // "nai" gets "N". getSelling must return a non-empty string for substring(0, 1).
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    // Anything outside A to Z goes under "#". For example, pinyin starting "3"
                    // gives "3", which fails the [A-Z] test.
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }
}

/*
 * Shows every brand in one pull-to-refresh list with an A–Z side index, and opens a brand screen
 * when a row is tapped. Pulling down, or the automatic refresh when the view is created, starts
 * getAllBrandList. It fetches on a worker thread, keeps the client in the shared urlclient field
 * and posts a message to handler. On the main thread handler parses the "singlebrand" and "brand"
 * arrays through filledData and merges both into SourceDateList. It then sorts that list with
 * BrandComparator and pushes it to the adapter. The isBrand flag set there picks which activity a
 * later tap starts.
 */
package com.drarovan.kuriosity.ui.classification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.Bean.BrandModel;
import com.drarovan.kuriosity.ui.adapter.BrandAdapter;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.BrandComparator;
import com.drarovan.kuriosity.util.CharacterParser;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;
import com.drarovan.kuriosity.widgets.SideBar;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrandFragment extends BaseFragment {

    /**
     * Merged, sorted rows shown by the list. It is rebuilt on each successful refresh, and click
     * handling indexes into it by list position.
     */
    private List<BrandModel> SourceDateList;
    private BrandAdapter adapter;
    private PtrClassicFrameLayout ptr_view;
    private Json jsonGet = new Json();
    /**
     * Written by the worker thread in getAllBrandList and read by handler after the message
     * arrives, so each refresh replaces the client that holds the response.
     */
    private UrLClient urlclient;
    private ListView listView;

    private ArrayList<HashMap<String, Object>> singlebrandList;
    private ArrayList<HashMap<String, Object>> brandList;
    private List<BrandModel> brandModelList;

    private CharacterParser characterParser;
    private BrandComparator brandComparator;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        characterParser = CharacterParser.getInstance();
        brandComparator = new BrandComparator();
        View view = inflater
                .inflate(R.layout.fragment_brand, container, false);

        listView = (ListView) view.findViewById(R.id.listview);
        SideBar sidebar = (SideBar) view.findViewById(R.id.sidebar);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String str) {
                // Jumps to the first row whose section matches the touched letter. A -1 result is
                // treated as no matching row and leaves the scroll position unchanged.
                int position = adapter.getPositionForSection(str.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        adapter = new BrandAdapter(getContext(), SourceDateList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                Intent intent = new Intent();

                // Rows from the "brand" array carry isBrand true and open BrandActivity. Rows from
                // "singlebrand" carry false and open BrandDetailActivity. Both receive the row's
                // id under the "id" extra.
                if (SourceDateList.get(position).isBrand()) {
                    intent.putExtra("id", SourceDateList.get(position).getId());
                    intent.setClass(getActivity(), BrandActivity.class);   //品牌所有商品
                } else {
                    intent.putExtra("id", SourceDateList.get(position).getId());
                    intent.setClass(getActivity(), BrandDetailActivity.class);  //品牌详情
                }
                //事件统计
                Map<String, String> map = new HashMap<>();
                map.put("brandID", SourceDateList.get(position).getId());
                // Records an analytics event named "ClassifityBrand" with the tapped row's id
                // before the new screen starts.
                MobclickAgent.onEvent(getContext(), "ClassifityBrand", map);

                getActivity().startActivity(intent);

            }
        });

        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        CustomPtrHeader ptrHeader = new CustomPtrHeader(getContext());

        ptr_view.setHeaderView(ptrHeader);
        ptr_view.addPtrUIHandler(ptrHeader);
        ptr_view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //在此请求数据
                getAllBrandList(getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View content, View header) {
                // Allows a pull only when the list content is scrolled to its top, so a normal
                // downward scroll inside the list does not trigger a refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Triggers onRefreshBegin right away, so the list loads as soon as the view is created,
        // with no pull from the user.
        ptr_view.autoRefresh();
        return view;
    }

    private void getAllBrandList(final Context context) {
        // The network call runs off the main thread. The outcome travels back as msg.what, with 0
        // for success and 1 for any exception from getData, and handler does all UI work.
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getData(UrlVO.getAllBrandList_Url, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created in a field initializer with no Looper argument, so it is bound to the looper of the
     * thread that builds the fragment.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient.getInput();
                    // The header is released before the empty check, so a null or "[]" body still
                    // ends the spinner while leaving the previous list on screen.
                    ptr_view.refreshComplete();
                    if (httpstr == null || httpstr.equals("[]"))
                        return;
                    Log.e("BrandFragment", httpstr);
                    // Keys copied out of each JSON object into the maps that filledData later
                    // reads with get(...).toString().
                    String[] brandkey = {"logo", "id", "img", "name"};
                    singlebrandList = new ArrayList<HashMap<String, Object>>();
                    brandList = new ArrayList<HashMap<String, Object>>();
                    try {
                        JSONObject jsonObject = new JSONObject(httpstr);
                        JSONArray Singlebrand = jsonObject.optJSONArray("singlebrand");
                        JSONArray Brand = jsonObject.optJSONArray("brand");

                        singlebrandList = jsonGet.getJSONArray(singlebrandList, Singlebrand, brandkey);
                        brandList = jsonGet.getJSONArray(brandList, Brand, brandkey);

                        // Singlebrand entries start the list with isBrand false. Brand entries are
                        // built with true, then copied one by one onto the end of SourceDateList.
                        // Example: 3 singlebrand and 5 brand entries give 8 rows before sorting.
                        SourceDateList = filledData(singlebrandList, false);
                        brandModelList = filledData(brandList, true);

                        for (int i = 0; i < brandModelList.size(); i++) {
                            BrandModel brandModel = new BrandModel();
                            brandModel.setIsBrand(brandModelList.get(i).isBrand());
                            brandModel.setId(brandModelList.get(i).getId());
                            brandModel.setImg(brandModelList.get(i).getImg());
                            brandModel.setLogo(brandModelList.get(i).getLogo());
                            brandModel.setName(brandModelList.get(i).getName());
                            brandModel.setSortLetters(brandModelList.get(i).getSortLetters());
                            SourceDateList.add(brandModel);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (SourceDateList != null)
                        Collections.sort(SourceDateList, brandComparator);


                    // Runs even when parsing threw, in which case the adapter gets whatever
                    // SourceDateList held at that point.
                    adapter.updateListView(SourceDateList);

                }
                break;
                case 1:
                    ptr_view.refreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * Turns each parsed map into a BrandModel flagged with isBrand and returns null for a null
     * list. Each map needs non-null "id", "img", "logo" and "name" values, because toString is
     * called on each.
     */
    private List<BrandModel> filledData(ArrayList<HashMap<String, Object>> list, boolean isBrand) {
        List<BrandModel> mSortList = new ArrayList<>();

        if (list == null) {
            mSortList = null;
        } else {
            for (int i = 0; i < list.size(); i++) {
                BrandModel sortModel = new BrandModel();
                sortModel.setId(list.get(i).get("id").toString());
                sortModel.setImg(list.get(i).get("img").toString());
                sortModel.setLogo(list.get(i).get("logo").toString());
                sortModel.setName(trimInnerSpaceStr(list.get(i).get("name").toString()));
                sortModel.setIsBrand(isBrand);

                // The index letter is the first character of getSelling's result for the trimmed
                // name, in upper case. For example, a result starting with "n" gives "N", and one
                // starting with a digit or other symbol gives "#". getSelling must return at least
                // one character, or substring throws.
                String sortString = characterParser.getSelling(trimInnerSpaceStr(list.get(i).get("name").toString())).substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mSortList.add(sortModel);
            }
        }
        return mSortList;

    }

    /**
     * Returns str with leading and trailing characters up to U+0020 removed. For example, "  Nike
     * " becomes "Nike", and inner spaces are kept.
     */
    public String trimInnerSpaceStr(String str) {

        str = str.trim();
        while (str.startsWith(" ")) {
            str = str.substring(1, str.length()).trim();
        }
        while (str.endsWith(" ")) {
            str = str.substring(0, str.length() - 1).trim();
        }
        return str;
    }
}

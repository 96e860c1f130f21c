/*
 * Shows all designers in an alphabetically indexed list. getAllDesigners fetches the data on a
 * worker thread and reports success (what 0) or failure (what 1) to handler. handler parses the
 * "logo", "id", "img" and "name" fields, turns them into SortModel rows via filledData, sorts them
 * with PinyinComparator and passes them to SortAdapter. Touching a SideBar letter jumps to the
 * first row with that letter. Tapping a row opens DesignerDetailActivity for that designer's id
 * and logs an analytics event.
 */
package com.drarovan.kuriosity.ui.classification;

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

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.Bean.SortModel;
import com.drarovan.kuriosity.ui.adapter.SortAdapter;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.CharacterParser;
import com.drarovan.kuriosity.util.PinyinComparator;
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

public class DesignerFragment extends BaseFragment {
    private ListView listView;
    private SortAdapter adapter;
    private Json jsonGet = new Json();
    private CharacterParser characterParser;
    /**
     * Null until the first successful parse; the adapter is built with this null value and gets
     * the real list through updateListView.
     */
    private List<SortModel> SourceDateList;
    private PinyinComparator pinyinComparator;
    private UrLClient urlclient;
    private PtrClassicFrameLayout ptr_view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_designer, container, false);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        listView = (ListView) view.findViewById(R.id.listview);
        SideBar sidebar = (SideBar) view.findViewById(R.id.sidebar);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // -1 means no row carries that letter, and the list stays where it is.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        adapter = new SortAdapter(getContext(), SourceDateList, "designer");
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent intent = new Intent(getActivity(),
                        DesignerDetailActivity.class);
                // The position indexes SourceDateList directly, which lines up with the adapter
                // because handler gives both the same sorted list.
                intent.putExtra("id", SourceDateList.get(position).getId());
                //打点
                Map<String, String> map = new HashMap<String, String>();
                map.put("designerID", SourceDateList.get(position).getId());
                MobclickAgent.onEvent(getContext(), "ClassifityDesigner", map);
                getActivity().startActivity(intent);
            }
        });
        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);
        ptr_view.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getAllDesigners(getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ptr_view.autoRefresh();
        return view;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    ptr_view.refreshComplete();
                    if (httpstr != null) {
                        String[] designerkey = {"logo", "id", "img", "name",};
                        desigerlist = new ArrayList<>();
                        desigerlist = jsonGet.getnotitleJSONArray(desigerlist, httpstr, designerkey);
                        // A null parse result leaves SourceDateList as it was, and that earlier
                        // list, or null, is pushed to the adapter again.
                        if (desigerlist != null) {
                            SourceDateList = filledData(desigerlist);
                            // 根据a-z进行排序源数据
                            Collections.sort(SourceDateList, pinyinComparator);
                        }
                        adapter.updateListView(SourceDateList);
                    }
                    break;
                // What 1 (request threw) lands here; the list stays untouched and the refresh
                // header is completed.
                default:
                    ptr_view.refreshComplete();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getAllDesigners(final Context context) {
        Thread common = new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    // Each fetch replaces the shared urlclient, which handler reads back with
                    // getInput().
                    urlclient = new UrLClient();
                    urlclient.getData(UrlVO.getAllDesigners_Url, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        };
        common.start();
    }

    /**
     * Last parsed response; filledData's parameter of the same name shadows this field, so
     * filledData reads only what it is passed.
     */
    private ArrayList<HashMap<String, Object>> desigerlist;
    /**
     * 为ListView填充数据
     */
    private List<SortModel> filledData(ArrayList<HashMap<String, Object>> desigerlist) {
        List<SortModel> mSortList = new ArrayList<SortModel>();
        // A null input yields null rather than an empty list; handler checks for null before
        // calling.
        if (desigerlist == null)
            return mSortList = null;
        for (int i = 0; i < desigerlist.size(); i++) {
            SortModel sortModel = new SortModel();
            // Every row needs non-null id, img, logo and name values, since toString on a missing
            // key throws NullPointerException.
            sortModel.setId(desigerlist.get(i).get("id").toString());
            sortModel.setImg(desigerlist.get(i).get("img").toString());
            sortModel.setLogo(desigerlist.get(i).get("logo").toString());
            sortModel.setName(trimInnerSpaceStr(desigerlist.get(i).get("name").toString()));

            //汉字转换成拼音
            String pinyin = characterParser.getSelling(trimInnerSpaceStr(desigerlist.get(i).get("name").toString()));
            // Takes the first pinyin character, uppercased. A result starting with "z" gives
            // section "Z", while one starting with a digit such as "3" fails the [A-Z] test and is
            // filed under "#". An empty pinyin string would throw at substring.
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;
    }

    /**
     * Strips leading and trailing spaces.
     */
    public String trimInnerSpaceStr(String str) {
        // trim() drops every leading and trailing character up to U+0020, spaces included, so "  A
        // B " becomes "A  B", with the inner spaces kept.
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

/*
 * Lists the designers the user follows, sorted by the pinyin of their names, and lets a long press
 * stop following one. A worker thread fetches the list into the urlclient field and posts to
 * attDesignerHandler. That handler parses the JSON, converts each entry to a SortModel through
 * filledData, sorts the result with pinyinComparator and hands it to the adapter. Removal takes
 * the same thread-then-handler path through urlclient1 and cancelAttDesignersHandler, and a
 * successful removal starts a fresh fetch.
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
import com.drarovan.kuriosity.model.Bean.SortModel;
import com.drarovan.kuriosity.poupwindow.DeletePopWindow;
import com.drarovan.kuriosity.ui.adapter.Collection_Adapter;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.CharacterParser;
import com.drarovan.kuriosity.util.PinyinComparator;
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

/**
 * 收藏设计师
 */
public class CollectionDesignerFragment extends BaseFragment {

    private Json jsonGet = new Json();
    /**
     * Raw row maps from the latest fetch; the handler rebuilds this list from scratch on every
     * response.
     */
    private ArrayList<HashMap<String, Object>> desigerlist;
    private Collection_Adapter adapter;
    private ListView designer_listView;
    /**
     * The fetch thread writes this field and attDesignerHandler reads the response from it;
     * removals use urlclient1 so the two responses stay apart.
     */
    private UrLClient urlclient;
    private UrLClient urlclient1;
    private PtrClassicFrameLayout ptr_view;

    private CharacterParser characterParser;
    /**
     * The sorted list that the adapter and both click listeners index by position. It is null
     * until the first response arrives, and each fetch replaces it.
     */
    private List<SortModel> SourceDateList;
    // 根据拼音来排列ListView里面的数据类
    private PinyinComparator pinyinComparator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_designer, container, false);

        // Used by filledData to turn a name into pinyin for its section letter.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // This fetch starts before the adapter and ptr_view exist. It still works because the
        // handler's message is queued on this same thread and runs only after onCreateView
        // returns. autoRefresh further down leads to a second fetch.
        getMyDesigners(getContext());

        designer_listView = (ListView) view.findViewById(R.id.designer_listView);
        // SourceDateList is still null at this point; the handler later supplies the sorted list
        // through updateListView.
        adapter = new Collection_Adapter(getContext(), SourceDateList);
        designer_listView.setAdapter(adapter);

        designer_listView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The designer id taken from the sorted model is passed under the "id" extra.
                intent.putExtra("id", SourceDateList.get(position).getId());
                intent.setClass(getActivity(), DesignerDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        designer_listView.setOnItemLongClickListener(new ListView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                DeletePopWindow deletePopWindow = new DeletePopWindow();
                deletePopWindow.showPopWindow(getContext(), view, position);
                deletePopWindow.setDeleteClickLitener(new DeletePopWindow.DeleteClickLitener() {
                    @Override
                    public void deleteClick(int position) {
                        cancelAttDesigners(SourceDateList.get(position).getId(), getContext());
                    }
                });
                // Returning true consumes the long press, so the ordinary item click does not fire
                // as well.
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
                // A pull refetches the whole list; no page number is sent here.
                getMyDesigners(getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        ptr_view.autoRefresh();

        return view;
    }

    private void getMyDesigners(final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = attDesignerHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getMyDesigners_Url, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                // The message goes to attDesignerHandler whether the request succeeded or threw.
                attDesignerHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler attDesignerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    ptr_view.refreshComplete();
                    String[] designerkey = {"logo", "id", "img", "name"};
                    // A fresh list each time, so rows from an earlier fetch are not carried into
                    // the new one.
                    desigerlist = new ArrayList<>();
                    if (httpstr != null) {
                        desigerlist = jsonGet.getnotitleJSONArray(desigerlist, httpstr, designerkey);
                        if (desigerlist != null) {
                            SourceDateList = filledData(desigerlist);
                            // The list is sorted in place before the adapter sees it, so positions
                            // used by the click listeners follow this order.
                            Collections.sort(SourceDateList, pinyinComparator);

                        }
                        // If parsing returned null, SourceDateList keeps its earlier value and
                        // that list is shown again.
                        adapter.updateListView(SourceDateList);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Stops following one designer by posting its id as the form field "id".
     */
    private void cancelAttDesigners(final String id, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = cancelAttDesignersHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttDesigners_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttDesignersHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler cancelAttDesignersHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Checked before reading the response, so a detached fragment neither shows
                    // toasts nor refetches.
                    if (getContext() == null) {
                        break;
                    }
                    String httpstr = urlclient1.getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            Toast.makeText(getContext(), "成功", Toast.LENGTH_LONG).show();
                            getMyDesigners(getContext());
                        } else {
                            Toast.makeText(getContext(), "失败", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A null response body gets its own toast, separate from the failure case.
                        Toast.makeText(getContext(), "没数据", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Every row must carry non-null "id", "img" and "name" values, because toString is called on
     * each of them. "logo" is fetched but not copied into the model.
     */
    private List<SortModel> filledData(ArrayList<HashMap<String, Object>> mSortList) {
        List<SortModel> mList = new ArrayList<SortModel>();
        if (mList == null) {
            mList = null;
        } else {
            for (int i = 0; i < mSortList.size(); i++) {
                SortModel sortModel = new SortModel();
                sortModel.setId(mSortList.get(i).get("id").toString());
                sortModel.setImg(mSortList.get(i).get("img").toString());
                sortModel.setName(mSortList.get(i).get("name").toString());
                // The section letter comes from the pinyin of the name, not from the name's own
                // first character.
                String pinyin = characterParser.getSelling(mSortList.get(i).get("name").toString());
                // If getSelling returns "zhang", this gives "Z". An empty pinyin string makes
                // substring throw StringIndexOutOfBoundsException.
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // A first character that is not a Latin letter, for example a pinyin starting with
                // "7", puts the row under the "#" section.
                if (sortString.matches("[A-Z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }

                mList.add(sortModel);
            }
        }
        return mList;
    }

}

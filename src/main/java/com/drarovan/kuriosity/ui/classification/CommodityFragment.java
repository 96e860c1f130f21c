/*
 * Shows four category header images (the fashion, life, handmade and art rows); clicking one
 * expands its own panel of sub-category buttons and collapses the others, and tapping a button
 * opens CommodityListActivity with a title and style code. The header images come from a server
 * list. getProductTypePhoto fetches it on a worker thread, and productTypePhotoHandler receives
 * the result on its looper and parses "style" and "img" pairs into typePhotokeylist. setData then
 * binds each pair to one header view. The fetch starts from the pull-to-refresh handler (including
 * the autoRefresh at the end of onCreateView) and from every onResume, and setData depends on the
 * views found in onCreateView.
 */
package com.drarovan.kuriosity.ui.classification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.CommodityListActivity;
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

public class CommodityFragment extends Fragment implements View.OnClickListener {
    private Button fashion_item1_btn, fashion_item2_btn, fashion_item3_btn,
            fashion_item4_btn, fashion_item5_btn, fashion_item6_btn,
            fashion_item7_btn;
    private Button life_item1_btn, life_item2_btn, life_item3_btn, life_item4_btn;
    private Button handmade_item1_btn;
    private Button art_item1_btn, art_item2_btn, art_item3_btn, art_item4_btn;

    private LinearLayout fashion_layout, life_layout, handmade_layout,
            art_layout;
    private ScrollView scrollView;
    private SimpleDraweeView fashion_img, life_img, handmade_img, art_img;
    /**
     * Holds only the most recently built controller from setData; each header view keeps its own
     * controller once setController has run.
     */
    private PipelineDraweeController controller;
    private PtrClassicFrameLayout ptr_view;
    /**
     * Parsed server rows, each a map with "style" and "img" keys; replaced wholesale on each
     * response with a body and read only by setData.
     */
    private ArrayList<HashMap<String, Object>> typePhotokeylist;
    /**
     * Written by every fetch thread and read back by the handler, so when two fetches overlap the
     * handler reads whichever client was stored last.
     */
    private UrLClient urlclient;
    private Json jsonGet = new Json();

    @Override
    public void onResume() {
        super.onResume();
        // Refetches the header images each time the fragment resumes, on top of the
        // pull-to-refresh path, so returning to the screen picks up changed images without a pull.
        getProductTypePhoto(getContext());
        MobclickAgent.onPageStart("CommodityFragment"); // 手动统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommodityFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_commodity, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        fashion_item1_btn = (Button) view.findViewById(R.id.fashion_item1_btn);
        fashion_item2_btn = (Button) view.findViewById(R.id.fashion_item2_btn);
        fashion_item3_btn = (Button) view.findViewById(R.id.fashion_item3_btn);
        fashion_item4_btn = (Button) view.findViewById(R.id.fashion_item4_btn);
        fashion_item5_btn = (Button) view.findViewById(R.id.fashion_item5_btn);
        fashion_item6_btn = (Button) view.findViewById(R.id.fashion_item6_btn);
        fashion_item7_btn = (Button) view.findViewById(R.id.fashion_item7_btn);

        fashion_item1_btn.setOnClickListener(this);
        fashion_item2_btn.setOnClickListener(this);
        fashion_item3_btn.setOnClickListener(this);
        fashion_item4_btn.setOnClickListener(this);
        fashion_item5_btn.setOnClickListener(this);
        fashion_item6_btn.setOnClickListener(this);
        fashion_item7_btn.setOnClickListener(this);

        life_item1_btn = (Button) view.findViewById(R.id.life_item1_btn);
        life_item2_btn = (Button) view.findViewById(R.id.life_item2_btn);
        life_item3_btn = (Button) view.findViewById(R.id.life_item3_btn);
        life_item4_btn = (Button) view.findViewById(R.id.life_item4_btn);

        life_item1_btn.setOnClickListener(this);
        life_item2_btn.setOnClickListener(this);
        life_item3_btn.setOnClickListener(this);
        life_item4_btn.setOnClickListener(this);

        handmade_item1_btn = (Button) view.findViewById(R.id.handmade_item1_btn);
        handmade_item1_btn.setOnClickListener(this);

        art_item1_btn = (Button) view.findViewById(R.id.art_item1_btn);
        art_item2_btn = (Button) view.findViewById(R.id.art_item2_btn);
        art_item3_btn = (Button) view.findViewById(R.id.art_item3_btn);
        art_item4_btn = (Button) view.findViewById(R.id.art_item4_btn);
        art_item1_btn.setOnClickListener(this);
        art_item2_btn.setOnClickListener(this);
        art_item3_btn.setOnClickListener(this);
        art_item4_btn.setOnClickListener(this);

        // 大图
        fashion_img = (SimpleDraweeView) view.findViewById(R.id.fashion_img);
        life_img = (SimpleDraweeView) view.findViewById(R.id.life_img);
        handmade_img = (SimpleDraweeView) view.findViewById(R.id.handmade_img);
        art_img = (SimpleDraweeView) view.findViewById(R.id.art_img);
        // Sizes each header view from the 750 by 450 pair, the same pair setData passes through
        // StaticData.translate for the decode size.
        StaticData.imageviewnowscale(fashion_img, 750, 450);
        StaticData.imageviewnowscale(life_img, 750, 450);
        StaticData.imageviewnowscale(handmade_img, 750, 450);
        StaticData.imageviewnowscale(art_img, 750, 450);

        fashion_layout = (LinearLayout) view.findViewById(R.id.fashion_layout);
        life_layout = (LinearLayout) view.findViewById(R.id.life_layout);
        handmade_layout = (LinearLayout) view.findViewById(R.id.handmade_layout);
        art_layout = (LinearLayout) view.findViewById(R.id.art_layout);
        // Created on the thread running onCreateView, so runnables posted from the header clicks
        // are queued behind the current click instead of running inside it; this defers each
        // scroll until after the visibility changes.
        final Handler mHandler = new Handler();

        fashion_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening a collapsed panel closes the other three, while clicking an already open
                // panel only closes it. The fashion row is first, so unlike the others it posts no
                // scroll.
                if (fashion_layout.getVisibility() == View.GONE) {
                    fashion_layout.setVisibility(View.VISIBLE);
                    life_layout.setVisibility(View.GONE);
                    handmade_layout.setVisibility(View.GONE);
                    art_layout.setVisibility(View.GONE);
                } else {
                    fashion_layout.setVisibility(View.GONE);
                }
            }
        });

        life_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (life_layout.getVisibility() == View.GONE) {
                    life_layout.setVisibility(View.VISIBLE);
                    fashion_layout.setVisibility(View.GONE);
                    handmade_layout.setVisibility(View.GONE);
                    art_layout.setVisibility(View.GONE);
                } else {
                    life_layout.setVisibility(View.GONE);
                }
                // Scrolls to y equal to fashion_img's measured height, e.g. y = 450 if that header
                // measures 450 px; the height is read when the runnable runs, not at click time.
                mHandler.post(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0,
                                fashion_img.getMeasuredHeight());
                    }
                });
            }
        });
        handmade_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (handmade_layout.getVisibility() == View.GONE) {
                    handmade_layout.setVisibility(View.VISIBLE);
                    art_layout.setVisibility(View.GONE);
                    life_layout.setVisibility(View.GONE);
                    fashion_layout.setVisibility(View.GONE);
                } else {
                    handmade_layout.setVisibility(View.GONE);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // Skips the two headers above: with fashion and life images measuring 450
                        // px each, the target is y = 900. When this panel opens, both panels above
                        // have just been set to GONE, so only the header heights count.
                        scrollView.smoothScrollTo(0, fashion_img.getMeasuredHeight() + life_img.getMeasuredHeight());
                    }
                });
            }
        });

        art_img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (art_layout.getVisibility() == View.GONE) {
                    art_layout.setVisibility(View.VISIBLE);
                    life_layout.setVisibility(View.GONE);
                    handmade_layout.setVisibility(View.GONE);
                    fashion_layout.setVisibility(View.GONE);
                } else {
                    art_layout.setVisibility(View.GONE);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        // The art row is last, so scrolling to the bottom brings its panel into
                        // view without any measured offset.
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });
        ptr_view = (PtrClassicFrameLayout) view.findViewById(R.id.frame);
        final CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);
        // A pull-down starts the same fetch as onResume, and refreshComplete in
        // productTypePhotoHandler ends the header animation.
        ptr_view.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getProductTypePhoto(getContext());
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the content is at its top, so dragging down inside a
                // scrolled ScrollView scrolls it rather than refreshing.
                return PtrDefaultHandler
                        .checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Fires onRefreshBegin straight away, so the first fetch starts during view creation;
        // together with the onResume that follows, two fetches can be in flight on first display.
        ptr_view.autoRefresh();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onClick(View v) {
        // Every sub-category button builds the same intent: a display title and a style string for
        // CommodityListActivity. fashion_item7, life_item4 and art_item4 send the single-digit
        // styles "1", "2" and "4", the same values setData matches to pick the fashion, life and
        // art header images. A view id not listed starts nothing.
        Intent intent = new Intent();
        intent.setClass(getActivity(), CommodityListActivity.class);
        switch (v.getId()) {
            case R.id.fashion_item1_btn:
                intent.putExtra("title", "女士服装");
                intent.putExtra("style", "11");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item2_btn:
                intent.putExtra("title", "女士配饰");
                intent.putExtra("style", "12");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item3_btn:
                intent.putExtra("title", "女士鞋包");
                intent.putExtra("style", "13");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item4_btn:
                intent.putExtra("title", "男士服装");
                intent.putExtra("style", "14");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item5_btn:
                intent.putExtra("title", "男士配饰");
                intent.putExtra("style", "15");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item6_btn:
                intent.putExtra("title", "男士鞋包");
                intent.putExtra("style", "16");
                getActivity().startActivity(intent);
                break;
            case R.id.fashion_item7_btn:
                intent.putExtra("title", "时尚");
                intent.putExtra("style", "1");
                getActivity().startActivity(intent);
                break;
            case R.id.life_item1_btn:
                intent.putExtra("title", "Living");
                intent.putExtra("style", "21");
                getActivity().startActivity(intent);
                break;
            case R.id.life_item2_btn:
                intent.putExtra("title", "电子");
                intent.putExtra("style", "22");
                getActivity().startActivity(intent);
                break;
            case R.id.life_item3_btn:
                intent.putExtra("title", "家居");
                intent.putExtra("style", "23");
                getActivity().startActivity(intent);
                break;
            case R.id.life_item4_btn:
                intent.putExtra("title", "文创");
                intent.putExtra("style", "2");
                getActivity().startActivity(intent);
                break;
            case R.id.handmade_item1_btn:
                intent.putExtra("title", "工匠");
                intent.putExtra("style", "31");
                getActivity().startActivity(intent);
                break;
            case R.id.art_item1_btn:
                intent.putExtra("title", "版画");
                intent.putExtra("style", "41");
                getActivity().startActivity(intent);
                break;
            case R.id.art_item2_btn:
                intent.putExtra("title", "雕塑");
                intent.putExtra("style", "42");
                getActivity().startActivity(intent);
                break;
            case R.id.art_item3_btn:
                intent.putExtra("title", "周边");
                intent.putExtra("style", "43");
                getActivity().startActivity(intent);
                break;
            case R.id.art_item4_btn:
                intent.putExtra("title", "艺术");
                intent.putExtra("style", "4");
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so parsing and
     * setData run there rather than on the fetch thread. Only what 0 is handled; any other value
     * goes straight to super.
     */
    Handler productTypePhotoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ends the refresh animation before parsing, so it stops even when the body is
                    // null.
                    ptr_view.refreshComplete();
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        String[] TypePhotokey = {"style", "img"};
                        typePhotokeylist = new ArrayList<>();
                        // The returned list replaces the freshly built one, and setData iterates
                        // it directly, so the parser has to return a list here.
                        typePhotokeylist = jsonGet.getnotitleJSONArray(typePhotokeylist, httpstr, TypePhotokey);
                        setData();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void getProductTypePhoto(final Context context) {
        Thread common = new Thread() {
            public void run() {
                // obtainMessage hands back a message whose what is 0, and only the success path
                // sets it again, so the handler takes case 0 on both paths and then checks
                // getInput() for null.
                Message msg = productTypePhotoHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    urlclient.getData(UrlVO.getProductTypePhoto_Url, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                productTypePhotoHandler.sendMessage(msg);
            }
        };
        common.start();
    }

    void setData() {
        // Each row sets at most one header image, and a row whose style is not "1" to "4" changes
        // no view. Every row must carry both keys, since get("style").toString() throws
        // NullPointerException on a missing one.
        for (int i = 0; i < typePhotokeylist.size(); i++) {
            // The URL is UrlVO.IMG followed by the row's img value, and the decode is resized to
            // the translated 750 by 450 target.
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(
                            Uri.parse(UrlVO.IMG
                                    + typePhotokeylist.get(i).get("img")))
                    .setResizeOptions((new ResizeOptions(
                            StaticData.translate(750), StaticData
                            .translate(450)))).build();
            switch (typePhotokeylist.get(i).get("style").toString()) {
                case "1":
                    // Passing the view's current controller lets Fresco reuse it rather than
                    // create a new one, so repeated refreshes swap the image in place.
                    controller = (PipelineDraweeController) Fresco
                            .newDraweeControllerBuilder()
                            .setOldController(fashion_img.getController())
                            .setImageRequest(imageRequest).build();
                    fashion_img.setController(controller);
                    break;
                case "2":
                    controller = (PipelineDraweeController) Fresco
                            .newDraweeControllerBuilder()
                            .setOldController(life_img.getController())
                            .setImageRequest(imageRequest).build();
                    life_img.setController(controller);
                    break;
                case "3":
                    controller = (PipelineDraweeController) Fresco
                            .newDraweeControllerBuilder()
                            .setOldController(handmade_img.getController())
                            .setImageRequest(imageRequest).build();
                    handmade_img.setController(controller);
                    break;
                case "4":
                    controller = (PipelineDraweeController) Fresco
                            .newDraweeControllerBuilder()
                            .setOldController(art_img.getController())
                            .setImageRequest(imageRequest).build();
                    art_img.setController(controller);
                    break;
            }
        }
    }
}

/*
 * Builds a four-page swipeable collection screen under a title bar, with pages for collected
 * commodities, brands, designers and articles. The title bar's shopping-bag badge is kept in step
 * with the cart count. onCreateView sets up the title bar, then the pager with its tabs and
 * indicator. onResume and the bag popup's refresh callback both start getUserCartNum, whose worker
 * thread fills the shared urlclient4 and signals UserCartNumHanndler. The handler parses the
 * response and updates the badge on its own thread.
 */
package com.drarovan.kuriosity.ui.home_fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.ScanActivity;
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.collection.CollectionArticleFragment;
import com.drarovan.kuriosity.ui.collection.CollectionBrandFragment;
import com.drarovan.kuriosity.ui.collection.CollectionCommodityFragment;
import com.drarovan.kuriosity.ui.collection.CollectionDesignerFragment;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.Indicator;
import com.drarovan.kuriosity.widgets.MyViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself on the four tab buttons, so tab clicks land in onClick below.
 */
public class CollectionFragment extends Fragment implements View.OnClickListener {

    private MyViewPager mContainer;
    private Indicator mIndicator;
    //选项卡内容列表
    private ArrayList<Fragment> fragmentArrayList;
    /**
     * Tab buttons, one per pager page in list order.
     */
    private Button mTabOne, mTabTwo, mTabThree, mTabFour;
    /**
     * Badge text view: found in initTitle, later updated only from UserCartNumHanndler.
     */
    private TextView  commodity_number_tv;

    @Override
    public void onResume() {
        super.onResume();
        // Each resume triggers a fresh fetch, so the badge reflects cart edits made elsewhere;
        // onCreateView has already assigned the badge by this point.
        getUserCartNum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_collection, container, false);

        initTitle(view);

        initView(view);

        return view;
    }


    private void initView(View view) {

        mIndicator = (Indicator) view.findViewById(R.id.indicator);

        mContainer = (MyViewPager) view.findViewById(R.id.container);

        mTabOne = (Button) view.findViewById(R.id.tab_one);
        mTabTwo = (Button) view.findViewById(R.id.tab_two);
        mTabThree = (Button) view.findViewById(R.id.tab_three);
        mTabFour = (Button) view.findViewById(R.id.tab_four);

        fragmentArrayList = new ArrayList<>();

        // Page indices follow this order: 0 commodities, 1 brands, 2 designers, 3 articles, which
        // is the mapping onClick uses for tab_one to tab_four.
        fragmentArrayList.add(new CollectionCommodityFragment());
        fragmentArrayList.add(new CollectionBrandFragment());
        fragmentArrayList.add(new CollectionDesignerFragment());
        fragmentArrayList.add(new CollectionArticleFragment());

        // Nested pages need the child fragment manager, not the activity's.
        CollectionFragment.MyPagerAdapter adapter = new CollectionFragment.MyPagerAdapter(getChildFragmentManager(), fragmentArrayList);

        mContainer.setAdapter(adapter);

        mContainer.setCurrentItem(0);

        // With four pages, a limit of 4 keeps every other page alive from any position, so
        // switching tabs never recreates a page.
        mContainer.setOffscreenPageLimit(4);

        // setOnPageChangeListener holds a single listener slot, so a later call to it would
        // replace this listener; ones added through addOnPageChangeListener are kept separately.
        mContainer.setOnPageChangeListener(new MyOnPageChangeListener());

        mTabOne.setOnClickListener(this);
        mTabTwo.setOnClickListener(this);
        mTabThree.setOnClickListener(this);
        mTabFour.setOnClickListener(this);

    }

    void initTitle(View view) {
        // The common_back_btn view of the shared title layout is given the QR icon and acts as the
        // scanner entry.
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

        //购物袋点击
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login popup only when the stored flag equals "false" exactly; every other value
                // goes to the bag popup.
                if (UrlVO.getShareData("islogin", getContext().getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(getContext(), v);
                } else {
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(getActivity(), shoppng_bag_btn);
                    // OnRefresh from the bag popup refetches the count after the cart is edited
                    // there.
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
                // Compares the literal package's CAMERA grant against PERMISSION_GRANTED; without
                // it a toast reports that camera permission was not obtained and scanning does not
                // start.
                boolean permission = (PackageManager.PERMISSION_GRANTED == getContext().getPackageManager().checkPermission("android.permission.CAMERA", "com.drarovan.kuriosity"));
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


    /**
     * Shared between the fetch thread that creates it and the handler that reads its input; every
     * fetch swaps in a new instance.
     */
    UrLClient urlclient4;

    /**
     * Bound to the Looper of the thread constructing the fragment, so handleMessage runs on that
     * thread and may touch the badge view.
     */
    Handler UserCartNumHanndler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 0: {
                    // When the input is null nothing is parsed and the badge keeps its previous
                    // text.
                    String httpstr = urlclient4.getInput();
                    if (null != httpstr) {
                        try {
                            JSONObject json_new = new JSONObject(httpstr);

                            // A missing or non-numeric num__sum gives 0 through optInt.
                            int bag_num = json_new.optInt("num__sum");

                            // Counts above 99 collapse to "99+"; for example 150 shows "99+" and
                            // 42 shows "42".
                            if (bag_num > 99) {
                                commodity_number_tv.setText("99+");
                            } else {
                                commodity_number_tv.setText(bag_num + "");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Starts a background thread for the cart-count request, because the result is applied in
     * UserCartNumHanndler and not here.
     */
    private void getUserCartNum() {

        new Thread() {

            @Override

            public void run() {

                // Obtained messages start with what equal to 0, so the handler takes case 0 both
                // after success and after an exception.
                Message msg = UserCartNumHanndler.obtainMessage();

                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, getContext());

                } catch (Exception e) {

                    e.printStackTrace();
                    msg.what = 0;
                }
                // Always posted, so the handler runs after every fetch attempt.
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();

    }

    @Override
    public void onClick(View v) {

        // Each tab id selects its matching page index; unknown ids do nothing.
        switch (v.getId()) {
            case R.id.tab_one:
                mContainer.setCurrentItem(0);
                break;

            case R.id.tab_two:
                mContainer.setCurrentItem(1);
                break;

            case R.id.tab_three:
                mContainer.setCurrentItem(2);
                break;

            case R.id.tab_four:
                mContainer.setCurrentItem(3);
                break;

            default:
                break;
        }
    }


    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // Forwards the current left page and the fraction scrolled toward the next one;
            // halfway from page 2 to page 3 sends 2 and 0.5.
            mIndicator.scroll(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageSelected(int position) {
        }

    }


    /**
     * Wraps the list built in initView; getItem returns the stored fragment, so each position
     * keeps one instance.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;
        private ArrayList<Fragment> fragmentArrayList;

        public MyPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
            super(fm);
            this.fm = fm;
            this.fragmentArrayList = fragmentArrayList;
        }

        @Override
        public int getCount() {


            // The list size of 4 here sets how many pages the pager shows.
            return fragmentArrayList.size();
        }

        @Override
        public Fragment getItem(int position) {

            return fragmentArrayList.get(position);
        }
    }
}

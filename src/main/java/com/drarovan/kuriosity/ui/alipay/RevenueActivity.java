/*
 * Lists a user's point records page by page, filtered by a method code, and opens a detail screen
 * for a tapped record. The filter starts from the intent's "method" extra, with 1 as the default.
 * A popup can replace the filter, which empties the list and restarts at page 1. Pages are
 * requested as the list nears its end: isLoading keeps requests from overlapping and isBottom
 * stops them after a short page. Replies are appended to one list that the activity shares with
 * its inner adapter. The adapter renders each record as a date, a signed point amount and a label.
 */
package com.drarovan.kuriosity.ui.alipay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.RevenueBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.SelectPop;
import com.drarovan.kuriosity.util.StaticData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RevenueActivity extends BaseActivity {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_right_btn)
    TextView commonRightBtn;
    @BindView(R.id.revenue_detail_title)
    RelativeLayout revenue_detail_title;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.background_layout)
    LinearLayout backgroundLayout;

    private Adapter adapter;
    /**
     * Filter code sent with every page request; the popup's choice replaces it.
     */
    private int mMethod = 1;
    /**
     * Next page to fetch; it advances only after a full page of 20 records arrives.
     */
    private int mPage = 1;
    /**
     * The same list object is handed to the adapter, so records added or cleared here are what the
     * adapter shows after a notify.
     */
    List<RevenueBean> list;
    Intent intent;

    /**
     * True from the start of a request until it completes or fails; the scroll check skips loading
     * while it is set.
     */
    private boolean isLoading = false;
    /**
     * Set when a reply holds fewer than 20 records, after which the scroll check stops requesting
     * pages.
     */
    private boolean isBottom = false;

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        mMethod = getIntent().getIntExtra("method", 1);
        initTitle();
        initUI();
    }

    void initTitle() {
        commonTitleTv.setText("点数明细");
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonRightBtn.setText("筛选");
        commonRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap, and its pick listener is attached after show.
                SelectPop selectPop = new SelectPop();
                selectPop.show(revenue_detail_title, RevenueActivity.this, backgroundLayout);
                selectPop.setOnClickLitener(new SelectPop.OnPickLitener() {
                    @Override
                    public void onPick(int method) {
                        mMethod = method;
                        // Clearing and notifying first removes the old filter's rows at once, then
                        // mPage restarts at 1. getKCoinInfo is called directly, without the scroll
                        // guards, so a new filter loads even when isBottom is set, and its reply
                        // recomputes isBottom.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        mPage = 1;
                        getKCoinInfo(mPage);
                    }
                });
            }
        });
    }

    void initUI() {
        list = new ArrayList<>();
        adapter = new Adapter(this, list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Methods 1 and 2 open RevenueDetailActivity and method 3 opens
                // CashDetailActivity; the list position indexes the record directly.
                intent = new Intent();
                switch (list.get(position).getMethod()) {
                    case 1:
                        intent.setClass(RevenueActivity.this, RevenueDetailActivity.class);
                        break;
                    case 2:
                        intent.setClass(RevenueActivity.this, RevenueDetailActivity.class);
                        break;
                    case 3:
                        intent.setClass(RevenueActivity.this, CashDetailActivity.class);
                        break;
                }
                // Both detail screens read the record id from this "id" extra.
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when 4 or fewer rows remain below the visible ones. With 20 rows, the
                // first visible at 12 and 5 visible, 20 - 17 = 3 triggers a load. An empty list
                // gives 0 - (0 + 0) = 0, which is how the first page is requested. onScroll fires
                // repeatedly, so the two flags stop duplicate requests.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 4 && !isLoading && !isBottom) {
                    getKCoinInfo(mPage);
                }
            }
        });
    }

    private void getKCoinInfo(int page) {
        // Set before subscribing so scroll callbacks during the request do not start another one.
        isLoading = true;
        kuriosityService.getKCoinInfo(mMethod, page)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<RevenueBean>>() {
                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void onNext(List<RevenueBean> revenueBeens) {
                        // A page is full at 20 records. With 20 then 7 records, page 1 moves mPage
                        // to 2 and page 2 sets isBottom, leaving mPage at 2. If the last page
                        // holds exactly 20, one more request returns an empty list, which sets
                        // isBottom.
                        if (revenueBeens.size() < 20) {
                            isBottom = true;
                        } else {
                            isBottom = false;
                            mPage++;
                        }
                        // New records are appended to the shared list; setData hands the adapter
                        // that same list and refreshes the rows.
                        list.addAll(revenueBeens);
                        adapter.setData(list);
                    }
                });
    }

    /**
     * Adapter over the record list; it keeps the list reference it is given, so it follows changes
     * made to the activity's list.
     */
    class Adapter extends BaseAdapter {
        Context context;
        List<RevenueBean> data;

        Adapter(Context contex, List<RevenueBean> data) {
            this.context = contex;
            this.data = data;
        }

        public void setData(List<RevenueBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;

            // A new row inflates the layout and stores its three text views in a tag; recycled
            // rows reuse the tag instead of looking the views up again.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.item_revenue, null);
                viewHolder.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
                viewHolder.point_tv = (TextView) convertView.findViewById(R.id.point_tv);
                viewHolder.method_tv = (TextView) convertView.findViewById(R.id.method_tv);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }


            // Rows show only month and day, parsed from the same timestamp form the detail screens
            // use.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日");
            Date pub_date = null;
            try {
                pub_date = sdf.parse(data.get(position).getPub_date());
                viewHolder.date_tv.setText(simpleDateFormat.format(pub_date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Methods 1 and 2 are credits shown with "+" in red, and method 3 is a withdrawal
            // shown with "-" in green. The color is set on every call so that, for these three
            // methods, a recycled row never keeps another row's color.
            switch (data.get(position).getMethod()) {
                case 1:
                    viewHolder.method_tv.setText("新用户注册");
                    viewHolder.point_tv.setText("+" + data.get(position).getKcoin());
                    viewHolder.point_tv.setTextColor(Color.RED);
                    break;
                case 2:
                    viewHolder.method_tv.setText("分享商品返佣");
                    viewHolder.point_tv.setText("+" + data.get(position).getKcoin());
                    viewHolder.point_tv.setTextColor(Color.RED);
                    break;
                case 3:
                    viewHolder.method_tv.setText("提现");
                    viewHolder.point_tv.setText("-" + data.get(position).getKcoin());
                    viewHolder.point_tv.setTextColor(Color.GREEN);
                    break;
            }

            return convertView;
        }

        class ViewHolder {
            TextView date_tv;
            TextView point_tv;
            TextView method_tv;
        }
    }
}

/*
 * Shows the signed-in user's coupons in a RecyclerView, with pull-to-refresh and scroll-triggered
 * paging. A refresh resets couponList and sets page to 1; scrolling near the bottom raises page.
 * Both paths call getAllUserCoupon, which runs the request on a background thread and stores the
 * client in urlclient. A message then goes to handler on the main thread, which reads the
 * response, parses it into couponList and pushes that list to CouponsAdapter. The shared state is
 * couponList, page, isLoadingMore and urlclient, so a response is only read after the request
 * thread has finished with the client.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.poupwindow.CouponsExplainPoupwindow;
import com.drarovan.kuriosity.ui.adapter.VerticalItem3Decoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponsActivity extends BaseActivity {

    /**
     * Null until the first response is parsed. It is handed to Json.getnotitleJSONArray together
     * with each new response, which is why a refresh swaps in an empty list before requesting page
     * 1.
     */
    ArrayList<HashMap<String, Object>> couponList;

    private CouponsAdapter couponsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private PtrClassicFrameLayout ptr_view;
    /**
     * 1-based page number sent as the "page" query parameter. A refresh sets it, a scroll near the
     * bottom raises it, and a null response lowers it.
     */
    private int page;
    /**
     * Stops the scroll listener from firing another request while one is in flight. It is set when
     * a load-more starts and cleared by the handler.
     */
    private boolean isLoadingMore = false;

    /**
     * Replaced on every request by the background thread, then read back by the handler to get the
     * response text.
     */
    private UrLClient urlclient;
    private Json jsonGet = new Json();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        MyApplication.addActivity(this);
        initTitle();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        VerticalItem3Decoration itemDecoration = new VerticalItem3Decoration(StaticData.translate(30));
        recyclerView.addItemDecoration(itemDecoration);

        // couponList is still null here. The adapter reports 0 items until update() gives it the
        // first parsed list.
        couponsAdapter = new CouponsAdapter(this, couponList);
        recyclerView.setAdapter(couponsAdapter);

        ptr_view = (PtrClassicFrameLayout) findViewById(R.id.frame);
        CustomPtrHeader header = new CustomPtrHeader(this);
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);
        ptr_view.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                couponList = new ArrayList<>();// 下拉刷新清空集合

                // Must be set before the request so that later scrolls count up from 1.
                page = 1;
                getAllUserCoupon(CouponsActivity.this, "" + page);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Starts the first load by running onRefreshBegin without a user gesture, so page 1 is
        // fetched as soon as the screen opens.
        ptr_view.autoRefresh();

        //当滑动到底部时实现再加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Prefetches once the last visible row is within four of the end. For example,
                // with 10 items, reaching index 6 (6 >= 10 - 4) while scrolling down (dy > 0)
                // requests the next page.
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = couponsAdapter.getItemCount();

                // 判断是否滚动到底部，并且是向下滚动，但是还在加载中的时候屏蔽加载更多的方法
                if (lastVisibleItem >= totalItemCount - 4 && dy > 0 && !isLoadingMore) {
                    //加载更多功能的代码
                    page++;
                    getAllUserCoupon(CouponsActivity.this, "" + page);
                    // Cleared again in the handler's case 0, whether or not the response was
                    // usable.
                    isLoadingMore = true;
                }
            }
        });
    }

    void initTitle() {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.coupons_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);

        common_title_tv.setText("优惠券");

        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CouponsActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Binds each coupon map to a row. The list reference is replaced through update() rather than
     * changed in place.
     */
    class CouponsAdapter extends RecyclerView.Adapter<CouponsAdapter.MyViewHolder> {
        private Context context;
        private ArrayList<HashMap<String, Object>> data;

        public CouponsAdapter(Context context, ArrayList<HashMap<String, Object>> data) {
            this.context = context;
            this.data = data;
        }

        //重新赋值data的值
        public void update(ArrayList<HashMap<String, Object>> data) {
            // Only swaps the reference. The activity's couponList and this field point to the same
            // list after each load.
            this.data = data;
            //通知界面刷新
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //加载布局
            View view = LayoutInflater.from(context).inflate(R.layout.coupons_item, null);
            //创建viewholder
            MyViewHolder viewHolder = new MyViewHolder(view);
            //获取控件
            viewHolder.item_layout = (LinearLayout) view.findViewById(R.id.item_layout);
            viewHolder.coupons_img = (ImageView) view.findViewById(R.id.coupons_img);
            viewHolder.coupons_item_layout = (RelativeLayout) view.findViewById(R.id.coupons_item_layout);
            //界面自适应
            StaticData.linearlayoutnowscale(viewHolder.item_layout, 750, 300);
            StaticData.imageviewnowscale(viewHolder.coupons_img, 690, 300);
            StaticData.relativeLayoutnowscale(viewHolder.coupons_item_layout, 690, 300);
            //优惠券布局
            viewHolder.coupons_layout = (LinearLayout) view.findViewById(R.id.coupons_layout);
            viewHolder.money_tv = (TextView) view.findViewById(R.id.money_tv);
            viewHolder.coupons_tv = (TextView) view.findViewById(R.id.coupons_tv);
            viewHolder.discont_tv = (TextView) view.findViewById(R.id.discont_tv);
            //优惠券图标
            viewHolder.coupons_icon_img = (ImageView) view.findViewById(R.id.coupons_icon_img);
            viewHolder.coupons_name_tv = (TextView) view.findViewById(R.id.coupons_name_tv);
            viewHolder.coupons_condition_tv = (TextView) view.findViewById(R.id.coupons_condition_tv);
            viewHolder.coupons_date_tv = (TextView) view.findViewById(R.id.coupons_date_tv);
            //遮罩和提示图标
            viewHolder.coupons_mask_img = (SimpleDraweeView) view.findViewById(R.id.coupons_mask_img);
            StaticData.imageviewnowscale(viewHolder.coupons_mask_img, 690, 300);
            viewHolder.coupons_prompt_img = (ImageView) view.findViewById(R.id.coupons_prompt_img);
            StaticData.imageviewnowscale(viewHolder.coupons_prompt_img, 50, 50);

            // The child views are looked up once here and reused on every rebind of this holder.
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            //优惠券标题
            holder.coupons_name_tv.setText((String) data.get(position).get("coupon__name"));
            //优惠券有效期
            holder.coupons_date_tv.setText("有效期" + (String) data.get(position).get("coupon__startDate")
                    + "至" + (String) data.get(position).get("coupon__endDate"));
            //各类优惠券描述
            holder.discont_tv.setVisibility(View.GONE);
            // A recycled holder may still show the other suffix, so both are hidden first and the
            // matching case shows one again. An unlisted style leaves both hidden and keeps the
            // old amount and condition text.
            holder.money_tv.setVisibility(View.GONE);
            // The style value must be a boxed Integer and the amount values boxed Doubles, or
            // these casts throw ClassCastException.
            switch ((int) data.get(position).get("coupon__style")) {
                case 1://1折扣劵，折扣劵卖家/商品折扣
                    // Discount styles (1 and 5) show the discount suffix. A Double of 8.5 appends
                    // "" to give "8.5", and a whole value such as 20.0 shows as "20.0".
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__discount") + "");
                    holder.discont_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText(data.get(position).get("coupon__microbrand__name").toString()+"买满"
                                    +data.get(position).get("coupon__goodsnum").toString()+"件商品可使用");
                    break;
                case 2://2满减劵，卖家
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__reduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText(data.get(position).get("coupon__microbrand__name").toString()+"单笔消费满"
                                    +data.get(position).get("coupon__top_money").toString()+"元可使用");
                    break;
                case 3://3，全场通用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__deduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText("全场使用");
                    break;
                case 4://4，店铺通用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__deduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText(data.get(position).get("coupon__microbrand__name").toString()+"购买任何商品均可抵用");
                    break;
                case 5://5，折扣券，指定商品折扣
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__discount") + "");
                    holder.discont_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText(data.get(position).get("coupon__goods__product__name").toString() + "单品享受折扣优惠");
                    break;
                case 6://6，抵用券，指定商品抵用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__deduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText(data.get(position).get("coupon__goods__product__name").toString() + "单品享受抵扣优惠");
                    break;
                case 7://7，满减卷，全场使用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__reduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText("全场满" + data.get(position).get("coupon__top_money").toString() + "可以使用");
                    break;
                case 8://8，满减卷，指定产品使用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__reduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText("指定商品满" + data.get(position).get("coupon__top_money").toString() + "元可使用");
                    break;
                case 9://9，抵用卷，指定产品使用
                    holder.coupons_tv.setText((double) data.get(position).get("coupon__deduce_money") + "");
                    holder.money_tv.setVisibility(View.VISIBLE);
                    holder.coupons_condition_tv.setText("指定商品抵用券");
                    break;
            }
            //优惠券是否使用遮罩
            if (data.get(position).get("isused").equals(true)) {
                // A used coupon gets its mask even if it has also expired, because the iseff check
                // is only reached when isused is not true. Both keys must be present, since equals
                // is called on the stored value.
                holder.coupons_mask_img.setVisibility(View.VISIBLE);
                holder.coupons_mask_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837619"));
            } else {
                // Only an explicit false counts as not in effect. Any other value hides the mask.
                if (data.get(position).get("iseff").equals(false) ) {
                    holder.coupons_mask_img.setVisibility(View.VISIBLE);
                    holder.coupons_mask_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837620"));
                } else {
                    holder.coupons_mask_img.setVisibility(View.GONE);
                }
            }
            //没有说明时隐藏提示图标
            if ((data.get(position).get("coupon__desccc") == null) || data.get(position).get("coupon__desccc").toString().equals("")) {
                // INVISIBLE keeps the icon's space in the layout so rows line up. A hidden icon
                // also receives no clicks, so the popup below only opens when a description
                // exists.
                holder.coupons_prompt_img.setVisibility(View.INVISIBLE);
            } else {
                holder.coupons_prompt_img.setVisibility(View.VISIBLE);
            }

            holder.coupons_prompt_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CouponsExplainPoupwindow couponsExplainPoupwindow = new CouponsExplainPoupwindow();
                    // position is the one captured at bind time. A rebind after the list changes
                    // sets a new listener, so the popup reads the matching map.
                    couponsExplainPoupwindow.showPopWindow(view, context, data.get(position).get("coupon__desccc") + "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards the window before the first load, when data is still null.
            return data == null ? 0 : data.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            LinearLayout item_layout;
            ImageView coupons_img;
            RelativeLayout coupons_item_layout;

            LinearLayout coupons_layout;
            TextView money_tv;
            TextView coupons_tv;
            TextView discont_tv;
            ImageView coupons_icon_img;
            TextView coupons_name_tv;
            TextView coupons_condition_tv;
            TextView coupons_date_tv;
            SimpleDraweeView coupons_mask_img;

            ImageView coupons_prompt_img;

            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Runs the HTTP request off the main thread, because the client call blocks. Spage is the page
     * number as text, taken from page when called.
     */
    public void getAllUserCoupon(final Context urlcontext, final String Spage) {
        new Thread() {
            @Override
            public void run() {
                // An obtained Message starts with what equal to 0. The handler's case 0 therefore
                // runs even when the request throws before what is set.
                Message msg = handler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // The activity is passed to the client, which uses it for the cookie-carrying
                    // request. The response is kept inside urlclient for the handler to read.
                    urlclient.getSendCookiesData(UrlVO.getAllUserCoupon_Url + "?page=" + Spage, CouponsActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Always sent, so the refresh spinner and isLoadingMore are reset even after an
                // exception.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and may touch views and the adapter.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The spinner and flag are reset before the response is checked, so a failed
                    // load cannot leave paging blocked.
                    ptr_view.refreshComplete();
                    isLoadingMore = false;
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        // Fields copied from each JSON object into its HashMap. onBindViewHolder
                        // reads these same names, so a key used there must be listed here.
                        String[] userCouponkey = new String[]{"coupon__desccc", "coupon__startDate", "code",
                                "coupon__singlediscount", "coupon", "isused", "coupon__style", "coupon__goods", "coupon__endDate",
                                "coupon__name", "coupon__goods__product__name", "coupon__deduce_money", "iseff",
                                "coupon__microbrand", "coupon__discount", "coupon__singlegoodsnum", "coupon__top_money", "coupon__topnum", "coupon__microbrand__name",
                                "id", "coupon__goodsnum", "coupon__reduce_money"};
                        // Gets the list built so far plus the new response. On a refresh that list
                        // is the empty one created in onRefreshBegin.
                        couponList = jsonGet.getnotitleJSONArray(couponList, httpstr, userCouponkey);
                        //更新适配器数据
                        couponsAdapter.update(couponList);
                        // Leaves the switch after a successful update, then falls through to the
                        // base handleMessage.
                        break;
                    }
                    // A null response skips the list update, but the refresh spinner and the
                    // loading flag have already been reset above. The page goes back, so the next
                    // scroll asks for the failed page again.
                    if (page > 1) {
                        page--;
                    }
                    Toast.makeText(CouponsActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
                    return;
                default:
                    break;
            }
            // Reached for a successful case 0 and for any other message code. The failure path
            // returns before this.
            super.handleMessage(msg);
        }
    };
}

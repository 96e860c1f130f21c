/*
 * Shows a two-column grid of products fetched page by page from one of five list endpoints, chosen
 * by the "type" extra and keyed by the "id" extra, and lets the user re-sort it, open search, open
 * the bag popup or open a product's detail screen. Pull-to-refresh and the hot, new and price
 * buttons all go through ptr_view.autoRefresh, whose handler resets the page to 1 and calls
 * getProductList. Scrolling near the end calls getProductList again with the next page. Each
 * request gets a fresh subscriber that appends results, advances mPage and clears isLoading, so
 * mPage, isLoading, isBottom and sort are state shared by the scroll listener, the refresh
 * handler, the click handler and the callbacks. The bag count is fetched on every onResume and
 * again after the bag popup reports a refresh.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.ProductBean;
import com.drarovan.kuriosity.model.Bean.ShopBagBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.adapter.Product_Adapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 显示商品列表的页面
 * */
public class CommodityListActivity extends BaseActivity implements View.OnClickListener{
    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.commodity_number_tv)
    TextView commodityNumberTv;
    @BindView(R.id.shoppng_bag_btn)
    ImageView shoppngBagBtn;
    @BindView(R.id.search_btn)
    ImageView searchBtn;
    @BindView(R.id.hot_btn)
    Button hotBtn;
    @BindView(R.id.new_btn)
    Button newBtn;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.sort_img)
    ImageView sortImg;
    @BindView(R.id.price_btn)
    LinearLayout priceBtn;
    @BindView(R.id.commodity_recyclerView)
    RecyclerView commodityRecyclerView;
    @BindView(R.id.frame)
    PtrFrameLayout ptr_view;
    /**
     * Chooses the endpoint in getProductList: 0 big type, 1 mid type, 2 banner, 3 position, 4
     * message; any other value sends no request.
     */
    private int type;//商品显示类型
    private String title;
    /**
     * Read from the "id" extra and passed as the id argument of every list request.
     */
    private int pk;
    /**
     * The same list object the adapter was built with. Refresh clears it and onNext appends to it,
     * and the item click handler reads product ids from it by position.
     */
    private List<ProductBean> productlist;
    private Product_Adapter product_Adapter;
    /**
     * True from the start of a request until its subscriber completes or errors; while true, the
     * scroll listener starts no new load.
     */
    boolean isLoading = false;
    /**
     * Set once a page comes back with fewer than 20 items. It stops scroll loading until a later
     * full page sets it false again.
     */
    boolean isBottom = false;//已滑动到底部
    /**
     * Starts at 5, the value the hot button sets, so the first automatic load uses the hot order.
     */
    private int sort =5;//排序方式
    private GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        // Must run before initTite and initUI, because both use the @BindView fields, which are
        // null until bound.
        ButterKnife.bind(this);
        // Missing extras fall back to type 0 (big type), no title and id 1.
        type = getIntent().getIntExtra("type",0);
        title =getIntent().getStringExtra("title");
        pk = getIntent().getIntExtra("id",1);
        productlist = new ArrayList<>();
        initTite();
        initUI();
    }

    void initTite(){
        StaticData.buttonnowscale(commonBackBtn,100,88);
        StaticData.imageviewnowscale(searchBtn,110,88);
        StaticData.imageviewnowscale(shoppngBagBtn,110,88);
        StaticData.textviewnowscale(commodityNumberTv,70,0);
        titleTv.setText(title);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CommodityListActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });
        shoppngBagBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact stored text "false" shows the login popup; any other value opens
                // the bag popup.
                if(UrlVO.getShareData("islogin",getApplicationContext()).equals("false")){
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(CommodityListActivity.this,v);
                }else{
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(CommodityListActivity.this,v);
                    // When the bag popup reports a change, the badge count is fetched again so it
                    // matches the bag.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum();
                        }
                    });
                }
            }
        });
    }

    void initUI(){
        StaticData.buttonnowscale(hotBtn,250,80);
        StaticData.buttonnowscale(newBtn,250,80);
        StaticData.linearlayoutnowscale(priceBtn,250,80);
        StaticData.imageviewnowscale(sortImg,20,28);

        hotBtn.setOnClickListener(this);
        newBtn.setOnClickListener(this);
        priceBtn.setOnClickListener(this);

        CustomPtrHeader header = new CustomPtrHeader(this);
        ptr_view.setHeaderView(header);
        ptr_view.addPtrUIHandler(header);

        gridLayoutManager=new GridLayoutManager(this,2);
        commodityRecyclerView.setLayoutManager(gridLayoutManager);
        // The decoration is given the same span count of 2 as the layout manager, plus two
        // spacings converted through StaticData.translate.
        commodityRecyclerView.addItemDecoration(new SpaceItemDecoration4(2,StaticData.translate(15),StaticData.translate(45)));
        product_Adapter = new Product_Adapter(this,productlist);
        product_Adapter.setOnItemClickLitener(new Product_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent= new Intent();
                // The product id is passed to the detail screen as a String extra under "product".
                intent.putExtra("product",""+productlist.get(position).getId());
                intent.setClass(CommodityListActivity.this,CommodityDetailActivity.class);
                startActivity(intent);
            }
        });
        commodityRecyclerView.setAdapter(product_Adapter);
        commodityRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                {
                    // Example: with 20 items loaded, a last visible index of 16 meets 16 >= 20 -
                    // 4, so a downward scroll (dy > 0) asks for page mPage, but only if no request
                    // is running and the last page was full.
                    int lastVisibleItem=gridLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount=product_Adapter.getItemCount();
                    //lastVisibleItem >= totalItemCount - 4 表示剩下4个item自动加载，各位自由选择
                    // dy > 0 表示向下滑动
                    if (lastVisibleItem >= totalItemCount - 4 && dy > 0 & !isLoading && !isBottom) {
                        getProductList(pk,mPage,sort,type);
                    }
                }
            }
        });

        ptr_view.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing the list and resetting mPage to 1 before the request makes page 1
                // replace the content; after it arrives, mPage becomes 2 for the next scroll load.
                productlist.clear();
                mPage = 1;
                getProductList(pk,mPage,sort,type);;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        // Fires onRefreshBegin, so the first page load happens here and not in onCreate.
        ptr_view.autoRefresh();
    }

    // 获取购物车总数
    private void getUserCartNum(){
        kuriosityService.getUserCartNum()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShopBagBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    // The badge shows "0" for a null sum, and caps large counts: 150 gives "99+",
                    // 42 gives "42". Errors are ignored, so the badge keeps its previous text.
                    @Override
                    public void onNext(ShopBagBean shopBagBean) {
                        if (shopBagBean.getNum__sum() == null){
                            commodityNumberTv.setText("0");
                        }else if ( shopBagBean.getNum__sum() > 99) {
                            commodityNumberTv.setText("99+");
                        } else {
                            commodityNumberTv.setText("" + shopBagBean.getNum__sum());
                        }
                    }
                });
    }

    /**
     * The next page number to request. It is 0 until the first refresh sets it to 1, and it grows
     * by one after each non-null page.
     */
    private int mPage;
    /**
     * One service instance per activity, shared by the cart request and all list requests.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * When this initializer runs, subscriber is still null, so nothing is unsubscribed; this first
     * instance is replaced by the first request.
     */
    Subscriber<List<ProductBean>> subscriber = newProductListSubscriber();

    // 已结束的 Subscriber 不能再次订阅，每次请求都新建一个
    private Subscriber<List<ProductBean>> newProductListSubscriber() {
        // Unsubscribing the previous subscriber drops any response still in flight, so a page from
        // an older sort or refresh is not appended. Its isLoading reset then comes from the new
        // subscriber.
        if (subscriber != null) {
            subscriber.unsubscribe();
        }
        return subscriber = new Subscriber<List<ProductBean>>() {

            @Override
            public void onCompleted() {
                // Completion and error both clear isLoading and close the refresh header so the
                // next load can start; an error leaves the list and mPage unchanged.
                isLoading = false;
                ptr_view.refreshComplete();
            }

            @Override
            public void onError(Throwable e) {
                isLoading = false;
                ptr_view.refreshComplete();
            }

            @Override
            public void onNext(List<ProductBean> data) {
                // A null result leaves the list, mPage and isBottom as they were.
                if(data!=null){
                    // Example: 20 items leave isBottom false, so more can load; 7 items set it
                    // true and end scroll loading.
                    if(data.size()<20){
                        isBottom = true;
                    }else{
                        isBottom = false;
                    }
                    // Page 1 replaces the list. This covers results for a refresh even if items
                    // were added after onRefreshBegin cleared it.
                    if(mPage ==1){
                        productlist.clear();
                    }
                    for( int i=0;i<data.size();i++){
                        productlist.add(data.get(i));
                    }
                    product_Adapter.setData(productlist);
                    // mPage advances only after data arrives, so a failed page is requested again
                    // on the next qualifying scroll.
                    mPage++;
                }
            }
        };
    }

    private void getProductList(int id,int page,int sort,int type) {
        // isLoading is set before the dispatch, and only the subscriber's onCompleted or onError
        // resets it.
        isLoading = true;
        switch (type){
            case 0:
                getProductListByBigType(id,page,sort);
                break;
            case 1:
                getProductListByMidType(id,page,sort);
                break;
            case 2:
                getProductListByBanner(id,page,sort);
                break;
            case 3:
                getProductListByPosition(id,page,sort);
                break;
            case 4:
                getMessageProductList(id,page,sort);
            default:
                break;
        }
    }


    private void getProductListByBigType(int id, int page, int sort){
        // Every endpoint method runs the request on the io scheduler and delivers on the main
        // thread, because the subscriber updates views and the adapter.
        kuriosityService.getProductListByBigType(id ,page ,sort )
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newProductListSubscriber());
    }

    private void getProductListByMidType(int id, int page, int sort){
        kuriosityService.getProductListByMidType(id,page,sort)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newProductListSubscriber());
    }

    private void getProductListByBanner(int id,int page,int sort){
        kuriosityService.getProductListByBanner(id,page,sort)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newProductListSubscriber());
    }

    private void getProductListByPosition(int id,int page,int sort){
        kuriosityService.getProductListByPosition(id,page,sort)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newProductListSubscriber());
    }
    private void getMessageProductList(int id,int page,int sort){
        kuriosityService.getMessageProductList(id,page,sort)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newProductListSubscriber());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the badge on first display and after returning from
        // search, detail or other screens.
        getUserCartNum();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each tab turns its own label black and the others gray, stores its sort value and calls
        // autoRefresh, which reloads from page 1.
        switch (v.getId()){
            case R.id.hot_btn:
                hotBtn.setTextColor(Color.BLACK);
                newBtn.setTextColor(Color.GRAY);
                priceTv.setTextColor(Color.GRAY);
                sort =5;
                sortImg.setImageResource(R.drawable.icon_sort);
                ptr_view.autoRefresh();
                break;
            case R.id.new_btn:
                hotBtn.setTextColor(Color.GRAY);
                newBtn.setTextColor(Color.BLACK);
                priceTv.setTextColor(Color.GRAY);
                sort =3;
                sortImg.setImageResource(R.drawable.icon_sort);
                ptr_view.autoRefresh();
                break;
            case R.id.price_btn:
                hotBtn.setTextColor(Color.GRAY);
                newBtn.setTextColor(Color.GRAY);
                priceTv.setTextColor(Color.BLACK);
                // The price tab toggles 6 and 7 and swaps the arrow icon. Coming from hot (5) or
                // new (3), it starts at 6; taps then go 6, 7, 6 and so on.
                if(sort==6){
                    sort=7;
                    sortImg.setImageResource(R.drawable.icon_descending);
                }else if(sort==7){
                    sort=6;
                    sortImg.setImageResource(R.drawable.icon_ascending);
                }else{
                    sort=6;
                    sortImg.setImageResource(R.drawable.icon_ascending);
                }
                ptr_view.autoRefresh();
                break;
            default:
                break;
        }

    }
}

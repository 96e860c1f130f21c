/*
 * Shows the product search results for a keyword passed in by the caller, with a row of matching
 * brands or designers above a two-column product grid. onCreate binds the views, sets them up, and
 * then requests the first product page and the brand row. The sort buttons, the search field and
 * scrolling to the bottom all go through searchProductList with the shared fields keyword, style
 * and mPage. isLoading and isBottom gate the next page. The brand row request runs on its own,
 * beside each new product search.
 */
package com.drarovan.kuriosity.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.ProductBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.adapter.Product_Adapter;
import com.drarovan.kuriosity.ui.adapter.SearchAdapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration3;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.drarovan.kuriosity.widgets.MyScrollView;
import com.google.gson.JsonObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchResultActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.search_edt)
    EditText searchEdt;
    @BindView(R.id.brand_recyclerView)
    RecyclerView brandRecyclerView;
    @BindView(R.id.search_recyclerView)
    AutoRecylerView searchRecyclerView;
    @BindView(R.id.line_view)
    View line_view;

    private Unbinder unbinder;
    /**
     * Holds every product page loaded so far for the current keyword and sort, in arrival order;
     * the grid adapter is handed this same list through setData after each page.
     */
    private List<ProductBean> searchProductlist;
    private GridLayoutManager gridLayoutManager;
    private Product_Adapter product_Adapter;
    /**
     * Built anew from each brand row reply and passed to searchAdapter through setData.
     */
    private ArrayList<HashMap<String, Object>> extralist;
    /**
     * True while a product page request is in flight; the scroll listener will not start another
     * one then.
     */
    boolean isLoading = false;
    /**
     * Set when a page comes back empty, so scrolling to the bottom stops requesting more; the next
     * non-empty page clears it.
     */
    boolean isBottom = false;

    @BindView(R.id.default_btn)
    Button defaultBtn;
    @BindView(R.id.hot_btn)
    Button hotBtn;
    @BindView(R.id.new_btn)
    Button newBtn;
    @BindView(R.id.sort_img)
    ImageView sortImg;
    @BindView(R.id.price_btn)
    LinearLayout priceBtn;
    @BindView(R.id.price_tv)
    TextView priceTv;
    @BindView(R.id.myScrollView)
    MyScrollView myScrollView;

    /**
     * Sort code sent with each product request: 1 for the default button, 5 for hot, 3 for new,
     * and 6 or 7 for price, with 6 shown with the ascending icon and 7 with the descending one.
     */
    int style = 1;
    /**
     * Next page number to request; it starts at 1, is reset to 1 by every new search or sort, and
     * goes up by one after each non-empty page.
     */
    int mPage = 1;

    String keyword;

    SearchAdapter searchAdapter;

    private Json jsonGet = new Json();

    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
    /**
     * Keys handed to jsonGet.getnotitleJSONArray when the brand or designer array of the row reply
     * is turned into extralist.
     */
    String[] extrakey = {"logo", "id", "img", "name"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        unbinder = ButterKnife.bind(this);
        initTitle();
        initUI();

        // The cursor is placed after the keyword, so further typing goes at the end of the text.
        keyword = getIntent().getStringExtra("keyword");
        searchProductlist=new ArrayList<>();
        searchEdt.setText(keyword);
        searchEdt.setSelection(keyword.length());
        // Sort 1 and page 1 match the starting values of style and mPage, so the first scroll to
        // the bottom asks for page 2.
        searchProductList(keyword, 1, 1);
        searchProductListExtra(keyword);
    }

    /**
     * Sizes the title and sort controls through the StaticData scaling helpers, and routes the
     * four sort controls to this activity's onClick.
     */
    void initTitle() {
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        StaticData.editTextnowscale(searchEdt, 610, 56);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        StaticData.buttonnowscale(defaultBtn, 175, 80);
        StaticData.buttonnowscale(hotBtn, 175, 80);
        StaticData.buttonnowscale(newBtn, 175, 80);
        StaticData.linearlayoutnowscale(priceBtn, 225, 80);
        StaticData.imageviewnowscale(sortImg, 20, 28);

        defaultBtn.setOnClickListener(this);
        hotBtn.setOnClickListener(this);
        newBtn.setOnClickListener(this);
        priceBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each sort control marks itself black and the others gray, sets style, resets mPage to 1
        // and reloads both the first page and the brand row.
        switch (v.getId()) {
            case R.id.default_btn:
                defaultBtn.setTextColor(Color.BLACK);
                hotBtn.setTextColor(Color.GRAY);
                newBtn.setTextColor(Color.GRAY);
                priceTv.setTextColor(Color.GRAY);
                style = 1;
                sortImg.setImageResource(R.drawable.icon_sort);
                mPage = 1;
                searchProductList(keyword, style, mPage);
                searchProductListExtra(keyword);
                break;
            case R.id.hot_btn:
                defaultBtn.setTextColor(Color.GRAY);
                hotBtn.setTextColor(Color.BLACK);
                newBtn.setTextColor(Color.GRAY);
                priceTv.setTextColor(Color.GRAY);
                style = 5;
                sortImg.setImageResource(R.drawable.icon_sort);
                mPage = 1;
                searchProductList(keyword, style, mPage);
                searchProductListExtra(keyword);
                break;
            case R.id.new_btn:
                defaultBtn.setTextColor(Color.GRAY);
                hotBtn.setTextColor(Color.GRAY);
                newBtn.setTextColor(Color.BLACK);
                priceTv.setTextColor(Color.GRAY);
                style = 3;
                sortImg.setImageResource(R.drawable.icon_sort);
                mPage = 1;
                searchProductList(keyword, style, mPage);
                searchProductListExtra(keyword);
                break;
            case R.id.price_btn:
                defaultBtn.setTextColor(Color.GRAY);
                hotBtn.setTextColor(Color.GRAY);
                newBtn.setTextColor(Color.GRAY);
                priceTv.setTextColor(Color.BLACK);
                // Repeated taps on price flip between 6 and 7: from any other sort the first tap
                // gives 6, the next gives 7, then 6 again.
                if (style == 6) {
                    style = 7;
                    sortImg.setImageResource(R.drawable.icon_descending);
                } else if (style == 7) {
                    style = 6;
                    sortImg.setImageResource(R.drawable.icon_ascending);
                } else {
                    style = 6;
                    sortImg.setImageResource(R.drawable.icon_ascending);
                }
                mPage = 1;
                searchProductList(keyword, style, mPage);
                searchProductListExtra(keyword);
                break;
        }
    }

    void initUI() {
        // Two columns; SpaceItemDecoration4 gets the same column count together with two scaled
        // spacings.
        gridLayoutManager = new GridLayoutManager(this, 2);
        searchRecyclerView.setLayoutManager(gridLayoutManager);
        searchRecyclerView.addItemDecoration(new SpaceItemDecoration4(2, StaticData.translate(15), StaticData.translate(45)));
        product_Adapter = new Product_Adapter(this, searchProductlist);
        product_Adapter.setOnItemClickLitener(new Product_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent();
                // The product id goes to CommodityDetailActivity as a string extra under
                // "product".
                intent.putExtra("product", searchProductlist.get(i).getId() + "");
                intent.setClass(SearchResultActivity.this, CommodityDetailActivity.class);
                startActivity(intent);
            }
        });
        searchRecyclerView.setAdapter(product_Adapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The brand and designer row scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brandRecyclerView.setLayoutManager(linearLayoutManager);
        brandRecyclerView.addItemDecoration(new SpaceItemDecoration3(0));
        searchAdapter=new SearchAdapter(this,extralist);
        brandRecyclerView.setAdapter(searchAdapter);

        searchEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL also covers the Enter key, so a hardware keyboard can start a search as
                // well as the soft keyboard's search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    keyword = searchEdt.getText().toString().trim();
                    // A blank or whitespace-only keyword only shows a toast; the current results
                    // and the sort state stay as they are.
                    if (keyword.equals("")) {
                        Toast.makeText(SearchResultActivity.this, "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        // A new keyword always starts over at page 1 with the default sort, and
                        // the sort controls are reset to show that.
                        mPage = 1;
                        style=1;
                        defaultBtn.setTextColor(Color.BLACK);
                        hotBtn.setTextColor(Color.GRAY);
                        newBtn.setTextColor(Color.GRAY);
                        priceTv.setTextColor(Color.GRAY);
                        sortImg.setImageResource(R.drawable.icon_sort);
                        // The new list reaches the adapter through setData once the first page
                        // arrives.
                        searchProductlist=new ArrayList<>();

                        Map<String, String> map = new HashMap<>();
                        map.put("data", keyword);
                        // The search text is logged as an analytics event before the request is
                        // sent.
                        MobclickAgent.onEvent(SearchResultActivity.this, "SearchData", map);
                        searchProductList(keyword, style, mPage);
                        searchProductListExtra(keyword);
                        // Returning true consumes the action; the empty-keyword case falls through
                        // to false, so the editor's default handling still runs.
                        return true;
                    }
                }
                return false;
            }
        });

        myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
                // Loads the next page only when no request is in flight and the last page was not
                // empty; mPage already points at the page after the last one received.
                if (!isLoading & !isBottom) {
                    searchProductList(keyword, style, mPage);
                }
            }

        });
    }

    /** The product page and the brand row requested last; a newer search drops their replies. */
    private Subscription productSubscription, extraSubscription;

    /**
     * Requests one product page. isLoading is set here and cleared on either completion or error.
     * Results arrive on the main thread. A page still on its way is dropped first, so that a new
     * keyword or sort never takes an older page as its own.
     */
    private void searchProductList(String key, int sort, int page) {
        isLoading = true;
        if (productSubscription != null) productSubscription.unsubscribe();
        productSubscription = kuriosityService.searchProductList(key, sort, page).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProductBean>>() {
                    @Override
                    public void onCompleted() {
                        isLoading = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                    }

                    @Override
                    public void onNext(List<ProductBean> data) {
                        // A null reply changes nothing but the loading flag, which onCompleted or
                        // onError clears.
                        if (data!=null){
                            // An empty page marks the end and leaves mPage unchanged. An empty
                            // first page empties the list, as no product matches.
                            if (data.size() == 0) {
                                isBottom = true;
                                if (mPage == 1) {
                                    searchProductlist.clear();
                                    product_Adapter.setData(searchProductlist);
                                }
                            } else {
                                isBottom = false;
                                // On page 1 the earlier results are cleared first, so a new search
                                // or sort replaces the grid instead of adding to it.
                                if (mPage == 1) {
                                    searchProductlist.clear();
                                }
                                for (int i = 0; i < data.size(); i++) {
                                    searchProductlist.add(data.get(i));
                                }
                                product_Adapter.setData(searchProductlist);
                                // Example: after page 1 arrives with items mPage becomes 2, and
                                // the next scroll to the bottom requests page 2.
                                mPage++;
                            }
                        }
                    }
                });
    }

    /**
     * Requests the brand or designer row for the keyword; as with product pages, a reply still on
     * its way is dropped first, and replies are handled on the main thread. Errors are ignored,
     * and the row keeps whatever it last showed.
     */
    private void searchProductListExtra(String key) {
        if (extraSubscription != null) extraSubscription.unsubscribe();
        extraSubscription = kuriosityService.searchProductListExtra(key).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // A reply that serializes to an empty JSON object hides the row and its
                        // divider line.
                        if (jsonObject.toString().equals("{}")){
                            line_view.setVisibility(View.GONE);
                            brandRecyclerView.setVisibility(View.GONE);
                        }else {
                            extralist=new ArrayList<>();
                            line_view.setVisibility(View.VISIBLE);
                            brandRecyclerView.setVisibility(View.VISIBLE);
                            String microbrands = null;
                            String designers=null;
                            boolean isMicrobrands=false;
                            // without a "microbrands" entry the response lists designers instead
                            try {
                                // Gson's JsonObject.get returns null for a missing member, so
                                // toString throws here and control moves to the designers branch.
                                microbrands = jsonObject.get("microbrands").toString();
                                isMicrobrands=true;
                            } catch (Exception e) {
                                designers=jsonObject.get("designers").toString();
                                isMicrobrands=false;
                            } finally {
                                // Which array was found decides where a tap goes: brands open
                                // BrandDetailActivity, and designers open DesignerDetailActivity
                                // after logging a "SearchList" analytics event with the id.
                                if (isMicrobrands){
                                    extralist = jsonGet.getnotitleJSONArray(extralist, microbrands, extrakey);
                                    searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, String id) {
                                            Intent intent = new Intent(SearchResultActivity.this, BrandDetailActivity.class);
                                            intent.putExtra("id", id);
                                            startActivity(intent);
                                        }
                                    });
                                }else {
                                    extralist = jsonGet.getnotitleJSONArray(extralist, designers, extrakey);
                                    searchAdapter.setOnItemClickLitener(new SearchAdapter.OnItemClickLitener() {
                                        @Override
                                        public void onItemClick(View view, String id) {
                                            Intent intent = new Intent(SearchResultActivity.this, DesignerDetailActivity.class);
                                            intent.putExtra("id", id);
                                            Map<String, String> map = new HashMap<>();
                                            map.put("goodsCode", id);
                                            MobclickAgent.onEvent(SearchResultActivity.this, "SearchList", map);
                                            startActivity(intent);
                                        }
                                    });
                                }
                                // The row is refreshed only after the click listener for this
                                // reply's kind is in place.
                                searchAdapter.setData(extralist);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replies that come after this would touch the unbound views.
        if (productSubscription != null) productSubscription.unsubscribe();
        if (extraSubscription != null) extraSubscription.unsubscribe();
        // Unbinding sets the bound view fields to null, so it comes after the subscriptions are
        // dropped.
        unbinder.unbind();
    }

}

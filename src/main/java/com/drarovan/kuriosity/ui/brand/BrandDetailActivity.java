/*
 * Shows one brand's page: header images, name, description, follower count, designer list and a
 * paged, sortable two-column product grid, along with a cart badge, a follow toggle and a share
 * action. onCreate reads the brand id from the intent and starts background threads for the cart
 * count and the brand detail. Each thread makes its HTTP call and posts a Message to a Handler,
 * and the Handler updates the views. The brand-detail handler resets paging and requests the first
 * product page. Later pages come from the scroll-to-bottom listener, and choosing a sort restarts
 * at page 1.
 */
package com.drarovan.kuriosity.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.adapter.Commodity1_Adapter;
import com.drarovan.kuriosity.ui.adapter.Designer_Adapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.AutoRecylerView;
import com.drarovan.kuriosity.widgets.MyHoveringScrollView;
import com.drarovan.kuriosity.widgets.MyListView;
import com.drarovan.kuriosity.widgets.MySpinner;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandDetailActivity extends BaseActivity {
    private UrLClient urlclient,urlclient2,urlclient3;
    private String  id;//品牌id
    /**
     * Set true by the scroll listener before it requests another page and cleared when a product
     * response arrives, so repeated scroll-to-bottom events do not start overlapping page loads.
     */
    private boolean isLoading=false;//是否正在加载
    /**
     * page is the next page number to request: it is 1 until the first page arrives, then grows by
     * one per non-empty page. sort is the sort code sent to the server, 5 by default; the sort
     * picker sets it to position+1.
     */
    private int page,sort=5;
    private  Json jsonGet=new Json();//解析json
    private  SimpleDraweeView  background_img;//背景图片
    private  SimpleDraweeView  brand_logo_img;//品牌logo

    private  TextView  brand_name_tv;//品牌名称
    private  TextView  describe_tv;//描述
    private  TextView  attention_number_tv;//关注人数
    private  TextView  commodity_number_tv;//购物车商品数量
    private Designer_Adapter designer_adapter;//设计师列表适配器
    private Commodity1_Adapter commodity1_adapter;

    private ArrayList<HashMap<String, Object>> designerList;
    private  ArrayList<HashMap<String,Object>> brandProductList;
    private  String[] designerkey={"logo","id","img","name"};

    /**
     * Stays null until the brand-detail response is parsed, so the click and sort handlers check
     * it before reading the brand id.
     */
    private  HashMap<String,Object>  brandDetail;
    private CheckBox collection_img;
    private  TextView  collection_tv;
    private LinearLayout  progress_layout;
    /**
     * Created as a field while the activity is constructed on the main thread, so handleMessage
     * runs on the UI thread and can touch views posted to from the worker thread.
     */
    Handler brandHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the response from the shared urlclient field that getBrandDetail's
                    // thread assigned before sending the message.
                    String httpstr = urlclient.getInput();
                    String[] brandDetailkey={"name","img","attnum","designerlist","logo","id","desc","f_attnum","iscol"};
                    if (httpstr != null) {
                        brandDetail=new HashMap<String, Object>();

                        brandDetail=jsonGet.getMap(brandDetail,httpstr,brandDetailkey);
                        if (brandDetail!=null){
                            //显示背景图片
                            Uri uri_logo = Uri.parse(UrlVO.IMG+brandDetail.get("logo"));
                            // The decode size uses the same 750×450 pair that onCreate gives
                            // StaticData.imageviewnowscale for background_img, so the bitmap
                            // matches the view.
                            ImageRequest request_logo = ImageRequestBuilder.newBuilderWithSource(uri_logo)
                                    .setResizeOptions(new ResizeOptions(StaticData.translate(750),StaticData.translate(450)))
                                    .build();
                            // Passing the view's current controller as the old one lets Fresco
                            // reuse it instead of building a fresh one for every load.
                            PipelineDraweeController controller_logo= (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                                    .setOldController(background_img.getController())
                                    .setImageRequest(request_logo)
                                    .build();
                            background_img.setController(controller_logo);

                            //显示品牌图标
                            Uri uri_img = Uri.parse(UrlVO.IMG+brandDetail.get("img"));
                            ImageRequest request_img = ImageRequestBuilder.newBuilderWithSource(uri_img)
                                    .setResizeOptions(new ResizeOptions(StaticData.translate(120),StaticData.translate(120)))
                                    .build();
                            PipelineDraweeController controller_img= (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                                    .setOldController(brand_logo_img.getController())
                                    .setImageRequest(request_img)
                                    .build();
                            brand_logo_img.setController(controller_img);

                            // These get("...").toString() calls assume the parsed map holds every
                            // key in brandDetailkey.
                            brand_name_tv.setText(brandDetail.get("name").toString());
                            describe_tv.setText(""+brandDetail.get("desc").toString());
                            // The shown count is the sum of the two server counts, for example
                            // attnum "10" and f_attnum "5" give 15, shown as "15关注". The follow
                            // handlers then move this value by one locally.
                            number=Integer.valueOf(brandDetail.get("attnum").toString())+Integer.valueOf(brandDetail.get("f_attnum").toString());
                            attention_number_tv.setText(number+"关注");
                            collection_tv.setText(""+number);
                            // Boolean.valueOf is true only for the text "true" in any letter case,
                            // so any other iscol value leaves the box unchecked.
                            collection_img.setChecked(Boolean.valueOf(brandDetail.get("iscol").toString()));//设置是否收藏

                            //////////////////////////////////////////////显示设计列表
                            designerList=new ArrayList<HashMap<String,Object>>();
                            designerList=jsonGet.getnotitleJSONArray(designerList,brandDetail.get("designerlist").toString(),brandDetailkey);
                            // The adapter was built in onCreate before any designer data existed
                            // and receives its rows here.
                            designer_adapter.update(designerList);

                        // Resetting page to 1 and replacing the list starts paging from scratch.
                        // The product handler then treats page 2 as "first page just arrived".
                        page=1;
                        brandProductList=new ArrayList<HashMap<String, Object>>();
                        getBrandProduct(brandDetail.get("id").toString(),""+page,""+sort,BrandDetailActivity.this);//获取品牌商品列表

                        share_title=brandDetail.get("name").toString();
                        share_desc=brandDetail.get("desc").toString();
                        share_imgurl=UrlVO.IMG+brandDetail.get("img").toString();
                        // The share link is built from the intent's id, while the title,
                        // description and image come from the parsed detail. All four stay null
                        // until this point.
                        share_url = UrlVO.Share_Url+"brand/"+id+"?style=2";
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }


    };

    /**
     * Receives each product page. It compares the page and sort carried in the message with the
     * current fields, so a response for an outdated request is dropped.
     */
    Handler brandProductListHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Cleared before the stale check, so a rejected or failed response still
                    // releases the scroll guard and hides the spinner.
                    isLoading=false;
                    progress_layout.setVisibility(View.INVISIBLE);
                    // Example: the user picks the third sort while page 1 with sort 5 is loading.
                    // sort becomes 3 and page becomes 1, so the old reply with arg2=5 is ignored.
                    // obj is null when the thread failed before storing its client.
                    if (msg.obj==null||msg.arg1!=page||msg.arg2!=sort) break;
                    String httpstr = ((UrLClient)msg.obj).getInput();
                    // An empty array means no more items. page is not advanced, so the next scroll
                    // asks for the same page again.
                    if (httpstr != null && !httpstr.equals("[]")) {
                        String[] ProductListkey={"microbrand__logo","microbrand","price","name","pic","attnum","f_attnum","iscol","label__name","label","microbrand__name","label__color","id","microbrand__img"};
                        // The same brandProductList is passed each time. It is replaced with a new
                        // list in the detail handler and cleared on a sort change.
                        brandProductList=jsonGet.getnotitleJSONArray(brandProductList,httpstr,ProductListkey);
                        page++;
                        // page equals 2 only right after the first page of a fresh listing, so
                        // setData replaces the adapter's data. Later pages go through update.
                        if (page == 2) {
                            commodity1_adapter.setData(brandProductList);
                        } else {
                            commodity1_adapter.update(brandProductList);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }


    };


    /**
     * Handles the unfollow reply. It changes the checkbox and count only when the server reports
     * success and shows a toast otherwise.
     */
    Handler cancelAttBrandHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient3.getInput();
                    if (httpstr==null){
                            Toast.makeText(BrandDetailActivity.this,"取消收藏失败",Toast.LENGTH_SHORT).show();
                            break;

                    }
                    // Success is read from the reply's "success" field through
                    // jsonGet.getReturnBoolean.
                    if (jsonGet.getReturnBoolean(httpstr,"success")){
                        collection_img.setChecked(false);
                        number--;
                        attention_number_tv.setText(number+"关注");
                        collection_tv.setText(""+number);
                    }else{
                        Toast.makeText(BrandDetailActivity.this,"取消收藏失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * The follower count shown in both attention_number_tv and collection_tv. It is set from the
     * detail response and changed by ±1 after each successful follow or unfollow.
     */
    private int number;
    private  String share_title;
    private  String share_desc;
    private  String share_imgurl;
    private  String share_url;
    /**
     * The network requests start before the views are looked up. Their handlers only run after
     * onCreate returns, because their messages queue on the main looper behind the current work,
     * so the views are assigned by then.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_detail);
        MyApplication.addActivity(this);
        getUserCartNum(this);

        // The brand id from the intent is used for the detail request, the share link and the
        // analytics event.
        id=getIntent().getStringExtra("id");
        getBrandDetail(id,this);

        initTite();//初始化标题
        RelativeLayout top_layout=(RelativeLayout)findViewById(R.id.top_layout);
        background_img=(SimpleDraweeView)findViewById(R.id.background_img);
        brand_logo_img=(SimpleDraweeView)findViewById(R.id.brand_logo_img);

        // Sizes the header to the 750×530 pair, and the background and logo to the same pairs
        // later used as their image decode sizes.
        StaticData.relativeLayoutnowscale(top_layout, 750, 530);
        StaticData.imageviewnowscale(background_img,750,450);
        StaticData.imageviewnowscale(brand_logo_img,120,120);

        brand_name_tv=(TextView)findViewById(R.id.brand_name_tv);
        attention_number_tv=(TextView)findViewById(R.id.attention_number_tv);
        describe_tv=(TextView)findViewById(R.id.describe_tv);

        View divider_line1=findViewById(R.id.divider_line1);
        View divider_line2=findViewById(R.id.divider_line2);
        StaticData.viewnowscale(divider_line1,690,0);
        StaticData.viewnowscale(divider_line2,690,0);

        //////////////////////////////////////////////////显示设计师列表
        MyListView designer_listView=(MyListView)findViewById(R.id.designer_listView);
        StaticData.listviewnowscale(designer_listView, 690, 0);
        // designerList is still null here. The adapter gets its rows from the detail handler's
        // update call.
        designer_adapter=new Designer_Adapter(this,designerList);
        designer_listView.setAdapter(designer_adapter);
        designer_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                // position indexes designerList, the same list last given to the adapter, so the
                // tapped row's id is opened in DesignerDetailActivity.
                intent.putExtra("id",designerList.get(position).get("id").toString());
                intent.setClass(BrandDetailActivity.this,DesignerDetailActivity.class);
                startActivity(intent);
            }
        });

        MyHoveringScrollView scrollView=(MyHoveringScrollView)findViewById(R.id.scrollView);
        scrollView.setTopView(R.id.top);
        scrollView.setOnScrollToBottomLintener(new MyHoveringScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
                // page>=2 holds only after the first product page has arrived. That also
                // guarantees brandDetail has been set before the next line reads its id.
                if (isLoading==false&&page>=2){
                    isLoading=true;
                    progress_layout.setVisibility(View.VISIBLE);
                    getBrandProduct(brandDetail.get("id").toString(),""+page,""+sort,BrandDetailActivity.this);
                }

            }
        });



        /**
         * 排序
         */
        RelativeLayout sort_layout1=(RelativeLayout)findViewById(R.id.sort_layout1);
        StaticData.relativeLayoutnowscale(sort_layout1, 0, 134);
        MySpinner sort_myspinner=(MySpinner)findViewById(R.id.sort_myspinner);
        sort_myspinner.setSortOnClickListener(new MySpinner.SortOnClickListener() {
            @Override
            public void sortOnClick(int position) {
                // Picker positions are zero-based while sort codes start at 1, for example
                // position 0 gives sort 1.
                sort=position+1;
                page=1;
                // Clearing the list and notifying the adapter empties the grid at once, before the
                // new first page arrives.
                if (brandProductList!=null){
                    brandProductList.clear();
                    commodity1_adapter.notifyDataSetChanged();
                }

                // Before the detail has loaded, only sort is stored. The detail handler will then
                // request page 1 with that sort.
                if (brandDetail!=null) getBrandProduct(brandDetail.get("id").toString(),""+page,""+sort,BrandDetailActivity.this);
            }
        });


        /**
         * 商品列表
         */
        AutoRecylerView commodity_recyclerView=(AutoRecylerView)findViewById(R.id.commodity_recyclerView);
        commodity_recyclerView.setLayoutManager(new GridLayoutManager(BrandDetailActivity.this, 2));
        // Two columns with spacing from StaticData.translate(15) and StaticData.translate(45).
        commodity_recyclerView.addItemDecoration(new SpaceItemDecoration4(2, StaticData.translate(15),StaticData.translate(45)));
        commodity1_adapter=new Commodity1_Adapter(this,brandProductList);
        commodity1_adapter.setOnItemClickLitener(new Commodity1_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent(BrandDetailActivity.this,CommodityDetailActivity.class);
                // The product id goes to CommodityDetailActivity as the "product" extra. The same
                // id and the brand id are logged as the "BrandToGoods" analytics event.
                intent.putExtra("product",brandProductList.get(position).get("id").toString());
                Map<String,String> map=new HashMap<>();
                map.put("brandID",id);
                map.put("productID",brandProductList.get(position).get("id").toString());
                MobclickAgent.onEvent(BrandDetailActivity.this, "BrandToGoods", map);
                startActivity(intent);
            }
        });

        commodity_recyclerView.setAdapter(commodity1_adapter);
        progress_layout=(LinearLayout)findViewById(R.id.progress_layout);

        initBottom();
    }

    /**
     * 初始化标题栏
     */
    void  initTite(){
        RelativeLayout brand_detail_tiltle=(RelativeLayout)findViewById(R.id.brand_detail_tiltle);
        Button common_back_btn=(Button)findViewById(R.id.common_back_btn);
        ImageView logo_img=(ImageView)findViewById(R.id.logo_img);
        ImageView search_btn=(ImageView)findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn=(ImageView)findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv=(TextView)findViewById(R.id.commodity_number_tv);

        StaticData.relativeLayoutnowscale(brand_detail_tiltle, 750, 88);
        StaticData.buttonnowscale(common_back_btn, 100, 88);
        StaticData.imageviewnowscale(logo_img,174,44);
        StaticData.imageviewnowscale(search_btn,110,88);
        StaticData.imageviewnowscale(shoppng_bag_btn,110,88);
        StaticData.textviewnowscale(commodity_number_tv,70, 0);

        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrandDetailActivity.this.onBackPressed();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent();
                intent.setClass(BrandDetailActivity.this,SearchActivity.class);
                startActivity(intent);
            }
        });

        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored islogin of "false" shows the login popup. Otherwise the bag popup
                // opens, and its refresh callback requests the cart count again so the badge
                // follows changes made in the bag.
                String islogin= UrlVO.getShareData("islogin",getApplicationContext());
                if (islogin.equals("false")){
                    LoginPopWindow  loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(BrandDetailActivity.this,v);
                }else{
                    BagPopWindow  popwindow=new BagPopWindow();
                    popwindow.showBagPopwindow(BrandDetailActivity.this,shoppng_bag_btn);
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum(BrandDetailActivity.this);
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化底部菜单栏
     */
    void  initBottom( ){
        LinearLayout bottom_layout=(LinearLayout)findViewById(R.id.bottom_layout);
        collection_img=(CheckBox)findViewById(R.id.collection_img);
        ImageView share_img=(ImageView)findViewById(R.id.share_img);

        View verticle_divider_line=findViewById(R.id.verticle_divider_line);

        LinearLayout collection_layout=(LinearLayout)findViewById(R.id.collection_layout);
        LinearLayout share_layout=(LinearLayout)findViewById(R.id.share_layout);

        collection_tv=(TextView)findViewById(R.id.collection_tv);

        StaticData.linearlayoutnowscale(bottom_layout,750,101);
        StaticData.checkBoxnowscale(collection_img,33,32);
        StaticData.imageviewnowscale(share_img, 24, 30);
        StaticData.viewnowscale(verticle_divider_line,0,42);

        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePoupWindow sharePoupWindow=new SharePoupWindow();
                sharePoupWindow.showSharePoupWindow(BrandDetailActivity.this,share_layout,share_title,share_desc,share_imgurl,share_url);
            }
        });
        // Tapping the follow area toggles the brand's follow state on the server. The checkbox and
        // count change only in the reply handlers.
        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String islogin= UrlVO.getShareData("islogin",getApplicationContext());
                if (islogin.equals("false")){
                    LoginPopWindow  loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(BrandDetailActivity.this,v);
                }else{
                    // Ignores taps until the brand detail has been parsed, since the brand id
                    // comes from it.
                    if (brandDetail==null) return;
                    // The checkbox's current state chooses the request: checked sends an unfollow,
                    // unchecked sends a follow.
                    if(collection_img.isChecked()){//取消收藏品牌
                        cancelAttBrand(brandDetail.get("id").toString(),BrandDetailActivity.this );
                    }else{
                        attBrand(brandDetail.get("id").toString(),BrandDetailActivity.this);
                    }
                }
            }
        });
    }

    /**
     * 获取品牌详情
     */
    private  void  getBrandDetail(final String id,final Context context){
        // Runs the request off the main thread. The response stays in the urlclient field and the
        // handler reads it from there. The message is sent even when the request throws.
        new Thread(){
            @Override
            public void run() {
                Message msg=brandHandler.obtainMessage();
                try {
                    urlclient=new UrLClient();
                    // type=2 is sent with the brand id. Cookies are attached through
                    // getSendCookiesData.
                    urlclient.getSendCookiesData(UrlVO.getBrandDetail_Url+"?id="+id+"&type=2",context);
                    msg.what=0;
                }catch (Exception e){e.printStackTrace();}
                brandHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 获取品牌的商品列表
     * @param brandid
     * @param Spage
     * @param sort
     * @param context
     */
    private  void getBrandProduct(final String brandid,final String Spage,final String sort,final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg=brandProductListHandler.obtainMessage();
                try {
                    // Page and sort ride in arg1 and arg2 so the handler can tell whether this
                    // reply still matches the current listing.
                    msg.arg1=Integer.parseInt(Spage);
                    msg.arg2=Integer.parseInt(sort);
                    // A client local to this request travels in msg.obj. This means the handler
                    // reads this request's reply even when another page request is running.
                    UrLClient client=new UrLClient();
                    msg.obj=client;
                    client.getData(UrlVO.getBrandProduct_Url+"?type=2&id="+brandid+"&page="+Spage+"&sort="+sort,context);
                    isLoading=true;
                    msg.what=0;
                }catch (Exception e){e.printStackTrace();}
                brandProductListHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 取消收藏品牌
     * @param brandid
     * @param context
     */
    private  void cancelAttBrand(final String brandid,final Context context){
        // Sends the unfollow as a form post with the brand id under "microbrandid", using the
        // urlclient3 field that cancelAttBrandHandler reads.
        new Thread(){
            @Override
            public void run() {
                Message msg=cancelAttBrandHandler.obtainMessage();
                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("microbrandid", brandid));
                    urlclient3=new UrLClient();
                    urlclient3.postFormsendCookiesData(UrlVO.cancelAttBrand_Url,params,context);
                    msg.what=0;
                }catch (Exception e){e.printStackTrace();}
                cancelAttBrandHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Handles the follow reply. On success it checks the box and raises the count by one, for
     * example 15 becomes 16.
     */
    Handler attBrandHandler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient2.getInput();
                    if (httpstr==null){
                        Toast.makeText(BrandDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                        break;

                    }
                    if (jsonGet.getReturnBoolean(httpstr,"success")){
                        collection_img.setChecked(true);
                        number++;
                        attention_number_tv.setText(number+"关注");
                        collection_tv.setText(""+number);
                    }else{
                        Toast.makeText(BrandDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Sends the follow as a form post with "microbrandid", storing the client in urlclient2 for
     * attBrandHandler to read.
     */
    private void  attBrand(final String brandid,final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg=attBrandHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("microbrandid",brandid));
                try {
                    urlclient2=new UrLClient();
                    urlclient2.postFormsendCookiesData(UrlVO.attBrand_Url,params,context);
                    msg.what=0;
                }catch (Exception e){e.printStackTrace();}
                attBrandHandler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * Holds the cart-count request's client between the worker thread and UserCartNumHanndler.
     */
    UrLClient urlclient4;
    Handler UserCartNumHanndler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // A null reply leaves the badge text as it was.
                    String httpstr = urlclient4.getInput();
                    if (httpstr!=null){
                        try {
                            JSONObject jsonObject=new JSONObject(httpstr);
                            // optInt gives 0 when "num__sum" is missing or not numeric, so the
                            // badge then shows "0".
                            int bag_num=jsonObject.optInt("num__sum");
                            // The badge caps its text, for example 120 shows "99+" while 42 shows
                            // "42".
                            if(bag_num>99){
                                commodity_number_tv.setText("99+");
                            }else{
                                commodity_number_tv.setText(""+bag_num);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * 获取购物车数量
     */
    private void getUserCartNum(final Context context){
        // Called from onCreate and from the bag popup's refresh callback. Each call replaces
        // urlclient4 before its message is handled.
        new Thread(){
            @Override
            public void run() {
                Message msg=UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4=new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url,context);
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what=0;
                }
                UserCartNumHanndler.sendMessage(msg);

            }
        }.start();
    }
}

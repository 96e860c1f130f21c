/*
 * Builds a designer's profile screen with the designer header, the linked brand, a sortable and
 * paged two-column product grid, follow and share buttons, and a cart badge. Each request runs on
 * its own background thread and stores its UrLClient in a field. It then posts a message to a
 * Handler created on the main thread, and that Handler reads getInput() and updates the views. The
 * designer response fills the header and starts the first product page. Later pages come from
 * scroll-to-bottom or a new sort, tracked through the shared page and isLoading fields. Following
 * and unfollowing change the shown count only after the server reports success.
 */
package com.drarovan.kuriosity.ui.brand;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyHoveringScrollView;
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

/**
 * Screen opened with an intent extra "id" naming the designer; the designer map stays null until
 * the first designer response is parsed, and every click handler that reads it checks for that.
 */
public class DesignerDetailActivity extends BaseActivity {
    private SimpleDraweeView background_img,designer_logo_img,brand_logo_img;//首张图片、小icon、
    private TextView designer_name_tv,attention_number_tv,describe_tv;//设计师名字、关注人数、描述
    private LinearLayout progress_layout;
    private TextView brand_name_tv;//品牌名字
    /**
     * Each client belongs to one request type so its handler can read the response after the
     * worker thread finishes; a new request of the same type replaces the field.
     */
    private UrLClient urlclient,urlclient1,urlclient2,urlclient3;
    UrLClient urlclient4;
    /**
     * Parsed designer JSON keyed by the names in designerkey; null until the designer handler
     * runs.
     */
    private HashMap<String,Object> designer;
    private ArrayList<HashMap<String,Object>> desProductList;
    private Json jsonGet=new Json();
    private Commodity1_Adapter commodity1_adapter;
    /**
     * page is the next page number to request; it is set to 1 before a fresh load and advanced
     * after each non-empty product response. number is the shown follower count, the sum of attnum
     * and f_attnum, adjusted by one on each confirmed follow or unfollow.
     */
    private  int page,number;//页数、关注人数
    /**
     * Set while a product page request is in flight so repeated scroll-to-bottom events do not
     * start parallel loads of the same page.
     */
    private boolean isLoading =false;//是否加载
    /**
     * Sort code sent to the product list request; the spinner stores position+1, and the initial
     * value 5 is used until the spinner is touched.
     */
    private int sort=5;
    private String designerid,share_title,share_desc,share_imgurl,share_url;
    private CheckBox collection_img;
    private TextView collection_tv,commodity_number_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_designer_detail);
        //加入Activity容器，方便程序结束启动。
        MyApplication.addActivity(this);
        // Both network requests start before any views are looked up; this works because their
        // handlers run on the main looper and so only after onCreate returns.
        getUserCartNum(this);//获取购物车数量
        designerid=getIntent().getStringExtra("id");
        getDesigner(designerid,this);
        initTite();
        //头部的设计师信息初始化
        RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.top_layout);
        background_img = (SimpleDraweeView) findViewById(R.id.background_img);
        designer_logo_img= (SimpleDraweeView) findViewById(R.id.designer_logo_img);
        StaticData.relativeLayoutnowscale(top_layout,750,530);
        StaticData.imageviewnowscale(background_img,750,450);
        StaticData.imageviewnowscale(designer_logo_img,120,120);
        designer_name_tv=(TextView)findViewById(R.id.designer_name_tv);
        attention_number_tv=(TextView)findViewById(R.id.attention_number_tv);
        describe_tv=(TextView)findViewById(R.id.describe_tv);
        View divider_line1 = findViewById(R.id.divider_line1);
        View divider_line2=findViewById(R.id.divider_line2);
        StaticData.viewnowscale(divider_line1,690,0);
        StaticData.viewnowscale(divider_line2,690,0);

        //品牌信息初始化
        RelativeLayout brand_item_layout=(RelativeLayout)findViewById(R.id.brand_item_layout);
        brand_logo_img=(SimpleDraweeView)findViewById(R.id.brand_logo_img);
        brand_name_tv=(TextView)findViewById(R.id.brand_name_tv);
        ImageView detail_img=(ImageView)findViewById(R.id.detail_img);
        StaticData.relativeLayoutnowscale(brand_item_layout,690,120);
        StaticData.imageviewnowscale(brand_logo_img,60,60);
        StaticData.imageviewnowscale(detail_img,15,28);
        // Opens the brand page using the designer's "microbrand" value as its id; taps before the
        // designer has loaded do nothing.
        brand_item_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent();
                if (designer == null) return;
                intent.putExtra("id", designer.get("microbrand").toString());
                intent.setClass(DesignerDetailActivity.this, BrandDetailActivity.class);
                startActivity(intent);
            }
        });
        //滑到底部时加载下一页
        MyHoveringScrollView scrollView= (MyHoveringScrollView) findViewById(R.id.scrollView);
        scrollView.setTopView(R.id.top);
        scrollView.setOnScrollToBottomLintener(new MyHoveringScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
                // page only reaches 2 after the first product page has arrived, which in turn
                // needs the designer to be loaded. The designer.get call below therefore has data
                // to read. Example: after page 1 arrives page is 2, scrolling down requests page
                // 2, and on success page becomes 3.
                if (!isLoading&&page>=2){
                    isLoading=true;
                    progress_layout.setVisibility(View.VISIBLE);
                    getDesProductList(designer.get("id").toString(),page+"",sort+"",DesignerDetailActivity.this);
                }
            }
        });

        //筛选
        RelativeLayout sort_layout = (RelativeLayout) findViewById(R.id.sort_layout1);
        StaticData.relativeLayoutnowscale(sort_layout,0,134);
        MySpinner sort_myspinner =(MySpinner)findViewById(R.id.sort_myspinner);
        sort_myspinner.setSortOnClickListener(new MySpinner.SortOnClickListener() {
            @Override
            public void sortOnClick(int position) {
                // Spinner position 0 becomes sort 1, position 1 becomes sort 2, and so on.
                sort=position+1;
                // Restarting at page 1 with an emptied list makes the next response go through
                // setData instead of update, replacing the grid rather than appending to it.
                page=1;
                if(desProductList!=null){
                    desProductList.clear();
                    commodity1_adapter.notifyDataSetChanged();
                }
                if (designer == null) return;
                getDesProductList(designer.get("id").toString(),page+"",sort+"",DesignerDetailActivity.this);
            }
        });
        //根据列表数据生成视图
        RecyclerView commodity_recyclerView = (RecyclerView)findViewById(R.id.commodity_recyclerView);
        // The two-column grid matches the column count of 2 passed to SpaceItemDecoration4.
        commodity_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        commodity_recyclerView.addItemDecoration(new SpaceItemDecoration4(2, StaticData.translate(15), StaticData.translate(45)));
        // desProductList is still null here; the product handler supplies data later through
        // setData and update.
        commodity1_adapter = new Commodity1_Adapter(this,desProductList);
        commodity1_adapter.setOnItemClickLitener(new Commodity1_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DesignerDetailActivity.this, CommodityDetailActivity.class);
                // position indexes desProductList, so this relies on the handler having handed
                // that same list to the adapter.
                intent.putExtra("product", desProductList.get(position).get("id").toString());
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("designerID",designerid);
                    map.put("productID",desProductList.get(position).get("id").toString());
                    // Records an analytics event "DesignerToGoods" carrying the designer and
                    // product ids before opening the product page.
                    MobclickAgent.onEvent(DesignerDetailActivity.this, "DesignerToGoods", map);
                startActivity(intent);
             }
        });
        commodity_recyclerView.setAdapter(commodity1_adapter);
        progress_layout=(LinearLayout)findViewById(R.id.progress_layout);
        //初始化底部按钮
        initBottom();
       }
    /**
     * Sets up the title bar with back, search and shopping-bag buttons. It also binds
     * commodity_number_tv, which the cart-count handler writes to.
     */
    void initTite(){
        RelativeLayout brand_detail_tiltle=(RelativeLayout)findViewById(R.id.designer_tiltle);
        Button common_back_btn=(Button)findViewById(R.id.common_back_btn);
        ImageView logo_img=(ImageView)findViewById(R.id.logo_img);
        ImageView search_btn=(ImageView)findViewById(R.id.search_btn);
        final ImageView shoppng_bag_btn=(ImageView)findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv=(TextView)findViewById(R.id.commodity_number_tv);
        StaticData.relativeLayoutnowscale(brand_detail_tiltle,750,88);
        StaticData.buttonnowscale(common_back_btn,100,88);
        StaticData.imageviewnowscale(logo_img,174,44);
        StaticData.imageviewnowscale(search_btn,110,88);
        StaticData.imageviewnowscale(shoppng_bag_btn,110,88);
        StaticData.textviewnowscale(commodity_number_tv,70, 0);
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent();
                intent.setClass(DesignerDetailActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is read as a string; only the exact value "false" shows the login
                // popup, and any other value opens the bag.
                if((UrlVO.getShareData("islogin",getApplicationContext())).equals("false")){
                    LoginPopWindow loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(DesignerDetailActivity.this,view);
                }else{
                    BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(DesignerDetailActivity.this,shoppng_bag_btn);
                    // Closing or changing the bag can alter the cart, so the refresh callback
                    // re-fetches the badge count.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum(DesignerDetailActivity.this);
                        }
                    });
                }
            }
        });
    }
    /**
     * Sets up the bottom bar with the follow and share buttons; collection_img and collection_tv
     * bound here are later written by the designer and follow handlers.
     */
    void initBottom(){
        LinearLayout bottom_layout=(LinearLayout)findViewById(R.id.bottom_layout);
        collection_img=(CheckBox)findViewById(R.id.collection_img);
        ImageView share_img=(ImageView)findViewById(R.id.share_img);
        View verticle_divider_line=findViewById(R.id.verticle_divider_line);
        LinearLayout collection_layout=(LinearLayout)findViewById(R.id.collection_layout);
        final LinearLayout share_layout=(LinearLayout)findViewById(R.id.share_layout);
        collection_tv=(TextView)findViewById(R.id.collection_tv);
        StaticData.linearlayoutnowscale(bottom_layout,750,101);
        StaticData.checkBoxnowscale(collection_img,33,32);
        StaticData.imageviewnowscale(share_img,24,30);
        StaticData.viewnowscale(verticle_divider_line,0,42);
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharePoupWindow sharePoupWindow=new SharePoupWindow();
                // The share fields stay null until the designer response fills them, so sharing
                // before that passes nulls to SharePoupWindow.
                sharePoupWindow.showSharePoupWindow(DesignerDetailActivity.this,share_layout,share_title,share_desc,share_imgurl,share_url);
            }
        });
        collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if((UrlVO.getShareData("islogin",getApplicationContext())).equals("false")){
                    LoginPopWindow loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(DesignerDetailActivity.this,view);
                }else{
                    if (designer == null) return;
                    // The checkbox is not toggled here; its current state only picks unfollow or
                    // follow, and the handlers flip it once the server reports success.
                    if(collection_img.isChecked()){
                        cancelAttDesigners(designer.get("id").toString(),DesignerDetailActivity.this);
                    }else{
                        attDesigners(designer.get("id").toString(),DesignerDetailActivity.this);
                    }
                }
            }
        });

    }


    /**
     * Fetches the designer with cookies on a worker thread, keeping the client in urlclient for
     * designerHandler.
     */
    private void getDesigner(final String id, final Context context){
        new Thread(){
            @Override
            public void run() {
                // A fresh Message has what 0, and the catch also sets 0, so both success and
                // failure reach case 0. The handler then decides from getInput() alone.
                Message msg = designerHandler.obtainMessage();
                try{
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getDesigner_Url + "?id=" + id,context);
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what=0;
                }
                designerHandler.sendMessage(msg);
            }
        }.start();

    }
    /**
     * Runs on the main thread; fills the header and brand views from the designer JSON, then
     * starts loading product page 1 and prepares the share data.
     */
    Handler designerHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String httpstr= urlclient.getInput();
                    String[] designerkey={"microbrand__logo","microbrand","name","img","attnum","f_attnum","iscol","microbrand__name","microbrand__img","logo","id","desc","iscol"};
                    if(httpstr!=null){
                        designer=new HashMap<String, Object>();
                        // The map is created and then passed in along with the response and the
                        // keys; the result of getMap replaces it and may be null.
                        designer=jsonGet.getMap(designer,httpstr,designerkey);
                        if(designer!=null) {
                            // The background image loads the "logo" field and the small round
                            // image loads "img", each decoded at its displayed size through
                            // ResizeOptions.
                            ImageRequest logoRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + designer.get("logo"))).
                                            setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(450))).
                                            build();
                            PipelineDraweeController logocontroller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().
                                    setOldController(background_img.getController()).
                                    setImageRequest(logoRequest).build();
                            background_img.setController(logocontroller);

                            ImageRequest imgRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + designer.get("img"))).
                                    setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(120))).
                                    build();
                            PipelineDraweeController imgcontroller=(PipelineDraweeController)Fresco.newDraweeControllerBuilder().
                                    setOldController(designer_logo_img.getController()).
                                    setImageRequest(imgRequest).build();
                               designer_logo_img.setController(imgcontroller);
                            designer_name_tv.setText(designer.get("name").toString());
                            // Example: attnum "12" and f_attnum "30" give number 42, shown as
                            // "42关注" and "42". A non-numeric value throws NumberFormatException
                            // here.
                            number = Integer.valueOf(designer.get("attnum").toString())+Integer.valueOf(designer.get("f_attnum").toString());
                            attention_number_tv.setText(number + "关注");
                            collection_tv.setText(""+number);
                            // Boolean.valueOf yields true only for the text "true" in any letter
                            // case; any other text leaves the follow box unchecked.
                            collection_img.setChecked(Boolean.valueOf(designer.get("iscol").toString()));
                            describe_tv.setText(designer.get("desc").toString());
                        //品牌信息
                            brand_logo_img.setImageURI(Uri.parse(UrlVO.IMG + designer.get("microbrand__img")));
                            brand_name_tv.setText(designer.get("microbrand__name").toString());
                        }
                        if (designer == null) return;
                        //加载列表数据
                        page=1;
                        desProductList = new ArrayList<HashMap<String, Object>>();
                        getDesProductList(designer.get("id").toString(), "1", sort+"",DesignerDetailActivity.this);
                        share_title=designer.get("name").toString();
                        share_desc=designer.get("desc").toString();
                        share_imgurl=UrlVO.IMG+(designer.get("img")).toString();
                        // The share link is built from the intent's designer id rather than the
                        // parsed "id" field.
                        share_url=UrlVO.Share_Url+"designer/"+designerid;
                    }else{
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //获取列表数据
    private void getDesProductList(final String id,final String Spage,final String sort,final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg = desProductListHandler.obtainMessage();
                try{
                    urlclient1 = new UrLClient();
                    urlclient1.getData(UrlVO.getDesProductList_Url+"?id="+id+"&page="+Spage+"&sort="+sort,context);
                    isLoading=true;
                    msg.what=0;
                }catch (Exception e){
                    e.printStackTrace();
                }
                desProductListHandler.sendMessage(msg);
            }
        }.start();
    }
    //此处已经明确知道    类型是HashMap<String,Object>
    Handler desProductListHandler=new Handler(){
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    isLoading=false;
                    progress_layout.setVisibility(View.INVISIBLE);
                    String httpstr= urlclient1.getInput();
                    // An empty or "[]" response returns before page++, so page stays the same and
                    // the next scroll-to-bottom asks for that page again.
                    if (httpstr==null||httpstr.equals("[]")){
                        return;
                    }
                    String[] desProductListkey={"microbrand__logo","microbrand","price","name","pic","attnum","f_attnum","label__name","label","microbrand__name","label__color","id","microbrand__img"};
                    // The current list, the response and the keys go to getnotitleJSONArray, and
                    // its result becomes the list the adapter receives.
                    desProductList=jsonGet.getnotitleJSONArray(desProductList,httpstr,desProductListkey);
                    page++;
                    // page equals 2 only right after page 1 has been handled, so the first page
                    // replaces the adapter data and later pages go through update.
                    if(page==2){
                        commodity1_adapter.setData(desProductList);
                    }else{
                        commodity1_adapter.update(desProductList);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Fetches the cart total with cookies for the title-bar badge; like the other requests, both
     * outcomes post what 0.
     */
    private void getUserCartNum(final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try{
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url,context);
                }catch (Exception e){
                    e.printStackTrace();
                    msg.what=0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }
    Handler UserCartNumHanndler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    int bag_num;
                    String httpstr= urlclient4.getInput();

                    if(httpstr!=null){
                        try {
                            // optInt returns 0 when "num__sum" is missing, so a response without
                            // it shows "0". Example: 120 shows "99+" and 7 shows "7"; text that is
                            // not JSON is only logged.
                            bag_num=(new JSONObject(httpstr)).optInt("num__sum");
                            if (bag_num > 99) {
                                commodity_number_tv.setText("99+");
                            } else {
                                commodity_number_tv.setText("" + bag_num);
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
     * Posts the designer id as form field "id" to the unfollow endpoint on a worker thread.
     */
    private void cancelAttDesigners(final String id,final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg = cancelAttDesignersHandler.obtainMessage();
                try{
                    List<NameValuePair> params=new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("id",id));
                    urlclient3 = new UrLClient();
                    urlclient3.postFormsendCookiesData(UrlVO.cancelAttDesigners_Url,params,context);
                    msg.what=0;
                }catch (Exception e){
                    e.printStackTrace();
                }
                cancelAttDesignersHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * On a reported success it unchecks the box and lowers the count by one. Example: 42 becomes
     * "41关注". A null response or a false "success" shows a failure toast and leaves everything
     * unchanged.
     */
    Handler cancelAttDesignersHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String httpstr= urlclient3.getInput();

                    if(httpstr==null){
                        Toast.makeText(DesignerDetailActivity.this,"取消收藏失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean is_cancelatt=jsonGet.getReturnBoolean(httpstr,"success");
                    if (is_cancelatt){
                        collection_img.setChecked(false);
                        number-=1;
                        attention_number_tv.setText(number+"关注");
                        collection_tv.setText(""+number);
                    }else{
                        Toast.makeText(DesignerDetailActivity.this,"取消收藏失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Posts the designer id as form field "id" to the follow endpoint; unlike the unfollow
     * request, the form list is built outside the try.
     */
    private void attDesigners(final String id,final Context context){
        new Thread(){
            @Override
            public void run() {
                Message msg = attDesignersHandler.obtainMessage();
                List<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id",id));
                try{
                    urlclient2 = new UrLClient();
                    urlclient2.postFormsendCookiesData(UrlVO.attDesigners_Url,params,context);
                    msg.what=0;
                }catch (Exception e){
                    e.printStackTrace();
                }
                attDesignersHandler.sendMessage(msg);
            }
        }.start();
    }
    /**
     * On a reported success it checks the box and raises the count by one. Example: 41 becomes
     * "42关注". A null response or a false "success" shows a failure toast and keeps the box and
     * count as they were.
     */
    Handler attDesignersHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String httpstr= urlclient2.getInput();

                    if(httpstr==null){
                        Toast.makeText(DesignerDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean is_att=jsonGet.getReturnBoolean(httpstr,"success");
                    if (is_att){
                        collection_img.setChecked(true);
                        number+=1;
                        attention_number_tv.setText(number+"关注");
                        collection_tv.setText(""+number);
                     }else{
                         Toast.makeText(DesignerDetailActivity.this,"收藏失败",Toast.LENGTH_SHORT).show();
                     }
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

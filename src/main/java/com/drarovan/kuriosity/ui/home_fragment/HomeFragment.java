/*
 * Builds the home screen and fills it through a chain of network loads. A pull-to-refresh calls
 * getBanner, and each handler, once it has read its response, starts the next request: banner,
 * then position entries, hot products, subject list, and finally the first page of new arrivals.
 * Each get method runs its request on a new Thread, stores its UrLClient in a field, and posts a
 * Message to the matching Handler, which reads getInput() on the fragment's thread and updates an
 * adapter. Later pages load when the scroll view reaches its bottom; page and isLoading are shared
 * by the refresh, the bottom listener and mHandler. The cart badge is loaded separately, on resume
 * and after the bag popup asks for a refresh.
 */
package com.drarovan.kuriosity.ui.home_fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.ui.EventDetailActivity;
import com.drarovan.kuriosity.ui.OtherArticleActivity;
import com.drarovan.kuriosity.ui.ScanActivity;
import com.drarovan.kuriosity.ui.SearchActivity;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.ui.WebvewActivity;
import com.drarovan.kuriosity.ui.adapter.Hot_Adapter;
import com.drarovan.kuriosity.ui.adapter.NewCommodity_Adapter;
import com.drarovan.kuriosity.ui.adapter.Position_BaseAdapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.ui.adapter.VerticalItemDecoration;
import com.drarovan.kuriosity.ui.adapter.ViewSubject_Adapter;
import com.drarovan.kuriosity.ui.brand.BrandActivity;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.Banner;
import com.drarovan.kuriosity.widgets.CustomPtrHeader;
import com.drarovan.kuriosity.widgets.MyListView;
import com.drarovan.kuriosity.widgets.MyScrollView;
import com.drarovan.kuriosity.widgets.PtrHTFrameLayout;
import com.umeng.analytics.MobclickAgent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment{

    //view
    private Button top_btn;
    private RecyclerView hot_recyclerView;
    private Hot_Adapter hot_Adapter;
    private LinearLayoutManager linearLayoutManager2;
    private RecyclerView ViewSubject_recyclerView;
    private MyScrollView myScrollView;
    private NewCommodity_Adapter commodity_adapter;
    private LinearLayout progress_layout;
    private ImageView no_data_img;
    /**
     * True while a bottom-scroll load of new arrivals is pending. mHandler clears it on each of
     * its outcomes, so extra bottom-scroll events before a response arrives are ignored.
     */
    private boolean isLoading = false;
    private TextView commodity_number_tv;
    private Handler handler = new Handler();
    private Banner banner;

    private PtrHTFrameLayout ptr_view;

    //data
    private ArrayList<HashMap<String, Object>> bannerlist;
    private ArrayList<HashMap<String, Object>> viewSubjectList;
    private ArrayList<HashMap<String, Object>> positionlist;
    private Position_BaseAdapter position_baseAdapter;
    private ArrayList<HashMap<String, Object>> hotProductlist;
    private Json jsonGet = new Json();
    private MyListView position_myListView;
    /**
     * Page number sent as ?page= in the next new-arrivals request. The refresh resets it to 1, and
     * mHandler adds one only after a successful, non-empty page, so a failed request asks for the
     * same page again next time.
     */
    int page;
    /**
     * Holds new arrivals gathered across pages. The refresh replaces it with a new list, and
     * mHandler passes it into getnotitleJSONArray with each page and keeps the returned list.
     */
    private ArrayList<HashMap<String, Object>> commditylist;
    private RecyclerView recyclerView4;
    private GridLayoutManager layoutManager;

    private ViewSubject_Adapter viewSubjectAdapter;

    /**
     * Each field holds the client of the latest request of its kind. It is written on the worker
     * thread and read by the matching handler through getInput().
     */
    private UrLClient urlclient, urlclient1, urlclient2, urlclient3;
    UrLClient mUrLClient;

    @Override
    public void onResume() {
        super.onResume();
        //获取购物车数量
        getUserCartNum();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        initTite(view);

        no_data_img = (ImageView) view.findViewById(R.id.no_data_img);
        StaticData.imageviewnowscale(no_data_img, 232, 22);

        banner = (Banner) view.findViewById(R.id.banner);

        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();

        RelativeLayout top_btn_layout = (RelativeLayout) view.findViewById(R.id.top_btn_layout);
        StaticData.relativeLayoutnowscale(top_btn_layout, 144, 144);
        top_btn = (Button) view.findViewById(R.id.top_btn);
        StaticData.buttonnowscale(top_btn, 103, 104);

        myScrollView = (MyScrollView) view.findViewById(R.id.myScrollView);
        myScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
                // The top button appears only after about two screens of scrolling. For example,
                // with a screen height of 1920 and a translated margin of 188, it shows once
                // scrollY passes (1920 - 188) * 2 = 3464.
                if (scrollY >  (StaticData.screenheight - StaticData.translate(188)) * 2){
                    top_btn.setVisibility(View.VISIBLE);
                }else {
                    top_btn.setVisibility(View.GONE);
                }

            }
        });

        top_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the button at once instead of waiting for the scroll listener to report
                // the new position.
                myScrollView.fullScroll(View.FOCUS_UP);
                top_btn.setVisibility(View.GONE);
            }
        });

        progress_layout = (LinearLayout)view.findViewById(R.id.progress_layout);

        ptr_view = (PtrHTFrameLayout) view.findViewById(R.id.frame);

        CustomPtrHeader header = new CustomPtrHeader(getContext());
        ptr_view.setHeaderView(header);
        // The header is registered both as the view and as a UI handler, so it receives the pull
        // and refresh state changes it draws.
        ptr_view.addPtrUIHandler(header);

        ptr_view.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts paging from the first page and empties the current rows. The null check
                // covers the first refresh, when no list exists yet.
                page = 1;
                if (commditylist != null){
                    commditylist.clear();
                    commodity_adapter.notifyDataSetChanged();
                }

                // A fresh list is created, so the page-2 branch of mHandler hands the adapter a
                // new list through setData.
                commditylist = new ArrayList<HashMap<String, Object>>();
                // Only the banner is requested here. Each handler starts the next request, so this
                // one call reloads every section of the screen.
                getBanner();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the content is scrolled to its top, using the
                // library's default test.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        ptr_view.setBanner(banner);
        // Starts a refresh right away, which runs onRefreshBegin and so the first load of all
        // sections.
        ptr_view.autoRefresh();

        position_myListView = (MyListView)view.findViewById(R.id.position_myListView);
        // positionlist is still null when the view is first created. positionHandler later passes
        // the parsed entries through update().
        position_baseAdapter = new Position_BaseAdapter(getContext(),positionlist);
        position_myListView.setAdapter(position_baseAdapter);
        position_myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Map<String, String> map = new HashMap<String, String>();
                map.put("ID", positionlist.get(position).get("id").toString());
                // The analytics event is sent before the switch, so entries whose style matches no
                // case are still counted.
                MobclickAgent.onEvent(getContext(), "Operation", map);//自定义事件

                Intent intent = new Intent();
                // The cast requires the parsed style to be an Integer. Style picks the target
                // screen and which key supplies the extra. For example, style 2 sends the brand
                // value as id to BrandActivity, while style 3 sends microbrand to
                // BrandDetailActivity.
                int style =(Integer) positionlist.get(position).get("style");
                switch (style){
                    case 1: {
                        intent.putExtra("product",positionlist.get(position).get("product").toString());
                        intent.setClass(getContext(), CommodityDetailActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 2: {
                        intent.putExtra("id",positionlist.get(position).get("brand").toString());
                        intent.setClass(getContext(), BrandActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 3: {
                        intent.putExtra("id",positionlist.get(position).get("microbrand").toString());
                        intent.setClass(getContext(), BrandDetailActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 4: {
                        intent.putExtra("id",positionlist.get(position).get("designer").toString());
                        intent.setClass(getContext(), DesignerDetailActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 5: {
                        intent.putExtra("url",positionlist.get(position).get("url").toString());
                        intent.putExtra("title",positionlist.get(position).get("title").toString());
                        intent.setClass(getContext(), WebvewActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 6: {
                        // Only this case sends id as an int, parsed from its text form, and it
                        // fixes type at 3 for the list screen. An id that is not numeric throws
                        // NumberFormatException.
                        intent.putExtra("id",Integer.parseInt(positionlist.get(position).get("id").toString()));
                        intent.putExtra("title",positionlist.get(position).get("title").toString());
                        intent.putExtra("type",3);
                        intent.setClass(getContext(), CommodityListActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 7: {
                        intent.putExtra("id",positionlist.get(position).get("subject").toString());
                        intent.setClass(getContext(), SpecialActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 8: {
                        intent.putExtra("sport",positionlist.get(position).get("sport").toString());
                        intent.setClass(getContext(), EventDetailActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 9: {
                        // Styles 9 and 10 open the same article screen: 9 passes the article key
                        // as id, and 10 passes the show key plus a title.
                        intent.putExtra("id",positionlist.get(position).get("article").toString());
                        intent.setClass(getContext(), OtherArticleActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    case 10: {
                        intent.putExtra("id",positionlist.get(position).get("show").toString());
                        intent.putExtra("title",positionlist.get(position).get("title").toString());
                        intent.setClass(getContext(), OtherArticleActivity.class);
                        getContext().startActivity(intent);
                    }
                    break;

                    // Any other style value opens nothing.
                    default:
                        break;
                }
            }
        });

        hot_recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView2);
        //调整显示
        linearLayoutManager2 = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        hot_recyclerView.setLayoutManager(linearLayoutManager2);
        // SpaceItemDecoration2 adds a left gap before every item except the first, giving even
        // spacing in the horizontal row.
        hot_recyclerView.addItemDecoration(new SpaceItemDecoration2(StaticData.translate(32)));
        // hotProductlist is null on first creation. hotProductHandler supplies the data later
        // through update().
        hot_Adapter = new Hot_Adapter(getContext(), hotProductlist);
        hot_Adapter.setOnItemClickLitener(new Hot_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                // The hot list logs its analytics under "code" and opens the detail screen by
                // "id". The new-arrivals rows below use "product__code" and "product" instead.
                map.put("Code", hotProductlist.get(position).get("code").toString());
                MobclickAgent.onEvent(getContext(), "Hot10", map);//自定义事件

                Intent intent = new Intent();
                intent.putExtra("product", hotProductlist.get(position).get("id").toString());
                intent.setClass(getActivity(), CommodityDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        hot_recyclerView.setAdapter(hot_Adapter);
        // These scroll calls are issued at view creation, while the hot adapter still holds its
        // initial, unloaded list. The last one shifts the row sideways by a translated 331 units.
        hot_recyclerView.smoothScrollToPosition(5);
        hot_recyclerView.scrollToPosition(1073741826);
        hot_recyclerView.smoothScrollBy(StaticData.translate(331), 0);


        ViewSubject_recyclerView = (RecyclerView) view.findViewById(R.id.listview1);
        //调整显示
        ViewSubject_recyclerView.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.VERTICAL, false));
        ViewSubject_recyclerView.addItemDecoration(new VerticalItemDecoration(StaticData.translate(56)));
        //设置适配器
        viewSubjectAdapter = new ViewSubject_Adapter(getContext(),viewSubjectList);
        ViewSubject_recyclerView.setAdapter(viewSubjectAdapter);


        recyclerView4 = (RecyclerView) view.findViewById(R.id.recyclerView4);
        //调整显示
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView4.setLayoutManager(layoutManager);
        recyclerView4.addItemDecoration(new SpaceItemDecoration4(2,StaticData.translate(15),StaticData.translate(45)));

        //设置适配器
        commodity_adapter = new NewCommodity_Adapter(getContext(), commditylist);
        commodity_adapter.setOnItemClickLitener(new NewCommodity_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", commditylist.get(position).get("product__code").toString());
                MobclickAgent.onEvent(getContext(), "NewArrivals", map);//自定义事件
                intent.putExtra("product", commditylist.get(position).get("product").toString());
                intent.setClass(getActivity(), CommodityDetailActivity.class);
                getActivity().startActivity(intent);
            }
        });
        recyclerView4.setAdapter(commodity_adapter);

        myScrollView.setOnScrollToBottomLintener(new MyScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollBottomListener() {
                // The guard stops a second bottom-scroll from starting another page while one is
                // loading. mHandler resets the flag when the response arrives.
                if(isLoading == false) {
                    isLoading = true;
                    getNewArrivals();
                }
            }
        });

        return view;
    }

    /**
     * 初期化布局title
     * @param view
     */
    void initTite(View view) {
        Button qr_code_btn = (Button) view.findViewById(R.id.qr_code_btn);
        ImageView logo_img = (ImageView) view.findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) view.findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn = (ImageView) view.findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) view.findViewById(R.id.commodity_number_tv);


        StaticData.buttonnowscale(qr_code_btn,100,88);
        StaticData.imageviewnowscale(logo_img,174,44);
        StaticData.imageviewnowscale(search_btn,110,88);
        StaticData.imageviewnowscale(shoppng_bag_btn,110,88);
        StaticData.textviewnowscale(commodity_number_tv,70,0);

        qr_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks whether CAMERA is already granted to this package, by name. It never
                // requests it, so a user without the grant sees the toast instead of the scanner.
                int permission = getContext().getPackageManager().checkPermission("android.permission.CAMERA",
                        "com.drarovan.kuriosity");
                boolean checkPermission = PackageManager.PERMISSION_GRANTED == permission;
                if (!checkPermission){
                    Toast.makeText(getContext(), "未获得手机相机权限", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),ScanActivity.class);
                    getActivity().startActivity(intent);
                }

            }
        });
        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(),SearchActivity.class);
                getActivity().startActivity(intent);
            }
        });
        shoppng_bag_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is read as stored text: only the exact value "false" shows the login
                // popup, and any other value opens the bag.
                if (UrlVO.getShareData("islogin", getContext().getApplicationContext()).equals("false")) {
                    final LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(getContext(),v);
                }else {
                    final BagPopWindow popwindow = new BagPopWindow();
                    popwindow.showBagPopwindow(getActivity(),shoppng_bag_btn);
                    // When the bag popup reports a change, the badge count is fetched again.
                    popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                        @Override
                        public void OnRefresh() {
                            getUserCartNum();
                        }
                    });
                }
            }
        });

        logo_img.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                AuthTask task = new AuthTask(getActivity());
            }});
    }

    /**
     * 从网络下载Banner数据
     */
    private void getBanner(){
        new Thread(){
            public void run(){
                // obtainMessage returns a message whose what is 0, so the handler takes case 0
                // whether or not the request threw.
                Message msg = bannerHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // Uses the application context for the request, so the call does not hold the
                    // fragment's context.
                    urlclient.getData(UrlVO.getBanner_Url,getContext().getApplicationContext());
                    msg.what=0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                bannerHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient.getInput();
                    // When no response text arrived, the banner keeps whatever data it had.
                    if (httpstr != null) {
                        // Names of the fields copied from each banner object. The parsed list
                        // replaces bannerlist and is handed to the banner.
                        String[] bannerkey = {"microbrand","product","designer","img","title","brand","style","article","sport","id","subject","url","show","label"};
                        bannerlist = new ArrayList<HashMap<String, Object>>();
                        bannerlist = jsonGet.getnotitleJSONArray(bannerlist,httpstr,bannerkey);
                        banner.setData(bannerlist);
                    }
                    // Runs whether or not the banner parsed, so a failed banner load does not stop
                    // the rest of the chain.
                    getPosition(getContext());
                }
                break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 从网络下载position数据
     */
    private void getPosition(final Context context){
        new Thread(){
            public void run(){
                Message msg = positionHandler.obtainMessage();
                try {
                    urlclient1 = new UrLClient();
                    // The context was taken by bannerHandler when it started this request and is
                    // used by the worker thread.
                    urlclient1.getData(UrlVO.getPosition_Url,context);
                    msg.what=0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                positionHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler positionHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient1.getInput();
                    String[] positionkey = {"microbrand","product","designer","img","title","brand","style","article","sport","id","subject","label","url","show"};
                    if (httpstr != null){
                        positionlist = new ArrayList<HashMap<String, Object>>();
                        positionlist = jsonGet.getnotitleJSONArray(positionlist,httpstr,positionkey);
                    }

                    // update is called even when nothing was parsed. It then receives the previous
                    // list, or null on the first load.
                    position_baseAdapter.update(positionlist);
                    getHotProductList(getContext());
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 从网络下载hotProductlist数据
     */
    private void getHotProductList(final Context context){
        new Thread(){
            public void run(){
                Message msg = hotProductHandler.obtainMessage();
                try {
                    urlclient2 = new UrLClient();
                    // Unlike the banner, position and subject requests, this one goes through
                    // getSendCookiesData.
                    urlclient2.getSendCookiesData(UrlVO.getHotProductList_Url,context);
                    msg.what=0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                hotProductHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler hotProductHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient2.getInput();
                    String[] hotProductListkey = {"microbrand__logo","code","microbrand","name","price","pic","attnum","label__name","label","microbrand__name",
                            "label__color","id","microbrand__img","f_attnum","iscol"};
                    if (httpstr != null){
                        hotProductlist = new ArrayList<HashMap<String, Object>>();
                        hotProductlist = jsonGet.getnotitleJSONArray(hotProductlist,httpstr,hotProductListkey);
                    }
                    hot_Adapter.update(hotProductlist);
                    // After update, the adapter is also told directly that its data changed.
                    hot_Adapter.notifyDataSetChanged();
                    getViewSubjectList(getContext());
                }
                break;
            }
            super.handleMessage(msg);
        }
    };



    /**
     * 从网络下载viewSubjectList数据
     */
    private void getViewSubjectList(final Context context){
        new Thread(){
            public void run(){
                Message msg = viewSubjectListHandler.obtainMessage();
                try {
                    urlclient3 = new UrLClient();
                    // what is set only in the catch block, but obtainMessage already gives 0, so
                    // case 0 runs either way.
                    urlclient3.getData(UrlVO.getViewSubjectList_Url,context);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=0;
                }
                viewSubjectListHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler viewSubjectListHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient3.getInput();
                    String[] viewSubjectListkey = {"subject__label","subject__img","subject__title","subject__desc","list","subject"};
                    if (httpstr != null){
                        viewSubjectList = new ArrayList<HashMap<String, Object>>();
                        viewSubjectList = jsonGet.getnotitleJSONArray(viewSubjectList,httpstr,viewSubjectListkey);
                    }
                    viewSubjectAdapter.update(viewSubjectList);
                    // Ends the chain by loading the first page of new arrivals. Unlike the
                    // bottom-scroll path, this call does not set isLoading.
                    getNewArrivals();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取购物车数量
     */
    private void getUserCartNum(){
        new Thread(){
            public void run(){
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    // Runs on resume and after bag refreshes, separately from the refresh chain.
                    // It uses the cookie-sending request.
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url,getContext());

                } catch (Exception e) {
                    e.printStackTrace();
                    // The message's what is already 0 from obtainMessage, so the handler reads
                    // urlclient4 on success as well.
                    msg.what=0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }

    UrLClient urlclient4;
    Handler UserCartNumHanndler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null){
                        try {
                            JSONObject jobj = new JSONObject(httpstr);
                            // optInt returns 0 when num__sum is missing or not a number, so the
                            // badge then shows 0.
                            int bag_num = jobj.optInt(("num__sum"));
                            // Caps the badge text. For example, a sum of 120 shows "99+", while 7
                            // shows "7".
                            if (bag_num > 99){
                                commodity_number_tv.setText("99+");
                            }else {
                                commodity_number_tv.setText(bag_num+"");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 下载新商品数据
     */
     private String [] productListkey = {"product","product__code","product__f_attnum","iscol","product__microbrand__logo",
           "pic","product__microbrand__name","product__label__color","product__name","product__price","product__label",
            "product__attnum","product__label__name","product__microbrand__img","product__microbrand"};
    /**
     * Requests the page held in page when the thread runs. page changes only in mHandler after a
     * good, non-empty response, or on refresh.
     */
    public void getNewArrivals(){
        new Thread(){
            public void run(){
                Message message=mHandler.obtainMessage();
                try {
                    mUrLClient=new UrLClient();
                    mUrLClient.getSendCookiesData(UrlVO.getNewArrivals_Url+"?page="+page,getContext());
                    message.what=0;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                mHandler.sendMessage(message);
            }
        }.start();
    }


    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = mUrLClient.getInput();
                    // Ends the pull-to-refresh animation first, so the header closes whatever the
                    // outcome.
                    ptr_view.refreshComplete();
                    // A missing or unsuccessful response leaves page and the list unchanged, so
                    // the same page is asked for on the next bottom scroll.
                    if (httpstr == null) {
                        isLoading = false;
                        return;
                    }
                    boolean success = jsonGet.getReturnBoolean(httpstr,"success");
                    if(!success) {
                        isLoading = false;
                        return;
                    }
                    // A "data" value of exactly "[]" is treated as the end of the list.
                    // progress_layout becomes visible and page stays the same.
                    if (jsonGet.getReturnValue(httpstr,"data").equals("[]")) {
                        progress_layout.setVisibility(View.VISIBLE);
                        isLoading = false;
                        break;
                    }
                    // page is advanced before parsing, so after the first page it reads 2.
                    page++;
                    commditylist = jsonGet.getnotitleJSONArray(commditylist,jsonGet.getReturnValue(httpstr,"data"),productListkey);
                    // After a refresh sets page to 1, the first successful page makes it 2 and
                    // setData installs the new list. Each later page, such as 2 turning page into
                    // 3, goes through update with the grown list.
                    if (page == 2) {
                        commodity_adapter.setData(commditylist);
                    } else {
                        commodity_adapter.update(commditylist);
                    }

                    isLoading = false;
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    //RecyclerView间距
    public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels, already translated by the caller.
         */
        private int space;

        public SpaceItemDecoration2(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            // Items at adapter position 0 get no left offset, so with a space of 32 only the gaps
            // between items are 32 and nothing is added before the first.
            if(parent.getChildAdapterPosition(view) != 0) {
                outRect.left = space;
            }

        }
    }


    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}

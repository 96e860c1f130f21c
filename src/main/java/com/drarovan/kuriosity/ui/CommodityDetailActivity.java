/*
 * Displays one product's detail page. onCreate reads the "product" extra, binds the views, and
 * starts background threads that fetch the product detail and the cart count. Each worker thread
 * stores its UrLClient in a field and then posts a Message to a matching Handler, which reads the
 * response from that field on the main thread. The detail Handler parses the JSON into map and
 * into the size, picture, label, recommendation and information lists, then calls setData to fill
 * the carousel, texts, labels, favorite count and share data. The share, brand, favorite,
 * add-to-cart and buy listeners return early while map is still null, and the favorite Handlers
 * change the shared number counter only after the server reports success.
 */
package com.drarovan.kuriosity.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.poupwindow.CommoditySharePoupWindow;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.poupwindow.SpecificationPopWindow;
import com.drarovan.kuriosity.shoppingbag.BagPopWindow;
import com.drarovan.kuriosity.shoppingbag.OnBagListener;
import com.drarovan.kuriosity.ui.adapter.Commodity1_Adapter;
import com.drarovan.kuriosity.ui.adapter.InformationAdapter;
import com.drarovan.kuriosity.ui.adapter.MyPagerAdapter;
import com.drarovan.kuriosity.ui.adapter.SpaceItemDecoration4;
import com.drarovan.kuriosity.ui.brand.BrandDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;
import com.drarovan.kuriosity.widgets.label.MyViewGroup;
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
 * The activity is also the click listener for the detail/return-policy toggle row, which initView
 * registers, and the switch in onClick handles it.
 */
public class CommodityDetailActivity extends BaseActivity implements OnClickListener {
    private TextView desc_tv, j_desc_tv;
    private TextView returndesc_tv;
    private RecyclerView commodity_recyclerView;
    private Commodity1_Adapter commodity_adapter;
    private Button addTocart_btn, buy_btn;
    private RelativeLayout bottom_layout;
    private ImageView share_img;
    private CheckBox collection_img;
    private LinearLayout share_layout, collection_layout;
    private TextView collection_tv, brand_name_tv;
    private TextView name_tv, kuriosity_code_tv, price_tv;
    private TextView brand_tv, brand_attention_tv;
    private ImageView detail_refund_img;
    TextView designer_name_tv, designer_desc_tv;
    SimpleDraweeView designer_img;
    LinearLayout designer_layot;
    private RelativeLayout detail_refund_layout;
    private LinearLayout detail_refund_layout1;
    private MyListView information_listview;
    private MyViewGroup label_layout;
    private ViewPager viewPager;
    private TextView commodity_number_tv;
    private TextView share_title_tv;
    private LinearLayout share_background;

    private LinearLayout dot_layout;//小圆点布局

    private SimpleDraweeView brand_img;//品牌信息logo
    //========================================================================
    private String product;//当前商品ID
    /**
     * Holds the flat parsed detail, keyed by the names in productDetailkey. It stays null until
     * the first detail response arrives, and the share, brand, favorite and purchase listeners
     * test for that before they read it.
     */
    private HashMap<String, Object> map;//单个商品详情
    /**
     * Holds one carousel page per piclist entry, or a single placeholder page when piclist is
     * empty. setData rebuilds it for each detail response.
     */
    private ArrayList<SimpleDraweeView> imageViewsList;
    /**
     * Holds one dot per piclist entry, in page order, so MyPageChangeListener can select a dot by
     * the page position.
     */
    private ArrayList<ImageView> dotViewsList;//小圆点集合
    private ArrayList<HashMap<String, Object>> sizelist, otherlist, labellist, piclist;//尺码集合，为你推荐集合，标签集合，商品相关图片集合
    /**
     * Each entry is a two-element array {label, value}. Only information keys whose value is not
     * an empty string are added.
     */
    private ArrayList<String[]> informationlist;//商品相关信息集合
    //==========================================================================
    private String[] productDetail;
    /**
     * Worker threads assign these clients and the Handlers later call getInput() on them.
     * attProduct and cancelAttProduct both use urlclient1, so each favorite Handler reads
     * whichever client was assigned last.
     */
    private UrLClient urlclient, urlclient1;
    UrLClient urlclient4;
    private Json jsonGet = new Json();
    /**
     * setData builds the share payload at its end. share_imgurl is set only when the product has
     * at least one picture.
     */
    private String share_title, share_desc, share_imgurl, share_url;

    //获取商品详情
    Handler productDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient.getInput();
                    if (httpstr != null) {
                        map = new HashMap<String, Object>();
                        // Json.getMap copies these top-level keys into map. The nested arrays
                        // (sizelist, otherlist, label_desc, piclist) are read again below from
                        // their string form.
                        String[] productDetailkey = new String[]{"rule_title", "rule_desc", "code", "erp_type__name", "price", "erp_channel__code",//
                                "sizelist", "color", "j_desc", "label__name", "f_attnum", "microbrand__attnum", "microbrand__f_attnum",//
                                "id", "size", "microbrand__logo", "microbrand", "style", "capacity", "fabric",//
                                "service", "d_desc", "tip", "attnum", "label", "iscol", "microbrand__name",//
                                "label_desc", "returndesc", "material", "wight", "ab_type", "desc", "washing",//
                                "name", "isoff", "otherlist", "place", "microbrand__img", "piclist", "designer",//
                                "designer__name", "designer__sketch", "designer__logo", "designer__img", "designer__attnum", "designer__f_attnum"};
                        map = jsonGet.getMap(map, httpstr, productDetailkey);
                        // The 分享 prefix is added once here, so share_title_tv and both share
                        // popups receive the prefixed text.
                        map.put("rule_title", "分享" + map.get("rule_title").toString());
                        //商品相关信息
                        String[] informationkey = new String[]{"fabric", "color", "material", "place", "washing", "size", "capacity", "wight", "tip"};
                        // These display labels pair with informationkey by index, so the two
                        // arrays must keep the same length and order.
                        String[] informationheandkey = new String[]{"面料:", "颜色:", "材质:", "产地:", "洗涤建议:", "尺寸:", "容量:", "重量:", "温馨提示:"};
                        informationlist = new ArrayList<String[]>();
                        for (int i = 0; i < informationkey.length; i++) {
                            // Attributes with an empty-string value are skipped. For example, if
                            // only fabric and place are filled in, informationlist holds two rows:
                            // 面料: and 产地:.
                            if(!map.get(informationkey[i]).toString().equals(""))
                            {
                                // The cast requires that Json.getMap stored these attribute values
                                // as String.
                                String[] information = new String[]{informationheandkey[i], (String) map.get(informationkey[i])};
                                informationlist.add(information);
                            }
                        }
                        //为你推荐
                        otherlist = new ArrayList<HashMap<String, Object>>();
                        String[] otherlistkey = new String[]{"microbrand__logo", "microbrand", "name", "price", "pic", "attnum",//
                                "f_attnum", "iscol", "label__name", "label", "microbrand__name", "label__color", "id", "microbrand__img"};
                        // Each nested list starts empty and is replaced only when its key is
                        // present in map, so setData can iterate every list without a null check.
                        if(map.get("otherlist")!=null)
                        {
                          otherlist = jsonGet.getnotitleJSONArray(otherlist, map.get("otherlist").toString(), otherlistkey);
                        }
                        //商品标签
                        String[] labelkey = new String[]{"id", "name"};
                        labellist = new ArrayList<HashMap<String, Object>>();
                        if(map.get("label_desc")!=null)
                        {
                          labellist = jsonGet.getnotitleJSONArray(labellist, map.get("label_desc").toString(), labelkey);
                        }
                        //商品相关图片
                        String[] pickey = new String[]{"img"};
                        piclist = new ArrayList<HashMap<String, Object>>();
                        if(map.get("piclist")!=null)
                        {
                          piclist = jsonGet.getnotitleJSONArray(piclist, map.get("piclist").toString(), pickey);
                        }
                        //尺码
                        String[] sizelistkey = new String[]{"price", "kuriosity_code", "shop_num", "id", "size", "erp_size__name", "new_code", "num", "true_num"};
                        // Each size entry carries its own stock in true_num, which setData sums to
                        // decide whether buying is possible.
                        sizelist = new ArrayList<HashMap<String, Object>>();
                        if(map.get("sizelist")!=null)
                        {
                          sizelist = jsonGet.getnotitleJSONArray(sizelist, map.get("sizelist").toString(), sizelistkey);
                        }
                        // setData runs only after every list has been rebuilt, because it reads
                        // all of them.
                        setData();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //获取当前用户购物车里的商品数量
    Handler UserCartNumHanndler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // getUserCartNum's worker assigns urlclient4 before posting, so this reads the
                    // response of the latest cart-count request.
                    String httpstr = urlclient4.getInput();
                    if (httpstr != null) {
                        try {
                            // optInt returns 0 when num__sum is missing or not numeric, so the
                            // badge then shows 0.
                            int bag_num = new JSONObject(httpstr).optInt("num__sum");
                            // The badge is capped at two digits. A total of 120 shows "99+", and a
                            // total of 7 shows "7".
                            if(bag_num>99)
                            {
                                commodity_number_tv.setText("99+");
                            }
                            else {
                                commodity_number_tv.setText(bag_num + "");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The favorite count shown in collection_tv. setData sets it to attnum, plus f_attnum when
     * that key is present, and each successful favorite or unfavorite response moves it by one.
     */
    int number;//收藏数量

    //取消收藏
    Handler cancelAttProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr != null) {
                        // The checkbox and the counter change only when the response's success
                        // flag is true. For example, 5 becomes 4 and the checkbox is cleared.
                        // Otherwise only a toast appears.
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(false);
                            number--;
                            collection_tv.setText("收藏 " + number
                            );
                        } else {
                            Toast.makeText(CommodityDetailActivity.this, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    //收藏商品
    Handler attProductHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr = urlclient1.getInput();
                    if (httpstr != null) {
                        // On success the checkbox is checked and the count goes up by one, for
                        // example from 5 to 6. On failure a toast appears and nothing else
                        // changes.
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            collection_img.setChecked(true);
                            number++;
                            collection_tv.setText("收藏 " + number);
                        } else {
                            Toast.makeText(CommodityDetailActivity.this, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * 初始化TextView控件
     */
    void initTextView() {
        // These views must be bound before setData writes to them. onCreate can start the detail
        // request earlier because the Handler runs on the main looper, so the response is
        // processed only after onCreate returns.
        brand_name_tv = (TextView) findViewById(R.id.brand_name_tv);
        name_tv = (TextView) findViewById(R.id.name_tv);
        kuriosity_code_tv = (TextView) findViewById(R.id.kuriosity_code_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        brand_tv = (TextView) findViewById(R.id.brand_tv);
        brand_attention_tv = (TextView) findViewById(R.id.brand_attention_tv);
        j_desc_tv = (TextView) findViewById(R.id.j_desc_tv);
        desc_tv = (TextView) findViewById(R.id.desc_tv);
        returndesc_tv = (TextView) findViewById(R.id.returndesc_tv);

        information_listview = (MyListView) findViewById(R.id.information_listview);

        designer_layot = (LinearLayout) findViewById(R.id.designer_layot);
        designer_img = (SimpleDraweeView) findViewById(R.id.designer_img);
        designer_desc_tv = (TextView) findViewById(R.id.designer_desc_tv);
        designer_name_tv = (TextView) findViewById(R.id.designer_name_tv);
    }

    /**
     * This notice is looked up in onCreate and is shown by setData when the product cannot be
     * bought.
     */
    private TextView isoff_tv;

    /**
     * Fills the page from map and the parsed lists. It is called from productDetailHandler once
     * per detail response that has a body.
     */
    void setData() {
        //统计所有尺码的库存总数
        int true_num = 0;
        // Sums true_num over all sizes. For example, sizes with 2 and 0 give 2. The cast requires
        // that Json stored true_num as an Integer.
        if(sizelist!=null)
        {
          for (int i = 0; i < sizelist.size(); i++) {
              if(sizelist.get(i).get("true_num")!=null)
              {
                true_num += (Integer) sizelist.get(i).get("true_num");
              }
          }
        }
        // Buying is disabled when the total stock is 0 or when isoff parses as true.
        // Boolean.valueOf gives true only for "true", ignoring case, so "false" or any other text
        // counts as on sale. The single | evaluates both sides.
        if(true_num==0|Boolean.valueOf(map.get("isoff").toString()))
        {
            isoff_tv.setVisibility(View.VISIBLE);
            buy_btn.setEnabled(false);
            addTocart_btn.setEnabled(false);
        }
        else
        {
            isoff_tv.setVisibility(View.GONE);
            buy_btn.setEnabled(true);
            addTocart_btn.setEnabled(true);
        }
        // The lists are new on each call, while the dots are appended to dot_layout, which this
        // method does not clear.
        imageViewsList = new ArrayList<>();
        dotViewsList = new ArrayList<>();
        //显示导航小圆点
        for (int i = 0; i < piclist.size(); i++) {

            // One dot is added per picture. For example, 3 pictures give 3 dots, and the first
            // uses the selected drawable.
            ImageView v_dot = new ImageView(this);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 0, 5, 0);
            v_dot.setLayoutParams(lp);

            // Scales each dot through StaticData to a 21 by 21 design size, and the margins above
            // add horizontal spacing between dots.
            StaticData.imageviewnowscale(v_dot, 21, 21);//设置圆点图片大小

            if (i == 0)//默认选中第一个
                v_dot.setImageResource(R.drawable.spot_black1);
            else
                v_dot.setImageResource(R.drawable.spot_black);

            dot_layout.addView(v_dot);
            dotViewsList.add(v_dot);
        }

        // Each picture gets its own Drawee hierarchy, which shows the default image, centered
        // inside, while loading and after a failure. The image request asks Fresco to decode at
        // the translated 750 by 750 size.
        for (int i = 0; i < piclist.size(); i++) {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
            GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300).setPlaceholderImage(R.drawable.default_750_750_img).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).setFailureImage(R.drawable.default_750_750_img).setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build();
            SimpleDraweeView view = new SimpleDraweeView(this);
            view.setScaleType(ScaleType.FIT_XY);
            view.setHierarchy(hierarchy);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(
                    Uri.parse(UrlVO.IMG + piclist.get(i).get("img"))).setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(750))).build();
            // Passing the view's current controller lets Fresco reuse it instead of creating a new
            // one.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(view.getController())
                    .setImageRequest(imageRequest).build();
            view.setController(controller);

            imageViewsList.add(view);
        }
        // With no pictures, a single placeholder page with no image request is added so the pager
        // is not empty. No dot is created for it.
        if(piclist.size()==0)
        {
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(this.getResources());
            GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300).setPlaceholderImage(R.drawable.default_750_750_img).setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).setFailureImage(R.drawable.default_750_750_img).setFailureImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE).build();
            SimpleDraweeView view = new SimpleDraweeView(this);
            view.setScaleType(ScaleType.FIT_XY);
            view.setHierarchy(hierarchy);
            imageViewsList.add(view);
        }
        // The listener is attached after the adapter is set. Page positions match dot indexes
        // because both come from the same piclist order.
        viewPager.setAdapter(new MyPagerAdapter(imageViewsList));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new MyPageChangeListener());
        share_title_tv.setText(map.get("rule_title").toString());
        brand_name_tv.setText(map.get("microbrand__name").toString());
        name_tv.setText(map.get("name").toString());
        // When code is missing, the ID falls back to the first size entry's kuriosity_code, which
        // requires at least one size.
        if(map.get("code")!=null)
        {
          kuriosity_code_tv.setText("Item ID:" + map.get("code").toString());
        }
        else
        {
          kuriosity_code_tv.setText("Item ID:" + sizelist.get(0).get("kuriosity_code").toString());
        }
        // Shows the price with two decimals. For example, "128" becomes ￥128.00.
        price_tv.setText("￥" + String.format("%.2f", Double.valueOf(map.get("price").toString())));
        brand_img.setImageURI(Uri.parse(UrlVO.IMG + map.get("microbrand__logo")));
        brand_tv.setText(map.get("microbrand__name").toString());
        // Brand followers are microbrand__attnum plus microbrand__f_attnum. For example, 10 and 5
        // show 15人关注. Both values must parse as integers.
        int microbrand_attnum_number = Integer.valueOf(map.get("microbrand__attnum").toString()) + Integer.valueOf(map.get("microbrand__f_attnum").toString());
        brand_attention_tv.setText(microbrand_attnum_number + "人关注");
        j_desc_tv.setText(map.get("j_desc").toString().trim());
        desc_tv.setText(map.get("desc").toString().trim());
        returndesc_tv.setText(map.get("returndesc").toString().trim());

        // The designer block is hidden when designer__name is missing or is the literal text
        // "null". The same test on designer__sketch hides only the description line.
        if ((map.get("designer__name") == null) || map.get("designer__name").toString().equals("null")) {
            designer_layot.setVisibility(View.GONE);
        } else {
            designer_img.setImageURI(Uri.parse(UrlVO.IMG + map.get("designer__img").toString()));
            designer_name_tv.setText(map.get("designer__name").toString());
            if ((map.get("designer__sketch") == null) || map.get("designer__sketch").toString().equals("null")) {
                designer_desc_tv.setVisibility(View.GONE);
            } else {
                designer_desc_tv.setText(map.get("designer__sketch").toString());
            }
        }

        // With attnum 8 and f_attnum 4 the label reads 收藏 12. Without f_attnum it reads 收藏 8.
        if(map.get("f_attnum")!=null)
        {
          number = Integer.valueOf(map.get("attnum").toString()) + Integer.valueOf(map.get("f_attnum").toString());
        }
        else
        {
          number = Integer.valueOf(map.get("attnum").toString());
        }
        collection_tv.setText("收藏 " + number);
        // The cast requires that iscol was stored as a Boolean. The checked state later decides
        // whether a tap favorites or unfavorites.
        collection_img.setChecked((Boolean) map.get("iscol"));

        // Each label becomes a horizontal row with a check icon and 12sp text, and the row is
        // appended to label_layout.
        for (int i = 0; i < labellist.size(); i++) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            linearLayout.setLayoutParams(layoutParams);

            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(layoutParams2);
            StaticData.imageviewnowscale(imageView, 30, 30);//设置图片大小
            imageView.setImageResource(R.drawable.check7);
            linearLayout.addView(imageView);

            TextView textView = new TextView(this);
            ViewGroup.LayoutParams layoutParams3 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams3);
            textView.setGravity(Gravity.CENTER_VERTICAL);//设置垂直居中
            textView.setTextSize(12);//设置字体大小
            textView.setTextColor(getResources().getColor(R.color.color3));
            textView.setText(labellist.get(i).get("name").toString());
            linearLayout.addView(textView);
            label_layout.addView(linearLayout);
        }

        // The information list holds only the filled-in attributes collected in
        // productDetailHandler.
        InformationAdapter informationAdapter = new InformationAdapter(this, informationlist);
        information_listview.setAdapter(informationAdapter);
        // Gives the recommendations to the adapter that initView created with null data. The item
        // click listener indexes this same otherlist.
        commodity_adapter.setData(otherlist);

        //初始化分享数据
        share_title = map.get("name").toString();
        share_desc = map.get("j_desc").toString();
        // The first carousel picture is used as the share image.
        if (piclist.size() != 0) {
            share_imgurl = UrlVO.IMG + piclist.get(0).get("img").toString();
        }
        // The share link is built from the product ID passed in the starting Intent.
        share_url = UrlVO.Share_Url + "goods/" + product;
    }


    /**
     * Performs the blocking request on a new thread and posts a message afterwards, including when
     * the request throws. productDetailHandler then decides from getInput() whether there is
     * anything to parse.
     */
    private void getProductDetail(final String id, final Context context) {
        new Thread() {
            @Override
            public void run() {
                Message msg = productDetailHandler.obtainMessage();
                try {
                    urlclient = new UrLClient();
                    // The product ID is appended as the id query parameter. The context is passed
                    // along with the request.
                    urlclient.getSendCookiesData(UrlVO.getProductDetail_Url + "?id=" + id, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                productDetailHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Re-fetches the cart badge count. It is called from onCreate, onrefresh, the bag popup's
     * refresh callback, and after the specification popup adds to the cart.
     */
    private void getUserCartNum() {
        new Thread() {
            @Override
            public void run() {
                Message msg = UserCartNumHanndler.obtainMessage();
                try {
                    urlclient4 = new UrLClient();
                    urlclient4.getSendCookiesData(UrlVO.getUserCartNum_Url, CommodityDetailActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = 0;
                }
                UserCartNumHanndler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 取消收藏商品
     *
     * @param id
     * @param context
     */
    private void cancelAttProduct(final String id, final Context context) {
        // Posts the product id as the form field "id" on a worker thread, then always posts to
        // cancelAttProductHandler, which reads urlclient1.
        new Thread() {
            @Override
            public void run() {

                Message msg = cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttProduct_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttProductHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 收藏商品
     *
     * @param id
     * @param context
     */
    private void attProduct(final String id, final Context context) {
        // Same flow as cancelAttProduct but against attProduct_Url. Its result goes to
        // attProductHandler.
        new Thread() {
            @Override
            public void run() {

                Message msg = attProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.attProduct_Url, params, context);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attProductHandler.sendMessage(msg);
            }
        }.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_detail);
        MyApplication.addActivity(this);
        // The product ID must come from the starting Intent's "product" extra. The recommendation
        // list opens this activity again with the same extra.
        product = getIntent().getStringExtra("product");
        // Started before the views are bound. This works because the response is handled on the
        // main thread only after onCreate finishes.
        getProductDetail(product, this);//获取商品详情
        // isoff_tv is bound here because setData toggles its visibility.
        isoff_tv = (TextView) findViewById(R.id.isoff_tv);
        initTite();
        initViewPager();
        initView();
        initTextView();
        initBottom();
        getUserCartNum();//获取当前用户购物车里的商品数量
    }

    /**
     * 刷新购物车商品数量
     */
    public void onrefresh() {
        getUserCartNum();//获取当前用户购物车里的商品数量
    }


    void initTite() {
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        ImageView logo_img = (ImageView) findViewById(R.id.logo_img);
        ImageView search_btn = (ImageView) findViewById(R.id.search_btn);
        ImageView shoppng_bag_btn = (ImageView) findViewById(R.id.shoppng_bag_btn);
        commodity_number_tv = (TextView) findViewById(R.id.commodity_number_tv);

        // The header controls are scaled through StaticData from design sizes, for example 100 by
        // 88 for the back button.
        StaticData.buttonnowscale(common_back_btn, 100, 88);//设置返回按钮大小

        StaticData.imageviewnowscale(logo_img, 174, 44);//设置logo大小

        StaticData.imageviewnowscale(search_btn, 110, 88);//设置搜索按钮大小

        StaticData.imageviewnowscale(shoppng_bag_btn, 110, 88);//设置购物车按钮大小

        StaticData.textviewnowscale(commodity_number_tv, 70, 0);//设置商品数量布局

        common_back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        search_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CommodityDetailActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        // Opens the shopping-bag popup anchored to the bag icon. Its refresh callback re-fetches
        // the badge count.
        shoppng_bag_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BagPopWindow popwindow = new BagPopWindow();
                popwindow.showBagPopwindow(CommodityDetailActivity.this, shoppng_bag_btn);
                popwindow.setOnRefreshListener(new BagPopWindow.OnRefreshListener() {
                    @Override
                    public void OnRefresh() {
                        getUserCartNum();
                    }
                });
            }
        });
    }

    /**
     * 初始化商品详情图片
     */
    void initViewPager() {
        // The pager and its container are both scaled to a 750 by 750 design size, so the square
        // product images fill the area.
        RelativeLayout viewPager_layout = (RelativeLayout) findViewById(R.id.viewPager_layout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        StaticData.viewpapernowscale(viewPager, 750, 750);//设置商品详情图大小
        StaticData.relativeLayoutnowscale(viewPager_layout, 750, 750);//设置商品详情图布局大小
        dot_layout = (LinearLayout) findViewById(R.id.dot_layout);

        // The pager is made focusable and requests focus once its views are bound.
        viewPager.setFocusable(true);
        viewPager.setFocusableInTouchMode(true);
        viewPager.requestFocus();
    }

    /**
     * 初始化界面控件
     */
    void initView() {
        share_background = (LinearLayout) findViewById(R.id.share_background);
        ImageView share_icon_img = (ImageView) findViewById(R.id.share_icon_img);
        share_title_tv = (TextView) findViewById(R.id.share_title_tv);

        StaticData.linearlayoutnowscale(share_background, 196, 50);//设置分享布局大小
        StaticData.imageviewnowscale(share_icon_img, 42, 24);//设置分享图片大小
        // Taps are ignored until map is loaded. The share popup receives the name, the short
        // description, the first picture, the goods link, and the rule title and description.
        share_background.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) return;
                CommoditySharePoupWindow sharePoupWindow = new CommoditySharePoupWindow();
                sharePoupWindow.showSharePoupWindow(CommodityDetailActivity.this, v, share_title,//
                        share_desc, share_imgurl, share_url, map.get("rule_title").toString(), map.get("rule_desc").toString());
            }
        });

        label_layout = (MyViewGroup) findViewById(R.id.label_layout);//初始化标签布局
        //跳入品牌
        RelativeLayout brand_detail_layout = (RelativeLayout) findViewById(R.id.brand_detail_layout);
        // Scales only the height of this row, to 130. The 0 width is passed as is to StaticData.
        StaticData.relativeLayoutnowscale(brand_detail_layout, 0, 130);//设置品牌信息布局大小
        brand_img = (SimpleDraweeView) findViewById(R.id.brand_img);
        StaticData.imageviewnowscale(brand_img, 80, 80);//设置品牌logo图片大小

        // Opens the brand page with the microbrand id. It first records an Umeng GoodsToBrand
        // event carrying the product ID and the brand ID.
        brand_detail_layout.setOnClickListener(new OnClickListener()//设置跳入品牌布局监听
        {
            @Override
            public void onClick(View v) {
                if (map == null) return;
                Intent intent = new Intent();
                intent.putExtra("id", map.get("microbrand").toString());
                //友盟事件统计
                Map<String, String> hashMap1 = new HashMap<>();
                hashMap1.put("productCode", map.get("id").toString());
                hashMap1.put("brandID", map.get("microbrand").toString());
                MobclickAgent.onEvent(CommodityDetailActivity.this, "GoodsToBrand", hashMap1);
                //跳转
                intent.setClass(CommodityDetailActivity.this, BrandDetailActivity.class);
                startActivity(intent);
            }
        });


        ImageView detail_img = (ImageView) findViewById(R.id.detail_img);
        StaticData.imageviewnowscale(detail_img, 15, 28);//设置细节图片的大小
        detail_refund_layout = (RelativeLayout) findViewById(R.id.detail_refund_layout);
        detail_refund_layout1 = (LinearLayout) findViewById(R.id.detail_refund_layout1);
        detail_refund_img = (ImageView) findViewById(R.id.detail_refund_img);
        StaticData.relativeLayoutnowscale(detail_refund_layout, 0, 90);//设置细节退货布局
        StaticData.imageviewnowscale(detail_refund_img, 28, 15);//细节退货图片
        // The activity's onClick handles this row by showing or hiding the detail section.
        detail_refund_layout.setOnClickListener(this);//详情和服务监听事件

        //为你推荐商品列表
        commodity_recyclerView = (RecyclerView) findViewById(R.id.commodity_recyclerView);
        // Recommendations are shown in a two-column grid, with translated spacings of 15 and 45
        // passed to the item decoration.
        commodity_recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        commodity_recyclerView.addItemDecoration(new SpaceItemDecoration4(2, StaticData.translate(15), StaticData.translate(45)));

        // The adapter starts with null data. setData later supplies otherlist.
        commodity_adapter = new Commodity1_Adapter(this, null);
        commodity_adapter.setOnItemClickLitener(new Commodity1_Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {//点击商品，跳入商品详情页面
                Intent intent = new Intent();
                // position indexes otherlist, which is the list given to the adapter. The tap
                // opens another instance of this activity for the recommended product.
                intent.putExtra("product", otherlist.get(position).get("id").toString());
                intent.setClass(CommodityDetailActivity.this, CommodityDetailActivity.class);
                startActivity(intent);
            }
        });
        commodity_recyclerView.setAdapter(commodity_adapter);
    }

    @Override
    public void onClick(View v) {
        // The detail section toggles: when hidden it is shown with the up arrow, otherwise it is
        // hidden with the down arrow.
        switch (v.getId()) {
            case R.id.detail_refund_layout://细节
                if (detail_refund_layout1.getVisibility() == View.GONE) {
                    detail_refund_layout1.setVisibility(View.VISIBLE);
                    detail_refund_img.setImageResource(R.drawable.arrow_top);
                } else {
                    detail_refund_layout1.setVisibility(View.GONE);
                    detail_refund_img.setImageResource(R.drawable.arrow_down);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 底部收藏，分享，加入购物车，立即购买
     */
    void initBottom() {
        bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);

        View divider_line = (View) findViewById(R.id.divider_line);
        StaticData.viewnowscale(divider_line, 0, 40);//设置分割线大小
        share_img = (ImageView) findViewById(R.id.share_img);
        collection_img = (CheckBox) findViewById(R.id.collection_img);
        share_layout = (LinearLayout) findViewById(R.id.share_layout);
        collection_layout = (LinearLayout) findViewById(R.id.collection_layout);
        collection_tv = (TextView) findViewById(R.id.collection_tv);
        addTocart_btn = (Button) findViewById(R.id.addTocart_btn);
        buy_btn = (Button) findViewById(R.id.buy_btn);

        StaticData.relativeLayoutnowscale(bottom_layout, 750, 101);//设置底部按钮布局大小
        StaticData.linearlayoutnowscale(share_layout, 160, 0);//设置分享布局
        StaticData.linearlayoutnowscale(collection_layout, 160, 0);//设置收藏布局
        StaticData.imageviewnowscale(share_img, 24, 30);//设置分享图片大小
        StaticData.checkBoxnowscale(collection_img, 33, 32);//设置收藏按钮大小
        StaticData.buttonnowscale(addTocart_btn, 200, 70);//设置加入购物车按钮大小
        StaticData.buttonnowscale(buy_btn, 200, 70);//设置立即购买按钮大小
        share_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (map == null) return;
                CommoditySharePoupWindow sharePoupWindow = new CommoditySharePoupWindow();
                sharePoupWindow.showSharePoupWindow(CommodityDetailActivity.this, v, share_title, share_desc,//
                        share_imgurl, share_url, map.get("rule_title").toString(), map.get("rule_desc").toString());
            }
        });
        collection_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the login popup only when the stored islogin value is exactly "false".
                // Otherwise the favorite request proceeds once map is loaded.
                if (UrlVO.getShareData("islogin", CommodityDetailActivity.this).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(CommodityDetailActivity.this, v);
                } else {
                    if (map == null) return;
                    // The current checkbox state decides the direction. A checked box sends an
                    // unfavorite request, and an unchecked box sends a favorite request.
                    if (collection_img.isChecked()) {
                        cancelAttProduct(map.get("id").toString(), CommodityDetailActivity.this);
                    } else {
                        attProduct(map.get("id").toString(), CommodityDetailActivity.this);

                    }
                }

            }
        });
        addTocart_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin", CommodityDetailActivity.this).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(CommodityDetailActivity.this, v);
                } else {
                    if (map == null) return;
                    SpecificationPopWindow popWindow = new SpecificationPopWindow();
                    // Opens the specification popup in mode 1 for add-to-cart, with the sizes,
                    // pictures and detail map. The bag listener refreshes the cart badge
                    // afterwards.
                    popWindow.showPopwindow(CommodityDetailActivity.this, v, 1, sizelist, piclist, map);
                    popWindow.setOnBagListener(new OnBagListener() {
                        @Override
                        public void bagListener() {
                            getUserCartNum();
                        }
                    });
                }

            }
        });
        buy_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin", CommodityDetailActivity.this).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(CommodityDetailActivity.this, v);
                } else {
                    if (map == null) return;

                    SpecificationPopWindow popWindow = new SpecificationPopWindow();
                    // The same popup opens in mode 0 for buy-now, with no bag listener attached.
                    popWindow.showPopwindow(CommodityDetailActivity.this, v, 0, sizelist, piclist, map);
                }

            }
        });
    }

    /**
     * viewpaper切换监听
     */
    class MyPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Marks the dot at the selected position and resets all the others. When there are no
            // pictures the list is empty and nothing changes.
            for (int i = 0; i < dotViewsList.size(); i++) {
                if (i == position) {
                    dotViewsList.get(position).setImageResource(R.drawable.spot_black1);//选中的spot
                } else {
                    dotViewsList.get(i).setImageResource(R.drawable.spot_black);//其他spot
                }
            }
        }
    }

}

/*
 * Shows one after-sales return record, looked up by an id passed in the launching Intent. onCreate
 * binds the views and calls getReturnOrderList, which fetches the record on a worker thread
 * through the shared urlclient field and then posts a message to handler. handler runs on the main
 * thread, reads the response from that same urlclient, parses it into returnDetailMap, picList and
 * goodspicList, and calls setData to fill the views. PhotoAdapter shows the return photos from
 * picList in a three-column grid, and tapping the product row opens CommodityDetailActivity.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.adapter.PhotoItemDecoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ServiceDatailActivity extends BaseActivity {

    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.state_tv)
    TextView stateTv;
    @BindView(R.id.pubDate_tv)
    TextView pubDateTv;
    @BindView(R.id.brand_name_tv)
    TextView brandNameTv;
    @BindView(R.id.commodity_img)
    SimpleDraweeView commodityImg;
    @BindView(R.id.commodity_title_tv)
    TextView commodityTitleTv;
    @BindView(R.id.commodity_number_tv)
    TextView commodityNumberTv;
    @BindView(R.id.commodity_size_tv)
    TextView commoditySizeTv;
    @BindView(R.id.commodity_true_price_tv)
    TextView commodityTruePriceTv;
    @BindView(R.id.commodity_price_tv)
    TextView commodityPriceTv;
    @BindView(R.id.reason_tv)
    TextView reasonTv;
    @BindView(R.id.content_tv)
    TextView contentTv;
    @BindView(R.id.operation_tv)
    TextView operation_tv;
    @BindView(R.id.photo_recyclerView)
    RecyclerView photo_recyclerView;
    @BindView(R.id.reason_layout)
    RelativeLayout reason_layout;
    @BindView(R.id.reason_detail_layout)
    LinearLayout reason_detail_layout;
    @BindView(R.id.reason_img)
    ImageView reason_img;
    @BindView(R.id.commodity_layout)
    LinearLayout commodity_layout;

    /**
     * Created in onCreate over the still-empty picList; setData hands it the parsed list later
     * through update.
     */
    PhotoAdapter photoAdapter;
    private String id;
    private UrLClient urlclient;
    private Json jsonGet = new Json();
    /**
     * Keys copied from the response JSON into returnDetailMap by Json.getMap; setData and handler
     * call toString on these values, so a key missing from the map would throw
     * NullPointerException.
     */
    String[] rerurnDetailkey = {"goodsorder__goods__product__id", "goodsorder__goods__product__name", "goodspic", "pubDate", "code",
            "pic", "reason", "goodsorder__price", "goodsorder__goods__product__microbrand__name", "content", "state", "goodsorder__true_price", "goodsorder__goods__erp_size__code", "desc"};
    /**
     * Each entry of the pic and goodspic arrays is read for its img field, a path that is later
     * appended to UrlVO.IMG.
     */
    String[] pickey = {"img"};
    ArrayList<HashMap<String, Object>> picList = new ArrayList<HashMap<String, Object>>();
    private ArrayList<HashMap<String, Object>> goodspicList = new ArrayList<>();
    HashMap<String, Object> returnDetailMap = new HashMap<String, Object>();
    /**
     * Labels picked by the switch statements in setData; a code those switches do not list leaves
     * the previous value, which is null at first.
     */
    String state;
    String reason;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_datail);
        MyApplication.addActivity(this);
        ButterKnife.bind(this);
        // The record key sent as the pk query parameter; it must be read before
        // getReturnOrderList, which captures it.
        id=getIntent().getStringExtra("id");
        // The result only reaches the views through handler on the main thread, which cannot run
        // until onCreate returns, so the grid and adapter set up below already exist by then.
        getReturnOrderList(id);
        initTitle();
        // Three photos per row, spaced by PhotoItemDecoration.
        RecyclerView.LayoutManager layoutManager =new GridLayoutManager(this, 3);
        photo_recyclerView.setLayoutManager(layoutManager);
        photo_recyclerView.addItemDecoration(new PhotoItemDecoration(StaticData.translate(30)));
        photoAdapter=new PhotoAdapter(this, picList);
        photo_recyclerView.setAdapter(photoAdapter);
        StaticData.imageviewnowscale(reason_img, 28, 15);

        // Tapping the reason row toggles the detail panel and swaps the arrow icon to match its
        // new visibility.
        reason_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reason_detail_layout.getVisibility()==View.VISIBLE){
                    reason_detail_layout.setVisibility(View.GONE);
                    reason_img.setImageResource(R.drawable.arrow_down);
                }else{
                    reason_detail_layout.setVisibility(View.VISIBLE);
                    reason_img.setImageResource(R.drawable.arrow_top);
                }
            }
        });
    }

    /*
* 设置标题
* */
    void initTitle() {
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("售后详情");
        common_back_btn.setOnClickListener(
                (View v) -> {
                    onBackPressed();
                }
        );
    }

    /**
     * Fills every view from returnDetailMap; it is only called from handler after a non-empty
     * response has been parsed.
     */
    private void setData() {
        codeTv.setText(returnDetailMap.get("code").toString());
        // The cast unboxes the map value, so state must hold an Integer; codes 1, 3, 4, 5 and 6
        // each set both the status label and the next-step text in operation_tv.
        switch ((int) returnDetailMap.get("state")){
            case 1:
                state="退货审核中";
                operation_tv.setText("等待客服处理");
                break;
            case 3:
                state="退货中";
                operation_tv.setText("您的退货申请已审核通过，请将购物清单及退货商品一并妥善包装，并将购物清单放入包裹中，将商品按以下地址寄回：\n" +
                        "物流退货地址：\n" +
                        "示例市示例区示例路1号示例中心A101室，示例物流组(收)，收件电话：000-0000-0000\n" +
                        "您也可以选择到店退货，概念店地址：示例市示例区示例路1号示例中心A102，示例门店");
                break;
            case 4:
                state="退货结束";
                operation_tv.setText("/");
                break;
            case 5:
                state="退货完成";
                operation_tv.setText("退款成功");
                break;
            case 6:
                state="退款中";
                operation_tv.setText("已收到您退回的商品，退款处理中");
                break;
        }
        stateTv.setText(state);
        // Server timestamps in the yyyy-MM-dd'T'HH:mm:ss form are rewritten as yyyy.MM.dd HH:mm;
        // if parsing fails, pubDateTv keeps whatever text it already had.
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date pubDate=null;
        try {
            pubDate = sdf.parse(returnDetailMap.get("pubDate").toString());
            pubDateTv.setText(simpleDateFormat.format(pubDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        commodity_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ServiceDatailActivity.this,CommodityDetailActivity.class);
                intent.putExtra("product", returnDetailMap.get("goodsorder__goods__product__id").toString());
                startActivity(intent);
            }
        });
        brandNameTv.setText(returnDetailMap.get("goodsorder__goods__product__microbrand__name").toString());
        commodityTitleTv.setText(returnDetailMap.get("goodsorder__goods__product__name").toString());
        // Both prices are shown with two decimals, e.g. a value of 99.5 becomes ￥99.50; the
        // original price is then struck through.
        commodityTruePriceTv.setText("￥"+String.format("%.2f", Double.valueOf(returnDetailMap.get("goodsorder__true_price").toString())));
        commodityPriceTv.setText("￥"+String.format("%.2f", Double.valueOf(returnDetailMap.get("goodsorder__price").toString())));
        commodityPriceTv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);
        // The check compares the raw strings, so 100 and 100.0 count as different and the
        // struck-through price stays visible.
        if(returnDetailMap.get("goodsorder__true_price").toString().equals(returnDetailMap.get("goodsorder__price").toString())){
            commodityPriceTv.setVisibility(View.GONE);
        }
        // The quantity is fixed text and is not read from the response.
        commodityNumberTv.setText("数量 "+"1");
        commoditySizeTv.setText("尺码 "+returnDetailMap.get("goodsorder__goods__erp_size__code").toString());
        // Same unboxing rule as state; codes 1 to 11 each map to one reason label.
        switch ((int) returnDetailMap.get("reason")){
            case 1:
                reason="尺码不合适";
                break;
            case 2:
                reason="款式/颜色不喜欢";
                break;
            case 3:
                reason="无理由退货";
                break;
            case 4:
                reason="网站信息错误";
                break;
            case 5:
                reason="商品破损";
                break;
            case 6:
                reason="商品质量问题";
                break;
            case 7:
                reason="漏发货";
                break;
            case 8:
                reason="发错货";
                break;
            case 9:
                reason="配送时间/人员问题";
                break;
            case 10:
                reason="换货";
                break;
            case 11:
                reason="其它";
                break;
        }
        reasonTv.setText(reason);
        // An empty content string shows a placeholder instead of a blank field.
        if(returnDetailMap.get("content").toString().equals("")) {
            contentTv.setText("无");
        }else {
            contentTv.setText(returnDetailMap.get("content").toString());
        }
        // handler may have replaced picList with the list returned by the parser, so the adapter
        // is handed the current reference and redraws.
        photoAdapter.update(picList);
        // Only the first goods picture is shown, requested at the 144 size passed through
        // StaticData.translate.
        if (goodspicList!=null&&goodspicList.size()!=0){
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG+goodspicList.get(0).get("img")))
                    .setResizeOptions(new ResizeOptions(StaticData.translate(144),StaticData.translate(144)))
                    .build();
            // Passing the old controller lets Fresco reuse it instead of starting from scratch.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(commodityImg.getController())
                    .setImageRequest(imageRequest)
                    .build();
            commodityImg.setController(controller);
        }
    }

    /**
     * The message is sent whether or not the request threw, and its what stays 0 in both cases
     * because obtainMessage hands out messages with what set to 0.
     */
    public void getReturnOrderList(String id) {
        new Thread() {
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    // Kept in a field so handler can read the response once the thread has
                    // finished.
                    urlclient = new UrLClient();
                    urlclient.getSendCookiesData(UrlVO.getReturnLibDetail_Url + "?pk=" + id, ServiceDatailActivity.this);
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created while the activity is constructed, so it is tied to the main thread's looper and
     * handleMessage runs where views may be touched.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    String httpstr = urlclient.getInput();
                    // A null or "[]" response returns early, leaving the layout's default text in
                    // place.
                    if (httpstr != null && !httpstr.equals("[]")) {
                        returnDetailMap = jsonGet.getMap(returnDetailMap, httpstr, rerurnDetailkey);
                        picList = jsonGet.getnotitleJSONArray(picList, returnDetailMap.get("pic").toString(), pickey);
                        // goodspic is parsed only when it is not an empty JSON array; otherwise
                        // goodspicList stays empty and setData loads no product image.
                        if (!returnDetailMap.get("goodspic").toString().equals("[]")) {
                            goodspicList = jsonGet.getnotitleJSONArray(goodspicList, returnDetailMap.get("goodspic").toString(), pickey);
                        }
                        setData();

                    } else {
                        return;
                    }
                    break;
                }

            }
            super.handleMessage(msg);
        }

    };

    /**
     * Grid adapter for the return photos; each item inflates item_add_photo and loads one image.
     */
    private class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {
        private ArrayList<HashMap<String, Object>>  data;
        private Context context;

        public PhotoAdapter(Context context, ArrayList<HashMap<String, Object>>  data) {
            this.context = context;
            this.data = data;
        }

        /**
         * Swaps the backing list reference and redraws every item.
         */
        public void update(ArrayList<HashMap<String, Object>>  data) {
            this.data = data;
            notifyDataSetChanged();
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_photo, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(view);
            viewHolder.photo_img= (SimpleDraweeView) view.findViewById(R.id.photo_img);
            StaticData.imageviewnowscale(viewHolder.photo_img,200,200);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The URL is UrlVO.IMG followed by the item's img path, requested at the 200 size
            // passed through StaticData.translate.
            Uri uri=Uri.parse(UrlVO.IMG +data.get(position).get("img"));
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(StaticData.translate(200),StaticData.translate(200)))
                    .build();
            // Reusing the holder's old controller lets Fresco recycle it when a row is rebound to
            // another photo.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.photo_img.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.photo_img.setController(controller);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return data == null ? 0 : data.size();
        }
        class MyViewHolder extends RecyclerView.ViewHolder {
             SimpleDraweeView photo_img;
            public MyViewHolder(View view) {
                super(view);
            }
        }
    }
}

/*
 * Shows products as RecyclerView cards, each with a picture, name, brand, price, a colored label
 * and a collect toggle with its count. onCreateViewHolder inflates and scales each card once, and
 * onBindViewHolder fills it from one map of data and sets up the click listeners. Tapping the
 * collect area either opens the login popup or starts a background thread that posts the product
 * id. The reply comes back as a Message to one of two Handlers, which edit that row's map and
 * redraw only that row. Both Handlers bind to the Looper of the thread that builds the adapter, so
 * that thread must have one.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.NoDoubleClickListener;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Commodity_more_Adapter extends RecyclerView.Adapter<Commodity_more_Adapter.MyViewHolder>{
    /**
     * Rows are maps keyed by server field names. The list is the caller's own object, and the
     * collect Handlers rewrite its maps in place.
     */
    private ArrayList<HashMap<String, Object>> data;
    private Context context;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * The context is used to inflate layouts, show toasts and the login popup, read the shared
     * login flag and drive the HTTP client.
     */
    public Commodity_more_Adapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }
    /**
     * Replaces the list reference and redraws all rows; the list is not copied.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * This listener is optional: while it is null, tapping a card does nothing.
     */
    public void setOnItemClickLitener(
            OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.commodity_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.layout= (RelativeLayout) view.findViewById(R.id.layout);
        viewHolder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        viewHolder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        viewHolder.home_label_tv= (TextView) view.findViewById(R.id.home_label_tv);
        viewHolder.home_attention_img = (CheckBox) view.findViewById(R.id.home_attention_img);
        viewHolder.home_attention_tv = (TextView) view.findViewById(R.id.home_attention_tv);
        viewHolder.name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
        viewHolder.brand_name_tv= (TextView) view.findViewById(R.id.brand_name_tv);
        viewHolder.money_tv= (TextView) view.findViewById(R.id.money_tv);
        viewHolder.collection_layout= (LinearLayout) view.findViewById(R.id.collection_layout);

        // Sizes are in the units StaticData.translate converts. The 330 × 330 picture matches the
        // 330 resize used when binding, so decoded bitmaps fit the cell.
        StaticData.relativeLayoutnowscale(viewHolder.layout, 330, 330 );
        StaticData.imageviewnowscale(viewHolder.home_img, 330, 330);
        StaticData.imageviewnowscale(viewHolder.home_label_img, 120, 36);
        StaticData.checkBoxnowscale(viewHolder.home_attention_img, 66, 66);
        StaticData.linearlayoutnowscale(viewHolder.collection_layout, 0, 66);

        // The brand line is made visible on every card this adapter creates, whatever the layout's
        // default is.
        viewHolder.brand_name_tv.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder , final int position) {
        holder.home_attention_tv.setText(data.get(position).get("attnum").toString());
        holder.name_tv.setText(data.get(position).get("name").toString());
        holder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());
        // A missing key and the literal text "null" both count as no label, and the label text is
        // then cleared.
        if (data.get(position).get("label__name") != null && !data.get(position).get("label__name").toString().equals("null")) {
            holder.home_label_tv.setText(data.get(position).get("label__name").toString());
        } else {
            holder.home_label_tv.setText("");
        }
        // The price is shown with two decimals after a yuan sign: "25" becomes "￥25.00" and
        // "9.999" becomes "￥10.00".
        holder.money_tv.setText(new StringBuffer().append("￥").append(String.format("%.2f", Double.valueOf(data.get(position).get("price").toString()))) + "");
        String key[]={"img"};
        // "pic" holds a JSON array of objects with an "img" field. An empty string clears the
        // image, and only the first element is shown.
        if (!data.get(position).get("pic").toString().equals("")) {
            ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
            arrayList=json.getnotitleJSONArray(arrayList, data.get(position).get("pic").toString(),key);
            if (arrayList!=null&&arrayList.size()!=0){
                // Fresco downsamples to the translated 330 size before decoding. Passing the old
                // controller lets Fresco reuse it when the holder is recycled.
                ImageRequest imageRequest =
                        ImageRequestBuilder
                                .newBuilderWithSource(Uri.parse(UrlVO.IMG+arrayList.get(0).get("img").toString()))
                                .setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330)))
                                .build();
                PipelineDraweeController controller =
                        (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                                .setOldController(holder.home_img.getController())
                                .setImageRequest(imageRequest)
                                .build();
                holder.home_img.setController(controller);
            }
        } else {
            // Clears the picture so a recycled card does not keep the previous product's image.
            holder.home_img.setImageURI((Uri) null);
        }
        // A missing "iscol" leaves the checkbox as it was. Otherwise its text is parsed, so only
        // "true" in any letter case checks the box.
        if(data.get(position).get("iscol")!=null){
            holder.home_attention_img.setChecked(Boolean.valueOf(data.get(position).get("iscol").toString()));
        }
        // At tap time, the checkbox state, not the data, decides whether this tap collects or
        // un-collects.
        holder.collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is compared with the text "false"; any other stored value counts
                // as logged in.
                if(UrlVO.getShareData("islogin",context.getApplicationContext()).equals("false")){
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(context,v);
                }else {
                    if (holder.home_attention_img.isChecked()) {
                        cancelAttProduct(data.get(position).get("id").toString(), position);
                    }
                    else {
                        attProduct(data.get(position).get("id").toString(), position);
                    }
                }
            }
        });
        if(data.get(position).get("label__color") != null && !data.get(position).get("label__color").toString().equals("null") ){
            switch((int)data.get(position).get("label__color")){
                case 1:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837730"));
                    break;
                case 2:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837731"));
                    break;
                case 3:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837732"));
                    break;
                case 4:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837733"));
                    break;
                case 5:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837734"));
                    break;
                case 6:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837735"));
                    break;
                case 7:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837736"));
                    break;
                case 8:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837737"));
                    break;
            }
        } else {
            // With no label color, the label picture is cleared.
            holder.home_label_img.setImageURI((Uri) null);
        }
        // NoDoubleClickListener filters repeated taps before it calls the item listener with the
        // bound position.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                }

            }
        });

    }

    /**
     * Holds the views found once in onCreateViewHolder; the constructor fills none of them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView home_img, home_label_img;
        CheckBox home_attention_img;
        TextView name_tv, home_attention_tv, home_label_tv, brand_name_tv,money_tv;
        RelativeLayout layout;
        LinearLayout collection_layout;

        public MyViewHolder(View view) {
            super(view);

        }
    }
    private final int VIEW_TYPE_ITEM = 0;//内容项

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
    private final int VIEW_TYPE_LOADING = 1;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }
    public interface OnLoadMoreListener {
        void onLoadMore();
    }
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Runs the un-collect request off the main thread and sends a message to
     * cancelAttProductHandler even when the post throws. msg.obj is set before the post so the
     * Handler can read the client's reply, and the row position travels in arg1 so the Handler
     * knows which row to change.
     */
    private void cancelAttProduct(final String id,final int position){
        Thread thread=new Thread(){
            @Override
            public void run() {
                Message msg=cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    UrLClient client=new UrLClient();
                    msg.obj=client;
                    client.postFormsendCookiesData(UrlVO.cancelAttProduct_Url, params,context);
                    msg.arg1=position;
                    msg.what=0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cancelAttProductHandler.sendMessage(msg);
            }
        };
        thread.start();
    }
    /**
     * Works like cancelAttProduct, but posts to the collect URL and reports to attProductHandler.
     */
    private void attProduct(final String id,final int position){
        Thread thread=new Thread(){
            @Override
            public void run() {
                Message msg=attProductHandler.obtainMessage();
                List<NameValuePair> params=new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", id));
                try {
                    UrLClient client=new UrLClient();
                    msg.obj=client;
                    client.postFormsendCookiesData(UrlVO.attProduct_Url, params,context);
                    msg.arg1=position;
                    msg.what=0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attProductHandler.sendMessage(msg);
            }
        };
        thread.start();
    }
    /**
     * Runs on the Looper of the thread that built the adapter, so row data changes only there. On
     * a success reply the count drops by one and "iscol" becomes false; for example, "attnum" 12
     * becomes 11. A failed reply shows a toast, and a null reply body is ignored without one.
     */
    Handler cancelAttProductHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    String httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            int position = msg.arg1;
                            HashMap<String, Object> map=new HashMap<String, Object>();
                            map = data.get(position);
                            // The count is parsed from its text and stored back as an Integer;
                            // later binds call toString, so either form works.
                            map.put("attnum",Integer.valueOf(map.get("attnum").toString()) -1);
                            map.put("iscol",false);
                            data.set(position, map);
                            // Only this row is rebound, and the bind re-reads "iscol" to set the
                            // checkbox.
                            notifyItemChanged(position);
                        } else {
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Mirrors cancelAttProductHandler: on success "attnum" rises by one, for example from 12 to
     * 13, and "iscol" becomes true.
     */
    Handler attProductHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    String httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr != null) {
                        if (jsonGet.getReturnBoolean(httpstr, "success")) {
                            int position = msg.arg1;
                            HashMap<String, Object> map=new HashMap<String, Object>();
                            map = data.get(position);
                            map.put("attnum",Integer.valueOf(map.get("attnum").toString()) +1);
                            map.put("iscol",true);
                            data.set(position, map);
                            notifyItemChanged(position);
                        } else {
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        return;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * json parses the "pic" arrays during binds, and jsonGet reads the "success" flag from
     * replies. Both are created with the adapter, before the constructor body runs.
     */
    private Json json=new Json();
    private Json jsonGet=new Json();

}

/*
 * Feeds a RecyclerView of products that loops without end: getItemCount reports Integer.MAX_VALUE
 * for any non-empty list, and each bind maps its position back onto the data by remainder. Each
 * card shows the first picture from the product's "pic" JSON, the summed attention count, the
 * brand name, the price, the label text and a label image chosen by "label__color". Tapping the
 * collect area either opens LoginPopWindow or posts a collect or uncollect request on a new
 * thread. The matching Handler then reads the response from urlclient1, changes "attnum" and
 * "iscol" in that product's map and redraws.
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

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Hot_Adapter extends RecyclerView.Adapter<Hot_Adapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private Context context;
    private List<HashMap<String,Object>> data;
    /**
     * Set through setOnItemClickLitener; while it is null, tapping a card does nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Replaced by each request thread with a new client; the handlers read the response from
     * whichever client it holds when they run.
     */
    private UrLClient urlclient1;
    /**
     * Reassigned on every bind, so it holds only the pictures of the product bound last.
     */
    private ArrayList<HashMap<String,Object>> piclist=new ArrayList<>(); //图片列表
    private String[] pickey={"img"}; //图片列表的key
    private Json json=new Json();
    /**
     * Used only by the two handlers to read the "success" flag from a response.
     */
    private Json jsonGet=new Json();




    //取消收藏开始
    Handler cancelAttProductHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr=urlclient1.getInput();
                    // A null response skips both the data change and the failure toast.
                    if(httpstr!=null){
                        if(jsonGet.getReturnBoolean(httpstr,"success")){
                            // arg1 carries the data index already reduced by remainder, not the
                            // looping adapter position.
                            int p=msg.arg1;
                            HashMap<String,Object> hashMapp=new HashMap<>();
                            hashMapp=data.get(p);
                            // Lowers the count by one, for example from 5 to 4, and stores it back
                            // as an Integer.
                            hashMapp.put("attnum",Integer.valueOf(hashMapp.get("attnum").toString())-1);
                            hashMapp.put("iscol",false);

                            // The map is changed in place, so set stores the same reference; the
                            // redraw rebinds the cards so the checkbox and the count refresh.
                            data.set(p,hashMapp);
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(context,"取消收藏失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //取消收藏结束

    //收藏开始
    Handler attProductHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String httpstr=urlclient1.getInput();
                    if(httpstr!=null){
                        if(jsonGet.getReturnBoolean(httpstr,"success")){
                            int p=msg.arg1;
                            HashMap<String,Object> hashMapp=new HashMap<>();
                            hashMapp=data.get(p);
                            // Mirrors the uncollect handler: one attention is added and the
                            // product is marked as collected.
                            hashMapp.put("attnum",Integer.valueOf(hashMapp.get("attnum").toString())+1);
                            hashMapp.put("iscol",true);

                            data.set(p,hashMapp);
                            notifyDataSetChanged();
                        }else{
                            Toast.makeText(context,"收藏失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    //收藏结束

    //更新
    public void update(List<HashMap<String,Object>> data){
        // Replacing the list with an empty one drops the item count to zero.
        this.data=data;
        notifyDataSetChanged();
    }
    public Hot_Adapter(Context context,List<HashMap<String,Object>> data) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);;
        this.data=data;

    }

    public interface OnItemClickLitener {
        /**
         * position is the data index, not the looping adapter position.
         */
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout params but not attached, because RecyclerView adds
        // the view itself.
        View view = mInflater.inflate(R.layout.home_item2, parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        viewHolder.layout=(RelativeLayout) view.findViewById(R.id.layout);
        viewHolder.home_img=(SimpleDraweeView)view.findViewById(R.id.home_img);
        viewHolder.home_label_img=(SimpleDraweeView)view.findViewById(R.id.home_label_img);
        viewHolder.home_label_tv=(TextView)view.findViewById(R.id.home_label_tv);
        viewHolder.home_attention_cbox=(CheckBox)view.findViewById(R.id.home_attention_cbox);
        viewHolder.home_attention_tv=(TextView)view.findViewById(R.id.home_attention_tv);
        viewHolder.name_tv=(TextView)view.findViewById(R.id.name_tv);
        viewHolder.money_tv=(TextView)view.findViewById(R.id.money_tv);
        viewHolder.collection_layout=(LinearLayout)view.findViewById(R.id.collection_layout);

        //适配
        StaticData.relativeLayoutnowscale(viewHolder.layout,444,444);
        StaticData.imageviewnowscale(viewHolder.home_img,444,444);
        StaticData.imageviewnowscale(viewHolder.home_label_img,120,30);
        StaticData.checkBoxnowscale(viewHolder.home_attention_cbox,66,66);
        StaticData.linearlayoutnowscale(viewHolder.collection_layout,0,66);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // 列表无限循环，按数据条数取余得到实际下标
        final int num=position%data.size();

        //条目点击
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, num);
                }
            }
        });

       // Only the first picture is shown; with no "pic" or an empty list, the image view keeps
       // whatever controller it had before.
       if(data.get(num).get("pic")!=null) { //商品配图不为空
            piclist=new ArrayList<>();
            piclist=json.getnotitleJSONArray(piclist,data.get(num).get("pic").toString(),pickey);

            if(piclist!=null&&piclist.size()!=0){
                // Decoded at the translated 330 by 330 size through the same old-controller reuse
                // as the other images.
                ImageRequest imageRequest= ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + piclist.get(0).get("img")))
                        .setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330))).build();
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(holder.home_img.getController()).setImageRequest(imageRequest).build();
                holder.home_img.setController(controller);
            }
        }

        // The count shown is "attnum" plus "f_attnum", so 3 and 10 show "13"; both must parse as
        // integers.
        holder.home_attention_tv.setText(""+(Integer.valueOf(data.get(num).get("attnum").toString())+Integer.valueOf(data.get(num).get("f_attnum").toString())));

        holder.name_tv.setText(data.get(num).get("microbrand__name").toString());

        //判断是否已收藏
        holder.home_attention_cbox.setChecked(Boolean.valueOf(data.get(num).get("iscol").toString()));

        //收藏按钮
        holder.collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag is read from shared data as a string and compared with "false".
                if(UrlVO.getShareData("islogin",context.getApplicationContext()).equals("false")){ //没登陆，弹登陆界面
                    LoginPopWindow loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(context,v);
                }else{
                    // A checked box means the product is already collected, so this tap removes
                    // it.
                    if(holder.home_attention_cbox.isChecked()){ //收藏，取消收藏
                        cancelAttProduct(data.get(num).get("id").toString(),num);
                    }else{ //没收藏，收藏
                        attProduct(data.get(num).get("id").toString(),num);
                    }
                }
            }
        });

        // Both a missing value and the string "null" count as no label and clear the text.
        if(data.get(num).get("label__name")!=null&&!data.get(num).get("label__name").toString().equals("null")){ //标签名不为空，显示
            holder.home_label_tv.setText(data.get(num).get("label__name").toString());
        }else{
            holder.home_label_tv.setText("");
        }

        holder.money_tv.setText("￥"+String.format("%.2f",Double.valueOf(data.get(num).get("price").toString())));

        // Clearing the controller first means a recycled card whose product has no usable color
        // shows no label image.
        holder.home_label_img.setController(null);
        if(data.get(num).get("label__color")!=null&&!data.get(num).get("label__color").toString().equals("null")){ //标签颜色不为空
            // "label__color" must be stored as an Integer for this cast; codes outside 1 to 8
            // leave the image cleared.
            switch ((int)data.get(num).get("label__color")){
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
        }

    }

    @Override
    public int getItemCount() {
        // Any non-empty list reports Integer.MAX_VALUE items, which is what makes the list loop.
        return data==null||data.size()==0?0:Integer.MAX_VALUE;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        SimpleDraweeView home_img,home_label_img;
        TextView home_label_tv,home_attention_tv,name_tv,money_tv;
        CheckBox home_attention_cbox;
        LinearLayout collection_layout;

        public MyViewHolder(View view)
        {
            super(view);
        }
    }

    private void cancelAttProduct(final String id, final int position){
        new Thread(){ //网络访问另开一个线程
            @Override
            public void run() {
                // The message is taken from the handler before the request, so it already targets
                // that handler.
                Message msg=cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                BasicNameValuePair idach=new BasicNameValuePair("id",id);

                params.add(idach);

                try {
                    urlclient1= new UrLClient();
                    // Posts the single "id" parameter to UrlVO.cancelAttProduct_Url through
                    // UrLClient, passing the context for the cookie handling.
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttProduct_Url,params,context);

                    msg.arg1=position;
                    msg.what=0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The message is sent after the try block, so the handler runs on the adapter's
                // thread and reads the response there.
                cancelAttProductHandler.sendMessage(msg); //返回信息

            }
        }.start(); //开启多线程
    }

    /**
     * Same flow as cancelAttProduct, but it posts to UrlVO.attProduct_Url and reports to
     * attProductHandler.
     */
    private void attProduct(final String id, final int position){
        new Thread(){ //网络访问另开一个线程
            @Override
            public void run() {
                Message msg=attProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                BasicNameValuePair idach=new BasicNameValuePair("id",id);

                params.add(idach);

                try {
                    urlclient1= new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.attProduct_Url,params,context);

                    msg.arg1=position;
                    msg.what=0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                attProductHandler.sendMessage(msg); //返回信息

            }
        }.start(); //开启多线程
    }
}

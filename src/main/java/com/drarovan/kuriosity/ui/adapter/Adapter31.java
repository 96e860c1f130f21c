/*
 * Shows a grid or list of product cards from a list of maps, followed by one extra "view all"
 * card. Binding a product row parses the row's "pic" JSON string, loads the first image through
 * Fresco at a scaled 250x250 size, and fills in the name and a two-decimal price. Tapping a
 * product logs a "Special" analytics event with the adapter's id and opens CommodityDetailActivity
 * with the row's "id". Tapping the trailing card logs the same event and opens SpecialActivity
 * with the adapter's id.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.CommodityDetailActivity;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class Adapter31 extends RecyclerView.Adapter<Adapter31.MyViewHolder> {

    /**
     * The constructor only stores the root view; onCreateViewHolder fills in the three view fields
     * right after creating the holder.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView home_img;
        TextView name_tv,money_tv;
        public MyViewHolder(View view) {
            super(view);
        }
    }

    private Context context;
    private ArrayList<HashMap<String,Object>> data;
    private ArrayList<HashMap<String,Object>> picList;
    /**
     * Key list passed to the JSON helper so that each element of a row's "pic" array becomes a map
     * holding its "img" value.
     */
    private String[] imgkey = new String[]{"img"};
    private Json json = new Json();
    /**
     * This id is sent both as the analytics "ID" and as the "id" extra for SpecialActivity, so
     * every card in one adapter reports the same id.
     */
    private String id;

    public Adapter31(Context context, ArrayList<HashMap<String, Object>> data,String id) {
        this.context=context;
        this.data= data;
        this.id=id;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //给当前item 设置一个视图样式
        View view = LayoutInflater.from(context).inflate(R.layout.home_item31, parent,false);
        // The views are looked up and scaled once per holder here, so onBindViewHolder only sets
        // their content; inflating against parent with false takes its layout params without
        // attaching the view.
        MyViewHolder viewHolder = new MyViewHolder(view);

        //设置视图
        viewHolder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        viewHolder.money_tv = (TextView) view.findViewById(R.id.money_tv);
        //自适应
        StaticData.imageviewnowscale(viewHolder.home_img,250,250);
        StaticData.textviewnowscale(viewHolder.name_tv,250,0);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Adapter31.MyViewHolder holder, final int position) {

        // This is the extra slot that getItemCount adds: with 3 maps, positions 0 to 2 are
        // products and position 3 is the "view all" card.
        if(position == data.size()){
            //view all
            holder.home_img.setImageResource(R.drawable.selector_view_all);
            holder.home_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("ID",id);
                    MobclickAgent.onEvent(context,"Special",map);
                    Intent intent =new Intent();
                    intent.putExtra("id",id);
                    intent.setClass(context, SpecialActivity.class);
                    context.startActivity(intent);
                }
            });
            // The texts are cleared because a holder recycled from a product row still shows that
            // row's name and price.
            holder.money_tv.setText("");//空
            holder.name_tv.setText("");//空
        }else{
            // Product rows need "name" and "price" keys; the price text is parsed as a double and
            // shown with two decimals, so "12.5" becomes ￥12.50. The picture is optional, but when
            // "pic" is present its array must hold at least one element.
            picList = new ArrayList<HashMap<String, Object>>();
            if(data.get(position).get("pic") != null) {
                picList = json.getnotitleJSONArray(picList,data.get(position).get("pic").toString(), imgkey);
                // The decode size matches the 250-unit scaled view, so Fresco does not decode the
                // full-size image.
                ImageRequest imageRequest =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG+picList.get(0).get("img").toString()))
                                .setResizeOptions(new ResizeOptions(StaticData.translate(250),StaticData.translate(250)))
                                .build();
                //设置图片
                PipelineDraweeController controller =(PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.home_img.getController())
                        .setImageRequest(imageRequest)
                        .build();
                // The controller is built with the view's current controller as the old one, so
                // Fresco can reuse it when a holder is rebound.
                holder.home_img.setController(controller);
            }

            //设置名字
            holder.name_tv.setText(data.get(position).get("name").toString());
            //设置钱
            holder.money_tv.setText("￥"+String.format("%.2f",Double.valueOf(data.get(position).get("price").toString())));
            //点击事件
            holder.home_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The row's "id" is read when the tap happens, using the position captured at
                    // bind time.
                    Intent intent = new Intent();
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("ID",id);
                    MobclickAgent.onEvent(context,"Special",map);
                    intent.putExtra("product", data.get(position).get("id").toString());
                    intent.setClass(context, CommodityDetailActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The +1 makes room for the "view all" card; null data gives 0, so no footer card is shown
     * either.
     */
    @Override
    public int getItemCount() {
        //方便多一个按钮
        return (data ==null) ? 0: (data.size()+1);
    }
}

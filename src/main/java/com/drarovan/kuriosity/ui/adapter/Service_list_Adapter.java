/*
 * Binds a list of service records, each a map of server fields, into RecyclerView rows that show
 * an order code, a state label, product title, size, prices, brand and a first picture.
 * onCreateViewHolder inflates service_list_item once per holder, looks up its views and sets the
 * strike-through on the list-price text. onBindViewHolder then fills those views from the map at
 * the given position and wires a tap that opens ServiceDatailActivity with the record's id.
 * setData swaps the whole list and redraws, and getItemCount treats a null list as empty.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.Personal.ServiceDatailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Service_list_Adapter extends RecyclerView.Adapter<Service_list_Adapter.MyViewHolder>{
    private Context context;
    private List<HashMap<String, Object>> data;
    /**
     * One Json helper is reused by every bind to turn a record's pic text into maps keyed by
     * pickey.
     */
    private Json json = new Json();
    //图片数组
    private ArrayList<HashMap<String, Object>> piclist = new ArrayList<HashMap<String, Object>>();
    /**
     * Keys handed to the Json helper; each returned picture map is then read with img.
     */
    private String[] pickey = {"img"};//图片拼接key值

    public Service_list_Adapter(Context context, List<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list reference and redraws every row; a null list shows nothing because
     * getItemCount then returns 0.
     */
    public void setData(List<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds views looked up once in onCreateViewHolder, so binding makes no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);
        }

        LinearLayout commodity_information_layout;//商品信息布局
        SimpleDraweeView commodity_img;//展示商品图片
        RelativeLayout commodity_information_layout1;//商品信息
        TextView order_no_tv;//单号
        TextView state_tv;//商品状态
        TextView brand_name_tv;//品牌名称
        TextView commodity_title_tv;//商品标题
        TextView commodity_number_tv;//商品数量
        TextView commodity_size_tv;//商品尺码
        TextView commodity_true_price_tv;//商品实际价格
        TextView commodity_price_tv;//商品价格
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.service_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(convertView);
        viewHolder.commodity_information_layout = (LinearLayout) convertView.findViewById(R.id.commodity_information_layout);
        viewHolder.commodity_img = (SimpleDraweeView) convertView.findViewById(R.id.commodity_img);
        viewHolder.commodity_information_layout1 = (RelativeLayout) convertView.findViewById(R.id.commodity_information_layout1);
        /*************************************** 设备适配 *****************************************************/
        StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout, 0, 204);
        StaticData.imageviewnowscale(viewHolder.commodity_img, 144, 144);
        StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1, 0, 144);
        /*************************************** 设备适配 *****************************************************/
        viewHolder.order_no_tv = (TextView) convertView.findViewById(R.id.order_no_tv);
        viewHolder.state_tv = (TextView) convertView.findViewById(R.id.state_tv);
        viewHolder.brand_name_tv = (TextView) convertView.findViewById(R.id.brand_namr_tv);
        viewHolder.commodity_title_tv = (TextView) convertView.findViewById(R.id.commodity_title_tv);
        viewHolder.commodity_number_tv = (TextView) convertView.findViewById(R.id.commodity_number_tv);
        viewHolder.commodity_size_tv = (TextView) convertView.findViewById(R.id.commodity_size_tv);
        viewHolder.commodity_true_price_tv = (TextView) convertView.findViewById(R.id.commodity_true_price_tv);
        viewHolder.commodity_price_tv = (TextView) convertView.findViewById(R.id.commodity_price_tv);
        // Set at creation because paint flags stay on a recycled view; ANTI_ALIAS_FLAG is ORed in
        // since setPaintFlags replaces the whole flag set.
        viewHolder.commodity_price_tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);  //添加删除线
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every field is read with toString, so each record must carry code, state, the
        // goodsorder__ fields and id, or binding throws NullPointerException.
        holder.order_no_tv.setText(data.get(position).get("code").toString());//单号
        //状态
        switch ((int)data.get(position).get("state")){
            case 1:
                holder.state_tv.setText("退货审核中");
                break;
            case 2:
                holder.state_tv.setText("退款成功");
                break;
            case 3:
                holder.state_tv.setText("退货中");
                break;
            case 4:
                holder.state_tv.setText("退货结束");
                break;
            case 5:
                holder.state_tv.setText("退货完成");
                break;
            case 6:
                holder.state_tv.setText("退款中");
                break;
        }
        holder.commodity_title_tv.setText(data.get(position).get("goodsorder__goods__product__name").toString());//商品标题
        // The quantity is fixed text, not read from the record.
        holder.commodity_number_tv.setText("数量 1");//商品数量
        holder.commodity_size_tv.setText("尺码 "+data.get(position).get("goodsorder__goods__erp_size__code").toString());//商品尺码
        // Prices arrive as text and are reformatted to two decimals, e.g. 99.5 shows ￥99.50; text
        // that is not a number throws NumberFormatException.
        holder.commodity_true_price_tv.setText("￥"+String.format("%.2f",Double.valueOf(data.get(position).get("goodsorder__true_price").toString())));//实际商品价格
        holder.commodity_price_tv.setText("￥"+String.format("%.2f",Double.valueOf(data.get(position).get("goodsorder__price").toString())));//商品价格
        //判断是否需要显示带删除线的原价
        if (data.get(position).get("goodsorder__true_price").toString().equals(data.get(position).get("goodsorder__price").toString())){
            // Both branches set visibility because a recycled holder keeps the previous row's
            // setting.
            holder.commodity_price_tv.setVisibility(View.GONE);
        } else {
            holder.commodity_price_tv.setVisibility(View.VISIBLE);
        }
        holder.brand_name_tv.setText(data.get(position).get("goodsorder__goods__product__microbrand__name").toString());//品牌名称
        //点击条目跳转至详情页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ServiceDatailActivity.class);
                intent.putExtra("id", data.get(position).get("id").toString());//数据ID
                context.startActivity(intent);
            }
        });
        //图片
        if (data.get(position).get("pic")!=null&&!data.get(position).get("pic").toString().equals("[]")) {
            piclist = new ArrayList<HashMap<String, Object>>();
            // Only the first returned map is used; its img value is appended to UrlVO.IMG to form
            // the request URI.
            piclist = json.getnotitleJSONArray(piclist, data.get(position).get("pic").toString(), pickey);
            // ResizeOptions ask Fresco to decode at the 144-unit size scaled by
            // StaticData.translate rather than at the image's full size.
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + piclist.get(0).get("img")))
                    .setResizeOptions(new ResizeOptions(StaticData.translate(144), StaticData.translate(144)))//设置图片显示大小
                    .build();
            // Passing the holder's current controller lets Fresco reuse it for the recycled view.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.commodity_img.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.commodity_img.setController(controller);//加载图片
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}

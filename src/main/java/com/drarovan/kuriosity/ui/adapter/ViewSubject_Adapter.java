/*
 * Shows subjects as RecyclerView cards: each card loads a large subject image, an optional label
 * image and a horizontal RecyclerView of the subject's goods fed by Adapter31. onCreateViewHolder
 * inflates home_item3, sizes its views through StaticData and sets the horizontal layout and
 * spacing once per holder. onBindViewHolder fills those views from the map at the position.
 * Tapping the image logs a Special event with MobclickAgent and opens SpecialActivity with the
 * subject id. Tapping elsewhere on the card reaches the adapter's own onClick, which forwards to a
 * registered OnItemClickLitener.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.SpecialActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewSubject_Adapter extends RecyclerView.Adapter<ViewSubject_Adapter.MyViewHolder> implements View.OnClickListener {

    private Context context;
    private List<HashMap<String, Object>> data;

    public ViewSubject_Adapter(Context context, List<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View view) {
            super(view);
        }

        RelativeLayout layout1;
        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        RecyclerView recyclerView3;//动态展示
    }

    //更新数据
    public void update(List<HashMap<String, Object>> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.home_item3, null);
        MyViewHolder viewHolder3 = new MyViewHolder(view);
        viewHolder3.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        viewHolder3.recyclerView3 = (RecyclerView) view.findViewById(R.id.recyclerView3);
        /*************************************** 设备适配 *****************************************************/
        StaticData.imageviewnowscale(viewHolder3.home_img, 750, 700);
        viewHolder3.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        StaticData.imageviewnowscale(viewHolder3.home_label_img, 180, 90);
        viewHolder3.layout1 = (RelativeLayout) view.findViewById(R.id.layout1);
        StaticData.relativeLayoutnowscale(viewHolder3.layout1, 750, 700);
        /*************************************** 设备适配 *****************************************************/
        viewHolder3.recyclerView3.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));//设置排列方式
        // The 20-unit gap is scaled by StaticData.translate before it reaches
        // SpaceItemDecoration3.
        viewHolder3.recyclerView3.addItemDecoration(new SpaceItemDecoration3(StaticData.translate(20)));//间隔
        return viewHolder3;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The URI is UrlVO.IMG followed by subject__img, decoded at the scaled 750 by 700 size
        // that matches the sizing given to home_img.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("subject__img")))
                .setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(700)))//设置图片显示大小
                .build();
        // Reusing the holder's old controller lets Fresco swap in the new request on a recycled
        // view.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(holder.home_img.getController())
                .setImageRequest(imageRequest)
                .build();
        holder.home_img.setController(controller);//加载图片
        holder.home_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件统计
                HashMap<String,String> map = new HashMap<>();
                // The subject id is sent both as the ID attribute of the Special event and as the
                // id extra, so the event and the opened page refer to the same subject.
                map.put("ID",data.get(position).get("subject").toString());
                MobclickAgent.onEvent(context,"Special",map);
                Intent intent = new Intent();
                intent.putExtra("id",data.get(position).get("subject").toString());
                intent.setClass(context, SpecialActivity.class);
                context.startActivity(intent);
            }
        });
        //专题标签
        if (data.get(position).get("subject__label")!=null&&!data.get(position).get("subject__label").equals("null")) {
            switch ((int) data.get(position).get("subject__label")) {
                case 1:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837814"));
                    break;
                case 2:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837816"));
                    break;
                case 3:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837817"));
                    break;
                case 4:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837818"));
                    break;
                case 5:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837819"));
                    break;
                case 6:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837820"));
                    break;
                case 7:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837821"));
                    break;
                case 8:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837822"));
                    break;
                case 9:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837823"));
                    break;
                case 10:
                    holder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837815"));
                    break;
            }
        }
        //解析专题商品列表
        Json json = new Json();
        String[] key = {"microbrand__logo", "microbrand", "name", "price", "pic", "attnum", "label__name", "label",
                "microbrand__name", "label__color", "id", "microbrand__img"};
        ArrayList<HashMap<String, Object>> commodityList = new ArrayList<HashMap<String, Object>>();
        // When list is absent commodityList stays empty, so Adapter31 still receives a non-null
        // list.
        if (data.get(position).get("list") != null) {
            commodityList = json.getnotitleJSONArray(commodityList, data.get(position).get("list").toString(), key);
        }
        // A new Adapter31 is set on every bind, given the goods and the subject id.
        holder.recyclerView3.setAdapter(new Adapter31(context, commodityList, data.get(position).get("subject").toString()));
        // The card routes taps to this adapter's onClick; taps on the image are handled by the
        // image's own listener.
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickLitener != null) {
            mOnItemClickLitener.onItemClick(view, 1);
        }
    }

    /**
     * Null until setOnItemClickLitener is called; this adapter invokes only onItemClick on it.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Callback for card taps, registered through setOnItemClickLitener.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}

/*
 * Lists the items of an order awaiting confirmation in a RecyclerView, one row per item, showing
 * its first picture, name, quantity, size, unit price and line total. onCreateViewHolder inflates
 * and scales each row once. onBindViewHolder fills the row from one map of data and loads the
 * picture through Fresco at the same 144 size the view is scaled to.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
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
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

public class Confirm_Order_Adapter extends RecyclerView.Adapter<Confirm_Order_Adapter.MyViewHolder>  {
    private ArrayList<HashMap<String, Object>> data;
    private Context context;
    private LayoutInflater mInflater;

    /**
     * The inflater is created once from the context and reused for every row.
     */
    public Confirm_Order_Adapter(Context context, ArrayList<HashMap<String, Object>> data){
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.data = data;
    }
    /**
     * Replaces the list reference and redraws every row; the list is not copied.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View  view = mInflater.inflate(R.layout.confirm_order_item,parent,false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.commodity_information_layout= (LinearLayout) view.findViewById(R.id.commodity_information_layout);
        viewHolder.commodity_img= (SimpleDraweeView) view.findViewById(R.id.commodity_img);
        viewHolder.commodity_information_layout1= (RelativeLayout) view.findViewById(R.id.commodity_information_layout1);
        // Scaling runs once per holder, so recycled rows keep these sizes. The 144 picture size
        // matches the 144 resize used when binding.
        StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout, 0,204);
        StaticData.imageviewnowscale(viewHolder.commodity_img, 144, 144);
        StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1, 0,144);

        viewHolder.commodity_title_tv= (TextView) view.findViewById(R.id.commodity_title_tv);
        viewHolder.commodity_number_tv= (TextView) view.findViewById(R.id.commodity_number_tv);
        viewHolder.commodity_size_tv= (TextView) view.findViewById(R.id.commodity_size_tv);
        viewHolder.commodity_price_tv= (TextView) view.findViewById(R.id.commodity_price_tv);
        viewHolder.commodity_price_layout= (LinearLayout) view.findViewById(R.id.commodity_price_layout);
        viewHolder.all_price_tv= (TextView) view.findViewById(R.id.all_price_tv);
        StaticData.linearlayoutnowscale(viewHolder.commodity_price_layout, 0,90);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // "name" and "pic" are cast to String, so they must be stored as text. "price" and "total"
        // must parse as doubles.
        holder.commodity_title_tv.setText((String) data.get(position).get("name"));
        String key[]={"img"};
        Json json=new Json();
        ArrayList<HashMap<String, Object>> p = new ArrayList<HashMap<String, Object>>();
        // A null "pic" or the literal text "[]" clears the picture by dropping the controller, so
        // a recycled row does not keep an old image. Otherwise only the first element's "img" is
        // loaded, prefixed with UrlVO.IMG.
        if (data.get(position).get("pic") != null && !data.get(position).get("pic").toString().equals("[]")) {
            p=json.getnotitleJSONArray(p, (String) data.get(position).get("pic"),key);
            ImageRequest imageRequest =
                    ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse(UrlVO.IMG+p.get(0).get("img").toString()))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(144), StaticData.translate(144)))
                            .build();
        // Passing the old controller lets Fresco reuse it when the row is recycled, and the resize
        // makes Fresco decode close to the display size.
        PipelineDraweeController controller =
                (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.commodity_img.getController())
                        .setImageRequest(imageRequest)
                        .build();
        holder.commodity_img.setController(controller);
        } else {
            holder.commodity_img.setController(null);
        }
        // Quantity and size are joined to their labels as they are, so a missing key shows the
        // text "null".
        holder.commodity_number_tv.setText("数量 "+data.get(position).get("num"));
        holder.commodity_size_tv.setText("尺码 "+data.get(position).get("size"));
        // Both amounts are shown with two decimals: a price of "99.5" gives "¥99.50" and a total
        // of "199" gives "¥199.00".
        holder.commodity_price_tv.setText("¥"+String.format("%.2f", Double.valueOf(data.get(position).get("price").toString()))+"");
        holder.all_price_tv.setText("¥"+String.format("%.2f", Double.valueOf(data.get(position).get("total").toString()))+"");

    }
    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }
    /**
     * Holds the views found once in onCreateViewHolder; the constructor fills none of them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView commodity_title_tv,commodity_number_tv,commodity_size_tv,commodity_price_tv,all_price_tv;
        SimpleDraweeView commodity_img;
        LinearLayout commodity_information_layout,commodity_price_layout;
        RelativeLayout commodity_information_layout1;


        public MyViewHolder(View view) {
            super(view);

        }
    }
}

/*
 * Binds commodity maps to commodity_item cards in a RecyclerView. Each card shows a picture taken
 * from the first entry of a "pic" JSON string, an attention count, the name, brand, a two-decimal
 * price, and label text. It also shows a label image picked by a numeric label__color.
 * onCreateViewHolder inflates and sizes each card once, hides collection_layout and shows the
 * brand name. onBindViewHolder rewrites every varying field, clearing images when there is nothing
 * to load, so recycled cards never keep an earlier item's picture. Clicks and long clicks go to an
 * optional OnItemClickLitener along with the bound position.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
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

public class Collection_Commodity_Adapter extends RecyclerView.Adapter<Collection_Commodity_Adapter.MyViewHolder> {
    private Context context;
    private ArrayList<HashMap<String, Object>> data;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Scratch list, replaced on every bind that has a non-empty "pic". It holds no state between
     * items.
     */
    private ArrayList<HashMap<String, Object>> piclist = new ArrayList<HashMap<String, Object>>();
    /**
     * Keys passed to the parser for each entry of the "pic" array. Only "img" is read back.
     */
    private String[] pickey = {"img"};
    /**
     * One parser instance is shared by all binds of this adapter.
     */
    private Json json = new Json();

    public Collection_Commodity_Adapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the data reference and rebinds every visible card.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Receives the view and adapter position of a tapped card.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * May be left unset or set to null. Taps are then ignored, though long taps are still
     * consumed.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the card the parent's layout
        // params. RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        holder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        holder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        holder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        holder.home_label_tv = (TextView) view.findViewById(R.id.home_label_tv);
        holder.home_attention_img = (CheckBox) view.findViewById(R.id.home_attention_img);
        holder.home_attention_tv = (TextView) view.findViewById(R.id.home_attention_tv);
        holder.name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
        holder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
        holder.money_tv = (TextView) view.findViewById(R.id.money_tv);
        holder.collection_layout = (LinearLayout) view.findViewById(R.id.collection_layout);
        // Sizing happens once per holder, here rather than on every bind. Card and picture are 330
        // square, the label 120 by 30, and the attention checkbox 66 square.
        StaticData.relativeLayoutnowscale(holder.layout, 330, 330);//设置商品图片大小
        StaticData.imageviewnowscale(holder.home_img, 330, 330);
        StaticData.imageviewnowscale(holder.home_label_img, 120, 30);
        StaticData.checkBoxnowscale(holder.home_attention_img, 66, 66);
        StaticData.linearlayoutnowscale(holder.collection_layout, 0, 66);
        // Bind never touches these two visibilities, so every recycled holder keeps them.
        holder.collection_layout.setVisibility(View.GONE);
        holder.brand_name_tv.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        //图片
        if (!data.get(position).get("pic").toString().equals("")) {
            // A fresh list, the pic string and the img key go to getnotitleJSONArray, and its
            // result replaces piclist. Only element 0's "img" is used below, so a non-null result
            // must hold at least one entry.
            piclist = new ArrayList<HashMap<String, Object>>();
            piclist = json.getnotitleJSONArray(piclist, data.get(position).get("pic").toString(), pickey);
            if (piclist != null) {
                // The image URL is UrlVO.IMG followed by the img value. It is decoded near the 330
                // square the picture view was given.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + piclist.get(0).get("img").toString())).setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330))).build();
                PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(holder.home_img.getController())).setImageRequest(imageRequest).build();
                holder.home_img.setController(controller);
            }
        } else {
            // Clearing the controller stops a reused holder from showing the previous item's
            // picture.
            holder.home_img.setController(null);
        }
        //关注
        if (data.get(position).get("f_attnum") != null) {
            // When f_attnum exists, the shown count is the integer sum of attnum and f_attnum, so
            // "12" and "3" show "15". Both must parse as integers. Otherwise attnum is shown as
            // given.
            holder.home_attention_tv.setText((Integer.valueOf(data.get(position).get("attnum").toString()) + Integer.valueOf(data.get(position).get("f_attnum").toString())) + "");
        } else {
            holder.home_attention_tv.setText(data.get(position).get("attnum").toString());
        }
        holder.name_tv.setText(data.get(position).get("name").toString());//商品名
        holder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());//品牌名
        // A missing entry and the literal text "null" both give an empty label. Setting "" also
        // clears text left by an earlier item.
        if (data.get(position).get("label__name") != null && !data.get(position).get("label__name").toString().equals("null")) {
            holder.home_label_tv.setText(data.get(position).get("label__name").toString());
        } else {
            holder.home_label_tv.setText("");
        }
        // The price is parsed as a double and formatted with two decimals after the yuan sign, so
        // "19.5" shows as "￥19.50". String.format uses the default locale, so the decimal
        // separator follows the device.
        holder.money_tv.setText("￥" + String.format("%.2f", Double.valueOf(data.get(position).get("price").toString())));
        //标签
        if (data.get(position).get("label__color") != null && !data.get(position).get("label__color").toString().equals("null")) {
            ImageRequest imageRequest = null;
            // Each of the values 1 through 8 picks a different packaged resource URI, all decoded
            // near 120 by 36. Any other value leaves imageRequest null.
            switch (Integer.valueOf(data.get(position).get("label__color").toString())) {
                case 1:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837730"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 2:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837731"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 3:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837732"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 4:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837733"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 5:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837734"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 6:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837735"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 7:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837736"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
                case 8:
                    imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837737"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36))).build();
                    break;
            }
            // A label__color outside 1 to 8 reaches this line with a null request.
            PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(holder.home_label_img.getController())).setImageRequest(imageRequest).build();
            holder.home_label_img.setController(controller);
        } else {
            // With no label color, the label image is cleared so a recycled card shows none.
            holder.home_label_img.setController(null);
        }
        //点击时如果设置了回调，则回调
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            }
        });

        // Returning true consumes the long press even when no listener is set, so no ordinary
        // click fires after it.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemLongClick(v, position);
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Null data counts as zero items.
        return data == null ? 0 : data.size();
    }

    /**
     * The fields are filled by onCreateViewHolder after construction, not by the constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        SimpleDraweeView home_img;//商品图片
        SimpleDraweeView home_label_img;//标签图片
        TextView home_label_tv;//标签名
        CheckBox home_attention_img;//关注图片
        TextView home_attention_tv;//关注
        TextView name_tv;//名称
        TextView brand_name_tv;//品牌名
        TextView money_tv;//价格
        LinearLayout collection_layout;

        public MyViewHolder(View view) {
            super(view);
        }
    }
}

/*
 * Turns a list of maps into list rows, one map per row, showing its "name" text and a logo loaded
 * from its "img" path. getView inflates the brand_item layout only when no recycled view is passed
 * in. It sizes that layout's parts once through StaticData and keeps them in a ViewHolder stored
 * as the view's tag. Reused views skip that setup and only get new text and a new image.
 * UpdateList swaps the backing list and asks the attached view to redraw.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

public class Brand_Adapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, Object>> list;

    public Brand_Adapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * The list is kept by reference, not copied. notifyDataSetChanged makes the attached view call
     * getCount and getView again for the new contents.
     */
    public void UpdateList(ArrayList<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a newly inflated view gets sized and tagged here. A recycled view already carries
        // its holder and keeps the sizes set on first inflation.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.brand_item, null);
            holder.brand_item_layout = (RelativeLayout) view.findViewById(R.id.brand_item_layout);
            holder.brand_logo_img = (SimpleDraweeView) view.findViewById(R.id.brand_logo_img);
            holder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
            holder.detail_img = (ImageView) view.findViewById(R.id.detail_img);
            StaticData.relativeLayoutnowscale(holder.brand_item_layout, 690, 120);
            StaticData.imageviewnowscale(holder.brand_logo_img, 60, 60);
            StaticData.imageviewnowscale(holder.detail_img, 15, 28);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Each map needs non-null "name" and "img" entries, since toString is called on both.
        holder.brand_name_tv.setText(list.get(position).get("name").toString());

        // The decode size, translate(60) on each side, matches the 60 by 60 size given to the logo
        // view above. The bitmap is therefore decoded near its shown size rather than at full
        // resolution.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + list.get(position).get("img").toString()))
                .setResizeOptions(new ResizeOptions(StaticData.translate(60), StaticData.translate(60))).build();
        // Handing over the holder's current controller lets Fresco reuse it when the row is
        // recycled.
        PipelineDraweeController controller = (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder().setOldController(holder.brand_logo_img.getController())).setImageRequest(imageRequest).build();
        holder.brand_logo_img.setController(controller);
        return view;
    }

    class ViewHolder {
        SimpleDraweeView brand_logo_img;//品牌logo
        TextView brand_name_tv;//品牌名
        RelativeLayout brand_item_layout;//品牌布局
        ImageView detail_img;//详情
    }
}

/*
 * Binds a list of string-keyed maps to RecyclerView rows. Each row shows a picture fetched from
 * UrlVO.IMG followed by the map's "img" value, and an optional badge chosen by the map's "label"
 * value. onCreateViewHolder inflates and sizes each row once. onBindViewHolder loads the picture
 * and badge for a position, and a click on a row is passed with its position to the listener set
 * through setOnItemClickLitener. update swaps the whole list and rebinds every row.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.HashMap;
import java.util.List;

public class Position_Adapter extends RecyclerView.Adapter<Position_Adapter.MyViewHolder> {

    /**
     * Each map is read for an "img" entry and an optional "label" entry. A null list gives zero
     * rows.
     */
    private List<HashMap<String, Object>> data;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickLitener mOnItemClickLitener;

    public Position_Adapter(Context context, List<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
        // The inflater is built once here and reused for every row created in onCreateViewHolder.
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Takes the caller's list as is and redraws all rows. Passing null empties the list shown.
     */
    public void update(List<HashMap<String, Object>> datatu){
        this.data = datatu;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener)
    {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//加载view，决定将要呈现出的view
        View view = mInflater.inflate(R.layout.home_item1, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        viewHolder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        viewHolder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        // Sizing is applied once per holder, not on every bind, so recycled rows keep it.
        StaticData.relativeLayoutnowscale(viewHolder.layout,750,700);
        StaticData.imageviewnowscale(viewHolder.home_img,750,700);
        StaticData.imageviewnowscale(viewHolder.home_label_img,180,90);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {//在绑定view的时候填充

        //设置图片
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("img"))).setResizeOptions(new ResizeOptions(StaticData.translate(750),StaticData.translate(700))).build();
        // The request decodes the picture downscaled to translate(750) by translate(700). Passing
        // the old controller lets Fresco reuse it when the holder is recycled for another
        // position.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.home_img.getController()).setImageRequest(imageRequest).build();
        holder.home_img.setController(controller);
        // Clearing the badge first matters because rows are recycled. Without it, a row whose
        // label is absent or outside 1 to 10 would keep the badge of whatever position this holder
        // showed last.
        holder.home_label_img.setImageURI((Uri) null);
        // A label that is null or the text "null" skips the switch. Any other value is cast to
        // int, so it must be a boxed Integer, otherwise the cast throws ClassCastException.
        if(data.get(position).get("label") != null && !data.get(position).get("label").equals("null")){
            // Values 1 to 10 each select a badge drawable; other values, and skipped labels, leave
            // the badge empty.
            switch ((int)data.get(position).get("label")){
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



        // The listener is set on the whole row and captures the bound position. With no listener
        // set, clicks do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {//记录要呈现的view数量
        // A null list yields no rows instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds the three views looked up once in onCreateViewHolder, so binding skips findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }
}

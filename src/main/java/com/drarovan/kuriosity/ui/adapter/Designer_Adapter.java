/*
 * Lists designers, one row each, showing an image and the designer's "name". Each image is loaded
 * with Fresco from UrlVO.IMG joined with the row's "img" value and is decoded at a reduced size.
 * The row layout and its two images are scaled through StaticData once, when the row is inflated.
 * update replaces the list and redraws.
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.HashMap;

public class Designer_Adapter extends BaseAdapter {
    private Context context;
    /**
     * Each map needs an "img" and a "name" entry; update replaces the whole reference.
     */
    private ArrayList<HashMap<String,Object>> data;


    public Designer_Adapter(Context context, ArrayList<HashMap<String,Object>> data) {
        this.context=context;
        this.data=data;
    }
    //更新
    public void update(ArrayList<HashMap<String,Object>> data){
        this.data=data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows zero rows.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // Scaling happens only for newly inflated rows; recycled rows keep the sizes already
        // applied and reuse the holder from the tag.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.designer_item, null);

            viewHolder.designer_item_layout=(RelativeLayout)convertView.findViewById(R.id.designer_item_layout);
            viewHolder.designer_img=(SimpleDraweeView)convertView.findViewById(R.id.designer_img);
            viewHolder.designer_name_tv=(TextView)convertView.findViewById(R.id.designer_name_tv);
            viewHolder.detail_img=(ImageView)convertView.findViewById(R.id.detail_img);

            //适配
            StaticData.relativeLayoutnowscale(viewHolder.designer_item_layout,690,120);
            StaticData.imageviewnowscale(viewHolder.designer_img,60,60);
            StaticData.imageviewnowscale(viewHolder.detail_img,15,28);

            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }

        // The request URL is UrlVO.IMG followed directly by the row's "img" value, and the image
        // is decoded at the translated 60 by 60 size rather than at full size.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("img")))
                .setResizeOptions(new ResizeOptions(StaticData.translate(60), StaticData.translate(60))).build();
        // Passing the view's current controller as the old one lets Fresco reuse it when a
        // recycled row is rebound.
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(viewHolder.designer_img.getController()).setImageRequest(imageRequest).build();
        viewHolder.designer_img.setController(controller);

        // Calls toString on "name", so every row must carry that key.
        viewHolder.designer_name_tv.setText(data.get(position).get("name").toString());
        return convertView;
    }

    class ViewHolder{
        RelativeLayout designer_item_layout;
        TextView designer_name_tv;
        SimpleDraweeView designer_img;
        ImageView detail_img;
    }
}

/*
 * Fills ListView-style rows from a list of string-keyed maps. Each row shows a picture fetched
 * from UrlVO.IMG followed by the "img" value, and an optional badge chosen by "label". When a row
 * is handed back, getView reuses it through the ViewHolder stored in its tag; otherwise it
 * inflates and sizes a new row. It then loads the picture and badge. update swaps the whole list
 * and asks the attached view to redraw. No click handling is set here.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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

public class Position_BaseAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * May be null, in which case getCount reports zero rows.
     */
    private List<HashMap<String, Object>> data;

    public Position_BaseAdapter(Context context, List<HashMap<String, Object>> data){
        this.context = context;
        this.data = data;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Takes the caller's list by reference and notifies observers so the attached view rebuilds
     * its rows.
     */
    public void update(List<HashMap<String, Object>> data){
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Gives no item object, so callers that need a row's data must read the list they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        // Only a freshly inflated row is looked up and sized. A reused row gets its holder back
        // from the tag stored by setTag below.
        if (convertView == null){
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.home_item1, null);
            mHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            mHolder.home_img = (SimpleDraweeView) convertView.findViewById(R.id.home_img);
            mHolder.home_label_img = (SimpleDraweeView) convertView.findViewById(R.id.home_label_img);
            StaticData.relativeLayoutnowscale(mHolder.layout,750,700);
            StaticData.imageviewnowscale(mHolder.home_img,750,700);
            StaticData.imageviewnowscale(mHolder.home_label_img,180,90);
            // Stores the holder so that a reused convertView can skip findViewById and the sizing
            // calls.
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //设置图片
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("img"))).setResizeOptions(new ResizeOptions(StaticData.translate(750),StaticData.translate(700))).build();
        // Decodes at translate(750) by translate(700), and passes the old controller so Fresco can
        // reuse it for the recycled row.
        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(mHolder.home_img.getController()).setImageRequest(imageRequest).build();
        mHolder.home_img.setController(controller);
        // Clears any badge left from this row's previous position before the label check, which
        // may set none.
        mHolder.home_label_img.setImageURI((Uri) null);
        // A null label or the string "null" skips the badge. Other values are cast to int and must
        // be boxed Integers.
        if(data.get(position).get("label") != null && !data.get(position).get("label").equals("null")){
            // Values 1 to 10 pick a badge drawable; any other value, or a skipped label, leaves
            // the badge empty.
            switch ((int)data.get(position).get("label")){
                case 1:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837814"));
                    break;
                case 2:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837816"));
                    break;
                case 3:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837817"));
                    break;
                case 4:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837818"));
                    break;
                case 5:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837819"));
                    break;
                case 6:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837820"));
                    break;
                case 7:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837821"));
                    break;
                case 8:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837822"));
                    break;
                case 9:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837823"));
                    break;
                case 10:
                    mHolder.home_label_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837815"));
                    break;
            }
        }
        // Returns the same view object whether it was newly inflated or reused.
        return convertView;
    }

    /**
     * Plain holder kept in the row's tag. Its fields are set only when the row is first inflated.
     */
    class ViewHolder{
        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        RelativeLayout layout;
    }
}

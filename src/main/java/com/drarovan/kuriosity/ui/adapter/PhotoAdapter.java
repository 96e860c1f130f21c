/*
 * Shows up to three picked image files in a RecyclerView, plus one extra trailing slot while fewer
 * than three are held. getItemCount decides how many slots exist. onBindViewHolder fills each slot
 * either from a file on disk or from a bundled resource. Each slot's click is passed, with its
 * position, to the listener set through setOnItemClickLitener. update replaces the list reference
 * wholesale and redraws every slot.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.Personal.ApplicationReturnActivity;
import com.drarovan.kuriosity.util.StaticData;

import java.io.File;
import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.MyViewHolder> {

    /**
     * May be null, in which case the adapter treats it as holding no files and shows only the
     * extra slot.
     */
    private ArrayList<File> data;
    private Context context;
    private ApplicationReturnActivity applicationReturnActivity;
    private OnItemClickLitener mOnItemClickLitener;

    public PhotoAdapter(ApplicationReturnActivity applicationReturnActivity, Context context, ArrayList<File> data){
        this.applicationReturnActivity = applicationReturnActivity;
        this.context = context;
        this.data = data;
    }

    /**
     * Takes the caller's list by reference and rebinds all slots. Passing null leaves a single
     * slot showing the resource image.
     */
    public void update(ArrayList<File> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    /**
     * If this is never called, or is passed null, clicks on slots are ignored.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener)
    {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_add_photo,parent,false);
        // Sizing runs once per holder when it is created, not on every bind, so recycled holders
        // keep it.
        MyViewHolder myViewHolder = new MyViewHolder(view);
        myViewHolder.photo_img = (SimpleDraweeView) view.findViewById(R.id.photo_img);
        StaticData.imageviewnowscale(myViewHolder.photo_img,200,200);
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // With exactly three files there is no extra slot, so every position maps to a file. These
        // load through setImageURI with no resize options.
        if(data != null && data.size() == 3){
            Uri nowuri = Uri.parse("file://"+data.get(position).getPath());
            holder.photo_img.setImageURI(nowuri);
        }else {
            // the slot after the last photo shows the "add photo" button
            if (data == null || position == data.size()){
                holder.photo_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837580"));
            }else {
                // Files load through a Fresco request that decodes them downscaled to
                // translate(200) on each side. setOldController lets the new controller reuse the
                // holder's previous one when the view is recycled.
                Uri nowuri = Uri.parse("file://" + data.get(position).getPath());
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(nowuri)
                        .setResizeOptions(new ResizeOptions(StaticData.translate(200),StaticData.translate(200))).build();
                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.photo_img.getController()).setImageRequest(imageRequest).build();
                holder.photo_img.setController(controller);
            }
        }

        // A fresh listener replaces the old one on each bind and captures the position this holder
        // was bound to.
        holder.photo_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickLitener != null){
                    mOnItemClickLitener.onItemClick(v,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Worked cases: null gives 1 (only the extra slot), 2 files give 3 (two photos plus the
        // extra slot), and 3 or more files give 3, so a fourth file is never shown.
        int number = data == null ? 1 : (data.size() < 3 ? data.size() + 1 : 3);
        return number;
    }



   class MyViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView photo_img;
       public MyViewHolder(View itemView) {
           super(itemView);
       }
   }
}

/*
 * Shows a list of ProductBean entries as product cards in a RecyclerView, each with its first
 * picture, an optional colored label image and label text, name, brand, attention count and price.
 * Tapping the collection area either shows a login popup or sends a favorite or unfavorite request
 * through the Retrofit service. Each request runs on the io scheduler and delivers its result on
 * the main thread, where the same ProductBean is updated in place and only its row is redrawn. The
 * list reference is shared and can be swapped at any time through setData, so result handlers find
 * the row again by object rather than by the position they were started with. Card taps are passed
 * to an optional OnItemClickLitener, filtered by NoDoubleClickListener.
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
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.model.Bean.AttBean;
import com.drarovan.kuriosity.model.Bean.PicBean;
import com.drarovan.kuriosity.model.Bean.ProductBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.NoDoubleClickListener;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Product_Adapter extends RecyclerView.Adapter<Product_Adapter.MyViewHolder> {
    Context context;
    List<ProductBean> data;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * One service instance per adapter, built from RetrofitHelper's Retrofit and used by both
     * attProduct and cancelAttProduct.
     */
    KuriosityService service = RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * Only the list reference is stored, and it may be null because getItemCount treats null as
     * zero rows.
     */
    public Product_Adapter(Context context, List<ProductBean> datas) {
        this.context = context;
        this.data = datas;

    }

    /**
     * Replaces the whole list and redraws every row; requests still in flight keep their own
     * ProductBean references.
     */
    public void setData(List<ProductBean> datas) {
        this.data = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public Product_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the parent's layout params but leaves
        // attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
        MyViewHolder mViewHolder = new MyViewHolder(view);

        mViewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        mViewHolder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        mViewHolder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        mViewHolder.home_label_tv = (TextView) view.findViewById(R.id.home_label_tv);
        mViewHolder.home_attention_img = (CheckBox) view.findViewById(R.id.home_attention_img);
        mViewHolder.home_attention_tv = (TextView) view.findViewById(R.id.home_attention_tv);
        mViewHolder.name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
        mViewHolder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
        mViewHolder.money_tv = (TextView) view.findViewById(R.id.money_tv);
        mViewHolder.collection_layout = (LinearLayout) view.findViewById(R.id.collection_layout);

        // Sizes are scaled from design units once per holder, so recycled holders keep them and
        // onBindViewHolder never resizes views.
        StaticData.relativeLayoutnowscale(mViewHolder.layout, 330, 330);
        StaticData.imageviewnowscale(mViewHolder.home_img, 330, 330);
        StaticData.imageviewnowscale(mViewHolder.home_label_img, 120, 36);
        StaticData.checkBoxnowscale(mViewHolder.home_attention_img, 66, 66);
        StaticData.linearlayoutnowscale(mViewHolder.collection_layout, 0, 66);

        mViewHolder.brand_name_tv.setVisibility(View.VISIBLE);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final  MyViewHolder holder, final int position) {

        // Only the first picture is shown; with no pictures the controller is cleared so a
        // recycled holder does not keep the previous product's image.
        if (data.get(position).getPic() != null && data.get(position).getPic() != null && data.get(position).getPic().size() != 0) {
            // 设置缩放
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + ((PicBean) data.get(position).getPic().get(0)).getImg()))
                    .setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330)))
                    .build();
            // Passing the holder's current controller lets Fresco reuse it when the view is
            // recycled.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.home_img.getController())
                    .setImageRequest(request).build();
            holder.home_img.setController(controller);
        } else {
            holder.home_img.setController(null);
        }

        // Appending "" turns the result into text, so setText never takes a number as a resource
        // id; F_attnum is included only when it is non-null.
        if (data.get(position).getF_attnum() != null) {
            holder.home_attention_tv.setText(data.get(position).getAttnum() + (data.get(position).getF_attnum()) + "");
        } else {
            holder.home_attention_tv.setText(data.get(position).getAttnum() + "");
        }

        holder.name_tv.setText(data.get(position).getName());

        holder.brand_name_tv.setText(data.get(position).getMicrobrand__name());

        // The literal string "null" counts as missing, and an empty text clears any label left on
        // a recycled row.
        if (data.get(position).getLabel__name() != null && !data.get(position).getLabel__name().equals("null")) {
            holder.home_label_tv.setText(data.get(position).getLabel__name());
        } else {
            holder.home_label_tv.setText("");
        }

        // The click handler below decides between favorite and unfavorite from this checkbox
        // state, not from the bean.
        holder.home_attention_img.setChecked(data.get(position).isIscol());
        // A new listener replaces the old one on each bind, so it always acts on the position
        // bound last.
        holder.collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the stored "islogin" value is "false", only the login popup is shown and no
                // request is sent.
                if (UrlVO.getShareData("islogin", context.getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(context, v);
                } else {
                    if (holder.home_attention_img.isChecked()) {
                        cancelAttProduct(data.get(position).getId(), position);
                    } else {
                        attProduct(data.get(position).getId(), position);
                    }
                }
            }
        });

        // The price goes through Double.valueOf and is shown with two decimals, e.g. a price of
        // 12.5 appears as ￥12.50.
        holder.money_tv.setText("￥" + String.format("%.2f", Double.valueOf(data.get(position).getPrice())));

        // The color is compared through toString so that a "null" value also skips the label image
        // and clears the controller.
        if (data.get(position).getLabel__color() != null && !data.get(position).getLabel__color().toString().equals("null")) {
            // 设置缩放
            ImageRequest request;
            switch (data.get(position).getLabel__color()) {
                case 1:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837730"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 2:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837731"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 3:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837732"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 4:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837733"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 5:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837734"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 6:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837735"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 7:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837736"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 8:
                    request = ImageRequestBuilder.newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837737"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                default:
                    request = null;
                    break;
            }
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.home_label_img.getController())
                    .setImageRequest(request).build();
            holder.home_label_img.setController(controller);
        } else {
            holder.home_label_img.setController(null);
        }

        // 点击时如果设置了回调，则回调
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list shows as an empty list instead of throwing.
        return data == null ? 0 : data.size();
    }

    /**
     * The bean is captured before the request, so the result still updates the right product if
     * setData replaced or reordered the list meanwhile; onError is empty, so a network failure
     * leaves the row unchanged.
     */
    private void attProduct(int id, final int position) {
        final ProductBean item = data.get(position);
        service.attProduct(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AttBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AttBean attBean) {
                        // On success the count rises by one and the flag is set, e.g. 41 becomes
                        // 42 and the checkbox shows checked after the redraw.
                        if (attBean.isSuccess()) {
                            item.setAttnum(item.getAttnum() + 1);
                            item.setIscol(true);
                            // If the bean is no longer in the current list it is still updated,
                            // but no row is redrawn.
                            int index = data == null ? -1 : data.indexOf(item);
                            if (index >= 0) {
                                notifyItemChanged(index);
                            }
                        } else {
                            // A reply that reports failure shows a toast and leaves count and flag
                            // as they were.
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Mirrors attProduct: the captured bean is looked up again by indexOf when the reply arrives,
     * and errors are silently ignored.
     */
    private void cancelAttProduct(int id, final int position) {
        final ProductBean item = data.get(position);
        service.cancelAttProduct(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AttBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AttBean attBean) {
                        if (attBean.isSuccess()) {
                            // On success the count drops by one, e.g. 42 becomes 41, and the flag
                            // is cleared.
                            item.setAttnum(item.getAttnum() - 1);
                            item.setIscol(false);
                            int index = data == null ? -1 : data.indexOf(item);
                            if (index >= 0) {
                                notifyItemChanged(index);
                            }
                        } else {
                            // A reply that reports failure shows a toast and leaves count and flag
                            // as they were.
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * Fields are filled and scaled in onCreateViewHolder, not in the constructor.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;//因为适配不同大小的屏幕 需要动态加载控件大小
        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        TextView home_label_tv;
        CheckBox home_attention_img;
        TextView home_attention_tv;
        TextView name_tv;
        TextView brand_name_tv;
        TextView money_tv;
        LinearLayout collection_layout;

        public MyViewHolder(View view) {
            super(view);

        }

    }

    /**
     * Receives the position captured at bind time, not a position looked up at click time.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }


}

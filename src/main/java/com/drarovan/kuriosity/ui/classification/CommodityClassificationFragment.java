/*
 * Shows product categories as an expandable list in which each group is a banner image and its
 * children are sub-category buttons. onCreateView starts with an empty adapter and fetches the
 * category list through the Retrofit service. Work runs on the io scheduler and results arrive on
 * the main thread. When the list arrives, each group gets an extra last child that stands for the
 * whole group, and the result is handed to the adapter. A tapped button opens
 * CommodityListActivity. The child's position picks whether the whole group (type 0) or a single
 * sub-category (type 1) is requested.
 */
package com.drarovan.kuriosity.ui.classification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.Bean.MidTypeBean;
import com.drarovan.kuriosity.model.Bean.ProductTypeBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.CommodityListActivity;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommodityClassificationFragment extends BaseFragment {

    private ExpandableListView expandableListView;
    /**
     * Holds null data until onNext calls setData, so getGroupCount reports 0 and the list stays
     * empty until the request succeeds.
     */
    private Adapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_commodity_classification, container, false);

        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        expandableListView.setGroupIndicator(null);

        adapter = new Adapter(getContext(), null);
        expandableListView.setAdapter(adapter);

        KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
        Observable<List<ProductTypeBean>> observable = kuriosityService.getProductType();
        observable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<ProductTypeBean>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ProductTypeBean> productTypeBeens) {
                        // Appends one "所有" child carrying the group's own id to the end of each
                        // group's list. The click handler depends on it being last. A null getData
                        // gets a new list; a non-null one must accept add, or this throws.
                        for (int i = 0; i < productTypeBeens.size(); i++) {
                            ProductTypeBean productTypeBean = new ProductTypeBean();
                            // productTypeBean refers to the element itself, so setData changes the
                            // list that is handed to the adapter.
                            productTypeBean = productTypeBeens.get(i);
                            MidTypeBean midTypeBean = new MidTypeBean();
                            midTypeBean.setId(productTypeBeens.get(i).getId());//设置和外面一样的id
                            midTypeBean.setName("所有");//设置名字为所有
                            List<MidTypeBean> midTypeBeanList = productTypeBeens.get(i).getData();
                            if (midTypeBeanList == null) midTypeBeanList = new ArrayList<MidTypeBean>();
                            midTypeBeanList.add(midTypeBean);
                            productTypeBean.setData(midTypeBeanList);
                        }
                        adapter.setData(productTypeBeens);
                        // Registered only after data arrives. Expanding any group collapses every
                        // other one, so at most one group is open at a time.
                        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            @Override
                            public void onGroupExpand(int groupPosition) {
                                for (int i = 0; i < adapter.getGroupCount(); i++) {
                                    if (groupPosition != i) {
                                        expandableListView.collapseGroup(i);
                                    }
                                }
                            }
                        });
                    }
                });


        return view;
    }

    class BigTypeViewHolder {
        SimpleDraweeView bag_image;
    }

    class MidTypeViewHolder {
        Button type_btn;
    }

    class Adapter extends BaseExpandableListAdapter {

        Context context;
        List<ProductTypeBean> data;

        public Adapter(Context context, List<ProductTypeBean> data) {
            this.context = context;
            this.data = data;
        }

        public void setData(List<ProductTypeBean> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose data is null counts as having no children. After onNext each group has
            // at least the appended entry.
            return data.get(groupPosition).getData() == null ? 0 : data.get(groupPosition).getData().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return data.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return data.get(groupPosition).getData().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            BigTypeViewHolder bigTypeViewHolder;
            if (null == convertView) {
                bigTypeViewHolder = new BigTypeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_big_type, parent, false);
                bigTypeViewHolder.bag_image = (SimpleDraweeView) convertView.findViewById(R.id.bag_image);
                // Scaling is applied only when a row is first inflated. Recycled rows keep the
                // size they already have.
                StaticData.imageviewnowscale(bigTypeViewHolder.bag_image, 750, 450);
                convertView.setTag(bigTypeViewHolder);
            } else {
                bigTypeViewHolder = (BigTypeViewHolder) convertView.getTag();
            }

            // The image URL is UrlVO.IMG followed by the group's img value. The decode is resized
            // to the translated 750×450 size to limit memory for large banners.
            final ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(groupPosition).getImg()))
                    .setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(450)))
                    .build();
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(bigTypeViewHolder.bag_image.getController())
                    .setImageRequest(request)
                    .build();
            bigTypeViewHolder.bag_image.setController(controller);
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MidTypeViewHolder midTypeViewHolder;
            if (null == convertView) {
                midTypeViewHolder = new MidTypeViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mid_type, parent, false);
                midTypeViewHolder.type_btn = (Button) convertView.findViewById(R.id.type_btn);
                convertView.setTag(midTypeViewHolder);
            } else {
                midTypeViewHolder = (MidTypeViewHolder) convertView.getTag();
            }

            midTypeViewHolder.type_btn.setText(data.get(groupPosition).getData().get(childPosition).getName());
            // A new listener is set on every bind because recycled buttons must capture the
            // current group and child positions.
            midTypeViewHolder.type_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), CommodityListActivity.class);
                    intent.putExtra("id", data.get(groupPosition).getData().get(childPosition).getId());
                    // The last child is the entry appended in onNext, and its id is the group's
                    // own id. It sends type 0 with the group name as the title. Every other child
                    // sends type 1 with its own name. For example, a group with 4 children has the
                    // "所有" entry at childPosition 3, so size 4 equals 3 + 1.
                    if (data.get(groupPosition).getData().size() == (childPosition + 1)) {
                        intent.putExtra("type", 0);
                        intent.putExtra("title", data.get(groupPosition).getName());
                    } else {
                        intent.putExtra("type", 1);
                        intent.putExtra("title", data.get(groupPosition).getData().get(childPosition).getName());
                    }
                    startActivity(intent);

                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable as list items, so taps are handled only by the button
            // listener.
            return false;
        }
    }
}

/*
 * Fills a list view with event ticket rows, each taken from one HashMap in eventList. getView
 * inflates order_event_item_item only for a new view, keeps its widgets in a ViewHolder tag, and
 * on every call fills the name, ticket code, image and time range from the row's map keys. The
 * three SimpleDateFormat fields are shared by all rows: sdf reads the stored timestamps, while
 * format and format1 write the displayed start and end.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class Order_Event_Adapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, not copied, so later changes to it show after the
     * list view redraws; a null list gives a count of zero.
     */
    private ArrayList<HashMap<String, Object>> eventList;
    private Context context;

    /**
     * The pattern has no zone or fraction. DateFormat.parse(String) stops once the pattern is
     * matched, so trailing text such as fractional seconds is ignored rather than failing.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm");
    /**
     * Only hours and minutes, so the end time shows no day; an event ending on a later day still
     * shows just its end time.
     */
    private SimpleDateFormat format1 = new SimpleDateFormat("HH:mm");

    public Order_Event_Adapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.eventList = data;
    }

    @Override
    public int getCount() {
        return eventList == null ? 0 : eventList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // Inflating, scaling and tagging happen only for a new view; a recycled view already
        // carries its sizes and holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.order_event_item_item, null);
            viewHolder.commodity_information_layout = (LinearLayout) view.findViewById(R.id.commodity_information_layout);
            viewHolder.commodity_img = (SimpleDraweeView) view.findViewById(R.id.commodity_img);
            viewHolder.commodity_information_layout1 = (RelativeLayout) view.findViewById(R.id.commodity_information_layout1);
            viewHolder.commodity_name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
            viewHolder.commodity_code_tv = (TextView) view.findViewById(R.id.commodity_code_tv);
            viewHolder.time_tv = (TextView) view.findViewById(R.id.time_tv);

            StaticData.linearlayoutnowscale(viewHolder.commodity_information_layout,0,204);
            StaticData.imageviewnowscale(viewHolder.commodity_img,144,144);
            StaticData.relativeLayoutnowscale(viewHolder.commodity_information_layout1,0,144);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Each key must be present, because toString on the null value of a missing key throws
        // NullPointerException.
        viewHolder.commodity_name_tv.setText(eventList.get(position).get("screen__name").toString());
        viewHolder.commodity_code_tv.setText("票号" + eventList.get(position).get("code").toString());

        // A missing "screen__sport__appimg" value is concatenated as the text "null". The image is
        // decoded at StaticData.translate(144) on each side, which matches the 144 by 144 box set
        // above.
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(UrlVO.IMG +eventList.get(position).get("screen__sport__appimg")))
                .setResizeOptions(new ResizeOptions(StaticData.translate(144), StaticData.translate(144)))
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled view is rebound to
        // another row's image.
        PipelineDraweeController controller = (PipelineDraweeController)Fresco.newDraweeControllerBuilder()
                .setOldController(viewHolder.commodity_img.getController())
                .setImageRequest(imageRequest)
                .build();
        viewHolder.commodity_img.setController(controller);
        // A timestamp that fails to parse only logs the stack trace, so time_tv keeps its previous
        // text, which on a recycled view belongs to another row.
        try {
            java.util.Date date = sdf.parse(eventList.get(position).get("screen__startDate").toString());
            java.util.Date date2 = sdf.parse(eventList.get(position).get("screen__endDate").toString());
            viewHolder.time_tv.setText(format.format(date) + "至" + format1.format(date2));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Widget references found once per inflated view and kept in its tag, so later getView calls
     * skip findViewById.
     */
    class ViewHolder {
        LinearLayout commodity_information_layout;
        SimpleDraweeView commodity_img;
        RelativeLayout commodity_information_layout1;
        TextView commodity_name_tv;
        TextView commodity_code_tv;
        TextView time_tv;
    }
}

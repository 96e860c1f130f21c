/*
 * Binds a list of product records, each a string-keyed map from the server, to grid cells that
 * show an image, name, price, label and attention count, and lets the user add a product to or
 * remove it from their collection. onCreateViewHolder inflates and sizes each cell once, and
 * onBindViewHolder fills the cell from the map at its position and installs the click handlers. A
 * collection tap either opens the login pop-up or starts a worker thread that posts the product
 * id. That thread hands the response to a Handler, which on success edits the same map in place
 * and redraws only that row.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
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
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.NoDoubleClickListener;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Commodity_Adapter extends RecyclerView.Adapter<Commodity_Adapter.MyViewHolder> implements View.OnClickListener
{
    private Context context;
    /**
     * Rows are maps keyed by server field names, and binding reads each value through toString. A
     * missing key other than pic, label__name or label__color therefore throws during binding.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Scratch list holding the parsed pictures of the row being bound; binding replaces it for
     * each row that has a pic value.
     */
    private ArrayList<HashMap<String, Object>> piclist = new ArrayList<>();
    /**
     * Key list passed to the parser so that each picture entry carries its address fragment under
     * img.
     */
    private String[] pickey = {"img"};
    /**
     * Parses picture arrays during binding, while jsonGet reads the success flag in both handlers.
     */
    private Json json = new Json();
    private Json jsonGet = new Json();
    /**
     * Scratch reference shared by both handlers. It ends up pointing at the very map held in data,
     * so the put calls change the row in place.
     */
    private HashMap<String, Object> map;

    /**
     * Full refresh that redraws every row, so it suits any change in the list's size or order.
     */
    public void setData(ArrayList<HashMap<String, Object>> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Treats everything past the old size as newly appended and announces only that range. For
     * example, an old size of 20 and a new size of 30 inserts positions 20 to 29. The new list
     * must begin with the old items and be at least as long.
     */
    public void update(ArrayList<HashMap<String, Object>> data)
    {
        int Initial = this.data.size();
        this.data = data;
        int Last = data.size();
        notifyItemRangeInserted(Initial, Last - Initial);
    }

    /**
     * The context is used to inflate cells, read the login flag, send requests and show toasts.
     * data may be null, in which case the adapter reports zero items.
     */
    public Commodity_Adapter(Context context, ArrayList<HashMap<String, Object>> data)
    {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is
        // passed only for layout parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        // Views are looked up once per holder so that binding, which runs far more often, avoids
        // repeated searches.
        viewHolder.layout = (RelativeLayout) view.findViewById(R.id.layout);
        viewHolder.home_img = (SimpleDraweeView) view.findViewById(R.id.home_img);
        viewHolder.home_label_img = (SimpleDraweeView) view.findViewById(R.id.home_label_img);
        viewHolder.home_label_tv = (TextView) view.findViewById(R.id.home_label_tv);
        viewHolder.home_attention_img = (CheckBox) view.findViewById(R.id.home_attention_img);
        viewHolder.home_attention_tv = (TextView) view.findViewById(R.id.home_attention_tv);
        viewHolder.name_tv = (TextView) view.findViewById(R.id.commodity_name_tv);
        viewHolder.brand_name_tv = (TextView) view.findViewById(R.id.brand_name_tv);
        viewHolder.money_tv = (TextView) view.findViewById(R.id.money_tv);
        viewHolder.collection_layout = (LinearLayout) view.findViewById(R.id.collection_layout);

        // Sizes are given in design units: 330 by 330 for the cell and image, 120 by 36 for the
        // label image and 66 for the attention control. The image requests in binding pass the
        // same numbers through StaticData.translate.
        StaticData.relativeLayoutnowscale(viewHolder.layout, 330, 330);
        StaticData.imageviewnowscale(viewHolder.home_img, 330, 330);
        StaticData.imageviewnowscale(viewHolder.home_label_img, 120, 36);
        StaticData.checkBoxnowscale(viewHolder.home_attention_img, 66, 66);
        StaticData.linearlayoutnowscale(viewHolder.collection_layout, 0, 66);

        // The brand name is hidden in every cell, though binding still sets its text.
        viewHolder.brand_name_tv.setVisibility(View.GONE);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {
        // Only a row with a pic value starts a network image load; the parsed list stays in
        // piclist for the check that follows.
        if (data.get(position).get("pic") != null)
        {
            piclist = new ArrayList<>();
            piclist = json.getnotitleJSONArray(piclist, data.get(position).get("pic").toString(), pickey);
            // Only the first picture is shown, with its img value appended to UrlVO.IMG to form
            // the address.
            if (piclist != null && piclist.size() != 0)
            {
                //控制图片的请求大小和地址
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(UrlVO.IMG + piclist.get(0).get("img")))
                        .setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330)))
                        .build();
                // Passing the old controller lets Fresco reuse it when the cell is recycled
                // instead of building a new one.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.home_img.getController())
                        .setImageRequest(imageRequest).build();
                holder.home_img.setController(controller);
            }
        }
        // When there is no pic or parsing yields nothing, the image gets a controller with no
        // request. This keeps a recycled cell from showing the picture of the item it held before.
        if (data.get(position).get("pic") == null || piclist == null || piclist.size() == 0)
        {
            holder.home_img.setController(Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.home_img.getController()).build());
        }
        // The count shown is attnum plus f_attnum, each parsed as an integer. For example, 3 and 2
        // show 5, and after a successful collect attnum becomes 4, so the cell shows 6.
        holder.home_attention_tv.setText("" + (Integer.valueOf(data.get(position).get("attnum").toString()) + Integer.valueOf(data.get(position).get("f_attnum").toString())));
        holder.name_tv.setText(data.get(position).get("name").toString());
        holder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());
        // The server may send the literal string "null". If no label is given, the text view is
        // cleared.
        if (data.get(position).get("label__name") != null && !data.get(position).get("label__name").toString().equals("null"))
        {
            holder.home_label_tv.setText(data.get(position).get("label__name").toString());
        } else
        {
            holder.home_label_tv.setText("");
        }
        // Boolean.valueOf returns true only for the text true in any letter case, so any other
        // stored value shows as not collected.
        holder.home_attention_img.setChecked(Boolean.valueOf(data.get(position).get("iscol").toString()));

        // The listener uses the position captured at bind time. The checkbox state, set from iscol
        // just above, decides whether the tap removes or adds the product.
        holder.collection_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The login flag is kept as text, and only the exact value false opens the login
                // pop-up; any other value sends the request.
                if (UrlVO.getShareData("islogin", context.getApplicationContext()).equals("false"))//没登录
                {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(context, v);
                } else
                {
                    if (holder.home_attention_img.isChecked())
                    {
                        cancelAttProduct(data.get(position).get("id").toString(), position);
                    } else
                    {
                        attProduct(data.get(position).get("id").toString(), position);
                    }
                }
            }
        });

        // The price is parsed as a double and printed with two decimals after the currency sign,
        // so 12.5 shows as ￥12.50.
        holder.money_tv.setText("￥" + String.format("%.2f", Double.valueOf(data.get(position).get("price").toString())));

        //判断标签颜色
        if (data.get(position).get("label__color") != null && !data.get(position).get("label__color").toString().equals("null"))
        {
            ImageRequest imageRequest = null;
            switch (Integer.valueOf(data.get(position).get("label__color").toString()))
            {
                case 1:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837730"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 2:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837731"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 3:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837732"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 4:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837733"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 5:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837734"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 6:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837735"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 7:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837736"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                case 8:
                    imageRequest = ImageRequestBuilder
                            .newBuilderWithSource(Uri.parse("res://com.drarovan.kuriosity/2130837737"))
                            .setResizeOptions(new ResizeOptions(StaticData.translate(120), StaticData.translate(36)))
                            .build();
                    break;
                default:
                    break;
            }
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.home_label_img.getController())
                    .setImageRequest(imageRequest).build();
            holder.home_label_img.setController(controller);
        }

        // Row taps pass the bind-time position to the registered item listener, and nothing
        // happens if none is set.
        holder.itemView.setOnClickListener(new NoDoubleClickListener()
        {
            @Override
            protected void onNoDoubleClick(View v)
            {
                if (mOnItemClickLitener != null)
                {
                    mOnItemClickLitener.onItemClick(v, position);
                }
            }
        });
    }

    /**
     * Runs the blocking request to the cancel address on a new thread, keeping it off the caller's
     * thread, and passes the outcome to cancelAttProductHandler.
     */
    private void cancelAttProduct(final String id, final int position)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // obtainMessage leaves what at 0 and obj null. If the request throws before obj is
                // set, the message still goes out and the handler's null check drops it with no
                // feedback.
                Message msg = cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", id));
                try
                {
                    UrLClient urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.cancelAttProduct_Url, params, context);
                    msg.obj = urlclient1.getInput();
                    // arg1 carries the row position so the handler knows which map to change.
                    msg.arg1 = position;
                    msg.what = 0;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                cancelAttProductHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * A Handler created without a Looper argument runs on the thread that built the adapter, so
     * data edits and redraws happen there and not on the worker.
     */
    Handler cancelAttProductHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // The worker passes the response of its own client in msg.obj.
                    String httpstr = (String) msg.obj;
                    if (httpstr != null)
                    {
                        if (jsonGet.getReturnBoolean(httpstr, "success"))
                        {
                            // On success, the stored attnum drops by one and iscol becomes false,
                            // and only this row is rebound, which also unchecks the box. For
                            // example, attnum 4 becomes 3.
                            int position = msg.arg1;
                            map = new HashMap<>();
                            map = data.get(position);
                            map.put("attnum", Integer.valueOf(map.get("attnum").toString()) - 1);
                            map.put("iscol", false);
                            data.set(position, map);
                            notifyItemChanged(position);
                        } else
                        {
                            // On a reported failure the row is left as it was and only a toast
                            // appears.
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Mirrors cancelAttProduct but posts to the collect address and reports to attProductHandler.
     */
    private void attProduct(final String id, final int position)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                Message msg = attProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", id));
                try
                {
                    UrLClient urlclient1 = new UrLClient();
                    urlclient1.postFormsendCookiesData(UrlVO.attProduct_Url, params, context);
                    msg.obj = urlclient1.getInput();
                    msg.arg1 = position;
                    msg.what = 0;
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                attProductHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Same flow as cancelAttProductHandler, but a success raises the count and marks the row as
     * collected.
     */
    Handler attProductHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    String httpstr = (String) msg.obj;
                    if (httpstr != null)
                    {
                        if (jsonGet.getReturnBoolean(httpstr, "success"))
                        {
                            int position = msg.arg1;
                            map = new HashMap<>();
                            map = data.get(position);
                            // For example, attnum 3 with f_attnum 2 shows 6 after the rebind.
                            map.put("attnum", Integer.valueOf(map.get("attnum").toString()) + 1);
                            map.put("iscol", true);
                            data.set(position, map);
                            notifyItemChanged(position);
                        } else
                        {
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter can be shown before any data arrives.
        return data == null ? 0 : data.size();
    }

    /**
     * Only carries view references; onCreateViewHolder fills them after construction.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        TextView home_label_tv;
        TextView money_tv;
        TextView brand_name_tv;
        TextView name_tv;
        LinearLayout collection_layout;
        CheckBox home_attention_img;
        TextView home_attention_tv;

        public MyViewHolder(View view)
        {
            super(view);
        }
    }

    //define interface
    public static interface OnItemClickLitener
    {
        /**
         * Receives the tapped view and its adapter position.
         */
        void onItemClick(View view, int position);
    }

    /**
     * Single listener slot; while it is null, taps are ignored.
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Replaces any previous listener, and passing null turns item taps off.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * Adapter-level click hook that reports a fixed position of 1 to the item listener, whichever
     * view was clicked.
     */
    @Override
    public void onClick(View v)
    {
        if (mOnItemClickLitener != null)
        {
            mOnItemClickLitener.onItemClick(v, 1);
        }
    }
}

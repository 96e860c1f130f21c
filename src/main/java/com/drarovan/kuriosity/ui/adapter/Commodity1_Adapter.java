/*
 * Shows a list of product rows, each a string-keyed map, and lets a signed-in user add or remove a
 * product from their collection. onBindViewHolder fills each card: the image from the first "img"
 * entry of the row's "pic" JSON, the attention count, the name, the brand, the label text, a label
 * image picked by "label__color", and the price. Tapping the collection area checks the stored
 * "islogin" flag, then starts a background thread that posts the product id. The matching Handler
 * reads the reply on the adapter's looper, changes "attnum" and "iscol" in the shared row map, and
 * rebinds that row. Whole-row taps go to an optional listener.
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
import com.facebook.drawee.interfaces.DraweeController;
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

public class Commodity1_Adapter extends RecyclerView.Adapter<Commodity1_Adapter.MyViewHolder>
{

    private Context context;

    /**
     * Rows shown by the adapter, kept by reference rather than copied. The two handlers change
     * these maps in place, so the caller's list sees the new counts and collected state.
     */
    private ArrayList<HashMap<String, Object>> data;

    /**
     * Scratch list for the parsed image entries of the row being bound. It is replaced on each
     * bind whose row has a "pic" value.
     */
    private ArrayList<HashMap<String, Object>> piclist = new ArrayList<>();

    /**
     * Keys handed to the JSON parser, so only each entry's "img" field is pulled from "pic".
     */
    private String[] pickey = new String[]
            {"img"};

    /**
     * Parser used during binding to read the "pic" array.
     */
    private Json json = new Json();

    /**
     * Parser used by both handlers to read the "success" flag of a server reply.
     */
    private Json jsonGet = new Json();


    /**
     * A null list is allowed here: getItemCount then reports no rows.
     */
    public Commodity1_Adapter(Context context, ArrayList<HashMap<String, Object>> data)
    {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list and redraws every row. Use it when rows change anywhere, not only at the
     * end.
     */
    public void setData(ArrayList<HashMap<String, Object>> data)
    {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Expects the new list to hold the old rows followed by new ones, so only the rows past the
     * old size are announced. Example: old size 10 and new size 25 inserts 15 rows starting at
     * index 10. The current list must be non-null.
     */
    public void update(ArrayList<HashMap<String, Object>> data)
    {
        int size = this.data.size();
        this.data = data;
        int total = data.size();
        notifyItemRangeInserted(size, total - size);
    }

    /**
     * item点击回调接口
     */
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);

    }

    /**
     * 设置item点击事件
     */
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Passing null turns whole-row clicks off, because the click handler checks for a listener
     * first.
     */
    public void setOnItemClickLitener(OnItemClickLitener onItemClickLitener)
    {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflates with the parent for layout params but does not attach, since RecyclerView adds
        // the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.commodity_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(view);

        // Child views are looked up once per holder here, so binding only sets values on them.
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

        // Scales the card, the main image, the label image, the checkbox and the collection bar
        // from design sizes through StaticData. The main image matches the 330 by 330 resize used
        // when it loads.
        StaticData.relativeLayoutnowscale(viewHolder.layout, 330, 330);

        StaticData.imageviewnowscale(viewHolder.home_img, 330, 330);
        StaticData.imageviewnowscale(viewHolder.home_label_img, 120, 36);

        StaticData.checkBoxnowscale(viewHolder.home_attention_img, 66, 66);

        StaticData.linearlayoutnowscale(viewHolder.collection_layout, 0, 66);

        // The brand line is made visible for every created holder, so binding only sets its text.
        viewHolder.brand_name_tv.setVisibility(View.VISIBLE);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position)
    {

        // "pic" holds a JSON array string. The card image is taken from the first entry's "img",
        // appended to UrlVO.IMG.
        if (data.get(position).get("pic") != null)
        {
            piclist = new ArrayList<>();
            piclist = json.getnotitleJSONArray(piclist, (data.get(position).get("pic").toString()), pickey);

            if (piclist != null && piclist.size() != 0)
            {
                // Decodes at the scaled view size rather than full size. setOldController lets
                // Fresco reuse the recycled holder's controller.
                ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG
                        + piclist.get(0).get("img")))
                        .setResizeOptions(new ResizeOptions(StaticData.translate(330), StaticData.translate(330)))
                        .build();
                //设置Controller
                DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.home_img.getController()).setImageRequest(imageRequest).build();
                holder.home_img.setController(controller);
            }
        }

        // The shown count is "attnum" plus "f_attnum" when the latter is present. For example, 12
        // and 30 display "42". "attnum" must be present and numeric in every row.
        if (data.get(position).get("f_attnum") != null)
        {
            holder.home_attention_tv.setText(Integer.valueOf(data.get(position).get("attnum").toString()) + Integer.valueOf(data.get(position).get("f_attnum").toString()) + "");
        }
        else
        {
            holder.home_attention_tv.setText(Integer.valueOf(data.get(position).get("attnum").toString()) + "");
        }

        // "name" and "microbrand__name" must be present, since toString is called on them
        // directly.
        holder.name_tv.setText(data.get(position).get("name").toString());

        holder.brand_name_tv.setText(data.get(position).get("microbrand__name").toString());

        // The text "null" is treated like a missing label. The text is cleared so a recycled card
        // does not keep an old label.
        if (data.get(position).get("label__name") != null && !data.get(position).get("label__name").toString().equals("null"))
        {
            holder.home_label_tv.setText(data.get(position).get("label__name").toString());
        }
        else
        {
            holder.home_label_tv.setText("");
        }

        // Boolean.valueOf checks the box only for "true", in any letter case. Any other string
        // leaves it unchecked.
        if (data.get(position).get("iscol") != null)
        {
            holder.home_attention_img.setChecked(Boolean.valueOf(data.get(position).get("iscol").toString()));
        }

        // Recreated on every bind, so it captures this bind's holder and position.
        holder.collection_layout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only the exact value "false" shows the login popup. Any other stored value goes
                // on to the request.
                String islogin = UrlVO.getShareData("islogin", context.getApplicationContext());
                if (islogin.equals("false"))
                {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(context, v);
                }
                else
                {
                    // The checkbox decides the direction: checked sends a removal, unchecked sends
                    // an add. The box is not toggled here; it changes only when the handler
                    // updates "iscol" and the row is rebound.
                    if (holder.home_attention_img.isChecked())
                    {
                        cancelAttProduct(data.get(position).get("id").toString(), position);
                    }
                    else
                    {
                        attProduct(data.get(position).get("id").toString(), position);
                    }
                }
            }
        });

        // The price string is parsed as a double and shown with two decimals. For example, "25.5"
        // becomes "￥25.50".
        holder.money_tv.setText("￥" + String.format("%.2f", Double.valueOf(data.get(position).get("price").toString())));

        // Stays null when "label__color" is outside 1 to 8, and is then passed to the controller
        // as is.
        ImageRequest imageRequest = null;

        // Uses the same "null"-text test as the label name. A present value must parse as an
        // integer.
        if (data.get(position).get("label__color") != null && !data.get(position).get("label__color").toString().equals("null"))
        {
            // Each colour code from 1 to 8 picks its own bundled resource URI, resized to the
            // scaled 120 by 36 label size.
            switch (Integer.valueOf(data.get(position).get("label__color").toString()))
            {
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
            //设置Controller
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(holder.home_label_img.getController()).setImageRequest(imageRequest).build();
            holder.home_label_img.setController(controller);

        }

        // NoDoubleClickListener filters repeated taps. The listener receives the tapped view and
        // the position captured at bind time.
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

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    /**
     * Holds only the views found in onCreateViewHolder; it has no logic of its own.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout layout;
        SimpleDraweeView home_img;
        SimpleDraweeView home_label_img;
        TextView home_label_tv;
        CheckBox home_attention_img;
        TextView home_attention_tv;
        TextView name_tv;
        TextView brand_name_tv;
        TextView money_tv;

        LinearLayout collection_layout;

        public MyViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Sends the remove request off the main thread; the handler then reads the reply from the
     * client this thread puts in obj before sending the message, and takes the row from arg1.
     */
    private void cancelAttProduct(final String id, final int position)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // The message is taken before any work, and it is sent even after a caught
                // exception.
                Message msg = cancelAttProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                // The server identifies the product by the "id" form field.
                params.add(new BasicNameValuePair("id", id));
                try
                {
                    UrLClient urlclient = new UrLClient();
                    msg.obj = urlclient;
                    // A blocking post that sends the stored cookies through the context. This is
                    // why it runs on its own thread rather than the main one.
                    urlclient.postFormsendCookiesData(UrlVO.cancelAttProduct_Url, params, context);
                    msg.arg1 = position;
                    msg.what = 0;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                cancelAttProductHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the adapter. The row update and notifyItemChanged happen there.
     */
    Handler cancelAttProductHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    // A missing client or a null reply ends handling with no change and no toast.
                    String httpstr = msg.obj == null ? null : ((UrLClient) msg.obj).getInput();
                    if (httpstr != null)
                    {
                        // On success the row's "attnum" drops by one and "iscol" becomes false.
                        // For example, 12 becomes 11, and with "f_attnum" 30 the card then shows
                        // 41. The same map is written back and the row rebound, so the checkbox
                        // and count follow the map.
                        if (jsonGet.getReturnBoolean(httpstr, "success"))
                        {
                            int pos = msg.arg1;
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap = data.get(pos);
                            hashMap.put("attnum", Integer.valueOf(hashMap.get("attnum").toString()) - 1);
                            hashMap.put("iscol", false);
                            data.set(pos, hashMap);
                            notifyItemChanged(pos);
                        }
                        else
                        {
                            // The toast shows only when a reply arrives with "success" false.
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Follows cancelAttProduct step for step but posts to the add URL and reports to
     * attProductHandler. Position arrives in arg1 and the client in obj.
     */
    private void attProduct(final String id, final int position)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                // As in the removal path, the message is sent whether or not the post throws.
                Message msg = attProductHandler.obtainMessage();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("id", id));
                try
                {
                    UrLClient urlclient = new UrLClient();
                    msg.obj = urlclient;
                    urlclient.postFormsendCookiesData(UrlVO.attProduct_Url, params, context);
                    msg.arg1 = position;
                    msg.what = 0;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                attProductHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Runs on the same looper as the removal handler and mirrors it. The only differences are the
     * direction of the count change and the failure toast.
     */
    Handler attProductHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                    String httpstr = msg.obj == null ? null : ((UrLClient) msg.obj).getInput();
                    if (httpstr != null)
                    {
                        if (jsonGet.getReturnBoolean(httpstr, "success"))
                        {
                            int pos = msg.arg1;
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            hashMap = data.get(pos);
                            // On success "attnum" rises by one, for example 12 to 13, and "iscol"
                            // becomes true. "f_attnum" is unchanged, so the displayed sum also
                            // rises by one.
                            hashMap.put("attnum", Integer.valueOf(hashMap.get("attnum").toString()) + 1);
                            hashMap.put("iscol", true);
                            data.set(pos, hashMap);
                            notifyItemChanged(pos);
                        }
                        else
                        {
                            // The toast shows only when a reply arrives with "success" false.
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

}

/*
 * Shows a list of entries, each a map keyed by server field names, as RecyclerView cards with a
 * background image, a designer avatar and name, a title, a description, a view count, a favourite
 * count and toggle, a share button and an optional badge. onCreateViewHolder looks up and sizes
 * each card's views once, and onBindViewHolder fills them from the shared data list by position. A
 * tap on the favourite area runs attShow or cancelAttShow on a worker thread. Each posts a Message
 * to its own Handler, which edits that entry's map in data and calls notifyDataSetChanged so the
 * cards rebind with the new count and checked state.
 */
package com.drarovan.kuriosity.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.drarovan.kuriosity.poupwindow.SharePoupWindow;
import com.drarovan.kuriosity.ui.brand.DesignerDetailActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Ingenuity_Adapter extends RecyclerView.Adapter<Ingenuity_Adapter.MyViewHolder> {
    /**
     * Entries are read on every bind. update() replaces this reference, and the two handlers
     * change the maps inside it in place.
     */
    private ArrayList<HashMap<String, Object>> data;
    /**
     * Receives taps on the background image only; while it is null, those taps do nothing.
     */
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Both handlers share this parser to read the boolean "success" field from the server reply.
     */
    private Json jsonGet = new Json();

    private Context context;
    /**
     * These three lists are appended together in onBindViewHolder, so index i in each comes from
     * the same bind. They grow on every bind, including rebinds of a position already shown.
     */
    private ArrayList<CheckBox> checkBoxArrayList = new ArrayList<>();
    private ArrayList<TextView> textViewArrayList = new ArrayList<>();
    private ArrayList<Integer> integerArrayList = new ArrayList<>();

    public Ingenuity_Adapter(Context context, ArrayList<HashMap<String, Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Keeps the caller's list rather than a copy, and notifyDataSetChanged rebinds every visible
     * card from it.
     */
    public void update(ArrayList<HashMap<String, Object>> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    /**
     * The view fields are set by onCreateViewHolder, not by this constructor, so a holder built
     * any other way has null views.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView background_img, head_img, special_img;
        TextView name_tv, title_tv, describe_tv, scan_tv, collection_tv;
        LinearLayout describe_layout, collection_layout;
        RelativeLayout bottom_layout;
        ImageView scan_img, share_img;
        CheckBox collection_img;

        public MyViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row layout params from the RecyclerView and
        // leaves attaching the row to the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.ingenuity_item, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        viewHolder.background_img = (SimpleDraweeView) view.findViewById(R.id.background_img);
        viewHolder.head_img = (SimpleDraweeView) view.findViewById(R.id.head_img);
        viewHolder.name_tv = (TextView) view.findViewById(R.id.name_tv);
        viewHolder.special_img = (SimpleDraweeView) view.findViewById(R.id.special_img);

        viewHolder.describe_layout = (LinearLayout) view.findViewById(R.id.describe_layout);
        viewHolder.title_tv = (TextView) view.findViewById(R.id.title_tv);
        viewHolder.describe_tv = (TextView) view.findViewById(R.id.describe_tv);

        viewHolder.bottom_layout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        viewHolder.scan_img = (ImageView) view.findViewById(R.id.scan_img);
        viewHolder.scan_tv = (TextView) view.findViewById(R.id.scan_tv);
        viewHolder.collection_layout = (LinearLayout) view.findViewById(R.id.collection_layout);
        viewHolder.collection_img = (CheckBox) view.findViewById(R.id.collection_img);
        viewHolder.collection_tv = (TextView) view.findViewById(R.id.collection_tv);
        viewHolder.share_img = (ImageView) view.findViewById(R.id.share_img);

        // Sizing runs once per created holder, not on each bind. The pairs match the sizes passed
        // to StaticData.translate when images are requested in onBindViewHolder, for example 750
        // by 750 for the background.
        StaticData.imageviewnowscale(viewHolder.background_img, 750, 750);
        StaticData.imageviewnowscale(viewHolder.head_img, 102, 102);
        StaticData.imageviewnowscale(viewHolder.special_img, 180, 90);

        StaticData.linearlayoutnowscale(viewHolder.describe_layout, 690, 0);

        StaticData.relativeLayoutnowscale(viewHolder.bottom_layout, 690, 80);
        StaticData.imageviewnowscale(viewHolder.scan_img, 45, 25);
        StaticData.checkBoxnowscale(viewHolder.collection_img, 66, 66);
        StaticData.imageviewnowscale(viewHolder.share_img, 66, 66);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // Passes the bound position and the tapped view to the listener.
        holder.background_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(v,position);
                }
            }
        });
        // Opens the designer page with the entry's "designer" value as the "id" extra. No new-task
        // flag is added, so context must be able to start an activity directly.
        holder.head_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("id", data.get(position).get("designer").toString());
                intent.setClass(context, DesignerDetailActivity.class);
                context.startActivity(intent);
            }
        });
        holder.name_tv.setText(data.get(position).get("designer__name").toString());
        // The image URL is UrlVO.IMG followed by the entry's "img" value. ResizeOptions has Fresco
        // decode at the translated 750 size, and setOldController lets a recycled view reuse its
        // previous controller.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("img")))
                .setResizeOptions(new ResizeOptions(StaticData.translate(750), StaticData.translate(750)))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(holder.background_img.getController()).setImageRequest(imageRequest).build();
        holder.background_img.setController(controller);

        // Requests the avatar the same way, decoded at the translated 102 size.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(UrlVO.IMG + data.get(position).get("designer__img")))
                .setResizeOptions(new ResizeOptions(StaticData.translate(102), StaticData.translate(102)))
                .build();
        PipelineDraweeController controller1 = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(holder.head_img.getController()).setImageRequest(request).build();
        holder.head_img.setController(controller1);

        holder.title_tv.setText(data.get(position).get("title").toString());

        holder.describe_tv.setText(data.get(position).get("desc").toString());

        // The casts need both values to be Integer objects. For example, num 120 and f_num 30 show
        // "150".
        int num = (int) data.get(position).get("num") + (int) data.get(position).get("f_num");
        holder.scan_tv.setText(num + "");

        // A missing col_num counts as 0, and a present one is parsed from its text, so a String or
        // a number both work. For example, "7" plus an f_col_num of 3 shows "10".
        Object colNumValue = data.get(position).get("col_num");
        int col_num = (colNumValue == null ? 0 : Integer.parseInt(colNumValue.toString())) + (int) data.get(position).get("f_col_num");
        holder.collection_tv.setText(col_num + "");

        // Boolean.valueOf gives true only for the text "true" in any case, so anything else leaves
        // the box unchecked.
        if (Boolean.valueOf(data.get(position).get("isatt").toString())) {
            holder.collection_img.setChecked(true);
        } else {
            holder.collection_img.setChecked(false);
        }
        // The stored "islogin" value must be exactly "false" to show the login popup. Otherwise
        // the checkbox's current state, set from isatt at bind, picks between removing and adding
        // the favourite.
        holder.collection_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UrlVO.getShareData("islogin", context.getApplicationContext()).equals("false")) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(context, v);
                } else {
                    if (holder.collection_img.isChecked()) {
                        cancelAttShow(data.get(position).get("id").toString(), position);
                    } else {
                        attShow(data.get(position).get("id").toString(), position);
                    }
                }
            }
        });

        checkBoxArrayList.add(holder.collection_img);
        textViewArrayList.add(holder.collection_tv);
        integerArrayList.add(col_num);

        holder.share_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the title, the description, the designer image URL and a link made of
                // UrlVO.Share_Url, "originality/" and the entry's id.
                SharePoupWindow sharePoupWindow = new SharePoupWindow();
                sharePoupWindow.showSharePoupWindow(context, v, data.get(position).get("title").toString(),
                        data.get(position).get("desc").toString(), UrlVO.IMG + data.get(position).get("designer__img").toString(),
                        UrlVO.Share_Url+"originality/"+data.get(position).get("id").toString());
            }
        });

        // badge image chosen by the item's label code
        if (data.get(position).get("label") != null && !data.get(position).get("label").equals("null")) {
            // The guard above treats both a missing label and the text "null" as no badge. The
            // cast needs an Integer, and a code outside 1 to 10 matches no case, so the image is
            // left as it is.
            switch ((int) data.get(position).get("label")) {
                case 1:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837814"));
                    break;
                case 2:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837816"));
                    break;
                case 3:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837817"));
                    break;
                case 4:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837818"));
                    break;
                case 5:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837819"));
                    break;
                case 6:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837820"));
                    break;
                case 7:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837821"));
                    break;
                case 8:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837822"));
                    break;
                case 9:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837823"));
                    break;
                case 10:
                    holder.special_img.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837815"));
                    break;
            }
        } else {
            // The cast selects the Uri overload of setImageURI. It clears a badge that a recycled
            // holder may still show.
            holder.special_img.setImageURI((Uri) null);
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows while data is null.
        return data == null ? 0 : data.size();
    }


    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * builds the adapter. handleMessage then runs on that thread, so the toasts and
     * notifyDataSetChanged need the adapter to be built on the main thread.
     */
    Handler cancelAttShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            String httpstr;
            switch (msg.what) {
                case 0:
                    // msg.obj is the client the worker created for this request. A null
                    // body is reported as a failed cancel.
                    httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr == null) {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On success, arg1 gives the position. The map from data is changed in place
                    // and set back at the same index. col_num is parsed from its text and lowered
                    // by one, for example "8" to 7, and isatt becomes false, so the next bind
                    // unchecks the box.
                    if (jsonGet.getReturnBoolean(httpstr, "success")){
                        Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                        int position = msg.arg1;
                        HashMap<String, Object> map = new HashMap<>();
                        map = data.get(position);
                        map.put("col_num", Integer.valueOf(map.get("col_num").toString()) - 1);
                        map.put("isatt", false);
                        data.set(position, map);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs the cancel request off the calling thread. obtainMessage targets cancelAttShowHandler,
     * and the client is stored in obj before the post so the handler can read the reply from it.
     * The message is sent even if the post throws.
     */
    private void cancelAttShow(final String id, final int position) {
        new Thread() {
            public void run() {
                Message msg = cancelAttShowHandler.obtainMessage();

                try {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    params.add(new BasicNameValuePair("pk", id));

                    UrLClient client = new UrLClient();
                    msg.obj = client;
                    // Sends a form with pk set to the entry id to the cancel URL, passing context
                    // for cookie handling.
                    client.postFormsendCookiesData(UrlVO.cancelAttShow_Url, params, context);

                    msg.arg1 = position;
                    msg.what = 0;

                } catch (Exception e) {
                    e.printStackTrace();
                }

                cancelAttShowHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Works like cancelAttShowHandler, except that on success col_num rises by one, for example
     * "7" to 8, and isatt becomes true, so the next bind checks the box.
     */
    Handler attShowHandler = new Handler() {
        public void handleMessage(Message msg) {
            String httpstr;
            switch (msg.what) {
                case 0:
                    httpstr = ((UrLClient) msg.obj).getInput();
                    if (httpstr == null) {
                        Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (jsonGet.getReturnBoolean(httpstr, "success")) {
                        Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                        int position = msg.arg1;
                        HashMap<String, Object> map = new HashMap<>();
                        map = data.get(position);
                        map.put("col_num", Integer.valueOf(map.get("col_num").toString()) + 1);
                        map.put("isatt", true);
                        data.set(position, map);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Mirror of cancelAttShow against attShow_Url, reporting through attShowHandler with its own
     * client.
     */
    private void attShow(final String id, final int position){
        new Thread(){
            public void run(){
                Message msg = attShowHandler.obtainMessage();

                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("pk",id));
                try {
                    UrLClient client = new UrLClient();
                    msg.obj = client;
                    client.postFormsendCookiesData(UrlVO.attShow_Url,params,context);

                    msg.arg1 = position;
                    msg.what = 0;

                } catch (Exception e){
                    e.printStackTrace();
                }
                // Sent whether or not the post threw, so the handler decides success from the
                // client's reply.
                attShowHandler.sendMessage(msg);
            }
        }.start();
    }

}

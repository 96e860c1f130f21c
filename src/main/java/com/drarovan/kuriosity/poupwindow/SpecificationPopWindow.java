/*
 * Shows a bottom-anchored picker where the shopper chooses a size and quantity for one product,
 * then either goes to checkout or adds the item to the cart. showPopwindow takes three inputs:
 * sizelist (one map per size holding id, price, erp_size__name and true_num stock), piclist (of
 * which only the first image is shown) and map (product-level fields). The radio buttons in
 * radioButtonArrayListlist are created in the same index order as sizelist, so every listener maps
 * the checked button back to its sizelist row by index. When kind is 0, the buy button starts
 * PayOrderActivity with JSON built by obtainProduct and bagdata. For any other kind,
 * addGoodsToCart posts the item on a background thread, and addHandler reports the outcome and
 * notifies onBagListener.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.shoppingbag.OnBagListener;
import com.drarovan.kuriosity.ui.PayOrderActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.RadioGroupEx;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecificationPopWindow {
    /**
     * Set by each showPopwindow call and later cast to Activity, and also read by the handler and
     * the network thread, so showPopwindow must run before addGoodsToCart.
     */
    private Context mycontext;
    private TextView pop_money_tv;
    private PopupWindow popupWindow;
    /**
     * Holds one button per sizelist entry in the same order, so an index into this list is also an
     * index into sizelist.
     */
    private ArrayList<RadioButton> radioButtonArrayListlist;
    private TextView pop_numTxt;
    /**
     * Called only after the server reports a successful cart add, so it must be set before that
     * can happen.
     */
    private OnBagListener onBagListener;

    public  void setOnBagListener(OnBagListener onBagListener) {
        this.onBagListener = onBagListener;
    }

    /**
     * Inflates and shows the window, dims the activity, then wires the size, quantity and buy
     * controls. sizelist must hold at least one entry, because its first price is read before any
     * button exists.
     */
    public void showPopwindow(final Context context, View parentview, final int kind, final ArrayList<HashMap<String, Object>> sizelist, ArrayList<HashMap<String, Object> > piclist, final HashMap<String, Object> map ) {
        this.mycontext=context;
        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.popwindowlayout,null);

        // Spans the full screen width, and its height follows the content.
        popupWindow=new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);     //获得焦点
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        popupWindow.setBackgroundDrawable(dw);       //设置背景颜色
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);       //设置进入退出动画
        popupWindow.showAtLocation(parentview, Gravity.BOTTOM,0,0);   //设置显示位置

        // Halves the host window's alpha to dim it behind the popup, and the dismiss listener sets
        // it back to 1. This requires context to be an Activity.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) (context)).getWindow().setAttributes(params);

        LinearLayout pop_layout = (LinearLayout)view.findViewById(R.id.pop_layout);
        ScrollView pop_scrollView = (ScrollView)view.findViewById(R.id.pop_scrollView);
        Button determine_buy_btn = (Button)view.findViewById(R.id.determine_buy_btn);
        SimpleDraweeView pop_commodity_img = (SimpleDraweeView) view.findViewById(R.id.pop_commodity_img);
        TextView pop_name_tv = (TextView) view.findViewById(R.id.pop_name_tv);
        TextView pop_describe_tv = (TextView) view.findViewById(R.id.pop_describe_tv);
        pop_money_tv = (TextView) view.findViewById(R.id.pop_money_tv);

        StaticData.linearlayoutnowscale(pop_layout, 750, 600);
        StaticData.scrollviewnowscale(pop_scrollView, 690, 500);
        StaticData.buttonnowscale(determine_buy_btn, 750, 100);
        StaticData.imageviewnowscale(pop_commodity_img, 200, 200);

        // With a null or empty list, the image keeps its layout default.
        if(piclist!=null &&piclist.size()!=0) {
            pop_commodity_img.setImageURI(Uri.parse(UrlVO.IMG + piclist.get(0).get("img")));
        }
        pop_name_tv.setText(map.get("microbrand__name").toString());
        pop_describe_tv.setText(map.get("name").toString());
        // Shows the first size's price to two decimals, so "199" displays as ￥199.00. The loop
        // below replaces it with the price of the first size that is in stock.
        pop_money_tv.setText("￥"+String.format("%.2f", Double.valueOf(sizelist.get(0).get("price").toString())));

        final RadioGroupEx rgb=(RadioGroupEx)view.findViewById(R.id.rgb); //尺码
        radioButtonArrayListlist=new ArrayList<RadioButton>();
        for (int i=0;i<sizelist.size();i++){
            RadioButton radioBtn = new RadioButton(mycontext);
            RadioGroup.LayoutParams mRadioParams = new RadioGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Sets a top margin of 20 and a right margin of 50 in design units, converted by
            // StaticData.translate, which spaces the size buttons as they wrap.
            mRadioParams.setMargins(0, StaticData.translate(20), StaticData.translate(50), 0);
            radioBtn.setLayoutParams(mRadioParams);
            radioBtn.setBackgroundResource(R.drawable.selector_button);
            radioBtn.setCompoundDrawables(null, null, null, null);
            // A transparent button drawable hides the radio circle, so only the selector
            // background and text colour show which size is selected.
            radioBtn.setButtonDrawable(android.R.color.transparent);
            StaticData.buttonnowscale(radioBtn, 122, 52);
            radioBtn.setGravity(Gravity.CENTER);
            radioBtn.setTextSize(16);
            radioBtn.setTextColor(mycontext.getResources().getColorStateList(R.color.selector_textcolor));
            radioBtn.setText(sizelist.get(i).get("erp_size__name").toString());

            // A size with zero stock is still shown but disabled, so the user cannot check it.
            if(Integer.valueOf(sizelist.get(i).get("true_num").toString())==0){
                radioBtn.setEnabled(false);
            }
            radioButtonArrayListlist.add(radioBtn);
            rgb.addView(radioBtn);
        }
        // Checks the first size that has stock and shows its price. This runs before the listener
        // is attached, so it does not trigger the clamp in onCheckedChanged. If every size is sold
        // out, nothing is checked and the first price stays.
        for (int i=0;i<radioButtonArrayListlist.size();i++){
            if( (Integer)sizelist.get(i).get("true_num")!=0){
                radioButtonArrayListlist.get(i).setChecked(true);
                pop_money_tv.setText("￥"+String.format("%.2f", Double.valueOf(sizelist.get(i).get("price").toString())));
                break;
            }
        }
        // On a size change, shows that size's price and lowers the quantity if it exceeds that
        // size's stock. For example, quantity 5 with true_num 3 becomes 3 and a toast appears. The
        // listener reads pop_numTxt, which is assigned further below before the user can interact.
        rgb.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i=0;i<radioButtonArrayListlist.size();i++){
                    if(radioButtonArrayListlist.get(i).getId()==checkedId){//所选尺码
                        pop_money_tv.setText("￥"+String.format("%.2f", Double.valueOf(sizelist.get(i).get("price").toString()))); //价格还原
                        int num=Integer.valueOf(pop_numTxt.getText().toString().trim());
                        if (num>(Integer)sizelist.get(i).get("true_num")){//超过库存
                            num=(Integer)sizelist.get(i).get("true_num");
                            pop_numTxt.setText(""+num);
                            Toast.makeText(mycontext, "超过库存", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        LinearLayout pop_num_content = (LinearLayout)view.findViewById(R.id.pop_num_content);
        Button pop_plusBtn = (Button)view.findViewById(R.id.pop_plusBtn);
        Button pop_reduceBtn = (Button)view.findViewById(R.id.pop_reduceBtn);
        // The text of this view is the only place the quantity is stored. Each handler parses it
        // back as an integer, so it must always hold digits.
        pop_numTxt = (TextView)view.findViewById(R.id.pop_numTxt);
        StaticData.linearlayoutnowscale(pop_num_content, 216,52);
        StaticData.buttonnowscale(pop_plusBtn, 52, 52);
        StaticData.buttonnowscale(pop_reduceBtn, 52, 52);
        // Adds one and caps the result at the checked size's stock. For example, 3 with true_num 3
        // stays 3 and shows a toast.
        pop_plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { //添加
                int num=Integer.valueOf(pop_numTxt.getText().toString().trim());

                num++;
                int position=0;
                // If no button is checked, getCheckedRadioButtonId returns -1 and matches nothing,
                // so position stays 0 and the first size's stock is used.
                for (int i=0;i<radioButtonArrayListlist.size();i++){
                    if(radioButtonArrayListlist.get(i).getId()==rgb.getCheckedRadioButtonId()){//所选尺码
                        position=i;
                    }
                }
                if (num>(Integer)sizelist.get(position).get("true_num")){//超过库存
                    num=(Integer)sizelist.get(position).get("true_num");
                    Toast.makeText(mycontext, "超过库存", Toast.LENGTH_LONG).show();
                }

                pop_numTxt.setText(String.valueOf(num));
            }
        });
        // Subtracts one but never goes below 1, so 1 stays 1.
        pop_reduceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {         //减少商品数量
                int num=Integer.valueOf(pop_numTxt.getText().toString().trim());
                if (--num < 1) {
                    num = 1;
                }
                pop_numTxt.setText(String.valueOf(num));
            }
        });
        // Resolves the checked size the same way as the plus button, then branches on kind.
        determine_buy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position=0;
                for (int i=0;i<radioButtonArrayListlist.size();i++){
                    if(radioButtonArrayListlist.get(i).getId()==rgb.getCheckedRadioButtonId()){//所选尺码
                        position=i;
                    }
                }
                Intent intent = new Intent();
                Map<String, String> hashMap = new HashMap<String, String>();
                //立即购买
                if (kind==0){
                    intent.setClass(mycontext, PayOrderActivity.class);

                    // Checks stock again at purchase time. An over-stock quantity only shows a
                    // toast and leaves the window open.
                    int num=Integer.valueOf( pop_numTxt.getText().toString().trim());
                    if (num>(Integer)sizelist.get(position).get("true_num")){//超过库存
                        Toast.makeText(mycontext, "超过库存", Toast.LENGTH_SHORT).show();
                    }else {
                        //传递参数
                        intent.putExtra("goodslist",obtainProduct(sizelist,position,num));
                        // goodslist carries the id and num array, while data carries the fuller
                        // display row built by bagdata.
                        intent.putExtra("data",bagdata(sizelist,position,num,map));
                        intent.putExtra("erp_channel__code",map.get("erp_channel__code").toString());
                        // Only channel code "3002" sets canpick to true; every other code sets it
                        // to false.
                        if(map.get("erp_channel__code").toString().equals("3002")){
                            intent.putExtra("canpick",true);
                        }else {
                            intent.putExtra("canpick",false);
                        }

                        //友盟统计添加
                        String id=sizelist.get(position).get("id").toString();
                        String number=pop_numTxt.getText().toString().trim();
                        hashMap.put("goodsCode",id);
                        hashMap.put("goodsnum",number);
                        // Logs a GoodsPay analytics event with the size id and quantity before
                        // starting checkout.
                        MobclickAgent.onEvent(mycontext,"GoodsPay",hashMap);

                        mycontext.startActivity(intent);
                        // Dismissing fires the dismiss listener, which restores the activity's
                        // alpha.
                        popupWindow.dismiss();
                    }

                }else{ //购物车
                    // Sends the size's id, not a product id, as the cart key. The window stays
                    // open until addHandler processes the reply.
                    String id=sizelist.get(position).get("id").toString();
                    String number=pop_numTxt.getText().toString().trim();
                    //友盟统计添加

                    hashMap.put("goodsCode",id);
                    hashMap.put("goodsnum",number);
                    MobclickAgent.onEvent(mycontext,"GoodsCart",hashMap);
                    addGoodsToCart(id, number, mycontext);
                }

            }
        });

        // Restores full opacity however the window closes, whether by purchase, handler result,
        // outside touch or back press.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) mycontext).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity) mycontext).getWindow().setAttributes(params);
            }
        });
    }
    /*单件商品php参数  [{id: 	num:}]*/
    UrLClient urLClient;
    /**
     * Parses the cart reply in addHandler. urLClient, declared just above, is replaced by each
     * addGoodsToCart thread, and the handler reads whichever instance was written last.
     */
    Json jsonGet = new Json();
    /**
     * Builds a one-element array such as [{"id":"12","num":2}], where id is a string and num is a
     * number.
     */
    private  String obtainProduct( ArrayList<HashMap<String, Object>> sizelist, int selectposition,int num){
        JSONArray jsonArray=new JSONArray();
        JSONObject object=new JSONObject();
        try {
            object.put("id",sizelist.get(selectposition).get("id").toString());
            object.put("num", num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(object);
        return jsonArray.toString();
    }
    /*单件商品bag参数  [{"brandName":"LSC ","brandId":"2","goodsId":"5","name":"LSC 格纹外套","price":3276,"num":"1","size":"S","pic":"/uploads/goods/2/1425321667174_.jpg","total":3276}] */
    private  String bagdata(ArrayList<HashMap<String, Object>> sizelist, int selectposition,int num, HashMap<String, Object> map){
        // price and total are doubles, with total equal to price times num, so price 99.5 and num
        // 2 give total 199.0. pic is the string form of map's piclist value.
        JSONArray jsonArray=new JSONArray();
        JSONObject object=new JSONObject();
        try {
            object.put("brandName",map.get("microbrand__name").toString());
            object.put("brandId",map.get("microbrand").toString());
            object.put("goodsId",sizelist.get(selectposition).get("id").toString());
            object.put("name",map.get("name").toString());
            object.put("num",num);
            object.put("pic",map.get("piclist").toString());
            object.put("price",Double.valueOf(sizelist.get(selectposition).get("price").toString()));
            object.put("size",sizelist.get(selectposition).get("erp_size__name").toString());
            object.put("total",Double.valueOf(sizelist.get(selectposition).get("price").toString())*num);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(object);
        return jsonArray.toString();
    }
    /**
     * The handler is bound to the thread that constructs this object, normally the UI thread, so
     * toasts and dismiss run there. Only what 0 is handled. A null reply does nothing and leaves
     * the window open. Both success and failure replies close the window, but only success calls
     * onBagListener.
     */
    Handler addHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 获取的信息
                    String httpstr = urLClient.getInput();
                    if (httpstr != null) {
                        if(jsonGet.
                                getReturnBoolean(httpstr, "success")){
                            Toast.makeText(mycontext,"成功加入购物车",Toast.LENGTH_LONG).show();
                            onBagListener.bagListener();
                            popupWindow.dismiss();
                        }else {
                            Toast.makeText(mycontext,"加入购物车失败",Toast.LENGTH_LONG).show();
                            popupWindow.dismiss();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Posts pk and num as form fields on a new thread, so the network call stays off the main
     * thread, and hands the result back through addHandler.
     */
    public void addGoodsToCart(final String pk, final String num, final Context urlcontext) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("pk", pk));
        params.add(new BasicNameValuePair("num", num));
        new Thread() {
            public void run() {
                Message msg = addHandler.obtainMessage();
                try{
                    urLClient = new UrLClient();
                    urLClient.postFormsendCookiesData(UrlVO.addGoodsToCart_Url, params, mycontext);
                    // The message is sent after the try block in every case, including when the
                    // post throws.
                    msg.what = 0;
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                addHandler.sendMessage(msg);
            }
        }.start();
    }
}

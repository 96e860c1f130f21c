/*
 * Drives the personal-centre screen: it inflates and sizes the layout, wires each row to the
 * screen it opens, and refreshes the view from login state and three server requests each time the
 * fragment resumes. Login state is read as stored text under the key "islogin", and several rows
 * fall back to the login popup when that value is not "true". The share-info request runs first
 * and starts the user-data request only when it finishes or fails, so setUserData sees the latest
 * share bean when it decides how to show the rebate row. The message and order-count requests run
 * alongside and update their own views on the main thread.
 */
package com.drarovan.kuriosity.ui.home_fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseFragment;
import com.drarovan.kuriosity.model.Bean.ShareInfoBean;
import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.ui.Personal.AboutUSActivity;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.ui.Personal.CouponsActivity;
import com.drarovan.kuriosity.ui.Personal.InvitationActivity;
import com.drarovan.kuriosity.ui.Personal.MessageActivity;
import com.drarovan.kuriosity.ui.Personal.OrderActivity;
import com.drarovan.kuriosity.ui.Personal.PersonalInformationActivity;
import com.drarovan.kuriosity.ui.Personal.ServiceListActivity;
import com.drarovan.kuriosity.ui.Personal.SetActivity;
import com.drarovan.kuriosity.ui.alipay.ShareRebateActivity;
import com.drarovan.kuriosity.ui.register_and_login.VerificationActivity;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.google.gson.JsonObject;

import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves as the shared click listener for the four order-status tiles; every other row gets its
 * own anonymous listener in onCreateView or initTitle.
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {
    //头像
    private SimpleDraweeView head_img;
    //name
    private TextView personal_name_tv;
    //登录按钮
    private Button login_btn;
    //头部
    private LinearLayout head_layout;
    //头部
    private RelativeLayout personal_information_layout;


    /**
     * Built once per fragment instance; each request below goes through this service, subscribes
     * on the io scheduler and delivers results on the main thread, where view changes must happen.
     */
    private KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    /**
     * Starts as an empty bean rather than null, so is_show() can be read in the user-data
     * callbacks even when the share-info request fails and this value is left as it was.
     */
    ShareInfoBean mShareInfoBean = new ShareInfoBean();

    /**
     * Runs after onCreateView and again each time the fragment returns to the foreground, so the
     * login-dependent views reflect a login done on another screen; the views used here are
     * assigned in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UrlVO.getShareData("islogin", getContext()).equals("true")){
            login_btn.setVisibility(View.GONE);
            personal_information_layout.setVisibility(View.VISIBLE);
        }
        else {
            login_btn.setVisibility(View.VISIBLE);
            personal_information_layout.setVisibility(View.INVISIBLE);

            // The listener is attached only in the logged-out branch, since the button is hidden
            // when the user is logged in.
            login_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginPopWindow loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(getContext(),v,PersonalFragment.this);
                }
            });
        }
        // getShareInfo also starts getUserData once it finishes, which is why user data is not
        // requested directly here.
        getShareInfo();
        isNewMessageExists();
        getUserOrderNum();
    }

    /**
     * When the user is not logged in, the login popup is shown at once, anchored to the freshly
     * inflated root view, before the rest of the layout is wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        if (!UrlVO.getShareData("islogin", getContext()).equals("true")){
            LoginPopWindow loginpop=new LoginPopWindow();
            loginpop.showLoginPopwindow(getContext(),view,PersonalFragment.this);
        }

        //标题栏
        initTitle(view);
        //初始化
        initUI(view);

        // initUI has already assigned head_img and personal_name_tv; the views kept as fields from
        // here on are read by onResume and by the network callbacks, all of which run after this
        // method returns.
        personal_information_layout = (RelativeLayout) view.findViewById(R.id.personal_information_layout);
        head_layout = (LinearLayout) view.findViewById(R.id.head_layout);

        ImageView personal_information_img = (ImageView) view.findViewById(R.id.personal_information_img);
        login_btn = (Button) view.findViewById(R.id.login_btn);
        StaticData.buttonnowscale(login_btn,200,60);

        StaticData.relativeLayoutnowscale(personal_information_layout,0,164);
        StaticData.imageviewnowscale(personal_information_img,13,24);


        //我的订单
        RelativeLayout order_layout = (RelativeLayout) view.findViewById(R.id.order_layout);
        ImageView all_order_img = (ImageView) view.findViewById(R.id.all_order_img);

        StaticData.relativeLayoutnowscale(order_layout,0,90);
        StaticData.imageviewnowscale(all_order_img,13,24);

        LinearLayout layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        // Kept as fields because getUserOrderNum swaps their icons; the completed and return icons
        // stay local since no callback changes them.
        payment_img = (ImageView) view.findViewById(R.id.payment_img);
        delivery_img = (ImageView) view.findViewById(R.id.delivery_img);
        recipient_img = (ImageView) view.findViewById(R.id.recipient_img);
        ImageView complete_img = (ImageView) view.findViewById(R.id.complete_img);//评论
        ImageView return_img = (ImageView) view.findViewById(R.id.return_img);//退货

        StaticData.linearlayoutnowscale(layout2,750,134);
        StaticData.imageviewnowscale(payment_img,66,66);
        StaticData.imageviewnowscale(delivery_img,66,66);
        StaticData.imageviewnowscale(recipient_img,66,66);
        StaticData.imageviewnowscale(complete_img,66,66);
        StaticData.imageviewnowscale(return_img,66,66);

        LinearLayout payment_layout = (LinearLayout) view.findViewById(R.id.payment_layout);
        LinearLayout delivery_layout = (LinearLayout) view.findViewById(R.id.delivery_layout);
        LinearLayout recipient_layout = (LinearLayout) view.findViewById(R.id.recipient_layout);
        LinearLayout complete_layout = (LinearLayout) view.findViewById(R.id.complete_layout);
        LinearLayout return_layout = (LinearLayout) view.findViewById(R.id.return_layout);


        //点击头像进入
        personal_information_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PersonalInformationActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //点击订单
        order_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // The overview row passes position 0, while the four status tiles pass 1 to 4
                // through onClick.
                intent.putExtra("position",0);
                intent.setClass(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // These four tiles share the fragment's onClick; return_layout gets its own listener
        // further down, which opens ServiceListActivity instead of the order list.
        payment_layout.setOnClickListener(this);
        delivery_layout.setOnClickListener(this);
        recipient_layout.setOnClickListener(this);
        complete_layout.setOnClickListener(this);
        // Kept as a field because setUserData and the getUserData error path reconfigure this row
        // after the network answers.
        rebate_layout = (RelativeLayout) view.findViewById(R.id.rebate_layout);//收益
        RelativeLayout message_layout = (RelativeLayout) view.findViewById(R.id.message_layout);//消息
        RelativeLayout conpons_layout = (RelativeLayout) view.findViewById(R.id.conpons_layout);//优惠券
        RelativeLayout abount_layout = (RelativeLayout) view.findViewById(R.id.abount_layout);//关于
        RelativeLayout share_layout = (RelativeLayout) view.findViewById(R.id.share_layout);//share
        RelativeLayout service_layout = (RelativeLayout) view.findViewById(R.id.service_layout);//客户服务
        RelativeLayout password_layout = (RelativeLayout) view.findViewById(R.id.password_layout);//密码

        // Keeps the visibility the layout gives it until isNewMessageExists reports a count above
        // zero.
        message_point_img = (ImageView) view.findViewById(R.id.message_point_img);//消息
        StaticData.imageviewnowscale(message_point_img,26,99);
        ImageView rebate_right_img = (ImageView) view.findViewById(R.id.rebate_right_img);//收益
        ImageView conpons_right_img = (ImageView) view.findViewById(R.id.conpons_right_img);//优惠券
        ImageView message_right_img = (ImageView) view.findViewById(R.id.message_right_img);//消息
        ImageView password_img = (ImageView) view.findViewById(R.id.password_img);//密码
        ImageView abount_right_img = (ImageView) view.findViewById(R.id.abount_right_img);//关于
        ImageView share_ringt_img = (ImageView) view.findViewById(R.id.share_ringt_img);//邀请朋友
        ImageView service_ringt_img = (ImageView) view.findViewById(R.id.service_ringt_img);//客户服务

        StaticData.relativeLayoutnowscale(rebate_layout,0,120);
        StaticData.relativeLayoutnowscale(conpons_layout,0,99);
        StaticData.relativeLayoutnowscale(message_layout,0,99);
        StaticData.relativeLayoutnowscale(abount_layout,0,99);
        StaticData.relativeLayoutnowscale(share_layout,0,99);
        StaticData.relativeLayoutnowscale(service_layout,0,99);
        StaticData.relativeLayoutnowscale(password_layout,0,99);

        StaticData.imageviewnowscale(rebate_right_img,13,24);
        StaticData.imageviewnowscale(conpons_right_img,13,24);
        StaticData.imageviewnowscale(message_right_img,13,24);
        StaticData.imageviewnowscale(abount_right_img,13,24);
        StaticData.imageviewnowscale(share_ringt_img,13,24);
        StaticData.imageviewnowscale(service_ringt_img,13,24);
        StaticData.imageviewnowscale(password_img,13,24);

        //点击我的优惠券
        conpons_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), CouponsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        //点击消息
        message_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), MessageActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //点击关于
        abount_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), AboutUSActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //点击邀请朋友
        share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), InvitationActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //点击客户服务
        service_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a two-button dialog showing the hotline; the negative button has a null
                // listener, so it only dismisses the dialog.
                AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
                builder.setMessage("客服热线: 400-555-0100");
                builder.setNegativeButton("取消",null);

                builder.setPositiveButton("拨打",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Uri callUri = Uri.parse("tel:"+ "4005550100");
                        Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
                        startActivity(intent);
                    }
                });
                builder.show();
            }
        });
        //点击退换货
        return_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ServiceListActivity.class);
                getActivity().startActivity(intent);
            }
        });
        //点击密码
        password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the password needs both a login and a loaded profile: if the user-data
                // request has not delivered yet, mUserDataBean is still null and the tap does
                // nothing.
                if (UrlVO.getShareData("islogin", getContext()).equals("true")){
                    if (mUserDataBean == null) {
                        return;
                    }
                    // A null or empty phone stops here with a toast, because the verification
                    // screen is started with the user's phone number as an extra.
                    if (mUserDataBean.getPhone() == null || mUserDataBean.getPhone().equals("")){
                        Toast.makeText(getContext(), "请绑定手机号", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        Intent intent = new Intent(getActivity(), VerificationActivity.class);
                        intent.putExtra("phone",mUserDataBean.getPhone());
                        intent.putExtra("style",3);
                        getActivity().startActivity(intent);
                    }
                }
                else {
                    LoginPopWindow loginpop=new LoginPopWindow();
                    loginpop.showLoginPopwindow(getContext(),v,PersonalFragment.this);
                }

            }
        });

        // setUserData and the getUserData error path use these texts, and both run only after this
        // method has returned, so looking them up last is enough.
        revenue_number_tv = (TextView) view.findViewById(R.id.revenue_number_tv);
        revenue_cion_tv = (TextView) view.findViewById(R.id.revenue_cion_tv);
        revenue_desc_tv = (TextView) view.findViewById(R.id.revenue_desc_tv);


        return view;
    }

    //标题栏
    void initTitle(View view){
        // Sizes the title bar, logo and settings button, then wires the settings button to
        // SetActivity.
        RelativeLayout personal_title = (RelativeLayout) view.findViewById(R.id.personal_title);
        Button setting_btn = (Button) view.findViewById(R.id.setting_btn);

        ImageView logo_img = (ImageView) view.findViewById(R.id.logo_img);

        StaticData.imageviewnowscale(logo_img,174,44);
        StaticData.relativeLayoutnowscale(personal_title,0,88);
        StaticData.buttonnowscale(setting_btn,110,88);

        //点击设置
        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SetActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    //跳转更多订单
    @Override
    public void onClick(View v) {
        // One intent is built up front and started only for the four known tile ids; a click on
        // any other view leaves it unused. Example: tapping delivery_layout sends position 2 to
        // OrderActivity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.payment_layout:
                intent.putExtra("position",1);
                intent.setClass(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.delivery_layout:
                intent.putExtra("position",2);
                intent.setClass(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.recipient_layout:
                intent.putExtra("position",3);
                intent.setClass(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.complete_layout:
                intent.putExtra("position",4);
                intent.setClass(getActivity(), OrderActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }

    /**
     * Null until getUserData delivers a non-null bean; the password row checks it before use.
     */
    UserDataBean mUserDataBean;
    //设置个人信息
    void setuserData(){
        // Needs mUserDataBean set and initUI already run. The server picture wins: a pic of
        // "a.jpg" becomes UrlVO.IMG followed by "a.jpg"; only when pic is null or empty is the
        // stored headimgurl used, and when that stored text is "false" the image is left as it is.
        personal_name_tv.setText(mUserDataBean.getName());
        if (mUserDataBean.getPic() != null && !mUserDataBean.getPic().equals("")){
            head_img.setImageURI(Uri.parse(UrlVO.IMG + mUserDataBean.getPic()));
        }
        else if (!UrlVO.getShareData("headimgurl",getContext()).equals("false")){
            head_img.setImageURI(Uri.parse(UrlVO.getShareData("headimgurl",getContext())));
        }
    }

    //初始化UI
    void initUI(View view){
        //头像
        head_img = (SimpleDraweeView) view.findViewById(R.id.head_img);
        //名字
        personal_name_tv = (TextView) view.findViewById(R.id.personal_name_tv);


        StaticData.imageviewnowscale(head_img,104,104);
    }

    //获取个人信息
    public void getUserData(){
        // Only a non-null bean is stored and pushed to the views; on error the rebate row is shown
        // as a login prompt or hidden, depending on the share bean's is_show().
        kuriosityService.getUserData()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UserDataBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Without user data the revenue figures are hidden and a tap on the row
                        // opens the login popup.
                        if (mShareInfoBean.is_show()){
                            rebate_layout.setVisibility(View.VISIBLE);
                            revenue_number_tv.setVisibility(View.GONE);
                            revenue_cion_tv.setVisibility(View.GONE);
                            rebate_layout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LoginPopWindow loginpop=new LoginPopWindow();
                                    loginpop.showLoginPopwindow(getContext(),v,PersonalFragment.this);
                                }
                            });
                        }
                        else {
                            rebate_layout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onNext(UserDataBean userDataBean) {
                        if(userDataBean!=null){
                            mUserDataBean = userDataBean;
                            setUserData(mUserDataBean);
                        }

                    }
                });
    }

    //设置数据
    public void setUserData(UserDataBean mUserDataBean) {

        // Stores the name, the id as text and an isPhone flag of "true" or "false" under shared
        // keys before the views are updated.
        UrlVO.saveShareData("userName", mUserDataBean.getName(),getContext());//用户名字
        UrlVO.saveShareData("userId",""+mUserDataBean.getId(),getContext());

        if (mUserDataBean.getPhone() != null && !mUserDataBean.getPhone().equals("")){
            UrlVO.saveShareData("isPhone","true",getContext());
        }
        else {
            UrlVO.saveShareData("isPhone","false",getContext());
        }


        // setuserData reads the field mUserDataBean, not this parameter; getUserData assigns the
        // field before calling here, so on that path both refer to the same bean.
        setuserData();
        // The user id, turned into text, becomes the JPush alias; the result callback ignores the
        // outcome.
        JPushInterface.setAlias(getContext(), ""+mUserDataBean.getId(),new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });

        // The rebate row has four states: hidden when is_show() is false; shown without figures
        // and opening the login popup when logged out; shown without figures and linking to
        // BindPhoneActivity when logged in with no phone; otherwise shown with the coin count and
        // linking to ShareRebateActivity.
        if (mShareInfoBean.is_show()){
            if (UrlVO.getShareData("islogin", getContext()).equals("true")){
                if (mUserDataBean.getPhone() == null || mUserDataBean.getPhone().equals("")){
                    rebate_layout.setVisibility(View.VISIBLE);
                    revenue_number_tv.setVisibility(View.GONE);
                    revenue_cion_tv.setVisibility(View.GONE);
                    rebate_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), BindPhoneActivity.class);
                            getActivity().startActivity(intent);
                        }
                    });
                }
                else {
                    rebate_layout.setVisibility(View.VISIBLE);
                    revenue_number_tv.setVisibility(View.VISIBLE);
                    rebate_layout.setVisibility(View.VISIBLE);
                    revenue_cion_tv.setVisibility(View.VISIBLE);

                    // Kcoin becomes text by string concatenation, and the description line shows
                    // only when the count is zero or less: 5 hides it, 0 shows it.
                    revenue_number_tv.setText(""+mShareInfoBean.getKcoin());

                    if (mShareInfoBean.getKcoin() > 0){
                        revenue_desc_tv.setVisibility(View.GONE);
                    }
                    else {
                        revenue_desc_tv.setVisibility(View.VISIBLE);
                    }

                    rebate_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), ShareRebateActivity.class);
                            // The field mShareInfoBean is read when the row is tapped, so a later
                            // share-info refresh changes which url is passed on.
                            intent.putExtra("url",mShareInfoBean.getUrl());
                            getActivity().startActivity(intent);
                        }
                    });
                }
            }
            else {
                rebate_layout.setVisibility(View.VISIBLE);
                revenue_number_tv.setVisibility(View.GONE);
                revenue_cion_tv.setVisibility(View.GONE);
                rebate_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginPopWindow loginpop=new LoginPopWindow();
                        loginpop.showLoginPopwindow(getContext(),v,PersonalFragment.this);
                    }
                });
            }
        }
        else {
            rebate_layout.setVisibility(View.GONE);
        }



    }


    //检查消息小红点
    //检查是否有新的消息
    public void isNewMessageExists() {

        // Errors are ignored and the red dot keeps its current state.
        kuriosityService.isNewMessageExists()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // A num of 3, for example, shows the red dot; a num of 0 leaves it
                        // unchanged.
                        if (jsonObject.get("num").getAsInt() > 0) {
                            message_point_img.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }


    /**
     * Order-status icons that getUserOrderNum swaps between their two drawables.
     */
    private ImageView payment_img;
    private ImageView delivery_img;
    private ImageView recipient_img;
    /**
     * Rebate row, reconfigured by setUserData and by the getUserData error path.
     */
    RelativeLayout rebate_layout;

    private ImageView message_point_img;

    /**
     * Revenue texts inside the rebate row; setUserData decides which of them are visible and fills
     * in the coin count.
     */
    TextView revenue_number_tv;
    TextView revenue_cion_tv;
    TextView revenue_desc_tv;
    private void getUserOrderNum(){

        // Errors are ignored, so the three icons keep whatever drawables they had.
        kuriosityService.getUserOrderNum()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(JsonObject jsonObject) {
                        // num1, num2 and num3 drive the payment, delivery and recipient icons in
                        // that order: a zero picks the drawable with the 1 suffix and any other
                        // count the plain one, so num2 = 0 selects icon_delivery1.
                        int num1 = jsonObject.get("num1").getAsInt();
                        int num2 = jsonObject.get("num2").getAsInt();
                        int num3 = jsonObject.get("num3").getAsInt();

                        if (num1 == 0){
                            payment_img.setImageResource(R.drawable.icon_payment1);
                        }
                        else {
                            payment_img.setImageResource(R.drawable.icon_payment);
                        }
                        if (num2 == 0){
                            delivery_img.setImageResource(R.drawable.icon_delivery1);
                        }
                        else {
                            delivery_img.setImageResource(R.drawable.icon_delivery);
                        }
                        if (num3 == 0){
                            recipient_img.setImageResource(R.drawable.icon_recipient1);
                        }
                        else {
                            recipient_img.setImageResource(R.drawable.icon_recipient);
                        }
                    }
                });
    }

    //获取分享信息
    void getShareInfo(){
        // First step of the refresh chain: getUserData is started from both onCompleted and
        // onError, so user data is fetched whether or not share info arrives, and after a success
        // onNext has already stored the new bean.
        kuriosityService.getShareInfo()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShareInfoBean>() {
                    @Override
                    public void onCompleted() {
                        getUserData();
                    }

                    @Override
                    public void onError(Throwable e) {
                        getUserData();
                    }

                    @Override
                    public void onNext(ShareInfoBean shareInfoBean) {
                        // Replaces the default bean; the user-data callbacks read is_show(), Kcoin
                        // and the url from here.
                        mShareInfoBean = shareInfoBean;
                    }
                });


    }

}

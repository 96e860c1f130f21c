/*
 * Shows a login popup that fills the screen below the status bar and offers several ways to sign
 * in: phone plus verification code through the Retrofit service, a WeChat authorization request,
 * and links to the registration and password-reset screens. init inflates the layout, sizes the
 * views and wires every click listener. The popup, context and input fields it stores are then
 * shared with login and the two Handler-based paths. A successful login saves flags and ids
 * through UrlVO.saveShareData and dismisses the popup. The dismiss listener then calls onResume on
 * the optional fragment, and the context passed in must be an Activity because window attributes
 * are read through a cast.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.model.Bean.LoginBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.ui.register_and_login.RegisterActivity;
import com.drarovan.kuriosity.ui.register_and_login.VerificationActivity;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.urlget.UrLClient;
import com.drarovan.kuriosity.util.Constant;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginPopWindow {
    /**
     * Retrofit proxy created once, when this object is constructed; login calls its login
     * endpoint.
     */
    KuriosityService kuriosityService
            = RetrofitHelper.retrofit()
            .create(KuriosityService.class);

    private Context mycontext;	//上下文
    private EditText login_phoneTxt;
    private EditText login_tokenTxt;
    /**
     * Set only by the three-argument showLoginPopwindow; when non-null, its onResume runs after
     * any dismissal and after a successful third-party login, so the host screen can refresh.
     */
    public Fragment fragment;

    /**
     * Replaced inside each quickLogin or thirdLogin thread and read later on the main thread by
     * the matching Handler through getInput, so a handler reads whichever client was assigned
     * last.
     */
    private UrLClient urlclient;
    private Json jsonGet=new Json();

    /**
     * Kept so the login callback and both handlers can dismiss the same window that init created.
     */
    private PopupWindow popupWindow;
    private TextView phone_select_tv;

    private IWXAPI api;

    /**
     * Opens the popup without a fragment, so dismissal notifies no host fragment.
     */
    public void showLoginPopwindow(Context context, View parentview){
        init(context,parentview);
    }

    /**
     * Stores the fragment first so the dismiss listener and the third-party login handler can call
     * its onResume.
     */
    public void showLoginPopwindow(Context context, View parentview,Fragment f){
        this.fragment=f;
        init(context,parentview);
    }

    private void init(Context context,final View parentview){
        mycontext=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.loginpopwindow, null);
        // The height is the screen height minus the status bar height, and the window is shown at
        // a y offset equal to the bar height, so it fills exactly the area below the bar. For
        // example, a 1920 px screen with a 72 px bar gives a 1848 px window starting at y = 72.
        final PopupWindow window = new PopupWindow(view,LayoutParams.FILL_PARENT,StaticData.getScreenHeight(context)-StaticData.getStatusBarHeight(context));
        popupWindow = window;
        // Focusable so the EditTexts can receive keyboard input and the back key can close the
        // window.
        window.setFocusable(true);
        // 必须要给调用这个方法
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        // 为了点击PopWindow外面区域事件
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);

        window.showAtLocation(parentview, Gravity.TOP,0, StaticData.getStatusBarHeight(context));
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        ((Activity)context).getWindow().setAttributes(params);

        SimpleDraweeView loginimg=(SimpleDraweeView) view.findViewById(R.id.loginimg);
        loginimg.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837744"));
        Button loginclosebtn=(Button) view.findViewById(R.id.loginclosebtn);
        StaticData.buttonnowscale(loginclosebtn, 120, 80);

        ImageView login_phoneicon=(ImageView) view.findViewById(R.id.login_phoneicon);
        ImageView phone_slelect_img=(ImageView)view.findViewById(R.id.phone_slelect_img);
        StaticData.imageviewnowscale(phone_slelect_img, 16, 8);
        phone_select_tv=(TextView)view.findViewById(R.id.phone_select_tv);
        login_phoneTxt=(EditText) view.findViewById(R.id.login_phoneTxt);
        ImageView login_tokenicon=(ImageView) view.findViewById(R.id.login_tokenicon);
        login_tokenTxt=(EditText)view.findViewById(R.id.login_tokenTxt);
        SimpleDraweeView loginlogoimg=(SimpleDraweeView) view.findViewById(R.id.loginlogoimg);
        Button  login_Btn=(Button) view.findViewById(R.id.login_Btn);
        Button login_weixin_Btn=(Button) view.findViewById(R.id.login_weixin_Btn);
        loginlogoimg.setImageURI(Uri.parse("res://com.drarovan.kuriosity/2130837729"));
        Button register_btn=(Button)view.findViewById(R.id.register_btn);
        Button set_password_btn=(Button)view.findViewById(R.id.set_password_btn);


        StaticData.imageviewnowscale(login_phoneicon, 30, 34);
        StaticData.imageviewnowscale(login_tokenicon, 30, 34);
        StaticData.imageviewnowscale(loginlogoimg, 430, 108);
        StaticData.buttonnowscale(login_weixin_Btn, 100, 100);
        // Tapping the country-code label opens PhoneNumberPoupWindow on the same parent, which
        // writes the chosen prefix back into this TextView.
        phone_select_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneNumberPoupWindow phoneNumberPoupWindow=new PhoneNumberPoupWindow();
                phoneNumberPoupWindow.showPoupWindow(mycontext, parentview, (TextView)v);
            }
        });

        login_Btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(android.view.View view) {

                // Both inputs are trimmed before checking, so whitespace-only input counts as
                // empty.
                String phone=login_phoneTxt.getText().toString().trim();
                String token=login_tokenTxt.getText().toString().trim();
                // Checks run in order: the phone format first, then a non-empty code, and a
                // request is made only when both pass. The prefix shown in phone_select_tv is not
                // sent.
                if(!StaticData.isMobileNO(phone)){
                    Toast.makeText(mycontext, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                }
                else if(token.length()==0){
                    Toast.makeText(mycontext, "请输入验证码", Toast.LENGTH_SHORT).show();
                }
                else {
                    // The trimmed verification code is passed as login's pwd argument.
                    login(phone, token);
                }
            }
        });
        register_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Registration and password reset each start an activity with a style extra, 1 and
                // 2 respectively, and then close this popup.
                Intent intent=new Intent(mycontext, RegisterActivity.class);
                intent.putExtra("style", 1);
                mycontext.startActivity(intent);
                popupWindow.dismiss();
            }
        });
        set_password_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mycontext, VerificationActivity.class);
                intent.putExtra("style", 2);
                mycontext.startActivity(intent);
                popupWindow.dismiss();

            }
        });

        loginclosebtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                window.dismiss();

            }
        });

        // Runs for every dismissal here, including the close button, the WeChat hand-off and a
        // successful login.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss()
            {
                WindowManager.LayoutParams params = ((Activity)mycontext).getWindow().getAttributes();
                ((Activity)mycontext).getWindow().setAttributes(params);
                if(fragment!=null){
                    fragment.onResume();
                }
            }
        });

        //微信登录
        api = WXAPIFactory.createWXAPI(mycontext, "YOUR_WECHAT_APP_ID", true);

        login_weixin_Btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The install check comes before the API-support check, so each gets its own
                // message; only when both pass is the app registered and the request sent.
                if(!api.isWXAppInstalled()) {
                    Toast.makeText(mycontext, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                }
                else{
                    if(!api.isWXAppSupportAPI()){
                        Toast.makeText(mycontext, "请先更新微信应用", Toast.LENGTH_SHORT).show();
                    }
                    else{
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        final SendAuth.Req req = new SendAuth.Req();
                        // The snsapi_userinfo scope asks for access to the user's profile. The SDK
                        // delivers the authorization response outside this class, so this popup
                        // only sets Constant.weixintype to 1 and closes.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                        Constant.weixintype=1;
                        window.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Subscribes on the io scheduler and delivers the LoginBean on the main thread, which onNext
     * needs because it shows Toasts and dismisses the popup.
     */
    void login(String phone, String pwd){
        kuriosityService.login(phone,pwd)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(LoginBean loginBean) {
                        // On success, the login flag, phone and user id are saved and the user id
                        // becomes the JPush alias, so pushes can be addressed to this user; the
                        // popup is dismissed last.
                        if(loginBean.isSuccess()){
                            Toast.makeText(mycontext, "登录成功", Toast.LENGTH_SHORT).show();
                            UrlVO.saveShareData("islogin", "true", mycontext);
                            // The numeric id becomes a String by concatenating it with an empty
                            // string.
                            JPushInterface.setAlias(mycontext, loginBean.getId() + "", new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {

                                }
                            });
                            UrlVO.saveShareData("phone", loginBean.getPhone(), mycontext);
                            UrlVO.saveShareData("userId", loginBean.getId() + "", mycontext);
                            popupWindow.dismiss();

                        }else {
                            // Error code 1001 means the account does not exist; every other
                            // failure code is shown as a wrong password.
                            if(loginBean.getErr_code() == 1001){
                                Toast.makeText(mycontext, "帐号不存在", Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(mycontext, "密码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

    }

    /**
     * Posts phone, token and code as form fields to url on a background thread through UrLClient.
     * It then hands control to quickLoginHandler on the main thread, which reads the response from
     * the shared urlclient.
     */
    private void quickLogin(final String url,final Context context,final String phone,final String token,final String code){
        new Thread(){
            public void run(){
                NameValuePair pair;
                // A message from the handler's pool starts with what at 0, and the catch also sets
                // 0, so the handler's case 0 runs whether or not the post threw.
                Message msg = quickLoginHandler.obtainMessage();
                try {
                    urlclient=new UrLClient();
                    List<NameValuePair> list=new ArrayList<>();
                    pair=new BasicNameValuePair("phone", phone);
                    list.add(pair);
                    pair=new BasicNameValuePair("token", token);
                    list.add(pair);
                    pair=new BasicNameValuePair("code", code);
                    list.add(pair);
                    urlclient.postFormCookiesData(url, list, context);
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what=0;
                }
                // Sent after the try, so the main thread gets a message even when the post fails.
                quickLoginHandler.sendMessage(msg);
            }
        }.start();
    }

    Handler quickLoginHandler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // Reads the body held by urlclient; a null or empty body shows nothing to the
                    // user.
                    String httpstr=urlclient.getInput();
                    if(!(httpstr==null||httpstr.equals(""))){
                        boolean success=jsonGet.getReturnBoolean(httpstr, "success");
                        if(success){
                            Toast.makeText(mycontext, "登录成功", Toast.LENGTH_SHORT).show();
                            UrlVO.saveShareData("islogin", "true", mycontext);
                            String phone = login_phoneTxt.getText().toString().trim();
                            popupWindow.dismiss();
                        }
                        else{
                            // Only error code 1003, a wrong verification code, produces a Toast;
                            // other codes show nothing.
                            int errcode=jsonGet.getReturnInt(httpstr, "err_code");
                            if(errcode==1003){
                                Toast.makeText(mycontext, "验证码错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * Posts an external account's openid, name and type, plus platform 2 for Android, to
     * UrlVO.thirdLogin_Url on a background thread; handler finishes the login on the main thread.
     */
    private void thirdLogin(final String openId,final String openname,final int type){

        new Thread(){

            public void run(){
                BasicNameValuePair pair;
                Message msg = handler.obtainMessage();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                pair=new BasicNameValuePair("openid",openId);
                params.add(pair);
                pair=new BasicNameValuePair("openname",openname);
                params.add(pair);
                pair=new BasicNameValuePair("type",type+"");
                params.add(pair);
                pair=new BasicNameValuePair("platform","2");//机型 2：android
                params.add(pair);
                try {
                    urlclient=new UrLClient();
                    urlclient.postFormCookiesData(UrlVO.thirdLogin_Url,params, mycontext);
                    // The type travels in arg1 so the handler can store it as Constant.loginStyle.
                    msg.arg1 = type;
                    msg.what = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent even when the post threw; in that case arg1 keeps its pooled default of 0.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Finishes thirdLogin. If the JSON has a true success flag, it saves the login flag, records
     * the type from arg1, refreshes the fragment and closes the popup; otherwise it shows a
     * failure Toast.
     */
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg){
            switch (msg.what) {
                case 0:
                    String httpstr=urlclient.getInput();
                    if(httpstr!=null){
                        if(jsonGet.getReturnBoolean(httpstr, "success")){
                            UrlVO.saveShareData("islogin", "true", mycontext);
                            Constant.loginStyle=msg.arg1;
                            fragment.onResume();
                            popupWindow.dismiss();
                        }
                        else{
                            Toast.makeText(mycontext, "失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        };
    };
}

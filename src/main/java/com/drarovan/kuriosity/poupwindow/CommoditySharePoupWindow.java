/*
 * Builds a bottom share sheet for a product and sends its link, title, description and image to
 * WeChat chat, WeChat Moments, Weibo or QQ, or copies the link to the clipboard.
 * showSharePoupWindow inflates and shows the sheet, dims the host Activity, and fills the header
 * from rule_title and the stored login state. It then wires one click listener per target. The
 * WeChat and Weibo listeners download the image on a new thread through getImage and readStream,
 * then post the SDK send call back to the main thread; bmpToByteArray turns the WeChat thumbnail
 * into PNG bytes. Every target dismisses the sheet, and its dismiss listener restores full
 * opacity.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.ui.Personal.BindPhoneActivity;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 商品分享弹窗
 */
public class CommoditySharePoupWindow {
    /**
     * WeChat SDK handle, recreated and registered on every showSharePoupWindow call and read later
     * by both WeChat click listeners and their posted send tasks.
     */
    private IWXAPI api;
    private Context mycontext;
    /**
     * QQ SDK instance, created lazily on the first call and reused by later calls on the same
     * object.
     */
    private Tencent tencent;
    /**
     * Holds the most recently shown sheet; the login and bind-phone spans dismiss through this
     * field, so a second show on the same object makes them close the newer sheet.
     */
    private PopupWindow myWindow;
    /**
     * Weibo SDK handle, recreated and registered on every call and used from the posted send task.
     */
    private IWeiboShareAPI mWeiboShareAPI;
    /**
     * Receives QQ share results; kept in a field so it outlives the click listener that passes it
     * to shareToQQ.
     */
    private IUiListener  qqShareListener;
    SpannableString spannableString;
    /**
     * context must be an Activity, since it is cast to one for dimming, restoring and sharing, and
     * rule_title must be non-null because equals is called on it. Each call builds a new sheet
     * with new listeners that capture title, describe, imgurl and url as final values.
     */
    public void showSharePoupWindow(Context context,final View parentview, final String  title,
                                    final String describe, final String imgurl, final String url, String rule_title,
                                    String rule_desc){
        this.mycontext = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.commodity_share_poupwindow, null);
        // Full width and content height, so the sheet spans the bottom edge of the screen.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        myWindow = window;
        // Being focusable with a background drawable set lets a tap outside the sheet or the back
        // key close it, which also runs the dismiss listener below.
        window.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xffffffff);
        window.setBackgroundDrawable(dw);
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        window.showAtLocation(parentview, Gravity.BOTTOM, 0, 0);
        // Dims the whole Activity window to half opacity behind the sheet; the dismiss listener at
        // the end sets alpha back to 1.
        WindowManager.LayoutParams params = ((Activity)context).getWindow().getAttributes();
        params.alpha=0.5f;
        ((Activity)context).getWindow().setAttributes(params);

        TextView title_tv = (TextView)view.findViewById(R.id.title_tv);
        final TextView desc_tv = (TextView)view.findViewById(R.id.desc_tv);

        // The literal rule_title "分享" shows only that word and hides desc_tv. Any other value is
        // treated as an amount with "元" appended, e.g. "5" becomes "5元", and is shown only to a
        // logged-in user with a phone.
        if(rule_title.equals("分享")){
            title_tv.setText(rule_title);
            desc_tv.setVisibility(View.GONE);
        }else{
            String s = rule_title + "元";
            desc_tv.setVisibility(View.VISIBLE);
            // Only the exact stored string "false" counts as logged out. The header then becomes a
            // link whose first five characters, "手机号登录", open the login popup and close this
            // sheet.
            if (UrlVO.getShareData("islogin",mycontext).equals("false")) {
                spannableString = new SpannableString("手机号登录后，");
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        LoginPopWindow loginpop = new LoginPopWindow();
                        loginpop.showLoginPopwindow(mycontext, parentview);
                        myWindow.dismiss();
                    }
                },0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Colors the same five characters, 0 to 5, that the ClickableSpan covers.
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title_tv.setText(spannableString);
                // Without LinkMovementMethod, the TextView would not pass taps on to the
                // ClickableSpan.
                title_tv.setMovementMethod(LinkMovementMethod.getInstance());
            }else if(UrlVO.getShareData("phone",mycontext).equals("false")){
                spannableString = new SpannableString("绑定手机号后，");
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mycontext,BindPhoneActivity.class);
                        mycontext.startActivity(intent);
                        myWindow.dismiss();
                    }
                },0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.BLACK),
                        0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title_tv.setText(spannableString);
                title_tv.setMovementMethod(LinkMovementMethod.getInstance());
            }else{
                // Logged in with a phone: plain amount text such as "5元", with no link.
                title_tv.setText(s);
            }
        }

        LinearLayout wechat_layout = (LinearLayout)view.findViewById(R.id.wechat_layout);
        ImageView wechat_img = (ImageView)view.findViewById(R.id.wechat_img);
        LinearLayout friends_layout = (LinearLayout)view.findViewById(R.id.friends_layout);
        ImageView friends_img = (ImageView)view.findViewById(R.id.friends_img);
        LinearLayout microblog_layout = (LinearLayout)view.findViewById(R.id.microblog_layout);
        ImageView microblog_img = (ImageView)view.findViewById(R.id.microblog_img);
        LinearLayout qq_layout = (LinearLayout)view.findViewById(R.id.qq_layout);
        ImageView qq_img = (ImageView)view.findViewById(R.id.qq_img);
        LinearLayout link_layout = (LinearLayout)view.findViewById(R.id.link_layout);
        ImageView link_img = (ImageView)view.findViewById(R.id.link_img);


        // All five target icons are scaled by StaticData with the same 84 by 84 values.
        StaticData.imageviewnowscale(wechat_img,84,84);
        StaticData.imageviewnowscale(friends_img,84,84);
        StaticData.imageviewnowscale(microblog_img,84,84);
        StaticData.imageviewnowscale(qq_img,84,84);
        StaticData.imageviewnowscale(link_img,84,84);

        // Created before the listeners so both WeChat handlers can check for the installed client
        // at click time.
        api = WXAPIFactory.createWXAPI(mycontext, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");

        wechat_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat client installed, the handler only shows a toast and closes
                // the sheet.
                boolean isInstalledWX = api.isWXAppInstalled();
                if(!isInstalledWX){
                    Toast.makeText(mycontext,"没有安装微信客户端,请去安装",Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }else {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;   // 设置分享的链接
                    final WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
                    // Chat shares get a "_Kuriosity" suffix on the title; the Moments listener
                    // below sends the title unchanged.
                    message.title = title+"_Kuriosity";  // 设置分享内容的标题
                    message.description = describe;   // 设置分享内容的描述
                    // The download runs off the main thread because getImage does blocking network
                    // I/O; message is final so that the thread can fill in thumbData.
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        // 设置分享图片
                        Bitmap bitmap = getImage(imgurl);
                    // A null bitmap (non-200 response, empty body or undecodable data) still sends
                    // the share, just without a thumbnail.
                    if (bitmap != null) {
                        // Shrinks the image to 50 by 50 before encoding. The full bitmap is
                        // recycled right after, and the thumbnail is recycled inside
                        // bmpToByteArray because needRecycle is true.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,50,50,true);
                        bitmap.recycle();
                        message.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
                    }
                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is the type plus the current millis, e.g. "webpage12345".
                    req.transaction = buildTransaction("webpage");
                    req.message = message;
                    req.scene = SendMessageToWX.Req.WXSceneSession;   // 设置为好友场景
                    // The request is built on the worker thread but handed to the SDK on the main
                    // thread through the Tencent SDK's main handler.
                    ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            api.sendReq(req);
                        }
                    });

                } catch (IOException e) {
                    // Download or encoding failures are only printed; no send task is posted in
                    // that case.
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
                    }
                    }).start();
                    // Runs right away, so the sheet closes while the share is prepared in the background.
                    window.dismiss();
                }
            }
        });

        // Same flow as the chat listener, but it targets Moments through WXSceneTimeline and keeps
        // the title without a suffix.
        friends_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalledWX = api.isWXAppInstalled();
                if(!isInstalledWX){
                    Toast.makeText(mycontext,"没有安装微信客户端,请去安装",Toast.LENGTH_SHORT).show();
                    window.dismiss();
                }else {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;   // 设置分享的链接
                    final WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
                    message.title = title;  // 设置分享内容的标题
                    message.description = describe;   // 设置分享内容的描述
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        // 设置分享图片
                        Bitmap bitmap = getImage(imgurl);
                        if (bitmap != null) {
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap,50,50,true);
                            bitmap.recycle();
                            message.thumbData = bmpToByteArray(thumbBmp, true);  // 设置缩略图
                        }
                        final SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = message;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;   // 设置为朋友圈场景
                        ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            api.sendReq(req);
                        }
                    });

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                    }).start();
                    window.dismiss();
                }
            }
        });

        // Created and registered once per call, before the Weibo listener that checks for the
        // client and sends through it.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mycontext, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        microblog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The outer try covers the install check and the thread start; errors inside the
                // thread are caught separately there.
                try {
                    boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
                    if(!isInstalledWeibo){
                        Toast.makeText(mycontext,"没有安装微博客户端,请去安装",Toast.LENGTH_SHORT).show();
                        window.dismiss();
                        return;
                    }
                    new Thread(new Runnable() {
                    @Override
                    public void run() {
                    try {
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    TextObject textObject = new TextObject();
                    // Weibo gets one text line: title "Tea" and url "u" give "#Kuriosity# Tea u".
                    String textContent = "#Kuriosity# " + title + " " + url;
                    textObject.text = textContent;

                    ImageObject imageObject = new ImageObject();
                    Bitmap bitmap = getImage(imgurl);
                    // The image is attached only when decoding succeeded; otherwise the post is
                    // text only.
                    if (bitmap != null) {
                        imageObject.setImageObject(bitmap);
                        bitmap.recycle();
                        weiboMessage.imageObject = imageObject;
                    }
                    weiboMessage.textObject = textObject;

                    final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // Weibo's transaction id is the bare current millis, unlike the prefixed form
                    // from buildTransaction.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    ThreadManager.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // mycontext is cast to Activity because the Weibo send call takes an
                            // Activity.
                            mWeiboShareAPI.sendRequest((Activity) mycontext, request);
                        }
                    });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs right after the worker thread starts, without waiting for the send. The
                // not-installed branch has already dismissed the sheet and returned.
                window.dismiss();
            }
        });

        // The null check means the QQ instance is built only once per object.
        if(tencent == null){
           tencent = Tencent.createInstance("YOUR_QQ_APP_ID",mycontext);
        }

        // Each callback shows a toast with the outcome and calls dismiss on the sheet again.
        qqShareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(mycontext, "分享成功", Toast.LENGTH_LONG).show();
                window.dismiss();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(mycontext, "分享失败" + uiError, Toast.LENGTH_LONG).show();
                window.dismiss();
            }

            @Override
            public void onCancel() {
                Toast.makeText(mycontext, "分享取消", Toast.LENGTH_LONG).show();
                window.dismiss();
            }
        };

        qq_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QQ receives the image as its URL in the bundle, so unlike WeChat and Weibo,
                // nothing is downloaded here.
                final Bundle params = new Bundle();
                params.putString("title", title+"_Kuriosity");// 标题
                params.putString("summary", describe);// 摘要
                params.putString("targetUrl", url);// 内容地址
                params.putString("imageUrl", imgurl);
                // shareToQQ is posted to the main thread, with the Activity and qqShareListener to
                // report the result.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (null != tencent) {
                            tencent.shareToQQ((Activity)mycontext, params, qqShareListener);
                        }
                    }
                });
                window.dismiss();
            }
        });

        link_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies url as plain text labelled "链接", then confirms with a toast.
                ClipboardManager c = (ClipboardManager) mycontext.getSystemService(mycontext.CLIPBOARD_SERVICE);
                //创建一个新的文本clip对象
                ClipData clip = ClipData.newPlainText("链接", url);
                //把clip对象放在剪贴板中
                c.setPrimaryClip(clip);
                Toast.makeText(mycontext,"成功复制链接" , Toast.LENGTH_LONG).show();
                window.dismiss();
            }
        });

        // Runs on every close path (a target, an outside tap or the back key) and restores the
        // Activity window to full opacity.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params=((Activity)mycontext).getWindow().getAttributes();
                params.alpha=1f;
                ((Activity)mycontext).getWindow().setAttributes(params);
            }
        });
    }

    /**
     * A null type yields just the millis; any other type is prefixed, e.g. "webpage" at millis
     * 12345 gives "webpage12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     *
     * description: 解析网络图片
     */
    public  Bitmap getImage(String path) throws Exception {
        // 允许在当前线程中访问网络
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        // Sets a permit-all policy on the calling thread, so network access on that thread does
        // not trip StrictMode.
        StrictMode.setThreadPolicy(policy);

        URL url = new URL(path);

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();

        // The 10 second read and connect timeouts bound how long a share thread waits for the
        // image.
        conn.setReadTimeout(10000);
        conn.setConnectTimeout(10000);
        conn.setRequestMethod("GET");
        InputStream is = null;

        // Only HTTP 200 yields a stream; any other code leaves is null, and the method returns
        // null.
        if (conn.getResponseCode() == 200) {
            is = conn.getInputStream();
        }

        byte[] data = null;
        Bitmap bitmap = null;
        if (is != null) {
            try {
                data = readStream(is);
                // An empty body is skipped; decodeByteArray itself returns null for bytes it
                // cannot decode.
                if((data != null)&&(data.length != 0))
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception e) {
                // Read or decode errors are printed and lead to a null result, while errors from
                // opening the connection propagate to the caller.
                e.printStackTrace();
                is.close();
            }
        }
        return bitmap;
    }

    /**
     *
     * description: 从inStream中读取数据
     */
    public static byte[] readStream(InputStream inStream) throws Exception {

        // Copies the stream in 1024-byte chunks until read returns -1, e.g. 2500 bytes arrive as
        // 1024, 1024 and 452.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = -1;
        while ((len = inStream.read(buffer)) != -1) {
            outStream.write(buffer, 0, len);
        }
        outStream.close();
        // Both streams are closed here, so the caller's stream cannot be read again.
        inStream.close();
        return outStream.toByteArray();
    }

    // 图片的类型转换
    public byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes as PNG, a lossless format that ignores the quality value of 100.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // With needRecycle set, the bitmap is unusable after this call; the WeChat listeners pass
        // true for their thumbnail.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}

/*
 * Shows the user's invitation screen. After binding views, it sets up the title bar and layout,
 * then fetches the invitation data once from the network on an IO thread. When the data arrives on
 * the main thread, it is stored in mInvitationBean; the QR code, code, description, background and
 * record list are filled in, and only then are the share and copy-link click handlers attached.
 * Which top section is visible depends on stored login and phone flags read before the fetch. The
 * QR code is built locally from the invitation URL with ZXing and converted pixel by pixel into a
 * bitmap. The explain button and every share handler read mInvitationBean, so they depend on the
 * fetch having delivered a result.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.InvitationBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.LoginPopWindow;
import com.drarovan.kuriosity.ui.adapter.InvitationAdapter;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;
import com.drarovan.kuriosity.widgets.MyListView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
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
import java.util.Hashtable;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class InvitationActivity extends BaseActivity {

    @BindView(R.id.activity_invitation)
    LinearLayout activityInvitation;
    @BindView(R.id.common_back_btn)
    Button commonBackBtn;
    @BindView(R.id.common_title_tv)
    TextView commonTitleTv;
    @BindView(R.id.common_right_btn)
    TextView commonRightBtn;
    @BindView(R.id.code_layout)
    RelativeLayout codeLayout;
    @BindView(R.id.background_img)
    SimpleDraweeView backgroundImg;
    @BindView(R.id.code_img)
    ImageView codeImg;
    @BindView(R.id.code_tv)
    TextView codeTv;
    @BindView(R.id.wechat_img)
    ImageView wechatImg;
    @BindView(R.id.wechat_layout)
    LinearLayout wechatLayout;
    @BindView(R.id.friends_img)
    ImageView friendsImg;
    @BindView(R.id.friends_layout)
    LinearLayout friendsLayout;
    @BindView(R.id.weibo_img)
    ImageView weiboImg;
    @BindView(R.id.weibo_layout)
    LinearLayout weiboLayout;
    @BindView(R.id.qq_img)
    ImageView qqImg;
    @BindView(R.id.qq_layout)
    LinearLayout qqLayout;
    @BindView(R.id.link_img)
    ImageView linkImg;
    @BindView(R.id.link_layout)
    LinearLayout linkLayout;
    @BindView(R.id.invitation_btn)
    Button invitationBtn;
    @BindView(R.id.invitation_layout)
    LinearLayout invitationLayout;
    @BindView(R.id.more_btn)
    Button moreBtn;
    @BindView(R.id.invitation_information_layout)
    LinearLayout invitationInformationLayout;
    @BindView(R.id.desc_tv)
    TextView descTv;
    @BindView(R.id.invitation_listview)
    MyListView invitationListview;
    @BindView(R.id.record_layout)
    LinearLayout recordLayout;


    /**
     * Service proxy built once per activity instance; getInvitationAndCode uses it for the single
     * request this screen makes.
     */
    private KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
    private IWeiboShareAPI mWeiboShareAPI;
    private Tencent tencent;
    private IUiListener qqShareListener;
    private IWXAPI api;
    /**
     * Share link copied from mInvitationBean in share(); the WeChat, Weibo, QQ and copy-link
     * handlers all read this field when clicked.
     */
    String url;
    /**
     * Stays null until onNext delivers the response; the explain button checks for null, while the
     * share handlers are only attached after it is set.
     */
    InvitationBean mInvitationBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        // Binding must run before initTitle and initUI, which set text and listeners on the
        // injected view fields.
        ButterKnife.bind(this);
        initTitle();
        initUI();
        // Started last so the views it fills are already scaled and configured; its result arrives
        // later, asynchronously.
        getInvitationAndCode();
    }


    void initTitle() {
        //返回
        StaticData.buttonnowscale(commonBackBtn, 110, 88);
        commonBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        commonTitleTv.setText("邀请好友");
        commonRightBtn.setText("说明");
        commonRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data not loaded yet
                if (mInvitationBean == null) {
                    return;
                }
                // Hands the rules text to InvitationDescActivity under the key "desc", which that
                // screen reads in onCreate.
                Intent intent = new Intent(InvitationActivity.this, InvitationDescActivity.class);
                intent.putExtra("desc", mInvitationBean.getRules());
                startActivity(intent);
            }
        });
    }


    void initUI() {

        // Three cases come from stored flags compared to the string "true". Logged in with a bound
        // phone shows the invitation information. Logged in without a phone shows the invite
        // button, which leads to phone binding. Not logged in shows the same button, but it opens
        // the login popup instead.
        if (UrlVO.getShareData("islogin", InvitationActivity.this).equals("true")) {
            if (UrlVO.getShareData("isPhone", InvitationActivity.this).equals("true")) {
                invitationLayout.setVisibility(View.GONE);
                invitationInformationLayout.setVisibility(View.VISIBLE);
            } else {
                invitationLayout.setVisibility(View.VISIBLE);
                invitationInformationLayout.setVisibility(View.GONE);

                invitationBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InvitationActivity.this, BindPhoneActivity.class);
                        startActivity(intent);
                    }
                });

            }
        } else {
            invitationLayout.setVisibility(View.VISIBLE);
            invitationInformationLayout.setVisibility(View.GONE);

            invitationBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginPopWindow loginpop = new LoginPopWindow();
                    loginpop.showLoginPopwindow(InvitationActivity.this, v);
                }
            });
        }

        // Width and height pairs are passed to StaticData helpers; the code area and its
        // background image both get 750 by 542 so they stay the same size.
        StaticData.relativeLayoutnowscale(codeLayout, 750, 542);
        StaticData.imageviewnowscale(backgroundImg, 750, 542);
        StaticData.buttonnowscale(invitationBtn, 580, 80);

        StaticData.imageviewnowscale(wechatImg, 48, 44);
        StaticData.imageviewnowscale(friendsImg, 48, 44);
        StaticData.imageviewnowscale(qqImg, 48, 44);
        StaticData.imageviewnowscale(weiboImg, 48, 44);
        StaticData.imageviewnowscale(linkImg, 48, 44);

        StaticData.buttonnowscale(moreBtn, 400, 80);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvitationActivity.this, InvitationRecordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Encodes content as a 500 by 500 QR code with UTF-8 as the character set; returns null if
     * encoding throws WriterException, in which case setData passes null to the image view.
     */
    private Bitmap generateQRCode(String content) {
        Bitmap bitmap = null;
        try {
            QRCodeWriter writer = new QRCodeWriter();
            Hashtable hints = new Hashtable();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, 500, 500, hints);
            bitmap = bitMatrix2Bitmap(matrix);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Turns each set module into a black pixel and each clear one into white, filling a row-major
     * array that setPixels reads with a stride of w.
     */
    private Bitmap bitMatrix2Bitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] rawData = new int[w * h];
        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int color = Color.WHITE;
                if (matrix.get(i, j)) {
                    color = Color.BLACK;
                }
                // i is the column and j the row, so the index is i + j*w; with w = 500, the point
                // at column 3, row 2 goes to index 3 + 1000 = 1003.
                rawData[i + (j * w)] = color;
            }
        }
        // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for pure
        // black and white.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(rawData, 0, w, 0, 0, w, h);
        return bitmap;
    }


    private void getInvitationAndCode() {
        // Network work runs on the IO scheduler and results are delivered on the main thread,
        // since onNext touches views.
        kuriosityService.getInvitationAndCode()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InvitationBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // When the request fails, mInvitationBean stays null, so the content is not
                    // filled and the share handlers are never attached.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(InvitationBean invitationBean) {
                        mInvitationBean = invitationBean;
                        // setData runs before share(); both read mInvitationBean, which is
                        // assigned just above.
                        setData();
                        share();
                    }
                });
    }


    void setData() {
        // The QR code encodes the same URL that share() later uses as the share link.
        codeImg.setImageBitmap(generateQRCode(mInvitationBean.getUrl()));
        codeTv.setText(mInvitationBean.getCode());
        descTv.setText(mInvitationBean.getDesc());
        // The image path from the response is appended to the UrlVO.IMG prefix to form the full
        // address.
        backgroundImg.setImageURI(Uri.parse(UrlVO.IMG+mInvitationBean.getImg()));
        // The record count decides the list area: 0 hides it, 1 to 5 shows it without the more
        // button, and above 5 (say 6) shows it with the more button that opens
        // InvitationRecordActivity.
        if (mInvitationBean.getRecords_count() == 0) {
            recordLayout.setVisibility(View.GONE);
        } else {
            if (mInvitationBean.getRecords_count() > 5) {
                recordLayout.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.VISIBLE);
            } else {
                recordLayout.setVisibility(View.VISIBLE);
                moreBtn.setVisibility(View.GONE);
            }
        }
        // The adapter gets the records list even when the count is 0 and the layout is hidden.
        InvitationAdapter invitationAdapter = new InvitationAdapter(this, mInvitationBean.getRecords());
        invitationListview.setAdapter(invitationAdapter);
    }


    /**
     * 分享
     */
    void share() {
        // The URL is cached in the field so every handler below shares one value.
        url = mInvitationBean.getUrl();
        /**
         * 微信分享
         */
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Registration happens each time share() runs, which is once per successful response.
        api.registerApp("YOUR_WECHAT_APP_ID");
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without the WeChat client installed, only a toast is shown and nothing is sent.
                boolean isInstalledWX = api.isWXAppInstalled();
                if (!isInstalledWX) {
                    Toast.makeText(InvitationActivity.this, "没有安装微信客户端,请去安装", Toast.LENGTH_SHORT).show();
                } else {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;
                    WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
                    message.title = mInvitationBean.getShare_name();
                    message.description = mInvitationBean.getShare_desc();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
                    // A 50 by 50 copy is made for the message thumbnail and the full-size decoded
                    // bitmap is recycled; the scaled copy is recycled inside bmpToByteArray after
                    // it is compressed.
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                    bitmap.recycle();
                    message.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is "webpage" followed by the current milliseconds, for
                    // example "webpage123" at 123 ms.
                    req.transaction = buildTransaction("webpage");
                    req.message = message;
                    // WXSceneSession sends to a single chat; the friends handler below differs
                    // only in the scene it uses.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }

            }
        });
        friendsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalledWX = api.isWXAppInstalled();
                if (!isInstalledWX) {
                    Toast.makeText(InvitationActivity.this, "没有安装微信客户端,请去安装", Toast.LENGTH_SHORT).show();
                } else {
                    WXWebpageObject wxWebpageObject = new WXWebpageObject();
                    wxWebpageObject.webpageUrl = url;
                    WXMediaMessage message = new WXMediaMessage(wxWebpageObject);
                    message.title = mInvitationBean.getShare_name();
                    message.description = mInvitationBean.getShare_desc();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
                    bitmap.recycle();
                    message.thumbData = bmpToByteArray(thumbBmp, true);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = message;
                    // The timeline scene posts to the WeChat moments feed instead of a chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
            }
        });
        /**
         * 微博分享
         */
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        weiboLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();
                if (!isInstalledWeibo) {
                    Toast.makeText(InvitationActivity.this, "没有安装微博客户端,请安装", Toast.LENGTH_SHORT).show();
                } else {
                    TextObject textObject = new TextObject();
                    // The Weibo text is the tag, the share name and the link, separated by spaces.
                    textObject.text = "#Kuriosity# " + mInvitationBean.getShare_name() + " " + url;
                    ImageObject imageObject = new ImageObject();
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo_share);
                    imageObject.setImageObject(bitmap);
                    bitmap.recycle();
                    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                    weiboMessage.textObject = textObject;
                    weiboMessage.imageObject = imageObject;
                    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                    // The current time in milliseconds serves as the request's transaction id.
                    request.transaction = String.valueOf(System.currentTimeMillis());
                    request.multiMessage = weiboMessage;
                    mWeiboShareAPI.sendRequest(InvitationActivity.this, request);
                }

            }
        });
        /**
         * QQ分享
         */
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        // The listener reports the result of the QQ share with a toast for success, error
        // (including the UiError text) and cancel.
        qqShareListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Toast.makeText(InvitationActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(InvitationActivity.this, "分享失败" + uiError, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(InvitationActivity.this, "分享取消", Toast.LENGTH_LONG).show();
            }
        };
        qqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Bundle params = new Bundle();
                params.putString("title", mInvitationBean.getShare_name());
                params.putString("summary", mInvitationBean.getShare_desc());
                params.putString("targetUrl", url);
                // QQ gets a fixed logo URL on the host rather than the local logo_share bitmap
                // used for WeChat and Weibo.
                params.putString("imageUrl", UrlVO.Host_Url + "static/wap/img/logo.png");
                // The share call is posted to the Tencent SDK's main-thread handler, and the null
                // check guards the instance inside the posted task.
                ThreadManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (tencent != null) {
                            tencent.shareToQQ(InvitationActivity.this, params, qqShareListener);
                        }
                    }
                });
            }
        });

        /**
         * 复制链接
         */
        linkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the invitation URL to the system clipboard as plain text and confirms
                // with a toast.
                c.setPrimaryClip(ClipData.newPlainText("链接", url));
                Toast.makeText(InvitationActivity.this, "成功复制链接", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * The ternary covers the concatenation, so a null type yields only the milliseconds and any
     * other type yields the type followed by the milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * Compresses the bitmap as PNG into memory and returns the bytes; with needRecycle true the
     * bitmap is recycled after compression, so callers must not use it afterwards.
     */
    public byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        // Reading the bytes after recycling works because compress already wrote them into the
        // stream.
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the catch only logs.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}

/*
 * Shows the signed-in user's profile and sends each row to the screen or popup that edits it.
 * onCreate finds and wires the views, and onResume calls getUserData each time the screen comes
 * back, so edits made on other screens are reloaded. The loaded UserDataBean is kept in
 * mUserDataBean; the nickname, e-mail and password rows ignore taps until it arrives. A new avatar
 * arrives in onActivityResult as a camera or gallery result, is re-encoded to a JPEG file and is
 * uploaded by sendprodata. The points figure comes from getMemberInfo, which setUserData calls
 * when a phone number exists. Every request runs on the io scheduler and is observed on the main
 * thread; the onError callbacks are empty, so a failed request leaves the views unchanged.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.Bean.AuthTokenBean;
import com.drarovan.kuriosity.model.Bean.IsSuccessBean;
import com.drarovan.kuriosity.model.Bean.UserDataBean;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.DatePopupWindows;
import com.drarovan.kuriosity.poupwindow.GenderPopupwindow;
import com.drarovan.kuriosity.poupwindow.NowAreaPopWindow;
import com.drarovan.kuriosity.poupwindow.UploadPopWindow;
import com.drarovan.kuriosity.ui.address.PersonAddressActivity;
import com.drarovan.kuriosity.ui.alipay.AlipayInfomationActivity;
import com.drarovan.kuriosity.ui.register_and_login.VerificationActivity;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.util.UrlVO;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalInformationActivity extends BaseActivity {
    private TextView person_information_nickname_tv;
    private TextView gender_tv;
    private TextView birthday_tv;
    private TextView person_information_email_tv;
    private TextView person_information_phone_tv;
    private TextView person_information_area_tv;
    private TextView person_information_integration_tv;
    private RelativeLayout person_information_phone_Btn;
    private ImageView person_information_phone_jian;
    /**
     * Null until the first getUserData reply, and replaced by each later reply; click handlers
     * read it when they run.
     */
    UserDataBean mUserDataBean;
    private TextView password_tv;
    private RelativeLayout alipay_layout;
    private ImageView alipay_img;
    private TextView alipay_tv;
    private Uri imguri = null;
    /**
     * The re-encoded JPEG to upload, or null when decoding or writing failed.
     */
    private File photoFile = null;
    private Bitmap myBitmap;
    /**
     * Both codes are matched against requestCode in onActivityResult to tell camera results from
     * gallery results.
     */
    public static final int PHOTO_REQUEST_CAMERA = 3001;// 调用相机拍照的返回码
    public static final int PHOTO_REQUEST_GALLERY = 3002;// 调用相册的返回码
    private File tempFile;


    private SimpleDraweeView person_information_photo;

    /**
     * A single Retrofit service per activity, shared by the profile load, the avatar upload and
     * the member lookup.
     */
    KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_information);
        MyApplication.addActivity(this);

        initTitle();
        initUI();
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        getUserData();
    }

    void initTitle() {
        RelativeLayout personal_information_title = (RelativeLayout) findViewById(R.id.personal_information_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        StaticData.relativeLayoutnowscale(personal_information_title, 0, 88);
        common_title_tv.setText("个人信息");
        common_back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

    /**
     * Finds the text views that setUserData fills; onCreate runs it before onResume starts the
     * first load, so they exist before any reply arrives.
     */
    void init() {
        person_information_integration_tv = (TextView) findViewById(R.id.person_information_integration_tv);
        person_information_nickname_tv = (TextView) findViewById(R.id.person_information_nickname_tv);
        gender_tv = (TextView)findViewById(R.id.gender_tv);
        birthday_tv = (TextView) findViewById(R.id.birthday_tv);
        person_information_email_tv = (TextView) findViewById(R.id.person_information_email_tv);
        person_information_area_tv = (TextView) findViewById(R.id.person_information_area_tv);
        person_information_phone_tv = (TextView) findViewById(R.id.person_information_phone_tv);
    }

    /**
     * Fills every profile row from one reply. The avatar prefers the server's pic path joined to
     * UrlVO.IMG, and otherwise uses the stored "headimgurl" value unless that value is the string
     * "false". Gender 1 shows 男 and any other value shows 女.
     */
    void setUserData(UserDataBean userDataBean) {
        if (userDataBean.getPic()!=null && !userDataBean.getPic().equals("")) {
            person_information_photo.setImageURI(Uri.parse(UrlVO.IMG + userDataBean.getPic()));
        }else if(!UrlVO.getShareData("headimgurl",this).equals("false")){
            person_information_photo.setImageURI(Uri.parse(UrlVO.getShareData("headimgurl",PersonalInformationActivity.this)));
        }
        person_information_nickname_tv.setText(userDataBean.getName());
        if(userDataBean.getGender()==1) {
            gender_tv.setText("男");
        }
        else{
            gender_tv.setText("女");
        }
        // The birth date arrives as yyyyMMdd and is shown as yyyy.MM.dd, so "19950704" becomes
        // "1995.07.04". An empty value shows the default 1990.01.01, and an unparsable one leaves
        // the current text unchanged.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        if (!userDataBean.getBirth().equals("")) {
            try {
                Date date = sdf.parse(userDataBean.getBirth());
                birthday_tv.setText(format.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            birthday_tv.setText("1990.01.01");
        }
        person_information_email_tv.setText(userDataBean.getEmail());
        // Joins province, city and area with single spaces into one line.
        person_information_area_tv.setText(userDataBean.getProvince_now() + " " + userDataBean.getCity_now() + " " + userDataBean.getArea_now());
        // A phone number that passes StaticData.isMobileNO after trimming is shown, its arrow is
        // hidden and the row is disabled. Otherwise the number is hidden and the row stays
        // tappable so it can open BindPhoneActivity.
        if (userDataBean.getPhone() != null && StaticData.isMobileNO(userDataBean.getPhone().trim())) {
            person_information_phone_tv.setVisibility(View.VISIBLE);
            person_information_phone_tv.setText(userDataBean.getPhone().trim());
            person_information_phone_jian.setVisibility(View.GONE);
            person_information_phone_Btn.setEnabled(false);
        } else {
            person_information_phone_tv.setVisibility(View.GONE);
            person_information_phone_Btn.setEnabled(true);
        }
        // The points lookup needs only a non-empty phone, even one that failed the mobile-number
        // check above.
        if (userDataBean.getPhone()!=null && !userDataBean.getPhone().equals("")) {
            getMemberInfo(userDataBean.getPhone());
        }

    }

    /**
     * Sizes the avatar and arrow icons through StaticData and installs the row click handlers. The
     * nickname, e-mail and password handlers depend on mUserDataBean, so they do nothing before
     * the first load.
     */
    void initUI() {
        RelativeLayout person_information_photo_layout = (RelativeLayout) findViewById(R.id.person_information_photo_layout);
        person_information_photo = (SimpleDraweeView) findViewById(R.id.person_information_photo);
        StaticData.imageviewnowscale(person_information_photo, 104, 104);
        StaticData.imageviewnowscale((ImageView) findViewById(R.id.person_information_address_jian), 15, 28);
        person_information_phone_jian = (ImageView) findViewById(R.id.person_information_phone_jian);
        StaticData.imageviewnowscale(person_information_phone_jian, 15, 28);
        StaticData.imageviewnowscale((ImageView) findViewById(R.id.person_information_other_jian), 15, 28);
        RelativeLayout person_information_threelogin_Btn = (RelativeLayout) findViewById(R.id.person_information_threelogin_Btn);
        person_information_phone_Btn = (RelativeLayout) findViewById(R.id.person_information_phone_Btn);
        LinearLayout person_information_nickBtn = (LinearLayout) findViewById(R.id.person_information_nickBtn);
        LinearLayout birthday_layout = (LinearLayout) findViewById(R.id.birthday_layout);
        LinearLayout gender_layout = (LinearLayout) findViewById(R.id.gender_layout);
        // Looks up the same view id as the gender_tv field, so the gender popup writes into the
        // text that setUserData fills.
        TextView gender_tv = (TextView)findViewById(R.id.gender_tv);
        person_information_photo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadPopWindow uploadPopWindow = new UploadPopWindow();
                uploadPopWindow.showPoupWindow(PersonalInformationActivity.this, v);
            }
        });
        gender_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenderPopupwindow genderPopupwindow = new GenderPopupwindow();
                genderPopupwindow.showGenderPopupWindow(PersonalInformationActivity.this,v,gender_tv);
            }
        });
        LinearLayout person_information_emailBtn = (LinearLayout) findViewById(R.id.person_information_emailBtn);
        LinearLayout person_information_areaBtn = (LinearLayout) findViewById(R.id.person_information_areaBtn);
        RelativeLayout person_information_addressBtn = (RelativeLayout) findViewById(R.id.person_information_addressBtn);
        person_information_nickBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps until getUserData has delivered a profile, because the current
                // nickname is needed to prefill the editor.
                if (mUserDataBean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PersonalInformationActivity.this, PersonEditActivity.class);
                intent.putExtra("titlename", "昵称");
                // The key becomes the form field name that PersonEditActivity posts, and the
                // content prefills its text box.
                intent.putExtra("key", "name");
                intent.putExtra("content", mUserDataBean.getName());
                startActivity(intent);


            }
        });



            birthday_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Formats today's date as yyyy.MM.dd and hands it, together with birthday_tv,
                    // to the date popup, which is built here only for what its constructor does.
                    SimpleDateFormat formatter  =   new SimpleDateFormat   ("yyyy.MM.dd");
                    Date curDate =  new Date(System.currentTimeMillis());
                    String   str   =   formatter.format(curDate);
                    DatePopupWindows datePopupWindows = new DatePopupWindows(PersonalInformationActivity.this, v ,str,  birthday_tv);
                }
            });

        person_information_emailBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mUserDataBean == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PersonalInformationActivity.this, PersonEditActivity.class);
                intent.putExtra("titlename", "E-mail");
                // Same editor as the nickname row, posting under the field name "email".
                intent.putExtra("key", "email");
                intent.putExtra("content", mUserDataBean.getEmail());
                startActivity(intent);


            }
        });
        person_information_areaBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NowAreaPopWindow nowAreaPopWindow = new NowAreaPopWindow();
                // The area popup is given area_tv so it can write the chosen area straight into
                // that row.
                nowAreaPopWindow.showpoupwindow(PersonalInformationActivity.this, v, person_information_area_tv);

            }
        });
        person_information_threelogin_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInformationActivity.this, BindThreeLoginActivity.class);
                startActivity(intent);


            }
        });
        person_information_phone_Btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInformationActivity.this, BindPhoneActivity.class);
                startActivity(intent);


            }
        });
        person_information_addressBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PersonalInformationActivity.this, PersonAddressActivity.class);
                startActivity(intent);


            }
        });
        RelativeLayout password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        StaticData.imageviewnowscale((ImageView) findViewById(R.id.password_img), 15, 28);
        password_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mUserDataBean == null) {
                    return;
                }
                // Changing the password needs a bound phone. With one, VerificationActivity opens
                // with that phone and style 3; without one, a toast asks the user to bind a phone
                // first.
                if (mUserDataBean.getPhone()!=null && !mUserDataBean.getPhone().equals("")) {
                    Intent intent = new Intent(PersonalInformationActivity.this, VerificationActivity.class);
                    intent.putExtra("phone", mUserDataBean.getPhone());
                    intent.putExtra("style", 3);
                    startActivity(intent);
                } else {
                    Toast.makeText(PersonalInformationActivity.this, "绑定手机号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        password_tv = (TextView) findViewById(R.id.password_tv);
        alipay_layout = (RelativeLayout) findViewById(R.id.alipay_layout);
        alipay_img = (ImageView) findViewById(R.id.alipay_img);
        alipay_tv = (TextView) findViewById(R.id.alipay_tv);
        // These password and Alipay views are kept in fields because getUserData sets their labels
        // and the Alipay click handler after each load.
        StaticData.imageviewnowscale(alipay_img,15,24);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are handled; a cancelled camera or gallery pick falls through and
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                case PHOTO_REQUEST_CAMERA:

                    // The camera result is read from the fixed file IMGface in the external
                    // storage root rather than from data, so the capture must have been written
                    // there.
                    tempFile = new File(Environment.getExternalStorageDirectory(), "IMGface");
                    imguri = Uri.parse("file://" + tempFile.getPath());
                    try {
                        // Decodes the picture through StaticData and re-encodes it at JPEG quality
                        // 100 into photoimg.jpg, overwriting that file each time. Any exception
                        // sets photoFile to null, which skips the upload.
                        myBitmap = StaticData.loadingImageBitmap(this, StaticData.getRealFilePath(this, imguri), 480);

                        photoFile = new File(Environment.getExternalStorageDirectory(), "photoimg.jpg");
                        FileOutputStream out = new FileOutputStream(photoFile);
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        photoFile = null;
                    }
                    // The bitmap is no longer needed once it has been written to the file, so its
                    // pixel memory is freed before the upload.
                    if (myBitmap != null) {
                        myBitmap.recycle();
                    }
                    if (photoFile == null) {
                        break;
                    }

                    Uri.parse("file://" + photoFile.getPath());

                    sendprodata(photoFile);
                    break;
                case PHOTO_REQUEST_GALLERY:

                    // A gallery pick returns its URI in data; a null intent means nothing is
                    // uploaded.
                    if (data != null) {
                        imguri = data.getData();
                        try {
                            myBitmap = StaticData.loadingImageBitmap(this, StaticData.getRealFilePath(this, imguri), 480);
                            photoFile = new File(Environment.getExternalStorageDirectory(), "photoimg.jpg");
                            FileOutputStream out = new FileOutputStream(photoFile);
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            photoFile = null;
                        }
                        if (myBitmap != null) {
                            myBitmap.recycle();
                        }
                        if (photoFile == null) {
                            break;
                        }

                        Uri.parse("file://" + photoFile.getPath());
                        sendprodata(photoFile);
                    }
                    break;
            }
        }
    }

    /**
     * Wraps the file as a multipart part named "head" that carries the file's own name. On success
     * it shows a toast and re-runs onResume, which calls getUserData, so the new avatar appears;
     * on failure it only shows a toast.
     */
    private void sendprodata(File file) {

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data; charset=UTF-8"), file);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("head", file.getName(), requestBody);
        kuriosityService.updateUserData(photo).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<IsSuccessBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(IsSuccessBean isSuccessBean) {
                if (isSuccessBean.isSuccess()){
                    Toast.makeText(PersonalInformationActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
                    // Called directly, not by the lifecycle, so that getUserData re-runs and the
                    // profile is reloaded.
                    onResume();
                }else{
                    Toast.makeText(PersonalInformationActivity.this,"修改失败",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 横屏时将配置的方向改回竖屏
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity declares it handles
        // itself; other changes recreate the activity instead.
        Log.i("UserInfoActivity", "onConfigurationChanged");
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("UserInfoActivity", "横屏");
            // config is the same object as newConfig, so setting the orientation to portrait
            // rewrites the passed configuration in place before super sees it.
            Configuration config = newConfig;
            config.orientation = Configuration.ORIENTATION_PORTRAIT;
            newConfig.setTo(config);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("UserInfoActivity", "竖屏");
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Loads the profile, stores it in mUserDataBean and fills the rows through setUserData. It
     * then labels the Alipay row 绑定 when no Alipay real name exists and 去修改 otherwise, and labels
     * the password row 设置 or 修改 depending on whether a phone exists.
     */
    public void getUserData() {
        kuriosityService.getUserData().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<UserDataBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(UserDataBean userDataBean) {
                if (userDataBean!=null) {
                    mUserDataBean = userDataBean;
                    setUserData(mUserDataBean);

                    if(mUserDataBean.getAlipay_real_name() == null || mUserDataBean.getAlipay_real_name().equals("")){
                        alipay_tv.setText("绑定");
                    }else{
                        alipay_tv.setText("去修改");
                    }
                    if(mUserDataBean.getPhone() == null || mUserDataBean.getPhone().equals("")){
                        password_tv.setText("设置");
                    }else{
                        password_tv.setText("修改");
                    }
                    // The listener is installed again on each load and reads mUserDataBean only
                    // when tapped, so inPut is true when the latest profile has no Alipay real
                    // name and false when it has one.
                    alipay_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PersonalInformationActivity.this, AlipayInfomationActivity.class);
                            if(mUserDataBean.getAlipay_real_name() == null || mUserDataBean.getAlipay_real_name().equals("")){
                                intent.putExtra("inPut",true);
                            }else{
                                intent.putExtra("inPut",false);
                            }
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
    /**
     * Looks up the member record for the phone and shows the text between the CURBONUS tags as the
     * points figure. If the request fails, the text view keeps its previous value.
     */
    public void getMemberInfo(String phone) {
        kuriosityService.getMemberInfo(phone).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AuthTokenBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AuthTokenBean authTokenBean) {
                if (authTokenBean.isSuccess() &&authTokenBean.getData()!=null && !authTokenBean.getData().equals("")) {
                    // For data "a<CURBONUS>120</CURBONUS>b", the first split gives ["a",
                    // "120</CURBONUS>b"] and the second gives ["120", "b"], so 120 is shown. Data
                    // with no opening tag, or with the tag only at its very end, gives a single
                    // element, so strings2 is empty and 0 is shown.
                    String[] strings1 = authTokenBean.getData().split("<CURBONUS>");
                    String[] strings2 = strings1.length > 1 ? strings1[1].split("</CURBONUS>") : new String[0];
                    person_information_integration_tv.setText(strings2.length > 0 ? strings2[0] : "0");
                }else{
                    person_information_integration_tv.setText("0");
                }
            }
        });
    }
}

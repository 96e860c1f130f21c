/*
 * Builds the return-request screen for one order: the user picks a reason, types an explanation
 * and fills up to three photo slots, then submits everything as one multipart upload. Tapping a
 * grid slot records its index in photonumber; onActivityResult later decodes the chosen or
 * captured image, recompresses it to a new JPEG and puts it in fileArrayList at that index.
 * fileArrayList is shared with PhotoAdapter, which is refreshed after every change. On commit,
 * makeReturnLib turns the list into file parts and posts them with the order id, reason and
 * explanation, then handles the JSON reply on the main thread.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.model.net.KuriosityService;
import com.drarovan.kuriosity.model.net.RetrofitHelper;
import com.drarovan.kuriosity.poupwindow.UploadPopWindow;
import com.drarovan.kuriosity.ui.adapter.PhotoAdapter;
import com.drarovan.kuriosity.ui.adapter.PhotoItemDecoration;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.StaticData;
import com.drarovan.kuriosity.widgets.ReturnPop;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/*申请退货Activity*/
public class ApplicationReturnActivity extends BaseActivity {
    /**
     * Request code that onActivityResult matches to treat a result as a camera capture.
     */
    public static final int PHOTO_REQUEST_CAMERA = 3001;
    /**
     * Request code that onActivityResult matches to treat a result as a gallery pick.
     */
    public static final int PHOTO_REQUEST_GALLERY = 3002;
    /*辅助类*/
    private Json jsonGet = new Json();
    /*数据参数*/
    private Uri imguri = null;
    private Bitmap myBitmap;
    /**
     * The most recently written JPEG, which is inserted into fileArrayList once compression
     * succeeds.
     */
    private File f = null;
    private File tempFile;
    /**
     * Holds the chosen photos in slot order. The same list object is given to PhotoAdapter, and
     * its order decides the part names head1, head2 and so on in the upload.
     */
    private ArrayList<File> fileArrayList = new ArrayList<>();
    /**
     * Set by the grid click listener before the image picker opens, so the next activity result
     * lands in the tapped slot.
     */
    private int photonumber;//要加入的图片的位置
    /**
     * Incremented before each save, so files are named head1.jpg, head2.jpg and so on. A replaced
     * slot gets a new file rather than overwriting the earlier one.
     */
    private int photo_index = 0;
    private String goodsorder;
    /**
     * Stays null until a reason is chosen, and commit refuses to submit while it is null.
     */
    private String reason;
    /*UIkongjian*/
    private RecyclerView add_photo_recyclerView;
    private GridLayoutManager layoutManager;
    private PhotoAdapter photoAdapter;
    private EditText explain_tv;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_return);
        MyApplication.addActivity(this);
        // Order identifier from the launching intent, later sent as the id form field.
        goodsorder = getIntent().getStringExtra("id");

        initTitle();
        initUI();
        initBottom();
    }


    /*标题*/
    void initTitle() {
        RelativeLayout application_return_title = (RelativeLayout) findViewById(R.id.application_return_title);
        TextView common_title_tv = (TextView) findViewById(R.id.common_title_tv);
        Button common_back_btn = (Button) findViewById(R.id.common_back_btn);
        StaticData.buttonnowscale(common_back_btn, 110, 88);
        common_title_tv.setText("申请退货");
        common_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /*功能区布局*/
    void initUI() {
        ReturnPop select_layout = (ReturnPop) findViewById(R.id.select_layout);
        explain_tv = (EditText) findViewById(R.id.explain_tv);
        add_photo_recyclerView = (RecyclerView) findViewById(R.id.add_photo_recyclerView);

        // Three columns, so the photo slots sit in a single row.
        layoutManager = new GridLayoutManager(this, 3);
        add_photo_recyclerView.setLayoutManager(layoutManager);
        add_photo_recyclerView.addItemDecoration(new PhotoItemDecoration(StaticData.translate(30)));
        photoAdapter = new PhotoAdapter(this, this, fileArrayList);
        add_photo_recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickLitener(new PhotoAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Remembers the slot before the upload popup opens, because the result only
                // arrives later in onActivityResult.
                photonumber = position;
                UploadPopWindow uploadPopWindow = new UploadPopWindow();
                uploadPopWindow.showPoupWindow(ApplicationReturnActivity.this, view);
            }
        });


        select_layout.setSortOnClickListener(new ReturnPop.SortOnClickListener() {
            @Override
            public void sortOnClick(int position) {
                // The selected list position is turned into a 1-based string code, e.g. position 0
                // becomes "1" and position 2 becomes "3".
                reason = "" + (position + 1);
            }
        });
    }

    /*底部按钮*/
    void initBottom() {
        Button commit_btn = (Button) findViewById(R.id.commit_btn);
        StaticData.buttonnowscale(commit_btn, 750, 101);
        commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The explanation is trimmed and may be empty. Only the reason is required.
                String explain = explain_tv.getText().toString().trim();
                if (reason == null) {
                    Toast.makeText(ApplicationReturnActivity.this, "请选择退货原因", Toast.LENGTH_SHORT).show();
                } else {
                    makeReturnLib(fileArrayList, goodsorder, reason, explain);
                }
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored, leaving the photo list unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTO_REQUEST_CAMERA:
                    // A camera result is read from the fixed external-storage file IMGface rather
                    // than from the intent data.
                    tempFile = new File(Environment.getExternalStorageDirectory(), "IMGface");
                    imguri = Uri.parse("file://" + tempFile.getPath());
                    try {
                        // Decodes the image through StaticData with 480 as the size argument,
                        // keeping the bitmap small before it is recompressed.
                        myBitmap = StaticData.loadingImageBitmap(ApplicationReturnActivity.this,
                                StaticData.getRealFilePath(ApplicationReturnActivity.this, imguri),
                                480);
                        photo_index++;
                        f = new File(Environment.getExternalStorageDirectory(), "head" + photo_index + ".jpg");
                        FileOutputStream out = new FileOutputStream(f);
                        // JPEG quality 50 shrinks the file that will be uploaded.
                        myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                        out.flush();
                        out.close();
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        if (myBitmap != null){
                            myBitmap.recycle();
                        }
                        break;
                    }
                    // The bitmap is no longer needed once the file is written, so its pixel memory
                    // is released.
                    if (myBitmap != null){
                        myBitmap.recycle();
                    }
                    // Below three photos, tapping the slot just past the last photo appends a new
                    // one, and tapping a filled slot replaces it. For example, with 2 photos, slot
                    // 2 appends, while slot 0 removes the first file and inserts the new one in
                    // its place. At 3 photos every pick replaces a slot, so the list never grows
                    // past three.
                    if (fileArrayList.size() < 3) {
                        if (photonumber == fileArrayList.size()) {
                            fileArrayList.add(f);
                        } else {
                            fileArrayList.remove(photonumber);
                            fileArrayList.add(photonumber, f);
                        }
                    } else {
                        fileArrayList.remove(photonumber);
                        fileArrayList.add(photonumber, f);
                    }
                    // Pushes the edited list to the adapter so the grid shows the new image.
                    photoAdapter.update(fileArrayList);
                    break;
                case PHOTO_REQUEST_GALLERY:
                    // A gallery result without data adds nothing.
                    if (data != null) {
                        imguri = data.getData();
                        try {
                            // Same decode, compress and slot-placement path as the camera case,
                            // but the image comes from the returned content Uri.
                            myBitmap = StaticData.loadingImageBitmap(ApplicationReturnActivity.this,
                                    StaticData.getRealFilePath(ApplicationReturnActivity.this, imguri),
                                    480);
                            photo_index++;
                            f = new File(Environment.getExternalStorageDirectory(), "head" + photo_index + ".jpg");
                            FileOutputStream out = new FileOutputStream(f);
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            if (myBitmap != null){
                                myBitmap.recycle();
                            }
                            break;
                        }
                        if (myBitmap != null){
                            myBitmap.recycle();
                        }
                        if (fileArrayList.size() < 3) {
                            if (photonumber == fileArrayList.size()) {
                                fileArrayList.add(f);
                            } else {
                                fileArrayList.remove(photonumber);
                                fileArrayList.add(photonumber, f);
                            }
                        } else {
                            fileArrayList.remove(photonumber);
                            fileArrayList.add(photonumber, f);
                        }
                        photoAdapter.update(fileArrayList);
                    }
                    break;
            }
        }
    }
    /*发送申请*/
    private void makeReturnLib(ArrayList<File> fileArrayList, String id,  String reason, String explain){
        KuriosityService kuriosityService = RetrofitHelper.retrofit().create(KuriosityService.class);
        List<MultipartBody.Part> parts = filesToMultipartBodyParts(fileArrayList);
        // Each text field is wrapped as its own multipart/form-data body so it travels in the same
        // request as the photo parts.
        RequestBody id_description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), id);
        RequestBody reason_description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), reason);
        RequestBody explain_description =
                RequestBody.create(
                        MediaType.parse("multipart/form-data"), explain);
        // The request runs on the IO scheduler and the reply is delivered on the Android main
        // thread, where the toasts and finish() are called.
        kuriosityService.makeReturnLib(parts, id_description, reason_description, explain_description)
                .subscribeOn(Schedulers.io())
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
                        // Replies whose JSON text is empty are ignored.
                        if (jsonObject != null && !jsonObject.toString().equals("")) {
                            String httpstr = jsonObject.toString();
                            // The success flag is compared as the string "true". On success the
                            // screen closes.
                            if(jsonGet.getReturnValue(httpstr, "success").equals("true")){
                                Toast.makeText(ApplicationReturnActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                finish();
                            }else{
                                // Error code 1001 shows the "already applied" message, and any
                                // other failure shows a generic failure toast.
                                if(jsonGet.getReturnInt(httpstr,"err_code")==1001){
                                    Toast.makeText(ApplicationReturnActivity.this, "已经申请", Toast.LENGTH_SHORT).show();
                                }else{
                                    Toast.makeText(ApplicationReturnActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                });
    }
    /**
     * Builds one image/jpg part per file, in list order. An empty list yields no parts, so the
     * request carries only the text fields.
     */
    public List<MultipartBody.Part> filesToMultipartBodyParts(List<File> files) {
        List<MultipartBody.Part> parts = new ArrayList<>(files.size());
        for (int i = 0; i < files.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), files.get(i));
            // The field name is 1-based while the original file name is kept, e.g. the second file
            // head5.jpg is sent as field head2 with filename head5.jpg.
            MultipartBody.Part part = MultipartBody.Part.createFormData("head" + (i + 1), files.get(i).getName(), requestBody);
            parts.add(part);
        }
        return parts;
    }
}

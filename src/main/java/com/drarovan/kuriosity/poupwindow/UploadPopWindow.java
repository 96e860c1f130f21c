/*
 * Shows a centered window that offers to take a photo or pick one from the gallery, with each
 * result returned to the host Activity through startActivityForResult. showPoupWindow builds the
 * window, dims the host, and wires two buttons that check permissions through PackageManager
 * before launching an intent. Request code 3001 marks a camera capture and 3002 a gallery pick, so
 * the activity's result handling must tell them apart. Closing the window restores the host's full
 * opacity.
 */
package com.drarovan.kuriosity.poupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.util.StaticData;

import java.io.File;

public class UploadPopWindow {

    /**
     * Assigned in showPoupWindow and read by both click handlers.
     */
    private PackageManager pm;
    private Context mycontext;
    /**
     * context must be an Activity, because it is cast for dimming and for startActivityForResult.
     */
    public void showPoupWindow(Context context, View view1) {
        mycontext=context;

        LayoutInflater inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view=inflater.inflate(R.layout.upload_popwindow,null);

        final PopupWindow window=new PopupWindow(view,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);                            //使其聚集
        ColorDrawable dw = new ColorDrawable(0xFFFFFFFF);
        window.setBackgroundDrawable(dw);                    //设置背景颜色

        LinearLayout select_photo_layout = (LinearLayout)view.findViewById(R.id.select_photo_layout);
        Button photograph_btn = (Button)view.findViewById(R.id.photograph_btn);
        Button album_btn = (Button)view.findViewById(R.id.album_btn);
        StaticData.linearlayoutnowscale(select_photo_layout, 500, 0);
        StaticData.buttonnowscale(photograph_btn, 500, 100);
        StaticData.buttonnowscale(album_btn, 500, 100);

        //获取包管理器
        pm = mycontext.getPackageManager();
        photograph_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {					//拍照
                // checkPermission reports whether the named package holds the permission. Camera
                // is checked first, then storage, and each refusal only shows a toast and keeps
                // the window open.
                boolean photo = pm.checkPermission("android.permission.CAMERA", "com.drarovan.kuriosity") == android.content.pm.PackageManager.PERMISSION_GRANTED;

                if (!photo){
                    Toast.makeText(mycontext, "未获得手机相机权限", Toast.LENGTH_SHORT).show();
                }else {
                    boolean storage=pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.drarovan.kuriosity") == android.content.pm.PackageManager.PERMISSION_GRANTED;
                    if (!storage){
                        Toast.makeText(mycontext, "未获得手机存储权限", Toast.LENGTH_SHORT).show();
                    }else {
                        //执行动作
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        //判断内存卡是否可用，可用的话就将拍摄后的图片存为SD卡根目录下的IMGface文件
                        if (hasSdcard()) {
                            // When storage is mounted, the camera app is asked to write the image
                            // to a file named IMGface at the external storage root. Otherwise no
                            // output target is set, and only what the camera puts in the result
                            // intent comes back.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(new File(Environment
                                            .getExternalStorageDirectory(),
                                            "IMGface")));
                        }
                        ((Activity)mycontext).startActivityForResult(intent, 3001);
                        // The window closes only after the intent is launched, so it stays open on
                        // refusals.
                        window.dismiss();
                    }
                }
            }
        });

        album_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {				//相册
                // The gallery path checks only the storage permission, not the camera permission.
                boolean storage=pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", "com.drarovan.kuriosity") == android.content.pm.PackageManager.PERMISSION_GRANTED;
                if (!storage){
                    Toast.makeText(mycontext, "未获得手机存储权限", Toast.LENGTH_SHORT).show();
                }else {
                    // ACTION_PICK restricted to image types lets the user choose an existing
                    // picture.
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    ((Activity)mycontext).startActivityForResult(intent, 3002);
                    window.dismiss();
                }
            }
        });
        window.showAtLocation(view1, Gravity.CENTER, 0, 0);       //设置显示位置

        // Dims the host window to half opacity while the popup is shown, and the dismiss listener
        // undoes this.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = 0.5f;
        ((Activity) (context)).getWindow().setAttributes(params);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = ((Activity) (mycontext)).getWindow().getAttributes();
                params.alpha = 1f;
                ((Activity)(mycontext)).getWindow().setAttributes(params);
            }
        });
    }
    /*检查是否有内存卡*/
    private boolean hasSdcard() {
        // Returns true only for MEDIA_MOUNTED; a read-only mount or any other state counts as no
        // card.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}

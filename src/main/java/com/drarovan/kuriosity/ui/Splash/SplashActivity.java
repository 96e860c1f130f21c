/*
 * Plays a short frame-by-frame splash animation and then opens the next screen. onCreate shows the
 * first frame at once and posts one Runnable that re-posts itself every 300 ms. Each run uses the
 * position counter to pick a frame, shows it, recycles the bitmap it replaced and advances the
 * counter. At position 8 the runnable clears the image and starts GuideActivity or MainActivity,
 * depending on the stored first-run flag, then finishes. onDestroy removes whatever is still
 * queued on the shared Handler.
 */
package com.drarovan.kuriosity.ui.Splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.MainActivity;
import com.drarovan.kuriosity.util.StaticData;

public class SplashActivity extends BaseActivity {

    Intent intent;
    /**
     * Decides the final destination; it is overwritten in onCreate from shared preferences before
     * the runnable can read it.
     */
    boolean isFirstIn = false;
    ImageView splash_img;

    /**
     * The frame bitmaps are held in fields so that the next step of the runnable can recycle a
     * frame after its successor is already on screen.
     */
    private Bitmap bitmap;//位图
    private Bitmap bitmap1;
    private Bitmap bitmap2;
    private Bitmap bitmap3;
    private Bitmap bitmap4;
    private Bitmap bitmap5;
    private Bitmap bitmap6;
    private Bitmap bitmap7;
    private Bitmap bitmap8;

    /**
     * Step counter for the runnable, from 1 to 8; each run handles exactly one case and then
     * increments it.
     */
    private int position;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MyApplication.addActivity(this);

        SharedPreferences pref = getSharedPreferences("is_first_in_data",
                MODE_PRIVATE);
        // The default of true means a device with no stored value for this key is treated as a
        // first launch and is sent to GuideActivity.
        isFirstIn = pref.getBoolean("isFirstIn", true);

        splash_img = (ImageView) findViewById(R.id.splash_img);
        // The first frame is shown synchronously, so the view is not empty during the first 300 ms
        // delay.
        bitmap = StaticData.readBitMap(SplashActivity.this, R.drawable.splash1);  //第一帧图片
        splash_img.setImageBitmap(bitmap);

        position = 1;
        handler = new Handler();
        // The runnable reposts itself rather than using a loop, so the main thread stays free
        // between frames.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                switch (position) {
                    case 1:
                        bitmap2 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash2);
                        // The new frame is attached before the old bitmap is recycled, so the view
                        // never holds a recycled bitmap while it draws.
                        splash_img.setImageBitmap(bitmap2);
                        if (bitmap != null) {
                            bitmap.recycle();//释放就图片资源
                        }
                        position++;
                        // Posting `this` again keeps the chain going; with the 300 ms step the
                        // frames change at 300, 600 and so on up to 2100 ms.
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 2:
                        bitmap3 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash2);
                        splash_img.setImageBitmap(bitmap3);
                        if (bitmap2 != null) {
                            bitmap2.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 3:
                        bitmap4 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash4);
                        splash_img.setImageBitmap(bitmap4);
                        if (bitmap3 != null) {
                            bitmap3.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 4:
                        bitmap5 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash5);
                        splash_img.setImageBitmap(bitmap5);
                        if (bitmap4 != null) {
                            bitmap4.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 5:
                        bitmap6 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash6);
                        splash_img.setImageBitmap(bitmap6);
                        if (bitmap5 != null) {
                            bitmap5.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 6:
                        bitmap7 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash7);
                        splash_img.setImageBitmap(bitmap7);
                        if (bitmap6 != null) {
                            bitmap6.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 7:
                        bitmap8 = StaticData.readBitMap(SplashActivity.this, R.drawable.splash8);
                        splash_img.setImageBitmap(bitmap8);
                        if (bitmap7 != null) {
                            bitmap7.recycle();
                        }
                        position++;
                        handler.postDelayed(this, 300);//让加载再次播放，在此可以设置播放的时间间隔
                        break;
                    case 8:
                        // Drops any queued run of this runnable, so the chain ends at this step.
                        handler.removeCallbacks(this);
                        // Nothing replaces the last frame, so it is taken off the view and
                        // released here.
                        splash_img.setImageDrawable(null);
                        if (bitmap8 != null) {
                            bitmap8.recycle();
                        }
                        // true goes to GuideActivity and false goes to MainActivity; both branches
                        // finish the splash so that pressing back does not return to it.
                        if (isFirstIn) {
                            intent = new Intent(SplashActivity.this,
                                    GuideActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        } else {
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            SplashActivity.this.finish();
                        }
                        break;
                }
            }
        };

        // The first run comes 300 ms after onCreate, and case 8 runs at 8 × 300 = 2400 ms, which
        // is when the next screen opens.
        handler.postDelayed(runnable, 300);//播放间隔
    }

    @Override
    protected void onDestroy() {
        // Passing null clears every pending callback on this handler. Without it, a frame still
        // queued after the user leaves would touch a dead view and start a new activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}

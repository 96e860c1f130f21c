/*
 * Shows the first-launch guide. Its enter button records in preferences that the guide has been
 * seen, opens the main screen and finishes, so Back from the main screen does not return here.
 */
package com.drarovan.kuriosity.ui.Splash;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;

import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;
import com.drarovan.kuriosity.ui.MainActivity;

/**
 * The guide shown on the first launch. Entering the app stores isFirstIn false, which
 * SplashActivity reads on later launches to go straight to the main screen.
 */
public class GuideActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        MyApplication.addActivity(this);
        Button enter = (Button) findViewById(R.id.guide_enter_btn);
        enter.setOnClickListener(v -> {
            // The file name "is_first_in_data" and key "isFirstIn" must match what SplashActivity
            // reads, or the guide would show again on every launch.
            SharedPreferences.Editor editor = getSharedPreferences("is_first_in_data", MODE_PRIVATE).edit();
            editor.putBoolean("isFirstIn", false);
            editor.apply();
            startActivity(new Intent(GuideActivity.this, MainActivity.class));
            // Finishing removes the guide from the back stack.
            finish();
        });
    }
}

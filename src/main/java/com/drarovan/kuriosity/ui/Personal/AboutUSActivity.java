/*
 * Shows a page with a title and one text. titleRes and textRes pick the strings, and subclasses
 * override them to reuse the page. The text is formatted with the build's version name as its
 * argument.
 */
package com.drarovan.kuriosity.ui.Personal;

import android.os.Bundle;
import android.widget.TextView;

import com.drarovan.kuriosity.BuildConfig;
import com.drarovan.kuriosity.R;
import com.drarovan.kuriosity.application.MyApplication;
import com.drarovan.kuriosity.base.BaseActivity;

/** About the app: its name and version. */
public class AboutUSActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        MyApplication.addActivity(this);
        findViewById(R.id.common_back_btn).setOnClickListener(v -> onBackPressed());
        ((TextView) findViewById(R.id.common_title_tv)).setText(titleRes());
        ((TextView) findViewById(R.id.page_tv)).setText(getString(textRes(), BuildConfig.VERSION_NAME));
    }

    /**
     * The title's string resource; PrivacyPolicyActivity overrides this together with textRes.
     */
    int titleRes() {
        return R.string.about_title;
    }

    /** The page's text, which may name the version. */
    int textRes() {
        return R.string.about_text;
    }
}

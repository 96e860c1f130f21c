/*
 * Shows the privacy policy's title and text on AboutUSActivity's page by overriding its two string
 * hooks.
 */
package com.drarovan.kuriosity.ui.Personal;

import com.drarovan.kuriosity.R;

/** The privacy policy, on the same page as About. */
public class PrivacyPolicyActivity extends AboutUSActivity {
    @Override
    int titleRes() {
        return R.string.privacy_title;
    }

    @Override
    int textRes() {
        return R.string.privacy_text;
    }
}

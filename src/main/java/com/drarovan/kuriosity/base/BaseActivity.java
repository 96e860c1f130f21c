package com.drarovan.kuriosity.base;

import android.support.v7.app.AppCompatActivity;

/** The app's screens. */
public class BaseActivity extends AppCompatActivity {
}

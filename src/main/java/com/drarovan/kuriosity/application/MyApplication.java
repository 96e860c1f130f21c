package com.drarovan.kuriosity.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.LinkedList;
import java.util.List;

/** Starts Fresco and keeps the screens that the app opened and hasn't destroyed. */
public class MyApplication extends Application {
    private static final List<Activity> activities = new LinkedList<>();
    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Fresco.initialize(this);
    }

    public static Context getContext() {
        return instance;
    }

    /** Keeps the screen; screens destroyed since are let go, so the list holds only live ones. */
    public static void addActivity(Activity activity) {
        activities.removeIf(Activity::isDestroyed);
        activities.add(activity);
    }
}

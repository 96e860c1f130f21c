package com.drarovan.kuriosity;

import com.drarovan.kuriosity.application.MyApplication;

/**
 * The app's own MyApplication, on Robolectric: a device gives the app a native library folder,
 * which Fresco's loader asks for; Robolectric gives none, so the host names one first.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }
}

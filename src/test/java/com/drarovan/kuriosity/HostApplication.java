/*
 * Robolectric application for the tests: it runs the app's own startup and then sets Fresco up so
 * images decode on the JVM.
 */
package com.drarovan.kuriosity;

import com.drarovan.kuriosity.application.MyApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The app's own MyApplication, on Robolectric. A device gives the app a native library folder
 * and Fresco's native libraries; the JVM has neither, so the host names a folder for Fresco's
 * loader first, and then has Fresco decode pictures in Java.
 */
public class HostApplication extends MyApplication {
    @Override
    public void onCreate() {
        // This has to happen before super.onCreate so that the folder is already in place when the
        // app's own startup runs.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}

/*
 * Points nativeLibraryDir at the app's files folder before BaseApplication.onCreate runs, because
 * onCreate reads it.
 */
package com.dormenex.ttjz;

import com.dormenex.ttjz.base.BaseApplication;

/**
 * The host's part of an install, which Robolectric leaves out: the platform sets nativeLibraryDir,
 * which Fresco's SoLoader reads in BaseApplication.onCreate.
 */
public class TestApp extends BaseApplication {

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getFilesDir().getAbsolutePath();
        super.onCreate();
    }
}

/*
 * Runs SdkInitializer.init once per process when the application object is created, before any
 * activity starts.
 */
package com.brivador.entry;

import android.app.Application;

import com.brivador.sdk.SdkInitializer;

public class MyApplication extends Application {
    public MyApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SdkInitializer.init(this);
    }
}

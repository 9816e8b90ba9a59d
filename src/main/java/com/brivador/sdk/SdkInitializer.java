package com.brivador.sdk;

import android.app.Application;

import com.brivador.config.ClientConfig;

public class SdkInitializer {
    /** Loads the app's ClientConfig once, when the app starts. */
    public static void init(Application application) {
        ClientConfig.getInstance(application);
    }
}

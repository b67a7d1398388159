package com.mivorio.dev518376.app530765;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps its context for code that has none of its own.
 */
public class MivorioApplication extends Application {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}

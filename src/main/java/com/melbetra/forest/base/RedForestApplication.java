package com.melbetra.forest.base;

import android.app.Application;

import com.melbetra.forest.utils.SharedPreferencesUtil;

/**
 * Initialises the singletons whose getInstance() takes no Context.
 */
public class RedForestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity starts, so later getInstance() calls find the preferences
        // initialised.
        SharedPreferencesUtil.getInstance().init(this);
    }
}

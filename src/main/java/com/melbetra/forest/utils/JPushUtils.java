/*
 * Keeps one push helper built on the application context; initJpush starts the JPush SDK, sends
 * its registration ID to ServerUtils.registerPush and resumes push delivery.
 */
package com.melbetra.forest.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.melbetra.forest.base.service.ServerUtils;

public class JPushUtils {
    private static JPushUtils instance;
    private Context mContext;
    private ServerUtils mServerUtils = ServerUtils.getInstance();

    private JPushUtils(Context context) {
        mContext = context;
    }

    public static JPushUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (JPushUtils.class) {
                if (instance == null) {
                    // Storing the application context keeps the singleton from holding on to the
                    // caller's activity or service.
                    instance = new JPushUtils(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /***
     * 初始化极光推送,启动服务
     */
    public void initJpush() {
        JPushInterface.init(mContext); // 初始化 JPush
        final String rid = JPushInterface.getRegistrationID(mContext);
        // registerPush runs on its own thread so that the calling thread, often the UI thread,
        // doesn't wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mServerUtils.registerPush(rid, "v2.0", 1);
            }
        }).start();
        JPushInterface.resumePush(mContext);
    }

    public void stopPUSH() {
        JPushInterface.getRegistrationID(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }
}

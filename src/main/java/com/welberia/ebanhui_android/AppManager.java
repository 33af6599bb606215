/*
 * Keeps one process-wide stack of open activities so the app can close them all at once, plus one
 * OkHttpClient that is built on first use and shared by every caller. BaseActivity pushes itself
 * in onCreate and pops itself in onDestroy. AppExit drains the stack and finishes each activity
 * that is not already finishing.
 */
package com.welberia.ebanhui_android;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 打开的 Activity 栈（用于退出应用）和共用的 OkHttpClient
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * Stays null until the first getOkhttp call, then is reused; the method is synchronized so two
     * threads racing that first call still share one client.
     */
    private static OkHttpClient okHttpClient;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    public static AppManager getInstance() {
        return instance;
    }

    public static synchronized OkHttpClient getOkhttp() {
        if (okHttpClient == null) {
            // Connecting and reading each give up after 10 seconds.
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    public void pushActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void popActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 退出应用：关闭所有打开的 Activity
     */
    public void AppExit(Context context) {
        while (!activityStack.isEmpty()) {
            // pop removes the entry before finish runs, so when that activity's onDestroy later
            // calls popActivity there is nothing left to remove.
            Activity activity = activityStack.pop();
            // An activity already on its way out is skipped rather than finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}

/*
 * Toggles the window's fullscreen flag and checks whether the foreground task's top activity is a
 * given class.
 */
package com.welberia.ebanhui_android.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import java.util.List;

public class WindowUtils {

    /** 全屏（隐藏状态栏） */
    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** 退出全屏 */
    public static void quitFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 指定的 Activity 是否在栈顶
     */
    public static boolean isActivityTop(Class<?> cls, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // From API 21 getRunningTasks reports only the caller's own tasks, so the check sees this
        // app's top activity.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return false;
        }
        // Compares fully qualified names, so a subclass at the top does not match.
        return cls.getName().equals(tasks.get(0).topActivity.getClassName());
    }
}

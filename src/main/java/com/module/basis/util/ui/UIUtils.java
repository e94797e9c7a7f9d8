/*
 * Holds the application context and a main-thread Handler, both set once by init, and builds
 * resource, density, posting and keyboard helpers on them. getContext and getHandler return null
 * before init, and the other helpers that dereference these fields throw NullPointerException.
 */
package com.module.basis.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 界面工具类：应用上下文、资源读取、尺寸换算和主线程调度
 */
public class UIUtils {

    private static Context sContext;
    private static Handler sHandler;

    /**
     * 由 Application 在启动时调用
     */
    public static void init(Context context) {
        // The application context is kept instead of the one passed in, so an activity given here
        // is not held for the life of the process.
        sContext = context.getApplicationContext();
        sHandler = new Handler(Looper.getMainLooper());
    }

    public static Context getContext() {
        return sContext;
    }

    public static Handler getHandler() {
        return sHandler;
    }

    public static int dip2px(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5,
        // plus 0.5 gives 28.
        return (int) (dip * density + 0.5f);
    }

    /**
     * 10dp 对应的像素值
     */
    public static int getDip10() {
        return dip2px(10);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static int getDimens(int resId) {
        return getContext().getResources().getDimensionPixelSize(resId);
    }

    public static boolean post(Runnable runnable) {
        // Returns false when the main looper is quitting, and the task is then dropped.
        return sHandler.post(runnable);
    }

    public static boolean postDelayed(Runnable runnable, long delayMillis) {
        return sHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则投递到主线程
     */
    public static void runInMainThread(Runnable runnable) {
        // On the main thread the task runs at once, before this method returns. Elsewhere it is
        // queued and runs later, so the caller's following code may run first.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideIME(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Flags 0 hide the keyboard unconditionally, and a null view or a missing service does
            // nothing.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

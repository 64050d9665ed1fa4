/*
 * Shows short Toasts from any thread. Each public method wraps its work in a Runnable and hands it
 * to runOnMain, which runs it at once on the main thread or otherwise posts it to a main-looper
 * Handler created on first use.
 */
package com.zalsanex.smcommunity.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.zalsanex.smcommunity.configs.MainApplication;

public class ToastUtil {

    private static Handler mainHandler;

    /**
     * 用应用的 Context 弹出提示
     */
    public static void show(final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Uses the application context held in MainApplication, so callers pass none.
                Toast.makeText(MainApplication.myContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 居中显示的提示
     */
    public static void showMiddle(final Context context, final String msg) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showMiddle(Context context, int resId) {
        // The string is resolved on the calling thread before the hand-off, so context is needed
        // here and not only inside the Runnable.
        showMiddle(context, context.getString(resId));
    }

    /**
     * 错误提示（字符串资源）
     */
    public static void showError(final Context context, final int resId) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Toast 只能在主线程弹出，网络线程里调用时转到主线程
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            // The lock keeps two background threads from both creating the shared Handler.
            synchronized (ToastUtil.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
            mainHandler.post(r);
        }
    }
}

/*
 * Colors the status bar with the given color. On API 21 and up, the window paints the status bar
 * color itself. On API 19 and 20, the status bar is made translucent instead. A plain View, tagged
 * so later calls can find it, is placed at the top of the decor view at status bar height and
 * painted. The content's first child then gets fitsSystemWindows, so the page is laid out below
 * the bar. Below API 19 nothing is changed.
 */
package com.zalsanex.smcommunity.mview;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏着色：5.0 以上直接设置状态栏颜色；4.4 上把状态栏设为透明，再在顶部垫一块同色的 View
 */
public class StatusBarColor {

    /**
     * Tag used to find the fake bar view again, so later calls on the same window reuse it.
     */
    private static final String TAG_FAKE_STATUS_BAR = "status_bar_color_view";

    public static void compat(Activity activity, int color) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has no visible effect while FLAG_TRANSLUCENT_STATUS is set. The
            // window also needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to paint the bar at all.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            View statusBarView = decorView.findViewWithTag(TAG_FAKE_STATUS_BAR);
            // 同一个界面多次调用时只换颜色，不重复添加
            if (statusBarView == null) {
                statusBarView = new View(activity);
                statusBarView.setTag(TAG_FAKE_STATUS_BAR);
                // The height is read once, when the view is created. If getStatusBarHeight returns
                // 0, the view takes no space and the color never shows.
                decorView.addView(statusBarView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
            }
            statusBarView.setBackgroundColor(color);
            // 内容让出状态栏的位置
            ViewGroup content = activity.findViewById(android.R.id.content);
            // Only the first child of the content frame is adjusted; an empty content frame is
            // left alone.
            if (content != null && content.getChildCount() > 0) {
                content.getChildAt(0).setFitsSystemWindows(true);
            }
        }
    }

    private static int getStatusBarHeight(Activity activity) {
        // getIdentifier returns 0 when the platform dimen is not found, so the height falls back
        // to 0.
        int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
    }
}

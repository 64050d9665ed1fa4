/*
 * Keeps a single loading dialog in static fields shared by every show overload and cancel. Each
 * show returns early while the current dialog is still visible on a live activity. Otherwise it
 * discards any stale dialog and builds a new one from the progress_dialog layout, unless the
 * activity is finishing. The cancelable flag is static too, so it carries over to later calls that
 * don't pass it.
 */
package com.zalsanex.smcommunity.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;

/**
 * 显示加载框
 */
public class LoadingUtil {

    private static Dialog dialog;
    /**
     * Only the boolean overloads set this; the others reuse whatever the last such call stored,
     * which is false before any call.
     */
    private static boolean isCancelable;

    public static void show(Activity mContext) {
        if (isShowing()) return;
        // Drops a dialog that exists but is no longer showing, or whose activity is destroyed, so a
        // fresh one is built for this activity.
        cancel();
        if (mContext.isFinishing()) return;
        dialog = createLoadingDialog(mContext, 0);
        dialog.show();
    }

    /**
     * A resId of 0 keeps the layout's own tip text; any other value replaces it.
     */
    public static void show(Activity mContext, @StringRes int resId) {
        if (isShowing()) return;
        cancel();
        if (mContext.isFinishing()) return;
        dialog = createLoadingDialog(mContext, resId);
        dialog.show();
    }

    public static void show(Activity mContext, boolean isCancelable) {
        if (isShowing()) return;
        cancel();
        if (mContext.isFinishing()) return;
        LoadingUtil.isCancelable = isCancelable;
        dialog = createLoadingDialog(mContext, 0);
        dialog.show();
    }

    public static void show(Activity mContext, @StringRes int resId, boolean isCancelable) {
        if (isShowing()) return;
        cancel();
        if (mContext.isFinishing()) return;
        LoadingUtil.isCancelable = isCancelable;
        dialog = createLoadingDialog(mContext, resId);
        dialog.show();
    }

    public static void cancel() {
        if (dialog != null) {
            // The window of a destroyed activity's dialog is gone with it: dropped, not cancelled.
            if (!dialog.getOwnerActivity().isDestroyed())
                dialog.cancel();
            dialog = null;
        }
    }

    /**
     * A destroyed owner counts as not showing, so show() replaces the dialog instead of returning
     * early.
     */
    public static boolean isShowing() {
        return dialog != null && dialog.isShowing() && !dialog.getOwnerActivity().isDestroyed();
    }

    private static Dialog createLoadingDialog(Activity mContext, @StringRes int resId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.progress_dialog, null);//得到加载view
        TextView tipText = view.findViewById(R.id.tip_text);

        if (resId != 0)
            tipText.setText(mContext.getString(resId));

        Dialog loadingDialog = new Dialog(mContext, R.style.ProgressDialogTheme);// 创建自定义样式dialog
        // cancel and isShowing read the owner activity back, so it has to be set on every dialog
        // stored here.
        loadingDialog.setOwnerActivity(mContext);
        if (loadingDialog.getWindow() != null)
            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // Back always cancels the dialog; the flag below governs only taps outside it.
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(isCancelable);
        loadingDialog.setContentView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }
}

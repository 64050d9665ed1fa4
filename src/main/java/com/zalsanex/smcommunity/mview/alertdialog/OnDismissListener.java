package com.zalsanex.smcommunity.mview.alertdialog;

/**
 * AlertView 关闭（点了按钮、按返回键或点外部）后回调，o 为 AlertView 本身
 */
public interface OnDismissListener {
    void onDismiss(Object o);
}

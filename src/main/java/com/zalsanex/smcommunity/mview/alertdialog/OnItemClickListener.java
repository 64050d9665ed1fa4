package com.zalsanex.smcommunity.mview.alertdialog;

/**
 * AlertView 按钮点击。o 为 AlertView 本身；position：取消为 -1，
 * 其后先是 destructive 各项（0 起），再是 others 各项
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}

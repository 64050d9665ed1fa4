/*
 * Callback pair for a tapped list item and its delete action, both by position.
 */
package com.zalsanex.smcommunity.mview;

import android.view.View;

/**
 * 说明：点击事件
 */

public interface OnItemClickListener {


    void onItemClick(View v, int position);

    void onDeleteClick(int position);

}

/*
 * Callback for a row click, given the clicked view and its position.
 */
package com.zalsanex.smcommunity.mvp.ui.adapter;

import android.view.View;

public abstract class OnRecyItemClick {
    public abstract void onItemClick(View view, int posit);
}

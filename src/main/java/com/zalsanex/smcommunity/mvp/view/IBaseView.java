/*
 * Common view contract: showError hands a screen an integer error code.
 */
package com.zalsanex.smcommunity.mvp.view;

public interface IBaseView {
    void showError(int err);
}

/*
 * Single-method callback, inputFinish, signalling that password input has finished.
 */
package com.zalsanex.smcommunity.mvp.interfaces;

public interface OnPasswordInputFinish {
    void inputFinish();
}

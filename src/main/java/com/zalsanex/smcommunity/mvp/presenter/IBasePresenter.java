/*
 * Base contract giving every presenter an onDestroy teardown hook.
 */
package com.zalsanex.smcommunity.mvp.presenter;

public interface IBasePresenter {
    void onDestroy();
}

/*
 * Presenter contract with one update-check request plus the inherited onDestroy teardown.
 */
package com.zalsanex.smcommunity.mvp.presenter;

public interface IMainPresenter extends IBasePresenter {
    /**
     * 检查更新
     */
    void checkUpdate();

}

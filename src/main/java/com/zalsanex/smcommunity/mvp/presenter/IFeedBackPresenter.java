package com.zalsanex.smcommunity.mvp.presenter;

public interface IFeedBackPresenter extends IBasePresenter{
    /**
     * The implementation passes the second argument to the API as an attachment URL.
     */
    void feedBack(String content, String phone);
}

package com.zalsanex.smcommunity.mvp.presenter;

public interface IFeedBackPresenter extends IBasePresenter{
    /**
     * The implementation passes the second argument to the API as the contact field.
     */
    void feedBack(String content, String contact);
}

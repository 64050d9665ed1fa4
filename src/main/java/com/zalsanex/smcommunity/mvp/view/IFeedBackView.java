/*
 * Feedback screen supplies contact and content text, then hears whether sending succeeded or
 * failed.
 */
package com.zalsanex.smcommunity.mvp.view;

public interface IFeedBackView extends IBaseView{
    String getContact();

    String getContent();

    void feedBackSuccesfull();

    void feedBackFailed();
}

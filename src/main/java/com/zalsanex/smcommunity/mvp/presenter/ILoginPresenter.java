/*
 * Login presenter contract: fetch a verification code, and log in using phone, password and code.
 */
package com.zalsanex.smcommunity.mvp.presenter;

public interface ILoginPresenter extends IBasePresenter {

    /**
     * 获取验证码
     * @param phone
     */
    void getValidCode(String phone, String uuid, String accountType);

    /**
     * 登录
     */
    void login(String phone, String password, String validCode);
}

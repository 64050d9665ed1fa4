package com.zalsanex.smcommunity.mvp.presenter;

import android.content.Context;

/**
 * Registration contract; register takes a Context per call, while other presenters receive one at
 * construction.
 */
public interface IRegisterPresenter extends IBasePresenter {
    /**
     * 获取验证码
     * @param phone   手机号
     */
    public void getValidateCode(String phone, String userId, String token);


    /**
     * 注册
     * @param phone
     * @param password
     * @param validateCode
     */
    public void register(Context context, String phone, String password, String nick, String validateCode);

    public boolean inputValidate();
}

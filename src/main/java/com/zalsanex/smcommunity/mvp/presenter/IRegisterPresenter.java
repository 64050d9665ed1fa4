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
    public void getValidateCode(String phone, String uuid, String accountType);


    /**
     * 注册
     * @param phone
     * @param uuid
     * @param code
     * @param password
     */
    public void register(Context context, String phone, String uuid, String code, String password);

    public boolean inputValidate();
}

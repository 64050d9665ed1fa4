/*
 * Registration screen supplies phone, secret and code, and receives validation-code and
 * registration outcomes; setCode and setPhone take Android resource ids rather than text.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.BaseResp;

public interface IRegisterView extends IBaseView {
    void getValidateCodeSuccess(BaseResp data);
    void getValidateCodeFailed();
    String getPhone();
    String getSecret();
    String getCode();
    void setCode(int resId);
    void setPhone(int resId);
    void registerSuccess();
    void registerFailed();
}

/*
 * Login screen supplies phone number, secret and validation code, then receives login and
 * code-request outcomes, plus inherited error codes.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.BaseResp;

public interface ILoginView extends IBaseView{

    String getPhoneNumber();

    String getSecret();

    void loginSuccess(String retStatus);

    void loginFailed();

    void getValidCodeSuccess(BaseResp data);

    void getValidCodeFailed();

    String getValidCode();
}

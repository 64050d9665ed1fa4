/*
 * Profile screen receives a UserInfoVo or a hotline phone string on success, with a separate
 * failure call for each request.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.UserInfoVo;

public interface IMineView extends IBaseView{
    void getUserInfoSuccess(UserInfoVo userInfo);

    void getHorWirePhoneFailed();

    void getUserInfoFailed();

    void getHotWirePhoneSuccess(String phone);
}

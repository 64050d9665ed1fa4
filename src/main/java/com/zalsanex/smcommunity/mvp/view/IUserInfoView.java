/*
 * Profile-edit screen supplies token, head image URL, sex and nickname, and receives update and
 * photo-upload results; it does not extend IBaseView, so it has no showError.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.ImageUploadVo;

public interface IUserInfoView {
    void updateAppUserSuccess();
    String getToken();
    String getHeadurl();
    String getSex();
    String getNickName();
    void uploadPhotoSuccess(ImageUploadVo imageUploadVo);
}

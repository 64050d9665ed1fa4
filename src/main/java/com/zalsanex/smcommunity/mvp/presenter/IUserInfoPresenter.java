package com.zalsanex.smcommunity.mvp.presenter;

/**
 * Profile edit contract; updateAppUser takes the user id explicitly, unlike updateUserInfo.
 */
public interface IUserInfoPresenter extends IBasePresenter{
    //申请上传图片
    void uploadPhoto(String headImgUrl, String token);

    /**
     *
     * @param nickName
     * @param sex
     * @param role
     * @param headUrl
     */
    void updateAppUser(String nickName, String sex, String role, String userId, String headUrl);
}

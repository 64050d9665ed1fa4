package com.zalsanex.smcommunity.mvp.presenter;

/**
 * Profile edit contract; updateAppUser takes the user id explicitly, unlike updateUserInfo.
 */
public interface IUserInfoPresenter extends IBasePresenter{
    //申请上传图片
    void uploadPhoto(String token, String path);

    /**
     *
     * @param userId
     * @param headUrl
     * @param nickName
     * @param sex
     * @param token
     */
    void updateAppUser(String userId, String headUrl, String nickName, String sex, String token);
}

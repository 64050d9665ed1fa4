package com.zalsanex.smcommunity.mvp.presenter;

/**
 * Profile screen contract; every call reports through the view instead of returning a value.
 */
public interface IMinePresenter extends IBasePresenter{
    /**
     * 获取用户信息
     * @param userId
     * @param token
     */
    void getUserInfo(String userId, String token);

    /**
     * 申请图片上传
     * @param type
     * @param imgPath
     */
    void applyImageUpload(int type, String imgPath);

    /**
     * 更新用户信息
     * @param nickName
     * @param sex
     * @param role
     * @param headUrl
     */
    void updateUserInfo(String nickName, String sex, String role, String headUrl);

    /**
     * 获取报修电话
     */
    void getHotWirePhone();


}

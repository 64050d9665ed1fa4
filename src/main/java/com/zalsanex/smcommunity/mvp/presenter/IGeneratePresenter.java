package com.zalsanex.smcommunity.mvp.presenter;

/**
 * Contract for creating a time-limited door authorization number; validity is in whole hours.
 */
public interface IGeneratePresenter extends IBasePresenter{

    /**
     * 生成授权号
     * @param phone 授权人手机号
     * @param valid_hours 有效时长：小时
     */
    void generateAuthorizedNumber(String userId, String token, String doorId, String phone, int valid_hours);

}

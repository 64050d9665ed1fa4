package com.zalsanex.smcommunity.mvp.presenter;

/**
 * 开门逻辑接口
 */
public interface IOpendoorPresenter extends IBasePresenter{
    /**
     * 获取门禁列表
     */
    void getDoors(String userId, String token, String macId, String sort);

    /**
     * @param doorId
     * @param deviceId
     * @param time
     * @param sign
     */
    void openDoor(String userId, String token, String doorId, String deviceId, String time, String sign);

    /**
     * 添加门禁
     * @param userId
     * @param token
     * @param macId
     * @param doorName
     */
    void addDoor(String userId, String token, String macId, String doorName);
}

/*
 * Wireless presenter contract: fetch flow data and weather news, and register a wifi connection
 * using network and user identifiers.
 */
package com.zalsanex.smcommunity.mvp.presenter;

public interface IWirelessPresenter extends IBasePresenter {

    /**
     * 获取当前流量信息
     */
    void getFlowMessage();

    //    天气信息
    void weatherNews();

    //  wifi注册
    void wifiConnect(String wlanapmac, String wlanuserip, String wlanacip, String wlanusermac, String uuid, String token, String mobile);


}

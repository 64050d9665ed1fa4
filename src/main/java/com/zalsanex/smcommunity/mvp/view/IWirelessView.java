/*
 * Wireless screen learns whether the Wi-Fi connection succeeded and receives WeatherVo and
 * FlowInfo data when those requests succeed.
 */
package com.zalsanex.smcommunity.mvp.view;

import com.zalsanex.smcommunity.model.FlowInfo;
import com.zalsanex.smcommunity.model.WeatherVo;

public interface IWirelessView extends IBaseView {
    void wifiConnectSuccess();
    void wifiConnectFailed();
    void weatherNewsSuccess(WeatherVo weatherVo);
    void flowInfoSuccess(FlowInfo flowInfo);
}

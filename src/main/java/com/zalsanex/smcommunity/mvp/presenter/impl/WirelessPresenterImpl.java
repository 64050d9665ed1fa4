/*
 * Loads weather for the current city, authenticates the device for internet access, and fetches
 * time and traffic usage for the saved device MAC, passing each result to the wireless view. The
 * city, token and MAC are read from MainApplication and SPUtils rather than taken as arguments.
 * Each request treats only retStatus "000" as success. Transport errors from the weather and flow
 * requests are ignored without feedback, while a failed authentication request shows a toast and
 * calls wifiConnectFailed.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.FlowInfo;
import com.zalsanex.smcommunity.model.WeatherVo;
import com.zalsanex.smcommunity.mvp.presenter.IWirelessPresenter;
import com.zalsanex.smcommunity.mvp.view.IWirelessView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

/**
 * Presenter for the wireless screen. The view is null-checked before a request is sent and again
 * in its callbacks, because onDestroy sets the view to null while a request may be pending.
 */
public class WirelessPresenterImpl implements IWirelessPresenter {

    private IWirelessView iWirelessView;

    public WirelessPresenterImpl(IWirelessView iWirelessView){
        this.iWirelessView = iWirelessView;
    }

    //获取天气新闻
    @Override
    public void weatherNews() {
        // Nothing is sent when the view is gone or MainApplication has no current city; the city
        // is then read a second time for the call itself.
        if(iWirelessView != null && !StringUtils.isEmpty(MainApplication.get().getCurrentCity())){
            Api.getInstance().getWeatherInfo(MainApplication.get().getCurrentCity(), new HttpCallBack<BaseResp<WeatherVo>>() {
                @Override
                public void onSuccess(BaseResp<WeatherVo> baseResp) throws JSONException {
                    // Any status other than "000" is dropped with no toast and no view call.
                    if(iWirelessView != null && "000".equals(baseResp.getRetStatus())){
                        iWirelessView.weatherNewsSuccess(baseResp.getRetBody());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * Forwards all seven values unchanged. Only a transport error calls wifiConnectFailed; a
     * rejected status just toasts retMsg and leaves the view untouched.
     */
    @Override
    public void wifiConnect(String wlanapmac,String wlanuserip,String wlanacip,String wlanusermac,String uuid,String token,String mobile) {
        if(iWirelessView!=null){
            Api.getInstance().wifiConnect(wlanapmac, wlanuserip, wlanacip, wlanusermac, uuid, token, mobile,new HttpCallBack<String>(){
                @Override
                public void onSuccess(String s) throws JSONException {
                    JSONObject jsonObject = JSON.parseObject(s);
                    if ("000".equals(jsonObject.get("retStatus"))) {
                        // The success toast is shown even if the view has already been cleared;
                        // only the view call is guarded.
                        ToastUtil.show("上网认证通过！");
                        if (iWirelessView != null) {
                            iWirelessView.wifiConnectSuccess();
                        }
                    } else {
                        ToastUtil.show(jsonObject.get("retMsg")+"");
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.show("上网认证失败！");
                    if (iWirelessView != null) {
                        iWirelessView.wifiConnectFailed();
                    }
                }
            });
        }
    }

    /**
     * 获取流量信息时
     */
    @Override
    public void getFlowMessage(){
        // The MAC is read from shared preferences under "wlanusermac" with an empty default, so no
        // request is sent until a value has been saved under that key.
        String strMac = SPUtils.get(MainApplication.get().getBaseContext(),"wlanusermac","");
        //获取流量信息
        if(null!=iWirelessView&&!StringUtils.isEmpty(strMac)){
            Api.getInstance().getTimeAndFlow(strMac, MainApplication.get().getToken(), new HttpCallBack<BaseResp<FlowInfo>>() {
                @Override
                public void onSuccess(BaseResp<FlowInfo> baseRespFLowInfo) throws JSONException {
                    if("000".equals(baseRespFLowInfo.getRetStatus())){
                        if(null!=iWirelessView){
                            iWirelessView.flowInfoSuccess(baseRespFLowInfo.getRetBody());
                        }
                    }else{
                        // On a status other than "000" the server's retMsg is toasted and the view
                        // is not called.
                        ToastUtil.show(baseRespFLowInfo.getRetMsg());
                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }
    }

    /**
     * Clearing the view makes every later request method send nothing and makes pending callbacks
     * skip their view calls.
     */
    @Override
    public void onDestroy() {
        this.iWirelessView = null;
    }
}

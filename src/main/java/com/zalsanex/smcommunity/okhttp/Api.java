package com.zalsanex.smcommunity.okhttp;

import com.zalsanex.smcommunity.model.AboutContent;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntity;
import com.zalsanex.smcommunity.model.AuthorizedNumberEntityResult;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.CommunityEntity;
import com.zalsanex.smcommunity.model.Document;
import com.zalsanex.smcommunity.model.DoorLockEntity;
import com.zalsanex.smcommunity.model.FlowInfo;
import com.zalsanex.smcommunity.model.HistoryDocument;
import com.zalsanex.smcommunity.model.HotPhone;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.HtmlUrl;
import com.zalsanex.smcommunity.model.ImageUploadVo;
import com.zalsanex.smcommunity.model.IsCheckModel;
import com.zalsanex.smcommunity.model.Owner;
import com.zalsanex.smcommunity.model.Tenant;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.model.UserInfoVo;
import com.zalsanex.smcommunity.model.WeatherVo;
import com.zalsanex.smcommunity.model.WifiAuther;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;

import java.util.ArrayList;
import java.util.List;

public class Api implements IApi {
    private static volatile Api instance;
    private IApi mApi;

    private Api() {
        mApi = new ApiOkHttp();
    }

    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        return instance;
    }

    @Override
    public void login(String phone, String secret, String pageFrom, HttpCallBack<BaseResp<User>> httpCallBack) {
        mApi.login(phone, secret, pageFrom, httpCallBack);

    }

    @Override
    public void logout(String userId, String token, HttpCallBack<String> httpCallBack) {

    }

    @Override
    public void register(String phone,String getcode, String secret, String getPhone, HttpCallBack<String> callback) {
        mApi.register(phone, getcode, secret, getPhone, callback);
    }

    @Override
    public void registerByPwd(String phone, String secret, String validCode, String pageFrom, HttpCallBack<BaseResp<User>> httpCallback) {
        mApi.registerByPwd(phone, secret, validCode, pageFrom, httpCallback);
    }

    @Override
    public void wifiConnect(String userId, String token, String appCode, String mac,
                             String serviceTime, String desc, String getnet, HttpCallBack<String> callback) {
        mApi.wifiConnect(userId, token, appCode, mac, serviceTime, desc, getnet, callback );
    }

    @Override
    public void validateCode(String phone, String type, String token, HttpCallBack<BaseResp> httpCallback) {
        mApi.validateCode(phone, type, token, httpCallback);
    }

    @Override
    public void getAppUser(String userId, String token, HttpCallBack<BaseResp<UserInfoVo>> httpCallback) {
        mApi.getAppUser(userId, token, httpCallback);
    }

    @Override
    public void updateAppUser(String userId, String token, String nickName,
                              String sex, String getphoto, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateAppUser(userId, token, nickName, sex, getphoto, httpCallback);
    }

    @Override
    public void feedBack(String content, String contact, HttpCallBack<BaseResp> httpCallback) {
        mApi.feedBack(content, contact, httpCallback);
    }

    @Override
    public void checkUpdate(HttpCallBack<BaseResp<UpdateVo>> httpCallback) {
        mApi.checkUpdate(httpCallback);
    }

    @Override
    public void applyImageUpload(String userId, String fileType, HttpCallBack<BaseResp<ImageUploadVo>> httpCallBack) {
        mApi.applyImageUpload(userId, fileType, httpCallBack);
    }

    @Override
    public void getTimeAndFlow(String userId, String token, HttpCallBack<BaseResp<FlowInfo>> httpCallback) {
        mApi.getTimeAndFlow(userId, token, httpCallback);
    }

    @Override
    public void userFeedBack(String communityId, String token, String houseId, HttpCallBack<BaseResp> httpCallback) {
        mApi.userFeedBack(communityId, token, houseId, httpCallback);
    }

    @Override
    public void hotWirePhone(HttpCallBack<BaseResp<HotPhone>> httpCallback) {
        mApi.hotWirePhone(httpCallback);
    }

    @Override
    public void getWeatherInfo(String appCode, HttpCallBack<BaseResp<WeatherVo>> httpCallback) {
        mApi.getWeatherInfo(appCode, httpCallback);
    }

    @Override
    public void getHouseList(String userId, String token, HttpCallBack<BaseResp<List<House>>> httpCallback) {
        mApi.getHouseList(userId, token, httpCallback);
    }

    @Override
    public void getHouseInfo(String communityId, String token, String houseId, String appCode, HttpCallBack<BaseResp<House>> httpCallback) {
        mApi.getHouseInfo(communityId, token, houseId, appCode, httpCallback);
    }

    @Override
    public void getListTenant(String userId, String token, String houseId, HttpCallBack<BaseResp<List<Tenant>>> httpCallback) {
        mApi.getListTenant(userId, token, houseId, httpCallback);
    }

    @Override
    public void getCommunityList(int connect, int flow, String communityId, String latitude, String longitude, HttpCallBack<BaseResp<ArrayList<CommunityEntity>>> httpCallBack) {
        mApi.getCommunityList(connect, flow, communityId, latitude, longitude, httpCallBack);
    }

    @Override
    public void getLiscenseCode(String userId, String token, String houseId, String communityId,
                                String appCode, String serviceTime, String desc, String getnet, String osVersion, HttpCallBack<BaseResp<AuthorizedNumberEntity>> httpCallBack) {
        mApi.getLiscenseCode(userId, token, houseId, communityId, appCode,serviceTime,desc,getnet,osVersion,httpCallBack);
    }

    @Override
    public void addDoor(String userId, String token, String communityId, String appCode, HttpCallBack<BaseResp<CommunityEntity>> httpCallback) {
        mApi.addDoor(userId, token, communityId, appCode, httpCallback);
    }

    @Override
    public void getListDoor(String userId, String token, String communityId, String houseId,
                            HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>> httpCallBack) {
        mApi.getListDoor(userId, token, communityId, houseId, httpCallBack);
    }

    @Override
    public void openDoor(String userId, String token, String communityId, String appCode,
                         String mac, String getnet, HttpCallBack<BaseResp<AuthorizedNumberEntityResult>> httpCallBack) {
        mApi.openDoor(userId, token, communityId, appCode, mac, getnet, httpCallBack);
    }

    @Override
    public void loadTenantInfo(Tenant tenant, HttpCallBack<BaseResp> httpCallback) {
        mApi.loadTenantInfo(tenant, httpCallback);
    }

    @Override
    public void removeRelation(String userId, String token, String houseId, HttpCallBack<BaseResp>httpCallBack) {
        mApi.removeRelation(userId, token, houseId, httpCallBack);
    }

    @Override
    public void getLandlorInfo(String userId, String token, HttpCallBack<BaseResp<Owner>>  httpCallback) {
        mApi.getLandlorInfo(userId, token, httpCallback);
    }

    @Override
    public void updatePwd(String userId, String token, String oldSecret, String newSecret, HttpCallBack<BaseResp> httpCallback) {
        mApi.updatePwd(userId, token, oldSecret, newSecret, httpCallback);
    }

    @Override
    public void verifymobile(String userId, String token, String phone, String validCode, String type,  HttpCallBack<BaseResp> httpCallback) {
        mApi.verifymobile(userId,token,phone,validCode, type, httpCallback);
    }

    @Override
    public void updateTenantInfo(String token, Tenant tenant, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateTenantInfo(token, tenant,httpCallback);
    }

    @Override
    public void updateLandlorInfo(Owner owner, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateLandlorInfo(owner, httpCallback);
    }

    @Override
    public void addHouseListentrance(String communityId, String token, String houseId, String appCode, HttpCallBack<BaseResp> httpCallback) {
        mApi.addHouseListentrance(communityId, token, houseId, appCode, httpCallback);
    }

    @Override
    public void getContent(HttpCallBack<BaseResp<AboutContent>> httpCallback) {
        mApi.getContent(httpCallback);
    }

    @Override
    public void documentEntry(String accessToken, String signature, String personVo, String plateNo, String remark,String faceUrl, HttpCallBack<BaseResp<Document>> httpCallback) {
        mApi.documentEntry(accessToken, signature, personVo, plateNo, remark,faceUrl, httpCallback);
    }

    @Override
    public void getHistoryDocument(String token, String userId, String houseId, String communityId, HttpCallBack<BaseResp<List<HistoryDocument>>> historyCallback) {
        mApi.getHistoryDocument(token, userId, houseId, communityId, historyCallback);
    }

    @Override
    public void isCheckDocument(String token, String userId, String confidence, String batch, HttpCallBack<BaseResp<IsCheckModel>> isCheckCallback) {
        mApi.isCheckDocument(token, userId, confidence, batch, isCheckCallback);
    }

    @Override
    public void authUser(String sysVersion, HttpCallBack<BaseResp> httpCallback) {
        mApi.authUser(sysVersion, httpCallback);
    }

    @Override
    public void getAndroidAuth(String userId, String communityId, HttpCallBack<BaseResp<WifiAuther>> httpCallback) {
        mApi.getAndroidAuth(userId, communityId, httpCallback);
    }

    @Override
    public void updatePasswordByPhone(String phone, String optCode, String password, String communityId, String dealMode, HttpCallBack<BaseResp> httpCallback) {
        mApi.updatePasswordByPhone(phone, optCode, password, communityId, dealMode, httpCallback);
    }

    @Override
    public void updateHouseImage(String userId, String token, String picUrl, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateHouseImage(userId, token, picUrl,httpCallback);
    }

    @Override
    public void getHtmlUrl(HttpCallBack<BaseResp<HtmlUrl>> httpCallback) {
        mApi.getHtmlUrl(httpCallback);
    }
}

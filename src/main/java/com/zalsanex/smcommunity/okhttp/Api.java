/*
 * Single entry point for the app's server calls: getInstance lazily builds one Api that wraps an
 * ApiOkHttp, and each delegating method passes its arguments, in declared order, to that inner
 * IApi. Results reach callers only through the HttpCallBack they supply, whose type parameter
 * fixes the parsed response shape, for example BaseResp<User> for login. Api neither inspects nor
 * transforms arguments or responses. Because callers see only IApi methods, changing the transport
 * comes down to the one assignment in the constructor.
 */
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
    /**
     * Holds the lazily created singleton; volatile makes a completed assignment visible to threads
     * that read it outside the lock.
     */
    private static volatile Api instance;
    /**
     * Typed as the interface, so the delegating methods depend only on IApi signatures and not on
     * the OkHttp-based class.
     */
    private IApi mApi;

    /**
     * Private, so instances are obtained through getInstance; the inner implementation is created
     * once per Api.
     */
    private Api() {
        mApi = new ApiOkHttp();
    }

    /**
     * On the first call instance is null, so an Api is constructed and stored; later calls skip
     * the block and return the stored object.
     */
    public static Api getInstance() {
        if (instance == null) {
            synchronized (Api.class) {
                instance = new Api();
            }
        }
        return instance;
    }

    /**
     * Forwards mobile, password and code; the parsed BaseResp<User> or the failure comes back
     * later through httpCallBack, not as a return value.
     */
    @Override
    public void login(String mobile, String password, String code, HttpCallBack<BaseResp<User>> httpCallBack) {
        mApi.login(mobile, password, code, httpCallBack);

    }

    @Override
    public void logout(String userId, String token, HttpCallBack<String> httpCallBack) {

    }

    /**
     * Takes the same four values as registerByPwd below, but its callback receives a raw String
     * instead of a parsed BaseResp<User>.
     */
    @Override
    public void register(String mobile,String uuid, String code, String secret, HttpCallBack<String> callback) {
        mApi.register(mobile, uuid, code, secret, callback);
    }

    @Override
    public void registerByPwd(String mobile, String uuid, String code, String secret, HttpCallBack<BaseResp<User>> httpCallback) {
        mApi.registerByPwd(mobile, uuid, code, secret, httpCallback);
    }

    /**
     * Passes the four wlan values, then uuid, token and mobile, in exactly this order; swapping
     * two of the Strings would not be caught by the compiler.
     */
    @Override
    public void wifiConnect(String wlanapmac, String wlanuserip, String wlanacip, String wlanusermac,
                             String uuid, String token, String mobile, HttpCallBack<String> callback) {
        mApi.wifiConnect(wlanapmac, wlanuserip, wlanacip, wlanusermac, uuid, token, mobile, callback );
    }

    /**
     * The callback uses the raw BaseResp type, so no typed payload is parsed for this call.
     */
    @Override
    public void validateCode(String mobile, String uuid, String accountType, HttpCallBack<BaseResp> httpCallback) {
        mApi.validateCode(mobile, uuid, accountType, httpCallback);
    }

    @Override
    public void getAppUser(String userId, String token, HttpCallBack<BaseResp<UserInfoVo>> httpCallback) {
        mApi.getAppUser(userId, token, httpCallback);
    }

    @Override
    public void updateAppUser(String uid, String headurl, String nickname,
                              String sex, String token, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateAppUser(uid, headurl, nickname, sex, token, httpCallback);
    }

    @Override
    public void feedBack(String content, String contact, HttpCallBack<BaseResp> httpCallback) {
        mApi.feedBack(content, contact, httpCallback);
    }

    /**
     * Needs no arguments; the UpdateVo inside the response is what IMainView.checkUpdateSuccess
     * takes.
     */
    @Override
    public void checkUpdate(HttpCallBack<BaseResp<UpdateVo>> httpCallback) {
        mApi.checkUpdate(httpCallback);
    }

    /**
     * photofile travels as a String, and the upload result comes back as an ImageUploadVo, the
     * type IUserInfoView.uploadPhotoSuccess expects.
     */
    @Override
    public void applyImageUpload(String token, String photofile, HttpCallBack<BaseResp<ImageUploadVo>> httpCallBack) {
        mApi.applyImageUpload(token, photofile, httpCallBack);
    }

    @Override
    public void getTimeAndFlow(String wlanusermac, String token, HttpCallBack<BaseResp<FlowInfo>> httpCallback) {
        mApi.getTimeAndFlow(wlanusermac, token, httpCallback);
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
    public void getWeatherInfo(String cityName, HttpCallBack<BaseResp<WeatherVo>> httpCallback) {
        mApi.getWeatherInfo(cityName, httpCallback);
    }

    /**
     * The house list is typed as List, whereas the community and door lists below are typed as
     * ArrayList.
     */
    @Override
    public void getHouseList(String userId, String token, HttpCallBack<BaseResp<List<House>>> httpCallback) {
        mApi.getHouseList(userId, token, httpCallback);
    }

    @Override
    public void getHouseInfo(String houseId, String token, String uid, String communityId, HttpCallBack<BaseResp<House>> httpCallback) {
        mApi.getHouseInfo(houseId, token, uid, communityId, httpCallback);
    }

    @Override
    public void getListTenant(String houseId, String uid, String token, HttpCallBack<BaseResp<List<Tenant>>> httpCallback) {
        mApi.getListTenant(houseId, uid, token, httpCallback);
    }

    /**
     * Paging arguments come first, pageSize before pageIndex, so a call such as (20, 1, ...) asks
     * for page 1 with 20 items; keyword and cityName follow.
     */
    @Override
    public void getCommunityList(int pageSize, int pageIndex, String keyword, String cityName, String token, HttpCallBack<BaseResp<ArrayList<CommunityEntity>>> httpCallBack) {
        mApi.getCommunityList(pageSize, pageIndex, keyword, cityName, token, httpCallBack);
    }

    /**
     * Nine String arguments are forwarded positionally, so callers must keep userId, token,
     * houseId, communityId, appCode, serviceTime, desc, getnet and osVersion in this order.
     */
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

    /**
     * The callback carries AuthorizedNumberEntityResult, while IOpenDoorView.openDoorSuccess takes
     * AuthorizedNumberEntity, so what reaches the view is not this payload as-is.
     */
    @Override
    public void openDoor(String userId, String token, String communityId, String appCode,
                         String mac, String getnet, HttpCallBack<BaseResp<AuthorizedNumberEntityResult>> httpCallBack) {
        mApi.openDoor(userId, token, communityId, appCode, mac, getnet, httpCallBack);
    }

    /**
     * The whole Tenant object is forwarded with no separate token, unlike updateTenantInfo below,
     * which passes the token alongside it.
     */
    @Override
    public void loadTenantInfo(Tenant tenant, HttpCallBack<BaseResp> httpCallback) {
        mApi.loadTenantInfo(tenant, httpCallback);
    }

    /**
     * Takes house id, an id and uid but no token, in contrast to most calls in this class.
     */
    @Override
    public void removeRelation(String houseId, String id, String uid, HttpCallBack<BaseResp>httpCallBack) {
        mApi.removeRelation(houseId, id, uid, httpCallBack);
    }

    @Override
    public void getLandlorInfo(String userId, String token, HttpCallBack<BaseResp<Owner>>  httpCallback) {
        mApi.getLandlorInfo(userId, token, httpCallback);
    }

    @Override
    public void updatePwd(String userId, String token, String oldSecret, String newSecret, HttpCallBack<BaseResp> httpCallback) {
        mApi.updatePwd(userId, token, oldSecret, newSecret, httpCallback);
    }

    /**
     * type is forwarded unchanged; this class gives no meaning to its values.
     */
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

    /**
     * Several door ids travel together in the single doorIds String rather than as a list.
     */
    @Override
    public void addHouseListentrance(String houseId, String doorIds, String token, String uid, HttpCallBack<BaseResp> httpCallback) {
        mApi.addHouseListentrance(houseId, doorIds, token, uid, httpCallback);
    }

    @Override
    public void getContent(HttpCallBack<BaseResp<AboutContent>> httpCallback) {
        mApi.getContent(httpCallback);
    }

    @Override
    public void documentEntry(String uid, String id, String token, String entranceGuardUuid, String communityId,String houseId, HttpCallBack<BaseResp<Document>> httpCallback) {
        mApi.documentEntry(uid, id, token, entranceGuardUuid, communityId,houseId, httpCallback);
    }

    /**
     * Same uid and token pairing as the other document calls, but here the order is uid, token,
     * id, houseId, which differs from isCheckDocument's uid, id, token, houseId.
     */
    @Override
    public void getHistoryDocument(String uid, String token, String id, String houseId, HttpCallBack<BaseResp<List<HistoryDocument>>> historyCallback) {
        mApi.getHistoryDocument(uid, token, id, houseId, historyCallback);
    }

    @Override
    public void isCheckDocument(String uid, String id, String token, String houseId, HttpCallBack<BaseResp<IsCheckModel>> isCheckCallback) {
        mApi.isCheckDocument(uid, id, token, houseId, isCheckCallback);
    }

    @Override
    public void authUser(String mobile, HttpCallBack<BaseResp> httpCallback) {
        mApi.authUser(mobile, httpCallback);
    }

    /**
     * Pairs with authUser above: both take a mobile number, and this call also takes a code and
     * returns a WifiAuther.
     */
    @Override
    public void getAndroidAuth(String mobile, String code, HttpCallBack<BaseResp<WifiAuther>> httpCallback) {
        mApi.getAndroidAuth(mobile, code, httpCallback);
    }

    /**
     * The first argument is named value rather than mobile; it and the others are forwarded in
     * declared order.
     */
    @Override
    public void updatePasswordByPhone(String value, String uuid, String password, String accountType, String code, HttpCallBack<BaseResp> httpCallback) {
        mApi.updatePasswordByPhone(value, uuid, password, accountType, code, httpCallback);
    }

    @Override
    public void updateHouseImage(String houseId, String houseImageUrl, String token, HttpCallBack<BaseResp> httpCallback) {
        mApi.updateHouseImage(houseId, houseImageUrl, token,httpCallback);
    }

    /**
     * Takes no arguments; the HtmlUrl comes back through the callback.
     */
    @Override
    public void getHtmlUrl(HttpCallBack<BaseResp<HtmlUrl>> httpCallback) {
        mApi.getHtmlUrl(httpCallback);
    }
}

/*
 * Declares the asynchronous calls the app makes to its server. Every method returns void and hands
 * its outcome to an HttpCallBack whose type argument names the expected result, usually a BaseResp
 * wrapping a model or a list. When a call is carried out through OkHttpUtil, a callback typed to
 * String receives the raw response body, and any other type is parsed with Gson into a BaseResp.
 * Failures arrive through onError on the main thread. Implementations choose the URLs and the
 * request encoding, so callers rely only on the parameters and callback types declared here.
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

public interface IApi {
    /**
     * 登陆
     */
    void login(String mobile, String password, String code,
               HttpCallBack<BaseResp<User>> callBack
               );


    /**
     * The callback is typed to String, unlike registerByPwd with the same parameters, so through
     * OkHttpUtil it gets the unparsed body rather than a BaseResp.
     */
    void register(String mobile, String uuid, String code,
                  String secret, HttpCallBack<String> callBack);



    /**
     * isNew travels as a String, and the raw BaseResp callback declares no payload type.
     */
    void verifymobile(String uid, String token,
                      String mobile, String code, String isNew, HttpCallBack<BaseResp> callback);

    void validateCode(String mobile, String uuid, String accountType, HttpCallBack<BaseResp> callback);


    /**
     * Takes a whole Tenant model instead of separate fields, with no uid or token parameter beside
     * it.
     */
    void loadTenantInfo(Tenant tenant, HttpCallBack<BaseResp> callBack);


    void updateTenantInfo(String userId, Tenant tenant, HttpCallBack<BaseResp> callBack);

    void registerByPwd(String mobile, String uuid, String code,
                       String secret, HttpCallBack<BaseResp<User>> callBack);

    void getHouseList(String uid, String token, HttpCallBack<BaseResp<List<House>>> callBack);

    /**
     * Like register, the result is the raw response String.
     */
    void logout(String uid, String token,
                HttpCallBack<String> callBack);

    /**
     * Seven String parameters in a row, so the compiler cannot catch two swapped arguments; keep
     * the declared order.
     */
    void wifiConnect(String wlanapmac, String wlanuserip, String wlanacip,
                     String wlanusermac, String uuid, String token, String mobile,
                     HttpCallBack<String> callBack);

    void getHouseInfo(String houseId, String token,
                      String uid, String communityId, HttpCallBack<BaseResp<House>> callBack);

    void getAndroidAuth(String mobile, String code,
                        HttpCallBack<BaseResp<WifiAuther>> callBack);

    void getListTenant(String houseId, String uid, String token,
                       HttpCallBack<BaseResp<List<Tenant>>> callBack);

    void updatePasswordByPhone(
            String value, String uuid, String password,
            String accountType, String code,
            HttpCallBack<BaseResp> callBack);

    /**
     * Nine Strings, including the validity begin and end times, which the caller must format
     * because no date type is used; the result is an AuthorizedNumberEntity.
     */
    void getLiscenseCode(String userId, String userRole,
                         String userCodes, String validDatetimeBegin, String validDatetimeEnd,
                         String hostGuid, String commuinityGuid, String empName, String validType,
                         HttpCallBack<BaseResp<AuthorizedNumberEntity>> callBack);

    /**
     * Returns an AuthorizedNumberEntityResult, a different model from the one getLiscenseCode
     * returns.
     */
    void openDoor(String userId, String userRole,
                  String workstationGuid, String deviceGuid, String pntGuid, String openType,
                  HttpCallBack<BaseResp<AuthorizedNumberEntityResult>> callBack);

    void updatePwd(String uid, String token,
                   String oldPwd, String newPwd, HttpCallBack<BaseResp> callBack);


    void getHistoryDocument(String uid, String token,
                            String id, String houseId,
                            HttpCallBack<BaseResp<List<HistoryDocument>>> callBack);

    void getLandlorInfo(String uid, String token,
                        HttpCallBack<BaseResp<Owner>> callBack);


    void userFeedBack(String appId, String appRole,
                      String appFeed, HttpCallBack<BaseResp> callBack);

    void documentEntry(String uid, String id,
                       String token, String entranceGuardUuid, String communityId, String houseId,
                       HttpCallBack<BaseResp<Document>> callBack);

    /**
     * Takes the Owner model whole, the same type getLandlorInfo delivers inside BaseResp.
     */
    void updateLandlorInfo(Owner owner, HttpCallBack<BaseResp> callBack);


    void getAppUser(String uid, String token, HttpCallBack<BaseResp<UserInfoVo>> callBack);



    /**
     * The parameter order here is uid, id, token, houseId, which differs from getHistoryDocument's
     * uid, token, id, houseId; because all are Strings, a swap compiles silently.
     */
    void isCheckDocument(String uid, String id,
                         String token, String houseId, HttpCallBack<BaseResp<IsCheckModel>> callBack);

    /**
     * The doors are passed as one string, not as model objects.
     */
    void addHouseListentrance(String houseId, String doorIds,
                              String token, String uid,
                              HttpCallBack<BaseResp> callBack);

    /**
     * Paging values are Strings here, while getCommunityList takes ints; the result type is
     * ArrayList rather than List.
     */
    void getListDoor(String appId, String doorName,
                     String pageNum, String pageSize, HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>> callBack);

    void getTimeAndFlow(String wlanusermac, String token, HttpCallBack<BaseResp<FlowInfo>> callBack);

    /**
     * Takes no request data, only the callback; hotWirePhone, checkUpdate and getContent have the
     * same shape.
     */
    void getHtmlUrl(HttpCallBack<BaseResp<HtmlUrl>> callBack);
    void feedBack(String content, String contact, HttpCallBack<BaseResp> callBack);

    void updateHouseImage(String houseId, String houseImageUrl, String token, HttpCallBack<BaseResp> callBack);

    void removeRelation(String houseId, String id, String uid, HttpCallBack<BaseResp> callBack);

    void hotWirePhone(HttpCallBack<BaseResp<HotPhone>> callBack);

    void applyImageUpload(String token, String photofile, HttpCallBack<BaseResp<ImageUploadVo>> callBack);

    void addDoor(String lynkId, String lynkCommnityGuid, String loclkWrkstnGuid,
                 String lynkName,  HttpCallBack<BaseResp<CommunityEntity>> callBack);

    void updateAppUser(String uid,String headurl, String nickname,
                                  String sex, String token,HttpCallBack<BaseResp> callBack);

    void checkUpdate(HttpCallBack<BaseResp<UpdateVo>> callback);

    void getContent(HttpCallBack<BaseResp<AboutContent>> callback);

    /**
     * pageSize comes before pageIndex, the reverse of getListDoor's pageNum, pageSize order.
     */
    void getCommunityList(int pageSize,int pageIndex,String keyword,String cityName,String token,HttpCallBack<BaseResp<ArrayList<CommunityEntity>>> callback);

    void getWeatherInfo(String cityName, HttpCallBack<BaseResp<WeatherVo>> callBack);
    void authUser(String mobile,HttpCallBack<BaseResp> callback);
}

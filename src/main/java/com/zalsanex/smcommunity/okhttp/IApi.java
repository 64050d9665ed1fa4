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

/**
 * Every call returns void and reports its outcome only through the HttpCallBack passed last, so
 * nothing is available when the method returns.
 */
public interface IApi {
    /**
     * 登陆
     */
    void login(String appId, String loginId, String code,
               HttpCallBack<BaseResp<User>> callBack
               );


    /**
     * The reply type here is String, not a BaseResp, so handlers get no BaseResp wrapper.
     */
    void register(String userId, String phoneNumber, String vCode,
                  String password, HttpCallBack<String> callBack);



    /**
     * The String named callBack is sent as a request value and is separate from the HttpCallBack
     * named callback, which receives the reply; keep them in this order.
     */
    void verifymobile(String userId, String phoneNumber,
                      String password, String callBack, String code, HttpCallBack<BaseResp> callback);

    /**
     * As in verifymobile, the String callBack is a request value and the HttpCallBack callback
     * receives the reply.
     */
    void validateCode(String tel, String um, String callBack, HttpCallBack<BaseResp> callback);


    /**
     * Takes the whole Tenant model instead of separate fields.
     */
    void loadTenantInfo(Tenant tenant, HttpCallBack<BaseResp> callBack);


    /**
     * The user id is passed separately from the Tenant being updated.
     */
    void updateTenantInfo(String userId, Tenant tenant, HttpCallBack<BaseResp> callBack);

    void registerByPwd(String userId, String phoneNumber, String vCode,
                       String password, HttpCallBack<BaseResp<User>> callBack);

    void getHouseList(String userId, String userRole, HttpCallBack<BaseResp<List<House>>> callBack);

    /**
     * Like register, the reply type is a plain String, not a BaseResp.
     */
    void logout(String userId, String userRole,
                HttpCallBack<String> callBack);

    /**
     * The reply type is a plain String, not a BaseResp.
     */
    void wifiConnect(String userId, String userRole, String userName,
                     String pMac, String pSn, String pNetType, String pVer,
                     HttpCallBack<String> callBack);

    void getHouseInfo(String userId, String userRole,
                      String userName, String noticeType, HttpCallBack<BaseResp<House>> callBack);

    void getAndroidAuth(String userId, String userRole,
                        HttpCallBack<BaseResp<WifiAuther>> callBack);

    void getListTenant(String userId, String userCode, String userRole,
                       HttpCallBack<BaseResp<List<Tenant>>> callBack);

    void updatePasswordByPhone(
            String laheUserId, String laheUserRole, String newCode,
            String phoneNum, String rePassword,
            HttpCallBack<BaseResp> callBack);

    /**
     * The validity range arrives as two strings, and this interface does not check their format or
     * order.
     */
    void getLiscenseCode(String userId, String userRole,
                         String userCodes, String validDatetimeBegin, String validDatetimeEnd,
                         String hostGuid, String commuinityGuid, String empName, String validType,
                         HttpCallBack<BaseResp<AuthorizedNumberEntity>> callBack);

    void openDoor(String userId, String userRole,
                  String workstationGuid, String deviceGuid, String pntGuid, String openType,
                  HttpCallBack<BaseResp<AuthorizedNumberEntityResult>> callBack);

    void updatePwd(String userId, String userRole,
                   String userCode, String passworde, HttpCallBack<BaseResp> callBack);


    void getHistoryDocument(String appId, String appRole,
                            String docUuid, String docName,
                            HttpCallBack<BaseResp<List<HistoryDocument>>> callBack);

    void getLandlorInfo(String appId, String appRole,
                        HttpCallBack<BaseResp<Owner>> callBack);


    void userFeedBack(String appId, String appRole,
                      String appFeed, HttpCallBack<BaseResp> callBack);

    void documentEntry(String appId, String appRole,
                       String docCode, String docType, String docName, String docDownload,
                       HttpCallBack<BaseResp<Document>> callBack);

    /**
     * Takes the whole Owner model, as loadTenantInfo does with Tenant.
     */
    void updateLandlorInfo(Owner owner, HttpCallBack<BaseResp> callBack);


    void getAppUser(String appId, String appRole, HttpCallBack<BaseResp<UserInfoVo>> callBack);



    void isCheckDocument(String appId, String appRole,
                         String entryId, String appUser, HttpCallBack<BaseResp<IsCheckModel>> callBack);

    /**
     * The door lock and community data are passed as strings, not as model objects.
     */
    void addHouseListentrance(String appId, String appRole,
                              String doorLockPropStr, String communityEntityStr,
                              HttpCallBack<BaseResp> callBack);

    /**
     * pageNum and pageSize are strings here, while getCommunityList takes them as ints.
     */
    void getListDoor(String appId, String doorName,
                     String pageNum, String pageSize, HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>> callBack);

    void getTimeAndFlow(String appId, String doorGuid, HttpCallBack<BaseResp<FlowInfo>> callBack);

    void getHtmlUrl(HttpCallBack<BaseResp<HtmlUrl>> callBack);
    void feedBack(String appUser, String appFeed, HttpCallBack<BaseResp> callBack);

    /**
     * Takes the same three values as removeRelation.
     */
    void updateHouseImage(String propGuid, String houseVacancyGuid, String imgUrl, HttpCallBack<BaseResp> callBack);

    void removeRelation(String propGuid, String houseVacancyGuid, String imgUrl, HttpCallBack<BaseResp> callBack);

    void hotWirePhone(HttpCallBack<BaseResp<HotPhone>> callBack);

    void applyImageUpload(String userId, String flag, HttpCallBack<BaseResp<ImageUploadVo>> callBack);

    void addDoor(String lynkId, String lynkCommnityGuid, String loclkWrkstnGuid,
                 String lynkName,  HttpCallBack<BaseResp<CommunityEntity>> callBack);

    void updateAppUser(String userGuid,String appUser, String appIcon,
                                  String gender, String birthday,HttpCallBack<BaseResp> callBack);

    void checkUpdate(HttpCallBack<BaseResp<UpdateVo>> callback);

    void getContent(HttpCallBack<BaseResp<AboutContent>> callback);

    /**
     * Paging values are ints here, unlike getListDoor.
     */
    void getCommunityList(int pageNum,int pageSize,String areaCode,String tags,String keywords,HttpCallBack<BaseResp<ArrayList<CommunityEntity>>> callback);

    void getWeatherInfo(String version, HttpCallBack<BaseResp<WeatherVo>> callBack);
    void authUser(String appUser,HttpCallBack<BaseResp> callback);
}

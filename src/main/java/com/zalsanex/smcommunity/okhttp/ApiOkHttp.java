/*
 * Builds url-encoded POST forms, plus two plain GETs, for the app's account, Wi-Fi, house, tenant,
 * door-access, document and authorisation endpoints, and hands each request to the shared
 * OkHttpUtil instance. The caller's HttpCallBack goes along with it, so results come back through
 * that callback and not as a return value. Most methods start their form with the same device
 * fields, read from the one HttpRequestParams object this class holds, and then append their own
 * arguments. Every password argument goes through getmd5Secret before it is added, so the forms
 * carry only its lowercase MD5 hex text. Most URLs join the fixed api.backend.example:83/app/
 * prefix with an ApiUrl constant. wifiConnect and logout instead read a host saved through
 * SPUtils, and authUser and getAndroidAuth take their host from a system property and use port 81.
 */
package com.zalsanex.smcommunity.okhttp;

import com.zalsanex.smcommunity.configs.MainApplication;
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
import com.zalsanex.smcommunity.okhttp.http.OkHttpUtil;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

/**
 * Implements IApi with one method per remote call. Every method returns void, so a reply reaches
 * the caller only through the HttpCallBack it passes in. That callback's type parameter names the
 * expected body: a plain String, a bare BaseResp, or a BaseResp wrapping a model or a list of
 * models.
 */
public class ApiOkHttp implements IApi {
    /**
     * Created once with this object and read by nearly every method for version, deviceModel, ts,
     * uuid, connection and location. The same instance serves every request made through this
     * ApiOkHttp. The methods that call initLocation call it on this shared object, not on a fresh
     * one.
     */
    private HttpRequestParams httpRequestParams = new HttpRequestParams();
    private List<String> listWifi;
    String fKey = "pdcss";
    String sKey = "css";
    String tKey = "co";

    /**
     * Sends the login form with the device fields, mobile, code and the hashed secret. The
     * location key is capitalised "Location" here and in most methods, while validateCode,
     * updateAppUser, getAppUser, feedBack, checkUpdate and applyImageUpload use lowercase
     * "location". The server receives exactly these key names, so keep each one as written when
     * editing.
     */
    @Override
    public void login(String mobile, String password, String code, HttpCallBack<BaseResp<User>> callBack) {
        // Stays an empty string when StringUtils.isEmpty reports the password as empty, so the
        // form still carries a secret key, just with no value.
        String secrit = "";
        if (!StringUtils.isEmpty(password)) {
            // A non-empty password is replaced by its 32-character MD5 hex digest, so the plain
            // text is never added to the form.
            secrit = getmd5Secret(password);
        }
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("mobile", mobile)
                .add("secret", secrit)
                .add("code", code)
                .build();
        // Fixed host and port for the main API; ApiUrl.LOGIN supplies the path after /app/.
        String url = "http://api.backend.example:83/app/" + ApiUrl.LOGIN;
        // OkHttpUtil sends the form and delivers the reply to callBack, typed as BaseResp<User>.
        OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
    }

    /**
     * Registers an account. Unlike login, the uuid comes from the caller and not from
     * httpRequestParams. The secret is hashed without a prior emptiness check, but getmd5Secret
     * itself returns an empty string for empty input, so a blank password is sent as "" and not as
     * the digest of nothing.
     */
    @Override
    public void register(String mobile, String uuid, String code, String secret, HttpCallBack<String> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("mobile", mobile)
                .add("uuid", uuid)
                .add("code", code)
                .add("secret", getmd5Secret(secret))
                .build();
        String url = "";
        if (isDGWifi() && !StringUtils.isEmpty("")) {
            url = "http:///app/" + ApiUrl.LOGIN;
            OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
        } else {
            // isDGWifi returns false, so the condition above is false and the form is posted here
            // to ApiUrl.REGISTER.
            url = "http://api.backend.example:83/app/" + ApiUrl.REGISTER;
            OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
        }
    }

    /**
     * Builds the same form and targets the same URL as register, field for field. Only the
     * callback type differs, so the reply is expected as BaseResp<User> instead of a plain String.
     */
    @Override
    public void registerByPwd(String mobile, String uuid, String code, String secret, HttpCallBack<BaseResp<User>> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("mobile", mobile)
                .add("uuid", uuid)
                .add("code", code)
                .add("secret", getmd5Secret(secret))
                .build();
        String url = "";
        if (isDGWifi() && !StringUtils.isEmpty("")) {
            url = "http:///app/" + ApiUrl.LOGIN;
            OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
        } else {
            // As in register, this is the branch taken, because isDGWifi returns false; the form
            // goes to ApiUrl.REGISTER.
            url = "http://api.backend.example:83/app/" + ApiUrl.REGISTER;
            OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
        }
    }

    /**
     * Posts the four wlan* values together with token, uuid and mobile exactly as passed. No
     * shared device fields from httpRequestParams are added to this form.
     */
    @Override
    public void wifiConnect(String wlanapmac, String wlanuserip, String wlanacip, String wlanusermac, String uuid, String token, String mobile, HttpCallBack<String> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("wlanapmac", wlanapmac)
                .add("wlanuserip", wlanuserip)
                .add("wlanacip", wlanacip)
                .add("wlanusermac", wlanusermac)
                .add("token", token)
                .add("uuid", uuid)
                .add("mobile", mobile)
                .build();
        String host = SPUtils.get(MainApplication.get().getBaseContext(), "host", "");
        String url = "http://" + host + "/app/" + ApiUrl.WIFI_CONNECT;
        OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
    }

    /**
     * Requests a verification code. accountType "0" sends the account value under the key
     * "mobile", and "1" sends the same parameter under "email". All other fields are identical in
     * both forms and use the lowercase "location" key.
     */
    @Override
    public void validateCode(String mobile, String uuid, String accountType, HttpCallBack<BaseResp> callBack) {
        // Any accountType other than "0" or "1" matches neither branch, so this stays null, and
        // that null form is what reaches sendPostForm below.
        FormBody formBody = null;
        if ("0".equals(accountType)) {
            formBody = new FormBody.Builder()
                    .add("mobile", mobile)
                    .add("uuid", uuid)
                    .add("version", httpRequestParams.version)
                    .add("deviceModel", httpRequestParams.deviceModel)
                    .add("ts", httpRequestParams.ts)
                    .add("connection", httpRequestParams.connection)
                    .add("location", "" + httpRequestParams.location)
                    .add("accountType", accountType)
                    .build();
        } else if ("1".equals(accountType)) {
            formBody = new FormBody.Builder()
                    .add("email", mobile)
                    .add("uuid", uuid)
                    .add("version", httpRequestParams.version)
                    .add("deviceModel", httpRequestParams.deviceModel)
                    .add("ts", httpRequestParams.ts)
                    .add("connection", httpRequestParams.connection)
                    .add("location", "" + httpRequestParams.location)
                    .add("accountType", accountType)
                    .build();
        }

        String url = "";
        if (isDGWifi() && !StringUtils.isEmpty("")) {
            return;
        } else {
            // isDGWifi returns false, so this branch always runs and posts to
            // ApiUrl.VALIDATE_CODE.
            url = "http://api.backend.example:83/app/" + ApiUrl.VALIDATE_CODE;
            OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
        }
    }

    /**
     * Sends only uid and token, with no device fields, to the host stored under "host". Like
     * wifiConnect, it depends on that host having been saved first.
     */
    @Override
    public void logout(String uid, String token, HttpCallBack<String> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("token", token)
                .build();
        // Same SPUtils lookup as in wifiConnect; an empty stored value leaves the URL without a
        // host.
        String host = SPUtils.get(MainApplication.get().getBaseContext(), "host", "");
        String url = "http://" + host + "/app/" + ApiUrl.LOGOUT;
        OkHttpUtil.getInstance().sendPostForm(url, formBody, callBack);
    }

    @Override
    public void userFeedBack(String content, String contact, String materials, HttpCallBack<BaseResp> callBack) {

    }

    /**
     * Sends headurl, nickname and sex for uid exactly as given. This method has no uuid argument,
     * so the device uuid from httpRequestParams fills the uuid key. The reply is a bare BaseResp.
     */
    @Override
    public void updateAppUser(String uid, String headurl, String nickname, String sex, String token, HttpCallBack<BaseResp> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("headurl", headurl)
                .add("nickname", nickname)
                .add("sex", sex)
                .add("token", token)
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("location", "" + httpRequestParams.location)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.UPDATEAPPUSER, formBody, callBack);
    }

    @Override
    public void getAppUser(String uid, String token, HttpCallBack<BaseResp<UserInfoVo>> userInfoVoHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("token", token)
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("connection", httpRequestParams.connection)
                .add("location", "" + httpRequestParams.location)
                .build();
    }

    /**
     * Posts the feedback text and a contact value with the device fields. The APmac key is always
     * sent, and always with an empty value.
     */
    @Override
    public void feedBack(String content, String contact, HttpCallBack<BaseResp> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("content", content)
                .add("contact", contact)
                .add("APmac", "")
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("location", "" + httpRequestParams.location)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.FEED_BACK, formBody, callBack);
    }


    /**
     * Sends nothing but the shared device fields, among them version, which carries whatever
     * version string httpRequestParams holds. The reply is expected as BaseResp<UpdateVo>.
     */
    @Override
    public void checkUpdate(HttpCallBack<BaseResp<UpdateVo>> callBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("location", "" + httpRequestParams.location)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.CHECK_UPDATE, formBody, callBack);
    }

    /**
     * photofile is added as an ordinary url-encoded form field like token, not as a multipart file
     * part. Whatever text the caller passes is encoded into the form body as it is. The reply is
     * expected as BaseResp<ImageUploadVo>.
     */
    @Override
    public void applyImageUpload(String token, String photofile, HttpCallBack<BaseResp<ImageUploadVo>> responseVoHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("token", token)
                .add("photofile", photofile)
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("location", "" + httpRequestParams.location)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.UPLOADPHOTO, formBody, responseVoHttpCallBack);
    }

    /**
     * Appends wlanusermac and token after the device fields and expects the reply as
     * BaseResp<FlowInfo>.
     */
    @Override
    public void getTimeAndFlow(String wlanusermac, String token, HttpCallBack<BaseResp<FlowInfo>> flowInfoHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("wlanusermac", wlanusermac)
                .add("token", token)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.GETTIMEANDFLOW, formBody, flowInfoHttpCallBack);
    }

    /**
     * Takes no arguments beyond the callback; the form holds only the six device fields, and the
     * reply is expected as BaseResp<HotPhone>.
     */
    @Override
    public void hotWirePhone(HttpCallBack<BaseResp<HotPhone>> phoneHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.HOTWIREPHONE, formBody, phoneHttpCallBack);
    }

    /**
     * cityName is sent unchanged after the device fields; the reply is expected as
     * BaseResp<WeatherVo>.
     */
    @Override
    public void getWeatherInfo(String cityName, HttpCallBack<BaseResp<WeatherVo>> weatherVoHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("cityName", cityName)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.GETWEATHER, formBody, weatherVoHttpCallBack);
    }

    /**
     * Sends uid and token after the device fields; the reply is expected as a BaseResp wrapping a
     * List of House.
     */
    @Override
    public void getHouseList(String uid, String token, HttpCallBack<BaseResp<List<House>>> houseListVoHttpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.HOUSELIST, formBody, houseListVoHttpCallBack);
    }

    /**
     * The arguments arrive in the order houseId, token, uid, communityId, and they are added to
     * the form in that same order. The reply is expected as BaseResp<House>.
     */
    @Override
    public void getHouseInfo(String houseId, String token, String uid, String communityId, HttpCallBack<BaseResp<House>> houseListVo) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("houseId", houseId)
                .add("token", token)
                .add("uid", uid)
                .add("communityId", communityId)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.HOUSEINFO, formBody, houseListVo);
    }

    /**
     * Asks for the tenants of one house, identified by houseId, for uid; the reply is expected as
     * a BaseResp wrapping a List of Tenant.
     */
    @Override
    public void getListTenant(String houseId, String uid, String token, HttpCallBack<BaseResp<List<Tenant>>> tenantModels) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("houseId", houseId)
                .add("uid", uid)
                .add("token", token)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.LISTTENANT, formBody, tenantModels);
    }

    /**
     * Pages through communities. pageSize and pageIndex are turned into text with String.valueOf,
     * so pageIndex 2 and pageSize 20 go out as "2" and "20". No bounds are checked here, so zero
     * or negative values are sent as they are. keyword and cityName are added unchanged.
     */
    @Override
    public void getCommunityList(int pageSize, int pageIndex, String keyword, String cityName, String token, HttpCallBack<BaseResp<ArrayList<CommunityEntity>>> httpCallBack) {
        // Runs before the builder reads location, longitude and latitude from the same shared
        // object, so anything initLocation assigns to them is in place for this form.
        httpRequestParams.initLocation();
        // Longitude goes out under the key "log" and latitude under "lat". Joining them with ""
        // sends a number as its decimal text and a null as the text "null".
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("log", "" + httpRequestParams.longitude)
                .add("lat", "" + httpRequestParams.latitude)
                .add("pageSize", String.valueOf(pageSize))
                .add("pageIndex", String.valueOf(pageIndex))
                .add("keyword", keyword)
                .add("cityName", cityName)
                .build();
        OkHttpUtil.getInstance().sendPostForm("http://api.backend.example:83/app/" + ApiUrl.GET_COMMUNITY_LIST, formBody, httpCallBack);
    }

    /**
     * Sends the visitor's name and mobile under the keys "vistorsName" and "vistorsMobile",
     * spelled exactly as here, plus doorIds, startTime, endTime and userTimes in whatever format
     * the caller built them. Nothing here checks that startTime comes before endTime or that
     * userTimes is numeric.
     */
    @Override
    public void getLiscenseCode(String uid, String token
            , String communityId
            , String doorIds
            , String visitorsName
            , String visitorsMobile
            , String startTime
            , String endTime
            , String userTimes
            , HttpCallBack<BaseResp<AuthorizedNumberEntity>> httpCallBack) {
        // Called before the form is built, as in getCommunityList, so the Location value read
        // below reflects whatever initLocation sets.
        httpRequestParams.initLocation();
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("communityId", communityId)
                .add("doorIds", doorIds)
                .add("vistorsName", visitorsName)
                .add("vistorsMobile", visitorsMobile)
                .add("startTime", startTime)
                .add("endTime", endTime)
                .add("userTimes", userTimes)
                .build();
        // The reply is expected as BaseResp<AuthorizedNumberEntity>.
        OkHttpUtil.getInstance().
                sendPostForm("http://api.backend.example:83/app/"
                        + ApiUrl.GET_LICENSE_CODE, formBody, httpCallBack);
    }

    /**
     * The code parameter goes out under the key "licenseCode", the same key that getListDoor and
     * openDoor use. The reply is expected as BaseResp<CommunityEntity>.
     */
    @Override
    public void addDoor(String uid, String token, String communityId, String code, HttpCallBack<BaseResp<CommunityEntity>> httpCallBack) {
        // Same initLocation call before building as the other door and community methods.
        httpRequestParams.initLocation();
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("communityId", communityId)
                .add("licenseCode", code)
                .build();
        OkHttpUtil.getInstance().
                sendPostForm("http://api.backend.example:83/app/" + ApiUrl.ADD_DOOR
                        , formBody, httpCallBack);
    }

    /**
     * Lists doors for communityId and licenseCode; the reply is expected as a BaseResp wrapping an
     * ArrayList of DoorLockEntity.
     */
    @Override
    public void getListDoor(String uid, String token
            , String communityId
            , String licenseCode
            , HttpCallBack<BaseResp<ArrayList<DoorLockEntity>>> httpCallBack) {
        httpRequestParams.initLocation();
        // licenseCode is joined with "", so a null code is posted as the text "null". openDoor and
        // addDoor add their licenseCode directly, without that conversion.
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("communityId", communityId)
                .add("licenseCode", "" + licenseCode)
                .build();
        OkHttpUtil.getInstance()
                .sendPostForm("http://api.backend.example:83/app/" + ApiUrl.GET_DOOR_LIST
                        , formBody, httpCallBack);
    }

    /**
     * Combines the door's identity (doorId and entranceGuardUuid) with communityId and licenseCode
     * after the device fields. initLocation runs first, as in the other door calls. The reply is
     * expected as BaseResp<AuthorizedNumberEntityResult>.
     */
    @Override
    public void openDoor(String uid, String token, String communityId, String doorId, String entranceGuardUuid, String licenseCode, HttpCallBack<BaseResp<AuthorizedNumberEntityResult>> httpCallBack) {
        httpRequestParams.initLocation();
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("communityId", communityId)
                .add("doorId", doorId)
                .add("entranceGuardUuid", entranceGuardUuid)
                .add("licenseCode", licenseCode)
                .build();
        OkHttpUtil.getInstance()
                .sendPostForm("http://api.backend.example:83/app/" + ApiUrl.OPEN_DOOR
                        , formBody, httpCallBack);
    }

    /**
     * Submits a tenant's record taken from a Tenant object. Each getter result is joined with ""
     * first, so a null field is posted as the literal text "null" and a number as its decimal
     * text. The token comes from MainApplication, not from the Tenant. iconUrl here is read from
     * getAvatarURL, whereas updateTenantInfo fills the same key from getIconUrl.
     */
    @Override
    public void loadTenantInfo(Tenant tenant, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("iconUrl", "" + tenant.getAvatarURL())
                .add("idCardFrontImageUrl", "" + tenant.getIdCardFrontImageUrl())
                .add("idCardBackImageUrl", "" + tenant.getIdCardBackImageUrl())
                .add("residencePermitFrontImageUrl", "" + tenant.getResidencePermitFrontImageUrl())
                .add("residencePermitBackImageUrl", "" + tenant.getResidencePermitBackImageUrl())
                .add("realName", "" + tenant.getRealName())
                .add("idCard", "" + tenant.getIdCard())
                .add("idCardValidTime", "" + tenant.getIdCardValidTime())
                .add("residencePermitValidTime", "" + tenant.getResidencePermitValidTime())
                .add("sex", "" + tenant.getSex())
                .add("nationality", "" + tenant.getNationality())
                .add("birthday", "" + tenant.getBirthday())
                .add("nativePlace", "" + tenant.getNativePlace())
                .add("mobile", "" + tenant.getMobile())
                .add("idCardHandheldImageUrl", "" + tenant.getIdCardHandheldImageUrl())
                .add("company", "" + tenant.getCompany())
                .add("contractStartTime", "" + tenant.getContractStartTime())
                .add("contractEndTime", "" + tenant.getContractEndTime())
                .add("idCardStartTime", "" + tenant.getIdCardStartTime())
                .add("residencePermitStartTime", "" + tenant.getResidencePermitStartTime())
                .add("uid", "" + tenant.getUid())
                .add("houseId", "" + tenant.getHouseId())
                .add("token", "" + MainApplication.get().getToken())
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.LOAD_TENANT_INFO
                , formBody, httpCallBack);
    }

    /**
     * Posts the same tenant fields as loadTenantInfo, plus id. The id key is filled from
     * tenant.getId(), and the separate id parameter is not read. uid comes from
     * MainApplication.get().getUid() without the "" join, so it is added exactly as returned,
     * while the token is still joined with "".
     */
    @Override
    public void updateTenantInfo(String id, Tenant tenant, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("iconUrl", "" + tenant.getIconUrl())
                .add("idCardFrontImageUrl", "" + tenant.getIdCardFrontImageUrl())
                .add("idCardBackImageUrl", "" + tenant.getIdCardBackImageUrl())
                .add("residencePermitFrontImageUrl", "" + tenant.getResidencePermitFrontImageUrl())
                .add("residencePermitBackImageUrl", "" + tenant.getResidencePermitBackImageUrl())
                .add("realName", "" + tenant.getRealName())
                .add("idCard", "" + tenant.getIdCard())
                .add("idCardValidTime", "" + tenant.getIdCardValidTime())
                .add("residencePermitValidTime", "" + tenant.getResidencePermitValidTime())
                .add("sex", "" + tenant.getSex())
                .add("nationality", "" + tenant.getNationality())
                .add("birthday", "" + tenant.getBirthday())
                .add("houseId", "" + tenant.getHouseId())
                .add("nativePlace", "" + tenant.getNativePlace())
                .add("mobile", "" + tenant.getMobile())
                .add("idCardHandheldImageUrl", "" + tenant.getIdCardHandheldImageUrl())
                .add("company", "" + tenant.getCompany())
                .add("contractStartTime", "" + tenant.getContractStartTime())
                .add("contractEndTime", "" + tenant.getContractEndTime())
                .add("idCardStartTime", "" + tenant.getIdCardStartTime())
                .add("residencePermitStartTime", "" + tenant.getResidencePermitStartTime())
                .add("uid", MainApplication.get().getUid())
                .add("token", "" + MainApplication.get().getToken())
                .add("id", "" + tenant.getId())
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.UPDATE_TENANT_INFO
                , formBody, httpCallBack);
    }

    /**
     * Sends houseId, id and uid from the arguments, together with the token from MainApplication.
     * The reply is a bare BaseResp.
     */
    @Override
    public void removeRelation(String houseId, String id, String uid, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("houseId", houseId)
                .add("token", MainApplication.get().getToken())
                .add("id", id)
                .add("uid", uid)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.UNTIELESS
                , formBody, httpCallBack);
    }

    /**
     * The token key is filled from MainApplication.get().getToken(); the token argument is not
     * read. The reply is expected as BaseResp<Owner>.
     */
    @Override
    public void getLandlorInfo(String uid, String token, HttpCallBack<BaseResp<Owner>> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("token", MainApplication.get().getToken())
                .add("uid", uid)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.GETLANDLORDINFO
                , formBody, httpCallBack);
    }

    /**
     * Both passwords are MD5-hashed before they are added: the old one under "secret" and the new
     * one under "newPassword". An empty password becomes an empty string, not a digest. As in
     * getLandlorInfo, the token sent is MainApplication's, and the token argument is not read.
     */
    @Override
    public void updatePwd(String uid, String token, String oldPwd, String newPwd, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("token", MainApplication.get().getToken())
                .add("uid", uid)
                .add("secret", getmd5Secret(oldPwd))
                .add("newPassword", getmd5Secret(newPwd))
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.UPDATEPWD
                , formBody, httpCallBack);
    }

    /**
     * 通过信息修改密码
     */
    @Override
    public void updatePasswordByPhone(String value, String uuid, String password, String accountType, String code, HttpCallBack<BaseResp> httpCallBack) {
        // Any accountType other than "0" or "1" builds no form, so null is what sendPostForm
        // receives below.
        FormBody formBody = null;
        if ("0".equals(accountType)) {
            // The form holds "uuid" twice, first the device uuid from httpRequestParams and then
            // the uuid argument. FormBody keeps both pairs, in that order. accountType "0" sends
            // value as "mobile", and "1" below sends the same value as "email".
            formBody = new FormBody.Builder()
                    .add("version", httpRequestParams.version)
                    .add("deviceModel", httpRequestParams.deviceModel)
                    .add("ts", httpRequestParams.ts)
                    .add("uuid", httpRequestParams.uuid)
                    .add("connection", httpRequestParams.connection)
                    .add("Location", "" + httpRequestParams.location)
                    .add("mobile", value)
                    .add("uuid", uuid)
                    .add("secret", getmd5Secret(password))
                    .add("accountType", accountType)//邮箱和手机标识
                    .add("code", code)
                    .build();
        } else if ("1".equals(accountType)) {
            formBody = new FormBody.Builder()
                    .add("version", httpRequestParams.version)
                    .add("deviceModel", httpRequestParams.deviceModel)
                    .add("ts", httpRequestParams.ts)
                    .add("uuid", httpRequestParams.uuid)
                    .add("connection", httpRequestParams.connection)
                    .add("Location", "" + httpRequestParams.location)
                    .add("email", value)
                    .add("uuid", uuid)
                    .add("secret", getmd5Secret(password))
                    .add("accountType", accountType)//邮箱和手机标识
                    .add("code", code)
                    .build();
        }
        // Posts to ApiUrl.RESETPASSWORD whichever form the branches above produced.
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.RESETPASSWORD
                , formBody, httpCallBack);
    }

    /**
     * mobile, code and isNew are sent as the caller's strings, so isNew carries whatever text is
     * passed. The token is MainApplication's, and the token argument is not read.
     */
    @Override
    public void verifymobile(String uid, String token, String mobile, String code, String isNew, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("token", MainApplication.get().getToken())
                .add("uid", uid)
                .add("mobile", mobile)
                .add("code", code)
                .add("isNew", isNew)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.VERIMOBILE
                , formBody, httpCallBack);
    }

    /**
     * Sends the owner's image URLs and email, with token from MainApplication. The uid key is
     * filled from owner.getId(). iconUrl is built as owner.getIconUrl() + "", which, like the "" +
     * forms, turns a null into the text "null".
     */
    @Override
    public void updateLandlorInfo(Owner owner, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("iconUrl", owner.getIconUrl() + "")
                .add("idCardFrontImageUrl", "" + owner.getIdCardFrontImageUrl())
                .add("idCardBackImageUrl", "" + owner.getIdCardBackImageUrl())
                .add("residencePermitFrontImageUrl", "" + owner.getResidencePermitFrontImageUrl())
                .add("residencePermitBackImageUrl", "" + owner.getResidencePermitBackImageUrl())
                .add("email", "" + owner.getEmail())
                .add("token", "" + MainApplication.get().getToken())
                .add("uid", owner.getId())
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.ADDLANDLORINFO
                , formBody, httpCallBack);
    }

    /**
     * Sends houseId and doorIds from the arguments. token and uid both come from MainApplication,
     * and the token and uid parameters are not read.
     */
    @Override
    public void addHouseListentrance(String houseId, String doorIds, String token, String uid, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("houseId", houseId)
                .add("doorIds", doorIds)
                .add("token", MainApplication.get().getToken())
                .add("uid", MainApplication.get().getUid())
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.ADDHOUSELISTENTRANCE
                , formBody, httpCallBack);
    }

    /**
     * A plain GET with no form, so none of the device fields or session values go with it. The
     * reply is expected as BaseResp<AboutContent>.
     */
    @Override
    public void getContent(HttpCallBack<BaseResp<AboutContent>> httpCallBack) {
        OkHttpUtil.getInstance().sendGet(
                "http://api.backend.example:83/app/" + ApiUrl.GETCONTENT
                , httpCallBack);
    }


    /**
     * Adds uid, id, token, entranceGuardUuid, communityId and houseId after the device fields, all
     * from the arguments. The reply is expected as BaseResp<Document>.
     */
    @Override
    public void documentEntry(String uid, String id
            , String token, String entranceGuardUuid, String communityId, String houseId, HttpCallBack<BaseResp<Document>> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("id", id)
                .add("token", token)
                .add("entranceGuardUuid", entranceGuardUuid)
                .add("communityId", communityId)
                .add("houseId", houseId)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.DOCUMENTENTRY
                , formBody, httpCallBack);
    }

    /**
     * Sends uid, token, id and houseId; the reply is expected as a BaseResp wrapping a List of
     * HistoryDocument.
     */
    @Override
    public void getHistoryDocument(String uid, String token
            , String id, String houseId, HttpCallBack<BaseResp<List<HistoryDocument>>> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("id", id)
                .add("houseId", houseId)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.HISTORYDOCUMENT
                , formBody, httpCallBack);
    }

    /**
     * Builds the same form as getHistoryDocument, with uid, token, id and houseId in the same
     * order. Only the endpoint and the reply type, BaseResp<IsCheckModel>, differ.
     */
    @Override
    public void isCheckDocument(String uid, String id
            , String token, String houseId, HttpCallBack<BaseResp<IsCheckModel>> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("uid", uid)
                .add("token", token)
                .add("id", id)
                .add("houseId", houseId)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.CHECKDOCUMENT
                , formBody, httpCallBack);
    }

    /**
     * @param mobile       手机号码
     */
    @Override
    public void authUser(String mobile, HttpCallBack<BaseResp> httpCallBack) {
        // The form holds only mobile, without the device fields.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mobile)
                .build();
        // The host comes from the smcommunity.auth.host system property and falls back to a fixed
        // address when the property is unset. Port 81 and the myPage/authUser path are fixed here
        // instead of coming from ApiUrl.
        OkHttpUtil.getInstance().sendPostForm(
                "http://" + System.getProperty("smcommunity.auth.host", "203.0.113.10") + ":81/app/myPage/authUser"
                , formBody, httpCallBack);
    }

    /**
     * 获取android 授权
     */
    @Override
    public void getAndroidAuth(String mobile, String code, HttpCallBack<BaseResp<WifiAuther>> httpCallBack) {
        // The code argument goes out under the key "value", not "code", next to mobile; no device
        // fields are added.
        FormBody formBody = new FormBody.Builder()
                .add("mobile", mobile)
                .add("value", code)
                .build();
        // Same system-property host and port 81 as authUser, with the myPage/getAndroidAuth path;
        // the reply is expected as BaseResp<WifiAuther>.
        OkHttpUtil.getInstance().sendPostForm(
                "http://" + System.getProperty("smcommunity.auth.host", "203.0.113.10") + ":81/app/myPage/getAndroidAuth"
                , formBody, httpCallBack);
    }

    /**
     * Sends token, houseImageUrl and houseId after the device fields. The image URL is passed as
     * given, so an image is referenced by its URL text.
     */
    @Override
    public void updateHouseImage(String houseId, String houseImageUrl, String token, HttpCallBack<BaseResp> httpCallBack) {
        FormBody formBody = new FormBody.Builder()
                .add("version", httpRequestParams.version)
                .add("deviceModel", httpRequestParams.deviceModel)
                .add("ts", httpRequestParams.ts)
                .add("uuid", httpRequestParams.uuid)
                .add("connection", httpRequestParams.connection)
                .add("Location", "" + httpRequestParams.location)
                .add("token", token)
                .add("houseImageUrl", houseImageUrl)
                .add("houseId", houseId)
                .build();
        OkHttpUtil.getInstance().sendPostForm(
                "http://api.backend.example:83/app/" + ApiUrl.UPDATEHOUSEIMAGE
                , formBody, httpCallBack);
    }

    /**
     * A GET with no parameters, like getContent; the reply is expected as BaseResp<HtmlUrl>.
     */
    @Override
    public void getHtmlUrl(HttpCallBack<BaseResp<HtmlUrl>> httpCallBack) {
        OkHttpUtil.getInstance()
                .sendGet("http://api.backend.example:83/app/"
                        + ApiUrl.HTMLURL, httpCallBack);
    }

    /**
     * java md5加密
     */
    public String getmd5Secret(String password) {
        // Empty input returns an empty string right away, so callers such as register and
        // updatePwd send "" instead of a digest for a missing password.
        if (StringUtils.isEmpty(password)) {
            return "";
        }
        try {
            String md5 = "";
            // 得到一个信息摘要器
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // An MD5 digest is always 16 bytes, so the loop below builds exactly 32 hex
            // characters.
            byte[] result = digest.digest(password.getBytes());
            // 把每一个byte 做一个与运算 0xff;
            for (byte b : result) {
                // 与运算
                int number = b & 0xff;
                // Masking with 0xff first turns a negative byte into its unsigned value, so -1
                // becomes 255 and gives "ff" instead of "ffffffff".
                String hex = Integer.toHexString(number);
                // Integer.toHexString drops leading zeros, so a byte of 10 gives "a". Adding "0"
                // first makes it "0a" and keeps two characters per byte.
                if (hex.length() == 1) {
                    md5 += "0";
                }
                md5 += hex;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on standard Java platforms, so this only
            // runs on a runtime that lacks it. The caller then gets an empty secret, the same
            // result as for an empty password.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns false unconditionally, so every isDGWifi() && ... test in this class is false and
     * the standard API branch runs.
     */
    public boolean isDGWifi() {
        return false;
    }
}

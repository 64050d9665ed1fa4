/*
 * Holds the server base address and the relative endpoint paths used by the network layer. Paths
 * carry no leading slash, and API_URL ends in one, so appending a path to the base gives a single
 * separator, for example base followed by user/login. API_URL is the single final constant; the
 * path fields are plain public static Strings and can be reassigned at runtime, which changes the
 * endpoint for every later request that reads them.
 */
package com.zalsanex.smcommunity.okhttp;

public class ApiUrl {




    /**
     * Final, unlike the path fields below, so it cannot be changed after class loading.
     */
    public static final String API_URL = "http://api.example:83/app/"; //线上

    /** 版本更新**/
    public static String CHECK_UPDATE = "myPage/getVersion";
    /** 自动登录*/
    public static String AUTO_LOGIN = "user/autoLogin";
    /** 登陆*/
    public static String LOGIN = "user/login";
    /** 注册*/
    public static String REGISTER = "user/register";
    /** 注销*/
    public static String LOGOUT = "user/logout";

    /** wifi 认证接口 */
    public static String ANDROIDAUTH = "myPage/getAndroidAuth";

    /** wifi 连接接口 */
    public static String WIFI_CONNECT = "userauth/connectionWifi";
    

    /**
     * 获取验证码接口
     */
    public static String VALIDATE_CODE = "getVerificationCode";

    /**
     * 更新房屋图片
     */
    public static String UPDATEHOUSEIMAGE = "homepage/updateHouseImage";
    
    /**
     * Relative path appended to API_URL like the others.
     */
    public static String UPDATEAPPUSER = "user/updateAppUser";
    
    public static String GETWEATHER= "myPage/getWeatherInfo";
    
    public static String HOTWIREPHONE= "myPage/hotWirePhone";
    
    public static String GETTIMEANDFLOW = "userauth/getTimeAndFlow";
    
    public static String FEED_BACK = "myPage/userFeedBack";
    
    /**
     * Sits under the user/ prefix alongside login and register.
     */
    public static String RESETPASSWORD="user/resetPassword";

    /**
     * 获取小区列表
     */
    public static String GET_COMMUNITY_LIST = "home/communityList";

    /**
     * 获取获取门禁授权码
     */
    public static String GET_LICENSE_CODE = "smartopen/getLicenseCode";

    /**
     * 添加小区
     */
    public static String ADD_DOOR = "smartopen/adddoor";

    /**
     * 取户门禁码信息
     */
    public static String GET_DOOR_LIST = "home/listentrance";

    /**
     * 开门
     */
    public static String OPEN_DOOR = "smartopen/opendoor";
    
    /**
     * 房屋信息
     */
    public static String HOUSEINFO = "homepage/houseInfo";
    
    /**
     * 房屋列表
     */
    public static String HOUSELIST = "homepage/getHouseList";
    
    /**
     * 租户信息
     */
    public static String LISTTENANT = "homepage/listenant";

    /** 添加房间 */
    public static String ADDHOUSELISTENTRANCE = "home/addHouseListentrance";


    /**
     * 添加租客信息
     */
    public static String LOAD_TENANT_INFO = "home/addLesseeInfo";
    /**
     * 更改租客信息
     */
    public static String UPDATE_TENANT_INFO = "home/updateLesseeInfo";
    /**
     * 添加房东信息
     */
    public static String ADDLANDLORINFO = "home/addLandlordInfo";

    /**
     * 获取房东信息
     */
    public static String GETLANDLORDINFO = "user/getLandlordInfo";

    /**
     * 解除租客关系
     */
    public static String UNTIELESS = "home/untieLessee";
    
    /**
     * Kept separate from RESETPASSWORD, which is a different path under user/.
     */
    public static String UPDATEPWD = "user/modifyPassword";
    
    public static String VERIMOBILE = "user/verifyMobile";



    /**
     * Lives under myPage/, as do the version, weather, hotline and feedback paths.
     */
    public static String GETCONTENT = "myPage/getContent" ;

    public static String DOCUMENTENTRY = "smartopen/documentEntry";

    /**
     * Shares the smartopen/ prefix with the license, add-door and open-door paths.
     */
    public static String CHECKDOCUMENT = "smartopen/checkEnterDocument";

    /** 历史记录列表*/
    public static String HISTORYDOCUMENT = "homepage/getDocumentList";

    /**
     * Under homepage/, like the house info and house list paths.
     */
    public static String UPLOADPHOTO = "homepage/uploadCardPhoto";

    public static String HTMLURL = "homepage/getHtml5Url";
}

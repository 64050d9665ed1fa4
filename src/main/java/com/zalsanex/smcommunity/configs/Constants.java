/*
 * Central app constants: preference keys, intent extra names, door-open states, network and
 * navigation codes, server return codes, activity request and result codes, runtime permissions
 * and page URLs. permissionHint holds one message for each entry of permissionsList. Both arrays
 * have six entries and are matched by index. APP_URL is computed once, when the class first loads.
 */
package com.zalsanex.smcommunity.configs;

import android.Manifest;
import android.os.Environment;

/**
 * 常量配置
 */
public class Constants {
    /**
     * SP
     */
    public static final String SP_KEY_TOKEN = "Token";
    /**
     * Each SP_ value is the key under which MainApplication saves a value in preferences. Renaming
     * a key orphans data already saved under the old name.
     */
    public static final String SP_KEY_TOKEN_NEW = "Token2";
    public static final String SP_NICK = "nick";
    public static final String SP_HEAD_URL = "headUrl";
    public static final String SP_HEAD_H5 = "h5Url";
    public static final String SP_KEY_UID = "uid";
    public static final String SP_KEY_MARK = "UUID";
    public static final String SP_KEY_USER = "sp_key_user";
    public static final String SP_KEY_USER_MINE = "sp_key_user_mine";
    public static final String SP_KEY_SEX = "sp_key_sex";
    public static final String SP_USER_NAME = "userName";
    public static final String SP_KEY_LICENSECODE = "sp_key_licensecode";
    public static final String SP_KEY_CURRENT_COMMUNITY_ID = "sp_key_current_community_id";
    public static final String SP_KEY_CURRENT_COMMUNITY_NAME = "sp_key_current_community_name";
    public static final String SP_KEY_HOT_LINE = "sp_key_hotline";
    public static final String SP_KEY_EXPIRE = "sp_key_expire";
    public static final String SP_WIFI_PWD = "wifiPwd";
    public static final String SP_KEY_PRIVDATA = "sp_key_privdata";
    public static final String SP_KEY_USERMAC = "sp_key_usermac";
    public static final String SP_ROLE = "role";

    //刷新密码的key
    public static final String UPDATE_PWD_OR_MOBILE = "120";
    //扫一扫
    public static final String TITLE = "title";
    /**
     * TITLE, URL, FIX_TITLE and ADVERT_FLAG are names of intent extras, not values.
     */
    public static final String URL = "url";
    public static final String FIX_TITLE = "fixTitle";
    public static final String ADVERT_FLAG = "advertFlag";

    public static final String PATH = "http://apps.bdimg.com/favicon.ico";

    //开门状态
    public static final String OPENBEFORE = "openbefore";
    public static final String OPENNING = "openning";
    public static final String OPEN_SUCCESS = "openSuccess";
    public static final String OPEN_FAILED = "openFailed";
    //WIFI的封装

    public static final String SSID = "无线东莞DG-FREE";
    /**
     * Integer codes reuse the same numbers across groups. SMART_COMMUNITY_FLAG and VALIDATE_FLAG
     * are both 1, and NEED_VALIDATE and WIRELESS are both 2. Compare a value only against codes
     * from its own group.
     */
    public static final int SMART_COMMUNITY_FLAG = 1;

    // 未知错误状态码
    public static final int UNKNOW_ERROR = -1;

    //无线认证端口
    public static final int NET_DISCONNECT = 0;
    /**
     * The network-state codes run 0 disconnected, 1 connected, 2 needs validation.
     */
    public static final int NET_OK = 1;
    public static final int NEED_VALIDATE = 2;
    //网络状态
    public static final int WIRELESS = 2;
    //底部导航
    public static final int HOME = 3;
    /**
     * FRAGMENT is the only non-final field here, so it is mutable shared state that starts at 0.
     */
    public static int FRAGMENT;
    //地图定位
    public static final int FIND_FLAG = 0;
    //智慧社区
    public static final int VALIDATE_FLAG = 1;
    //设置界面
    public static final int MINE_FLA = 4;

    //返回状态码
    public static final String Ret_Statu_Success = "000";
    /**
     * Server return codes are strings, so compare them with equals, not ==.
     */
    public static final String Ret_Statu_Failed = "001";
    public static final String Ret_Statu_No_Parameter = "005";


    //请求请求码
    public static final int REQUEST_CODE_MAINACTIVITY_MINE = 1;
    public static final int REQUEST_CODE_MAINACTIVITY_WIRELESS = 2;
    public static final int REQUEST_CODE_MAINACTIVITY_SMARTCOMMUNITYFRAGMENT = 22;

    //返回返回码
    public static final int RESULT_CODE_LOGINACTIVITY = 5;

    //申请权限相关
    public static String[] permissionHint = new String[]{"定位权限被禁止，请点击设置前往修改权限",
            "定位权限被禁止，请点击设置前往修改权限", "获取手机信息", "读写权限", "读写权限", "调取手机拍照权限"};
    //需要申请的权限
    public static String[] permissionsList = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};
    /**
     * Activity request codes 6 to 9 and 16 to 21 do not collide with request codes 1, 2 and 22 or
     * with result code 5. Keep any new code distinct so results can still be told apart.
     */
    public static final int USER_INFO_ACTIVITY = 6;

    public static final int SEX_SET_ACTIVITY = 7;

    public static final int SET_ACTIVITY = 8;

    public static final int SPEED_TEST_ACTIVITY = 9;

    public static final int PWD_SET_ACTIVITY = 16;

    public static final int VISTORS_BASEMESSAGE_ACTIVITY = 17;
    public static final int GENERATE_AUTHORIZED_NUMBER_ACTIVITY = 18;
    public static final int VISTORS_AUTHORIZED_ACTIVITY = 19;
    public static final int UPDATEPWDBYEMAIL_ACTIVITY = 20;
    public static final int UPDATEPWDBYPHONE_ACTIVITY = 21;

    //SD卡存放位置
    public static final String APP_URL = Environment.getExternalStorageDirectory() + "/siuyuzh";
    //H5页面
    public static final String URL_HOT = "http://h5.example/h5html/index.html#/index";

    public static final String URL_AGREEMENT = "http://agreement.example:81/user/service.html";
    public static final String ABOUT_US = "http://203.0.113.10/siyu/app/aboutus.html";


}

/*
 * Application subclass that starts shared services and acts as a process-wide session store.
 * onCreate records the singleton and a main-looper handler, then initialises Realm, the OCR access
 * token and the websocket manager. Only in the process whose name equals the package does it start
 * and bind FWService and set up WifiInterface. Then it installs LeakCanary and the map SDK and
 * creates LocationUtils. Session getters load lazily from SPUtils preferences when their cached
 * field is empty, and setters update both the field and the preferences. loginOut clears part of
 * that state through the same setters.
 */
package com.zalsanex.smcommunity.configs;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.elteren.app.lib.portal.WifiInterface;
import com.zalsanex.smcommunity.BuildConfig;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.managers.WsManager;
import com.zalsanex.smcommunity.model.House;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.service.FWService;
import com.zalsanex.smcommunity.utils.FWManager;
import com.zalsanex.smcommunity.utils.LocationUtils;
import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.squareup.leakcanary.LeakCanary;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends Application {

    /**
     * Assigned in onCreate, so get() returns null to any code that runs before then.
     */
    private static MainApplication sInst;

    public static MainApplication get() {
        return sInst;
    }

    public static final int MAP_PAGER = 1;
    private String headUrl, h5Url, nick, userName, uid, role;
    //包名
    private static final String UI_PROCESS_NAME = "com.zalsanex.smcommunity";
    /**
     * Filled once per process by getCurrentProcessName and reused on every later call.
     */
    private static String mCurrentProcessName;
    public static Context myContext;
    public static Handler mHandler;

    private static final String TAG = "Application";
    private String mToken;
    private String mMark;
    private User mUser;
    private House houseInfo;
    //城市名
    private String currentCity = "";
    //记录Activity
    private List<Activity> activityList = new ArrayList<>();

    public Handler locationHandler;
    private boolean isLocate = false;
    private BDLocation location = null;
    private String sex;
    private String hotLine;
    private String wifiPwd;
    private String currentCommunityName;
    private String currentCommunityId;
    private String licenseCode;
    private String usermac;
    public LocationClient locationClient;
    private LocationUtils locationUtils;

    public MainApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because get() and the preference getters, which pass sInst to SPUtils,
        // may be reached from the init calls below.
        sInst = this;

        myContext = this;
        mHandler = new Handler(Looper.getMainLooper());

        //初始化数据库
        initRealm();

        initOrc();

        //webrtc初始化
        initWebrtc();

        // isUIApplication is true only in the process named after the package. Any other process
        // of this app skips service startup and the Wi-Fi setup.
        if (isUIApplication(this)) {
            // Starts FWService with an explicit component. Any Throwable is caught so application
            // start continues, and startService() below tries again by another route.
            try {
                Intent intent = new Intent(this, FWService.class);
                intent.setAction("com.zalsanex.wifi.service");
                intent.setPackage(BuildConfig.APPLICATION_ID);
                intent.setComponent(new ComponentName(BuildConfig.APPLICATION_ID, "com.zalsanex.smcommunity.service.FWService"));
                startService(intent);
            }catch (Throwable e) {
                e.printStackTrace();
            }
            // FWManager.init must run before bindService, which uses FWManager.getInstance().
            FWManager.init(this);
            startService();
            bindService();
            WifiInterface.init(this);
            // The portal URL, SSID list and operator code all come from string resources, so they
            // can differ per build.
            WifiInterface.initEnv(getResources().getString(R.string.wsmpurl), getResources().getString(R.string.ssids),
                    getResources().getString(R.string.vnocode));

            // Replaces the earlier handler with another on the same main looper, so posts behave
            // the same either way.
            mHandler = new Handler(Looper.getMainLooper());

        } else {
            LogUtils.d(TAG, "on create in service thread");
        }
        initLeakCanary();
        /***
         * 初始化定位sdk
         */
        SDKInitializer.initialize(getApplicationContext());
        // MAP_PAGER is 1, and it is the only mode this class passes to LocationUtils.
        locationUtils = new LocationUtils(this, MAP_PAGER);


    }


    private void initRealm() {
        Realm.init(this);
        // A default builder gives every Realm.getDefaultInstance() caller the same default
        // database file and schema.
        RealmConfiguration configuration = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(configuration);
    }

    /**
     * 文字识别
     */
    public void initOrc() {
        // The token request is asynchronous. Success is ignored, and a failure is only logged, so
        // OCR calls made later may run without a token.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象

            }

            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError对象
                LogUtils.d("token:", error.toString());
            }
        }, getApplicationContext());


    }

    public void initWebrtc() {
        WsManager.getInstance(this).init();
    }


    /**
     * Returns false when the process name cannot be found, because equals(null) is false.
     */
    public static boolean isUIApplication(Context context) {
        return UI_PROCESS_NAME.equals(getCurrentProcessName(context));
    }

    //获取当前进程名
    private static String getCurrentProcessName(Context context) {
        // Double-checked under a class lock so that concurrent first calls scan the process list
        // only once. The scan matches this pid against the running processes. If none matches, the
        // field stays null and the next call scans again.
        if (mCurrentProcessName == null) {
            synchronized (Application.class) {
                if (mCurrentProcessName == null) {
                    int pid = android.os.Process.myPid();
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                    for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                        if (appProcess.pid == pid) {
                            mCurrentProcessName = appProcess.processName;
                            break;
                        }
                    }
                }
            }
        }
        return mCurrentProcessName;
    }

    private void startService() {
        // Runtime.exec throws only when the command cannot be launched. A non-zero exit from am is
        // not an exception, so the intent fallback below runs only when exec itself fails.
        String cmd = "am startservice --user 0 -n " + BuildConfig.APPLICATION_ID + "/.service.FWService";
        try {
            Runtime.getRuntime().exec(cmd);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                Intent intent = new Intent(this, FWService.class);
                intent.setAction("com.zalsanex.wifi.service");
                intent.setPackage(BuildConfig.APPLICATION_ID);
                intent.setComponent(new ComponentName(BuildConfig.APPLICATION_ID, "com.zalsanex.smcommunity.service.FWService"));
                startService(intent);
            }catch (Throwable ee) {
                ee.printStackTrace();
            }
        }
    }

    private void bindService() {
        Context cxt = this;
        // Delegates binding to the FWManager singleton set up by FWManager.init.
        FWManager.getInstance().bindService(cxt);
    }


    public void setLocationHandler(Handler handler) {
        this.locationHandler = handler;
    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;

    }

    /**
     * Each lazy getter follows this pattern: when StringUtils.isEmpty reports the cached value
     * empty, it reads preferences with "" as the default. For example, after a restart mToken
     * starts unset and is loaded from "Token". After setToken("") every call reads preferences
     * again and gets "".
     */
    public String getToken() {
        if (StringUtils.isEmpty(mToken)) {
            mToken = SPUtils.get(sInst, Constants.SP_KEY_TOKEN, "");
        }
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
        SPUtils.put(sInst, Constants.SP_KEY_TOKEN, mToken);
    }


    public String getUserName() {
        if (StringUtils.isEmpty(userName)) {
            userName = SPUtils.get(sInst, Constants.SP_USER_NAME, "");
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        SPUtils.put(sInst, Constants.SP_USER_NAME, this.userName);
    }

    /**
     * The stored object is read again only while mUser is null, so after setUser(null) each call
     * tries preferences again.
     */
    public User getCurrentUser() {
        if (mUser == null) {
            mUser = (User) SPUtils.getObject(sInst, Constants.SP_KEY_USER);
        }
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
        SPUtils.putObject(sInst, Constants.SP_KEY_USER, mUser);
    }

    public String getNick() {
        if (StringUtils.isEmpty(nick)) {
            nick = SPUtils.get(sInst, Constants.SP_NICK, "");
        }
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
        SPUtils.put(sInst, Constants.SP_NICK, this.nick);
    }

    public String getHeadUrl() {
        if (StringUtils.isEmpty(headUrl)) {
            headUrl = SPUtils.get(sInst, Constants.SP_HEAD_URL, "");
        }
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
        SPUtils.put(sInst, Constants.SP_HEAD_URL, this.headUrl);
    }

    public String getH5Url() {
        if (StringUtils.isEmpty(h5Url)) {
            h5Url = SPUtils.get(sInst, Constants.SP_HEAD_H5, "");
        }
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
        SPUtils.put(sInst, Constants.SP_HEAD_H5, this.h5Url);
    }

    public String getUid() {
        if (StringUtils.isEmpty(uid)) {
            uid = SPUtils.get(sInst, Constants.SP_KEY_UID, "");
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
        SPUtils.put(sInst, Constants.SP_KEY_UID, this.uid);
    }

    public String getRole() {
        if (StringUtils.isEmpty(role)) {
            role = SPUtils.get(sInst, Constants.SP_ROLE, "");
        }
        return role;
    }

    public void setRole(String role) {
        this.role = role;
        SPUtils.put(sInst, Constants.SP_ROLE, this.role);
    }

    public String getSex() {
        if (StringUtils.isEmpty(sex)) {
            sex = SPUtils.get(sInst, Constants.SP_KEY_SEX, "");
        }
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
        SPUtils.put(sInst, Constants.SP_KEY_SEX, this.sex);
    }

    public String getHotLine() {
        if (StringUtils.isEmpty(hotLine)) {
            hotLine = SPUtils.get(sInst, Constants.SP_KEY_HOT_LINE, "");
        }
        return hotLine;
    }

    public void setHotLine(String hotLine) {
        this.hotLine = hotLine;
        SPUtils.put(sInst, Constants.SP_KEY_HOT_LINE, this.hotLine);
    }

    /**
     * True when the token is empty or no user object exists. A saved token with no stored User
     * still counts as needing login.
     */
    public boolean needLogin() {
        // sInst and this are the same object once onCreate has run.
        return StringUtils.isEmpty(getToken()) || (sInst.getCurrentUser() == null);
    }

    public String getWifiPwd() {
        if (StringUtils.isEmpty(wifiPwd)) {
            wifiPwd = SPUtils.get(sInst, Constants.SP_WIFI_PWD, "");
        }
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
        SPUtils.put(sInst, Constants.SP_WIFI_PWD, this.wifiPwd);
    }


    public String getCurrentCommunityName() {
        if (StringUtils.isEmpty(currentCommunityName)) {
            currentCommunityName = SPUtils.get(sInst, Constants.SP_KEY_CURRENT_COMMUNITY_NAME, "");
        }
        return currentCommunityName;
    }

    public void setCurrentCommunityName(String currentCommunityName) {
        this.currentCommunityName = currentCommunityName;
        SPUtils.put(sInst, Constants.SP_KEY_CURRENT_COMMUNITY_NAME, this.currentCommunityName);
    }

    public String getCurrentCommunityId() {
        if (StringUtils.isEmpty(currentCommunityId)) {
            currentCommunityId = SPUtils.get(sInst, Constants.SP_KEY_CURRENT_COMMUNITY_ID, "");
        }
        return currentCommunityId;
    }

    public void setCurrentCommunityId(String currentCommunityId) {
        this.currentCommunityId = currentCommunityId;
        SPUtils.put(sInst, Constants.SP_KEY_CURRENT_COMMUNITY_ID, this.currentCommunityId);
    }

    public String getLicenseCode() {
        if (StringUtils.isEmpty(licenseCode)) {
            licenseCode = (String) SPUtils.get(sInst, Constants.SP_KEY_LICENSECODE, "");
        }
        return licenseCode;
    }

    public void setLicenseCode(String licenseCode) {
        this.licenseCode = licenseCode;
        SPUtils.put(sInst, Constants.SP_KEY_LICENSECODE, this.licenseCode);
    }

    /**
     * currentCity is held only in memory, so it is "" again after the process restarts.
     */
    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        // Reassigns the parameter, so both null and empty input are stored as "".
        if (StringUtils.isEmpty(currentCity)) {
            currentCity = "";
        }
        this.currentCity = currentCity;
    }

    public String getUsermac() {
        if (StringUtils.isEmpty(usermac)) {
            usermac = SPUtils.get(sInst, Constants.SP_KEY_USERMAC, "");
        }
        return usermac;
    }

    public void setUsermac(String usermac) {
        this.usermac = usermac;
        SPUtils.put(sInst, Constants.SP_KEY_USERMAC, this.usermac);
    }

    /**
     * houseInfo is held only in memory and is not saved to preferences.
     */
    public House getHouseInfo() {
        return houseInfo;
    }

    public void setHouseInfo(House houseInfo) {
        this.houseInfo = houseInfo;
    }

    public boolean getIsLocate() {
        return isLocate;
    }

    public void setIsLocate(boolean isLocate) {
        this.isLocate = isLocate;
    }

    //退出是清空数据
    public void loginOut() {
        sInst.setToken("");
        sInst.setUser(null);
        sInst.setHeadUrl("");
        sInst.setSex("");
        sInst.setNick("");
        sInst.setUserName("");
        sInst.setUid("");
        sInst.setLicenseCode("");
        sInst.setRole("");

    }


    /**
     * 内存泄露初始化
     */
    private void initLeakCanary() {
        // LeakCanary's heap analysis runs in its own process, where installing would start leak
        // detection a second time.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            //这个进程是用来处理堆的分析，在这个堆中不用进行初始化自己的app.
            return;
        }
        LeakCanary.install(this);//安装LeakCanary检测内存的泄露
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can be loaded
        // before onCreate runs.
        MultiDex.install(base);

    }

    /**
     * 添加Activity
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // Holds a strong reference to each activity added, until it is destroyed and another is
        // added, or finshAll runs.
        for (int i = activityList.size() - 1; i >= 0; i--) {
            // Walks indices from the end, so removing an entry does not shift the entries still to
            // be checked.
            if (activityList.get(i).isDestroyed()) {
                activityList.remove(i);
            }
        }
        activityList.add(activity);
    }

    /**
     * 关闭记录的所有Activity
     */
    public void finshAll() {
        // finish() only requests closing, so the list is cleared while those activities may still
        // be finishing.
        for (Activity activity : activityList) {
            activity.finish();
        }
        activityList.clear();
    }


}

/*
 * Shows the date, city, weather and the state of the current Wi-Fi network, and drives login to
 * networks whose SSIDs come from a JSON list stored under the "wifiList" preference. onCreateView
 * builds the views and calls initData, which loads that list, registers wifiObserver with
 * FWManager and starts either a weather request or a location lookup. updateConnectState maps the
 * current access point, the FWManager state and the static isValidate flag to the labels and
 * visibility of the views. CheckEnvTask probes the network in the background; its result code
 * either updates the views or hands login to the presenter, whose callbacks come back through the
 * IWirelessView methods. Location and refresh threads never touch views directly; they post what=1
 * or what=2 to refreshNewsHandler.
 */
package com.zalsanex.smcommunity.mvp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.FlowInfo;
import com.zalsanex.smcommunity.model.WeatherVo;
import com.zalsanex.smcommunity.mview.alertdialog.AlertView;
import com.zalsanex.smcommunity.mview.alertdialog.OnDismissListener;
import com.zalsanex.smcommunity.mview.alertdialog.OnItemClickListener;
import com.zalsanex.smcommunity.mvp.presenter.IWirelessPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.WirelessPresenterImpl;
import com.zalsanex.smcommunity.mvp.ui.activity.RegisterActivity;
import com.zalsanex.smcommunity.mvp.ui.activity.SpeedTestActivity;
import com.zalsanex.smcommunity.mvp.ui.base.BaseFragment;
import com.zalsanex.smcommunity.mvp.view.IWirelessView;
import com.zalsanex.smcommunity.utils.CoordTransformUtil;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.FWManager;
import com.zalsanex.smcommunity.utils.HttpUtils;
import com.zalsanex.smcommunity.utils.LogUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;
import com.zalsanex.smcommunity.utils.WifiUtils;
import com.zalsanex.smcommunity.wifi.AccessPoint;
import com.zalsanex.smcommunity.wifi.WifiState;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the IWirelessView for WirelessPresenterImpl and as the click, touch and refresh listener
 * for its own views.
 */
public class WirelessFragment extends BaseFragment implements IWirelessView,View.OnClickListener,ActivityCompat.OnRequestPermissionsResultCallback,SwipeRefreshLayout.OnRefreshListener ,View.OnTouchListener{
    private IWirelessPresenter iWirelessPresenter;
    private TextView fragment_wireless_date,fragment_wireless_weather_info,fragment_wireless_location,fragment_wireless_name,
    fragment_wireless_show,tv_wireless_longtime,tv_wireless_todayflow,tv_wireless_totalflow;
    private Button fragment_wireless_yes,fragment_wireless_search;
    private ImageView fragment_wireless_image;
    private Context context;
    private Calendar calendar;
    private String mMonth,mDay;
    private WifiManager wifiManager;
    private AccessPoint currentAp;
    private WifiState wifiState;
    private WifiUtils wifiUtils = null;
    private CheckEnvTask mCheckTask = null;
    /**
     * Static: every instance of this fragment shares it. It becomes true only after a successful
     * portal check or login, and CheckAndLogon resets it to false.
     */
    private boolean isCountTime = false;//判断是否开始计时
    /**
     * Null until a non-empty "wifiList" preference is parsed in initData; while null, isDGWifi
     * returns false and getDGWifiFromList returns null.
     */
    private List<String> listWifi;
    public static boolean isValidate;
    /**
     * Cleared at the start of every updateConnectState and set again only when a listed, validated
     * network is CONNECTED, or by wifiConnectSuccess.
     */
    public static boolean mDGFreeConnected;
    private String wifiListInfo;
    private Gson gson = new Gson();
    private MainApplication mainApplication;
    // Wifi信息对象
    private WifiInfo current_wifiInfo;
    private AlertView alertView;
    //用来请求百度
    private static LocationClient mLocClient;
    private static MyLocationListener mBaiduListener;
    private LatLng initLatlng;// 初始的纬度和经度
    /**
     * "1" until the first located city has triggered a weather request; the handler then sets it
     * to "2", so later location updates refresh only the city text.
     */
    private String wether_type = "1";//用来判断刷新天气

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be inflated and initView run before initData, because initData writes to
        // the text views.
        View view = inflater.inflate(R.layout.fragment_wireless, null);
        mainApplication = (MainApplication) getActivity().getApplication();
        context = getActivity();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        initView(view);
        // initData also creates iWirelessPresenter, which onResume uses afterwards.
        initData();
        return view;
    }
    public  void initView(View v) {
        fragment_wireless_date = v.findViewById(R.id.fragment_wireless_date);
        fragment_wireless_weather_info = v.findViewById(R.id.fragment_wireless_weather_info);
        fragment_wireless_location = v.findViewById(R.id.fragment_wireless_location);
        fragment_wireless_name = v.findViewById(R.id.fragment_wireless_name);
        fragment_wireless_show = v.findViewById(R.id.fragment_wireless_show);
        tv_wireless_longtime = v.findViewById(R.id.tv_wireless_longtime);
        tv_wireless_todayflow = v.findViewById(R.id.tv_wireless_todayflow);
        tv_wireless_totalflow = v.findViewById(R.id.tv_wireless_totalflow);
        fragment_wireless_image = v.findViewById(R.id.fragment_wireless_image);
        fragment_wireless_yes = v.findViewById(R.id.fragment_wireless_yes);
        fragment_wireless_search = v.findViewById(R.id.fragment_wireless_search);
        fragment_wireless_search.setOnClickListener(this);
        fragment_wireless_image.setImageResource(R.drawable.wifi_animation);
        // The drawable must be set first; getDrawable then returns the AnimationDrawable that is
        // cast and started here.
        animationDrawable = (AnimationDrawable) fragment_wireless_image.getDrawable();
        animationDrawable.start();
    }

    private AnimationDrawable animationDrawable;
    public  void initData() {
        // Returns before creating the presenter or registering the observer when the fragment is
        // not attached.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        wifiUtils = new WifiUtils(getActivity());
        iWirelessPresenter = new WirelessPresenterImpl(this);
        // Registration is paired with removeWifiObserver in onDestroy, so state callbacks stop
        // reaching this fragment after it is destroyed.
        FWManager.getInstance().addWifiObserver(wifiObserver);
        // A city cached in MainApplication skips the location lookup; otherwise the weather
        // request waits until the location listener reports a city through handler message 2.
        if (StringUtils.isEmpty(mainApplication.getCurrentCity())) {
            setoption();
        } else {
            fragment_wireless_location.setText(mainApplication.getCurrentCity());
            iWirelessPresenter.weatherNews();
        }
        calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so add 1: for 7 March, MONTH is 2 and DAY_OF_MONTH is 7,
        // and the label reads "3月7日".
        mMonth = "" + (calendar.get(calendar.MONTH) + 1);
        mDay = "" + calendar.get(calendar.DAY_OF_MONTH);
        fragment_wireless_date.setText(mMonth + "月" + mDay + "日");
        wifiListInfo = SPUtils.get(getActivity(), "wifiList", "");
        if (!StringUtils.isEmpty(wifiListInfo)) {
            // The preference holds a JSON array of SSID strings, for example ["A","B"]; Gson needs
            // the TypeToken to build a List<String>.
            listWifi = gson.fromJson(wifiListInfo, new TypeToken<List<String>>() {
            }.getType());
            // The portal check and flow fetch run only when the list exists and the current SSID
            // is in it; flow data also needs a login token.
            if(isDGWifi()) {
                CheckAndLogon();
                if (!StringUtils.isEmpty(MainApplication.get().getToken())) {
                    iWirelessPresenter.getFlowMessage();
                }
            }
        }
        // Runs every time, even with no stored list, so the views always start from the current
        // FWManager state.
        updateConnectState(false);
    }

    /**
     * Same guard as in initData: the network must be listed and a token present before flow data
     * is requested.
     */
    public void initFlowData(){
        if(isDGWifi()) {
            if (!StringUtils.isEmpty(MainApplication.get().getToken())) {
                iWirelessPresenter.getFlowMessage();
            }
        }
    }

    @Override
    public void wifiConnectSuccess() {
        // Both static flags are set before updateConnectState(true), so its validated branch
        // applies and a flow refresh is posted.
        isValidate = true;
        mDGFreeConnected = true;
        updateConnectState(true);
        closeDloag();
    }

    @Override
    public void wifiConnectFailed() {
        isValidate = false;
        updateConnectState(false);
        closeDloag();
        // Set after updateConnectState, which may have put another label on the button.
        fragment_wireless_search.setText(R.string.wireless_renzheng);

    }

    @Override
    public void flowInfoSuccess(FlowInfo flowInfo) {
        if(flowInfo!=null){
            // All three values use one highlight color; the units "分钟" and "MB" are appended here,
            // not supplied by FlowInfo.
            tv_wireless_longtime.setTextColor(getResources().getColor(R.color.orign_f5a623));
            tv_wireless_todayflow.setTextColor(getResources().getColor(R.color.orign_f5a623));
            tv_wireless_totalflow.setTextColor(getResources().getColor(R.color.orign_f5a623));
            tv_wireless_longtime.setText(flowInfo.getSession_time()+ "分钟");
            tv_wireless_todayflow.setText(flowInfo.getUser_flow()+"MB");
            tv_wireless_totalflow.setText(flowInfo.getTotal_flow() +"MB");
        }
    }

    @Override
    public void weatherNewsSuccess(WeatherVo weatherVo) {
        if(weatherVo!=null){
            fragment_wireless_weather_info.setText(weatherVo.getTemperature()+" "+weatherVo.getWeather());
        }
    }

    @Override
    public  void onDestroy(){
        super.onDestroy();
        if(iWirelessPresenter!=null){
            iWirelessPresenter.onDestroy();
        }
        if(refreshNewsHandler!=null){
            // A null token clears every pending message, so a queued flow refresh or city update
            // cannot reach views after destroy.
            refreshNewsHandler.removeCallbacksAndMessages(null);
        }
        // A running environment check ends in onCancelled, not onPostExecute with no activity.
        if (mCheckTask != null) {
            mCheckTask.cancel(true);
        }
        // The location started in setoption stops, and the static fields let go of this fragment.
        if (mLocClient != null) {
            mLocClient.stop();
            mLocClient = null;
            mBaiduListener = null;
        }
        FWManager.getInstance().removeWifiObserver(wifiObserver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public  void onResume(){
        super.onResume();
        // Assumes initData created the presenter; unlike initFlowData, the flow fetch below does
        // not check for a token.
        iWirelessPresenter.weatherNews();
        updateConnectState(false);
        if(isDGWifi()){
            iWirelessPresenter.getFlowMessage();
        }
    }
    /**
     * 当前WIFI的状态改变后，刷界面
     *
     * @param refreshFlow 是否同时刷新流量数据
     */
    public void updateConnectState(final boolean refreshFlow) {
        // Reads the current access point and state fresh from FWManager each call; isDGWifi
        // re-reads the same value inside.
        currentAp = FWManager.getInstance().getCurrent();
        wifiState = FWManager.getInstance().getState();
        // Cleared first so only the connected, validated path below leaves it true.
        mDGFreeConnected = false;
        // Both the literal "unknown ssid" and an empty SSID are treated as having no network.
        if (currentAp != null && !"unknown ssid".equals(currentAp.ssid) && !"".equals(currentAp.ssid)) {
            // Listed and validated: views change only in CONNECTED; in any other state they keep
            // what an earlier call set.
            if (isDGWifi() && isValidate) {
                if (wifiState == WifiState.CONNECTED) {
                    LogUtils.d("wiressren","1");
                    fragment_wireless_name.setVisibility(View.VISIBLE);
                    fragment_wireless_name.setText(currentAp.ssid);
                    fragment_wireless_yes.setVisibility(View.VISIBLE);
                    fragment_wireless_search.setText(R.string.wireless_ceshu);
                    fragment_wireless_show.setVisibility(View.INVISIBLE);
                    fragment_wireless_image.setVisibility(View.VISIBLE);
                    mDGFreeConnected = true;
                }
            } else if (!isValidate && isDGWifi()) {
                LogUtils.d("wiressren","2");
                fragment_wireless_name.setVisibility(View.VISIBLE);
                fragment_wireless_name.setText(currentAp.ssid);
                fragment_wireless_yes.setVisibility(View.VISIBLE);
                fragment_wireless_search.setText(R.string.wireless_renzheng);
                fragment_wireless_show.setVisibility(View.INVISIBLE);
                fragment_wireless_image.setVisibility(View.VISIBLE);
            } else if (isAdded() && currentAp != null) {
                if (wifiState != WifiState.CONNECTING && !StringUtils.isEmpty(MainApplication.get().getToken()) && !isDGWifi()) {
                    LogUtils.d("wiressren","3");
                    fragment_wireless_name.setVisibility(View.VISIBLE);
                    fragment_wireless_name.setText(currentAp.ssid);
                    fragment_wireless_yes.setVisibility(View.VISIBLE);
                    fragment_wireless_search.setText(R.string.wireless_ceshu);
                    fragment_wireless_show.setVisibility(View.INVISIBLE);
                    fragment_wireless_image.setVisibility(View.VISIBLE);
                } else if (wifiState != WifiState.CONNECTING && isDGWifi() && !isValidate) {
                    LogUtils.d("wiressren","4");
                    fragment_wireless_name.setVisibility(View.VISIBLE);
                    fragment_wireless_name.setText(currentAp.ssid);
                    fragment_wireless_yes.setVisibility(View.VISIBLE);
                    fragment_wireless_search.setText(R.string.wireless_renzheng);
                    fragment_wireless_show.setVisibility(View.INVISIBLE);
                    fragment_wireless_image.setVisibility(View.VISIBLE);
                } else {
                    LogUtils.d("wiressren","5");
                    fragment_wireless_name.setVisibility(View.VISIBLE);
                    fragment_wireless_name.setText(currentAp.ssid);
                    fragment_wireless_yes.setVisibility(View.VISIBLE);
                    fragment_wireless_search.setText(R.string.wireless_ceshu);
                    fragment_wireless_show.setVisibility(View.INVISIBLE);
                    fragment_wireless_image.setVisibility(View.VISIBLE);
                }
            }
        } else if (getDGWifiFromList() != null) {
            LogUtils.d("wiressren","6");
            fragment_wireless_name.setVisibility(View.INVISIBLE);
            fragment_wireless_yes.setVisibility(View.INVISIBLE);
            fragment_wireless_show.setVisibility(View.VISIBLE);
            fragment_wireless_search.setText(R.string.wireless_lianjie);
            fragment_wireless_show.setText(R.string.wireless_fujin);
            fragment_wireless_image.setVisibility(View.INVISIBLE);
        } else {
            LogUtils.d("wiressren","7");
            fragment_wireless_name.setVisibility(View.INVISIBLE);
            fragment_wireless_yes.setVisibility(View.INVISIBLE);
            fragment_wireless_show.setVisibility(View.VISIBLE);
            fragment_wireless_search.setText(R.string.wireless_xz);
            fragment_wireless_show.setText(R.string.wireless_cs);
            fragment_wireless_image.setVisibility(View.INVISIBLE);
        }

        if(refreshFlow){
            //连接成功刷新流量数据
           new Thread(new RefreshFlowThread()).start();
        }

    }

    // 刷新流量数据的线程
    public class RefreshFlowThread implements  Runnable{
      @Override
      public void run() {
          Message msg = new Message();
          msg.what  = 1;
          refreshNewsHandler.sendMessage(msg);
      }
    }
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Message 1 refreshes flow data and message 2 shows the located city.
     */
    public Handler refreshNewsHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if(iWirelessPresenter!=null) {
                    iWirelessPresenter.getFlowMessage();
                }
            }else if(msg.what == 2){
                fragment_wireless_location.setText(mainApplication.getCurrentCity());

                // Only the first message with a non-null city asks for weather; wether_type then
                // flips to "2".
                if(mainApplication.getCurrentCity()!=null&&"1".equals(wether_type)){
                    wether_type = "2";
                    iWirelessPresenter.weatherNews();
                }
            }
        }
    };

    @Override
    public void onClick(View view) {
       if(view.getId() == R.id.fragment_wireless_search){
            // The action depends on the button's current text, so the string resources set in
            // updateConnectState must equal these literals for the click to do anything.
            String text = fragment_wireless_search.getText().toString();
           if("WiFi测速".equals(text)){
               Intent mIntent = new Intent(getActivity(), SpeedTestActivity.class);
               // Started through the activity with REQUEST_CODE_MAINACTIVITY_WIRELESS, so the
               // result goes to the host activity, not this fragment.
               getActivity().startActivityForResult(mIntent, Constants.REQUEST_CODE_MAINACTIVITY_WIRELESS);
           }else  if("寻找WiFi".equals(text)){

           }else  if("立即连接".equals(text)){
               // With Wi-Fi off, the dialog offers a route to the system Wi-Fi settings instead of
               // scanning.
               if (wifiUtils.getWlanState()) {
                   checkDGWifi();
               } else {
                   showDialog("请打开WiFi", "去设置");
               }
           }else  if("立即认证".equals(text)){
               // Does nothing if a check is already running, because CheckAndLogon keeps one task
               // at a time.
               CheckAndLogon();
           }
       }
    }

    /**
     * 查找附近Wifi，成功连接Wifi
     */
    public void checkDGWifi() {
        // Read before the attached check; it is used only when the device is not already on Wi-Fi.
        final AccessPoint temp = getDGWifiFromList();
        if (isAdded() && getActivity() != null) {
            if (NetUtils.isWifi(getActivity())) {        //当前已通过WiFi连接
                // While an IP address is still being obtained nothing happens; a later CONNECTED
                // event reaches wifiObserver.
                if (wifiState == WifiState.CONNECTING_IPADDR) {  // 正在获取IP
                } else {//判断连接热点上否是有身份认证界面
                    if (isDGWifi()) {// 当前是东莞免费网络
                        // Already on a listed network: run the portal check instead of connecting
                        // again.
                        CheckAndLogon();
                    } else {//不是东莞免费网络，更新界面状态
                        updateConnectState(false);
                    }
                }
            } else if (temp != null) {  //发现附近有东莞网络，尝试连接
                // The dialog is closed by the task's onPostExecute or by the presenter callbacks
                // once the connection and check finish.
                showDloag();
                // The outcome arrives as FWManager state changes in wifiObserver, not as a return
                // value.
                FWManager.getInstance().connect(temp);
            }
        }
    }

    /**
     * 判断当前连接网络是否是东莞网络
     */
    public boolean isDGWifi() {
        // Side effect: updates the currentAp field, which onPostExecute later reads.
        currentAp = FWManager.getInstance().getCurrent();
        if (currentAp != null && listWifi != null) {
            if (listWifi.size() > 0) {
                for (int i = 0; i < listWifi.size(); i++) {
                    // Exact, case-sensitive match. With a list of ["A","B"], an SSID "a" is not
                    // treated as listed.
                    if (currentAp.ssid.equals(listWifi.get(i))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 从扫描到的热点列表中查找东莞免费网络
     */
    public AccessPoint getDGWifiFromList() {
        List<AccessPoint> apList = FWManager.getInstance().getList();
        AccessPoint accessPoint = null;
        if (listWifi != null) {
            // The break leaves only the inner loop, so scanning goes on and the last matching
            // access point in scan order is returned.
            for (int i = 0; i < apList.size(); i++) {// 遍历热点列表
                AccessPoint temp = apList.get(i);
                for (int j = 0; j < listWifi.size(); j++) {
                    if (temp.ssid.equals(listWifi.get(j))) {//东莞免费网络
                        accessPoint = temp;
                        break;
                    }
                }
            }
        }
        return accessPoint;
    }

    /**
     * 开启线程验证环境是否东莞网络
     */
    private void CheckAndLogon() {
        // mCheckTask doubles as a single-run guard; it is cleared only in onPostExecute or
        // onCancelled.
        if (mCheckTask != null) {
            return;
        }
        // Reset before the check so any update made meanwhile shows the network as unvalidated.
        isValidate = false;// 认证界面标志位为假
        mCheckTask = new CheckEnvTask();
        mCheckTask.execute((Void) null);
    }

    /**
     * 用于验证网络环境的线程
     */
    public class CheckEnvTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Stays -1 if the request throws; then doInBackground returns false and the code is not
         * read.
         */
        private int mCheckRet = -1;

        @Override
        protected Boolean doInBackground(Void... params) {

            try {
                // The probe waits one second before requesting the fixed URL.
                Thread.sleep(1000);//ms
                // The returned code chooses the branch in onPostExecute: 0 and 1 refresh the
                // views, 2 starts login, and -1 or any other value shows the failure toast.
                mCheckRet = HttpUtils.getReqForDGWifi("http://apps.bdimg.com/favicon.ico");
            } catch (Exception e) {
                // Any exception, including interruption when onDestroy cancels the task, counts as
                // failure.
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so a later CheckAndLogon can start a new task even if this branch
            // returns early.
            mCheckTask = null;
            // Closes the progress dialog that checkDGWifi may have opened before connecting.
            closeDloag();
            if (success) {
                switch (mCheckRet) {
                    case -1://连接失败
                        if (isAdded() && getActivity() != null) {
                            ToastUtil.showMiddle(getActivity(), R.string.validate_faild);
                        }
                        updateConnectState(false);
                        break;
                    case 0:
                        updateConnectState(false);
                        break;
                    case 1://认证界面
                        // Only this exact SSID sets isValidate; any other listed SSID that returns
                        // 1 stays unvalidated but still gets a flow refresh.
                        if (currentAp != null && currentAp.ssid.equals("无线东莞DG-FREE")) {
                            isValidate = true;// 认证是东莞免费网络
                        }
                        updateConnectState(true);
                        break;
                    case 2://身份证认证界面
                        //未登录则跳转注册，否则调用认证接口
                        if(StringUtils.isEmpty(MainApplication.get().getToken())){
                            Intent mIntent = new Intent(getActivity(), RegisterActivity.class);
                            getActivity().startActivityForResult(mIntent, Constants.REQUEST_CODE_MAINACTIVITY_WIRELESS);
                            getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                            return;
                        }
                        // %2E is the percent-encoded form of a dot; the stored address values are
                        // passed through replaceString with it before use.
                        String ip = StringUtils.replaceString(SPUtils.get(getActivity(), "wlanuserip", ""), "%2E", ".");
                        String acIp = StringUtils.replaceString(SPUtils.get(getActivity(), "wlanacip", ""), "%2E", ".");

                        // The MAC values are read without the %2E replacement applied to the two
                        // addresses above.
                        String userMac = SPUtils.get(getActivity(), "wlanusermac", "");
                        String apMac = SPUtils.get(getActivity(), "wlanapmac", "");
                        String userName = MainApplication.get().getUserName();
                        // The outcome comes back through wifiConnectSuccess or wifiConnectFailed,
                        // which update the views; the return below skips updateConnectState here.
                        iWirelessPresenter.wifiConnect(apMac, ip, acIp, userMac, DeviceUtils.createUUID(getActivity()), MainApplication.get().getToken(), userName);

                        return;
                    default:
                        if (isAdded() && getActivity() != null) {
                            ToastUtil.showMiddle(getActivity(), R.string.validate_faild);
                        }
                        break;
                }
            } else {
                if (isAdded() && getActivity() != null) {
                    ToastUtil.showMiddle(getActivity(), R.string.validate_faild);
                }
            }
        }

        @Override
        protected void onCancelled() {
            mCheckTask = null;
        }
    }


    /**
     * Wifi的观测者
     */
    private FWManager.WifiObserver wifiObserver = new FWManager.WifiObserver() {
        @Override
        public void onStateChanged(WifiState state, WifiState previousState) {
            if (state == WifiState.CONNECTED) {
                // On CONNECTED, a listed network goes to the portal check; any other network
                // refreshes the views along with flow data.
                if (isAdded() && getActivity() != null && isDGWifi()) {
                    LogUtils.d("wiress","1");
                    CheckAndLogon();//使用服务器判断东莞网络
                } else {
                    LogUtils.d("wiress","2");
                    updateConnectState(true);
                }
            } else if (state == WifiState.DISABLED || state == WifiState.DISCONNECTED) {
                LogUtils.d("wiress","3");
                updateConnectState(false);
            } else {
                String myBrand = Build.BRAND;
                // For any other state, a listed network triggers the portal check only on devices
                // whose Build.BRAND equals this literal; elsewhere the views just refresh.
                if (isDGWifi() && "Meizu".equals(myBrand)) {// 连接状态位置时发现是认证
                    CheckAndLogon();
                } else {
                    LogUtils.d("wiress","4");
                    updateConnectState(false);
                }
            }
        }

        @Override
        public void onRSSIChanged(int rssi) {
        }

        @Override
        public void onAuthError(AccessPoint accessPoint) {
        }

        @Override
        public void onListChanged(List<AccessPoint> newList) {
        }
    };

    public void showDialog(String msg, String weishezhi) {

        // The second argument becomes the single action button; the listener reads the static
        // alertView field, so only the most recent dialog is dismissed.
        alertView = new AlertView("温馨提示", msg, "取消", new String[]{weishezhi}, null, getActivity(), AlertView.Style.Alert, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Any position other than -1 opens the system Wi-Fi settings, with the result
                // going to the host activity.
                if (position != -1) {
                    Intent mIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    getActivity().startActivityForResult(mIntent, Constants.REQUEST_CODE_MAINACTIVITY_WIRELESS);
                    alertView.dismiss();
                }
            }
        }).setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {

            }
        });
        alertView.show();
    }

    public void setoption(){
        // Each call replaces the static client; onDestroy stops only the one stored last.
        mLocClient = new LocationClient(getActivity());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度
        // The client reports coordinates as bd09ll, so the listener converts them before
        // geocoding.
        option.setCoorType("bd09ll");  //bd09ll表示百度经纬度坐标
        // Request interval passed to setScanSpan below; the listener may fire again at each
        // interval.
        int span = 500000;
        option.setScanSpan(span);//设置发起定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
        option.setNeedDeviceDirect(true);//设置是否需要设备方向结果
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当gps有效时按照1S1次频率输出GPS结果
        option.setIgnoreKillProcess(true);//设置是否在stop的时候杀死定位服务进程
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        mLocClient.setLocOption(option);
        mBaiduListener = new MyLocationListener();
        mLocClient.registerLocationListener(mBaiduListener);
        mLocClient.start();
    }

    /**
     * 定位监听
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Log.d("TAG", "location == null");
                return;
            }
            // BD09 coordinates are converted to WGS84 before the platform Geocoder lookup.
            final LatLng gpsLatlng = CoordTransformUtil.BD09ToWGS84(location.getLatitude(), location.getLongitude());
            // Geocoder.getFromLocation blocks on I/O, so it runs off the calling thread and the
            // result reaches the views only through handler message 2.
            new Thread(new Runnable() {//获取地址 要开启子线程获取
                @Override
                public void run() {
                    List<Address> addresses = getAddress(gpsLatlng);
                    // No result leaves the cached city unchanged and sends no message.
                    if (addresses != null && addresses.size() > 0) {
                        String city = addresses.get(0).getLocality();
                        mainApplication.setCurrentCity(city);
                        Message msg = new Message();
                        msg.what = 2;
                        refreshNewsHandler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }

    /**
     *  转换当前位置
     */
    private List<Address> getAddress(LatLng latlng) {

        // Returns null for a null position or when the lookup throws; callers check for both null
        // and empty.
        List<Address> addList = null;
        if (latlng != null) {
            try {

                // 创建Geocoder对象
                Geocoder ge = new Geocoder(getActivity(), Locale.getDefault());
                // At most one address is requested; its locality is used as the city.
                addList = ge.getFromLocation(latlng.latitude, latlng.longitude, 1);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return addList;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Full background alpha on press and zero on release give a pressed look; returning true
        // marks each event as handled.
        if (v.getId() == R.id.fragment_wireless_search) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                fragment_wireless_search.getBackground().setAlpha(255);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                fragment_wireless_search.getBackground().setAlpha(0);
            }
        }
        return true;
    }
}

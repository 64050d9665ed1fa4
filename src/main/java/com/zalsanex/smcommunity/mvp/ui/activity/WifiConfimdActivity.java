/*
 * Links the user to an enterprise Wi-Fi network after confirming a phone number by SMS code. The
 * user requests a code through Api.authUser, which starts a 60-second TimeCount lock on the
 * button. The user then submits the number and code through Api.getAndroidAuth. On a "000" reply,
 * the returned SSID list and password are stored with SPUtils. setSSID then picks the listed name
 * that appears in the device's scan results, and initConfig adds and enables a PEAP configuration
 * with the phone number as identity. mobile, code, SSID, listInfo and wifi_password are shared
 * fields filled by the click handler and the callbacks, so the steps must run in that order.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.WifiAuther;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.SPUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import java.util.List;

import okhttp3.Call;

import org.json.JSONException;

public class WifiConfimdActivity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private LinearLayout title_left_lay;
    private EditText lo_phone_et;
    private EditText validate_code_et;
    private Button lo_login_btn;
    private TextView mTitleNameTv;
    private ImageView iv_delete_phone;
    private TextView get_validate_code_btn;
    private static final int MILLISECOND = 1000;
    private static final int SECOND = 60;
    /**
     * Total countdown of 60000 ms, ticking once every MILLISECOND.
     */
    private static final int TIME = MILLISECOND * SECOND;
    private TimeCount mTimeCount;
    private String mobile;
    private String code;
    /**
     * Stays empty until setSSID finds a scanned network whose name is in the server's list.
     */
    private String SSID = "";
    /**
     * Network names returned by the server and matched against scan results in setSSID.
     */
    private List<String> listInfo;
    private String wifi_password;
    private WifiEnterpriseConfig wifiEnterpriseConfig;
    private WifiConfiguration wifiConfiguration;
    private android.net.wifi.WifiManager wifiManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_confimd);
        context = this;
        wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
        initViews();
    }

    public void initViews() {
        // 状态栏着色
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        title_left_lay = findView(R.id.title_left_lay);
        title_left_lay.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("证书认证");
        lo_phone_et = findView(R.id.lo_phone_et);
        validate_code_et = findView(R.id.validate_code_et);
        iv_delete_phone = findView(R.id.iv_delete_phone);
        lo_login_btn = findView(R.id.lo_login_btn);
        get_validate_code_btn = findView(R.id.get_validate_code_btn);
        iv_delete_phone.setOnClickListener(this);
        lo_login_btn.setOnClickListener(this);
        get_validate_code_btn.setOnClickListener(this);
        lo_phone_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear icon on any change. afterTextChanged then hides it again if the
                // field ended up empty.
                iv_delete_phone.setVisibility(View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (StringUtils.isEmpty(lo_phone_et.getText().toString())) {
                    iv_delete_phone.setVisibility(View.GONE);
                } else {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_lay:
                finish();
                break;
            case R.id.iv_delete_phone:
                lo_phone_et.setText("");
                iv_delete_phone.setVisibility(View.GONE);
                break;
            case R.id.get_validate_code_btn:
                mobile = lo_phone_et.getText().toString();
                getCode();
                break;
            case R.id.lo_login_btn:
                mobile = lo_phone_et.getText().toString();
                code = validate_code_et.getText().toString();
                getComfirm();
                break;

        }
    }


    public void getCode() {
        // An invalid number makes the click do nothing, with no message and no request.
        if (StringUtils.validatePhoneNumber(mobile)) {
            get_validate_code_btn.setText("正在获取");
            Api.getInstance().authUser(mobile, new HttpCallBack<BaseResp>() {
                @Override
                public void onSuccess(BaseResp resp) throws JSONException {
                    String retStatus = resp.getRetStatus();
                    // "000" starts the countdown. "001" shows a failure toast and restores the
                    // button text. "005" only restores the text. Any other status leaves "正在获取" on
                    // the button.
                    if (retStatus.equals("000")) {
                        //000 验证码发送成功
                        ToastUtil.showMiddle(context, R.string.get_validate_code_success);
                        mTimeCount = new TimeCount(TIME, MILLISECOND);
                        mTimeCount.start();
                        // Sets the label right away so that it reads 60 before the first tick
                        // replaces it.
                        get_validate_code_btn.setText("60" + getString(R.string.second));
                    } else if (retStatus.equals("001")) {//001 验证码发送失败
                        ToastUtil.showMiddle(context, R.string.get_validate_code_failed1);
                        get_validate_code_btn.setText(getString(R.string.get_validate_code));
                    } else if (retStatus.equals("005")) {
                        get_validate_code_btn.setText(getString(R.string.get_validate_code));

                    }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });
        }

    }

    public void getComfirm() {
        // The request is sent without any local check of the phone number or the code.
        Api.getInstance().getAndroidAuth(mobile, code, new HttpCallBack<BaseResp<WifiAuther>>() {
            @Override
            public void onSuccess(BaseResp<WifiAuther> resp) throws JSONException {
                if (resp.getRetStatus().equals("000")) {
                    WifiAuther wifiAuther = resp.getRetBody();
                    listInfo = wifiAuther.getList();
                    wifi_password = wifiAuther.getPassword();
                    // The password, the SSID list as JSON, and the phone number are persisted
                    // before the connection is attempted.
                    SPUtils.putForAgr("wifiPassword", wifi_password);
                    SPUtils.putForAgr("wifiList", new Gson().toJson(listInfo));
                    SPUtils.putForAgr("wifiuser", mobile);
                    // setSSID must run first, because initConfig reads the SSID it chooses.
                    setSSID();
                    initConfig();
                } else {
                    ToastUtil.show(resp.getRetMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    public void initConfig() {
        wifiEnterpriseConfig = new WifiEnterpriseConfig();
        wifiEnterpriseConfig.setIdentity(mobile);
        wifiEnterpriseConfig.setPassword(wifi_password);
        wifiEnterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        wifiConfiguration = new WifiConfiguration();
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        // WifiConfiguration expects a quoted name. For example, an SSID of Campus becomes "Campus"
        // including the quote characters.
        wifiConfiguration.SSID = "\"" + SSID + "\"";//需要添加双引号
        // Both WPA-EAP and IEEE 802.1X key management are enabled for the enterprise network.
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);//加密类型
        wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        wifiConfiguration.enterpriseConfig = wifiEnterpriseConfig;
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        int wcg_id = wifiManager.addNetwork(wifiConfiguration);
        // Passing false enables this network without disabling the other saved networks.
        boolean result = wifiManager.enableNetwork(wcg_id, false);//连接指定的名称wifi网络
        wifiManager.reconnect();
        // The toast reflects only whether enableNetwork returned true, not whether the device
        // actually joined the network.
        if (result) {
            ToastUtil.show("认证成功！");
            finish();
        } else {
            ToastUtil.show("认证失败！");

        }
    }

    public void setSSID() {
        // startScan only requests a new scan, and getScanResults returns whatever results the
        // system holds at that moment.
        wifiManager.startScan();
        List<ScanResult> list = wifiManager.getScanResults();
        for (int i = 0; i < list.size(); i++) {
            ScanResult scanResult = list.get(i);
            for (int j = 0; j < listInfo.size(); j++) {
                // The break leaves only the inner loop, so a later matching scan result overwrites
                // an earlier one. If nothing matches, SSID keeps its previous value.
                if (scanResult.SSID.equals(listInfo.get(j))) {
                    SSID = listInfo.get(j);
                    break;
                }

            }
        }

    }

    //验证码倒计时类
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            // Counts down from millisInFuture, calling onTick every countDownInterval
            // milliseconds.
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {  //计时完毕时触发
            // Unlocks the button and the phone field and resets the padding set in onTick.
            get_validate_code_btn.setText(R.string.re_get_verification_code);
            get_validate_code_btn.setEnabled(true);
            get_validate_code_btn.setPadding(0, 0, 0, 0);
            lo_phone_et.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {  //计时过程显示
            // Keeps the button disabled for the whole countdown. For example, 59000 ms left
            // divides by 1000 to show 59 followed by the seconds suffix.
            get_validate_code_btn.setEnabled(false);
            get_validate_code_btn.setPadding(40, 0, 0, 0);
            get_validate_code_btn.setText(millisUntilFinished / 1000 + getString(R.string.second));
        }
    }
}

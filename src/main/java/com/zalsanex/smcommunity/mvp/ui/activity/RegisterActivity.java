/*
 * Runs the registration screen: the user enters a phone number, requests an SMS verification code,
 * fills in the code and a password, then submits. Every click enters onClick, which first checks
 * three runtime permissions; if they are all granted it dispatches through toGetVolidate,
 * otherwise it requests them and onRequestPermissionsResult replays the stored click once all are
 * granted. Server calls go through the RegisterPresenterimpl created in initData, which reports
 * back through the IRegisterView callbacks that close the progress dialog. After a code is sent, a
 * TimeCount locks the code button for 60 seconds, and TextWatchers track filled fields to enable
 * the register button.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.presenter.IRegisterPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.RegisterPresenterimpl;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.mvp.view.IRegisterView;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

public class RegisterActivity extends BaseActivity implements View.OnClickListener, IRegisterView {

    /**
     * SECOND is the first label shown before any tick and must equal TIME / MILLISECOND (60000 /
     * 1000 = 60); MILLISECOND is both the tick interval and the divisor for the seconds shown.
     */
    private static final int SECOND = 60;
    private static final int TIME = 60000;
    private static final int MILLISECOND = 1000;
    /**
     * Sent to the presenter as the string "0".
     */
    private static final int TYPE = 0;// 获取验证码类型
    private EditText mLoPhoneEt;
    private TextView mGetValidateCodeBtn;
    private Button mLoRegisterBtn;
    private ImageView iv_back;
    private EditText mValidateCodeEt;
    /**
     * A new timer is created on each successful code request.
     */
    private TimeCount mTimeCount;
    /**
     * Null until initData runs, which is why onDestroy checks it before use.
     */
    public IRegisterPresenter registerPresenter;
    private TextView tv_login_contract;
    private ImageView iv_delete_secret;
    private EditText et_secret;
    private TextView title_name_tv;
    private ImageView iv_delete_phone;
    public String TAG = "RegisterActivity";
    /**
     * These four flags must all be true for setSubmitEnable to enable the register button.
     */
    private boolean isFillSecret = false;
    private boolean isFillPhone = false;
    private boolean isFillValidate = false;
    private boolean isAgreeContract = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        initData();
    }


    public void initView() {
        //更改状态栏颜色
        StatusBarColor.compat(RegisterActivity.this, getResources().getColor(R.color.gray_c2c2c2));
        iv_back = findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mValidateCodeEt = findViewById(R.id.validate_code_et);
        mLoPhoneEt = findViewById(R.id.lo_phone_et);

        iv_delete_phone = findViewById(R.id.iv_delete_phone);
        iv_delete_phone.setOnClickListener(this);

        iv_delete_secret = findView(R.id.iv_delete_secret);
        iv_delete_secret.setOnClickListener(this);
        mGetValidateCodeBtn = findViewById(R.id.get_validate_code_btn);
        mGetValidateCodeBtn.setOnClickListener(this);
        mLoRegisterBtn = findViewById(R.id.lo_login_btn);
        mLoRegisterBtn.setOnClickListener(this);
        tv_login_contract = findViewById(R.id.tv_login_contract);
        tv_login_contract.setOnClickListener(this);
        et_secret = findView(R.id.et_secret);
    }

    /**
     * The last clicked view, kept so the permission callback can replay that click after the user
     * grants access.
     */
    private View view;
    private String[] permissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE"
    };

    @Override
    public void onClick(View v) {
        view = v;

        // Every click, including back and the clear icons, passes through this permission check
        // first.
        if (checkPermissionAllGranter(permissions)) {
            toGetVolidate(view);
        } else {
            //申请动态权限
            requstPermissions(permissions);
        }
    }

    private void toGetVolidate(View v) {
        //获取uuid
        String uuid = DeviceUtils.createUUID(this);

        if (v == iv_back) {
            finish();
        } else if (v == iv_delete_phone) {
            mLoPhoneEt.setText("");
        } else if (v == iv_delete_secret) {
            et_secret.setText("");
        } else if (v == mLoRegisterBtn) {
            // Register path: the phone number must pass validatePhoneNumber and the trimmed code
            // must be non-empty; the password is not checked locally. The dialog is closed again
            // by registerSuccess or registerFailed.
            String code = getCode();
            if (!StringUtils.validatePhoneNumber(getPhone())) {
                ToastUtil.showMiddle(this, R.string.enter_right_phone);
                return;
            }
            String passWord = getSecret();
            if (StringUtils.isEmpty(code) || code.length() <= 0) {
                ToastUtil.showMiddle(this, R.string.final_validate_code);
                return;
            }

            showDialog();
            registerPresenter.register(this, getPhone(), uuid, code, passWord);
        } else if (v == mGetValidateCodeBtn) {
            // Network availability is checked before the phone number, so offline the number is
            // not validated at all.
            if (NetUtils.isNetworkAvailable(this)) {
                if (!StringUtils.validatePhoneNumber(getPhone())) {
                    ToastUtil.showMiddle(this, R.string.enter_right_phone);
                    return;
                }
                // The button is disabled and relabelled before the request; getValidateCodeSuccess
                // or getValidateCodeFailed enables it again.
                mGetValidateCodeBtn.setText("正在获取");
                //设置button不可点击
                mGetValidateCodeBtn.setEnabled(false);
                // With no device id, getValidateCodeFailed is called directly to restore the
                // button without sending a request.
                if (StringUtils.isEmpty(uuid)) {
                    ToastUtil.showMiddle(this, "没有获取到手机id");
                    getValidateCodeFailed();
                } else {
                    showDialog();
                    registerPresenter.getValidateCode(getPhone(), uuid, TYPE + "");
                }
            } else {
                ToastUtil.showMiddle(this, R.string.net_error);
            }

        } else if (tv_login_contract == v) {//用户协议
            // Opens the terms page through the startActivity overload below, which passes the
            // title and address as extras.
            startActivity(WebViewActivity.class, "用户协议", "http://terms-host.example:81/user/service.html");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 10000 is handled. The loop stops at the first denial, e.g. [GRANTED,
        // DENIED] gives false and opens the app settings; an empty result array leaves the flag
        // true.
        if (requestCode == 10000) {
            boolean granterd = true;
            for (int grantResult : grantResults) {
                granterd = (grantResult == PackageManager.PERMISSION_GRANTED);
                if (!granterd) {
                    break;
                }
            }
            if (granterd) {
                toGetVolidate(view);
            } else {
                openAppDetails(this);
            }
        } else {
            return;
        }

    }

    @Override
    public void onKeyDownBack() {
        finish();
    }

    /**
     * The presenter's onDestroy is called after the activity's, so any cleanup it does runs on
     * teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerPresenter != null) {
            registerPresenter.onDestroy();
        }
    }

    @Override
    public void showError(int id) {
    }

    /**
     * The getters trim input, so spaces typed around the phone, code or password are never sent.
     */
    @Override
    public String getPhone() {
        return (mLoPhoneEt.getText() + "").trim();
    }

    /**
     * Despite the name, this only shows the given string resource as a toast, as does setCode.
     */
    @Override
    public void setPhone(int id) {
        ToastUtil.showMiddle(this, id);
    }

    @Override
    public String getCode() {
        return (mValidateCodeEt.getText() + "").trim();
    }

    @Override
    public void setCode(int id) {
        ToastUtil.showMiddle(this, id);
    }

    @Override
    public String getSecret() {
        return (et_secret.getText() + "").trim();
    }


    @Override
    public void getValidateCodeSuccess(BaseResp resp) {
        mGetValidateCodeBtn.setEnabled(true);
        closeDloag();
        if (resp != null) {
            if (StringUtils.isEmpty(resp.getRetStatus())) {
                return;
            }
            String retStatus = resp.getRetStatus();
            if (retStatus.equals("000")) {
                //发送成功，60秒cutdown
                ToastUtil.showMiddle(this, resp.getRetMsg());
                mTimeCount = new TimeCount(TIME, MILLISECOND);
                // Once started, each onTick disables the button again until onFinish.
                mTimeCount.start();
                mGetValidateCodeBtn.setText(SECOND + getString(R.string.second));
            } else if (retStatus.equals("001")) {
                //发送失败
                ToastUtil.showMiddle(this, resp.getRetMsg());
                mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
            } else if (retStatus.equals("005")) {
                mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
                Log.e(TAG, "R.string.get_validate_code_failed2");
            }

        }
    }

    @Override
    public void getValidateCodeFailed() {
        mGetValidateCodeBtn.setEnabled(true);
        mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
        closeDloag();
    }

    /**
     * Finishing here returns to the previous screen with no result code set.
     */
    @Override
    public void registerSuccess() {
        closeDloag();
        ToastUtil.showMiddle(this, R.string.register_success);
        finish();
    }

    @Override
    public void registerFailed() {
        closeDloag();
    }


    private void overridePendingTransitioncurrent() {
        overridePendingTransition(R.anim.slide_out_null, R.anim.slide_out_bottom);
    }


    /**
     * Uses the "title" and "url" extras for the started activity.
     */
    public void startActivity(Class perActivity, String title, String url) {
        Intent intent = new Intent(this, perActivity);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
    }


    public void initData() {
        // The presenter must exist before any click, because the code and register branches call
        // it without a null check.
        registerPresenter = new RegisterPresenterimpl(this, this);


        mLoPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Any edit shows the clear icon; afterTextChanged then hides it again if the field
            // ended up empty.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //输入的内容变化的监听
                iv_delete_phone.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                //输入后的监听
                if (StringUtils.isEmpty(mLoPhoneEt.getText().toString())) {
                    iv_delete_phone.setVisibility(View.GONE);
                    isFillPhone = false;
                } else {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                    isFillPhone = true;
                    // setSubmitEnable only runs when a field becomes non-empty, and an emptied
                    // field clears its flag without disabling the button.
                    setSubmitEnable(isFillPhone, isFillValidate, isFillSecret, isAgreeContract);
                }

            }
        });

        mValidateCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Unlike the password watcher, this one has no clear icon to toggle.
                String validateCode = mValidateCodeEt.getText() + "";
                if (StringUtils.isEmpty(validateCode)) {
                    isFillValidate = false;
                } else {
                    isFillValidate = true;
                    setSubmitEnable(isFillPhone, isFillValidate, isFillSecret, isAgreeContract);
                }
            }
        });

        //密码
        et_secret.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String pwd = et_secret.getText() + "";
                if (StringUtils.isEmpty(pwd)) {
                    isFillSecret = false;
                    iv_delete_secret.setVisibility(View.GONE);
                } else {
                    isFillSecret = true;
                    setSubmitEnable(isFillPhone, isFillValidate, isFillSecret, isAgreeContract);
                    iv_delete_secret.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Only ever enables the button; no path here sets it back to disabled.
     */
    private void setSubmitEnable(boolean isFillPhone, boolean isFillValidate, boolean isFillSecure, boolean isAgreeContract) {
        if (isFillPhone && isFillValidate && isFillSecure && isAgreeContract) {
            mLoRegisterBtn.setEnabled(true);
        }
    }

    /**
     * Counts down the code-button lock. Each tick shows the remaining whole seconds, e.g. 42500 ms
     * / 1000 = 42 plus the seconds suffix. onFinish restores the label and padding and enables
     * both the button and the phone field.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long pMillisInFuture, long pCountDownInterval) {
            super(pMillisInFuture, pCountDownInterval);
        }

        @Override
        public void onFinish() {
            mGetValidateCodeBtn.setText(R.string.re_get_verification_code);
            mGetValidateCodeBtn.setEnabled(true);
            mGetValidateCodeBtn.setPadding(0, 0, 0, 0);
            mLoPhoneEt.setEnabled(true);
        }

        @Override
        public void onTick(long pMillisUntilFinished) {
            mGetValidateCodeBtn.setEnabled(false);
            // The left padding used during the countdown is reset to zero in onFinish.
            mGetValidateCodeBtn.setPadding(40, 0, 0, 0);
            mGetValidateCodeBtn.setText(pMillisUntilFinished / MILLISECOND + getString(R.string.second));
        }
    }
}

/*
 * Runs a login screen with two modes, password and SMS code, chosen by whether rl_secret_input or
 * ll_login_validCode is visible. onClick checks input locally and passes the phone number plus
 * either the secret or the code to the ILoginPresenter. The presenter answers through
 * loginSuccess, loginFailed, getValidCodeSuccess and getValidCodeFailed, and each of these closes
 * the progress dialog that showDialog opened. A successful code request starts a 60-second
 * TimeCount that keeps the code button disabled while it runs. On success the screen finishes,
 * setting Constants.RESULT_CODE_LOGINACTIVITY for the caller unless loginType is "120".
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mview.loading.ACProgressFlower;
import com.zalsanex.smcommunity.mvp.presenter.ILoginPresenter;
import com.zalsanex.smcommunity.mvp.presenter.impl.LoginPresenterimpl;
import com.zalsanex.smcommunity.mvp.view.ILoginView;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

/**
 * 登录框页面
 */
public class LoginActivity extends Activity implements ILoginView, View.OnClickListener {

    /**
     * The only log tag use is the Log.e in getValidCodeSuccess.
     */
    private String TAG = "LoginActivity";
    private Button btn_login;//登录按钮

    /**
     * 登录账号和密码
     */
    private EditText et_phone_number;//手机号码文本框
    private EditText et_login_secret;//登录密码
    private TextView tv_forget_secret;//忘记密码
    private LinearLayout ll_login_validCode;//隐藏验证码的布局
    private TextView tv_valid_Code_login;//切换登录方式的文本
    private TextView tv_login_contract;//登录协议
    private ImageView iv_delete_secret;//清除密码
    private ImageView iv_delete_phone;//清除手机号码
    private RelativeLayout rl_secret_input;//密码布局

    private ILoginPresenter loginPresenter;//登录Presenter
    private TextView tv_to_register;//注册
    private ImageView iv_back;// 返回按钮


    private TimeCount mTimeCount;
    private TextView mGetValidateCodeBtn;
    private EditText mValidateCodeEt;
    /**
     * MILLISECOND is both the countdown tick interval and the divisor that turns milliseconds left
     * into whole seconds. TIME is 60 * 1000 = 60000 ms, the full countdown length.
     */
    private static final int MILLISECOND = 1000;
    private static final int SECOND = 60;
    private static final int TIME = SECOND * MILLISECOND;
    /**
     * Replaced in onCreate by the intent extra, which is null when the caller sent none;
     * loginSuccess tests it with a null-tolerant comparison.
     */
    private String loginType = "";
    /**
     * Built lazily by showDialog and set back to null by closeDloag, so each showDialog after a
     * close builds a new dialog.
     */
    public ACProgressFlower acProgressPie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginType = getIntent().getStringExtra("loginType");
        initView();
        // Must run after initView, because the watchers attach to the text fields that initView
        // assigns.
        setListener();

    }

    private void initView() {
        StatusBarColor.compat(this, getResources().getColor(R.color.gray_c2c2c2));
        //登录账号和密码
        et_phone_number = findView(R.id.et_phone_number);
        et_login_secret = findView(R.id.et_login_secret);//密码
        tv_forget_secret = findView(R.id.tv_forget_secret);//忘记密码
        tv_forget_secret.setOnClickListener(this);
        btn_login = findView(R.id.btn_login);
        btn_login.setOnClickListener(this);
        tv_to_register = findView(R.id.tv_to_register);
        tv_to_register.setOnClickListener(this);
        // The presenter gets this activity as its ILoginView, so every result of login and
        // getValidCode comes back through the callback methods below.
        loginPresenter = new LoginPresenterimpl(this);
        iv_back = findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        mValidateCodeEt = findView(R.id.validate_code_et_login);
        mGetValidateCodeBtn = findView(R.id.get_validate_code_tv);
        mGetValidateCodeBtn.setOnClickListener(this);
        //登录方式
        ll_login_validCode = findView(R.id.ll_login_validCode);//验证码登录框
        tv_valid_Code_login = findView(R.id.tv_valid_Code_login);//验证码登录
        tv_valid_Code_login.setOnClickListener(this);
        tv_login_contract = findView(R.id.tv_login_contract);//登录协议
        tv_login_contract.setOnClickListener(this);
        iv_delete_secret = findView(R.id.iv_delete_secret);//清除密码
        iv_delete_secret.setOnClickListener(this);
        iv_delete_phone = findView(R.id.iv_delete_phone);
        iv_delete_phone.setOnClickListener(this);
        rl_secret_input = findView(R.id.rl_secret_input);//密码登录框
    }

    @Override
    public String getPhoneNumber() {
        // Concatenating with "" turns the Editable into a String. Unlike getSecret and
        // getValidCode, this value is not trimmed, so surrounding spaces reach validatePhoneNumber
        // and the presenter.
        return et_phone_number.getText() + "";
    }

    @Override
    public String getSecret() {
        return et_login_secret.getText().toString().trim();
    }

    @Override
    public String getValidCode() {
        return mValidateCodeEt.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        // Login flow: network check, then phone format, then the check for whichever mode is
        // visible, then the presenter call. Each failed check shows a toast and returns before any
        // request is made.
        if (v == btn_login) {
            if (NetUtils.isNetworkAvailable(this)) {
                if (!StringUtils.validatePhoneNumber(getPhoneNumber())) {
                    ToastUtil.showMiddle(this, R.string.enter_right_phone);
                    return;
                }
                // The two mode checks are separate ifs keyed on visibility. The toggle further
                // down always leaves exactly one of the two layouts visible.
                if (rl_secret_input.getVisibility() == View.VISIBLE) {
                    if (!StringUtils.checkSecret(getSecret())) {
                        ToastUtil.showMiddle(this, R.string.please_input_secret);
                        return;
                    }
                    if (loginPresenter != null) {
                        // In password mode the code argument is an empty string; the code branch
                        // below does the reverse and passes an empty secret.
                        loginPresenter.login(getPhoneNumber(), getSecret(), "");
                        // Opened after the request is sent; loginSuccess or loginFailed closes it.
                        showDialog();
                    }
                }
                if (ll_login_validCode.getVisibility() == View.VISIBLE) {
                    if (StringUtils.isEmpty(getValidCode())) {
                        ToastUtil.showMiddle(this, "请输入验证码");
                        return;
                    }
                    if (loginPresenter != null) {
                        loginPresenter.login(getPhoneNumber(), "", getValidCode());
                        showDialog();
                    }
                }
            } else {
                ToastUtil.showMiddle(this, R.string.net_error);
            }
            //进入注册页面
        } else if (v == tv_to_register) {
            startActivity(new Intent(this, RegisterActivity.class));
            //进入修改密码界面
        } else if (v == tv_forget_secret) {
            Intent intent = new Intent(this, UpdatePwdByPhoneActivity.class);
            // Request code 5 is shared with the PwdSetActivity launch. onActivityResult looks only
            // at the result code, so either screen can close this one.
            startActivityForResult(intent, 5);
            overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
            //用户协议
        } else if (v == tv_login_contract) {
            startActivity(WebViewActivity.class, "用户协议", "http://agreement.example:81/user/service.html");
            overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
            //返回按钮
        } else if (v == iv_back) {
            // No setResult here, so the caller receives Android's default RESULT_CANCELED.
            finish();
            overridePendingTransition(R.anim.slide_out_null,
                    R.anim.slide_out_bottom);

            //获取验证码
        } else if (v == mGetValidateCodeBtn) {
            if (NetUtils.isNetworkAvailable(this)) {

                // The device id must be non-empty before a code is requested. Otherwise a toast is
                // shown and the button is reset.
                String mobileImei = DeviceUtils.createUUID(this);
                // The phone number is checked before the button changes, so a bad number leaves
                // the button enabled with its old text.
                if (!StringUtils.validatePhoneNumber(getPhoneNumber())) {
                    ToastUtil.showMiddle(this, R.string.enter_right_phone);
                    return;
                }
                // The button is disabled before the request so repeated taps cannot send several
                // code requests. getValidCodeSuccess or getValidCodeFailed enables it again.
                mGetValidateCodeBtn.setText("正在获取");
                mGetValidateCodeBtn.setEnabled(false);
                if (!StringUtils.isEmpty(mobileImei)) {
                    showDialog();
                    // showDialog comes before the request, and getValidCodeSuccess or
                    // getValidCodeFailed closes it.
                    loginPresenter.getValidCode(getPhoneNumber(), mobileImei, "0");
                } else {
                    ToastUtil.showMiddle(this, "没有获取到手机id");
                    // Called directly to restore the button text and enabled state, the same way a
                    // failed request would.
                    getValidCodeFailed();
                }

            } else {
                ToastUtil.showMiddle(this, R.string.net_error);
            }

            //登录方式切换
        } else if (v == tv_valid_Code_login) {
            // GONE on the code layout means password mode is active, so the first branch switches
            // to code mode. The label then names the mode a further tap would switch back to.
            if (ll_login_validCode.getVisibility() == View.GONE) {
                rl_secret_input.setVisibility(View.GONE);
                ll_login_validCode.setVisibility(View.GONE);
                ll_login_validCode.setVisibility(View.VISIBLE);
                tv_valid_Code_login.setText("密码登录");
                tv_valid_Code_login.setTextColor(getResources().getColor(R.color.house_666666));
            } else {
                rl_secret_input.setVisibility(View.VISIBLE);
                ll_login_validCode.setVisibility(View.GONE);
                tv_valid_Code_login.setText("短信验证码登录");
                tv_valid_Code_login.setTextColor(getResources().getColor(R.color.blue_409EFF));
            }
        } else if (v == iv_delete_secret) {
            // Setting empty text fires the watcher from setListener, which hides this clear icon
            // again; the same happens for the phone field below.
            et_login_secret.setText("");
        } else if (v == iv_delete_phone) {
            et_phone_number.setText("");
        }
    }

    @Override
    public void loginSuccess(String retStatus) {
        // Closed first so the dialog goes away whatever status comes back.
        closeDloag();
        // Only "000" and "008" are handled; any other status just leaves the user on this screen
        // with the dialog closed.
        if (retStatus.equals("000")) {
            // With loginType "120" the screen closes without a result. Otherwise
            // RESULT_CODE_LOGINACTIVITY is set, which MainActivity.onActivityResult uses to
            // refresh the mine or smart community tab.
            if (!StringUtils.isEmpty(loginType) && "120".equals(loginType)) {
                ToastUtil.showMiddle(this, R.string.login_success);
                finish();
                overridePendingTransition(R.anim.slide_out_null,
                        R.anim.slide_out_bottom);
            } else {
                ToastUtil.showMiddle(this, R.string.login_success);
                setResult(Constants.RESULT_CODE_LOGINACTIVITY);
                finish();
                overridePendingTransition(R.anim.slide_out_null,
                        R.anim.slide_out_bottom);
            }

        } else if (retStatus.equals("008")) {
            // Status "008" sends the user to PwdSetActivity with the entered number. Its outcome
            // arrives in onActivityResult, which ends this login with a result.
            Intent intent = new Intent(this, PwdSetActivity.class);
            intent.putExtra("mobile", getPhoneNumber());
            startActivityForResult(intent, 5);
            overridePendingTransition(R.anim.in_right_left, R.anim.out_right_left);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is ignored, so a Constants.PWD_SET_ACTIVITY result from either the
        // forget-password screen or PwdSetActivity closes this screen with the login result.
        if (resultCode == Constants.PWD_SET_ACTIVITY) {
            setResult(Constants.RESULT_CODE_LOGINACTIVITY);
            finish();
            overridePendingTransition(R.anim.slide_out_null,
                    R.anim.slide_out_bottom);
        }
    }

    @Override
    public void loginFailed() {
        // Only the dialog is handled here; no message is shown from this method.
        closeDloag();
    }

    @Override
    public void getValidCodeSuccess(BaseResp baseEntity) {
        // Enabled again before the body is read so that every path leaves the button usable. In
        // the "000" case each TimeCount tick disables it again.
        mGetValidateCodeBtn.setEnabled(true);
        closeDloag();
        if (baseEntity != null) {
            // A missing status returns without changing the button text.
            if (StringUtils.isEmpty(baseEntity.getRetStatus())) {
                return;
            }
            String retStatus = baseEntity.getRetStatus();
            if (retStatus.equals("000")) {
                ToastUtil.showMiddle(this, baseEntity.getRetMsg());
                // 60000 ms counting down in 1000 ms steps. The text is set to 60 at once, so the
                // button shows a value before the first tick arrives.
                mTimeCount = new TimeCount(TIME, MILLISECOND);
                mTimeCount.start();
                mGetValidateCodeBtn.setText(SECOND + getString(R.string.second));
            } else if (retStatus.equals("001")) {
                ToastUtil.showMiddle(this, baseEntity.getRetMsg());
                mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
            } else if (retStatus.equals("005")) {
                mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
                // "005" resets the button text and logs, with no toast.
                Log.e(TAG, "R.string.get_validate_code_failed2");
            }
        }
    }

    @Override
    public void getValidCodeFailed() {
        // Also reached from onClick when no device id could be created, and not only from a failed
        // request.
        mGetValidateCodeBtn.setEnabled(true);
        mGetValidateCodeBtn.setText(getString(R.string.send_verlificate_code));
        closeDloag();
    }

    @Override
    public void showError(int msg) {
        // Shows a message by string resource id through ToastUtil.showError.
        ToastUtil.showError(this, msg);
    }


    /**
     * Both watchers show a field's clear icon while the field has text and hide it when the field
     * is empty. Only afterTextChanged does work.
     */
    private void setListener() {
        et_login_secret.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtils.isEmpty(editable.toString())) {
                    iv_delete_secret.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_secret.setVisibility(View.GONE);
                }
            }
        });
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (!StringUtils.isEmpty(editable.toString())
                        ) {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_phone.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * An inner, non-static class, so it reads and changes the activity's views directly while it
     * counts.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the button to a tappable "get again" state with zero padding, and also
            // enables the phone field.
            mGetValidateCodeBtn.setText(R.string.re_get_verification_code);
            mGetValidateCodeBtn.setEnabled(true);
            mGetValidateCodeBtn.setPadding(0, 0, 0, 0);
            et_phone_number.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick because getValidCodeSuccess enabled the button just
            // before the timer started.
            mGetValidateCodeBtn.setEnabled(false);
            // Left padding of 40 is used while counting and reset to 0 in onFinish.
            mGetValidateCodeBtn.setPadding(40, 0, 0, 0);
            // Integer division drops the remainder, e.g. 45999 ms left / 1000 = 45, shown as 45
            // followed by the seconds label.
            mGetValidateCodeBtn.setText((millisUntilFinished / MILLISECOND) + getString(R.string.second));
        }
    }

    /**
     * Overload that opens a page activity with "title" and "url" extras and the right-to-left
     * slide; onClick uses it for the user agreement.
     */
    public void startActivity(Class clazz, String title, String url) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        startActivity(intent);
        overridePendingTransition(R.anim.in_right_left,
                R.anim.out_right_left);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * 显示加载中
     */
    public void showDialog() {
        // Built only when no dialog exists, since closeDloag discards the old one.
        if (acProgressPie == null) {
            acProgressPie = new ACProgressFlower.Builder(this)
                    .direction(100)
                    .themeColor(Color.WHITE).text("请稍后...").fadeColor(Color.DKGRAY)
                    .build();
        }
        // The isShowing check prevents a second show when a code request and a login overlap.
        if (acProgressPie != null && !acProgressPie.isShowing()) {
            acProgressPie.show();
        }
    }

    /**
     * 关闭加载中
     */
    public void closeDloag() {
        // Set to null after dismissing, so the next showDialog builds a fresh dialog instead of
        // reusing the dismissed one.
        if (acProgressPie != null && acProgressPie.isShowing()) {
            acProgressPie.dismiss();
            acProgressPie = null;
        }
    }
}

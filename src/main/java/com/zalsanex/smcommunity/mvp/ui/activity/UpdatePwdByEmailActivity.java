/*
 * Resets a password through a code sent by email. initData creates a device id and binds the
 * show-password checkbox. The get-code button checks the network, the email format and the device
 * id, disables itself and calls getValidCodeHttp. On "000", a TimeCount runs a 60-second countdown
 * that keeps the button disabled and shows the remaining seconds until onFinish enables it again.
 * The finish button checks the email, the code and the password format. updatePwd then sends the
 * email, device id, new password, type "1" and the code; on success the screen sets result
 * Constants.UPDATEPWDBYEMAIL_ACTIVITY and finishes.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 通过邮箱重置密码
 */
public class UpdatePwdByEmailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used for Log.e in the request callbacks.
     */
    private String TAG = "UpdatePwdByPhoneActivity";
    private ImageView title_return_iv;//返回
    private TextView title_name_tv;//标题
    private EditText et_email_updatepwdemail;//邮箱

    private EditText validate_code_et_updatepwdphone;//验证码输入
    private TextView get_validate_code_tv_updatepwdphone;//获取验证码
    private EditText et_pwd_new_phone_updatepwdphone;//输入新密码
    private TextView login_commit_tv;//完成
    private CheckBox cb_look_pwd;//查看密码

    //定时器
    private TimeCount mTimeCount;
    private static final int SECOND = 60;   //60秒
    private static final int MILLISECOND = 1000;  //1000毫秒
    /**
     * 60 × 1000 = 60000 ms. The timer ticks once every MILLISECOND, so the button counts down
     * about 60 times.
     */
    private static final int TIME = SECOND * MILLISECOND;  //倒计数时间

    /**
     * Filled by initData. A code is requested only when it is non-empty, and the same id goes with
     * both the code request and the reset request.
     */
    private String phoneId = "";//手机标识


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatepwd_byemail);
        initView();
        // initView must run first, because initData attaches a listener to cb_look_pwd, which
        // initView looks up.
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);

        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("通过邮箱重置密码");

        et_email_updatepwdemail = findView(R.id.et_email_updatepwdemail);  //邮箱

        validate_code_et_updatepwdphone = findView(R.id.validate_code_et_updatepwdphone);//验证码
        get_validate_code_tv_updatepwdphone = findView(R.id.get_validate_code_tv_updatepwdphone);//获取验证码
        get_validate_code_tv_updatepwdphone.setOnClickListener(this);

        et_pwd_new_phone_updatepwdphone = findView(R.id.et_pwd_new_phone_updatepwdphone); //请输入密码

        login_commit_tv = findView(R.id.login_commit_tv);//确认
        login_commit_tv.setOnClickListener(this);
        cb_look_pwd = findView(R.id.cb_look_pwd);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        phoneId = DeviceUtils.createUUID(this);
        cb_look_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {//选中
                    //如果选中设置输入密码可见
                    et_pwd_new_phone_updatepwdphone.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    // Changing the input type moves the cursor, so it is put back at the end of
                    // the text.
                    et_pwd_new_phone_updatepwdphone.setSelection(et_pwd_new_phone_updatepwdphone.getText().length());
                } else {
                    //不选中密码不可见
                    et_pwd_new_phone_updatepwdphone.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    et_pwd_new_phone_updatepwdphone.setSelection(et_pwd_new_phone_updatepwdphone.getText().length());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        //返回
        if (v == title_return_iv) {
            finish();
        } else if (v == get_validate_code_tv_updatepwdphone) { //获取验证码
            // The network check applies only to requesting a code. Submitting the reset does not
            // check it.
            if (NetUtils.isNetworkAvailable(this)) {
                //判断邮箱
                if (!StringUtils.checkEmail(getEmail())) {
                    ToastUtil.showMiddle(this, "请填入正确的邮箱地址");
                    return;
                }
                // The button is disabled before the request so repeated taps send nothing more.
                // Every response path then either enables it again or passes control to the
                // countdown.
                get_validate_code_tv_updatepwdphone.setText("正在获取");
                get_validate_code_tv_updatepwdphone.setEnabled(false);
                //发送获取验证码的请求
                if (!StringUtils.isEmpty(phoneId)) {
                    showDialog();
                    getValidCodeHttp(getEmail(), phoneId, "1");
                } else {
                    ToastUtil.showMiddle(this, "没有获取到手机id");
                    get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                    get_validate_code_tv_updatepwdphone.setEnabled(true);
                }
            } else {
                ToastUtil.showMiddle(this, R.string.net_error);
            }
        } else if (v == login_commit_tv) { //完成
            // The submit checks run in order: email format, a non-empty code, then the
            // letters-plus-digits rule from StringUtils.checkSecret. The first failure stops with
            // a toast.
            if (!StringUtils.checkEmail(getEmail())) {
                ToastUtil.showMiddle(this, "请填入正确的邮箱地址");
                return;
            }
            if (StringUtils.isEmpty(getValidCodeStr())) {
                ToastUtil.showMiddle(this, "请输入验证码");
                return;
            }
            //判断输入的密码 是否为字母数字组合
            if (!StringUtils.checkSecret(getSecret())) {
                ToastUtil.showMiddle(this, R.string.please_input_secret);
                return;
            }
            // The email is passed with the same type "1" used when the code was requested.
            updatePwd(getEmail(), phoneId, getSecret(), "1", getValidCodeStr());
        }
    }

    /**
     * 获取输入框的密码
     */
    private String getSecret() {
        // Trimming drops leading and trailing spaces before the password is validated and sent.
        // getEmail and getValidCodeStr do the same.
        return et_pwd_new_phone_updatepwdphone.getText().toString().trim();
    }

    /**
     * 邮箱
     */
    private String getEmail() {
        return et_email_updatepwdemail.getText().toString().trim();
    }

    private String getValidCodeStr() {
        //输入的验证码
        return validate_code_et_updatepwdphone.getText().toString().trim();
    }

    /**
     * 更改密码
     *
     * @param email
     * @param phoneId
     * @param secret
     * @param valideCodeStr
     */
    private void updatePwd(String email, String phoneId, String secret, final String type, String
            valideCodeStr) {
        // The email is sent as the first argument of updatePasswordByPhone, together with the type
        // string that tells the server which kind of account id it is.
        Api.getInstance().updatePasswordByPhone(email, phoneId, secret, type, valideCodeStr,  new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp data) throws JSONException {
                // Success needs a non-null response whose status is non-empty and equal to "000".
                // Anything else shows the server message or a generic failure toast.
                if (data != null) {
                    if (!StringUtils.isEmpty(data.getRetStatus()) && data.getRetStatus().equals
                            ("000")) {
                        ToastUtil.show(data.getRetMsg());
                        // The constant is used as the result code so the calling screen can tell
                        // that the reset succeeded before this screen closes.
                        setResult(Constants.UPDATEPWDBYEMAIL_ACTIVITY);//更新密码成功
                        finish();
                        return;
                    } else {
                        ToastUtil.show(data.getRetMsg());
                    }
                } else {
                    ToastUtil.show("更改密码失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastUtil.show("更改密码失败");
            }
        });

    }

    //获取验证码
    private void getValidCodeHttp(String email, String phoneId, final String type) {
        Api.getInstance().validateCode( email, phoneId, type, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp data) throws JSONException {
                // On every response the dialog is closed and the button enabled first. On "000"
                // the timer's ticks disable it again.
                closeDloag();
                get_validate_code_tv_updatepwdphone.setEnabled(true);
                if (data != null) {
                    String retStatus = data.getRetStatus();
                    //验证码发送成功
                    if (retStatus.equals("000")) {
                        ToastUtil.showMiddle(UpdatePwdByEmailActivity.this, data.getRetMsg());
                        // On "000" the 60-second countdown starts. Its ticks disable the button
                        // until TimeCount.onFinish.
                        mTimeCount = new TimeCount(TIME, MILLISECOND);
                        mTimeCount.start();
                        get_validate_code_tv_updatepwdphone.setText("60" + getString(R.string.second));
                    }
                    else if (retStatus.equals("001")) {
                        ToastUtil.showMiddle(UpdatePwdByEmailActivity.this, data.getRetMsg());
                        get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                    }
                    else if (retStatus.equals("005")) {
                        get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                        Log.e(TAG, "R.string.get_validate_code_failed2");
                    }
                    // Any status other than "000", including an empty one, shows the server
                    // message in a toast.
                    if (StringUtils.isEmpty(data.getRetStatus()) || !data.getRetStatus().equals("000")) {
                        ToastUtil.showMiddle(UpdatePwdByEmailActivity.this, data.getRetMsg());
                    }
                } else {
                    ToastUtil.showMiddle(UpdatePwdByEmailActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                closeDloag();
                // A failed request resets the label and enables the button, so the user can ask
                // for a code again at once.
                get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                get_validate_code_tv_updatepwdphone.setEnabled(true);
                Log.e(TAG, "获取验证码失败");
                ToastUtil.showMiddle(UpdatePwdByEmailActivity.this, "获取验证码失败");
            }
        });
    }

    /**
     * An inner, non-static class, so its callbacks can reach the activity's views directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label changes to the get-again text. The padding goes
            // back to zero, undoing the 40-pixel left padding set on each tick, and the email
            // field is enabled.
            get_validate_code_tv_updatepwdphone.setText(R.string.re_get_verification_code);
            get_validate_code_tv_updatepwdphone.setEnabled(true);
            get_validate_code_tv_updatepwdphone.setPadding(0, 0, 0, 0);

            et_email_updatepwdemail.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick disables the button again, because onSuccess enabled it before the timer
            // started. The whole seconds left are shown using integer division; for example, 58999
            // ms shows "58" followed by the second string.
            get_validate_code_tv_updatepwdphone.setEnabled(false);
            get_validate_code_tv_updatepwdphone.setPadding(40, 0, 0, 0);
            get_validate_code_tv_updatepwdphone.setText((millisUntilFinished / MILLISECOND) + getString(R.string
                    .second));
        }
    }


}

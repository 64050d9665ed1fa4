/*
 * Resets an account password by phone. The user enters a phone number and taps a button to request
 * a verification code through Api.validateCode, then submits the code and a new password through
 * Api.updatePasswordByPhone. Both requests carry the device id that initData reads into phoneId.
 * After a code is sent, a 60-second TimeCount keeps the code button disabled and shows the seconds
 * left. A link opens the email-based reset screen, and a matching result from that screen closes
 * this one too.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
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
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.NetUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class UpdatePwdByPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Log tag used by both network callbacks.
     */
    private String TAG = "UpdatePwdByPhoneActivity";
    private TextView get_validate_code_tv_updatepwdphone;
    private ImageView iv_delete_phone;
    private TextView login_commit_tv;
    private TextView title_name_tv;
    private ImageView title_return_iv;
    private EditText et_phone_updatepwdphone, et_pwd_new_phone_updatepwdphone, validate_code_et_updatepwdphone;
    private CheckBox cb_look_pwd;
    private TimeCount mTimeCount;

    /**
     * TIME is SECOND * MILLISECOND = 60 * 1000 = 60000 ms, the full countdown length. MILLISECOND
     * is also the tick interval and the divisor that turns the remaining milliseconds into
     * seconds.
     */
    private static final int SECOND        = 60;
    private static final int MILLISECOND   = 1000;
    private static final int TIME          = SECOND * MILLISECOND;
    private TextView         tv_forget_secret;
    /**
     * Stays empty until initData fills it. While it is empty, onClick refuses to request a code.
     */
    private String           phoneId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd_byphone);
        initView();
        // Runs after initView because the listeners set up here use the views that initView looks
        // up.
        initData();
    }

    private void initView() {
        StatusBarColor.compat(this, this.getResources().getColor(R.color.blue_409EFF));

        get_validate_code_tv_updatepwdphone = findView(R.id.get_validate_code_tv_updatepwdphone);
        get_validate_code_tv_updatepwdphone.setOnClickListener(this);

        login_commit_tv = findView(R.id.login_commit_tv);
        login_commit_tv.setOnClickListener(this);
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("通过手机重置密码");
        et_phone_updatepwdphone = findView(R.id.et_phone_updatepwdphone);
        validate_code_et_updatepwdphone = findView(R.id.validate_code_et_updatepwdphone);
        et_pwd_new_phone_updatepwdphone = findView(R.id.et_pwd_new_phone_updatepwdphone);
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        cb_look_pwd = findView(R.id.cb_look_pwd);

        tv_forget_secret = findView(R.id.tv_forget_secret);
        tv_forget_secret.setOnClickListener(this);
        iv_delete_phone = findView(R.id.iv_delete_phone);
        iv_delete_phone.setOnClickListener(this);

    }

    private void initData() {
        // The same id is sent with both the code request and the password update.
        phoneId = DeviceUtils.createUUID(this);
        cb_look_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switches the new-password field between plain and masked text. Each branch then
                // moves the cursor to the end of the current text.
                if (isChecked) {
                    et_pwd_new_phone_updatepwdphone.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    et_pwd_new_phone_updatepwdphone.setSelection(et_pwd_new_phone_updatepwdphone.getText().length());
                } else {
                    et_pwd_new_phone_updatepwdphone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    et_pwd_new_phone_updatepwdphone.setSelection(et_pwd_new_phone_updatepwdphone.getText().length());
                }
            }
        });

        et_phone_updatepwdphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows only while the phone field holds text. Tapping it empties
                // the field, which runs this watcher again and hides the icon.
                if (!StringUtils.isEmpty(s.toString())) {
                    iv_delete_phone.setVisibility(View.VISIBLE);
                } else {
                    iv_delete_phone.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Handles every click by comparing the view's identity with the stored fields.
        if (v == get_validate_code_tv_updatepwdphone) {
            // Checks run in order: network, phone number format, then device id. Each failure
            // shows its own toast.
            if (NetUtils.isNetworkAvailable(this)) {
                if (StringUtils.validatePhoneNumber(getPhoneNumber())) {
                    // The button is disabled and relabelled before the request starts, so repeated
                    // taps cannot send a second request. The network callbacks, or the else branch
                    // below, enable it again.
                    get_validate_code_tv_updatepwdphone.setText("正在获取");
                    get_validate_code_tv_updatepwdphone.setEnabled(false);
                    if (!StringUtils.isEmpty(phoneId)) {
                        showDialog();
                        getValidCodeHttp(getPhoneNumber(), phoneId, "0");
                    } else {
                        ToastUtil.showMiddle(this, "没有获取到手机id");
                        get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                        get_validate_code_tv_updatepwdphone.setEnabled(true);
                    }
                } else {
                    ToastUtil.showMiddle(this, R.string.enter_right_phone);
                }
            } else {
                ToastUtil.showMiddle(this, R.string.net_error);
            }
        } else if (v == title_return_iv) {
            finish();
        } else if (v == login_commit_tv) {
            // Submission checks the phone format, a non-empty code and StringUtils.checkSecret on
            // the password, in that order. There is no network check here; a failed request
            // reaches the onError callback in updatePwd.
            if (StringUtils.validatePhoneNumber(getPhoneNumber())) {
                if (!StringUtils.isEmpty(getValidCodeStr())) {
                    if (StringUtils.checkSecret(getSecret())) {
                        updatePwd(getPhoneNumber(), phoneId, getSecret(), "0", getValidCodeStr());
                    } else {
                        ToastUtil.showMiddle(this, R.string.please_input_secret);
                    }
                } else {
                    ToastUtil.showMiddle(this, "请输入验证码");
                }
            } else {
                ToastUtil.showMiddle(this, R.string.enter_right_phone);
            }
        } else if (v == tv_forget_secret) {
            Intent intent = new Intent(this, UpdatePwdByEmailActivity.class);
            // The request code lets onActivityResult recognise the reply from this screen.
            startActivityForResult(intent, Constants.UPDATEPWDBYPHONE_ACTIVITY);
        } else if (v == iv_delete_phone) {
            et_phone_updatepwdphone.setText("");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen only when the email screen answers this request code with the result
        // code Constants.UPDATEPWDBYEMAIL_ACTIVITY. Any other result leaves the user here.
        if (requestCode == Constants.UPDATEPWDBYPHONE_ACTIVITY && resultCode == Constants.UPDATEPWDBYEMAIL_ACTIVITY) {
            finish();
        }
    }

    /**
     * The three getters trim their input, so a field holding only spaces counts as empty.
     */
    private String getSecret() {
        return et_pwd_new_phone_updatepwdphone.getText().toString().trim();
    }

    private String getPhoneNumber() {
        return et_phone_updatepwdphone.getText().toString().trim();
    }

    private String getValidCodeStr() {
        return validate_code_et_updatepwdphone.getText().toString().trim();
    }

    /**
     * userType is passed through unchanged; onClick always sends "0".
     */
    private void updatePwd(String phoneNum, String phoneID, String password, String userType, String validate_code) {
        Api.getInstance().updatePasswordByPhone(phoneNum, phoneID, password, userType, validate_code, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) throws JSONException {
                if (baseResp != null) {
                    // Only a status of exactly "000" counts as success; the server message is
                    // shown and the screen closes. Any other status shows the server message and
                    // keeps the form open. A null response shows a generic failure toast.
                    if (!StringUtils.isEmpty(baseResp.getRetStatus()) && baseResp.getRetStatus().equals("000")) {
                        ToastUtil.show(baseResp.getRetMsg());
                        finish();
                    } else {
                        ToastUtil.show(baseResp.getRetMsg());
                    }
                } else {
                    ToastUtil.show("更改密码失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                ToastUtil.show("更改密码失败");
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param phoneNum   手机号
     * @param phoneId    手机id
     * @param userType   用户类型
     */
    private void getValidCodeHttp(String phoneNum, String phoneId, String userType) {
        // Completes the request started in onClick: both callbacks close the dialog opened there
        // and enable the button again.
        Api.getInstance().validateCode(phoneNum, phoneId, userType, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) throws JSONException {
                closeDloag();
                // The button is enabled before the status is examined. On success the countdown's
                // ticks disable it again straight away.
                get_validate_code_tv_updatepwdphone.setEnabled(true);
                if (baseResp != null) {
                    String retStatus = baseResp.getRetStatus();
                    if ("000".equals(retStatus)) {
                        ToastUtil.showMiddle(UpdatePwdByPhoneActivity.this, baseResp.getRetMsg());

                        // A new timer is created for each successful send. It lasts TIME and ticks
                        // once per second.
                        mTimeCount = new TimeCount(TIME, MILLISECOND);
                        mTimeCount.start();
                        // Sets the starting label, SECOND followed by the seconds suffix, before
                        // the timer's first tick replaces it.
                        get_validate_code_tv_updatepwdphone.setText(SECOND + getString(R.string.second));
                    } else if ("001".equals(retStatus)) {
                        ToastUtil.showMiddle(UpdatePwdByPhoneActivity.this, baseResp.getRetMsg());
                        get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                    } else if ("005".equals(retStatus)) {
                        get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                        Log.e(TAG, "R.string.get_validate_code_failed2");
                    }

                    // This runs after the branches above for every status other than "000",
                    // including an empty one. The "001" branch therefore reaches this toast as
                    // well.
                    if (StringUtils.isEmpty(baseResp.getRetStatus()) || !baseResp.getRetStatus().equals("000")) {
                        ToastUtil.showMiddle(UpdatePwdByPhoneActivity.this, baseResp.getRetMsg());
                    }
                } else {
                    ToastUtil.showMiddle(UpdatePwdByPhoneActivity.this, "获取验证码失败");
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Restores the default label and enables the button, so the user can try again
                // straight after a failure.
                closeDloag();
                get_validate_code_tv_updatepwdphone.setText(getString(R.string.send_verlificate_code));
                get_validate_code_tv_updatepwdphone.setEnabled(true);
                Log.e(TAG, "获取验证码失败");
                ToastUtil.showMiddle(UpdatePwdByPhoneActivity.this, "获取验证码失败");
            }
        });
    }

    /**
     * A non-static inner class, so its callbacks can reach the activity's views directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Offers a new code and restores the button. The padding goes back to zero, undoing
            // the left padding that onTick applies.
            get_validate_code_tv_updatepwdphone.setText(R.string.re_get_verification_code);
            get_validate_code_tv_updatepwdphone.setEnabled(true);
            get_validate_code_tv_updatepwdphone.setPadding(0, 0, 0, 0);
            et_phone_updatepwdphone.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disables the button again on every tick, so it stays disabled until onFinish.
            get_validate_code_tv_updatepwdphone.setEnabled(false);
            get_validate_code_tv_updatepwdphone.setPadding(40, 0, 0, 0);
            // Integer division truncates: 45300 ms left / 1000 = 45, which shows as "45" plus the
            // seconds suffix.
            get_validate_code_tv_updatepwdphone.setText(millisUntilFinished / MILLISECOND + getString(R.string.second));
        }
    }
}

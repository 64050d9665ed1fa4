/*
 * Runs a two-step phone number change for a logged-in user. The number field starts with the
 * stored user name as the current number, and getCode requests an SMS code and starts a 60-second
 * countdown that locks the code button. clickNext verifies the current number and code with flag
 * "0". On success it clears and relabels the same fields for the new number, swaps the next button
 * for the submit button and resets the countdown. save then sends the new number and code with
 * flag "1", and on success logs the user out and opens the login screen.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

/**
*@ClassName ResetPhoneActivity
*@Description 重置手机号
**/
public class ResetPhoneActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_name_tv;
    private ImageView title_return_iv;
    private TextView tv_set_phone, get_validate_code_btn;
    private EditText et_set_phone, et_code;
    /**
     * feed_commit_next is visible during the first step, which verifies the current number, and
     * feed_commit_tv during the second; clickNext swaps their visibility.
     */
    private TextView feed_commit_next,feed_commit_tv;;
    private Context context;
    /**
     * Both values are read from the fields on each click, just before the request, so they always
     * hold the text of the step being submitted.
     */
    private String mobile,code;
    private static final int SECOND = 60;
    /**
     * Countdown length in milliseconds: 60 * 1000 = 60000. MILLISECOND is both the tick interval
     * and the divisor that turns remaining milliseconds into whole seconds.
     */
    private static final int TIME = SECOND * 1000;
    private static final int MILLISECOND = 1000;
    /**
     * A new timer is created for each successful code request. It stays null until the first one,
     * which is why clickNext checks it before cancelling.
     */
    private TimeCount mTimeCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_phone);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        context = this;
        initView();
        initData();
    }
    private void initView() {
        title_name_tv = findView(R.id.title_name_tv);
        title_name_tv.setText("验证手机号");
        title_return_iv = findView(R.id.title_return_iv);
        title_return_iv.setOnClickListener(this);
        tv_set_phone = findView(R.id.tv_set_phone);
        get_validate_code_btn = findView(R.id.get_validate_code_btn);
        et_set_phone = findView(R.id.et_set_phone);
        et_code = findView(R.id.et_code);
        // Prefills the field from the stored user name, so the first step verifies the account's
        // existing phone.
        et_set_phone.setText(MainApplication.get().getUserName());
        feed_commit_next = findView(R.id.feed_commit_next);
        feed_commit_tv = findView(R.id.feed_commit_tv);
        get_validate_code_btn.setOnClickListener(this);
        feed_commit_next.setOnClickListener(this);
        feed_commit_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.get_validate_code_btn:
                mobile = et_set_phone.getText().toString();
                getCode();
                break;
            case R.id.feed_commit_tv:
                // Concatenating the Editable with "" gives the same text as toString().
                mobile = et_set_phone.getText()+"";
                code = et_code.getText()+"";
                save();
                break;
            case R.id.feed_commit_next:
                mobile = et_set_phone.getText()+"";
                code = et_code.getText()+"";
                clickNext();
                break;
        }
    }

    /**
     * Validates the number format locally first, and nothing is sent for an invalid number. The
     * button shows a pending label while the request runs. That label is restored on failure or
     * replaced by the countdown on success.
     */
    public void getCode() {
        if (StringUtils.validatePhoneNumber(mobile)) {
            get_validate_code_btn.setText("正在获取");
            Api.getInstance().validateCode(mobile, DeviceUtils.createUUID(this), "0", new HttpCallBack<BaseResp>() {

                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                    String retStatus = baseResp.getRetStatus();
                    // "000" starts the countdown. "001" and network errors show a failure toast
                    // and restore the label, and "005" only restores the label. Any other status
                    // leaves the pending text in place.
                    if (retStatus.equals("000")) {
                        ToastUtil.showMiddle(context, R.string.get_validate_code_success);
                        mTimeCount = new TimeCount(TIME, MILLISECOND);
                        mTimeCount.start();
                        // Set right away so the full 60 seconds shows before the first tick
                        // updates the text.
                        get_validate_code_btn.setText(SECOND + getString(R.string.second));
                    } else if (retStatus.equals("001")) {
                        ToastUtil.showMiddle(context, R.string.get_validate_code_failed1);
                        get_validate_code_btn.setText(getString(R.string.get_validate_code));
                    } else if (retStatus.equals("005")) {
                        get_validate_code_btn.setText(getString(R.string.get_validate_code));
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    ToastUtil.showMiddle(context, R.string.get_validate_code_failed1);
                    get_validate_code_btn.setText(getString(R.string.get_validate_code));
                }
            });
        } else {
            ToastUtil.show("请输入正确的手机号码");
        }
    }

    /**
     * Drives the code button during the wait: each tick disables it and shows the remaining
     * seconds, and finishing re-enables it with a re-request label. It is an inner, non-static
     * class so it can reach the activity's views.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            get_validate_code_btn.setText(R.string.re_get_verification_code);
            get_validate_code_btn.setEnabled(true);
            get_validate_code_btn.setPadding(0, 0, 0, 0);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            get_validate_code_btn.setEnabled(false);
            get_validate_code_btn.setPadding(40, 0, 0, 0);
            // Integer division truncates, e.g. 45500 ms left shows 45.
            get_validate_code_btn.setText((millisUntilFinished / MILLISECOND) + getString(R.string.second));
        }
    }

    public void clickNext() {
        // Both verify requests send the stored uid and token, so they are only made when no login
        // is required.
        if (!MainApplication.get().needLogin()) {
            Api.getInstance().verifymobile(MainApplication.get().getUid(), MainApplication.get().getToken(), mobile, code, "0", new HttpCallBack<BaseResp>() {
                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                   if("000".equals(baseResp.getRetStatus())){
                       tv_set_phone.setText("新手机号");
                       et_set_phone.setText("");
                       et_set_phone.setHint("请输入新手机号");
                       et_code.setText("");
                       // cancel() does not call onFinish, so the button is re-enabled and
                       // relabelled by hand below, ready for the new number's code request.
                       if (mTimeCount != null) {
                           mTimeCount.cancel();
                       }
                       get_validate_code_btn.setText("获取验证码");
                       get_validate_code_btn.setEnabled(true);
                       feed_commit_next.setVisibility(View.GONE);
                       feed_commit_tv.setVisibility(View.VISIBLE);
                   }else {
                       ToastUtil.show(baseResp.getRetMsg());
                   }
                }

                @Override
                public void onError(Call call, Exception e) {

                }
            });

        } else {
            ToastUtil.show("请先登录！");
        }
    }

    public void save() {
        if (!MainApplication.get().needLogin()) {
            Api.getInstance().verifymobile(MainApplication.get().getUid(), MainApplication.get().getToken(), mobile, code, "1", new HttpCallBack<BaseResp>() {
                @Override
                public void onSuccess(BaseResp baseResp) throws JSONException {
                        if("000".equals(baseResp.getRetStatus())){
                            ToastUtil.show("修改成功");
                            // After a successful change the session is cleared and the login
                            // screen replaces this one, so the user must sign in again.
                            MainApplication.get().loginOut();
                            Intent intent = new Intent(context, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            ToastUtil.show(baseResp.getRetMsg());
                        }
                }
                @Override
                public void onError(Call call, Exception e) {

                }
            });
        } else {
            ToastUtil.show("请先登录！");
        }
    }

    private void initData() {

    }
}

/*
 * Lets a logged-in user change their password. The submit button runs save, which reads the three
 * fields, checks them in a fixed order and stops at the first failure with a toast. If the
 * application holds a token, it then sends the user id, token, old password and new password to
 * the server. A "000" answer shows the server message and closes the screen. Any other answer only
 * shows the message, and a request error shows a timeout toast.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.sdk.utils.LogUtil;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

/**
 * 修改密码
 */

public class UpdatePwdActivity extends BaseActivity {
    private ImageView mTitleReturnIv;
    private TextView mTitleNameTv;
    private EditText et_pwd_old;//原始密码
    private EditText et_pwd_new_one;//新密码
    private EditText et_pwd_new_two;//确认新密码
    private TextView feed_commit_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pwd);
        StatusBarColor.compat(this, getResources().getColor(R.color.blue_409EFF));
        initViews();
    }

    public void initViews() {
        et_pwd_old = findView(R.id.et_pwd_old);
        et_pwd_new_one = findView(R.id.et_pwd_new_one);
        et_pwd_new_two = findView(R.id.et_pwd_new_two);
        feed_commit_tv = findView(R.id.feed_commit_tv);
        feed_commit_tv.setOnClickListener(this);

        mTitleReturnIv = findView(R.id.title_return_iv);
        mTitleReturnIv.setOnClickListener(this);
        mTitleNameTv = findView(R.id.title_name_tv);
        mTitleNameTv.setText("修改密码");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_return_iv:
                finish();
                break;
            case R.id.feed_commit_tv:
                save();
                break;

        }
    }

    public void save() {
        // Appending "" turns the Editable into a String. Unlike the email screen, the text is not
        // trimmed, so spaces count toward the length and are sent.
        String pwd_old = et_pwd_old.getText() + "";
        String pwd_new_one = et_pwd_new_one.getText() + "";
        String pwd_new_two = et_pwd_new_two.getText() + "";
        // The checks run in order: each field is non-empty, the new password has at least 6
        // characters, it passes StringUtils.checkSecret (letters plus digits), and both new
        // entries match. For example, "abc12" fails the length check before its format is checked.
        if (StringUtils.isEmpty(pwd_old)) {
            ToastUtil.show("旧密码不能为空！");
            return;
        } else if (StringUtils.isEmpty(pwd_new_one)) {
            ToastUtil.show("新密码不能为空！");
            return;
        } else if (StringUtils.isEmpty(pwd_new_two)) {
            ToastUtil.show("确认密码不能为空！");
            return;
        } else if ((pwd_new_one).length() < 6) {
            ToastUtil.show("新密码至少输入6位！");
            return;
        } else if (StringUtils.isEmpty(pwd_new_two)) {
            ToastUtil.show("确认密码至少输入6位！");
            return;
        }else if (!StringUtils.checkSecret(pwd_new_one))
        {
            ToastUtil.show("新密码必须是字母加数字组合！");
            return;
        }else if (!pwd_new_one.equals(pwd_new_two)) {
            ToastUtil.show("两次新密码不一致！");
            return;
        }
        // Being logged in is judged only by a non-empty token. Validation runs before this, so a
        // logged-out user sees field errors first.
        if(!StringUtils.isEmpty(MainApplication.get().getToken())){
            Api.getInstance().updatePwd(MainApplication.get().getUid(),MainApplication.get().getToken(), pwd_old, pwd_new_one, new HttpCallBack<BaseResp>() {
                @Override
                public void onSuccess(BaseResp data) throws JSONException {
                    // Logs the whole response object.
                    LogUtil.d("返回数据", data.toString());
                    if ("000".equals(data.getRetStatus())) {
                        ToastUtil.show(data.getRetMsg());
                        // The screen closes only on success, so after a failure the user can
                        // correct the fields and submit again.
                        finish();
                    } else {
                        ToastUtil.show(data.getRetMsg());
                    }
                }
                @Override
                public void onError(Call call, Exception e) {
                    // Any request failure is reported as a timeout.
                    ToastUtil.show("请求超时");
                }
            });
        }else {
            ToastUtil.show("请先登录！");
        }

    }
}

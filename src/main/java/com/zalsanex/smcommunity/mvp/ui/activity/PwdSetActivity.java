/*
 * Collects a new password twice, checks it locally, then registers the account with the server
 * using the mobile number, a device UUID and that password. The mobile number comes from the
 * launching intent's "mobile" extra read in initView, and onCreate runs initView before initData
 * because the click listeners use the views found there. On a "000" response the returned User
 * fields are copied into the MainApplication session, the result code Constants.PWD_SET_ACTIVITY
 * is set and the activity finishes. Other statuses show the server message, and request errors
 * show a generic failure toast.
 */
package com.zalsanex.smcommunity.mvp.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.configs.Constants;
import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.mview.StatusBarColor;
import com.zalsanex.smcommunity.mvp.ui.base.BaseActivity;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.DeviceUtils;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class PwdSetActivity extends BaseActivity {

    private EditText et_pwd_set;
    public ImageView title_return_iv;
    private TextView title_name_tv;
    /**
     * Starts as "" but initView replaces it with getStringExtra("mobile"), which returns null when
     * the launcher passed no such extra; that value is sent as-is.
     */
    private String mobile="";
    private TextView login_commit_tv;
    private EditText et_pwd_new_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwdset);
        //更改状态栏颜色
        StatusBarColor.compat(PwdSetActivity.this, getResources().getColor(R.color.blue_409EFF));
        // Order matters: initData attaches listeners to views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        et_pwd_set=findView(R.id.et_pwd_set);
        et_pwd_new_sure=findView(R.id.et_pwd_new_sure);
        login_commit_tv=findView(R.id.login_commit_tv);
        mobile=getIntent().getStringExtra("mobile");
        title_return_iv=findView(R.id.title_return_iv);
        title_name_tv=findView(R.id.title_name_tv);
        title_name_tv.setText("设置密码");
    }



    private void initData() {
        login_commit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and the first failure toasts and returns: empty
                // password, empty confirmation, the StringUtils.checkSecret format rule, then
                // equality.
                if (StringUtils.isEmpty(getPwd())){
                    ToastUtil.showMiddle(PwdSetActivity.this,"请输入密码");
                    return;
                }
                if (StringUtils.isEmpty(getPwdSure())){
                    ToastUtil.showMiddle(PwdSetActivity.this,"请输入确认密码");
                    return;
                }
                if (!StringUtils.checkSecret(getPwd())) {
                    ToastUtil.showMiddle(PwdSetActivity.this, R.string.please_input_secret);
                    return;
                }
                // Equality ignores surrounding spaces but the untrimmed password is sent, e.g.
                // "abc123 " and "abc123" pass and "abc123 " reaches the server.
                if (!getPwd().trim().equals(getPwdSure().trim())){
                    ToastUtil.showMiddle(PwdSetActivity.this,"两次输入的密码不相同");
                    return;
                }
                // The device UUID is sent as deviceNo, and channelNo is always the empty string
                // here.
                String uuid = DeviceUtils.createUUID(PwdSetActivity.this);
                registerByNewPwd(mobile,uuid,"",getPwd());

            }
        });

        title_return_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }


    private void registerByNewPwd(String mobile,String deviceNo,String channelNo,String pwd) {
        Api.getInstance().registerByPwd(mobile, deviceNo,channelNo, pwd,new HttpCallBack<BaseResp<User>>() {
            @Override
            public void onSuccess(BaseResp<User> response) throws JSONException {
                String retStatus = response.getRetStatus();
                // Only the exact status "000" is success; a null or empty status falls to the else
                // branch and shows getRetMsg.
                if (!StringUtils.isEmpty(retStatus) && retStatus.equals("000")) {
                    User retBody = response.getRetBody();
                    // A success response with no body changes nothing: no session update, no
                    // result, and the screen stays open.
                    if (retBody != null) {
                        MainApplication.get().setUser(retBody);
                        // Concatenating with "" turns the uid into the string form the session
                        // setter takes.
                        MainApplication.get().setUid(retBody.uid + "");
                        MainApplication.get().setToken(retBody.token);
                        // Each optional field is written in both branches, so an empty server
                        // value overwrites any value kept from an earlier session with "".
                        if (!StringUtils.isEmpty(retBody.mobile)) {
                            MainApplication.get().setUserName(retBody.mobile);
                        } else {
                            MainApplication.get().setUserName("");
                        }
                        if (!StringUtils.isEmpty(retBody.headurl)) {
                            MainApplication.get().setHeadUrl(retBody.headurl);
                        } else {
                            MainApplication.get().setHeadUrl("");
                        }

                        if (!StringUtils.isEmpty(retBody.nickname)) {
                            MainApplication.get().setNick(retBody.nickname);
                        } else {
                            MainApplication.get().setNick("");
                        }
                        if (!StringUtils.isEmpty(retBody.usermac)) {
                            MainApplication.get().setUsermac(retBody.usermac);
                        } else {
                            MainApplication.get().setUsermac("");
                        }
                        if (!StringUtils.isEmpty(retBody.role)) {
                            MainApplication.get().setRole(retBody.role);
                        } else {
                            MainApplication.get().setRole("");
                        }



                        // The caller can detect a completed registration in onActivityResult by
                        // this result code.
                        setResult(Constants.PWD_SET_ACTIVITY);
                        finish();

                    }
                } else {
                    //提示错误
                    ToastUtil.show(response.getRetMsg());
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showMiddle(PwdSetActivity.this, "注册失败");
            }
        });
    }

    private String getPwd() {
        // Concatenating with "" turns the Editable into a String; no trimming happens here.
        return et_pwd_set.getText() + "";
    }

    private String getPwdSure() {
        return et_pwd_new_sure.getText() + "";
    }

}

/*
 * Runs the login flow: it asks the Api singleton for a verification code and submits login
 * credentials, then reports each reply to an ILoginView. On a "000" login it also copies fields
 * into the MainApplication singleton: the returned User's uid, token, head URL, nickname, usermac,
 * role and sex, plus the phone number read back from the view. Every view call is guarded against
 * null. Because onDestroy clears the view, late replies reach no view and, for login, store no
 * user data.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.util.Log;

import com.zalsanex.smcommunity.configs.MainApplication;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.User;
import com.zalsanex.smcommunity.mvp.presenter.ILoginPresenter;
import com.zalsanex.smcommunity.mvp.view.ILoginView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class LoginPresenterimpl implements ILoginPresenter {

    /**
     * Cleared by onDestroy; also queried for the phone number during a successful login.
     */
    private ILoginView loginView;
    private String TAG = "LoginPresenterimpl";

    public LoginPresenterimpl(ILoginView loginView) {
        this.loginView = loginView;
    }

    @Override
    public void getValidCode(String phone, String uuid, String accountType) {
        Api.getInstance().validateCode(phone, uuid, accountType, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) throws JSONException {
                Log.e(TAG, resp.toString());
                // Success requires a non-empty status equal to "000"; any other reply toasts the
                // server's retMsg and reports failure.
                if (!StringUtils.isEmpty(resp.getRetStatus()) && resp.getRetStatus().equals("000")) {
                    if (loginView != null) {
                        loginView.getValidCodeSuccess(resp);
                    }
                } else {
                    ToastUtil.show(resp.getRetMsg());
                    if (loginView != null) {
                        loginView.getValidCodeFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                Log.e(TAG, String.valueOf(e.getMessage()));
                // Transport errors show a fixed toast instead of a server message, since no
                // response exists.
                ToastUtil.show("获取验证码失败");
                if (loginView != null) {
                    loginView.getValidCodeFailed();
                }
            }
        });

    }

    @Override
    public void login(String phone, String password, String validCode) {

        Api.getInstance().login(phone, password, validCode, new HttpCallBack<BaseResp<User>>() {
            @Override
            public void onSuccess(BaseResp<User> resp) throws JSONException {

                String retStatus = resp.getRetStatus();

                if (!StringUtils.isEmpty(retStatus) && retStatus.equals("000")) {
                    if (loginView != null) {
                        // The view is told of success before the user fields below are stored, so
                        // anything loginSuccess reads from MainApplication at once still holds the
                        // previous values.
                        loginView.loginSuccess("000");
                    }
                    User user = resp.getRetBody();
                    // Storing needs the view too, because the user name comes from
                    // loginView.getPhoneNumber(); after onDestroy nothing is stored.
                    if (loginView != null && user != null) {
                        MainApplication.get().setUser(user);
                        // Concatenating with "" stores uid as text, e.g. a uid of 42 becomes "42".
                        MainApplication.get().setUid(user.uid +"");
                        MainApplication.get().setToken(user.token);
                        MainApplication.get().setUserName(loginView.getPhoneNumber());
                       // Each optional field is normalised: empty or missing values are stored as
                       // an empty string, so earlier session values are overwritten rather than
                       // kept.
                       if( !StringUtils.isEmpty(user.headurl)){
                           MainApplication.get().setHeadUrl(user.headurl);
                       }else {
                           MainApplication.get().setHeadUrl("");
                       }
                        if( !StringUtils.isEmpty(user.nickname)){
                            MainApplication.get().setNick(user.nickname);
                        }else {
                            MainApplication.get().setNick("");
                        }

                        if( !StringUtils.isEmpty(user.usermac)){
                            MainApplication.get().setUsermac(user.usermac);
                        }else {
                            MainApplication.get().setUsermac("");
                        }

                        if( !StringUtils.isEmpty(user.role)){
                            MainApplication.get().setRole(user.role);
                        }else {
                            MainApplication.get().setRole("");
                        }

                        if( !StringUtils.isEmpty(user.sex)){
                            MainApplication.get().setSex(user.sex);
                        }else {
                            MainApplication.get().setSex("");
                        }
                    }
                } else if( !StringUtils.isEmpty(retStatus) && retStatus.equals("008")){
                    // Status "008" is passed to loginSuccess with that code but stores no user
                    // data, unlike "000".
                    if( loginView != null){
                        loginView.loginSuccess("008");
                    }
                } else {
                    // Other statuses, including an empty one, toast retMsg and report loginFailed.
                    ToastUtil.show(resp.getRetMsg());
                    if (loginView != null) {
                        loginView.loginFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.show("登录失败");
                if (loginView != null) {
                    loginView.loginFailed();
                }

            }
        });

    }


    @Override
    public void onDestroy() {
        if (loginView != null) {
            loginView = null;
        }
    }
}

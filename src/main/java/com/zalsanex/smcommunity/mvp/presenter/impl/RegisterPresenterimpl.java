/*
 * Drives the registration screen: it checks the phone number held by the view, requests a
 * verification code and submits the registration, then reports each outcome back through the view.
 * Replies arrive in Api callbacks, and a reply counts as success only when its status is "000";
 * otherwise the server message is toasted and the view's failure method runs. onDestroy clears the
 * view reference, and every callback checks it again before calling it, so a reply that arrives
 * after the screen is gone at most shows a toast. The Activity passed to the constructor is not
 * stored.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mvp.presenter.IBasePresenter;
import com.zalsanex.smcommunity.mvp.presenter.IRegisterPresenter;
import com.zalsanex.smcommunity.mvp.view.IRegisterView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class RegisterPresenterimpl implements IRegisterPresenter,IBasePresenter {
    private String TAG = "RegisterPresenterimpl";
    private IRegisterView iRegisterView;

    public RegisterPresenterimpl(IRegisterView iRegisterView, Activity context){
        this.iRegisterView = iRegisterView;
    }

    /**
     * Checks the phone field in two steps, emptiness first and then format, and stops at the first
     * failure. On a failure it writes a prompt string resource back through setPhone and returns
     * false, so a true result means both checks passed.
     */
    @Override
    public boolean inputValidate() {
        if (StringUtils.isEmpty(iRegisterView.getPhone())){
            iRegisterView.setPhone(R.string.enter_phone);
            return false;
        }
        if (!StringUtils.validatePhoneNumber(iRegisterView.getPhone())){
            iRegisterView.setPhone(R.string.enter_right_phone);
            return false;
        }
        return true;
    }

    /**
     * Sends the three arguments unchanged to Api.validateCode; unlike register, the view is not
     * checked before the request goes out.
     */
    @Override
    public void getValidateCode(String phone,String uuid,String accountType) {
        Api.getInstance().validateCode(phone, uuid, accountType, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) throws JSONException {
                Log.e(TAG,String.valueOf(baseResp));
                if (baseResp != null) {
                    // A missing status and any status other than "000" take the same path; for
                    // example "001" toasts the server's retMsg and then calls
                    // getValidateCodeFailed.
                    if (StringUtils.isEmpty(baseResp.getRetStatus()) || !baseResp.getRetStatus().equals("000")){
                        ToastUtil.show(baseResp.getRetMsg());
                        if (iRegisterView != null) {
                            iRegisterView.getValidateCodeFailed();
                        }
                        return;
                    }
                    if (iRegisterView != null) {
                        iRegisterView.getValidateCodeSuccess(baseResp);
                    }
                } else {
                    // A null response is reported like a transport error, with a fixed toast and
                    // the failure callback.
                    ToastUtil.show("获取验证码失败");
                    if (iRegisterView != null) {
                        iRegisterView.getValidateCodeFailed();
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // String.valueOf turns a null exception message into the text "null", so the log
                // call always receives a string.
                Log.e(TAG,String.valueOf(e.getMessage()));
                ToastUtil.show("获取验证码失败");
                if (iRegisterView != null) {
                    iRegisterView.getValidateCodeFailed();
                }
            }
        });
    }

    /**
     * 注册
     * @param context
     * @param phone
     * @param uuid
     * @param code
     * @param password
     */
    @Override
    public void register(final Context context, String phone, String uuid, String code,String password) {
        // Once onDestroy has cleared the view, register sends nothing.
        if(iRegisterView != null){
            Api.getInstance().register(phone, uuid, code,password, new HttpCallBack<String>() {
                @Override
                public void onSuccess(String s) throws JSONException {
                    if (!StringUtils.isEmpty(s)) {
                        Log.e("registerpresenter", "注册成功");
                        // The raw body is parsed with fastjson instead of being mapped to
                        // BaseResp; comparing as "000".equals(...) makes a missing retStatus key
                        // count as failure rather than throw.
                        JSONObject jsonObject = JSON.parseObject(s);
                        if ("000".equals(jsonObject.get("retStatus"))) {
                            if(iRegisterView != null){
                                iRegisterView.registerSuccess();
                            }
                        } else {
                            // Concatenating with "" turns a missing retMsg into the text "null"
                            // instead of passing null to the toast.
                            ToastUtil.show(jsonObject.get("retMsg") + "");
                            if(iRegisterView != null){
                                iRegisterView.registerFailed();
                            }
                        }
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    if(iRegisterView != null){
                        // The toast sits inside the view check, so a transport error that arrives
                        // after onDestroy shows nothing.
                        ToastUtil.showMiddle(context, R.string.register_failed1);
                        iRegisterView.registerFailed();
                    }
                }
            });
        }
    }

    /**
     * Drops the view so that pending callbacks skip their view calls; after this, register becomes
     * a no-op, while getValidateCode still sends its request.
     */
    @Override
    public void onDestroy() {
        iRegisterView = null;
    }
}

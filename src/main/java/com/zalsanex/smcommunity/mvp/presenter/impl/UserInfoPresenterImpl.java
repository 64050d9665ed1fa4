/*
 * Sends profile updates and avatar uploads for the user-info screen and reports each result with a
 * toast and, on success, a call to the view. Both requests go through the Api singleton with
 * callbacks, and status "000" is the only case treated as success. onDestroy can clear the view
 * while a request is still pending, so the view is null-checked before each call. The stored
 * Context stays in use for toasts and resource lookups even after that.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.ImageUploadVo;
import com.zalsanex.smcommunity.mvp.presenter.IUserInfoPresenter;
import com.zalsanex.smcommunity.mvp.view.IUserInfoView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class UserInfoPresenterImpl implements IUserInfoPresenter {
    private String TAG = "UserInfoPresenterImpl";
    public IUserInfoView userInfoView;
    private Context context;

    public UserInfoPresenterImpl(IUserInfoView iUserInfoView,Context context){
        this.userInfoView = iUserInfoView;
        this.context = context;
    }

    @Override
    public void onDestroy() {
        userInfoView = null;
    }

    /**
     * Only status "000" reaches the view. An empty status or "001" shows the failure toast, "005"
     * is only logged with the server's retMsg, and any other status gives no feedback.
     */
    @Override
    public void updateAppUser(String userId, String headUrl, String nickName, String sex, String token) {
        Api.getInstance().updateAppUser(userId, headUrl, nickName, sex, token, new HttpCallBack<BaseResp>() {
            @Override
            public void onSuccess(BaseResp baseResp) throws JSONException {
                String retStatus = baseResp.getRetStatus();

                if(!StringUtils.isEmpty(retStatus)){
                    if (retStatus.equals("000")){
                        ToastUtil.showMiddle(context, R.string.update_AppUser_Success);
                        if(userInfoView != null){
                            userInfoView.updateAppUserSuccess();
                        }
                    }else if (retStatus.equals("001")){
                        ToastUtil.showMiddle(context, R.string.update_AppUser_Failed);
                    }else if (retStatus.equals("005")){
                        Log.e(TAG,baseResp.getRetMsg());
                    }
                }else{
                    ToastUtil.showMiddle(context, R.string.update_AppUser_Failed);
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                // A transport error shows the same failure text as a rejected update, but through
                // ToastUtil.showError instead of showMiddle.
                ToastUtil.showError(context, R.string.update_AppUser_Failed);
            }
        });
    }

    /**
     * Sends the token and local file path to applyImageUpload. On "000" the ImageUploadVo body
     * goes to the view before the success toast; on any other status the server's retMsg is shown
     * instead.
     */
    @Override
    public void uploadPhoto(String access_token, String path) {
        Api.getInstance().applyImageUpload(access_token, path, new HttpCallBack<BaseResp<ImageUploadVo>>() {
            @Override
            public void onSuccess(BaseResp<ImageUploadVo> baseResp) throws JSONException {
                if(baseResp!=null){
                   String retStatus = baseResp.getRetStatus();
                   if(!StringUtils.isEmpty(retStatus)&&retStatus.equals("000")){
                       if(userInfoView!=null){
                           userInfoView.uploadPhotoSuccess(baseResp.getRetBody());
                       }
                       ToastUtil.showMiddle(context, R.string.upload_Photo_Success);
                   }else{
                       ToastUtil.showMiddle(context, baseResp.getRetMsg());
                   }
                }else{
                    ToastUtil.showMiddle(context, R.string.upload_Photo_Failed);
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showMiddle(context, R.string.upload_Photo_Failed);
                // The log line reuses the failure string resource, so the exception itself is not
                // logged.
                Log.e(TAG,context.getResources().getString(R.string.upload_Photo_Failed));
            }
        });
    }
}

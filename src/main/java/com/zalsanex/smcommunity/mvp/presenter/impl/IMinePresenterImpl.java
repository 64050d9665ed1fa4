/*
 * Loads the current user's info and the hotline phone number through the Api singleton and
 * forwards the results to an IMineView. Each request installs an anonymous HttpCallBack that
 * checks the view for null before calling it. Because onDestroy clears the view, replies that
 * arrive later are silenced. applyImageUpload and updateUserInfo return without acting. The
 * Context is used only to resolve a string resource for a log message.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.HotPhone;
import com.zalsanex.smcommunity.model.UserInfoVo;
import com.zalsanex.smcommunity.mvp.presenter.IMinePresenter;
import com.zalsanex.smcommunity.mvp.view.IMineView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;

import okhttp3.Call;

import org.json.JSONException;

public class IMinePresenterImpl implements IMinePresenter {
    public IMineView iMineView;
    private String TAG = "IminePresenterImpl";
    private Context context;

    public IMinePresenterImpl(IMineView iMineView, Context context) {
        this.iMineView = iMineView;
        this.context = context;
    }

    @Override
    public void getUserInfo(String userId, String token) {
        Api.getInstance().getAppUser(userId, token, new HttpCallBack<BaseResp<UserInfoVo>>() {
            @Override
            public void onSuccess(BaseResp<UserInfoVo> resp) throws JSONException {

                // A null response is ignored entirely: the view gets neither a success nor a
                // failure callback.
                if (resp == null) {
                    return;
                }
                // Unlike getHotWirePhone, no retStatus check is made, so any non-null reply
                // reaches getUserInfoSuccess even if its body is null.
                if (iMineView != null) {
                    iMineView.getUserInfoSuccess(resp.getRetBody());
                    Log.e(TAG, resp.getRetMsg());
                }

            }

            @Override
            public void onError(Call call, Exception e) {
                if (iMineView != null) {
                    iMineView.getUserInfoFailed();
                }
            }
        });
    }

    @Override
    public void applyImageUpload(int type, String imgPath) {

    }

    @Override
    public void updateUserInfo(String nickName, String sex, String role, String headUrl) {

    }

    @Override
    public void getHotWirePhone() {
        Api.getInstance().hotWirePhone(new HttpCallBack<BaseResp<HotPhone>>() {
            @Override
            public void onSuccess(BaseResp<HotPhone> resp) throws JSONException {
                if (resp == null) {
                    return;
                }

                String retStatus = resp.getRetStatus();
                // Only status "000" counts as success; an empty or other status reports failure
                // and logs the get_hotwire_phone string.
                if (!StringUtils.isEmpty(retStatus) && retStatus.equals("000")) {
                    if( iMineView != null){
                        iMineView.getHotWirePhoneSuccess(resp.getRetBody().getTelephone());
                    }
                } else {
                    if (iMineView != null) {
                        iMineView.getHorWirePhoneFailed();
                    }
                    Log.e(TAG, context.getResources().getString(R.string.get_hotwire_phone));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if(iMineView != null){
                    iMineView.getHorWirePhoneFailed();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Late callbacks see null and skip the view; requests already issued are not cancelled
        // here.
        iMineView = null;
    }
}

/*
 * Asks the Api singleton for update information and passes the returned UpdateVo to the main view.
 * onDestroy clears the view, so a late reply is dropped.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.util.Log;

import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.model.UpdateVo;
import com.zalsanex.smcommunity.mvp.presenter.IMainPresenter;
import com.zalsanex.smcommunity.mvp.view.IMainView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;

import okhttp3.Call;

import org.json.JSONException;

public class MainPresenterImpl implements IMainPresenter{

    private IMainView view;

    public MainPresenterImpl(IMainView view){
        this.view = view;
    }

    @Override
    public void onDestroy() {
        if(view != null){
            view = null;
        }
    }

    @Override
    public void checkUpdate() {
        Api.getInstance().checkUpdate(new HttpCallBack<BaseResp<UpdateVo>>() {
            @Override
            public void onSuccess(BaseResp<UpdateVo> resp) throws JSONException {
                // No retStatus check is made: any reply with a non-null body counts as success,
                // and a null response or body is silently ignored.
                if(resp != null && resp.getRetBody() != null) {
                    UpdateVo updateVo = resp.getRetBody();
                    if (view != null) {
                        view.checkUpdateSuccess(updateVo);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                // Errors are only logged; the view is never told that the check failed.
                Log.e("MainPresenter", String.valueOf(e.getMessage()));
            }
        });
    }
}

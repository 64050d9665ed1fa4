/*
 * Sends user feedback through the shared Api singleton and turns the asynchronous reply into view
 * callbacks and toasts. The constructor stores the view and a Context. feedBack issues the
 * request, and its callback maps retStatus "000" to feedBackSuccesfull and every other outcome,
 * including transport errors, to feedBackFailed. onDestroy nulls the view, so late replies are not
 * delivered to it. Toasts and logging still use the held Context after that.
 */
package com.zalsanex.smcommunity.mvp.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.zalsanex.smcommunity.R;
import com.zalsanex.smcommunity.model.BaseResp;
import com.zalsanex.smcommunity.mvp.presenter.IBasePresenter;
import com.zalsanex.smcommunity.mvp.presenter.IFeedBackPresenter;
import com.zalsanex.smcommunity.mvp.view.IFeedBackView;
import com.zalsanex.smcommunity.okhttp.Api;
import com.zalsanex.smcommunity.okhttp.http.HttpCallBack;
import com.zalsanex.smcommunity.utils.StringUtils;
import com.zalsanex.smcommunity.utils.ToastUtil;

import okhttp3.Call;

import org.json.JSONException;

public class FeedBackPresentImpl implements IFeedBackPresenter,IBasePresenter {
    /**
     * Nulled by onDestroy; every callback below checks it before use.
     */
    public IFeedBackView feedBackView;
    public String TAG = "FeedBackPresentImpl";
    /**
     * Held for string resources and toasts, and still used after onDestroy since only the view is
     * cleared.
     */
    private Context context;

    public FeedBackPresentImpl(IFeedBackView feedBackView, Context context) {
        this.feedBackView = feedBackView;
        this.context = context;

    }

    @Override
    public void onDestroy() {
        if (feedBackView != null) {
            feedBackView = null;
        }
    }


    @Override
    public void feedBack(String content, String contact) {
        Api.getInstance().feedBack(content, contact, new HttpCallBack<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp resp) throws JSONException {

                        String rectStatus = resp.getRetStatus();
                        // StringUtils.isEmpty guards the comparison, so a missing status falls to
                        // the generic failure branch with its toast.
                        if (!StringUtils.isEmpty(rectStatus) && rectStatus.equals("000")) {
                            if (feedBackView != null) {
                                feedBackView.feedBackSuccesfull();
                            }

                        } else if (!StringUtils.isEmpty(rectStatus) && rectStatus.equals("005")) {
                            // Status "005" only logs the missing_parameter message; unlike the
                            // generic branch it shows no toast.
                            Log.e(TAG, context.getString(R.string.missing_parameter));
                            if (feedBackView != null) {
                                feedBackView.feedBackFailed();
                            }
                        } else {
                            if (feedBackView != null) {
                                feedBackView.feedBackFailed();
                            }
                            ToastUtil.showError(context, R.string.feed_back_failed);

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Log.e(TAG, String.valueOf(e.getMessage()));
                        ToastUtil.showError(context, R.string.feed_back_failed);
                        if (feedBackView != null) {
                            feedBackView.feedBackFailed();
                        }

                    }
                }
        );
    }
}
